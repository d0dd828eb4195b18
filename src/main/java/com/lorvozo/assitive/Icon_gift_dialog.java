/*
 * Modal message dialog. The constructor stores the layout, message, origin tag and listener, and
 * onCreate inflates the layout and puts the message into its text view. A click on the cancel
 * button is handed to the listener together with the stored message and tag.
 */
package com.lorvozo.assitive;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;

/**
 * Message dialog of the menu pages (a gift code, "not logged in", a binding result). The listener
 * gets the clicked view, the message and from.
 */
public class Icon_gift_dialog extends Dialog implements View.OnClickListener {
	/**
	 * Used only to look up view ids by name through AppConfig.resourceId.
	 */
	private Context context;
	private int layout;
	private String msg;
	private String from;
	/**
	 * Receives every click and is called without a null check, so it must be non-null.
	 */
	private Phonelistener listener;

	public interface Phonelistener {
		public void onClick(View v, String text, String from);
	}

	public Icon_gift_dialog(Context context, int theme, int layout, String msg, String from, Phonelistener listener) {
		super(context, theme);
		this.context = context;
		this.layout = layout;
		this.msg = msg;
		this.from = from;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// Back key and outside touches no longer dismiss the dialog, and nothing in this class
		// calls dismiss, so closing it is left to the listener.
		setCancelable(false);
		((TextView) findViewById(AppConfig.resourceId(context, "icon_gift_dialog_text", "id"))).setText(msg);
		Button cancel = (Button) findViewById(AppConfig.resourceId(context, "icon_gift_dialog_cancel", "id"));
		cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// from is passed back unchanged, so one listener can tell dialogs opened from different
		// places apart.
		listener.onClick(v, msg, from);
	}
}
