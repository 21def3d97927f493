/*
 * Holds the member's profile fields as Strings, with getters and setters that store them
 * unchanged. Utils.isLogin treats the member as logged in whenever the "UserBean" preference holds
 * any non-empty string, so the presence of the cached copy of this object is the login state.
 * Every field set here goes into that cached copy.
 */
package com.pribevo.app.vdns.bean;

/**
 * The logged-in member, cached as JSON under the "UserBean" preference.
 */
public class UserBean {

    private String id;
    private String name;
    private String email;
    private String phone;
    /**
     * Whatever this holds is written into the cached preference together with the other fields
     * when the object is cached.
     */
    private String password;
    private String payPassWord;
    private String address;
    private String description;
    private String moneyUrl;
    /**
     * extendField2 and extendField3 are opaque strings, and nothing in this class gives them a
     * meaning.
     */
    private String extendField2;
    private String extendField3;
    private String localHeadPic;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPayPassWord() {
        return payPassWord;
    }

    public void setPayPassWord(String payPassWord) {
        this.payPassWord = payPassWord;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMoneyUrl() {
        return moneyUrl;
    }

    public void setMoneyUrl(String moneyUrl) {
        this.moneyUrl = moneyUrl;
    }

    public String getExtendField2() {
        return extendField2;
    }

    public void setExtendField2(String extendField2) {
        this.extendField2 = extendField2;
    }

    public String getExtendField3() {
        return extendField3;
    }

    public void setExtendField3(String extendField3) {
        this.extendField3 = extendField3;
    }

    public String getLocalHeadPic() {
        return localHeadPic;
    }

    public void setLocalHeadPic(String localHeadPic) {
        this.localHeadPic = localHeadPic;
    }
}
