// Stand-in for the library's draggable grid, written from ItemFragment's use of it: it lays its
// children out in a grid, reports taps, and lets a long-pressed child be dragged to a new index
// or to the left or right edge.
package com.animoto.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * In this stub, a touch-down posts a long-press timer that marks the touched child as dragged, and
 * moving past the touch slop first cancels it. The dragged child then follows the finger, with
 * onSlide firing once on entering the outer twentieth of either side. On release, the child view
 * is moved to the target index and onRearrange is called; without a drag, an unmoved release on
 * the same child counts as a tap.
 */
public class DraggableGridView extends ViewGroup {
	private AdapterView.OnItemClickListener onItemClickListener;
	private OnRearrangeListener onRearrangeListener;
	private int colCount = 1, cellWidth, cellHeight;
	private int downIndex = -1, dragged = -1, edge = -1;
	private float downX, downY;
	private boolean moved;
	private final Runnable longPress = new Runnable() {
		public void run() {
			dragged = downIndex;
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public void setOnRearrangeListener(OnRearrangeListener onRearrangeListener) {
		this.onRearrangeListener = onRearrangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** Left to right, top to bottom, as many columns as the children's width fits. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() == 0) {
			return;
		}
		int childWidth = getChildAt(0).getMeasuredWidth();
		cellHeight = getChildAt(0).getMeasuredHeight();
		colCount = Math.max(1, (r - l) / childWidth);
		cellWidth = (r - l) / colCount;
		for (int i = 0; i < getChildCount(); i++) {
			if (i != dragged) {
				View child = getChildAt(i);
				int left = (i % colCount) * cellWidth + (cellWidth - childWidth) / 2;
				int top = (i / colCount) * cellHeight;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	private int indexAt(float x, float y) {
		int col = (int) x / cellWidth;
		int index = (int) y / cellHeight * colCount + col;
		return x < 0 || y < 0 || col >= colCount || index >= getChildCount() ? -1 : index;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			moved = false;
			downIndex = indexAt(x, y);
			if (downIndex != -1) {
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragged != -1) {
				View child = getChildAt(dragged);
				int left = (int) x - child.getWidth() / 2, top = (int) y - child.getHeight() / 2;
				child.layout(left, top, left + child.getWidth(), top + child.getHeight());
				int side = x < getWidth() / 20 ? 0 : x > getWidth() * 19 / 20 ? 1 : -1;
				if (side != -1 && side != edge && onRearrangeListener != null) {
					onRearrangeListener.onSlide(side);
				}
				edge = side;
			} else if (Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				moved = true;
				removeCallbacks(longPress);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			// A cancelled gesture drops nothing and taps nothing.
			int from = dragged, index = event.getActionMasked() == MotionEvent.ACTION_UP ? indexAt(x, y) : -1;
			dragged = -1;
			edge = -1;
			if (from != -1) {
				if (index != -1 && index != from) {
					View child = getChildAt(from);
					removeViewAt(from);
					addView(child, index);
					if (onRearrangeListener != null) {
						onRearrangeListener.onRearrange(from, index);
					}
				}
				requestLayout();
			} else if (!moved && index == downIndex && index != -1 && onItemClickListener != null) {
				onItemClickListener.onItemClick(null, getChildAt(index), index, index);
			}
			break;
		}
		return true;
	}
}
