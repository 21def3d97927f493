/*
 * Checks the message list and the invite screen against stub data seeded through post(). The
 * message test saves and binds a domain, then approves the binding on the stub with reviewBinding.
 * It expects exactly one message row whose content combines the domain name and the bound URL. The
 * invite test registers two phones that use the member's id as their inviteCode and waits for the
 * count to reach 2.
 */
package com.pribevo.app.vdns;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pribevo.app.vdns.activity.MessageActivity;
import com.pribevo.app.vdns.activity.MyInventActivity;
import com.pribevo.app.vdns.bean.UserBean;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;

/** MessageActivity and MyInventActivity. */
public class MessagesTest extends AppTest {

    @Test
    public void messageListShowsTheMembersMessages() throws Exception {
        UserBean bean = loginAs("13800000031", "msg@b.cn", "abc123");
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", bean.getId(), "domainName", "消息");
        String domainId = (String) ApiServer.domain("消息").get("id");
        post(Constant.bindDomain, "encryptedKey", Constant.userKey, "memberId", bean.getId(), "id", domainId,
                "domainUrl", "http://msg.example");
        // Review state "1" marks the binding approved, which produces the approval message.
        ApiServer.reviewBinding(domainId, "1");

        final MessageActivity screen = start(MessageActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.lv_message);
        // The list fills asynchronously, so the test polls for the single row before reading it.
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("域名绑定审核通过", ((TextView) row.findViewById(R.id.tv_msg_title)).getText().toString());
        assertEquals("消息 绑定 http://msg.example 审核通过", ((TextView) row.findViewById(R.id.tv_msg_content)).getText().toString());
    }

    @Test
    public void inviteCodeIsTheMemberIdAndCountsItsRegistrations() throws Exception {
        UserBean bean = loginAs("13800000032", "inv@b.cn", "abc123");
        for (String phone : new String[]{"13800000033", "13800000034"}) {
            // Passing the member id as inviteCode is what ties these registrations to the inviter.
            post(Constant.regist, "encryptedKey", Constant.timeStr, "mphone", phone, "password", "abc123",
                    "inviteCode", bean.getId());
        }
        final MyInventActivity screen = start(MyInventActivity.class);
        // The invite code shown is the member id itself, while the count arrives later and is
        // polled.
        assertEquals(bean.getId(), text(screen, R.id.tv_code));
        waitFor(() -> "2".equals(text(screen, R.id.tv_num)));
    }
}
