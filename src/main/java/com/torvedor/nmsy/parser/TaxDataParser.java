/*
 * Converts XML text into value objects or lists of them for a tax service client. Each public
 * method passes its input string to XmlParser.parseToList and walks the returned records as
 * key-value maps. For each key it recognises, it copies the value into a setter of a new object
 * and skips any other key. List methods build one object per record and keep record order;
 * parseNsrxxi and parseSfxycx fill one object from all records, and parseZspmmc returns a single
 * string. Values pass through String.valueOf, so a null map value arrives as the text "null"; the
 * class keeps no fields, so its methods share no state and need no call order.
 */
package com.torvedor.nmsy.parser;

import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.utils.XmlParser;
import com.torvedor.nmsy.wb.entity.FushuiVO;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.torvedor.nmsy.wb.entity.Qjsf;
import com.torvedor.nmsy.wb.entity.Sbcx;
import com.torvedor.nmsy.wb.entity.Sbzf;
import com.torvedor.nmsy.wb.entity.Sbzl;
import com.torvedor.nmsy.wb.entity.Sfxycx;
import com.torvedor.nmsy.wb.entity.Sfzlx;
import com.torvedor.nmsy.wb.entity.SsjmxzVO;
import com.torvedor.nmsy.wb.entity.ZqVO;
import com.torvedor.nmsy.wb.entity.ZspmVO;
import com.torvedor.nmsy.wb.entity.ZsxmVO;
import com.torvedor.nmsy.wb.entity.Zyssj;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no state, so any instance gives the same result for the same input and one instance can be
 * reused for every parse.
 */
public class TaxDataParser {

    /**
     * Builds one Sfzlx per record, filling only its SFZJLX_DM and SFZJLXMC values; a record
     * lacking either key leaves that setter uncalled. An empty record list gives an empty,
     * non-null list.
     */
    public ArrayList<Sfzlx> parseSfzlxList(String str){
        ArrayList<Sfzlx> sfzlxList = new ArrayList<>();
        // The records are read as plain Object and cast to Map<Object, Object> below. Keys are
        // compared through String.valueOf, so only keys whose text equals a tag name exactly, case
        // included, are copied.
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Sfzlx sfzlx = new Sfzlx();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    // Prints every key and value of the record to standard output, recognised or
                    // not, before any mapping is done.
                    System.out.println(key + "=" + map.get(key));
                    // Each key is tested against the tag names in turn and matches at most one
                    // branch, so the order in which the map yields its keys does not change the
                    // result.
                    if(String.valueOf(key).equals("SFZJLX_DM")){
                        sfzlx.setSFZJLX_DM(String.valueOf(map.get(key)));
                    }else if(String.valueOf(key).equals("SFZJLXMC")){
                        sfzlx.setSFZJLXMC(String.valueOf(map.get(key)));
                    }
                }
                sfzlxList.add(sfzlx);
            }else{
                // A record that is not a Map makes the method hand back null instead of a list, so
                // callers have to test for null as well as for an empty list.
                sfzlxList = null;
            }
        }
        return sfzlxList;
    }

    /**
     * Builds one NewsEn per record from its GGUUID, GGBT and LRRQ values. Like the other list
     * methods, it prints each key=value pair to standard output and replaces the list with null on
     * a non-Map record.
     */
    public ArrayList<NewsEn> parseNewsEnList(String str){
        ArrayList<NewsEn> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                NewsEn vo = new NewsEn();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    System.out.println(key + "=" + map.get(key));
                    if(String.valueOf(key).equals("GGUUID")){
                        vo.setId(String.valueOf(map.get(key)));
                    }else if(String.valueOf(key).equals("GGBT")){
                        // The GGBT value is written to both title and name, so both properties
                        // carry the same text.
                        vo.setTitle(String.valueOf(map.get(key)));
                        vo.setName(String.valueOf(map.get(key)));
                    }else if(String.valueOf(key).equals("LRRQ")){
                        // LRRQ is stored unparsed, as text, in the remark property.
                        vo.setRemark(String.valueOf(map.get(key)));
                    }

                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Returns the text under the lowercase key zspmmc. The comparison is case-sensitive, so an
     * uppercase ZSPMMC key is not picked up. When several records carry the key, the last one read
     * wins: records {zspmmc=A} then {zspmmc=B} give "B". With no match at all the result is "".
     */
    public String parseZspmmc(String str){
        String zspmmc = "";
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if (String.valueOf(key).equals("zspmmc")) {
                        zspmmc = String.valueOf(map.get(key));
                    }
                }
            }else{
                // A non-Map record clears any value found so far back to "", but a later record
                // can still set it again.
                zspmmc = "";
            }
        }
        return zspmmc;
    }

    /**
     * Builds one ZqVO per record from the lowercase keys title, begin and end. The begin and end
     * values are stored as text without any date parsing.
     */
    public ArrayList<ZqVO> parseZqList(String str){
        ArrayList<ZqVO> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                ZqVO vo = new ZqVO();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("title")) {
                        vo.setTitle(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("begin")) {
                        vo.setBegin(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("end")) {
                        vo.setEnd(String.valueOf(map.get(key)));
                    }

                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Fills a single NsrxxiVO from every record rather than one per record. A later record
     * overwrites any field it also carries, and a field missing from it keeps the value from an
     * earlier record. Unlike the else-if chains elsewhere, every key is tested against all tag
     * names; since a key matches at most one name, the result is the same.
     */
    public NsrxxiVO parseNsrxxi(String str){
        NsrxxiVO nsrxxiVO = new NsrxxiVO();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("DJXH")) {
                        nsrxxiVO.setDjxh(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("NSRSBH")) {
                        nsrxxiVO.setNsrsbh(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("NSRMC")) {
                        nsrxxiVO.setNsrmc(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("SCJYDZ")) {
                        nsrxxiVO.setScjydz(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("SSGLY_DM")) {
                        nsrxxiVO.setSsglyDm(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("SWRYXM")) {
                        nsrxxiVO.setSwryxm(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("ZGSWSKFJ_DM")) {
                        nsrxxiVO.setZgswskfjDm(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("SWJGJC")) {
                        // Both SWJGJC here and SWJGMC further down write the same ZgswskfjMc
                        // property. When a record has both keys, whichever the map yields later
                        // wins, so the outcome follows the map's key order. This branch also keeps
                        // spaces, while the SWJGMC branch strips them.
                        nsrxxiVO.setZgswskfjMc(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("HY_DM")){
                        nsrxxiVO.setHyDm(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("FDDBRXM")){
                        nsrxxiVO.setFddbrxm(String.valueOf(map.get(key)));
                    }
                    if(String.valueOf(key).equals("DJZCLX_DM")){
                        // From this field on, replace(" ", "") removes every ordinary space, not
                        // just those at the ends. For example, "Room 1 2" becomes "Room12". Tabs
                        // and other whitespace characters are left in place, and the fields mapped
                        // above keep their spaces as received.
                        nsrxxiVO.setDjzclx_dm(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("HYMC")){
                        nsrxxiVO.setHymc(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("DJZCLXMC")){
                        nsrxxiVO.setDjzclxmc(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("ZCDZ")){
                        nsrxxiVO.setZcdz(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("NSRZTMC")){
                        nsrxxiVO.setNsrztmc(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("NSRZT_DM")){
                        nsrxxiVO.setNsrzt_dm(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("SHXYDM")){
                        nsrxxiVO.setShxydm(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("JYFW")){
                        nsrxxiVO.setJyfw(String.valueOf(map.get(key)).replace(" ",""));
                    }

                    if(String.valueOf(key).equals("JYFW")){
                        nsrxxiVO.setJyfw(String.valueOf(map.get(key)).replace(" ",""));
                    }

                    if(String.valueOf(key).equals("SWJGMC")){
                        nsrxxiVO.setZgswskfjMc(String.valueOf(map.get(key)).replace(" ",""));
                    }
                    if(String.valueOf(key).equals("token")){
                        // The token value is copied with its spaces stripped, the same as the
                        // fields above it.
                        nsrxxiVO.setToken(String.valueOf(map.get(key)).replace(" ",""));
                    }
                }
            }else{
                // A non-Map record makes the method return null in place of the object filled so
                // far.
                nsrxxiVO = null;
            }
        }
        return nsrxxiVO;
    }

    /**
     * Builds one ZspmVO per record from ZSPM_DM and ZSPMMC. Unlike most list methods here, a
     * non-Map record is skipped rather than turning the result into null, so this method never
     * returns null on its own.
     */
    public List<ZspmVO> parseZspmList(String str){
        List<ZspmVO> zjMVOS = new ArrayList<ZspmVO>();
        List<Map<String, String>> nodeList = XmlParser.parseToList(str);
        for (Object object : nodeList) {
            // The object is created before the type check, so a skipped non-Map record just leaves
            // an unused instance behind.
            ZspmVO zjVO = new ZspmVO();
            if (object instanceof Map) {
                Map<Object, Object> map = (Map<Object, Object>) object;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("ZSPM_DM")){
                        zjVO.setZspmdm(String.valueOf(map.get(key)));
                    }else if(String.valueOf(key).equals("ZSPMMC")){
                        zjVO.setZspmmc(String.valueOf(map.get(key)));
                    }
                }
                zjMVOS.add(zjVO);
            }
        }
        return zjMVOS;
    }



    /**
     * 征收品目数据解析
     */

    public List<Zyssj> parseZyssjList(String str) {
        // Builds one Zyssj per record, copying text fields as they are and turning SLHDWSE,
        // ZSLHHSB and PJXKB into Double values. Non-Map records are skipped, so the result is a
        // list and never null. ZSPMMC and ZSZMMC are stored through the ZSPM_MC and ZSZM_MC
        // setters.
        List<Zyssj> zyssjList = new ArrayList<Zyssj>();
        List<Map<String, String>> nodeList = XmlParser.parseToList(str);
        for (Object object : nodeList) {
            Zyssj zyssj = new Zyssj();
            if (object instanceof Map) {
                Map<Object, Object> map = (Map<Object, Object>) object;
                for (Object key : map.keySet()) {
                    if (String.valueOf(key).equals("ZSPM_DM")) {
                        zyssj.setZSPM_DM(String.valueOf(map.get(key)));
                    } else if (String.valueOf(key).equals("ZSPMMC")) {
                        zyssj.setZSPM_MC(String.valueOf(map.get(key)));
                    } else if (String.valueOf(key).equals("ZSZM_DM")) {
                        zyssj.setZSZM_DM(String.valueOf(map.get(key)));
                    } else if (String.valueOf(key).equals("ZSZMMC")) {
                        zyssj.setZSZM_MC(String.valueOf(map.get(key)));
                    } else if (String.valueOf(key).equals("SLHDWSE")) {
                        // Double.valueOf throws NumberFormatException for text that is not a
                        // number. An empty or null value is skipped and leaves the field unset;
                        // other non-numeric text is not caught, so one bad record ends the whole
                        // parse.
                        if (hasNumberText(map.get(key))) {
                            zyssj.setSLHDWSE(Double.valueOf(String.valueOf(map.get(key))));
                        }
                    } else if (String.valueOf(key).equals("CJCLBZ")) {
                        zyssj.setCJCLBZ(String.valueOf(map.get(key)));
                    } else if (String.valueOf(key).equals("JLDW_DM")) {
                        zyssj.setJLDW_DM(String.valueOf(map.get(key)));
                    } else if (String.valueOf(key).equals("ZSDXLB")) {
                        zyssj.setZSDXLB(String.valueOf(map.get(key)));
                    } else if (String.valueOf(key).equals("ZSLHHSB")) {
                        // Uses the same blank check as SLHDWSE: "0.5" becomes 0.5, while a value
                        // that is only spaces leaves the field unset.
                        if (hasNumberText(map.get(key))) {
                            zyssj.setZSLHHSB(Double.valueOf(String.valueOf(map.get(key))));
                        }
                    } else if (String.valueOf(key).equals("PJXKB")) {
                        if (hasNumberText(map.get(key))) {
                            zyssj.setPJXKB(Double.valueOf(String.valueOf(map.get(key))));
                        }
                    }
                }
                zyssjList.add(zyssj);
            }
        }
        return zyssjList;
    }

    /**
     * True when the value is non-null and its text is still non-empty after trimming. So "  "
     * gives false, and both "12.5" and " 3 " give true. Double.valueOf ignores leading and
     * trailing whitespace, so " 3 " then parses as 3.0. Text that is not blank but not numeric,
     * such as "abc", still passes this check.
     */
    private static boolean hasNumberText(Object value) {
        return value != null && !String.valueOf(value).trim().isEmpty();
    }

    /**
     * Builds one Sbzf per record from nine keys, storing every value as text, amounts and period
     * bounds included. A non-Map record turns the result into null.
     */
    public ArrayList<Sbzf> parseSbzfList(String str){
        ArrayList<Sbzf> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Sbzf vo = new Sbzf();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("NSSBRQ")) {
                        // The NSSBRQ value is stored through setSbrq; only the names differ, and
                        // the value passes through unchanged.
                        vo.setSbrq(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SBUUID")) {
                        vo.setSbuuid(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YZPZZL_DM")) {
                        vo.setYzpzzlDm(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("DZBZDSZLMC")) {
                        // The DZBZDSZLMC value is stored as the name that goes with the YZPZZL_DM
                        // code read just above.
                        vo.setYzpzzlMc(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSSQQ")) {
                        vo.setSkssqq(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSSQZ")) {
                        vo.setSkssqz(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YBTSE")) {
                        // YBTSE is kept as a string, so any arithmetic on it needs its own parsing
                        // step later.
                        vo.setYbtse(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("PZXH")) {
                        vo.setPzxh(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("DJXH")) {
                        vo.setDjxh(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Fills a single Sfxycx from every record. A later record overwrites shared fields and leaves
     * the rest as earlier records set them, so input with several records can yield an object that
     * mixes values from different records.
     */
    public Sfxycx parseSfxycx(String str){
        Sfxycx vo = new Sfxycx();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("JKZH")) {
                        vo.setJKZH(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHHB_DM")) {
                        vo.setYHHB_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHHBMC")) {
                        vo.setYHHBMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHYYWD_DM")) {
                        vo.setYHYYWD_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHYYWDMC")) {
                        vo.setYHYYWDMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SJGSDQ")) {
                        vo.setSJGSDQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SWJGMC")) {
                        vo.setSWJGMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYZT_DM")) {
                        vo.setSFXYZT_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYZTMC")) {
                        vo.setSFXYZTMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYYZXX")) {
                        vo.setSFXYYZXX(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYYZTG_RQ")) {
                        vo.setSFXYYZTG_RQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("DJXH")) {
                        vo.setDJXH(String.valueOf(map.get(key)));
                    }
                }
            }else{
                // A non-Map record discards the object and the method returns null.
                vo = null;
            }
        }
        return vo;
    }

    /**
     * Applies the same key mapping as parseSfxycx but builds one Sfxycx per record, so values from
     * different records stay in separate objects.
     */
    public List<Sfxycx> parseSfxycxList(String str){
        List<Sfxycx> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Sfxycx vo = new Sfxycx();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("JKZH")) {
                        vo.setJKZH(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHHB_DM")) {
                        vo.setYHHB_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHHBMC")) {
                        vo.setYHHBMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHYYWD_DM")) {
                        vo.setYHYYWD_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YHYYWDMC")) {
                        vo.setYHYYWDMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SJGSDQ")) {
                        vo.setSJGSDQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SWJGMC")) {
                        vo.setSWJGMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYZT_DM")) {
                        vo.setSFXYZT_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYZTMC")) {
                        vo.setSFXYZTMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYYZXX")) {
                        vo.setSFXYYZXX(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SFXYYZTG_RQ")) {
                        vo.setSFXYYZTG_RQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("DJXH")) {
                        vo.setDJXH(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Builds one ZsxmVO per record from ZSXM_DM and ZSXMMC. It returns null if any record is not a
     * Map.
     */
    public ArrayList<ZsxmVO> parseZsxmList(String str){
        ArrayList<ZsxmVO> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                ZsxmVO vo = new ZsxmVO();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("ZSXM_DM")){
                        vo.setZsxmdm(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSXMMC")){
                        vo.setZsxmmc(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Builds one SsjmxzVO per record from five keys, then keeps only the objects whose SWSX_DM is
     * set and non-empty.
     */
    public ArrayList<SsjmxzVO> parseSsjmxzList(String str){
        ArrayList<SsjmxzVO> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                SsjmxzVO vo = new SsjmxzVO();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {

                    if(String.valueOf(key).equals("SWSX_DM")) {
                        vo.setSWSX_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSXM_DM")) {
                        vo.setZSXM_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SSJMXZ_DM")) {
                        vo.setSSJMXZ_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SSJMXZMC")) {
                        vo.setSSJMXZMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SWSXMC")) {
                        vo.setSWSXMC(String.valueOf(map.get(key)));
                    }
                }
                // Drops a record when its SWSX_DM reads back as null or "". A record whose SWSX_DM
                // map value was null has already been turned into the text "null" by
                // String.valueOf, so it passes this check and is kept.
                if(vo.getSWSX_DM()!=null&&!vo.getSWSX_DM().equals("")){
                    vos.add(vo);
                }
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Builds one Sbzl per record from SBBZL_DM and SBBZL_MC. The name key is matched with its
     * underscore exactly as written.
     */
    public ArrayList<Sbzl> parseSbzlList(String str){
        ArrayList<Sbzl> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Sbzl vo = new Sbzl();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("SBBZL_DM")) {
                        vo.setSBBZL_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SBBZL_MC")) {
                        vo.setSBBZL_MC(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Builds one Qjsf per record from fifteen keys and keeps each value as text. That includes the
     * amounts JKJE, JMSE and DKSE and the dates JKRQ and KJRQ.
     */
    public ArrayList<Qjsf> parseQjsfList(String str){
        ArrayList<Qjsf> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Qjsf vo = new Qjsf();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("JKRQ")) {
                        vo.setJKRQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSPM_DM")) {
                        vo.setZSPM_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSPMMC")) {
                        vo.setZSPMMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("XMBH")) {
                        vo.setXMBH(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("JKJE")) {
                        vo.setJKJE(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("JMSE")) {
                        vo.setJMSE(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("DKSE")) {
                        vo.setDKSE(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSSQQ")) {
                        vo.setSKSSQQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSSQZ")) {
                        vo.setSKSSQZ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKLY")) {
                        vo.setSKLY(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("JKZT")) {
                        vo.setJKZT(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("KKZTMC")) {
                        vo.setKKZTMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("DJXH")) {
                        vo.setDJXH(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("KJRQ")) {
                        vo.setKJRQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("XMMC")) {
                        vo.setXMMC(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Builds one Sbcx per record from the keys below, all stored as text. A non-Map record turns
     * the result into null.
     */
    public ArrayList<Sbcx> parseSbcxList(String str){
        ArrayList<Sbcx> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                Sbcx vo = new Sbcx();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("PZXH")){
                        vo.setPZXH(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SBUUID")){
                        vo.setSBUUID(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SBXXUUID")||String.valueOf(key).equals("XMBH")){
                        vo.setSBXXUUID(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSXMMC")){
                        vo.setZSXMMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSPMMC")){
                        vo.setZSPMMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSSQQ")){
                        vo.setSKSSQQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSSQZ")){
                        vo.setSKSSQZ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("NSSBRQ")){
                        vo.setNSSBRQ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YSX")){
                        vo.setYSX(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("JSYJ")){
                        vo.setJSYJ(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SL_1")){
                        vo.setSL_1(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YNSE")){
                        vo.setYNSE(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("JMSE")){
                        vo.setJMSE(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YJSE")){
                        vo.setYJSE(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("YBTSE")){
                        vo.setYBTSE(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSX_DM")){
                        vo.setSKSX_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("DJXH")){
                        vo.setDJXH(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("XMMC")){
                        vo.setXMMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SKSXMC")){
                        vo.setSKSXMC(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Matches parseNewsEnList but also copies GGNR into the content property. Because every pair
     * is printed, the full content text of each record goes to standard output too.
     */
    public ArrayList<NewsEn> parseNewsEnContentList(String str){
        ArrayList<NewsEn> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                NewsEn vo = new NewsEn();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    System.out.println(key + "=" + map.get(key));
                    if(String.valueOf(key).equals("GGUUID")){
                        vo.setId(String.valueOf(map.get(key)));
                    }else if(String.valueOf(key).equals("GGBT")){
                        vo.setTitle(String.valueOf(map.get(key)));
                        vo.setName(String.valueOf(map.get(key)));
                    }else if(String.valueOf(key).equals("GGNR")){
                        // GGNR is the only key read here that parseNewsEnList ignores.
                        vo.setContent(String.valueOf(map.get(key)));
                    }else if(String.valueOf(key).equals("LRRQ")){
                        vo.setRemark(String.valueOf(map.get(key)));
                    }

                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Reads the same ZSPM_DM and ZSPMMC keys as parseZspmList and also stores SL_1 as text through
     * setSl_1. Unlike parseZspmList, it returns null when a record is not a Map instead of
     * skipping it.
     */
    public ArrayList<ZspmVO> parseZspmSlList(String str){
        ArrayList<ZspmVO> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                ZspmVO vo = new ZspmVO();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("ZSPM_DM")) {
                        vo.setZspmdm(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSPMMC")) {
                        vo.setZspmmc(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SL_1")) {
                        vo.setSl_1(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                vos = null;
            }
        }
        return vos;
    }

    /**
     * Builds one FushuiVO per record from six keys. These pair the ZSXM_DM code and ZSXMMC name
     * with the FSZSXM_DM and FSZSPM_DM codes, plus ZSPMMC and SL_1, all kept as text.
     */
    public ArrayList<FushuiVO> parseFushuiList(String str){
        ArrayList<FushuiVO> vos = new ArrayList<>();
        List<Map<String,String>> nodeList = XmlParser.parseToList(str);
        for (Object obj : nodeList) {
            if (obj instanceof Map) {
                FushuiVO vo = new FushuiVO();
                Map<Object, Object> map = (Map<Object, Object>) obj;
                for (Object key : map.keySet()) {
                    if(String.valueOf(key).equals("ZSXM_DM")) {
                        vo.setZSXM_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("FSZSXM_DM")) {
                        vo.setFSZSXM_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSXMMC")) {
                        vo.setZSXMMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("FSZSPM_DM")) {
                        vo.setFSZSPM_DM(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("ZSPMMC")) {
                        vo.setZSPMMC(String.valueOf(map.get(key)));
                    }else
                    if(String.valueOf(key).equals("SL_1")) {
                        vo.setSL_1(String.valueOf(map.get(key)));
                    }
                }
                vos.add(vo);
            }else{
                // A non-Map record replaces the list with null, the same rule as most list methods
                // here.
                vos = null;
            }
        }
        return vos;
    }

}
