/*
 * Tests binding a domain to a website and unbinding it. Domains are created directly at ApiServer
 * with post, and the tests then either walk the screens (list, bind, certification) or open
 * RenZhengActivity directly with an intent that carries the domain's fields. Each test checks what
 * was recorded at ApiServer, such as the binding fields, the uploaded image path and domainUrl, as
 * well as which activity opens next. The photo is chosen by answering the gallery request with a
 * small PNG written to the cache directory.
 */
package com.pribevo.app.vdns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pribevo.app.vdns.activity.BindNewActivity;
import com.pribevo.app.vdns.activity.BindShenHeZhongActivity;
import com.pribevo.app.vdns.activity.RenZhengActivity;
import com.pribevo.app.vdns.activity.YuMingJieBangActivity;
import com.pribevo.app.vdns.activity.YuMingJieBangSuccessActivity;
import com.pribevo.app.vdns.activity.YuMingManagerActivity;
import com.pribevo.app.vdns.util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import apistub.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Binding a domain to a site (with a document photo) and unbinding it by SMS code. */
public class BindTest extends AppTest {

    /**
     * Contact number stored with every domain here; the unbind screen shows it masked and the SMS
     * code is sent to it.
     */
    private static final String MOBILE = "13800138000";

    @Test
    public void personalBindingUploadsPhotoAndGoesUnderReview() throws Exception {
        loginAs("13900139000", "a@example.com", "abc123");
        // A type "1" domain, which the personal certification form handles.
        myDomain("语音甲", "1");
        YuMingManagerActivity list = start(YuMingManagerActivity.class);
        row(list).findViewById(R.id.tv_bind).performClick();
        // Each screen is started from the intent the previous one queued, so the test follows the
        // same path a user would.
        BindNewActivity bindNew = start(BindNewActivity.class, next(list));
        ((EditText) bindNew.findViewById(R.id.et_domainurl)).setText("http://site.example/");
        bindNew.findViewById(R.id.tv_next).performClick();
        RenZhengActivity renZheng = start(RenZhengActivity.class, next(bindNew));
        // The name field is filled in advance from the owner given when the domain was created.
        assertEquals("张三", text(renZheng, R.id.et_name));
        ((EditText) renZheng.findViewById(R.id.et_idcard)).setText("11010119900307123X");
        pickPhoto(renZheng);
        renZheng.findViewById(R.id.tv_submit).performClick();

        // peekNextStartedActivity leaves the intent in the queue, so next() can still read it on
        // the following line.
        waitFor(() -> shadowOf(renZheng).peekNextStartedActivity() != null);
        assertEquals(BindShenHeZhongActivity.class.getName(), next(renZheng).getComponent().getClassName());
        assertTrue(bindNew.isFinishing());
        Map<String, Object> domain = ApiServer.domain("语音甲");
        assertEquals("http://site.example/", domain.get("domainUrl"));
        // approveState "0" shows the binding was recorded but not yet reviewed.
        assertEquals("0", domain.get("approveState"));
        Map<?, ?> binding = (Map<?, ?>) domain.get("binding");
        assertEquals("11010119900307123X", binding.get("idCard"));
        assertEquals("张三", binding.get("personName"));
        // The uploaded image path starts with Constant.BEGIN followed by the upload directory.
        assertTrue(String.valueOf(binding.get("idCardImg")).startsWith(Constant.BEGIN + "dev/app/upload/files/"));
    }

    @Test
    public void companyBindingSendsCompanyFields() throws Exception {
        loginAs("13900139000", "a@example.com", "abc123");
        RenZhengActivity renZheng = start(RenZhengActivity.class, renZhengIntent(myDomain("语音乙", "2"), "2"));
        // For a type "2" domain the company block is shown.
        assertEquals(View.VISIBLE, renZheng.findViewById(R.id.ll_qiye).getVisibility());
        ((EditText) renZheng.findViewById(R.id.et_qy_name)).setText("示例公司");
        ((EditText) renZheng.findViewById(R.id.et_qy_zhengjianhaoma)).setText("91110000");
        ((EditText) renZheng.findViewById(R.id.et_beianxuke)).setText("京ICP备1号");
        pickPhoto(renZheng);
        renZheng.findViewById(R.id.tv_submit).performClick();

        // This test waits on ApiServer's record instead of the next screen.
        waitFor(() -> ApiServer.domain("语音乙").get("binding") != null);
        Map<?, ?> binding = (Map<?, ?>) ApiServer.domain("语音乙").get("binding");
        assertEquals("示例公司", binding.get("companyName"));
        assertEquals("91110000", binding.get("businessNumber"));
        assertEquals("京ICP备1号", binding.get("websiteRecordLicense"));
        assertTrue(String.valueOf(binding.get("businessImg")).startsWith(Constant.BEGIN + "dev/app/upload/files/"));
    }

    @Test
    public void personalFormRefusesEmptyNameBadIdNumberAndNoPhoto() throws Exception {
        loginAs("13900139000", "a@example.com", "abc123");
        RenZhengActivity renZheng = start(RenZhengActivity.class, renZhengIntent(myDomain("语音丙", "1"), "1"));
        EditText name = renZheng.findViewById(R.id.et_name);
        EditText idCard = renZheng.findViewById(R.id.et_idcard);
        View submit = renZheng.findViewById(R.id.tv_submit);

        // The three checks below run in order: each input is made valid only after its refusal
        // toast has been seen, so each toast comes from the next check in turn.
        name.setText("");
        idCard.setText("11010119900307123X");
        submit.performClick();
        settle();
        assertEquals(renZheng.getString(R.string.qingshuruchiyourenxinming), toast());

        name.setText("张三");
        // A 17-character ID number, one short of the 18 before, is refused.
        idCard.setText("11010119900307123");
        submit.performClick();
        settle();
        assertEquals(renZheng.getString(R.string.idcard_err), toast());

        idCard.setText("11010119900307123X");
        submit.performClick();
        settle();
        assertEquals(renZheng.getString(R.string.qingshangchuanzhengjian), toast());
        // domainUrl is still unset, so none of the three tries reached the bind request.
        assertNull(ApiServer.domain("语音丙").get("domainUrl"));
    }

    @Test
    public void unbindWithSmsCodeFreesTheDomain() throws Exception {
        loginAs("13900139000", "a@example.com", "abc123");
        boundDomain("语音丁");
        YuMingManagerActivity list = start(YuMingManagerActivity.class);
        row(list).findViewById(R.id.tv_jiebang).performClick();
        YuMingJieBangActivity unbind = start(YuMingJieBangActivity.class, next(list));
        // 13800138000 shown with its middle four digits hidden.
        assertEquals("138***8000", text(unbind, R.id.tv_phone));
        unbind.findViewById(R.id.tv_code).performClick();
        // The code is read from ApiServer only after the send-code toast, so it has been issued by
        // then.
        waitFor(() -> "验证码已发送".equals(toast()));
        ((EditText) unbind.findViewById(R.id.et_sms)).setText(ApiServer.lastSmsCode(MOBILE));
        unbind.findViewById(R.id.tv_unbind).performClick();

        waitFor(() -> shadowOf(unbind).peekNextStartedActivity() != null);
        assertEquals(YuMingJieBangSuccessActivity.class.getName(), next(unbind).getComponent().getClassName());
        // Unbinding clears domainUrl at the server.
        assertNull(ApiServer.domain("语音丁").get("domainUrl"));
    }

    @Test
    public void unbindRefusesMissingOrWrongCode() throws Exception {
        loginAs("13900139000", "a@example.com", "abc123");
        boundDomain("语音戊");
        YuMingManagerActivity list = start(YuMingManagerActivity.class);
        row(list).findViewById(R.id.tv_jiebang).performClick();
        YuMingJieBangActivity unbind = start(YuMingJieBangActivity.class, next(list));
        EditText sms = unbind.findViewById(R.id.et_sms);

        // A code entered before any code was sent is refused.
        sms.setText("123456");
        unbind.findViewById(R.id.tv_unbind).performClick();
        settle();
        assertEquals(unbind.getString(R.string.codeerror), toast());

        unbind.findViewById(R.id.tv_code).performClick();
        waitFor(() -> "验证码已发送".equals(toast()));
        String code = ApiServer.lastSmsCode(MOBILE);
        // Picks a code that is sure to differ from the one just issued, so the refusal is for a
        // wrong code and not a missing one.
        sms.setText(code.equals("000000") ? "111111" : "000000");
        unbind.findViewById(R.id.tv_unbind).performClick();
        settle();
        assertEquals(unbind.getString(R.string.codeerror), toast());
        // A refused unbind opens no screen and leaves the binding as it was.
        assertNull(next(unbind));
        assertEquals("http://site.example/", ApiServer.domain("语音戊").get("domainUrl"));
    }

    private static String myDomain(String name, String type) throws Exception {
        post(Constant.saveDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                "domainName", name, "type", type, "owner", "张三", "email", "a@example.com",
                "address", "北京", "mobile", MOBILE, "rent", "0", "privacy", "0");
        // Returns the id ApiServer gave the new domain.
        return (String) ApiServer.domain(name).get("id");
    }

    private static void boundDomain(String name) throws Exception {
        String id = myDomain(name, "1");
        // Binds through the API as the logged-in member, then calls reviewBinding with "1" so the
        // domain starts out already bound with domainUrl set.
        post(Constant.bindDomain, "encryptedKey", Constant.userKey, "memberId", MyApplication.userId,
                "id", id, "domainUrl", "http://site.example/", "type", "1");
        ApiServer.reviewBinding(id, "1");
    }

    private static Intent renZhengIntent(String id, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), RenZhengActivity.class)
                .putExtra("id", id).putExtra("type", type).putExtra("appType", "网站")
                .putExtra("domainUrl", "http://site.example/").putExtra("area", "北京")
                .putExtra("address", "北京").putExtra("owner", "张三")
                .putExtra("email", "a@example.com").putExtra("mobile", MOBILE);
    }

    /**
     * Waits until the list adapter has at least one row, then builds row 0 through getView; clicks
     * on that view run the adapter's own handlers.
     */
    private static View row(YuMingManagerActivity list) throws Exception {
        ListView lv = list.findViewById(R.id.lv_yuming);
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv.getAdapter().getView(0, null, lv);
    }

    /** Opens the photo sheet, picks "album", and answers the pick with a small image file as the gallery would. */
    private static void pickPhoto(Activity renZheng) throws Exception {
        File photo = new File(renZheng.getCacheDir(), "id.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes an 8×8 PNG so the upload has a real image to decode and send.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        renZheng.findViewById(R.id.rl_pic).performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(renZheng.getSystemService(Context.WINDOW_SERVICE));
        // The photo sheet is taken to be the last window added to the window manager after
        // clicking rl_pic.
        View sheet = windows.getViews().get(windows.getViews().size() - 1);
        sheet.findViewById(R.id.photo).performClick();
        Intent gallery = next(renZheng);
        // Delivers the file URI as the result of the gallery intent that was just started, the way
        // a returning picker would.
        shadowOf(renZheng).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
