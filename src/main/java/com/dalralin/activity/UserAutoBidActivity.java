/*
 * Lets the user view and change automatic-bid settings and switch the feature on or off. The
 * settings are a rate range, a loan-term range, an amount per bid and an amount to keep. Each
 * onResume reloads them with UserAutoBidInfoV2, filling the widgets. When the feature is on, the
 * inputs are locked and taps on them go to a confirm dialog. bid() sends the spinner-derived range
 * fields, the two amount texts and bidStatus as a UserAutoBid request. A debounced runnable rounds
 * the typed bid amount down to a multiple of 100.
 */
package com.dalralin.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dalralin.bean.UserAutoBidResult;
import com.dalralin.bean.UserId;
import com.dalralin.common.APPConstants;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.DialogFactory;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.view.dialog.UpdateDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 类名称：UserAutoBidActivity 类描述：自动投标界面
 * 
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
@ContentView(R.layout.activity_autobid)
public class UserAutoBidActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener, Observer {

	public static final String TAG = "UserAutoBidActivity";
	
	/**
	 * Set to the current activity in onCreate, so other code can reach it statically.
	 */
	public static UserAutoBidActivity instance;

	/**
	 * Mirrors the loaded state: it becomes 1 when the server reports bidStatus 1 and 2 for any
	 * other value. bid() sends it unchanged, and onSettingsClick tests it.
	 */
	private int bidStatus = 1;
	/**
	 * The rates hold the rate itself (position + 10, as UserAutoBidInfoV2 gives it back), the
	 * deadlines hold position + 1. They are set in onItemSelected.
	 */
	private int rateStart = 1;
	private int rateEnd = 1;
	private int deadlineStart = 1;
	private int deadlineEnd = 1;
	/**
	 * Set when the bid field gets non-empty text. updateThread clears it once the value is a
	 * multiple of 100 or has been rounded; a value under 100 leaves it set.
	 */
	private boolean isChange = false;

	/**
	 * 剩余金额为
	 */
	@ViewInject(R.id.activity_autobid_usable_sum)
	public TextView tvSum;

	/**
	 * 开启 || 关闭自动投标
	 */
	@ViewInject(R.id.activity_autobid_status)
	public TextView tvStatus;

	@ViewInject(R.id.common_title)
	public TextView tvTitle;

	/**
	 * 年化利率开始范围
	 */
	@ViewInject(R.id.activity_autobid_rate_start)
	public Spinner sprRateStart;

	/**
	 * 年化利率结束范围
	 */
	@ViewInject(R.id.activity_autobid_rate_end)
	public Spinner sprRateEnd;

	/**
	 * 借款期限开始范围
	 */
	@ViewInject(R.id.activity_autobid_deadline_start)
	public Spinner sprDeadlineStart;

	/**
	 * 借款期限结束范围
	 */
	@ViewInject(R.id.activity_autobid_deadline_end)
	public Spinner sprDeadlineEnd;

	/**
	 * 投资金额
	 */
	@ViewInject(R.id.activity_autobid_usable_bid_amount2)
	public EditText etBid;

	/**
	 * 保留金额
	 */
	@ViewInject(R.id.activity_autobid_remand_amount2)
	public EditText etRemand;

	/**
	 * 左侧按钮
	 */
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	
	/**
	 * 新手指引按钮
	 */
	@ViewInject(R.id.common_right)
	public ImageView ivRight;

	/**
	 * loading动画
	 */
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;

	/**
	 * 提交按钮
	 */
	@ViewInject(R.id.activity_autobid_submit)
	public Button btnSubmit;

	/**
	 * 0->loadingobject->用于解决按钮快速点击
	 */
	private LoadingObject loadingObject1 = new LoadingObject("0");

	/**
	 * 1->loadingobject->用于解决按钮快速点击
	 */
	private LoadingObject loadingObject2 = new LoadingObject("0");
	private Animation rotateAnimation;
	private NetLayout netLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		instance = this;
		// Keeps the soft keyboard from opening on its own when the screen is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		//启动活动时长统计
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
		initHead();
	}

	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		// 新手指引事件
		ivRight.setVisibility(View.VISIBLE);
		ivRight.setImageResource(R.drawable.wenhao);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils
				.getResourceString(R.string.invest_amount));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MXApplication.netStateUtils.deleteObserver(this);
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MXApplication.netStateUtils.addObserver(this);
		// 判断网络状态
		checkNetState(MXApplication.isNetConnect);
		//友盟统计
		MobclickAgent.onResume(this);
		// Runs on every resume, so the settings and the on/off state are fetched again after the
		// user returns from another screen.
		loadAutoBidInfo();
		initView();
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

	private void initView() {
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
		// 实例化选择器
		String rateItems[] = getResources().getStringArray(R.array.rate);
		ArrayAdapter<String> rateAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, rateItems);
		// Start and end share one adapter, so a position means the same value on both spinners.
		// This is what makes the start > end checks in onclick meaningful.
		sprRateStart.setAdapter(rateAdapter);
		sprRateEnd.setAdapter(rateAdapter);

		String deadlineItems[] = getResources().getStringArray(R.array.deadline);
		ArrayAdapter<String> deadlineAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, deadlineItems);
		sprDeadlineStart.setAdapter(deadlineAdapter);
		sprDeadlineEnd.setAdapter(deadlineAdapter);

		sprDeadlineStart.setOnItemSelectedListener(this);
		sprDeadlineEnd.setOnItemSelectedListener(this);
		sprRateStart.setOnItemSelectedListener(this);
		sprRateEnd.setOnItemSelectedListener(this);
		etBid.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only non-empty text marks the amount as changed; clearing the field does not.
				if (!s.toString().isEmpty()) {
					isChange = true;
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				cs = s;
				// updateThread runs 1000 ms after the last edit; each edit drops the run an
				// earlier one posted. It reads cs, the newest text, at that moment.
				handler.removeCallbacks(updateThread);
				handler.postDelayed(updateThread, 1000);

			}
		});

	}

	private void loadAutoBidInfo() {
		// Fetches the saved settings of the logged-in user. This request uses loadingObject1, and
		// the submit in bid() uses loadingObject2.
		MXHttpUtils.sendPost(loadingObject1,
				getApplicationContext(), true, "UserAutoBidInfoV2",
				new UserId(String.valueOf(MXApplication.userId)),
				new ReqObject(ivLoading),new MXHttpUtils.HttpConnet() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Result result = JSON.parseObject(arg0.result,
								Result.class);
						if (result.status == 0) {
							if (result.getValue() != null
									&& !result.getValue().isEmpty()) {
								UserAutoBidResult autoBidResult = JSON
										.parseObject(result.getValue(),
												UserAutoBidResult.class);
								initData(autoBidResult);

								// A server bidStatus of 1 unlocks the inputs and makes the button
								// offer to switch auto-bid on. Any other value locks the inputs
								// and makes taps on the amount fields open the confirm dialog.
								if (autoBidResult.getBidStatus() == 1) {
									setWidget(true);
									// Clears listeners an earlier load may have set, since this
									// callback runs after every resume.
									etBid.setOnClickListener(null);
									etRemand.setOnClickListener(null);
									tvStatus.setText(StringUtils
											.getResourceString(R.string.closed));
									bidStatus = 1;
									btnSubmit
											.setText(StringUtils
													.getResourceString(R.string.open_auto_bid));

								} else {
									setWidget(false);
									// setOnClickListener makes the field clickable again after
									// setWidget(false). Taps therefore reach the dialog while the
									// field still cannot take focus.
									etBid.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											showCloseAutoBidDialog();

										}
									});
									etRemand.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											showCloseAutoBidDialog();

										}
									});
									tvStatus.setText(StringUtils
											.getResourceString(R.string.opened));
									bidStatus = 2;
									btnSubmit
											.setText(StringUtils
													.getResourceString(R.string.close_auto_bid));
								}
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

					private void initData(UserAutoBidResult autoBidResult) {
						tvSum.setText(autoBidResult.getUsableSum() + "元");
						// Stored rates map to spinner positions by subtracting 10, so 12 selects
						// position 2. The guard checks only that the start is at least 10 and the
						// end at most 14; otherwise both spinners keep their position. Deadlines
						// below use 1 to 6 and subtract 1.
						if (autoBidResult.getRateStart() >= 10
								&& autoBidResult.getRateEnd() <= 14) {
							sprRateStart.setSelection(autoBidResult
									.getRateStart() - 10);
							sprRateEnd.setSelection(autoBidResult.getRateEnd() - 10);
						}

						if (autoBidResult.getDeadlineStart() >= 1
								&& autoBidResult.getDeadlineEnd() <= 6) {
							sprDeadlineStart.setSelection(autoBidResult
									.getDeadlineStart() - 1);
							sprDeadlineEnd.setSelection(autoBidResult
									.getDeadlineEnd() - 1);
						}

						// Setting the bid text also fires the TextWatcher, so the debounced
						// rounding runs on the loaded value too.
						etBid.setText(autoBidResult.getBidAmount() + "");
						etRemand.setText(autoBidResult.getRemandAmount() + "");

					}
				});
	}

	@OnClick({ R.id.auto_bid, R.id.activity_autobid_usable_bid_amount2, R.id.activity_autobid_remand_amount2 })
	public void onSettingsClick(View v) {
		// Asks for confirmation only while auto-bid is on; in the off state a tap does nothing
		// here.
		if (bidStatus != 1) {
			showCloseAutoBidDialog();
		}
	}

	private void showCloseAutoBidDialog() {
		// Confirming sends bid() with the current bidStatus; declining sends nothing.
		DialogFactory.createCommonDialog(UserAutoBidActivity.this, 7,
				new UpdateDialog.onSubmitListener() {

					@Override
					public void onSubmit(boolean isSubmit) {
						if (isSubmit) {
							bid();
						}

					}
				});
	}

	/**
	 * Locks or unlocks all six inputs together. With false, the amount fields cannot take focus,
	 * so typing into them is blocked.
	 */
	private void setWidget(boolean b) {
		etBid.setClickable(b);
		etBid.setFocusable(b);
		etBid.setFocusableInTouchMode(b);
		etRemand.setClickable(b);
		etRemand.setFocusable(b);
		etRemand.setFocusableInTouchMode(b);
		sprDeadlineEnd.setClickable(b);
		sprDeadlineEnd.setFocusable(b);
		sprDeadlineStart.setClickable(b);
		sprDeadlineStart.setFocusable(b);
		sprRateEnd.setClickable(b);
		sprRateEnd.setFocusable(b);
		sprRateStart.setClickable(b);
		sprRateStart.setFocusable(b);
	}

	@OnClick({ R.id.common_left, R.id.activity_autobid_submit,R.id.common_right })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_left:
			// Closes the screen; finishTheActivity calls finish as well.
			finish();
			finishTheActivity();
			break;
		case R.id.activity_autobid_submit:

			// 利率区间
			if (rateStart > rateEnd) {
				Toast.makeText(getApplicationContext(), "利率范围结束必须大于等于利率范围开始)", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// 借款期限区间
			if (deadlineStart > deadlineEnd) {
				Toast.makeText(getApplicationContext(), "借款期限结束必须大于等于借款期限开始)", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			if (StringUtils.isEmptyString(etRemand.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入有效最低保留金额", Toast.LENGTH_SHORT)
						.show();
				break;
			}

			if (StringUtils.isEmptyString(etBid.getText().toString())) {
				Toast.makeText(getApplicationContext(), "请输入有效投资金额", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// 投资金额
			int bidAmount = Integer.valueOf(etBid.getText().toString());
			// The range is inclusive: 99 and 10000001 are rejected, while 100 and 10000000 pass.
			// The kept amount is checked only for emptiness.
			if(bidAmount < 100 || bidAmount>10000000){
				Toast.makeText(getApplicationContext(), "请输入有效投资金额", Toast.LENGTH_SHORT).show();
				break;
			}
			
			bid();

			break;
			case R.id.common_right:
				Intent intent = new Intent(getApplicationContext(),WebViewActivity.class);
				// The help page address is the server base joined with the path from the string
				// resource.
				intent.putExtra("url", APPConstants.getServer() + StringUtils.getResourceString(R.string.url_autobid));
				startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void bid() {
		// Sends the last values reported by the spinners, both amount fields parsed as integers,
		// and the current bidStatus.
		MXHttpUtils.sendPost(loadingObject2,
				getApplicationContext(), true, "UserAutoBid",
				new UserAutoBidResult(MXApplication.userId,
								Integer.valueOf(etBid.getText().toString()),
								bidStatus, rateEnd,
								deadlineStart, deadlineEnd, rateStart,
								Integer.valueOf(etRemand.getText().toString())),
				new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Result result = JSON.parseObject(arg0.result,
								Result.class);
						// A status 0 reply carries JSON whose Html field is shown in
						// WebViewActivity. A reply with code 6002 opens WebViewActivity with the m
						// extra and closes this screen. Other replies, and the failure callbacks,
						// change nothing.
						if (result.status == 0 && result.getValue() != null
								&& !result.getValue().isEmpty()) {
							if (!StringUtils.isEmptyString(result.getValue())) {
								try {
									JSONObject jsonObject = new JSONObject(
											result.getValue());
									 String html = jsonObject.getString("Html");
									 Intent intent = new Intent(UserAutoBidActivity.this,WebViewActivity.class);
									 intent.putExtra("html", html);
									 startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (result.code == 6002) {
							// 用户未注册
							Intent intent = new Intent(
									UserAutoBidActivity.this,
									WebViewActivity.class);
							intent.putExtra("m", "UserChinaPnrRegister");
							startActivity(intent);
							finish();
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

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// 利率开始
		case R.id.activity_autobid_rate_start:
			// This is the inverse of the mapping in initData: position 2 becomes rate 12.
			rateStart = position + 10;
			break;
		// 利率结束
		case R.id.activity_autobid_rate_end:
			rateEnd = position + 10;
			break;
		// 借款期限开始
		case R.id.activity_autobid_deadline_start:
			// Position 0 is deadline 1, the inverse of the subtraction in initData.
			deadlineStart = position + 1;
			break;
		// 借款期限结束
		case R.id.activity_autobid_deadline_end:
			deadlineEnd = position + 1;
			break;
		default:
			break;
		}

	}

	/**
	 * Holds the latest text handed over by afterTextChanged, for updateThread to read when it
	 * runs.
	 */
	private CharSequence cs;

	/**
	 * Created while the activity is constructed on the main thread, so updateThread runs on the UI
	 * thread and may change etBid.
	 */
	Handler handler = new Handler();

	// 输入停止一秒后将投资金额向下取整到100的倍数
	Runnable updateThread = new Runnable() {

		@Override
		public void run() {
			// Example: after typing 1234 and pausing, 1234 % 100 is 34, so the field becomes 1200
			// with the cursor after its four digits. That setText fires the watcher again. On the
			// next run 1200 is a multiple of 100 and isChange is cleared. A value such as 57 stays
			// as typed.
			if (!cs.toString().isEmpty()) {
				if (isChange) {
					if (Integer.valueOf(cs.toString()) % 100 == 0) {
						isChange = false;
						return;
					}

					if (Integer.valueOf(cs.toString()) >= 100) {
						isChange = false;
						etBid.setText(""
								+ (Integer.valueOf(cs.toString()) / 100) * 100);
						etBid.setSelection(String.valueOf(
								(Integer.valueOf(cs.toString()) / 100) * 100)
								.length());
						return;
					}
				}

			}

		}
	};

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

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
