/*
 * Paged news list: onCreateView requests page 1 with five items, and each response comes back
 * through handler, where the isRefresh and isLoadMore flags decide whether it replaces the list,
 * is appended, or sets up the first page. The first success builds the adapter over dataInfos and
 * installs the pull-to-refresh and load-more listeners; later appends go into that same list.
 * pageIndex tracks the last page asked for and is rolled back when a load-more fails. Tapping a
 * row opens SActivity with that item's detail link.
 */
package com.lorvozo.assitive;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.lorvozo.app.AppConfig;
import com.lorvozo.bean.NewAndInfo;
import com.lorvozo.http.ApiAsyncTask;
import com.lorvozo.http.ApiRequestListener;
import com.lorvozo.http.SiJiuSDK;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.util.List;

public class SFragment extends baseFragment {
	private ListViewRefreshMore list;
	/**
	 * Starts at 1; load-more raises it before requesting, and a successful refresh resets it to 1.
	 */
	private int pageIndex = 1;// 第一页数
	private int pageSize = 5;// 展示条数
	private SAdapter sAdapter;
	private ApiAsyncTask sTask;
	private NewAndInfo newAndInfo;
	private LinearLayout progressLayout;
	private boolean isRefresh = false;
	private boolean isLoadMore = false;
	private List<NewAndInfo> dataInfos;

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
		View view = inflater.inflate(
				AppConfig.resourceId(getActivity(), "icon_s", "layout"), null);
		list = (ListViewRefreshMore) view.findViewById(AppConfig.resourceId(
				getActivity(), "icon_s_list", "id"));
		progressLayout = (LinearLayout) view.findViewById(AppConfig.resourceId(
				getActivity(), "myprogressbar", "id"));
		pageIndex = 1;
		sHttp(pageIndex, pageSize);
		// 点击条目打开详情页
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				Intent intent = new Intent();
				// The row position is mapped through the adapter's getItemId to an index into
				// dataInfos.
				int newPosition = (int) parent.getAdapter()
						.getItemId(position);
				intent.putExtra("link", dataInfos.get(newPosition)
						.getDetailUrl());
				intent.setClass(getActivity(), SActivity.class);
				getActivity().startActivity(intent);
			}
		});
		return view;
	}

	/**
	 * Result codes: 0 carries the list, 1 marks a null result, 2 a connection error; each is
	 * passed to sendData with handler, and all UI work happens in handleMessage.
	 */
	public void sHttp(int pageindex, int pagesize) {
		sTask = SiJiuSDK.get().startNewsList(getActivity(), pageindex,
				pagesize, AppConfig.appId, AppConfig.appKey,
				new ApiRequestListener() {
					@Override
					public void onSuccess(Object result) {
						if (result != null) {
							sendData(0, result, handler);
						} else {
							sendData(1, "获取失败!", handler);
						}
					}

					@Override
					public void onError(int statusCode) {
						sendData(2, "链接错误,请重试!", handler);
					}
				});

	}

	/**
	 * Builds a fresh adapter over result, so dataInfos and the adapter share one list; the refresh
	 * and load-more listeners are set again on every call.
	 */
	public void initPage(List<NewAndInfo> result) {
		try {
			dataInfos = result;
			sAdapter = new SAdapter(getActivity(), AppConfig.resourceId(
					getActivity(), "icon_s_list_style", "layout"), dataInfos);
			list.setAdapter(sAdapter);
			// 刷新和加载更多监听事件
			list.setOnRefreshListener(new ListViewRefreshMore.OnRefreshLoadingMoreListener() {
				@Override
				public void onRefresh() {
					isRefresh = true;
					// Refresh asks for page 1, but pageIndex is reset only when the refresh
					// succeeds.
					sHttp(1, pageSize);
				}

				@Override
				public void onLoadMore() {
					isLoadMore = true;
					// Example: after pages 1 and 2, pageIndex becomes 3 before the request; a
					// failure rolls it back to 2.
					pageIndex++;
					sHttp(pageIndex, pageSize);
				}
			});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 异步刷新handler
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The spinner is hidden on every result, success or failure.
			progressLayout.setVisibility(View.GONE);
			switch (msg.what) {
			case 0:
				List<NewAndInfo> plist = (List<NewAndInfo>) msg.obj;
				if (isRefresh) {
					isRefresh = false;
					pageIndex = 1;
					list.onRefreshComplete();
					list.onLoadMoreComplete(false);
					// initPage builds a new adapter, so the refreshed page replaces all items
					// loaded before.
					initPage(plist);
					updateAdapter();
				} else if (isLoadMore) {
					isLoadMore = false;
					int size = plist.size();
					if (size != 0) {
						for (int i = 0; i < size; i++) {
							dataInfos.add(plist.get(i));
						}
						updateAdapter();
					} else {
						// An empty page only shows a message; nothing is appended.
						showMsg("亲，没有多余的数据了!");
					}
					list.onLoadMoreComplete(false);
				} else
					initPage(plist);
				break;
			case 1:
				// Codes 1 and 2 are handled alike.
				loadFailed();
				showMsg((String) msg.obj);
				break;
			case 2:
				loadFailed();
				showMsg((String) msg.obj);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * A failed refresh or load-more ends as the success path does, leaving the list as it was; the
	 * page of a failed load-more is asked for again next time.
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

	private void updateAdapter() {
		// Before the first success there is no adapter, so this does nothing.
		if (sAdapter != null) {
			sAdapter.notifyDataSetChanged();
		}
	}
}
