/*
 * Holds the summary fields of one order row as Strings: id, name, type, state and creation date.
 */
package com.pribevo.app.vdns.bean;

/**
 * A row of queryMyOrderList.
 */
public class OrderListBean {

    private String id;
    private String name;
    /**
     * orderType and state are both plain text, so branching on them means comparing strings.
     */
    private String orderType;
    private String state;
    private String createDate;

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

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
