/*
 * Holds one order as nine String fields. The getters and setters do no conversion, so amounts,
 * dates and state arrive and leave exactly as text.
 */
package com.pribevo.app.vdns.bean;

/**
 * One order, as getOrder gives it.
 */
public class OrderDetailBean {

    private String id;
    private String name;
    private String type;
    /**
     * cost is text, not a number, so any sum or comparison of amounts has to parse it first.
     */
    private String cost;
    /**
     * The domain's creation date and its effective date are separate fields from payDate, and none
     * of the three is parsed here.
     */
    private String domainCreateDate;
    private String effectiveDate;
    private String domainUrl;
    private String payDate;
    /**
     * state is a raw string, so a test of an order's state has to compare text with equals.
     */
    private String state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getDomainCreateDate() {
        return domainCreateDate;
    }

    public void setDomainCreateDate(String domainCreateDate) {
        this.domainCreateDate = domainCreateDate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public String getPayDate() {
        return payDate;
    }

    public void setPayDate(String payDate) {
        this.payDate = payDate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
