// Stand-in for the app's API server behind Constant.BEGIN (http://api.example/), which cannot be had:
// an in-process com.sun.net.httpserver.HttpServer for tests, reached through the JVM's http proxy
// settings. It answers the endpoints the app posts to from what was sent and what it keeps in
// memory (no seed data); reset() clears that state.
package apistub;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Answers the app's HTTP endpoints from in-memory maps instead of a real backend. exchange reads
 * each request and answer routes it by path. Form-encoded calls that need a login pass through
 * checkMember before memberCall and domainOrOrderCall. Members, domains, orders, uploads and
 * records all take ids from one shared seq counter and live in static collections that are used
 * under the class lock. reset() empties them between tests, and start() must run before any
 * request. No SMS, email or payment provider is contacted: verification codes come back in
 * response bodies, and payment yields only a query string.
 */
public class ApiServer {

    private static final String BEGIN = "http://api.example";
    private static final String APP = "/dev/app/";
    private static final String UPLOADS = APP + "upload/files/";
    private static final String DOWNLOADS = APP + "version/download/";
    private static final String AES_KEY = "VdpbCfeIpgUdy444";
    private static final String RENT_PRICE = "0.01";
    private static final String INVITE_REWARD = "10";
    private static final List<String> SENSITIVE_WORDS = Arrays.asList("赌博", "毒品", "色情", "枪支");
    private static final List<String> LOCKED_NAMES = Arrays.asList("中国", "政府", "公安", "银行");
    private static final List<String> DOMAIN_FIELDS = Arrays.asList("id", "name", "type", "owner", "email",
            "mobile", "address", "createDate", "effectiveDate", "bindDate", "domainUrl", "approveState",
            "privacy", "rent");
    private static final SecureRandom RANDOM = new SecureRandom();

    private static HttpServer server;
    private static int seq;
    private static final Map<String, Map<String, Object>> members = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> domains = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private static final List<Map<String, Object>> records = new ArrayList<>();
    private static final List<Map<String, Object>> messages = new ArrayList<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> resetCodes = new HashMap<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, String> uploadTypes = new HashMap<>();
    private static String version;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // The port defaults to 18765 and can be changed with the api.port system property. A
        // second start() in the same class loader is a no-op; a bind failure surfaces as
        // IllegalStateException.
        int port = Integer.getInteger("api.port", 18765);
        HttpServer s;
        try {
            s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            throw new IllegalStateException("port " + port + " is taken (another ApiServer, maybe from another class loader)", e);
        }
        s.createContext("/", ApiServer::exchange);
        s.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apistub");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
    }

    public static synchronized void reset() {
        seq = 0;
        members.clear();
        domains.clear();
        orders.clear();
        records.clear();
        messages.clear();
        smsCodes.clear();
        resetCodes.clear();
        uploads.clear();
        uploadTypes.clear();
        version = null;
    }

    // ---- test hooks ----

    /** Approves ("1") or rejects ("2") a bound domain's binding, and tells its owner by a message. */
    public static synchronized boolean reviewBinding(String domainId, String approveState) {
        Map<String, Object> d = domains.get(domainId);
        if (d == null || isEmpty(str(d, "domainUrl"))) {
            return false;
        }
        d.put("approveState", approveState);
        String result = "1".equals(approveState) ? "审核通过" : "审核未通过";
        addMessage(str(d, "memberId"), "域名绑定" + result, d.get("name") + " 绑定 " + d.get("domainUrl") + " " + result);
        return true;
    }

    public static synchronized void setVersion(String versionNo) {
        version = versionNo;
    }

    public static synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The stored member (live map), or null. */
    public static synchronized Map<String, Object> member(String id) {
        return members.get(id);
    }

    /** The stored domain of that name (live map, with its "id"), or null. */
    public static synchronized Map<String, Object> domain(String name) {
        return findDomain(name);
    }

    /** The stored order (live map: state "0" to pay, "1" paid, "2" timed out), or null. */
    public static synchronized Map<String, Object> order(String id) {
        return orders.get(id);
    }

    // ---- transport ----

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Object[] answer = answer(path, type, body);
            if (answer == null) {
                send(ex, 404, "text/plain;charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, (String) answer[0], (byte[]) answer[1]);
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return p;
    }

    private static Object[] text(String type, String s) {
        return new Object[]{type, s.getBytes(StandardCharsets.UTF_8)};
    }

    private static Object[] ok(Object resultObject, String message) {
        return envelope(true, message, "", resultObject);
    }

    private static Object[] fail(String errorCode, String message) {
        return envelope(false, message, errorCode, null);
    }

    private static Object[] envelope(boolean success, String message, String errorCode, Object resultObject) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", success);
        m.put("message", message);
        m.put("errorCode", errorCode);
        m.put("resultObject", resultObject);
        return text("application/json;charset=UTF-8", JSON.toJSONString(m));
    }

    // ---- endpoints ----

    private static synchronized Object[] answer(String path, String contentType, byte[] body) throws IOException {
        if (path.startsWith(UPLOADS) && uploads.containsKey(path)) {
            return new Object[]{uploadTypes.get(path), uploads.get(path)};
        }
        if (path.startsWith(DOWNLOADS) && path.endsWith(".apk")) {
            return new Object[]{"application/vnd.android.package-archive", apk(path.substring(DOWNLOADS.length()))};
        }
        if (!path.startsWith(APP)) {
            return null;
        }
        String name = path.substring(APP.length());
        if (name.equals("member/upload/uploadImg.htm")) {
            return uploadImg(contentType, body);
        }
        Map<String, String> p = form(body);
        switch (name) {
            case "member/getcurrentTimeMillis.htm":
                return text("text/plain;charset=UTF-8", String.valueOf(System.currentTimeMillis()));
            case "member/getSystemParam.htm":
                // Only the code "rentPrice" has a value, the fixed 0.01; any other code gets an
                // empty text body.
                return text("text/plain;charset=UTF-8", "rentPrice".equals(p.get("code")) ? RENT_PRICE : "");
            case "member/regist.htm":
                return regist(p);
            case "member/login.htm":
                return login(p);
            case "member/sendFetchPasswordEmail.htm":
                return sendFetchPasswordEmail(p);
            case "member/fetchPassword.htm":
                return fetchPassword(p);
            case "version/sendSms.htm":
                return sendSms(p);
            case "member/judgeDomainExist.htm":
                return judgeDomainExist(p);
            case "version/getTotalRegistDomain.htm":
                return ok(domains.size(), "查询成功");
            case "member/queryDomainList.htm":
                return queryDomainList();
            case "version/getAppVersion.htm":
                return getAppVersion();
            case "member/getMember.htm":
            case "member/modifyMember.htm":
            case "member/changePassword.htm":
            case "member/bindMoneyBag.htm":
            case "member/getExtendNum.htm":
            case "member/getIntegralRecordList.htm":
            case "member/queryMyMessage.htm":
            case "member/saveDomain.htm":
            case "member/queryMyDomainList.htm":
            case "member/bindDomain.htm":
            case "member/saveDomainSetting.htm":
            case "member/unBindDomain.htm":
            case "member/saveOrder.htm":
            case "member/order/queryMyOrderList.htm":
            case "member/order/getOrder.htm":
            case "member/order/getPayUrl.htm":
                // Each of these calls needs memberId plus an encryptedKey that decrypts, under the
                // fixed AES key, to text ending in "#" and that memberId; anything else answers
                // 401.
                Map<String, Object> member = checkMember(p);
                if (member == null) {
                    return fail("401", "登录已失效，请重新登录");
                }
                return memberCall(name, member, p);
            default:
                return null;
        }
    }

    private static Object[] memberCall(String name, Map<String, Object> member, Map<String, String> p) {
        String memberId = str(member, "id");
        switch (name) {
            case "member/getMember.htm":
                return ok(publicMember(member), "查询成功");
            case "member/modifyMember.htm":
                return modifyMember(member, p);
            case "member/changePassword.htm":
                if (!str(member, "password").equals(p.get("oldPassword"))) {
                    return fail("400", "原密码错误");
                }
                if (isEmpty(p.get("newPassword"))) {
                    return fail("400", "新密码不能为空");
                }
                member.put("password", p.get("newPassword"));
                return ok(null, "密码修改成功");
            case "member/bindMoneyBag.htm":
                member.put("moneyUrl", p.get("moneyUrl"));
                return ok(null, "钱包地址已绑定");
            case "member/getExtendNum.htm":
                int n = 0;
                for (Map<String, Object> m : members.values()) {
                    if (memberId.equals(m.get("inviteCode"))) {
                        n++;
                    }
                }
                return ok(n, "查询成功");
            case "member/getIntegralRecordList.htm":
                return ok(ofMember(records, memberId), "查询成功");
            case "member/queryMyMessage.htm":
                return ok(ofMember(messages, memberId), "查询成功");
            case "member/saveDomain.htm":
                return saveDomain(memberId, p);
            case "member/queryMyDomainList.htm":
                List<Map<String, Object>> mine = new ArrayList<>();
                for (Map<String, Object> d : domains.values()) {
                    if (memberId.equals(d.get("memberId"))) {
                        mine.add(domainView(d));
                    }
                }
                return ok(mine, "查询成功");
            case "member/order/queryMyOrderList.htm":
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> o : orders.values()) {
                    if (memberId.equals(o.get("memberId")) && (isEmpty(p.get("state")) || p.get("state").equals(o.get("state")))) {
                        Map<String, Object> row = new LinkedHashMap<>();
                        for (String field : Arrays.asList("id", "name", "orderType", "state", "createDate")) {
                            row.put(field, o.get(field));
                        }
                        list.add(0, row);
                    }
                }
                return ok(list, "查询成功");
            default:
                return domainOrOrderCall(name, memberId, p);
        }
    }

    private static Object[] domainOrOrderCall(String name, String memberId, Map<String, String> p) {
        if (name.startsWith("member/order/") || name.equals("member/saveOrder.htm")) {
            Map<String, Object> o = orders.get(p.get("orderId"));
            if (o == null || !memberId.equals(o.get("memberId"))) {
                return fail("400", "订单不存在");
            }
            switch (name) {
                case "member/saveOrder.htm":
                    if (!isEmpty(p.get("cost"))) {
                        o.put("cost", p.get("cost"));
                    }
                    o.put("leaseTerm", p.get("leaseTerm"));
                    o.put("payType", p.get("payType"));
                    return ok(o.get("id"), "订单已提交");
                case "member/order/getOrder.htm":
                    return ok(orderDetail(o), "查询成功");
                default:
                    if (!"0".equals(o.get("state"))) {
                        return fail("400", "该订单不是待支付订单");
                    }
                    // No payment page is produced; the result is just out_trade_no, total_amount
                    // and subject joined as a query string. Any state other than "0" is refused.
                    return ok("out_trade_no=" + o.get("id") + "&total_amount=" + o.get("cost") + "&subject=" + o.get("name"), "查询成功");
            }
        }
        Map<String, Object> d = domains.get(p.get("id"));
        if (d == null || !memberId.equals(d.get("memberId"))) {
            return fail("400", "域名不存在");
        }
        switch (name) {
            case "member/bindDomain.htm":
                if (isEmpty(p.get("domainUrl"))) {
                    return fail("400", "请填写要绑定的网址");
                }
                Map<String, String> binding = new HashMap<>(p);
                binding.remove("encryptedKey");
                binding.remove("memberId");
                binding.remove("id");
                d.put("binding", binding);
                d.put("domainUrl", p.get("domainUrl"));
                d.put("bindDate", now(0));
                d.put("approveState", "0");
                return ok(null, "提交成功，等待审核");
            case "member/saveDomainSetting.htm":
                if (!flag(p.get("rent")) || !flag(p.get("privacy"))) {
                    return fail("400", "参数错误");
                }
                d.put("rent", p.get("rent"));
                d.put("privacy", p.get("privacy"));
                return ok(null, "设置成功");
            default:
                d.remove("domainUrl");
                d.remove("approveState");
                d.remove("bindDate");
                d.remove("binding");
                return ok(null, "解绑成功");
        }
    }

    private static Object[] regist(Map<String, String> p) {
        String phone = p.get("mphone");
        String email = p.get("email");
        if (isEmpty(phone) && isEmpty(email)) {
            return fail("400", "请填写手机号或邮箱");
        }
        if (isEmpty(p.get("password"))) {
            return fail("400", "请填写密码");
        }
        if (!isEmpty(phone) && findMember(phone) != null) {
            return fail("400", "该手机号已注册");
        }
        if (!isEmpty(email) && findMember(email) != null) {
            return fail("400", "该邮箱已注册");
        }
        String id = String.valueOf(++seq);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("phone", phone);
        m.put("email", email);
        m.put("password", p.get("password"));
        m.put("inviteCode", p.get("inviteCode"));
        m.put("moneyUrl", p.get("moneyUrl"));
        members.put(id, m);
        String inviter = p.get("inviteCode");
        if (!isEmpty(inviter) && members.containsKey(inviter) && !inviter.equals(id)) {
            addRecord(inviter, "邀请好友注册", INVITE_REWARD);
        }
        return ok(id, "注册成功");
    }

    private static Object[] login(Map<String, String> p) {
        Map<String, Object> m = isEmpty(p.get("account")) ? null : findMember(p.get("account"));
        if (m == null || !str(m, "password").equals(p.get("password"))) {
            return fail("400", "账号或密码错误");
        }
        return ok(publicMember(m), "登录成功");
    }

    private static Object[] sendFetchPasswordEmail(Map<String, String> p) {
        String phone = p.get("phone");
        Map<String, Object> m = isEmpty(phone) ? null : findMember(phone);
        if (m == null || !phone.equals(m.get("phone"))) {
            return fail("400", "该手机号未注册");
        }
        // No SMS or email goes out: the code is returned in resultObject and kept both for
        // lastSmsCode and for the memberId-keyed reset check in fetchPassword.
        String code = code();
        smsCodes.put(phone, code);
        resetCodes.put(str(m, "id"), code);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("memberId", m.get("id"));
        r.put("code", code);
        return ok(r, "验证码已发送");
    }

    private static Object[] fetchPassword(Map<String, String> p) {
        Map<String, Object> m = members.get(p.get("memberId"));
        String code = m == null ? null : resetCodes.get(str(m, "id"));
        if (code == null || !code.equals(p.get("code"))) {
            return fail("400", "验证码错误");
        }
        if (isEmpty(p.get("password"))) {
            return fail("400", "请填写新密码");
        }
        m.put("password", p.get("password"));
        resetCodes.remove(str(m, "id"));
        return ok(null, "密码已重置");
    }

    private static Object[] sendSms(Map<String, String> p) {
        String phone = p.get("phone");
        if (isEmpty(phone)) {
            return fail("400", "手机号为空");
        }
        if ("regist".equals(p.get("type")) && findMember(phone) != null) {
            return fail("400", "该手机号已注册");
        }
        // The code is handed back in the response and stored per phone, so a test can read it from
        // the body or through lastSmsCode.
        String code = code();
        smsCodes.put(phone, code);
        return ok(code, "验证码已发送");
    }

    private static Object[] modifyMember(Map<String, Object> member, Map<String, String> p) {
        String email = p.get("email");
        if (email != null) {
            Map<String, Object> other = findMember(email);
            if (other != null && other != member) {
                return fail("400", "该邮箱已被使用");
            }
        }
        for (String field : Arrays.asList("name", "email", "address", "description", "extendField3")) {
            if (p.containsKey(field)) {
                member.put(field, p.get(field));
            }
        }
        return ok(null, "修改成功");
    }

    private static Object[] judgeDomainExist(Map<String, String> p) {
        String name = p.get("domainName") == null ? "" : p.get("domainName").trim();
        if (name.isEmpty()) {
            return fail("400", "请输入域名");
        }
        Map<String, Object> d = findDomain(name);
        if (d != null) {
            return ok(domainView(d), "该域名已被注册");
        }
        for (String word : SENSITIVE_WORDS) {
            if (name.contains(word)) {
                return fail("404", "该域名包含敏感词");
            }
        }
        if (LOCKED_NAMES.contains(name)) {
            return fail("403", "该域名已被锁定");
        }
        return ok(null, "该域名可以注册");
    }

    private static Object[] saveDomain(String memberId, Map<String, String> p) {
        String name = p.get("domainName") == null ? "" : p.get("domainName").trim();
        if (name.isEmpty()) {
            return fail("400", "请输入域名");
        }
        if (findDomain(name) != null) {
            return fail("400", "该域名已被注册");
        }
        String domainId = String.valueOf(++seq);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("id", domainId);
        d.put("memberId", memberId);
        d.put("name", name);
        d.put("type", "2".equals(p.get("type")) ? "2" : "1");
        for (String field : Arrays.asList("owner", "email", "address", "mobile", "dnsServer1", "dnsServer2")) {
            d.put(field, p.get(field));
        }
        d.put("privacy", "1".equals(p.get("privacy")) ? "1" : "0");
        d.put("rent", "1".equals(p.get("rent")) ? "1" : "0");
        d.put("createDate", now(0));
        d.put("effectiveDate", now(1));
        domains.put(domainId, d);
        // A free member (extendField2 "1") registers without an order; the app then pays nothing.
        if ("1".equals(members.get(memberId).get("extendField2"))) {
            return ok(null, "域名已提交");
        }
        String orderId = String.valueOf(++seq);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("id", orderId);
        o.put("memberId", memberId);
        o.put("domainId", domainId);
        o.put("name", name);
        o.put("orderType", "1");
        o.put("state", "0");
        o.put("cost", RENT_PRICE);
        o.put("createDate", now(0));
        orders.put(orderId, o);
        return ok(orderId, "域名已提交");
    }

    private static Object[] queryDomainList() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> d : domains.values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("name", d.get("name"));
            row.put("createDate", d.get("createDate"));
            list.add(0, row);
        }
        return ok(list, "查询成功");
    }

    private static Object[] getAppVersion() throws IOException {
        String v = currentVersion();
        if (v == null) {
            return fail("400", "暂无版本信息");
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("versionNo", v);
        r.put("content", "版本 " + v);
        r.put("downloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + DOWNLOADS + "vdns-" + v + ".apk");
        return ok(r, "查询成功");
    }

    private static Object[] uploadImg(String contentType, byte[] body) {
        Matcher b = contentType == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (b == null || !b.find()) {
            return fail("400", "上传格式错误");
        }
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String fileName = null;
        String fileType = null;
        byte[] delimiter = ("--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, Math.max(headersEnd + 4, next - 2));
            String partName = header(headers, "name");
            if ("file".equals(partName)) {
                file = content;
                fileName = header(headers, "filename");
                Matcher t = Pattern.compile("(?i)Content-Type:\\s*([^\\r\\n]+)").matcher(headers);
                fileType = t.find() ? t.group(1).trim() : "application/octet-stream";
            } else if (partName != null) {
                fields.put(partName, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        Object[] answer;
        // Uploads are multipart, so the login check reads memberId and encryptedKey from the form
        // parts, not from a urlencoded body.
        if (checkMember(fields) == null) {
            answer = fail("401", "登录已失效，请重新登录");
        } else if (file == null) {
            answer = fail("400", "没有收到文件");
        } else {
            String path = UPLOADS + (++seq) + "-" + (isEmpty(fileName) ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_"));
            uploads.put(path, file);
            uploadTypes.put(path, fileType);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("relaPath", BEGIN + path);
            answer = ok(r, "上传成功");
        }
        // The JSON envelope is sent as text/plain here, unlike the other JSON answers.
        answer[0] = "text/plain;charset=UTF-8";
        return answer;
    }

    // ---- helpers ----

    private static Map<String, Object> checkMember(Map<String, String> p) {
        String memberId = p.get("memberId");
        Map<String, Object> m = isEmpty(memberId) ? null : members.get(memberId);
        if (m == null || p.get("encryptedKey") == null) {
            return null;
        }
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            String key = new String(c.doFinal(Base64.getDecoder().decode(p.get("encryptedKey").trim())), StandardCharsets.UTF_8);
            return key.endsWith("#" + memberId) ? m : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static Map<String, Object> publicMember(Map<String, Object> m) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String field : Arrays.asList("id", "name", "email", "phone", "address", "description", "moneyUrl",
                "extendField2", "extendField3")) {
            r.put(field, m.get(field));
        }
        return r;
    }

    private static Map<String, Object> findMember(String account) {
        for (Map<String, Object> m : members.values()) {
            if (account.equals(m.get("phone")) || account.equals(m.get("email"))) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> findDomain(String name) {
        for (Map<String, Object> d : domains.values()) {
            if (d.get("name").equals(name == null ? null : name.trim())) {
                return d;
            }
        }
        return null;
    }

    private static Map<String, Object> domainView(Map<String, Object> d) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (String field : DOMAIN_FIELDS) {
            r.put(field, d.get(field));
        }
        return r;
    }

    private static Map<String, Object> orderDetail(Map<String, Object> o) {
        Map<String, Object> d = domains.get(str(o, "domainId"));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", o.get("id"));
        r.put("name", o.get("name"));
        r.put("type", d == null ? "1" : d.get("type"));
        r.put("cost", o.get("cost"));
        r.put("domainCreateDate", d == null ? null : d.get("createDate"));
        r.put("effectiveDate", d == null ? null : d.get("effectiveDate"));
        r.put("domainUrl", d == null ? null : d.get("domainUrl"));
        r.put("payDate", o.get("payDate"));
        r.put("state", o.get("state"));
        return r;
    }

    private static List<Map<String, Object>> ofMember(List<Map<String, Object>> all, String memberId) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> row : all) {
            if (memberId.equals(row.get("memberId"))) {
                r.add(row);
            }
        }
        return r;
    }

    private static void addRecord(String memberId, String name, String integral) {
        int total = Integer.parseInt(integral);
        for (Map<String, Object> r : ofMember(records, memberId)) {
            total += Integer.parseInt(str(r, "integral"));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("memberId", memberId);
        r.put("name", name);
        r.put("integral", integral);
        r.put("createDate", now(0));
        r.put("totalIntegral", String.valueOf(total));
        records.add(0, r);
    }

    private static void addMessage(String memberId, String title, String content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("memberId", memberId);
        m.put("title", title);
        m.put("content", content);
        m.put("createDate", now(0));
        messages.add(0, m);
    }

    private static String currentVersion() throws IOException {
        // Without setVersion, versionName is read from src/main/AndroidManifest.xml relative to
        // the working directory and cached until reset. With no such file the endpoint fails with
        // "暂无版本信息".
        if (version == null && Files.exists(Paths.get("src/main/AndroidManifest.xml"))) {
            String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("android:versionName=\"([^\"]+)\"").matcher(manifest);
            if (m.find()) {
                version = m.group(1);
            }
        }
        return version;
    }

    /**
     * The served .apk is a zip holding only version.txt with the requested file name, for example
     * "vdns-1.0.apk". It cannot be installed as an Android package.
     */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(name.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static String header(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[; ]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String code() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    private static String now(int plusYears) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, plusYears);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    private static boolean flag(String s) {
        return "0".equals(s) || "1".equals(s);
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
