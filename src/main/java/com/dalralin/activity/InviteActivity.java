/*
 * Shows the signed-in user's invitation summary and the list of friends they invited. onCreate
 * injects the views, sets up the title bar, builds an empty adapter over the shared list, and then
 * posts a "UserInviteFriends" request carrying the user id. A successful reply is parsed into
 * friends, a count and a reward total; these fill the header and are appended to the list behind
 * the adapter. Clicks open the invite dialog, go back, or open the rules page in a web view.
 * Between onResume and onPause the activity observes network state and toggles the network layout.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.Friends;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserId;
import com.dalralin.bean.UserInviteFriendsResult;
import com.dalralin.common.APPConstants;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.dialog.InviteDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: InviteActivity
 * @Description: 我的邀请页面
 * 包括：邀请好友、成功邀请列表、查看详细活动规则
 * 
 */
@ContentView(R.layout.activity_invite)
@SuppressLint("NewApi")
public class InviteActivity extends BaseActivity implements Observer {
	
	/**
	 * 前方加载动画控件
	 */
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading = null;
	
	/**
	 * 返回按钮
	 */
	@ViewInject(R.id.common_left)
	public ImageView ivBack = null;
	
	/**
	 * 显示标题 
	 */
	@ViewInject(R.id.common_title)
	public TextView tvTitle = null;
	
	/**
	 * 显示右侧关键字
	 */
	@ViewInject(R.id.common_right_text)
	public TextView tvRight = null;
	
	/**
	 * 成功邀请的好友数量
	 */
	@ViewInject(R.id.activity_invite_friendsNum)
	public TextView tvFriendsNum = null;
	
	/**
	 * 获得红包总金额
	 */
	@ViewInject(R.id.activity_invite_redbagTotalAmout)
	public TextView tvRedbagTotalAmount = null;
	
	/**
	 * 成功邀请的好友列表
	 */
	@ViewInject(R.id.activity_invite_my_friends)
	public ListView lvMyInvited = null;
	/**
	 * Created in initList over the same list instance that the request callback appends to, so
	 * notifyDataSetChanged reflects the new rows.
	 */
	private CommonAdapter<Friends> adapter;
	private List<Friends> list;
	/**
	 * Passed to sendPost together with the loading view wrapped in ReqObject.
	 */
	private LoadingObject loadingObject = new LoadingObject("0");
	private Animation rotateAnimation;
	private NetLayout netLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The xUtils injection must run before initHead and initList, because both touch the
		// @ViewInject fields, which are null until then.
		ViewUtils.inject(this);
		MobclickAgent.openActivityDurationTrack(true);
		initHead();
		// Must run before initData, since onSuccess writes into list and adapter and would hit
		// null otherwise.
		initList();
		initData();
		// Set during onCreate, so it is already assigned when onResume first calls checkNetState.
		netLayout = getNetLayout(this);
	}

	/**
	 * 请求网络数据
	 */
	private void initData() {
		MXHttpUtils.sendPost(loadingObject, this, true,
				"UserInviteFriends", new UserId(MXApplication.userId
						+ ""), new ReqObject(ivLoading),
				new MXHttpUtils.HttpConnet() {

					// Cancel, failure, loading and start are left empty, so a failed request
					// leaves the header texts and the list as the layout defines them.
					@Override
					public void onCancelled() {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Result result = JSON.parseObject(arg0.result,
								Result.class);
						// Success needs status 0 and a non-empty value string; any other reply
						// only shows the server's message as a toast. The value is JSON nested in
						// the outer JSON and is parsed a second time.
						if (result.status == 0 && result.getValue() != null
								&& !result.getValue().isEmpty()) {
							UserInviteFriendsResult inviteResult = JSON
									.parseObject(result.getValue(),
											UserInviteFriendsResult.class);
							// Appends to the list rather than replacing it, so the rows add to
							// whatever the list already holds.
							list.addAll(inviteResult.getList());
							// For example, a friendsNum of 3 shows "成功邀请：3人".
							tvFriendsNum.setText("成功邀请："
									+ inviteResult.getFriendsNum() + "人");
							tvRedbagTotalAmount.setText(CommonUtils
									.transTo00(inviteResult.getRedbagTotalAmout())
									+ "元");
							adapter.notifyDataSetChanged();
						} else {
							ToastUtil.show(getApplicationContext(),
									result.getMsg());
						}
					}
				});

	}

	/**
	 * 初始化ListView
	 */
	private void initList() {
		list = new ArrayList<Friends>();
		adapter = new CommonAdapter<Friends>(this, list,
				R.layout.listview_invite) {

			@Override
			public void convert(ViewHolder helper, Friends item, int position) {
				helper.setText(R.id.listview_invite_invited,
						item.getFriendUserName());
				helper.setText(R.id.listview_invite_register_date,
						item.getRegDate());
				helper.setText(R.id.listview_invite_invest_amount, item.getInviteAward()
						+ "元");
			}
		};
		lvMyInvited.setAdapter(adapter);

	}

	/**
	 * 监听点击事件
	 * 
	 * @param v
	 */
	@OnClick({ R.id.activity_invite, R.id.common_left,
			R.id.common_right_text })
	public void onclick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// 邀请好友跳转
		case R.id.activity_invite:
			// The dialog receives this activity both as its context and as a second argument.
			InviteDialog inviteDialog = new InviteDialog(
					InviteActivity.this, this,R.style.dialog);
			inviteDialog.setCancelable(true);
			Window dialogWindow = inviteDialog.getWindow();
			dialogWindow.setWindowAnimations(R.style.dialogWindowAnim); 
			WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
			/*LayoutParams 布局参数*/
			dialogWindow.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
			dialogWindow.setAttributes(lp);
			inviteDialog.show();
			break;
		// 返回按钮
		case R.id.common_left:
			finishTheActivity();
			break;
		// 跳转到活动说明H5页面
		case R.id.common_right_text:
			intent = new Intent(InviteActivity.this, WebViewActivity.class);
			// Builds the rules URL from the configured server plus a fixed path and hands it to
			// WebViewActivity under the "url" extra.
			intent.putExtra("url",APPConstants.getServer() + "/app/instruction/invite");
			startActivity(intent);
			break;
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		tvRight.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("邀请好友");
		tvRight.setText("活动规则");
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_animation);
		// Keeps the rotation animation on the loading view's tag instead of starting it here.
		// Because initHead runs before initData, the tag is set before the view is handed to the
		// request.
		ivLoading.setTag(rotateAnimation);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Rechecks the stored connectivity flag on resume, since any change made while paused was
		// not observed.
		checkNetState(MXApplication.isNetConnect);
		MXApplication.netStateUtils.addObserver(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Removed in onPause so that network callbacks reach the activity only while it is in the
		// foreground.
		MXApplication.netStateUtils.deleteObserver(this);
	}

	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}

	/**
	 * 检查网络变化，如果断开，弹出调出网络设置页面按钮
	 * @param isConnect
	 */
	private void checkNetState(boolean isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	/**
	 * 重写返回键监听事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 关闭当前Activity
	 */
	private void finishTheActivity() {
		InviteActivity.this.finish();
	}

}
