/*
 * Draws five rows of the adapter's items centred on currentItem and turns vertical drags into item
 * changes. Touch input, setCurrentItem and onDraw share currentItem and cyclic. With cyclic set,
 * indexes wrap modulo the item count; otherwise they stop at the ends. setAdapter must come before
 * setCurrentItem, because without an adapter the index is ignored.
 */
package com.brivofen.yintuan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel picker: draws the adapter's items around the current one, which is drawn in the middle
 * between two lines. Dragging up or down moves the current item by one for each item height
 * dragged; every change is told to the changing listeners as (wheel, old, new).
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private float lastY;
	/**
	 * Drag distance not yet turned into whole steps; it is positive when the finger moves up.
	 */
	private float dragged;

	public WheelView(Context context) {
		super(context);
		initPaints();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints();
	}

	private void initPaints() {
		itemPaint.setTextAlign(Paint.Align.CENTER);
		// Text size is 18sp, so at scaledDensity 1 it is 18 pixels and each row is 36 pixels.
		itemPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// Wraps both ways: with count 10, index -1 becomes (-1 % 10 + 10) % 10 = 9, and index
			// 12 becomes 2.
			index = (index % count + count) % count;
		}
		// Listeners hear only real changes. They are told after currentItem is updated and get the
		// old and new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	private int getItemHeight() {
		return (int) (itemPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Prefers five rows, for example 180 pixels at 36 per row, within the parent's limits.
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		int center = getHeight() / 2;
		int count = adapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			itemPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting the mean of ascent and descent puts the text's vertical middle on the
			// row centre, since ascent is negative.
			float y = center + i * itemHeight - (itemPaint.ascent() + itemPaint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2, y, itemPaint);
		}
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = 0;
			// Keeps a scrolling parent from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragged += lastY - event.getY();
			lastY = event.getY();
			// Truncates toward zero and carries the remainder. Dragging up 3.5 rows of 36 gives
			// dragged 126, steps 3, and 18 pixels left over; dragging down gives negative steps.
			int steps = (int) (dragged / getItemHeight());
			if (steps != 0) {
				dragged -= steps * getItemHeight();
				// Past either end of a non-cyclic wheel this call is ignored, yet the steps were
				// already taken out of dragged, so that movement is dropped.
				setCurrentItem(currentItem + steps);
			}
			break;
		default:
			break;
		}
		// Claims every event so move events keep coming after the down.
		return true;
	}
}
