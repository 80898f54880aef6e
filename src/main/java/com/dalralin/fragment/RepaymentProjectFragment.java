package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
import com.dalralin.bean.InvestRepaymentDetailsResult;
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
 * Shows the repayment detail rows for one borrowId inside a VerticalViewPager. The fields are set
 * only by the two-argument constructor, which also keeps borrowId in the arguments, so an instance
 * the system recreates through the empty constructor has the same borrowId but a null pager.
 */
@SuppressLint({"NewApi","ValidFragment"})
public class RepaymentProjectFragment extends Fragment {
	@ViewInject(R.id.fragment_tab_invest_list)
	public RelativeLayout rlTitle;
	@ViewInject(R.id.activity_invest_details_invest_investor_list)
	public InnerListView listView;
	private CommonAdapter<InvestRepaymentDetailsResult> investorAdapter;
	private List<InvestRepaymentDetailsResult> list;
	private int height;
	private static final String TAG = "RepaymentProjectFragment";
	private ScrollView scrollView;
	private boolean scrollFlag = false; // 标记是否滑动
	private int lastVisibleItemPosition;// 标记上次滑动位置

	private LoadingObject loadingObject = new LoadingObject("0");
	private int borrowId;
	private VerticalViewPager verticalViewPager;
	public RepaymentProjectFragment() {
		super();
	}
	public RepaymentProjectFragment(int borrowId, VerticalViewPager verticalViewPager) {
		super();
		this.borrowId = borrowId;
		this.verticalViewPager = verticalViewPager;
		Bundle args = new Bundle();
		args.putInt("borrowId", borrowId);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_repay_project,
				container, false);
		// Must run before initListView, which reads the injected listView and rlTitle.
		ViewUtils.inject(this, view);
		borrowId = getArguments().getInt("borrowId");

		// 投资人
		initListView();
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
        MobclickAgent.onPageStart("RepaymentProjectFragment"); //统计页面
	}
	@Override
	public void onPause() {
		super.onPause();
        MobclickAgent.onPageEnd("RepaymentProjectFragment");
	}
	private void initRepaymentView(String method) {
		MXHttpUtils.sendPost(loadingObject,
				getActivity(), false, method,
				new InvestRepaymentDetails(String.valueOf(borrowId),""), null, new MXHttpUtils.HttpConnet() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {						
						Result result = JSON.parseObject(responseInfo.result,
								Result.class);
						// Status 0 is success. Any other status only shows the server message while
						// the fragment is still attached, and the list is left as it was.
						if (result.status == 0) {
							// Parsed rows are appended to list, not swapped in, so every response
							// adds rows. An empty value parses nothing.
							if(!result.getValue().isEmpty()){
								list.addAll(JSON.parseArray(result.getValue(),
										InvestRepaymentDetailsResult.class));								
								investorAdapter.notifyDataSetChanged();
								listView.setMaxHeight(height - rlTitle.getHeight() - 50);
							}
						} else if (getActivity() != null) {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
						}

					}
					@Override
					public void onStart() {						
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {						
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
					}

					@Override
					public void onCancelled() {
						
					}
				});

	}

	/**
	 * 说明 :初始化还款明细列表
	 */
	private void initListView() {
		
		// Hands the outer pager to the inner list so the two can share vertical drags.
		listView.setParentScrollView(verticalViewPager);

		list = new ArrayList<InvestRepaymentDetailsResult>();
		investorAdapter = new CommonAdapter<InvestRepaymentDetailsResult>(
				getActivity(), list, R.layout.listview_investor) {

			@Override
			public void convert(ViewHolder helper, InvestRepaymentDetailsResult item,
					int position) {
				helper.setText(R.id.listview_investor_name, item.getRepayDate());
				helper.setText(R.id.listview_investor_time, "" + item.getStill());
				// Amount types 1, 2 and 3 become the interest, principal and
				// principal-plus-interest labels. Any other value sets no text here. The leading
				// spaces pad the label inside its view.
				switch (item.getAmountType()) {
				case 1:
					helper.setText(R.id.listview_investor_money, "               利息");
					break;
				case 2:
					helper.setText(R.id.listview_investor_money, "               本金");
					break;
				case 3:
					helper.setText(R.id.listview_investor_money, "               本息");
					break;

				default:
					break;
				}
			}

		};
		listView.setAdapter(investorAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The flag is true only while a finger drags the list. Flings and idle clear it,
				// so onScroll tracks position only during touch scrolls.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
					scrollFlag = true;
				} else {
					scrollFlag = false;
				}
				switch (scrollState) {
				// Once scrolling stops, isTop and isReturnFragmentTop record whether the first row is
				// visible.
				case SCROLL_STATE_IDLE:
					// 判断滚动到底部
					if (listView.getLastVisiblePosition() == (listView
							.getCount() - 1)) {

					}

					// 判断滚动到顶部
					if (listView.getFirstVisiblePosition() == 0) {
						MXApplication.isTop = true;
						MXApplication.isReturnFragmentTop = true;
					}else{
						MXApplication.isTop = false;
						MXApplication.isReturnFragmentTop = false;
					}

					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// lastVisibleItemPosition changes only during drags. When the first visible row
				// moves to a later index, isTop is cleared.
				if (scrollFlag) {
					if (firstVisibleItem > lastVisibleItemPosition) { // 上滑
						MXApplication.isTop = false;
					}

					if (firstVisibleItem < lastVisibleItemPosition) { // 下滑
					}

					if (firstVisibleItem != lastVisibleItemPosition)// 标记上次第一条Item的位置
					{
						lastVisibleItemPosition = firstVisibleItem;
					}
				}

			}
		});
		// Runs after the adapter is attached, because onSuccess appends to list and notifies
		// investorAdapter.
		initRepaymentView("InvestRepaymentDetails");
	}

}
