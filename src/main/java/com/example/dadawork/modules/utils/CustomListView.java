/*
 * onTouchEvent drives the header through PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING back
 * to DONE, and setHeadState is the one place that updates the header's views. A drag moves the
 * header by half the finger's travel. Both listeners are optional: without a refresh listener,
 * touches go straight to the ListView; without a load listener, loadMore does nothing. The
 * isLoadingMore flag blocks a second load until onLoadMoreComplete.
 */
package com.example.dadawork.modules.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.vxt.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with a pull-to-refresh header row (position 0) and a load-more footer row. Pulling the
 * header down past its height and releasing fires onRefresh; reaching the footer (or tapping it)
 * fires onLoadMore. Each stays in its loading state until onRefreshComplete / onLoadMoreComplete.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉刷新 */
	private static final int PULL_TO_REFRESH = 0;
	/** 松开刷新 */
	private static final int RELEASE_TO_REFRESH = 1;
	/** 正在刷新 */
	private static final int REFRESHING = 2;
	/** 完成 */
	private static final int DONE = 3;
	/** 下拉距离与头部位移之比 */
	private static final int RATIO = 2;

	/**
	 * Free for the screens: they set 11 when a load has started and 100 when nothing more is to
	 * be loaded, and test it themselves. The list does not change it.
	 */
	public int mHeadState;

	/**
	 * Pulling opens the header by shrinking its negative top padding; at -headHeight it is fully
	 * hidden, and at 0 it is fully shown.
	 */
	private View headView;
	private ProgressBar headProgressBar;
	private TextView tipsTextView;
	private TextView lastUpdatedTextView;
	/**
	 * Measured once in the constructor and used for every padding step.
	 */
	private int headHeight;

	private View footView;
	private ProgressBar footProgressBar;
	private TextView loadMoreView;

	/**
	 * Starts in DONE with the header hidden.
	 */
	private int state = DONE;
	/**
	 * True while the current gesture began with the header row as the first visible position; only
	 * then does movement drive the header.
	 */
	private boolean isRecored;
	private int startY;
	/**
	 * Guards against starting a second load before onLoadMoreComplete.
	 */
	private boolean isLoadingMore;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;

	public CustomListView(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = inflater.inflate(R.layout.head, this, false);
		headProgressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with UNSPECIFIED to get the header's natural height before any layout pass,
		// when its height would still be 0.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headHeight = headView.getMeasuredHeight();
		// The negative top padding hides the header until it is pulled.
		headView.setPadding(0, -headHeight, 0, 0);
		// Not selectable; on older Android versions, headers and footers must be added before
		// setAdapter, which is why this happens in the constructor.
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.listfooter_more, this, false);
		footProgressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		loadMoreView = (TextView) footView.findViewById(R.id.load_more);
		footView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		// Not selectable, so taps reach only its own click listener.
		addFooterView(footView, null, false);

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadMoreListener) {
		this.loadMoreListener = loadMoreListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh, touches skip the header logic and just scroll the list.
		if (refreshListener != null && state != REFRESHING) {
			int y = (int) ev.getY();
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Tracking starts only when the list is at its top, with the header row first.
				if (getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Tracking can also start mid-gesture, once scrolling brings the list to its top.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = y;
				}
				if (isRecored) {
					// Finger travel is halved: a 200px pull gives 100, which with an 80px header
					// is RELEASE_TO_REFRESH with padding 20; a 120px pull gives 60, which is
					// PULL_TO_REFRESH with padding -20.
					int offset = (y - startY) / RATIO;
					if (offset > 0) {
						setHeadState(offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headView.setPadding(0, offset - headHeight, 0, 0);
					} else {
						// Moving back up past the start point hides the header again.
						setHeadState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Read before anything else changes state.
				boolean release = state == RELEASE_TO_REFRESH;
				isRecored = false;
				// Only a real finger lift past the threshold refreshes; a cancelled gesture always
				// hides the header.
				if (release && ev.getAction() == MotionEvent.ACTION_UP) {
					setHeadState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					setHeadState(DONE);
				}
				break;
			}
		}
		// Always passed on, so the list keeps scrolling normally while the header moves.
		return super.onTouchEvent(ev);
	}

	private void setHeadState(int newState) {
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("松开刷新");
			break;
		case REFRESHING:
			// Pins the header fully open while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			headProgressBar.setVisibility(View.VISIBLE);
			tipsTextView.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headHeight, 0, 0);
			headProgressBar.setVisibility(View.GONE);
			tipsTextView.setText("下拉刷新");
			break;
		}
	}

	/**
	 * The caller must call this when its refresh ends; until then state stays REFRESHING and
	 * further pulls are ignored.
	 */
	public void onRefreshComplete() {
		setHeadState(DONE);
		// The time uses the default locale and time zone.
		lastUpdatedTextView.setText("最近更新: "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	private void loadMore() {
		// A second trigger while a load is running is ignored.
		if (loadMoreListener == null || isLoadingMore) {
			return;
		}
		isLoadingMore = true;
		footProgressBar.setVisibility(View.VISIBLE);
		loadMoreView.setText("正在加载...");
		loadMoreListener.onLoadMore();
	}

	/**
	 * Must be called when a load ends, or the footer never triggers again.
	 */
	public void onLoadMoreComplete() {
		isLoadingMore = false;
		footProgressBar.setVisibility(View.GONE);
		loadMoreView.setText("点击加载更多");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and footer, so count - 1 is the footer row. Requiring a
		// first visible position above 0 means a list short enough to fit on screen never loads by
		// itself; tapping the footer still works.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getFirstVisiblePosition() > 0) {
			loadMore();
		}
	}

	/**
	 * Left empty; all load-more logic runs when scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 加载更多监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}
}
