/*
 * Runs the last step of password recovery: the user types a new password twice, and the server is
 * asked to set it for the phone carried over from step 2. Two text watchers keep a flag for each
 * field and post to a handler that styles the submit button. The button only gets the pressed
 * style when both fields are non-empty. On submit the two entries must match, and the password is
 * sent MD5-hashed. Success, the back arrow and the back key all finish the step 1 and step 2
 * screens along with this one.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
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
import com.dalralin.utils.MD5;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;

/**
 * 
 * @FileName UserForgetPwdActivityStep3.java
 * @Package com.dalralin.activity
 *
 */
@ContentView(R.layout.activity_forget_pwd3)
public class UserForgetPwdActivityStep3 extends BaseActivity implements Observer {

	public static final String TAG = "UserForgetPwdActivity";

	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.activity_forget3_next)
	public Button btnSubmit;
	@ViewInject(R.id.activity_forget3_userpwd)
	public EditText etPwd;
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	@ViewInject(R.id.activity_forget3_userpwd2)
	public EditText etPwdAgain;
	private String phone;
	/**
	 * Flags for whether each password field is non-empty. Each watcher sets its own flag and reads
	 * the other one.
	 */
	private boolean isPwd;
	private boolean isPwdAgain = false;

	private Animation rotateAnimation;
	private NetLayout netLayout;
	private LoadingObject loadingObject = new LoadingObject("0");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		phone = getIntent().getStringExtra("phone");
		MobclickAgent.openActivityDurationTrack(true);

		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
		netLayout = getNetLayout(this);
		etPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Message message = new Message();
				// Code 1 is sent only when this field and the other are both non-empty. For
				// example, typing in the first field while the second is still empty sends code 2.
				if (StringUtils.isEmptyString(s.toString())) {
					isPwd = false;
					message.what = 2;
				} else {
					isPwd = true;
					if (isPwdAgain) {
						message.what = 1;
					} else {
						message.what = 2;
					}
				}
				handler.sendMessage(message);
			}
		});
		etPwdAgain.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Message message = new Message();
				if (StringUtils.isEmptyString(s.toString())) {
					isPwdAgain = false;
					message.what = 2;
				} else {
					isPwdAgain = true;
					if (isPwd) {
						message.what = 1;
					} else {
						message.what = 2;
					}
				}
				handler.sendMessage(message);
			}
		});
		initHead();
	}

	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.reset_psw));
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Changes only the background and focusability of the button; it does not check the
			// password contents.
			if (msg.what == 1) {
				btnSubmit.setBackgroundResource(R.drawable.bg_btn_press);
				btnSubmit.setFocusable(true);
			}
			if (msg.what == 2) {
				btnSubmit.setBackgroundResource(R.drawable.bg_btn);
				btnSubmit.setFocusable(false);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Same connectivity handling as step 2: the current flag is applied on resume, and the
		// observer is removed again in onPause.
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

	@OnClick({ R.id.activity_forget3_next, R.id.common_left })
	public void onclick(View v) {

		switch (v.getId()) {
		case R.id.common_left:
			finishTheActivity();
			break;
		case R.id.activity_forget3_next:
			// The comparison runs before any emptiness check. Two empty fields count as matching,
			// so the check below is what stops an empty password from being sent.
			if (etPwd.getText().toString().equals(etPwdAgain.getText().toString())) {
				// Only the MD5 hash of the typed password goes into the request; the plain text is
				// never added to it.
				String pwd = MD5.stringToMD5(etPwd.getText().toString());
				if (!StringUtils.isEmptyString(phone) && !StringUtils.isEmptyString(etPwd.getText().toString())) {
					MXHttpUtils.sendPost(loadingObject, this, true, "UserForgetPwdModify", new UserForgetPwdGetMac(pwd, phone, 0), new ReqObject(
							ivLoading), new MXHttpUtils.HttpConnet() {

						@Override
						public void onStart() {
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Result result = JSON.parseObject(arg0.result, Result.class);
							// Status 0 shows a success message and closes the whole recovery flow;
							// any other status shows the server's message and stays on this
							// screen.
							if (result.status == 0) {
								ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.modify_success));
								finishTheActivity();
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
			} else {
				ToastUtil.show(getApplicationContext(), StringUtils.getResourceString(R.string.psw_difference));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back here goes through finishTheActivity, so it also closes steps 1 and 2 rather than
		// returning to them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void finishTheActivity() {
		// Each earlier step is reached through its static instance and finished only if that field
		// is set. This screen finishes last, so no recovery screen is left on the back stack.
		if (UserForgetPwdActivityStep1.instance != null) {
			UserForgetPwdActivityStep1.instance.finish();
		}

		if (UserForgetPwdActivityStep2.instance != null) {
			UserForgetPwdActivityStep2.instance.finish();
		}
		finish();
	}
}
