/*
 * Turns the server's JSON reply strings into bean objects, one static method per request type,
 * with no shared state beyond a log tag. Most replies share one envelope: a boolean Result, a
 * string Msg, and a Data member that is read only when Result is true and may be an object, an
 * array or a plain string. On a false Result the methods differ: bean parsers return the bean with
 * result and message filled, list parsers return an empty list, and parseFindPwdInfo and
 * parseGameDetail return null. Malformed text or a missing required key throws JSONException to
 * the caller, except in parseAddPay and parseGetAdd, which return null instead.
 * parseTianXiaPayServer reads a flat reply with no envelope.
 */
package com.lorvozo.http;

import com.lorvozo.app.BuildConfig;
import com.lorvozo.bean.AliPayMessage;
import com.lorvozo.bean.FindPwdInfo;
import com.lorvozo.bean.Game;
import com.lorvozo.bean.GameDetail;
import com.lorvozo.bean.GameTime;
import com.lorvozo.bean.GetGift;
import com.lorvozo.bean.GetPush;
import com.lorvozo.bean.Gift;
import com.lorvozo.bean.HeepayMsg;
import com.lorvozo.bean.InitMessage;
import com.lorvozo.bean.LoginMessage;
import com.lorvozo.bean.MoPay;
import com.lorvozo.bean.NewAndInfo;
import com.lorvozo.bean.Order;
import com.lorvozo.bean.PayConfig;
import com.lorvozo.bean.ResultAndMessage;
import com.lorvozo.bean.ServiceInfo;
import com.lorvozo.bean.SjPayConfig;
import com.lorvozo.bean.SmsPay;
import com.lorvozo.bean.TianXiaPay;
import com.lorvozo.bean.TianXiaPayServer;
import com.lorvozo.bean.UnionPay;
import com.lorvozo.bean.UpdateApp;
import com.lorvozo.bean.YeePayBind;
import com.lorvozo.bean.YeePayOnekeyPay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析json
 */
public class JSONParse {
    /**
     * Tag passed to BuildConfig.Log.v when the list and detail parsers log the server's Msg after
     * a false Result; it is the class's only static field and is never reassigned.
     */
    private static final String LOGTAG = "JSONParse";

    /**
     * 注册
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseRegister(String data) throws JSONException {

        // Registration needs nothing beyond the shared envelope, so the caller gets a
        // ResultAndMessage whose data is filled only when Result is true.
        return parseResultAndMessage(data);
    }

    /**
     * 修改密码
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseChangePassword(String data) throws JSONException {

        // Same delegation as parseRegister: the reply is read as Result, Msg and, on success, a
        // string Data.
        return parseResultAndMessage(data);
    }

    /**
     * 登录
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseLogon(String data) throws JSONException {
        LoginMessage result = new LoginMessage();
        // The whole string is parsed before any bean field is set, so malformed text throws
        // JSONException and the half-built LoginMessage is simply dropped; the same pattern holds
        // in every parser below.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        // Data is touched only on success, so a failed login reply that carries just Result and
        // Msg still parses and returns a LoginMessage with result false.
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            // Timestamp, Uid, UserName and Sign are all required once Result is true; if any one
            // is missing, getString throws and the caller receives no LoginMessage at all.
            result.setTimestamp(dataJO.getString("Timestamp"));
            result.setUid(dataJO.getString("Uid"));
            result.setUserName(dataJO.getString("UserName"));
            result.setSign(dataJO.getString("Sign"));
        }
        return result;
    }

    /**
     * 游戏限时播放
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseTime(String data) throws JSONException {
        GameTime gt = new GameTime();
        // Only Result and Msg are read here; any Data in the reply is ignored whether or not
        // Result is true.
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        gt.setResult(success);
        gt.setMsg(jo.getString("Msg"));
        return gt;
    }

    /**
     * @Description:解析获取验证码,绑定手机,解除绑定手机数据
     * @param data
     * @return
     * @throws JSONException
     */
    public static Object parseResultAndMessage(String data) throws JSONException {
    	// Shared envelope parser used by most of the one-line methods in this class. Example:
    	// {"Result":true,"Msg":"ok","Data":"123456"} gives result true, message "ok" and data
    	// "123456", while {"Result":false,"Msg":"busy"} leaves data unset.
    	ResultAndMessage rm = new ResultAndMessage();
    	JSONObject jsonObject = new JSONObject(data);
    	// Msg is read before Result, so a reply without Msg throws before the Result flag is even
    	// looked at.
    	rm.setMessage(jsonObject.getString("Msg"));
    	// org.json's getBoolean accepts a JSON boolean or the strings "true" and "false" in any
    	// case; any other value, such as the number 1, throws JSONException.
    	boolean success = jsonObject.getBoolean("Result");
    	rm.setResult(success);
    	if (success) {
    		// Data is read as a string here, unlike the parsers that call getJSONObject or
    		// getJSONArray on it.
    		rm.setData(jsonObject.getString("Data"));
    	}
        return rm;
    }

    /*********************************************************
     *  组合一些请求数据的解析
     */

    /**
     * 支付宝支付
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseAliPay(String data) throws JSONException {
        AliPayMessage result = new AliPayMessage();
        // Reply shape: Result and Msg at top level, and on success a Data object holding Billno
        // and Callback; both are required once Result is true.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            result.setBillno(dataJO.getString("Billno"));
            result.setCallback(dataJO.getString("Callback"));
        }
        return result;

    }

    /**
     * 解析Init初始化
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseInit(String data) throws JSONException {
        InitMessage result = new InitMessage();
        // Fills an InitMessage from the envelope and, on success, from twelve Data keys, all of
        // which must be present or the whole parse throws.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            result.setPhone(dataJO.getString("Phone"));
            result.setQQ(dataJO.getString("QQ"));
            result.setUid(dataJO.getString("Uid"));
            result.setUserName(dataJO.getString("UserName"));
            result.setPasswd(dataJO.getString("Passwd"));

            // Each flag becomes true only for the exact string "1"; "0", "true", "yes" or "" all
            // yield false, so the server must send "1" to turn a feature on.
            result.setClientFloat(dataJO.getString("ClientFloat").equals("1"));
            result.setUserFloat(dataJO.getString("UserFloat").equals("1"));
            result.setServiceFloat(dataJO.getString("ServiceFloat").equals("1"));
            result.setGiftFloat(dataJO.getString("GiftFloat").equals("1"));
            result.setMoregameFloat(dataJO.getString("MoregameFloat").equals("1"));
            result.setInstallApp(dataJO.getString("InstallApp").equals("1"));
            // AppNoticeDays is stored as the raw string with no numeric conversion, so any parsing
            // of the day count happens wherever InitMessage is read.
            result.setAppNoticeDays(dataJO.getString("AppNoticeDays"));
        }
        return result;
    }

    /**
     * 已领取的礼包
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGiftList(String data) throws JSONException {
        // Returns a bare List<Gift> rather than a bean carrying Result, so a false Result and an
        // empty Data array both reach the caller as an empty list; the server's Msg only goes to
        // the log.
        List<Gift> giftList = new ArrayList<Gift>();
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        if (success) {
            JSONArray dataJA = jo.getJSONArray("Data");
            for (int i = 0; i < dataJA.length(); i++) {
                // The index is always in range, so opt returns the element itself; the cast throws
                // ClassCastException, not JSONException, if an element is, say, a string or number
                // instead of an object.
                JSONObject tmpJO = (JSONObject) dataJA.opt(i);
                Gift gift = new Gift();
                gift.setGiftId(tmpJO.getString("GiftId"));
                gift.setGiftName(tmpJO.getString("GiftName"));
                gift.setContent(tmpJO.getString("Content"));
                gift.setGameName(tmpJO.getString("GameName"));
                gift.setIcon(tmpJO.getString("Icon"));
                giftList.add(gift);
            }
        } else {
            // Even on failure Msg is required; without it getString throws JSONException instead
            // of the method returning the empty list.
            BuildConfig.Log.v(LOGTAG, "GetGift--Msg:" + jo.getString("Msg"));
        }
        return giftList;
    }

    /**
     * 立即领取
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGetGift(String data) throws JSONException {
        GetGift result = new GetGift();
        // Same envelope handling as parseResultAndMessage, but the result goes into a GetGift bean
        // and Msg is read after Result.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        if (success) {
            result.setData(jsonObject.getString("Data"));
        }
        return result;

    }

    /**
     * 获取手机和QQ
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseFindPwdInfo(String data) throws JSONException {
        FindPwdInfo fpi = new FindPwdInfo();
        // Unlike most parsers here, a false Result produces null, not a bean with result false;
        // callers must null-check before reading the phone or QQ, while malformed JSON still
        // throws.
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        if (success) {
            JSONObject dataJO = jo.getJSONObject("Data");
            fpi.setPhone(dataJO.getString("Phone"));
            fpi.setQQ(dataJO.getString("QQ"));
        } else {
            BuildConfig.Log.v(LOGTAG, "FindPwdInfo--Msg:" + jo.getString("Msg"));
            return null;
        }

        return fpi;
    }

    /**
     * 获取手机验证码找回密码
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseFindPassword(String data) throws JSONException {
    	// Password-recovery replies are plain envelopes, so this delegates to
    	// parseResultAndMessage and returns its ResultAndMessage.
    	return parseResultAndMessage(data);
    }

    /**
     * 获取手机验证码绑定手机
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGetCodeBoundPhone(String data) throws JSONException {
    	// Delegates to parseResultAndMessage; the returned ResultAndMessage carries the server's
    	// answer in result, message and string data.
    	return parseResultAndMessage(data);
    }

    /**
     * 绑定手机
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseBoundPhone(String data) throws JSONException {
    	// Delegates to parseResultAndMessage; nothing beyond Result, Msg and a string Data is
    	// read.
    	return parseResultAndMessage(data);
    }

    /**
     * 获取手机验证码解除绑定手机
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGetCodeRemoveBoundPhone(String data) throws JSONException {
    	// Delegates to parseResultAndMessage, like the other verification-code parsers above.
    	return parseResultAndMessage(data);
    }

    /**
     * 解除绑定手机
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseRemoveBoundPhone(String data) throws JSONException {
    	// Delegates to parseResultAndMessage; data is set only when Result is true.
    	return parseResultAndMessage(data);
    }

    /**
     * 推荐游戏
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseRecommendGameList(String data) throws JSONException {
        List<Game> gameList = new ArrayList<Game>();
        // Builds one Game per element of the Data array, in array order; all eight keys are
        // required per element, and Score, FileSize and DownloadCount are kept as strings, not
        // numbers.
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        if (success) {
            JSONArray dataJA = jo.getJSONArray("Data");
            for (int i = 0; i < dataJA.length(); i++) {
                JSONObject tmpJO = (JSONObject) dataJA.opt(i);
                Game game = new Game();
                game.setId(tmpJO.getString("Id"));
                game.setGameName(tmpJO.getString("GameName"));
                game.setIcon(tmpJO.getString("Icon"));
                game.setScore(tmpJO.getString("Score"));
                game.setGameType(tmpJO.getString("GameType"));
                game.setFileSize(tmpJO.getString("FileSize"));
                game.setDownloadUrl(tmpJO.getString("DownloadUrl"));
                game.setDownloadCount(tmpJO.getString("DownloadCount"));
                gameList.add(game);
            }
        } else {
            // A false Result is logged and yields the empty list, the same failure contract as
            // parseGiftList.
            BuildConfig.Log.v(LOGTAG, "RecommendGameList--Msg:" + jo.getString("Msg"));
        }
        return gameList;
    }

    /**
     * 游戏详情
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGameDetail(String data) throws JSONException {
        GameDetail gd = new GameDetail();
        // Data here is a single object, not an array; all eleven keys are required once Result is
        // true.
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        if (success) {
            JSONObject dataJO = jo.getJSONObject("Data");
            gd.setId(dataJO.getString("Id"));
            gd.setGameName(dataJO.getString("GameName"));
            gd.setIcon(dataJO.getString("Icon"));
            gd.setScore(dataJO.getString("Score"));
            gd.setGameType(dataJO.getString("GameType"));
            gd.setTags(dataJO.getString("Tags"));
            gd.setFileSize(dataJO.getString("FileSize"));
            gd.setLanguage(dataJO.getString("Language"));
            gd.setGameScore(dataJO.getString("GameScore"));
            gd.setDesc(dataJO.getString("Desc"));
            gd.setDownloadUrl(dataJO.getString("DownloadUrl"));

        } else {
            BuildConfig.Log.v(LOGTAG, "GameDetail--Msg:" + jo.getString("Msg"));
            // A false Result returns null, as in parseFindPwdInfo, so callers must null-check
            // rather than inspect a result flag.
            return null;
        }
        return gd;
    }

    /**
     * 游戏新闻
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseNewsList(String data) throws JSONException {
        List<NewAndInfo> newsList = new ArrayList<NewAndInfo>();
        // Reads the same five keys per item as parseInfoList and returns the same kind of
        // List<NewAndInfo>; the two differ only in their log label.
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        if (success) {
            JSONArray dataJA = jo.getJSONArray("Data");
            for (int i = 0; i < dataJA.length(); i++) {
                JSONObject tmpJO = (JSONObject) dataJA.opt(i);

                NewAndInfo news = new NewAndInfo();
                news.setId(tmpJO.getString("Id"));
                news.setTitle(tmpJO.getString("Title"));
                news.setCreateDate(tmpJO.getString("CreateDate"));
                news.setContent(tmpJO.getString("Content"));
                news.setDetailUrl(tmpJO.getString("DetailUrl"));

                newsList.add(news);
            }
        } else {
            BuildConfig.Log.v(LOGTAG, "NewsList--Msg:" + jo.getString("Msg"));
            // This early return hands back the same empty list as the final return, so a failure
            // and an empty Data array look identical to the caller.
            return newsList;

        }
        return newsList;

    }

    /**
     * 获取通知
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseInfoList(String data) throws JSONException {
        List<NewAndInfo> newsList = new ArrayList<NewAndInfo>();
        // Same parsing as parseNewsList: one NewAndInfo per Data element, in array order, and an
        // empty list on a false Result.
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        if (success) {
            JSONArray dataJA = jo.getJSONArray("Data");
            for (int i = 0; i < dataJA.length(); i++) {
                JSONObject tmpJO = (JSONObject) dataJA.opt(i);

                NewAndInfo news = new NewAndInfo();
                news.setId(tmpJO.getString("Id"));
                news.setTitle(tmpJO.getString("Title"));
                news.setCreateDate(tmpJO.getString("CreateDate"));
                news.setContent(tmpJO.getString("Content"));
                news.setDetailUrl(tmpJO.getString("DetailUrl"));

                newsList.add(news);

            }
        } else {
            BuildConfig.Log.v(LOGTAG, "InfoList--Msg:" + jo.getString("Msg"));
            return newsList;
        }
        return newsList;

    }

    /**
     * 用户中心
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseServiceInfo(String data) throws JSONException {
        ServiceInfo result = new ServiceInfo();
        // Reads the envelope and, on success, five contact fields from the Data object; the key
        // "Contex" is looked up exactly as written, since org.json keys are case- and
        // spelling-sensitive.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            result.setWebSite(dataJO.getString("WebSite"));
            result.setPhone(dataJO.getString("Phone"));
            result.setQQ(dataJO.getString("QQ"));
            result.setQQGroup(dataJO.getString("QQGroup"));
            result.setContex(dataJO.getString("Contex"));
        }
        return result;
    }

    /**
     * 判断是否绑定了手机
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseCheckBoundPhone(String data) throws JSONException {
        // Whatever the server reports comes back only as result, message and string data of a
        // ResultAndMessage; no dedicated field is parsed.
        return parseResultAndMessage(data);
    }

    /**
     * 获取支付配置
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGetConfig(String data) throws JSONException {
        // Each Data element becomes one PayConfig, in server order; for example a Data array of
        // two entries gives a payList of two PayConfig objects.
        List<PayConfig> payList = new ArrayList<PayConfig>();
        SjPayConfig spc = new SjPayConfig();
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        // result and msg are set before Data is read, so a failed reply still returns an
        // SjPayConfig with result false and the server message.
        spc.setResult(success);
        spc.setMsg(jsonObject.getString("Msg"));
        if (success) {
            JSONArray dataJA = jsonObject.getJSONArray("Data");
            for (int i = 0; i < dataJA.length(); i++) {
                JSONObject tmpJO = (JSONObject) dataJA.opt(i);
                PayConfig pc = new PayConfig();
                pc.setId(tmpJO.getString("Id"));
                pc.setParentId(tmpJO.getString("ParentId"));
                pc.setClassName(tmpJO.getString("ClassName"));
                pc.setPayType(tmpJO.getString("PayType"));
                pc.setPayClass(tmpJO.getString("PayClass"));
                pc.setSelectMoney(tmpJO.getString("SelectMoney"));

                pc.setClientFlag(tmpJO.getString("ClientFlag"));
                // IsFixMoney must be a JSON boolean or a "true"/"false" string, unlike the
                // neighbouring fields, which are all read as strings.
                pc.setIsFixMoney(tmpJO.getBoolean("IsFixMoney"));
                pc.setRemark(tmpJO.getString("Remark"));
                payList.add(pc);
            }
            // The list is attached only after the loop completes; an exception on any element
            // means spc is never returned, and on a false Result setPayList is not called at all.
            spc.setPayList(payList);
        }

        return spc;
    }

    /**
     * 易宝支付
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseYeePay(String data) throws JSONException {

        // Delegates to parseResultAndMessage, so the caller gets a ResultAndMessage whose data is
        // a string.
        return parseResultAndMessage(data);
    }

    /**
     * 天下支付
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseTianXiaPay(String data) throws JSONException {
        TianXiaPay result = new TianXiaPay();
        // Reads the envelope into result and msg, then on success four required strings from the
        // Data object.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMsg(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            result.setBillno(dataJO.getString("Billno"));
            result.setTokenId(dataJO.getString("TokenId"));
            result.setMchId(dataJO.getString("MchId"));
            result.setCallbackUrl(dataJO.getString("CallbackUrl"));
        }
        return result;
    }

    /**
     * 易宝快捷支付获取属性
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGetYeePayBindList(String data) throws JSONException {
        List<YeePayBind> bindList = new ArrayList<YeePayBind>();
        // Each Data element yields one YeePayBind with BindId, Bank and LastNo; a false Result is
        // logged and returns the empty list.
        JSONObject jo = new JSONObject(data);
        boolean success = jo.getBoolean("Result");
        if (success) {
            JSONArray dataJA = jo.getJSONArray("Data");
            for (int i = 0; i < dataJA.length(); i++) {
                JSONObject tmpJO = (JSONObject) dataJA.opt(i);
                YeePayBind bind = new YeePayBind();
                bind.setBindId(tmpJO.getString("BindId"));
                bind.setBank(tmpJO.getString("Bank"));
                bind.setLastNo(tmpJO.getString("LastNo"));
                bindList.add(bind);
            }
        } else {
            BuildConfig.Log.v(LOGTAG, "GetConfig--Msg:" + jo.getString("Msg"));
            return bindList;
        }
        return bindList;
    }

    /**
     * 易宝快捷充值
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseYeePayOnekeyPay(String data) throws JSONException {
        YeePayOnekeyPay result = new YeePayOnekeyPay();
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            // The key is "BillNo" with a capital N, unlike the "Billno" used by the other payment
            // parsers; since lookups are case-sensitive, the reply must use exactly this spelling.
            result.setBillno(dataJO.getString("BillNo"));
            result.setUrl(dataJO.getString("Url"));

        }
        return result;

    }

    /**
     * 绑卡充值
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseYeePayOneKeyBindPay(String data) throws JSONException {
        // Delegates to parseResultAndMessage; only Result, Msg and a string Data are read.
        return parseResultAndMessage(data);
    }

    /**
     * 获取订单列表
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseOrderList(String data) throws JSONException {
        Order order = new Order();
        // The list is created before parsing starts, so a reply with a false Result still returns
        // an Order whose orderList is empty rather than unset.
        order.orderList = new ArrayList<Order.OrderItem>();

        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        order.setResult(success);
        order.setMessage(jsonObject.getString("Msg"));

        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            // Unlike the other list parsers, Data is an object and the array sits inside it under
            // Items, next to the paging fields.
            JSONArray dataJA = dataJO.getJSONArray("Items");
            for (int i = 0; i < dataJA.length(); i++) {
                JSONObject tmpJO = (JSONObject) dataJA.opt(i);
                // OrderItem is an inner class, so each item is created through and bound to this
                // Order instance.
                Order.OrderItem orderItem = order.new OrderItem();
                orderItem.setBillno(tmpJO.getString("Billno"));
                orderItem.setPayTypeName(tmpJO.getString("PayTypeName"));
                orderItem.setOrderStatus(tmpJO.getString("OrderStatus"));
                orderItem.setCreateDate(tmpJO.getString("CreateDate"));
                orderItem.setAmount(tmpJO.getInt("Amount"));
                order.orderList.add(orderItem);
            }
            // Paging values are read after the items and stored as sent; for example PageIndex 1,
            // PageSize 10, TotalItemCount 23 and TotalPageCount 3 are copied without being checked
            // against the number of items parsed.
            order.setPageIndex(dataJO.getInt("PageIndex"));
            order.setPageSize(dataJO.getInt("PageSize"));
            order.setTotalItemCount(dataJO.getInt("TotalItemCount"));
            order.setTotalPageCount(dataJO.getInt("TotalPageCount"));

        }
        return order;

    }

    /**
     * 支付宝
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseAlipayQuick(String data) throws JSONException {
        AliPayMessage result = new AliPayMessage();
        // Same reply shape and bean as parseAliPay; the only difference is that Msg is read before
        // Result, so a missing Msg throws first.
        JSONObject jsonObject = new JSONObject(data);
        result.setMessage(jsonObject.getString("Msg"));
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            result.setBillno(dataJO.getString("Billno"));
            result.setCallback(dataJO.getString("Callback"));
        }
        return result;
    }

    /**
     * 短信充值
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseSmsPay(String data) throws JSONException {
        SmsPay smsPay = new SmsPay();
        // The reply holds two keys named Msg: the top-level one becomes the message, and the one
        // inside Data becomes the SMS content, sent along with SmsNumber.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        smsPay.setResult(success);
        smsPay.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            smsPay.setSmsContent(dataJO.getString("Msg"));
            smsPay.setSmsNumber(dataJO.getString("SmsNumber"));
        }
        return smsPay;
    }

    /**
     * 银联
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseUnionPay(String data) throws JSONException {
        UnionPay unionPay = new UnionPay();
        // On success the Data object must hold Billno and UnionTn; both are copied into the
        // UnionPay bean as strings.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        unionPay.setResult(success);
        unionPay.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            unionPay.setBillno(dataJO.getString("Billno"));
            unionPay.setUnionTn(dataJO.getString("UnionTn"));
        }
        return unionPay;
    }

    /**
     * 拉取推送消息
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseGetPush(String data) throws JSONException {
        GetPush getPush = new GetPush();
        // On success Id, Title, Detail and Url are all required from the Data object; the push
        // message is not validated further.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        getPush.setResult(success);
        getPush.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            getPush.setId(dataJO.getString("Id"));
            getPush.setTitle(dataJO.getString("Title"));
            getPush.setDetail(dataJO.getString("Detail"));
            getPush.setUrl(dataJO.getString("Url"));
        }
        return getPush;
    }

    /**
     * 用户中心检查更新
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseUpdateApp(String data) throws JSONException {
        UpdateApp updateApp = new UpdateApp();
        // Versions is kept as the raw string; any comparison with the running version happens
        // wherever UpdateApp is read.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        updateApp.setResult(success);
        updateApp.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            updateApp.setVersions(dataJO.getString("Versions"));
            updateApp.setUrl(dataJO.getString("Url"));
        }
        return updateApp;
    }

    /**
     * 移通一号
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseVnetonePay(String data) throws JSONException {
        AliPayMessage result = new AliPayMessage();
        // Same reply shape as parseAliPay and reuses AliPayMessage, filling billno and callback
        // from Data.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            result.setBillno(dataJO.getString("Billno"));
            result.setCallback(dataJO.getString("Callback"));
        }
        return result;
    }

    /**
     * mo9
     *
     * @param data
     * @return Object
     * @throws JSONException void
     */
    public static Object parseMo9Pay(String data) throws JSONException {
        MoPay mopay = new MoPay();
        // Reads Result and Msg into the bean's result and msg, then on success Billno and PayUrl
        // from Data.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        mopay.setResult(success);
        mopay.setMsg(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            mopay.setBillNo(dataJO.getString("Billno"));
            mopay.setPayUrl(dataJO.getString("PayUrl"));
        }
        return mopay;
    }

    /**
     * 支付宝网银
     *
     * @param data
     * @return
     * @throws JSONException
     */
    public static Object parseAlipayWeb(String data) throws JSONException {
        AliPayMessage result = new AliPayMessage();
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        result.setResult(success);
        result.setMessage(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            result.setBillno(dataJO.getString("Billno"));
            // PayUrl is stored in the callback field, so consumers of this AliPayMessage read the
            // payment URL through callback.
            result.setCallback(dataJO.getString("PayUrl"));
        }
        return result;
    }

    /**
     * Heepay支付
     *
     * @param data
     * @return
     * @throws JSONException
     */
    public static Object parseHeepay(String data) throws JSONException {
        HeepayMsg heepay = new HeepayMsg();
        // On success Billno, Token and AgentId are required; Token is stored through setTokenId.
        JSONObject jsonObject = new JSONObject(data);
        boolean success = jsonObject.getBoolean("Result");
        heepay.setResult(success);
        heepay.setMsg(jsonObject.getString("Msg"));
        if (success) {
            JSONObject dataJO = jsonObject.getJSONObject("Data");
            heepay.setBillNo(dataJO.getString("Billno"));
            heepay.setTokenId(dataJO.getString("Token"));
            heepay.setAgentId(dataJO.getString("AgentId"));
        }
        return heepay;
    }

    /**
     * 天下支付 服务器回调
     *
     * @return TianXiaPayServer
     * @throws JSONException
     */
    public static Object parseTianXiaPayServer(String json) throws JSONException {
        // This reply has no Result/Msg envelope; it is a flat object with snake_case keys, each
        // required because get throws when a key is absent.
        JSONObject jsonObject = new JSONObject(json);
        // Appending "" turns any value into text: the number 0 becomes "0" and a JSON null becomes
        // "null", so code never ends up null.
        String code = jsonObject.get("code") + "";
        String tokenId = jsonObject.get("token_id") + "";
        String orderNo = jsonObject.get("order_id") + "";

        TianXiaPayServer tianXiaPayServer = new TianXiaPayServer();
        tianXiaPayServer.setCode(code);
        tianXiaPayServer.setTokenId(tokenId);
        tianXiaPayServer.setOrderNo(orderNo);
        return tianXiaPayServer;
    }

    /**
     * Only Billno is read from Data; on a false Result the bean carries just the message and the
     * flag.
     */
    public static Object parseAddPay(String json) {
        // If a successful reply lacks Data or Billno, the catch below also returns null, so a null
        // result covers both malformed text and missing fields.
        AliPayMessage result = new AliPayMessage();
        JSONObject jsonObject;
        // A JSONException is caught and printed, and null is returned (the caller's "请求错误"), so
        // this method never throws it.
        try {
            jsonObject = new JSONObject(json);
            result.setMessage(jsonObject.getString("Msg"));
            boolean success = jsonObject.getBoolean("Result");
            result.setResult(success);
            if (success) {
                JSONObject dataJO = jsonObject.getJSONObject("Data");
                result.setBillno(dataJO.getString("Billno"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * Reads Money and Remark from Data into addMoney and remark; Money stays a string, and on a
     * false Result only the message and flag are set.
     */
    public static Object parseGetAdd(String json) {
        AliPayMessage result = new AliPayMessage();
        JSONObject jsonObject;
        // Same contract as parseAddPay: nothing is thrown; malformed JSON or a success without
        // Money or Remark gives null.
        try {
            jsonObject = new JSONObject(json);
            result.setMessage(jsonObject.getString("Msg"));
            boolean success = jsonObject.getBoolean("Result");
            result.setResult(success);
            if (success) {
                JSONObject dataJO = jsonObject.getJSONObject("Data");
                result.setAddMoney(dataJO.getString("Money"));
                result.setRemark(dataJO.getString("Remark"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return result;
    }
}
