/*
 * Answers requests by testing substrings of the request's tran_id in order: WQJ lists unpaid
 * records, SFXY lists the taxpayer's agreements and ZF voids a voucher. After those, SQJKJ or INIT
 * offers the unfiled items and BC or SAVE files a form, for the family whose marker the tran_id
 * contains, else the last, general family. Answers go through reply, which wraps a taxML body in
 * CDATA with rtn_code 0 or 1. submit adds records sharing one voucher number, with PAID N when tax
 * is due. cancel marks a voucher's records ZF, and pay sets PAID Y only when the request carries
 * the taxpayer's first agreement number.
 */
package standin;

import static standin.State.money;
import static standin.State.num;
import static standin.State.obj;
import static standin.State.s;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** getServo / getServokq of wbOService: the "HXZG" business documents (declaration init, submit, void, unpaid tax, payment). */
final class Declare {

	/** Per family: tran_id marker, row element of the submitted form, voucher kind (yzpzzlDm). */
	private static final String[][] FAMILIES = {
			{"FJS", "sbxxGridlbVO", "BDA0610678"}, {"YHS", "yhssbGridlb", "BDA0610794"}, {"ZYS", "zyssbGridlbVO", "BDA0610887"},
			{"DQDE", "dqdezxsbGridlb", "BDA0610100"}, {"FXMTY", "sbxxGridlb", "BDA0610100"}};

	private Declare() {
	}

	static String servo(Soap.Call c, String xml) {
		String tran = Wangbao.tag(xml, "tran_id");
		JsonObject tp = Wangbao.own(c, c.a(0));
		if (tp == null) return Wangbao.DECL + "<result><reason>未找到纳税人信息或无权办理，登记序号：" + Soap.esc(c.a(0)) + "</reason></result>";
		if (tran.contains("WQJ")) return unpaid(c, tran);
		if (tran.contains("SFXY")) {
			StringBuilder b = new StringBuilder("<sfxyxxGrid>");
			for (JsonElement e : tp.getAsJsonArray("sfxy")) {
				b.append("<sfxyxxGridlb>").append(el("sfxyh", s(e.getAsJsonObject(), "SFXYH"))).append(el("jkzh", s(e.getAsJsonObject(), "JKZH"))).append("</sfxyxxGridlb>");
			}
			return ok(tran, b.append("</sfxyxxGrid>").toString());
		}
		if (tran.contains("ZF")) return cancel(c, tran, xml);
		String[] fam = family(tran);
		if (tran.contains("SQJKJ") || tran.contains("INIT")) return init(c, tp, tran, fam, xml);
		if (tran.contains("BC") || tran.contains("SAVE")) return submit(c, tp, tran, fam, xml);
		return error(tran, "不支持的业务：" + tran);
	}

	static String ok(String tran, String data) {
		return reply(tran, "0", "处理成功", "", data);
	}

	static String error(String tran, String reason) {
		return reply(tran, "1", "处理失败", "业务处理失败，异常原因：" + reason, "");
	}

	private static String reply(String tran, String code, String msg, String reason, String data) {
		return Wangbao.DECL + "<service xmlns=\"http://www.chinatax.gov.cn/spec/\"><head><tran_id>" + Soap.esc(tran) + "</tran_id><rtn_code>" + code
				+ "</rtn_code><rtn_msg><Code>" + (code.equals("0") ? "000" : "999") + "</Code><Message>" + msg + "</Message><Reason>" + Soap.esc(reason)
				+ "</Reason></rtn_msg></head><body><![CDATA[<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
				+ "<taxML xmlns=\"http://www.chinatax.gov.cn/dataspec/\">" + data + "</taxML>]]></body></service>";
	}

	private static String el(String name, String text) {
		return "<" + name + ">" + Soap.esc(text) + "</" + name + ">";
	}

	private static String[] family(String tran) {
		for (String[] f : FAMILIES) {
			if (tran.contains(f[0])) return f;
		}
		return FAMILIES[FAMILIES.length - 1];
	}

	private static boolean inFamily(String[] fam, String zsxm) {
		switch (fam[0]) {
		case "FJS":
			return Wangbao.surtax(zsxm);
		case "YHS":
			return zsxm.equals("10111");
		case "ZYS":
			return zsxm.equals("10107");
		case "DQDE":
			return true;
		default:
			return !zsxm.equals("10111") && !zsxm.equals("10107");
		}
	}

	/** The taxpayer's registered items of this family for the period asked, with nothing filed yet. */
	private static String init(Soap.Call c, JsonObject tp, String tran, String[] fam, String xml) {
		String q = State.date(Wangbao.tag(xml, "skssqq"));
		String z = State.date(Wangbao.tag(xml, "skssqz"));
		if (q.isEmpty()) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -1);
			q = String.format("%d-%02d-01", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1);
			z = String.format("%d-%02d-%02d", cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		}
		StringBuilder rows = new StringBuilder();
		int registered = 0;
		for (JsonElement e : tp.getAsJsonArray("rdxx")) {
			JsonObject r = e.getAsJsonObject();
			if (!inFamily(fam, s(r, "zsxmDm")) || filed(c.st, s(tp, "DJXH"), s(r, "zspmDm"), q)) continue;
			// an item not registered (sfsfzrd N) is offered only by the general form, to be added by hand
			if ("N".equals(s(r, "sfsfzrd")) && fam != FAMILIES[FAMILIES.length - 1]) continue;
			registered += "N".equals(s(r, "sfsfzrd")) ? 0 : 1;
			if (fam[0].equals("ZYS")) {
				rows.append("<zyssbGridlbVO>").append(el("zspmDm", s(r, "zspmDm")));
				for (String f : new String[] {"zslhhsb", "jsxsl", "jsxse", "bqynse", "bqjmse", "bqyjse", "bqybtse"}) {
					rows.append(el(f, f.equals("zslhhsb") ? "1" : "0"));
				}
				rows.append(el("sysl", s(r, "sl"))).append(el("sbqxDm", "04")).append(el("jkqxDm", "04")).append(el("nsqxDm", s(r, "nsqxDm"))).append("</zyssbGridlbVO>");
				continue;
			}
			rows.append("<sbxxGridlb>").append(el("skssqq", q)).append(el("skssqz", z)).append(el("zsxmDm", s(r, "zsxmDm"))).append(el("zspmDm", s(r, "zspmDm")))
					.append(el("zszmDm", "")).append(el("hyDm", s(tp, "HY_DM"))).append(el("nsqxDm", s(r, "nsqxDm"))).append(el("zsdlfsDm", "0"))
					.append(el("jkqxDm", "04")).append(el("sbqxDm", "04")).append(el("sbqx", z)).append(el("jkqx", z)).append(el("djzclxDm", s(tp, "DJZCLX_DM")))
					.append(el("zsfsDm", "0")).append(el("zgswskfjDm", s(tp, "ZGSWSKFJ_DM"))).append(el("swjgDm", s(tp, "ZGSWSKFJ_DM"))).append(el("djxh", s(tp, "DJXH")))
					.append(el("rdzsuuid", s(r, "rdzsuuid"))).append(el("rdpzuuid", s(r, "rdpzuuid"))).append(el("zfsbz", "N")).append(el("sfsfzrd", r.has("sfsfzrd") ? s(r, "sfsfzrd") : "Y"))
					.append(el("sl", s(r, "sl"))).append(el("sl1", s(r, "sl"))).append(el("ssjmxzDm", "")).append(el("wdqzdbz", "N"));
			// the rate, and the quota (核定应纳税经营额) with its tax where the item has one
			double quota = num(s(r, "hdynsjye"));
			rows.append(el("zsl", s(r, "sl"))).append(el("hdynsjye", money(quota))).append(el("hdse", money(quota * num(s(r, "sl")))));
			for (String f : new String[] {"xssr", "jsyj", "se", "yjze", "yjse1", "jmse", "yjse", "ynse", "hztykcjye", "yslwqzd", "xshwqzd", "hdbl",
					"zhjzl", "yhsl", "yssdl", "kce", "ysbje", "xfs", "yys"}) {
				rows.append(el(f, "0"));
			}
			rows.append("<zspmGrid>");
			for (JsonObject p : c.st.where("zspm", "ZSXM_DM", s(r, "zsxmDm"))) {
				rows.append("<zspmGridlb>").append(el("zspmDm", s(p, "ZSPM_DM"))).append("</zspmGridlb>");
			}
			rows.append("</zspmGrid></sbxxGridlb>");
		}
		if (registered == 0) return error(tran, "所属期" + q + "至" + z + "没有需要申报的税种或已申报");
		String grid = fam[0].equals("ZYS") ? "<zyssbGrid>" + rows + "</zyssbGrid>"
				: "<yjxxGrid></yjxxGrid><jmxxGrid></jmxxGrid><sbxxGrid>" + rows + "</sbxxGrid>";
		return ok(tran, grid);
	}

	private static boolean filed(State st, String djxh, String zspm, String skssqq) {
		for (JsonObject d : st.where("declarations", "DJXH", djxh)) {
			if (s(d, "ZSPM_DM").equals(zspm) && s(d, "SKSSQQ").equals(skssqq) && !"ZF".equals(s(d, "STATE"))) return true;
		}
		return false;
	}

	private static String first(JsonObject o, String... names) {
		for (String n : names) {
			if (o.has(n)) return s(o, n);
		}
		return "";
	}

	/** Checks the amounts of every row, refuses a second filing for the same item and period, stores the rest under a new voucher number. */
	private static String submit(Soap.Call c, JsonObject tp, String tran, String[] fam, String xml) {
		String q = State.date(Wangbao.tag(xml, "skssqq"));
		String z = State.date(Wangbao.tag(xml, "skssqz"));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject r : Wangbao.blocks(xml, fam[1])) {
			if (r.has("zspmDm") && !first(r, "bqybtsfe", "ybtse", "bqybtse").isEmpty()) rows.add(r);
		}
		if (rows.isEmpty()) return error(tran, "申报表没有申报数据");
		String pzxh = "1001" + State.today().replace("-", "") + String.format("%06d", c.st.next());
		String sbuuid = "SB" + pzxh;
		double total = 0;
		List<JsonObject> stored = new ArrayList<>();
		for (JsonObject r : rows) {
			double ynse = num(first(r, "bqynsfe", "bqynse"));
			double jmse = num(first(r, "bqjmsfe", "jmse", "jme", "bqjmse"));
			double yjse = num(first(r, "bqyjsfe", "yjse", "bqyjse", "bqyjse1"));
			double ybtse = num(first(r, "bqybtsfe", "ybtse", "bqybtse"));
			String zspm = s(r, "zspmDm");
			JsonObject pm = c.st.find("zspm", "ZSPM_DM", zspm);
			String zsxm = r.has("zsxmDm") ? s(r, "zsxmDm") : s(pm, "ZSXM_DM");
			if (Math.abs(ybtse - (ynse - jmse - yjse)) > 0.01) {
				return error(tran, "品目" + zspm + "应补（退）税额" + money(ybtse) + "与应纳税额减减免、已缴税额" + money(ynse - jmse - yjse) + "不符");
			}
			if (filed(c.st, s(tp, "DJXH"), zspm, q)) return error(tran, "品目" + zspm + "所属期" + q + "已申报，不能重复申报");
			JsonObject d = obj("PZXH", pzxh, "SBUUID", sbuuid, "SBXXUUID", sbuuid + "-" + (stored.size() + 1), "DJXH", s(tp, "DJXH"), "NSRSBH", s(tp, "NSRSBH"),
					"YZPZZL_DM", fam[2], "DZBZDSZLMC", s(c.st.find("sbzl", "SBBZL_DM", fam[2]), "SBBZL_MC"), "ZSXM_DM", zsxm,
					"ZSXMMC", s(c.st.find("zsxm", "ZSXM_DM", zsxm), "ZSXMMC"), "ZSPM_DM", zspm, "ZSPMMC", s(pm, "ZSPMMC"), "XMMC", s(pm, "ZSPMMC"),
					"SKSSQQ", q, "SKSSQZ", z, "NSSBRQ", State.today(), "YSX", first(r, "ysx", "ybzzs"), "JSYJ", first(r, "jsfyj", "jsyj", "hj", "jsje", "jsxse"),
					"SL_1", first(r, "sflhdwse", "sl1", "sysl"), "YNSE", money(ynse), "JMSE", money(jmse), "YJSE", money(yjse), "YBTSE", money(ybtse),
					"SKSX_DM", "0101", "SKSXMC", "一般申报", "STATE", "Y", "PAID", ybtse > 0 ? "N" : "Y", "TRAN", tran);
			stored.add(d);
			total += ybtse;
		}
		for (JsonObject d : stored) c.st.list("declarations").add(d);
		return ok(tran, el("pzxh", pzxh) + el("sbuuid", sbuuid) + el("sjse", money(total)) + el("returnBz", "Y"));
	}

	/** Voids the declaration whose voucher number the request names. */
	private static String cancel(Soap.Call c, String tran, String xml) {
		for (JsonObject d : c.st.where("declarations", "DJXH", c.a(0))) {
			if (xml.contains(s(d, "PZXH")) && !"ZF".equals(s(d, "STATE"))) {
				String pzxh = s(d, "PZXH");
				if ("Y".equals(s(d, "PAID")) && num(s(d, "YBTSE")) > 0) return error(tran, "凭证" + pzxh + "已缴款，不能作废");
				for (JsonObject o : c.st.where("declarations", "PZXH", pzxh)) o.addProperty("STATE", "ZF");
				return ok(tran, el("pzxh", pzxh));
			}
		}
		return error(tran, "未找到可作废的申报记录");
	}

	private static String unpaid(Soap.Call c, String tran) {
		StringBuilder b = new StringBuilder("<nsrwqjxxGrid>");
		int i = 0;
		for (JsonObject d : c.st.where("declarations", "DJXH", c.a(0))) {
			if ("N".equals(s(d, "PAID")) && !"ZF".equals(s(d, "STATE"))) {
				b.append("<nsrwqjxxGridlb>").append(el("yzpzxh", s(d, "PZXH"))).append(el("yzpzmxxh", String.valueOf(++i))).append(el("yzpzzlDm", s(d, "YZPZZL_DM")))
						.append(el("yjse", s(d, "YJSE"))).append(el("zsxmDm", s(d, "ZSXM_DM"))).append(el("zspmDm", s(d, "ZSPM_DM"))).append(el("skssqq", s(d, "SKSSQQ")))
						.append(el("skssqz", s(d, "SKSSQZ"))).append(el("ybtse", s(d, "YBTSE"))).append(el("nssbrq", s(d, "NSSBRQ"))).append(el("sbfsDm", "01"))
						.append(el("jkqx", s(d, "NSSBRQ"))).append(el("znjLrExt", "0")).append(el("znorJfkorLxExt", "0")).append(el("zsuuid", s(d, "SBXXUUID")))
						.append(el("sksxDm", "0101")).append(el("skzlDm", "10")).append(el("yzfsrq", s(d, "NSSBRQ"))).append("</nsrwqjxxGridlb>");
			}
		}
		return i == 0 ? error(tran, "没有未缴款信息") : ok(tran, b.append("</nsrwqjxxGrid>").toString());
	}

	/** getServokq: debits the named unpaid items through the taxpayer's agreement, after checking the payment password. */
	static String pay(Soap.Call c, String password, String xml) {
		String tran = Wangbao.tag(xml, "tran_id");
		JsonObject tp = Wangbao.own(c, c.a(0));
		JsonObject user = c.st.find("users", "USERID", s(c.st.session(c.token), "USERID"));
		if (tp == null) return Wangbao.DECL + "<result><reason>未找到纳税人信息或无权办理</reason></result>";
		if (user == null || s(user, "paypw").isEmpty()) return error(tran, "未设置缴款密码");
		if (!State.matches(password, s(user, "paypw"))) return error(tran, "缴款密码错误");
		StringBuilder yz = new StringBuilder("<yzxxGrid>");
		StringBuilder sz = new StringBuilder();
		int n = 0;
		for (JsonObject d : c.st.where("declarations", "DJXH", c.a(0))) {
			if (!xml.contains(s(d, "SBXXUUID")) || !"N".equals(s(d, "PAID"))) continue;
			boolean agreement = tp.getAsJsonArray("sfxy").size() > 0 && xml.contains(s(tp.getAsJsonArray("sfxy").get(0).getAsJsonObject(), "SFXYH"));
			if (agreement) d.addProperty("PAID", "Y");
			yz.append("<yzxxGridlb>").append(el("dzsphm", "3" + s(d, "PZXH").substring(4) + (++n))).append(el("sjse", agreement ? s(d, "YBTSE") : "0.00"))
					.append(el("kkfhDm", agreement ? "000" : "001")).append(el("kkfhmc", agreement ? "扣款成功" : "三方协议无效")).append("</yzxxGridlb>");
			sz.append("<szmxGrid><szmxGridlb>").append(el("zspmDm", s(d, "ZSPM_DM"))).append("</szmxGridlb></szmxGrid>");
		}
		return n == 0 ? error(tran, "没有可缴款的税款") : ok(tran, yz.append("</yzxxGrid>").append(sz).toString());
	}
}
