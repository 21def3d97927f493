/*
 * Points WebActivity at Constant.toPay, with the session's userKey and userId as query parameters.
 */
package com.pribevo.app.vdns.activity;

import com.pribevo.app.vdns.MyApplication;
import com.pribevo.app.vdns.R;
import com.pribevo.app.vdns.util.Constant;

/**
 * 积分充值
 */
public class JiFenChargeActivity extends WebActivity {

    @Override
    protected String getUrl() {
        // With userId 42, the URL ends in &memberId=42; both values are appended as stored.
        return Constant.toPay + "?encryptedKey=" + Constant.userKey + "&memberId=" + MyApplication.userId;
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.jifenchongzhi);
    }
}
