/*
 * Robolectric tests that drive the money screens (account tab, personal info, top-up, withdraw,
 * bank cards, fund records and investment records) against the test server behind AppTestBase, and
 * check what each screen shows and which screen it opens next. Most tests log in as a fresh user
 * from newUser, so earlier tests leave no records or balance behind. Server state is seeded
 * through call(), and the charge, invest and usable helpers all reuse the session that login
 * stored. Payment flows end on a WebViewActivity, which followPageLink completes before the test
 * reads the balance again.
 */
package com.dalralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalralin.activity.MXActivity;
import com.dalralin.activity.PersonInfoActivity;
import com.dalralin.activity.SelectBankActivity;
import com.dalralin.activity.UserAutoBidActivity;
import com.dalralin.activity.UserBankCardListActivity;
import com.dalralin.activity.UserChargeQPInfoActivity;
import com.dalralin.activity.UserDealRecordActivity;
import com.dalralin.activity.UserInvestListActivity;
import com.dalralin.activity.UserRedbagListActivity;
import com.dalralin.activity.UserWithdrawInfoActivity;
import com.dalralin.activity.ViewInvestDetailsActivity2;
import com.dalralin.activity.WebViewActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.fragment.MainTabAccount;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class MoneyPagesTest extends AppTestBase {
    /**
     * DEMO is the already seeded account whose figures the account-tab test expects; PWD is the
     * password every user here registers and logs in with.
     */
    private static final String DEMO = "13800000000", PWD = "123456";
    /**
     * Static because JUnit builds a new instance for each test, so the count, and with it the
     * phone numbers, keeps rising across the whole class.
     */
    private static int users;
    /**
     * Set by login and sent with every seeding call, so charge, invest and usable only work after
     * login in the same test.
     */
    private String session;

    // ---- helpers

    /** A server call made outside the app (another device of the user, the bank): seeds test data. */
    private static JSONObject call(String method, String session, Object... kv) {
        // The varargs alternate key, value; an odd count throws on kv[i + 1], and a non-String key
        // fails the cast. Example: ("userID", 7, "money", 500) builds {"userID":7,"money":500}.
        JSONObject q = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) q.put((String) kv[i], kv[i + 1]);
        return ok(post(method, session, q.toJSONString()));
    }

    /** A newly registered user (no card, no balance, no records), so a test does not depend on the others. */
    private static String newUser() {
        // The counter gives the last four digits: the first call registers 13900000001, the second
        // 13900000002, and so on, always eleven digits while the count stays below 10000.
        String phone = String.format("1390000%04d", ++users);
        register(phone, PWD);
        return phone;
    }

    /** Login is not tested here: seeded as LoginActivity stores it; the gesture lock counts as already set. */
    private void login(String phone) {
        session = login(phone, PWD);
        // Written with commit rather than apply so the flag is on disk before the next activity
        // starts and reads it.
        MXApplication.preferences.edit().putBoolean("is_first_gesture", false).commit();
    }

    private void charge(int money, String bank) {
        // Reads MXApplication.userId, which login fills, so this must follow login; the money
        // lands directly in the user's usable balance, with no screen involved.
        call("UserChargeQP", session, "userID", MXApplication.userId, "money", money, "cardDcFlag", "D", "bankType", bank);
    }

    private void invest(int loan, int amount) {
        // The server moves the amount from usable to frozen, which the account-tab test checks as
        // 10000.00 to 9900.00 usable and 100.00 frozen.
        call("UserBidInvestment", session, "userID", MXApplication.userId, "id", loan, "amount", amount);
    }

    private double usable() {
        // Reads the balance straight from the server, so a test can check a payment took effect
        // without relying on any screen.
        return value(call("UserAccountInfo", session, "userID", MXApplication.userId)).getDoubleValue("usableSum");
    }

    /** The payment page the WebViewActivity loaded ends on a ydapp:// link; follow it as the page does. */
    private void followPageLink(WebViewActivity web) {
        pageAction(web);
        // The link is expected to close the payment page; a page that stays open fails here rather
        // than in a later, harder-to-read assert.
        assertTrue(web.isFinishing());
    }

    private static String startedClass(Activity from) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts; with no pending start this throws a NullPointerException.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int logo(View image) {
        // Compares by the resource the drawable was created from, so asserts can use R.drawable
        // ids instead of pixels.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** A finger drag on a pull-to-refresh list: down from its top, or up at its end. */
    private void drag(PullToRefreshListView ptr, boolean down) {
        ListView list = ptr.getRefreshableView();
        if (!down) {
            // For a pull-up the list must already sit at its last row, or the gesture scrolls the
            // list instead of triggering the load; the 100 ms advance lets the selection settle
            // first.
            list.setSelection(list.getCount() - 1);
            advance(100);
        }
        // Down goes from y 10 to 300 (290 px toward the bottom); up reverses it, from 300 to 10,
        // always at x 100.
        int[] ys = down ? new int[] {10, 40, 150, 300} : new int[] {300, 270, 150, 10};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first event is DOWN, the last is UP and those in between are MOVE; all share the
            // down time t and are spaced 20 ms apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    private static int dataRows(PullToRefreshListView ptr) {
        // The adapter holds one row that is not a record, which is why the tests read the first
        // record at row 1 and the last of ten at row 10.
        return ptr.getRefreshableView().getAdapter().getCount() - 1;
    }

    /**
     * Depth-first and pre-order: the root itself is checked before its children, and all matches
     * are appended to out, which is also returned.
     */
    private static <T extends View> List<T> all(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) all(((ViewGroup) v).getChildAt(i), type, out);
        return out;
    }

    private static boolean emptyShown(Activity a) {
        // Searches every TextView under the screen's common root for the empty-list text;
        // contentEquals lets it compare a CharSequence directly.
        for (TextView t : all(a.findViewById(R.id.activity_common_rl), TextView.class, new ArrayList<>()))
            if ("暂无记录".contentEquals(t.getText())) return true;
        return false;
    }

    // ---- screens

    @Test
    public void accountTabShowsFiguresAndOpensTheMoneyPages() {
        login(DEMO);
        MXActivity main = start(MXActivity.class);
        // No third-party account yet: the tab offers to open one; the user does so on its page.
        click(main, R.id.id_tab_bottom_account);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("blur_sample");
        dialog.getDialog().findViewById(R.id.dialog_real_submit).performClick();
        followPageLink(follow(main, WebViewActivity.class));
        // The account flag is saved asynchronously after the page closes, so the test waits for it
        // before tapping the tab again.
        await(() -> MXApplication.preferences.getBoolean("is_chinapnr", false));

        // A second tap now opens the tab itself, because the account exists.
        click(main, R.id.id_tab_bottom_account);
        MainTabAccount tab = (MainTabAccount) main.getFragmentManager().findFragmentById(R.id.frame_main);
        // Waiting on the usable figure ensures the reply has been applied before the other figures
        // are read; the demo user starts with 10000 usable and nothing frozen, earned or due.
        await(() -> "10000.00".equals(tab.tvUseableAsset.getText().toString()));
        // The greeting masks the middle four digits of the phone, keeping the first three and the
        // last four.
        assertEquals("你好，138****0000", tab.tvTips.getText().toString());
        assertEquals("10000.00", tab.tvTotalAsset.getText().toString());
        assertEquals("0.00", tab.tvFreeze.getText().toString());
        assertEquals("0.00", tab.tvAccumulativeIncome.getText().toString());
        assertEquals("0.00", tab.tvDueInAccrual.getText().toString());
        assertEquals("0.00", tab.tvDueInCapital.getText().toString());

        // Re-tapping the tab reloads: an investment made meanwhile moves 100 from usable to frozen.
        invest(10, 100);
        click(main, R.id.id_tab_bottom_account);
        await(() -> "9900.00".equals(tab.tvUseableAsset.getText().toString()));
        assertEquals("100.00", tab.tvFreeze.getText().toString());

        // The slider holds two grid pages: four shortcuts on the first and three on the second,
        // each paired below with its label and target screen.
        List<GridView> pages = all(tab.mSlider, GridView.class, new ArrayList<>());
        assertEquals(2, pages.size());
        Class<?>[][] targets = {
                {UserChargeQPInfoActivity.class, UserDealRecordActivity.class, UserAutoBidActivity.class, UserRedbagListActivity.class},
                {UserInvestListActivity.class, UserBankCardListActivity.class, UserWithdrawInfoActivity.class}};
        String[][] labels = {{"我要充值", "资金流水", "自动投标", "我的红包"}, {"投资记录", "我的银行卡", "提现"}};
        for (int p = 0; p < 2; p++) {
            GridView grid = pages.get(p);
            assertEquals(targets[p].length, grid.getAdapter().getCount());
            for (int i = 0; i < targets[p].length; i++) {
                assertEquals(labels[p][i], text(grid.getAdapter().getView(i, null, grid), R.id.index_gridview_text));
                // A null view is enough; position and id are both the index. startedClass consumes
                // each start, so every iteration sees only its own.
                grid.performItemClick(null, i, i);
                assertEquals(targets[p][i].getName(), startedClass(main));
            }
        }
        tab.rlMine.performClick();
        PersonInfoActivity info = follow(main, PersonInfoActivity.class);
        assertEquals("138****0000", info.tvPhoneNum.getText().toString());
    }

    @Test
    public void personInfoShowsWhatTheAppStored() {
        String phone = newUser();
        login(phone);
        // The third-party account is opened on its page, as the real-name dialog starts it.
        followPageLink(start(WebViewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("m", "UserChinaPnrRegister")));
        // An id number in preferences shows the account page finished storing the user's details.
        await(() -> !MXApplication.preferences.getString("card_id", "").isEmpty());
        // The expected id number and real name come from the server rather than literals, since
        // registration chose them.
        JSONObject security = value(call("UserSecurityInfo", session, "userID", MXApplication.userId));
        PersonInfoActivity info = start(PersonInfoActivity.class);
        // substring(7) keeps the last four of the eleven digits: 13900000001 shows as 139****0001.
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), info.tvPhoneNum.getText().toString());
        assertEquals(security.getString("idNo"), info.tvId.getText().toString());
        assertEquals(security.getString("realName"), info.tvRealName.getText().toString());
        assertEquals(phone, info.tvUsername.getText().toString());
    }

    @Test
    public void topUpPicksABankChargesAndThenShowsTheCard() {
        login(newUser());
        UserChargeQPInfoActivity charge = start(UserChargeQPInfoActivity.class);
        // The limit line appears once the default bank's limits arrive; before any top-up there is
        // no quick-pay card, so that section stays hidden.
        await(() -> charge.tvLimit.getVisibility() == View.VISIBLE);
        assertEquals("每笔最高额度10000.0元，每日最高额度100000.0元", charge.tvLimit.getText().toString());
        assertEquals(View.GONE, charge.rlShortCutCharge.getVisibility());

        click(charge, R.id.activity_charge_select_bank);
        SelectBankActivity select = follow(charge, SelectBankActivity.class);
        // Waits for all thirteen banks; row 0 is the first in the server's order.
        await(() -> select.listView.getAdapter().getCount() == 13);
        View cmb = row(select.listView, 0);
        assertEquals("招商银行", text(cmb, R.id.listview_bank_name2));
        assertEquals("每笔最高额度50000.0元，每日最高额度200000.0元。", text(cmb, R.id.listview_bank_name3));
        assertEquals(R.drawable.zhaoshang_yinhang, logo(cmb.findViewById(R.id.listview_bank_img)));
        select.listView.performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        // Robolectric does not deliver activity results on its own, so the picker's code and
        // intent are handed to the top-up screen by hand.
        shadowOf(charge).receiveResult(new Intent(charge, SelectBankActivity.class), shadowOf(select).getResultCode(),
                shadowOf(select).getResultIntent());
        // The screen now shows the picked bank, its limits and its logo instead of the default.
        assertEquals("招商银行", charge.tvBankName.getText().toString());
        assertEquals("每笔最高额度50000.0元，每日最高额度200000.0元", charge.tvLimit.getText().toString());
        assertEquals(R.drawable.zhaoshang_yinhang, logo(charge.imgBankLogo));

        charge.etMoney.setText("500");
        click(charge, R.id.activity_charge_submit);
        // The submit reaches the server asynchronously, so the payment page is awaited; after
        // following its link, the new user's balance is exactly 500.
        followPageLink(awaitNext(charge, WebViewActivity.class));
        assertEquals(500, usable(), 0);

        // Coming back reloads the screen: the first top-up made the card a quick-pay card, so the
        // bank picker is replaced by the card row.
        returnTo(charge);
        await(() -> charge.rlShortCutCharge.getVisibility() == View.VISIBLE);
        assertEquals("招商银行(快捷)", charge.tvQPBankName.getText().toString());
        // Only the card's last four digits are shown, in brackets.
        assertTrue(charge.tvCardNo.getText().toString().matches("\\(尾号\\d{4}\\)"));
        assertEquals(View.GONE, charge.rlSelectBank.getVisibility());
        assertEquals(R.drawable.zhaoshang_yinhang, logo(charge.ivBankLogo));
    }

    @Test
    public void withdrawBindsACardThenSendsTheAmount() {
        login(newUser());
        UserWithdrawInfoActivity withdraw = start(UserWithdrawInfoActivity.class);
        // A new user has no card: the add-card area shows, the withdraw form is hidden and the
        // balance reads 0.
        await(() -> withdraw.llAddCard.getVisibility() == View.VISIBLE);
        assertEquals("0", withdraw.tvUsableSum.getText().toString());
        assertEquals(View.GONE, withdraw.llWithDraw.getVisibility());
        click(withdraw, R.id.activity_bankcard_list_add_card);
        WebViewActivity bind = follow(withdraw, WebViewActivity.class);
        assertEquals("UserBindBankCard", bind.getIntent().getStringExtra("m"));
        followPageLink(bind);
        // Binding the card also closes the withdraw screen, so the test opens a new one.
        assertTrue(withdraw.isFinishing());

        charge(1000, "CMB"); // money arrives from the bank
        UserWithdrawInfoActivity again = start(UserWithdrawInfoActivity.class);
        await(() -> again.llWithDraw.getVisibility() == View.VISIBLE);
        assertEquals("1000", again.tvUsableSum.getText().toString());
        // The exact adapter count of the withdraw screen's list is fixed here at 2.
        assertEquals(2, again.listView.getAdapter().getCount());
        again.etMoney.setText("300");
        click(again, R.id.activity_withdraw_btn);
        followPageLink(awaitNext(again, WebViewActivity.class));
        // 1000 charged minus 300 withdrawn leaves 700.
        assertEquals(700, usable(), 0);
    }

    @Test
    public void bankCardsShowWebCardsThenTheQuickPayCardAndDialTheHotline() {
        login(newUser());
        UserBankCardListActivity cards = start(UserBankCardListActivity.class);
        click(cards, R.id.activity_bankcard_list_add_card);
        followPageLink(follow(cards, WebViewActivity.class));
        // After binding, the card list closes; a fresh one must load the card from the server.
        assertTrue(cards.isFinishing());

        UserBankCardListActivity web = start(UserBankCardListActivity.class);
        await(() -> web.listView.getAdapter().getCount() == 1);
        View card = row(web.listView, 0);
        assertEquals("招商银行", text(card, R.id.listview_bank_name));
        // Only the number's prefix is fixed; the rest is chosen when the card is bound.
        assertTrue(text(card, R.id.listview_bank_card).startsWith("6222"));
        assertEquals(R.drawable.zhaoshang_yinhang, logo(card.findViewById(R.id.listview_bank_img)));

        charge(100, "PSBC"); // the first top-up binds its card for quick pay
        UserBankCardListActivity qp = start(UserBankCardListActivity.class);
        // Once a quick-pay card exists, its section replaces the card list, and it shows the bank
        // of that first top-up, not the bound card.
        await(() -> qp.llWithdraw.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, qp.llBankList.getVisibility());
        assertEquals("中国邮政储蓄银行", qp.tvQPBankName.getText().toString());
        assertEquals(R.drawable.youzheng_yinhang, logo(qp.ivQPBankLogo));

        click(qp, R.id.listview_bank_card_company_hotline);
        Intent call = shadowOf(qp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The hotline is dialled directly with ACTION_CALL rather than opened in the dialler.
        assertEquals("tel:400-0000-000", call.getDataString());
    }

    @Test
    public void fundRecordsListIncomeAndSpendingAndPageOn() {
        login(newUser());
        UserDealRecordActivity records = start(UserDealRecordActivity.class);
        PullToRefreshListView ptr = records.ptrListView;
        // A new user has no records, so the empty text must show before anything is seeded.
        await(() -> emptyShown(records));

        // Eleven top-ups of 100 to 1100 add up to 6600, and the investment of 100 then leaves
        // 6500; a pull-down reloads and shows the first ten, newest first.
        for (int i = 1; i <= 11; i++) charge(100 * i, "CMB");
        invest(11, 100);
        drag(ptr, true);
        await(() -> dataRows(ptr) == 10);
        assertFalse(emptyShown(records));
        View spent = row(ptr.getRefreshableView(), 1), got = row(ptr.getRefreshableView(), 2);
        assertTrue(text(spent, R.id.listview_asset_record_total_time).matches("\\d{4}-\\d{2}-\\d{2}"));
        // Row 1 is the investment (balance 6500.0, shown in red) and row 2 the 1100 top-up
        // (6600.0, shown in green).
        String[][] shown = {{"投资", "-100.00", "6500.0"}, {"充值", "+1100.00", "6600.0"}};
        int[] colours = {R.color.red, R.color.green};
        for (int i = 0; i < 2; i++) {
            View r = i == 0 ? spent : got;
            assertEquals(shown[i][0], text(r, R.id.listview_asset_record_type));
            assertEquals(shown[i][1], text(r, R.id.listview_asset_record_money));
            assertEquals(shown[i][2], text(r, R.id.listview_asset_record_total_asset));
            assertEquals(records.getResources().getColor(colours[i]),
                    ((TextView) r.findViewById(R.id.listview_asset_record_money)).getCurrentTextColor());
        }
        // Pulling up loads the second page: twelve records in all, the oldest being the first
        // top-up of 100.
        drag(ptr, false);
        await(() -> dataRows(ptr) == 12);
        assertEquals("+100.00", text(row(ptr.getRefreshableView(), 12), R.id.listview_asset_record_money));
    }

    @Test
    public void investRecordsTwoTabsPageOnAndOpenTheLoan() {
        login(newUser());
        // 10000 covers the 1000 in loan 9 plus eleven investments of 100 to 1100 (6600) in loan
        // 11.
        charge(10000, "CMB");
        invest(9, 1000); // fills loan 9, which then counts as settled
        for (int i = 1; i <= 11; i++) invest(11, 100 * i);
        UserInvestListActivity records = start(UserInvestListActivity.class);
        PullToRefreshListView ptr = records.ptrListView;
        // The default tab lists settled investments: only the one in loan 9.
        await(() -> dataRows(ptr) == 1);
        View done = row(ptr.getRefreshableView(), 1);
        assertEquals("内蒙古肉羊育肥", text(done, R.id.listview_user_invest_number));
        assertEquals("10%", text(done, R.id.listview_invest_annual_rate));
        assertEquals("投资1000.00元", text(done, R.id.listview_user_invest_money));
        // A settled investment shows its repayment count as 0/1 and a progress ring; ongoing ones
        // hide the ring.
        assertEquals("0/1", text(done, R.id.listview_user_invest_repay_period));
        assertEquals(View.VISIBLE, done.findViewById(R.id.listview_user_invest_roundProgressBar).getVisibility());

        click(records, R.id.activity_user_invest_now);
        // The ongoing tab lists the eleven investments in loan 11 ten at a time, newest (1100)
        // first.
        await(() -> dataRows(ptr) == 10);
        View bidding = row(ptr.getRefreshableView(), 1);
        assertEquals("投资1100.00元", text(bidding, R.id.listview_user_invest_money));
        assertEquals(View.GONE, bidding.findViewById(R.id.listview_user_invest_roundProgressBar).getVisibility());
        serverDown(); // a failed pull-up gives its page back
        drag(ptr, false);
        // The failed load must scroll the list back to rest; the next pull-up retries the same
        // page and adds the eleventh row.
        await(() -> ptr.getScrollY() == 0);
        serverUp();
        drag(ptr, false);
        await(() -> dataRows(ptr) == 11);

        serverDown(); // offline, the emptied list has been told and scrolls
        click(records, R.id.activity_user_invest_success);
        // This multi-point drag overload is applied to the inner ListView; the test needs only
        // that nothing breaks while the list is empty and offline.
        drag(ptr.getRefreshableView(), 300, 250, 150, 50);
        serverUp();
        click(records, R.id.activity_user_invest_success);
        await(() -> dataRows(ptr) == 1);
        // Position 1 is the settled investment; its id argument is not used by the assertions.
        ptr.getRefreshableView().performItemClick(null, 1, 0);
        // peek leaves the intent in the queue, so startedClass on the next line still finds it.
        Intent details = shadowOf(records).peekNextStartedActivity();
        assertEquals(ViewInvestDetailsActivity2.class.getName(), startedClass(records));
        // The details screen receives the loan id, its rate and its total from the settled record.
        assertEquals(9, details.getIntExtra("borrowId", 0));
        assertEquals(10, details.getIntExtra("AnnualRate", 0));
        assertEquals(50000, details.getIntExtra("BorrowAmount", 0));
    }

    // ---- rules

    @Test
    public void topUpChecksBankAndAmountBeforeSending() {
        login(newUser());
        UserChargeQPInfoActivity charge = start(UserChargeQPInfoActivity.class);
        await(() -> charge.tvLimit.getVisibility() == View.VISIBLE);
        charge.etMoney.setText("500");
        // Submitting with an amount but no bank shows a dialog instead of sending anything.
        click(charge, R.id.activity_charge_submit);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请选择银行卡", text(dialog.getWindow().getDecorView(), R.id.dialog_update_tips));
        dialog.findViewById(R.id.dialog_update_ok).performClick();
        // Confirming the dialog opens the bank picker for a result with request code 1005, the
        // code the simulated reply below reuses.
        assertEquals(1005, shadowOf(charge).getNextStartedActivityForResult().requestCode);
        assertEquals(SelectBankActivity.class.getName(), startedClass(charge));
        // The reply carries the same extras the picker returns: bank code, name and both limits.
        shadowOf(charge).receiveResult(new Intent(charge, SelectBankActivity.class), 1005,
                new Intent().putExtra("bankType", "PSBC").putExtra("bankName", "中国邮政储蓄银行")
                        .putExtra("singleDealLimit", 5000.0).putExtra("singleDayLimit", 10000.0));

        // An empty amount and a ten-digit amount are both refused with the same toast.
        for (String money : new String[] {"", "1234567890"}) {
            charge.etMoney.setText(money);
            click(charge, R.id.activity_charge_submit);
            assertEquals("请输入正确的金额", lastToast());
        }
        // Nothing was started and the balance stayed 0, so no invalid top-up reached the server.
        assertNull(shadowOf(charge).getNextStartedActivity());
        assertEquals(0, usable(), 0);
    }

    @Test
    public void withdrawChecksTheAmountAgainstTheBalance() {
        login(newUser());
        // Binding the card through the server skips the page flow that the other withdraw test
        // covers.
        call("UserBindBankCard", session, "userID", MXApplication.userId);
        UserWithdrawInfoActivity empty = start(UserWithdrawInfoActivity.class);
        await(() -> empty.llWithDraw.getVisibility() == View.VISIBLE);
        // With a usable balance of 0 even a valid amount is refused before the amount is checked.
        empty.etMoney.setText("5");
        click(empty, R.id.activity_withdraw_btn);
        assertEquals("可用余额为0，暂不能提现", lastToast());

        charge(100, "CMB");
        UserWithdrawInfoActivity withdraw = start(UserWithdrawInfoActivity.class);
        await(() -> "100".equals(withdraw.tvUsableSum.getText().toString()));
        // With 100 usable: 2 and a lone dot both fail the minimum, while 150 exceeds the balance
        // and gets the generic amount toast.
        String[][] cases = {{"2", "提现金额需大于2元"}, {".", "提现金额需大于2元"}, {"150", "请输入正确的金额"}};
        for (String[] c : cases) {
            withdraw.etMoney.setText(c[0]);
            click(withdraw, R.id.activity_withdraw_btn);
            assertEquals(c[1], lastToast());
        }
        // No payment page opened, and the server balance is still the 100 charged.
        assertNull(shadowOf(withdraw).getNextStartedActivity());
        assertEquals(100, usable(), 0);
    }

    @Test
    public void aRepeatedLastPageIsNotAppended() {
        login(newUser());
        // Top-ups of 100 to 1100, newest first: the first page shows 1100 down to 200.
        for (int i = 1; i <= 11; i++) charge(100 * i, "CMB");
        UserDealRecordActivity records = start(UserDealRecordActivity.class);
        PullToRefreshListView ptr = records.ptrListView;
        await(() -> dataRows(ptr) == 10);
        // Ten newer records push the shown page down: page 2 now holds the same rows again.
        for (int i = 12; i <= 21; i++) charge(100 * i, "CMB");
        // The page loads while the list is pulled up, so its scroll is non-zero until the reply is
        // handled.
        drag(ptr, false);
        assertTrue(ptr.getScrollY() > 0); // loading the next page
        // After ten more top-ups (1200 to 2100), page 2 is again the 1100-to-200 rows; the list
        // keeps its ten rows instead of showing them twice.
        await(() -> ptr.getScrollY() == 0);
        assertEquals(10, dataRows(ptr));
        // Row 10 is still the 200 top-up, whose balance after it is 100 + 200 = 300.0.
        assertEquals("300.0", text(row(ptr.getRefreshableView(), 10), R.id.listview_asset_record_total_asset));
    }

    @Test
    public void eachBankCodeShowsItsOwnLogo() {
        // payType 2 is the extra this picker is opened with here; the assertion depends only on
        // the thirteen banks it lists.
        SelectBankActivity select = start(SelectBankActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectBankActivity.class).putExtra("payType", 2));
        await(() -> select.listView.getAdapter().getCount() == 13);
        int[] logos = {R.drawable.zhaoshang_yinhang, R.drawable.gongshang_yinhang, R.drawable.jianshe_yinhang,
                R.drawable.nongye_yinhang, R.drawable.zhongguo_yinhang, R.drawable.guangda_yinhan, R.drawable.zhongxin_yinhang,
                R.drawable.youzheng_yinhang, R.drawable.pufa_yinhang, R.drawable.shenzhen_fazhan_yinhang,
                R.drawable.xinye_yinhang, R.drawable.jiaotong_yinhang, R.drawable.minsheng_yinhang};
        // rows come in the server's order: CMB ICBC CCB ABC BOC CEB CITIC PSBC SPDB SDB CIB BOCOM CMBC
        for (int i = 0; i < logos.length; i++)
            assertEquals(text(row(select.listView, i), R.id.listview_bank_name2), logos[i],
                    logo(row(select.listView, i).findViewById(R.id.listview_bank_img)));
    }
}
