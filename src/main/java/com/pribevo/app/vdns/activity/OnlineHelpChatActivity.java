/*
 * Reuses WebActivity with a fixed address and a resource title instead of reading the url and
 * title extras.
 */
package com.pribevo.app.vdns.activity;

import com.pribevo.app.vdns.R;

/**
 * 在线帮助
 */
public class OnlineHelpChatActivity extends WebActivity {

    @Override
    protected String getUrl() {
        return "http://www.site-two.example/";
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.zaixianbangzhu);
    }
}
