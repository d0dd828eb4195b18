/*
 * A ListView subclass that runs a pull-to-refresh header as a small state machine (DONE,
 * PULL_To_REFRESH, RELEASE_To_REFRESH, REFRESHING) driven by touch events. Its own scroll callback
 * tracks the first visible row and decides when the "load more" footer shows. init inflates the
 * header and footer by resource name, measures the header, and hides it with a negative top
 * padding. On a touch, onTouchEvent records a start Y, actionMove turns drag distance into a state
 * and a padding, actionUp commits or cancels, and changeHeaderViewByState redraws the header for
 * the current state. The host ends each refresh with onRefreshComplete or onLoadMoreComplete,
 * which reset the state and the mIsMoreLoading guard.
 */
package com.lorvozo.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * ListView with a pull-down header that calls onRefresh and a "load more" footer that calls
 * onLoadMore. It registers itself as its own scroll listener.
 */
public class ListViewRefreshMore extends ListView implements
		AbsListView.OnScrollListener {

	private static final String TAG = "ListViewRefreshMore";
	private static final boolean DEBUG = false;
	private Context mContext;
	/**
	 * These are the values of mState, and init starts it at DONE. REFRESHING and LOADING both
	 * block moves and releases.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	private final static int LOADING = 4;
	/**
	 * A drag moves the header by a third of the finger distance. For example, a 300px drag shifts
	 * the header 100px.
	 */
	private final static int RATIO = 3;

	private LayoutInflater mInflater;
	/**
	 * Finger Y where the current drag began. Every drag distance below is tempY minus this value.
	 */
	private int mStartY;
	/**
	 * First visible position as reported by onScroll. Position 0 is the header row, so 0 means the
	 * list is at its top.
	 */
	private int mFirstItem;
	private LinearLayout mFooterLayout;
	private ProgressBar mMoreProgressBar;
	private TextView mLastUpdateTextView;
	private ProgressBar mProgressBar;
	private TextView mTipsTextView;
	private LinearLayout mHeadView;
	private ImageView mArrowImageView;
	private int mState;
	/**
	 * Cleared by actionUp and by changeHeaderViewByState once the reverse rotation has started.
	 */
	private boolean mIsBack;
	private RotateAnimation mAnimation;
	private RotateAnimation mReverseAnimation;

	/**
	 * True once mStartY holds this gesture's start point. Moves are ignored for the header until
	 * it is set.
	 */
	private boolean mIsRecored;
	/**
	 * Footer child whose visibility showMoreRefresh checks before it calls onLoadMore.
	 */
	private View mFooterLinearView;
	/**
	 * Measured header height in pixels. The hidden header's top padding is its negative, and the
	 * release threshold is this value times RATIO of drag.
	 */
	private int mHeadContentHeight;
	private OnRefreshLoadingMoreListener mRefreshListener;
	/**
	 * Gates pull handling in onTouchEvent. It is false after init and during a fling, and true
	 * after setOnRefreshListener or an idle or touch scroll.
	 */
	private boolean mIsRefreshable;
	private LinearLayout mFooterView;
	
	/**
	 * Guard against repeated onLoadMore calls. It is set when one call fires, and cleared by
	 * onRefreshComplete, by a list of 10 or more rows, or by onLoadMoreComplete(false).
	 */
	private boolean mIsMoreLoading=false;
	private boolean mIsToast=true;
	public ListViewRefreshMore(Context context) {
		super(context);
		init(context);
		// init already sets mContext itself, so this assignment repeats the same value.
		mContext = context;
	}

	public ListViewRefreshMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		mContext = context;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the first visible position is kept. ACTION_DOWN and actionMove compare it with 0.
		mFirstItem = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state re-evaluates the footer. They differ only in whether pulling is
		// allowed.
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			mIsRefreshable = true;
			showMoreRefresh(view);
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			mIsRefreshable = true;
			showMoreRefresh(view);
			break;
		case OnScrollListener.SCROLL_STATE_FLING:
			// Momentum reaching the top does not open the header, because pulling is only allowed
			// on touch scroll or idle.
			mIsRefreshable = false;
			showMoreRefresh(view);
			break;
		}
	}

	private void showMoreRefresh(AbsListView view) {

		// With 10 or more entries the "load more" footer stays hidden
		if (view.getCount() >= 10) {
			// Resetting the flag lets a list that later shrinks below 10 rows trigger loading
			// again.
			showMore(false, false);
			mIsMoreLoading=false;
			return;
		}

		// A short list shows the footer with its progress bar on every scroll-state change.
		showMore(true, true);
		// getCount includes the header and footer, so the last position is the footer row.
		// mIsMoreLoading blocks repeat calls until onRefreshComplete or a long list clears it.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& mFooterLinearView.getVisibility() == View.VISIBLE) {
			// For example, with getCount 7 the footer is position 6. Scrolling until it is the
			// last visible row fires onLoadMore once, and later scroll events find mIsMoreLoading
			// set.
			if(!mIsMoreLoading&&mRefreshListener!=null){
				mIsMoreLoading=true;
				mRefreshListener.onLoadMore();
			}
		}
	}

	private void init(Context context) {
		mContext=context;
		// Layouts, ids, strings and drawables are all looked up by name at run time. The host
		// package must therefore provide resources with these names, and the code has no fallback
		// when one is absent.
		mInflater = LayoutInflater.from(context);

		mHeadView = (LinearLayout) mInflater.inflate(
				getResources().getIdentifier("head", "layout", context.getPackageName()), null);
		mArrowImageView = (ImageView) mHeadView
				.findViewById(getResources().getIdentifier("head_arrowImageView", "id", context.getPackageName()));
		mArrowImageView.setMinimumWidth(70);
		mArrowImageView.setMinimumHeight(50);
		mProgressBar = (ProgressBar) mHeadView
				.findViewById(getResources().getIdentifier("head_progressBar", "id", context.getPackageName()));
		mTipsTextView = (TextView) mHeadView.findViewById(getResources().getIdentifier("head_tipsTextView", "id", context.getPackageName()));
		// The label that shows the last update time.
		mLastUpdateTextView = (TextView) mHeadView.findViewById(getResources().getIdentifier("head_lastUpdatedTextView", "id", context.getPackageName()));

		// Hide the header above the list until it is pulled down
		measureView(mHeadView);
		// The header is measured before the list lays it out, because its height is still 0 at
		// this point.
		mHeadContentHeight = mHeadView.getMeasuredHeight();
		// For example, a 60px header gets padding -60, which lifts its content fully above the
		// row's top.
		mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
		mHeadView.invalidate();

		// Added as a non-selectable row in the constructor, ahead of any setAdapter call, which
		// older platforms require for headers.
		addHeaderView(mHeadView, null, false);
		// A ListView holds only one scroll listener, so a later setOnScrollListener by the host
		// would replace this one and stop both the mFirstItem tracking and the footer logic.
		setOnScrollListener(this);

		// Turns the arrow half a turn about its centre in 250 ms when the drag passes the release
		// threshold. mReverseAnimation turns it back in 200 ms.
		mAnimation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(250);
		// Fill-after keeps the arrow at its end rotation until it is cleared.
		mAnimation.setFillAfter(true);

		mReverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseAnimation.setInterpolator(new LinearInterpolator());
		mReverseAnimation.setDuration(200);
		mReverseAnimation.setFillAfter(true);

		// Starting in DONE means the first downward move goes to PULL_To_REFRESH.
		mState = DONE;
		mIsRefreshable = false;

		mFooterView = (LinearLayout) mInflater.inflate(
				getResources().getIdentifier("footer", "layout", context.getPackageName()), null);
		mFooterLinearView=mFooterView.findViewById(getResources().getIdentifier("footer_linear", "id", context.getPackageName()));
		mFooterLayout = (LinearLayout) mFooterView
				.findViewById(getResources().getIdentifier("footer_linearlayout", "id", context.getPackageName()));
		mMoreProgressBar = (ProgressBar) mFooterView
				.findViewById(getResources().getIdentifier("footer_progressBar", "id", context.getPackageName()));
		// init leaves the footer's visibility as the layout defines it. showMore changes it on
		// each scroll-state change and on completion.
		measureView(mFooterView);
		mFooterView.invalidate();
		// Non-selectable footer row, added last, so it is the position showMoreRefresh compares
		// against.
		addFooterView(mFooterView, null, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		
		Log.e(TAG, "----------onTouchEvent-----------");
		
		// Pull handling is skipped during a fling and before a listener is set. The touch then
		// goes straight to ListView.
		if (!mIsRefreshable) {
			mIsToast=false;
			return super.onTouchEvent(ev);
		}
		mIsToast=true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// mFirstItem is 0 only while the header row is the first visible row. The start point
			// is set only once per gesture.
			if (mFirstItem == 0 && !mIsRecored) {
				mIsRecored = true;
				mStartY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			actionUp();
			break;
		case MotionEvent.ACTION_MOVE:
			actionMove(ev);
			break;
		}

		// Every path ends in ListView's own handling, so normal scrolling and item clicks keep
		// working while the header is dragged.
		return super.onTouchEvent(ev);
	}

	private void actionUp() {
		// Releasing during a refresh changes no state, but the drag record is still cleared below.
		if (mState == REFRESHING || mState == LOADING)
			;
		else {
			// A release past the threshold locks the header open and fires onRefresh. A release
			// short of it snaps the header back hidden, and DONE stays DONE.
			switch (mState) {
			case RELEASE_To_REFRESH:
				mState = REFRESHING;
				changeHeaderViewByState();
				// The state is switched and the header redrawn before the listener runs. A
				// listener that calls onRefreshComplete synchronously therefore ends in DONE
				// instead of being overwritten.
				onRefresh();
				break;
			case PULL_To_REFRESH:
				mState = DONE;
				changeHeaderViewByState();
				break;

			default:
				break;
			}
		}

		// Cleared so the next gesture records its own start point.
		mIsRecored = false;
		mIsBack = false;
	}

	private void actionMove(MotionEvent ev) {
		// Y within the view. Minus mStartY it gives the drag distance, positive when the finger
		// moves down.
		int tempY = (int) ev.getY();

		// A gesture that began below the top starts tracking here once the list reaches the top.
		if (!mIsRecored && mFirstItem == 0) {
			mIsRecored = true;
			mStartY = tempY;
		}

		// While refreshing or loading, or before a start Y is recorded, moves leave the header
		// untouched.
		if (mState == REFRESHING || !mIsRecored || mState == LOADING)
			;
		else {

			switch (mState) {
			case RELEASE_To_REFRESH:

				// Keeps the first row, which is the header, at the top while it is being
				// stretched.
				setSelection(0);

				// Integer division sets the release threshold. With a 60px header, a 179px drag
				// gives 59 and stays in pull state, while 180px gives 60 and switches to release.
				if (((tempY - mStartY) / RATIO < mHeadContentHeight)
						&& (tempY - mStartY) > 0) {
					mState = PULL_To_REFRESH;
					changeHeaderViewByState();
				} else if (tempY - mStartY <= 0) {
					mState = DONE;
					changeHeaderViewByState();
				}
				// Top padding is drag/3 minus the header height. At zero drag it is -height, so
				// the header is hidden. At a drag of 3×height it is 0, so the header is fully
				// shown, and a longer drag pushes it lower.
				mHeadView.setPadding(0, (tempY - mStartY) / RATIO
						- mHeadContentHeight, 0, 0);
				break;
			case PULL_To_REFRESH:
				setSelection(0);

				if ((tempY - mStartY) / RATIO >= mHeadContentHeight) {
					mState = RELEASE_To_REFRESH;
					// Records that the arrow was flipped, so a move back into PULL_To_REFRESH
					// plays the reverse rotation.
					mIsBack = true;
					changeHeaderViewByState();
				} else if (tempY - mStartY <= 0) {
					mState = DONE;
					changeHeaderViewByState();
				}

				// This is the same padding formula as in release state. For example, a 60px header
				// and a 90px drag give -60 + 30 = -30, so half the header shows.
				mHeadView.setPadding(0, -1 * mHeadContentHeight
						+ (tempY - mStartY) / RATIO, 0, 0);

				break;

			case DONE:

				// Any downward move leaves DONE. Padding is not set here, so the header first
				// moves on the next event.
				if (tempY - mStartY > 0) {
					mState = PULL_To_REFRESH;
					changeHeaderViewByState();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Redraws the header for mState after every state change. It sets the padding itself for
	 * REFRESHING and DONE, while the drag states get their padding from actionMove.
	 */
	private void changeHeaderViewByState() {
		switch (mState) {
		case RELEASE_To_REFRESH:
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdateTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.startAnimation(mAnimation);
			// getIdentifier returns a resource id, so setText(int) loads the named string.
			mTipsTextView.setText(mContext.getResources().getIdentifier("release_refresh", "string", mContext.getPackageName()));
			break;
		case PULL_To_REFRESH:
			mProgressBar.setVisibility(View.GONE);
			mTipsTextView.setVisibility(View.VISIBLE);
			mLastUpdateTextView.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.VISIBLE);

			if (mIsBack) {
				mIsBack = false;
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mReverseAnimation);
				mTipsTextView.setText(mContext.getResources().getIdentifier("drop_down", "string", mContext.getPackageName()));
			} else {
				mTipsTextView.setText(mContext.getResources().getIdentifier("drop_down", "string", mContext.getPackageName()));
			}
			break;

		case REFRESHING:

			// Zero padding keeps the header fully visible for the whole refresh.
			mHeadView.setPadding(0, 0, 0, 0);

			mProgressBar.setVisibility(View.VISIBLE);
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.GONE);
			mTipsTextView.setText(mContext.getResources().getIdentifier("refreshing", "string", mContext.getPackageName()));
			mLastUpdateTextView.setVisibility(View.VISIBLE);

			break;
		case DONE:
			// Back to hidden: the padding is minus the height and the arrow image is reset.
			mHeadView.setPadding(0, -1 * mHeadContentHeight, 0, 0);
			mProgressBar.setVisibility(View.GONE);
			mArrowImageView.clearAnimation();
			// Sets the down-arrow image again after the rotations were cleared above.
			mArrowImageView.setImageResource(getResources().getIdentifier("z_arrow_down", "drawable", mContext.getPackageName()));

			mTipsTextView.setText(getResources().getIdentifier("drop_down", "string", mContext.getPackageName()));

			mLastUpdateTextView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Setting a listener also turns on pull handling.
	 */
	public void setOnRefreshListener(OnRefreshLoadingMoreListener refreshListener) {
		mRefreshListener = refreshListener;
		mIsRefreshable = true;
	}

	/**
	 * Call when either kind of refresh finishes. It hides the header and footer and allows the
	 * next onLoadMore.
	 */
	public void onRefreshComplete() {
		mState = DONE;
		// Stamps the last-update label with the current time in the default locale's date-time
		// format, after the update_time string and a colon.
		String currentTime = DateFormat.getDateTimeInstance().format(
				new Date());
		mLastUpdateTextView.setText(getContext().getString(getResources().getIdentifier("update_time", "string", mContext.getPackageName()))
				+ ":" + currentTime);
		changeHeaderViewByState();
		// Hides the footer even on a short list. The next scroll-state change shows it again.
		showMore(false,false);
		mIsMoreLoading=false;
	}

	private void onRefresh() {
		// Without a listener no callback runs, but the header still stays in REFRESHING until
		// onRefreshComplete.
		if (mRefreshListener != null)
			mRefreshListener.onRefresh();
	}

	/**
	 * Measures a view that has no parent yet. The parent spec 0 is unspecified, so width is
	 * unbounded. Height is exact only for a positive fixed height and unbounded otherwise.
	 */
	private void measureView(View child) {
		// A view inflated with a null parent has no layout params, so a full-width, wrap-content
		// default is used for measuring.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * Implemented by the host. onRefresh follows a released pull, and onLoadMore follows the
	 * footer coming into view on a list shorter than 10 rows.
	 */
	public interface OnRefreshLoadingMoreListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/**
	 * Call when a load-more reply has been shown: hides the footer; noMore keeps load-more off
	 * until the next onRefreshComplete.
	 */
	public void onLoadMoreComplete(boolean noMore) {
		showMore(false, false);
		// A list of 10 or more rows also clears the guard in showMoreRefresh, even after noMore
		// was true.
		mIsMoreLoading = noMore;
	}

	/**
	 * isShowProgress only matters when isShow is true. Hiding turns off the strip, the layout and
	 * the progress bar together, and nothing happens if the footer was never inflated.
	 */
	public void showMore(boolean isShow, boolean isShowProgress) {
		if (mFooterView != null) {
			if (isShow) {
				mFooterLinearView.setVisibility(View.VISIBLE);
				mFooterLayout.setVisibility(View.VISIBLE);
				if (mMoreProgressBar != null) {
					if (isShowProgress)
						mMoreProgressBar.setVisibility(View.VISIBLE);
					else
						mMoreProgressBar.setVisibility(View.GONE);
				}
			} else {
				mFooterLinearView.setVisibility(View.GONE);
				mMoreProgressBar.setVisibility(View.GONE);
				mFooterLayout.setVisibility(View.GONE);
			}
		}
	}
	
	public void HideMoreView(){
		// Removes the footer from the list; showMore only changes its visibility.
		removeFooterView(mFooterView);
	}
}
