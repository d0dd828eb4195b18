/*
 * Dialog listing saved YeePayBind entries, with a landscape or portrait layout chosen from the
 * orientation string. onCreate fills the ListView through a YeepayAdapter using the
 * "yeepaylist_style" row layout and sends row taps to YeepayItemLister, while the new-card and
 * close buttons both go to YeepayListener. Callers tell the two buttons apart by the clicked view,
 * and tell rows apart by position.
 */
package com.lorvozo.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lorvozo.bean.YeePayBind;
import com.lorvozo.payment.YeepayAdapter;

import java.util.List;

public class YeepayDialog extends Dialog implements
		android.view.View.OnClickListener {

	private View mView;
	private Context mContext;
	private YeepayListener mListener;
	private YeepayItemLister mItemLister;
	private Button newCardBtn, closeBtn;
	/**
	 * Held by reference and read in onCreate, where size() is called, so it must not be null.
	 */
	private List<YeePayBind> mData;

	private ListView mList;
	private YeepayAdapter adapter;

	public YeepayDialog(Context context, int theme, List<YeePayBind> list,
			String orientation, YeepayListener listener, YeepayItemLister itemListener) {
		super(context, theme);
		mContext = context;
		mData = list;
		mListener = listener;
		mItemLister = itemListener;
		// Any value other than "landscape", including "portrait", picks the portrait layout.
		if (orientation.equals("landscape")) {
			mView = LayoutInflater.from(context).inflate(
					AppConfig.resourceId(context, "yeepaylist_land", "layout"),
					null);
		} else {
			mView = LayoutInflater.from(context).inflate(
					AppConfig.resourceId(context, "yeepaylist_port", "layout"),
					null);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mView);
		mList = (ListView) findViewById(AppConfig.resourceId(mContext,
				"yeepaylist", "id"));
		newCardBtn = (Button) findViewById(AppConfig.resourceId(mContext,
				"turnToWeb", "id"));
		closeBtn = (Button) findViewById(AppConfig.resourceId(mContext,
				"yeepaylistbutton", "id"));
		// With an empty list the ListView is hidden and no adapter is made, so only the two
		// buttons remain.
		if (mData.size() != 0) {
			adapter = new YeepayAdapter(mContext, mData,
					AppConfig.resourceId(mContext, "yeepaylist_style", "layout"));
			mList.setAdapter(adapter);
			mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position and id are passed on unchanged; mapping them to an entry is left to
					// the listener.
					mItemLister.OnClickItem(parent, view, position, id);

				}
			});
		} else {
			mList.setVisibility(View.GONE);
		}
		newCardBtn.setOnClickListener(this);
		closeBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// The new-card and close buttons share this one callback.
		mListener.OnClick(v);

	}

	// 提供接口供调用类时重写
	public interface YeepayListener {
		void OnClick(View v);
	}

	public interface YeepayItemLister {
		void OnClickItem(AdapterView<?> parent, View view, int position, long id);
	}
}
