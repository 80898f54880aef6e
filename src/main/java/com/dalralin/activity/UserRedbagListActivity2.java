/*
 * Lets the user choose which red packets from a list passed in the intent to apply to a payment,
 * capped by a count derived from the paid amount, and hands the chosen ones back to the caller.
 * onCreate reads the list and amount, then initListView builds bArr, a boolean list parallel to
 * arr that marks selections, and binds an adapter whose row taps toggle bArr within the cap.
 * getRedMoney sums the selected amounts into tvRedMoney after each change. The confirm button,
 * header back icon and back key each run selectComplete, which stores the chosen indices in
 * MXApplication.luckyMoneyIDs and returns the chosen items.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.UserRedbagListResult;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.APPConstants;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ViewUtils;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

@ContentView(R.layout.activity_red_bag_list)
@SuppressLint({ "NewApi", "HandlerLeak" })
public class UserRedbagListActivity2 extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, Observer {
	public static final String TAG = "UserDealRecordActivity";
	// Result code passed to setResult in selectComplete, alongside the "returnArr" extra holding
	// the selected packets.
	public static final int RESULTCODE = 1006;

	private CommonAdapter<UserRedbagListResult> adapter;
	@ViewInject(R.id.common_right)
	public ImageView ivRight;
	private RelativeLayout emptyLayout;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	@ViewInject(R.id.activity_deal_list)
	public PullToRefreshListView ptrListView;
	@ViewInject(R.id.activity_common_rl)
	public RelativeLayout rlCommon;
	private Animation rotateAnimation;
	private ListView listView;
	// Packets from the "thisArr" extra; when null or empty, initListView never runs, so listView,
	// the adapter and the resize message are never set up.
	private ArrayList<UserRedbagListResult> arr;
	
	@ViewInject(R.id.activity_red_rl)
	public RelativeLayout rlRed;
	
	@ViewInject(R.id.activity_red_money)
	public TextView tvRedMoney;
	
	@ViewInject(R.id.rltitle)
	public RelativeLayout rlTitle;
	
	@ViewInject(R.id.activity_red_bag_title_layout)
	public LinearLayout llTitle;
	
	@ViewInject(R.id.activity_red_bag_view_layout)
	public LinearLayout llView;
	
	// Not reassigned in this class, so convert's first colour branch always takes the red style,
	// which the bArr branch then overrides.
	private int luckyMoneyType = 1;
	// Maximum number of packets a tap may select, one per 1000 of realAmount.
	private int canUseCount = 0;
	// bArr.get(i) true means arr.get(i) is selected; it must stay the same size as arr because
	// getRedMoney and selectComplete index arr by bArr position.
	private ArrayList<Boolean> bArr;
	
	private int realAmount = 0;
	private NetLayout netLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.lidroid.xutils.ViewUtils.inject(this);
		initHead();
		rlRed.setVisibility(View.VISIBLE);
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
		
		arr = this.getIntent().getParcelableArrayListExtra("thisArr");
		realAmount = this.getIntent().getIntExtra("realPay", 0);
		bArr = new ArrayList<Boolean>();
		
		// Integer division: realPay 2500 gives 2 selectable packets, 999 gives 0, so no unselected
		// row can then be switched on by a tap.
		if (arr != null && arr.size() > 0) {
			/** 计算实际可用张数 **/
			canUseCount = realAmount / 1000;
			/** 初始化ListView **/
			initListView();
			
			// The one-second delay gives rlRed time to be laid out, since getHeight returns 0
			// before layout and the resize would then ignore it.
			handler.postDelayed(
					new Runnable() {
						public void run() {
							handler.sendEmptyMessage(100);
						}
					}, 1000);
		}
	}
	
	// msg.what is not checked, so any message resizes the list to window height minus twice
	// rlRed's height; a 1920 window with a 150 rlRed gives 1620. It reads listView, which only
	// initListView sets.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.height = ViewUtils.getWindowHeight(getApplicationContext()) - rlRed.getHeight() * 2;
			listView.setLayoutParams(layoutParams);
		}
	};

	/**
	 * 检查ListView的长度，空的话显示emptyLayout,否则移除emptyLayout
	 */
	private void checkListSize() {
		// A null arr changes nothing; adding emptyLayout twice or removing it when absent throws,
		// which is caught and printed.
		if (arr != null) {
			if (arr.size() == 0) {
				try {
					rlCommon.addView(emptyLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					rlCommon.removeView(emptyLayout);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Applies the current state at once, since changes while paused are not delivered once the
		// observer is removed in onPause.
		checkNetState(MXApplication.isNetConnect);
		MXApplication.netStateUtils.addObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MXApplication.netStateUtils.deleteObserver(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}

	private void checkNetState(boolean isConnect) {
		ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	private void initHead() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.my_red_bag));
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.wenhao);
		
		/**初始化空列表的显示**/
		emptyLayout = (RelativeLayout) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.empty_layout, rlCommon, false);
		// The animation is only stored as ivLoading's tag here; nothing in this class starts it.
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation); 
		ivLoading.setTag(rotateAnimation);
		
		/**不用显示的布局先隐藏**/
		ivBack.setVisibility(View.VISIBLE);
		llTitle.setVisibility(View.GONE);
		llView.setVisibility(View.GONE);
	}

	/**列表的初始化设置便捷**/
	private void initListView() {
		
		// Only called with a non-empty arr, so this takes the branch that removes emptyLayout.
		checkListSize();
		// Refresh is disabled, which keeps the empty refresh callbacks below unused.
		ptrListView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = ptrListView.getRefreshableView();
		int i = 0;
		for (UserRedbagListResult result:arr){
			bArr.add(i++,false);
		}
		// Indices saved by an earlier selectComplete are restored first; any index not below the
		// list size is skipped, and restored picks are not limited by canUseCount.
		if (MXApplication.luckyMoneyIDs.size() != 0){
			for (Integer position:MXApplication.luckyMoneyIDs){
				if (bArr.size() > position){
					bArr.set(position, true);
				}
			}
		}else{
			// With nothing saved, the first min(canUseCount, size) packets are preselected:
			// canUseCount 3 with 2 packets selects both.
			if (canUseCount > 0 && bArr != null && bArr.size() > 0){
				int count = Math.min(canUseCount, bArr.size());
				for(int k = 0 ; k < count; k ++){
					bArr.set(k, true);
				}
			}
		}
		setAdapter();
		tvRedMoney.setText("" + getRedMoney());
	}

	/**设置Adapter**/
	private void setAdapter(){
		adapter = new CommonAdapter<UserRedbagListResult>(getApplicationContext(), arr,R.layout.listview_lucky_money_used) {
			@Override
			public void convert(ViewHolder helper, final UserRedbagListResult item, final int position) {
				helper.setText(R.id.activity_lucky_money_useable_count,""+item.getAmount());
				helper.setText(R.id.activity_lucky_money_useable_tilte,item.getBagName());
				helper.setText(R.id.activity_lucky_money_useable_tips, "满"+item.getStartPrice()+"可用");
				// When both dates split on a space into exactly two parts, only the first part of
				// each is shown, so "A B" and "C D" become "A至C"; otherwise the full strings are
				// joined.
				if (item.getStartAvailableDate().split(" ") != null && item.getStartAvailableDate().split(" ").length == 2 && 
						item.getEndAvailableDate().split(" ") != null && item.getEndAvailableDate().split(" ").length == 2) {
					helper
					.setText(R.id.activity_lucky_money_useable_deadline, item.getStartAvailableDate().split(" ")[0] + "至"
							+ item.getEndAvailableDate().split(" ")[0]);
				} else {
					helper
					.setText(R.id.activity_lucky_money_useable_deadline, item.getStartAvailableDate() + "至"
							+ item.getEndAvailableDate());
				}
				
				
				final LinearLayout lLayout = helper
						.getView(R.id.activity_lucky_money_background);
				RelativeLayout rLayout = helper
						.getView(R.id.activity_lucky_money_useless_background);
				final TextView tvRmb = helper
						.getView(R.id.activity_lucky_money_useable_rmb);
				final TextView tvAmount = helper
						.getView(R.id.activity_lucky_money_useable_count);
				final ImageView imageView = helper
						.getView(R.id.activity_lucky_money_useless_click);
				if (luckyMoneyType == 1) {
					setTextColor(tvRmb, true);
					setTextColor(tvAmount, true);
					lLayout.setBackgroundResource(R.drawable.hongbao);
				} else {
					setTextColor(tvRmb, false);
					setTextColor(tvAmount, false);
					lLayout.setBackgroundResource(R.drawable.hongbao_huise);
				}
				// Runs after the luckyMoneyType branch, so the selection state decides the final
				// colours, background and tick.
				if (bArr.get(position)) {
					imageView.setVisibility(View.VISIBLE);
					setTextColor(tvRmb, true);
					setTextColor(tvAmount, true);
					lLayout.setBackgroundResource(R.drawable.hongbao);
				} else {
					setTextColor(tvRmb, false);
					setTextColor(tvAmount, false);
					lLayout.setBackgroundResource(R.drawable.hongbao_huise);
					imageView.setVisibility(View.GONE);
				}
				
				RelativeLayout rl = helper.getView(R.id.activity_lucky_money_main);
				rl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Deselecting is always allowed; the inner check after the set always
						// finds false and greys the row.
						if (bArr.get(position)) {
							bArr.set(position, false);
							if (bArr.get(position)) {
								imageView.setVisibility(View.VISIBLE);
								setTextColor(tvRmb, true);
								setTextColor(tvAmount, true);
								lLayout.setBackgroundResource(R.drawable.hongbao);
							} else {
								setTextColor(tvRmb, false);
								setTextColor(tvAmount, false);
								lLayout.setBackgroundResource(R.drawable.hongbao_huise);
								imageView.setVisibility(View.GONE);
							}
							tvRedMoney.setText("" + getRedMoney());
						} else {
							// Selecting counts the current picks and only proceeds while they are
							// fewer than canUseCount; with canUseCount 2 and 2 selected, the tap
							// does nothing.
							int selectedCount = 0;
							for(boolean selected : bArr){
								if (selected) selectedCount ++;
							}
							if (canUseCount > selectedCount) {
								bArr.set(position, true);
								tvRedMoney.setText("" + getRedMoney());
								if (bArr.get(position)) {
									imageView.setVisibility(View.VISIBLE);
									setTextColor(tvRmb, true);
									setTextColor(tvAmount, true);
									lLayout.setBackgroundResource(R.drawable.hongbao);
								} else {
									setTextColor(tvRmb, false);
									setTextColor(tvAmount, false);
									lLayout.setBackgroundResource(R.drawable.hongbao_huise);
									imageView.setVisibility(View.GONE);
								}
							}
						}
					}
				});

				// overStatus 2 shows the expired overlay; the useStatus check after it runs
				// second, so a used packet's background and text replace the expired ones.
				if (item.getOverStatus() == 2) {
					helper.setText(R.id.activity_lucky_money_useless_text1,
							"过");
					helper.setText(R.id.activity_lucky_money_useless_text2,
							"期");
					rLayout.setBackgroundResource(R.drawable.yiguoqi);
				} else {
					rLayout.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
				if (item.getUseStatus() == 1) {
					rLayout.setBackgroundResource(R.drawable.yishiyong);
					helper.setText(R.id.activity_lucky_money_useless_text1,
							"使");
					helper.setText(R.id.activity_lucky_money_useless_text2,
							"用");
				} else if (item.getOverStatus() != 2) {
					rLayout.setBackgroundColor(getResources().getColor(
							R.color.white));
				}
				// Recomputed on every row bind, so the total stays in step with bArr after
				// scrolling.
				tvRedMoney.setText("" + getRedMoney());
			}
		};
		listView.setAdapter(adapter);
	}
	
	/**
	 * 通过传入的布尔值设置Textview的颜色
	 * 
	 * @param textView
	 * @param isMxColor
	 *            true：mxcolor false：Gray_Text
	 */
	private void setTextColor(TextView textView, boolean isMxColor) {
		if (isMxColor) {
			textView.setTextColor(getResources().getColor(
					R.color.mx_color));
		} else {
			textView.setTextColor(getResources().getColor(
					R.color.gray_text));
		}
	}

	// Left empty because refresh mode is DISABLED in initListView.
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	private ArrayList<UserRedbagListResult> returnArr;
	/**
	 *选取所得的金额，并点击按钮关闭界面
	 */
	private void selectComplete(){
		returnArr = new ArrayList<UserRedbagListResult>();
		int count = 0;
		int i = 0;
		// Cleared and refilled with the selected indices in ascending order; initListView reads
		// them back the next time this screen opens.
		MXApplication.luckyMoneyIDs.clear();
		for (boolean item:bArr) {
			if (item){
				returnArr.add(arr.get(i));
				MXApplication.luckyMoneyIDs.add(count++,i);
			}
			i++;
		}
		Intent data = new Intent();
		data.putParcelableArrayListExtra("returnArr",returnArr);
		// The result is set before finishing so the caller receives the selection.
		setResult(RESULTCODE, data); 
		finish(); 
		finishTheActivity();
	}
	
	/**
	 * 获取红包总金额
	 * 
	 * @return
	 */
	private int getRedMoney() {
		// Sums amounts where bArr is true: selected packets of 5 and 10 give 15, and no selection
		// gives 0.
		int i = 0;
		int money = 0;
		for (boolean item : bArr) {
			if (item) {
				money = money + arr.get(i).getAmount();
			}
			i++;
		}
		return money;
	}

	/**
	 * Control的销毁
	 */
	private void finishTheActivity() {
		this.finish();
	}

	// Confirm and the back icon both go through selectComplete, so leaving always saves the
	// selection; the right icon opens the red packet help page.
	@OnClick({ R.id.activity_red_ok, R.id.common_left, R.id.activity_red_bag_useable, R.id.activity_red_bag_history, R.id.common_right })
	public void onclick(View view) {
		switch (view.getId()) {
		/** 完成 **/
		case R.id.activity_red_ok:
			selectComplete();
			break;
		case R.id.common_left:
			selectComplete();
			break;
		case R.id.common_right:
			Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
			// The page address is the server base from APPConstants followed by the url_red_bag
			// string resource.
			intent.putExtra("url",APPConstants.getServer() + StringUtils.getResourceString(R.string.url_red_bag));
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stores and returns the selection, then still passes the event to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			selectComplete();
		}
		return super.onKeyDown(keyCode, event);
	}
}
