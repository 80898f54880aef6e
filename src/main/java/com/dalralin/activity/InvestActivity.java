/*
 * Runs the screen where a user enters an amount to invest in one bid, sees the expected income and
 * the red packets that would apply, and submits the investment. onCreate reads the bid's id,
 * number, name, rate and deadline from the launching intent and fetches the user's usable red
 * packets once. Each onResume then fetches the bid's remaining amount, the user's usable balance
 * and whether red packets were already used. Each edit of the amount updates realCount and money,
 * and a handler message recomputes income and red packets. On submit the amount is checked and
 * posted with or without red packet IDs, and the returned HTML opens in WebViewActivity.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.common.APPConstants;
import com.dalralin.bean.InvestRepaymentDetails;
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.UserBidInvestment;
import com.dalralin.bean.UserBidInvestmentInfo;
import com.dalralin.bean.UserBidInvestmentInfoResult;
import com.dalralin.bean.UserRedbagListResult;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.DialogFactory;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.InputMethodLayout;
import com.dalralin.view.dialog.UpdateDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 投资金额（输入投资金额）
 */
@ContentView(R.layout.activity_invest)
@SuppressLint("NewApi")
public class InvestActivity extends BaseActivity implements Observer {
	
	/**
	 * Used for both the red packet list and the investment web view; onActivityResult does not
	 * check it, so either one returning triggers the same refresh.
	 */
	public static final int REQUEST_CODE = 1004;
	/**
	 * Set in onCreate and used as the dialog context in the red packet recharge branch of the
	 * submit handler.
	 */
	public static InvestActivity instance = null;
	
	@ViewInject(R.id.activity_invest_surplus)
	public TextView tvBidSurplus;                  // 可投余额/标的剩余金额
	@ViewInject(R.id.activity_invest_btn_red_count_text)
	public TextView tvUsable;						// 用户现有的可用金额
	@ViewInject(R.id.activity_invest_submit)
	public Button btnSubmit;                       // 下一步按钮
	@ViewInject(R.id.activity_invest_name)
	public TextView tvName;                        // 标示：项目名称
	@ViewInject(R.id.activity_invest_num)
	public TextView tvNumber;                      // 标示：项目编号
	@ViewInject(R.id.activity_invest_deadline)
	public TextView tvDeadline;                    // 标示：融资期限
	@ViewInject(R.id.activity_invest_rate)
	public TextView tvRate;						// 标识：年利率
	@ViewInject(R.id.activity_invest_count)
	public EditText etInvestCount;                 // 输入投资的金额
	@ViewInject(R.id.available_count)
	public TextView tvInvestRed;                   // 选择红包
	@ViewInject(R.id.activity_invest_expect_income)
	public TextView tvExpectIncome;				// 文本：预计收益：100
	@ViewInject(R.id.common_left)
	public ImageView ivBack;						// 返回键
	@ViewInject(R.id.common_title)
	public TextView tvTitle;                       // 应用标题栏
	@ViewInject(R.id.common_right_text)
	public TextView tvAgreement;                   // 协议：电子合同
	@ViewInject(R.id.activity_invest_scrollview)
	public ScrollView sv;							// 滚动视图
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;                    // 加载动画图片
	@ViewInject(R.id.activity_invest_project_detail)
	public LinearLayout llProjectDetail;			// 项目详情布局
	@ViewInject(R.id.activity_invest_red_layout)
	public RelativeLayout rlRed;					// 选择红包布局
	@ViewInject(R.id.activity_login_ll)
	public InputMethodLayout ll;					// 登录布局
	
	/**
	 * Read in initHead with -1 as the default when the intent carries no id; the labels in
	 * onCreate are filled only when it is not -1.
	 */
	private int id;                                // 标ID
	private String number;                         // 标的编号
	/**
	 * Holds 1 until initView succeeds, then the bid's remaining amount with any fraction cut off
	 * by the int cast; submit rejects a realCount above it.
	 */
	private int maxMoney = 1;				       // 最大投资金额（单位：元）
	
	/**
	 * Parsed from the input box on each edit; 0 for empty input or input longer than nine digits.
	 */
	private int realCount = 1;					   // 实际投资金额
	/**
	 * Sum of the amounts of the red packets currently applied, from the automatic pick in
	 * checkLuckyMoneyIsCanUse or from the list returned in onActivityResult.
	 */
	private int redSum = 0;						   // 所有红包总金额 
	private int canUseCount;					   // 可用红包的数量
	private double usableSum;                      // 用户现有的可用金额 
	private String useableMoney = "";      		   // 可用金额+元 
	
	
	private boolean isChanged;					   // 删除投资金额 栏的红包是否变化了	
	/**
	 * The amount that submit validates; copied from realCount by the handler, or parsed directly
	 * when the input is too long for realCount.
	 */
	double money = 0.0;							   // 投资金额		
	double disMoney = 0.0;						   // 扣掉红包后的金额
	private NetLayout netLayout;
	private Animation rotateAnimation; 		       // 动画
	private boolean isRedInfo = false;			   // 是否有红包信息
	private ArrayList<UserRedbagListResult> thisArr = new ArrayList<UserRedbagListResult>();	// 所有可用的红包
	/**
	 * Set from the bid info response; true disables red packet selection and stops
	 * checkLuckyMoneyIsCanUse from applying any.
	 */
	private boolean isHasInvest = false;		   // 用户是否已经投过资了
	/**
	 * Set true on any activity result and false on the next edit, so a returned selection is used
	 * only until the amount changes.
	 */
	private boolean isReturn = false;			   // 红包选择列表返回重选			 
	private ArrayList<UserRedbagListResult> returnArr; // 返回选中的红包

	
	/**
	 * Each request gets its own LoadingObject, passed to MXHttpUtils.sendPost with that request.
	 */
	private LoadingObject loadingObject1 = new LoadingObject("0");
	private LoadingObject loadingObject2 = new LoadingObject("0");
	private LoadingObject loadingObject3 = new LoadingObject("0");
	private LoadingObject loadingObject4 = new LoadingObject("0");
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Income is amount × annual rate percent × months / 1200; for 10000 at 12% over 6
			// months that is 10000 × 12 × 6 / 1200 = 600. The rate and deadline extras must parse
			// as whole numbers, or parseInt throws.
			double income = (double) realCount * Integer.parseInt(getIntent().getStringExtra("rate"))
													* Integer.parseInt(getIntent().getStringExtra("deadline"))/1200.00; // 利率*月数
			
			tvExpectIncome.setText("预计收益："+CommonUtils.transTo00(income)+"元");
			money = realCount;
			if (isRedInfo) { // 有红包信息
				// Without a loaded red packet list there is nothing to recompute, so redSum stays
				// as it was.
				checkLuckyMoneyIsCanUse();
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		this.getWindow().setSoftInputMode(  
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Stored before any request or dialog can use it.
		instance = this;
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
		// initHead must run before initRedList because it sets id, which the red packet request
		// sends.
		initHead();
		initRedList();
		if (!StringUtils.isEmptyString(number) && id != -1) {
			tvName.setText("项目名称："+getIntent().getStringExtra("name"));
			tvNumber.setText("编号：  "+number);
			tvDeadline.setText("融资期限：  "+getIntent().getStringExtra("deadline")+"个月");
			tvRate.setText("年化利率：  "+getIntent().getStringExtra("rate")+"%");
		}	
		setListener();
	}
	private void setListener() {
		etInvestCount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!isChanged) {
					// Nine digits at most keeps the value below Integer.MAX_VALUE; an empty or
					// longer input counts as 0.
					if (!s.toString().isEmpty() && s.toString().length()<=9) {
						realCount = Integer.valueOf(s.toString());
					} else {
						realCount = 0;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable s) {
				if (!isChanged) {
					isReturn = false;
					if (!s.toString().isEmpty()) {
						if (s.toString().length()<=9) {
							// Income and red packets are recomputed in the handler instead of
							// inside the text callback.
							handler.sendEmptyMessage(1000);
						} else {
							tvExpectIncome.setText("预计收益："+"0.00元");
							// A value of ten or more digits skips the handler; the submit check
							// then shows "请输入正确金额" when it is above 100000000, and the
							// multiple-of-100 message otherwise.
							money = Double.parseDouble(s.toString());
						}
					} else {
						tvExpectIncome.setText("预计收益："+"0.00元");
						money = 0;
					}
				}
			}
		});
		// When the input layout reports state -3, the scroll view moves down by the project
		// detail's height so the amount input stays in view.
		ll.setOnKeyboardStateListener(new InputMethodLayout.onKeyboardsChangeListener(){

			@Override
			public void onKeyBoardStateChange(int state) {
				switch(state){
				case -3:
					sv.smoothScrollTo(0, llProjectDetail.getHeight());
					break;
				default:
					break;
				}
		}});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Refreshes the network banner, registers for network changes until onPause removes the
		// observer, and re-fetches the bid info on every return to the screen.
		checkNetState(MXApplication.isNetConnect);
		MXApplication.netStateUtils.addObserver(this);
		initView(id, number);
	}
	/**
	 * 用户红包信息
	 */
	private void initRedList() {
		// Sends the bid id and user id; on success it appends the packets to thisArr, marks red
		// packet info as present and enables input. It is called from onCreate and again only
		// after a failure.
		MXHttpUtils.sendPost(loadingObject1, 
				getApplicationContext(), 
				true,
				"UserAvailableRedbagList", 
				new InvestRepaymentDetails(String.valueOf(id),String.valueOf(MXApplication.userId)), 
				new ReqObject(ivLoading), 
				new MXHttpUtils.HttpConnet(){
					@Override
					public void onStart() {
						
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {	
						Result result = JSON.parseObject(response.result, Result.class);
						// An empty value or non-zero status leaves isRedInfo false, so edits never
						// apply red packets.
						if (result.status==0 && result.getValue()!=null && !result.getValue().isEmpty()) {
							thisArr.addAll(JSON.parseArray(
									result.getValue(), UserRedbagListResult.class));
							isRedInfo = true;
							setInputsFocusable(true);
						}
					}
					@Override
					public void onFailure(HttpException error, String message) {
						// A failure re-sends after three seconds while the screen is open, and input
						// stays disabled until a call succeeds.
						handler.postDelayed(new Runnable() {
							public void run() {
								initRedList();
							}
						}, 3000);
						setInputsFocusable(false);
					} 
					@Override
					public void onCancelled() {
						
					} 
			});
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MXApplication.netStateUtils.deleteObserver(this);
	}

	@Override
	public void onNetStateChange(boolean isNetConnect) {
		checkNetState(isNetConnect);
	}
	
	private void checkNetState(boolean isNetConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isNetConnect, netLayout);
	}
	/**
	 * 获取标的投资信息（可投余额、用户可用金额、是否已使用红包）
	 */
	private void initView(final int id, final String number) {
		// Loads the data that the submit checks depend on: maxMoney, usableSum and isHasInvest. A
		// failure disables input and retries after three seconds; a cancel only disables input.
		MXHttpUtils.sendPost(loadingObject2, 
				getApplicationContext(), 
				true,
				"UserBidInvestmentInfoV2", 
				new UserBidInvestmentInfo(MXApplication.userId, id, number), 
				new ReqObject(ivLoading), 
				new MXHttpUtils.HttpConnet(){
					@Override
					public void onStart() {
						
					}
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						
					}
					@Override
					public void onSuccess(ResponseInfo<String> response) {	
						Result result = JSON.parseObject(response.result, Result.class);
						if (result.status==0 && result.getValue()!=null && !result.getValue().isEmpty()) {
							setInputsFocusable(true);
							UserBidInvestmentInfoResult bidInvestmentInfoResult = 
									JSON.parseObject(result.getValue(), UserBidInvestmentInfoResult.class);
							tvBidSurplus.setText("可投余额："+"  "+bidInvestmentInfoResult.getInvestAmout()+"元");
							usableSum = bidInvestmentInfoResult.getUsableSum();
							// Holds the bid's remaining amount with 元 added, not the user's
							// balance, and is what the recharge button passes on.
							useableMoney = bidInvestmentInfoResult.getInvestAmout()+"元";
							maxMoney = (int) bidInvestmentInfoResult.getInvestAmout();
							tvUsable.setText(CommonUtils.transTo00(usableSum)+"元");
							LinearLayout layout = findViewById(R.id.available_ll);
							// Zero means red packets can still be used on this bid, so the
							// selection row is enabled and the hidden available_ll layout shown.
							if (bidInvestmentInfoResult.getHasInvest() == 0) {
								rlRed.setFocusable(true);
								rlRed.setClickable(true);
								layout.setVisibility(View.VISIBLE);
								isHasInvest = false;
							} else {
								tvInvestRed.setText("该标已使用过红包");
								rlRed.setFocusable(false);
								rlRed.setClickable(false);
								isHasInvest = true;
							}
						}
					}
					@Override
					public void onFailure(HttpException error, String message) {
						setInputsFocusable(false);
						// Retries after three seconds, the same way initRedList does.
						handler.postDelayed(new Runnable() {
							public void run() {
								initView(id, number);
							}
						}, 3000);
					} 
					@Override
					public void onCancelled() {
						setInputsFocusable(false);
					} 
			});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the application-wide red packet ID list so another screen does not see this
		// screen's picks.
		MXApplication.luckyMoneyIDs.clear();
		// A pending retry ends with the screen.
		handler.removeCallbacksAndMessages(null);
	}
	
	@SuppressLint("NewApi")
	@OnClick({R.id.common_right_text,R.id.common_left,R.id.
			activity_invest_btn_investall,R.id.activity_invest_red_layout,R.id.activity_invest_submit})
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_left: // 返回键
			finishTheActivity();
			break;
		case R.id.common_right_text: // 协议：电子合同
			// Fetches the agreement page for this bid and shows the returned HTML in
			// WebViewActivity; a failed fetch does nothing.
			MXApplication.httpUtils.send(HttpRequest.HttpMethod.POST,APPConstants.getServer()+"/androidAgreementDetail.do?borrowId="+id,
					new RequestCallBack<String>(){
						@Override
						public void onFailure(HttpException arg0, String arg1) {				
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.i("mark", arg0.result);
							Intent intent = new Intent(InvestActivity.this, WebViewActivity.class);
							intent.putExtra("html", arg0.result);
							startActivity(intent);
						}
					});
			break;
		case R.id.activity_invest_btn_investall: // 进入充值页面
			Intent intent = new Intent(this, UserChargeQPInfoActivity.class);
			intent.putExtra("useableMoney",useableMoney);
			startActivity(intent);
			break;
		case R.id.activity_invest_red_layout:
			// Passes the current amount, the number of usable packets and the full packet list;
			// the chosen packets come back in onActivityResult.
			Intent intent1 = new Intent(this, 
					UserRedbagListActivity2.class);
			intent1.putExtra("realPay", realCount); // 金额红包数量换成1：1000
			intent1.putExtra("count", canUseCount); // 可用红包的数量
			intent1.putParcelableArrayListExtra("thisArr", thisArr);	// 可用红包信息
			startActivityForResult(intent1, REQUEST_CODE);
			break;
		case R.id.activity_invest_submit:
			// Accepts only whole amounts from 100 to 100000000; for example 150.5 fails on the
			// fraction and 50 fails the minimum, and both show the multiple-of-100 message.
			if (!(money < 100 || ((money - Math.floor(money)) > 0)	|| money > 100000000)) {
				// The int value goes to CommonUtils.isHundred; a false result shows the
				// multiple-of-100 message.
				if (CommonUtils.isHundred((int) money)) {
					// disMoney equals money only when redSum is 0, so this choice decides between
					// plain investment and investment with red packets; for 5000 with redSum 50,
					// disMoney is 4950 and the red packet branch runs.
					disMoney = money-redSum;
					if (money == disMoney) {
						if (realCount > maxMoney) { // 最大投资金额
							ToastUtil.show(getApplicationContext(), "请输入正确金额");
						} else {
							// The whole amount must be covered by the usable balance; otherwise
							// the dialog offers the recharge screen.
							if (money>usableSum) {
								DialogFactory.createCommonDialog(InvestActivity.this, 3,
										new UpdateDialog.onSubmitListener() {
											public void onSubmit(boolean isSubmit) {
												if (isSubmit) {
													startActivity(new Intent(
														InvestActivity.this,UserChargeQPInfoActivity.class));
												}
											}
									});
							} else {
								// Posts the investment without red packets; a non-zero status
								// shows the server message, and success opens the value's "Html"
								// field in WebViewActivity.
								MXHttpUtils.sendPost(loadingObject3, 
										getApplicationContext(), 
										true,
										"UserBidInvestment", 
										new UserBidInvestment(MXApplication.userId, id,money, number,1), 
										new ReqObject(ivLoading), 
										new MXHttpUtils.HttpConnet(){
											@Override
											public void onStart() {
												
											}
											@Override
											public void onLoading(long total, long current,
													boolean isUploading) {
												
											}
											@Override
											public void onSuccess(ResponseInfo<String> response) {	
												Result result = JSON.parseObject(response.result, Result.class);
												if (result.status==0 && result.getValue()!=null && !result.getValue().isEmpty()) {
													if(!StringUtils.isEmptyString(result.getValue())){
														try {
															Intent intent = new Intent(InvestActivity.this, WebViewActivity.class);
															intent.putExtra("html", new JSONObject(result.getValue()).getString("Html"));
															intent.putExtra("isInvest", true);
															startActivityForResult(intent, REQUEST_CODE);
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
												else {
													ToastUtil.show(getApplicationContext(),result.getMsg());
												}
											}
											@Override
											public void onFailure(HttpException error, String message) {
											} 
											@Override
											public void onCancelled() {
											} 
									});
							}
						}
					} else {
						// With red packets only the remainder must be covered; for 3000 with
						// redSum 30, a balance of 2970 or more is enough.
						if (disMoney > usableSum) { // 直接充值
							UpdateDialog dialog = new UpdateDialog(instance, 
									R.style.dialog, 3);
							dialog.setCancelable(false);
							Window dialogWindow = dialog.getWindow();
							WindowManager.LayoutParams lp = dialogWindow.getAttributes();
							dialogWindow.setGravity(Gravity.CENTER);
							dialog.setOnSubmitListener(new UpdateDialog.onSubmitListener() {
								public void onSubmit(boolean isSubmit) {
									if (isSubmit) {
										startActivity(new Intent(InvestActivity.this,
												UserChargeQPInfoActivity.class));
									}
								}
							});
							dialogWindow.setAttributes(lp);
							dialog.show();
						} else { // 去除红包余额投资
							if (realCount > maxMoney) {
								ToastUtil.show(getApplicationContext(), "请输入正确份额");
							} else {
								// Sends at most one packet ID per full 1000 of realCount, taken in
								// list order; for 2500 that is at most two IDs. The returned
								// selection is used only if the user came back from the list and
								// did not edit afterwards.
								JSONArray array = new JSONArray();
								if (!isReturn || returnArr == null) {
									for (int i = 0; i < realCount/1000; i++) {
										if (thisArr.size() > i) {
											array.add(String.valueOf(thisArr.get(i).getUserRedbagId()));
										}
									}
								} else {
									for (int i = 0; i < realCount/1000; i++) {
										if (returnArr.size() > i) {
											array.add(String.valueOf(returnArr.get(i).getUserRedbagId()));
										}
									}
								}
								// Posts the investment with the packet IDs and handles the
								// response the same way as the plain investment.
								MXHttpUtils.sendPost(loadingObject4, 
										getApplicationContext(), 
										true,
										"UserBidInvestmentWithRedbag", 
										new UserBidInvestment(MXApplication.userId, 
												id,money,number,1,array), 
										new ReqObject(ivLoading), 
										new MXHttpUtils.HttpConnet(){
											@Override
											public void onStart() {
												
											}
											@Override
											public void onLoading(long total, long current,
													boolean isUploading) {
												
											}
											@Override
											public void onSuccess(ResponseInfo<String> response) {	
												Result result = JSON.parseObject(response.result, Result.class);
												if (result.status==0 && result.getValue()!=null && !result.getValue().isEmpty()) {
													if(!StringUtils.isEmptyString(result.getValue())){
														try {
															Intent intent = new Intent(InvestActivity.this, WebViewActivity.class);
															intent.putExtra("html", new JSONObject(result.getValue()).getString("Html"));
															intent.putExtra("isInvest", true);
															startActivityForResult(intent, REQUEST_CODE);
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
												}
												else {
													ToastUtil.show(getApplicationContext(),result.getMsg());
												}
											}
											@Override
											public void onFailure(HttpException error, String message) {
											} 
											@Override
											public void onCancelled() {
												
											} 
								});
							}
						}
					}
				} else {
					ToastUtil.show(this,"输入金额需为100元的整数倍", Toast.LENGTH_LONG);
				}
			}
			else {
				if (money > 100000000) {
					ToastUtil.show(this,"请输入正确金额", Toast.LENGTH_LONG);
				} else {
					ToastUtil.show(this,"输入金额需为100元的整数倍", Toast.LENGTH_LONG);
				}
			}
			break;
		}
	}
	
	
	/**
	 * Enables or disables the amount input, red packet row and submit button together; called with
	 * false on request failures and true on success.
	 */
	private void setInputsFocusable(boolean focusable) {
		etInvestCount.setFocusable(focusable);
		etInvestCount.setClickable(focusable);
		rlRed.setFocusable(focusable);
		rlRed.setClickable(focusable);
		btnSubmit.setFocusable(focusable);
		btnSubmit.setClickable(focusable);
	}

	
	/**
	 * 检查红包是否可用
	 */

	private void checkLuckyMoneyIsCanUse() {
		// Resets the running totals and the application-wide ID list before each pick, so sums
		// never build up across edits.
		redSum = 0;
		canUseCount = 0;
		// 金额红包红包集合置空
		MXApplication.luckyMoneyIDs.clear();	
		// A bid that already used red packets gets none again.
		if (thisArr.size() > 0 && !isHasInvest) {
			if (realCount >= 1000) {
				// One packet per full 1000 invested, capped by how many exist, taken from the
				// front of thisArr; for realCount 3500 with five packets, three are used and their
				// amounts summed into redSum.
				canUseCount = Math.min(realCount/1000,thisArr.size());  //有限红包个数
				for (int i = 0; i < canUseCount; i++) {
					redSum = redSum+thisArr.get(i).getAmount();
				}
				tvInvestRed.setText(CommonUtils.transTo00(redSum)+"元");
				Log.i("mark", CommonUtils.transTo00(redSum)+"元-check");
			} else {
				redSum = 0;
				canUseCount = 0;
				if (!isHasInvest) {
					tvInvestRed.setText("输入投资金额后自动显示");
				}			
			}
		} else {
			redSum = 0;
			canUseCount = 0;
			if (!isHasInvest) {
				tvInvestRed.setText("输入投资金额后自动显示");
			}
		}
	}
	
	/**
	 * Any returned screen re-fetches the bid info, since a recharge or investment may have changed
	 * the remaining amount and balance.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		initView(id, number);  //获取最大可投金额
		isReturn = true;
		// Only the red packet list's result code replaces redSum with the sum of the returned
		// packets; other codes keep the previous redSum but still set isReturn.
		if (resultCode == UserRedbagListActivity2.RESULTCODE) {
			// Only UserRedbagListActivity2.RESULTCODE carries returnArr, and data must be non-null for it.
			returnArr = data.getParcelableArrayListExtra("returnArr");
			if (returnArr != null) {
				redSum = 0;
				for (int i = 0; i < returnArr.size(); i++) {
					Log.i("mark", returnArr.get(i).getBagName());
					redSum = redSum+returnArr.get(i).getAmount();
				}
				disMoney = redSum;
				tvInvestRed.setText(CommonUtils.transTo00(redSum)+"元");
			}

		} 
	}
	
	/**
	 * Reads the bid id and number from the intent and sets up the title bar and the rotating
	 * loading image stored in ivLoading's tag.
	 */
	private void initHead() {
		id = getIntent().getIntExtra("id", -1);
		number = getIntent().getStringExtra("number");
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("投资金额");
		tvAgreement.setVisibility(View.VISIBLE);
		tvAgreement.setText("协议");
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key calls finish first and then still passes the event on to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void finishTheActivity() {
		finish();
	}
}
