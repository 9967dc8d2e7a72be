package com.zalrara.la.view.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向滚动的列表
 * 
 * Lays every item of its adapter out in one row (the lists it shows are short) and scrolls them
 * sideways by drag or fling. A tap on an item goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private boolean dataChanged = false;
	private int contentWidth = 0;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final Rect hitRect = new Rect();

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollTo(clampScroll(getScrollX() + (int) distanceX), 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				scroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, getMaxScroll(), 0, 0);
				postInvalidateOnAnimation();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int x = (int) e.getX() + getScrollX();
				int y = (int) e.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(hitRect);
					if (hitRect.contains(x, y)) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		dataChanged = true;
		removeAllViewsInLayout();
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public int getCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			scrollTo(clampScroll(getChildAt(position).getLeft()), 0);
		}
	}

	/**
	 * Builds the item views again, reusing the old view at each position.
	 */
	private void fillChildren() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View convert = i < old.length ? old[i] : null;
			View child = adapter.getView(i, convert, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (dataChanged) {
			dataChanged = false;
			fillChildren();
		}
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams params = child.getLayoutParams();
			int childWidthSpec = params != null && params.width > 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (dataChanged) {
			dataChanged = false;
			fillChildren();
			measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
		}
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x + getPaddingRight();
		scrollTo(clampScroll(getScrollX()), 0);
	}

	private int getMaxScroll() {
		return Math.max(0, contentWidth - getWidth());
	}

	private int clampScroll(int x) {
		return Math.max(0, Math.min(getMaxScroll(), x));
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(clampScroll(scroller.getCurrX()), 0);
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Items may be clickable themselves; the gesture is watched here and taken over once it
		// turns into a sideways drag.
		boolean handled = gestureDetector.onTouchEvent(ev);
		return handled && ev.getAction() == MotionEvent.ACTION_MOVE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
