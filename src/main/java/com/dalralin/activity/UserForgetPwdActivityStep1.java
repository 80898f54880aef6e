/*
 * First step of password recovery: the user enters a phone number and asks for a verification
 * code. A text watcher posts a message to the handler on every edit. The handler enables the
 * submit button for non-empty text and disables it for empty text. Tapping submit posts a
 * UserForgetPwdGetMac request with that number. On status 0 the number goes to
 * UserForgetPwdActivityStep2 as the "phone" extra; otherwise the server message is shown. While
 * the screen is in the foreground, network-state changes update the network banner.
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

@ContentView(R.layout.activity_forget_pwd)
public class UserForgetPwdActivityStep1 extends BaseActivity implements Observer {
	public static final String TAG = "UserForgetPwdActivity";
	@ViewInject(R.id.activity_forget_phonemun)
	public EditText etPhoneNum;
	@ViewInject(R.id.activity_forget_get)
	public Button btnSubmit;

	// animation
	private Animation rotateAnimation;

	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static UserForgetPwdActivityStep1 instance;

	private LoadingObject loadingObject = new LoadingObject("0");
	private NetLayout netLayout;

	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;


	/**
	 * Number last accepted by the server, which is passed on to the next step.
	 */
	private String phone;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		instance = this;
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);

		etPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// what 2 means the field is empty and what 1 means it has text; the handler maps
				// these to the disabled and enabled button states.
				Message message = new Message();
				if (StringUtils.isEmptyString(s.toString())) {
					message.what = 2;
				} else {
					message.what = 1;
				}
				// The message is delivered on the handler's looper, which is the main thread here
				// because the handler is created along with the activity.
				handler.sendMessage(message);
			}
		});

		initHead();

	}

	/**
	 * initiate the head layout
	 */
	private void initHead() {

		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.find_pwd));

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		checkNetState(MXApplication.isNetConnect);
		// Registered on resume and removed on pause, so only a visible screen reacts to network
		// changes.
		MXApplication.netStateUtils.addObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MXApplication.netStateUtils.deleteObserver(this);
		MobclickAgent.onPause(this);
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

	@OnClick({ R.id.common_left, R.id.activity_forget_get })
	public void onclick(View view) {
		switch (view.getId()) {
		case R.id.common_left:

			finishTheActivity();
			break;
		case R.id.activity_forget_get:

			// Cleared at the start of each submit so that a failed attempt never leaves a number
			// from an earlier one.
			phone = null;
			final String phoneNum = etPhoneNum.getText().toString();
			// An empty field sends no request.
			if (phoneNum != null && !"".equals(phoneNum)) {
				// send http
				MXHttpUtils.sendPost(loadingObject, UserForgetPwdActivityStep1.this, false, "UserForgetPwdGetMac", new UserForgetPwdGetMac(0, phoneNum), new ReqObject(this.ivLoading), new MXHttpUtils.HttpConnet() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Result rst = JSON.parseObject(responseInfo.result, Result.class);
						// Status 0 means the code request was accepted; this activity stays on the
						// back stack beneath step 2.
						if (rst.status == 0) {
							phone = phoneNum;

							Intent intent = new Intent(UserForgetPwdActivityStep1.this, UserForgetPwdActivityStep2.class);
							intent.putExtra("phone", phone);
							startActivity(intent);
						} else {
							ToastUtil.show(getApplicationContext(), rst.getMsg());

						}
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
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
		// The back key finishes the activity, and super.onKeyDown still runs its default handling
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * finish this activity
	 */
	private void finishTheActivity() {
		finish();
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Enabled state: pressed-style background, and the button accepts focus and clicks;
			// what 2 reverses all three.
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
		}
	};
}
