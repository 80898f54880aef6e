/*
 * Gesture lock screen with two modes, chosen by the "is_first_gesture" preference. In setup mode
 * the first drawing is encoded into pwd; the user must then draw the same pattern again before it
 * is stored in preferences and through LockPatternUtils. In verify mode checkPattern decides the
 * outcome: success unlocks, and each wrong try counts down usableCount, reaching login again after
 * five. The lower tip text either restarts setup or offers logout, depending on isAfter.
 * usableCount survives activity recreation through the saved instance state.
 */
package com.dalralin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.dalralin.R;
import com.dalralin.application.MXApplication;
import com.dalralin.service.LogoutService;
import com.dalralin.utils.CommonUtils;
import com.dalralin.utils.DialogFactory;
import com.dalralin.utils.LockPatternUtils;
import com.dalralin.utils.StringUtils;
import com.dalralin.utils.ToastUtil;
import com.dalralin.view.LockPatternView;
import com.dalralin.view.dialog.UpdateDialog;

import java.util.List;

/**
 * @ClassName: LockActivity
 * @Description: 手势锁定Activity
 * 
 */
@ContentView(R.layout.activity_lock)
public class LockActivity extends BaseActivity {

	/**
	 * 展示手势部分
	 */
	@ViewInject(R.id.lpv_lock)
	public LockPatternView lockPatternView = null;

	/**
	 * 提示按钮
	 */
	@ViewInject(R.id.activity_lock_tips_up)
	public TextView tvTipsUp = null;

	/**
	 * 提示按钮
	 */
	@ViewInject(R.id.activity_lock_tips_down)
	public TextView tvTipsDown = null;

	/**
	 * 显示用户名
	 */
	@ViewInject(R.id.activity_lock_name)
	public TextView tvName = null;

	/**
	 * True between the first and second drawing in setup mode, so the next detection is compared
	 * with pwd.
	 */
	private boolean isConfirm = false;
	private LockPatternUtils lockPatternUtils;
	/**
	 * Encoded first drawing made during setup.
	 */
	private String pwd;
	/**
	 * Decides what tapping the lower tip does: false restarts setup, true opens the logout dialog.
	 */
	private boolean isAfter = false;
	/**
	 * Wrong attempts left in verify mode; it starts at 5.
	 */
	private int usableCount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initLockPattern();
		MobclickAgent.openActivityDurationTrack(true);
		// 重新设置手势，处理旧用户
		if (getIntent().getBooleanExtra("is_first_gesture", false)) {
			MXApplication.preferences.edit().putString("pattern_pwd", "").commit();
			MXApplication.preferences.edit()
					.putBoolean("is_first_gesture", true).commit();
			lockPatternView.clearPattern();
			lockPatternUtils.clearLock();
		}
		// 处理资源回收
		if (savedInstanceState != null) {
			// Restores the remaining attempts so that recreating the activity does not reset them
			// to 5.
			usableCount = savedInstanceState.getInt("usableCount", 5);
		}
		// 如果是第二次登录
		tvTipsDown.setVisibility(View.VISIBLE);
		// When a pattern check is required, the lower tip becomes the "forgot gesture" action.
		if (MXApplication.preferences.getBoolean(
				"is_need_gesture", false)) {
			tvTipsDown.setText(StringUtils
					.getResourceString(R.string.forget_gesture));
			isAfter = true;
		} else {
			tvTipsUp.setText(CommonUtils.getString(getApplicationContext(),
					R.string.lock_first_gesture));
			tvTipsDown.setText(StringUtils
					.getResourceString(R.string.lock_bottom_tips));
		}
		tvName.setText(StringUtils.getResourceString(R.string.welcome));
	}

	// 友盟统计
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("usableCount", usableCount);
	}

	/**
	 * 初始化Pattern
	 */
	private void initLockPattern() {
		lockPatternUtils = new LockPatternUtils(this);
		lockPatternView
				.setOnPatternListener(new LockPatternView.OnPatternListener() {

					@Override
					public void onPatternStart() {
					}

					@Override
					public void onPatternDetected(List<LockPatternView.Cell> pattern) {
						// Patterns with fewer than 4 cells are rejected before any mode logic
						// runs; for example, a 3-cell stroke shows a toast and clears, and no
						// state changes.
						if (pattern.size() < 4) {
							ToastUtil
									.show(getApplicationContext(),
											StringUtils
													.getResourceString(R.string.lock_at_least_tips));
							lockPatternView.clearPattern();
						} else {
							// 如果是第一次使用
							if (MXApplication.preferences.getBoolean(
									"is_first_gesture", true)) {
								// 再次确认手势密码
								if (isConfirm) {
									// 如果第一次和第二次相同
									if (!StringUtils.isEmptyString(pwd)
											&& LockPatternUtils.patternToString(
													pattern).equals(pwd)) {
										// The second drawing matched the first: the setup flag is
										// cleared, the encoded string is stored, the pattern is
										// saved through LockPatternUtils, and the screen closes.
										MXApplication.preferences.edit()
												.putBoolean(
														"is_first_gesture",
														false).commit();
										MXApplication.preferences.edit()
												.putString("pattern_pwd", pwd).commit();
										lockPatternUtils
												.saveLockPattern(pattern);
										finish();
									} else {
										// 如果第一次和第二次不同
										tvTipsUp.setText(CommonUtils.getString(
												getApplicationContext(),
												R.string.lock_second_gesture));
										// On a mismatch the tips are updated and resetGesture
										// sends the user back to draw a first pattern.
										tvTipsDown
												.setVisibility(View.VISIBLE);
										tvTipsDown.setText("");
										ToastUtil
												.show(getApplicationContext(),
														CommonUtils
																.getString(
																		getApplicationContext(),
																		R.string.lock_difference_gesture),
														Toast.LENGTH_LONG);
										resetGesture();
									}
								} else {
									// 第一次输入手势密码
									tvTipsDown.setVisibility(View.VISIBLE);
									// First drawing in setup mode: it is remembered in pwd and
									// isConfirm is set, so the next detection becomes the
									// confirmation.
									tvTipsUp.setText(CommonUtils.getString(
											getApplicationContext(),
											R.string.lock_second_gesture));
									tvTipsDown.setText("");
									isAfter = false;
									isConfirm = true;
									pwd = LockPatternUtils
											.patternToString(pattern);
									lockPatternView.clearPattern();
								}
							} else {
								// 不是第一次使用
								// 忘记手势密码
								isAfter = true;
								// Verify mode: the tips switch to the forgot-gesture action and
								// the pattern is checked.
								tvTipsDown.setVisibility(View.VISIBLE);
								tvTipsDown
										.setText(StringUtils
												.getResourceString(R.string.forget_gesture));
								tvTipsUp.setText(StringUtils
										.getResourceString(R.string.lock_tips));
								// A result of 1 unlocks and clears "is_need_gesture"; 0 counts as
								// a wrong try; any other value only clears the drawing.
								int result = lockPatternUtils
										.checkPattern(pattern);
								// 输入成功
								if (result == 1) {
									MXApplication.preferences.edit()
											.putBoolean(
													"is_need_gesture",
													false).commit();
									lockPatternView.clearPattern();
									finish();
								} else if (result == 0) {
									// 输入错误
									lockPatternView
											.setDisplayMode(LockPatternView.DisplayMode.Wrong);
									// Pre-decrement: starting from 5, wrong tries 1 to 4 report 4
									// to 1 chances left, and the fifth reaches 0 and calls
									// reLogin.
									if (--usableCount > 0) {
										// 5次输入错误之内
										ToastUtil
												.show(getApplicationContext(),
														"密码错误,还剩"
																+ usableCount
																+ "次机会");
									} else {
										// 超过5次，重新登录
										reLogin();
									}
									lockPatternView.clearPattern();
								} else {
									lockPatternView.clearPattern();
								}
							}
						}
					}

					@Override
					public void onPatternCleared() {
					}

					@Override
					public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
					}
				});
	}

	@OnClick({ R.id.activity_lock_tips_down })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.activity_lock_tips_down:
			// Outside verify mode the tip restarts setup; in verify mode, confirming dialog type 1
			// sends the user to login and starts LogoutService.
			if (!isAfter) {
				resetGesture();
			} else {
				DialogFactory.createCommonDialog(this,
						1, new UpdateDialog.onSubmitListener() {

							@Override
							public void onSubmit(boolean isSuccess) {
								if (isSuccess) {
									reLogin();
									// 注销账号
									startService(new Intent(LockActivity.this, LogoutService.class));
								}
							}
						});
			}
			break;
		}
	}

	/**
	 * 初始化手势
	 */
	private void resetGesture() {
		tvTipsUp.setText(CommonUtils.getString(getApplicationContext(),
				R.string.lock_first_gesture));
		// Drops back to the first-draw step and marks setup mode in preferences before clearing
		// the view and the saved lock.
		isConfirm = false;
		MXApplication.preferences.edit()
				.putBoolean("is_first_gesture", true).commit();
		MXApplication.preferences.edit().putString("pattern_pwd", pwd).commit();
		lockPatternView.clearPattern();
		lockPatternUtils.clearLock();
	}

	/**
	 * 重新登录
	 */
	private void reLogin() {
		// Sets MXApplication.page to -1 and clears the cached preferences before opening
		// LoginActivity and closing this screen.
		MXApplication.page = -1;
		CommonUtils.clearSharePreferenceCache();
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Leaving the lock screen with back does not bypass it: the cached preferences are cleared
		// and LogoutService is started before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			CommonUtils.clearSharePreferenceCache();
			// 注销账号
			startService(new Intent(LockActivity.this, LogoutService.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
