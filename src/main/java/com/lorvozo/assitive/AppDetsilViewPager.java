/*
 * Reports a tap on the pager as onSingleTouch while keeping normal swiping. It records where the
 * finger went down; on release, it fires the listener only if the finger moved less than the
 * system touch slop on both axes.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 截图翻页：手指按下又在原处抬起（没有滑动）时回调 onSingleTouch。
 */
public class AppDetsilViewPager extends ViewPager {
	private OnSingleTouchListener onSingleTouchListener;
	private float downX, downY;

	public AppDetsilViewPager(Context context) {
		super(context);
	}

	public AppDetsilViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			downY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// The slop is scaled for the screen. For example, with a slop of 16, a release 15 px
			// away in both x and y still counts as a tap.
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop
					&& onSingleTouchListener != null) {
				onSingleTouchListener.onSingleTouch();
			}
		}
		// Every event still reaches ViewPager, so swipes still change pages and a tap gets its
		// normal handling as well.
		return super.onTouchEvent(event);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

	public interface OnSingleTouchListener {
		public void onSingleTouch();
	}
}
