/*
 * Wraps the operations of one SOAP 1.1 web service, reached over HTTPS at the path
 * /service/ws/ucService on the host and port from ServerConfig, in blocking Java methods. Each
 * method follows the same path. It packs its arguments as positional properties arg0, arg1 and so
 * on into a SoapObject and puts that in an envelope. Every method except
 * fetchClientVersionCompulsory then reads the session token from MyApplication.taxpayerInfo, and
 * buildAuthHeader turns it into an authHeader SOAP header. The call is made with a 30000 ms
 * timeout. The method then either returns the raw response text or hands it to the shared
 * EntityParser; methods that send passwords run them through encrypt first. Failures come back as
 * null or as the string "error", depending on the method, and some methods only print exceptions,
 * so callers must check each method's own return contract.
 */
package com.torvedor.nmsy.api;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.entity.ClientDataEn;
import com.torvedor.nmsy.entity.CompMaskEn;
import com.torvedor.nmsy.entity.CompanyDataEn;
import com.torvedor.nmsy.entity.CompanyEn;
import com.torvedor.nmsy.entity.DownloadInfo;
import com.torvedor.nmsy.entity.LoginEn;
import com.torvedor.nmsy.entity.PassWordEn;
import com.torvedor.nmsy.entity.VersionEn;
import com.torvedor.nmsy.parser.EntityParser;
import com.torvedor.nmsy.utils.Encryptor;

import java.util.ArrayList;

import org.json.JSONObject;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.repackage.ksoap2.SoapEnvelope;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.repackage.ksoap2.transport.HttpsTransportSE;

/**
 * Holds no per-call state: every method builds its own request, envelope and transport, so the
 * only thing shared across calls on one instance is the parser field.
 */
public class UcServiceClient {

	/**
	 * Static final, so the value is read from ServerConfig once, when the class is initialised,
	 * and every transport built afterwards uses it even if ServerConfig later returns something
	 * else.
	 */
	public static final String host = ServerConfig.getHost();
	/**
	 * Read once at class initialisation, like host, and passed to each HttpsTransportSE together
	 * with the fixed service path.
	 */
	public static final int port = ServerConfig.getPort();
	/**
	 * Turns response strings into entity objects for the version, login, company, client, password
	 * and download calls; fetchCompValidMask builds its own EntityParser instead of using this
	 * one.
	 */
	public EntityParser parser = new EntityParser();

	/**
	 * Returns null in three cases: there is no session token, the response is null, or the call
	 * throws. Callers therefore cannot tell a network failure from an empty answer.
	 */
	public VersionEn fetchClientVersion() {
		VersionEn versionEn = null;
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getClientVesionInfo";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		// The same namespace plus method name also forms the SOAPAction string passed to call
		// below, so renaming the method means changing both.
		SoapObject rpc = new SoapObject(namespace, method);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		// When taxpayerInfo is null the token stays as the empty string, which the next checks
		// treat the same as a missing token, so no request is sent before a token exists.
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		// Exceptions are printed and swallowed, and versionEn keeps its initial null, so a timeout
		// looks the same to callers as no version data.
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				versionEn = parser.parseVersion(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionEn;
	}

	// 强制更新
	public VersionEn fetchClientVersionCompulsory() {
		// Unlike every other method, this one never reads MyApplication.taxpayerInfo, so it can be
		// called before any token has been stored; it returns null only when the response is null
		// or the call throws.
		VersionEn versionEn = null;
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getClientVesionInfoCompulsory";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		// Takes no arguments, so the request body is just the empty method element.
		SoapObject rpc = new SoapObject(namespace, method);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		// 不使用登录令牌
		String token = "";
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				versionEn = parser.parseVersion(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionEn;
	}

	/**
	 * Returns null if encryption fails, if the token is missing or empty, or if the call throws;
	 * returns an empty list when the server response is null; otherwise returns whatever
	 * parseLogin builds from the response.
	 */
	public ArrayList<LoginEn> userLogin(String userName, String password,
			String loginTm) {
		ArrayList<LoginEn> loginEnList = new ArrayList<LoginEn>();

		String namespace = "http://server.ws.service.example/";
		String method = "userLogin";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		// The password is encrypted before the token check, so an encryption failure returns null
		// even when a token is present.
		String rQ_pswd = encrypt(password);
		if (rQ_pswd == null) {
			return null;
		}
		// The server reads arguments by position: user name, encrypted password, login time, in
		// that order.
		rpc.addProperty("arg0", userName);
		rpc.addProperty("arg1", rQ_pswd);
		rpc.addProperty("arg2", loginTm);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;

		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();			
				// compLogin passes its response to the same parseLogin, so both login paths
				// produce the same list type.
				loginEnList = parser.parseLogin(result);
			}

		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
		return loginEnList;

	}

	/**
	 * Has three outcomes: "error" for an encryption failure, a missing token or an exception; null
	 * when the response is null; otherwise the raw response text, which is not parsed here.
	 */
	public String userRegister(String cls, String fullTp, String regCd,
			String passwordL, String compCd) {
		String namespace = "http://server.ws.service.example/";
		String method = "userRegister";
		String url = namespace + method;
		String returnValue = null;
		// Only passwordL is encrypted; the other four values are sent exactly as given.
		String rQ_pswd = encrypt(passwordL);// 加密
		if (rQ_pswd == null) {
			return "error";
		}
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", cls);
		rpc.addProperty("arg1", fullTp);
		rpc.addProperty("arg2", regCd);
		rpc.addProperty("arg3", rQ_pswd);
		// Positions are class, fullTp, regCd, encrypted password, compCd, matching the parameter
		// order except that arg3 carries the encrypted form.
		rpc.addProperty("arg4", compCd);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;

		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Returns null for a missing token or an exception, an empty list for a null response, and
	 * otherwise the list from parseCompanyData.
	 */
	public ArrayList<CompanyDataEn> fetchCompInfo(String userName) {
		ArrayList<CompanyDataEn> compList = new ArrayList<CompanyDataEn>();

		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getCompInfo";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		// The user name is the only argument sent.
		rpc.addProperty("arg0", userName);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;

		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				// Replaces the empty list created above, so an empty result can mean either an
				// empty response or an empty parse.
				compList = parser.parseCompanyData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return compList;
	}

	/**
	 * Sends device and app details for a user and returns the server's raw reply; "error" marks a
	 * missing token or an exception, and null marks a null response.
	 */
	public String setUserInfo(String userName, String clientModel,
			String systemModel, String appVersion) {
		String result = null;
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "setUserInfo";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", userName);
		rpc.addProperty("arg1", clientModel);
		rpc.addProperty("arg2", systemModel);
		// Order is user name, client model, system model, app version; the server maps them only
		// by position.
		rpc.addProperty("arg3", appVersion);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				result = envelope.getResponse().toString();

			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return result;
	}

	/**
	 * Same contract as fetchCompInfo, but the response goes to parseCompany and the request
	 * carries both clientID and userName.
	 */
	public ArrayList<CompanyEn> fetchUserInfo(String clientID, String userName) {
		ArrayList<CompanyEn> compList = new ArrayList<CompanyEn>();

		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getUserInfo";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		// clientID goes first, userName second, which is the reverse of how they read in the
		// service name.
		rpc.addProperty("arg0", clientID);
		rpc.addProperty("arg1", userName);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				compList = parser.parseCompany(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return compList;
	}

	/**
	 * The token parameter is sent inside the body as arg2, separate from the session token read
	 * from taxpayerInfo that goes into the header. The two can differ.
	 */
	public CompMaskEn fetchCompValidMask(String token, String compCd,
			String signValue) {
		// Starts as an empty CompMaskEn, so a null response returns an empty object rather than
		// null; null is returned only for a missing session token or an exception.
		CompMaskEn compMaskEn = new CompMaskEn();
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getCompValidMask";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", compCd);
		rpc.addProperty("arg1", signValue);
		rpc.addProperty("arg2", token);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		// Named tokenService to keep it apart from the token parameter, which is already used in
		// the body.
		String tokenService = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			tokenService = MyApplication.taxpayerInfo.getToken();
		}
		if (null == tokenService) {
			return null;
		}
		if ("".equals(tokenService)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(tokenService);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				// Uses a fresh EntityParser rather than the parser field; both are created the
				// same way.
				compMaskEn = new EntityParser().parseCompMask(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return compMaskEn;
	}

	/**
	 * Returns the raw reply, "error" for a missing token or an exception, or null for a null
	 * response.
	 */
	public String fetchValidMask(String userName, String passWord) {
		String returnValue = null;
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getValidMask";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", userName);
		// Unlike userLogin, the password is sent as received and is not passed through encrypt.
		rpc.addProperty("arg1", passWord);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Body carries the company code, the sign value and the caller-supplied token; the header uses
	 * the session token, as in fetchCompValidMask, and results are returned as raw strings.
	 */
	public String fetchValidMask2(String compCd, String signValue, String token) {
		String returnValue = null;
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getValidMask2";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", compCd);
		rpc.addProperty("arg1", signValue);
		rpc.addProperty("arg2", token);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		// Must not reuse the name token, because that parameter is already placed in the body as
		// arg2.
		String tokenService = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			tokenService = MyApplication.taxpayerInfo.getToken();
		}
		if (null == tokenService) {
			return "error";
		}
		if ("".equals(tokenService)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(tokenService);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Sends the user name and password as received and returns the raw reply, "error" or null
	 * under the same rules as fetchValidMask.
	 */
	public String checkValidMask(String userName, String passWord) {
		String returnValue = null;
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "validMask";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", userName);
		rpc.addProperty("arg1", passWord);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Same shape as fetchValidMask2 but calls validMask2 with a company name in arg0 instead of a
	 * code.
	 */
	public String checkValidMask2(String compName, String signValue,
			String token) {
		String returnValue = null;
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "validMask2";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", compName);
		rpc.addProperty("arg1", signValue);
		rpc.addProperty("arg2", token);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		// Named tk because the token parameter is sent as arg2 and must not be overwritten by the
		// session token.
		String tk = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			tk = MyApplication.taxpayerInfo.getToken();
		}
		if (null == tk) {
			return "error";
		}
		if ("".equals(tk)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(tk);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Returns null for a missing token or an exception, an empty list for a null response, and
	 * otherwise the list from parseClientData.
	 */
	public ArrayList<ClientDataEn> fetchUserDetail(String userName) {
		ArrayList<ClientDataEn> data = new ArrayList<ClientDataEn>();
		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getUserDetail";

		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", userName);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				data = parser.parseClientData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return data;
	}

	/**
	 * Shares the CompanyEn element type with fetchUserInfo, but fills it through
	 * parseCompanyStats, so the fields set on each item may differ between the two methods.
	 */
	public ArrayList<CompanyEn> fetchCompSummary(String clientID) {
		ArrayList<CompanyEn> compList = new ArrayList<CompanyEn>();

		// 指定WebService的命名空间
		String namespace = "http://server.ws.service.example/";
		// 指定要访问的方法
		String method = "getCompSummary";
		// 生成调用WebService方法的SOAP请求信息,并指定WebService的命名空间及调用的方法名
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		// Only the client ID is sent.
		rpc.addProperty("arg0", clientID);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				compList = parser.parseCompanyStats(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return compList;
	}

	/**
	 * Returns null only when the token is missing. If the call throws, the exception is swallowed
	 * and the empty list created below is returned, so callers see an empty list for both a
	 * failure and no data.
	 */
	public ArrayList<PassWordEn> fetchRandomPassword(String isEn, String loginID,
			String compName) {
		// 指定WebService的命名空间
		String methhod = "getRadomPassword";
		String namespace = "http://server.ws.service.example/";
		String url = namespace + methhod;
		ArrayList<PassWordEn> pwds = new ArrayList<PassWordEn>();
		SoapObject rpc = new SoapObject(namespace, methhod);
		// Only isEn and loginID go into the request body.
		rpc.addProperty("arg0", isEn);
		rpc.addProperty("arg1", loginID);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);
		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				// Replaces the empty list only when a non-null response arrived.
				pwds = parser.parsePasswords(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pwds;
	}

	/**
	 * Sends six positional values, with pwd encrypted. It returns "error" for an encryption
	 * failure, a missing token or an exception, null for a null response, and the raw reply
	 * otherwise.
	 */
	public String compActivate(String loginID, String sKey, String pwd,
			String verifyCode, String subCompName, String extendParam) {

		String namespace = "http://server.ws.service.example/";
		// The server-side operation name is compActived, which differs from this method's name;
		// the SOAPAction below is built from it.
		String method = "compActived";
		String url = namespace + method;
		String returnValue = null;
		String rQ_pswd = encrypt(pwd);// 加密
		if (rQ_pswd == null) {
			return "error";
		}
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", loginID);
		rpc.addProperty("arg1", sKey);
		rpc.addProperty("arg2", rQ_pswd);
		rpc.addProperty("arg3", verifyCode);
		rpc.addProperty("arg4", subCompName);
		rpc.addProperty("arg5", extendParam);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;

		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Both passwords are encrypted before anything is sent, and a failure on either gives "error";
	 * the remaining outcomes follow the same string contract as compActivate.
	 */
	public String updatePassword(String userName, String loginID,
			String oldPassword, String newPassword, String verifyCode,
			String option, String extendParam) {

		String namespace = "http://server.ws.service.example/";
		String method = "updatePassword";
		String url = namespace + method;
		String returnValue = null;
		String oldPswd = encrypt(oldPassword);// 加密
		String newPswd = encrypt(newPassword);// 加密
		// Both encrypt calls run before this check, so a failure on the old password still runs
		// the encryption of the new one.
		if (oldPswd == null || newPswd == null) {
			return "error";
		}
		SoapObject rpc = new SoapObject(namespace, method);
		// Positions do not follow the parameter order: loginID is arg0, userName is arg1,
		// verifyCode is arg2, then old and new encrypted passwords, option and extendParam.
		// Reordering these lines changes what the server receives.
		rpc.addProperty("arg0", loginID);
		rpc.addProperty("arg1", userName);
		rpc.addProperty("arg2", verifyCode);
		rpc.addProperty("arg3", oldPswd);
		rpc.addProperty("arg4", newPswd);
		rpc.addProperty("arg5", option);
		rpc.addProperty("arg6", extendParam);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;

		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Returns null for an encryption failure, a missing token or an exception, an empty list for a
	 * null response, and the parseLogin result otherwise.
	 */
	public ArrayList<LoginEn> compLogin(String compCd, String passwordL, String fullTp,
			String loginTm) {
		ArrayList<LoginEn> loginList = new ArrayList<LoginEn>();
		String namespace = "http://server.ws.service.example/";
		String method = "compLogin";
		String url = namespace + method;
		String rQ_pswd = encrypt(passwordL);// 加密
		if (rQ_pswd == null) {
			return null;
		}
		SoapObject rpc = new SoapObject(namespace, method);
		// Order is compCd, loginTm, encrypted password, fullTp, which differs from the parameter
		// order, where loginTm comes last.
		rpc.addProperty("arg0", compCd);
		rpc.addProperty("arg1", loginTm);
		rpc.addProperty("arg2", rQ_pswd);
		rpc.addProperty("arg3", fullTp);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				loginList = parser.parseLogin(result);
			}
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}
		return loginList;
	}

	/**
	 * Fire-and-forget report: nothing is returned, a missing token ends the method silently, and
	 * exceptions are only printed.
	 */
	public void userAction(String loginID, String actionTm) {
		String namespace = "http://server.ws.service.example/";
		String method = "UserAction";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", loginID);
		rpc.addProperty("arg1", actionTm);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return;
		}
		if ("".equals(token)) {
			return;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			// The result is discarded; with ksoap2, getResponse throws a SoapFault when the server
			// answered with a fault, so such a fault is at least printed by the catch below.
			envelope.getResponse();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Returns the raw reply, "error" for a missing token or an exception, or null for a null
	 * response; the login ID and online time are sent in that order.
	 */
	public String onlineRefresh(String loginID, String onlineTm) {
		String returnValue = null;
		String namespace = "http://server.ws.service.example/";
		String method = "onlineRefresh";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", loginID);
		rpc.addProperty("arg1", onlineTm);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Same string contract as onlineRefresh; both values are sent as given.
	 */
	public String addFeedback(String compName, String feedback) {
		String returnValue = null;
		String namespace = "http://server.ws.service.example/";
		String method = "addFeedback";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", compName);
		rpc.addProperty("arg1", feedback);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Returns the server's reply as a plain string with the same "error" and null cases, and
	 * passes clientID before loginID.
	 */
	public String createSession(String clientID, String loginID) {
		String returnValue = null;
		String namespace = "http://server.ws.service.example/";
		String method = "createSession";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", clientID);
		rpc.addProperty("arg1", loginID);

		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Sends only the login ID and returns the raw reply, "error" or null under the same rules as
	 * createSession.
	 */
	public String updateSession(String loginID) {
		String returnValue = null;
		String namespace = "http://server.ws.service.example/";
		String method = "updateSession";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", loginID);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Same single-argument shape and string contract as updateSession, aimed at the compUserLogin
	 * operation.
	 */
	public String compUserLogin(String loginID) {
		String returnValue = null;
		String namespace = "http://server.ws.service.example/";
		String method = "compUserLogin";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		rpc.addProperty("arg0", loginID);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * The JSON object is flattened with toString and sent as a single string argument, so the
	 * server receives text, not structured SOAP fields.
	 */
	public String updateCompInfo(JSONObject jsonInfo){
		String returnValue = null;
		String namespace = "http://server.ws.service.example/";
		String method = "updateCompInfo";
		String url = namespace + method;
		SoapObject rpc = new SoapObject(namespace, method);
		// toString runs before the token check and outside the try, so a null jsonInfo throws
		// NullPointerException to the caller instead of returning "error".
		rpc.addProperty("arg0", jsonInfo.toString());
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// 设置envelope请求的内容
		envelope.bodyOut = rpc;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return "error";
		}
		if ("".equals(token)) {
			return "error";
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpsTransport = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			// 调用Web Service
			httpsTransport.call(url, envelope);
			if (envelope.getResponse() != null) {
				// 调用WebService后获得返回值
				String result = envelope.getResponse().toString();
				returnValue = result;
			}
		} catch (Exception e) {

			e.printStackTrace();
			return "error";
		}
		return returnValue;
	}

	/**
	 * Returns null for a missing token, a null or empty response, or an exception (which is only
	 * printed); otherwise returns the DownloadInfo built by parseDownloadInfo.
	 */
	public DownloadInfo fetchInitInfo(String loginID, String clientID,
			String pw) {
		DownloadInfo downInfo = null;
		String strReturn = "";
		String modth = "getInitInfo";
		String namespace = "http://server.ws.service.example/";
		String urlStr = namespace + modth;
		SoapObject soapPara = new SoapObject(namespace, modth);
		soapPara.addProperty("arg0", loginID);
		soapPara.addProperty("arg1", clientID);
		// pw is sent as received, without going through encrypt.
		soapPara.addProperty("arg2", pw);
		// 生成SOAP协议请求对象
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.bodyOut = soapPara;
		String token = "";// 安全验证
		if (MyApplication.taxpayerInfo != null) {
			token = MyApplication.taxpayerInfo.getToken();
		}
		if (null == token) {
			return null;
		}
		if ("".equals(token)) {
			return null;
		}
		// 添加头部
		envelope.headerOut = buildAuthHeader(token);
		// 创建HttpsTransportSE对象，通过HTTPS请求的方式调用SOAP Web Service
		HttpsTransportSE httpTransportSE = new HttpsTransportSE(host, port,
				"/service/ws/ucService", 30000);

		try {
			httpTransportSE.call(urlStr, envelope);
			if (envelope.getResponse() != null) {
				strReturn = envelope.getResponse().toString();
				// Only this method skips parsing when the response text is empty, so
				// parseDownloadInfo never sees "".
				if (strReturn.length() > 0) {
					downInfo = parser.parseDownloadInfo(strReturn);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return downInfo;
	}

	// 加密失败时返回null
	private String encrypt(String password) {
		String pwd = null;
		try {
			Encryptor encrypt = new Encryptor();
			pwd = encrypt.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return pwd;
	}

	/**
	 * Builds a one-element header array holding authHeader with a single child t whose text is the
	 * token, both with an empty namespace, and assigns it to envelope.headerOut.
	 */
	private Element[] buildAuthHeader(String token) {
		// Only fetchClientVersionCompulsory reaches this point with an empty token, because every
		// other caller returns early on an empty token; in that case the fixed value below is sent
		// instead.
		if ("".equals(token)) {
			token = "1798";
		}
		Element[] header = new Element[1];
		// createElement on a throwaway Element returns the new element that is actually used; the
		// receiver is not kept.
		header[0] = new Element().createElement("", "authHeader");
		Element el = new Element().createElement("", "t");
		// The token is added as a text node, so for a token "abc" the header reads authHeader,
		// then t, then abc.
		el.addChild(Node.TEXT, token);
		header[0].addChild(Node.ELEMENT, el);
		return header;
	}
}
