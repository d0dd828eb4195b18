/*
 * A dialog with a text and two buttons that passes every button tap to one listener, together with
 * the current text and the from tag. The dialog never closes itself. Text and the enabled state
 * may be set before the dialog is shown: they are kept in fields and applied in onCreate, once the
 * views exist. With from "auto_login", the phone button gets another label and cancel is hidden.
 */
package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * 拨打客服电话的确认框；from 为 "auto_login" 时是自动登录倒计时框（dialog_phone 停止自动登录）
 */
public class Phonedialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private int mLayout;
	private String mText;
	private String mFrom;
	private Phonelistener mListener;
	private TextView textView;
	private Button phoneBtn;
	/**
	 * Starts as true, so the button is usable unless setEnable(false) was called first.
	 */
	private boolean enable = true;

	public Phonedialog(Context context, int theme, int layout, String text, String from, Phonelistener listener) {
		super(context, theme);
		mContext = context;
		mLayout = layout;
		mText = text;
		mFrom = from;
		mListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayout);
		textView = (TextView) findViewById(AppConfig.resourceId(mContext, "dialog_text", "id"));
		phoneBtn = (Button) findViewById(AppConfig.resourceId(mContext, "dialog_phone", "id"));
		Button cancelBtn = (Button) findViewById(AppConfig.resourceId(mContext, "dialog_cancel", "id"));
		if ("auto_login".equals(mFrom)) {
			phoneBtn.setText("切换账号");
			cancelBtn.setVisibility(View.GONE);
		}
		textView.setText(mText);
		phoneBtn.setEnabled(enable);
		phoneBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	public void setText(String text) {
		mText = text;
		// textView is null until onCreate; mText still keeps the text for onCreate and for the
		// listener.
		if (textView != null) {
			textView.setText(text);
		}
	}

	/** 是否可点击 dialog_phone */
	public void setEnable(boolean enable) {
		this.enable = enable;
		if (phoneBtn != null) {
			phoneBtn.setEnabled(enable);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons land here. The listener tells them apart by v's id and must dismiss the
		// dialog itself if it wants it closed.
		mListener.onClick(v, mText, mFrom);
	}

	public interface Phonelistener {
		void onClick(View v, String text, String from);
	}
}
