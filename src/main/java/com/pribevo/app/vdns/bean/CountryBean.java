package com.pribevo.app.vdns.bean;

/**
 * A country shown in the home page's country list.
 */
public class CountryBean {

    /**
     * The name is the only field and the text shown.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
