/*
 * A ListView that reports the full height of all its rows, so it can sit inside a ScrollView. The
 * outer view then scrolls the whole list.
 */
package com.braredex.parntermanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 解决listview 与 scrllview 之间的滚动冲突
 * 
 * 
 */
public class ScrollInListView extends ListView {

	public ScrollInListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollInListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollInListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 展开全部条目的高度
		int mExpandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec, whose top two bits hold
		// the mode. With AT_MOST, ListView measures every row and reports their total height
		// instead of a scrolling window.
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}

}
