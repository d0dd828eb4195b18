/*
 * Payment-result dialog that shows the given text and two buttons, "resultbutton" and
 * "resultbutton_e", both routed to one ResultListener, which tells them apart by the clicked view.
 * The text also sets the OK button's label.
 */
package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ResultDialog extends Dialog implements android.view.View.OnClickListener {

	private View mView;
	private Context mContext;
	private String mText;
	private ResultListener mListener;
	private Button okBtn, cancelBtn;
	private TextView contentText;

	/**
	 * 支付时，支付弹出框
	 * @param context
	 * 			上下文
	 * @param theme
	 * 			主题
	 * @param text
	 * 			显示内容
	 * @param listener
	 * 			回掉函数
	 */
	public ResultDialog(Context context, int theme, String text, ResultListener listener) {
		super(context, theme);
		mContext = context;
		// Kept until onCreate, where it fills the result view and picks the OK label.
		mText = text;
		mListener = listener;
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context, "recharge_result", "layout"),
				null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		okBtn = (Button) findViewById(AppConfig.resourceId(mContext,
				"resultbutton", "id"));
		cancelBtn = (Button) findViewById(AppConfig.resourceId(mContext,
				"resultbutton_e", "id"));
		contentText = (TextView) findViewById(AppConfig.resourceId(mContext,
				"result", "id"));
		contentText.setText(mText);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		// Only the exact prompt asking whether to leave payment and return to the game keeps the
		// layout's OK label; any other message relabels it "重新下单" (place the order again).
		if (!mText.equals("是否退出支付返回游戏")) {
			okBtn.setText("重新下单");
		}

	}

	@Override
	public void onClick(View v) {
		// The dialog isn't dismissed here; the listener decides what each button does.
		mListener.onClick(v);

	}

	// 提供接口供调用类时重写
	public interface ResultListener {
		void onClick(View v);
	}
}
