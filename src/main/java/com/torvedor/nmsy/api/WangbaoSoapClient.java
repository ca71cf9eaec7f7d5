/*
 * Calls one remote SOAP 1.1 service, with one public method per remote operation, all aimed at the
 * same HTTPS host, port and path. Each method puts its arguments into a SoapObject as positional
 * properties arg0..argN, wraps it in an envelope, and attaches an authHeader element. That header
 * carries the session token from MyApplication.taxpayerInfo, or a fixed token for three
 * operations. The call then blocks until the reply arrives or the 30-second timeout runs out. Most
 * methods return the reply's string form. A few strip a <result><xh>1</xh><xb>…</xb></result>
 * wrapper and pass the inner XML to the shared TaxDataParser to build entity lists or an object.
 * Failures are printed, not thrown, and become "", null, "error" or a <reason> fragment, depending
 * on the method.
 */
package com.torvedor.nmsy.api;

import android.util.Log;

import com.torvedor.nmsy.MyApplication;
import com.torvedor.nmsy.ServerConfig;
import com.torvedor.nmsy.entity.NewsEn;
import com.torvedor.nmsy.parser.TaxDataParser;
import com.torvedor.nmsy.wb.entity.NsrxxiVO;
import com.torvedor.nmsy.wb.entity.Sfzlx;
import com.torvedor.nmsy.wb.entity.ZqVO;
import com.torvedor.nmsy.wb.entity.ZsxmVO;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.repackage.ksoap2.serialization.SoapObject;
import org.repackage.ksoap2.serialization.SoapSerializationEnvelope;
import org.repackage.ksoap2.transport.HttpsTransportSE;

/**
 * An instance holds only a parser; host, port and patterns are static and shared. Apart from
 * reading the static session state in MyApplication, each method builds its own request, envelope
 * and transport, so calls keep no state between them.
 */
public class WangbaoSoapClient {

	private static int timeout = 60 * 1000;
	/**
	 * host and port are read once when the class initializes. Because they are static final, a
	 * later change in ServerConfig is not seen by transports built afterwards.
	 */
	public static final String host = ServerConfig.getHost(); 
	public static final int port = ServerConfig.getPort();
	/**
	 * The greedy (.*) runs without DOTALL, so it only matches within one line and spans from the
	 * first <xh> to the last </xh> on that line. For "<result><xh>1</xh><xb>…</xb></result>" group
	 * 1 is "1", the status the list methods compare with "1".
	 */
	public static Pattern statusPattern = Pattern.compile("<xh>(.*)</xh>");
	public static Pattern dataPattern = Pattern.compile("<xb>(.*)</xb>");
	/**
	 * Used only by the methods that return typed results (listZsxm, listNotices, listSfzlx,
	 * listJjr, queryNsrxxi). It receives the inner XML after the result wrapper has been removed.
	 */
	public TaxDataParser parser = new TaxDataParser();

	/*
	 * 生成默认的安全验证头,用于验证webservice的
	 */
	private Element[] buildDefaultHeader() {
		// Builds a one-element SOAP header array holding <authHeader><t>…</t></authHeader> with
		// the fixed token literal as the text. queryNoticeTip, querySmbNsrcjxx and updateLog use
		// it, and none of them reads taxpayerInfo first.
		Element[] header = new Element[1];
		// The empty namespace string creates authHeader and its child in no namespace.
		header[0] = new Element().createElement("", "authHeader");
		Element nameElement = new Element().createElement("", "t");
		nameElement.addChild(Node.TEXT, "YOUR_DEFAULT_TOKEN"); // 参数
		header[0].addChild(Node.ELEMENT, nameElement);
		return header;
	}

	/**
	 * Builds the same header shape as buildAuthHeader's default version, but carries the caller's
	 * token. For example, token "abc" yields <authHeader><t>abc</t></authHeader>. Every caller in
	 * this class returns early on a null or empty token, so the text that reaches the server is
	 * the session token.
	 */
	private Element[] buildAuthHeader(String token) {
		// "".equals(token) is false for null, so only an empty string is swapped for the fixed
		// token. A null token is left as it is.
		if ("".equals(token)) {
			token = "YOUR_DEFAULT_TOKEN"; // token 为空时使用默认值
		}
		Element[] header = new Element[1];
		header[0] = new Element().createElement("", "authHeader");
		Element nameElement = new Element().createElement("", "t");
		nameElement.addChild(Node.TEXT, token); // 参数
		header[0].addChild(Node.ELEMENT, nameElement);
		return header;
	}

	/**
	 * Decodes the five predefined XML entities, one replace each. &amp; is decoded after &lt; and
	 * &gt;, so "&amp;lt;" comes out as the text "&lt;" rather than "<". Moving the &amp; line
	 * first would turn it into "<".
	 */
	private String unescapeXml(String xml) {
		// Only the five named entities are decoded; numeric references such as &#60; pass through
		// unchanged. The whole response string is processed, so escaped inner XML becomes live
		// markup. For example, "&lt;r&gt;a&amp;b&lt;/r&gt;" turns into "<r>a&b</r>".
		xml = xml.replace("&lt;", "<");
		xml = xml.replace("&gt;", ">");
		xml = xml.replace("&amp;", "&");
		xml = xml.replace("&quot;", "\"");
		xml = xml.replace("&apos;", "'");
		return xml;
	}

	/*
	 * getv_sky_sfxyxx
	 */
	public String querySfxyxx(String str1) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getv_sky_sfxyxx";
		// The SOAPAction is the namespace with the operation name appended directly, relying on
		// the namespace's trailing slash as the separator.
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// Properties are sent under the positional names arg0, arg1, … in the order added.
		// Reordering the addProperty calls changes which value the server sees as which argument.
		rpc.addProperty("arg0", str1);

		// VER11 selects SOAP 1.1 envelope encoding for the request and for parsing the reply.
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		// The token comes from static application state set elsewhere. Until taxpayerInfo exists
		// and holds a non-empty token, this method returns "" without any network traffic.
		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return "";
		}
		envelope.headerOut = buildAuthHeader(token);


		// The last argument is the timeout in milliseconds: 30 * 1000 = 30000, i.e. 30 seconds.
		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			// call performs synchronous network I/O and blocks the calling thread until the reply
			// is parsed or the timeout expires. Any I/O, parse or SOAP fault error lands in the
			// catch below.
			ht.call(action, envelope);
			// getResponse throws a SoapFault when the body is a fault, which also ends in the
			// catch. A null response falls through to the final return "".
			if(envelope.getResponse() != null)
			{
				// toString gives the text of the returned value. The caller gets the raw reply,
				// still XML-escaped if the server escaped it.
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/**
	 * Sends str1 and two ints as arg0..arg2; the ints go out as int-typed properties. Returns the
	 * raw reply, or "" when the token is missing, the reply is null, or the call fails.
	 */
	public String fetchNoticeList(String str1,int str2,int str3) {
		ArrayList arrayList = new ArrayList();
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getXt_GonggaoList";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2); 
		rpc.addProperty("arg2", str3); 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);


		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		// Here the header and body are assigned after the token check. That order is harmless
		// because both only need to be set before call.
		envelope.headerOut = buildAuthHeader(token);
		envelope.bodyOut = rpc;

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}


	/**
	 * getServo
	 * @param nsrdjxh 税务登记号
	 * @param xmlParam
	 * @return 操作结果XML
	 */
	public String queryServo(String nsrdjxh,String xmlParam) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getServo";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// nsrdjxh and xmlParam are passed through unchanged as arg0 and arg1; any XML in xmlParam
		// is escaped by the serializer as ordinary string content.
		rpc.addProperty("arg0", nsrdjxh);
		rpc.addProperty("arg1", xmlParam);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		// With no session, the caller gets a <reason> fragment whose text asks the user to log in
		// again. That gives the same shape a server-side reason might have, while a failed call
		// still yields "".
		if(token==null||"".equals(token))
		{
			return "<reason>会话失效，请重新登录</reason>";
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				// Unescaping is applied only on success, so an escaped XML payload reaches the
				// caller as markup that can be parsed directly.
				resultXmlString = unescapeXml(resultXmlString);
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}


	/**getServokq
	 * @param nsrdjxh 登记序号
	 * @param kqmxid 款项明细ID
	 * @param xmlParam xml请求参数
	 * @return
	 */
	public String queryServoKq(String nsrdjxh,String kqmxid,String xmlParam) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getServokq";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", nsrdjxh);
		rpc.addProperty("arg1", kqmxid);
		// Three positional arguments: registration number, item id, then the XML request body, in
		// that order.
		rpc.addProperty("arg2", xmlParam);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// Same session-expired <reason> fragment as queryServo, so callers of both can treat a
			// missing session the same way.
			return "<reason>会话失效，请重新登录</reason>";
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				// Decoded exactly as in queryServo; &amp; is handled after &lt; and &gt;.
				resultXmlString = unescapeXml(resultXmlString);
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/*
	 * getzyssj
	 */
	public String queryZyssj(String zspm, String nsrsbh, String sbny, String csdm) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getzyssj";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", zspm);
		rpc.addProperty("arg1", nsrsbh);
		rpc.addProperty("arg2", sbny);
		rpc.addProperty("arg3", csdm);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		// Returns the still-empty result string. Together with the final return, every failure
		// path of this method yields "".
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);
		envelope.bodyOut = rpc;

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);

			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// resultXmlString is still "" here because it is only assigned just before the successful
		// return.
		return resultXmlString;
	}

	/*
	 * printV_qjsfxx
	 */
	public String printQjsfxx(String str1, String str2, String str3,
			String str4, String str5, String str6) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "printV_qjsfxx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// Six string arguments map one-to-one onto arg0..arg5 in parameter order.
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		rpc.addProperty("arg2", str3);
		rpc.addProperty("arg3", str4);
		rpc.addProperty("arg4", str5);
		rpc.addProperty("arg5", str6);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/**
	 * 登陆之后取servo区数据
	 * @param str1 纳税人识别序号
	 * @param str2 输入源文件编码
	 * @return resultXmlString 结果xml
	 */
	public String queryServoLogged(String str1, String str2) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		// Same remote operation as queryServo. This method differs only in setting the body after
		// the header and in logging the decoded reply.
		String methodName = "getServo";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return "<reason>会话失效，请重新登录</reason>";
		}
		envelope.headerOut = buildAuthHeader(token);

		envelope.bodyOut = rpc;

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				resultXmlString = unescapeXml(resultXmlString);
				// Writes the whole decoded reply to logcat at verbose level under the tag
				// "result", each time a reply arrives.
				Log.v("result", resultXmlString);
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/*
	 * getV_qjsfxx 欠缴税费信息
	 */
	public String queryQjsfxx(String str1, String str2, String str3) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getV_qjsfxx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// The three arguments go out as arg0..arg2; only their position identifies them to the
		// server.
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		rpc.addProperty("arg2", str3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/*
	 * getxmj
	 */
	public String queryXmj(String str1, String str2, String str3, String str4) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getxmj";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// Four positional string arguments. The method returns "" for a missing token, a null
		// reply or an exception, so an empty reply cannot be told apart from a failure.
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		rpc.addProperty("arg2", str3);
		rpc.addProperty("arg3", str4);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;


		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);

			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}



	/**
	 * 申报信息查询的详细信息
	 * @param int1 主键
	 * @param int2 纳税人识别号
	 * @param str3 申报年月
	 * @param str4 征收品目
	 * @param str5 登记号
	 * @param str6 输入源文件编码
	 * @return 服务响应信息
	 */
	public String printSbxxCx(String int1, String int2, String str3,
			String str4, String str5, String str6) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "printV_sbxx_cx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// Despite their names, int1 and int2 are Strings and are sent as string properties, not
		// integers.
		rpc.addProperty("arg0", int1);
		rpc.addProperty("arg1", int2);
		rpc.addProperty("arg2", str3);
		rpc.addProperty("arg3", str4);
		rpc.addProperty("arg4", str5);
		rpc.addProperty("arg5", str6);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		// Without a token the method returns "" before opening any connection.
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port,
				"/wangbao/ws/wbOService", 30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}


	/*
	 * getDm_Gy_ZsxmALL 查询征收项目
	 */
	public ArrayList<ZsxmVO> listZsxm(String str1) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getDm_Gy_ZsxmALL";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// str1 is the only argument; the reply is expected to hold the full collection item list
		// inside the result wrapper.
		rpc.addProperty("arg0", str1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// A missing token yields null, as do a non-"1" status, a missing <xh>, a null reply
			// and an exception. Callers cannot tell these cases apart.
			return null;
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);

			if(envelope.getResponse() != null)
			{
				String resultXmlString = envelope.getResponse().toString();

				Matcher m = statusPattern.matcher(resultXmlString);
				String status = "";
				// find searches anywhere in the reply. If no <xh>…</xh> pair is on one line, the
				// status check is skipped and the method returns null.
				if (m.find()) {
					status = m.group(1);
					System.out.println("Status=" + status);

					if (status.equals("1")) {
						// The wrapper is removed by literal text replacement, not by parsing. For
						// example, "<?xml version=\"1.0\"
						// encoding=\"UTF-8\"?><result><xh>1</xh><xb><a/></xb></result>" becomes
						// "<a/>". The prefix must match exactly, with no whitespace, and every
						// "<xb>" in the string is removed, including any inside the data.
						resultXmlString = resultXmlString.replace(
								"<result><xh>1</xh>", "")
								.replace("<xb>", "")
								.replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
										"");

						// The parser receives only the inner XML and builds the result list from
						// it.
						return parser.parseZsxmList(resultXmlString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * nsrxx 查询纳税人信息
	 */
	public String queryNsrxx(String str1) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "nsrxx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// A missing token returns "", but a null reply or an exception returns null, so
			// callers must handle both.
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/*
	 * getDm_Gy_ZspmPart 取征收品目
	 */
	public String queryZspmPart(String str1, String str2) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getDm_Gy_ZspmPart";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);
		// Header and body are both set before call; their relative order does not matter.
		envelope.bodyOut = rpc;

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return resultXmlString;
	}

	/*
	 * getV_sbxx_cx 查询申报信息
	 */
	public String querySbxxCx(String nsrsbh, String sbrqQ, String sbrqZ) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getV_sbxx_cx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// The taxpayer number and two date-range bounds are sent in that order.
		rpc.addProperty("arg0", nsrsbh);
		rpc.addProperty("arg1", sbrqQ);
		rpc.addProperty("arg2", sbrqZ);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port,
				"/wangbao/ws/wbOService", 30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Falls back to the empty initial string on a null reply or an exception.
		return resultXmlString;
	}

	/*
	 * getv_sbzfxx_cx 查询申报作废信息
	 */
	public String querySbzfxxCx(String str1, String str2, String str3,
			String str4) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getv_sbzfxx_cx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		rpc.addProperty("arg2", str3);
		// Four positional strings. Failure before or during the call gives "".
		rpc.addProperty("arg3", str4);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/*
	 * getLocal_sbzlALL 查询所有申报种类
	 */
	public String queryLocalSbzl(String str1) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getLocal_sbzlALL";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		// A single argument selects which declaration types to list; the reply is returned raw,
		// without stripping the wrapper.
		rpc.addProperty("arg0", str1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/*
	 * getDM_GY_ZSPM_INPL
	 */
	public String queryZspmInpl(String str1, String str2, String str3) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getDM_GY_ZSPM_INPL";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		// Three positional arguments. The reply is returned unparsed and "" marks every failure.
		rpc.addProperty("arg2", str3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}


	/**
	 * Unlike the other list methods, this returns an empty list, not null, when the reply is null,
	 * lacks <xh>, or has a status other than "1". It returns null only for a missing token or an
	 * exception.
	 */
	public ArrayList<NewsEn> listNotices(String str1,String str2) {
		// Starts empty so that every successful call with no parsable content still returns a
		// non-null list.
		ArrayList<NewsEn> arrayList = new ArrayList<NewsEn>();
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getXt_Gonggao";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2); 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return null;
		}
		envelope.headerOut = buildAuthHeader(token);
		envelope.bodyOut = rpc;

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				String resultXmlString = envelope.getResponse().toString();

				Matcher m = statusPattern.matcher(resultXmlString);
				String status = "";
				if (m.find()) {
					status = m.group(1);
					System.out.println("Status=" + status);

					if (status.equals("1")) {
						resultXmlString = resultXmlString.replace(
								"<result><xh>1</xh>", "").replace("<xb>", "")
								.replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
										"");

						// Only on status "1" is the empty list replaced by the parser's result.
						arrayList = parser.parseNewsEnContentList(resultXmlString);
					}
				}
			}
			return arrayList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/*
	 * PRC_GET_ZFS
	 */
	public String queryPrcGetZfs(String str1, String str2, String str3) {
		String resultXmlString = "";
		String namespace = "http://server.ws.taxfiling.example/";
		// The Java method name drops the "get" prefix that the remote operation name carries.
		String methodName = "getPRC_GET_ZFS";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		rpc.addProperty("arg2", str3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// Returns "" without a token; null replies and exceptions also end in "".
			return resultXmlString;
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				resultXmlString = envelope.getResponse().toString();
				return resultXmlString;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}

	/*
	 * getPRC_SFZJLX 身份证类型
	 */
	public ArrayList<Sfzlx> listSfzlx(String str1) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getPRC_SFZJLX";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// A missing token yields null, matching the other non-success paths of this method.
			return null;
		}
		envelope.headerOut = buildAuthHeader(token);


		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				envelope.getResponse().toString();

				String resultXmlString = envelope.getResponse().toString();

				Matcher m = statusPattern.matcher(resultXmlString);
				String status = "";
				if (m.find()) {
					status = m.group(1);
					System.out.println("Status=" + status);

					// Success requires the status to be exactly "1"; any other value, such as "0",
					// falls through to return null.
					if (status.equals("1")) {
						resultXmlString = resultXmlString
								.replace("<result><xh>1</xh>", "")
								.replace("<xb>", "")
								.replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

						// The stripped inner XML is turned into the list by the shared parser.
						return parser.parseSfzlxList(resultXmlString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/*
	 * getCs_Gy_Jjr
	 */
	public ArrayList<ZqVO> listJjr(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getCs_Gy_Jjr";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		// Two positional arguments, sent after the header is built below.
		rpc.addProperty("arg1", str2); 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return null;
		}
		envelope.headerOut = buildAuthHeader(token);
		envelope.bodyOut = rpc;

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{

				String resultXmlString = envelope.getResponse().toString();

				Matcher m = statusPattern.matcher(resultXmlString);
				String status = "";
				if (m.find()) {
					status = m.group(1);
					System.out.println("Status=" + status);

					// Same wrapper check and stripping as listZsxm; only the parser method
					// differs.
					if (status.equals("1")) {
						resultXmlString = resultXmlString.replace(
								"<result><xh>1</xh>", "").replace("<xb>", "")
								.replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
										"");

						// parseZqList builds the list from the inner XML; a parser exception is
						// caught below and gives null.
						return parser.parseZqList(resultXmlString);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/*
	 * getv_nsrxx
	 */
	public NsrxxiVO queryNsrxxi(String str1,String str2){
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "getv_nsrxx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);

		SoapSerializationEnvelope envelope = 
				new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return null;
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);

		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{

				String resultXmlString = envelope.getResponse().toString();

				Matcher m = statusPattern.matcher(resultXmlString);
				String status = "";
				if (m.find()) {
					status = m.group(1);
					System.out.println("Status=" + status);

					// A single object is built from the inner XML. Only status "1" produces a
					// value.
					if (status.equals("1")) {
						resultXmlString = resultXmlString.replace(
								"<result><xh>1</xh>", "").replace("<xb>", "")
								.replace("</xb></result>", "")
								.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
										"");
						return parser.parseNsrxxi(resultXmlString);
					} 
					// When <xh> is present but not "1", the method returns null at once, the same
					// result the fall-through would give.
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	/*
	 * noticedUser
	 */
	public String noticeUser(String str1) {

		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "noticedUser";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;


		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// The three outcomes differ: "error" for a missing token or an exception, null for a
			// null reply, and the reply text otherwise.
			return "error";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);

		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		}
		// Reached only when the call succeeded but getResponse returned null.
		return null;
	}


	/*
	 * processImpFile  
	 */
	public String processImpFile(String str1, String str2, String str3) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "processImpFile";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		// Three positional strings. The reply is passed back as is, with no unescaping.
		rpc.addProperty("arg2", str3);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// Any caller that checks for "error" covers both a missing session and a failed call,
			// but must check null separately.
			return "error";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} 
		return null;
	}

	/*
	 * noticeTip
	 */
	public String queryNoticeTip(String str1) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "noticeTip";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		// Uses the fixed-token header and never reads taxpayerInfo, so this call is sent whether
		// or not a session token is present.
		envelope.headerOut = buildDefaultHeader();

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}

	/**
	 * Returns "" for a missing token, a null reply or an exception, so an empty string from the
	 * server looks the same as any failure.
	 */
	public String checkJjr(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "CheckCs_Gy_Jjr";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2); 
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return "";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return "";
	}
	/*
	 * gsZZRnsqdqdjy
	 */
	public String queryGsZzRnsq(String str1) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "gsZZRnsqdqdjy";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// Missing token and exception both return "error"; a null reply returns null.
			return "error";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}


	/*
	 * gsGRnsrBizServ
	 */
	public String queryGrNsrBiz(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "gsGRnsrBizServ";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// A missing session returns the <reason> fragment, while an exception returns "error".
			// Callers of this one method can see either form.
			return "<reason>会话失效，请重新登录</reason>";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}

	/*
	 * smbsnsrcjxx
	 */
	public String querySmbNsrcjxx(String str1) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "smbsnsrcjxx";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		// Like queryNoticeTip, this sends the fixed-token header without consulting the session.
		envelope.headerOut = buildDefaultHeader();

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}


	/*
	 * gsSUBMITServ
	 */
	public String submitGsServ(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "gsSUBMITServ";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		// Two positional arguments sent as arg0 and arg1.
		rpc.addProperty("arg1", str2);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;


		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// "error" is returned before any network traffic when there is no token.
			return "error";
		}
		envelope.headerOut = buildAuthHeader(token); 

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} 
		return null;
	}

	/*
	 * gsJMXZXXBizServ
	 */
	public String queryJmxzxxBiz(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "gsJMXZXXBizServ";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		// Two positional strings. The outcomes are the reply text, "error" or null, as in the
		// other token-gated methods here.
		rpc.addProperty("arg1", str2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return "error";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}


	/* gsmb
	 */
	public String queryGsmb(String str1, String str2) {

		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "gsmb";
		String action = namespace + methodName;

		SoapObject rpc = new SoapObject(namespace, methodName);
		// arg0 comes from the static MyApplication.nsrDjxh, not from a parameter, so str1 and str2
		// become arg1 and arg2. The value is read when the property is added, before the token
		// check.
		rpc.addProperty("arg0", MyApplication.nsrDjxh);
		rpc.addProperty("arg1", str1);
		rpc.addProperty("arg2", str2);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return "error";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}

	/*
	 * gsSBXXBizServ
	 */
	public String querySbxxBiz(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "gsSBXXBizServ";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		// Two positional arguments. The reply is returned raw, and a null reply gives null.
		rpc.addProperty("arg1", str2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;

		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return "error";
		}
		envelope.headerOut = buildAuthHeader(token);

		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}


	/* processOmpFile 
	 */
	public String processOmpFile(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "processOmpFile";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName);
		rpc.addProperty("arg0", str1);
		rpc.addProperty("arg1", str2);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			// Unlike queryServo, a missing session here gives "error", not a <reason> fragment.
			return "error"; 
		}
		envelope.headerOut = buildAuthHeader(token);
		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",
				30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}


	/* UpdateLog
	 */
	public String updateLog(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "UpdateLog";
		String action = namespace + methodName;
		// addProperty returns the same SoapObject, which lets the two arguments be chained in one
		// expression.
		SoapObject rpc = new SoapObject(namespace, methodName).addProperty("arg0", str1).
				addProperty("arg1", str2);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		// Sent with the fixed-token header; no session check is made before the call.
		envelope.headerOut = buildDefaultHeader();
		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		} 
		return null;
	}

	/**
	 * Token-gated like most methods here. It returns the reply text, "error" for a missing token
	 * or an exception, and null for a null reply.
	 */
	public String innerSelect(String str1, String str2) {
		String namespace = "http://server.ws.taxfiling.example/";
		String methodName = "InnerSelect";
		String action = namespace + methodName;
		SoapObject rpc = new SoapObject(namespace, methodName).addProperty("arg0", str1).
				addProperty("arg1", str2);
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
		envelope.bodyOut = rpc;
		String token = "";
		if(MyApplication.taxpayerInfo!=null)
		{
			token = 	MyApplication.taxpayerInfo.getToken(); //获取token
		}
		if(token==null||"".equals(token))
		{
			return "error"; 
		}
		// The session token replaces the fixed one only after the empty check above has passed.
		envelope.headerOut = buildAuthHeader(token); 
		HttpsTransportSE ht = new HttpsTransportSE(host, port, "/wangbao/ws/wbOService",30 * 1000);
		try {
			ht.call(action, envelope);
			if(envelope.getResponse() != null)
			{
				return envelope.getResponse().toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "error"; 
		}
		return null;
	}

}
