/*
 * Holds one registration profile's identifiers, names, addresses, codes, and user and token values
 * as strings, with getters and setters but no validation. It implements Serializable with no
 * declared serialVersionUID, so the runtime derives one from the class shape. Adding, removing or
 * retyping a field changes that value and makes copies serialised earlier unreadable. Field
 * visibility is mixed: some fields are public and can be changed without the setters, while others
 * are private.
 */
package com.torvedor.nmsy.wb.entity;

import java.io.Serializable;

public class NsrxxiVO implements Serializable
{

    /**
     * Private and reachable only through getDjxh and setDjxh. The setter's upper-case parameter
     * name does not affect the property name, which comes from the method name.
     */
    private String djxh;

    /**
     * Public, like the other fields with trailing comments, so direct assignment bypasses
     * setDjzclx_dm; the bean property from getDjzclx_dm is djzclx_dm.
     */
    public String djzclx_dm;// 登记注册类型代码

    public String djzclxmc;// 登记注册类型名称

    public String fddbrxm;// 法定代表人姓名

    public String hyDm;// 行业代码

    public String hymc;// 行业名称

    public String jyfw;// 经营范围

    public String lxfs;// 联系电话

    private String nsrmc;

    private String nsrsbh;
    
    /**
     * nsrzt_dm and nsrztmc are separate public fields, and setting the code never refreshes the
     * name, so callers must set both.
     */
    public String nsrzt_dm;

    public String nsrztmc;

    public String scjydz;// 生产经营地址

    /**
     * shxydm and nsrsbh are separate fields; nothing copies one into the other or checks that they
     * agree.
     */
    private String shxydm;

    private String ssglyDm;

    private String swjgjc;

    private String swryxm;

    /**
     * Public, and written out with the rest of the object during serialization because it is not
     * marked transient.
     */
    public String token;

    private String userid;

    private String username;

    public String zcdz;// 注册地址

    /**
     * zgswskfjDm and zgswskfjMc are set independently, like the other code and name pairs here.
     */
    public String zgswskfjDm;// 主管税务所（科、分局）代码

    public String zgswskfjMc;// 主管税务所（科、分局）名称

    public String getDjxh()
    {
        return this.djxh;
    }

    public String getDjzclx_dm()
    {
        return this.djzclx_dm;
    }

    public String getDjzclxmc()
    {
        return this.djzclxmc;
    }

    public String getFddbrxm()
    {
        return this.fddbrxm;
    }

    public String getHyDm()
    {
        return this.hyDm;
    }

    public String getHymc()
    {
        return this.hymc;
    }

    public String getJyfw()
    {
        return this.jyfw;
    }

    public String getLxfs()
    {
        return this.lxfs;
    }

    public String getNsrmc()
    {
        return this.nsrmc;
    }

    public String getNsrsbh()
    {
        return this.nsrsbh;
    }
    
    public String getNsrzt_dm()
    {
        return this.nsrzt_dm;
    }

    public String getNsrztmc()
    {
        return this.nsrztmc;
    }

    public String getScjydz()
    {
        return this.scjydz;
    }

    public String getShxydm()
    {
        return this.shxydm;
    }

    public String getSsglyDm()
    {
        return this.ssglyDm;
    }

    public String getSwjgjc()
    {
        return this.swjgjc;
    }

    public String getSwryxm()
    {
        return this.swryxm;
    }

    public String getToken()
    {
        return this.token;
    }

    public String getUserid()
    {
        return this.userid;
    }

    public String getUsername()
    {
        return this.username;
    }

    public String getZcdz()
    {
        return this.zcdz;
    }

    public String getZgswskfjDm()
    {
        return this.zgswskfjDm;
    }

    public String getZgswskfjMc()
    {
        return this.zgswskfjMc;
    }

    /**
     * Every setter simply assigns, so null or empty input is stored as given and the getters
     * return exactly what was stored.
     */
    public void setDjxh(String DJXH)
    {
        this.djxh = DJXH;
    }

    public void setDjzclx_dm(String DJZCLX_DM)
    {
        this.djzclx_dm = DJZCLX_DM;
    }

    public void setDjzclxmc(String DJZCLXMC)
    {
        this.djzclxmc = DJZCLXMC;
    }

    public void setFddbrxm(String FDDBRXM)
    {
        this.fddbrxm = FDDBRXM;
    }

    public void setHyDm(String HY_DM)
    {
        this.hyDm = HY_DM;
    }

    public void setHymc(String HYMC)
    {
        this.hymc = HYMC;
    }

    public void setJyfw(String JYFW)
    {
        this.jyfw = JYFW;
    }

    public void setLxfs(String LXFS)
    {
        this.lxfs = LXFS;
    }

    public void setNsrmc(String NSRMC)
    {
        this.nsrmc = NSRMC;
    }

    public void setNsrsbh(String NSRSBH)
    {
        this.nsrsbh = NSRSBH;
    }
    
    public void setNsrzt_dm(String NSRZT_DM)
    {
        this.nsrzt_dm = NSRZT_DM;
    }

    public void setNsrztmc(String NSRZTMC)
    {
        this.nsrztmc = NSRZTMC;
    }

    public void setScjydz(String SCJYDZ)
    {
        this.scjydz = SCJYDZ;
    }

    public void setShxydm(String SHXYDM)
    {
        this.shxydm = SHXYDM;
    }

    public void setSsglyDm(String SSGLY_DM)
    {
        this.ssglyDm = SSGLY_DM;
    }

    public void setSwjgjc(String SWJGJC)
    {
        this.swjgjc = SWJGJC;
    }

    public void setSwryxm(String SWRYXM)
    {
        this.swryxm = SWRYXM;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public void setUserid(String userid)
    {
        this.userid = userid;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public void setZcdz(String ZCDZ)
    {
        this.zcdz = ZCDZ;
    }

    public void setZgswskfjDm(String ZGSWSKFJ_DM)
    {
        this.zgswskfjDm = ZGSWSKFJ_DM;
    }

    public void setZgswskfjMc(String ZGSWSKFJMC)
    {
        this.zgswskfjMc = ZGSWSKFJMC;
    }

}
