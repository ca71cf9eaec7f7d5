/*
 * Serves the JSON gateway: handle parses the request, takes biz_content (an empty object when it
 * is absent or not an object), finds the signed-in user through the token's session and switches
 * on the full method name. It mostly answers through ok (xh 1, code 0000) or fail (xh 0). The 4100
 * guard names the user methods that act on the signed-in user, so a case added that uses it needs
 * its name there too. Identities come from verified, and bind attaches only bondable companies,
 * returning the first. login opens a session on the named bound company, or on the only one when
 * none is named.
 */
package standin;

import static standin.State.obj;
import static standin.State.pick;
import static standin.State.s;
import static standin.State.si;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The JSON gateway (ReqBean {method, biz_content} in, {xh, code, content, xb} out) that HttpRequester posts to, also
 * reached over SOAP as wbOService smbsnsrcjxx: account and real-name login, company binding, SMS codes, certification.
 */
final class Gateway {

	private static final String[] NSR = {"NSRSBH", "KQCCSZTDJBZ", "SHXYDM", "NSRMC", "FDDBRXM", "HY_DM", "HYMC", "DJZCLX_DM", "SSGLY_DM", "SWRYXM", "ZCDZ",
			"SCJYDZ", "SWJGJC", "DJZCLXMC", "KZZTDJLX", "DJXH", "ZGSWSKFJ_DM"};

	private Gateway() {
	}

	static String ok(String content, JsonElement xb) {
		JsonObject r = obj("xh", "1", "code", "0000", "content", content);
		if (xb != null) r.add("xb", xb);
		return r.toString();
	}

	static String fail(String code, String content) {
		return obj("xh", "0", "code", code, "content", content).toString();
	}

	static String handle(State st, String text) {
		JsonObject req;
		try {
			req = JsonParser.parseString(text).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("40001", "请求格式错误");
		}
		String method = s(req, "method");
		JsonObject b = req.has("biz_content") && req.get("biz_content").isJsonObject() ? req.getAsJsonObject("biz_content") : new JsonObject();
		JsonObject session = st.session(si(b, "token"));
		JsonObject me = session == null ? null : st.find("users", "USERID", s(session, "USERID"));
		String name = method.substring(method.lastIndexOf('.') + 1);
		if (method.startsWith("ydbs.unioncas.user.") && me == null && (name.equals("smbdqycx") || name.equals("xzqybd") || name.equals("ugrcenter")
				|| name.equals("zhlogout") || name.equals("smsjhmxg") || name.equals("smblsfzhm") || name.equals("jcbdnsr") || name.equals("zhzxdisable")
				|| name.equals("jkmmszbc"))) {
			return fail("4100", "登录已失效，请重新登录");
		}
		switch (method) {
		case "ydbs.unioncas.user.dlsmssend":
		case "ydbs.unioncas.user.tksmssend":
		case "smbs.user.personCertInfocj.smscodesend": {
			String phone = first(b, "usercode", "phone", "mobile", "YDHM", "SJHM");
			if (phone.isEmpty() && me != null) phone = s(me, "SJHM");
			if (phone.isEmpty() || name.equals("dlsmssend") && st.byCredential("users", "SJHM", phone) == null) return fail("1001", "该手机号码未注册");
			st.sendSms(phone);
			// Wbset reads xb on success
			return ok("短信验证码已发送", name.equals("tksmssend") ? new JsonArray() : null);
		}
		case "ydbs.unioncas.user.zhnsrcx": {
			JsonObject u = st.byCredential("users", "SJHM", si(b, "usercode"));
			if (u == null) return fail("1001", "该手机号码未注册");
			if ("Y".equals(si(b, "validsms")) && !si(b, "smscode").equals(st.sms.get(si(b, "usercode")))) return fail("1003", "短信验证码错误");
			JsonArray xb = new JsonArray();
			for (JsonObject t : bound(st, u)) xb.add(pick(t, "NSRMC", "DJXH", "NSRSBH", "KZZTDJLX", "KQCCSZTDJBZ", "SWJGJC", "SCJYDZ"));
			return xb.size() == 0 ? fail("4000", "请先完成实名认证并关联企业") : ok("查询成功", xb);
		}
		case "ydbs.unioncas.user.zhlogin": {
			JsonObject u = st.byCredential("users", "SJHM", si(b, "usercode"));
			if (u == null) return fail("1001", "该手机号码未注册");
			// Without an SMS check (switching company) only a user already signed in may log in again.
			boolean signedIn = st.sessions.values().stream().anyMatch(o -> s(o, "USERID").equals(s(u, "USERID")));
			if ("N".equals(si(b, "validsms")) ? !signedIn : !st.checkSms(si(b, "usercode"), si(b, "smscode"))) return fail("1003", "短信验证码错误");
			return login(st, u, si(b, "djxh"));
		}
		case "ydbs.unioncas.user.smlogin": {
			JsonObject u = st.find("users", "SFZJHM", si(b, "sfzjhm"));
			if (u == null || !si(b, "sjhm").isEmpty() && !si(b, "sjhm").equals(s(u, "SJHM"))) return fail("4000", "未查询到实名信息，请先进行实名认证");
			return login(st, u, si(b, "djxh"));
		}
		case "ydbs.unioncas.user.login": {
			JsonObject u = st.byCredential("users", "SJHM", si(b, "phone"));
			if (u == null) return fail("1001", "该手机号码未注册");
			if (s(u, "password").isEmpty()) return fail("42", "账户未激活，请先设置登录密码");
			if (!State.matches(si(b, "pw"), s(u, "password"))) return fail("1002", "密码错误");
			String djxh = si(b, "nsrDjxh");
			for (JsonObject t : bound(st, u)) djxh = s(t, "NSRSBH").equals(si(b, "nsrSBH")) ? s(t, "DJXH") : djxh;
			return login(st, u, djxh);
		}
		case "ydbs.unioncas.user.initwb": {
			JsonObject u = st.byCredential("users", "SJHM", si(b, "phone"));
			if (u == null) return fail("1001", "该手机号码未注册");
			if (!st.checkSms(si(b, "phone"), si(b, "sms"))) return fail("1003", "短信验证码错误");
			if (si(b, "pw").isEmpty() || !si(b, "jspw").equals(si(b, "qrjspw"))) return fail("1004", "两次输入的密码不一致");
			u.addProperty("password", si(b, "pw"));
			if (!si(b, "jspw").isEmpty()) u.addProperty("paypw", si(b, "jspw"));
			return ok("激活成功", null);
		}
		case "ydbs.unioncas.user.jkmmszbc":
			if (!st.checkSms(s(me, "SJHM"), si(b, "smscode"))) return fail("1003", "短信验证码错误");
			if (si(b, "jspw").isEmpty() || !si(b, "jspw").equals(si(b, "qrjspw"))) return fail("1004", "两次输入的缴款密码不一致");
			me.addProperty("paypw", si(b, "jspw"));
			return ok("缴款密码设置成功", new JsonArray());
		case "ydbs.unioncas.user.smxxget": {
			JsonObject u = byAuth(st, si(b, "authtoken"));
			if (u == null) return fail("4000", "未查询到实名信息");
			JsonArray tarray = new JsonArray();
			for (JsonObject t : bound(st, u)) {
				JsonObject o = pick(t, "DJXH", "FDDBRXM", "KQCCSZTDJBZ", "KZZTDJLX", "NSRMC", "NSRSBH", "SCJYDZ", "SHXYDM", "SWJGJC");
				o.addProperty("USERID", s(u, "USERID"));
				tarray.add(o);
			}
			JsonObject xb = new JsonObject();
			xb.add("tarray", tarray);
			xb.add("user", pick(u, "SFZJHM", "SFZJLXDM", "SJHM"));
			return ok("查询成功", xb);
		}
		case "ydbs.unioncas.user.zcnsrjbxx": {
			JsonObject u = person(st, si(b, "authtoken"));
			if (u == null) return fail("4000", "未查询到实名认证信息，请先进行实名认证");
			JsonObject xb = obj("zctoken", st.verifyToken(si(b, "authtoken")));
			xb.add("qylist", bondable(st, u));
			return ok("查询成功", xb);
		}
		case "ydbs.unioncas.user.zcsave": {
			String auth = st.verify.get(si(b, "zctoken"));
			JsonObject u = auth == null ? null : person(st, auth);
			if (u == null) return fail("4000", "注册信息已失效，请重新认证");
			String first = bind(st, u, si(b, "DJXH"));
			// a person new here is stored once a company is bound
			if (first != null && st.find("users", "SFZJHM", s(u, "SFZJHM")) == null) st.list("users").add(u);
			return first == null ? fail("4000", "所选企业不能关联") : login(st, u, first);
		}
		case "ydbs.unioncas.user.smbdqycx":
			return ok("查询成功", bondable(st, me));
		case "ydbs.unioncas.user.xzqybd": {
			if (bind(st, me, si(b, "djxh")) == null) return fail("4000", "所选企业不能关联");
			JsonObject xb = new JsonObject();
			xb.add("tarray", companies(st, me, session));
			return ok("关联成功", xb);
		}
		case "ydbs.unioncas.user.ugrcenter": {
			JsonObject xb = new JsonObject();
			xb.add("user", pick(me, "SFZJHM", "SFZJLXDM", "SJHM", "USERID", "USERNAME"));
			xb.add("tarray", companies(st, me, session));
			return ok("查询成功", xb);
		}
		case "ydbs.unioncas.user.zhlogout":
			st.sessions.remove(si(b, "token"));
			return ok("退出成功", null);
		case "ydbs.unioncas.user.smsjhmxg": {
			// the new number is the verified person's (the app sends YDHM "")
			String[] id = verified(si(b, "authtoken"));
			if (id == null || !id[0].equals(s(me, "SFZJHM"))) return fail("4000", "实名认证信息与当前用户不符");
			if (id[2].isEmpty()) return fail("1005", "新手机号码不能为空");
			if (id[2].equals(s(me, "SJHM"))) return fail("1011", "新手机号码与原手机号码相同");
			me.addProperty("SJHM", id[2]);
			return ok("手机号码修改成功", null);
		}
		case "ydbs.unioncas.user.smblsfzhm": {
			// the number is the verified one (the app sends params "")
			if (!s(me, "SFZJHM").isEmpty()) return fail("1006", "身份证号码已登记");
			String[] id = verified(si(b, "authtoken"));
			if (id == null || !id[1].equals(s(me, "USERNAME"))) return fail("4000", "实名认证信息与当前用户不符");
			if (st.find("users", "SFZJHM", id[0]) != null) return fail("1006", "该身份证号码已被其他用户登记");
			me.addProperty("SFZJHM", id[0]);
			return ok("身份证号码补录成功", null);
		}
		case "ydbs.unioncas.user.jcbdnsr": {
			JsonArray bound = me.getAsJsonArray("bound");
			for (int i = 0; i < bound.size(); i++) {
				if (bound.get(i).getAsString().equals(si(b, "djxh"))) {
					bound.remove(i);
					return ok("解除关联成功", null);
				}
			}
			return fail("1007", "该企业未关联");
		}
		case "ydbs.unioncas.user.zhzxdisable":
			if (!st.checkSms(s(me, "SJHM"), si(b, "smscode"))) return fail("1003", "短信验证码错误");
			st.list("users").remove(me);
			st.sessions.values().removeIf(o -> s(o, "USERID").equals(s(me, "USERID")));
			return ok("账户已注销", null);
		case "gy.common.bizproc.emailshare":
			if (!si(b, "email").contains("@")) return fail("1008", "邮箱地址不正确");
			st.list("outbox").add(obj("to", si(b, "email"), "title", si(b, "title"), "body", si(b, "body")));
			return ok("邮件已发送", null);
		case "smbs.user.personCertInfocj.wxsignature":
			return ok("成功", obj("signature", sha1(si(b, "appname") + "|" + si(b, "appid") + "|" + st.next())));
		case "app.ali.oauth2.gsignature": {
			// the app registered with Alipay under this name (seed), a new target id, signed over them
			JsonObject app = st.find("alipayApps", "appname", si(b, "appname"));
			if (app == null) return fail("4000", "应用未登记：" + si(b, "appname"));
			String target = "T" + st.next();
			String sig = sha1(s(app, "pid") + "|" + s(app, "app_id") + "|" + target + "|" + s(app, "rsa2"));
			return ok("成功", obj("pid", s(app, "pid"), "app_id", s(app, "app_id"), "target_id", target, "rsa2", s(app, "rsa2"), "signature", sig));
		}
		case "smbs.user.personCertInfocj.wxnoticebyApp": {
			String[] id = verified(si(b, "token"));
			if (id == null || !"true".equals(si(b, "identityStatus"))) return fail("4000", "未查询到实名认证信息");
			st.list("certNotices").add(obj("SFZJHM", id[0], "XM", id[1], "time", State.now()));
			return ok("认证结果已接收", null);
		}
		case "smbs.user.personCertInfocj.cjbase": {
			if (!st.checkSms(si(b, "YDHM"), si(b, "smscode"))) return fail("1003", "短信验证码错误");
			JsonObject u = st.find("users", "SJHM", si(b, "YDHM"));
			if (u == null) {
				u = obj("USERID", "U" + String.format("%04d", 100 + st.next()), "USERNAME", si(b, "BSRXM"), "SJHM", si(b, "YDHM"), "SFZJHM", si(b, "SFZJHM"),
						"SFZJLXDM", "201", "password", "");
				u.add("bound", new JsonArray());
				st.list("users").add(u);
			}
			return ok("采集成功", obj("biz_no", "BIZ" + st.next(), "biz_step", "1", "cjryuuid", s(u, "USERID"), "yxbz", s(u, "SFZJHM").isEmpty() ? "N" : "Y"));
		}
		case "smbs.user.personCertInfocj.zmcertify":
			// Alipay returns to the app with the biz_no as params and the sign kept here
			st.list("zmCerts").add(obj("biz_no", si(b, "biz_no"), "cjryuuid", si(b, "cjryuuid"), "sign", sha1(si(b, "biz_no") + "|" + st.next())));
			return ok("成功", obj("return_url", "https://app.example:9100/wangbao/zmrz/return.jhtml?biz_no=" + si(b, "biz_no") + "&cjryuuid=" + si(b, "cjryuuid")));
		case "smbs.user.personCertInfocj.appsubmitcert": {
			// params and sign (URL-encoded by the app) must be those of a certification started for this person
			boolean known = false;
			for (JsonObject c : st.where("zmCerts", "cjryuuid", si(b, "cjryuuid"))) {
				known |= s(c, "biz_no").equals(URLDecoder.decode(si(b, "params"), StandardCharsets.UTF_8)) && s(c, "sign").equals(URLDecoder.decode(si(b, "sign"), StandardCharsets.UTF_8));
			}
			return ok("成功", obj("passed", String.valueOf(known), "failed_reason", known ? "" : "未找到认证信息"));
		}
		case "smbs.user.personCertInfocj.sfzphoto": {
			boolean both = !si(b, "ZJZMZNR").isEmpty() && !si(b, "ZJFMZNR").isEmpty();
			return ok(both ? "上传成功" : "请上传身份证正反面照片", obj("yxbz", both ? "Y" : "N"));
		}
		case "smbs.user.personCertInfocj.getsqsfx": {
			JsonObject r = obj("xh", "1", "code", "0000", "content", "成功");
			r.addProperty("xb", obj("targeturl", "https://app.example:9100/wangbao/sqsfx.jhtml?sid=" + st.next(), "title", "税务授权").toString());
			return r.toString();
		}
		case "smbs.user.personCertInfocj.nsrxxcx": {
			JsonArray xb = new JsonArray();
			for (JsonObject t : st.all("taxpayers")) {
				String code = first(b, "taxcode", "TAXCODE");
				if (!code.isEmpty() && (code.equals(s(t, "NSRSBH")) || code.equals(s(t, "SHXYDM"))) && si(b, "SFZJHM").equals(s(t, "FDDBR_SFZJHM"))) {
					JsonObject o = pick(t, "DJXH", "NSRMC", "NSRSBH", "SHXYDM", "KQCCSZTDJBZ", "SCJYDZ", "SWJGMC", "KZZTDJLXMC");
					o.addProperty("BIND", st.all("users").toString().contains("\"" + s(t, "DJXH") + "\"") ? "1" : "0");
					xb.add(o);
				}
			}
			return xb.size() == 0 ? fail("1009", "未查询到纳税人信息") : ok("查询成功", xb);
		}
		case "smbs.user.personCertInfocj.wtsupload":
			if (si(b, "WTSNR").isEmpty() || si(b, "DJXHSTR").isEmpty()) return fail("1010", "请上传委托书并选择企业");
			st.list("proxies").add(obj("djxh", si(b, "DJXHSTR"), "sfzjhm", si(b, "SFZJHM"), "time", State.now()));
			return ok("委托书上传成功，请等待审核", null);
		case "ydbs.unioncas.user.smssend": {
			// ApiClient (Smsyz): code "1" sent, "0" an argument missing
			if (si(b, "mobile").isEmpty()) return obj("xh", "0", "code", "0", "content", "参数为空").toString();
			st.sendSms(si(b, "mobile"));
			return obj("xh", "1", "code", "1", "content", "短信验证码已发送").toString();
		}
		case "ydbs.unioncas.user.smscheck": {
			// ApiClient (Smsyz): code "1" matches, "0" does not, "2" none sent (expired or spent)
			// the check leaves the code in place: initwb, the next step of Smsyz, checks it again
			String code = !st.sms.containsKey(si(b, "mobile")) ? "2" : st.sms.get(si(b, "mobile")).equals(si(b, "smscode")) ? "1" : "0";
			return obj("xh", "1".equals(code) ? "1" : "0", "code", code, "content", "1".equals(code) ? "验证成功" : "验证失败").toString();
		}
		default:
			return fail("40004", "不支持的接口：" + method);
		}
	}

	private static String first(JsonObject b, String... keys) {
		for (String k : keys) {
			if (!si(b, k).isEmpty()) return si(b, k);
		}
		return "";
	}

	/** The identity {number, name, phone} of a face verification the face SDK stand-in issued this token for (a system property, as it runs in another class loader); null for any other token. */
	private static String[] verified(String token) {
		String v = token.isEmpty() ? null : System.getProperty("authsdk.verified." + token);
		return v == null ? null : v.split("\\|", -1);
	}

	/** The user holding the identity number this face verification token verified; null when none does. */
	private static JsonObject byAuth(State st, String auth) {
		String[] id = verified(auth);
		return id == null ? null : st.find("users", "SFZJHM", id[0]);
	}

	/** The user of this face verification, or a new one (not stored) for a person new here; null when the token is none the face SDK issued. */
	private static JsonObject person(State st, String auth) {
		String[] id = verified(auth);
		JsonObject u = byAuth(st, auth);
		if (id != null && u == null) {
			u = obj("USERID", "U" + String.format("%04d", 100 + st.next()), "USERNAME", id[1], "SJHM", id[2], "SFZJHM", id[0], "SFZJLXDM", "201", "password", "");
			u.add("bound", new JsonArray());
		}
		return u;
	}

	private static List<JsonObject> bound(State st, JsonObject u) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : u.getAsJsonArray("bound")) {
			JsonObject t = st.taxpayer(e.getAsString());
			if (t != null) l.add(t);
		}
		return l;
	}

	/** Taxpayers whose legal representative is this user and that are not bound yet. */
	private static JsonArray bondable(State st, JsonObject u) {
		JsonArray r = new JsonArray();
		for (JsonObject t : st.where("taxpayers", "FDDBR_SFZJHM", s(u, "SFZJHM"))) {
			if (!u.getAsJsonArray("bound").toString().contains("\"" + s(t, "DJXH") + "\"")) {
				r.add(pick(t, "DJXH", "KQCCSZTDJBZ", "KZZTDJLXMC", "NSRMC", "NSRSBH", "SCJYDZ", "SHXYDM", "SWJGMC"));
			}
		}
		return r;
	}

	/** Binds the taxpayers "a;b" the user may bind; returns the first one bound, or null. */
	private static String bind(State st, JsonObject u, String list) {
		String first = null;
		String ok = bondable(st, u).toString();
		for (String d : list.split(";")) {
			if (!d.trim().isEmpty() && ok.contains("\"" + d.trim() + "\"")) {
				u.getAsJsonArray("bound").add(d.trim());
				first = first == null ? d.trim() : first;
			}
		}
		return first;
	}

	private static JsonArray companies(State st, JsonObject u, JsonObject session) {
		JsonArray r = new JsonArray();
		for (JsonObject t : bound(st, u)) {
			JsonObject o = pick(t, "NSRMC", "FDDBRXM", "SHXYDM", "DJXH", "NSRSBH", "ZCDZ");
			o.addProperty("SID", s(t, "DJXH"));
			o.addProperty("login", session != null && s(session, "DJXH").equals(s(t, "DJXH")) ? "Y" : "N");
			r.add(o);
		}
		return r;
	}

	/** Opens a session for the user on a bound taxpayer (the only one when none is named): token plus taxpayer data. */
	private static String login(State st, JsonObject u, String djxh) {
		List<JsonObject> bound = bound(st, u);
		JsonObject t = null;
		for (JsonObject o : bound) t = s(o, "DJXH").equals(djxh) || djxh.isEmpty() && bound.size() == 1 ? o : t;
		if (t == null) return fail("4000", "请先完成实名认证并关联企业");
		String token = st.openSession(s(u, "USERID"), s(t, "DJXH"));
		JsonObject xb = pick(t, NSR);
		xb.addProperty("token", token);
		xb.addProperty("smtoken", token);
		xb.addProperty("USERNAME", s(u, "USERNAME"));
		xb.addProperty("USERID", s(u, "USERID"));
		xb.addProperty("SJHM", s(u, "SJHM"));
		xb.addProperty("SFZJLXDM", s(u, "SFZJLXDM"));
		xb.addProperty("SFZJHM", s(u, "SFZJHM"));
		return ok("登录成功", xb);
	}

	private static String sha1(String s) {
		return State.digest("SHA-1", s);
	}
}
