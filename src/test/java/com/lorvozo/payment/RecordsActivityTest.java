/*
 * Runs RecordsActivity under Robolectric against StubServer. Each test seeds orders for its own
 * uid in StubState, opens the activity with a SjyxPaymentInfo extra, then moves the ViewPager to a
 * page and waits for that page's progress bar to go before reading its list. The touch and scroll
 * helpers drive the list's pull-to-refresh and load-more by hand. bills reads order numbers from
 * the adapter that sits beneath the list's header and footer wrapper. Orders are seeded before
 * open(); one added later shows only after a pull, and the refresh test relies on that.
 */
package com.lorvozo.payment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lorvozo.Wait;
import com.lorvozo.app.AppConfig;
import com.lorvozo.assitive.MyPagerAdapter;
import com.lorvozo.bean.Order;
import com.lorvozo.info.SjyxPaymentInfo;
import com.lorvozo.pulltorefresh.ListViewRefreshMore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;
import stub.StubState;

@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest {
	/**
	 * Unique per test instance. JUnit builds one instance per test, and StubState's orders are
	 * held at class level and shared, so without this a page would also list other tests' orders.
	 */
	private final String uid = "rec" + System.nanoTime();
	private RecordsActivity activity;

	@BeforeClass
	public static void server() {
		// Started once for the class, before any activity sends a request.
		StubServer.start();
	}

	/**
	 * Creates the order for this test's uid with amount 10, then sets its status on the returned
	 * object; test one shows that the status decides which page lists the order. Amount 10 with
	 * open()'s multiple of 10 matches the 100 game coins the detail test reads.
	 */
	private StubState.Order order(String billNo, int status) {
		StubState.Order o = StubState.newOrder(billNo, uid, String.valueOf(StubState.APP_ID), 10, "支付宝");
		o.status = status;
		return o;
	}

	private void open() {
		SjyxPaymentInfo info = new SjyxPaymentInfo();
		info.setAppId(StubState.APP_ID);
		info.setAppKey(StubState.APP_KEY);
		info.setUid(uid);
		info.setGameMoney("金币");
		info.setMultiple(10);
		Intent intent = new Intent().putExtra("sj_pay_info", info);
		activity = Robolectric.buildActivity(RecordsActivity.class, intent).setup().get();
	}

	/** The page's view once its first reply is shown. */
	private View page(int index) throws Exception {
		// Looked up from the decor view by resource name through AppConfig.resourceId, as every
		// view in these tests is.
		ViewPager pager = (ViewPager) find(activity.getWindow().getDecorView(), "records_vp");
		pager.setCurrentItem(index);
		// Lets the pager run its pending work for the new page before that page's fragment view is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		final View v = ((MyPagerAdapter) pager.getAdapter()).getItem(index).getView();
		// The list is read only once the progress bar is gone; reading earlier could find it still
		// empty while the first reply is pending.
		Wait.until(() -> find(v, "myprogressbar").getVisibility() == View.GONE);
		return v;
	}

	private View find(View v, String id) {
		return v.findViewById(AppConfig.resourceId(activity, id, "id"));
	}

	private static List<String> bills(ListViewRefreshMore list) {
		List<String> out = new ArrayList<String>();
		// The list wraps its adapter in a HeaderViewListAdapter for the header and footer. The
		// wrapped Adapter_list holds only the orders, so index 0 here is the first order, not the
		// header.
		Adapter_list a = (Adapter_list) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			out.add(((Order.OrderItem) a.getItem(i)).getBillno());
		}
		return out;
	}

	/** The header pulled down far enough and let go. */
	private static void pull(ListViewRefreshMore list) {
		// One gesture: down at y 5, moves to 200 and 1500, up at 1500, all at x 20 and each event
		// 1 ms after the last. The 1495-pixel drag from down to up is what makes the release count
		// as a refresh.
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		int[] ys = {5, 200, 1500, 1500};
		for (int i = 0; i < actions.length; i++) {
			// onTouchEvent is called directly, so the list's own touch handling runs without
			// dispatch from the window.
			list.onTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 20, ys[i], 0));
		}
	}

	/** Scrolled to the last row, the scroll stops with the footer in sight. */
	private static void more(ListViewRefreshMore list) {
		// getCount() includes the header and the footer, so count - 2 is the last order. With 5
		// orders the count is 7 and row 5 is selected.
		list.setSelection(list.getCount() - 2);
		// Advancing the clock 100 ms lets the selection and layout run, so the footer is laid out
		// in sight.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Reports the stop by calling the listener directly, as setSelection causes no
		// scroll-state change of its own.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void eachPageShowsTheOrdersOfItsStatus() throws Exception {
		order("S1", StubState.ORDER_SUCCESS);
		order("W1", StubState.ORDER_WAIT);
		order("F1", StubState.ORDER_FAIL);
		open();
		// Pages 0 to 2 hold the success, wait and fail orders in that order. Page 3 has none of
		// this uid's orders, so it shows the no-data text.
		String[] expected = {"S1", "W1", "F1"};
		for (int i = 0; i < 3; i++) {
			assertEquals(Arrays.asList(expected[i]), bills((ListViewRefreshMore) find(page(i), "records_list")));
		}
		TextView none = (TextView) find(page(3), "records_no_data");
		assertEquals(View.VISIBLE, none.getVisibility());
		assertEquals("亲，现在还没有记录哦！", none.getText().toString());
	}

	@Test
	public void refreshReloadsPageOneAndLoadMoreAppendsPageTwo() throws Exception {
		for (int i = 0; i < 12; i++) {
			order("B" + i, StubState.ORDER_SUCCESS);
		}
		open();
		final ListViewRefreshMore list = (ListViewRefreshMore) find(page(0), "records_list");
		// Twelve orders B0..B11 come back newest first, five to a page, so page 1 is B11 down to
		// B7.
		assertEquals(Arrays.asList("B11", "B10", "B9", "B8", "B7"), bills(list));
		// a new order, then a pull: page 1 again
		order("B12", StubState.ORDER_SUCCESS);
		pull(list);
		Wait.until(() -> bills(list).get(0).equals("B12"));
		// A pull replaces the rows with page 1 rather than adding to them: B12 to B8, still five.
		assertEquals(5, bills(list).size());
		// then scrolled to the end: page 2 is appended
		more(list);
		Wait.until(() -> bills(list).size() == 10);
		// Page 2 of the thirteen orders is B7 to B3, appended after B8, so the tenth row is B3.
		assertEquals("B3", bills(list).get(9));
	}

	@Test
	public void aRefusedPullEndsAndARefusedLoadMoreAsksForItsPageAgain() throws Exception {
		int[] statuses = {StubState.ORDER_SUCCESS, StubState.ORDER_WAIT, StubState.ORDER_FAIL, StubState.ORDER_REMIT_FAIL};
		// Seven orders for each of pages 0, 2 and 3, named P<page>-<i>, with the status that page
		// lists. Page 1 gets none and is not tested.
		for (int i = 0; i < 7; i++) {
			for (int page : new int[] {0, 2, 3}) {
				order("P" + page + "-" + i, statuses[page]);
			}
		}
		open();
		ViewPager pager = (ViewPager) find(activity.getWindow().getDecorView(), "records_vp");
		for (int page : new int[] {0, 2, 3}) {
			final ListViewRefreshMore list = (ListViewRefreshMore) find(page(page), "records_list");
			MyFragment fragment = (MyFragment) ((MyPagerAdapter) pager.getAdapter()).getItem(page);
			// the server refuses a pull (a wrong key): the header's spinner goes
			ShadowToast.reset();
			// A wrong appKey on the fragment makes the server refuse the next request. The key is
			// put back right after each refusal.
			fragment.appKey = "wrong";
			pull(list);
			Wait.until(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(View.GONE, find(list, "head_progressBar").getVisibility());
			fragment.appKey = StubState.APP_KEY;
			// the server refuses a load-more, then a second one appends page 2
			ShadowToast.reset();
			fragment.appKey = "wrong";
			more(list);
			Wait.until(() -> "签名错误".equals(ShadowToast.getTextOfLatestToast()));
			fragment.appKey = StubState.APP_KEY;
			more(list);
			// Five rows from page 1 plus the two of page 2 make seven. Row 5 being P<page>-1 shows
			// that after the refusal the list asked for page 2 again, not page 3.
			Wait.until(() -> bills(list).size() == 7);
			assertEquals("P" + page + "-1", bills(list).get(5));
		}
	}

	@Test
	public void rowTapOpensAndClosesItsDetail() throws Exception {
		order("T1", StubState.ORDER_SUCCESS);
		open();
		ListViewRefreshMore list = (ListViewRefreshMore) find(page(0), "records_list");
		// Child 0 is the list's header, so child 1 and position 1 are the only order's row.
		View row = list.getChildAt(1);
		View detail = find(row, "records_relative");
		assertEquals(View.GONE, detail.getVisibility());
		list.performItemClick(row, 1, 0);
		assertEquals(View.VISIBLE, detail.getVisibility());
		assertEquals(View.VISIBLE, find(row, "records_item_line").getVisibility());
		assertEquals("获得金币：100", ((TextView) find(row, "records_gamemoney")).getText().toString());
		// Clicking the same row again closes its detail, so a tap toggles it.
		list.performItemClick(row, 1, 0);
		assertEquals(View.GONE, detail.getVisibility());
	}
}
