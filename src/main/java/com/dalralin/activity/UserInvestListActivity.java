/*
 * Shows the signed-in user's investment records as a paged pull-to-refresh list, split into two
 * kinds chosen by two buttons. Pull-down resets to page 1 and empties the list; pull-up moves to
 * the next page. Both then call initView, which posts a "UserInvestList" request built from the
 * user id, investType and pageIndex. The success callback appends the parsed records and refreshes
 * the adapter. checkListSize shows or hides an empty placeholder. The activity listens for network
 * changes only between onResume and onPause, and each row's ring bar is filled by its own
 * background thread.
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
import android.widget.AdapterView;
import android.widget.Button;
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
import com.dalralin.bean.UserInvestList;
import com.dalralin.bean.UserInvestListResult;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.RoundProgressBar;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户投资的记录
 */
@ContentView(R.layout.activity_user_invest)
@SuppressLint("NewApi")
public class UserInvestListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,
		Observer {
	public static final String TAG = "UserInvestListActivity";
	@ViewInject(R.id.common_left)
	public ImageView ivBack;// 返回
	@ViewInject(R.id.common_title)
	public TextView tvTitle;// 标题

	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;// 加载图片
	// 投资记录成功
	@ViewInject(R.id.activity_user_invest_success)
	public Button btnSuccess;// 投资成功
	// 招标中
	@ViewInject(R.id.activity_user_invest_now)
	public Button btnNow;// 招标中
	@ViewInject(R.id.activity_user_invest_list)
	public PullToRefreshListView ptrListView;// 列表
	@ViewInject(R.id.activity_common_rl)
	public RelativeLayout rlCommon;
	/**
	 * Holds the network-status layout from BaseActivity; checkNetState updates it on resume and on
	 * every change reported to this observer.
	 */
	private NetLayout netLayout;
	private RelativeLayout emptyLayout;
	/**
	 * The adapter keeps this same instance, so the code clears or appends to it and never replaces
	 * it.
	 */
	private List<UserInvestListResult> list;
	private CommonAdapter<UserInvestListResult> adapter;
	/**
	 * Sent with every request: 0 after the success button is pressed and at start, 1 after the
	 * in-bidding button.
	 */
	private int investType = 0;
	// 页索引
	private int pageIndex = 1;
	// 第一次添加
	private boolean isFirstAdd = true;
	/**
	 * Passed to every sendPost call in initView.
	 */
	private LoadingObject loadingObject = new LoadingObject("0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);// xUtils注解初始化，必须，否则@ViewInject报错
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
		initListView();
		initHead();
	}

	/**
	 * Registers for network changes and applies the current state at once, since it may have
	 * changed while paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MXApplication.netStateUtils.addObserver(this);
		checkNetState(MXApplication.isNetConnect);
		MobclickAgent.onResume(this);
	}

	/**
	 * Unregisters here so a paused activity receives no network callbacks.
	 */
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

	/**
	 * 根据网络状态改变布局和提示
	 * 
	 * @param isConnect
	 */
	private void checkNetState(boolean isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	/**
	 * 初始化头部
	 */
	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.invest_record));
		// 加载动画
		Animation rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		// 给加载动画控件设置动画效果
		ivLoading.setTag(rotateAnimation);
	}

	// 初始化listview
	private void initListView() {
		// 设置上拉,下拉
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 得到listview
		ListView listView = ptrListView.getRefreshableView();
		// Inflated once with rlCommon as the layout parent but not attached; checkListSize adds or
		// removes this one instance.
		emptyLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.empty_layout, rlCommon, false);
		list = new ArrayList<UserInvestListResult>();
		ptrListView.setOnRefreshListener(this);
		ptrListView.setRefreshing(false);
		// The adapter wraps the same list field, so later changes to list appear after
		// notifyDataSetChanged.
		adapter = new CommonAdapter<UserInvestListResult>(getApplicationContext(), list,
				R.layout.listview_user_invest) {
			// Rows are recycled, so every view's visibility and progress is set here on each bind.
			// The number field drops the first two characters of the title. An invest time with
			// exactly one space shows only the text before it; any other time shows in full.
			@Override
			public void convert(ViewHolder helper, UserInvestListResult item, int position) {
				// 设置编号
				helper.setText(R.id.listview_user_invest_number,
						item.getBorrowTitle().substring(2, item.getBorrowTitle().length()));
				// 设置年化收益
				helper.setText(R.id.listview_invest_annual_rate, item.getAnnualRate() + "%");
				// 设置收益
				helper.setText(R.id.listview_invest_not_pi, "" + item.getNotPI());
				// 分割日期,获取年月日
				if (item.getInvestTime().split(" ") != null
						&& item.getInvestTime().split(" ").length == 2) {
					// 设置投资时间
					helper.setText(R.id.listview_user_invest_time, ""
							+ item.getInvestTime().split(" ")[0]);
				} else {
					// 设置投资时间
					helper.setText(R.id.listview_user_invest_time, "" + item.getInvestTime());
				}
				// 设置投资金额
				helper.setText(R.id.listview_user_invest_money, "投资" + item.getRealAmount() + "元");
				// 设置进度
				helper.setText(R.id.listview_user_invest_repay_period, "" + item.getRepayPeriod());
				// 设置进度环上的文字,可以更改
				TextView tvBarText = helper.getView(R.id.listview_user_invest_roundProgressBar_text);
				// 第一条的时候隐藏顶部
				View uselessView = helper.getView(R.id.listview_user_invest_useless_up_view);
				// 进度条
				RoundProgressBar bar = helper.getView(R.id.listview_user_invest_roundProgressBar);
				// 设置默认布局
				bar.setProgress(0);
				// The bar is reset to 0 before loadAnim fills it, so a recycled row never shows
				// the previous item's progress.
				bar.setStartAngle(120);
				// Only the first row hides the spacer view; all later rows show it.
				if (position == 0) {
					// 隐藏顶部View,用于填充listview item中的空白
					uselessView.setVisibility(View.GONE);
				} else {
					// 显示顶部View,用于填充listview item中的空白
					uselessView.setVisibility(View.VISIBLE);
				}
				// 如果进度为空
				if ("".equals(item.getRepayPeriod())) {
					// An empty repay period hides both the ring and its text.
					bar.setVisibility(View.GONE);
					tvBarText.setVisibility(View.GONE);
				} else {
					tvBarText.setVisibility(View.VISIBLE);
					bar.setVisibility(View.VISIBLE);
					String[] ar = item.getRepayPeriod().split("/");
					// For a period "3/12" the tag becomes 3*83/12 = 249/12 = 20 after integer
					// division. Multiplying first keeps the whole-number result from falling to 0
					// for small fractions.
					bar.setTag(Integer.valueOf(ar[0]) * 83 / Integer.valueOf(ar[1]));
					loadAnim(bar, 0);// 线程加载
				}
			}
		};
		// 设置那个listview的适配器
		listView.setAdapter(adapter);
		checkListSize();

		// The click position is treated as one ahead of the list index, so position 1 opens
		// list.get(0).
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(UserInvestListActivity.this,
						ViewInvestDetailsActivity2.class);
				intent.putExtra("borrowId", list.get(position-1).getId());
				// The rate string is parsed as a double and cut to an int, so "8.5" is sent as 8.
				intent.putExtra("AnnualRate", (int) Double.parseDouble(list.get(position-1).getAnnualRate()));
				intent.putExtra("BorrowTitle", list.get(position-1).getBorrowTitle());
				intent.putExtra("Deadline", list.get(position-1).getDeadline());
				intent.putExtra("BorrowAmount", (int)list.get(position-1).getBorrowAmount());
				startActivity(intent);
			}
		});
	}

	// 如果list的个数是0，则添加空的空布局
	private void checkListSize() {
		// Adding a view that already has a parent throws, and so does the later removal in some
		// cases. Each call is wrapped, so repeated calls with the same state only print a stack
		// trace.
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

	/**
	 * synchronized covers only the start of the thread; the filling runs outside the lock.
	 */
	private synchronized void loadAnim(final RoundProgressBar bar, int schedule) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The target is read from the tag that convert set just before, for example 20 for
				// "3/12".
				int schedules = (Integer) bar.getTag();
				int progress = 0;
				// Steps by one every 10 ms, so a target of 20 fills in about 200 ms.
				while (progress < schedules) {
					progress++;
					bar.setProgress(progress);
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 根据类型判断是投资成功还是招标中的借款列表
	 */
	private void initView() {
		// 根据借款的状态查看借款列表
		MXHttpUtils.sendPost(loadingObject, getApplicationContext(), true,
				"UserInvestList", new UserInvestList(
						MXApplication.userId, investType, pageIndex), new ReqObject(ivLoading),
				new MXHttpUtils.HttpConnet() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						// A status of 0 with a non-empty value string means records came back;
						// anything else goes to the toast branch.
						Result result = JSON.parseObject(response.result, Result.class);
						// 判断服务端返回状态
						if (result.status == 0 && result.getValue() != null
								&& !result.getValue().isEmpty()) {
							ArrayList<UserInvestListResult> arr = (ArrayList<UserInvestListResult>) JSON
									.parseArray(result.getValue(), UserInvestListResult.class);
							// On the first page the whole array is added here. The duplicate check
							// below then finds the same last item in list and arr and returns, so
							// the page is not added twice.
							if (isFirstAdd) {
								if (arr != null) {
									list.addAll(arr);
									isFirstAdd = false;
									checkListSize();
								}
							}

							// 判断最后一个数据是否和list中的最后一条数据相同
							if ((list.size() - 1) >= 0 && (arr.size() - 1) >= 0) {
								// Two records are taken as the same when both their invest time
								// and their real amount match. On later pages, a page whose last
								// record equals the list's last record is not appended.
								if (list.get(list.size() - 1).getInvestTime()
										.equals(arr.get(arr.size() - 1).getInvestTime())
										&& list.get(list.size() - 1).getRealAmount()
												.equals(arr.get(arr.size() - 1).getRealAmount())) {
									adapter.notifyDataSetChanged();
									adapter.notifyDataSetInvalidated();
									ptrListView.onRefreshComplete();
									checkListSize();
									return;
								}
								// New records are appended only after the duplicate check has
								// passed.
								list.addAll(arr);

								adapter.notifyDataSetChanged();
								adapter.notifyDataSetInvalidated();
								ptrListView.onRefreshComplete();
								// 检查list的size
								checkListSize();
							} else {
								adapter.notifyDataSetChanged();
								adapter.notifyDataSetInvalidated();
								ptrListView.onRefreshComplete();
								// 检查list的size
								checkListSize();
								return;
							}
						} else {
							// Non-zero status or an empty value: the list is left as is and the
							// server message is shown.
							adapter.notifyDataSetChanged();
							adapter.notifyDataSetInvalidated();
							ptrListView.onRefreshComplete();
							// 检查list的size
							checkListSize();
							ToastUtil.show(getApplicationContext(), result.getMsg());
						}
						// 停止刷新
						ptrListView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						// 如果请求失败了，停止刷新
						ptrListView.onRefreshComplete();
						// A failed pull-up gives its page back, so the next one asks for it again.
						if (pageIndex > 1) {
							pageIndex -= 1;
						}
						// 检查list的size
						checkListSize();
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	/**
	 * common_right is bound here but falls through to default, so it does nothing.
	 */
	@OnClick({ R.id.activity_user_invest_success,// 招标成功
			R.id.activity_user_invest_now,// 招标中
			R.id.common_left,// 返回
			R.id.common_right })
	public void onclick(View v) {
		switch (v.getId()) {
		// Highlights the pressed button, resets the other, then reloads from page 1 for the new
		// type.
		case R.id.activity_user_invest_success:
			btnSuccess.setBackgroundColor(getResources().getColor(R.color.mx_color_light));
			btnSuccess.setTextColor(getResources().getColor(R.color.mx_color));
			btnNow.setBackgroundColor(getResources().getColor(R.color.white));
			btnNow.setTextColor(getResources().getColor(R.color.black));
			investType = 0;
			// 借款成功刷新
			onPullDownToRefresh(ptrListView);
			break;
		case R.id.activity_user_invest_now:
			btnNow.setBackgroundColor(getResources().getColor(R.color.mx_color_light));
			btnNow.setTextColor(getResources().getColor(R.color.mx_color));
			btnSuccess.setBackgroundColor(getResources().getColor(R.color.white));
			btnSuccess.setTextColor(getResources().getColor(R.color.black));
			investType = 1;
			onPullDownToRefresh(ptrListView);
			break;
		// finishTheActivity calls finish again, so back finishes twice.
		case R.id.common_left:
			finish();
			finishTheActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Setting isFirstAdd lets the first page of the response go into the emptied list.
		isFirstAdd = true;
		pageIndex = 1;
		list.clear();
		// initListView pulls once before the adapter exists.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		initView();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request; onFailure gives it back if the load fails.
		pageIndex += 1;
		initView();
	}

	/**
	 * 按下返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finishTheActivity runs first, then the default key handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 结束activity
	 */
	private void finishTheActivity() {
		this.finish();
	}
}
