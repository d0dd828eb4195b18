/*
 * Shows a pageable list of failed orders for the current user, fetched from the order-list API.
 * onCreateView inflates the layout by resource name and starts the first request. HttpGet posts
 * each reply to handler through sendData, and handler passes rows to isPull or errors to
 * loadFailed. The isRefresh and isLoadMore flags are set by the list's listeners before a request
 * and cleared when its reply is handled, so they decide whether fetched rows replace, extend or
 * first fill the list.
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
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.util.List;

public class FailFragment extends MyFragment {
	/**
	 * Next page to request, starting at 1. It is raised before each load-more and lowered again if
	 * that load fails.
	 */
	private int pageIndex=1;
	private int pageSize=5;
	/**
	 * Set by the refresh and load-more listeners and cleared when the reply is handled. When both
	 * are false, a reply is treated as the first load.
	 */
	private boolean isRefresh=false;
	private boolean isLoadMore=false;
	private ListViewRefreshMore list;
	private LinearLayout linearLayout;
	private ApiAsyncTask failTask;
	private Adapter_list adapter;
	private List<Order.OrderItem> data;
	private TextView noDataView;
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		//每次显示刷新页面
		pageIndex=1;
		
		// Layout and view ids are looked up by name in the host package at run time, not through
		// generated R constants.
		int mListLayoutId = this.getResources().getIdentifier("recordslist", "layout", this.getActivity().getPackageName());
		View view = inflater.inflate(mListLayoutId, null);
		//失败列表控件
		list=(ListViewRefreshMore)view.findViewById(this.getResources().getIdentifier("records_list", "id", this.getActivity().getPackageName()));
		//网络等待条
		linearLayout=(LinearLayout)view.findViewById(this.getResources().getIdentifier("myprogressbar", "id", this.getActivity().getPackageName()));
		//无数据提示控件
		noDataView=(TextView)view.findViewById(this.getResources().getIdentifier("records_no_data", "id", this.getActivity().getPackageName()));
	
		HttpGet(pageIndex, pageSize);
		return view;
	}
	
	/**
	 * The parameters shadow the fields, so a refresh can ask for page 1 without changing pageIndex
	 * until the reply succeeds.
	 */
	private void HttpGet(int pageIndex,int pageSize){
		//默认从本地
		if(uid==null || uid.isEmpty()){
			uid=AppConfig.uid;
		}
		//失败订单 status=2
		int status=2;
		// Each outcome becomes a handler message. RECHARGE_SUCCESS carries the Order, 1 carries
		// the server's message or a fallback text, and 2 marks a connection error.
		failTask=SiJiuSDK.get().startOrderList(getActivity(), appId, appKey, uid, pageIndex, pageSize,status, new ApiRequestListener() {
			
			@Override
			public void onSuccess(Object result) {
				if(result!=null){
					Order orderList=(Order)result; 
					if(orderList.getResult()){
						sendData(RECHARGE_SUCCESS, result, handler);
					}else{
						sendData(1, orderList.getMessage(), handler);
					}
				}else{
					sendData(1, "获取失败!", handler);
				}
			}

			@Override
			public void onError(int result) {
				
				sendData(2, "链接错误!", handler);
			}
		});
	}
	
	public Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			linearLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case RECHARGE_SUCCESS :
				Order orderList=(Order)msg.obj;
				isPull(orderList.orderList);
				break;
				
			// Codes 1 and 2 are handled alike: the pending refresh or load-more is rolled back and
			// the message is shown as a toast.
			case 1:
				loadFailed();
				showMsg((String)msg.obj);
				break;
			case 2:
				loadFailed();
				showMsg((String)msg.obj);
				break;

			default:
				break;
			}
			
		}
		
	};

	/**
	 * Example with pageSize 5: after two load-mores pageIndex is 3. A pull-to-refresh then fetches
	 * page 1, and the first branch resets pageIndex to 1 and replaces every row. Any exception
	 * here is printed rather than passed on to the handler.
	 */
	public void isPull(List<Order.OrderItem> dataList){
		try{
			if(isRefresh){
				isRefresh=false;
				pageIndex=1;
				list.onRefreshComplete();
				list.onLoadMoreComplete(false);//刷新，就设置不能在加载
				loadData(dataList);
				updateAdapter();
			}else if(isLoadMore){
				isLoadMore=false;
				// An empty page adds nothing and only shows a toast.
				int size=dataList.size();
				if(size != 0 ){
					for(int i=0;i<size;i++){
						data.add(dataList.get(i));
					}
					updateAdapter();
				}else{
					showMsg("亲，没有多余的数据了!");
				}
				list.onLoadMoreComplete(false);
			}else{
				// On the first load, an empty result swaps the list for the no-data text. Because
				// loadData is not called in that case, no adapter or refresh listener is attached.
				if(dataList.size()!=0){
					loadData(dataList);
				}else{
					list.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
					noDataView.setText("亲，现在还没有记录哦！");
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a new adapter on the fetched list, using multiple and gameMoney from MyFragment. It
	 * then attaches the row-tap and refresh listeners, so every later refresh and load-more
	 * depends on this call.
	 */
	public void loadData(List<Order.OrderItem> dataList){
		data=dataList;
		adapter=new Adapter_list(getActivity(),data,multiple, gameMoney);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View row,
					int position, long id) {
				ImageView line=(ImageView)row.findViewById(getActivity().getResources().getIdentifier("records_item_line", "id", getActivity().getPackageName()));
				RelativeLayout reLayout=(RelativeLayout)row.findViewById(getActivity().getResources().getIdentifier("records_relative", "id", getActivity().getPackageName()));
				ImageView icon = (ImageView)row.findViewById(getActivity().getResources().getIdentifier("item_button", "id", getActivity().getPackageName()));
				// A tap toggles the row's detail panel, and the divider line and the up or down
				// arrow follow the panel's visibility.
				if(reLayout.getVisibility()==View.VISIBLE){
					line.setVisibility(View.GONE);
					icon.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("down", "drawable", getActivity().getPackageName())));
					reLayout.setVisibility(View.GONE);
				}else{
					line.setVisibility(View.VISIBLE);
					icon.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("up", "drawable", getActivity().getPackageName())));
					reLayout.setVisibility(View.VISIBLE);
				}
				
				
			}
		});
		
		list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {
			
			@Override
			public void onRefresh() {
				isRefresh=true;	
				HttpGet(1, pageSize);
			}
			
			@Override
			public void onLoadMore() {
				// pageIndex is raised before the request so HttpGet asks for the next page.
				// loadFailed lowers it again if the request fails.
				isLoadMore=true;
				pageIndex++;
				HttpGet(pageIndex, pageSize);
			}
		});
	}
	/**
	 * A failed refresh or load-more ends as isPull does, leaving the rows as they were; the page
	 * of a failed load-more is asked for again next time.
	 */
	private void loadFailed(){
		if(isRefresh){
			isRefresh=false;
			list.onRefreshComplete();
		}else if(isLoadMore){
			isLoadMore=false;
			pageIndex--;
			list.onLoadMoreComplete(false);
		}
	}

	public void updateAdapter(){
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
}
