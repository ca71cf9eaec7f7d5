/*
 * Holds a record whose BW_XML field carries a whole message body as one String, alongside text
 * codes and five java.util.Date fields, as a mutable bean whose getters and setters only read or
 * assign. Unlike GS_SBXXinfo and JMSX_INFO, it is neither Serializable nor annotated for XStream.
 */
package com.torvedor.nmsy.ui.personaltax.entity;

import java.util.Date;

public class GS_XML_RECORDSINFO {
	
		/**
		 * No constructor is declared, so every field starts null. equals and hashCode are not
		 * overridden, so two records with the same SID are still unequal objects.
		 */
		private String SID;
		private String BW_NAME; //报文名称
		private String BW_TYPE; //报文类型
		private String BW_XML; //报文
		private String LRR_DM; //录入人代码
		/**
		 * The Date fields are mutable and stored by reference: setters keep the caller's instance
		 * and getters return that same instance. Changing it later through either reference
		 * changes this record too.
		 */
		private Date LRRQ; //录入日期
		private String XGR_DM; //修改人代码
		private Date XGRQ; //修改日期
		private String YXBZ; //有效标志
		private String DJXH; //登记序号
		/**
		 * Nothing here checks that YXQQ is before YXQZ or that either is set.
		 */
		private Date YXQQ; //有效期起
		private Date YXQZ; //有效期止
		
		private String USERID; //用户代码
		private String APPTYPE; //子业务类型
		private String ZSPMDM; //征收品目代码
		private String ZSXMDM; //征收项目代码
		private String MODNAME; //模型名称
		private Date CREATEDATE; //创建日期
		
		/**
		 * Accessor names repeat field names exactly, underscores included, as in getLRR_DM and
		 * getBW_XML. Since each starts with two capitals, JavaBeans introspection exposes
		 * properties under the exact field names.
		 */
		public String getAPPTYPE()
		{
		  return this.APPTYPE;
		}
		public String getBW_NAME()
		{
		  return this.BW_NAME;
		}
		public String getBW_TYPE()
		{
		  return this.BW_TYPE;
		}
		public String getBW_XML()
		{
		  return this.BW_XML;
		}
		public Date getCREATEDATE()
		{
		  return this.CREATEDATE;
		}
		public String getDJXH()
		{
		  return this.DJXH;
		}
		public Date getLRRQ()
		{
		  return this.LRRQ;
		}
		public String getLRR_DM()
		{
		  return this.LRR_DM;
		}
		public String getMODNAME()
		{
		  return this.MODNAME;
		}
		public String getSID()
		{
		  return this.SID;
		}
		public String getUSERID()
		{
		  return this.USERID;
		}
		public Date getXGRQ()
		{
		  return this.XGRQ;
		}
		public String getXGR_DM()
		{
		  return this.XGR_DM;
		}
		public String getYXBZ()
		{
		  return this.YXBZ;
		}
		public Date getYXQQ()
		{
		  return this.YXQQ;
		}
		public Date getYXQZ()
		{
		  return this.YXQZ;
		}
		public String getZSPMDM()
		{
		  return this.ZSPMDM;
		}
		public String getZSXMDM()
		{
		  return this.ZSXMDM;
		}
		public void setAPPTYPE(String paramString)
		{
		  this.APPTYPE = paramString;
		}
		public void setBW_NAME(String paramString)
		{
		  this.BW_NAME = paramString;
		}
		public void setBW_TYPE(String paramString)
		{
		  this.BW_TYPE = paramString;
		}
		public void setBW_XML(String paramString)
		{
		  this.BW_XML = paramString;
		}
		public void setCREATEDATE(Date paramDate)
		{
		  this.CREATEDATE = paramDate;
		}
		public void setDJXH(String paramString)
		{
		  this.DJXH = paramString;
		}
		public void setLRRQ(Date paramDate)
		{
		  this.LRRQ = paramDate;
		}
		public void setLRR_DM(String paramString)
		{
		  this.LRR_DM = paramString;
		}
		public void setMODNAME(String paramString)
		{
		  this.MODNAME = paramString;
		}
		public void setSID(String paramString)
		{
		  this.SID = paramString;
		}
		public void setUSERID(String paramString)
		{
		  this.USERID = paramString;
		}
		public void setXGRQ(Date paramDate)
		{
		  this.XGRQ = paramDate;
		}
		public void setXGR_DM(String paramString)
		{
		  this.XGR_DM = paramString;
		}
		public void setYXBZ(String paramString)
		{
		  this.YXBZ = paramString;
		}
		public void setYXQQ(Date paramDate)
		{
		  this.YXQQ = paramDate;
		}
		public void setYXQZ(Date paramDate)
		{
		  this.YXQZ = paramDate;
		}
		public void setZSPMDM(String paramString)
		{
		  this.ZSPMDM = paramString;
		}
		public void setZSXMDM(String paramString)
		{
		  this.ZSXMDM = paramString;
		}
		
}
