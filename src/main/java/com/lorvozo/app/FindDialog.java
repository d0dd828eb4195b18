/*
 * Password-recovery dialog: the constructor inflates the "phone" layout by name through
 * AppConfig.resourceId, and onCreate binds the phone and user fields and the OK and cancel
 * buttons. Both buttons forward clicks to one FindListener, which tells them apart by the clicked
 * view and reads the input through getPhoneText and getUserText.
 */
package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class FindDialog extends Dialog implements android.view.View.OnClickListener {

	private View mView;
	private Context mContext;
	private FindListener mListener;
	private Button okBtn;
	private EditText phoneText,userText;
	private Button cancelBtn;

	/**
	 * 寻回密码弹出框
	 * @param context
	 * 			上下文
	 * @param theme
	 * 			弹出框主题
	 * @param listener
	 * 			回掉函数
	 */
	public FindDialog(Context context, int theme, FindListener listener) {
		super(context, theme);
		mContext = context;
		mListener = listener;
		// Inflated with no parent here and attached only by setContentView in onCreate.
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context, "phone", "layout"), null);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		// findViewById finds these views only because setContentView ran just above.
		okBtn = (Button) findViewById(AppConfig.resourceId(mContext,
				"resultbutton", "id"));
		phoneText = (EditText) findViewById(AppConfig.resourceId(mContext,
				"phoneEdit", "id"));
		userText = (EditText) findViewById(AppConfig.resourceId(mContext,
				"userEdit", "id"));
		cancelBtn = (Button) findViewById(AppConfig.resourceId(mContext,
				"cancelButton", "id"));
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

	}

	/**
	 * Usable only after onCreate has run; before that phoneText is still null.
	 */
	public String getPhoneText() {
		return phoneText.getText().toString();
	}

	public String getUserText() {
		return userText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// The dialog doesn't dismiss itself; closing it is left to the listener.
		mListener.onClick(v);

	}

	// 提供接口供调用类时重写
	public interface FindListener {
		void onClick(View v);
	}
}
