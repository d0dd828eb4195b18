/*
 * Fills one row per bound bank card from a YeePayBind list, showing the bank name and the masked
 * card ending. Each row inflates the given layout and caches its two text views in an Items holder
 * stored as the row's tag.
 */
package com.lorvozo.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvozo.bean.YeePayBind;

import java.util.List;

public class YeepayAdapter extends BaseAdapter
{
	private List<YeePayBind> mData;
	private Context mContext;
	private int mLayoutId;
	private LayoutInflater inflater = null;

	public YeepayAdapter(Context context, List<YeePayBind> data, int layoutId)
	{
		this.mContext = context;
		this.mData = data;
		this.mLayoutId = layoutId;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * View holder, so findViewById runs only when a row is first inflated and not on every rebind.
	 */
	static class Items
	{
		public TextView bankName;
		public TextView bankAccount;
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		Items items = null;
		if (view == null)
		{
			view = inflater.inflate(mLayoutId, null);
			items = new Items();
			items.bankName = (TextView) view.findViewById(mContext
					.getResources().getIdentifier("yeepayName", "id",
							mContext.getPackageName()));
			items.bankAccount = (TextView) view.findViewById(mContext
					.getResources().getIdentifier("yeepayAccount", "id",
							mContext.getPackageName()));

			view.setTag(items);
		} else {
			// A recycled row already carries its holder, so it is rebound without inflating or
			// looking up views again.
			items = (Items) view.getTag();
		}
		YeePayBind info = mData.get(position);
		items.bankName.setText(info.getBank());
		// Only the last digits are shown after a fixed mask; for example, a lastNo of 1234
		// displays as **1234.
		items.bankAccount.setText("**" + info.getLastNo());
		return view;
	}

}
