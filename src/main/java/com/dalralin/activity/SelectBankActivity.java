/*
 * Shows the banks available for a payment type and returns the chosen one to the calling screen.
 * onCreate builds an empty list bound to the adapter. It then posts a BankTypeList request whose
 * success callback fills that same list. Tapping a row puts the bank's name, type and both limits
 * into the result intent and closes the screen. While resumed, the screen is a network-state
 * observer and updates its network banner on each callback.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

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
import com.dalralin.bean.BankTypeList;
import com.dalralin.bean.BankTypeListResult;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.view.TitlePopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 类名称：SelectBankActivity 类描述：选择银行
 */
@SuppressLint("NewApi")
@ContentView(R.layout.activity_select_bank)
public class SelectBankActivity extends BaseActivity implements Observer {

	/**
	 * 左侧按钮
	 */
	@ViewInject(R.id.common_left)
	public ImageView ivBack;

	/**
	 * loading动画
	 */
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;

	@ViewInject(R.id.activity_select_bank_list)
	public ListView listView;

	private LoadingObject loadingObject = new LoadingObject("0");
	private CommonAdapter<BankTypeListResult> adapter;
	/**
	 * The one list the adapter wraps. The response is appended here and row clicks read it by
	 * position, so both see the same items.
	 */
	private List<BankTypeListResult> list;
	private NetLayout netLayout;
	private Animation rotateAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be injected before initHead and initList touch them. initList must also run
		// before bankTypeList, so the callback has a list and an adapter to fill.
		ViewUtils.inject(this);
		initHead();
		initList();
		bankTypeList();
		//启动活动时长统计
		MobclickAgent.openActivityDurationTrack(true);
		// Assigned here and first read in onResume, which runs after onCreate.
		netLayout = getNetLayout(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 判断网络状态
		checkNetState(MXApplication.isNetConnect);
		// 设置网络回调事件
		MXApplication.netStateUtils.addObserver(this);
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		//友盟统计
		MobclickAgent.onPause(this);
		// Pairs with the addObserver in onResume, so network callbacks arrive only while the
		// screen is in the foreground.
		MXApplication.netStateUtils.deleteObserver(this);
	}

	// 网络状态变更回调事件
	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}

	// 根据网络状态修改界面
	private void checkNetState(boolean isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_animation);
		// The loading view carries the rotation animation as its tag, and bankTypeList hands that
		// view to MXHttpUtils through ReqObject.
		ivLoading.setTag(rotateAnimation);
	}

	/**
	 * 初始化list
	 */
	private void initList() {
		list = new ArrayList<BankTypeListResult>();
		adapter = new CommonAdapter<BankTypeListResult>(getApplicationContext(),
				list, R.layout.listview_bank_cardt) {

			@Override
			public void convert(ViewHolder helper, BankTypeListResult item,
					int position) {
				helper.setText(R.id.listview_bank_name2, item.getBankName());

				// Builds the limits line from the per-deal and per-day limits: 5000 and 20000 give
				// 每笔最高额度5000元，每日最高额度20000元。
				helper.setText(
						R.id.listview_bank_name3,
						new StringBuffer("每笔最高额度").append(item.getSingleDealLimit())
								.append("元，每日最高额度").append(item.getSingleDayLimit())
								.append("元。").toString());

				com.dalralin.utils.ViewUtils.setBankLogo(helper.getView(R.id.listview_bank_img), item.getBankType());
			}
		};

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("bankName", list.get(position).getBankName());
				intent.putExtra("bankType", list.get(position).getBankType());
				intent.putExtra("singleDealLimit", list.get(position)
						.getSingleDealLimit());
				intent.putExtra("singleDayLimit", list.get(position)
						.getSingleDayLimit());

				// The caller receives result code 1005 together with the four extras set above.
				setResult(1005, intent);
				finish();
			}

		});

	}

	private void bankTypeList() {
		// Requests the bank types for the payType extra the caller passed, or 0 when it is absent.
		// The first and last constructor arguments are sent as they stand.
		MXHttpUtils.sendPost(loadingObject,
				getApplicationContext(), true, "BankTypeList",
				new BankTypeList(0, getIntent().getIntExtra("payType", 0), 1),
				new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Result result = JSON.parseObject(arg0.result,
								Result.class);
						// Rows are added only for status 0 with a non-empty value. Any other
						// response, and each callback below, leaves the list as it was.
						if (result.status == 0) {
							if (result.getValue() != null
									&& !result.getValue().isEmpty()) {

								list.addAll(JSON.parseArray(result.getValue(),
										BankTypeListResult.class));

								adapter.notifyDataSetChanged();
							}

						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long arg0, long arg1, boolean arg2) {

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onCancelled() {

					}
				});
	}

	@OnClick({ R.id.common_left, R.id.common_right })
	public void onclick(View v) {
		switch (v.getId()) {

		case R.id.common_left:
			finishTheActivity();
			break;
		case R.id.common_right:
			
			// The popup is two fifths of the screen wide, e.g. 432 px on a 1080 px screen, and as
			// tall as its content.
			TitlePopup titlePopup = new TitlePopup(this, com.dalralin.utils.ViewUtils.getScreenWidth(this)*2/5,LayoutParams.WRAP_CONTENT);
		           titlePopup.show(v);
			break;

		default:
			break;
		}
	}

	// 捕获返回键的方法
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen, and the key is then still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishTheActivity() {
		finish();
	}
}
