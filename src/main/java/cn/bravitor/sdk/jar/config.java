/*
 * Constants shared by the package: file and package names, server endpoints, storage paths,
 * payment settings, user-facing tip texts and flag codes. FLAG_REQUEST_VOICE and
 * FLAG_REQUEST_UPPAY are the request codes that base.onActivityResult switches on, so they must
 * stay distinct.
 */
package cn.bravitor.sdk.jar;

import android.os.Environment;

class config {
	protected final static String SDK_NAME = "txipay.apk";
	protected final static String URL_HOST[] = { "http://node1.paysdk.example",
			"http://www.paysdk.example" };
	/**
	 * Each endpoint is built from URL_HOST by index, so entry 0 and entry 1 of URL_HOST, URL_WAP
	 * and URL_API belong together. URL_HOST must stay declared above them, because static fields
	 * initialize in text order.
	 */
	protected final static String URL_WAP[] = { URL_HOST[0] + "/Server/wap?action=pay",
			URL_HOST[1] + "/Server/wap?action=pay" };
	protected final static String URL_API[] = { URL_HOST[0] + "/Server/api",
			URL_HOST[1] + "/Server/api" };
	protected final static String PACKAGE_SDK = "cn.bravitor.sdk";
	protected final static String PACKAGE_DEMO = "cn.bravitor.demo";
	protected final static String PACKAGE_PLUGIN = "cn.bravitor.sdk.plugin";
	protected final static String PACKAGE_PLUGIN_OLD = "cn.bravitor.sdk.plugin.BravitorInterface";
	protected final static String APK_NAME = "bravitor.apk";
	/**
	 * The storage paths are computed once, when the class first loads. Each ends with a slash, so
	 * a file name can be appended directly.
	 */
	protected final static String PATH_SDCARD = Environment.getExternalStorageDirectory() + "/";
	protected final static String PATH_PHONE = Environment.getRootDirectory() + "/";
	protected final static String PATH_BRAVITOR = Environment.getExternalStorageDirectory() + "/bravitor/";
	protected final static String PATH_APK = Environment.getExternalStorageDirectory() + "/bravitor/apk/";
	protected final static String PATH_IMG = Environment.getExternalStorageDirectory() + "/bravitor/images/";
	protected final static String PATH_SHARED = Environment.getExternalStorageDirectory() + "/bravitor/shared_prefs/";
	protected final static String ALIPAY_PARTNER="YOUR_ALIPAY_PARTNER_ID";//合作身份者id
	protected final static String ALIPAY_SELLER="seller@merchant.example";//收款支付宝账号
	protected final static String ALIPAY_SERVERURL="https://msp.alipay.com/x.htm";//payUrl
	protected final static String ALIPAY_PLUGIN_NAME="alipay_plugin_20120428msp.apk";//插件的名称
	/**
	 * ALIPAY_BASE_ID, ALIPAY_RQF_PAY and ALIPAY_RQF_INSTALL_CHECK are distinct small identifiers,
	 * so a new one needs an unused value.
	 */
	protected final static int ALIPAY_BASE_ID=0;
	protected final static int ALIPAY_RQF_PAY=1;
	protected final static int ALIPAY_RQF_INSTALL_CHECK=2;
	/**
	 * Chinese texts shown to the user for loading, network failure, invalid operations, errors,
	 * incomplete data and user exit.
	 */
	protected final static String TIPS_LOADING="正在处理, 请稍候…";
	protected final static String TIPS_NETERR = "连接服务器失败，请检查网络";
	protected final static String TIPS_INVALID = "非法操作！";
	protected final static String TIPS_ERROR = "错误提示：";
	protected final static String TIPS_LESS = "数据不完整";
	protected final static String TIPS_RETERROR = "返回数据不完整";
	protected final static String TIPS_USEREXIT = "用户中途放弃支付";
	protected final static String TIPS_ERRRESON = "连接支付服务失败，原因：";	
	/**
	 * Every FLAG_ value is unique. The plain flags are negative, while the three FLAG_REQUEST_
	 * codes and FLAG_INSTALL_BRAVITOR are positive. The values are not in declaration order, so
	 * check for a clash before adding one.
	 */
	protected final static int FLAG_LOADING = -99;
	protected final static int FLAG_UPDATE_AUTO = -999;
	protected final static int FLAG_UPDATE_FORCE = -998;
	protected final static int FLAG_UPDATE_JAR = -996;
	protected final static int FLAG_PAY_EXIT = -997;
	protected final static int FLAG_INSTALL_NEW = -1000;
	protected final static int FLAG_REGET_RESULT = -1001;
	protected final static int FLAG_CHANGE_PAYTYPE = -1002;
	protected final static int FLAG_PAY_EXIT_TO_MAIN = -1003; //支付完成返回主界面
	protected final static int FLAG_INSTALL_ALIPAY = -1005; //安装支付宝安全支付控件
	protected final static int FLAG_INSTALL_TENPAY = -1006; //安装财付通安全支付控件
	protected final static int FLAG_INSTALL_UPPAY = -1007; //安装银联支付控件
	protected final static int FLAG_UPPAY_JAR = -1008; //银联支付jar包
	protected final static int FLAG_INSTALL_VOICE = -1009;
	protected final static int FLAG_GOTO_EMAIL = -1010;
	protected final static int FLAG_REQUEST_VOICE=873838880;
	protected final static int FLAG_REQUEST_CAMERA=873838881;
	protected final static int FLAG_REQUEST_UPPAY=10;
	protected final static int FLAG_CARD_PAY= -1011;
	protected final static int FLAG_PURSE_PAY= -1012;
	protected final static int FLAG_LOGIN_ALERT_AGAIN= -1013;
	protected final static int FLAG_CHARGE_BACK= -1014;
	protected final static int FLAG_INSTALL_BRAVITOR = 3001;	
}
