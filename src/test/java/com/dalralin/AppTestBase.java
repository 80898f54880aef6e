package com.dalralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalralin.activity.WebViewActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.utils.MD5;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;

/**
 * Starts the replacement server, points the app at it and gives each test a fresh application state.
 * Activities are started from the intents the app itself starts, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;
    protected final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("dalralin.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void resetApplication() {
        // MXApplication keeps its state in statics, which outlive one test's application.
        Application app = RuntimeEnvironment.getApplication();
        MXApplication.preferences = app.getSharedPreferences("MXANDROID", Context.MODE_PRIVATE);
        MXApplication.resources = app.getResources();
        MXApplication.userId = 0;
        MXApplication.page = 1;
        MXApplication.isNetConnect = true;
        MXApplication.isClicked = true;
        MXApplication.isRealNameDialogShow = false;
        MXApplication.isUploadPush = false;
        MXApplication.sessionId = null;
        MXApplication.netStateUtils = new com.dalralin.utils.PushNetStateUtils();
        serverUp();
    }

    @After
    public void finishActivities() {
        for (ActivityController<?> controller : controllers) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
    }

    /** Starts an activity from an intent, as the system does. */
    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the activity that {@code from} started last, which must be of class {@code cls}. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
        if (!cls.getName().equals(next.getComponent().getClassName())) {
            fail("started " + next.getComponent().getClassName() + ", expected " + cls.getName());
        }
        return start(cls, next);
    }

    /** Runs the services the app started, as the system does. */
    protected void runStartedServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        while ((intent = app.getNextStartedService()) != null) {
            try {
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Points the app at a port where nothing listens, as when the server can't be reached. */
    protected static void serverDown() {
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            System.setProperty("dalralin.server", "http://127.0.0.1:" + closed.getLocalPort());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    protected static void serverUp() {
        System.setProperty("dalralin.server", server.url());
    }

    /** Runs the main looper until the condition holds, letting replies from the server arrive. */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        idle();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void advance(long millis) {
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Starts the screen the app opens on a server reply. */
    protected <T extends Activity> T awaitNext(Activity from, Class<T> cls) {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, cls);
    }

    /** Back on a screen after the one it opened has closed (onPause/onResume). */
    protected void returnTo(Activity a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.pause().resume();
            }
        }
        idle();
    }

    /** A finger drag through the heights ys, half-way across the view. */
    protected void drag(View v, int... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, v.getWidth() / 2f, ys[Math.min(i, ys.length - 1)], 0));
        }
        advance(1000);
    }

    /** Follows the page's ydapp:// link as the page would, through the activity's WebViewClient. */
    protected String pageAction(WebViewActivity page) {
        WebView web = page.findViewById(R.id.activity_userchina_pnrregister_web);
        await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        Matcher m = Pattern.compile("ydapp://[^\"']+").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(m.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, m.group());
        idle();
        return m.group();
    }

    protected static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Calls a server method directly, as MXHttpUtils does: test data is seeded outside the app. */
    protected static JSONObject post(String method, String session, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/app/" + method
                    + (session == null ? "" : "?sessionId=" + session)).openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(("content=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The reply, which must be a success (status 0). */
    protected static JSONObject ok(JSONObject reply) {
        assertEquals(reply.getString("msg"), 0, reply.getIntValue("status"));
        return reply;
    }

    protected static JSONObject value(JSONObject reply) {
        return JSON.parseObject(reply.getString("value"));
    }

    /** Registers a new user on the server with the SMS code it sent. */
    protected static void register(String phone, String password) {
        ok(post("UserRegisterGetMac", null, "{\"mobileNum\":\"" + phone + "\"}"));
        ok(post("UserRegisterV2", null, "{\"mobileNum\":\"" + phone + "\",\"userPwd\":\"" + MD5.stringToMD5(password)
                + "\",\"mac\":\"" + server.smsCode(phone) + "\"}"));
    }

    /** Seeds a login: calls UserLogin and stores what LoginActivity stores; returns the session. */
    protected String login(String phone, String password) {
        JSONObject u = value(ok(post("UserLogin", null, "{\"userName\":\"" + phone + "\",\"userPwd\":\""
                + MD5.stringToMD5(password) + "\"}")));
        SharedPreferences.Editor e = MXApplication.preferences.edit().putBoolean("is_login", true)
                .putString("session", u.getString("sessionId")).putString("userName", u.getString("username"))
                .putString("user_phone_num", u.getString("mobilePhone")).putString("random", u.getString("random"))
                .putInt("id", u.getIntValue("id"));
        if ("1".equals(u.getString("custUsrFlag"))) {
            e.putBoolean("is_chinapnr", true);
        }
        e.commit();
        MXApplication.userId = u.getIntValue("id");
        return u.getString("sessionId");
    }
}
