/*
 * Binds each NewAndInfo in the given list to a row showing its title, content and creation date,
 * reusing row views through a ListItem holder stored as the view's tag. The list is kept by
 * reference, so items added to it from outside appear after notifyDataSetChanged.
 */
package com.lorvozo.assitive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.NewAndInfo;

import java.util.List;

public class SAdapter extends BaseAdapter {

	private Context context;
	private int layout;
	private LayoutInflater inflater;
	private List<NewAndInfo> data;

	public SAdapter(Context context, int layout, List<NewAndInfo> data) {
		this.context = context;
		this.layout = layout;
		this.inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Always null; callers map rows to data through getItemId, which returns the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItem listitem = null;
		// A new row inflates the layout and caches its three TextViews in the tag; a recycled row
		// takes them back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(layout, null);
			listitem = new ListItem();
			listitem.title = (TextView) convertView.findViewById(AppConfig.resourceId(
					context, "icon_s_list_name", "id"));
			listitem.subtitle = (TextView) convertView
					.findViewById(AppConfig.resourceId(context,
							"icon_s_list_sub", "id"));
			listitem.time = (TextView) convertView.findViewById(AppConfig.resourceId(
					context, "icon_s_list_time", "id"));
			convertView.setTag(listitem);
		} else {
			listitem = (ListItem) convertView.getTag();
		}
		NewAndInfo news = data.get(position);
		listitem.title.setText(news.getTitle());
		listitem.subtitle.setText(news.getContent());
		listitem.time.setText(news.getCreateDate());
		return convertView;
	}

	static class ListItem {
		public TextView title;
		public TextView subtitle;
		public TextView time;
	}
}
