// Replacement server (a stand-in for the company's server, which can't be had): the state and the
// app's methods. State lives in memory, seeded from server-seed.json; the SMS and payment gateways
// are plain stand-ins (codes are printed, paid actions are done at once and answer a result page).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Backend {
	static final int PAGE = 10;

	static class User {
		int id;
		String phone, pwd, regDate;
		double balance, inviteAward;
		int inviter;
		JSONObject pnr, qpCard;
		JSONObject autoBid = obj("bidStatus", 1, "rateStart", 10, "rateEnd", 14, "deadlineStart", 1, "deadlineEnd", 6,
				"bidAmount", 0, "remandAmount", 0);
		List<JSONObject> invests = new ArrayList<>(), deals = new ArrayList<>(), redbags = new ArrayList<>(),
				cards = new ArrayList<>();
	}

	final JSONObject seed;
	final List<JSONObject> loans = new ArrayList<>(), banks = new ArrayList<>(), feedbacks = new ArrayList<>();
	final List<User> users = new ArrayList<>();
	final Map<String, User> sessions = new HashMap<>();
	final Map<String, String> smsCodes = new HashMap<>();
	final Set<String> verifiedPhones = new HashSet<>();
	final Map<String, JSONObject> devices = new HashMap<>();
	final SecureRandom random = new SecureRandom();
	String latestVersion;
	int nextUserId = 1, nextCardId = 1, nextRedbagId = 1;

	Backend() {
		try (InputStream in = Backend.class.getResourceAsStream("/server-seed.json")) {
			seed = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		latestVersion = seed.getString("latestVersion");
		for (Object o : seed.getJSONArray("banks")) banks.add((JSONObject) o);
		for (Object o : seed.getJSONArray("loans")) {
			JSONObject l = (JSONObject) o;
			int sum = 0;
			for (Object i : l.getJSONArray("investors")) sum += ((JSONObject) i).getIntValue("investAmount");
			l.put("investAmount", sum);
			loans.add(l);
		}
		for (Object o : seed.getJSONArray("users")) {
			JSONObject s = (JSONObject) o;
			nextUserId = s.getIntValue("id");
			User u = newUser(s.getString("phone"), s.getString("pwd"), s.getString("regDate"));
			u.balance = s.getDoubleValue("balance");
			for (Object r : s.getJSONArray("redbags")) addRedbag(u, (JSONObject) r);
		}
	}

	// ---- envelope and helpers

	static JSONObject reply(int status, String msg, Object value, int code) {
		JSONObject r = obj("status", status, "msg", msg);
		r.put("value", value == null || value instanceof String ? value : JSON.toJSONString(value));
		r.put("code", code);
		return r;
	}

	static JSONObject ok(Object value) {
		return reply(0, "", value, 0);
	}

	static JSONObject fail(String msg) {
		return reply(1, msg, null, 0);
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	static String now() {
		return time(System.currentTimeMillis());
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String mask(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	static <T> List<T> page(List<T> all, int pageIndex) {
		int from = (Math.max(pageIndex, 1) - 1) * PAGE;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ title + "</title></head><body>" + body + "</body></html>";
	}

	/** The payment gateway's result page; it ends on the app address WebViewActivity acts on. */
	static JSONObject payPage(String next, String title, String text) {
		String link = "ydapp://action/=newpage=" + next;
		return ok(obj("Html", html(title, "<h3>" + title + "</h3><p>" + text + "</p><p><a href=\"" + link
				+ "\">返回</a></p><script>setTimeout(function(){location.href='" + link + "';},2000);</script>")));
	}

	JSONObject loan(int id) {
		for (JSONObject l : loans) if (l.getIntValue("id") == id) return l;
		return null;
	}

	JSONObject bank(String code) {
		for (JSONObject b : banks) if (b.getString("bankType").equals(code)) return b;
		return null;
	}

	User byPhone(String phone) {
		for (User u : users) if (u.phone.equals(phone)) return u;
		return null;
	}

	static int schedules(JSONObject l) {
		return (int) (l.getLongValue("investAmount") * 100 / l.getIntValue("borrowAmount"));
	}

	// ---- users, sessions, SMS

	User newUser(String phone, String pwd, String regDate) {
		User u = new User();
		u.id = nextUserId++;
		u.phone = phone;
		u.pwd = pwd;
		u.regDate = regDate;
		users.add(u);
		for (Object r : seed.getJSONArray("newUserRedbags")) addRedbag(u, (JSONObject) r);
		return u;
	}

	void addRedbag(User u, JSONObject t) {
		long now = System.currentTimeMillis();
		JSONObject r = obj("userRedbagId", nextRedbagId++, "redbagId", u.redbags.size() + 1, "bagName", t.getString("bagName"),
				"amount", t.getIntValue("amount"), "startPrice", t.getIntValue("startPrice"), "description", t.getString("description"),
				"createDate", t.getString("startAvailableDate") != null ? t.getString("startAvailableDate") : time(now + u.redbags.size() * 1000L),
				"startAvailableDate", t.getString("startAvailableDate") != null ? t.getString("startAvailableDate") : time(now),
				"endAvailableDate", t.getString("endAvailableDate") != null ? t.getString("endAvailableDate")
						: time(now + t.getIntValue("validDays") * 86400000L), "useStatus", 0);
		u.redbags.add(r);
	}

	static boolean expired(JSONObject r) {
		return r.getString("endAvailableDate").compareTo(now()) < 0;
	}

	static boolean usable(JSONObject r) {
		return r.getIntValue("useStatus") == 0 && !expired(r) && r.getString("startAvailableDate").compareTo(now()) <= 0;
	}

	static JSONObject redbagView(JSONObject r) {
		JSONObject v = r.clone();
		v.remove("loanId");
		v.put("overStatus", expired(r) ? 2 : 1);
		return v;
	}

	List<JSONObject> usableRedbags(User u) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject r : u.redbags) if (usable(r)) list.add(redbagView(r));
		list.sort(Comparator.comparingInt(r -> r.getIntValue("startPrice")));
		return list;
	}

	String openSession(User u) {
		String s = UUID.randomUUID().toString().replace("-", "");
		sessions.put(s, u);
		return s;
	}

	/** The SMS gateway stand-in: prints the code and keeps it as the one last sent to the phone. */
	void sendSms(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[SMS] " + phone + " 验证码：" + code);
	}

	boolean codeOk(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}

	synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	synchronized void setLatestVersion(String version) {
		latestVersion = version;
	}

	synchronized String device(String clientId) {
		JSONObject d = devices.get(clientId);
		return d == null ? null : d.toJSONString();
	}

	synchronized void expireSessions() {
		sessions.clear();
	}

	// ---- money figures: a share of the loan's repayment plan per investment

	/** {principal paid, interest paid, principal due, interest due} of amount invested in loan l. */
	static double[] earnings(JSONObject l, double amount) {
		double share = amount / l.getIntValue("borrowAmount");
		double[] e = new double[4];
		for (Object o : l.getJSONArray("repayments")) {
			JSONObject p = (JSONObject) o;
			int k = p.getIntValue("repayStatus") == 1 ? 0 : 2;
			e[k] += p.getDoubleValue("stillPrincipal") * share;
			e[k + 1] += p.getDoubleValue("stillInterest") * share;
		}
		return e;
	}

	static String repayPeriod(JSONObject l) {
		JSONArray plan = l.getJSONArray("repayments");
		int done = 0;
		for (Object o : plan) if (((JSONObject) o).getIntValue("repayStatus") == 1) done++;
		return done + "/" + plan.size();
	}

	double profit(User u) {
		double p = 0;
		for (JSONObject i : u.invests) p += earnings(loan(i.getIntValue("loanId")), i.getDoubleValue("amount"))[1];
		return round(p);
	}

	void deal(User u, String mode, double income, double spending) {
		u.deals.add(obj("recordTime", now(), "fundMode", mode, "income", income, "spending", spending, "usableSum", u.balance));
	}

	// ---- dispatch

	synchronized JSONObject call(String m, String sessionId, JSONObject q, String base) {
		User u = sessionId == null ? null : sessions.get(sessionId);
		switch (m) {
		case "UserLogin": return login(q);
		case "UserRegisterGetMac": return registerGetMac(q.getString("mobileNum"));
		case "UserRegisterV2": return register(q);
		case "UserForgetPwdGetMac": return forgetGetMac(q.getString("mobileNum"));
		case "UserForgetPwdValidateMac": return forgetValidate(q.getString("mobileNum"), q.getString("mac"));
		case "UserForgetPwdModify": return forgetModify(q.getString("mobileNum"), q.getString("userPwd"));
		case "PushUser": devices.put(String.valueOf(q.getString("deviceToken")), q); return ok("");
		case "UpdateVersion": return updateVersion(q.getString("version"), base);
		case "Index": return index(u, base);
		case "ViewInvestList": return viewInvestList(q.getIntValue("pageIndex"));
		case "ViewInvestDetails": return viewInvestDetails(q.getIntValue("borrowId"));
		case "InvestRepaymentDetails": return repaymentDetails(q.getIntValue("borrowId"));
		case "InvestWithInvestor": return investors(q.getIntValue("borrowId"));
		case "BankTypeList": return ok(banks);
		case "FeedBack": return feedback(u, q);
		}
		if (u == null) return m.startsWith("User") ? reply(-1, "您尚未登录", null, 0) : fail("不支持的接口：" + m);
		switch (m) {
		case "UserSecurityInfo": return securityInfo(u);
		case "UserAvailableRedbagList": return ok(usableRedbags(u));
		case "UserBidInvestmentInfoV2": return bidInfo(u, q.getIntValue("id"));
		case "UserBidInvestment":
		case "UserBidInvestmentWithRedbag": return invest(u, q);
		case "UserChargeQPInfo": return chargeInfo(u);
		case "UserChargeQP": return charge(u, q);
		case "UserWithdrawInfo": return withdrawInfo(u);
		case "UserWithdraw": return withdraw(u, q);
		case "UserBankCardListV2": return ok(obj("QPBankCards", u.qpCard == null ? new ArrayList<>() : List.of(u.qpCard),
				"WebBankCards", u.cards));
		case "UserDealRecord": {
			List<JSONObject> all = new ArrayList<>(u.deals);
			Collections.reverse(all);
			return ok(page(all, q.getIntValue("pageIndex")));
		}
		case "UserInvestList": return investList(u, q.getIntValue("investType"), q.getIntValue("pageIndex"));
		case "UserRedbagList": return redbagList(u, q.getIntValue("useType"), q.getIntValue("pageIndex"));
		case "UserAccountInfo": return accountInfo(u);
		case "UserInviteFriends": return inviteFriends(u);
		case "UserAutoBidInfoV2": {
			JSONObject a = u.autoBid.clone();
			a.put("usableSum", (int) u.balance);
			return ok(a);
		}
		case "UserAutoBid": return autoBid(u, q);
		case "UserBindBankCard": return bindCard(u);
		case "UserChinaPnrRegister": return pnrRegister(u);
		}
		return fail("不支持的接口：" + m);
	}

	// ---- account: login, register, password reset

	JSONObject login(JSONObject q) {
		User u = byPhone(q.getString("userName"));
		if (u == null || !u.pwd.equalsIgnoreCase(q.getString("userPwd"))) return fail("用户名或密码错误");
		return ok(obj("id", u.id, "sessionId", openSession(u), "username", u.phone, "mobilePhone", u.phone,
				"random", String.format("%06d", random.nextInt(1000000)), "custUsrFlag", u.pnr == null ? "0" : "1"));
	}

	JSONObject registerGetMac(String phone) {
		if (phone == null || !phone.matches("1\\d{10}")) return fail("请输入正确的手机号码");
		if (byPhone(phone) != null) return fail("该手机号已注册");
		sendSms(phone);
		return ok(obj("sessionId", UUID.randomUUID().toString().replace("-", "")));
	}

	JSONObject register(JSONObject q) {
		String phone = q.getString("mobileNum"), pwd = q.getString("userPwd"), code = q.getString("invitionCode");
		if (phone == null || byPhone(phone) != null) return fail("该手机号已注册");
		if (!codeOk(phone, q.getString("mac"))) return fail("验证码错误");
		if (pwd == null || pwd.isEmpty()) return fail("请输入密码");
		User inviter = null;
		if (code != null && !code.isEmpty()) {
			for (User f : users) if (f.phone.equals(code) || String.valueOf(f.id).equals(code)) inviter = f;
			if (inviter == null) return fail("邀请码不存在");
		}
		User u = newUser(phone, pwd, now());
		if (inviter != null) {
			JSONObject award = seed.getJSONObject("inviteRedbag");
			u.inviter = inviter.id;
			u.inviteAward = award.getIntValue("amount");
			addRedbag(inviter, award);
		}
		return ok(obj("sessionId", openSession(u), "id", u.id));
	}

	JSONObject forgetGetMac(String phone) {
		if (phone == null || byPhone(phone) == null) return fail("该手机号尚未注册");
		sendSms(phone);
		return ok("");
	}

	JSONObject forgetValidate(String phone, String code) {
		if (byPhone(phone) == null) return fail("该手机号尚未注册");
		if (!codeOk(phone, code)) return fail("验证码错误");
		verifiedPhones.add(phone);
		return ok("");
	}

	JSONObject forgetModify(String phone, String pwd) {
		User u = byPhone(phone);
		if (u == null || !verifiedPhones.contains(phone)) return fail("请先验证手机号码");
		if (pwd == null || pwd.isEmpty()) return fail("请输入新密码");
		u.pwd = pwd;
		verifiedPhones.remove(phone);
		return ok("");
	}

	JSONObject updateVersion(String version, String base) {
		if (latestVersion == null || compareVersions(latestVersion, version == null ? "0" : version) <= 0)
			return fail("当前已是最新版本");
		return reply(0, "发现新版本" + latestVersion + "，是否立即更新？",
				obj("version", latestVersion, "url", base + "/download/app-" + latestVersion + ".apk"), 0);
	}

	static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
			if (c != 0) return c;
		}
		return 0;
	}

	JSONObject feedback(User u, JSONObject q) {
		String content = q.getString("content");
		if (content == null || content.trim().isEmpty()) return fail("请输入反馈内容");
		feedbacks.add(obj("userID", u == null ? 0 : u.id, "contact", q.getString("contact"), "content", content, "time", now()));
		return reply(0, "感谢您的反馈", "", 0);
	}

	JSONObject securityInfo(User u) {
		if (u.pnr == null) return fail("您尚未开通第三方支付账户");
		int cards = u.cards.size() + (u.qpCard == null ? 0 : 1);
		return ok(obj("bankCardNum", cards, "bankCardStatus", cards > 0 ? 4 : 1, "idNoStatus", 4,
				"idNo", u.pnr.getString("idNo"), "realName", u.pnr.getString("realName"), "custUsrFlag", "1",
				"usrCustId", u.pnr.getLongValue("usrCustId")));
	}

	// ---- loans

	JSONObject index(User u, String base) {
		List<String> pics = new ArrayList<>(), links = new ArrayList<>();
		for (Object o : seed.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			String link = b.getString("link");
			pics.add(base + "/pics/" + b.getString("pic"));
			links.add(link.startsWith("/") ? base + link : link);
		}
		JSONObject v = obj("pics", pics, "pic_urls", links);
		List<JSONObject> invests = new ArrayList<>();
		if (u != null) {
			Map<Integer, Integer> mine = new LinkedHashMap<>();
			for (JSONObject i : u.invests) mine.merge(i.getIntValue("loanId"), i.getIntValue("amount"), Integer::sum);
			for (Map.Entry<Integer, Integer> e : mine.entrySet()) {
				JSONObject l = loan(e.getKey());
				invests.add(obj("id", l.getIntValue("id"), "number", l.getString("number"), "borrowTitle", l.getString("borrowTitle"),
						"annualRate", l.getIntValue("annualRate"), "borrowAmount", l.getIntValue("borrowAmount"),
						"borrowStatus", l.getIntValue("borrowStatus"), "deadline", l.getIntValue("deadline"),
						"hasInvestAmount", e.getValue(), "investNum", l.getJSONArray("investors").size(), "schedules", schedules(l)));
			}
			v.put("custUsrFlag", u.pnr == null ? "0" : "1");
			v.put("accumulatedProfit", profit(u));
		}
		v.put("invests", invests);
		return ok(v);
	}

	JSONObject viewInvestList(int pageIndex) {
		List<JSONObject> all = new ArrayList<>();
		for (int i = loans.size() - 1; i >= 0; i--) {
			JSONObject l = loans.get(i);
			int amount = l.getIntValue("borrowAmount");
			all.add(obj("id", l.getIntValue("id"), "number", l.getString("number"), "borrowTitle", l.getString("borrowTitle"),
					"annualRate", l.getIntValue("annualRate"), "deadline", l.getIntValue("deadline"), "borrowAmount", amount,
					"borrowAmountExtend", (amount % 10000 == 0 ? String.valueOf(amount / 10000) : money(amount / 10000.0)) + "万",
					"borrowStatus", l.getIntValue("borrowStatus"), "schedules", schedules(l)));
		}
		return ok(page(all, pageIndex));
	}

	JSONObject viewInvestDetails(int id) {
		JSONObject l = loan(id);
		if (l == null) return fail("借款项目不存在");
		JSONObject info = obj("id", id, "number", l.getString("number"), "borrowTitle", l.getString("borrowTitle"),
				"borrowAmount", l.getString("borrowAmount"), "investAmount", l.getIntValue("investAmount"),
				"investNum", l.getJSONArray("investors").size(), "borrowStatus", l.getIntValue("borrowStatus"),
				"annualRate", l.getString("annualRate"), "monthRate", money(l.getIntValue("annualRate") / 12.0),
				"deadline", l.getIntValue("deadline"), "schedules", String.valueOf(schedules(l)));
		for (String k : new String[] {"borrowInfo", "assuranceMode", "paymentMode", "investStartTime", "investEndtTime"})
			info.put(k, l.get(k));
		JSONObject v = obj("borrowInfo", info, "transferInfo", l.get("transferInfo"));
		for (String k : new String[] {"farmorinfoHtml", "realName", "sex", "orgName", "companyLine", "highestEdu", "job",
				"monthlyIncome", "workYear"})
			v.put(k, l.get(k));
		return ok(v);
	}

	JSONObject repaymentDetails(int id) {
		JSONObject l = loan(id);
		if (l == null) return fail("借款项目不存在");
		JSONArray plan = l.getJSONArray("repayments");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < plan.size(); i++) {
			JSONObject p = plan.getJSONObject(i);
			double pr = p.getDoubleValue("stillPrincipal"), in = p.getDoubleValue("stillInterest");
			rows.add(obj("repayDate", p.getString("repayDate"), "repayPeriod", (i + 1) + "/" + plan.size(),
					"repayStatus", p.getIntValue("repayStatus") == 1 ? "已还" : "待还", "still", money(pr + in),
					"stillPrincipal", money(pr), "stillInterest", money(in), "amountType", pr == 0 ? 1 : in == 0 ? 2 : 3));
		}
		return ok(rows);
	}

	JSONObject investors(int id) {
		JSONObject l = loan(id);
		if (l == null) return fail("借款项目不存在");
		List<JSONObject> rows = new ArrayList<>();
		for (Object o : l.getJSONArray("investors")) {
			JSONObject i = (JSONObject) o;
			rows.add(0, obj("username", i.getString("username"), "investAmount", i.getString("investAmount"),
					"investTime", i.getString("investTime")));
		}
		return ok(rows);
	}

	// ---- investing

	boolean usedRedbagOn(User u, int loanId) {
		for (JSONObject r : u.redbags) if (r.getIntValue("loanId") == loanId) return true;
		return false;
	}

	JSONObject bidInfo(User u, int id) {
		JSONObject l = loan(id);
		if (l == null) return fail("借款项目不存在");
		int left = l.getIntValue("borrowAmount") - l.getIntValue("investAmount");
		return ok(obj("investAmout", (double) left, "usableSum", u.balance, "hasInvest", usedRedbagOn(u, id) ? 1 : 0,
				"investCopy", left / 100, "custUsrFlag", u.pnr == null ? 0 : 1, "userRedbagNum", usableRedbags(u).size()));
	}

	JSONObject invest(User u, JSONObject q) {
		int id = q.getIntValue("id");
		JSONObject l = loan(id);
		if (l == null || l.getIntValue("borrowStatus") != 2) return fail("该项目当前不可投资");
		double amount = q.getDoubleValue("amount");
		int left = l.getIntValue("borrowAmount") - l.getIntValue("investAmount");
		if (amount < 100 || amount % 100 != 0) return fail("投资金额需为100元的整数倍");
		if (amount > left) return fail("投资金额不能超过可投余额" + left + "元");
		JSONArray ids = q.getJSONArray("userRedbagId");
		List<JSONObject> bags = new ArrayList<>();
		double red = 0;
		if (ids != null && !ids.isEmpty() && usedRedbagOn(u, id)) return fail("该标已使用过红包");
		for (Object o : ids == null ? new JSONArray() : ids) {
			JSONObject bag = null;
			for (JSONObject r : u.redbags) if (String.valueOf(r.getIntValue("userRedbagId")).equals(String.valueOf(o))) bag = r;
			if (bag == null || !usable(bag) || bags.contains(bag)) return fail("红包不可用");
			if (bag.getIntValue("startPrice") > amount) return fail("红包需投资满" + bag.getIntValue("startPrice") + "元可用");
			bags.add(bag);
			red += bag.getIntValue("amount");
		}
		double pay = amount - red;
		if (pay > u.balance) return fail("可用余额不足，请先充值");
		String t = now();
		u.balance = round(u.balance - pay);
		for (JSONObject bag : bags) {
			bag.put("useStatus", 1);
			bag.put("loanId", id);
		}
		int invested = l.getIntValue("investAmount") + (int) amount;
		l.put("investAmount", invested);
		if (invested >= l.getIntValue("borrowAmount")) l.put("borrowStatus", 4);
		l.getJSONArray("investors").add(obj("username", mask(u.phone), "investAmount", (int) amount, "investTime", t));
		u.invests.add(obj("loanId", id, "amount", amount, "time", t));
		deal(u, "投资", 0, pay);
		return payPage("index.html", "投资成功", "您已成功投资" + l.getString("borrowTitle") + " " + money(amount) + "元"
				+ (red > 0 ? "，其中红包抵扣" + money(red) + "元" : "") + "，可用余额" + money(u.balance) + "元。");
	}

	JSONObject investList(User u, int type, int pageIndex) {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject i : u.invests) {
			JSONObject l = loan(i.getIntValue("loanId"));
			boolean bidding = l.getIntValue("borrowStatus") == 2;
			if (bidding != (type == 1)) continue;
			double[] e = earnings(l, i.getDoubleValue("amount"));
			rows.add(0, obj("borrowId", l.getIntValue("id"), "borrowTitle", l.getString("borrowTitle"),
					"annualRate", l.getString("annualRate"), "deadline", l.getIntValue("deadline"),
					"borrowAmount", l.getDoubleValue("borrowAmount"), "investTime", i.getString("time"),
					"realAmount", money(i.getDoubleValue("amount")), "hasPI", money(e[0] + e[1]), "notPI", money(e[2] + e[3]),
					"repayPeriod", bidding ? "" : repayPeriod(l), "username", u.phone));
		}
		return ok(page(rows, pageIndex));
	}

	JSONObject redbagList(User u, int useType, int pageIndex) {
		if (useType == 1) return ok(page(usableRedbags(u), pageIndex));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject r : u.redbags) if (!usable(r)) rows.add(redbagView(r));
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("createDate")).reversed());
		return ok(page(rows, pageIndex));
	}

	JSONObject accountInfo(User u) {
		double freeze = 0, capital = 0, accrual = 0;
		for (JSONObject i : u.invests) {
			JSONObject l = loan(i.getIntValue("loanId"));
			if (l.getIntValue("borrowStatus") == 2) {
				freeze += i.getDoubleValue("amount");
			} else {
				double[] e = earnings(l, i.getDoubleValue("amount"));
				capital += e[2];
				accrual += e[3];
			}
		}
		return reply(0, "账户信息", obj("id", u.id, "username", u.phone, "usableSum", u.balance, "freezeSum", round(freeze),
				"dueinCapitalSum", round(capital), "dueinAccrualSum", round(accrual), "dueinSum", round(capital + accrual),
				"accumulatedProfit", profit(u), "totalAsserts", round(u.balance + freeze + capital + accrual)), 0);
	}

	JSONObject inviteFriends(User u) {
		List<JSONObject> friends = new ArrayList<>();
		double total = 0;
		for (User f : users) {
			if (f.inviter != u.id) continue;
			int invested = 0;
			for (JSONObject i : f.invests) invested += i.getIntValue("amount");
			friends.add(obj("friendUserName", mask(f.phone), "friendName", f.pnr == null ? "" : f.pnr.getString("realName"),
					"regDate", f.regDate, "inviteAward", f.inviteAward, "investAmount", invested));
			total += f.inviteAward;
		}
		return ok(obj("friendsNum", friends.size(), "redbagTotalAmout", total, "friends", friends));
	}

	// ---- money in and out (the payment gateway's work, done at once)

	JSONObject chargeInfo(User u) {
		if (u.qpCard == null) return ok(obj("singleDealLimit", 10000.0, "singleDayLimit", 100000.0));
		JSONObject b = bank(u.qpCard.getString("openBankId"));
		return ok(obj("cardNo", u.qpCard.getString("cardNo") + "(" + b.getString("bankName") + ")", "bankType",
				b.getString("bankType"), "singleDealLimit", b.getDoubleValue("singleDealLimit"), "singleDayLimit",
				b.getDoubleValue("singleDayLimit")));
	}

	JSONObject addCard(User u, JSONObject b) {
		String no = String.format("6222%06d%06d", u.id, nextCardId);
		return obj("id", nextCardId++, "cardNo", no, "bankName", b.getString("bankName"), "openBankId", b.getString("bankType"));
	}

	JSONObject charge(User u, JSONObject q) {
		long money = q.getLongValue("money");
		JSONObject b = bank(q.getString("bankType"));
		if (b == null) return fail("请选择银行");
		if (money <= 0) return fail("请输入正确的金额");
		if (money > b.getDoubleValue("singleDealLimit")) return fail("超过" + b.getString("bankName") + "单笔限额");
		double today = money;
		for (JSONObject d : u.deals)
			if (d.getString("fundMode").equals("充值") && d.getString("recordTime").startsWith(now().substring(0, 10)))
				today += d.getDoubleValue("income");
		if (today > b.getDoubleValue("singleDayLimit")) return fail("超过" + b.getString("bankName") + "单日限额");
		if (u.qpCard == null) u.qpCard = addCard(u, b);
		u.balance = round(u.balance + money);
		deal(u, "充值", money, 0);
		return payPage("moneyInfo_pay.html", "充值成功", "已充值" + money(money) + "元，可用余额" + money(u.balance) + "元。");
	}

	List<JSONObject> allCards(User u) {
		List<JSONObject> cards = new ArrayList<>();
		if (u.qpCard != null) cards.add(u.qpCard);
		cards.addAll(u.cards);
		return cards;
	}

	JSONObject withdrawInfo(User u) {
		JSONObject v = obj("usableSum", (long) u.balance);
		if (!allCards(u).isEmpty()) v.put("bankcards", allCards(u));
		return ok(v);
	}

	JSONObject withdraw(User u, JSONObject q) {
		double amount = round(q.getDoubleValue("amount"));
		JSONObject card = null;
		for (JSONObject c : allCards(u)) if (c.getIntValue("id") == q.getIntValue("cardId")) card = c;
		if (card == null) return fail("请先绑定银行卡");
		if (amount <= 0) return fail("请输入正确的金额");
		if (amount > u.balance) return fail("提现金额不能超过可用余额");
		u.balance = round(u.balance - amount);
		deal(u, "提现", 0, amount);
		String no = card.getString("cardNo");
		return payPage("moneyInfo_get.html", "提现申请成功", "已提现" + money(amount) + "元至" + card.getString("bankName")
				+ "(尾号" + no.substring(no.length() - 4) + ")，可用余额" + money(u.balance) + "元。");
	}

	JSONObject bindCard(User u) {
		JSONObject b = banks.get(allCards(u).size() % banks.size()), card = addCard(u, b);
		u.cards.add(card);
		String no = card.getString("cardNo");
		return payPage("index.html", "银行卡绑定成功", b.getString("bankName") + "(尾号" + no.substring(no.length() - 4) + ")已绑定。");
	}

	JSONObject pnrRegister(User u) {
		if (u.pnr == null) {
			JSONArray names = seed.getJSONArray("realNames");
			u.pnr = obj("realName", names.getString(u.id % names.size()), "idNo", String.format("11010119900101%04d", u.id % 10000),
					"usrCustId", 6000060000000000L + u.id);
		}
		return payPage("index.html", "开户成功", "第三方支付账户已开通，实名：" + u.pnr.getString("realName") + "。");
	}

	JSONObject autoBid(User u, JSONObject q) {
		if (u.pnr == null) return reply(1, "您尚未开通第三方支付账户", null, 6002);
		boolean on = q.getIntValue("bidStatus") == 1;
		if (on) {
			int rs = q.getIntValue("rateStart"), re = q.getIntValue("rateEnd");
			int ds = q.getIntValue("deadlineStart"), de = q.getIntValue("deadlineEnd"), amount = q.getIntValue("bidAmount");
			if (rs < 10 || re > 14 || rs > re || ds < 1 || de > 6 || ds > de || amount < 100) return fail("自动投标设置有误");
			u.autoBid = obj("bidStatus", 2, "rateStart", rs, "rateEnd", re, "deadlineStart", ds, "deadlineEnd", de,
					"bidAmount", amount, "remandAmount", q.getIntValue("remandAmount"));
		} else {
			u.autoBid.put("bidStatus", 1);
		}
		return payPage("index.html", on ? "自动投标已开启" : "自动投标已关闭", on ? "每次投标" + u.autoBid.getIntValue("bidAmount")
				+ "元，年利率" + u.autoBid.getIntValue("rateStart") + "%-" + u.autoBid.getIntValue("rateEnd") + "%。" : "自动投标已停止。");
	}

	// ---- company pages

	synchronized String companyPage(String name) {
		JSONObject p = seed.getJSONObject("pages").getJSONObject(name);
		return p == null ? null : html(p.getString("title"), "<h2>" + p.getString("title") + "</h2>" + p.getString("body"));
	}

	synchronized String agreement(int id) {
		JSONObject l = loan(id);
		if (l == null) return null;
		return html("借款协议", "<h2>借款协议</h2><p>项目名称：" + l.getString("borrowTitle") + "</p><p>项目编号：" + l.getString("number")
				+ "</p><p>借款金额：" + l.getIntValue("borrowAmount") + "元</p><p>年化利率：" + l.getIntValue("annualRate")
				+ "%</p><p>借款期限：" + l.getIntValue("deadline") + "个月</p><p>还款方式：按月付息，到期还本</p><p>借款人："
				+ l.getString("realName") + "</p><p>出借人通过本平台出借资金，借款人按期归还本息；逾期未还的，由" + l.getString("assuranceMode")
				+ "承担代偿责任。</p>");
	}
}
