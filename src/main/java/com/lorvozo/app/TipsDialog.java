/*
 * A waiting dialog built in code rather than from a layout: a spinner and a fixed text. Tapping
 * anywhere on it calls the listener, then dismisses the dialog only if it is cancelable.
 */
package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求等待框：一个转圈和一行提示；点一下交给监听（取消请求），可取消时随之关闭。
 */
public class TipsDialog extends Dialog {
	private DialogListener listener;
	/**
	 * setCancelable keeps this in step with Dialog's own flag, so a tap closes the dialog exactly
	 * when back would.
	 */
	private boolean cancelable = true;

	public TipsDialog(Context context, int theme, DialogListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// These padding values are in pixels.
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(getContext()));
		TextView text = new TextView(getContext());
		text.setText("请稍候...");
		layout.addView(text);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener runs even when the dialog stays open, so it can cancel the request
				// either way.
				listener.onClick();
				if (cancelable) {
					dismiss();
				}
			}
		});
		setContentView(layout);
	}

	@Override
	public void setCancelable(boolean flag) {
		super.setCancelable(flag);
		cancelable = flag;
	}

	public interface DialogListener {
		public void onClick();
	}
}
