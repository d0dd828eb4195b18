/*
 * A TextView that always claims focus, so marquee scrolling keeps running even when the view does
 * not actually hold focus.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 实现跑马灯功能，在其他activity最小化后重新返回activity时继续显示
 *
 */
public class AutoMarquee extends TextView {

	public AutoMarquee(Context context) {
		super(context);
	}

	public AutoMarquee(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isFocused() {
		return true;
	}
}
