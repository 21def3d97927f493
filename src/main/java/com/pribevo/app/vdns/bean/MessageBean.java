/*
 * Holds a message's title, content and creation date as Strings. The getters and setters do no
 * checks, so unset values stay null.
 */
package com.pribevo.app.vdns.bean;

/**
 * A message to the member, as queryMyMessage gives it.
 */
public class MessageBean {

    private String title;
    private String content;
    private String createDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
