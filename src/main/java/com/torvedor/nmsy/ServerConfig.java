/*
 * Holds the business server address, ports and page URLs as constants; the getters return their
 * own literals rather than reading the host and port fields, so changing those fields changes
 * nothing they return.
 */
package com.torvedor.nmsy;

public class ServerConfig {

	// 业务服务器地址和端口
	public static String host = "app.example";
	public static int port = 9100;

	public static String getHost() {
		return "app.example";
	}
	

	public static int getPort() {
		return 9100;
	}
	// 支付
	public static String getPayUrl() {
		return "https://app.example:9100/wangbao/wbpay/index.jhtml?token="; // 包含业务域名和端口地址
	}

	// 远程接口地址
	public static int getApiPort() {
		return 8602;
	}
	
	// 数据同步地址
	public static int getSyncPort() {
		return 8602;
	}


	// 在线教育地址
	public static String getHelpUrl() {
		return "http://app.example:8607/wangbao/helpv/helpv.jhtml";
	}
}
