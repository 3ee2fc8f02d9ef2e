/*
 * A ScrollView whose interception of touch events can be switched off, so the touches go to its
 * children.
 */
package com.braredex.parntermanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可设置是否拦截触摸事件的ScrollView，关闭后ScrollView不滚动
 * */
public class ScrollViewRes extends ScrollView {

	/**
	 * True by default, so the view behaves as a plain ScrollView until setScrollEnabled(false) is
	 * called.
	 */
	private boolean scrollEnabled = true;

	public ScrollViewRes(Context context) {
		super(context);
	}

	public ScrollViewRes(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewRes(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollEnabled(boolean scroll) {
		this.scrollEnabled = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When disabled, returning false means the ScrollView never takes over a gesture from a
		// child. Only interception is switched off: onTouchEvent still passes every event it
		// receives to ScrollView.
		if (scrollEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else
			return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
