/*
 * Binds a list of orders to rows on the order record pages. getView inflates records_item only
 * when no view is recycled, then writes all six texts on every call, so a reused row never shows
 * an earlier order's text.
 */
package com.lorvozo.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Order;

import java.util.List;

/**
 * One row an order (layout records_item): bill number, amount and status on top; the detail
 * section records_relative (pay type, date, the game money bought) stays hidden until the
 * fragment's row tap shows it with the line records_item_line and flips the arrow item_button.
 */
public class Adapter_list extends BaseAdapter {
	private Context context;
	private List<Order.OrderItem> data;
	private int multiple;
	private String gameMoney;

	public Adapter_list(Context context, List<Order.OrderItem> data, int multiple, String gameMoney) {
		this.context = context;
		this.data = data;
		this.multiple = multiple;
		this.gameMoney = gameMoney;
	}

	@Override
	public int getCount() {
		// A null list is shown as empty rather than failing.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "records_item", "layout"), null);
		}
		Order.OrderItem item = data.get(position);
		setText(convertView, "records_billno", "订单号：" + item.getBillno());
		setText(convertView, "records_amount", "金额：" + item.getAmount() + "元");
		setText(convertView, "records_status", item.getOrderStatus());
		setText(convertView, "records_paytype", "支付方式：" + item.getPayTypeName());
		setText(convertView, "records_date", "时间：" + item.getCreateDate());
		// multiple and gameMoney come from the constructor; for example, an amount of 6 with
		// multiple 10 shows 60 after the game money name.
		setText(convertView, "records_gamemoney", "获得" + gameMoney + "：" + item.getAmount() * multiple);
		return convertView;
	}

	/**
	 * Every id must name a TextView in records_item; each id is looked up by name on every call.
	 */
	private void setText(View row, String id, String text) {
		((TextView) row.findViewById(AppConfig.resourceId(context, id, "id"))).setText(text);
	}
}
