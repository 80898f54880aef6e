/*
 * Shows the signed-in user's red bags in a pull-to-refresh list with two tabs, useable and
 * history, and pages through them from a server. A pull-down or a tab switch clears the list,
 * resets paging and calls initView; a pull-up asks for the next page. initView posts the user id,
 * page and tab type, and its callback parses the JSON into the shared list, refreshes the adapter
 * and swaps the empty view in or out. Row rendering reads the current tab type, so colors follow
 * the active tab. Network-state changes are observed only between onResume and onPause.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserRedbagList;
import com.dalralin.bean.UserRedbagListResult;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.APPConstants;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.MXHttpUtils.HttpConnet;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包
 */
@ContentView(R.layout.activity_red_bag_list)
@SuppressLint("NewApi")
public class UserRedbagListActivity extends BaseActivity implements OnRefreshListener2<ListView>, Observer {
	public static final String TAG = "UserDealRecordActivity";
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_right)
	public ImageView ivRight;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.activity_deal_list)
	public PullToRefreshListView ptrListView;
	@ViewInject(R.id.activity_common_rl)
	public RelativeLayout rlCommon;
	@ViewInject(R.id.activity_red_bag_useable)
	public Button btnUseable;
	@ViewInject(R.id.activity_red_bag_history)
	public Button btnHistory;
	@ViewInject(R.id.activity_red_bag_view1)
	public View vLeft;
	@ViewInject(R.id.activity_red_bag_view2)
	public View vRight;
	private ListView listView;
	/**
	 * Backing list of the adapter; the same instance is cleared and appended to, so the adapter
	 * sees every change after a notify.
	 */
	private List<UserRedbagListResult> list;
	/**
	 * 1-based page sent with each request: pull-down resets it to 1, pull-up raises it before the
	 * request, and a failed later page lowers it again.
	 */
	private int pageIndex = 1;
	/**
	 * 1 for the useable tab, 0 for the history tab; it is sent with each request and read on every
	 * row render.
	 */
	private int luckyMoneyType = 1;
	private CommonAdapter<UserRedbagListResult> adapter;
	/**
	 * True after a reset, so the next successful response is taken as the first page and added
	 * without comparison.
	 */
	private boolean isFirstAdd = true;
	private LoadingObject loadingObject = new LoadingObject("0");
	private NetLayout netLayout;
	private RelativeLayout emptyLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		MobclickAgent.openActivityDurationTrack(true);
		// Inflated with rlCommon's layout params but not attached; checkListSize attaches it only
		// while the list is empty.
		emptyLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_layout,
				rlCommon, false);
		netLayout = getNetLayout(this);
		initHead();
		initListView();
	}

	/**
	 * Syncs the network banner with the current flag before registering, because the observer
	 * reports only later changes; onPause removes the observer.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		checkNetState(MXApplication.isNetConnect);
		MXApplication.netStateUtils.addObserver(this);
	}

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
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	private void initHead() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.my_red_bag));
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.wenhao);
		Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		// The animation is kept as the loading image's tag rather than started here; initView
		// hands this image to the request through ReqObject.
		ivLoading.setTag(rotateAnimation);
		ivBack.setVisibility(View.VISIBLE);
	}

	private void initListView() {
		// BOTH enables both gestures: pull-down reaches onPullDownToRefresh and pull-up reaches
		// onPullUpToRefresh.
		ptrListView.setMode(Mode.BOTH);
		listView = ptrListView.getRefreshableView();
		list = new ArrayList<UserRedbagListResult>();
		ptrListView.setOnRefreshListener(this);
		ptrListView.setRefreshing(false);
		setAdapter();
	}

	private void setAdapter() {
		adapter = new CommonAdapter<UserRedbagListResult>(getApplicationContext(), list,
				R.layout.listview_lucky_money_used) {

			@Override
			public void convert(ViewHolder helper, UserRedbagListResult item, int position) {
				helper.setText(R.id.activity_lucky_money_useable_count, "" + item.getAmount());
				helper.setText(R.id.activity_lucky_money_useable_tilte, item.getBagName());
				helper.setText(R.id.activity_lucky_money_useable_tips, "满" + item.getStartPrice() + "可用");
				// When each date splits on a space into exactly two parts, only the part before
				// the space is shown. Otherwise both full strings are joined with the range mark.
				if ((item.getStartAvailableDate().split(" ") != null && item.getStartAvailableDate().split(" ").length == 2)
						&& (item.getEndAvailableDate().split(" ") != null && item.getEndAvailableDate().split(" ").length == 2)) {
					helper.setText(R.id.activity_lucky_money_useable_deadline,
							item.getStartAvailableDate().split(" ")[0] + "至" + item.getEndAvailableDate().split(" ")[0]);
				} else {
					helper.setText(R.id.activity_lucky_money_useable_deadline,
							item.getStartAvailableDate() + "至" + item.getEndAvailableDate());
				}
				LinearLayout lLayout = helper.getView(R.id.activity_lucky_money_background);
				RelativeLayout rLayout = helper.getView(R.id.activity_lucky_money_useless_background);
				TextView tvRmb = helper.getView(R.id.activity_lucky_money_useable_rmb);
				TextView tvAmount = helper.getView(R.id.activity_lucky_money_useable_count);
				// Every row takes the active tab's look: highlight color and red background for
				// useable, deep gray and gray background for history.
				if (luckyMoneyType == 1) {
					setTextColor(tvRmb, true);
					setTextColor(tvAmount, true);
					lLayout.setBackgroundResource(R.drawable.hongbao);
				} else {
					setTextColor(tvRmb, false);
					setTextColor(tvAmount, false);
					lLayout.setBackgroundResource(R.drawable.hongbao_huise);
				}
				// Rows are reused, so the background and status letters are reset before any
				// status is applied.
				rLayout.setBackgroundColor(getResources().getColor(R.color.white));
				helper.setText(R.id.activity_lucky_money_useless_text1, "");
				helper.setText(R.id.activity_lucky_money_useless_text2, "");
				// Used status is checked after expiry, so an item with overStatus 2 and useStatus
				// 1 ends with the used letters and background.
				if (item.getOverStatus() == 2) {
					helper.setText(R.id.activity_lucky_money_useless_text1, "过");
					helper.setText(R.id.activity_lucky_money_useless_text2, "期");
					rLayout.setBackgroundResource(R.drawable.yiguoqi);
				}
				if (item.getUseStatus() == 1) {
					rLayout.setBackgroundResource(R.drawable.yishiyong);
					helper.setText(R.id.activity_lucky_money_useless_text1, "使");
					helper.setText(R.id.activity_lucky_money_useless_text2, "用");
				}
			}
		};
		listView.setAdapter(adapter);
	}

	/**
	 * true gives the highlight color and false gives deep gray.
	 */
	private void setTextColor(TextView textView, boolean isMxColor) {
		if (isMxColor) {
			textView.setTextColor(getResources().getColor(R.color.mx_color));
		} else {
			textView.setTextColor(getResources().getColor(R.color.gray_deep));
		}
	}

	@OnClick({ R.id.common_left, R.id.common_right, R.id.activity_red_bag_useable, R.id.activity_red_bag_history })
	public void onclick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.common_left:
			finish();
			finishTheActivity();
			break;
		case R.id.common_right:
			// Opens the help page in WebViewActivity at the configured server plus the red-bag
			// path.
			intent = new Intent(getApplicationContext(), WebViewActivity.class);
			intent.putExtra("url", APPConstants.getServer() + StringUtils.getResourceString(R.string.url_red_bag));
			startActivity(intent);
			break;
		case R.id.activity_red_bag_useable:
			// The type is set before the refresh so the request and the rows both use the new tab;
			// the refresh clears the list at once.
			luckyMoneyType = 1;
			onPullDownToRefresh(ptrListView);
			btnUseable.setTextColor(getResources().getColor(R.color.mx_color));
			vLeft.setBackgroundColor(getResources().getColor(R.color.mx_color));
			btnHistory.setTextColor(getResources().getColor(R.color.black));
			vRight.setBackgroundColor(getResources().getColor(R.color.trans));
			break;
		case R.id.activity_red_bag_history:
			luckyMoneyType = 0;
			onPullDownToRefresh(ptrListView);
			btnHistory.setTextColor(getResources().getColor(R.color.mx_color));
			vRight.setBackgroundColor(getResources().getColor(R.color.mx_color));
			btnUseable.setTextColor(getResources().getColor(R.color.black));
			vLeft.setBackgroundColor(getResources().getColor(R.color.trans));
			break;
		default:
			break;
		}
	}

	private void initView() {
		// Requests one page for the current user, page and tab; all list updates after a request
		// happen in these callbacks.
		MXHttpUtils.sendPost(loadingObject, getApplicationContext(), true, "UserRedbagList", new UserRedbagList(MXApplication.userId, pageIndex, luckyMoneyType),
				new ReqObject(ivLoading), new HttpConnet() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Result result = JSON.parseObject(responseInfo.result, Result.class);
						if (result.status == 0 && (result.getValue() != null && !result.getValue().isEmpty())) {
							ArrayList<UserRedbagListResult> arr = (ArrayList<UserRedbagListResult>) JSON.parseArray(result.getValue(),
									UserRedbagListResult.class);
							// Only the first response after a reset is added here. A null parse
							// result leaves isFirstAdd set.
							if (isFirstAdd) {
								if (arr != null) {
									list.addAll(arr);
									isFirstAdd = false;
									checkListSize();
								}
							}
							// If either list is empty, nothing is appended. Otherwise the last
							// createDate values are compared: on the first page the list was just
							// filled from arr, so they match and the page is not added twice.
							// Example: page 1 gives 10 items, and list stays at 10. Page 2 gives
							// 10 items with a different last createDate, and list grows to 20.
							if (list.size() - 1 < 0 || arr.size() - 1 < 0) {
								adapter.notifyDataSetChanged();
								adapter.notifyDataSetInvalidated();
								ptrListView.onRefreshComplete();
								checkListSize();
							} else {
								// only append when the last item differs, so a repeated page is not added twice
								if (!list.get(list.size() - 1).getCreateDate().equals(arr.get(arr.size() - 1).getCreateDate())) {
									list.addAll(arr);
									checkListSize();
								}
								adapter.notifyDataSetChanged();
								adapter.notifyDataSetInvalidated();
								ptrListView.onRefreshComplete();
							}
						} else {
							// A non-zero status or an empty value shows the server message and
							// keeps the current list.
							ToastUtil.show(getApplicationContext(), result.getMsg());
							checkListSize();
							ptrListView.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request updates the empty view and stops the refresh. The list
						// keeps its contents, and a failed pull-up gives its page back.
						checkListSize();
						ptrListView.onRefreshComplete();
						if (pageIndex > 1) {
							pageIndex--;
						}
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {

					}

					@Override
					public void onCancelled() {

					}

				});
	}

	/**
	 * A second addView of an already attached view is rejected by Android with an exception, and
	 * removing a view that is not attached does nothing. The catches let repeated calls in the
	 * same state pass.
	 */
	private void checkListSize() {
		if (list.size() == 0) {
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The rows are cleared and the adapter told before the request, so old items vanish even
		// if it fails. isFirstAdd and pageIndex are reset so the reply is treated as page 1.
		list.clear();
		// initListView pulls once before the adapter exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isFirstAdd = true;
		pageIndex = 1;
		initView();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Raised before the request so initView asks for the next page; the failure callback steps
		// it back.
		pageIndex++;
		initView();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen is finished here, and the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键关闭当前界面
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only finishes the activity; both the back button and the back key call it.
	 */
	private void finishTheActivity() {
		finish();
	}

}
