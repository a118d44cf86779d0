/*
 * Plain holder for five strings, each read and written only through its getter and setter. Nothing
 * is checked, so a field stays null until it is set, and a setter stores null or empty text as
 * given.
 */
package com.tf.mixReader.model.one;

public class entTg {
	private String strBu;//板块
	private String strTc;//作者
	private String strTt;//标题
	private String strWu;//外连接
	private String strTm;//标签
    public String getStrBu() {
        return strBu;
    }
    public void setStrBu(String strBu) {
        this.strBu = strBu;
    }
    public String getStrTc() {
        return strTc;
    }
    public void setStrTc(String strTc) {
        this.strTc = strTc;
    }
    public String getStrTt() {
        return strTt;
    }
    public void setStrTt(String strTt) {
        this.strTt = strTt;
    }
    public String getStrWu() {
        return strWu;
    }
    public void setStrWu(String strWu) {
        this.strWu = strWu;
    }
    public String getStrTm() {
        return strTm;
    }
    public void setStrTm(String strTm) {
        this.strTm = strTm;
    }
	
}
