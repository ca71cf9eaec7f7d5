package standin;

import static standin.State.money;
import static standin.State.num;
import static standin.State.obj;
import static standin.State.page;
import static standin.State.pick;
import static standin.State.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The online filing SOAP service (/wangbao/ws/wbOService): taxpayer data, code lists, notices, declarations. */
final class Wangbao {

	static final String DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
	private static final List<String> SURTAX = Arrays.asList("10109", "30203", "30216");

	private Wangbao() {
	}

	static Soap.Service service() {
		Soap.Service svc = new Soap.Service();
		svc.tokenChecked = true;
		svc.open.addAll(Arrays.asList("noticeTip", "smbsnsrcjxx", "UpdateLog"));
		svc.open.add("getImageData");
		svc.ops.put("getImageData", Pages::imageData);
		Map<String, Soap.Op> m = svc.ops;
		Pertax.register(m);
		m.put("smbsnsrcjxx", c -> Gateway.handle(c.st, c.a(0)));
		m.put("UpdateLog", c -> {
			c.st.list("updateLog").add(obj("a", c.a(0), "b", c.a(1), "time", State.now()));
			return "1";
		});
		m.put("noticeTip", Wangbao::noticeTip);
		m.put("noticedUser", c -> {
			Matcher mt = Pattern.compile("\"IME_CODE\"\\s*:\\s*\"([^\"]*)").matcher(c.a(0));
			c.st.list("noticed").add(mt.find() ? mt.group(1) : c.a(0));
			return "1";
		});
		m.put("getXt_GonggaoList", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject n : c.st.all("notices")) l.add(pick(n, "GGUUID", "GGBT", "LRRQ"));
			l.sort((a, b) -> s(b, "LRRQ").compareTo(s(a, "LRRQ")));
			return listA(page(l, c.n(1, 1), c.n(2, 20)));
		});
		m.put("getXt_Gonggao", c -> {
			JsonObject n = c.st.find("notices", "GGUUID", c.a(1));
			return n == null ? wrap("3", null) : listA(Arrays.asList(pick(n, "GGUUID", "GGBT", "GGNR", "LRRQ")));
		});
		m.put("getv_nsrxx", c -> {
			JsonObject t = own(c, c.a(0));
			if (t == null) return wrap("0", null);
			JsonObject r = pick(t, "DJXH", "NSRSBH", "NSRMC", "SCJYDZ", "SSGLY_DM", "SWRYXM", "ZGSWSKFJ_DM", "SWJGMC", "HY_DM", "FDDBRXM", "DJZCLX_DM",
					"HYMC", "DJZCLXMC", "ZCDZ", "NSRZTMC", "NSRZT_DM", "SHXYDM", "JYFW");
			r.addProperty("token", c.token);
			return listA(Arrays.asList(r));
		});
		m.put("nsrxx", c -> {
			JsonObject t = null;
			for (JsonObject o : c.st.all("taxpayers")) t = c.a(0).contains(s(o, "DJXH")) ? o : t;
			JsonObject r = obj("xh", "0");
			JsonArray xb = new JsonArray();
			xb.add(t == null ? obj("reason", "未查询到纳税人信息") : pick(t, "DJXH", "NSRSBH", "NSRMC", "DJZCLXMC", "FDDBRXM", "SCJYDZ", "NSRZTMC", "HYMC",
					"ZCDZ", "SWJGMC", "SWRYXM", "SHXYDM", "JYFW"));
			r.addProperty("xh", t == null ? 0 : 1);
			r.add("xb", xb);
			return r.toString();
		});
		m.put("getDm_Gy_ZsxmALL", c -> listA(c.st.all("zsxm")));
		m.put("getPRC_SFZJLX", c -> listA(c.st.all("sfzjlx")));
		m.put("getLocal_sbzlALL", c -> listA(c.st.all("sbzl")));
		m.put("getv_sky_sfxyxx", c -> {
			JsonObject t = own(c, c.a(0));
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : t == null ? new JsonArray() : t.getAsJsonArray("sfxy")) l.add(e.getAsJsonObject());
			return t == null ? wrap("0", null) : listA(l);
		});
		m.put("getCs_Gy_Jjr", c -> {
			List<JsonObject> l = new ArrayList<>();
			Calendar cal = Calendar.getInstance();
			for (int i = 0; i < 2; i++) {
				int y = cal.get(Calendar.YEAR);
				int mo = cal.get(Calendar.MONTH) + 1;
				int end = Math.min(deadline(c.st), cal.getActualMaximum(Calendar.DAY_OF_MONTH));
				l.add(obj("title", y + "年" + mo + "月征期", "begin", String.format("%d-%02d-01", y, mo), "end", String.format("%d-%02d-%02d", y, mo, end)));
				cal.add(Calendar.MONTH, 1);
			}
			return listA(l);
		});
		m.put("CheckCs_Gy_Jjr", c -> {
			if (own(c, c.a(0)) == null) return wrap("0", "纳税人信息不存在");
			int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			return day <= deadline(c.st) ? wrap("1", null) : wrap("2", "当前不在征期范围内，征期截止日为每月" + deadline(c.st) + "日");
		});
		m.put("getDm_Gy_ZspmPart", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (String code : c.a(1).split(",")) {
				if (!code.trim().isEmpty()) {
					JsonObject p = c.st.find("zspm", "ZSPM_DM", code.trim());
					l.add(obj("ZSPM_DM", code.trim(), "ZSPMMC", s(p, "ZSPMMC")));
				}
			}
			return listA(l);
		});
		m.put("getDM_GY_ZSPM_INPL", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject p : c.st.where("zspm", "ZSXM_DM", c.a(1))) {
				if (c.a(2).isEmpty() || c.a(2).contains(s(p, "ZSPM_DM"))) l.add(pick(p, "ZSPM_DM", "ZSPMMC", "SL_1"));
			}
			return listA(l);
		});
		m.put("getxmj", c -> {
			List<JsonObject> l = new ArrayList<>();
			if ("1".equals(c.a(3))) l.addAll(c.st.where("ssjmxz", "ZSXM_DM", c.a(1)));
			JsonObject p = c.st.find("zspm", "ZSPM_DM", c.a(2));
			if (p != null) l.add(obj("zspmmc", s(p, "ZSPMMC")));
			return listA(l);
		});
		m.put("getPRC_GET_ZFS", c -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject f : c.st.where("surtaxes", "main", c.a(1))) {
				JsonObject p = c.st.find("zspm", "ZSPM_DM", s(f, "zspm"));
				l.add(obj("ZSXM_DM", c.a(1), "FSZSXM_DM", s(p, "ZSXM_DM"), "ZSXMMC", s(c.st.find("zsxm", "ZSXM_DM", s(p, "ZSXM_DM")), "ZSXMMC"),
						"FSZSPM_DM", s(p, "ZSPM_DM"), "ZSPMMC", s(p, "ZSPMMC"), "SL_1", s(p, "SL_1")));
			}
			return listA(l);
		});
		m.put("getzyssj", c -> {
			// the taxpayer's (arg0) registered resource-tax items (arg2 one of them, or all), with its rate and the item's measures
			JsonObject t = own(c, c.a(0));
			if (t == null) return wrap("0", "未找到纳税人信息或无权办理");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : t.getAsJsonArray("rdxx")) {
				JsonObject r = e.getAsJsonObject();
				JsonObject p = c.st.find("zspm", "ZSPM_DM", s(r, "zspmDm"));
				if (s(r, "zsxmDm").equals("10107") && p != null && (c.a(2).isEmpty() || c.a(2).equals(s(p, "ZSPM_DM")))) {
					JsonObject o = pick(p, "ZSPM_DM", "ZSPMMC", "ZSZM_DM", "ZSZMMC", "ZSLHHSB", "PJXKB", "CJCLBZ", "JLDW_DM", "ZSDXLB");
					o.addProperty("SLHDWSE", s(r, "sl"));
					l.add(o);
				}
			}
			return listA(l);
		});
		m.put("getV_sbxx_cx", c -> {
			List<JsonObject> l = new ArrayList<>();
			String from = State.date(c.a(1));
			String to = State.date(c.a(2));
			for (JsonObject d : c.st.all("declarations")) {
				boolean who = s(d, "DJXH").equals(c.a(0)) || s(d, "NSRSBH").equals(c.a(0));
				if (who && !"ZF".equals(s(d, "STATE")) && s(d, "NSSBRQ").compareTo(from) >= 0 && (to.isEmpty() || s(d, "NSSBRQ").compareTo(to) < 0)) {
					l.add(pick(d, "PZXH", "SBUUID", "SBXXUUID", "ZSXMMC", "ZSPMMC", "SKSSQQ", "SKSSQZ", "NSSBRQ", "YSX", "JSYJ", "SL_1", "YNSE", "JMSE", "YJSE",
							"YBTSE", "SKSX_DM", "SKSXMC", "DJXH", "XMMC"));
				}
			}
			return listA(l);
		});
		m.put("getV_qjsfxx", c -> {
			// settled tax: the taxpayer's paid, not voided declaration items, by filing date within arg1..arg2
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject d : c.st.where("declarations", "DJXH", c.a(0))) {
				String day = s(d, "NSSBRQ");
				if ("Y".equals(s(d, "PAID")) && !"ZF".equals(s(d, "STATE")) && day.compareTo(State.date(c.a(1))) >= 0
						&& (c.a(2).isEmpty() || day.compareTo(State.date(c.a(2))) <= 0)) {
					l.add(obj("JKRQ", day, "ZSPM_DM", s(d, "ZSPM_DM"), "ZSPMMC", s(d, "ZSPMMC"), "XMBH", s(d, "ZSXM_DM"), "XMMC", s(d, "ZSXMMC"),
							"JKJE", s(d, "YBTSE"), "JMSE", s(d, "JMSE"), "DKSE", "0.00", "SKSSQQ", s(d, "SKSSQQ"), "SKSSQZ", s(d, "SKSSQZ"),
							"SKLY", s(d, "SKSXMC"), "JKZT", "1", "KKZTMC", "已缴款"));
				}
			}
			return listA(l);
		});
		m.put("printV_sbxx_cx", c -> {
			if (!c.a(3).contains("@")) return wrap("0", "邮箱地址不正确");
			c.st.list("outbox").add(obj("to", c.a(3), "djxh", c.a(0), "from", c.a(1), "until", c.a(2), "format", "1".equals(c.a(4)) ? "xls" : "pdf"));
			return wrap("1", null);
		});
		m.put("getv_sbzfxx_cx", c -> {
			Map<String, JsonObject> byPzxh = new LinkedHashMap<>();
			for (JsonObject d : c.st.where("declarations", "DJXH", c.a(0))) {
				boolean period = (c.a(1).isEmpty() || s(d, "SKSSQQ").compareTo(State.date(c.a(1))) >= 0)
						&& (c.a(2).isEmpty() || s(d, "SKSSQZ").compareTo(State.date(c.a(2))) <= 0);
				if (!"ZF".equals(s(d, "STATE")) && period && (c.a(3).isEmpty() || c.a(3).equals(s(d, "YZPZZL_DM")))) {
					JsonObject r = byPzxh.get(s(d, "PZXH"));
					if (r == null) {
						byPzxh.put(s(d, "PZXH"), pick(d, "NSSBRQ", "SBUUID", "YZPZZL_DM", "DZBZDSZLMC", "SKSSQQ", "SKSSQZ", "YBTSE", "PZXH", "DJXH"));
					} else {
						r.addProperty("YBTSE", money(num(s(r, "YBTSE")) + num(s(d, "YBTSE"))));
					}
				}
			}
			return listA(new ArrayList<>(byPzxh.values()));
		});
		m.put("getServo", c -> Declare.servo(c, c.a(1)));
		m.put("getServokq", c -> Declare.pay(c, c.a(1), c.a(2)));
		m.put("InnerSelect", Wangbao::innerSelect);
		return svc;
	}

	/** The taxpayer, if the session behind the token may act for it. */
	static JsonObject own(Soap.Call c, String djxh) {
		JsonObject t = c.st.taxpayer(djxh);
		JsonObject session = c.st.session(c.token);
		if (t == null || session == null) return null;
		if (s(session, "DJXH").equals(djxh)) return t;
		JsonObject u = c.st.find("users", "USERID", s(session, "USERID"));
		return u != null && u.getAsJsonArray("bound").toString().contains("\"" + djxh + "\"") ? t : null;
	}

	static int deadline(State st) {
		return st.data.has("filingDeadlineDay") ? st.data.get("filingDeadlineDay").getAsInt() : 15;
	}

	/** Format A: the status, then records as &lt;row&gt;&lt;FIELD&gt;text&lt;/FIELD&gt;…&lt;/row&gt; (or a message) in xb. */
	static String wrap(String xh, Object xb) {
		StringBuilder b = new StringBuilder(DECL).append("<result><xh>").append(xh).append("</xh><xb>");
		if (xb instanceof String) {
			b.append(Soap.esc((String) xb));
		} else if (xb instanceof List) {
			for (Object o : (List<?>) xb) {
				b.append("<row>");
				for (Map.Entry<String, JsonElement> e : ((JsonObject) o).entrySet()) {
					if (e.getValue().isJsonPrimitive()) {
						b.append('<').append(e.getKey()).append('>').append(Soap.esc(e.getValue().getAsString())).append("</").append(e.getKey()).append('>');
					}
				}
				b.append("</row>");
			}
		}
		return b.append("</xb></result>").toString();
	}

	/** xh 1 with the records, or xh 3 (no data) when there are none. */
	static String listA(List<JsonObject> rows) {
		return rows.isEmpty() ? wrap("3", "无数据") : wrap("1", rows);
	}

	private static String noticeTip(Soap.Call c) {
		JsonObject in = JsonParser.parseString(c.a(0)).getAsJsonObject();
		String ime = s(in, "IME_CODE");
		List<String> seen = new ArrayList<>();
		for (JsonElement e : c.st.list("noticed")) seen.add(e.getAsString());
		List<JsonObject> unread = new ArrayList<>();
		for (JsonObject n : c.st.where("notices", "tip", "1")) {
			if (!seen.contains(ime) && !seen.contains(ime + s(n, "GGUUID"))) unread.add(n);
		}
		unread.sort((a, b) -> s(b, "LRRQ").compareTo(s(a, "LRRQ")));
		JsonObject head = obj("action", s(in, "action"), "num", String.valueOf(unread.size()),
				"url", unread.isEmpty() ? "" : "https://app.example:9100/wangbao/notice/detail.jhtml?id=" + s(unread.get(0), "GGUUID"));
		JsonArray body = new JsonArray();
		if (!unread.isEmpty()) body.add(obj("SID", s(unread.get(0), "GGUUID"), "TITLE", s(unread.get(0), "GGBT")));
		JsonObject r = new JsonObject();
		r.add("head", head);
		r.add("body", body);
		return r.toString();
	}

	/** Filing summary of a taxpayer the session may act for: what is due, what was filed this month, the tax still owed and the tax paid. */
	private static String innerSelect(Soap.Call c) {
		JsonObject in = JsonParser.parseString(c.a(1)).getAsJsonObject();
		String djxh = s(in, "djxh");
		if (own(c, djxh) == null) {
			JsonObject r = obj("xh", "0");
			JsonArray xb = new JsonArray();
			xb.add(obj("reason", "未查询到纳税人信息或无权办理"));
			r.add("xb", xb);
			return r.toString();
		}
		String month = State.today().substring(0, 7);
		double cur = 0;
		double unpaid = 0;
		double paid = 0;
		int filed = 0;
		int zero = 0;
		List<String> filedItems = new ArrayList<>();
		for (JsonObject d : c.st.where("declarations", "DJXH", djxh)) {
			if ("ZF".equals(s(d, "STATE"))) continue;
			double y = num(s(d, "YBTSE"));
			cur += s(d, "NSSBRQ").startsWith(month) ? y : 0;
			unpaid += "Y".equals(s(d, "PAID")) ? 0 : y;
			paid += "Y".equals(s(d, "PAID")) ? y : 0;
			if (s(d, "NSSBRQ").startsWith(month)) {
				filed++;
				zero += y == 0 ? 1 : 0;
				filedItems.add(s(d, "ZSXM_DM"));
			}
		}
		int due = 0;
		for (JsonElement e : c.st.taxpayer(djxh).getAsJsonArray("rdxx")) due += filedItems.contains(s(e.getAsJsonObject(), "zsxmDm")) || "N".equals(s(e.getAsJsonObject(), "sfsfzrd")) ? 0 : 1;
		JsonObject row = obj("wsbcx", String.valueOf(due),
				"ysbcx", obj("qy_ysb", String.valueOf(filed - zero), "gs_ysb", "0", "gs_zero_ysb", "0", "qy_zero_ysb", String.valueOf(zero)).toString(),
				"ysbyjskhj", obj("currentMonth", money(cur), "beforeMonth", money(unpaid)).toString(),
				"yqjsfcx", obj("SJSE", money(paid), "ZTBMSE", "0.00").toString(),
				"jzycx", obj("jzyxm", "", "bdcxm", "").toString());
		JsonObject r = new JsonObject();
		r.addProperty("xh", 1);
		JsonArray xb = new JsonArray();
		xb.add(row);
		r.add("xb", xb);
		return r.toString();
	}

	/** Text of the first element with this local name (any prefix), or "". */
	static String tag(String xml, String name) {
		Matcher mt = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
		return mt.find() ? mt.group(1).trim() : "";
	}

	/** Every &lt;name&gt;…&lt;/name&gt; block of the text as a map of its leaf elements. */
	static List<JsonObject> blocks(String xml, String name) {
		List<JsonObject> out = new ArrayList<>();
		Matcher mt = Pattern.compile("<" + name + "(?:\\s[^>]*)?>(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		while (mt.find()) {
			JsonObject o = new JsonObject();
			Matcher leaf = Pattern.compile("<(\\w+)(?:\\s[^>]*)?>([^<]*)</\\1>").matcher(mt.group(1));
			while (leaf.find()) {
				if (!o.has(leaf.group(1))) o.addProperty(leaf.group(1), leaf.group(2).trim());
			}
			out.add(o);
		}
		return out;
	}

	static boolean surtax(String zsxm) {
		return SURTAX.contains(zsxm);
	}
}
