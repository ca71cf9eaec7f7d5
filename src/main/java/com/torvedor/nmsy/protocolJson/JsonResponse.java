/*
 * Holds two String values, xb and xh; createResultJson builds a fresh instance with both set in
 * one call, so each call returns a new object.
 */
package com.torvedor.nmsy.protocolJson;

/**
 * 通用返回值设置类
 */
public class JsonResponse {
	private String xb;
	private String xh;
	
	public static JsonResponse createResultJson(
			String xb, String xh) {
		
		JsonResponse response = new JsonResponse();
		response.setXb(xb); 
		response.setXh(xh);
		return response;
	}
	public String getXb() {
		return xb;
	}

	public String getXh(){
		return this.xh;
	}
	public void setXb(String xb) {
		this.xb = xb;
	}

	public void setXh(String xh){
		this.xh = xh;
	}
}
