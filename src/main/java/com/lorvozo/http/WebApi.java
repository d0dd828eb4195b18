/*
 * Holds the SDK's server endpoint table and the two entry points that create and start request
 * tasks. Each ACTION_ constant is an index into API_URLS, and that index is how a numeric action
 * becomes a concrete URL. startThreadRequest passes an action, a parameter map and an app key to
 * SiJiuApiTask. startThirdRequest passes a full URL, method and query to ThirdPartyTask. Both
 * start the task before returning it.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;

import java.util.HashMap;

public class WebApi {
    private static final String LOGTAG = "WebApi";

    /**
     * Every URL is rooted at HOST. Account and game endpoints sit under API_JAVA's versioned path,
     * while payment endpoints append "/api/common/Pay/..." directly to HOST. Changing the version
     * string therefore moves only the former group.
     */
    public static final String HOST = "http://api.sdk.example";
    public static final String API_JAVA = HOST + "/api/v6/";
    /**
     * Order is significant: each entry's position must equal its ACTION_ constant. For example,
     * ACTION_LOGON is 2 and entry 2 is Accounts/LogOn. Inserting or removing an entry shifts every
     * later action onto the wrong URL, so a new endpoint belongs at the end with the next free
     * constant.
     */
    public static final String[] API_URLS = {
            API_JAVA + "Accounts/Register", // 注册接口
            API_JAVA + "Accounts/ChangePassword", // 修改密码接口
            API_JAVA + "Accounts/LogOn", // 登录接口
            HOST + "/api/common/Pay/AliPay", // 支付宝接口
            API_JAVA + "Basic/Init", // 初始化接口
            API_JAVA + "Games/GiftList", // 专享礼包
            API_JAVA + "Games/GetGift", // 获取礼包兑换码
            API_JAVA + "Accounts/FindPwdInfo", // 找回密码信息
            API_JAVA + "Accounts/FindPassword", // 找回密码
            API_JAVA + "Accounts/GetCodeBoundPhone", // 获取验证码
            API_JAVA + "Accounts/BoundPhone", // 绑定手机
            API_JAVA + "Accounts/GetCodeRemoveBoundPhone", // 获取解绑手机验证码
            API_JAVA + "Accounts/RemoveBoundPhone", // 解除手机绑定
            API_JAVA + "Games/RecommendGameList", // 游戏列表
            API_JAVA + "Games/GameDetail", // 游戏详细信息
            API_JAVA + "Games/NewsList", // 游戏新闻
            API_JAVA + "Games/InfoList", // 游戏资讯列表
            API_JAVA + "Games/ServiceInfo", // 客服信息接口
            API_JAVA + "Accounts/CheckBoundPhone", // 检查手机绑定
            HOST + "/api/common/Pay/GetConfig", //获取配置信息
            HOST + "/api/common/Pay/YeePay", //易宝支付接口
            HOST + "/api/common/Pay/TianXiaPay", //天下支付
            HOST + "/api/common/Pay/GetYeepayBindList", //获取易宝绑定银行卡
            HOST + "/api/common/Pay/YeepayOnekeyPay", //易宝一键支付
            HOST + "/api/common/Pay/YeepayOneKeyBindPay", //绑定卡支付
            HOST + "/api/common/Pay/OrderList", //获取订单列表
            HOST + "/api/common/Pay/AlipayQuick", //支付宝快捷支付
            HOST + "/api/common/pay/smspay", // 短代接口
            HOST + "/api/common/pay/unionpay", // 银联接口
            API_JAVA + "Games/GetPush", // 推送信息接口
            API_JAVA + "Games/UpdateApp", // 更新信息接口
            HOST + "/api/common/Pay/VnetonePay", // Vnetone 支付
            HOST + "/api/common/Pay/mo9pay", // mo9 支付
            HOST + "/api/common/Pay/AlipayQuickWap", // 支付宝网页支付
            HOST + "/api/common/Pay/HuiFuBaoPay", // 汇付宝支付
            HOST + "/api/common/Pay/TenPay", // 财付通支付
            API_JAVA + "Accounts/GameTime", //标记打开游戏时间
            HOST + "/api/common/Pay/give49app", // 代充升级
            HOST + "/api/common/Pay/Give49AppMoney", // 代充充值
            HOST + "/api/common/Pay/Pay19", // 19pay 支付
    };

    /**
     * The constants run contiguously from 0 to 39, one per API_URLS entry. The array holds 40
     * entries, so 39 is the last valid action, and any larger value falls outside the table.
     */
    public static final int ACTION_REGISTER = 0;
    public static final int ACTION_CHANGEPASSWORD = 1;
    public static final int ACTION_LOGON = 2;
    public static final int ACTION_ALYPAY = 3;
    public static final int ACTION_INIT = 4;
    public static final int ACTION_GIFTLIST = 5;
    public static final int ACTION_GETGIFT = 6;
    public static final int ACTION_FINDPWDINFO = 7;
    public static final int ACTION_FINDPASSWORD = 8;
    public static final int ACTION_GETCODEBOUNDPHONE = 9;
    public static final int ACTION_BOUNDPHONE = 10;
    public static final int ACTION_GETCODEREMOVEBOUNDPHONE = 11;
    public static final int ACTION_REMOVEBOUNDPHONE = 12;
    public static final int ACTION_RECOMMENDGAMELIST = 13;
    public static final int ACTION_GAMEDETAIL = 14;
    public static final int ACTION_NEWSLIST = 15;
    public static final int ACTION_INFOLIST = 16;
    public static final int ACTION_SERVICEINFO = 17;
    public static final int ACTION_CHECKBOUNDPHONE = 18;
    public static final int ACTION_GETCONFIG = 19;
    public static final int ACTION_YEEPAY = 20;
    public static final int ACTION_TIANXIAPAY = 21;
    public static final int ACTION_GETYEEPAYBINDLIST = 22;
    public static final int ACTION_YEEPAYONEKEYPAY = 23;
    public static final int ACTION_YEEPAYONEKEYBINDPAY = 24;
    public static final int ACTION_ORDERLIST = 25;
    public static final int ACTION_ALIPAYQUICK = 26;
    public static final int ACTION_SMSPAY = 27;
    public static final int ACTION_UNIONPAY = 28;
    public static final int ACTION_GETPUSH = 29;
    public static final int ACTION_UPDATEAPP = 30;
    public static final int ACTION_VNETONEPAY = 31;
    public static final int ACTION_MO9PAY = 32;
    public static final int ACTION_ALIPAYWEB = 33;
    public static final int ACTION_HEEPAY = 34;
    public static final int ACTION_TENPAY = 35;
    public static final int ACTION_TIME = 36;
    /**
     * ACTION_ADDPAY (37) and ACTION_GETADD (38) map to give49app and Give49AppMoney, in that
     * order, matching their positions in API_URLS.
     */
    public static final int ACTION_ADDPAY = 37;
    public static final int ACTION_GETADD = 38;
    public static final int ACTION_19PAY = 39;

    public static ApiAsyncTask startThreadRequest(
            int action, ApiRequestListener listener,
            HashMap<String, Object> params, String appKey) {
        // A null map is only logged. The method does not return early, and null is still passed on
        // to the task.
        if (params == null) {
            BuildConfig.Log.e(LOGTAG, "http params could not be null");
        }
        // action and appKey are passed through unchanged; the URL lookup happens in the task, not
        // here.
        ApiAsyncTask task = new SiJiuApiTask(action, listener, params, appKey);
        // start is called before returning, so callers receive an already-started task and must
        // not start it again.
        task.start();
        return task;
    }

    public static ApiAsyncTask startThirdRequest(String url, String method, String query, ApiRequestListener listener) {
        // No action index or parameter map is involved here. url, method and query go to
        // ThirdPartyTask verbatim, so the caller supplies the complete address and any
        // already-encoded body.
        ApiAsyncTask task = new ThirdPartyTask(url,method,query,listener);
        task.start();
        return task;
    }

}
