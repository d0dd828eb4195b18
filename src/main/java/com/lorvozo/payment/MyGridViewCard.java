/*
 * Grid adapter whose cells are text buttons. getView reuses inflated cells through an Item holder
 * and picks the text color by whether the cell's background is the card_type drawable.
 */
package com.lorvozo.payment;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Grid of text buttons. data maps each position to a label and backgroundIds maps it to a
 * background drawable id.
 */
public class MyGridViewCard extends BaseAdapter  {
    private Context  context;
  
    private SparseArray<String> data;
    
    private LayoutInflater inflater;
    
    /**
     * Keyed by position, like data. A missing key reads as 0, which leaves the cell with no
     * background and green text.
     */
    private SparseIntArray backgroundIds;
    
    private int layoutId;
    
    public MyGridViewCard(Context context,SparseArray<String> data,SparseIntArray backgroundIds, int layoutId) {
	this.data = data;
	inflater = LayoutInflater.from(context);
	this.backgroundIds = backgroundIds;
	this.layoutId = layoutId;
	this.context = context;
    }

    static class Item {
		public TextView button;
	}
    
	@Override
	public int getCount() {
		// The label count sets the size, so backgroundIds needs an entry for every position.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item items;
		
		// A new cell is inflated and its cardBtn view is cached in the tag; a recycled cell reuses
		// the cached holder.
		if(convertView == null){
			//此处填入特定的Item布局文件
			convertView = inflater.inflate(layoutId, null);
			items = new Item();
			//此处填入所需要绑定的控件
			items.button = (TextView)convertView.findViewById(context.getResources().getIdentifier("cardBtn", "id", context.getPackageName()));
			convertView.setTag(items);
		}else{
			items = (Item)convertView.getTag();
		}
		//此处绑定listView的item的具体内容
		items.button.setText(data.get(position));
		
		
		// Example: if backgroundIds.get(1) is the card_type drawable id, cell 1 gets black text,
		// and any other id gives green. Both branches set the same background. The color is set on
		// every call because a recycled cell keeps its previous one.
		if(backgroundIds.get(position) == context.getResources().getIdentifier("card_type", "drawable", context.getPackageName())){
			items.button.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("black", "color", context.getPackageName())));
			items.button.setBackgroundResource(backgroundIds.get(position));
			
		}else{
			items.button.setTextColor(context.getResources().getColor(context.getResources().getIdentifier("green", "color", context.getPackageName())));
			items.button.setBackgroundResource(backgroundIds.get(position));
			
		}
		return convertView;
	}
}
