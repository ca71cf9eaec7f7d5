/*
 * Builds the Service whose operations all read and change the shared State; a session token is
 * checked on every operation except getClientVesionInfoCompulsory and getImageData. Login,
 * registration, activation and password steps match credentials through State.byCredential and
 * State.matches, so a value may arrive plain, DES-encrypted or MD5-hashed. SMS steps run in order:
 * a mask operation stores a code with sendSms and returns a verification token. Then checkMask
 * verifies the code and records the key in passed, or register checks and spends it.
 * updatePassword consumes that passed entry when it accepts the phone in place of the old
 * password.
 */
package standin;

import static standin.State.obj;
import static standin.State.pick;
import static standin.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

/** The "user centre" SOAP service (/service/ws/ucService): version, company and client accounts, sessions. */
final class Uc {

	private Uc() {
	}

	static Soap.Service service() {
		Soap.Service svc = new Soap.Service();
		svc.tokenChecked = true;
		svc.open.add("getClientVesionInfoCompulsory");
		svc.open.add("getImageData");
		svc.ops.put("getImageData", Pages::imageData);
		Map<String, Soap.Op> m = svc.ops;
		m.put("getClientVesionInfo", c -> c.st.data.getAsJsonObject("version").toString());
		m.put("getClientVesionInfoCompulsory", c -> c.st.data.getAsJsonObject("version").toString());
		m.put("userLogin", c -> login(c, "CLIENT", c.a(0), c.a(1)));
		m.put("compLogin", c -> login(c, "COMPANY", c.a(0), c.a(2)));
		m.put("getValidMask", Uc::clientMask);
		m.put("userRegister", Uc::register);
		m.put("getValidMask2", c -> companyMask(c, false));
		m.put("getCompValidMask", c -> companyMask(c, true));
		m.put("validMask", c -> checkMask(c.st, c.a(0), c.a(1)));
		m.put("validMask2", c -> {
			String r = checkMask(c.st, c.a(0), c.a(1));
			JsonObject a = "0".equals(r) ? c.st.find("accounts", "mobile", c.st.verify.get(c.a(0))) : null;
			if (a != null) a.addProperty("device", c.a(2));
			return r;
		});
		m.put("compActived", Uc::activate);
		m.put("updatePassword", Uc::updatePassword);
		m.put("getRadomPassword", Uc::randomPassword);
		m.put("getCompInfo", c -> {
			JsonObject a = account(c.st, c.a(0));
			if (a == null) return "{}";
			JsonObject r = pick(a, "USERNAME", "USERTITLE", "BUSADDRESS", "TRADE", "OPERSCOPE", "FIRMSIZE", "TEL", "FAX", "PROTYPE", "EMAIL", "CERTID", "KEY", "SUMMARY");
			r.addProperty("ID", s(a, "USERID"));
			r.addProperty("TAXCODE", s(a, "account"));
			return r.toString();
		});
		m.put("updateCompInfo", c -> {
			JsonObject in = JsonParser.parseString(c.a(0)).getAsJsonObject();
			JsonObject a = c.st.find("accounts", "USERID", s(in, "id"));
			if (a == null) return "0";
			String[][] map = {{"busAddress", "BUSADDRESS"}, {"trade", "TRADE"}, {"operScope", "OPERSCOPE"}, {"firmSize", "FIRMSIZE"}, {"tel", "TEL"},
					{"fax", "FAX"}, {"proType", "PROTYPE"}, {"email", "EMAIL"}, {"keyword", "KEY"}, {"summary", "SUMMARY"}};
			for (String[] kv : map) {
				if (in.has(kv[0])) a.addProperty(kv[1], s(in, kv[0]));
			}
			return "1";
		});
		m.put("getUserInfo", c -> {
			// the company (arg1) on its detail screen, with the caller's (arg0) follow flag
			JsonObject a = c.st.find("accounts", "USERID", c.a(1));
			if (a == null || !"COMPANY".equals(s(a, "TYPE"))) throw new Soap.Fault("未找到该企业：" + c.a(1));
			return obj("ISATTENTION", Nmsy.followed(c.st, c.a(0), c.a(1)) ? "1" : "0", "SUMMARY", s(a, "SUMMARY"), "CERTIMGID", s(a, "CERTID"),
					"CERTNAME", s(a, "CERTNAME"), "NEWSCOUNT", String.valueOf(c.st.where("posts", "USERID", c.a(1)).size()), "AUTHFLAG", s(a, "AUTHFLAG")).toString();
		});
		m.put("getCompSummary", c -> {
			JsonObject a = account(c.st, c.a(0));
			if (a == null) return "{}";
			return obj("USERNAME", s(a, "USERNAME"), "SUMMARY", s(a, "SUMMARY"), "CERED", s(a, "CERTID"),
					"FANSCOUNT", String.valueOf(c.st.where("follows", "company", s(a, "USERID")).size()),
					"ATTCOUNT", String.valueOf(c.st.where("follows", "user", s(a, "USERID")).size())).toString();
		});
		m.put("getUserDetail", c -> {
			JsonObject a = account(c.st, c.a(0));
			return a == null ? "{}" : obj("USERNAME", s(a, "NICKNAME"), "LOCATION", s(a, "LOCATION"), "INTERESTED", s(a, "INTERESTED")).toString();
		});
		m.put("setUserInfo", c -> {
			JsonObject a = account(c.st, c.a(0));
			if (a == null) return "0";
			// The app's one caller (ClientMySettingActivity) sends nickname, location, interests.
			a.addProperty("NICKNAME", c.a(1));
			a.addProperty("LOCATION", c.a(2));
			a.addProperty("INTERESTED", c.a(3));
			return "1";
		});
		m.put("addFeedback", c -> {
			c.st.list("feedback").add(obj("name", c.a(0), "text", c.a(1), "time", State.now()));
			return "1";
		});
		m.put("createSession", c -> {
			String code = "SS" + c.st.next();
			c.st.list("clientSessions").add(obj("code", code, "clientID", c.a(0), "loginID", c.a(1), "start", State.now()));
			return code;
		});
		m.put("updateSession", c -> touch(c.st, c.a(0), "end"));
		m.put("onlineRefresh", c -> touch(c.st, c.a(0), "online"));
		m.put("UserAction", c -> {
			c.st.list("actions").add(obj("loginID", c.a(0), "action", c.a(1), "time", State.now()));
			return "1";
		});
		m.put("compUserLogin", c -> {
			JsonObject a = c.st.find("accounts", "USERID", c.a(0));
			return a == null ? "0" : s(a, "AUTHFLAG").isEmpty() ? "0" : s(a, "AUTHFLAG");
		});
		m.put("getInitInfo", c -> {
			// the staff directory files of the officer (login name, password as given): named after its department code
			JsonObject r = new JsonObject();
			JsonArray datas = new JsonArray();
			JsonObject o = c.st.byCredential("officers", "loginname", c.a(0));
			if (o != null && State.matches(c.a(2), s(o, "password"))) {
				String dept = s(o, "OFFICERCODE").substring(0, Math.min(9, s(o, "OFFICERCODE").length()));
				datas.add(obj("id", String.valueOf(c.st.all("officers").size()), "deptFileName", "dept_" + dept + ".txt", "userFileName", "user_" + dept + ".txt"));
			}
			r.add("datas", datas);
			return r.toString();
		});
		return svc;
	}

	static JsonObject account(State st, String sent) {
		JsonObject a = st.byCredential("accounts", "account", sent);
		return a != null ? a : st.find("accounts", "USERID", sent);
	}

	private static String login(Soap.Call c, String type, String user, String pw) {
		JsonObject a = c.st.byCredential("accounts", "account", user);
		String result = a == null || !type.equals(s(a, "TYPE")) ? "1" : s(a, "password").isEmpty() ? "3" : State.matches(pw, s(a, "password")) ? "0" : "2";
		JsonObject r = obj("RESULT", result);
		if ("0".equals(result)) {
			r = pick(a, "NICKNAME", "USERNAME", "AUTHFLAG", "NAME");
			r.addProperty("RESULT", "0");
			r.addProperty("USERID", s(a, "USERID"));
			r.addProperty("TAXCODE", "COMPANY".equals(type) ? s(a, "account") : "");
			r.addProperty("TMPDJXH", s(a, "DJXH"));
			a.addProperty("lastLogin", State.now());
		}
		return r.toString();
	}

	/** Client registration step 1: an SMS code to the phone, and a verification token back. */
	private static String clientMask(Soap.Call c) {
		if (c.st.byCredential("accounts", "account", c.a(0)) != null) return "8";
		c.st.sendSms(c.a(0));
		return c.st.verifyToken(c.a(0));
	}

	private static String register(Soap.Call c) {
		if (c.st.byCredential("accounts", "account", c.a(0)) != null) return "2";
		if (c.st.find("accounts", "NICKNAME", c.a(4)) != null) return "1";
		if (!c.a(0).equals(c.st.verify.get(c.a(1))) || !c.st.checkSms(c.a(0), c.a(2))) return "3";
		c.st.list("accounts").add(obj("USERID", "P" + String.format("%04d", 100 + c.st.next()), "TYPE", "CLIENT", "account", c.a(0),
				"password", c.a(3), "mobile", c.a(0), "NICKNAME", c.a(4), "USERNAME", c.a(4), "NAME", c.a(4), "AUTHFLAG", "0"));
		return "0";
	}

	/** Company activation or password finding: an SMS code to the company's mobile. */
	private static String companyMask(Soap.Call c, boolean asJson) {
		JsonObject a = c.st.byCredential("accounts", "account", c.a(asJson ? 0 : 1));
		// As JSON (password finding): RESULT "1" with the mask id, "0" no such company, "2" not activated yet.
		if (a == null || !"COMPANY".equals(s(a, "TYPE"))) return asJson ? obj("RESULT", "0", "MASKID", "").toString() : "6";
		if (asJson && s(a, "password").isEmpty()) return obj("RESULT", "2", "MASKID", "").toString();
		if (!asJson && !State.matches(c.a(0), s(a, "mobile"))) return "1";
		if (!asJson && !s(a, "password").isEmpty() && s(a, "device").equals(c.a(2))) return "8";
		c.st.sendSms(s(a, "mobile"));
		String token = c.st.verifyToken(s(a, "mobile"));
		// "1:" first activation (a password is set next), "2:" an active account binding this device.
		return asJson ? obj("RESULT", "1", "MASKID", token).toString() : (s(a, "password").isEmpty() ? "1:" : "2:") + token;
	}

	/** "0" when the code is the one sent for the key (or for the key behind a verification token). */
	static String checkMask(State st, String keyOrToken, String code) {
		String key = st.verify.containsKey(keyOrToken) ? st.verify.get(keyOrToken) : keyOrToken;
		if (!st.sms.containsKey(key)) {
			for (String k : st.sms.keySet()) {
				if (State.matches(keyOrToken, k)) key = k;
			}
		}
		if (!st.sms.containsKey(key)) return "2";
		if (!st.sms.get(key).equals(code)) return "3";
		st.passed.add(key);
		return "0";
	}

	private static String activate(Soap.Call c) {
		JsonObject a = c.st.byCredential("accounts", "account", c.a(0));
		if (a == null || !"COMPANY".equals(s(a, "TYPE"))) return "6";
		if (!s(a, "password").isEmpty()) return "8";
		a.addProperty("password", c.a(2));
		a.addProperty("device", c.a(3));
		return "1";
	}

	private static String updatePassword(Soap.Call c) {
		JsonObject a = c.st.find("accounts", "USERID", c.a(0));
		if (a == null) a = account(c.st, c.a(1));
		if (a == null) return "0";
		// password recovery sends, instead of the old password, the account's phone whose SMS code was checked
		boolean recovered = State.matches(c.a(2), s(a, "mobile")) && c.st.passed.remove(s(a, "mobile"));
		if (!recovered && !State.matches(c.a(3), s(a, "password"))) return "2";
		a.addProperty("password", c.a(4));
		return "1";
	}

	private static String randomPassword(Soap.Call c) {
		JsonObject a = account(c.st, c.a(1));
		JsonArray r = new JsonArray();
		if (a == null || !State.matches(c.a(0), s(a, "mobile"))) {
			r.add(obj("RESULT", "0", "RPID", ""));
		} else {
			String pw = c.st.sendSms(s(a, "mobile"));
			a.addProperty("password", pw);
			r.add(obj("RESULT", "1", "RPID", "RP" + c.st.next()));
		}
		return r.toString();
	}

	private static String touch(State st, String code, String field) {
		JsonObject s = st.find("clientSessions", "code", code);
		if (s == null) return "0";
		s.addProperty(field, State.now());
		return "1";
	}
}
