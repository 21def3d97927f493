/*
 * Holds process-wide static strings: three mutable fields for the server time and user key that
 * are filled at runtime, a group of action names, and request URLs. Each URL is built by appending
 * a relative path to one base address. The URL fields are evaluated once, when the class is
 * initialized, so all of them follow BEGIN. EventThread writes the three key fields after each
 * successful call to the timestamp endpoint.
 */
package com.pribevo.app.vdns.util;

public class Constant {
    /**
     * EventThread sets this to the AES-encrypted form of the server's timestamp response. It stays
     * null until the first successful fetch.
     */
    public static String timeStr;//加密后的服务器时间戳
    /**
     * EventThread stores the raw response body here just before it encrypts it into timeStr. If
     * that encryption throws, this field is still updated while timeStr keeps its previous value.
     */
    public static String timeStrNormal;//服务器时间戳原文
    /**
     * EventThread refreshes this only while a user id is known; for a response T and user 42, the
     * text "T#42" is encrypted. When no user id is set, the previous value stays.
     */
    public static String userKey;//是加密的格式为timeStrNormal#userId，即毫秒级别时间验证关键字#userId

    /**
     * Shared prefix for every endpoint below. It ends with a slash, so the appended paths begin
     * without one.
     */
    public static final String BEGIN = "http://api.example/";
    /**
     * Each of these constants holds a string identical to its own field name.
     */
    public static final String FinishBindNewActivity = "FinishBindNewActivity";
    public static final String FinishLogin = "FinishLogin";
    public static final String FinishYuMingJianCe = "FinishYuMingJianCe";
    public static final String FinishYuMingJianCeBefor = "FinishYuMingJianCeBefor";
    public static final String FinishForgetPwdActivity = "FinishForgetPwdActivity";
    public static final String FinishOrderSubmit = "FinishOrderSubmit";
    public static final String FinishYuMingRegister = "FinishYuMingRegister";
    public static final String GoToHome = "GoToHome";
    public static final String GoToMe = "GoToMe";
    public static final String FinishNXDomainActivity = "FinishNXDomainActivity";

    /**
     * EventThread posts to this URL every three hours. These URL fields are static but not final,
     * so a single endpoint can be reassigned at runtime without changing BEGIN.
     */
    public static String getcurrentTimeMillis = BEGIN + "dev/app/member/getcurrentTimeMillis.htm";//获取服务器时间戳接口；
    public static String login = BEGIN + "dev/app/member/login.htm";//登录接口；
    public static String regist = BEGIN + "dev/app/member/regist.htm";//注册接口；
    public static String getIntegralRecordList = BEGIN + "dev/app/member/getIntegralRecordList.htm";//积分记录；
    public static String judgeDomainExist = BEGIN + "dev/app/member/judgeDomainExist.htm";//查询域名是否存在；
    public static String saveDomain = BEGIN + "dev/app/member/saveDomain.htm";//域名注册接口；
    public static String saveOrder = BEGIN + "dev/app/member/saveOrder.htm";//生成订单(会员接口)；
    public static String queryMyDomainList = BEGIN + "dev/app/member/queryMyDomainList.htm";//游戏域名列表；
    public static String getDomainById = BEGIN + "dev/app/member/getDomainById.htm";//游戏域名详情；
    public static String bindDomain = BEGIN + "dev/app/member/bindDomain.htm";//绑定域名（购买域名）；
    public static String saveDomainSetting = BEGIN + "dev/app/member/saveDomainSetting.htm";//保存域名配置信息（同时修改DNS记录）；
    public static String getSystemParam = BEGIN + "dev/app/member/getSystemParam.htm";//获取系统配置；
    public static String toPay = BEGIN + "dev/app/member/order/toPay.htm";//结账(会员接口)；
    public static String queryMyOrderList = BEGIN + "dev/app/member/order/queryMyOrderList.htm";//分页查询该会员下的订单列表；
    public static String getOrder = BEGIN + "dev/app/member/order/getOrder.htm";//查询会员订单详情；
    public static String getMember = BEGIN + "dev/app/member/getMember.htm";//获取个人信息；
    public static String modifyMember = BEGIN + "dev/app/member/modifyMember.htm";//修改个人信息；
    public static String bindMoneyBag = BEGIN + "dev/app/member/bindMoneyBag.htm";//绑定钱包；
    public static String getExtendNum = BEGIN + "dev/app/member/getExtendNum.htm";//获取推广信息，01-累计注册用户
    public static String queryDomainList = BEGIN + "dev/app/member/queryDomainList.htm";//域名列表
    public static String toIndex = BEGIN + "dev/app/member/integral/toIndex.htm";//我的积分接口
    public static String rewardRules = BEGIN + "dev/app/member/integral/rewardRules.htm";//邀请好友接口4、1-奖励规则说明+5-推广二维码 (02-邀请回报)
    public static String activityRecord = BEGIN + "dev/app/member/integral/activityRecord.htm";//用户活动记录接口
    public static String activityQrcode = BEGIN + "dev/app/member/integral/activityQrcode.htm";//获取用户二维码图片(05-通过APP,通过微信、微博分享二维码,长按保存二维码)非H5
    public static String activityShare = BEGIN + "dev/app/member/integral/activityShare.htm";//微信分享接口（非H5）（H5，07-复制H5分享链接；调用分享接口）
    public static String getAppVersion = BEGIN + "dev/app/version/getAppVersion.htm";//查询app版本
    public static String changePassword = BEGIN + "dev/app/member/changePassword.htm";//修改密码(会员接口)
    public static String sendFetchPasswordEmail = BEGIN + "dev/app/member/sendFetchPasswordEmail.htm";//发送手机验证码（忘记密码）
    public static String fetchPassword = BEGIN + "dev/app/member/fetchPassword.htm";//柚域用户找回密码
    public static String queryMyMessage = BEGIN + "dev/app/member/queryMyMessage.htm";//消息
    public static String aesEncrypt = BEGIN + "dev/app/version/aesEncrypt.htm";//加密测试
    public static String getTotalRegistDomain = BEGIN + "dev/app/version/getTotalRegistDomain.htm";//柚域APP中注册的总域名数
    public static String sendSms = BEGIN + "dev/app/version/sendSms.htm";//发送手机验证码
    public static String getPayUrl = BEGIN + "dev/app/member/order/getPayUrl.htm";//生成支付链接
    public static String uploadImg = BEGIN + "dev/app/member/upload/uploadImg.htm";//上传图片
    public static String alipayPayResult = BEGIN + "dev/app/member/order/alipayPayResult.htm";//查询支付宝支付结果
    public static String unBindDomain = BEGIN + "dev/app/member/unBindDomain.htm";//解绑

    public static String MySpf = "MySpf";

}
