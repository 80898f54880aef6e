/*
 * Runs the second step of password recovery, where the user enters the verification code sent to
 * the phone number passed in from the previous screen. A one-second timer drives a countdown on
 * the get-code label, and a text watcher enables or disables the submit button as the code field
 * changes. Both go through one main-thread handler, which updates the views for message codes 1, 2
 * and 3. Clicking the label asks the server to resend the code and restarts the countdown.
 * Submitting sends the phone and code for validation and, on success, opens step 3 with the same
 * phone.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dalralin.bean.UserForgetPwdGetMac;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @Description 忘记密码 第2步
 * @FileName UserForgetPwdActivityStep2.java
 * @Package com.dalralin.activity
 *
 */
@ContentView(R.layout.activity_forget_pwd_2)
public class UserForgetPwdActivityStep2 extends BaseActivity implements Observer {

	public static final String TAG = "UserForgetPwdActivity";
	/**
	 * Set in onCreate so step 3 can finish this screen when the recovery flow closes; it holds the
	 * most recently created instance.
	 */
	public static UserForgetPwdActivityStep2 instance;

	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.activity_forget2_get)
	public TextView tvMac;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	@ViewInject(R.id.activity_forget2_next)
	public Button btnSubmit;
	@ViewInject(R.id.activity_forget_mac2)
	public EditText etMac;

	private String phone;
	private Animation rotateAnimation;
	private NetLayout netLayout;
	private Timer timer;
	/**
	 * Seconds left before the code can be requested again. Timer ticks, the handler and saved
	 * state all read or change this one field.
	 */
	private int time = 60;

	/**
	 * 两个请求的加载对象
	 */
	private LoadingObject loadingObject1 = new LoadingObject("0");
	/**
	 * loadingObject1 goes with the get-code request and loadingObject2 with the validate request,
	 * each passed to its own sendPost call.
	 */
	private LoadingObject loadingObject2 = new LoadingObject("0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// May be null if the extra is missing; both requests check for that before sending.
		phone = getIntent().getStringExtra("phone");
		instance = this;
		MobclickAgent.openActivityDurationTrack(true);

		// A fresh start counts down from 60; after recreation the countdown resumes from the saved
		// seconds, falling back to the field's 60 if the key is absent.
		if (savedInstanceState == null) {
			initTimer(60);
		} else {
			initTimer(savedInstanceState.getInt("time", time));
		}
		netLayout = getNetLayout(this);
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);

		etMac.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Button state is not changed here but routed through the handler: code 1 when the
				// field has text, code 2 when it is empty.
				Message message = new Message();
				if (!StringUtils.isEmptyString(s.toString())) {
					message.what = 1;
				} else {
					message.what = 2;
				}
				handler.sendMessage(message);
			}
		});
		initHead();
	}

	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.check_msg));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the remaining seconds so that onCreate can resume the countdown after a
		// configuration change instead of restarting it.
		outState.putInt("time", time);
	}

	/**
	 * Schedules ticks with a 0 ms delay and a 1000 ms period, so the first tick fires at once. The
	 * ticks run on the Timer's own thread, so they only post code 3 and leave all view work to the
	 * handler.
	 */
	private void initTimer(final int time) {
		this.time = time;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	/**
	 * Created in a field initializer, so it is bound to the thread that constructs the activity.
	 * Timer ticks and text watcher events both end up here.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				btnSubmit.setBackgroundResource(R.drawable.bg_btn_press);
				btnSubmit.setFocusable(true);
				btnSubmit.setClickable(true);
			}
			if (msg.what == 2) {
				btnSubmit.setBackgroundResource(R.drawable.bg_btn);
				btnSubmit.setFocusable(false);
				btnSubmit.setClickable(false);
			}
			if (msg.what == 3) {
				// Starting from 60, the post-decrement shows 60, then 59, and so on down to 1. The
				// tick that finds time at 0, about 60 seconds after the start, restores the label
				// and cancels the timer.
				if (time > 0) {
					tvMac.setText("(" + time-- + "秒)" + "后重新获取");
					tvMac.setFocusable(false);
					tvMac.setClickable(false);
				} else {
					tvMac.setText(StringUtils.getResourceString(R.string.get_mac));
					timer.cancel();
					tvMac.setTextColor(getResources().getColor(R.color.mx_color));
					tvMac.setFocusable(true);
					tvMac.setClickable(true);
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Applies the current connectivity flag right away and then listens for changes. The
		// observer is removed in onPause, so changes are only handled while the screen is in
		// front.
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

	/**
	 * 网络检测后 处理布局
	 */
	private void checkNetState(boolean isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	@OnClick({ R.id.activity_forget2_next, R.id.common_left, R.id.activity_forget2_get })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.common_left:
			finishTheActivity();
			break;
		case R.id.activity_forget2_get:
			// Resending needs a non-empty phone; otherwise the click does nothing.
			if (phone != null && !"".equals(phone)) {
				MXHttpUtils.sendPost(loadingObject1, this, false, "UserForgetPwdGetMac", new UserForgetPwdGetMac(0, phone), new ReqObject(
						ivLoading), new MXHttpUtils.HttpConnet() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Result result = JSON.parseObject(arg0.result, Result.class);
						// Status 0 means the code was sent. The label is greyed and a new
						// 60-second countdown starts, which keeps the label unclickable until it
						// reaches 0 again.
						if (result.status == 0) {
							tvMac.setTextColor(getResources().getColor(R.color.bg_text));
							tvMac.setFocusable(false);
							initTimer(60);
						} else {
							ToastUtil.show(getApplicationContext(), result.getMsg());
						}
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
			break;
		case R.id.activity_forget2_next:
			String mac = etMac.getText().toString();
			// Validation is sent only when both the phone and the typed code are non-empty.
			if (!StringUtils.isEmptyString(phone) && !StringUtils.isEmptyString(mac)) {
				MXHttpUtils.sendPost(loadingObject2, this, false, "UserForgetPwdValidateMac", new UserForgetPwdGetMac(0, phone, mac),
						new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Result result = JSON.parseObject(arg0.result, Result.class);
								if (result.status == 0) {
									Intent intent = new Intent(UserForgetPwdActivityStep2.this, UserForgetPwdActivityStep3.class);
									// Step 3 reads the phone from this same "phone" extra key.
									intent.putExtra("phone", phone);
									startActivity(intent);
								} else {
									ToastUtil.show(getApplicationContext(), result.getMsg());
								}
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
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes this screen, and the event is still passed on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishTheActivity() {
		finish();
	}

}
