/*
 * Drives the app from its launcher through the welcome screen, the first-run guide and the main
 * screen, checking each bottom tab, the title popup, the offline banner and the update check, with
 * the app running in Robolectric against a test server. Each test reaches the main screen through
 * launch(), or through start and follow, and then clicks, taps or drags views. The tests then
 * assert on the screen that opened, the dialog or toast shown, or the state left in MXApplication
 * and its preferences. opened() takes started intents off the application's queue, so each click
 * that starts a screen is followed by its own opened() call.
 */
package com.dalralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.widget.PopupWindow;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dalralin.activity.*;
import com.dalralin.application.MXApplication;
import com.dalralin.bean.IndexGridview;
import com.dalralin.bean.UserBidInvestment;
import com.dalralin.bean.ViewInvestListResult;
import com.dalralin.service.DownloadService;
import com.dalralin.service.LogoutService;
import com.dalralin.utils.FileUtils;
import com.dalralin.view.dialog.GuideDialog;
import com.dalralin.view.dialog.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;

/** The app started from its launcher, the main screen and its home, products and more tabs. */
public class StartTest extends AppTestBase {
    /**
     * Phone number and password passed to login() in every test that needs a signed-in user.
     */
    private static final String DEMO = "13800000000", PWD = "123456";

    /**
     * Runs before each test so that the server offers no newer version; only the two update tests
     * set one. This is why updateCheckOnStart can first assert that no dialog exists at all.
     */
    @Before
    public void noNewerVersion() {
        server.setLatestVersion(null);
    }

    /**
     * The first run goes from the welcome screen to the guide and then to the main screen, where
     * the guide dialog shows once. A second start finds the first-run flag cleared, so it shows no
     * new dialog.
     */
    @Test
    public void launchShowsGuideOnFirstRunThenMain() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        advance(1000);
        // The welcome screen measures its title view into MXApplication.titleHeight, which the
        // offline banner later uses as its top margin.
        assertTrue(MXApplication.titleHeight > 0);
        assertEquals(welcome.titleView.getHeight(), MXApplication.titleHeight);
        assertTrue(welcome.isFinishing());
        GuideActivity guide = follow(welcome, GuideActivity.class);
        View slider = guide.findViewById(R.id.slider);
        ViewPager pager = (ViewPager) ((ViewGroup) slider).getChildAt(0);
        assertEquals(4, pager.getAdapter().getCount());
        // Tapping the first guide page starts nothing; only a tap on the last page moves on.
        tap(slider);
        assertNull(shadowOf(guide).peekNextStartedActivity());
        // Three 4000 ms steps move the pager from page 0 to page 3, the last of its four pages.
        for (int k = 0; k < 3; k++) advance(4000);
        assertEquals(3, pager.getCurrentItem());
        tap(slider);
        assertTrue(guide.isFinishing());
        follow(guide, MXActivity.class);
        // first entry of the home tab: the guide dialog, and the first-run flag is cleared
        assertTrue(ShadowDialog.getLatestDialog() instanceof GuideDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(MXApplication.preferences.getBoolean("is_firsr_in", true));
        ShadowDialog.getLatestDialog().dismiss();

        // The flag is not reset here, so the latest dialog is still the one dismissed above. If a
        // new guide dialog had been created it would be showing.
        WelcomeActivity again = start(WelcomeActivity.class);
        advance(1000);
        follow(again, MXActivity.class);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The tabs change the highlight and MXApplication.page. The account tab goes to login while
     * signed out and to the blur_sample fragment once signed in. Back asks before ending the
     * process.
     */
    @Test
    public void tabsSwitchAndHighlight_accountNeedsLogin_backAsksToExit() {
        MXActivity main = launch();
        assertTab(main, 0);
        // Same order as the arrays in assertTab, so tabs[i] matches selected index i.
        int[] tabs = {R.id.id_tab_bottom_index, R.id.id_tab_bottom_product, R.id.id_tab_bottom_account, R.id.id_tab_bottom_interact};
        click(main, tabs[1]);
        assertTab(main, 1);
        // MXApplication.page is 2 on the products tab and 4 on the more tab.
        assertEquals(2, MXApplication.page);
        assertTrue(main.findViewById(R.id.activity_invest_list).isShown());
        click(main, tabs[3]);
        assertTab(main, 3);
        assertEquals(4, MXApplication.page);
        assertTrue(main.findViewById(R.id.fragment_more_about).isShown());
        assertFalse(main.findViewById(R.id.activity_invest_list).isShown());

        // Signed out, the account tab starts LoginActivity for a result and passes the page shown
        // before (4). Its icon still shows pressed.
        click(main, tabs[2]);
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(1001, login.requestCode);
        assertEquals(4, login.intent.getIntExtra("page", 0));
        assertEquals(R.drawable.account_press, icon(main, R.id.btn_tab_bottom_account));

        // Signed in, the same tab shows the fragment tagged blur_sample instead of a screen, and
        // page stays 4.
        login(DEMO, PWD);
        click(main, tabs[2]);
        assertNotNull(main.getFragmentManager().findFragmentByTag("blur_sample"));
        assertEquals(4, MXApplication.page);

        // A full down/up back press opens the exit dialog and leaves the activity running; its
        // undo button only dismisses it.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing()); // the dialog asks first
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗？", text(exit.findViewById(R.id.dialog_update_tips)));
        exit.findViewById(R.id.dialog_update_undo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // onKeyDown alone is enough to open the dialog again; its ok button ends the process.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok).performClick();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * The home tab fills its banner and eight-cell grid from the server. Its cells open screens
     * that depend on login, and a pull-down refresh shows the profit text.
     */
    @Test
    public void homeTabShowsIndexFromServer() {
        MXActivity main = launch();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.slider2)).getChildAt(0);
        // Waits until the banner adapter reports 3 * 100 items and at least one page view exists.
        await(() -> banner.getAdapter().getCount() == 3 * 100 && banner.getChildCount() > 0);
        // the pictures come from the server through BitmapUtils
        await(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        tap(main.findViewById(R.id.slider2));
        assertEquals(server.url() + "/app/instruction/award", opened(WebViewActivity.class).getStringExtra("url"));

        // Signed out, the first cell is the register one and the accumulated-profit text is empty.
        GridView grid = main.findViewById(R.id.index_gridview1);
        assertEquals(8, grid.getAdapter().getCount());
        assertEquals("注册", cell(grid, 0).getTabName());
        assertEquals(R.drawable.xin_zhuce_a, cell(grid, 0).getImgID());
        assertEquals("", text(main.findViewById(R.id.fragment_index_accumulative)));
        // Each clickCell is followed by opened(), which removes that intent so the next check sees
        // only the next screen. The charge cell needs login, so it opens LoginActivity.
        clickCell(grid, "注册");
        opened(RegisterStep1Activity.class);
        clickCell(grid, "登录");
        opened(LoginActivity.class);
        clickCell(grid, "充值");
        opened(LoginActivity.class);
        clickCell(grid, "我要吐槽");
        opened(FeedBackActivity.class);
        clickCell(grid, "新手奖励");
        assertEquals(server.url() + "/app/instruction/award", opened(WebViewActivity.class).getStringExtra("url"));
        click(main, R.id.index_invite_rl);
        opened(LoginActivity.class);

        // an investment on the server shows in the profit after pulling down
        String session = login(DEMO, PWD);
        ok(post("UserBidInvestment", session,
                JSON.toJSONString(new UserBidInvestment(MXApplication.userId, 14, 100, "NO20260115", 1, null, null, 1))));
        View scroll = main.findViewById(R.id.fragment_index_scrollview1);
        drag(scroll, 10, 40, 150, 300);
        await(() -> text(main.findViewById(R.id.fragment_index_accumulative)).equals("您的累计收益:0.00元"));

        // The invest row switches to the products tab, and that tab stays selected after coming
        // back to the main screen.
        click(main, R.id.index_invest_rl);
        assertTab(main, 1);
        assertEquals(2, MXApplication.page);
        returnTo(main);
        assertTab(main, 1);

        // After login the grid's first cell changes label, and the invite row opens InviteActivity
        // instead of login.
        click(main, R.id.id_tab_bottom_index);
        assertEquals("我的财富", cell(grid, 0).getTabName());
        click(main, R.id.index_invite_rl);
        opened(InviteActivity.class);
    }

    /**
     * The products tab lists loans from the server. The tests check open and full rows, row reuse
     * while a ring animates, clicks on rows and buttons, and paging by pull-up and pull-down.
     */
    @Test
    public void productsTabListsLoansAndPages() {
        MXActivity main = launch();
        click(main, R.id.id_tab_bottom_product);
        ListView list = main.findViewById(R.id.activity_invest_list).findViewById(android.R.id.list);
        // The first page: the count written as 1 + 10 grows to 1 + 14 after a pull-up and returns
        // to 1 + 10 after a pull-down refresh.
        await(() -> list.getAdapter().getCount() == 1 + 10);
        // Row 1 is a loan still open to bids, so its progress ring and invest button are visible.
        View open = row(list, 1);
        assertEquals("20260115", text(open.findViewById(R.id.listview_invest_number)));
        assertEquals("11%", text(open.findViewById(R.id.listview_invest_annualrate)));
        assertEquals("6", text(open.findViewById(R.id.listview_invest_deadline)));
        assertEquals("8万", text(open.findViewById(R.id.listview_invest_annualrate_borrowAmount)));
        assertEquals(View.VISIBLE, open.findViewById(R.id.listview_invest_progress_layout).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.listview_invest_hide_button_right).getVisibility());
        // Row 7 is a full loan: the other layout and the full-loan image show, and the invest
        // button is invisible but keeps its space.
        View full = row(list, 7);
        assertEquals(View.VISIBLE, full.findViewById(R.id.listview_invest_other_layout).getVisibility());
        assertEquals(View.INVISIBLE, full.findViewById(R.id.listview_invest_hide_button_right).getVisibility());
        assertEquals(R.drawable.yiman_biao, shadowOf(((ImageView) full.findViewById(R.id.listview_invest_img)).getDrawable()).getCreatedFromResId());
        // a row the list reuses shows its new loan's ring to the end and no longer opens the old loan
        View shown = row(list, 6);
        sleep(100); // its ring is running when the list reuses the row
        // Passing the view of row 6 as convertView makes the adapter rebind it for position 3
        // while row 6's ring thread is still running.
        View reused = list.getAdapter().getView(3, shown, list);
        // Sleeps in real time so the ring thread can finish. idle() then runs the UI updates it
        // posted, and the text must end at item 3's schedule.
        sleep(1500);
        idle();
        assertEquals(((ViewInvestListResult) list.getAdapter().getItem(3)).getSchedules() + "%",
                text(reused.findViewById(R.id.listview_invest_annualrate2)));
        // Rebound for the full loan at position 7, the row has no click listener left from an open
        // loan, so performClick returns false.
        assertFalse(list.getAdapter().getView(7, reused, list).performClick());

        // An item click on a full loan opens its details; a click on the open loan's own row view
        // opens loan 14.
        list.performItemClick(full, 7, 7);
        Intent details = opened(ViewInvestDetailsActivity2.class);
        assertEquals(8, details.getIntExtra("borrowId", 0));
        assertEquals("NO20260109", details.getStringExtra("Number"));
        open.performClick();
        assertEquals(14, opened(ViewInvestDetailsActivity2.class).getIntExtra("borrowId", 0));
        // Signed out, the invest button goes to login.
        open.findViewById(R.id.listview_invest_hide_button_right).performClick();
        opened(LoginActivity.class);

        // a pull-up that fails is asked again by the next one
        serverDown();
        while (list.canScrollList(1)) list.scrollListBy(300);
        drag(main.findViewById(R.id.activity_invest_list), 300, 270, 150, 10);
        await(() -> "网络有点不给力".equals(lastToast()));
        serverUp();
        while (list.canScrollList(1)) list.scrollListBy(300);
        drag(main.findViewById(R.id.activity_invest_list), 300, 270, 150, 10);
        await(() -> list.getAdapter().getCount() == 1 + 14);
        while (list.canScrollList(-1)) list.scrollListBy(-300);
        // A pull-down from the top reloads only the first page and drops the loaded second page.
        drag(main.findViewById(R.id.activity_invest_list), 10, 40, 150, 300);
        await(() -> list.getAdapter().getCount() == 1 + 10);
    }

    /**
     * Every tab is opened once, then the main activity is recreated as after a configuration
     * change. The new instance must still log out from the more tab and return to home.
     */
    @Test
    public void mainTabsComeBackWhenTheSystemRecreatesTheScreen() {
        MXActivity main = launch();
        // Taken right after launch, so screen.get() returns the main activity, before and after
        // the recreate.
        ActivityController<?> screen = controllers.get(controllers.size() - 1);
        login(DEMO, PWD);
        MXApplication.isClicked = false; // the account tab opens without asking for the real name
        for (int tab : new int[]{R.id.id_tab_bottom_product, R.id.id_tab_bottom_account, R.id.id_tab_bottom_interact}) {
            click(main, tab);
        }
        screen.recreate();
        advance(1000);
        MXActivity again = (MXActivity) screen.get();
        click(again, R.id.ll_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok).performClick();
        idle();
        assertEquals("退出成功", lastToast());
        assertTab(again, 0);
    }

    /**
     * The invest button and the title popup send a signed-out user to login. Signed in without a
     * third-party account, they show the blur_sample fragment. With the account flag set they open
     * the real screens.
     */
    @Test
    public void investButtonAndTitlePopupFollowLoginState() {
        MXActivity main = launch();
        click(main, R.id.id_tab_bottom_product);
        ListView list = main.findViewById(R.id.activity_invest_list).findViewById(android.R.id.list);
        await(() -> list.getAdapter().getCount() == 1 + 10);
        // The first open loan's invest button, kept across login; the row is not rebuilt.
        View invest = row(list, 1).findViewById(R.id.listview_invest_hide_button_right);
        // Signed out, popup item 0 opens login and closes the popup.
        PopupWindow popup = popup(main);
        popupItem(popup, 0);
        opened(LoginActivity.class);
        assertFalse(popup.isShowing());

        login(DEMO, PWD);
        // Signed in without the is_chinapnr flag, the invest button shows the blur_sample fragment
        // instead of a screen.
        invest.performClick();
        idle();
        assertNotNull(main.getFragmentManager().findFragmentByTag("blur_sample"));
        popup = popup(main);
        popupItem(popup, 3);
        opened(InviteActivity.class);
        ((android.app.DialogFragment) main.getFragmentManager().findFragmentByTag("blur_sample")).dismiss();
        idle();
        // After the fragment is dismissed, item 0 shows it again, and the popup stays open.
        popup = popup(main);
        popupItem(popup, 0);
        assertTrue(popup.isShowing());
        assertNotNull(main.getFragmentManager().findFragmentByTag("blur_sample"));

        // the third-party account flag as the app stores it after UserSecurityInfo
        MXApplication.preferences.edit().putBoolean("is_chinapnr", true).commit();
        // The intent extras copy the loan's list values. The rate is passed as "11", while the
        // list shows "11%".
        invest.performClick();
        Intent i = opened(InvestActivity.class);
        assertEquals(14, i.getIntExtra("id", 0));
        assertEquals("NO20260115", i.getStringExtra("number"));
        assertEquals("6", i.getStringExtra("deadline"));
        assertEquals("11", i.getStringExtra("rate"));
        // With the flag set, popup items 0, 1 and 2 open these three screens in that order.
        Class<?>[] targets = {UserChargeQPInfoActivity.class, UserWithdrawInfoActivity.class, UserAutoBidActivity.class};
        for (int k = 0; k < 3; k++) {
            popupItem(popup(main), k);
            opened(targets[k]);
        }
    }

    /**
     * The logout row on the more tab appears only while signed in. Its dialog clears the login
     * preferences, starts LogoutService and returns to the home tab.
     */
    @Test
    public void moreTabOpensItsScreensAndLogsOut() {
        MXActivity main = launch();
        click(main, R.id.id_tab_bottom_interact);
        assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());
        click(main, R.id.fragment_more_invite);
        // Invite needs login and passes page 4, the more tab, to LoginActivity.
        assertEquals(4, opened(LoginActivity.class).getIntExtra("page", 0));
        click(main, R.id.fragment_more_feedback);
        opened(FeedBackActivity.class);
        click(main, R.id.fragment_more_about);
        opened(AboutActivity.class);

        login(DEMO, PWD);
        returnTo(main);
        click(main, R.id.fragment_more_invite);
        opened(InviteActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logout).getVisibility());
        click(main, R.id.ll_logout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This dialog reuses the dialog_update_* ids of the update dialog, with its own tip text,
        // which differs from the exit dialog's.
        assertEquals("确定退出吗？", text(dialog.findViewById(R.id.dialog_update_tips)));
        dialog.findViewById(R.id.dialog_update_ok).performClick();
        idle();
        assertEquals("退出成功", lastToast());
        // getBoolean defaults to true here, so the check passes only if is_login was actually
        // written false.
        assertFalse(MXApplication.preferences.getBoolean("is_login", true));
        assertEquals("", MXApplication.preferences.getString("userName", null));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(s -> s.getComponent().getClassName().equals(LogoutService.class.getName())));
        assertEquals(View.GONE, main.findViewById(R.id.ll_logout).getVisibility());
        assertTab(main, 0);
    }

    /**
     * Losing the network adds a banner as the last child of activity_common_rl, placed below the
     * title, and tapping it opens system settings. A connectivity broadcast with the network back
     * removes it.
     */
    @Test
    public void offlineBannerFollowsTheNetwork() {
        MXActivity main = launch();
        runStartedServices();
        RelativeLayout root = main.findViewById(R.id.activity_common_rl);
        // Child count before the banner, so the banner is the child at this index.
        int children = root.getChildCount();
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored later in the test.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertFalse(MXApplication.isNetConnect);
        assertEquals(children + 1, root.getChildCount());
        View banner = root.getChildAt(children);
        assertEquals(MXApplication.titleHeight, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).topMargin);
        banner.performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(MXApplication.isNetConnect);
        assertEquals(children, root.getChildCount());
    }

    /**
     * Without a newer version no dialog appears. With one, the update dialog's ok button downloads
     * the apk, starts its install and posts a done notification.
     */
    @Test
    public void updateCheckOnStart() {
        MXActivity main = launch();
        ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.slider2)).getChildAt(0);
        // Waits for the banner's content before asserting that no update dialog has been shown.
        await(() -> banner.getAdapter().getCount() > 0);
        assertNull(ShadowDialog.getLatestDialog());

        server.setLatestVersion("9.9.9");
        launch();
        runStartedServices();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本9.9.9，是否立即更新？", text(dialog.findViewById(R.id.dialog_update_tips)));
        assertEquals("更新", text(dialog.findViewById(R.id.dialog_update_ok)));
        dialog.findViewById(R.id.dialog_update_ok).performClick();
        File apk = new File(FileUtils.getStorageDirectory(), "示例应用.apk");
        await(() -> apk.length() > 0 && shadowOf(main).peekNextStartedActivity() != null);
        // The install intent is implicit and may carry no component, so opened(null) skips the
        // class check.
        Intent install = opened(null);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id 351 is the one the download posts under.
        assertEquals("下载完成，点击安装", shadowOf(nm).getNotification(351).extras.getString(Notification.EXTRA_TEXT));
    }

    /**
     * Tapping undo in the update dialog makes DownloadService stop itself.
     */
    @Test
    public void declinedUpdateStopsTheDownloadService() {
        server.setLatestVersion("9.9.9");
        launch();
        // Fetched before the dialog appears; this takes the started-service intents up to the
        // DownloadService one off the queue.
        DownloadService service = downloadService();
        await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_undo).performClick();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    /** A returning user starts the app from its launcher and arrives on the main screen. */
    private MXActivity launch() {
        MXApplication.preferences.edit().putBoolean("is_firsr_in", false).commit();
        WelcomeActivity welcome = start(WelcomeActivity.class);
        advance(1000);
        return follow(welcome, MXActivity.class);
    }

    /** The DownloadService the app started, created and started as Android would. */
    private DownloadService downloadService() {
        Intent intent;
        // Skips other services the app started. If the queue empties first, getNextStartedService
        // returns null and the test ends with an exception.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!intent.getComponent().getClassName().equals(DownloadService.class.getName()));
        // Builds the service from the app's own intent, then runs onCreate and onStartCommand with
        // flags 0 and start id 1.
        return Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1).get();
    }

    /** The activity the app started last, which must be of class cls (its screen is tested elsewhere). */
    private static Intent opened(Class<?> cls) {
        // Reads and removes the next intent from the application's started-activity queue. This is
        // why each opened() call matches exactly one earlier click.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("nothing started", next);
        if (cls != null) assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * For each of the four tabs, the selected one must show its pressed icon and the mx_color
     * text, and every other tab its normal icon and the bg_text color.
     */
    private void assertTab(Activity main, int selected) {
        int[] icons = {R.id.btn_tab_bottom_index, R.id.btn_tab_bottom_product, R.id.btn_tab_bottom_account, R.id.btn_tab_bottom_interact};
        int[] texts = {R.id.id_tab_bottom_tv_index, R.id.id_tab_bottom_tv_product, R.id.id_tab_bottom_tv_account, R.id.id_tab_bottom_tv_interact};
        int[] normal = {R.drawable.index, R.drawable.product, R.drawable.account, R.drawable.gengduo};
        int[] pressed = {R.drawable.index_press, R.drawable.product_press, R.drawable.account_press, R.drawable.gengduo_chengse};
        for (int i = 0; i < 4; i++) {
            assertEquals(i == selected ? pressed[i] : normal[i], icon(main, icons[i]));
            assertEquals(main.getResources().getColor(i == selected ? R.color.mx_color : R.color.bg_text),
                    ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
        }
    }

    /**
     * Compares icons by the drawable resource each was created from; for the product tab that is
     * R.drawable.product or R.drawable.product_press.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static IndexGridview cell(GridView grid, int i) {
        return (IndexGridview) grid.getAdapter().getItem(i);
    }

    /**
     * Clicks the first cell whose label matches. The grid child at the same index is passed as the
     * view, which assumes the grid has not scrolled. No match fails the test.
     */
    private void clickCell(GridView grid, String label) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (cell(grid, i).getTabName().equals(label)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /**
     * Opens the popup with the title's right button and returns the last popup the application
     * showed.
     */
    private PopupWindow popup(MXActivity main) {
        click(main, R.id.common_right);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /**
     * The popup list always has four items; the click passes a null view, so only position and id
     * reach the listener.
     */
    private void popupItem(PopupWindow popup, int index) {
        AdapterView<?> items = popup.getContentView().findViewById(R.id.title_list);
        assertEquals(4, items.getAdapter().getCount());
        items.performItemClick(null, index, index);
        idle();
    }

    /** Lets the rows' ring threads run for real time. */
    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sends a down and an up at the view's centre, 50 ms apart, then runs the posted work; a 200 x
     * 100 view is touched at (100, 50).
     */
    private void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        idle();
    }
}
