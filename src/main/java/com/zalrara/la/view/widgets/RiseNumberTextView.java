package com.zalrara.la.view.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字滚动增长的TextView
 * 
 * withNumber sets the final number, setDuration the time in milliseconds, and start() counts the
 * text up from 0 to the number.
 */
public class RiseNumberTextView extends TextView {

	private static final long DEFAULT_DURATION = 1500L;

	private int number = 0;
	private long duration = DEFAULT_DURATION;
	private ValueAnimator animator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置最终显示的数字
	 */
	public void withNumber(int number) {
		this.number = number;
	}

	/**
	 * 动画时长（毫秒）
	 */
	public void setDuration(long duration) {
		this.duration = Math.max(0, duration);
	}

	public void start() {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		if (animator != null) {
			// Jump to the end so the final number stays shown.
			animator.end();
		}
		super.onDetachedFromWindow();
	}
}
