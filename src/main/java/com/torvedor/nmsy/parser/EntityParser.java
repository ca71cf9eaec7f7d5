/*
 * Turns JSON response text into the app's entity objects, mostly one method per response shape.
 * Each parse method builds a fresh JSONObject or JSONArray from the string and calls a setter only
 * when the key is present and not JSON null, so absent fields keep whatever default the entity
 * has. Single-object responses are usually wrapped in a one-element list; array responses give one
 * entity per element, in array order. Most methods pass JSONException to the caller.
 * parseUserDepts and parseUserInfos instead catch everything and also write the server's date into
 * SharedPreferences through the fields below, and parseVersion hands the file size to
 * MyApplication.
 */
package com.torvedor.nmsy.parser;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.entity.ClientDataEn;
import com.torvedor.nmsy.entity.CompMaskEn;
import com.torvedor.nmsy.entity.CompanyDataEn;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.entity.DownloadInfo;
import com.torvedor.nmsy.entity.ExaminationTrainEn;
import com.torvedor.nmsy.entity.ExaminationTrainOptionEn;
import com.torvedor.nmsy.entity.ExchangeEn;
import com.torvedor.nmsy.entity.LoginEn;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.entity.MyGroupNewsEn;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.entity.NotificationEn;
import com.torvedor.nmsy.entity.OptionEn;
import com.torvedor.nmsy.entity.PassWordEn;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.entity.ReplyEn;
import com.torvedor.nmsy.entity.SensitiveWordEn;
import com.torvedor.nmsy.entity.UserDeptEn;
import com.torvedor.nmsy.entity.UserInfoEn;
import com.torvedor.nmsy.entity.VersionEn;
import com.torvedor.nmsy.entity.ZSKEn;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no parsing state between calls: each method works only on its argument, and the preference
 * fields are assigned again by the method that uses them before each write.
 */
public class EntityParser {
    /**
     * The preference file and editor pairs are created from the caller's Context inside
     * parseUserInfos (user and serverDate) and parseUserDepts (dept); each call replaces the
     * previous instance.
     */
    private SharedPreferences userPrefs;
    private SharedPreferences.Editor userEditor;
    private SharedPreferences serverDatePrefs;
    private SharedPreferences.Editor serverDateEditor;
    private SharedPreferences deptPrefs;
    private SharedPreferences.Editor deptEditor;

    /**
     * Parses a JSON array of scalars into a Java array of the same length; an empty array gives a
     * zero-length result, and text that is not a JSON array throws JSONException.
     */
    private String[] parseStringArray(String json) throws JSONException {
        JSONArray jsonArray = new JSONArray(json);
        String[] strings = new String[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            // getString converts non-string elements to text, so [1,"x"] becomes {"1","x"}.
            strings[i] = jsonArray.getString(i);
        }

        return strings;
    }

    /**
     * Reads a single object; RESULT and MASKID are copied only when non-null, so the entity has
     * neither set for an empty object "{}".
     */
    public CompMaskEn parseCompMask(String json) throws JSONException {
        CompMaskEn compMaskEn = new CompMaskEn();

        JSONObject jsonObject = new JSONObject(json);
        if (!jsonObject.isNull("RESULT")) {
            compMaskEn.setResult(jsonObject.getString("RESULT"));
        }
        if (!jsonObject.isNull("MASKID")) {
            compMaskEn.setMaskID(jsonObject.getString("MASKID"));
        }
        return compMaskEn;
    }

    /**
     * Expects an object with a MAXDATE string and a LIST array; both are read with getters that
     * throw when the key is missing, so either absence aborts the whole parse before any item is
     * built.
     */
    public ArrayList<NotificationEn> parseNotifications(String json) throws JSONException {
        ArrayList<NotificationEn> notificationEns = new ArrayList<NotificationEn>();
        JSONObject jsonObject = new JSONObject(json);
        // One date for the whole response, read once outside the loop.
        String maxDate = jsonObject.getString("MAXDATE");
        JSONArray jsonArray = jsonObject.getJSONArray("LIST");
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject infoObject = jsonArray.getJSONObject(i);
            NotificationEn notificationEn = new NotificationEn();
            if (!infoObject.isNull("ID")) {
                notificationEn.setId(infoObject.getString("ID"));
            }
            if (!infoObject.isNull("TITLE")) {
                notificationEn.setName(infoObject.getString("TITLE"));
            }
            // Every notification gets the same top-level MAXDATE, not a date of its own, so two
            // items in one response always report the same date.
            notificationEn.setDate(maxDate);
            notificationEns.add(notificationEn);
        }

        return notificationEns;
    }

    /**
     * Unlike most methods here, each field is always set: a missing or null key becomes the empty
     * string rather than leaving the setter uncalled.
     */
    public ArrayList<ZSKEn> parseZskList(String json) throws JSONException {
        ArrayList<ZSKEn> zskEns = new ArrayList<ZSKEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            ZSKEn zskEn = new ZSKEn();
            JSONObject zskObject = jsonArray.getJSONObject(i);
            // Example: {"TITLE":"A"} yields zlbm "", title "A", and the other three fields "".
            zskEn.setZlbm(!zskObject.isNull("ZLBM") ? zskObject.getString("ZLBM") : "");
            zskEn.setTitle(!zskObject.isNull("TITLE") ? zskObject.getString("TITLE") : "");
            zskEn.setZllrsj(!zskObject.isNull("ZLLRSJ") ? zskObject.getString("ZLLRSJ") : "");
            zskEn.setZltypemc(!zskObject.isNull("ZLTYPEMC") ? zskObject.getString("ZLTYPEMC") : "");
            zskEn.setZlhytypemc(!zskObject.isNull("ZLHYTYPEMC") ? zskObject.getString("ZLHYTYPEMC") : "");//涉及行业类别名称
            zskEns.add(zskEn);
        }

        return zskEns;
    }


    /*
      * 考试培训
      * */
    public ArrayList<ExaminationTrainEn> parseExaminationTrains(String json) throws JSONException {
        // Maps ISSUE_ID to id, TITLE to name and TYPE to typeid for each array element; an empty
        // array gives an empty list.
        ArrayList<ExaminationTrainEn> examinationTrainEns = new ArrayList<ExaminationTrainEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            ExaminationTrainEn examinationTrainEn = new ExaminationTrainEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("ISSUE_ID")) {
                examinationTrainEn.setId(object.getString("ISSUE_ID"));
            }
            if (!object.isNull("TITLE")) {
                examinationTrainEn.setName(object.getString("TITLE"));
            }

            if (!object.isNull("TYPE")) {
                examinationTrainEn.setTypeid(object.getString("TYPE"));
            }

            examinationTrainEns.add(examinationTrainEn);
        }
        return examinationTrainEns;
    }

    /*
      * 敏感词
      * */
    public ArrayList<SensitiveWordEn> parseSensitiveWords(String json) throws JSONException {
        // Copies KEY_WORD and CREATE_DATE as text for each element in array order.
        ArrayList<SensitiveWordEn> sensitiveWordEns = new ArrayList<SensitiveWordEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            SensitiveWordEn sensitiveWordEn = new SensitiveWordEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("KEY_WORD")) {
                sensitiveWordEn.setKey_word(object.getString("KEY_WORD"));
            }
            if (!object.isNull("CREATE_DATE")) {
                sensitiveWordEn.setCreate_date(object.getString("CREATE_DATE"));
            }
            if (!object.isNull("ROWNUM__")) {
                // ROWNUM__ is read as an int and turned back into text, so 7 or "7" both become
                // "7"; a value that is not a number throws JSONException and aborts the whole
                // list.
                sensitiveWordEn.setRow_num(object.getInt("ROWNUM__") + "");
            }
            sensitiveWordEns.add(sensitiveWordEn);
        }
        return sensitiveWordEns;
    }

    /*
      * 考试培训详细
      * */
    public ArrayList<ExaminationTrainOptionEn> parseExaminationOptions(String json) throws JSONException {
        // Each element becomes one option entity; IS_ANSWER and SORT stay as text, so any
        // comparison or ordering on them is left to the caller.
        ArrayList<ExaminationTrainOptionEn> examinationTrainOptionEns = new ArrayList<ExaminationTrainOptionEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            ExaminationTrainOptionEn examinationTrainOptionEn = new ExaminationTrainOptionEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("DATA_FROM")) {
                examinationTrainOptionEn.setDataFrom(object.getString("DATA_FROM"));
            }
            if (!object.isNull("CREATE_DATE")) {
                examinationTrainOptionEn.setCreateDate(object.getString("CREATE_DATE"));
            }
            if (!object.isNull("SUBJECT")) {
                examinationTrainOptionEn.setSubject(object.getString("SUBJECT"));
            }
            if (!object.isNull("REMARK")) {
                examinationTrainOptionEn.setRemark(object.getString("REMARK"));
            }
            if (!object.isNull("OTP_ID")) {
                examinationTrainOptionEn.setOptionId(object.getString("OTP_ID"));
            }
            if (!object.isNull("CONTENT")) {
                examinationTrainOptionEn.setContent(object.getString("CONTENT"));
            }
            if (!object.isNull("IS_ANSWER")) {
                examinationTrainOptionEn.setIsAnswer(object.getString("IS_ANSWER"));
            }
            if (!object.isNull("SORT")) {
                examinationTrainOptionEn.setSort(object.getString("SORT"));
            }

            examinationTrainOptionEns.add(examinationTrainOptionEn);
        }
        return examinationTrainOptionEns;
    }


    /*
      * 服务，资讯
      * */
    public ArrayList<NewsEn> parseNewsList(String json) throws JSONException {
        // Reads upper-case keys from a bare array; parseWrappedNewsList and parseIndustries fill
        // the same NewsEn type from other keys.
        ArrayList<NewsEn> newsEns = new ArrayList<NewsEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            NewsEn newsEn = new NewsEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("ID")) {
                newsEn.setId(object.getString("ID"));
            }
            if (!object.isNull("NAME")) {
                newsEn.setName(object.getString("NAME"));
            }
            if (!object.isNull("TITLE")) {
                newsEn.setTitle(object.getString("TITLE"));
            }
            if (!object.isNull("SUMMARY")) {
                newsEn.setSummary(object.getString("SUMMARY"));
            }

            newsEns.add(newsEn);
        }
        return newsEns;
    }

    /**
     * Stores the response's serverdate under key "updatetimedept" in the "updatetimedept"
     * preferences, then parses the datas array. Any exception is caught and printed, so the caller
     * gets whatever entries were added before the failure, or an empty list.
     */
    public ArrayList<UserDeptEn> parseUserDepts(String json, Context context) {
        ArrayList<UserDeptEn> neUserEns = new ArrayList<UserDeptEn>();

        //修改记录轮循时间
        deptPrefs = context.getSharedPreferences("updatetimedept", Context.MODE_PRIVATE);
        // The editor is taken from the preferences just opened, so the write below lands in that
        // file.
        deptEditor = deptPrefs.edit();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            String reslut = jsonObject.getString("result");
            String serverDate = jsonObject.getString("serverdate");
            deptEditor.putString("updatetimedept", serverDate);
            deptEditor.commit();

            //修改记录轮循时间end
            JSONArray jsonArray = jsonObject.getJSONArray("datas");
            // The date is committed before datas is read, so a response with a bad or missing
            // datas array still moves the stored time forward; a missing result or serverdate key
            // throws first and nothing is stored.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserDeptEn userDeptEn = new UserDeptEn();
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (!object.isNull("TAXMANAGEORGANID")) {
                        userDeptEn.setTaxmanageorganid(object.getString("TAXMANAGEORGANID"));
                    }
                    if (!object.isNull("PARENTID")) {
                        userDeptEn.setParentid(object.getString("PARENTID"));
                    }
                    if (!object.isNull("ORGANLEVEL")) {
                        userDeptEn.setOrganlevel(object.getString("ORGANLEVEL"));
                    }
                    if (!object.isNull("UPDATETYPE")) {
                        userDeptEn.setUpdatetype(object.getString("UPDATETYPE"));
                    }
                    if (!object.isNull("NAME")) {
                        userDeptEn.setName(object.getString("NAME"));
                    }
                    if (!object.isNull("TYPE")) {
                        userDeptEn.setType(object.getString("TYPE"));
                    }

                    neUserEns.add(userDeptEn);
                }
            }


        } catch (Exception e) {
            // Swallowing the exception means a malformed item truncates the list at that point
            // instead of reaching the caller.
            e.printStackTrace();
        }
        return neUserEns;
    }

	/**
	 * Expects an object with a flag string and a datas array; either missing throws JSONException
	 * to the caller.
	 */
	public ArrayList<MyGroupNewsEn> parseMyGroupNews(String json) throws JSONException {
		ArrayList<MyGroupNewsEn> myGroupNewsEns = new ArrayList<MyGroupNewsEn>();


        JSONObject jsonObject = new JSONObject(json);
        // Read once and copied into every entity, so all items of one response share the same
        // flag.
        String flag = jsonObject.getString("flag");
        JSONArray jsonArray = jsonObject.getJSONArray("datas");
        for (int i = 0; i < jsonArray.length(); i++) {
            MyGroupNewsEn myGroupNewsEn = new MyGroupNewsEn();

            // Set before the item is inspected, so even an item with no other fields carries the
            // flag.
            myGroupNewsEn.setFlag(flag);
            JSONObject infoObject = jsonArray.getJSONObject(i);

            if (!infoObject.isNull("INFOID")) {
                myGroupNewsEn.setInfoID(infoObject.getString("INFOID"));
            }
            if (!infoObject.isNull("COMPID")) {
                myGroupNewsEn.setCompanyId(infoObject.getString("COMPID"));
            }

            if (!infoObject.isNull("COMPNAME")) {
                myGroupNewsEn.setName(infoObject.getString("COMPNAME"));
            }
            if (!infoObject.isNull("COMPSUMMARY")) {
                myGroupNewsEn.setDesc(infoObject.getString("COMPSUMMARY"));
            }
            // Runs only when COMPSUMMARY is absent or null, so it never overwrites a summary set
            // just above; for {"INFOID":"7"} the description becomes "7".
            if (!infoObject.isNull("INFOID") && infoObject.isNull("COMPSUMMARY")) {
                myGroupNewsEn.setDesc(infoObject.getString("INFOID"));
            }
            if (!infoObject.isNull("INFOCONTENT")) {
                myGroupNewsEn.setInfoContent(infoObject.getString("INFOCONTENT"));
            }
            if (!infoObject.isNull("INFODATE")) {
                myGroupNewsEn.setInfoDate(infoObject.getString("INFODATE"));
            }
            if (!infoObject.isNull("INFOIMAGE")) {
                myGroupNewsEn.setInfoImage(infoObject.getString("INFOIMAGE"));
            }
            if (!infoObject.isNull("AUTHFLAG")) {
                myGroupNewsEn.setAuthFlag(infoObject.getString("AUTHFLAG"));
            }

            myGroupNewsEns.add(myGroupNewsEn);
        }


		return myGroupNewsEns;
	}

    /**
     * Parses the datas array into user entities and, if at least one was parsed, records
     * serverdate in a preference file chosen by the result value. Exceptions are caught and
     * printed, returning the entries built so far.
     */
    public ArrayList<UserInfoEn> parseUserInfos(String json, Context mContext) {
        ArrayList<UserInfoEn> neUserEns = new ArrayList<UserInfoEn>();
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
            // result and serverdate are read before the loop with throwing getters, so a response
            // lacking either yields an empty list and stores nothing.
            String reslut = jsonObject.getString("result");
            String serverDate = jsonObject.getString("serverdate");

            JSONArray jsonArray = jsonObject.getJSONArray("datas");
            // With an empty datas array neither the loop nor the date write below runs.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    UserInfoEn userEn = new UserInfoEn();
                    JSONObject object = jsonArray.getJSONObject(i);

                    if (!object.isNull("SID")) {
                        userEn.setSid(object.getString("SID"));
                    }
                    if (!object.isNull("OFFICERCODE")) {
                        userEn.setOfficercode(object.getString("OFFICERCODE"));
                    }
                    if (!object.isNull("USERCODE")) {
                        userEn.setUsercode(object.getString("USERCODE"));
                    }
                    if (!object.isNull("NAME")) {
                        userEn.setName(object.getString("NAME"));
                    }
                    if (!object.isNull("GENDER")) {
                        userEn.setGender(object.getString("GENDER"));
                    }
                    if (!object.isNull("GOVMENT")) {
                        userEn.setGovment(object.getString("GOVMENT"));
                    }
                    if (!object.isNull("EMAIL")) {
                        userEn.setEmail(object.getString("EMAIL"));
                    }
                    if (!object.isNull("MOBILE")) {
                        userEn.setMobile(object.getString("MOBILE"));
                    }
                    if (!object.isNull("TELPHONE")) {
                        userEn.setTelphone(object.getString("TELPHONE"));
                    }
                    if (!object.isNull("UPDATETYPE")) {
                        userEn.setUpdatetype(object.getString("UPDATETYPE"));
                    }
                    if (!object.isNull("LAYER")) {
                        userEn.setLayer(object.getString("LAYER"));
                    }
                    if (!object.isNull("JOBNAME")) {
                        userEn.setJobname(object.getString("JOBNAME"));
                    }
                    if (!object.isNull("DEPTNAME")) {
                        userEn.setDeptname(object.getString("DEPTNAME"));
                    }
                    if (!object.isNull("COMPANYNAME")) {
                        userEn.setCompanyname(object.getString("COMPANYNAME"));
                    }

                    neUserEns.add(userEn);
                }

                //修改记录轮循时间
                if ("1".equals(reslut)) {
                    // Runs after the loop, so an exception on any item skips this write. result
                    // "1" stores the date under "updatetimeuser" in that file; result "0" uses the
                    // "serverDate" file and key; any other value stores nothing.
                    userPrefs = mContext.getSharedPreferences("updatetimeuser", Context.MODE_PRIVATE);
                    userEditor = userPrefs.edit();
                    userEditor.putString("updatetimeuser", serverDate);
                    userEditor.commit();
                } else if ("0".equals(reslut)) {
                    serverDatePrefs = mContext.getSharedPreferences("serverDate", Context.MODE_PRIVATE);
                    serverDateEditor = serverDatePrefs.edit();
                    serverDateEditor.putString("serverDate", serverDate);
                    serverDateEditor.commit();
                }
                //修改记录轮循时间end
            }
        } catch (Exception e) {
            // Same handling as parseUserDepts: the partial list is returned instead of rethrowing.
            e.printStackTrace();
        }
        return neUserEns;
    }

    //企业
    public ArrayList<CompanyEn> parseCompany(String json) throws JSONException {
        // Reads a single company object and returns it as a one-element list.
        ArrayList<CompanyEn> companies = new ArrayList<CompanyEn>();

        // The whole response is one JSON object, not an array.
        JSONObject infoObject = new JSONObject(json);
        CompanyEn company = new CompanyEn();

        if (!infoObject.isNull("ISATTENTION")) {
            company.setIsAttention(infoObject.getString("ISATTENTION"));
        }
        if (!infoObject.isNull("SUMMARY")) {
            company.setSummary(infoObject.getString("SUMMARY"));
        }
        if (!infoObject.isNull("CERTIMGID")) {
            company.setCertId(infoObject.getString("CERTIMGID"));
        }
        if (!infoObject.isNull("CERTNAME")) {
            company.setCertName(infoObject.getString("CERTNAME"));
        }
        if (!infoObject.isNull("NEWSCOUNT")) {
            company.setNewsCount(infoObject.getString("NEWSCOUNT"));
        }
        if (!infoObject.isNull("AUTHFLAG")) {
            company.setAuthFlag(infoObject.getString("AUTHFLAG"));
        }

        companies.add(company);

        return companies;
    }

    /**
     * Each element becomes one entity; the summary here comes from CONTENT, whereas
     * parsePublishListWithState and parsePublishListSimple read SUMMARY.
     */
    public ArrayList<PublishEn> parsePublishList(String json) throws JSONException {
        ArrayList<PublishEn> publishEns = new ArrayList<PublishEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            PublishEn publishEn = new PublishEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("ID")) {
                publishEn.setId(object.getString("ID"));
            }
            if (!object.isNull("TITLE")) {
                publishEn.setTitle(object.getString("TITLE"));
            }
            if (!object.isNull("CONTENT")) {
                // CONTENT fills the summary field; parsePublishDetail puts the same key into the
                // content field.
                publishEn.setSummary(object.getString("CONTENT"));
            }
            if (!object.isNull("CREATEDATE")) {
                publishEn.setCreateData(object.getString("CREATEDATE"));
            }
            if (!object.isNull("HASIMAGE")) {
                publishEn.setImageFlag(object.getString("HASIMAGE"));
            }
            if (!object.isNull("DISCUSSCOUNT")) {
                publishEn.setDiscussCount(object.getString("DISCUSSCOUNT"));
            }
            if (!object.isNull("READCOUNT")) {
                publishEn.setReadCount(object.getString("READCOUNT"));
            }
            publishEns.add(publishEn);
        }

        return publishEns;
    }


    /**
     * Drops the first and the last character of the input and parses the rest as a JSON array;
     * input shorter than two characters makes substring throw StringIndexOutOfBoundsException
     * before any parsing.
     */
    public ArrayList<NewsEn> parseWrappedNewsList(String json) throws JSONException {
        ArrayList<NewsEn> newsEns = new ArrayList<NewsEn>();
        // For a string of length n this keeps characters 1 through n-2, so exactly one character
        // is removed from each end.
        String s = json.substring(1, json.length() - 1);
        JSONArray jsonArray = new JSONArray(s);
        for (int i = 0; i < jsonArray.length(); i++) {
            NewsEn newsEn = new NewsEn();
            JSONObject infoObject = jsonArray.getJSONObject(i);
            if (!infoObject.isNull("id")) {
                newsEn.setId(infoObject.getString("id"));
            }
            if (!infoObject.isNull("title")) {
                newsEn.setName(infoObject.getString("title"));
            }
            if (!infoObject.isNull("date")) {
                // Keys in this response are lower case, and the date is stored in the remark field
                // rather than a date field.
                newsEn.setRemark(infoObject.getString("date"));
            }

            newsEns.add(newsEn);
        }

        return newsEns;
    }

    /**
     * Reads TITLE into name and TEXTCONTENT into content from a single object and returns it as a
     * one-element list.
     */
    public ArrayList<NewsEn> parseNewsDetail(String json) throws JSONException {
        ArrayList<NewsEn> newsEns = new ArrayList<NewsEn>();
        NewsEn newsEn = new NewsEn();

        JSONObject infoObject = new JSONObject(json);
        if (!infoObject.isNull("TITLE")) {
            newsEn.setName(infoObject.getString("TITLE"));
        }
        if (!infoObject.isNull("TEXTCONTENT")) {
            newsEn.setContent(infoObject.getString("TEXTCONTENT"));
        }

        newsEns.add(newsEn);
        return newsEns;
    }

    /**
     * For each element, REPLYCOUNT is kept as text in postNumber and CREATEDATE in postingTime.
     */
    public ArrayList<ExchangeEn> parseExchangeList(String json) throws JSONException {
        ArrayList<ExchangeEn> exchangeEns = new ArrayList<ExchangeEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            ExchangeEn exchangeEn = new ExchangeEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("ID")) {
                exchangeEn.setId(object.getString("ID"));
            }
            if (!object.isNull("TITLE")) {
                exchangeEn.setName(object.getString("TITLE"));
            }
            if (!object.isNull("REPLYCOUNT")) {
                exchangeEn.setPostNumber(object.getString("REPLYCOUNT"));
            }
            if (!object.isNull("ANSWER_CONTENT")) {
                exchangeEn.setReplyContent(object.getString("ANSWER_CONTENT"));
            }
            if (!object.isNull("CREATEDATE")) {
                exchangeEn.setPostingTime(object.getString("CREATEDATE"));
            }

            exchangeEns.add(exchangeEn);
        }

        return exchangeEns;
    }

    /**
     * A single question object with its reply, returned as a one-element list; the question fields
     * and reply fields are set independently, so either group may be missing.
     */
    public ArrayList<ExchangeEn> parseExchangeDetail(String json) throws JSONException {
        ArrayList<ExchangeEn> exchangeEns = new ArrayList<ExchangeEn>();
        ExchangeEn exchangeEn = new ExchangeEn();

        JSONObject infoObject = new JSONObject(json);

        if (!infoObject.isNull("CONTENT")) {
            exchangeEn.setContent(infoObject.getString("CONTENT"));
        }
        if (!infoObject.isNull("USERNAME")) {
            exchangeEn.setPostingAccountName(infoObject.getString("USERNAME"));
        }
        if (!infoObject.isNull("QUESTIME")) {
            exchangeEn.setPostingTime(infoObject.getString("QUESTIME"));
        }
        if (!infoObject.isNull("REPLYCONTENT")) {
            exchangeEn.setReplyContent(infoObject.getString("REPLYCONTENT"));
        }
        if (!infoObject.isNull("REPLYUSER")) {
            exchangeEn.setReplyAccountName(infoObject.getString("REPLYUSER"));
        }
        if (!infoObject.isNull("REPLYTIME")) {
            exchangeEn.setReplyTime(infoObject.getString("REPLYTIME"));
        }

        exchangeEns.add(exchangeEn);

        return exchangeEns;
    }

    /**
     * Each element gives one reply, and the reply author is always assigned.
     */
    public ArrayList<ReplyEn> parseReplyList(String json) throws JSONException {
        ArrayList<ReplyEn> replyEns = new ArrayList<ReplyEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            ReplyEn replyEn = new ReplyEn();
            JSONObject object = jsonArray.getJSONObject(i);

            if (!object.isNull("REPLYCONTENT")) {
                replyEn.setReplyContent(object.getString("REPLYCONTENT"));
            }
            if (!object.isNull("REPLYTIME")) {
                replyEn.setReplyTime(object.getString("REPLYTIME"));
            }
            // Falls back to REPLYUSERID when REPLYUSERNAME is absent or null; that second read has
            // no guard, so an element with neither key throws JSONException and the whole list is
            // lost.
            replyEn.setReplyUser(object.getString(!object.isNull("REPLYUSERNAME") ? "REPLYUSERNAME" : "REPLYUSERID"));
            replyEns.add(replyEn);
        }

        return replyEns;
    }

    public ArrayList<ReplyEn> parseSimpleReplyList(String json) throws JSONException {
        ArrayList<ReplyEn> replyEns = new ArrayList<ReplyEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            ReplyEn replyEn = new ReplyEn();
            JSONObject object = jsonArray.getJSONObject(i);

            if (!object.isNull("CONTENT")) {
                replyEn.setReplyContent(object.getString("CONTENT"));
            }
            if (!object.isNull("CREATEDATE")) {
                replyEn.setReplyTime(object.getString("CREATEDATE"));
            }
            if (!object.isNull("USERNAME")) {
                replyEn.setReplyUser(object.getString("USERNAME"));
            }

            replyEns.add(replyEn);
        }

        return replyEns;
    }

    /**
     * Every option is returned with status "0" whatever the response contains, so callers start
     * from that state.
     */
    public ArrayList<OptionEn> parseOptionList(String json) throws JSONException {
        ArrayList<OptionEn> optionEns = new ArrayList<OptionEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            OptionEn optionEn = new OptionEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("OPTIONID")) {
                optionEn.setId(object.getString("OPTIONID"));
            }
            if (!object.isNull("OPTIONNAME")) {
                optionEn.setName(object.getString("OPTIONNAME"));
            }
            // Set unconditionally, after the optional id and name.
            optionEn.setStatus("0");
            optionEns.add(optionEn);
        }

        return optionEns;
    }

    /**
     * OPTIONPERCENT is copied as text, with no number parsing.
     */
    public ArrayList<OptionEn> parseOptionPercents(String json) throws JSONException {
        ArrayList<OptionEn> optionEns = new ArrayList<OptionEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            OptionEn optionEn = new OptionEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("OPTIONPERCENT")) {
                optionEn.setPer(object.getString("OPTIONPERCENT"));
            }
            if (!object.isNull("OPTIONNAME")) {
                optionEn.setName(object.getString("OPTIONNAME"));
            }

            optionEns.add(optionEn);
        }

        return optionEns;
    }

    /**
     * Reads one login object and returns it as a one-element list; RESULT is copied like any other
     * field and not checked here.
     */
    public ArrayList<LoginEn> parseLogin(String json) throws JSONException {
        ArrayList<LoginEn> loginEns = new ArrayList<LoginEn>();

        LoginEn loginEn = new LoginEn();
        JSONObject object = new JSONObject(json);

        if (!object.isNull("USERID")) {
            loginEn.setUserId(object.getString("USERID"));
        }
        //用户名
        if (!object.isNull("NICKNAME")) {
            // NICKNAME and USERNAME both go to the company-name field; USERNAME is written second,
            // so when both are present it wins.
            loginEn.setCompanyName(object.getString("NICKNAME"));
        }
        if (!object.isNull("USERNAME")) {
            loginEn.setCompanyName(object.getString("USERNAME"));
        }
        if (!object.isNull("RESULT")) {
            loginEn.setResult(object.getString("RESULT"));
        }
        if (!object.isNull("AUTHFLAG")) {
            loginEn.setIsCert(object.getString("AUTHFLAG"));
        }
        if (!object.isNull("TAXCODE")) {
            loginEn.setTaxCode(object.getString("TAXCODE"));
        }
        // NAME fills the user-name field, while USERNAME above fills the company name.
        if (!object.isNull("NAME")) {
            loginEn.setUserName(object.getString("NAME"));
        }
        if (!object.isNull("TMPDJXH")) {
            loginEn.setTmpdjxh(object.getString("TMPDJXH"));
        }

        loginEns.add(loginEn);

        return loginEns;
    }

    /**
     * A second login response shape, again one object in a one-element list.
     */
    public ArrayList<LoginNEn> parseLoginN(String json) throws JSONException {
        ArrayList<LoginNEn> loginEns = new ArrayList<LoginNEn>();
        LoginNEn loginEn = new LoginNEn();
        JSONObject object = new JSONObject(json);

        if (!object.isNull("USERNAME")) {
            loginEn.setUserName(object.getString("USERNAME"));
        }
        if (!object.isNull("RESULT")) {
            loginEn.setResult(object.getString("RESULT"));
        }
        if (!object.isNull("SID")) {
            loginEn.setSid(object.getString("SID"));
        }
        if (!object.isNull("TELPHONE")) {
            loginEn.setTelphone(object.getString("TELPHONE"));
        }
        if (!object.isNull("LAYER")) {
            loginEn.setLayer(object.getString("LAYER"));
        }
        if (!object.isNull("MOBILE")) {
            loginEn.setMobile(object.getString("MOBILE"));
        }
        if (!object.isNull("GENDER")) {
            loginEn.setGender(object.getString("GENDER"));
        }
        if (!object.isNull("JOBNAME")) {
            loginEn.setJobname(object.getString("JOBNAME"));
        }
        if (!object.isNull("DEPTNAME")) {
            loginEn.setDeptname(object.getString("DEPTNAME"));
        }
        // The e-mail key is lower case here while the other keys are upper case; lookups are
        // case-sensitive, so "EMAIL" would not be read.
        if (!object.isNull("email")) {
            loginEn.setEmail(object.getString("email"));
        }
        if (!object.isNull("COMPANYNAME")) {
            loginEn.setCompanyname(object.getString("COMPANYNAME"));
        }

        if (!object.isNull("GOVMENT")) {
            loginEn.setGovment(object.getString("GOVMENT"));
        }
        if (!object.isNull("OFFICERCODE")) {
            loginEn.setOfficercode(object.getString("OFFICERCODE"));
        }
        loginEns.add(loginEn);

        return loginEns;
    }


    /**
     * Returns null when datas is empty; otherwise only the first element is used and any further
     * elements are ignored.
     */
    public DownloadInfo parseDownloadInfo(String json) throws JSONException {
        JSONObject jsonObject = new JSONObject(json);
        JSONArray jsonArray = jsonObject.getJSONArray("datas");
        // Stays null unless the array has at least one entry, so callers must check for null.
        DownloadInfo downloadInfo = null;

        // A missing datas key has already thrown at the getJSONArray call above.
        if (jsonArray.length() > 0) {
            JSONObject object = jsonArray.getJSONObject(0);
            downloadInfo = new DownloadInfo();

            if (!object.isNull("id")) {
                downloadInfo.setId(object.getString("id"));
            }
            if (!object.isNull("deptFileName")) {
                downloadInfo.setDept_file_name(object.getString("deptFileName"));
            }
            if (!object.isNull("userFileName")) {
                downloadInfo.setUser_file_name(object.getString("userFileName"));
            }
        }

        return downloadInfo;
    }

    //企业信息
    public ArrayList<CompanyDataEn> parseCompanyData(String json) throws JSONException {
        // Copies the company profile fields from a single object and returns it as a one-element
        // list.
        ArrayList<CompanyDataEn> companyDataEns = new ArrayList<CompanyDataEn>();

        CompanyDataEn companyDataEn = new CompanyDataEn();
        JSONObject object = new JSONObject(json);

        if (!object.isNull("ID")) {
            companyDataEn.setId(object.getString("ID"));
        }
        if (!object.isNull("USERNAME")) {
            companyDataEn.setUserName(object.getString("USERNAME"));
        }
        if (!object.isNull("TAXCODE")) {
            companyDataEn.setTaxCode(object.getString("TAXCODE"));
        }
        if (!object.isNull("USERTITLE")) {
            companyDataEn.setUserTitle(object.getString("USERTITLE"));
        }
        if (!object.isNull("BUSADDRESS")) {
            companyDataEn.setBusAddress(object.getString("BUSADDRESS"));
        }
        if (!object.isNull("TRADE")) {
            companyDataEn.setTrade(object.getString("TRADE"));
        }
        if (!object.isNull("OPERSCOPE")) {
            companyDataEn.setOperScope(object.getString("OPERSCOPE"));
        }
        if (!object.isNull("FIRMSIZE")) {
            companyDataEn.setFirmSize(object.getString("FIRMSIZE"));
        }
        if (!object.isNull("TEL")) {
            companyDataEn.setTel(object.getString("TEL"));
        }
        if (!object.isNull("FAX")) {
            companyDataEn.setFax(object.getString("FAX"));
        }
        if (!object.isNull("PROTYPE")) {
            companyDataEn.setProType(object.getString("PROTYPE"));
        }
        if (!object.isNull("EMAIL")) {
            companyDataEn.setEmail(object.getString("EMAIL"));
        }
        if (!object.isNull("CERTID")) {
            companyDataEn.setCertId(object.getString("CERTID"));
        }
        if (!object.isNull("KEY")) {
            companyDataEn.setKey(object.getString("KEY"));
        }
        if (!object.isNull("SUMMARY")) {
            companyDataEn.setSummary(object.getString("SUMMARY"));
        }

        companyDataEns.add(companyDataEn);

        return companyDataEns;
    }

    /**
     * For each element, the company fields and the latest-info fields are filled into one
     * CompanyEn.
     */
    public ArrayList<CompanyEn> parseCompanyInfos(String json) throws JSONException {
        ArrayList<CompanyEn> companies = new ArrayList<CompanyEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            CompanyEn company = new CompanyEn();
            JSONObject infoObject = jsonArray.getJSONObject(i);
            if (!infoObject.isNull("ID")) {
                company.setId(infoObject.getString("ID"));
            }
            if (!infoObject.isNull("USERNAME")) {
                company.setName(infoObject.getString("USERNAME"));
            }
            if (!infoObject.isNull("SUMMARY")) {
                company.setSummary(infoObject.getString("SUMMARY"));
            }
            // The attention flag is read from "ISANTATIONED" here, while parseCompany reads it
            // from "ISATTENTION".
            if (!infoObject.isNull("ISANTATIONED")) {
                company.setIsAttention(infoObject.getString("ISANTATIONED"));
            }
            if (!infoObject.isNull("AUTHFLAG")) {
                company.setAuthFlag(infoObject.getString("AUTHFLAG"));
            }

            if (!infoObject.isNull("INFOID")) {
                company.setInfoID(infoObject.getString("INFOID"));
            }
            if (!infoObject.isNull("INFOCONTENT")) {
                company.setInfoContent(infoObject.getString("INFOCONTENT"));
            }
            if (!infoObject.isNull("INFODATE")) {
                company.setInfoDate(infoObject.getString("INFODATE"));
            }
            if (!infoObject.isNull("INFOIMAGE")) {
                company.setInfoImage(infoObject.getString("INFOIMAGE"));
            }

            companies.add(company);
        }


        return companies;
    }

    /**
     * Same shape as parsePublishList but with STATE, and the summary is read from SUMMARY instead
     * of CONTENT.
     */
    public ArrayList<PublishEn> parsePublishListWithState(String json) throws JSONException {
        ArrayList<PublishEn> publishEns = new ArrayList<PublishEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            PublishEn publishEn = new PublishEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("ID")) {
                publishEn.setId(object.getString("ID"));
            }
            if (!object.isNull("TITLE")) {
                publishEn.setTitle(object.getString("TITLE"));
            }
            if (!object.isNull("SUMMARY")) {
                publishEn.setSummary(object.getString("SUMMARY"));
            }
            if (!object.isNull("CREATEDATE")) {
                publishEn.setCreateData(object.getString("CREATEDATE"));
            }
            if (!object.isNull("STATE")) {
                publishEn.setState(object.getString("STATE"));
            }
            if (!object.isNull("HASIMAGE")) {
                publishEn.setImageFlag(object.getString("HASIMAGE"));
            }
            if (!object.isNull("DISCUSSCOUNT")) {
                publishEn.setDiscussCount(object.getString("DISCUSSCOUNT"));
            }
            if (!object.isNull("READCOUNT")) {
                publishEn.setReadCount(object.getString("READCOUNT"));
            }
            publishEns.add(publishEn);
        }

        return publishEns;
    }

    /**
     * Reuses NewsEn for industry entries: HYCODE goes to id, HYNAME to name and HYJC to title.
     */
    public ArrayList<NewsEn> parseIndustries(String json) throws JSONException {
        ArrayList<NewsEn> newsEns = new ArrayList<NewsEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            NewsEn newsEn = new NewsEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("HYCODE")) {
                newsEn.setId(object.getString("HYCODE"));
            }
            if (!object.isNull("HYNAME")) {
                newsEn.setName(object.getString("HYNAME"));
            }
            if (!object.isNull("HYJC")) {
                newsEn.setTitle(object.getString("HYJC"));
            }

            newsEns.add(newsEn);
        }

        return newsEns;
    }

    /**
     * Reads one published item, including its image id list, and returns it as a one-element list.
     */
    public ArrayList<PublishEn> parsePublishDetail(String json) throws JSONException {
        ArrayList<PublishEn> publishEns = new ArrayList<PublishEn>();
        PublishEn publishEn = new PublishEn();

        JSONObject infoObject = new JSONObject(json);
        if (!infoObject.isNull("TITLE")) {
            publishEn.setTitle(infoObject.getString("TITLE"));
        }
        if (!infoObject.isNull("CONTENT")) {
            publishEn.setContent(infoObject.getString("CONTENT"));
        }
        // The detail uses CREATETIME, while the list methods read CREATEDATE into the same field.
        if (!infoObject.isNull("CREATETIME")) {
            publishEn.setCreateData(infoObject.getString("CREATETIME"));
        }
        if (!infoObject.isNull("STATE")) {
            publishEn.setState(infoObject.getString("STATE"));
        }
        if (!infoObject.isNull("IMGIDS")) {
            // The value is read as text and parsed again by parseStringArray, so it must be a JSON
            // array or a string holding one; ["a","b"] gives {"a","b"}, and any other text throws
            // JSONException.
            publishEn.setImgIds(parseStringArray(infoObject.getString("IMGIDS")));
        }
        if (!infoObject.isNull("ID")) {
            publishEn.setId(infoObject.getString("ID"));
        }

        publishEns.add(publishEn);

        return publishEns;
    }


    /**
     * Reads the counters and summary of one company into a single entity in a one-element list.
     */
    public ArrayList<CompanyEn> parseCompanyStats(String json) throws JSONException {
        ArrayList<CompanyEn> companyEns = new ArrayList<CompanyEn>();
        CompanyEn companyEn = new CompanyEn();
        JSONObject infoObject = new JSONObject(json);

        if (!infoObject.isNull("USERNAME")) {
            companyEn.setName(infoObject.getString("USERNAME"));
        }
        if (!infoObject.isNull("SUMMARY")) {
            companyEn.setSummary(infoObject.getString("SUMMARY"));
        }
        // The certificate id comes from the key CERED in this response.
        if (!infoObject.isNull("CERED")) {
            companyEn.setCertId(infoObject.getString("CERED"));
        }
        if (!infoObject.isNull("FANSCOUNT")) {
            companyEn.setFansCount(infoObject.getString("FANSCOUNT"));
        }
        if (!infoObject.isNull("ATTCOUNT")) {
            companyEn.setAttCount(infoObject.getString("ATTCOUNT"));
        }

        companyEns.add(companyEn);

        return companyEns;
    }

    /**
     * For each element, the id comes from USERID rather than ID, as parseCompanyInfos uses.
     */
    public ArrayList<CompanyEn> parseCompanyAuthList(String json) throws JSONException {
        ArrayList<CompanyEn> companies = new ArrayList<CompanyEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            CompanyEn company = new CompanyEn();
            JSONObject infoObject = jsonArray.getJSONObject(i);
            if (!infoObject.isNull("USERID")) {
                company.setId(infoObject.getString("USERID"));
            }
            if (!infoObject.isNull("USERNAME")) {
                company.setName(infoObject.getString("USERNAME"));
            }
            if (!infoObject.isNull("SUMMARY")) {
                company.setSummary(infoObject.getString("SUMMARY"));
            }
            if (!infoObject.isNull("CERTID")) {
                company.setCertId(infoObject.getString("CERTID"));
            }
            if (!infoObject.isNull("AUTHFLAG")) {
                company.setAuthFlag(infoObject.getString("AUTHFLAG"));
            }
            companies.add(company);
        }

        return companies;
    }

    /**
     * Maps exactly the same eight keys as parsePublishListWithState.
     */
    public ArrayList<PublishEn> parsePublishListSimple(String json) throws JSONException {
        ArrayList<PublishEn> publishEns = new ArrayList<PublishEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            PublishEn publishEn = new PublishEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("ID")) {
                publishEn.setId(object.getString("ID"));
            }
            if (!object.isNull("TITLE")) {
                publishEn.setTitle(object.getString("TITLE"));
            }
            if (!object.isNull("SUMMARY")) {
                publishEn.setSummary(object.getString("SUMMARY"));
            }
            if (!object.isNull("CREATEDATE")) {
                publishEn.setCreateData(object.getString("CREATEDATE"));
            }
            if (!object.isNull("STATE")) {
                publishEn.setState(object.getString("STATE"));
            }
            if (!object.isNull("HASIMAGE")) {
                publishEn.setImageFlag(object.getString("HASIMAGE"));
            }
            if (!object.isNull("DISCUSSCOUNT")) {
                publishEn.setDiscussCount(object.getString("DISCUSSCOUNT"));
            }
            if (!object.isNull("READCOUNT")) {
                publishEn.setReadCount(object.getString("READCOUNT"));
            }

            publishEns.add(publishEn);
        }

        return publishEns;
    }

    /**
     * For each element, RPID goes into content and RESULT into type; an empty array gives an empty
     * list.
     */
    public ArrayList<PassWordEn> parsePasswords(String json) throws JSONException {
        ArrayList<PassWordEn> passWordEns = new ArrayList<PassWordEn>();
        JSONArray jsonArray = new JSONArray(json);
        for (int i = 0; i < jsonArray.length(); i++) {
            PassWordEn passWordEn = new PassWordEn();
            JSONObject object = jsonArray.getJSONObject(i);
            if (!object.isNull("RPID")) {
                passWordEn.setContent(object.getString("RPID"));
            }
            if (!object.isNull("RESULT")) {
                passWordEn.setType(object.getString("RESULT"));
            }
            passWordEns.add(passWordEn);
        }

        return passWordEns;
    }

    /**
     * Copies one client profile into a one-element list, with USERNAME going to the nick-name
     * field.
     */
    public ArrayList<ClientDataEn> parseClientData(String json) throws JSONException {
        ArrayList<ClientDataEn> clientDataEns = new ArrayList<ClientDataEn>();

        ClientDataEn clientDataEn = new ClientDataEn();
        JSONObject object = new JSONObject(json);

        if (!object.isNull("USERNAME")) {
            clientDataEn.setNickName(object.getString("USERNAME"));
        }
        if (!object.isNull("LOCATION")) {
            clientDataEn.setLocation(object.getString("LOCATION"));
        }
        if (!object.isNull("INTERESTED")) {
            clientDataEn.setInterested(object.getString("INTERESTED"));
        }

        clientDataEns.add(clientDataEn);

        return clientDataEns;
    }


    /**
     * Builds the version entity from a single object; the file size is not stored in it but handed
     * to MyApplication.
     */
    public VersionEn parseVersion(String json) throws JSONException {
        VersionEn versionEn = new VersionEn();
        JSONObject object = new JSONObject(json);

        if (!object.isNull("VER_CODE")) {
            versionEn.setVersionCode(object.getString("VER_CODE"));
        }
        if (!object.isNull("VER_INFO")) {
            versionEn.setVersionInfo(object.getString("VER_INFO"));
        }
        if (!object.isNull("VER_NAME")) {
            versionEn.setVersionName(object.getString("VER_NAME"));
        }
        if (!object.isNull("IS_COMPULSORY")) {
            versionEn.setIs_compulsory(object.getString("IS_COMPULSORY"));
        }
        // Only when FILE_SIZE is present and non-null is the application's result code replaced.
        if (!object.isNull("FILE_SIZE")) {//apk文件大小
            int size = 0;
            String sizeStr = object.getString("FILE_SIZE");
            // The text must be a plain integer: "2048" becomes 2048, while "12.5" throws
            // NumberFormatException, which is not a JSONException and so leaves the method
            // unchecked.
            size = Integer.valueOf(sizeStr).intValue();
            // The size goes to shared application state rather than into versionEn, so callers
            // read it from MyApplication.
            MyApplication.setResultCode(size);
        }

        return versionEn;
    }
}
