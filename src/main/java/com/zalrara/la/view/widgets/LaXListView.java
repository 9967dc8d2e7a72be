package com.zalrara.la.view.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnetia.R;
import com.zalrara.la.activity.love.LaXListViewFooter;
import com.zalrara.la.activity.love.LaXListViewHeader;

/**
 * 下拉刷新、上拉加载更多的ListView
 * 
 * Pulling the top down past the header's height and letting go calls onRefresh; pulling the
 * bottom up past PULL_LOAD_MORE_DELTA (or tapping the footer) calls onLoadMore. The owner ends
 * each with stopRefresh / stopLoadMore.
 */
public class LaXListView extends ListView implements AbsListView.OnScrollListener {

	/** 刷新/加载的回调 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	/** 列表滑动的回调 */
	public interface IMoveListener {
		/** Called whenever the list content moves. */
		public void move();

		/** The finger moves down, towards the top of the list. */
		public void showTitle();

		/** The finger moves up, towards the end of the list. */
		public void hideTitle();
	}

	// 上拉超过该距离（px）松手才加载更多
	private final static int PULL_LOAD_MORE_DELTA = 50;
	// 下拉时手指移动距离与头部伸长的比例
	private final static float OFFSET_RADIO = 1.8f;
	private final static int SCROLL_DURATION = 300;
	// 头部高度量不出时使用的刷新高度（dp）
	private final static int DEFAULT_HEADER_DP = 60;

	private float lastY = -1;
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;
	private IMoveListener moveListener;

	private LaXListViewHeader headerView;
	private TextView headerTimeView;
	private int headerViewHeight;
	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean headerMeasured = false;

	private LaXListViewFooter footerView;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerReady = false;

	private int totalItemCount;
	private ValueAnimator headerAnimator;
	private ValueAnimator footerAnimator;

	public LaXListView(Context context) {
		super(context);
		init(context);
	}

	public LaXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LaXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);

		headerView = new LaXListViewHeader(context);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		footerView = new LaXListViewFooter(context);
		// Load-more starts off; setPullLoadEnable(true) shows the footer.
		footerView.collapse();
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.setClickable(false);

		headerViewHeight = (int) (DEFAULT_HEADER_DP * context.getResources().getDisplayMetrics().density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after any footers the owner added before the adapter.
		if (!footerReady) {
			footerReady = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 开关下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			pullRefreshing = false;
			headerView.setVisiableHeight(0);
		}
	}

	/**
	 * 开关上拉加载更多；关闭时底部收起
	 */
	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		if (!enable) {
			footerView.collapse();
			footerView.setClickable(false);
		} else {
			pullLoading = false;
			footerView.expand();
			footerView.setState(LaXListViewFooter.STATE_NORMAL);
			footerView.setClickable(true);
		}
	}

	/**
	 * Hides the header's arrow, hint and progress. Pull-to-refresh still works; the list only
	 * shows blank space while it is pulled.
	 */
	public void setHeaderHide(boolean hide) {
		headerView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.setState(LaXListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(LaXListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 没有更多数据：结束加载，底部显示提示
	 */
	public void noMoreData4Load() {
		pullLoading = false;
		resetFooterHeight();
		footerView.showNoMoreData();
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		if (headerTimeView != null) {
			headerTimeView.setText(time);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	public void setMoveListener(IMoveListener listener) {
		moveListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// The list keeps itself as the real listener and passes every event on.
		scrollListener = listener;
	}

	/**
	 * 代码触发刷新：头部展开到给定高度（px）并进入刷新状态，回调onRefresh
	 */
	public void startRefresh(int height) {
		if (pullRefreshing) {
			return;
		}
		cancelHeaderAnimation();
		setSelection(0);
		headerView.setVisiableHeight(height);
		headerView.setState(LaXListViewHeader.STATE_LOADING);
		pullRefreshing = true;
		if (listViewListener != null) {
			listViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || pullLoading) {
			return;
		}
		pullLoading = true;
		footerView.setState(LaXListViewFooter.STATE_LOADING);
		if (listViewListener != null) {
			listViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
		if (enablePullRefresh && !pullRefreshing) {
			if (headerView.getVisiableHeight() > getRefreshHeight()) {
				headerView.setState(LaXListViewHeader.STATE_READY);
			} else {
				headerView.setState(LaXListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		// While refreshing and pulled only part way, leave it as it is.
		if (pullRefreshing && height <= getRefreshHeight()) {
			return;
		}
		int finalHeight = pullRefreshing ? getRefreshHeight() : 0;
		cancelHeaderAnimation();
		headerAnimator = ValueAnimator.ofInt(height, finalHeight);
		headerAnimator.setDuration(SCROLL_DURATION);
		headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				headerView.setVisiableHeight((Integer) animation.getAnimatedValue());
			}
		});
		headerAnimator.start();
	}

	private void cancelHeaderAnimation() {
		if (headerAnimator != null) {
			headerAnimator.cancel();
			headerAnimator = null;
		}
	}

	private void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (enablePullLoad && !pullLoading) {
			if (height > PULL_LOAD_MORE_DELTA) {
				footerView.setState(LaXListViewFooter.STATE_READY);
			} else {
				footerView.setState(LaXListViewFooter.STATE_NORMAL);
			}
		}
		footerView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = footerView.getBottomMargin();
		if (bottomMargin <= 0) {
			return;
		}
		if (footerAnimator != null) {
			footerAnimator.cancel();
		}
		footerAnimator = ValueAnimator.ofInt(bottomMargin, 0);
		footerAnimator.setDuration(SCROLL_DURATION);
		footerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				footerView.setBottomMargin((Integer) animation.getAnimatedValue());
			}
		});
		footerAnimator.start();
	}

	/**
	 * The height past which a released pull refreshes: the header content's own height, or 60dp
	 * until it can be measured.
	 */
	private int getRefreshHeight() {
		if (!headerMeasured && headerView.getChildCount() > 0) {
			View content = headerView.getChildAt(0);
			int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
			content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (content.getMeasuredHeight() > 0) {
				headerViewHeight = content.getMeasuredHeight();
				headerMeasured = true;
			}
		}
		return headerViewHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			lastY = -1;
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (moveListener != null) {
				if (deltaY > 0) {
					moveListener.showTitle();
				} else if (deltaY < 0) {
					moveListener.hideTitle();
				}
			}
			if (enablePullRefresh && getFirstVisiblePosition() == 0
					&& (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 第一项在顶部且在下拉：拉长头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				notifyMove();
			} else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				// 最后一项在底部且在上拉：拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (enablePullRefresh && !pullRefreshing
						&& headerView.getVisiableHeight() > getRefreshHeight()) {
					pullRefreshing = true;
					headerView.setState(LaXListViewHeader.STATE_LOADING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == totalItemCount - 1) {
				if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void notifyMove() {
		if (moveListener != null) {
			moveListener.move();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		notifyMove();
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

}
