/*
 * Holds one points record in four String fields. JiFenJiLuAdapter shows name, createDate and
 * integral, and the adapter never reads totalIntegral.
 */
package com.pribevo.app.vdns.bean;

/**
 * A points record, as getIntegralRecordList gives it; totalIntegral is the member's balance.
 */
public class JiFenJiLuBean {

    private String name;
    /**
     * integral is kept as a String, so the adapter can hand it straight to setText; any arithmetic
     * on it needs parsing first.
     */
    private String integral;
    private String createDate;
    private String totalIntegral;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getTotalIntegral() {
        return totalIntegral;
    }

    public void setTotalIntegral(String totalIntegral) {
        this.totalIntegral = totalIntegral;
    }
}
