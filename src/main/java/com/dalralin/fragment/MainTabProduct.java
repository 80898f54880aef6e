/*
 * Shows a paged list of investment products and opens detail, login, real-name or invest screens
 * from each row. The list loads on pull-down, on pull-up, or when the host's tab is tapped.
 * onCreateView wires the title, menu and tab callbacks, then initListView builds the adapter and
 * starts the first refresh. Each load goes through initView, which posts the current pageIndex and
 * merges the reply into list, the same list the adapter draws from. pageIndex and isFirstAdd are
 * the paging state that the refresh callbacks set before each call. Rows in status 2 show a
 * progress ring advanced by a worker thread, which posts its percentage text back through handler.
 */
package com.dalralin.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.activity.InvestActivity;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.MXActivity;
import com.dalralin.activity.ViewInvestDetailsActivity2;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.ViewInvestList;
import com.dalralin.bean.ViewInvestListResult;
import com.dalralin.common.CommonAdapter;
import com.dalralin.common.ViewHolder;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.ViewUtils;
import com.dalralin.view.RoundProgressBar;
import com.dalralin.view.TitlePopup;
import com.dalralin.view.blur_dialog.RealNameDialogFragment;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshBase;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "ValidFragment" })
public class MainTabProduct extends Fragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	// Built in initListView and null until then, a case that onPullDownToRefresh allows for.
	private CommonAdapter<ViewInvestListResult> adapter;
	// The adapter's own backing list: it is cleared and appended in place, never replaced, so the
	// adapter always draws what initView merged.
	private List<ViewInvestListResult> list;
	public static final String TAG = "MainTabProduct";
	public ImageView ivMore, ivLoading;
	private TextView tvTitle;
	// One-based page number, sent as a string in each request; pull-up raises it and a reset sets
	// it back to 1.
	private int pageIndex = 1;
	// While true, the next successful reply is appended whole, and that append sets it back to
	// false.
	private boolean isFirstAdd = true;
	private ListView listView;
	private PullToRefreshListView ptrListView;
	private Animation rotateAnimation;
	private LoadingObject loadingObject = new LoadingObject("0");
	// Times of the last two ACTION_DOWN events on the title, used to detect a double tap.
	private long firClick = 0;
	private long secClick = 0;
	private MXActivity activity;

	public MainTabProduct() {
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	public MainTabProduct(MXActivity activity) {
		this.activity = activity;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_tab_02,
				container, false);
		// Taken from the host, so a fragment the system recreates through the empty constructor
		// has it too.
		activity = (MXActivity) getActivity();
		rotateAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_animation);
		ivLoading = view.findViewById(R.id.common_loading);
		ivLoading.setTag(rotateAnimation);
		list = new ArrayList<>();
		tvTitle = view.findViewById(R.id.common_title);
		tvTitle.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// 双击标题回到列表顶部
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// The previous tap moves into firClick. Two taps within 1000 ms with a
					// non-empty list scroll to the top: taps at 5000 and 5600 ms give 600. The
					// first tap is compared against 0 and never qualifies. Returning false leaves
					// the event to the view's other handling.
					firClick = secClick;
					secClick = System.currentTimeMillis();
					if (secClick - firClick < 1000 && list != null
							&& list.size() > 0) {
						listView.smoothScrollToPosition(0);
					}
				}
				return false;
			}
		});
		ivMore = view.findViewById(R.id.common_right);
		ivMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				MXApplication.isNeedRefresh = false;
				// The popup is two fifths of the screen width, e.g. 1080 px gives 432 px.
				TitlePopup pop = new TitlePopup(
						MainTabProduct.this.getActivity(), ViewUtils
								.getScreenWidth(MainTabProduct.this
										.getActivity()) * 2 / 5,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				pop.show(view);
			}
		});
		ptrListView = view.findViewById(R.id.activity_invest_list);
		/**
		 * 设置导航监听
		 */
		activity.setOnTabClickListener(new MXActivity.OnTabClickListener() {
			@Override
			public void onTabClick() {
				// Paging state is reset before reloading, so the response is treated as a fresh
				// first page.
				isFirstAdd = true;
				pageIndex = 1;
				list.clear();
				adapter.notifyDataSetChanged();
				initView();
			}
		});
		initListView();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	private void initListView() {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("理财产品");
		// BOTH enables both gestures, which reach onPullDownToRefresh and onPullUpToRefresh below.
		ptrListView.setMode(PullToRefreshBase.Mode.BOTH);
		listView = ptrListView.getRefreshableView();
		ptrListView.setOnRefreshListener(this);
		// Triggers the first pull-down refresh, which clears list and requests page 1.
		ptrListView.setRefreshing(false);
		adapter = new CommonAdapter<ViewInvestListResult>(getActivity(), list,
				R.layout.listview_view_invest) {
			@Override
			public void convert(ViewHolder helper,
					final ViewInvestListResult item, int position) {
				// Drops the first two characters of the number, so "AB1024" shows as "1024"; the
				// number must have at least two characters.
				helper.setText(R.id.listview_invest_number, item.getNumber()
						.substring(2, item.getNumber().length()));
				helper.setText(R.id.listview_invest_annualrate,
						item.getAnnualRate() + "%");
				helper.setText(R.id.listview_invest_deadline,
						item.getDeadline() + "");
				helper.setText(R.id.listview_invest_annualrate_borrowAmount,
						item.getBorrowAmountExtend() + "");
				RelativeLayout rlImg = helper.getView(R.id.listview_invest_other_layout);
				RelativeLayout rlPro = helper.getView(R.id.listview_invest_progress_layout);
				ImageView ivImg = helper.getView(R.id.listview_invest_img);
				RoundProgressBar bar = helper.getView(R.id.listview_invest_roundProgressBar);
				TextView textView = helper.getView(R.id.listview_invest_annualrate2);
				final Button hideLeft = helper.getView(R.id.listview_invest_hide_button_left);
				final Button hideRight = helper.getView(R.id.listview_invest_hide_button_right);
				RelativeLayout layout = helper.getView(R.id.fragment_project_detail);

				// Status 2 rows show the ring and the two buttons; rows in any other status hide
				// them and show the image layout instead.
				if (item.getBorrowStatus() == 2) {
					textView.setText("0%");
					rlImg.setVisibility(View.INVISIBLE);
					rlPro.setVisibility(View.VISIBLE);
					hideRight.setVisibility(View.VISIBLE);
					hideLeft.setVisibility(View.VISIBLE);
					// The bar starts at 0 and carries the schedule as its tag, which loadAnim's
					// thread reads back as an int step count.
					bar.setProgress(0);
					bar.setTag(item.getSchedules());
					loadAnim(bar, textView, item.getSchedules());
					hideRight
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Not logged in opens LoginActivity. Logged in without the
									// is_chinapnr flag shows the real-name dialog. Otherwise
									// InvestActivity opens with the item's id, number and title,
									// plus deadline and rate as strings.
									if (!MXApplication.preferences.getBoolean(
											"is_login", false)) {
										startActivity(new Intent(
												MainTabProduct.this
														.getActivity(),
												LoginActivity.class));
									} else {
										if (!MXApplication.preferences
												.getBoolean("is_chinapnr", false)) {
											RealNameDialogFragment mDialogFragment = RealNameDialogFragment
													.newInstance(2,
															5.0F,
															false,
															false);
											mDialogFragment.show(
													getFragmentManager(),
													"blur_sample");
										} else {
											Intent intent = new Intent(
													getActivity(),
													InvestActivity.class);
											intent.putExtra("id", item.getId());
											intent.putExtra("number",
													item.getNumber());
											intent.putExtra("name",
													item.getBorrowTitle());
											intent.putExtra("deadline",
													item.getDeadline() + "");
											intent.putExtra("rate",
													item.getAnnualRate() + "");
											startActivity(intent);
										}
									}
								}
							});
					// The row body and the left button both open the detail screen for this item.
					layout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							jumpToDetail(item);
						}
					});
					hideLeft.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							jumpToDetail(item);
						}
					});
				} else {
					hideRight.setVisibility(View.INVISIBLE);
					hideLeft.setVisibility(View.INVISIBLE);
					rlImg.setVisibility(View.VISIBLE);
					rlPro.setVisibility(View.INVISIBLE);
					// Statuses 3, 4 and 5 all use the same image.
					if (item.getBorrowStatus() == 3) {
						ivImg.setImageResource(R.drawable.yiman_biao);
					} else if (item.getBorrowStatus() == 4) {
						ivImg.setImageResource(R.drawable.yiman_biao);
					} else if (item.getBorrowStatus() == 5) {
						ivImg.setImageResource(R.drawable.yiman_biao);
					}
					helper.setText(R.id.listview_invest_annualrate2, "%");
					bar.setProgress(0);
					// A reused row drops the ring still running for its last item and the click
					// that opened that item, so a tap reaches the list's item click.
					textView.setTag(null);
					layout.setOnClickListener(null);
					layout.setClickable(false);
				}
			}
		};
		// 填充数据
		listView.setAdapter(adapter);
		// The code reads list at position - 1, so the first data row arrives as position 1 and
		// maps to list.get(0).
		ptrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						ViewInvestDetailsActivity2.class);
				intent.putExtra("borrowId", list.get(position - 1).getId());
				intent.putExtra("AnnualRate", list.get(position - 1)
						.getAnnualRate());
				intent.putExtra("Deadline", list.get(position - 1)
						.getDeadline());
				intent.putExtra("BorrowTitle", list.get(position - 1)
						.getBorrowTitle());
				intent.putExtra("BorrowStatus", list.get(position - 1)
						.getBorrowStatus());
				intent.putExtra("Schedules", list.get(position - 1)
						.getSchedules());
				intent.putExtra("BorrowAmount", list.get(position - 1)
						.getBorrowAmount());
				intent.putExtra("Number", list.get(position - 1).getNumber());
				startActivity(intent);
			}
		});
	}

	// Passes the same extras as the list's item click, taken straight from the bound item.
	private void jumpToDetail(ViewInvestListResult item) {
		Intent intent = new Intent(getActivity(),
				ViewInvestDetailsActivity2.class);
		intent.putExtra("borrowId", item.getId());
		intent.putExtra("AnnualRate", item.getAnnualRate());
		intent.putExtra("Deadline", item.getDeadline());
		intent.putExtra("BorrowTitle", item.getBorrowTitle());
		intent.putExtra("BorrowStatus", item.getBorrowStatus());
		intent.putExtra("Schedules", item.getSchedules());
		intent.putExtra("BorrowAmount", item.getBorrowAmount());
		intent.putExtra("Number", item.getNumber());
		startActivity(intent);
	}

	// Built on the thread that creates the fragment, so the percentage text set by loadAnim's
	// worker thread is applied here, unless the row has since been bound again.
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			TextView textView = (TextView) msg.obj;
			if (Integer.valueOf(msg.arg2).equals(textView.getTag())) {
				textView.setText(msg.arg1 + "%");
			}
		}
	};

	// Each ring started gets its own number, kept as its TextView's tag; binding the row again
	// replaces or clears it, which stops the older ring.
	private int animNumber = 0;

	// Synchronized on the fragment, so each call gets a distinct number. The worker reads the step
	// count from the bar's tag and advances one percent per step, setting the bar and posting the
	// text. A schedule of 75 takes 75 steps, about 750 ms, and ends at "75%".
	private synchronized void loadAnim(final RoundProgressBar bar,
			final TextView tv, int schedule) {
		final int number = ++animNumber;
		tv.setTag(number);
		new Thread(new Runnable() {
			public void run() {
				int schedules = (int) bar.getTag();
				// The tag check runs before every step, so binding the row again stops the old
				// thread within one step.
				for (int j = 0; j < schedules && Integer.valueOf(number).equals(tv.getTag()); j++) {
					bar.setProgress(j + 1);
					Message msg = handler.obtainMessage();
					msg.obj = tv;
					msg.arg1 = j + 1;
					msg.arg2 = number;
					handler.sendMessage(msg);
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
	 * 填充数据
	 */
	private void initView() {
		// Posts to "ViewInvestList" with the current page; the loading image, whose tag holds the
		// rotate animation, goes in through ReqObject.
		MXHttpUtils.sendPost(loadingObject, getActivity(), true,
				"ViewInvestList", new ViewInvestList(String
						.valueOf(pageIndex)), new ReqObject(ivLoading),
				new MXHttpUtils.HttpConnet() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Result result = JSON.parseObject(responseInfo.result,
								Result.class);
						// Status 0 means the value holds a JSON array of products; any other
						// status shows the server's message instead.
						if (result.status == 0) {
							ArrayList<ViewInvestListResult> arr = (ArrayList<ViewInvestListResult>) JSON
									.parseArray(result.getValue(),
											ViewInvestListResult.class);
							// After a reset the first reply is appended here. The check below then
							// finds the reply's last number already at the list's end and appends
							// nothing more.
							if (isFirstAdd && arr != null) {
								list.addAll(arr);
								isFirstAdd = false;
							}
							// A null or empty reply or list skips the merge, but the list is still
							// redrawn and the indicator stopped.
							if (!(arr == null || list == null
									|| list.size() - 1 < 0 || arr.size() - 1 < 0)) {
								// A page whose last number matches the list's last is treated as
								// already shown and dropped, e.g. a pull-up past the end that
								// returns the previous page again. Any other page is appended.
								if (list.get(list.size() - 1).getNumber()
										.equals(arr.get(arr.size() - 1)
												.getNumber())) {
								} else {
									list.addAll(arr);
								}
								// Both notifications run, and onRefreshComplete stops the pull
								// indicator in every branch of the reply.
								adapter.notifyDataSetChanged();
								adapter.notifyDataSetInvalidated();
								ptrListView.onRefreshComplete();
							} else {
								adapter.notifyDataSetChanged();
								adapter.notifyDataSetInvalidated();
								ptrListView.onRefreshComplete();
							}
						} else {
							Toast.makeText(getActivity(), result.getMsg(),
									Toast.LENGTH_SHORT).show();
							ptrListView.onRefreshComplete();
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
						// A failed pull-up steps pageIndex back, so the next pull-up asks for the
						// same page again. The list is not rolled back.
						if (pageIndex > 1) {
							pageIndex--;
						}
						ptrListView.onRefreshComplete();
					}

					@Override
					public void onCancelled() {
					}
				});
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		list.clear();
		// The first refresh, started by initListView, runs before the adapter is built.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		isFirstAdd = true;
		pageIndex = 1;
		initView();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number advances before the request; onFailure steps it back.
		pageIndex++;
		initView();
	}

}
