/*
 * Runs the first registration screen. It collects a phone number, a password and an invitation
 * code that is passed on unchecked. The submit button stays enabled only while both fields are
 * non-empty and the agreement box is ticked. On submit it asks the server to send a verification
 * code. The text watchers and the agreement toggle update three flags and post message code 1
 * (enable) or 2 (disable) to the handler, which restyles the button. A successful code request
 * stores the returned session id in MXApplication and opens RegisterStep2Activity with the entered
 * data; the static instance lets that step close this screen after registering.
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import com.dalralin.bean.LoadingObject;
import com.dalralin.bean.NetLayout;
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.User;
import com.dalralin.common.APPConstants;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MD5;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.InputMethodLayout;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */
@ContentView(R.layout.activity_register)
@SuppressLint("NewApi")
public class RegisterStep1Activity extends BaseActivity implements Observer {
	public static final String TAG = "RegisterStep1Activity";
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading;
	@ViewInject(R.id.common_title)
	public TextView tvTitle;
	@ViewInject(R.id.common_left)
	public ImageView ivBack;
	@ViewInject(R.id.activity_register_username)
	public EditText etUserName;
	@ViewInject(R.id.activity_register_userpwd)
	public EditText etUserPwd;
	@ViewInject(R.id.activity_register_invitioncode)
	public EditText etInvitationCode;
	@ViewInject(R.id.activity_register_is_read)
	public ImageView ivRead;
	@ViewInject(R.id.activity_register_submit)
	public Button btnSubmit;
	/**
	 * Set by the text watchers and true while the matching field is non-empty. isRead starts true,
	 * so the agreement box begins ticked.
	 */
	private boolean isPhone;
	private boolean isPwd;
	private boolean isRead = true;
	/**
	 * Static handle to the live screen, reassigned in onCreate and onResume. RegisterStep2Activity
	 * calls finish on it after a successful registration, after checking that it is not null.
	 */
	public static RegisterStep1Activity instance = null;
	private LoadingObject loadingObject = new LoadingObject("0");

	private NetLayout netLayout;
	private Animation rotateAnimation;

	@ViewInject(R.id.activity_login_ll)
	public InputMethodLayout ll;
	@ViewInject(R.id.activity_register_margin_line)
	public View vMarginLine;
	@ViewInject(R.id.activity_invest_scrollview)
	public ScrollView sv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		instance = this;
		initHead();
		MobclickAgent.openActivityDurationTrack(true);
		netLayout = getNetLayout(this);
		// Keeps the soft keyboard hidden when the window gains focus, so it appears only once the
		// user taps a field.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initEditListener();
	}

	private void initHead() {
		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.register));
		// The submit button starts disabled; only handler message 1 makes it clickable.
		btnSubmit.setFocusable(false);
		btnSubmit.setClickable(false);
		rotateAnimation = AnimationUtils.loadAnimation(this,
				R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
	}

	@Override
	public void onResume() {
		super.onResume();
		instance = this;
		MobclickAgent.onResume(this);
		// Refreshes the network banner at once from the cached state before subscribing, so the
		// banner is correct even before any change is reported.
		checkNetState(MXApplication.isNetConnect);
		MXApplication.netStateUtils.addObserver(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Unsubscribing here pairs with the subscribe in onResume, so the observer is registered
		// once per visible period and no banner updates reach a paused screen.
		MXApplication.netStateUtils.deleteObserver(this);
	}

	@Override
	public void onNetStateChange(boolean isConnect) {
		checkNetState(isConnect);
	}

	private void checkNetState(boolean isConnect) {
		com.dalralin.utils.ViewUtils.changeNetLayoutStatus(isConnect, netLayout);
	}

	private void initEditListener() {
		ll.setOnKeyboardStateListener(new InputMethodLayout.onKeyboardsChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				// Only state -3 is handled: the form scrolls down by the margin line's height.
				// Every other state leaves the scroll position as it is.
				switch (state) {
				case -3:
					sv.smoothScrollTo(0, vMarginLine.getHeight());
					break;
				}
			}
		});
		etUserName.addTextChangedListener(new TextWatcher() {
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
				// A new Message has what 0, which the handler ignores. So typing a non-empty name
				// while the password is empty or the box is unticked leaves the button unchanged
				// rather than disabling it.
				Message message = new Message();
				if (StringUtils.isEmptyString(s.toString())) {
					isPhone = false;
					message.what = 2;
				} else {
					isPhone = true;
					if (isPwd && isRead) {
						message.what = 1;
					}
				}
				handler.sendMessage(message);
			}
		});
		etUserPwd.addTextChangedListener(new TextWatcher() {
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
					isPwd = false;
					message.what = 2;
				} else {
					isPwd = true;
					if (isPhone && isRead) {
						message.what = 1;
					}
				}
				handler.sendMessage(message);
			}
		});
	}

	@OnClick({ R.id.activity_register_agreement, R.id.activity_register_submit,
			R.id.activity_register_is_read, R.id.common_left })
	public void onClick(View v) throws NoSuchAlgorithmException {
		if (v != null) {
			switch (v.getId()) {
			case R.id.common_left:
				finish();
				finishTheActivity();
				break;
			case R.id.activity_register_agreement:

				// Fetches the agreement text from the server and hands the raw response body to
				// WebViewActivity as the "html" extra. A failed request produces no feedback.
				MXApplication.httpUtils.send(HttpRequest.HttpMethod.POST,
						APPConstants.getServer() + "/agreService.do",
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(
									ResponseInfo<String> response) {
								// With instance cleared, step 2 cannot close this screen until
								// onResume sets instance again when the user returns here.
								instance = null;
								Intent intent = new Intent(
										RegisterStep1Activity.this,
										WebViewActivity.class);
								intent.putExtra("html", response.result);
								startActivity(intent);
							}

							@Override
							public void onFailure(HttpException exception,
									String errorMsg) {
							}
						});

				break;
			case R.id.activity_register_submit:
				final String userName = etUserName.getText().toString();
				final String invitationCode = etInvitationCode.getText()
						.toString();
				// Length is checked on the plain text before hashing, 6 to 25 characters
				// inclusive. A 5- or 26-character password stops here with a toast and sends no
				// request.
				int length = etUserPwd.getText().toString().length();
				if (length < 6 || length > 25) {
					ToastUtil.show(this, "密码长度必须在6到25位之间", Toast.LENGTH_LONG);
					break;
				}

				// Only the MD5.stringToMD5 result is forwarded; step 2 sends it unchanged in
				// UserRegisterV2.
				final String userPwd = MD5.stringToMD5(etUserPwd.getText()
						.toString());
				// mobile numbers: 11 digits starting with 1
				if (userName.startsWith("1") && userName.length() == 11) {
					// Asks the server to send a verification code to this number; step 2's resend
					// link sends the same request.
					MXHttpUtils.sendPost(loadingObject, getApplicationContext(),
							true, "UserRegisterGetMac", new User(userName),
							new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {

								@Override
								public void onSuccess(
										ResponseInfo<String> response) {

									try {
										Result result = JSON.parseObject(
												response.result, Result.class);
										// A null value shows the server message. A non-null value
										// moves on to step 2 only when status is 0 and the value
										// is non-empty.
										if (result.getValue() == null) {
											ToastUtil.show(
													getApplicationContext(),
													result.getMsg());
										} else {
											if (result.status == 0
													&& result.getValue() != null
													&& !result.getValue()
															.isEmpty()) {
												Intent intent = new Intent(
														RegisterStep1Activity.this,
														RegisterStep2Activity.class);
												intent.putExtra("userName",
														userName);
												intent.putExtra("userPwd",
														userPwd);
												intent.putExtra("invitationCode",
														invitationCode);
												// The value is itself a JSON object string. Its
												// sessionId is kept in MXApplication, where step 2
												// requires it to be non-null before submitting.
												MXApplication.sessionId = new JSONObject(
														result.getValue())
														.optString("sessionId");
												startActivity(intent);
											}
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

				} else {
					ToastUtil.show(getApplicationContext(),
							StringUtils.getResourceString(R.string.input_right_phone));
				}

				break;
			case R.id.activity_register_is_read:
				// Flips the agreement flag and its icon, then recomputes the button state from all
				// three flags: message 1 only when all are true, otherwise 2.
				if (isRead == true) {
					ivRead.setImageResource(R.drawable.delete);
					isRead = false;
				} else {
					ivRead.setImageResource(R.drawable.dagou);
					isRead = true;
				}
				Message msg = handler.obtainMessage();
				if (isRead && isPhone && isPwd) {
					msg.what = 1;
				} else {
					msg.what = 2;
				}
				msg.sendToTarget();
				break;
			default:
				break;
			}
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
		}
	};
}
