/*
 * Robolectric tests that drive the loan details screen, the calculator, the invest screen and the
 * red packet list against the server that AppTestBase starts. detailsIntent, startInvest,
 * register, login and loginWithAccount seed data and build intents through direct server calls.
 * start, follow and awaitNext launch screens, and await polls the main looper until server replies
 * have reached the views. The server starts once per class, so loans, balances and packets changed
 * by one test stay for the next, and tests needing a clean account register a new phone number.
 * Any server lookup such as detailsIntent must run before serverDown.
 */
package com.dalralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalralin.activity.CalculatorActivity;
import com.dalralin.activity.InvestActivity;
import com.dalralin.activity.LoginActivity;
import com.dalralin.activity.UserChargeQPInfoActivity;
import com.dalralin.activity.UserRedbagListActivity2;
import com.dalralin.activity.ViewInvestDetailsActivity2;
import com.dalralin.activity.WebViewActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.view.VerticalViewPager;
import com.dalralin.view.dialog.UpdateDialog;
import com.dalralin.view.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Loan details, the calculator, investing with red packets (and the web page's html mode). */
public class InvestTest extends AppTestBase {
	/**
	 * DEMO is the account that loginWithAccount opens a third-party account for; PWD is the
	 * password for every account these tests register or log in with.
	 */
	private static final String DEMO = "13800000000", PWD = "123456";

	/**
	 * JUnit runs this after AppTestBase's resetApplication, so both sets of statics are fresh
	 * before each test.
	 */
	@Before
	public void resetPagerFlags() {
		// statics the app starts with, which AppTestBase does not reset
		MXApplication.isTop = false;
		// Chained assignments set both flags to true.
		MXApplication.isProjectFragmentTop = MXApplication.isWindConFragmentTop = true;
		MXApplication.isReturnFragmentTop = MXApplication.isInvestFragmentTop = true;
		// luckyMoneyIDs is a static collection, so packets picked in an earlier test would
		// otherwise still be selected here.
		MXApplication.luckyMoneyIDs.clear();
	}

	/**
	 * Walks the vertical pager from the summary page to the tab page, then through all four tabs,
	 * checking their highlight and content.
	 */
	@Test
	public void loanDetailsShowSummaryAndFourTabs() {
		ViewInvestDetailsActivity2 a = start(ViewInvestDetailsActivity2.class, detailsIntent(14));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
		await(() -> text(a, R.id.activity_invest_details_invest_project_name).equals("农贷吉林玉米秋收"));
		assertEquals("NO20260115", text(a, R.id.common_title));
		assertEquals("11%", text(a, R.id.activity_invest_details_invest_annualrate1));
		assertEquals("投资中", text(a, R.id.activity_invest_details_invest_status));
		assertEquals("80000元", text(a, R.id.activity_invest_details_invest_money));
		assertEquals("按月付息，到期还本", text(a, R.id.activity_invest_details_invest_pay_mode)); // as its plan repays
		assertEquals("立即投资", text(a, R.id.activity_invest_details_invest2));

		VerticalViewPager pager = a.findViewById(R.id.vertical_viewpager);
		// The summary view is the first child of the pager's first page; scrolling it to its end
		// lets the next upward drag turn the page instead of scrolling the summary.
		View summary = ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
		summary.scrollTo(0, 10000); // the user reads the summary to its end, then drags on
		// y falls from 300 to 50, an upward drag, which moves the pager to page one.
		drag(pager, 300, 270, 150, 50);
		assertEquals(1, pager.getCurrentItem());
		drag(pager, 100, 130, 250, 350); // isTop starts false: no tab has said it is at its top
		assertEquals(1, pager.getCurrentItem());
		WebView web = a.findViewById(R.id.main_tab2_web);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("项目介绍"));
		assertTab(a, R.id.activity_invest_details_invest_detial, R.drawable.shape_for_sex_man_press);

		click(a, R.id.activity_invest_details_invest_control);
		assertTab(a, R.id.activity_invest_details_invest_control, R.drawable.shape_for_mid_press);
		assertEquals("朱女士", text(a, R.id.fragment_project_detail_realName));
		assertEquals("4笔", text(a, R.id.fragment_project_detail_publishBorrow));

		click(a, R.id.activity_invest_details_invest_project);
		assertTab(a, R.id.activity_invest_details_invest_project, R.drawable.shape_for_mid_press);
		// Both the repayment and investor tabs use the same list id, so the list must be taken
		// from whichever tab page is visible.
		ListView plan = visibleList(a);
		// Six rows for a six-month loan: the first row shows interest only and the last shows
		// principal plus interest.
		await(() -> plan.getAdapter().getCount() == 6);
		assertEquals("               利息", rowText(plan, 0, R.id.listview_investor_money));
		assertEquals("               本息", rowText(plan, 5, R.id.listview_investor_money));

		click(a, R.id.activity_invest_details_invest_list);
		assertTab(a, R.id.activity_invest_details_invest_list, R.drawable.shape_for_sex_woman_press);
		ListView investors = visibleList(a);
		await(() -> investors.getAdapter().getCount() == 8);
		// Investor names come back masked, ending in asterisks.
		assertTrue(rowText(investors, 0, R.id.listview_investor_name).endsWith("**"));
		// the investor list is at its top, so its tab lets the pager go back to page one
		assertTrue(MXApplication.isTop);
		drag(pager, 100, 130, 250, 350);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(4, ((ViewGroup) a.findViewById(R.id.frame)).getChildCount()); // each tab made once
	}

	/**
	 * A reload started by a resume whose reply arrives while the screen is stopped must still
	 * appear once the screen is restarted.
	 */
	@Test
	public void detailsArrivingAfterTheUserLeftShowOnReturn() {
		ViewInvestDetailsActivity2 a = startWithFailedLoad(14);
		ActivityController<?> screen = controllers.get(controllers.size() - 1);
		screen.pause().resume().pause().stop().saveInstanceState(new Bundle()); // loads again, left before the reply
		await(() -> loaded(a));
		// Restarting only after the reply has come lets the held data be shown on return.
		screen.restart().resume();
		idle();
		WebView web = a.findViewById(R.id.main_tab2_web);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("项目介绍"));
	}

	/**
	 * A reload whose reply arrives after back was pressed and the screen destroyed must be handled
	 * without error; an exception raised while handling it would surface through the idle calls
	 * inside await.
	 */
	@Test
	public void detailsArrivingAfterBackAreDropped() {
		ViewInvestDetailsActivity2 a = startWithFailedLoad(14);
		ActivityController<?> screen = controllers.get(controllers.size() - 1);
		screen.pause().resume(); // loads again
		// common_left is the title bar's back button.
		a.findViewById(R.id.common_left).performClick();
		screen.pause().stop().destroy();
		// The loading view turns invisible once the late reply has been handled.
		await(() -> a.findViewById(R.id.common_loading).getVisibility() == View.INVISIBLE);
	}

	/**
	 * Covers the gates before investing: first a login, then the real-name dialog that opens the
	 * third-party account page.
	 */
	@Test
	public void investButtonAsksForLoginThenThirdPartyAccount() {
		ViewInvestDetailsActivity2 a = start(ViewInvestDetailsActivity2.class, detailsIntent(12));
		await(() -> loaded(a) && "NO20260113".equals(text(a, R.id.common_title)));
		click(a, R.id.activity_invest_details_invest2);
		assertEquals("尚未登录", lastToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// a new user (so the account is unopened whatever ran before); login itself is not tested here
		register("13900000013", PWD);
		// login writes the preferences that LoginActivity writes, so the details screen now sees a
		// logged-in user without an open account.
		login("13900000013", PWD);
		click(a, R.id.activity_invest_details_invest2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Confirming the dialog starts the account-opening web page.
		dialog.findViewById(R.id.dialog_real_submit).performClick();
		idle();
		WebViewActivity pnr = follow(a, WebViewActivity.class);
		assertEquals("UserChinaPnrRegister", pnr.getIntent().getStringExtra("m"));
		// Following the page's ydapp link closes the page; the app then sets is_chinapnr after the
		// server replies, hence the wait.
		pageAction(pnr);
		assertTrue(pnr.isFinishing());
		await(() -> MXApplication.preferences.getBoolean("is_chinapnr", false));

		// Pausing and resuming the details screen lets it reread the account flag.
		returnTo(a);
		assertNull("no second ask once the account is open", a.getFragmentManager().findFragmentByTag("blur_sample"));
		click(a, R.id.activity_invest_details_invest2);
		Intent invest = shadowOf(a).getNextStartedActivity();
		assertEquals(InvestActivity.class.getName(), invest.getComponent().getClassName());
		// The invest screen gets id and number from the loan, with rate and deadline passed as
		// strings.
		assertEquals(12, invest.getIntExtra("id", 0));
		assertEquals("NO20260113", invest.getStringExtra("number"));
		assertEquals("农贷宁夏枸杞烘干设备", invest.getStringExtra("name"));
		assertEquals("10", invest.getStringExtra("rate"));
		assertEquals("3", invest.getStringExtra("deadline"));
	}

	/**
	 * Loan 6 is fully invested, so its button is disabled and shows that investing has ended.
	 */
	@Test
	public void fullLoanCannotBeInvested() {
		ViewInvestDetailsActivity2 a = start(ViewInvestDetailsActivity2.class, detailsIntent(6));
		await(() -> loaded(a) && "NO20260107".equals(text(a, R.id.common_title)));
		Button btn = a.findViewById(R.id.activity_invest_details_invest2);
		assertEquals("投资已结束", btn.getText().toString());
		assertFalse(btn.isClickable());
	}

	@Test
	public void loanDetailsLoadAgainWhenTheScreenIsRecreated() {
		start(ViewInvestDetailsActivity2.class, detailsIntent(14));
		// The only controller so far is the details screen; the recreated instance must fetch the
		// loan again and fill in its name.
		ViewInvestDetailsActivity2 a = (ViewInvestDetailsActivity2) controllers.get(0).recreate().get();
		await(() -> text(a, R.id.activity_invest_details_invest_project_name).equals("农贷吉林玉米秋收"));
	}

	/**
	 * Checks the empty-amount toast, then the three incomes and bar widths for 10000 at 11% over 6
	 * months.
	 */
	@Test
	public void calculatorComparesIncomeWithBankAndAlipay() {
		ViewInvestDetailsActivity2 a = start(ViewInvestDetailsActivity2.class, detailsIntent(14));
		click(a, R.id.activity_invest_details_invest_computer2);
		CalculatorActivity c = follow(a, CalculatorActivity.class);
		assertEquals("11.0", text(c, R.id.activity_calculator_rate));
		assertEquals("6", text(c, R.id.activity_calculator_deadline));
		click(c, R.id.activity_calculator);
		assertEquals("请输入有效数字", lastToast());

		EditText money = c.findViewById(R.id.activity_calculator_money);
		shadowOf(c).setCurrentFocus(money); // the user taps into the field
		money.setText("10000");
		// The widest bar reaches the row width minus the width of the first income label.
		int xmWid = c.findViewById(R.id.activity_calculator_rl).getWidth() - c.findViewById(R.id.activity_calculator_income1).getWidth();
		// 10000 * 11 * 6 / 1200 gives the 550.00 awaited below.
		click(c, R.id.activity_calculator);
		// the bars grow a pixel at a time; the longest one finishes last and sets the exact figures
		await(() -> barWidth(c, R.id.activity_calculator_img1) == xmWid && text(c, R.id.activity_calculator_income1).equals("550.00"));
		assertEquals("210.00", text(c, R.id.activity_calculator_income2));
		assertEquals("17.50", text(c, R.id.activity_calculator_income3));
		// Bars scale with income against the largest and are truncated to int; with xmWid 550 the
		// second bar would be 210 wide.
		assertEquals((int) (xmWid * 210.0 / 550), barWidth(c, R.id.activity_calculator_img2));
		assertEquals((int) (xmWid * 17.5 / 550), barWidth(c, R.id.activity_calculator_img3));
	}

	/**
	 * One investment of 3000 using red packets, a second of 500 without, then the loan, balance
	 * and server records are checked.
	 */
	@Test
	public void investWithRedPacketsPaysAndShowsEverywhere() {
		loginWithAccount(DEMO);
		ViewInvestDetailsActivity2 d = start(ViewInvestDetailsActivity2.class, detailsIntent(13));
		await(() -> loaded(d) && "NO20260114".equals(text(d, R.id.common_title)));
		click(d, R.id.activity_invest_details_invest2);
		InvestActivity inv = follow(d, InvestActivity.class);
		// The awaited text is the usable balance: it reads 7030.00 after 2970 has been paid.
		await(() -> text(inv, R.id.activity_invest_btn_red_count_text).equals("10000.00元"));
		assertEquals("可投余额：  17400.0元", text(inv, R.id.activity_invest_surplus));
		assertEquals("项目名称：农贷广西甘蔗砍收", text(inv, R.id.activity_invest_name));
		type(inv, "3000", "60.00元");
		assertEquals("预计收益：195.00元", text(inv, R.id.activity_invest_expect_income));

		click(inv, R.id.common_right_text);
		WebViewActivity agreement = awaitNext(inv, WebViewActivity.class);
		assertTrue(shadowOf((WebView) agreement.findViewById(R.id.activity_userchina_pnrregister_web))
				.getLastLoadDataWithBaseURL().data.contains("借款协议</h2><p>项目名称：农贷广西甘蔗砍收"));

		// by hand: three packets are preselected for 3000, the user drops the third
		click(inv, R.id.activity_invest_red_layout);
		UserRedbagListActivity2 red = follow(inv, UserRedbagListActivity2.class);
		assertEquals("60", text(red, R.id.activity_red_money));
		ListView bags = ((PullToRefreshListView) red.findViewById(R.id.activity_deal_list)).getRefreshableView();
		// Child 3 of the list is the row the user deselects; the selected total falls from 60 to
		// 30.
		bags.getChildAt(3).findViewById(R.id.activity_lucky_money_main).performClick();
		assertEquals("30", text(red, R.id.activity_red_money));
		click(red, R.id.activity_red_ok);
		assertEquals(UserRedbagListActivity2.RESULTCODE, shadowOf(red).getResultCode());
		// The packet screen was built on its own, so its result is handed to the invest screen
		// here, as the system would do when it finishes.
		shadowOf(inv).receiveResult(red.getIntent(), shadowOf(red).getResultCode(), shadowOf(red).getResultIntent());
		idle();
		assertEquals("30.00元", text(inv, R.id.available_count));

		click(inv, R.id.activity_invest_submit);
		WebViewActivity pay = awaitNext(inv, WebViewActivity.class);
		// A successful payment page sends a link containing =index.html, which closes the payment,
		// invest and details screens and sets page to -1.
		assertTrue(pageAction(pay).contains("=index.html"));
		assertTrue(pay.isFinishing() && inv.isFinishing() && d.isFinishing());
		assertEquals(-1, MXApplication.page);

		// afterwards: the loan's progress and investors, the balance and the used packets
		ViewInvestDetailsActivity2 d2 = start(ViewInvestDetailsActivity2.class, detailsIntent(13));
		// 17400 left before, minus the 3000 invested, gives 14400.00.
		await(() -> text(d2, R.id.activity_invest_details_invest_surplus).equals("14400.00元"));
		click(d2, R.id.activity_invest_details_invest_list);
		ListView investors = visibleList(d2);
		await(() -> investors.getAdapter().getCount() == 2);
		// The investor's phone 13800000000 is masked to 138****0000.
		assertEquals("138****0000", rowText(investors, 0, R.id.listview_investor_name));
		assertEquals("3000", rowText(investors, 0, R.id.listview_investor_money));
		click(d2, R.id.activity_invest_details_invest2);
		InvestActivity inv2 = follow(d2, InvestActivity.class);
		// 10000 minus the 2970 actually paid (3000 less 30 in packets) leaves 7030.00.
		await(() -> text(inv2, R.id.activity_invest_btn_red_count_text).equals("7030.00元"));
		assertEquals("该标已使用过红包", text(inv2, R.id.available_count));
		type(inv2, "2000", "该标已使用过红包"); // the lock stays for amounts that would earn packets
		type(inv2, "500", null); // below 1000 no packet is used
		click(inv2, R.id.activity_invest_submit);
		WebViewActivity pay2 = awaitNext(inv2, WebViewActivity.class);
		assertTrue(pageAction(pay2).contains("=index.html") && inv2.isFinishing());
		// and the user's investment, fund and red packet records on the server
		String user = "{\"userID\":" + MXApplication.userId + ",\"pageIndex\":1";
		JSONArray mine = list("UserInvestList", user + ",\"investType\":1}"), deals = list("UserDealRecord", user + "}");
		// Newest first: the 500 investment comes before the 3000 one, both on loan 13.
		assertEquals("13 500.00 3000.00", mine.getJSONObject(0).getIntValue("borrowId") + " "
				+ mine.getJSONObject(0).getString("realAmount") + " " + mine.getJSONObject(1).getString("realAmount"));
		// The older record spent 2970 = 3000 − 30 in packets; the newest leaves 6530 = 7030 − 500.
		assertEquals("投资 2970.0 6530.0", deals.getJSONObject(1).getString("fundMode") + " "
				+ deals.getJSONObject(1).getDoubleValue("spending") + " " + deals.getJSONObject(0).getDoubleValue("usableSum"));
		// The two packets kept for the first investment are now marked used.
		assertEquals(2, list("UserRedbagList", user + ",\"useType\":2}").stream().filter(r -> ((JSONObject) r).getIntValue("useStatus") == 1).count());
	}

	@Test
	public void amountMustBeHundredsWithinWhatIsLeft() {
		loginWithAccount(DEMO);
		InvestActivity inv = startInvest(9);
		// Neither 150 nor 50 is a multiple of 100, so both give the same toast.
		for (String amount : new String[] { "150", "50" }) {
			type(inv, amount, null);
			click(inv, R.id.activity_invest_submit);
			assertEquals("输入金额需为100元的整数倍", lastToast());
		}
		type(inv, "200000000", null);
		click(inv, R.id.activity_invest_submit);
		assertEquals("请输入正确金额", lastToast());
		type(inv, "2000", null); // loan 9 has 1000 left
		click(inv, R.id.activity_invest_submit);
		assertEquals("请输入正确份额", lastToast());
		String[][] retyped = { { "", "输入金额需为100元的整数倍" }, { "1000000000", "请输入正确金额" } }; // after a valid 1000
		// A valid 1000 is typed first so that the check must use the current text, not the last
		// valid amount.
		for (String[] c : retyped) {
			type(inv, "1000", null);
			type(inv, c[0], null);
			click(inv, R.id.activity_invest_submit);
			assertEquals(c[1], lastToast());
		}
		// No attempt here got far enough to open the payment page.
		assertNull(shadowOf(inv).peekNextStartedActivity());
	}

	/**
	 * The totals imply packets of 10, 20 and 30 used in order, one per full thousand: 2999 has two
	 * full thousands, giving 10 + 20 = 30.
	 */
	@Test
	public void oneRedPacketPerFullThousand() {
		register("13900000021", PWD);
		login("13900000021", PWD);
		InvestActivity inv = startInvest(14);
		// Below 1000 the packet line keeps its placeholder text.
		type(inv, "999", "输入投资金额后自动显示");
		type(inv, "1000", "10.00元");
		type(inv, "2999", "30.00元");
		type(inv, "5000", "60.00元"); // only three packets
		type(inv, "2000", "30.00元");
		click(inv, R.id.activity_invest_red_layout);
		UserRedbagListActivity2 red = follow(inv, UserRedbagListActivity2.class);
		ListView bags = ((PullToRefreshListView) red.findViewById(R.id.activity_deal_list)).getRefreshableView();
		bags.getChildAt(3).findViewById(R.id.activity_lucky_money_main).performClick();
		assertEquals("30", text(red, R.id.activity_red_money)); // a third is refused for 2000
	}

	/**
	 * A new account has no balance, so submitting opens the top-up dialog, whose confirm button
	 * starts the top-up screen.
	 */
	@Test
	public void shortBalanceOffersTopUp() {
		register("13900000031", PWD); // a new user has no balance
		login("13900000031", PWD);
		InvestActivity inv = startInvest(14);
		for (String amount : new String[] { "500", "2000" }) { // without and with red packets
			type(inv, amount, amount.equals("500") ? "输入投资金额后自动显示" : "30.00元");
			click(inv, R.id.activity_invest_submit);
			Dialog dialog = ShadowDialog.getLatestDialog();
			// The same UpdateDialog class is used for this prompt.
			assertTrue(dialog instanceof UpdateDialog && dialog.isShowing());
			assertEquals("可用金额不足，请立即充值", ((TextView) dialog.findViewById(R.id.dialog_update_tips)).getText().toString());
			dialog.findViewById(R.id.dialog_update_ok).performClick();
			idle();
			assertEquals(UserChargeQPInfoActivity.class.getName(), shadowOf(inv).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void expectedIncomeIsAmountTimesRateTimesMonths() {
		loginWithAccount(DEMO);
		InvestActivity inv = startInvest(14); // 11%, 6 months: amount * 11 * 6 / 1200, beyond int range on the way
		// 99999900 * 11 = 1099998900 still fits in an int, but * 6 = 6599993400 does not; / 1200
		// gives 5499994.50.
		type(inv, "99999900", null);
		assertEquals("预计收益：5499994.50元", text(inv, R.id.activity_invest_expect_income));
		// 999999900 * 66 / 1200 = 54999994.50.
		type(inv, "999999900", null); // ten million and more
		assertEquals("预计收益：54999994.50元", text(inv, R.id.activity_invest_expect_income));
	}

	/**
	 * After a failed first load the invest screen retries only once the looper clock has moved on,
	 * not as soon as the server is back.
	 */
	@Test
	public void investScreenRetriesAfterAPauseWhenTheServerIsDown() {
		loginWithAccount(DEMO);
		// The loan lookup needs the server, so it runs before serverDown.
		Intent row = detailsIntent(14);
		serverDown();
		InvestActivity inv = start(InvestActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvestActivity.class)
				.putExtra("id", 14).putExtra("number", row.getStringExtra("Number")));
		await(() -> "网络有点不给力".equals(lastToast()));
		serverUp();
		// Real time passes while idle runs only tasks already due; the looper clock does not move,
		// so a delayed retry cannot run yet.
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			idle();
		}
		assertTrue(text(inv, R.id.activity_invest_btn_red_count_text).isEmpty()); // no retry yet
		// Moving the looper clock on by 3000 ms lets the delayed retry run.
		advance(3000);
		await(() -> !text(inv, R.id.activity_invest_btn_red_count_text).isEmpty());
	}

	// ---- helpers

	/** The extras MainTabProduct puts when the loan's row of the products tab is tapped. */
	private Intent detailsIntent(int loanId) {
		// Searches the first two pages of the product list; a loan on a later page fails the test.
		for (int page = 1; page <= 2; page++) {
			for (Object o : JSON.parseArray(post("ViewInvestList", null, "{\"pageIndex\":\"" + page + "\"}").getString("value"))) {
				JSONObject l = (JSONObject) o;
				if (l.getIntValue("id") == loanId) {
					// The row's fields are copied into the extras under the capitalised keys the
					// details screen reads.
					return new Intent(RuntimeEnvironment.getApplication(), ViewInvestDetailsActivity2.class)
							.putExtra("borrowId", loanId).putExtra("AnnualRate", l.getIntValue("annualRate"))
							.putExtra("Deadline", l.getIntValue("deadline")).putExtra("BorrowTitle", l.getString("borrowTitle"))
							.putExtra("BorrowStatus", l.getIntValue("borrowStatus")).putExtra("Schedules", l.getIntValue("schedules"))
							.putExtra("BorrowAmount", l.getIntValue("borrowAmount")).putExtra("Number", l.getString("number"));
				}
			}
		}
		throw new AssertionError("no loan " + loanId);
	}

	/** The details screen whose first load met no server (it loads again on each resume). */
	private ViewInvestDetailsActivity2 startWithFailedLoad(int loanId) {
		// The intent is built while the server is still reachable.
		Intent intent = detailsIntent(loanId);
		// The server is down during start, so the first load fails; serverUp follows at once so
		// that later loads reach it, and the awaited toast confirms the failure.
		serverDown();
		ViewInvestDetailsActivity2 a = start(ViewInvestDetailsActivity2.class, intent);
		serverUp();
		await(() -> "网络有点不给力".equals(lastToast()));
		return a;
	}

	/** The invest screen as the details screen opens it for the loan. */
	private InvestActivity startInvest(int loanId) {
		Intent row = detailsIntent(loanId);
		// Rate and deadline are turned into strings, as the details screen passes them.
		InvestActivity inv = start(InvestActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvestActivity.class)
				.putExtra("id", loanId).putExtra("number", row.getStringExtra("Number"))
				.putExtra("name", row.getStringExtra("BorrowTitle")).putExtra("deadline", row.getIntExtra("Deadline", 0) + "")
				.putExtra("rate", row.getIntExtra("AnnualRate", 0) + ""));
		// The balance text stays empty until the screen's first server reply has arrived.
		await(() -> !text(inv, R.id.activity_invest_btn_red_count_text).isEmpty());
		return inv;
	}

	/** Types an amount; with packetText, retypes until the red packet list has arrived and shows it. */
	private void type(InvestActivity inv, String amount, String packetText) {
		EditText et = inv.findViewById(R.id.activity_invest_count);
		// The text is set again on each poll, so the screen recomputes once the packet list has
		// arrived; with a null packetText the first pass returns.
		await(() -> {
			et.setText(amount);
			idle();
			return packetText == null || packetText.equals(text(inv, R.id.available_count));
		});
	}

	/** Logs in with the third-party account opened on the server (UserChinaPnrRegister). */
	private void loginWithAccount(String phone) {
		// The first login gives the session needed to open the third-party account; logging in
		// again stores custUsrFlag "1" as is_chinapnr.
		String session = login(phone, PWD);
		post("UserChinaPnrRegister", session, "{\"userID\":\"" + MXApplication.userId + "\"}");
		login(phone, PWD);
	}

	private JSONArray list(String method, String json) {
		// Uses the session stored by the last login, or an empty string if there is none.
		return JSON.parseArray(post(method, MXApplication.preferences.getString("session", ""), json).getString("value"));
	}

	/** The tab is highlighted (its _press shape, white text) and the other three are not. */
	private void assertTab(Activity a, int id, int pressed) {
		// Compares the resource id the tab's background drawable was created from.
		assertEquals(pressed, shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId());
		int white = a.getResources().getColor(R.color.white);
		for (int tab : new int[] { R.id.activity_invest_details_invest_detial, R.id.activity_invest_details_invest_control,
				R.id.activity_invest_details_invest_project, R.id.activity_invest_details_invest_list }) {
			// Exactly the tab given has white text.
			assertEquals(tab == id, ((Button) a.findViewById(tab)).getCurrentTextColor() == white);
		}
	}

	/** The list of the tab now shown (the repayment and investor tabs share the list id). */
	private static ListView visibleList(Activity a) {
		ViewGroup frame = a.findViewById(R.id.frame);
		// Returns the list from the first visible tab page that has one.
		for (int i = 0; i < frame.getChildCount(); i++) {
			View page = frame.getChildAt(i);
			if (page.getVisibility() == View.VISIBLE) {
				View l = page.findViewById(R.id.activity_invest_details_invest_investor_list);
				if (l != null) {
					return (ListView) l;
				}
			}
		}
		throw new AssertionError("no list shown");
	}

	private static String rowText(ListView list, int i, int id) {
		return text(row(list, i).findViewById(id));
	}

	/** ViewInvestDetails has answered: the title starts from the intent's number, the project name comes with the reply. */
	private static boolean loaded(Activity a) {
		// The title is already filled from the intent's number, so only the project name shows
		// that the reply has come.
		return !text(a, R.id.activity_invest_details_invest_project_name).isEmpty();
	}

	private static int barWidth(Activity a, int id) {
		// The calculator animates its bars through the layout width, not the measured width.
		return a.findViewById(id).getLayoutParams().width;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
