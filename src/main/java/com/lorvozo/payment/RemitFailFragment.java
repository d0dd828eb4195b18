/*
 * Shows a paged list of order records that support pull-to-refresh and load-more, fetched with
 * status 3 for the current uid. HttpGet starts a request, and its listener posts the outcome to
 * handler. On success, handler passes the rows to isPull; on failure, loadFailed rolls back the
 * paging state. The isRefresh and isLoadMore flags are set by the list's listeners and tell isPull
 * whether to replace the rows, append to them, or treat the page as the first load.
 */
package com.lorvozo.payment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.Order;
import com.lorvozo.bean.Order.OrderItem;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;
import com.lorvozo.pulltorefresh.ListViewRefreshMore.OnRefreshLoadingMoreListener;

import java.util.List;

public class RemitFailFragment extends MyFragment
{
	/**
	 * Page to request next. It starts at 1, is advanced by onLoadMore, is stepped back by
	 * loadFailed, and is reset to 1 when a refreshed page arrives.
	 */
	private int pageIndex = 1;
	private int pageSize = 5;
	/**
	 * Set by the list listeners and cleared by isPull or loadFailed when the answer comes back;
	 * both check isRefresh first, so it wins if both flags are set.
	 */
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private ListViewRefreshMore list;

	/**
	 * Rows currently shown: replaced on first load and on refresh, appended to on load-more.
	 */
	private List<OrderItem> data;
	private Adapter_list adapter;
	private LinearLayout linearLayout;
	private TextView noDataView;
	private ApiAsyncTask remitTask;
	
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState)
	{
		// Resetting here makes a recreated view load the first page again instead of continuing
		// from an old index.
		pageIndex = 1;
		// The layout and ids are resolved by name at run time through getIdentifier, so these
		// resource names must exist in the app's package.
		View view = inflater.inflate(getResources().getIdentifier("recordslist",
				"layout", getActivity().getPackageName()), null);
		list = (ListViewRefreshMore) view.findViewById(getResources().getIdentifier(
				"records_list", "id", getActivity().getPackageName()));
		linearLayout = (LinearLayout) view.findViewById(getResources().getIdentifier(
				"myprogressbar", "id", getActivity().getPackageName()));
		noDataView = (TextView) view.findViewById(getResources().getIdentifier(
				"records_no_data", "id", getActivity().getPackageName()));
		HttpGet(pageIndex, pageSize);
		return view;
	}
	
	private void HttpGet(int pageIndex,int pageSize)
	{
		int status = 3;
		// Falls back to AppConfig.uid when uid is null or empty.
		if(uid==null || "".equals(uid))
		{
			uid = AppConfig.uid;
		}
		// Results are posted to handler so list and view updates happen there. The codes are
		// RECHARGE_SUCCESS for an Order with rows, 1 for a failure message and 2 for a connection
		// error.
		remitTask = SiJiuSDK.get().startOrderList(getActivity(), appId, appKey, uid, pageIndex, pageSize, status, new ApiRequestListener(){
			
			@Override
			public void onSuccess(Object obj) 
			{				
				if (obj != null)
				{
					Order order = (Order) obj;
					if(order.getResult()==true)
						sendData(RECHARGE_SUCCESS, obj, handler);
					else
						sendData(1, order.getMessage(), handler);
						
				} else {
					sendData(1, "获取失败!", handler);
				}
			}
			
			@Override
			public void onError(int statusCode) {
				sendData(2, "链接错误!", handler);
			}
		});
	}
	
	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every outcome, success or failure.
			linearLayout.setVisibility(View.GONE);

			switch (msg.what)
			{

				case 1:
					loadFailed();
					showMsg((String) msg.obj);
					break;

				case 2:
					loadFailed();
					showMsg((String) msg.obj);
					break;

				case RECHARGE_SUCCESS:
					Order order = (Order) msg.obj;
					isPull(order.orderList);
					break;
			}

		}
	};
	
	public void isPull(List<OrderItem> dataList)
	{
		try
		{
			// Refresh: the new first page replaces all rows and paging restarts at 1, so the next
			// load-more asks for page 2.
			if (isRefresh)
			{
				isRefresh = false;
				pageIndex = 1;
				list.onRefreshComplete();
				list.onLoadMoreComplete(false);
				loadData(dataList);
				updateAdapter();
			} 
			else if (isLoadMore)
			{
				isLoadMore = false;
				// Load-more: with pageSize 5 and pageIndex moved from 1 to 2, up to five rows from
				// page 2 are appended to data, the list handed to the adapter in loadData, and
				// then the adapter is notified.
				int size = dataList.size();
				if (size != 0)
				{
					for (int i = 0; i < size; i++)
					{
						data.add(dataList.get(i));
					}
					updateAdapter();
				} else {
					showMsg("亲，没有多余的数据了!");
				}
				list.onLoadMoreComplete(false);
			} else {
				// First load: rows go straight to loadData, while an empty first page replaces the
				// list with the no-data text.
				if (dataList.size() != 0)
				{
					loadData(dataList);
				} else {
					list.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);						
					noDataView.setText("亲，现在还没有记录哦！");
				}
			}
		} 
		catch (Exception e)
		{
			// Any exception while updating is only printed, so the list stays in whatever state it
			// had reached.
			e.printStackTrace();
		}
	}

	public void loadData(List<OrderItem> dataList) 
	{
		data = dataList;
		// A new adapter is built on each first load or refresh, and the click and refresh
		// listeners are attached only here, so the list gets pull and load-more handling only
		// after rows have loaded once.
		adapter = new Adapter_list(getActivity(), data, multiple, gameMoney);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position,long id)
			{
				ImageView line = (ImageView) row.findViewById(getActivity()
						.getResources().getIdentifier("records_item_line", "id",
								getActivity().getPackageName()));
				RelativeLayout reLayout = (RelativeLayout) row
						.findViewById(getActivity().getResources().getIdentifier(
								"records_relative", "id",
								getActivity().getPackageName()));
				ImageView icon = (ImageView) row
						.findViewById(getActivity().getResources().getIdentifier(
								"item_button", "id",
								getActivity().getPackageName()));

				// Tapping a row toggles its detail section. Visible details are hidden along with
				// the divider and the icon switches to the down drawable; hidden details are shown
				// with the up drawable.
				if (reLayout.getVisibility() == View.VISIBLE)
				{
					line.setVisibility(View.GONE);
					icon.setBackgroundDrawable(getResources().getDrawable(
							getResources().getIdentifier("down", "drawable",
									getActivity().getPackageName())));
					reLayout.setVisibility(View.GONE);
				} else {
					line.setVisibility(View.VISIBLE);
					icon.setBackgroundDrawable(getResources().getDrawable(
							getResources().getIdentifier("up", "drawable",
									getActivity().getPackageName())));
					reLayout.setVisibility(View.VISIBLE);
				}

			}
		});
		list.setOnRefreshListener(new OnRefreshLoadingMoreListener()
		{
			public void onRefresh()
			{ // 刷新监听
				isRefresh = true;
				// Refresh always starts over from page 1; pageIndex follows once the page arrives.
				HttpGet(1, pageSize);
			}

			public void onLoadMore()
			{ // 加载监听
				isLoadMore = true;
				// The index advances before the request is sent, and loadFailed steps it back if
				// the page does not arrive.
				pageIndex++;
				HttpGet(pageIndex, pageSize);

			}
		});
	}

	/**
	 * A failed refresh or load-more ends as isPull does, leaving the rows as they were; the page
	 * of a failed load-more is asked for again next time.
	 */
	private void loadFailed()
	{
		if (isRefresh)
		{
			isRefresh = false;
			list.onRefreshComplete();
		}
		else if (isLoadMore)
		{
			isLoadMore = false;
			pageIndex--;
			list.onLoadMoreComplete(false);
		}
	}

	public void updateAdapter() {
		// The null check is needed because no adapter exists until loadData has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

}
