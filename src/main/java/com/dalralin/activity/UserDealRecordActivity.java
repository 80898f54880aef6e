/*
 * Shows the signed-in user's deal records as a paged, pull-to-refresh list. Each resume and each
 * pull-down clears the list, resets the page to 1 and calls initView. initView posts a
 * UserDealRecord request for the user and the current page, and a pull-up advances the page before
 * calling it. The response callback parses the records and appends them to the list the adapter
 * shares. It then refreshes the view, ends the refresh animation and shows or hides an empty
 * layout. While the screen is in the foreground it observes network-state changes and updates the
 * network banner.
 */
package com.dalralin.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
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
import com.dalralin.bean.UserDealRecord;
import com.dalralin.bean.UserDealRecordResult;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_deal_record)
public class UserDealRecordActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, Observer {
	public static final String TAG = "UserDealRecordActivity";

	private ListView listView;
	/**
	 * Backing data shared with the adapter; it is created in initListView, so onResume and the
	 * refresh callbacks that clear it rely on onCreate having run first.
	 */
	private List<UserDealRecordResult> list;
	private CommonAdapter<UserDealRecordResult> adapter;
	/**
	 * 1-based page sent with each request; reset to 1 on resume and pull-down, raised by pull-up,
	 * and lowered again when a load above page 1 fails.
	 */
	private int pageIndex = 1; // page num
	/**
	 * True until the first page after a reset has been appended; that page is added
	 * unconditionally, while later pages must pass the last-item comparison in onSuccess.
	 */
	private boolean isFirstAdd = true;
	private NetLayout netLayout;

	@ViewInject(R.id.activity_deal_list)
	public PullToRefreshListView ptrListView;

	@ViewInject(R.id.activity_common_rl)
	public RelativeLayout rlCommon;

	private LoadingObject loadingObject = new LoadingObject("0");
	private RelativeLayout emptyLayout;
	// animation
	private Animation rotateAnimation;

	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		MobclickAgent.openActivityDurationTrack(true);

		// Inflated with attachToRoot false so checkListSize can add it to rlCommon and remove it
		// on demand.
		emptyLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.empty_layout, rlCommon, false);
		netLayout = getNetLayout(this);
		initHead();
		initListView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Resetting here makes every return to the screen reload page 1, so pages from an earlier
		// visit are not kept.
		isFirstAdd = true;
		pageIndex = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		initView();
		checkNetState(MXApplication.isNetConnect);
		// Registered here and removed in onPause, so network events reach the screen only while it
		// is visible.
		MXApplication.netStateUtils.addObserver(this);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MXApplication.netStateUtils.deleteObserver(this);
		MobclickAgent.onPause(this);

	}

	/**
	 * initiate the head layout
	 */
	private void initHead() {

		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.deal_record));
		ivBack.setVisibility(View.VISIBLE);

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		// The animation is stored as the view's tag, and initView hands this view to the request
		// helper through ReqObject.
		ivLoading.setTag(rotateAnimation);
	}

	@Override
	public void onNetStateChange(boolean state) {
		checkNetState(state);
	}

	/**
	 * @param state
	 */
	private void checkNetState(boolean state) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(state, netLayout);
	}

	/**
	 * shows the empty layout when the list has no items, hides it otherwise
	 */
	private void checkListSize() {
		if (list.size() == 0) {
			try {
				// addView throws if the layout already has a parent, as when two empty results
				// arrive in a row; the catch absorbs that, and removeView on a child that is not
				// attached does nothing.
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

	private void initListView() {
		// BOTH enables pull-down, which reloads page 1, and pull-up, which requests the next page.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = ptrListView.getRefreshableView();

		list = new ArrayList<UserDealRecordResult>();

		ptrListView.setOnRefreshListener(this);
		ptrListView.setRefreshing(false);
		adapter = new CommonAdapter<UserDealRecordResult>(getApplicationContext(), list, R.layout.listview_asset_record) {
			@Override
			public void convert(ViewHolder holder, UserDealRecordResult result, int pos) {
				Log.i("c", result.getRecordTime() + "");

				holder.setText(R.id.listview_asset_record_total_asset, "" + result.getUsableSum());

				String recordTime = result.getRecordTime();
				// A time with a single space splits into two pieces and only the part before the
				// space is shown; any other shape is shown whole.
				String[] timeArr = recordTime.split(" ");
				if (timeArr.length == 2) {
					holder.setText(R.id.listview_asset_record_total_time, "" + timeArr[0]);
				} else {
					holder.setText(R.id.listview_asset_record_total_time, "" + result.getRecordTime());

				}
				holder.setText(R.id.listview_asset_record_type, result.getFundMode());
				
				TextView tvMoney = holder.getView(R.id.listview_asset_record_money);
				// A nonzero spending marks an outgoing entry, shown in red with a minus sign;
				// otherwise the income is shown in green with a plus sign.
				if (result.getSpending() != 0) {
					tvMoney.setTextColor(getResources().getColor(R.color.red));
					tvMoney.setText("-" + CommonUtils.transTo00(result.getSpending()));
				} else {
					tvMoney.setTextColor(getResources().getColor(R.color.green));
					tvMoney.setText("+" + CommonUtils.transTo00(result.getIncome()));
				}

			}

		};

		listView.setAdapter(adapter);
	}




	@OnClick({ R.id.common_left, R.id.activity_deal_rule })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_left:

			this.finish();
			finishTheActivity();

			break;

		default:
			break;
		}
	}

	/**
	 * loads the current page of deal records
	 */
	private void initView() {
		MXHttpUtils.sendPost(loadingObject, getApplicationContext(), true, "UserDealRecord", new UserDealRecord(MXApplication.userId, pageIndex), new ReqObject(this.ivLoading), new MXHttpUtils.HttpConnet() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Result rst = JSON.parseObject(responseInfo.result, Result.class);
				// Status 0 with a value means the server returned the records as a JSON array
				// string.
				if (rst.status == 0 && rst.getValue() != null) {
					ArrayList<UserDealRecordResult> results = (ArrayList<UserDealRecordResult>) JSON.parseArray(rst.getValue(), UserDealRecordResult.class);

					// The first page after a reset is appended here and isFirstAdd is cleared, so
					// the check further down compares the list's last item with itself and skips a
					// second append.
					if (isFirstAdd && results != null) {
						list.addAll(results);
						isFirstAdd = false;
						checkListSize();
					}

					// An empty list, or a missing or empty page, leaves nothing to compare, so the
					// view is refreshed and the callback ends early.
					if (list.size() - 1 < 0 || results == null || results.size() - 1 < 0) {
						adapter.notifyDataSetChanged();
						adapter.notifyDataSetInvalidated();
						ptrListView.onRefreshComplete();
						checkListSize();
						return;
					}

					// A later page is appended only when its last usableSum differs from the
					// list's last one; for example, if the list ends at 120.0 and the new page
					// also ends at 120.0, the page is dropped.
					if (list.get(list.size() - 1).getUsableSum() != results.get(results.size() - 1).getUsableSum()) {
						list.addAll(results);
					}
					adapter.notifyDataSetChanged();
					adapter.notifyDataSetInvalidated();
					ptrListView.onRefreshComplete();
					checkListSize();
				} else {
					// On a non-zero status the server message is shown and the list is left
					// unchanged.
					ToastUtil.show(getApplicationContext(), rst.getMsg());
					checkListSize();
				}

				ptrListView.onRefreshComplete();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ptrListView.onRefreshComplete();
				checkListSize();
				// A failed pull-up gives its page back, so the next one asks for it again.
				if (pageIndex > 1) {
					pageIndex--;
				}
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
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
		// The page number advances before the request and is rolled back if it fails.
		pageIndex++;
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		// After finishing, the key still goes to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * finish this activity
	 */
	private void finishTheActivity() {
		this.finish();
	}
}
