/*
 * Fetches the user's orders with the status held in status, one page at a time through
 * SiJiuSDK.startOrderList, and shows them with Adapter_list in a pull-to-refresh list. The request
 * listener only posts a message to handler. handleMessage hides the progress bar, then either
 * passes the page to isPull or undoes the pending refresh or load-more through loadFailed and
 * shows the message. isRefresh and isLoadMore record which gesture started the request, and
 * pageIndex holds the last page asked for.
 */
package com.lorvozo.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Order;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.util.List;

/**
 * Lists the user's successful orders a page at a time, as FailFragment does for failed ones.
 * WaitFragment is the same page for the waiting orders.
 */
public class SuccessFragment extends MyFragment {
	/** Order status numbers of OrderList (FailFragment asks for 2, RemitFailFragment for 3). */
	public static final int STATUS_WAIT = 0;
	public static final int STATUS_SUCCESS = 1;
	/**
	 * Sent as the status filter of every request; a subclass can assign a different value.
	 */
	protected int status = STATUS_SUCCESS;
	private int pageIndex = 1;
	private int pageSize = 5;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private ListViewRefreshMore list;
	private LinearLayout linearLayout;
	private TextView noDataView;
	private Adapter_list adapter;
	private List<Order.OrderItem> data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reset so that a recreated view starts again from the first page.
		pageIndex = 1;
		View view = inflater.inflate(AppConfig.resourceId(getActivity(), "recordslist", "layout"), null);
		list = (ListViewRefreshMore) view.findViewById(AppConfig.resourceId(getActivity(), "records_list", "id"));
		linearLayout = (LinearLayout) view.findViewById(AppConfig.resourceId(getActivity(), "myprogressbar", "id"));
		noDataView = (TextView) view.findViewById(AppConfig.resourceId(getActivity(), "records_no_data", "id"));
		HttpGet(pageIndex, pageSize);
		return view;
	}

	private void HttpGet(int pageIndex, int pageSize) {
		// Falls back to AppConfig.uid when the fragment was given no uid.
		if (uid == null || uid.isEmpty()) {
			uid = AppConfig.uid;
		}
		SiJiuSDK.get().startOrderList(getActivity(), appId, appKey, uid, pageIndex, pageSize, status, new ApiRequestListener() {
			@Override
			public void onSuccess(Object result) {
				if (result == null) {
					// Message 1 means no result or a refusal from the server, and 2 means a
					// connection error; handleMessage treats both the same way.
					sendData(1, "获取失败!", handler);
				} else if (((Order) result).getResult()) {
					sendData(RECHARGE_SUCCESS, result, handler);
				} else {
					sendData(1, ((Order) result).getMessage(), handler);
				}
			}

			@Override
			public void onError(int statusCode) {
				sendData(2, "链接错误!", handler);
			}
		});
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			linearLayout.setVisibility(View.GONE);
			if (msg.what == RECHARGE_SUCCESS) {
				isPull(((Order) msg.obj).orderList);
			} else if (msg.what == 1 || msg.what == 2) {
				loadFailed();
				showMsg((String) msg.obj);
			}
		}
	};

	public void isPull(List<Order.OrderItem> dataList) {
		if (isRefresh) {
			isRefresh = false;
			pageIndex = 1;
			list.onRefreshComplete();
			// A refresh also resets the load-more footer, because the list starts again from page
			// one.
			list.onLoadMoreComplete(false);
			loadData(dataList);
		} else if (isLoadMore) {
			isLoadMore = false;
			// pageIndex was already raised in onLoadMore, and an empty page leaves it at the
			// raised value.
			if (dataList.size() != 0) {
				data.addAll(dataList);
				adapter.notifyDataSetChanged();
			} else {
				showMsg("亲，没有多余的数据了!");
			}
			list.onLoadMoreComplete(false);
		} else if (dataList.size() != 0) {
			loadData(dataList);
		} else {
			list.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			noDataView.setText("亲，现在还没有记录哦！");
		}
	}

	public void loadData(List<Order.OrderItem> dataList) {
		// The list is replaced, not merged; load-more later appends to this same list object
		// through data.
		data = dataList;
		adapter = new Adapter_list(getActivity(), data, multiple, gameMoney);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				ImageView line = (ImageView) row.findViewById(AppConfig.resourceId(getActivity(), "records_item_line", "id"));
				RelativeLayout detail = (RelativeLayout) row.findViewById(AppConfig.resourceId(getActivity(), "records_relative", "id"));
				ImageView icon = (ImageView) row.findViewById(AppConfig.resourceId(getActivity(), "item_button", "id"));
				// The detail section's current visibility decides the toggle: the first tap shows
				// the line and the detail and sets the up arrow, and a second tap hides them and
				// sets the down arrow.
				boolean open = detail.getVisibility() != View.VISIBLE;
				line.setVisibility(open ? View.VISIBLE : View.GONE);
				detail.setVisibility(open ? View.VISIBLE : View.GONE);
				icon.setBackgroundResource(AppConfig.resourceId(getActivity(), open ? "up" : "down", "drawable"));
			}
		});
		// Refresh and load-more are wired up only here, so they work only after a page has been
		// loaded into the list.
		list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				// Asks for page 1 without changing pageIndex; isPull resets pageIndex only when
				// the refresh succeeds.
				HttpGet(1, pageSize);
			}

			@Override
			public void onLoadMore() {
				isLoadMore = true;
				// Raised before the request, e.g. from 1 to 2; loadFailed lowers it again if the
				// request fails.
				pageIndex++;
				HttpGet(pageIndex, pageSize);
			}
		});
	}

	/**
	 * A failed refresh or load-more ends as isPull does, leaving the rows as they were; the page
	 * of a failed load-more is asked for again next time.
	 */
	private void loadFailed() {
		if (isRefresh) {
			isRefresh = false;
			list.onRefreshComplete();
		} else if (isLoadMore) {
			isLoadMore = false;
			pageIndex--;
			list.onLoadMoreComplete(false);
		}
	}
}
