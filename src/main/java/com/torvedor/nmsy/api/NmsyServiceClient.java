/*
 * Wraps the operations of one SOAP 1.1 web service as blocking Java calls. Every public method
 * follows the same path: it builds a SoapObject named after one remote operation, adds positional
 * arguments arg0, arg1 and so on, puts it in a VER11 envelope, and posts it over HTTPS to the same
 * host and path with a 30-second timeout. It then reads the response as text. Methods that return
 * String hand back that text, or "error"/null on failure. Methods that return lists or entities
 * pass the text to the shared EntityParser and return null when anything throws. Nothing carries
 * over between calls except the parser field, since each call builds its own envelope and
 * transport.
 */
package com.torvedor.nmsy.api;

import android.content.Context;

import com.torvedor.nmsy.AppConfig;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.entity.CompMaskEn;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.entity.ExaminationTrainEn;
import com.torvedor.nmsy.entity.ExaminationTrainOptionEn;
import com.torvedor.nmsy.entity.ExchangeEn;
import com.torvedor.nmsy.entity.LoginNEn;
import com.torvedor.nmsy.entity.MyGroupNewsEn;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.entity.NotificationEn;
import com.torvedor.nmsy.entity.OptionEn;
import com.torvedor.nmsy.entity.PublishEn;
import com.torvedor.nmsy.entity.ReplyEn;
import com.torvedor.nmsy.entity.SensitiveWordEn;
import com.torvedor.nmsy.entity.UserDeptEn;
import com.torvedor.nmsy.entity.UserInfoEn;
import com.torvedor.nmsy.entity.ZSKEn;
import com.torvedor.nmsy.parser.EntityParser;
import com.torvedor.nmsy.utils.Encryptor;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.repackage.ksoap2.transport.HttpsTransportSE;

/**
 * An instance keeps no connection or session, so callers can make calls one after another in any
 * order; login state, if any, lives on the server side and in the identifiers the caller passes.
 */
public class NmsyServiceClient {

	/**
	 * Read from AppConfig once, when the class is initialised; each method copies it into a local
	 * named key before building its request.
	 */
	public static final String configKey = AppConfig.serviceKey;

	/**
	 * Evaluated once at class initialisation, so a port change made later in ServerConfig is not
	 * seen by the methods that use this field; getNewsList asks ServerConfig for its port on every
	 * call instead.
	 */
	public static final int port = ServerConfig.getPort();

	/**
	 * Serves twice in each call: as the XML namespace of the request element, and, with the
	 * operation name appended, as the SOAPAction string passed to HttpsTransportSE.call.
	 */
	private static final String nameSpace = "http://service.ws.nmsy.torvedor.com/";


	/**
	 * Shared by every method except getMaskOfficerUpPwd, which builds its own EntityParser; it is
	 * public, so callers can also reach the parse methods directly.
	 */
	public EntityParser parser = new EntityParser();

	/**
	 * Used only by userLogin, activateOfficer and updateOfficerPwd; the other calls that take a
	 * password send it exactly as the caller passed it.
	 */
	private String encodePassword(String password) {
		try {
			return new Encryptor().encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when Encryptor throws: the stack trace is printed and the argument comes
		// back unchanged, so the caller always gets a String and the request is still sent.
		return password;
	}

	/** 根据用户账号,密码 获取负责人企业列表信息 */
	public CompMaskEn getMaskOfficerUpPwd(String userId, String password,
			String code) {
		// Starts as an empty CompMaskEn, so a null SOAP response yields this empty object rather
		// than null; null is kept for the exception path below.
		CompMaskEn comps = new CompMaskEn();
		String targetNameSpace = nameSpace + "getValidMaskofficerUPpwd";
		String key = configKey;

		SoapObject rpc = new SoapObject(nameSpace, "getValidMaskofficerUPpwd");
		// In this call arg0 carries the password and arg1 the account, the reverse of the other
		// officer calls; the service reads values by property name, so this order matters.
		rpc.addProperty("arg0", password);// 用户密码
		rpc.addProperty("arg1", userId);// 用户账号
		rpc.addProperty("arg2", code);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		// A new transport is built per call; the last argument is the timeout in milliseconds, so
		// a silent server blocks the calling thread for up to 30 seconds before the catch runs.
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			// Blocks until the reply arrives or the timeout expires; network errors, XML errors
			// and timeouts all end up in the catch below.
			httpTransport.call(targetNameSpace, envelope);
			// In ksoap2, getResponse throws a SoapFault when the server answers with a fault, so
			// faults take the same exception path as transport failures.
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				// Parses with a fresh EntityParser instead of the shared field; the result
				// replaces the empty default only when the response is non-null.
				comps = new EntityParser().parseCompMask(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null signals a failed call to the caller, distinct from the empty object returned
			// for a null response.
			comps = null;
		}
		return comps;

	}

	/** 根据用户账号，秘密，获取负责人信息 */
	public String query_getValidMaskOfficer(String userId, String password,
			String code) {
		// Returns the raw response text unparsed, so the caller must interpret it. The result has
		// three cases: the text on success, the literal "error" when any exception occurs, and
		// null when the service returns no value.
		String targetNameSpace = nameSpace + "getValidMaskofficer";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getValidMaskofficer");
		rpc.addProperty("arg0", userId);// 用户账号
		rpc.addProperty("arg1", password);// 用户密码
		// Account, password and code go in the same order as the Java parameters; the password is
		// sent without passing through encodePassword.
		rpc.addProperty("arg2", code);// 验证码
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning the sentinel here means callers compare against "error" rather than
			// catching; a reply whose text is itself "error" would look the same.
			return "error";
		}
		// Only reached when getResponse returned null without throwing.
		return null;

	}

	/** 根据用户账号，秘密，获取负责人信息 */
	public String query_getValidMaskOfficerUpPwd(String userId, String password) {
		// Calls validMaskofficerUPpwd, a different operation from validateMaskOfficer's
		// validMaskofficer and from getMaskOfficerUpPwd's getValidMaskofficerUPpwd, though all
		// three take an account and a password.
		String targetNameSpace = nameSpace + "validMaskofficerUPpwd";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "validMaskofficerUPpwd");
		rpc.addProperty("arg0", userId);// 用户账号
		rpc.addProperty("arg1", password);// 用户密码
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;

	}

	/** 获取登录信息 */
	public ArrayList<LoginNEn> userLogin(String userId, String password,
			String registrationId) {
		// Starts as an empty list, so a null response returns an empty list and only an exception
		// returns null.
		ArrayList<LoginNEn> loginFlag = new ArrayList<LoginNEn>();
		String targetNameSpace = nameSpace + "sgUserLogin";
		String key = configKey;
		// The password is encrypted before it goes into arg1; if encryption throws, encodePassword
		// sends the plain text instead.
		String encode_password = encodePassword(password);
		SoapObject rpc = new SoapObject(nameSpace, "sgUserLogin");
		rpc.addProperty("arg0", userId);// 用户账户
		rpc.addProperty("arg1", encode_password);// 用户密码
		// registrationId goes out as the third argument; userLogout later takes only this value,
		// so the same identifier is what ties login and logout together on the server.
		rpc.addProperty("arg2", registrationId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				// parseLoginN decides the list content; this method does not inspect it, so any
				// success or failure flag is up to the parser's output.
				loginFlag = parser.parseLoginN(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			loginFlag = null;
		}
		return loginFlag;
	}

	// 企业搜索列表
	public ArrayList<CompanyEn> getCompUserList(String compName,
			String address, int startPage, int pageSize) {
		// Search with paging: compName and address are sent as strings and the two ints as integer
		// properties; an empty list comes back for a null response, null on any exception.
		ArrayList<CompanyEn> compList = new ArrayList<CompanyEn>();
		String targetNameSpace = nameSpace + "getCompUserList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getCompUserList");
		rpc.addProperty("arg0", compName);
		rpc.addProperty("arg1", address);
		// startPage and pageSize are autoboxed to Integer, which ksoap2 writes as xsd:int; their
		// meaning (page index or row offset) is decided by the server.
		rpc.addProperty("arg2", startPage);
		rpc.addProperty("arg3", pageSize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				compList = parser.parseCompanyInfos(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			compList = null;
		}
		return compList;
	}

	// 企业关联列表
	public ArrayList<CompanyEn> getCircleUserList(String registration,
			int startPage, int pageSize) {
		// Uses the same parseCompanyInfos as getCompUserList, so both calls return CompanyEn lists
		// of the same shape even though the server operations differ.
		ArrayList<CompanyEn> compUserList = new ArrayList<CompanyEn>();
		String targetNameSpace = nameSpace + "getCircleUserList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getCircleUserList");
		rpc.addProperty("arg0", registration);// 用户名
		rpc.addProperty("arg1", startPage);// 起始页
		rpc.addProperty("arg2", pageSize);// 分页显示文章数量
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				compUserList = parser.parseCompanyInfos(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			compUserList = null;
		}
		return compUserList;
	}

	// 关联用户列表
	public ArrayList<CompanyEn> getLinkUserList(String compId, String username,
			int startPage, int pageSize) {
		// Unlike the two company lists above, the reply is read by parseCompanyAuthList, so this
		// operation's text is expected in a different layout.
		ArrayList<CompanyEn> compAuthList = new ArrayList<CompanyEn>();
		String targetNameSpace = nameSpace + "getLinkUserList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getLinkUserList");
		rpc.addProperty("arg0", compId);// 企业编号
		rpc.addProperty("arg1", username);// 关联用户名
		rpc.addProperty("arg2", startPage);// 起始页
		rpc.addProperty("arg3", pageSize);// 分页显示文章数量
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				compAuthList = parser.parseCompanyAuthList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			compAuthList = null;
		}
		return compAuthList;
	}

	// 发现行业动态信息
	public ArrayList<MyGroupNewsEn> getIndustryInfo(String industryId,
			String regCap, String year, String status, String beginDate,
			String endDate, String searchKey) {
		ArrayList<MyGroupNewsEn> myGroups = new ArrayList<MyGroupNewsEn>();
		String targetNameSpace = nameSpace + "getIndustryInfo";
		String key = configKey;

		// The UI value "所有" ("all") for any of the four filters is turned into an empty string
		// before sending, e.g. industryId "所有" with regCap "100" goes out as "" and "100". A null
		// in any of these four throws NullPointerException here, before the try, so it reaches the
		// caller.
		if (industryId.equals("所有")) {
			industryId = "";
		}
		if (regCap.equals("所有")) {
			regCap = "";
		}
		if (year.equals("所有")) {
			year = "";
		}
		if (status.equals("所有")) {
			status = "";
		}
		SoapObject rpc = new SoapObject(nameSpace, "getIndustryInfo");
		rpc.addProperty("arg0", industryId);
		rpc.addProperty("arg1", regCap);
		rpc.addProperty("arg2", year);
		rpc.addProperty("arg3", status);
		// Dates and search key are sent as given, with no "所有" mapping and no format check.
		rpc.addProperty("arg4", beginDate);
		rpc.addProperty("arg5", endDate);
		rpc.addProperty("arg6", searchKey);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				// parseMyGroupNews builds the result; a null response leaves the initial empty
				// list and an exception gives null.
				myGroups = parser.parseMyGroupNews(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			myGroups = null;
		}
		return myGroups;
	}

	// 获得题库列表
	public ArrayList<ExaminationTrainEn> getQuestionsList(int startPage,
			int pageNum) {
		// Paged question-bank list; the two ints map to arg0 and arg1 in the same order as the
		// parameters.
		ArrayList<ExaminationTrainEn> newsList = new ArrayList<ExaminationTrainEn>();
		String targetNameSpace = nameSpace + "getQuestionsList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getQuestionsList");

		rpc.addProperty("arg0", startPage);
		rpc.addProperty("arg1", pageNum);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				newsList = parser.parseExaminationTrains(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsList = null;
		}
		return newsList;
	}

	// 获得题目答案详情
	public ArrayList<ExaminationTrainOptionEn> getQuestionsDetail(
			String questionsId) {
		// The question id is the only argument; the answer options come back through
		// parseExaminationOptions.
		ArrayList<ExaminationTrainOptionEn> newsList = new ArrayList<ExaminationTrainOptionEn>();
		String targetNameSpace = nameSpace + "getQuestionsDetail";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getQuestionsDetail");

		rpc.addProperty("arg0", questionsId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				newsList = parser.parseExaminationOptions(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsList = null;
		}
		return newsList;
	}

	// 智涉康头版列表
	public ArrayList<ZSKEn> getZskList(String userName, String category,
			int startPage, int pageSize) {
		ArrayList<ZSKEn> zskList = new ArrayList<ZSKEn>();
		String targetNameSpace = nameSpace + "getZskList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getZskList");
		// Category goes in arg0 and userName in arg1, the reverse of the Java parameter order;
		// swapping them to match the signature would change the request.
		rpc.addProperty("arg0", category);// 文章分类
		rpc.addProperty("arg1", userName);// 接收用户
		rpc.addProperty("arg2", startPage);// 起始页
		rpc.addProperty("arg3", pageSize);// 分页显示文章数量
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();

				// An empty list stays in place when the response is null; parse failures are
				// exceptions and turn the result into null.
				zskList = parser.parseZskList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			zskList = null;
		}
		return zskList;
	}

	// 加载智涉康行业列表
	public ArrayList<NewsEn> getZskHys() {
		// Sends the operation with no arguments at all; the industry list comes back through
		// parseIndustries.
		ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
		String targetNameSpace = nameSpace + "getZskHys";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getZskHys");
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				newsList = parser.parseIndustries(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsList = null;
		}
		return newsList;
	}

	/** 智涉康具体简报列表 */
	public ArrayList<NewsEn> getFileDetail(int fileId, String category) {
		// The operation name here is FileDetail, not getFileDetail; fileId goes out as an integer
		// and category as a string.
		ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
		String targetNameSpace = nameSpace + "FileDetail";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "FileDetail");
		rpc.addProperty("arg0", fileId);
		rpc.addProperty("arg1", category);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				newsList = parser.parseNewsDetail(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsList = null;
		}
		return newsList;
	}

	/** 获得搜索智涉康的结果 */
	public ArrayList<NewsEn> queryFiles(int flag, String searchKey,
			int startPage, int pageSize) {
		// Search with paging; the four values go out in the same order as the parameters, with
		// flag as an integer.
		ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
		String targetNameSpace = nameSpace + "FileQuery";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "FileQuery");
		rpc.addProperty("arg0", flag);
		rpc.addProperty("arg1", searchKey);
		rpc.addProperty("arg2", startPage);
		rpc.addProperty("arg3", pageSize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				// An empty JSON object ("{}") is taken as "no hits" and yields a fresh empty list
				// without calling the parser; any other text goes to parseWrappedNewsList.
				if (soapString.equals("{}")) {
					newsList = new ArrayList<NewsEn>();
				} else {
					newsList = parser.parseWrappedNewsList(soapString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsList = null;
		}
		return newsList;
	}

	// 获取问题回复
	public ArrayList<ExchangeEn> getQuestion(String exchangeId) {
		// Fetches one exchange by id; the reply, including its replies, is read by
		// parseExchangeDetail into a list.
		ArrayList<ExchangeEn> newsList = new ArrayList<ExchangeEn>();
		String targetNameSpace = nameSpace + "getQuestion";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getQuestion");
		rpc.addProperty("arg0", exchangeId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				newsList = parser.parseExchangeDetail(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsList = null;
		}
		return newsList;
	}

	/** 获取新闻列表 */
	public ArrayList<NewsEn> getNewsList(String type, int startPage, int numPage) {
		ArrayList<NewsEn> newsList = new ArrayList<NewsEn>();
		String targetNameSpace = nameSpace + "getNewsList";

		String key = configKey;
		// Type "5" always requests 5 items and ignores numPage; for any other type, numPage is
		// sent unchanged, e.g. type "2" with numPage 20 sends 20.
		int numbers = "5".equals(type) ? 5 : numPage;
		SoapObject rpc = new SoapObject(nameSpace, "getNewsList");
		// The type is sent with a leading "0": "3" becomes "03" and "12" becomes "012", and a null
		// type would become "0null".
		rpc.addProperty("arg0", "0" + type);
		rpc.addProperty("arg1", startPage);
		rpc.addProperty("arg2", numbers);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", ServerConfig.getSyncPort(),
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				newsList = parser.parseNewsList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			newsList = null;
		}
		return newsList;
	}

	/** 获得行政质疑和审查列表 */
	public ArrayList<ExchangeEn> getQuestionList(String selectedId,
			int startPage, int pageSize, String keyword) {
		ArrayList<ExchangeEn> exchangeList = new ArrayList<ExchangeEn>();
		String targetNameSpace = nameSpace + "getQuestionList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getQuestionList");
		rpc.addProperty("arg0", selectedId);
		// keyword is sent as arg1, ahead of the paging values, although it is the last Java
		// parameter.
		rpc.addProperty("arg1", keyword);
		rpc.addProperty("arg2", startPage);
		rpc.addProperty("arg3", pageSize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				// parseExchangeList reads the reply; as in the other list calls, a null response
				// keeps the empty list and an exception yields null.
				exchangeList = parser.parseExchangeList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchangeList = null;
		}
		return exchangeList;
	}

	/** 提交更新用户信息 */
	public ArrayList<UserInfoEn> updateUserInfo(String customId,
			String clientId, String Sex, String email, Context context) {
		// Starts as null rather than an empty list, so null is returned for a null response, an
		// empty response text and any exception alike.
		ArrayList<UserInfoEn> userList = null;
		String targetNameSpace = nameSpace + "sgUpdateUserInfo";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "sgUpdateUserInfo");
		rpc.addProperty("arg0", customId);
		rpc.addProperty("arg1", clientId);
		rpc.addProperty("arg2", Sex);
		rpc.addProperty("arg3", email);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				// An empty response string is not handed to the parser; the Context goes only to
				// parseUserInfos.
				if (soapString.length() > 0)
					userList = parser.parseUserInfos(soapString, context);
			}
		} catch (Exception e) {
			// No reset is needed here because userList is still null unless the parser already
			// returned.
			e.printStackTrace();
		}
		return userList;
	}

	/** 参与新闻问答 */
	public ArrayList<OptionEn> voteQuestion(String oneId, String userId,
			String checkId) {
		ArrayList<OptionEn> optionList = new ArrayList<OptionEn>();
		String targetNameSpace = nameSpace + "voteQuestion";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "voteQuestion");
		// userId goes in arg0 and oneId in arg1, the reverse of the parameter order.
		rpc.addProperty("arg0", userId);
		rpc.addProperty("arg1", oneId);
		rpc.addProperty("arg2", checkId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				// After voting, the reply is read as option percentages rather than the plain
				// option list that getVoteOptions returns.
				optionList = parser.parseOptionPercents(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			optionList = null;
		}
		return optionList;
	}

	/** 加载新闻问答选项列表 */
	public ArrayList<OptionEn> getVoteOptions(String oneId) {

		// Loads the options of one poll by id, read by parseOptionList; pairs with voteQuestion,
		// which submits a choice and returns the updated percentages.
		ArrayList<OptionEn> optionList = new ArrayList<OptionEn>();
		String targetNameSpace = nameSpace + "getVoteOptions";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getVoteOptions");
		rpc.addProperty("arg0", oneId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				optionList = parser.parseOptionList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			optionList = null;
		}
		return optionList;
	}

	/** 获取系统消息列表 */
	public ArrayList<PublishEn> getInfoList(String Id, int startPage,
			int pageSize) {
		// Paged message list read by parsePublishList; getAllInfoList sends the same three
		// arguments to a different operation and uses a different parser.
		ArrayList<PublishEn> publishList = new ArrayList<PublishEn>();
		String targetNameSpace = nameSpace + "getInfoList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getInfoList");
		rpc.addProperty("arg0", Id);
		rpc.addProperty("arg1", startPage);
		rpc.addProperty("arg2", pageSize);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				publishList = parser.parsePublishList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			publishList = null;
		}
		return publishList;
	}

	/** 隐号官登录 */
	public String validateMaskOfficer(String userId, String password) {
		// Sends account and password unencrypted to validMaskofficer; the result follows the
		// raw-text / "error" / null convention.
		String targetNameSpace = nameSpace + "validMaskofficer";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "validMaskofficer");
		rpc.addProperty("arg0", userId);// 用户账号
		rpc.addProperty("arg1", password);// 用户密码
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 隐号官激活新用户 */
	public String activateOfficer(String customId, String pwd,
			String Authenticationcode, String mail) {
		String targetNameSpace = nameSpace + "OfficerActived";
		String key = configKey;
		// The new password is encrypted before sending; the activation code and mail go out as
		// given.
		String encode_password = encodePassword(pwd);
		SoapObject rpc = new SoapObject(nameSpace, "OfficerActived");
		rpc.addProperty("arg0", customId);// 用户账号
		rpc.addProperty("arg1", encode_password);// 用户密码
		rpc.addProperty("arg2", Authenticationcode);
		rpc.addProperty("arg3", mail);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;

	}

	/** 登录成功后重置登录密码 */
	public String updateOfficerPwd(String customId, String pwd) {

		String targetNameSpace = nameSpace + "UpdateOfficerPwd";
		String key = configKey;
		// Only the encrypted form of the new password is sent; if encryption throws,
		// encodePassword supplies the plain text.
		String encode_password = encodePassword(pwd);
		SoapObject rpc = new SoapObject(nameSpace, "UpdateOfficerPwd");
		rpc.addProperty("arg0", customId);// 用户账号
		rpc.addProperty("arg1", encode_password);// 用户密码
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;

	}

	/** 发送推荐数据 */
	public String addInfoDiscuss(String userId, String infoId, String Info) {

		String targetNameSpace = nameSpace + "addInfoDiscuss";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "addInfoDiscuss");
		// infoId goes in arg0 and userId in arg1, the reverse of the Java parameter order.
		rpc.addProperty("arg0", infoId);// 信息编号
		rpc.addProperty("arg1", userId);// 用户登录账号
		rpc.addProperty("arg2", Info);// 回复内容
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 发送回复数据 */
	public String replyQuestion(String userId, String oneId, String Info) {

		// Posts a reply with arguments in parameter order and returns the server's raw text,
		// "error" on exception, or null.
		String targetNameSpace = nameSpace + "replyQuestion";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "replyQuestion");
		rpc.addProperty("arg0", userId);
		rpc.addProperty("arg1", oneId);
		rpc.addProperty("arg2", Info);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 发票查询 */
	public String queryInvoices(String userId, String invoiceCode,
			String invoiceNumber, String checkCode) {

		// All four invoice fields go out as strings in parameter order; the raw reply is left to
		// the caller to interpret.
		String targetNameSpace = nameSpace + "InvoicesQuery";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "InvoicesQuery");
		rpc.addProperty("arg0", userId);
		rpc.addProperty("arg1", invoiceCode);
		rpc.addProperty("arg2", invoiceNumber);
		rpc.addProperty("arg3", checkCode);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 发布信息 */
	public String publishInfo(String userId, String typeId, String title,
			String content, String attachment) {

		// attachment is sent as a plain string property alongside the text fields; nothing here
		// encodes or reads a file.
		String targetNameSpace = nameSpace + "publishInfo";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "publishInfo");
		rpc.addProperty("arg0", userId);
		rpc.addProperty("arg1", typeId);
		rpc.addProperty("arg2", title);
		rpc.addProperty("arg3", content);
		rpc.addProperty("arg4", attachment);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 提交更新隐号官信息 */
	public String modifyUserInfo(String customId, String clientId, String Sex,
			String email, String telePhone, String address, String postafves) {
		// Seven string arguments in parameter order. Unlike most string-returning calls here, an
		// exception yields null instead of "error", so callers cannot tell a failure from an empty
		// reply.
		String targetNameSpace = nameSpace + "sgModUserInfo";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "sgModUserInfo");
		rpc.addProperty("arg0", customId);
		rpc.addProperty("arg1", clientId);
		rpc.addProperty("arg2", Sex);
		rpc.addProperty("arg3", email);
		rpc.addProperty("arg4", telePhone);
		rpc.addProperty("arg5", address);
		rpc.addProperty("arg6", postafves);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			// No "error" sentinel on this path; execution falls through to the null return.
			e.printStackTrace();
		}
		return null;
	}

	/** 提交更新部门信息 */
	public ArrayList<UserDeptEn> updateDept(String customId, String deptName,
			String bmxx, String bmcj, Context context) {
		// Starts as null, like updateUserInfo, so a null response, empty text and an exception all
		// return null.
		ArrayList<UserDeptEn> UserDeptList = null;
		String targetNameSpace = nameSpace + "sgUpdateDept";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "sgUpdateDept");
		rpc.addProperty("arg0", customId);
		rpc.addProperty("arg1", deptName);
		rpc.addProperty("arg2", bmxx);
		rpc.addProperty("arg3", bmcj);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();

				// Empty text skips the parser; the Context is passed through only to
				// parseUserDepts.
				if (soapString.length() > 0)
					UserDeptList = parser.parseUserDepts(soapString, context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return UserDeptList;
	}

	/** 获取智涉康默认封面 */
	public String getSgImageData(String type) {
		// Returns the reply text as is; how the image data is encoded is left to the caller. A
		// failure returns null, not "error".
		String targetNameSpace = nameSpace + "getSGImageData";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getSGImageData");
		rpc.addProperty("arg0", type);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 关注企业 */
	public String attendComp(String userName, String answerId) {
		// The remote operation is attentComp; the name must match the service exactly, since it is
		// used both as the element name and in the SOAPAction.
		String targetNameSpace = nameSpace + "attentComp";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "attentComp");
		rpc.addProperty("arg0", userName);
		rpc.addProperty("arg1", answerId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 获取系统消息详细内容 */
	public ArrayList<PublishEn> getInfoDetail(String newsId) {
		// Fetches one message by id; parsePublishDetail returns it as a list.
		ArrayList<PublishEn> publishList = new ArrayList<PublishEn>();
		String targetNameSpace = nameSpace + "getInfoDetail";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getInfoDetail");
		rpc.addProperty("arg0", newsId);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				publishList = parser.parsePublishDetail(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			publishList = null;
		}
		return publishList;
	}

	/** 获取行政质疑问答列表 */
	public ArrayList<ReplyEn> getQuestionReplyList(String newsId, int startPage,
			int pageSize) {
		// Paged replies for one item, read by parseReplyList; infoDiscussList uses
		// parseSimpleReplyList for a different operation.
		ArrayList<ReplyEn> replyList = new ArrayList<ReplyEn>();
		String targetNameSpace = nameSpace + "getQuestionReplyList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getQuestionReplyList");
		rpc.addProperty("arg0", newsId);
		rpc.addProperty("arg1", startPage);
		rpc.addProperty("arg2", pageSize);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				replyList = parser.parseReplyList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			replyList = null;
		}
		return replyList;
	}

	/** 质疑提问 */
	public String addQuestion(String type, String userId, String title,
			String content, String name, String gender, String mail,
			String moble, String address, String postCode, String measureGender) {
		String targetNameSpace = nameSpace + "addQuestion";
		String key = configKey;
		// Unlike the other calls, the fields are packed into one JSON object and sent as the
		// single string argument arg0, so the JSON keys must match what the server expects.
		JSONObject jason = new JSONObject();
		try {
			jason.put("typeId", type);
			jason.put("userId", userId);
			jason.put("title", title);
			jason.put("content", content);
			jason.put("realName", name);
			// "男" ("male") maps to "0" and any other value to "1"; a null gender throws
			// NullPointerException, which the JSONException catch does not handle, so it reaches
			// the caller.
			gender = gender.equals("男") ? "0" : "1";
			jason.put("sex", gender);
			jason.put("email", mail);
			jason.put("phone", moble);
			jason.put("address", address);
			jason.put("zipCode", postCode);
			// "保密" ("private") maps to "0" and anything else to "1", sent under the key "opened";
			// null here also throws to the caller.
			measureGender = measureGender.equals("保密") ? "0" : "1";
			jason.put("opened", measureGender);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		SoapObject rpc = new SoapObject(nameSpace, "addQuestion");
		// The JSON text is the whole request body; changing a key name above changes the contract
		// without any compile-time check.
		rpc.addProperty("arg0", jason.toString());
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}

		return null;

	}

	/** 取消关注 */
	public String cancelAttention(String customerId, String clientId) {
		// Operation name cancelAttation must match the server's spelling; customerId and clientId
		// go in parameter order.
		String targetNameSpace = nameSpace + "cancelAttation";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "cancelAttation");
		rpc.addProperty("arg0", customerId);
		rpc.addProperty("arg1", clientId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 退出 */
	public String userLogout(String registrationId) {
		// Sends only the registration id that userLogin passed as arg2; no local state is cleared
		// here.
		String targetNameSpace = nameSpace + "sgUserLoginOut";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "sgUserLoginOut");
		rpc.addProperty("arg0", registrationId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 加载个人收藏列表的内容 */
	public ArrayList<PublishEn> infoCollectionList(String userId, int stateNum,
			int stateNum2) {
		// The two ints go out as arg1 and arg2; the reply is read by parsePublishListSimple, not
		// the fuller parsers used by getInfoList.
		ArrayList<PublishEn> exchangeList = new ArrayList<PublishEn>();
		String targetNameSpace = nameSpace + "infoCollectionList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "infoCollectionList");
		rpc.addProperty("arg0", userId);
		rpc.addProperty("arg1", stateNum);
		rpc.addProperty("arg2", stateNum2);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				exchangeList = parser.parsePublishListSimple(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchangeList = null;
		}
		return exchangeList;
	}

	/** 收藏信息 */
	public String collectInfo(String clientId, String infoId) {
		// Operation name collecInfo; it pairs with delCollection, which takes the same two
		// arguments in the same order.
		String targetNameSpace = nameSpace + "collecInfo";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "collecInfo");
		rpc.addProperty("arg0", clientId);
		rpc.addProperty("arg1", infoId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 删除个人收藏列表中的问题 */
	public String delCollection(String clientId, String infoId) {
		// Same argument layout as collectInfo; the raw reply tells the caller whether removal
		// worked.
		String targetNameSpace = nameSpace + "delCollection";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "delCollection");
		rpc.addProperty("arg0", clientId);
		rpc.addProperty("arg1", infoId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 删除个人发布问题 */
	public String delQuestion(String clientId, String infoId) {
		// Same two-argument layout as delCollection, but sent to delQuestion.
		String targetNameSpace = nameSpace + "delQuestion";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "delQuestion");
		rpc.addProperty("arg0", clientId);
		rpc.addProperty("arg1", infoId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 获取敏感字信息 */
	public ArrayList<SensitiveWordEn> getSensitiveWordList(String userName) {
		// The remote operation is getKeyList; the reply is read by parseSensitiveWords, with an
		// empty list for a null response and null on exception.
		ArrayList<SensitiveWordEn> sensitiveWordList = new ArrayList<SensitiveWordEn>();
		String targetNameSpace = nameSpace + "getKeyList";
		String key = configKey;

		SoapObject rpc = new SoapObject(nameSpace, "getKeyList");
		rpc.addProperty("arg0", userName);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				sensitiveWordList = parser.parseSensitiveWords(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sensitiveWordList = null;
		}
		return sensitiveWordList;
	}

	/** 加载动态评论列表 */
	public ArrayList<ReplyEn> infoDiscussList(String userName, int flag,
			int pageSize) {
		// Despite its name, flag is sent as the second integer argument next to pageSize; the
		// replies are read by parseSimpleReplyList.
		ArrayList<ReplyEn> reviewList = new ArrayList<ReplyEn>();
		String targetNameSpace = nameSpace + "infoDiscussList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "infoDiscussList");
		rpc.addProperty("arg0", userName);
		rpc.addProperty("arg1", flag);
		rpc.addProperty("arg2", pageSize);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				reviewList = parser.parseSimpleReplyList(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			reviewList = null;
		}
		return reviewList;
	}

	/** 获取首页已发布消息列表 */
	public ArrayList<NotificationEn> getSendedNewsList(String userId) {
		// No default list is created: the parser's result is returned directly, and both a null
		// response and an exception give null.
		String targetNameSpace = nameSpace + "getSendedNewsList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getSendedNewsList");
		rpc.addProperty("arg0", userId);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return parser.parseNotifications(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 提交发送邮件内容 */
	public String sendNewsEmail(String userId, String Address) {
		// Sends the user id and target address in parameter order; the reply text tells the caller
		// whether the mail was accepted.
		String targetNameSpace = nameSpace + "sendNewsEmail";
		String key = configKey;

		SoapObject rpc = new SoapObject(nameSpace, "sendNewsEmail");
		rpc.addProperty("arg0", userId);
		rpc.addProperty("arg1", Address);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);

		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;
	}

	/** 对搜索词进行点击量统计 */
	public String addSearchCount(String key0) {
		// Reports one search term; the reply is returned raw, with "error" on exception and null
		// for no value.
		String targetNameSpace = nameSpace + "sgSearchCountAdd";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "sgSearchCountAdd");
		rpc.addProperty("arg0", key0);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				return soapString;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return null;

	}

	/** 获取系统推送消息列表 */
	public ArrayList<PublishEn> getAllInfoList(String Id, int startPage,
			int pageSize) {
		// Same arguments as getInfoList but a different operation, read by
		// parsePublishListWithState, so each entry is expected to carry a state that the plain
		// list does not.
		ArrayList<PublishEn> publishList = new ArrayList<PublishEn>();
		String targetNameSpace = nameSpace + "getAllInfoList";
		String key = configKey;
		SoapObject rpc = new SoapObject(nameSpace, "getAllInfoList");
		rpc.addProperty("arg0", Id);
		rpc.addProperty("arg1", startPage);
		rpc.addProperty("arg2", pageSize);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;
		HttpsTransportSE httpTransport = new HttpsTransportSE(
				"service.example", port,
				"/nmsy/ws/nmsyService", 30000);
		try {
			httpTransport.call(targetNameSpace, envelope);
			Object result = envelope.getResponse();
			if (result != null) {
				String soapString = result.toString();
				publishList = parser.parsePublishListWithState(soapString);
			}
		} catch (Exception e) {
			e.printStackTrace();
			publishList = null;
		}
		return publishList;
	}

}
