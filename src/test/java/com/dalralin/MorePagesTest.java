/*
 * Robolectric tests for the app's remaining screens and background services, all logged in as the
 * pre-seeded demo user when a login is needed. Server data is seeded once for the class, so the
 * red-packet and invite counts are fixed for every test, and @Before resets the static map
 * position that the location test changes. The contacts test screens read a fake provider that
 * contacts() registers, and the alarm and network tests drive RunService, LocationService and
 * ListenNetStateService through Robolectric shadows. The helpers at the end wrap those shadows and
 * the web view's loaded content.
 */
package com.dalralin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalralin.activity.AboutActivity;
import com.dalralin.activity.ContactFriendsActivity;
import com.dalralin.activity.FeedBackActivity;
import com.dalralin.activity.InviteActivity;
import com.dalralin.activity.UserAutoBidActivity;
import com.dalralin.activity.UserRedbagListActivity;
import com.dalralin.activity.WebViewActivity;
import com.dalralin.application.MXApplication;
import com.dalralin.service.ListenNetStateService;
import com.dalralin.service.LocationService;
import com.dalralin.service.RunService;
import com.dalralin.utils.MD5;
import com.dalralin.wxapi.WXEntryActivity;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

/** Red packets, auto-bid, invites and contacts, feedback, about, web pages, background parts. */
public class MorePagesTest extends AppTestBase {
	/**
	 * The demo account that every login here uses and that the nine friends name as their inviter;
	 * PWD is also the friends' password.
	 */
	private static final String DEMO = "13800000000", PWD = "123456";

	/** Phone contacts as the contacts provider gives them: name, number. */
	public static class Contacts extends ContentProvider {
		/**
		 * The rows test the contact list's rules: one name appears twice with the same number in
		 * two formats, one contact has no number, and one name starts with a digit.
		 */
		static final String[][] ROWS = { { "张三", "+86 138 0000 1111" }, { "李四", "13900002222" },
				{ "王五", "139 0000 3333" }, { "Amy", "13700004444" }, { "张三", "13800001111" }, { "没号码", "" },
				{ "123", "13600005555" } };

		public boolean onCreate() {
			// Returning true marks the provider as loaded, so Robolectric accepts it.
			return true;
		}

		/**
		 * Projection, selection and order are ignored: every query returns all rows in the two
		 * columns the contacts screen reads.
		 */
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
			for (String[] r : ROWS) c.addRow(r);
			return c;
		}

		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Nine friends register with the demo user's phone as invitation code (each gives him a red
	 * packet), then he invests 1000 in loan 10 with his 10-yuan packet: 11 usable packets, 1 used, 1 expired. */
	@BeforeClass
	public static void seedFriendsAndPackets() throws Exception {
		for (int i = 0; i < 9; i++) {
			String phone = "1390000000" + i;
			// Asking for an SMS code first makes the server hold the code that server.smsCode
			// reads on the next line.
			post("UserRegisterGetMac", null, "{\"mobileNum\":\"" + phone + "\"}");
			// Phones 13900000000 to 13900000008, each registered with DEMO as its invitation code
			// and the MD5 of the password, as the app sends it.
			post("UserRegisterV2", null, new JSONObject().fluentPut("mobileNum", phone).fluentPut("userPwd", MD5.stringToMD5(PWD))
					.fluentPut("mac", server.smsCode(phone)).fluentPut("invitionCode", DEMO).toJSONString());
		}
		// The seed runs before any test, so it logs in itself and keeps the session locally.
		String session = value(post("UserLogin", null, new JSONObject().fluentPut("userName", DEMO)
				.fluentPut("userPwd", MD5.stringToMD5(PWD)).toJSONString())).getString("sessionId");
		// Takes the id of the first usable packet in the list, the one the investment below
		// spends.
		int bag = JSON.parseArray(post("UserAvailableRedbagList", session, "{}").getString("value"))
				.getJSONObject(0).getIntValue("userRedbagId");
		// The packet ids go as a list, here with a single entry.
		post("UserBidInvestmentWithRedbag", session, new JSONObject().fluentPut("id", 10).fluentPut("amount", 1000)
				.fluentPut("userRedbagId", Collections.singletonList(bag)).toJSONString());
	}

	@Before
	public void resetPosition() {
		// The coordinates are static, so a position set by one test would leak into the push
		// upload of the next.
		MXApplication.longitude = 0;
		MXApplication.latitude = 0;
	}

	// ---- red packets

	@Test
	public void redPacketsListsUsableAndHistoryPagesOnAndOpensRules() {
		login(DEMO, PWD);
		UserRedbagListActivity a = start(UserRedbagListActivity.class);
		ListView list = a.ptrListView.getRefreshableView();
		// The background colour of 0 is fully transparent.
		assertEquals(0, ((ColorDrawable) a.findViewById(R.id.activity_red_bag_view2).getBackground()).getColor()); // one tab underlined
		// The first page holds ten usable packets, plus the row that is not a packet.
		await(() -> list.getCount() == 1 + 10);
		View row = row(list, 1);
		// An invitation packet is worth 20, usable on investments of at least 1000, and carries a
		// date range.
		assertTrue(texts(row, R.id.activity_lucky_money_useable_count, R.id.activity_lucky_money_useable_tilte,
				R.id.activity_lucky_money_useable_tips, R.id.activity_lucky_money_useable_deadline)
				.matches("20 邀请红包 满1000可用 \\d{4}-\\d\\d-\\d\\d至\\d{4}-\\d\\d-\\d\\d"));
		assertEquals(R.drawable.hongbao, background(row, R.id.activity_lucky_money_background));

		// The list must rest at its end before a pull-up, and idle lets the selection settle.
		list.setSelection(list.getCount() - 1);
		idle();
		serverDown(); // a failed pull-up stops its spinner and gives its page back
		drag(a.ptrListView, 300, 270, 150, 10);
		await(() -> a.ptrListView.getScrollY() == 0);
		serverUp();
		drag(a.ptrListView, 300, 270, 150, 10);
		// The retry brings the eleventh usable packet, whose minimum is 3000.
		await(() -> list.getCount() == 1 + 11);
		assertEquals("满3000可用", texts(row(list, 11), R.id.activity_lucky_money_useable_tips));

		serverDown(); // offline, the emptied list has been told and scrolls
		click(a, R.id.activity_red_bag_history);
		// Dragging the emptied list while offline must not break it.
		drag(list, 300, 250, 150, 50);
		serverUp();
		click(a, R.id.activity_red_bag_history);
		// History holds the used packet first and the expired one second; the expired one also
		// gets a grey background.
		await(() -> list.getCount() == 1 + 2);
		View used = row(list, 1), expired = row(list, 2);
		assertEquals("使 用", texts(used, R.id.activity_lucky_money_useless_text1, R.id.activity_lucky_money_useless_text2));
		assertEquals(R.drawable.yishiyong, background(used, R.id.activity_lucky_money_useless_background));
		assertEquals("过 期", texts(expired, R.id.activity_lucky_money_useless_text1, R.id.activity_lucky_money_useless_text2));
		assertEquals(R.drawable.yiguoqi, background(expired, R.id.activity_lucky_money_useless_background));
		assertEquals(R.drawable.hongbao_huise, background(expired, R.id.activity_lucky_money_background));

		click(a, R.id.common_right);
		// The top-right button opens the red-packet rules page on the test server.
		assertEquals(server.url() + "/app/instruction/redbag", loadedUrl(follow(a, WebViewActivity.class)));
	}

	// ---- auto-bid

	@Test
	public void autoBidRegistersPaymentAccountThenSwitchesOnAndOff() {
		login(DEMO, PWD);
		UserAutoBidActivity a = autoBid();
		assertEquals("9010元 已关闭 开启自动投标", a.tvSum.getText() + " " + a.tvStatus.getText() + " " + a.btnSubmit.getText());
		a.etBid.setText("12"); // typed slowly: the amount is rounded only a second after the last digit
		// 600 ms after "12" it is replaced, and 600 ms after "125" the text is still unchanged,
		// since the delay counts from the last change.
		advance(600);
		a.etBid.setText("125");
		advance(600);
		assertEquals("125", a.etBid.getText().toString());
		fill(a, 1, 3, 0, 2, "1250", "500");
		// After the full second fill waits, 1250 ends as 1200.
		assertEquals("1200", a.etBid.getText().toString());
		click(a, R.id.activity_autobid_submit);
		// No third-party account yet (6002): its registration page
		WebViewActivity register = awaitNext(a, WebViewActivity.class);
		assertEquals("UserChinaPnrRegister", register.getIntent().getStringExtra("m"));
		assertTrue(a.isFinishing());
		await(() -> loadedHtml(register) != null);
		assertTrue(loadedHtml(register).contains("开户成功"));
		back(register);
		// The back key finishes the page, which also stores the account flag and id number checked
		// below.
		await(register::isFinishing);
		assertTrue(MXApplication.preferences.getBoolean("is_chinapnr", false));
		assertFalse(MXApplication.preferences.getString("card_id", "").isEmpty());
		// A second account page, started only to check that its back button closes it once the
		// account is stored.
		WebViewActivity pnr = start(WebViewActivity.class, new Intent(a, WebViewActivity.class).putExtra("m", "UserChinaPnrRegister"));
		click(pnr, R.id.common_left); // the account page's back button, with the account stored
		assertTrue(pnr.isFinishing());

		UserAutoBidActivity again = autoBid();
		fill(again, 1, 3, 0, 2, "1200", "500");
		click(again, R.id.activity_autobid_submit);
		// With an account, the submit opens a result page confirming auto-bid is on; following its
		// link closes the auto-bid screen and sets page to -1.
		WebViewActivity result = awaitNext(again, WebViewActivity.class);
		assertTrue(loadedHtml(result).contains("自动投标已开启"));
		pageAction(result);
		assertTrue(again.isFinishing());
		assertEquals(-1, MXApplication.page);

		// A fresh screen reloads what was sent: status on, spinner positions 1 3 0 2, bid 1200 and
		// reserve 500.
		UserAutoBidActivity saved = autoBid();
		assertEquals("已开启 关闭自动投标 1 3 0 2 1200 500", saved.tvStatus.getText() + " " + saved.btnSubmit.getText() + " "
				+ saved.sprRateStart.getSelectedItemPosition() + " " + saved.sprRateEnd.getSelectedItemPosition() + " "
				+ saved.sprDeadlineStart.getSelectedItemPosition() + " " + saved.sprDeadlineEnd.getSelectedItemPosition() + " "
				+ saved.etBid.getText() + " " + saved.etRemand.getText());
		click(saved, R.id.common_right);
		assertEquals(server.url() + "/app/instruction/autobid", loadedUrl(follow(saved, WebViewActivity.class)));

		// With auto-bid on, tapping the amount shows the tip dialog; confirming it sends the
		// switch-off and opens a page saying it is off.
		saved.etBid.performClick();
		TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_tips);
		assertEquals(saved.getString(R.string.auto_bid_tip), tip.getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok).performClick();
		assertTrue(loadedHtml(awaitNext(saved, WebViewActivity.class)).contains("自动投标已关闭"));
	}

	@Test
	public void autoBidAmountChecksSendNothing() {
		login(DEMO, PWD);
		UserAutoBidActivity a = autoBid();
		// Each case is rate start, rate end, deadline start, deadline end, bid, reserve and the
		// expected toast: reversed ranges, an empty reserve, and a bid that is empty, 99 or
		// 10000100.
		String[][] cases = { { "3", "1", "0", "0", "1000", "0", "利率范围结束必须大于等于利率范围开始)" },
				{ "0", "0", "3", "1", "1000", "0", "借款期限结束必须大于等于借款期限开始)" },
				{ "0", "0", "0", "0", "1000", "", "请输入有效最低保留金额" }, { "0", "0", "0", "0", "", "0", "请输入有效投资金额" },
				{ "0", "0", "0", "0", "99", "0", "请输入有效投资金额" }, { "0", "0", "0", "0", "10000100", "0", "请输入有效投资金额" } };
		for (String[] c : cases) {
			fill(a, Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(c[2]), Integer.parseInt(c[3]), c[4], c[5]);
			click(a, R.id.activity_autobid_submit);
			assertEquals(c[6], lastToast());
		}
		// The auto-bid screen started nothing and is still open, so no case was sent.
		assertNull(shadowOf(a).peekNextStartedActivity());
		assertFalse(a.isFinishing());
	}

	// ---- invite friends

	@Test
	public void inviteShowsFriendsSharesAndTextsPickedContacts() {
		login(DEMO, PWD);
		contacts();
		InviteActivity a = start(InviteActivity.class);
		// The nine friends from the class seed; each brought 20.0, so the total is 180.00.
		await(() -> a.lvMyInvited.getCount() == 9);
		assertEquals("成功邀请：9人", a.tvFriendsNum.getText().toString());
		assertEquals("180.00元", a.tvRedbagTotalAmount.getText().toString());
		// Each friend's phone is masked in the middle and listed with a registration time and the
		// 20.0 award.
		assertTrue(texts(row(a.lvMyInvited, 0), R.id.listview_invite_invited, R.id.listview_invite_register_date,
				R.id.listview_invite_invest_amount).matches("139\\*{4}0000 \\d{4}-\\d\\d-\\d\\d [\\d:]+ 20.0元"));

		click(a, R.id.activity_invite);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_session).performClick();
		// The share option opens WXEntryActivity, which shows the success toast and closes itself.
		WXEntryActivity wx = follow(a, WXEntryActivity.class);
		assertEquals("分享成功！", lastToast());
		assertTrue(wx.isFinishing());

		click(a, R.id.activity_invite);
		ShadowDialog.getLatestDialog().findViewById(R.id.share_phone).performClick();
		ContactFriendsActivity c = follow(a, ContactFriendsActivity.class);
		ListView list = c.findViewById(R.id.contacts_friends_listview);
		await(() -> list.getCount() > 0);
		click(c, R.id.common_right_text);
		assertEquals("请选择要邀请的联系人", lastToast());
		// Row 3 is Amy and row 5 is 李四, because each letter header takes its own row before its
		// contacts.
		row(list, 3).findViewById(R.id.listview_contact_ll).performClick();
		row(list, 5).findViewById(R.id.listview_contact_ll).performClick();
		click(c, R.id.common_right_text);
		Intent sms = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The numbers are joined with a trailing semicolon after each, in list order.
		assertEquals("13700004444;13900002222;", sms.getStringExtra("address"));
		assertEquals("迈信金融!!!", sms.getStringExtra("sms_body"));

		// The invite screen's right text opens the invitation rules page.
		click(a, R.id.common_right_text);
		assertTrue(loadedUrl(follow(a, WebViewActivity.class)).endsWith("/app/instruction/invite"));
	}

	@Test
	public void contactsSortByPinyinUnderLetterHeadersWithoutRepeatedNumbers() {
		contacts();
		ContactFriendsActivity c = start(ContactFriendsActivity.class);
		ListView list = c.findViewById(R.id.contacts_friends_listview);
		await(() -> list.getCount() > 0);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View r = row(list, i);
			rows.append(r.findViewById(R.id.listview_contact_word).getVisibility() == View.VISIBLE
					? "[" + texts(r, R.id.listview_contact_word) + "]" : texts(r, R.id.listview_contact_name, R.id.listview_contact_num) + ",");
		}
		// Names are grouped by their first pinyin letter, with digit names under #; spaces and the
		// +86 prefix are dropped, so 张三's two entries become one number and are listed once, while
		// the contact with no number is left out.
		assertEquals("[#]123 13600005555,[A]Amy 13700004444,[L]李四 13900002222,[W]王五 13900003333,[Z]张三 13800001111,",
				rows.toString());
	}

	// ---- feedback

	@Test
	public void feedbackNeedsBothFieldsThenSendsAndCloses() {
		login(DEMO, PWD);
		FeedBackActivity a = start(FeedBackActivity.class);
		// Only the contact field is filled, so the submit is refused and the screen stays open.
		a.etContact.setText(DEMO);
		click(a, R.id.activity_feedback_submit);
		assertEquals("请填写完整信息", lastToast());
		assertFalse(a.isFinishing());
		a.etContent.setText("希望增加更多短期项目");
		idle();
		// Once both fields hold text, the button switches to its pressed-style background.
		assertEquals(R.drawable.bg_btn_press, shadowOf(a.btnSubmit.getBackground()).getCreatedFromResId());
		click(a, R.id.activity_feedback_submit);
		await(a::isFinishing);
		assertEquals("感谢您的反馈", lastToast());
	}

	// ---- about

	@Test
	public void aboutChecksVersionDownloadsUpdateDialsAndOpensOfficialPage() {
		AboutActivity a = start(AboutActivity.class);
		click(a, R.id.activity_about_app_version);
		// The version check runs in a started service that Robolectric does not run on its own.
		runStartedServices();
		await(() -> "当前已是最新版本".equals(lastToast()));

		// A newer version on the server turns the check into an update dialog; finally restores
		// the default so no later test sees an update.
		server.setLatestVersion("2.1.0");
		try {
			click(a, R.id.activity_about_app_version);
			runStartedServices();
			await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
			TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_tips);
			assertEquals("发现新版本2.1.0，是否立即更新？", tip.getText().toString());
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_update_ok).performClick();
			Application app = RuntimeEnvironment.getApplication();
			// Confirming downloads the package and opens it for install from the application
			// context, not from the about screen.
			await(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent install = shadowOf(app).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertTrue(install.getData().getPath().endsWith("示例应用.apk"));
		} finally {
			server.setLatestVersion(null);
		}

		// The hotline is dialled with ACTION_CALL, and the other link opens its page in the app's
		// web view.
		click(a, R.id.activity_about_offical_tel);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-555-0100", call.getDataString());
		click(a, R.id.activity_about_offical_weibo);
		assertEquals("http://weibo.com/example", loadedUrl(follow(a, WebViewActivity.class)));
	}

	// ---- web pages

	@Test
	public void webPagesLoadServerMethodAndHtmlAndActOnPageLinks() {
		login(DEMO, PWD);
		// With the account stored, page links act at once instead of asking for it.
		hasPaymentAccount();
		// An auto-bid screen under the web page, so the test can see the page link close it too.
		UserAutoBidActivity autoBid = start(UserAutoBidActivity.class);
		Intent bind = new Intent(autoBid, WebViewActivity.class).putExtra("m", "UserBindBankCard");
		WebViewActivity web = start(WebViewActivity.class, bind);
		// The bind-card method is loaded as HTML, shown once the server reply arrives; the
		// background image is hidden then.
		await(() -> loadedHtml(web) != null);
		assertTrue(loadedHtml(web).contains("银行卡绑定成功"));
		assertEquals(View.GONE, web.ivBg.getVisibility());
		WebView view = web.findViewById(R.id.activity_userchina_pnrregister_web);
		// An ordinary web link is loaded in the same view rather than being treated as a page
		// action.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "/app/instruction/invite");
		assertEquals(server.url() + "/app/instruction/invite", shadowOf(view).getLastLoadedUrl());
		// The page's own link closes both screens and sets page to -1.
		pageAction(web);
		assertTrue(web.isFinishing());
		assertTrue(autoBid.isFinishing());
		assertEquals(-1, MXApplication.page);

		Intent html = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("html", "<html><body>支付</body></html>").putExtra("isInvest", true);
		WebViewActivity invest = start(WebViewActivity.class, html);
		assertEquals("<html><body>支付</body></html>", loadedHtml(invest));
		// A page opened for an investment returns RESULT_CODE when its back button is used.
		click(invest, R.id.common_left);
		assertEquals(WebViewActivity.RESULT_CODE, shadowOf(invest).getResultCode());
		assertTrue(invest.isFinishing());

		// The same intent, now with isInvest false: the back key just closes the page.
		WebViewActivity plain = start(WebViewActivity.class, html.putExtra("isInvest", false));
		back(plain);
		assertTrue(plain.isFinishing());
	}

	@Test
	public void pageActionsPickTabAndCloseScreens() {
		login(DEMO, PWD);
		hasPaymentAccount();
		String[] pages = { "Investment_channels.html", "account_safe_realname.html", "moneyInfo_pay.html", "moneyInfo_get.html",
				"bid.html", "other.html" };
		for (String page : pages) {
			// Reset each round, so the value read afterwards comes only from this link.
			MXApplication.page = 1;
			UserAutoBidActivity autoBid = start(UserAutoBidActivity.class);
			WebViewActivity web = start(WebViewActivity.class, new Intent(autoBid, WebViewActivity.class).putExtra("html", "<p/>"));
			WebView view = web.findViewById(R.id.activity_userchina_pnrregister_web);
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "ydapp://action/=newpage=" + page);
			idle();
			// Every link except other.html closes the page; only the investment-channel link also
			// closes the screen below it and sets page 2.
			assertEquals(page, !page.equals("other.html"), web.isFinishing());
			assertEquals(page, page.equals("Investment_channels.html"), autoBid.isFinishing());
			assertEquals(page, page.equals("Investment_channels.html") ? 2 : 1, MXApplication.page);
		}
		// After the loop, at least one of these links has left the real-name dialog flag set.
		assertTrue(MXApplication.isRealNameDialogShow);
	}

	// ---- background

	@Test
	public void alarmRestartsRunServiceWhichTimesGestureAndUploadsPushIdAfterLocation() throws Exception {
		login(DEMO, PWD);
		Application app = RuntimeEnvironment.getApplication();
		PushManager.getInstance().initialize(app); // as MXActivity does before starting RunService
		ServiceController<LocationService> location = service(LocationService.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(116.4);
		here.setLatitude(39.9);
		// The simulated fix reaches LocationService only once the main looper runs, hence idle
		// before reading the longitude.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle();
		assertEquals(116.4, MXApplication.longitude, 0);

		ServiceController<RunService> run = service(RunService.class);
		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		// RunService sets a repeating alarm every 60000 ms, which fire replays by hand.
		assertEquals(60000, alarm.interval);
		run.startCommand(0, 1);
		String token = PushManager.getInstance().getClientid(app);
		assertEquals(token, MXApplication.push_token);
		// The first start stores the push client id and clears the gesture-lock flag.
		assertFalse(MXApplication.preferences.getBoolean("is_need_gesture", true));

		// The alarm start uploads the push id with the user's id and the position found above.
		fire(alarm, run);
		await(() -> MXApplication.isUploadPush);
		JSONObject device = JSON.parseObject(server.device(token));
		assertEquals(MXApplication.userId, device.getIntValue("userID"));
		assertEquals(39.9, device.getDoubleValue("latitude"), 0);

		// away from the app for six minutes since the last foreground start: the gesture lock is due
		ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
		other.topActivity = new ComponentName("com.android.launcher", "Launcher");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
		// 360000 ms is six minutes ago, and the launcher is now the top task.
		MXApplication.preferences.edit().putLong("first_time", System.currentTimeMillis() - 360000).commit();
		fire(alarm, run);
		assertTrue(MXApplication.preferences.getBoolean("is_need_gesture", false));
		// Destroying the service lets it release its location updates before the next test.
		location.destroy();
	}

	@Test
	public void pushUploadWaitsFiveStartsForAPosition() {
		// Neither logged in nor located: the position stays at the zero that resetPosition set.
		PushManager.getInstance().initialize(RuntimeEnvironment.getApplication());
		ServiceController<RunService> run = service(RunService.class);
		ShadowAlarmManager.ScheduledAlarm alarm = alarm();
		run.startCommand(0, 1);
		String token = MXApplication.push_token;
		assertNotNull(token);
		// After the first start and five alarm starts the upload is still waiting for a position.
		for (int i = 0; i < 5; i++) {
			fire(alarm, run);
		}
		assertFalse(MXApplication.isUploadPush);
		assertNull(server.device(token));
		// The sixth alarm start uploads anyway, with longitude 0.
		fire(alarm, run);
		await(() -> MXApplication.isUploadPush);
		assertEquals(0, JSON.parseObject(server.device(token)).getDoubleValue("longitude"), 0);
	}

	@Test
	public void netStateServiceTogglesOfflineBannerOfResumedScreens() {
		login(DEMO, PWD);
		UserAutoBidActivity a = start(UserAutoBidActivity.class);
		// Created like the app creates it, so its connectivity receiver is registered.
		service(ListenNetStateService.class); // as MXActivity starts it
		RelativeLayout root = a.findViewById(R.id.activity_common_rl);
		int children = root.getChildCount();
		network(false);
		assertFalse(MXApplication.isNetConnect);
		// Going offline adds one banner view to the resumed screen's root; coming back online
		// removes it.
		assertEquals(children + 1, root.getChildCount());
		network(true);
		assertEquals(children, root.getChildCount());
		// The last built controller is this screen's; once paused, the screen gets no banner.
		controllers.get(controllers.size() - 1).pause();
		network(false);
		assertEquals(children, root.getChildCount());
	}

	// ---- helpers

	/** The payment account as WebViewActivity's UserSecurityInfo stores it, so page actions ask nothing. */
	private void hasPaymentAccount() {
		MXApplication.preferences.edit().putBoolean("is_chinapnr", true).putString("card_id", "110101199001010001").commit();
	}

	private void contacts() {
		// Registered under the real contacts authority, so the app's query through the resolver
		// reaches Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	private void fill(UserAutoBidActivity a, int rateStart, int rateEnd, int deadlineStart, int deadlineEnd, String bid, String remand) {
		a.sprRateStart.setSelection(rateStart);
		a.sprRateEnd.setSelection(rateEnd);
		a.sprDeadlineStart.setSelection(deadlineStart);
		a.sprDeadlineEnd.setSelection(deadlineEnd);
		a.etBid.setText(bid);
		a.etRemand.setText(remand);
		// The second lets the delayed rounding of the bid amount run before a test reads or
		// submits it.
		advance(1000);
	}

	/** Starts a service with the intent the app starts it with, as the system does. */
	private static <T extends android.app.Service> ServiceController<T> service(Class<T> cls) {
		// Only create runs; a test calls startCommand itself when it needs one.
		return Robolectric.buildService(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).create();
	}

	private static ShadowAlarmManager.ScheduledAlarm alarm() {
		// peek leaves the alarm scheduled, so a test can fire it again.
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
	}

	private static void back(android.app.Activity a) {
		// Calls onKeyDown directly, so the screen's own back handling runs and no real key
		// dispatch is used.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** The alarm goes off: its broadcast reaches PushReciver, which starts RunService, running here. */
	private void fire(ShadowAlarmManager.ScheduledAlarm alarm, ServiceController<RunService> run) {
		try {
			// send throws a checked exception; wrapping it in an AssertionError fails the test
			// with the cause.
			alarm.operation.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// idle delivers the broadcast, whose receiver starts RunService; the start is asserted,
		// then run here with its intent and start id 2.
		idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RunService.class.getName(), started.getComponent().getClassName());
		run.withIntent(started).startCommand(0, 2);
		idle();
	}

	private void network(boolean on) {
		Application app = RuntimeEnvironment.getApplication();
		// A null active network reads as offline; the connected Wi-Fi info reads as online.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED) : null);
		// The broadcast reaches the listening service's receiver, and idle lets it update the
		// screens.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
	}

	private static String loadedHtml(WebViewActivity web) {
		WebView view = web.findViewById(R.id.activity_userchina_pnrregister_web);
		// Returns null until the view has loaded HTML data, which lets tests await the server's
		// page.
		return shadowOf(view).getLastLoadDataWithBaseURL() == null ? null : shadowOf(view).getLastLoadDataWithBaseURL().data;
	}

	/**
	 * Only URLs loaded with loadUrl count, not HTML data.
	 */
	private static String loadedUrl(WebViewActivity web) {
		return shadowOf((WebView) web.findViewById(R.id.activity_userchina_pnrregister_web)).getLastLoadedUrl();
	}

	private UserAutoBidActivity autoBid() {
		UserAutoBidActivity a = start(UserAutoBidActivity.class);
		// The status text is empty until the server's settings arrive, so a test gets a filled
		// screen.
		await(() -> a.tvStatus.getText().length() > 0);
		return a;
	}

	private static String texts(View row, int... ids) {
		StringBuilder s = new StringBuilder();
		// The texts are joined by single spaces, so one regex can check a whole row.
		for (int id : ids) s.append(s.length() > 0 ? " " : "").append(((TextView) row.findViewById(id)).getText());
		return s.toString();
	}

	private static int background(View row, int id) {
		// Resolves the background to the resource it was built from, so asserts compare R.drawable
		// ids.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
