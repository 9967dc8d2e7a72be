package com.zalrara.la.view.widgets;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import wheel.ArrayWheelAdapter;
import wheel.OnWheelChangedListener;

/**
 * 滚轮选择器
 * 
 * Shows the adapter's items in a vertical wheel with the current item in the middle band. Every
 * change of the current item, by setCurrentItem or by turning the wheel, is reported to the
 * changing listeners as (wheel, oldIndex, newIndex); setAdapter alone reports nothing.
 */
public class WheelView extends View {

	// 可见的行数
	private static final int VISIBLE_ITEMS = 5;
	private static final int ITEM_TEXT_COLOR = 0xFF999999;
	private static final int VALUE_TEXT_COLOR = 0xFF333333;
	private static final int LINE_COLOR = 0xFFDDDDDD;
	private static final int DEFAULT_ITEM_SP = 14;
	private static final int DEFAULT_VALUE_SP = 16;

	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	// 名称可能比滚轮宽：缩小字号
	private boolean fitText = false;

	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private int itemHeight;

	// Pixels the items are shifted down from their rest position while the wheel turns.
	private float scrollingOffset = 0;
	private float lastTouchY;
	private boolean justifying = false;
	private int lastScrollY;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		itemPaint.setColor(ITEM_TEXT_COLOR);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setColor(VALUE_TEXT_COLOR);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
		itemPaint.setTextSize(spToPx(DEFAULT_ITEM_SP));
		valuePaint.setTextSize(spToPx(DEFAULT_VALUE_SP));
		updateItemHeight();
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	private float spToPx(int sp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private void updateItemHeight() {
		float textSize = Math.max(itemPaint.getTextSize(), valuePaint.getTextSize());
		itemHeight = Math.max(1, (int) (textSize * 2.4f));
	}

	/**
	 * 未选中项的字号（sp）
	 */
	public void setItemTextSize(int size) {
		itemPaint.setTextSize(spToPx(size));
		updateItemHeight();
		requestLayout();
		invalidate();
	}

	/**
	 * 选中项的字号（sp）
	 */
	public void setValueTextSize(int size) {
		valuePaint.setTextSize(spToPx(size));
		updateItemHeight();
		requestLayout();
		invalidate();
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		setAdapter(adapter, false);
	}

	/**
	 * @param fitText true for lists of names that may be wider than the wheel: their text is
	 *            drawn smaller until it fits
	 */
	public void setAdapter(ArrayWheelAdapter<?> adapter, boolean fitText) {
		this.adapter = adapter;
		this.fitText = fitText;
		stopScrolling();
		// A shorter list keeps the current index when it still fits, else its last item.
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项；超出范围的位置被忽略
	 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		stopScrolling();
		changeCurrentItem(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeAllChangingListener() {
		changingListeners.clear();
	}

	private void changeCurrentItem(int index) {
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Copied, so a listener may add or remove listeners while being called.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private String getItemText(int index) {
		CharSequence text = adapter.getItemText(index);
		return text == null ? "" : text.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode != MeasureSpec.EXACTLY) {
			float maxText = 0;
			int count = getItemsCount();
			for (int i = 0; i < count; i++) {
				maxText = Math.max(maxText, valuePaint.measureText(getItemText(i)));
			}
			int desired = (int) maxText + getPaddingLeft() + getPaddingRight() + itemHeight;
			desired = Math.max(desired, getSuggestedMinimumWidth());
			width = widthMode == MeasureSpec.AT_MOST ? Math.min(desired, width) : desired;
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			int desired = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
			height = heightMode == MeasureSpec.AT_MOST ? Math.min(desired, height) : desired;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerY = getHeight() / 2;
		float centerX = getPaddingLeft() + (width - getPaddingLeft() - getPaddingRight()) / 2f;
		float availableWidth = width - getPaddingLeft() - getPaddingRight();

		// 选中框的上下两条线
		canvas.drawLine(0, centerY - itemHeight / 2f, width, centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, width, centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			boolean selected = Math.abs(y - centerY) < itemHeight / 2f;
			Paint paint = selected ? valuePaint : itemPaint;
			String text = getItemText(index);
			float size = paint.getTextSize();
			if (fitText && availableWidth > 0) {
				float textWidth = paint.measureText(text);
				if (textWidth > availableWidth) {
					paint.setTextSize(size * availableWidth / textWidth);
				}
			}
			// Items fade towards the top and bottom edges.
			float distance = Math.min(1f, Math.abs(y - centerY) / (itemHeight * (half + 0.5f)));
			paint.setAlpha((int) (255 * (1f - distance * 0.7f)));
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(text, centerX, y - (fm.ascent + fm.descent) / 2f, paint);
			paint.setTextSize(size);
			paint.setAlpha(255);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			stopScrolling();
			lastTouchY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			doScroll(y - lastTouchY);
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				justifying = false;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * getItemsCount(), itemHeight * getItemsCount());
				postInvalidateOnAnimation();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; each whole item passed changes the current item.
	 */
	private void doScroll(float delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int passed = (int) (scrollingOffset / itemHeight);
		int pos = currentItem - passed;
		if (pos < 0) {
			passed = currentItem;
			pos = 0;
		} else if (pos >= count) {
			passed = currentItem - count + 1;
			pos = count - 1;
		}
		float offset = scrollingOffset;
		changeCurrentItem(pos);
		scrollingOffset = offset - passed * itemHeight;
		// At either end the wheel gives at most half an item.
		if (pos == 0 && scrollingOffset > itemHeight / 2f) {
			scrollingOffset = itemHeight / 2f;
		} else if (pos == count - 1 && scrollingOffset < -itemHeight / 2f) {
			scrollingOffset = -itemHeight / 2f;
		}
		invalidate();
	}

	/**
	 * 回弹：使当前项居中
	 */
	private void justify() {
		if (scrollingOffset == 0) {
			return;
		}
		float target;
		if (scrollingOffset > itemHeight / 2f && currentItem > 0) {
			target = itemHeight;
		} else if (scrollingOffset < -itemHeight / 2f && currentItem < getItemsCount() - 1) {
			target = -itemHeight;
		} else {
			target = 0;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, (int) (target > scrollingOffset ? Math.ceil(target - scrollingOffset)
				: Math.floor(target - scrollingOffset)), 200);
		postInvalidateOnAnimation();
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		justifying = false;
		scrollingOffset = 0;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			postInvalidateOnAnimation();
		} else if (scrollingOffset != 0) {
			if (justifying) {
				// The last step may leave a fraction of a pixel.
				if (Math.abs(scrollingOffset) < 1f) {
					scrollingOffset = 0;
					justifying = false;
					invalidate();
				} else {
					justify();
				}
			} else {
				justify();
			}
		} else {
			justifying = false;
		}
	}
}
