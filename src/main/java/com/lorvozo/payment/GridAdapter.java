/*
 * Fills a grid with images. The drawable resource id for each position comes from data, and every
 * cell's image gets the shared layout parameters.
 */
package com.lorvozo.payment;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class GridAdapter extends BaseAdapter{
	
	/**
	 * Keyed by position: getView reads data.get(position), so keys should run from 0 to size()-1.
	 * A missing key yields 0, which is not a valid drawable id.
	 */
	private SparseIntArray data;
	private LayoutInflater inflater;
	private Context context;
	private List<String> strtext;
	private int layoutId;
	private LinearLayout.LayoutParams imagebtn_params;


	public GridAdapter(Context context,SparseIntArray data, int layoutId,LinearLayout.LayoutParams imagebtn_params){
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
		this.imagebtn_params = imagebtn_params;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		//返回的是项目的总个数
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
		
		// Inflation, the image lookup and the layout parameters run once per new cell. A recycled
		// cell keeps its Item holder in the view tag and only has its drawable swapped.
		if(convertView == null){
			//此处填入特定的Item布局文件
			convertView = inflater.inflate(layoutId, null);
			items = new Item();
			//此处填入所需要绑定的控件						
			items.image = (ImageView)convertView.findViewById(context.getResources().getIdentifier("grid_image", "id", context.getPackageName()));
			items.image.setLayoutParams(imagebtn_params);
			convertView.setTag(items);
		}else{
			items = (Item)convertView.getTag();
		}
		//此处绑定listView的item的具体内容
		items.image.setImageDrawable(context.getResources().getDrawable(data.get(position)));

		return convertView;
	}
	
	//把所有的控件放在一个静态内部中
	static class Item {
		public TextView grid_text;
		public ImageView image;
	}
}
