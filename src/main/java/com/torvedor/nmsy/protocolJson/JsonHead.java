/*
 * Models a protocol message header as eight String properties covering identifiers, action and
 * paging, plus a toString that renders a subset of them. JsonProtocol holds one of these as its
 * head and prints it first in its own toString. Being Serializable lets the header travel with the
 * message under Java serialization.
 */
package com.torvedor.nmsy.protocolJson;

import java.io.Serializable;

/**
 * 报文基类，报文头信息
 */
public class JsonHead implements Serializable {
	private String action;
	private String channel_id;
	/**
	 * The paging values currentPage, pageSize, totalPages and totalRecords are stored as text, so
	 * nothing here checks their range or whether they agree.
	 */
	private String currentPage;
	private String pageSize;
	private String stran_id;
	private String totalPages;
	private String totalRecords;
	private String tran_id;
	
	public String getAction(){
		return this.action;
	}
	public String getChannel_id(){
		return this.channel_id;
	}
	public String getCurrentPage(){
		return this.currentPage;
	}
	public String getPageSize(){
		return this.pageSize;
	}
	public String getStran_id(){
		return this.stran_id;
	}
	public String getTotalPages(){
		return this.totalPages;
	}
	public String getTotalRecords(){
		return this.totalRecords;
	}
	public String getTran_id(){
		return this.tran_id;
	}
	public void setAction(String action){
		this.action = action;
	}
	public void setChannel_id(String channel_id){
		this.channel_id = channel_id;
	}
	public void setCurrentPage(String currentPage){
		this.currentPage = currentPage;
	}
	public void setPageSize(String pageSize){
		this.pageSize = pageSize;
	}
	public void setStran_id(String stran_id){
		this.stran_id = stran_id;
	}
	public void setTotalPages(String totalPages){
		this.totalPages = totalPages;
	}
	public void setTotalRecords(String totalRecords){
		this.totalRecords = totalRecords;
	}
	public void setTran_id(String tran_id){
		this.tran_id = tran_id;
	}
	/**
	 * Builds semicolon-separated key=value pairs in a fixed order, leaving out channel_id and
	 * stran_id; a null field prints as null, e.g.
	 * tran_id=7;action=query;currentPage=1;pageSize=20;totalRecords=35;totalPages=2.
	 */
	@Override
	public String toString() {
		StringBuffer sbuf = new StringBuffer();
		sbuf.append("tran_id="+tran_id);
		sbuf.append(";action="+action);
		sbuf.append(";currentPage="+currentPage);
		sbuf.append(";pageSize="+pageSize);
		sbuf.append(";totalRecords="+totalRecords);
		sbuf.append(";totalPages="+totalPages);		
		return sbuf.toString();
	}
}
