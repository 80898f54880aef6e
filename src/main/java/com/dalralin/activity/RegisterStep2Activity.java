/*
 * Runs the second registration step. The user types the verification code sent to the number from
 * step 1, can request a new code once a 60-second countdown ends, and submits everything to the
 * server. A Timer thread posts code 3 every second to the main-thread handler, which counts down
 * the shared time field and re-enables the resend link at zero. Codes 1 and 2 enable or disable
 * the submit button as the code field fills or empties. A successful registration writes login
 * data to preferences, closes step 1 through its static instance and opens LockActivity.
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
import android.widget.ImageView;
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
import com.dalralin.bean.RegisterResult;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.User;
import com.dalralin.bean.UserRegisterV2;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;

import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
@ContentView(R.layout.activity_register_mac)
@SuppressLint("NewApi")
public class RegisterStep2Activity extends BaseActivity implements Observer {

	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.activity_register_mac_mac)
	public TextView etMac;
	@ViewInject(R.id.activity_register_mac_get)
	public TextView tvMac;
	@ViewInject(R.id.activity_register_mac_submit)
	public Button btnSubmit;
	/**
	 * Seconds left before a new code may be requested. The handler decrements it, and it is saved
	 * across recreation.
	 */
	private int time = 60;
	private Timer timer;
	private NetLayout netLayout;
	/**
	 * One loading object for the resend request and one for the register request.
	 */
	private LoadingObject loadingObject1 = new LoadingObject("0");
	private LoadingObject loadingObject2 = new LoadingObject("0");
	private Animation rotateAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initHead();
		initEditListener();
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
		// The countdown starts at once because step 1 has just requested a code. After recreation
		// it resumes from the saved seconds instead of restarting at 60.
		if (savedInstanceState == null) {
			initTimer(60);
		} else {
			initTimer(savedInstanceState.getInt("time", time));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MXApplication.netStateUtils.addObserver(this);
		checkNetState(MXApplication.isNetConnect);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MXApplication.netStateUtils.deleteObserver(this);
	}

	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}

	private void checkNetState(boolean isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the remaining seconds so that onCreate can resume the countdown.
		outState.putInt("time", time);
	}

	private void initTimer(int time) {
		this.time = time;
		timer = new Timer();
		// TimerTask runs on the timer's own thread, so it only posts code 3 and leaves the view
		// changes to the handler. With delay 0 and period 1000, the link reads 60, 59, down to 1,
		// and the 61st tick re-enables it.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}, 0, 1000);
	}

	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.register_mx));
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
	}

	private void initEditListener() {
		// Any non-empty code enables submit (1) and an empty one disables it (2). Neither the
		// length nor the format of the code is checked.
		etMac.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Message message = new Message();
				if (StringUtils.isEmptyString(s.toString())) {
					message.what = 2;
				} else {
					message.what = 1;
				}
				handler.sendMessage(message);
			}
		});
	}

	@OnClick({ R.id.activity_register_mac_get,
			R.id.activity_register_mac_submit, R.id.common_left })
	public void onClick(View v) throws NoSuchAlgorithmException {
		if (v != null) {
			// Read before the switch. The resend branch does nothing when step 1 passed no number.
			final String phoneNum = getIntent().getStringExtra("userName");
			switch (v.getId()) {
			case R.id.common_left:
				finish();
				finishTheActivity();
				break;
			case R.id.activity_register_mac_get:
				if (phoneNum == null || "".equals(phoneNum)) {
					break;
				}
				// Requests a new code. On success it replaces the shared sessionId, greys the link
				// and restarts the countdown at 60; otherwise it shows the server message.
				MXHttpUtils.sendPost(loadingObject1, getApplicationContext(),
						false, "UserRegisterGetMac", new User(phoneNum),
						new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

							@Override
							public void onSuccess(ResponseInfo<String> response) {
								try {
									Result result = JSON.parseObject(
											response.result, Result.class);

									if (result.status == 0
											&& result.getValue() != null
											&& !result.getValue().isEmpty()) {
										MXApplication.sessionId = new JSONObject(
												result.getValue())
												.optString("sessionId");
										tvMac.setTextColor(getResources().getColor(R.color.bg_text));
										tvMac.setFocusable(false);
										initTimer(60);
									} else {
										ToastUtil.show(
												getApplicationContext(),
												result.getMsg());
									}
								} catch (JSONException e) {
									e.printStackTrace();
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
							public void onFailure(HttpException error,
									String msg) {

							}

							@Override
							public void onCancelled() {
							}
						});
				break;
			case R.id.activity_register_mac_submit:
				// Submission needs the sessionId set by a successful code request in either step;
				// without it only a toast is shown.
				if (MXApplication.sessionId != null) {
					final String userName = getIntent().getStringExtra(
							"userName");
					// This password was already hashed in step 1 and is sent as received.
					final String userPwd = getIntent().getStringExtra("userPwd");
					final String invitationCode = getIntent().getStringExtra(
							"invitationCode");
					final String mac = etMac.getText().toString();

					// phoneNum and userName both come from the "userName" extra, so they hold the
					// same value. The invitation code is not checked and may be empty.
					if (!StringUtils.isEmptyString(phoneNum)
							&& !StringUtils.isEmptyString(userName)
							&& !StringUtils.isEmptyString(userPwd)
							&& !StringUtils.isEmptyString(mac)) {

						MXHttpUtils.sendPost(loadingObject2,
								getApplicationContext(), false,
								"UserRegisterV2", new UserRegisterV2(userName,
										userPwd, mac, invitationCode),
								new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

									@Override
									public void onSuccess(
											ResponseInfo<String> response) {
										registerSuccess(phoneNum, userName,
												response);
									}

									@Override
									public void onStart() {
									}

									@Override
									public void onLoading(long total, long current,
											boolean isUploading) {
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
									}

									@Override
									public void onCancelled() {
									}
								});
					} else {
						Toast.makeText(getApplicationContext(),
								StringUtils.getResourceString(R.string.complete_info),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							StringUtils.getResourceString(R.string.complete_info),
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	}

	private void registerSuccess(String phoneNum, String userName,
			ResponseInfo<String> response) {
		// The response is parsed twice. The outer object carries status and msg, and its value is
		// a JSON string parsed again into RegisterResult to get the session id and the user id.
		RegisterResult result = JSON.parseObject(response.result,
				RegisterResult.class);
		if (result.status == 0) {
			RegisterResult value = JSON.parseObject(result.getValue(),
					RegisterResult.class);
			// Each edit commits on its own, so every key is written synchronously before the next
			// one.
			MXApplication.preferences.edit().putBoolean("is_login", true).commit();
			MXApplication.preferences.edit().putString("session", value.getSessionId())
					.commit();
			MXApplication.preferences.edit().putString("user_phone_num", phoneNum).commit();
			MXApplication.preferences.edit().putString("userName", userName).commit();
			MXApplication.preferences.edit().putInt("id", value.getId()).commit();
			MXApplication.userId = value.getId();

			// Finishing step 1 removes the registration form from the back stack. The check covers
			// the case where the agreement page left instance null.
			if (RegisterStep1Activity.instance != null) {
				RegisterStep1Activity.instance.finish();
			}

			ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.register_success),
					Toast.LENGTH_LONG);

			Intent intent = new Intent(this, LockActivity.class);
			startActivity(intent);
			finish();
		} else {
			ToastUtil.show(getApplicationContext(), result.getMsg());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen and still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishTheActivity() {
		finish();
	}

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
			// Countdown tick. While time is positive, the link shows the value and stays disabled,
			// and time then drops by one (60 is shown, 59 remains). At 0 the tick restores the
			// label, stops the timer, recolors the link and re-enables it.
			if (msg.what == 3) {
				if (time > 0) {
					tvMac.setText("(" + (time--) + "秒)后重新获取");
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

}
