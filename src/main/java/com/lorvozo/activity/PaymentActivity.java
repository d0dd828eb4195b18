/*
 * Runs the payment screen for the one order in the sj_pay_info extra. onCreate hands the order to
 * PayRequest and asks for the config. Every answer comes back as a Message to mHandler, whose what
 * code picks the reaction: build the channel grid, open a pay page, start TianxiaActivity or
 * record an outcome. selectChannel resets the amount, money options and card types and re-sends
 * the order, so PayRequest holds the current channel's data before pay() dispatches on ClientFlag.
 * The outcome lives in resultBill, resultStatus and resultMsg and reaches the game only when the
 * exit question is confirmed.
 */
package com.lorvozo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvozo.app.AppConfig;
import com.lorvozo.app.ResultDialog;
import com.lorvozo.app.YeepayDialog;
import com.lorvozo.bean.AliPayMessage;
import com.lorvozo.bean.MoPay;
import com.lorvozo.bean.PayConfig;
import com.lorvozo.bean.PayItem;
import com.lorvozo.bean.SjPayConfig;
import com.lorvozo.bean.TianXiaPay;
import com.lorvozo.bean.TianXiaPayServer;
import com.lorvozo.bean.UnionPay;
import com.lorvozo.bean.YeePayBind;
import com.lorvozo.bean.YeePayOnekeyPay;
import com.lorvozo.common.util.PayRequest;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.WebApi;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.payment.GridAdapter;
import com.lorvozo.payment.GridCardAdapter;
import com.lorvozo.payment.MyGridViewCard;
import com.lorvozo.payment.RecordsActivity;
import com.lorvozo.tianxiapay.TianxiaActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面：渠道取自服务器配置 (PayConfig)，ParentId 为 "0" 的是渠道，ClientFlag 决定走哪个 PayRequest 请求，
 * 子项 (ParentId = 渠道 Id) 是充值卡类型，其 PayType 为卡类型代码。结果以 Sjyx.PAY_RESULT_CODE 返回游戏。
 */
public class PaymentActivity extends Activity implements View.OnClickListener {
	/**
	 * showResult compares texts with this one to tell the exit question from other messages, so no
	 * other message may use the same text.
	 */
	private static final String EXIT_TEXT = "是否退出支付返回游戏";
	/**
	 * Used when a channel lists no amounts but does not fix the amount.
	 */
	private static final String DEFAULT_MONEY = "10,20,30,50,100,200,300,500";
	/**
	 * Compared with the result code, not the request code, in onActivityResult.
	 */
	private static final int TIANXIA_RESULT = 24;	//TianxiaActivity 的返回码
	/**
	 * A what code this class posts itself once the callback URL has answered.
	 */
	private static final int TIANXIA_SERVER = 35;	//天下支付服务器回调结果

	private SjyxPaymentInfo payInfo;
	private String amount = "";
	private ApiAsyncTask payTask;

	private TextView amountText, infoText;
	private GridView channelGrid, moneyGrid, cardGrid;
	private LinearLayout cardLayout;
	private EditText cardNum, cardPwd;
	private LinearLayout.LayoutParams imageParams;

	private List<PayConfig> configs = new ArrayList<PayConfig>();
	private List<PayConfig> channels = new ArrayList<PayConfig>();
	private List<PayItem> channelItems = new ArrayList<PayItem>();
	private SparseIntArray channelPics = new SparseIntArray();
	private GridAdapter channelAdapter;
	private PayConfig channel;

	private List<PayConfig> cardTypes = new ArrayList<PayConfig>();
	private List<PayItem> cardItems = new ArrayList<PayItem>();
	private SparseIntArray cardPics = new SparseIntArray();
	/**
	 * -1 means no card type is chosen; pay refuses card channels until one is.
	 */
	private int cardIndex = -1;

	/**
	 * Stays empty until a channel with selectable amounts is chosen.
	 */
	private String[] moneys = new String[0];
	private SparseIntArray moneyColors = new SparseIntArray();

	/**
	 * Set when a TianxiaActivity order is placed, and fetched after that activity returns.
	 */
	private String callbackUrl = "";
	private YeepayDialog yeepayDialog;
	private ResultDialog resultDialog;

	// 返回给游戏的结果
	private String resultBill = "";
	/**
	 * Defaults to cancel, so leaving before any order reports cancel with the game's own bill
	 * number.
	 */
	private String resultStatus = "cancel";
	private String resultMsg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppConfig.resourceId(this, AppConfig.ISPORTRAIT ? "payment_port" : "payment_land", "layout"));
		payInfo = getIntent().getParcelableExtra("sj_pay_info");
		// amount starts as the game's amount and must parse as a number, because showAmount calls
		// parseDouble on it.
		amount = payInfo.getAmount();
		resultBill = payInfo.getBillNo();

		amountText = (TextView) findViewById(AppConfig.resourceId(this, "pay_amount", "id"));
		infoText = (TextView) findViewById(AppConfig.resourceId(this, "pay_info", "id"));
		channelGrid = (GridView) findViewById(AppConfig.resourceId(this, "pay_channel_grid", "id"));
		moneyGrid = (GridView) findViewById(AppConfig.resourceId(this, "pay_money_grid", "id"));
		cardGrid = (GridView) findViewById(AppConfig.resourceId(this, "pay_card_grid", "id"));
		cardLayout = (LinearLayout) findViewById(AppConfig.resourceId(this, "pay_card_layout", "id"));
		cardNum = (EditText) findViewById(AppConfig.resourceId(this, "pay_card_num", "id"));
		cardPwd = (EditText) findViewById(AppConfig.resourceId(this, "pay_card_pwd", "id"));
		findViewById(AppConfig.resourceId(this, "pay_back", "id")).setOnClickListener(this);
		findViewById(AppConfig.resourceId(this, "pay_records", "id")).setOnClickListener(this);
		findViewById(AppConfig.resourceId(this, "pay_submit", "id")).setOnClickListener(this);
		// Item images are 48 dp tall, converted with the screen density; at density 2 that is 96
		// px.
		imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (48 * getResources().getDisplayMetrics().density));

		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectChannel(position);
			}
		});
		cardGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pictures are rebuilt so that only the tapped card shows its _cl image.
				cardIndex = position;
				pictures(cardItems, position, cardPics);
				((GridCardAdapter) cardGrid.getAdapter()).notifyDataSetChanged();
			}
		});
		moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking an amount re-sends the order, so PayRequest uses the new amount.
				amount = moneys[position];
				showMoneys();
				order();
			}
		});

		showAmount();
		// This first handleData has no card type because no channel is chosen yet; order()
		// re-sends it with one.
		PayRequest.get().handleData(this, payInfo.getAppId(), payInfo.getAppKey(), payInfo.getBillNo(),
				payInfo.getUid(), amount, payInfo.getServerId(), payInfo.getOnlyPay(), payInfo.getExtraInfo(),
				payInfo.getSubject(), payInfo.getIsTest(), mHandler);
		// The config answer is expected in mHandler as what 12, or 11 when fetching fails.
		PayRequest.get().initRequest(payTask);
	}

	/**
	 * 把订单交给 PayRequest，cardType 为所选渠道的 PayType（易宝一键支付的银行卡类型）
	 */
	private void order() {
		// channel must already be set; order is only reached from selectChannel or a money tap,
		// and both come after a channel is chosen.
		PayRequest.get().handleData(this, payInfo.getAppId(), payInfo.getAppKey(), payInfo.getBillNo(),
				payInfo.getUid(), amount, payInfo.getServerId(), payInfo.getOnlyPay(), payInfo.getExtraInfo(),
				payInfo.getSubject(), payInfo.getIsTest(), mHandler, channel.getPayType());
		showAmount();
	}

	private void showAmount() {
		// Game money is amount × multiple, rounded: "10" with multiple 10 gives 100, and "0.5"
		// with 3 gives 1.5, rounded to 2.
		amountText.setText("充值金额：" + amount + "元  可获得"
				+ Math.round(Double.parseDouble(amount) * payInfo.getMultiple()) + payInfo.getGameMoney());
	}

	private PayItem item(PayConfig pc) {
		PayItem item = new PayItem();
		item.setPayItemName(pc.getClassName());
		item.setPayItemFlag(pc.getClientFlag());
		// Image names come from the lower-cased ClientFlag: flag SMS gives pay_sms and pay_sms_cl.
		item.setPayItemPic("pay_" + pc.getClientFlag().toLowerCase());
		item.setPayItemPicClick("pay_" + pc.getClientFlag().toLowerCase() + "_cl");
		item.setPayItemRemark(pc.getRemark());
		return item;
	}

	/** 选中的一项用点击后的图片 */
	private void pictures(List<PayItem> items, int chosen, SparseIntArray into) {
		// chosen -1 matches no index, so every item gets its normal image.
		into.clear();
		for (int i = 0; i < items.size(); i++) {
			PayItem p = items.get(i);
			into.put(i, AppConfig.resourceId(this, i == chosen ? p.getPayItemPicClick() : p.getPayItemPic(), "drawable"));
		}
	}

	private void showChannels(SjPayConfig spc) {
		// Only entries with ParentId "0" become channels; the whole list stays in configs so card
		// types can be found later.
		configs = spc.getPayList();
		for (PayConfig pc : configs) {
			if ("0".equals(pc.getParentId())) {
				channels.add(pc);
				channelItems.add(item(pc));
			}
		}
		channelAdapter = new GridAdapter(this, channelPics, AppConfig.resourceId(this, "pay_grid_item", "layout"), imageParams);
		channelGrid.setAdapter(channelAdapter);
		// With no channels, channel stays null and onClick ignores submit.
		if (channels.size() > 0) {
			selectChannel(0);
		}
	}

	private void selectChannel(int position) {
		channel = channels.get(position);
		pictures(channelItems, position, channelPics);
		channelAdapter.notifyDataSetChanged();
		infoText.setText(channelItems.get(position).getPayItemName() + "  " + channelItems.get(position).getPayItemRemark());
		// Changing the channel resets the amount to the game's, dropping any amount picked on the
		// previous channel.
		amount = payInfo.getAmount();

		// 可选金额
		String select = channel.getSelectMoney();
		// The money grid shows when the channel lists amounts, or when it lists none and is not
		// fixed, in which case DEFAULT_MONEY is used. A fixed channel with no list hides it. For
		// example, a select of "6,30" gives 6元 and 30元.
		if (!"".equals(select) || !channel.getIsFixMoney()) {
			moneys = ("".equals(select) ? DEFAULT_MONEY : select).split(",");
			showMoneys();
			moneyGrid.setVisibility(View.VISIBLE);
		} else {
			moneyGrid.setVisibility(View.GONE);
		}

		// 充值卡类型
		cardTypes.clear();
		cardItems.clear();
		cardIndex = -1;
		// Names are keyed by position in cardTypes, so grid position, cardTypes and cardItems stay
		// aligned.
		SparseArray<String> cardNames = new SparseArray<String>();
		for (PayConfig pc : configs) {
			// A config becomes a card type of this channel when its ParentId equals the channel's
			// Id.
			if (channel.getId().equals(pc.getParentId())) {
				cardNames.put(cardTypes.size(), pc.getClassName());
				cardTypes.add(pc);
				cardItems.add(item(pc));
			}
		}
		pictures(cardItems, -1, cardPics);
		cardGrid.setAdapter(new GridCardAdapter(this, cardPics, cardNames,
				AppConfig.resourceId(this, "pay_grid_item", "layout"), imageParams));
		cardLayout.setVisibility(cardTypes.size() > 0 ? View.VISIBLE : View.GONE);

		// Runs after the card state is reset, so PayRequest receives this channel's PayType.
		order();
		// The agent channel also asks for its balance, which arrives as what 34 and replaces
		// infoText.
		if ("agent".equals(channel.getClientFlag())) {
			PayRequest.get().getMyAdd(payTask, String.valueOf(payInfo.getAppId()), payInfo.getUid());
		}
	}

	private void showMoneys() {
		SparseArray<String> labels = new SparseArray<String>();
		moneyColors.clear();
		for (int i = 0; i < moneys.length; i++) {
			labels.put(i, moneys[i] + "元");
			// The entry equal to amount gets the selected background. The comparison is by string,
			// so "10" and "10.0" do not match.
			moneyColors.put(i, AppConfig.resourceId(this, moneys[i].equals(amount) ? "card_type_cl" : "card_type", "drawable"));
		}
		moneyGrid.setAdapter(new MyGridViewCard(this, labels, moneyColors, AppConfig.resourceId(this, "pay_money_item", "layout")));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == AppConfig.resourceId(this, "pay_back", "id")) {
			showResult(EXIT_TEXT);
		} else if (v.getId() == AppConfig.resourceId(this, "pay_records", "id")) {
			Intent intent = new Intent(this, RecordsActivity.class);
			intent.putExtra("sj_pay_info", payInfo);
			startActivity(intent);
		} else if (v.getId() == AppConfig.resourceId(this, "pay_submit", "id") && channel != null) {
			pay();
		}
	}

	/**
	 * 按所选渠道的 ClientFlag 发起支付
	 */
	private void pay() {
		PayRequest request = PayRequest.get();
		// A flag with no branch below makes submit do nothing.
		String flag = channel.getClientFlag();
		// Card channels need a chosen card type, number and password, checked after trimming.
		if ("yeepay".equals(flag) || "19pay".equals(flag)) {
			String num = cardNum.getText().toString().trim();
			String pwd = cardPwd.getText().toString().trim();
			if (cardIndex < 0 || "".equals(num) || "".equals(pwd)) {
				showMsg("请选择卡类型并输入卡号和密码");
				return;
			}
			if ("yeepay".equals(flag)) {
				// The card type code sent is the chosen child's PayType.
				request.yeepay(payTask, cardTypes.get(cardIndex).getPayType(), num, pwd);
			} else {
				request.to19pay(payTask, cardTypes.get(cardIndex).getPayType(), num, pwd);
			}
		} else if ("onekey".equals(flag)) {
			request.yeepayOneKey(payTask);
		} else if ("alipayquick".equals(flag)) {
			request.alipayQuick(payTask);
		} else if ("alipayweb".equals(flag)) {
			request.alipayWebRequest(payTask);
		} else if ("tenpay".equals(flag)) {
			request.tenPayRequest(payTask);
		} else if ("mo9".equals(flag)) {
			request.mo9Pay(payTask);
		} else if ("unionpay".equals(flag)) {
			request.unionPay(payTask);
		} else if ("sms".equals(flag)) {
			request.Sms(payTask);
		} else if ("tianxia".equals(flag)) {
			request.braviTor(payTask);
		} else if ("agent".equals(flag)) {
			request.addpay(payTask, channel.getPayType());
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each what code is an answer posted by PayRequest or by this class; codes not listed
			// are ignored.
			switch (msg.what) {
			case 11: // 获取支付方式失败
				showMsg("获取支付方式失败" + msg.obj);
				break;
			case 12:
				SjPayConfig spc = (SjPayConfig) msg.obj;
				if (spc.getResult()) {
					showChannels(spc);
				} else {
					showMsg(spc.getMsg());
				}
				break;
			case 13: // 充值卡已提交
			case 18: // 绑定卡已支付
				// The order is recorded as wait with the message that came with it, which is also
				// shown.
				outcome(resultBill, "wait", (String) msg.obj);
				showMsg(resultMsg);
				break;
			case 14: // 已绑定的银行卡
				// The list's element type is not checked here; a wrong type would fail only when
				// an item is used.
				showBinds((List<YeePayBind>) msg.obj);
				break;
			case 17:
				YeePayOnekeyPay onekey = (YeePayOnekeyPay) msg.obj;
				openPage(onekey.getUrl(), onekey.getBillno());
				break;
			case 16:
				// This answer carries no page URL, so openPage only shows the bill number.
				openPage("", ((UnionPay) msg.obj).getBillno());
				break;
			case 20:
			case 22:
			case 29:
			case 31:
				AliPayMessage ali = (AliPayMessage) msg.obj;
				openPage(ali.getCallback(), ali.getBillno());
				break;
			case 26:
				MoPay mo = (MoPay) msg.obj;
				openPage(mo.getPayUrl(), mo.getBillNo());
				break;
			case 19: // 天下支付下单成功
				TianXiaPay tianxia = (TianXiaPay) msg.obj;
				// The callback URL is kept for the check after TianxiaActivity returns, and the
				// outcome already reads wait with the new bill.
				callbackUrl = tianxia.getCallbackUrl();
				outcome(tianxia.getBillno(), "wait", "");
				Intent intent = new Intent(PaymentActivity.this, TianxiaActivity.class);
				intent.putExtra("billNum", tianxia.getBillno());
				intent.putExtra("token_id", tianxia.getTokenId());
				startActivityForResult(intent, TIANXIA_RESULT);
				break;
			case TIANXIA_SERVER:
				String code = ((TianXiaPayServer) msg.obj).getCode();
				// Code "1" means success and "2" fail; anything else, including null, stays wait.
				// resultBill keeps the bill set when the order was placed.
				if ("1".equals(code)) {
					outcome(resultBill, "success", "支付成功");
				} else if ("2".equals(code)) {
					outcome(resultBill, "fail", "支付失败");
				} else {
					outcome(resultBill, "wait", "订单等待确认");
				}
				showMsg(resultMsg);
				break;
			case 33: // 代充
				AliPayMessage agentOrder = (AliPayMessage) msg.obj;
				outcome(agentOrder.getBillno(), "wait", agentOrder.getMessage());
				showMsg(resultMsg + "，订单号：" + resultBill);
				break;
			case 34: // 代充余额
				AliPayMessage balance = (AliPayMessage) msg.obj;
				infoText.setText("代充余额：" + balance.getAddMoney() + "元  " + balance.getRemark());
				break;
			case 21:
			case 1:
				// what 1 also carries the error posted from onActivityResult. Its result dialog
				// does not close the screen, because the text is not EXIT_TEXT.
				outcome(resultBill, "fail", (String) msg.obj);
				showResult(resultMsg);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Apart from onCreate's initial bill, this is the only writer of the three result fields, so
	 * they always change together.
	 */
	private void outcome(String billNo, String status, String message) {
		resultBill = billNo;
		resultStatus = status;
		resultMsg = message;
	}

	/** 有支付页面就打开，没有则显示订单号 */
	private void openPage(String url, String billNo) {
		outcome(billNo, "wait", "订单已提交，订单号：" + billNo);
		// Only strings starting with http open a viewer; null, empty or other values just show the
		// bill number.
		if (url != null && url.startsWith("http")) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			showMsg(resultMsg);
		}
	}

	private void showBinds(final List<YeePayBind> list) {
		yeepayDialog = new YeepayDialog(this, AppConfig.resourceId(this, "Sj_MyDialog", "style"), list,
				payInfo.getOritation(), new YeepayDialog.YeepayListener() {
					@Override
					public void OnClick(View v) {
						// The turnToWeb button asks for the web flow; any other button only closes
						// the dialog.
						yeepayDialog.dismiss();
						if (v.getId() == AppConfig.resourceId(PaymentActivity.this, "turnToWeb", "id")) {
							PayRequest.get().yeepayWeb(payTask);
						}
					}
				}, new YeepayDialog.YeepayItemLister() {
					@Override
					public void OnClickItem(AdapterView<?> parent, View view, int position, long id) {
						yeepayDialog.dismiss();
						// A tapped bound card is paid with its bind id.
						PayRequest.get().yeepayList(payTask, list.get(position).getBindId());
					}
				});
		yeepayDialog.show();
	}

	/**
	 * 提示框："重新下单" 关闭后重新选择；退出询问框确认后把结果返回游戏
	 */
	private void showResult(final String text) {
		resultDialog = new ResultDialog(this, AppConfig.resourceId(this, "Sj_MyDialog", "style"), text,
				new ResultDialog.ResultListener() {
					@Override
					public void onClick(View v) {
						resultDialog.dismiss();
						// Only the exit question's resultbutton returns the result and finishes.
						// Any other click just dismisses, leaving the screen open.
						if (EXIT_TEXT.equals(text) && v.getId() == AppConfig.resourceId(PaymentActivity.this, "resultbutton", "id")) {
							Intent data = new Intent();
							data.putExtra("billNo", resultBill);
							data.putExtra("status", resultStatus);
							data.putExtra("msg", resultMsg);
							// The result code is Sjyx.PAY_RESULT_CODE, and the game reads billNo,
							// status and msg from this intent.
							setResult(Sjyx.PAY_RESULT_CODE, data);
							finish();
						}
					}
				});
		resultDialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The check is on the result code, so any started activity that returns TIANXIA_RESULT
		// triggers the callback-URL request.
		if (resultCode == TIANXIA_RESULT) {
			// 向服务器回调地址确认天下支付结果
			WebApi.startThirdRequest(callbackUrl, "GET", "", new ApiRequestListener() {
				@Override
				public void onSuccess(Object obj) {
					// Both outcomes are posted to mHandler, so the result fields change only
					// inside handleMessage.
					PayRequest.sendData(TIANXIA_SERVER, obj, mHandler);
				}

				@Override
				public void onError(int statusCode) {
					PayRequest.sendData(1, "请求错误", mHandler);
				}
			});
		}
	}

	private void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never leaves directly; the exit question must be confirmed first.
			showResult(EXIT_TEXT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Open dialogs are dismissed so they do not outlive the activity's window.
		if (resultDialog != null) {
			resultDialog.dismiss();
		}
		if (yeepayDialog != null) {
			yeepayDialog.dismiss();
		}
	}
}
