package standin;

import static standin.State.money;
import static standin.State.num;
import static standin.State.obj;
import static standin.State.s;
import static standin.State.si;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** Withholding of personal income tax over wbOService (JSON JsonProtocol payloads): code lists, persons, monthly items, reports. */
final class Pertax {

	private static final String PERSONS = "DJ_GRNSRGRID";
	private static final String ITEMS = "GS_SBXXLIST";
	private static final String RELIEF = "GS_JMXZXXLIST";
	private static final Map<String, String[]> KEYS = new LinkedHashMap<>();

	static {
		KEYS.put(PERSONS, new String[] {"DJXH", "ZZLX", "ZZHM"});
		KEYS.put(ITEMS, new String[] {"KJYWRDJXH", "SDXMDM", "SKSSQQ", "ZZLXDM", "ZZHM"});
		KEYS.put(RELIEF, new String[] {"UUID"});
	}

	private Pertax() {
	}

	static void register(Map<String, Soap.Op> m) {
		m.put("gsmb", Pertax::codes);
		m.put("gsGRnsrBizServ", c -> table(c, PERSONS));
		m.put("gsSBXXBizServ", c -> table(c, ITEMS));
		m.put("gsJMXZXXBizServ", c -> table(c, RELIEF));
		m.put("gsSUBMITServ", Pertax::submit);
		m.put("processOmpFile", c -> {
			JsonObject in = JsonParser.parseString(c.a(1)).getAsJsonObject();
			String foreign = "JW".equals(s(in, "JNW")) ? "1" : "0";
			StringBuilder b = new StringBuilder("工号\t姓名\t证照类型\t证照号码\t国籍\n");
			for (JsonObject p : c.st.where("pt_" + PERSONS, "DJXH", s(in, "DJXH"))) {
				if (foreign.equals(s(p, "SFJWRY"))) {
					b.append(s(p, "GH")).append('\t').append(s(p, "XM")).append('\t').append(s(p, "ZZLX")).append('\t').append(s(p, "ZZHM")).append('\t')
							.append(s(p, "GJ")).append('\n');
				}
			}
			return Base64.getEncoder().encodeToString(b.toString().getBytes(StandardCharsets.UTF_8));
		});
		m.put("processImpFile", Pertax::importFile);
		m.put("gsZZRnsqdqdjy", c -> {
			JsonObject in = JsonParser.parseString(c.a(0)).getAsJsonObject();
			boolean found = false;
			for (JsonObject p : c.st.all("pt_" + PERSONS)) found |= !si(in, "ZZHM").isEmpty() && si(in, "ZZHM").equals(s(p, "ZZHM"));
			return obj("xh", found ? "1" : "0", "content", found ? "验证通过，该纳税人已登记" : "未查询到该纳税人的登记信息").toString();
		});
	}

	/**
	 * processImpFile: arg1 {DJXH, JNW}, arg2 the file (Base64) in the form processOmpFile exports, a header row naming the
	 * columns (工号, 姓名, 证照类型, 证照号码, 国籍) then one person a row; persons already registered are left as they are.
	 */
	private static String importFile(Soap.Call c) {
		JsonObject in = JsonParser.parseString(c.a(1)).getAsJsonObject();
		String djxh = s(in, "DJXH");
		if (Wangbao.own(c, djxh) == null) return status(false, "未找到纳税人信息或无权办理");
		String[] lines = new String(Base64.getMimeDecoder().decode(c.a(2)), StandardCharsets.UTF_8).split("\r?\n");
		List<String> head = Arrays.asList(lines[0].split("\t"));
		String[][] cols = {{"工号", "GH"}, {"姓名", "XM"}, {"证照类型", "ZZLX"}, {"证照号码", "ZZHM"}, {"国籍", "GJ"}};
		if (!head.contains("姓名") || !head.contains("证照号码")) return status(false, "文件格式不正确，请使用导出的人员信息文件");
		int added = 0;
		int skipped = 0;
		for (int i = 1; i < lines.length; i++) {
			String[] v = lines[i].split("\t");
			JsonObject p = obj("DJXH", djxh, "SFJWRY", "JW".equals(s(in, "JNW")) ? "1" : "0", "SFGY", "1", "NSRZT", "001", "YXBZ", "Y");
			for (String[] col : cols) p.addProperty(col[1], head.indexOf(col[0]) >= 0 && head.indexOf(col[0]) < v.length ? v[head.indexOf(col[0])].trim() : "");
			if (s(p, "XM").isEmpty() || s(p, "ZZHM").isEmpty()) continue;
			boolean exists = !select(c.st, PERSONS, obj("DJXH", djxh, "ZZLX", s(p, "ZZLX"), "ZZHM", s(p, "ZZHM"))).isEmpty();
			if (exists) {
				skipped++;
				continue;
			}
			// sex from the 17th digit of an 18-digit identity card number
			String id = s(p, "ZZHM");
			p.addProperty("XB", id.length() == 18 && Character.isDigit(id.charAt(16)) ? ((id.charAt(16) - '0') % 2 == 1 ? "1" : "2") : "");
			p.addProperty("UUID", "GS" + c.st.next());
			c.st.list("pt_" + PERSONS).add(p);
			added++;
		}
		String reason = added > 0 ? "导入成功，共" + added + "条" : "没有可导入的人员信息";
		return status(added > 0, skipped > 0 ? reason + "，" + skipped + "人已登记" : reason);
	}

	private static String status(boolean ok, String reason) {
		JsonObject r = obj("xh", ok ? "1" : "0");
		r.add("xb", obj("reason", reason));
		return r.toString();
	}

	/** gsmb: a code table by type; PJGZ answers the average wage of the tax office named in the parameter. */
	private static String codes(Soap.Call c) {
		String type = c.a(1);
		if ("PJGZ".equals(type)) {
			String office = "";
			try {
				for (Map.Entry<String, JsonElement> e : JsonParser.parseString(c.a(2)).getAsJsonObject().entrySet()) office = e.getValue().getAsString();
			} catch (RuntimeException e) {
				office = c.a(2);
			}
			JsonObject pj = c.st.data.getAsJsonObject("pjgz");
			if (!pj.has(office)) return status(false, "未查询到主管税务机关" + office + "的平均工资");
			JsonArray r = new JsonArray();
			r.add(obj("PJGZ", s(pj, office)));
			return r.toString();
		}
		JsonElement t = c.st.data.getAsJsonObject("gsmb").get(type);
		return t == null ? status(false, "未知的代码类型：" + type) : t.toString();
	}

	private static JsonObject head(JsonObject req, int pages, int records) {
		JsonObject h = req.has("head") && req.get("head").isJsonObject() ? req.getAsJsonObject("head").deepCopy() : new JsonObject();
		h.addProperty("totalPages", String.valueOf(pages));
		h.addProperty("totalRecords", String.valueOf(records));
		return h;
	}

	private static JsonArray rows(JsonObject req, String key) {
		JsonElement body = req.get("body");
		if (body != null && body.isJsonObject()) {
			for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
				if (e.getValue().isJsonArray() && (e.getKey().equals(key) || body.getAsJsonObject().size() == 1)) return e.getValue().getAsJsonArray();
			}
		}
		return body != null && body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
	}

	private static boolean sameKey(JsonObject a, JsonObject b, String[] key) {
		for (String k : key) {
			if (!State.date(s(a, k)).equals(State.date(s(b, k)))) return false;
		}
		return true;
	}

	/** The stored rows that agree with every non-empty field of the filter row (dates compared padded). */
	private static List<JsonObject> select(State st, String table, JsonObject filter) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : st.all("pt_" + table)) {
			boolean ok = true;
			for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
				String v = e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isString() ? e.getValue().getAsString() : "";
				if (!v.isEmpty() && !State.date(v).equals(State.date(s(o, e.getKey())))) ok = false;
			}
			if (ok) out.add(o);
		}
		return out;
	}

	/** Persons, monthly items and relief rows: SELPAGE/SELECT, CREATE, UPDATE, DELETE, COUNT, CLEARDB, IMPORTDB, IMPZERO. */
	private static String table(Soap.Call c, String table) {
		JsonObject req = JsonParser.parseString(c.a(1)).getAsJsonObject();
		JsonObject head = req.has("head") && req.get("head").isJsonObject() ? req.getAsJsonObject("head") : new JsonObject();
		String action = s(head, "action");
		JsonArray in = rows(req, table);
		JsonArray store = c.st.list("pt_" + table);
		String[] key = KEYS.get(table);
		JsonObject row0 = in.size() > 0 ? in.get(0).getAsJsonObject() : new JsonObject();
		switch (action) {
		case "SELPAGE":
		case "SELECT": {
			List<JsonObject> all = select(c.st, table, row0);
			int size = (int) num(s(head, "pageSize"));
			int pageNo = Math.max(1, (int) num(s(head, "currentPage")));
			int pages = size <= 0 ? (all.isEmpty() ? 0 : 1) : (all.size() + size - 1) / size;
			return list(head(req, pages, all.size()), table, State.page(all, pageNo, size));
		}
		case "CREATE":
		case "UPDATE": {
			int n = 0;
			for (JsonElement e : in) {
				JsonObject r = e.getAsJsonObject();
				JsonObject old = null;
				for (JsonObject o : c.st.all("pt_" + table)) old = old == null && sameKey(o, r, key) ? o : old;
				if (action.equals("CREATE") == (old != null)) return status(false, action.equals("CREATE") ? "该记录已存在，不能重复添加" : "要修改的记录不存在");
				if (old != null) store.remove(old);
				JsonObject copy = r.deepCopy();
				if (!copy.has("YXBZ")) copy.addProperty("YXBZ", "Y");
				if (!copy.has("UUID")) copy.addProperty("UUID", "GS" + c.st.next());
				store.add(copy);
				n++;
			}
			return status(n > 0, (action.equals("CREATE") ? "保存成功" : "修改成功") + "，共" + n + "条");
		}
		case "DELETE": {
			int n = 0;
			for (JsonElement e : in) {
				for (JsonObject o : c.st.all("pt_" + table)) {
					if (sameKey(o, e.getAsJsonObject(), table.equals(ITEMS) ? new String[] {"KJYWRDJXH", "SDXMDM", "ZZLXDM", "ZZHM"} : key)) {
						store.remove(o);
						n++;
					}
				}
			}
			return status(n > 0, n > 0 ? "删除成功，共" + n + "条" : "未找到要删除的记录");
		}
		case "COUNT": {
			TreeSet<String> months = new TreeSet<>();
			String from = State.date(s(row0, "SKSSQQ"));
			String to = State.date(s(row0, "SKSSQZ"));
			for (JsonObject o : c.st.where("pt_" + table, "KJYWRDJXH", s(row0, "KJYWRDJXH"))) {
				String q = State.date(s(o, "SKSSQQ"));
				if (s(o, "SDXMDM").equals(s(row0, "SDXMDM")) && q.compareTo(from) >= 0 && (to.isEmpty() || q.compareTo(to) <= 0) && q.length() >= 7) {
					months.add(q.substring(0, 7));
				}
			}
			List<JsonObject> l = new ArrayList<>();
			for (String mo : months) l.add(obj("YEARMONTH", mo));
			return list(head(req, 1, l.size()), table, l);
		}
		case "CLEARDB": {
			int n = 0;
			for (JsonObject o : select(c.st, table, obj("KJYWRDJXH", s(row0, "KJYWRDJXH"), "SDXMDM", s(row0, "SDXMDM"), "SKSSQQ", s(row0, "SKSSQQ")))) {
				store.remove(o);
				n++;
			}
			return status(true, "已清除" + n + "条");
		}
		case "IMPORTDB": {
			int n = 0;
			for (JsonObject o : select(c.st, table, obj("KJYWRDJXH", s(row0, "KJYWRDJXH"), "SDXMDM", s(row0, "SDXMDM"), "SKSSQQ", s(row0, "SKSSQQ")))) {
				JsonObject copy = o.deepCopy();
				for (String f : new String[] {"SKSSQQ", "SKSSQZ", "SDQJQ", "SDQJZ", "TBRQ1", "SBRQ", "SLRQ", "LRRQ"}) {
					if (row0.has("NEW_" + f)) copy.addProperty(f, s(row0, "NEW_" + f));
				}
				boolean exists = false;
				for (JsonObject e : c.st.all("pt_" + table)) exists |= sameKey(e, copy, key);
				if (!exists) {
					copy.addProperty("UUID", "GS" + c.st.next());
					store.add(copy);
					n++;
				}
			}
			JsonObject r = obj("xh", "1");
			r.add("xb", obj("reason", "导入成功，共" + n + "条", "INTCOUNT", String.valueOf(n)));
			return r.toString();
		}
		case "IMPZERO":
			return zero(c, row0);
		default:
			return status(false, "不支持的操作：" + action);
		}
	}

	private static String list(JsonObject head, String table, List<JsonObject> l) {
		JsonObject body = new JsonObject();
		body.add(table, State.array(l));
		JsonObject r = new JsonObject();
		r.add("head", head);
		r.add("body", body);
		return r.toString();
	}

	/** The fields of a wage row as the app's item form saves it (GS_SBXXinfo without its NEW_ and GZNX fields). */
	private static final String[] ROW_FIELDS = ("USERID UUID BMBH BMMC BZ CCYZJE DJXH DJZCLXDM DLJBRZYZJHM DLJG DLJGBSRXM DLSBRQ FDDBRFZRXM FDFS GH GJHDQMC "
			+ "GJHDQSZDM HYDM JBRXM JCFYE JMSE KJRS KJYWRDJXH KJYWRMC KJYWRSBH KJYWRSSHYBZ LRRQ MSSDJE MSXMHJ NJ NSRSBH NSRXM SBLXDM SBRQ SBZTDM SDQJQ "
			+ "SDQJZ SDXMDM SDXMMC SFFBMSB SFHGT SFMXSB SKSSQQ SKSSQZ SL1 SLRDM SLRQ SLRXM SLSWJGDM SLSWJGMC SQKCXMJEHJ SQKCXMQTJE SRE SRE1 SSGLYDM "
			+ "SSGSDJXH SSGSJDXZDM SSGSNSRMC SSGSNSRSBH SSGSZGSWSKFJDM SSKCS SYBXJE TBRQ1 XH YBTSE YILBXJE YINGKJSE YKJSE YKWK YLBXJE YNSE YNSSDE YWDX "
			+ "YXBZ YXKCDFYE ZFGJJJE ZSPMDM ZYKCDJZE ZZHM ZZLXDM ZZLXMC").split(" ");

	/** The amounts the item form reads as numbers, all zero in a zero row. */
	private static final String[] AMOUNTS = ("SRE1 MSXMHJ NJ SRE MSSDJE YLBXJE YILBXJE SYBXJE ZFGJJJE CCYZJE YXKCDFYE SQKCXMQTJE SQKCXMJEHJ ZYKCDJZE YNSSDE SL1 SSKCS "
			+ "YNSE JMSE YKJSE YBTSE YINGKJSE").split(" ");

	/**
	 * Zero-amount wage rows (0101) for every active, employed, domestic person of the agent, for last month: each with the fields the app's
	 * saved rows carry, from the request (the agent), the person and the code tables; empty where neither gives a value.
	 */
	private static String zero(Soap.Call c, JsonObject row0) {
		String agent = si(row0, "KJYWRDJXH").isEmpty() ? si(row0, "DJXH") : si(row0, "KJYWRDJXH");
		String q = State.date(si(row0, "SKSSQQ"));
		String z = State.date(si(row0, "SKSSQZ"));
		JsonObject codes = c.st.data.getAsJsonObject("gsmb");
		int n = 0;
		for (JsonObject p : c.st.where("pt_" + PERSONS, "DJXH", agent)) {
			if (!"001".equals(s(p, "NSRZT")) || !"1".equals(s(p, "SFGY")) || !"0".equals(s(p, "SFJWRY"))) continue;
			JsonObject r = new JsonObject();
			for (String f : ROW_FIELDS) r.addProperty(f, si(row0, f));
			for (String[] f : new String[][] {{"KJYWRDJXH", agent}, {"SDXMDM", "0101"}, {"SKSSQQ", q}, {"SKSSQZ", z}, {"SDQJQ", q}, {"SDQJZ", z},
					{"USERID", si(row0, "NEW_USERID")}, {"NSRSBH", si(row0, "KJYWRSBH")}, {"ZZLXDM", s(p, "ZZLX")}, {"ZZHM", s(p, "ZZHM")},
					{"ZZLXMC", name(codes, "ZZLX", "SFZJLX_DM", s(p, "ZZLX"), "SFZJLXMC")}, {"GJHDQSZDM", s(p, "GJ")},
					{"GJHDQMC", name(codes, "GJ", "GJHDQSZ_DM", s(p, "GJ"), "GJHDQJC")}, {"NSRXM", s(p, "XM")}, {"GH", s(p, "GH")}, {"YXBZ", "Y"}}) {
				r.addProperty(f[0], f[1]);
			}
			for (String f : AMOUNTS) r.addProperty(f, "0.00");
			boolean exists = false;
			for (JsonObject e : c.st.all("pt_" + ITEMS)) exists |= sameKey(e, r, KEYS.get(ITEMS));
			if (!exists) {
				r.addProperty("UUID", "GS" + c.st.next());
				c.st.list("pt_" + ITEMS).add(r);
				n++;
			}
		}
		return status(true, "零申报数据生成" + n + "条");
	}

	/** The name a code table gives a code, or "". */
	private static String name(JsonObject codes, String type, String codeField, String code, String nameField) {
		for (JsonElement e : codes.getAsJsonArray(type)) {
			if (code.equals(s(e.getAsJsonObject(), codeField))) return s(e.getAsJsonObject(), nameField);
		}
		return "";
	}

	/** gsSUBMITServ: report status per month (COUNT), submission, voided-report query and voiding, told apart by the row shape. */
	private static String submit(Soap.Call c) {
		JsonObject req = JsonParser.parseString(c.a(1)).getAsJsonObject();
		String action = s(req.getAsJsonObject("head"), "action");
		JsonArray in = rows(req, "GS_BWSBLIST");
		JsonObject row0 = in.size() > 0 ? in.get(0).getAsJsonObject() : new JsonObject();
		String djxh = si(row0, "DJXH").isEmpty() ? c.a(0) : si(row0, "DJXH");
		String q = State.date(si(row0, "skssqq"));
		JsonArray reports = c.st.list("pt_reports");
		if ("COUNT".equals(action)) {
			JsonObject items = obj("KJYWRDJXH", djxh, "SKSSQQ", q);
			List<JsonObject> rows = select(c.st, ITEMS, items);
			JsonArray body = new JsonArray();
			if (!rows.isEmpty()) {
				TreeSet<String> people = new TreeSet<>();
				double sre = 0;
				double ybtse = 0;
				double ykjse = 0;
				for (JsonObject r : rows) {
					people.add(s(r, "ZZLXDM") + s(r, "ZZHM"));
					sre += num(s(r, "SRE"));
					ybtse += num(s(r, "YBTSE"));
					ykjse += num(s(r, "YKJSE"));
				}
				JsonObject rep = report(c.st, djxh, q);
				body.add(obj("NSRS", people.size() + ".00", "SBLXDM", "0", "SBZTDM", rep == null ? "01" : s(rep, "ZT"), "SRE", money(sre), "YBTSE", money(ybtse),
						"YKJSE", money(ykjse), "YWLX_DM", "A061005001", "ZJBSRQ", rep == null ? "" : s(rep, "LRSJ")));
			}
			JsonObject r = new JsonObject();
			r.add("head", head(req, 1, body.size()));
			r.add("body", obj());
			r.getAsJsonObject("body").add("GS_BWSBLIST", body);
			return r.toString();
		}
		JsonArray result = new JsonArray();
		if (!si(row0, "uuid").isEmpty()) {
			for (JsonElement e : in) {
				JsonObject rep = null;
				for (JsonObject o : c.st.where("pt_reports", "UUID", si(e.getAsJsonObject(), "uuid"))) rep = o;
				if (rep == null || !"03".equals(s(rep, "ZT"))) {
					result.add(obj("rtn_code", "1", "message", "未找到可作废的申报", "yzpzxh", si(e.getAsJsonObject(), "yzpzxh")));
				} else {
					rep.addProperty("ZT", "02");
					result.add(obj("rtn_code", "0", "message", "作废成功", "reason", "作废成功", "yzpzxh", s(rep, "YZPZXH"), "uuid", s(rep, "UUID")));
				}
			}
		} else if (!si(row0, "ybtse").isEmpty() || !si(row0, "ywlxDm").isEmpty()) {
			for (JsonElement e : in) {
				JsonObject row = e.getAsJsonObject();
				String period = State.date(si(row, "skssqq"));
				JsonObject rep = report(c.st, si(row, "DJXH"), period);
				if (rep != null && "03".equals(s(rep, "ZT"))) {
					result.add(obj("rtn_code", "1", "reason", "该税种已申报", "yzpzxh", s(rep, "YZPZXH")));
					continue;
				}
				if (select(c.st, ITEMS, obj("KJYWRDJXH", si(row, "DJXH"), "SKSSQQ", period)).isEmpty()) {
					result.add(obj("rtn_code", "1", "reason", "所属期" + period + "没有扣缴明细", "yzpzxh", ""));
					continue;
				}
				String pzxh = "1006" + State.today().replace("-", "") + String.format("%06d", c.st.next());
				reports.add(obj("UUID", "BB" + pzxh, "DJXH", si(row, "DJXH"), "SBLXDM", si(row, "sblxDm"), "SKSSQQ", period, "SKSSQZ", State.date(si(row, "skssqz")),
						"SLSWJGDM", si(row, "slswjgDm"), "SBSK", money(num(si(row, "ybtse"))), "YZPZZLDM", "BDA0610135", "YZPZXH", pzxh,
						"YWLXDM", si(row, "ywlxDm"), "LRSJ", State.now(), "ZT", "03"));
				result.add(obj("rtn_code", "0", "reason", "申报成功", "yzpzxh", pzxh));
			}
		} else {
			JsonArray body = new JsonArray();
			String z = State.date(si(row0, "skssqz"));
			for (JsonObject rep : c.st.where("pt_reports", "DJXH", djxh)) {
				if ("03".equals(s(rep, "ZT")) && s(rep, "SKSSQQ").compareTo(q) >= 0 && (z.isEmpty() || s(rep, "SKSSQZ").compareTo(z) <= 0)) body.add(rep);
			}
			JsonObject r = new JsonObject();
			r.add("head", head(req, 1, body.size()));
			r.add("body", obj());
			r.getAsJsonObject("body").add("GS_BWSBLIST", body);
			return r.toString();
		}
		JsonObject body = new JsonObject();
		body.add("GS_BWSBLIST", result);
		JsonObject r = new JsonObject();
		r.add("head", head(req, 1, result.size()));
		r.add("body", body);
		return r.toString();
	}

	private static JsonObject report(State st, String djxh, String skssqq) {
		JsonObject found = null;
		for (JsonObject o : st.where("pt_reports", "DJXH", djxh)) {
			if (s(o, "SKSSQQ").equals(skssqq) && (found == null || "03".equals(s(o, "ZT")))) found = o;
		}
		return found;
	}
}
