/*
 * Holds one domain record as String fields, each with a getter and setter that store and return
 * the value unchanged. It implements Serializable so it can travel in an Intent or Bundle. Every
 * field is a String, so the whole record serializes with it, and any field that is never set stays
 * null.
 */
package com.pribevo.app.vdns.bean;

import java.io.Serializable;

/**
 * A member's domain, as queryMyDomainList and judgeDomainExist give it; passed between screens as an extra.
 */
public class DoMainBean implements Serializable {

    /**
     * The id is text like every other field, so it has to be compared with equals and not with ==.
     */
    private String id;
    private String name;
    private String type;
    private String owner;
    private String email;
    private String mobile;
    private String address;
    /**
     * The four date fields keep the text exactly as received. Nothing here parses or checks them,
     * so their format is whatever the producer sends.
     */
    private String createDate;
    private String effectiveDate;
    private String bindDate;
    private String domainUrl;
    /**
     * approveState, privacy and rent are strings as well, so any flag-like value in them has to be
     * tested by comparing text.
     */
    private String approveState;
    private String privacy;
    private String rent;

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

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public String getBindDate() {
        return bindDate;
    }

    public void setBindDate(String bindDate) {
        this.bindDate = bindDate;
    }

    public String getDomainUrl() {
        return domainUrl;
    }

    public void setDomainUrl(String domainUrl) {
        this.domainUrl = domainUrl;
    }

    public String getApproveState() {
        return approveState;
    }

    public void setApproveState(String approveState) {
        this.approveState = approveState;
    }

    public String getPrivacy() {
        return privacy;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public String getRent() {
        return rent;
    }

    public void setRent(String rent) {
        this.rent = rent;
    }
}
