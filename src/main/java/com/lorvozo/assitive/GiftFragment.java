/*
 * Shows the app's gifts in a list and runs gift claims, with every network reply routed through
 * one Handler keyed by a message code. onCreateView starts the list request, whose reply (code 0)
 * fills GiftAdapter. Each row wires its claim button to MyClickListener with the gift id and this
 * handler. A code 4 message starts the claim request; its reply comes back as code 3 and shows
 * either the gift code in a dialog or a failure toast. Replies that arrive after the fragment has
 * left its activity are dropped.
 */
package com.lorvozo.assitive;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.GetGift;
import com.lorvozo.bean.Gift;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.net.BitmapManager;

import java.util.List;

/**
 * GiftActivity's gift tab: the app's gifts, a claim button a row. A claim shows the gift code in
 * Icon_gift_dialog.
 */
public class GiftFragment extends baseFragment {
	private ListView list;
	private LinearLayout progressLayout;
	private Icon_gift_dialog pdialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so no container applies the root's layout parameters.
		View view = inflater.inflate(AppConfig.resourceId(getActivity(), "icon_gift_list", "layout"), null);
		list = (ListView) view.findViewById(AppConfig.resourceId(getActivity(), "icon_gift_list", "id"));
		progressLayout = (LinearLayout) view.findViewById(AppConfig.resourceId(getActivity(), "myprogressbar", "id"));
		// The list request starts each time this view is created.
		SiJiuSDK.get().startGiftList(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.uid,
				new Listener(0, "获取礼包失败!"));
		return view;
	}

	/**
	 * Hands a reply to handler as what (or 2 on a connection error).
	 */
	private class Listener implements ApiRequestListener {
		private int what;
		private String empty;

		Listener(int what, String empty) {
			this.what = what;
			this.empty = empty;
		}

		@Override
		public void onSuccess(Object obj) {
			// A null reply becomes code 1 with the text given for that request, so list and claim
			// failures share one message path.
			if (obj != null) {
				sendData(what, obj, handler);
			} else {
				sendData(1, empty, handler);
			}
		}

		@Override
		public void onError(int statusCode) {
			// Connection errors always use code 2, whichever request failed.
			sendData(2, "链接出错，请重试!", handler);
		}
	}

	private void showDialog(String msg, String from) {
		pdialog = new Icon_gift_dialog(getActivity(), AppConfig.resourceId(getActivity(), "Sj_MyDialog", "style"),
				AppConfig.resourceId(getActivity(), "icon_gift_dialog", "layout"), msg, from,
				new Icon_gift_dialog.Phonelistener() {
					@Override
					public void onClick(View v, String text, String from) {
						// Both buttons only close the dialog; text and from are ignored.
						pdialog.dismiss();
					}
				});
		pdialog.show();
	}

	/**
	 * 0 the gift list, 3 a claim reply, 4 a claim of that gift id (MyClickListener), 5 a claim with
	 * no one logged in, 1 and 2 messages.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// A reply can arrive after the fragment is detached, when getActivity is null and the
			// views and toasts below would have no activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				progressLayout.setVisibility(View.GONE);
				// Only the list Listener sends code 0, and its reply is the gift list, which makes
				// this unchecked cast hold.
				list.setAdapter(new GiftAdapter((List<Gift>) msg.obj));
				break;
			case 3:
				GetGift gift = (GetGift) msg.obj;
				// The same failure text is shown whatever the reason behind the reply.
				if (gift.getResult()) {
					showDialog("领取成功，礼包码：" + gift.getData(), "gift");
				} else {
					showMsg("领取失败，您已领取过该礼包!");
				}
				break;
			case 4:
				// msg.obj holds the gift id, and String.valueOf turns it into text for the
				// request.
				SiJiuSDK.get().startGetGift(getActivity(), AppConfig.appId, AppConfig.appKey, AppConfig.uid,
						String.valueOf(msg.obj), new Listener(3, "领取失败!"));
				break;
			case 5:
				showDialog("亲，还没有登陆哦!", (String) msg.obj);
				break;
			default:
				// Codes 1 and 2 both arrive here and are shown as toasts.
				progressLayout.setVisibility(View.GONE);
				showMsg((String) msg.obj);
			}
		}
	};

	private class GiftAdapter extends ArrayAdapter<Gift> {
		/**
		 * One manager per adapter, built from the decoded icon drawable; every row's image loads
		 * through it.
		 */
		private BitmapManager bManager = new BitmapManager(BitmapFactory.decodeResource(getResources(),
				AppConfig.resourceId(getActivity(), "icon", "drawable")));

		GiftAdapter(List<Gift> gifts) {
			// The layout resource 0 is never used, because getView inflates its rows itself.
			super(getActivity(), 0, gifts);
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// A reused row keeps its views but gets fresh text, image and listener below, so a
			// recycled row never claims another row's gift.
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(
						AppConfig.resourceId(getContext(), "icon_gift_list_style", "layout"), null);
			}
			Gift gift = getItem(position);
			((TextView) row.findViewById(AppConfig.resourceId(getContext(), "icon_gift_list_name", "id")))
					.setText(gift.getGameName() + " " + gift.getGiftName());
			((TextView) row.findViewById(AppConfig.resourceId(getContext(), "icon_gift_list_content", "id")))
					.setText(gift.getContent());
			bManager.loadBitmap(gift.getIcon(),
					(ImageView) row.findViewById(AppConfig.resourceId(getContext(), "icon_gift_list_image", "id")));
			// parseInt throws NumberFormatException when a gift id is not an integer, which fails
			// drawing this row.
			row.findViewById(AppConfig.resourceId(getContext(), "icon_gift_list_button", "id")).setOnClickListener(
					new MyClickListener(getContext(), position, null, "icon_gift", Integer.parseInt(gift.getGiftId()), handler));
			return row;
		}
	}
}
