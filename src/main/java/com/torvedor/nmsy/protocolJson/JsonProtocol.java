/*
 * Wraps a message as a JsonHead header and an untyped body Object, both set through plain setters.
 */
package com.torvedor.nmsy.protocolJson;

import java.io.Serializable;

/**
 * 报文基类，封装报文
 */
public class JsonProtocol implements Serializable {
	private Object body;
	private JsonHead head;
	
	public void ParseXml(String xml){
	}	
	
	public Object getBody() {
		return body;
	}

	public JsonHead getHead() {
		return head;
	}

	public void setBody(Object body) {
		this.body = body;
	}

	public void setHead(JsonHead head) {
		this.head = head;
	}
	
	/**
	 * Header text comes first, then the body's text with no separator; a null head throws
	 * NullPointerException, and a null body prints as null.
	 */
	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append(this.head.toString());
		sbuf.append(body);
		return sbuf.toString();
	}
}
