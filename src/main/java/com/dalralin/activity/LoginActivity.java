/*
 * Login screen that sends a username and the MD5 hash of a password to the "UserLogin" request
 * and, on success, saves the session data and opens LockActivity. Both text watchers post messages
 * to a Handler, which switches the submit button's look once both fields have text. A warning
 * banner sits under the header while the network is down. The activity registers as a network
 * observer in onResume and removes itself in onPause. The cancel button and the back key both
 * return result code 1002 with the caller's "page" extra.
 */
package com.dalralin.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.dalralin.bean.ReqObject;
import com.dalralin.bean.Result;
import com.dalralin.bean.User;
import com.dalralin.bean.UserLoginResult;
import com.dalralin.mx_implement.Observer;
import com.dalralin.utils.MD5;
import com.dalralin.utils.MXHttpUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.InputMethodLayout;

import java.security.NoSuchAlgorithmException;

/**
 * 用户登陆
 */
@ContentView(R.layout.activity_login)
@SuppressLint("NewApi")
public class LoginActivity extends BaseActivity implements Observer {

	public static final String TAG = "LoginActivity";

	/**
	 * Set to the newest instance in onCreate, so other code can reach the live login screen
	 * through the class.
	 */
	public static LoginActivity instance = null;

	/************************** Extends ***************************/
	private Animation rotateAnimation; // 设置加载进度(动画效果)

	/************************** 网络检测 ***************************/
	private RelativeLayout netLayout; // 网络检测布局

	/************************** 头部组件 ***************************/
	@ViewInject(R.id.activity_common_rl1)
	public RelativeLayout rlCommon; // 头部标题布局
	@ViewInject(R.id.common_loading)
	public ImageView ivLoading; // 加载动画
	@ViewInject(R.id.common_right)
	public ImageView ivCancel; // 取消
	@ViewInject(R.id.common_title)
	public TextView tvTitle; // 标题

	/************************** 页面组件 ***************************/
	@ViewInject(R.id.activity_login_rl_logo)
	public RelativeLayout rlLogo; // Logo容器
	@ViewInject(R.id.activity_login_edit_)
	public ScrollView svEdit; // 输入区域滚动容器
	@ViewInject(R.id.activity_login_ll)
	public InputMethodLayout ll;  // 软键盘状态监听布局
	@ViewInject(R.id.activity_login_username1)
	public EditText etUserName;   // 账号输入框
	@ViewInject(R.id.activity_login_userpsw)
	public EditText etUserPwd;    // 密码输入框
	@ViewInject(R.id.activity_login)
	public Button btnSubmit;      // 登陆按钮

	/************************** 标识变量 ***************************/
	private boolean isPhone = false; // 账号是否已输入
	private boolean isPwd = false; // 密码是否已输入
	/**
	 * Written by the keyboard listener and reset to false in onResume; the scroll view's touch
	 * listener reads it to decide whether touches reach the scroll view.
	 */
	boolean isKeyboardShown = true;

	/************************** 工具变量 ***************************/
	private LoadingObject loadingObject = new LoadingObject("0"); // 加载
	/**
	 * Sent back with the "page" extra when the user leaves through the cancel button or the back
	 * key.
	 */
	private static final int RESULT_CODE = 1002;

	/************************** 全局变量 ***************************/
	Display disPlay;
	int total;

	/**
	 * 登陆按钮逻辑处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 is sent only when both fields hold text, and message 2 whenever either
			// field becomes empty. A message with what 0 changes nothing. For example, a typed
			// name with an empty password posts 0, so the button keeps its current look.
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

	/**
	 * 页面加载
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setContentView(R.layout.activity_login);
		rlCommon = findViewById(R.id.activity_common_rl1);
		ViewUtils.inject(this);
		instance = this;

		disPlay = getWindowManager().getDefaultDisplay();

		/**
		 * 初始化网络存在
		 */
		netLayout = (RelativeLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.net_layout, rlCommon, false);
		// Tapping the disconnected banner opens the system settings screen.
		netLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
			}
		});

		initHead();
		MobclickAgent.openActivityDurationTrack(true);

		// State -3 scrolls the form down by the logo's height so the inputs stay in view, sets the
		// flag and shows the title. State -2 clears the flag and hides the title. Any other state
		// is ignored.
		ll.setOnKeyboardStateListener(new InputMethodLayout.onKeyboardsChangeListener() {

			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				case -3:
					svEdit.smoothScrollTo(0, rlLogo.getHeight());
					isKeyboardShown = true;
					tvTitle.setVisibility(View.VISIBLE);
					break;
				case -2:
					isKeyboardShown = false;
					tvTitle.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		});

		// Returning true consumes the touch, so the scroll view cannot be dragged while the flag
		// is set; returning false passes the touch through.
		svEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent arg1) {
				if (!isKeyboardShown) {
					return false;
				}
				return true;
			}
		});

		initEditListener();
	}

	/**
	 * 页面显示
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Clears the flag and forces the soft keyboard hidden, so the screen opens with the
		// keyboard closed and scrolling enabled.
		isKeyboardShown = false;
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 设置网络动态监听
		MXApplication.netStateUtils.addObserver(this);
		// Applies the current state right after registering, so the banner is correct on return
		// without waiting for a change event.
		checkNetState(MXApplication.isNetConnect);
		MobclickAgent.onResume(this);
	}

	/**
	 * 页面Out
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so the paused activity gets no banner updates.
		MXApplication.netStateUtils.deleteObserver(this);
		MobclickAgent.onPause(this);
	}

	/**
	 * 网络状态响应
	 */
	@Override
	public void onNetStateChange(boolean netStatus) {
		checkNetState(netStatus);
	}

	/**
	 * 检查网络状态
	 * 
	 * @param netStatus
	 *            网络是否连接
	 */
	private void checkNetState(boolean netStatus) {
		// Both branches catch and print exceptions. If the banner already has a parent, for
		// example, addView throws and the catch absorbs it, so the activity keeps running.
		if (netStatus) {
			try {
				rlCommon.removeView(netLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				// The banner was inflated with rlCommon as its parent but not attached. That is
				// why its params are RelativeLayout.LayoutParams and the cast holds.
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) netLayout
						.getLayoutParams();
				// The top margin of titleHeight places the banner just below the title bar instead
				// of over it.
				layoutParams.setMargins(0, MXApplication.titleHeight, 0, 0);
				netLayout.setLayoutParams(layoutParams);
				rlCommon.addView(netLayout);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置输入框的监听事件
	 */
	private void initEditListener() {
		/**
		 * 用户名监听事件
		 */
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
			public void afterTextChanged(Editable user_name) {
				Message message = new Message();
				// Empty text clears isPhone and posts 2. Text sets isPhone and posts 1 only if the
				// password already has text; otherwise it posts 0.
				if (StringUtils.isEmptyString(user_name.toString())) {
					isPhone = false;
					message.what = 2;
				} else {
					isPhone = true;
					if (isPwd) {
						message.what = 1;
					}
				}
				handler.sendMessage(message);
			}
		});
		/**
		 * 密码监听事件
		 */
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
			public void afterTextChanged(Editable user_pwd) {
				Message message = new Message();
				// Mirrors the username watcher: the password must be non-empty and isPhone must be
				// set before 1 is posted.
				if (StringUtils.isEmptyString(user_pwd.toString())) {
					isPwd = false;
					message.what = 2;
				} else {
					isPwd = true;
					if (isPhone) {
						message.what = 1;
					}
				}
				handler.sendMessage(message);
			}

		});
	}

	/**
	 * 初始化头部标题
	 */
	private void initHead() {
		ivCancel.setVisibility(View.VISIBLE);
		tvTitle.setText(StringUtils.getResourceString(R.string.app_name));
		ivCancel.setImageResource(R.drawable.cancel);
		// The rotation animation is stored on the loading image's tag rather than started here.
		rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_animation);
		ivLoading.setTag(rotateAnimation);
	}

	/**
	 * 页面逻辑处理
	 * 
	 * @param view
	 *            被点击的组件
	 * @throws NoSuchAlgorithmException
	 */
	@OnClick({ R.id.activity_login_forget, R.id.common_right , R.id.activity_login_register ,R.id.activity_login })
	public void onClick(View view) throws NoSuchAlgorithmException {
		/**
		 * 绑定组件为空
		 */
		if (view == null) {
			return;
		}

		switch (view.getId()) {
		/**
		 * 用户取消登陆
		 */
		case R.id.common_right:
			// Returns the "page" extra from the launching intent, defaulting to 0, so MXActivity
			// can reopen that page.
			Intent intent = new Intent(LoginActivity.this, MXActivity.class);
			intent.putExtra("page", getIntent().getIntExtra("page", 0));
			setResult(RESULT_CODE, intent);
			finish();
			finishTheActivity();
			break;
		/**
		 * 用户点击忘记密码
		 */
		case R.id.activity_login_forget:
			// Finishes the login screen after opening the next step, so back does not return here.
			startActivity(new Intent(LoginActivity.this, UserForgetPwdActivityStep1.class));
			finish();
			break;
		/**
		 * 用户注册
		 */
		case R.id.activity_login_register:
			startActivity(new Intent(LoginActivity.this, RegisterStep1Activity.class));
			finish();
			break;
		/**
		 * 用户登陆
		 */
		case R.id.activity_login:
			// The request is sent only when both fields are non-empty; otherwise the click does
			// nothing. The password is MD5-hashed before it is put into the User sent as
			// "UserLogin", and ivLoading is wrapped in a ReqObject for the request.
			final String userName = etUserName.getText().toString();
			String pwd = etUserPwd.getText().toString();
			
			/**
			 * 判断登陆信息不为空
			 */
			if (userName != null && !"".equals(userName) && pwd != null && !"".equals(pwd)) {
				/**
				 * 发送请求
				 */
				MXHttpUtils.sendPost(loadingObject, getApplicationContext(), false, "UserLogin", new User(userName, MD5.stringToMD5(pwd))
						, new ReqObject(ivLoading), new MXHttpUtils.HttpConnet() {
							
					/**
					 * 加载的每一步
					 */
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
					
					/**
					 * 请求发送
					 */
					@Override
					public void onStart() {
						
					}
					
					/**
					 * 请求成功
					 */
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// Success needs status 0 and a non-empty value. That value is itself JSON,
						// parsed a second time into UserLoginResult.
						Result result = JSON.parseObject(responseInfo.result, Result.class);
						/**
						 * 当服务器端状态为0就是登陆成功
						 */
						if (result.status == 0 && result.getValue() != null && !result.getValue().isEmpty()) {
							final UserLoginResult userLoginResult = JSON.parseObject(result.getValue(), UserLoginResult.class);
							/**
							 * 登陆成功后保存sessionId,判断未登录的标志改为已经登录
							 */
							MXApplication.preferences.edit().putBoolean("is_login", true).commit();
							// Each field is stored with its own edit and commit: the login flag,
							// session id, username, phone, random value and user id. The id is
							// also copied into MXApplication.userId for in-memory use.
							MXApplication.preferences.edit().putString("session",userLoginResult.getSessionId()).commit();
							//保存用户名用户电话到本地
							MXApplication.preferences.edit().putString("userName", userLoginResult.getUsername()).commit();
							MXApplication.preferences.edit().putString("user_phone_num", userLoginResult.getMobilePhone()).commit();
							//保存随机数到本地
							MXApplication.preferences.edit().putString("random", userLoginResult.getRandom()).commit();
							//保存用户ID到本地
							MXApplication.preferences.edit().putInt("id", userLoginResult.getId()).commit();
							//保存用户ID到全局变量
							MXApplication.userId = userLoginResult.getId();
							// The flag is written only when the flag value is "1"; any other value
							// leaves the stored preference unchanged.
							if("1".equals(userLoginResult.getCustUsrFlag())){
								MXApplication.preferences.edit().putBoolean("is_chinapnr", true).commit();
							}
							/**
							 * 使用吐丝显示登陆成功
							 */
							ToastUtil.show(
									getApplicationContext(),
									StringUtils.getResourceString(R.string.login_success),
									Toast.LENGTH_LONG);
							/**
							 * 跳转到手势锁页面
							 */
						 	startActivity(new Intent(LoginActivity.this,LockActivity.class));
							// Finishes after starting the lock screen, so back from LockActivity
							// does not return to this login form.
							finish();
						} else {
							/**
							 * 用户登陆失败
							 */
							ToastUtil.show(getApplicationContext(), result.getMsg());
						}
					}
					
					/**
					 * 请求失败
					 */
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}
					
					// The failure and cancel callbacks do nothing, so this callback shows no
					// message in those cases.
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
	
	/**
	 * 返回键返回主页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same result as the cancel button, and the key event is still
		// passed on to super.onKeyDown.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(LoginActivity.this, MXActivity.class);
			intent.putExtra("page", getIntent().getIntExtra("page", 0));
			setResult(RESULT_CODE, intent);
			finish();
			finishTheActivity();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 关闭当前页面
	 */
	private void finishTheActivity(){
		
		// Only calls finish, the same as the call just before each use of this method.
		finish();
	}
}
