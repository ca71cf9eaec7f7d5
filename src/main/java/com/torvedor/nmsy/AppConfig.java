/*
 * Builds every server address the app uses from ServerConfig's host and ports when the class is
 * first loaded. DEFAULT_URL is the base that the update and web page addresses append their paths
 * to. The gateway address takes its own port from ServerConfig.getApiPort(). Every field except
 * serverUrl is static final, so what ServerConfig gives at load time stays fixed for the life of
 * the process.
 */
package com.torvedor.nmsy;

/**
 * 服务器地址配置，主机和端口取自 ServerConfig
 */
public class AppConfig {

	public static final String DEFAULT_HOST = ServerConfig.getHost();
	public static final String host = ServerConfig.host;
	public static final int port = ServerConfig.port;
	public static final String DEFAULT_URL = "https://" + host + ":" + port + "/";

	// JSON 接口网关（远程接口端口）
	public static final String GATEWAY_URL = "https://" + host + ":" + ServerConfig.getApiPort() + "/api/gateway";

	// 客户端升级：返回实际的 apk 下载地址
	public static final String CLIENT_UPDATE_URL = DEFAULT_URL + "nmsy/update/url";

	// nmsy 服务（图片等）
	public static final String serviceHost = "service.example";
	public static final String servicePort = String.valueOf(port);
	public static final String servicePath = "/nmsy/ws/nmsyService";
	public static final String serviceUrl = "http://service.example:8607/nmsy/ws/nmsyService";
	/**
	 * This is the only address that is not final: it starts equal to serviceUrl and any code may
	 * reassign it at run time.
	 */
	public static String serverUrl = serviceUrl;
	public static final String serviceKey = "YOUR_SERVICE_KEY";
	public static final String userId = "";

	// 网页地址
	public static final String startUrl = DEFAULT_URL + "wangbao/shebao/index.jhtml";
	public static final String personalUrl = DEFAULT_URL + "wangbao/shebao/personal.jhtml";
	public static final String companyUrl = DEFAULT_URL + "wangbao/shebao/company.jhtml";
	public static final String webUrl = DEFAULT_URL + "wangbao/bssxgz/index.jhtml";
	public static final String commonNoLoginUrl = DEFAULT_URL + "wangbao/common/index.jhtml";
	public static final String QUERY_OTHERS_URL = "https://service.example:" + port + "/nmsy/nmsy/clientNews.spr?action=queryOthers";
	public static final String SHUIXINTONG_URL = DEFAULT_URL + "wangbao/sxt/index.jhtml";
	public static final String SHUIXINTONG_LOGIN_URL = DEFAULT_URL + "wangbao/sxt/login.jhtml";
}
