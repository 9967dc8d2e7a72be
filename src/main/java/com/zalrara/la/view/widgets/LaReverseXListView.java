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
import com.zalrara.la.activity.msg.LaReverseXListViewHeader;

/**
 * 聊天记录列表：在顶部下拉加载更早的消息
 * 
 * Pulling the top down past the header's height and letting go calls onRefresh, which the chat
 * screens answer with the older page. Pulling the bottom up calls onLoadMore only after
 * setPullLoadEnable(true).
 */
public class LaReverseXListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private final static int PULL_LOAD_MORE_DELTA = 50;
	private final static float OFFSET_RADIO = 1.8f;
	private final static int SCROLL_DURATION = 300;
	private final static int DEFAULT_HEADER_DP = 60;

	private float lastY = -1;
	private OnScrollListener scrollListener;
	private IXListViewListener listViewListener;

	private LaReverseXListViewHeader headerView;
	private TextView headerTimeView;
	private int headerViewHeight;
	private boolean headerMeasured = false;
	private boolean pullRefreshing = false;

	private LaXListViewFooter footerView;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;
	private boolean footerReady = false;

	private int totalItemCount;
	private ValueAnimator headerAnimator;
	private ValueAnimator footerAnimator;

	public LaReverseXListView(Context context) {
		super(context);
		init(context);
	}

	public LaReverseXListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LaReverseXListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);

		headerView = new LaReverseXListViewHeader(context);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		addHeaderView(headerView);

		footerView = new LaXListViewFooter(context);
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
		if (!footerReady) {
			footerReady = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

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

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.setState(LaReverseXListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (pullLoading) {
			pullLoading = false;
			footerView.setState(LaXListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		if (headerTimeView != null) {
			headerTimeView.setText(time);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		listViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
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
		if (!pullRefreshing) {
			if (headerView.getVisiableHeight() > getRefreshHeight()) {
				headerView.setState(LaReverseXListViewHeader.STATE_READY);
			} else {
				headerView.setState(LaReverseXListViewHeader.STATE_NORMAL);
			}
		}
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = headerView.getVisiableHeight();
		if (height == 0) {
			return;
		}
		if (pullRefreshing && height <= getRefreshHeight()) {
			return;
		}
		int finalHeight = pullRefreshing ? getRefreshHeight() : 0;
		if (headerAnimator != null) {
			headerAnimator.cancel();
		}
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

	private void updateFooterHeight(float delta) {
		int height = footerView.getBottomMargin() + (int) delta;
		if (!pullLoading) {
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
	 * The header content's own height, or 60dp until it can be measured.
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
			if (getFirstVisiblePosition() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				// 顶部下拉：拉长头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (enablePullLoad && getLastVisiblePosition() == totalItemCount - 1
					&& (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			lastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!pullRefreshing && headerView.getVisiableHeight() > getRefreshHeight()) {
					pullRefreshing = true;
					headerView.setState(LaReverseXListViewHeader.STATE_LOADING);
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.totalItemCount = totalItemCount;
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
