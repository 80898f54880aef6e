/*
 * Drives the account screens end to end: signing in, registering with an SMS code, resetting a
 * forgotten password, setting and checking the gesture lock, and being sent back to login when the
 * session expires. Each test works on the activities' own fields and views, then checks the
 * toasts, the next activity and what landed in MXApplication.preferences and in MXApplication's
 * static userId and page. Gesture tests draw patterns through real touch events on
 * LockPatternView. The timeout tests run RunService, fire its alarm and shift the stored
 * foreground time back instead of waiting. In the expired-session test the stored login stays
 * until runStartedServices runs LogoutService.
 */
package com.dalralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dalralin.activity.LockActivity;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.RegisterStep1Activity;
import com.dalralin.activity.RegisterStep2Activity;
import com.dalralin.activity.UserForgetPwdActivityStep1;
import com.dalralin.activity.UserForgetPwdActivityStep2;
import com.dalralin.activity.UserForgetPwdActivityStep3;
import com.dalralin.activity.WebViewActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.service.LogoutService;
import com.dalralin.service.RunService;
import com.dalralin.view.LockPatternView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Login, registration, forgotten password, gesture lock and session expiry. */
public class AccountAccessTest extends AppTestBase {
    /**
     * The account the tests log in with and its password.
     */
    private static final String PHONE = "13800000000", PWD = "123456";
    /**
     * Cells 0, 1, 2 (top row), 4 (centre) and 6, 7, 8 (bottom row) draw a Z across the 3x3 grid,
     * used as the valid gesture.
     */
    private static final int[] Z = {0, 1, 2, 4, 6, 7, 8};

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The app's own preferences object, so tests see the same values the activities write.
     */
    private static SharedPreferences prefs() {
        return MXApplication.preferences;
    }

    private String str(int id) {
        return app.getString(id);
    }

    /** LoginActivity as MXActivity's account tab starts it, with the tab the user was on. */
    private LoginActivity startLogin(int page) {
        // The page extra is what the login screen hands back in its result when cancelled, as
        // loginCancelLinksKeyboardAndEmptyPassword checks.
        return start(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("page", page));
    }

    /**
     * Fills and submits the form, waits for LoginActivity to finish and returns the LockActivity
     * it started.
     */
    private LockActivity loginOnScreen(String phone, String pwd) {
        LoginActivity login = startLogin(1);
        login.etUserName.setText(phone);
        login.etUserPwd.setText(pwd);
        click(login, R.id.activity_login);
        await(login::isFinishing);
        return follow(login, LockActivity.class);
    }

    private String toastAfterClick(Activity activity, int id) {
        // Clears earlier toasts so the returned text belongs to this click.
        ShadowToast.reset();
        click(activity, id);
        return lastToast();
    }

    private void assertLogoutStarted() {
        // Only peeks at the next started service; callers run it with runStartedServices when they
        // need the logout's effects.
        assertEquals(LogoutService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
    }

    private static int drawableRes(Drawable d) {
        // The resource a drawable was loaded from tells bg_btn from bg_btn_press, and the two
        // checkbox images apart.
        return shadowOf(d).getCreatedFromResId();
    }

    /** Draws cells (row * 3 + column) with a finger: DOWN, MOVEs, UP. */
    private void draw(LockActivity lock, int... cells) {
        LockPatternView v = lock.lockPatternView;
        // The grid is a square of side min(width, height) centred in the view; e.g. 600x900 gives
        // 200 px cells, and cell 4 lands at (300, 450).
        float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int k = 0; k < cells.length; k++) {
            x = (v.getWidth() - 3 * size) / 2 + size * (cells[k] % 3) + size / 2;
            y = (v.getHeight() - 3 * size) / 2 + size * (cells[k] / 3) + size / 2;
            // Events are 20 ms apart; the first is DOWN and every later cell a MOVE.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // UP at the last cell ends the pattern, and idle lets the activity's reaction run before
        // any assertion.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length * 20, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Login itself is not tested here: prefs seeded as LoginActivity stores them; then the Z gesture is set. */
    private void loggedInWithGesture() {
        // is_first_gesture is left unset, so the lock asks for a new gesture.
        prefs().edit().putBoolean("is_login", true).putString("userName", PHONE).putInt("id", 1).commit();
        LockActivity lock = start(LockActivity.class);
        // Drawn twice: the first draw records the pattern and the second confirms it.
        draw(lock, Z);
        draw(lock, Z);
        // Finishing shows both draws were accepted.
        assertTrue(lock.isFinishing());
    }

    /** MXActivity.isNeedGesture: does resuming the main screen open the lock? */
    private static boolean mainScreenOpensLock() {
        return prefs().getBoolean("is_login", false)
                && (prefs().getBoolean("is_first_gesture", true) || prefs().getBoolean("is_need_gesture", false));
    }

    /** As MXActivity starts it. */
    private void startRunService() {
        app.startService(new Intent(app, RunService.class));
        runStartedServices();
    }

    private void appInBackground(boolean away) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // Only the top task's package differs: a foreign package means away, the app's own package
        // means in front.
        task.topActivity = new ComponentName(away ? "com.android.launcher" : app.getPackageName(), "Top");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** RunService's alarm goes off: PushReciver restarts RunService, as the system does every minute. */
    private void timerTick() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Fires the alarm RunService scheduled; idle delivers its broadcast and runStartedServices
        // runs the restarted service.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        idle();
        runStartedServices();
    }

    /** The app reads the real clock: moves the last foreground tick back instead of waiting. */
    private static void foregroundTickAgo(long millis) {
        // Subtracting from first_time makes the last foreground tick look older; e.g. 6 minutes
        // back puts it over the five-minute limit without waiting.
        prefs().edit().putLong("first_time", prefs().getLong("first_time", 0) - millis).commit();
    }

    @Test
    public void loginStoresTheLoginAndOpensTheLock() {
        LoginActivity login = startLogin(1);
        // The submit button shows bg_btn until both fields hold text, and bg_btn_press after.
        assertEquals(R.drawable.bg_btn, drawableRes(login.btnSubmit.getBackground()));
        login.etUserName.setText(PHONE);
        idle();
        assertEquals(R.drawable.bg_btn, drawableRes(login.btnSubmit.getBackground()));
        login.etUserPwd.setText("654321");
        idle();
        assertEquals(R.drawable.bg_btn_press, drawableRes(login.btnSubmit.getBackground()));
        click(login, R.id.activity_login);
        // Waits for the server's error toast; a wrong password leaves the screen open.
        await(() -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());

        login.etUserPwd.setText(PWD);
        click(login, R.id.activity_login);
        await(login::isFinishing);
        assertEquals(str(R.string.login_success), lastToast());
        // On success the login is stored: flag, non-empty session, name and phone, id 1, and the
        // same id in MXApplication.userId.
        assertTrue(prefs().getBoolean("is_login", false));
        assertFalse(prefs().getString("session", "").isEmpty());
        assertEquals(PHONE, prefs().getString("userName", ""));
        assertEquals(PHONE, prefs().getString("user_phone_num", ""));
        assertEquals(1, prefs().getInt("id", 0));
        assertEquals(1, MXApplication.userId);
        assertFalse(prefs().getBoolean("is_chinapnr", false));
        follow(login, LockActivity.class);
    }

    @Test
    public void loginCancelLinksKeyboardAndEmptyPassword() {
        LoginActivity login = startLogin(2);
        login.etUserName.setText(PHONE);
        click(login, R.id.activity_login);
        // ivLoading staying invisible shows that no request went out.
        assertEquals("an empty password is not sent", View.INVISIBLE, login.ivLoading.getVisibility());

        View form = login.findViewById(R.id.activity_login_ll);
        int w = form.getWidth(), h = form.getHeight();
        // Shrinking the form by 250 px shows the title and, after a second, scrolls svEdit down;
        // restoring the height hides the title again.
        resize(form, w, h - 250);
        assertEquals(View.VISIBLE, login.tvTitle.getVisibility());
        advance(1000);
        assertTrue(login.svEdit.getScrollY() > 0);
        resize(form, w, h);
        assertEquals(View.INVISIBLE, login.tvTitle.getVisibility());

        click(login, R.id.common_right);
        assertTrue(login.isFinishing());
        // Cancelling returns result 1002 and the page extra the screen was started with, here 2;
        // the back key does the same with 3.
        assertEquals(1002, shadowOf(login).getResultCode());
        assertEquals(2, shadowOf(login).getResultIntent().getIntExtra("page", 0));
        LoginActivity back = startLogin(3);
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertEquals(3, shadowOf(back).getResultIntent().getIntExtra("page", 0));

        LoginActivity toRegister = startLogin(1);
        click(toRegister, R.id.activity_login_register);
        follow(toRegister, RegisterStep1Activity.class);
        // Both links open their screen and close login.
        assertTrue(toRegister.isFinishing());
        LoginActivity toForget = startLogin(1);
        click(toForget, R.id.activity_login_forget);
        follow(toForget, UserForgetPwdActivityStep1.class);
        assertTrue(toForget.isFinishing());
    }

    /** The window shrinks (keyboard shown) or grows back. */
    private void resize(View v, int w, int h) {
        // EXACTLY specs force the new size whatever the view asks for, and layout then runs its
        // size-change handling.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        idle();
    }

    @Test
    public void registerFromLogin() {
        String phone = "13900000001";
        LoginActivity login = startLogin(1);
        click(login, R.id.activity_login_register);
        RegisterStep1Activity step1 = follow(login, RegisterStep1Activity.class);
        // The submit button stays unclickable until a phone and a password are entered.
        assertFalse(step1.btnSubmit.isClickable());
        step1.etUserName.setText(phone);
        step1.etUserPwd.setText("abc123");
        idle();
        assertTrue(step1.btnSubmit.isClickable());
        assertEquals(R.drawable.bg_btn_press, drawableRes(step1.btnSubmit.getBackground()));

        click(step1, R.id.activity_register_agreement);
        WebViewActivity agreement = awaitNext(step1, WebViewActivity.class);
        WebView web = agreement.findViewById(R.id.activity_userchina_pnrregister_web);
        // The agreement page is loaded as data, and its HTML holds the agreement's title.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用户注册协议"));
        agreement.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(agreement.isFinishing());
        returnTo(step1); // back on step 1

        click(step1, R.id.activity_register_submit);
        RegisterStep2Activity step2 = awaitNext(step1, RegisterStep2Activity.class);
        // The resend countdown starts at 60 s and must tick to 59, while the resend link stays
        // unclickable.
        await(() -> text(step2.tvMac).equals("(60秒)后重新获取"));
        assertFalse(step2.tvMac.isClickable());
        await(() -> text(step2.tvMac).equals("(59秒)后重新获取"));
        // server.smsCode gives the code issued for this phone, so the right one can be typed.
        step2.etMac.setText(server.smsCode(phone));
        idle();
        click(step2, R.id.activity_register_mac_submit);
        await(step2::isFinishing);
        // Success closes step 2 and step 1, logs the new user in with an id above 1 and opens the
        // lock.
        assertTrue(step1.isFinishing());
        assertEquals(str(R.string.register_success), lastToast());
        assertTrue(prefs().getBoolean("is_login", false));
        assertEquals(phone, prefs().getString("userName", ""));
        assertTrue(prefs().getInt("id", 0) > 1);
        follow(step2, LockActivity.class);
    }

    @Test
    public void registerChecksPasswordPhoneAndAgreement() {
        RegisterStep1Activity step1 = start(RegisterStep1Activity.class);
        step1.etUserName.setText("13900000002");
        // Passwords of 5 and of 26 characters are both rejected, while the 6-character one below
        // passes.
        for (String pwd : new String[] {"12345", "12345678901234567890123456"}) {
            step1.etUserPwd.setText(pwd);
            assertEquals("密码长度必须在6到25位之间", toastAfterClick(step1, R.id.activity_register_submit));
        }
        step1.etUserPwd.setText("abc123");
        // A number not starting with 1, and one with only 10 digits, are rejected before any
        // screen opens.
        for (String phone : new String[] {"23900000002", "1390000000"}) {
            step1.etUserName.setText(phone);
            assertEquals(str(R.string.input_right_phone), toastAfterClick(step1, R.id.activity_register_submit));
        }
        assertNull(shadowOf(step1).peekNextStartedActivity());
        step1.etUserName.setText(PHONE);
        click(step1, R.id.activity_register_submit);
        // A phone that already has an account is refused by the server.
        await(() -> "该手机号已注册".equals(lastToast()));

        // Unticking the agreement shows the delete image and disables submit; ticking it again
        // restores dagou and the button.
        click(step1, R.id.activity_register_is_read);
        assertEquals(R.drawable.delete, drawableRes(step1.ivRead.getDrawable()));
        assertFalse(step1.btnSubmit.isClickable());
        assertEquals(R.drawable.bg_btn, drawableRes(step1.btnSubmit.getBackground()));
        click(step1, R.id.activity_register_is_read);
        assertEquals(R.drawable.dagou, drawableRes(step1.ivRead.getDrawable()));
        assertTrue(step1.btnSubmit.isClickable());
    }

    @Test
    public void registerRejectsAWrongSmsCodeAndResendsAfterTheTimer() {
        String phone = "13900000003";
        RegisterStep1Activity step1 = start(RegisterStep1Activity.class);
        step1.etUserName.setText(phone);
        step1.etUserPwd.setText("abc123");
        click(step1, R.id.activity_register_submit);
        RegisterStep2Activity step2 = awaitNext(step1, RegisterStep2Activity.class);
        String code = server.smsCode(phone);
        // Picks a code that cannot match: 111111 if the issued code is 000000, otherwise 000000.
        step2.etMac.setText(code.equals("000000") ? "111111" : "000000");
        click(step2, R.id.activity_register_mac_submit);
        await(() -> "验证码错误".equals(lastToast()));
        assertFalse(step2.isFinishing());

        // The system restores the screen with one second left on the countdown.
        Bundle state = new Bundle();
        // time 1 resumes the countdown with one second left, so it ends almost at once.
        state.putInt("time", 1);
        ActivityController<RegisterStep2Activity> restored = Robolectric.buildActivity(RegisterStep2Activity.class, step2.getIntent()).setup(state);
        controllers.add(restored);
        RegisterStep2Activity again = restored.get();
        await(() -> text(again.tvMac).equals(str(R.string.get_mac)));
        assertTrue(again.tvMac.isClickable());
        // When the countdown ends, the link reads get_mac, is clickable and uses mx_color; a new
        // request switches back to the 60 s countdown in bg_text.
        assertEquals(app.getColor(R.color.mx_color), again.tvMac.getCurrentTextColor());
        click(again, R.id.activity_register_mac_get);
        await(() -> text(again.tvMac).startsWith("(60秒)"));
        assertFalse(again.tvMac.isClickable());
        assertEquals(app.getColor(R.color.bg_text), again.tvMac.getCurrentTextColor());
        assertNotNull(server.smsCode(phone));
    }

    @Test
    public void forgottenPasswordSetsANewOne() {
        String phone = "13700000001";
        // Creates an account with a known old password to change.
        register(phone, "old123");
        LoginActivity login = startLogin(1);
        click(login, R.id.activity_login_forget);
        UserForgetPwdActivityStep1 step1 = follow(login, UserForgetPwdActivityStep1.class);
        step1.etPhoneNum.setText(phone);
        click(step1, R.id.activity_forget_get);
        UserForgetPwdActivityStep2 step2 = awaitNext(step1, UserForgetPwdActivityStep2.class);
        await(() -> text(step2.tvMac).equals("(60秒)后重新获取"));
        step2.etMac.setText(server.smsCode(phone));
        click(step2, R.id.activity_forget2_next);
        UserForgetPwdActivityStep3 step3 = awaitNext(step2, UserForgetPwdActivityStep3.class);

        click(step3, R.id.activity_forget3_next);
        // An empty new password sends nothing.
        assertEquals("an empty password is not sent", View.INVISIBLE, step3.ivLoading.getVisibility());
        step3.etPwd.setText("new456");
        step3.etPwdAgain.setText("new457");
        click(step3, R.id.activity_forget3_next);
        assertEquals(str(R.string.psw_difference), lastToast());
        step3.etPwdAgain.setText("new456");
        click(step3, R.id.activity_forget3_next);
        await(step3::isFinishing);
        assertEquals(str(R.string.modify_success), lastToast());
        // Success closes all three steps.
        assertTrue(step1.isFinishing() && step2.isFinishing());

        LoginActivity old = startLogin(1);
        old.etUserName.setText(phone);
        old.etUserPwd.setText("old123");
        click(old, R.id.activity_login);
        // The old password no longer logs in, and loginOnScreen with the new one reaches the lock.
        await(() -> "用户名或密码错误".equals(lastToast()));
        loginOnScreen(phone, "new456");
    }

    @Test
    public void gestureSetAfterLoginAndAskedAfterFiveMinutesAway() {
        LockActivity lock = loginOnScreen(PHONE, PWD);
        // Right after login no gesture is set yet, so the lock is due.
        assertTrue(mainScreenOpensLock());
        assertEquals(str(R.string.lock_first_gesture), text(lock.tvTipsUp));
        draw(lock, Z);
        assertEquals(str(R.string.lock_second_gesture), text(lock.tvTipsUp));
        draw(lock, Z);
        assertTrue(lock.isFinishing());
        assertFalse(prefs().getBoolean("is_first_gesture", true));
        // A confirmed gesture clears is_first_gesture, so the lock is no longer due.
        assertFalse(mainScreenOpensLock());

        startRunService();
        appInBackground(true);
        // Away and six minutes past the last foreground tick, the next timer tick makes the lock
        // due.
        foregroundTickAgo(6 * 60 * 1000);
        timerTick();
        assertTrue(mainScreenOpensLock());

        LockActivity unlock = start(LockActivity.class);
        // The unlock screen offers the forgotten-gesture link; drawing the stored Z clears the
        // need.
        assertEquals(str(R.string.forget_gesture), text(unlock.tvTipsDown));
        draw(unlock, Z);
        assertTrue(unlock.isFinishing());
        assertFalse(mainScreenOpensLock());
    }

    @Test
    public void gestureNeedsFourCellsDrawnTwiceTheSame() {
        prefs().edit().putBoolean("is_login", true).commit(); // as LoginActivity stores it
        LockActivity lock = start(LockActivity.class);
        // Three cells are refused and the first prompt stays.
        draw(lock, 0, 1, 2);
        assertEquals(str(R.string.lock_at_least_tips), lastToast());
        assertEquals(str(R.string.lock_first_gesture), text(lock.tvTipsUp));
        draw(lock, 0, 1, 2, 5);
        assertEquals(str(R.string.lock_second_gesture), text(lock.tvTipsUp));
        // A different second pattern starts over from the first prompt without saving anything.
        draw(lock, 0, 1, 2, 4);
        assertEquals(str(R.string.lock_difference_gesture), lastToast());
        assertEquals(str(R.string.lock_first_gesture), text(lock.tvTipsUp));
        assertTrue(prefs().getBoolean("is_first_gesture", false));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(lock.isFinishing());
        assertFalse(prefs().getBoolean("is_first_gesture", true));
    }

    @Test
    public void timerAsksForTheGestureOnlyAfterOverFiveMinutesAway() {
        loggedInWithGesture();
        startRunService();
        long first = prefs().getLong("first_time", 0);
        // Running RunService records a foreground time and leaves the lock not needed.
        assertTrue(first > 0);
        assertFalse(prefs().getBoolean("is_need_gesture", true));

        appInBackground(true);
        // Four minutes away is not enough; two more make six and the lock becomes due.
        foregroundTickAgo(4 * 60 * 1000);
        timerTick();
        assertFalse(mainScreenOpensLock());
        foregroundTickAgo(2 * 60 * 1000);
        timerTick();
        assertTrue(mainScreenOpensLock());
        appInBackground(false);
        timerTick();
        // Coming back to the front does not clear the flag.
        assertTrue("back in front, the lock is still due", mainScreenOpensLock());

        // checkTime compares last_time with first_time: a gap of exactly 300000 ms (five minutes)
        // is not enough, 300001 ms is.
        prefs().edit().putLong("first_time", 1000000).putLong("last_time", 1300000).commit();
        assertFalse(RunService.checkTime());
        prefs().edit().putLong("last_time", 1300001).commit();
        assertTrue(RunService.checkTime());
    }

    @Test
    public void fiveWrongGesturesLogOut() {
        loggedInWithGesture();
        prefs().edit().putBoolean("is_need_gesture", true).commit(); // RunService found the app away
        LockActivity lock = start(LockActivity.class);
        // The wrong pattern, down the left column then to the bottom middle, toasts the attempts
        // left, from 4 down to 1.
        for (int left = 4; left > 0; left--) {
            draw(lock, 0, 3, 6, 7);
            assertEquals("密码错误,还剩" + left + "次机会", lastToast());
            assertFalse(lock.isFinishing());
        }
        // The fifth failure logs out, sets page to -1 and opens login.
        draw(lock, 0, 3, 6, 7);
        assertTrue(lock.isFinishing());
        assertEquals(-1, MXApplication.page);
        assertFalse(prefs().getBoolean("is_login", true));
        follow(lock, LoginActivity.class);
    }

    @Test
    public void forgotGestureAndBackLogOut() {
        loggedInWithGesture();
        prefs().edit().putBoolean("is_need_gesture", true).commit(); // RunService found the app away
        LockActivity lock = start(LockActivity.class);
        // Tapping the forgotten-gesture tip asks for confirmation in a dialog; OK logs out and
        // starts LogoutService.
        click(lock, R.id.activity_lock_tips_down);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("重新设置手势密码需要重新登录", text(dialog.findViewById(R.id.dialog_update_tips)));
        dialog.findViewById(R.id.dialog_update_ok).performClick();
        idle();
        assertTrue(lock.isFinishing());
        assertFalse(prefs().getBoolean("is_login", true));
        follow(lock, LoginActivity.class);
        assertLogoutStarted();
        runStartedServices();

        loggedInWithGesture();
        prefs().edit().putBoolean("is_need_gesture", true).commit();
        LockActivity back = start(LockActivity.class);
        // Back on the lock screen also logs out; once LogoutService runs, userId is 0.
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertFalse(prefs().getBoolean("is_login", true));
        assertLogoutStarted();
        runStartedServices();
        assertEquals(0, MXApplication.userId);
    }

    @Test
    public void expiredSessionSendsTheUserToLogin() {
        loginOnScreen(PHONE, PWD);
        server.expireSessions();
        WebViewActivity bindCard = start(WebViewActivity.class, new Intent(app, WebViewActivity.class).putExtra("m", "UserBindBankCard"));
        // Waits until the expired session makes the screen start another activity.
        await(() -> shadowOf(bindCard).peekNextStartedActivity() != null);
        assertEquals("为了您的账户安全，请您重新登录", lastToast());
        assertEquals(-1, MXApplication.page);
        LoginActivity login = follow(bindCard, LoginActivity.class);
        // Login is started as a new task.
        assertTrue((login.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The stored login is still there until LogoutService runs; after that the flag, the name
        // and the user id are cleared.
        assertTrue(prefs().getBoolean("is_login", false));
        assertLogoutStarted();
        runStartedServices();
        assertFalse(prefs().getBoolean("is_login", true));
        assertEquals("", prefs().getString("userName", null));
        assertEquals(0, MXApplication.userId);
    }
}
