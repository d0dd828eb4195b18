/*
 * Customer-service screen: it fetches ServiceInfo once and shows the website, phone, QQ and QQ
 * group, keeping the result in sInfo so a recreated view reuses it without a new request. Results
 * arrive through handler, which hides the spinner, stores the info and reveals the call button.
 * The call button opens a Phonedialog; confirming it dismisses the dialog and starts an
 * ACTION_CALL to the loaded number, or to a fixed default when none was loaded.
 */
package com.lorvozo.assitive;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.Phonedialog;
import com.lorvozo.bean.ServiceInfo;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;

public class SerFragment extends baseFragment {

	private TextView webSiteText, phoneText, qqText, qqGroupText;
	private Phonedialog pdialog;
	/**
	 * Empty until initPage stores the loaded number; the call path treats empty as not loaded.
	 */
	private String phone = "";
	private Button callButton;
	private ApiAsyncTask serTask;
	/**
	 * Lasts as long as the fragment instance, letting onCreateView skip the request when the view
	 * is rebuilt.
	 */
	private ServiceInfo sInfo;
	private LinearLayout progressLayout;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				AppConfig.resourceId(getActivity(), "icon_ser", "layout"), null);
		Init(view);
		if (sInfo == null) {// 如果对象为空则重新链接
			serhttp();
		} else {
			progressLayout.setVisibility(View.GONE);
			// The call button is made visible only once service info is present: here from the
			// cache, and in handleMessage after a success.
			callButton.setVisibility(View.VISIBLE);
			initPage(sInfo);
		}
		return view;
	}

	/*
	 * 初始化控件事件
	 */
	private void Init(View view) {
		webSiteText = (TextView) view.findViewById(AppConfig.resourceId(
				getActivity(), "icon_ser_net", "id"));
		phoneText = (TextView) view.findViewById(AppConfig.resourceId(
				getActivity(), "icon_ser_ph", "id"));
		qqText = (TextView) view.findViewById(AppConfig.resourceId(
				getActivity(), "icon_ser_qq", "id"));
		qqGroupText = (TextView) view.findViewById(AppConfig.resourceId(
				getActivity(), "icon_ser_qqun", "id"));
		callButton = (Button) view.findViewById(AppConfig.resourceId(getActivity(),
				"icon_ser_button", "id"));
		progressLayout = (LinearLayout) view.findViewById(AppConfig.resourceId(
				getActivity(), "myprogressbar", "id"));
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});

	}

	/**
	 * 请求客服信息
	 */
	public void serhttp() {
		// A null result and a connection error both map to code 1 with a message.
		serTask = SiJiuSDK.get().startServiceInfo(getActivity(),
				AppConfig.appId, AppConfig.appKey, new ApiRequestListener() {

					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							sendData(0, result, handler);
						} else {
							sendData(1, "获取数据失败!", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(1, "链接错误，请重试!", handler);
					}
				});
	}

	public void initPage(ServiceInfo result) {
		// Values come from the sInfo field rather than result; both callers pass sInfo, so the two
		// agree.
		String qq = sInfo.getQQ();
		String mphone = sInfo.getPhone();
		String qqGroup = sInfo.getQQGroup();
		String webSite = sInfo.getWebSite();
		// Kept for the confirm action of the call dialog.
		this.phone = mphone;
		// webSiteText shows the website, phoneText the phone, qqText QQ, qqGroupText the QQ group.
		webSiteText.setText(webSite);
		phoneText.setText(mphone);
		qqText.setText(qq);
		qqGroupText.setText(qqGroup);
	}

	public void showDialog() {
		pdialog = new Phonedialog(getActivity(), AppConfig.resourceId(
				getActivity(), "Sj_MyDialog", "style"), AppConfig.resourceId(
				getActivity(), "dialog", "layout"), "你确定将拨打示例平台在线客服电话?",
				"center", new Phonedialog.Phonelistener() {
					@Override
					public void onClick(View v, String text, String from) {
						// The dialog reports which of its buttons was pressed by view id; any
						// other id does nothing.
						if (v.getId() == AppConfig.resourceId(getActivity(),
								"dialog_cancel", "id")) {
							pdialog.dismiss();
						} else if (v.getId() == AppConfig.resourceId(
								getActivity(), "dialog_phone", "id")) {
							pdialog.dismiss();
							try {
								// No number has been loaded yet, so a fixed default is dialed.
								if ("".equals(phone)) {
									phone = "4000000000";
								}
								// ACTION_CALL dials without asking the user and needs the
								// CALL_PHONE permission; a refusal or a device without a dialer
								// throws, and the catch shows a message instead.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + phone));
								getActivity().startActivity(intent);
							} catch (Exception e) {
								showMsg("该设备不支持拨打!");
							}
						}
					}
				});
		pdialog.show();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the fragment's window.
		if (pdialog != null)
			pdialog.dismiss();

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden on every message; codes 1 and 2 only show the text.
			progressLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				sInfo = (ServiceInfo) msg.obj;
				callButton.setVisibility(View.VISIBLE);
				initPage(sInfo);
				break;
			case 1:
				showMsg((String) msg.obj);
				break;
			case 2:
				showMsg((String) msg.obj);
				break;
			default:
				break;
			}
		}

	};
}
