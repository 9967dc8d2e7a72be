package com.zalrara.waterfall.xlistview.view;

import java.util.ArrayList;
import java.util.List;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralnetia.R;
import com.zalrara.la.activity.love.LaXListViewFooter;
import com.zalrara.la.activity.love.LaXListViewHeader;

/**
 * 瀑布流列表（两列），支持下拉刷新、上拉加载更多
 * 
 * Each adapter item goes to the column that is shorter at that point, so items of different
 * heights interlock. All item views are kept (the lists it shows grow by pages); when the
 * adapter's data changes the columns are filled again, reusing the view at each position.
 * Pulling the top down past the header's height and letting go calls onRefresh; reaching the
 * bottom (or pulling it up, or tapping the footer) calls onLoadMore while loading is enabled.
 */
public class XListViewWaterFall extends ScrollView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int COLUMN_COUNT = 2;
	private static final int PULL_LOAD_MORE_DELTA = 50;
	private static final float OFFSET_RADIO = 1.8f;
	private static final int SCROLL_DURATION = 300;
	private static final int DEFAULT_HEADER_DP = 60;

	private LinearLayout container;
	private LinearLayout[] columns = new LinearLayout[COLUMN_COUNT];
	private int[] columnHeights = new int[COLUMN_COUNT];
	// 每个位置的视图及其所在列
	private final List<View> itemViews = new ArrayList<View>();
	private final List<Integer> itemTypes = new ArrayList<Integer>();
	private final List<Integer> itemColumns = new ArrayList<Integer>();

	private ListAdapter adapter;
	private IXListViewListener listViewListener;

	private LaXListViewHeader headerView;
	private TextView headerTimeView;
	private int headerViewHeight;
	private boolean headerMeasured = false;
	private boolean pullRefreshing = false;

	private LaXListViewFooter footerView;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;

	private float lastY = -1;
	private float downY;
	private final int touchSlop;
	private ValueAnimator headerAnimator;
	private ValueAnimator footerAnimator;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public XListViewWaterFall(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	public XListViewWaterFall(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	public XListViewWaterFall(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(context);
	}

	private void init(Context context) {
		setFillViewport(true);
		setVerticalFadingEdgeEnabled(false);

		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);

		headerView = new LaXListViewHeader(context);
		headerTimeView = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		container.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout columnsLayout = new LinearLayout(context);
		columnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < COLUMN_COUNT; i++) {
			columns[i] = new LinearLayout(context);
			columns[i].setOrientation(LinearLayout.VERTICAL);
			columnsLayout.addView(columns[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		container.addView(columnsLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		footerView = new LaXListViewFooter(context);
		footerView.collapse();
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerView.setClickable(false);
		container.addView(footerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		headerViewHeight = (int) (DEFAULT_HEADER_DP * context.getResources().getDisplayMetrics().density);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		// A new adapter's views are not reused for the old one's.
		itemViews.clear();
		itemTypes.clear();
		itemColumns.clear();
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		fillColumns();
	}

	/**
	 * Puts every item into the column that is shorter at that point.
	 */
	private void fillColumns() {
		List<View> oldViews = new ArrayList<View>(itemViews);
		List<Integer> oldTypes = new ArrayList<Integer>(itemTypes);
		itemViews.clear();
		itemTypes.clear();
		itemColumns.clear();
		for (int c = 0; c < COLUMN_COUNT; c++) {
			columns[c].removeAllViews();
			columnHeights[c] = 0;
		}
		if (adapter == null) {
			return;
		}
		int columnWidth = getColumnWidth();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			int column = 0;
			for (int c = 1; c < COLUMN_COUNT; c++) {
				if (columnHeights[c] < columnHeights[column]) {
					column = c;
				}
			}
			int type = adapter.getItemViewType(i);
			View convert = null;
			if (i < oldViews.size() && oldTypes.get(i) == type) {
				convert = oldViews.get(i);
			}
			View child = adapter.getView(i, convert, columns[column]);
			if (child == null) {
				child = new View(getContext());
			}
			if (child.getParent() != null) {
				((LinearLayout) child.getParent()).removeView(child);
			}
			columns[column].addView(child);
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			columnHeights[column] += child.getMeasuredHeight();
			itemViews.add(child);
			itemTypes.add(type);
			itemColumns.add(column);
		}
	}

	private int getColumnWidth() {
		int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
		width -= getPaddingLeft() + getPaddingRight();
		return Math.max(1, width / COLUMN_COUNT);
	}

	/**
	 * 滚动到指定位置的项；超出范围的位置被忽略
	 */
	public void setSelection(final int position) {
		if (position < 0 || position >= itemViews.size()) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (position >= itemViews.size()) {
					return;
				}
				View item = itemViews.get(position);
				View column = columns[itemColumns.get(position)];
				View columnsLayout = (View) column.getParent();
				scrollTo(0, columnsLayout.getTop() + column.getTop() + item.getTop());
			}
		});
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

	/**
	 * Hides the header's arrow, hint and progress; pull-to-refresh still works.
	 */
	public void setHeaderHide(boolean hide) {
		headerView.setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
	}

	public void stopRefresh() {
		if (pullRefreshing) {
			pullRefreshing = false;
			headerView.setState(LaXListViewHeader.STATE_NORMAL);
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

	private boolean isAtBottom() {
		return !canScrollVertically(1);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// 滚到底部时自动加载更多
		if (t > oldt && isAtBottom()) {
			startLoadMore();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A pull down at the top is taken from the items even when the content is too short
			// for the scroll view to scroll.
			if (getScrollY() == 0 && ev.getRawY() - downY > touchSlop) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (getScrollY() == 0 && (headerView.getVisiableHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
				return true;
			} else if (enablePullLoad && isAtBottom() && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
				fullScroll(View.FOCUS_DOWN);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			boolean pulled = false;
			if (headerView.getVisiableHeight() > 0) {
				pulled = true;
				if (!pullRefreshing && headerView.getVisiableHeight() > getRefreshHeight()) {
					pullRefreshing = true;
					headerView.setState(LaXListViewHeader.STATE_LOADING);
					if (listViewListener != null) {
						listViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (footerView.getBottomMargin() > 0) {
				pulled = true;
				if (footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			if (pulled) {
				super.onTouchEvent(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void updateHeaderHeight(float delta) {
		headerView.setVisiableHeight((int) delta + headerView.getVisiableHeight());
		if (!pullRefreshing) {
			if (headerView.getVisiableHeight() > getRefreshHeight()) {
				headerView.setState(LaXListViewHeader.STATE_READY);
			} else {
				headerView.setState(LaXListViewHeader.STATE_NORMAL);
			}
		}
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
}
