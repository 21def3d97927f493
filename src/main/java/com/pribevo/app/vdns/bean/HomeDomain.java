/*
 * Holds a domain's name and creation date as plain strings. DongTaiAdapter passes both straight to
 * setText.
 */
package com.pribevo.app.vdns.bean;

/**
 * A recently registered domain, as queryDomainList gives it.
 */
public class HomeDomain {

    private String name;
    private String createDate;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
