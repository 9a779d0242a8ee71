/*
 * Pairs a month key with that month's bills, so a month can be stored and found by its date
 * string.
 */
package com.account.bean;

/** One month of bills, an element of the stored "billInfoList". */
public class MonthInfoBean {
    /** "yyyy-MM". */
    private String date;
    private HomeBillBean jzHomeBillBean;

    /**
     * Leaves both date and the bill bean null until the setters fill them.
     */
    public MonthInfoBean() {
    }

    public MonthInfoBean(String date, HomeBillBean jzHomeBillBean) {
        this.date = date;
        this.jzHomeBillBean = jzHomeBillBean;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public HomeBillBean getJZHomeBillBean() {
        return jzHomeBillBean;
    }

    public void setJZHomeBillBean(HomeBillBean jzHomeBillBean) {
        this.jzHomeBillBean = jzHomeBillBean;
    }
}
