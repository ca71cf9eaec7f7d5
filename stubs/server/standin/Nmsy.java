package standin;

import static standin.State.array;
import static standin.State.obj;
import static standin.State.page;
import static standin.State.pick;
import static standin.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The tax-officer / community SOAP service (/nmsy/ws/nmsyService): officers, news, knowledge base, Q&A, exams, votes. */
final class Nmsy {

	private Nmsy() {
	}

	static Soap.Service service() {
		Soap.Service svc = new Soap.Service();
		Map<String, Soap.Op> m = svc.ops;
		m.put("getImageData", Pages::imageData);
		// officers
		m.put("sgUserLogin", c -> {
			JsonObject o = c.st.byCredential("officers", "loginname", c.a(0));
			String result = o == null ? "1" : State.matches(c.a(1), s(o, "password")) ? "0" : "2";
			JsonObject r = "0".equals(result) ? pick(o, "USERNAME", "SID", "TELPHONE", "LAYER", "MOBILE", "GENDER", "JOBNAME", "DEPTNAME", "email",
					"COMPANYNAME", "GOVMENT", "OFFICERCODE") : new JsonObject();
			r.addProperty("RESULT", result);
			return r.toString();
		});
		m.put("sgUserLoginOut", c -> c.st.find("officers", "SID", c.a(0)) == null ? "0" : "1");
		m.put("UpdateOfficerPwd", c -> {
			JsonObject o = officer(c.st, c.a(0));
			if (o == null) return "0";
			o.addProperty("password", c.a(1));
			return "1";
		});
		// officer device activation and password finding (tcomp2): an SMS code to the officer's mobile
		m.put("getValidMaskofficer", c -> {
			JsonObject o = officerByCode(c.st, c.a(1));
			if (o == null || !State.matches(c.a(0), s(o, "MOBILE"))) return "2";
			if (!s(o, "password").isEmpty() && s(o, "device").equals(c.a(2))) return "1";
			c.st.sendSms(s(o, "MOBILE"));
			String token = c.st.verifyToken(s(o, "MOBILE"));
			if (!s(o, "password").isEmpty()) o.addProperty("device", c.a(2));
			// "2:" an active officer binding this device, "1:" first activation (a password is set next)
			return (s(o, "password").isEmpty() ? "1:" : "2:") + token;
		});
		m.put("validMaskofficer", c -> Uc.checkMask(c.st, c.a(0), c.a(1)));
		m.put("OfficerActived", c -> {
			// first activation, after the SMS check: officer code, password, mobile, device
			JsonObject o = officerByCode(c.st, c.a(0));
			if (o == null) return "6";
			if (!State.matches(c.a(2), s(o, "MOBILE"))) return "4";
			if (!s(o, "password").isEmpty()) return "2";
			if (!c.st.passed.remove(s(o, "MOBILE"))) return "0";
			o.addProperty("password", c.a(1));
			o.addProperty("device", State.plain(c.a(3)));
			return "1";
		});
		m.put("getValidMaskofficerUPpwd", c -> {
			JsonObject o = officerByCode(c.st, c.a(1));
			if (o == null || !State.matches(c.a(0), s(o, "MOBILE"))) return obj("RESULT", "2", "MASKID", "").toString();
			c.st.sendSms(s(o, "MOBILE"));
			return obj("RESULT", "1", "MASKID", c.st.verifyToken(s(o, "MOBILE"))).toString();
		});
		m.put("validMaskofficerUPpwd", c -> Uc.checkMask(c.st, c.a(0), c.a(1)));
		m.put("sgUpdateUserInfo", c -> sync(c.st, true));
		m.put("sgUpdateDept", c -> sync(c.st, false));
		m.put("getSGImageData", Pages::imageData);
		// company circle: search, follow, posts (tcomp)
		m.put("getCompUserList", c -> companies(c.st, c.a(1), c.a(0), false, c.n(2, 1), c.n(3, 0)));
		m.put("getCircleUserList", c -> companies(c.st, c.a(0), "", true, c.n(1, 1), c.n(2, 0)));
		m.put("attentComp", c -> {
			if (c.st.find("accounts", "USERID", c.a(1)) == null) return "0";
			if (!followed(c.st, c.a(0), c.a(1))) c.st.list("follows").add(obj("user", c.a(0), "company", c.a(1)));
			return "1";
		});
		m.put("cancelAttation", c -> {
			for (JsonObject f : c.st.where("follows", "user", c.a(0))) {
				if (s(f, "company").equals(c.a(1))) return c.st.list("follows").remove(f) ? "1" : "0";
			}
			return "0";
		});
		m.put("publishInfo", c -> {
			if (c.a(0).isEmpty() || c.a(1).trim().isEmpty()) return "0";
			// arg4: the images (Base64) as a JSON array, as PublishNewActivity sends them
			String id = "I" + c.st.next();
			JsonArray images = c.a(4).trim().startsWith("[") ? JsonParser.parseString(c.a(4)).getAsJsonArray() : new JsonArray();
			for (JsonElement e : images) c.st.list("images").add(obj("ID", id + "-" + c.st.next(), "POST", id, "DATA", e.getAsString()));
			c.st.list("posts").add(obj("ID", id, "USERID", c.a(0), "TITLE", c.a(1), "SUMMARY", c.a(2), "CREATEDATE", State.now(), "STATE", "0",
					"HASIMAGE", images.size() > 0 ? "1" : "0", "DISCUSSCOUNT", "0", "READCOUNT", "0"));
			return "1";
		});
		m.put("getAllInfoList", c -> array(page(sorted(c.st.where("posts", "USERID", c.a(0)), "CREATEDATE"), c.n(1, 1), c.n(2, 0))).toString());
		m.put("getInfoList", c -> {
			// a company's posts on its detail screen, paged as getAllInfoList; this list reads the text as CONTENT
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : page(sorted(c.st.where("posts", "USERID", c.a(0)), "CREATEDATE"), c.n(1, 1), c.n(2, 0))) {
				JsonObject r = pick(p, "ID", "TITLE", "CREATEDATE", "HASIMAGE", "DISCUSSCOUNT", "READCOUNT");
				r.addProperty("CONTENT", s(p, "SUMMARY"));
				l.add(r);
			}
			return array(l).toString();
		});
		// post detail, comments, favourites, fans, industry news (tcomp2)
		m.put("getInfoDetail", c -> {
			JsonObject p = c.st.find("posts", "ID", c.a(0));
			if (p == null) return "{}";
			p.addProperty("READCOUNT", String.valueOf((int) State.num(s(p, "READCOUNT")) + 1));
			JsonArray ids = new JsonArray();
			for (JsonObject i : c.st.where("images", "POST", s(p, "ID"))) ids.add(s(i, "ID"));
			return obj("ID", s(p, "ID"), "TITLE", s(p, "TITLE"), "CONTENT", s(p, "SUMMARY"), "CREATETIME", s(p, "CREATEDATE"), "STATE", s(p, "STATE"),
					"IMGIDS", ids.toString()).toString();
		});
		m.put("infoDiscussList", c -> array(page(c.st.where("discussions", "INFOID", c.a(0)), c.n(1, 1), c.n(2, 0))).toString());
		m.put("addInfoDiscuss", c -> {
			JsonObject p = c.st.find("posts", "ID", c.a(0));
			if (p == null || c.a(2).trim().isEmpty()) return "0";
			c.st.list("discussions").add(obj("INFOID", c.a(0), "USERID", c.a(1), "USERNAME", userName(c.st, c.a(1)), "CONTENT", c.a(2), "CREATEDATE", State.now()));
			p.addProperty("DISCUSSCOUNT", String.valueOf(c.st.where("discussions", "INFOID", c.a(0)).size()));
			return "1";
		});
		m.put("collecInfo", c -> {
			if (c.st.find("posts", "ID", c.a(1)) == null || c.st.find("accounts", "USERID", c.a(0)) == null) return "0";
			if (collection(c.st, c.a(0), c.a(1)) == null) c.st.list("collections").add(obj("user", c.a(0), "info", c.a(1)));
			return "1";
		});
		m.put("infoCollectionList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : c.st.where("collections", "user", c.a(0))) {
				JsonObject p = c.st.find("posts", "ID", s(f, "info"));
				if (p != null) l.add(p);
			}
			return array(page(l, c.n(1, 1), c.n(2, 0))).toString();
		});
		m.put("delCollection", c -> {
			JsonObject f = collection(c.st, c.a(0), c.a(1));
			return f != null && c.st.list("collections").remove(f) ? "0" : "1";
		});
		m.put("getLinkUserList", c -> {
			// typeid "1": the companies it follows; "2": its fans.
			List<JsonObject> l = new ArrayList<>();
			boolean fans = "2".equals(c.a(1));
			for (JsonObject f : c.st.where("follows", fans ? "company" : "user", c.a(0))) {
				JsonObject a = c.st.find("accounts", "USERID", s(f, fans ? "user" : "company"));
				if (a != null) l.add(pick(a, "USERID", "USERNAME", "SUMMARY", "CERTID", "AUTHFLAG"));
			}
			return array(page(l, c.n(2, 1), c.n(3, 0))).toString();
		});
		m.put("getIndustryInfo", c -> {
			// industry (trade), area (address), product, scope, key words; page, size
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : sorted(c.st.all("posts"), "CREATEDATE")) {
				JsonObject a = c.st.find("accounts", "USERID", s(p, "USERID"));
				if (a == null || !s(a, "TRADE").contains(c.a(0)) || !s(a, "BUSADDRESS").contains(c.a(1)) || !s(a, "PROTYPE").contains(c.a(2))
						|| !s(a, "OPERSCOPE").contains(c.a(3)) || !(s(p, "TITLE") + s(p, "SUMMARY") + s(a, "USERNAME")).contains(c.a(4))) continue;
				l.add(obj("INFOID", s(p, "ID"), "COMPID", s(a, "USERID"), "COMPNAME", s(a, "USERNAME"), "COMPSUMMARY", s(a, "SUMMARY"), "INFOCONTENT", s(p, "TITLE"),
						"INFODATE", s(p, "CREATEDATE"), "INFOIMAGE", s(p, "HASIMAGE"), "AUTHFLAG", s(a, "AUTHFLAG")));
			}
			JsonObject r = obj("flag", l.isEmpty() ? "0" : "1");
			r.add("datas", array(page(l, c.n(5, 1), c.n(6, 0))));
			return r.toString();
		});
		// news, files, knowledge base
		m.put("getNewsList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : sorted(c.st.all("news"), "DATE")) {
				if (c.a(0).isEmpty() || c.a(0).equals("0") || s(n, "TYPE").replaceFirst("^0+", "").equals(c.a(0).replaceFirst("^0+", ""))) l.add(pick(n, "ID", "NAME", "TITLE", "SUMMARY"));
			}
			return array(page(l, c.n(1, 1), c.n(2, 0))).toString();
		});
		m.put("getSendedNewsList", c -> {
			JsonArray list = new JsonArray();
			String max = c.a(0);
			for (JsonObject n : sorted(c.st.all("news"), "DATE")) {
				if (s(n, "DATE").compareTo(c.a(0)) > 0) {
					list.add(pick(n, "ID", "TITLE"));
					max = s(n, "DATE").compareTo(max) > 0 ? s(n, "DATE") : max;
				}
			}
			JsonObject r = obj("MAXDATE", max);
			r.add("LIST", list);
			return r.toString();
		});
		m.put("getKeyList", c -> {
			JsonArray r = new JsonArray();
			for (JsonObject w : c.st.all("sensitiveWords")) {
				if (s(w, "CREATE_DATE").compareTo(c.a(0)) > 0) {
					JsonObject o = pick(w, "KEY_WORD", "CREATE_DATE");
					o.addProperty("ROWNUM__", r.size() + 1);
					r.add(o);
				}
			}
			return r.toString();
		});
		m.put("FileQuery", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : c.st.all("files")) {
				if (s(f, "flag").equals(c.a(0)) && s(f, "title").contains(c.a(1))) l.add(pick(f, "id", "title", "date"));
			}
			l = page(l, c.n(2, 1), c.n(3, 0));
			return l.isEmpty() ? "{}" : "{" + array(l) + "}";
		});
		m.put("FileDetail", c -> {
			for (JsonObject f : c.st.all("files")) {
				if (s(f, "id").equals(c.a(0)) || s(f, "id").equals(c.a(1))) return obj("TITLE", s(f, "title"), "TEXTCONTENT", s(f, "TEXTCONTENT")).toString();
			}
			JsonObject n = c.st.find("news", "ID", c.a(1));
			return n == null ? "{}" : obj("TITLE", s(n, "TITLE"), "TEXTCONTENT", s(n, "CONTENT")).toString();
		});
		m.put("getZskList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject z : c.st.all("zsk")) {
				if (zskMatch(z, c.a(0)) && zskMatch(z, c.a(1))) l.add(pick(z, "ZLBM", "TITLE", "ZLLRSJ", "ZLTYPEMC", "ZLHYTYPEMC"));
			}
			return array(page(l, c.n(2, 1), c.n(3, 0))).toString();
		});
		m.put("getZskHys", c -> c.st.list("industries").toString());
		m.put("sendNewsEmail", c -> {
			// arg0 the news item mailed: none from the message centre
			JsonObject n = c.st.find("news", "ID", c.a(0));
			if (n == null || !c.a(1).contains("@")) return "0";
			c.st.list("outbox").add(obj("newsId", c.a(0), "title", s(n, "TITLE"), "to", c.a(1), "time", State.now()));
			return "1";
		});
		m.put("sgSearchCountAdd", c -> {
			c.st.list("searchLog").add(obj("key", c.a(0), "time", State.now()));
			return String.valueOf(c.st.where("searchLog", "key", c.a(0)).size());
		});
		m.put("InvoicesQuery", c -> {
			for (JsonObject i : c.st.all("invoices")) {
				if (c.args.contains(s(i, "code")) && c.args.contains(s(i, "number"))) {
					return "发票代码：" + s(i, "code") + "，发票号码：" + s(i, "number") + "，销售方：" + s(i, "seller") + "，金额：" + s(i, "amount")
							+ "，开票日期：" + s(i, "date");
				}
			}
			return "未查询到该发票信息";
		});
		// questions and answers
		m.put("getQuestionList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject q : sorted(c.st.all("questions"), "CREATEDATE")) {
				boolean type = c.a(0).isEmpty() || c.a(0).equals("0") || s(q, "TYPEID").equals(c.a(0));
				boolean key = c.a(1).isEmpty() || s(q, "USERID").equals(c.a(1)) || s(q, "TITLE").contains(c.a(1));
				if (type && key) {
					JsonArray rs = q.getAsJsonArray("replies");
					JsonObject o = pick(q, "ID", "TITLE", "CREATEDATE");
					o.addProperty("REPLYCOUNT", String.valueOf(rs.size()));
					o.addProperty("ANSWER_CONTENT", rs.size() == 0 ? "" : s(rs.get(rs.size() - 1).getAsJsonObject(), "REPLYCONTENT"));
					l.add(o);
				}
			}
			return array(page(l, c.n(2, 1), c.n(3, 0))).toString();
		});
		m.put("getQuestion", c -> {
			JsonObject q = c.st.find("questions", "ID", c.a(0));
			if (q == null) return "{}";
			JsonArray rs = q.getAsJsonArray("replies");
			JsonObject last = rs.size() == 0 ? new JsonObject() : rs.get(rs.size() - 1).getAsJsonObject();
			return obj("CONTENT", s(q, "CONTENT"), "USERNAME", s(q, "USERNAME"), "QUESTIME", s(q, "CREATEDATE"), "REPLYCONTENT", s(last, "REPLYCONTENT"),
					"REPLYUSER", s(last, "REPLYUSERNAME"), "REPLYTIME", s(last, "REPLYTIME")).toString();
		});
		m.put("addQuestion", c -> {
			JsonObject in = JsonParser.parseString(c.a(0)).getAsJsonObject();
			if (s(in, "title").trim().isEmpty() || s(in, "content").trim().isEmpty()) return "0";
			JsonObject q = obj("ID", "Q" + String.format("%04d", 100 + c.st.next()), "TYPEID", s(in, "typeId"), "USERID", s(in, "userId"),
					"USERNAME", s(in, "realName"), "TITLE", s(in, "title"), "CONTENT", s(in, "content"), "CREATEDATE", State.now(), "OPENED", s(in, "opened"),
					"EMAIL", s(in, "email"), "PHONE", s(in, "phone"));
			q.add("replies", new JsonArray());
			c.st.list("questions").add(q);
			return "1";
		});
		m.put("replyQuestion", c -> {
			JsonObject q = c.st.find("questions", "ID", c.a(1));
			if (q == null || c.a(2).trim().isEmpty()) return "0";
			q.getAsJsonArray("replies").add(obj("REPLYCONTENT", c.a(2), "REPLYTIME", State.now(), "REPLYUSERNAME", userName(c.st, c.a(0)), "REPLYUSERID", c.a(0)));
			return "1";
		});
		m.put("getQuestionReplyList", c -> {
			JsonObject q = c.st.find("questions", "ID", c.a(0));
			List<JsonObject> l = new ArrayList<>();
			if (q != null) {
				for (JsonElement e : q.getAsJsonArray("replies")) l.add(e.getAsJsonObject());
			}
			return array(page(l, c.n(1, 1), c.n(2, 0))).toString();
		});
		m.put("delQuestion", c -> {
			JsonObject q = c.st.find("questions", "ID", c.a(1));
			if (q == null) return "1";
			if (!s(q, "USERID").equals(c.a(0))) return "0";
			c.st.list("questions").remove(q);
			return "2";
		});
		// exams and votes
		m.put("getQuestionsList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject e : c.st.all("exams")) l.add(pick(e, "ISSUE_ID", "TITLE", "TYPE"));
			return array(page(l, c.n(0, 1), c.n(1, 0))).toString();
		});
		m.put("getQuestionsDetail", c -> {
			JsonObject e = c.st.find("exams", "ISSUE_ID", c.a(0));
			return e == null ? "[]" : e.get("options").toString();
		});
		m.put("getVoteOptions", c -> {
			JsonObject v = c.st.find("votes", "ID", c.a(0));
			JsonArray r = new JsonArray();
			for (JsonElement e : v == null ? new JsonArray() : v.getAsJsonArray("options")) r.add(pick(e.getAsJsonObject(), "OPTIONID", "OPTIONNAME"));
			return r.toString();
		});
		m.put("voteQuestion", c -> {
			JsonObject v = c.st.find("votes", "ID", c.a(1));
			if (v == null) return "[]";
			if (!v.has("voters")) v.add("voters", new JsonArray());
			boolean first = !v.getAsJsonArray("voters").toString().contains("\"" + c.a(0) + "\"");
			int total = 0;
			for (JsonElement e : v.getAsJsonArray("options")) {
				JsonObject o = e.getAsJsonObject();
				if (first && ("," + c.a(2) + ",").contains("," + s(o, "OPTIONID") + ",")) o.addProperty("COUNT", o.get("COUNT").getAsInt() + 1);
				total += o.get("COUNT").getAsInt();
			}
			if (first) v.getAsJsonArray("voters").add(c.a(0));
			JsonArray r = new JsonArray();
			for (JsonElement e : v.getAsJsonArray("options")) {
				JsonObject o = e.getAsJsonObject();
				r.add(obj("OPTIONNAME", s(o, "OPTIONNAME"), "OPTIONPERCENT", (total == 0 ? 0 : Math.round(100.0 * o.get("COUNT").getAsInt() / total)) + ""));
			}
			return r.toString();
		});
		return svc;
	}

	private static JsonObject collection(State st, String user, String info) {
		for (JsonObject f : st.where("collections", "user", user)) {
			if (s(f, "info").equals(info)) return f;
		}
		return null;
	}

	static boolean followed(State st, String user, String company) {
		for (JsonObject f : st.where("follows", "user", user)) {
			if (s(f, "company").equals(company)) return true;
		}
		return false;
	}

	/** Companies whose name holds the key (all followed by the user when mine), with the user's follow flag. */
	private static String companies(State st, String user, String key, boolean mine, int page, int size) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject a : st.where("accounts", "TYPE", "COMPANY")) {
			boolean f = followed(st, user, s(a, "USERID"));
			if ((!mine || f) && s(a, "USERNAME").contains(key)) {
				JsonObject o = pick(a, "USERNAME", "SUMMARY", "AUTHFLAG");
				o.addProperty("ID", s(a, "USERID"));
				o.addProperty("ISANTATIONED", f ? "1" : "0");
				l.add(o);
			}
		}
		return array(page(l, page, size)).toString();
	}

	private static JsonObject officerByCode(State st, String sent) {
		JsonObject o = st.byCredential("officers", "OFFICERCODE", sent);
		return o != null ? o : st.byCredential("officers", "loginname", sent);
	}

	private static JsonObject officer(State st, String sent) {
		JsonObject o = st.byCredential("officers", "loginname", sent);
		if (o == null) o = st.find("officers", "SID", sent);
		return o != null ? o : st.byCredential("officers", "MOBILE", sent);
	}

	private static String userName(State st, String id) {
		JsonObject a = st.find("accounts", "USERID", id);
		if (a == null) a = st.find("officers", "SID", id);
		return a == null ? id : s(a, a.has("NICKNAME") ? "NICKNAME" : "USERNAME");
	}

	private static List<JsonObject> sorted(List<JsonObject> l, String dateField) {
		l.sort(Comparator.comparing((JsonObject o) -> s(o, dateField)).reversed());
		return l;
	}

	private static boolean zskMatch(JsonObject z, String v) {
		return v.isEmpty() || s(z, "HYCODE").equals(v) || s(z, "TITLE").contains(v) || s(z, "ZLTYPEMC").equals(v);
	}

	/** Staff directory sync: all officers (user_info rows) or their departments (user_dept rows), with the server date. */
	private static String sync(State st, boolean users) {
		JsonArray datas = new JsonArray();
		for (JsonObject o : st.all("officers")) {
			if (users) {
				JsonObject r = pick(o, "SID", "OFFICERCODE", "GENDER", "GOVMENT", "MOBILE", "TELPHONE", "LAYER", "JOBNAME", "DEPTNAME", "COMPANYNAME");
				r.addProperty("USERCODE", s(o, "loginname"));
				r.addProperty("NAME", s(o, "USERNAME"));
				r.addProperty("EMAIL", s(o, "email"));
				r.addProperty("UPDATETYPE", "0");
				datas.add(r);
			} else if (!datas.toString().contains("\"" + s(o, "DEPTNAME") + "\"")) {
				datas.add(obj("TAXMANAGEORGANID", s(o, "OFFICERCODE").substring(0, Math.min(9, s(o, "OFFICERCODE").length())), "PARENTID", "0",
						"ORGANLEVEL", s(o, "LAYER"), "UPDATETYPE", "0", "NAME", s(o, "DEPTNAME"), "TYPE", "1"));
			}
		}
		JsonObject r = obj("result", "1", "serverdate", State.now());
		r.add("datas", datas);
		return r.toString();
	}
}
