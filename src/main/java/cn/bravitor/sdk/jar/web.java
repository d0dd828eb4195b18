package cn.bravitor.sdk.jar;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.net.URLDecoder;
import java.util.LinkedHashMap;

import org.apache.http.util.EncodingUtils;

public class web extends Dialog {

	/**
	 * Static, so regetOrderStatus reaches the WebView of the most recently created dialog; it is
	 * null until onCreate runs.
	 */
	private static WebView 		webview				= null;
	private LinearLayout 		main				= null;
	private ScrollView			scrollview			= null;
	private LinearLayout 		scrmain				= null;
	/**
	 * Holds a copy of the caller's map; put may replace it with the map returned by service.
	 */
	private LinkedHashMap<String, String> orderInfo	= new LinkedHashMap<String, String>();// 订单信息
	private loading 	progress 			= null;
	private Activity			context				= null;
	protected Handler			mHandler			= new Handler();
	/**
	 * Static flag meaning no busy dialog is open for the current load. Both the JavaScript loading
	 * call and onProgressChanged flip it, so they share one busy dialog.
	 */
	private static boolean		isFirst				= true;
	private String 				payUrl;
	/**
	 * True when built with a non-empty open_url. It makes onCreate use loadUrl, makes the exit
	 * link close without asking, and passes the back key to the default handling.
	 */
	private boolean 			isurl				= false;
	private String 				open_url			= "";
	
	public web(Activity context, LinkedHashMap<String, String> map) {
		super(context);
		this.context = context;
		orderInfo.putAll(map);

		// An absent or empty open_url keeps the posted-order mode.
		if (map.containsKey("open_url") && !("".equals(map.get("open_url")))) { // 已订单模式调起
			isurl = true;
			open_url = map.get("open_url").toString();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去标题
		scrollview = new ScrollView(context);
		scrollview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		scrollview.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp_main = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setLayoutParams(lp_main);
		main.setPadding(20, 20, 20, 20);
		scrmain = new LinearLayout(context);
		scrmain.setOrientation(LinearLayout.VERTICAL);
		scrmain.setLayoutParams(lp_main);
		scrmain.setBackgroundColor(Color.WHITE);
		webview = new WebView(context);
		webview.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true); // 设置支持javascript脚本
		webSettings.setSupportZoom(false); // 禁止支持缩放
		
		// JavaScript interface methods run on a WebView thread, so the work is posted to mHandler,
		// which is bound to the thread that built this dialog.
		webview.addJavascriptInterface(new Object() {
			// 以"bravitor"为名注入网页的JavaScript接口, 网页可调用其公开方法
			public void loading(final int action, final String token) {
				mHandler.post(new Runnable() {
					public void run() {
						// Calls with any other token are ignored. Action 1 opens the busy dialog;
						// any other value closes it.
						if(token.equals(orderInfo.get("token_id"))){
							if (action == 1) {
								isFirst = false;
								progress = new loading(context);
								progress = loading.createDialog(context, "正在处理, 请稍候…");
								progress.setCloseable(true); //按两次才能关闭
								progress.show();
							} else {
								isFirst = true;
								if(progress != null){
									progress.kill();
								}
							}
						}
					}
				});
			}
		}, "bravitor");
		
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load instead of proceeding.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The part after "?" goes through service.operate, and the result must read
				// code=..&msg=..&token=.. in that order. Example: code=2&msg=fail&token=T gives
				// code "2", msg "fail" and token "T".
				if(url.contains("bravitor://setResult?")){
					String resultData[] = url.split("\\?");
					String decoded = (String)service.operate(15, resultData[1]);
					String code = "";
					String msg = "";
					String token = "";
					// Without an "&", all three values stay empty and the result is ignored.
					if(decoded.contains("&")){
						String result[] = decoded.split("\\&");
						String codeData[] = result[0].split("\\=");
						String msgData[] = result[1].split("\\=");
						String tokenData[] = result[2].split("\\=");
						code = codeData[1];
						msg = URLDecoder.decode(msgData[1]);
						token = URLDecoder.decode(tokenData[1]);
					}
					if(!msg.equals("") && !code.equals("") && token.equals(orderInfo.get("token_id"))){
						// Success: with charge_via 1 the status goes into plugin fields and the
						// view closes; otherwise FLAG_REGET_RESULT is sent and the view stays
						// open.
						if (code.equals("0")) {
							if(orderInfo.get("charge_via").equals("1")){
								plugin.chargeStatus = Integer.parseInt(code);
								plugin.isWebReturn = true;
								dismiss(); //关闭webview界面
							}else{
								service.operate(6, config.FLAG_REGET_RESULT);
							}
							
						} else {
							// Non-zero codes are reported as a notify map, and the view closes in
							// both branches.
							LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
							data.put("type", "notify");
							data.put("msg", msg);
							data.put("code", code);
							if(orderInfo.get("charge_via").equals("1")){
								plugin.chargeStatus = Integer.parseInt(code);
								plugin.isWebReturn = true;
							}else{
								service.operate(7, data);
							}
							dismiss();
						}
					}
					return true;
				}
				else if (url.contains("bravitor://user?")) {
					// 用户链接不作处理
				} else if (url.contains("bravitor://exit")) {
					if(isurl){
						dismiss();
					}else{
						confirm(0);
					}
					return true;
				} else if (url.equals("bravitor://goback();")) {
					goBack();
				}else if (url.contains("uppay://")) {
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					data.put("type", "error");
					data.put("msg", "暂时不支持银联卡支付");
					data.put("code", null);
					service.operate(7, data);
				} else {
					// All other URLs load inside this same WebView.
					view.loadUrl(url);
				}
				return true;
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress values are never negative, so the first callback of a load opens the
				// busy dialog whenever none is marked open.
				if (newProgress >= 0 && isFirst){
					isFirst = false;
					progress = new loading(context);
					progress = loading.createDialog(context, "正在处理, 请稍候…");
					progress.setCloseable(true); //按两次才能关闭
					progress.show();
				}
				// Reaching 100 closes the busy dialog and resets isFirst for the next load.
				if (newProgress == 100 ) { // 加载进度达到100%
					isFirst = true;
					if(progress != null){
						progress.kill();
					}
				}
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The alert is not drawn by the WebView. Its text goes to service.operate, and the
				// alert is confirmed at once so the page's script continues.
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put("type", null);
				data.put("msg", message);
				data.put("code", null);
				service.operate(7, data);
				result.confirm();
				return true;
			}
		});
		
		// open_url is fetched with a GET; otherwise wap posts the order.
		if(isurl){
			webview.loadUrl(open_url);
		}else{
			wap();
		}
		
		scrmain.addView(webview);
		main.addView(scrmain);
		setContentView(main);
		
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.height = service.height;
		attrs.width = service.width;
		getWindow().setBackgroundDrawable((Drawable) service.operate(3, "sb.9.png"));
		getWindow().setAttributes(attrs);
	}

	/**
	 * Runs reget() in the page of the latest dialog; onCreate must have run first, since webview
	 * is null before that.
	 */
	protected static void regetOrderStatus(){
		webview.loadUrl("javascript:reget();");
	}
	/**
	 * Adds user_id to the order, serializes it with service.operate, and POSTs it as UTF-8 to the
	 * URL_WAP entry at index mode. With pay_way 1, the serialized data is transformed, wrapped as
	 * the single field req_data and re-serialized, and "_redirect" is appended to the URL.
	 */
	void wap() {
		Object obj = service.operate(27, "r");
		String user = obj == null ? null : obj.toString();
		String uid = "";
		// Any result other than "nologin" is cast to the user map and its id is used; otherwise
		// user_id is empty.
		if(!"nologin".equals(user) && user != null){
			LinkedHashMap<String, String> user_info = new LinkedHashMap<String, String>();
			user_info.putAll((LinkedHashMap<String, String>) obj);
			uid = user_info.get("id");
		}
		put("user_id", uid);
		
		String postData = (String) service.operate(5, orderInfo);
		if("1".equals(orderInfo.get("pay_way"))){
			// mode must parse as an int within URL_WAP's bounds, or this line throws.
			payUrl = config.URL_WAP[Integer.parseInt(orderInfo.get("mode"))] + "_redirect";
			LinkedHashMap<String, String> redirectData = new LinkedHashMap<String, String>();
			try {
				String param = (String) service.operate(46, postData);
				redirectData.put("req_data", param);
				postData = (String) service.operate(5, redirectData);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}else{
			payUrl = config.URL_WAP[Integer.parseInt(orderInfo.get("mode"))];
		}
		
		webview.postUrl(payUrl, EncodingUtils.getBytes(postData, "UTF-8"));
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In URL mode keys get default handling. Otherwise back always asks to confirm exit,
		// whatever pay_way is, and pay_way must be present or equals throws.
		if (!isurl) {
			String payWay = orderInfo.get("pay_way");
			if (keyCode == KeyEvent.KEYCODE_BACK && !payWay.equals("1")) {
				confirm(0);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_BACK && payWay.equals("1")) {
				confirm(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Steps back through the WebView history; on the first page it asks to leave instead.
	 */
	private void goBack() {
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			confirm(0);
		}
	}

	/**
	 * Type 0 asks whether to quit payment. Type 1 only changes the wording, since its buttons just
	 * close the prompt.
	 */
	private void confirm(final int type) {
		String tips = "", btnPText = "确定", btnNText = "取消";
		switch (type) {
		case 0:
			tips = "确定退出本次支付？";
			break;
			
		case 1:
			tips = "获取订单支付结果失败，重新获取？";
			btnPText = "重新获取";
			btnNText = "换支付方式";
			break;
		}
		dialog.Builder builder = new dialog.Builder(context);
		builder.setMessage(tips).setPositiveButton(btnPText,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						switch (type) {
						case 0:
							// Closes the payment view. Only when service.level is 1 or less is the
							// quit reported, through plugin fields when charge_via is 1, or else
							// through service.operate with code "0" and a "user quit payment"
							// message.
							dismiss();
							if (service.level <= 1){
								if (orderInfo.get("charge_via").equals("1")) {
									plugin.chargeStatus = 0;
									plugin.isWebReturn = true;
									dismiss(); // 关闭webview界面
								} else {
									String[] result = {"0", "用户中途退出支付"};
									service.operate(8, result);
								}
							}
							break;
						
						case 1:
							break;
						}
					}
				}).setNegativeButton(btnNText, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				switch (type) {
				}
			}
		});
		// Not cancellable, so the user must press one of the two buttons.
		builder.setCancelable(false);
		Dialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Passes a copy of orderInfo plus tmp_key and tmp_value to service.operate and adopts the
	 * returned map, so the stored order becomes whatever that call returns.
	 */
	private void put(String k, String v) {
		LinkedHashMap<String, String> tmp = new LinkedHashMap<String, String>();
		tmp.putAll(orderInfo);
		tmp.put("tmp_key", k);
		tmp.put("tmp_value", v);
		orderInfo = (LinkedHashMap<String, String>) service.operate(30, tmp);
	}
}
