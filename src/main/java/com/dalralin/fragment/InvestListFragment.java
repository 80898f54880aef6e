/*
 * Lists investment records for one borrow id inside a vertical pager. onCreateView binds views and
 * reads borrowId from the arguments. initListView then builds an adapter over an in-memory list,
 * attaches a scroll listener and sends the "InvestWithInvestor" request, whose success appends the
 * rows. The scroll listener writes MXApplication.isTop and isInvestFragmentTop, which
 * InvestDetailPageTwoFragment copies back when this tab is selected again. The analytics page
 * start and end calls bracket the resumed period.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.InvestRepaymentDetails;
import com.dalralin.bean.InvestWithInvestorResult;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.Result;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.view.InnerListView;
import com.dalralin.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The two-argument constructor is what ValidFragment refers to. borrowId survives recreation
 * through the arguments, while verticalViewPager lives only in a field.
 */
@SuppressLint({ "NewApi", "ValidFragment" })
public class InvestListFragment extends Fragment {
	private static final String TAG = "InvestListFragment";

	@ViewInject(R.id.activity_invest_details_invest_investor_list)
	public InnerListView listView;
	@ViewInject(R.id.fragment_tab_invest_list)
	public RelativeLayout rlTitle;

	private ScrollView scrollView;

	// The adapter holds a reference to list, so appending to list followed by notifyDataSetChanged
	// is how new rows appear.
	private CommonAdapter<InvestWithInvestorResult> investorAdapter;
	private List<InvestWithInvestorResult> list;
	private LoadingObject loadingObject = new LoadingObject("0");

	private int borrowId;
	private VerticalViewPager verticalViewPager;

	public InvestListFragment() {
	}

	public InvestListFragment(int borrowId, VerticalViewPager verticalViewPager) {
		this.borrowId = borrowId;
		this.verticalViewPager = verticalViewPager;
		Bundle args = new Bundle();
		args.putInt("borrowId", borrowId);
		setArguments(args);
	}

	// 用于记录滚动的位置
	private int lastVisibleItemPosition;
	// 记录当前是否正在手指拖动滚动
	private boolean scrollFlag = false;
	private int height;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_invest_list, container, false);
		// Injection must happen before initListView, which uses listView right away.
		ViewUtils.inject(this, view);
		// From the arguments, which the system hands back to a fragment it recreates.
		borrowId = getArguments().getInt("borrowId");
		initListView();
		return view;
	}

	/**
	 * 投资记录信息请求
	 * @param method
	 */
	private void initInvestorView(String method) {
		// The request carries the borrow id as text and an empty second value.
		InvestRepaymentDetails investWithInvestor = new InvestRepaymentDetails(String.valueOf(borrowId), "");
		MXHttpUtils.sendPost(loadingObject, getActivity(), false, method, investWithInvestor, null, new MXHttpUtils.HttpConnet() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Result result = JSON.parseObject(arg0.result, Result.class);
				// Status 0 appends the parsed records; any other status shows the server message
				// while the fragment is still attached.
				// The failure and cancel callbacks do nothing, so a failed request leaves the list
				// empty.
				if (result.status == 0) {
					// Appends instead of replacing. Because initListView creates a fresh list
					// before each request, a recreated view starts empty and does not duplicate
					// rows.
					list.addAll(JSON.parseArray(result.getValue(), InvestWithInvestorResult.class));
					investorAdapter.notifyDataSetChanged();
					// Caps the list at height minus the title bar minus 50. For example, height
					// 1200 and a 100-high title give 1050.
					listView.setMaxHeight(height - rlTitle.getHeight() - 50);
				} else if (getActivity() != null) {
					Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {

			}

			@Override
			public void onCancelled() {

			}
		});
	}

	private void initListView() {
		// Gives the inner list the pager as its parent scroller.
		listView.setParentScrollView(verticalViewPager);
		list = new ArrayList<InvestWithInvestorResult>();
		investorAdapter = new CommonAdapter<InvestWithInvestorResult>(getActivity(), list, R.layout.listview_investor) {
			@Override
			public void convert(ViewHolder helper, InvestWithInvestorResult item, int position) {
				helper.setText(R.id.listview_investor_name, item.getUsername());
				helper.setText(R.id.listview_investor_money, item.getInvestAmount());
				helper.setText(R.id.listview_investor_time, item.getInvestTime());
			}
		};
		listView.setAdapter(investorAdapter);
		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// True only while a finger drags the list; a fling or an idle state clears it, so
				// onScroll ignores fling movement.
				if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
				switch (scrollState) {
				// 当不滚动时
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (listView.getLastVisiblePosition() == (listView.getCount() - 1)) {

					}
					// Only the idle state decides the top flags. Reaching index 0 as the first
					// visible row sets both to true, and any other first row sets both to false.
					if (listView.getFirstVisiblePosition() == 0) {
						MXApplication.isTop = true;
						MXApplication.isInvestFragmentTop = true;
					} else {
						MXApplication.isTop = false;
						MXApplication.isInvestFragmentTop = false;
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				Log.i(TAG, "firstVisibleItem=" + firstVisibleItem);
				// While dragging downward (first visible index grows, for example 0 to 2), isTop
				// is cleared at once, before the idle check runs. Upward drags leave the flags for
				// the idle check.
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) {
						MXApplication.isTop = false;
					}
					if (firstVisibleItem < lastVisibleItemPosition) {
					}
					// With an unchanged index the stored position is left as it was.
					if (firstVisibleItem == lastVisibleItemPosition) {
						return;
					}
					lastVisibleItemPosition = firstVisibleItem;
				}
			}
		});
		// Sent only after the adapter is attached, so the success callback can refresh the list it
		// fills.
		initInvestorView("InvestWithInvestor");
	}
}
