/*
 * Draws 2·wheelMode+1 rows of adapter text, with the current item in larger white text and its
 * neighbours in grey, and splits the view's height evenly among the rows. Touch drags build up in
 * dragOffset: each whole row height becomes a setCurrentItem step, and the leftover shifts the
 * drawn rows until the touch ends. scrollItems steps directly. setCurrentItem is the one place
 * that wraps or clamps the index and notifies listeners, so drags and button steps behave alike.
 */
package com.quadevik.uavgs.types.wheel;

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
 * A vertical value wheel. The current item sits in the middle with wheelMode items shown above
 * and below it; a drag moves it one item per item height, and the up/down buttons move it with
 * scrollItems. Listeners hear each change of the current item.
 */
public class WheelView extends View {
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<WheelValueListener> listeners = new ArrayList<WheelValueListener>();
	private NumericWheelAdapter adapter;
	private boolean cyclic;
	private int wheelMode = 1;
	private int currentItem;
	private float lastY;
	private float dragOffset;
	private boolean scrolling;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text sizes scale with screen density: 14 and 18 units become 28 and 36 pixels at density
		// 2.
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setColor(Color.LTGRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * density);
		currentPaint.setColor(Color.WHITE);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(18 * density);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * How many items show on each side of the current one.
	 */
	public void setWheelMode(int wheelMode) {
		this.wheelMode = wheelMode;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (cyclic) {
			// With 10 items, -1 wraps to 9 and 12 to 2; without cyclic, the index is clamped to 0
			// through count-1 instead.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		// No change means no redraw and no listener call, so pushing past an end while clamped
		// stays silent.
		if (index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (WheelValueListener listener : listeners) {
			listener.onWheelChanged(this, old, index);
		}
	}

	public void addChangeListener(WheelValueListener listener) {
		listeners.add(listener);
	}

	/**
	 * Moves the current item by the given number of items; positive goes towards higher values.
	 */
	public void scrollItems(int items) {
		scrolling = true;
		setCurrentItem(currentItem + items);
	}

	/**
	 * Ends a drag or button scroll, leaving the wheel on its current item.
	 */
	public void stopScrolling() {
		scrolling = false;
		dragOffset = 0;
		invalidate();
	}

	private float itemHeight() {
		// A height of 150 with wheelMode 1 gives 50-pixel rows; wheelMode 2 gives 30.
		return getHeight() / (float) (2 * wheelMode + 1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrolling = true;
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down brings the higher values from above into the middle.
			int steps = (int) (dragOffset / itemHeight());
			if (steps != 0) {
				// Only whole rows are consumed and the remainder stays. For example, dragOffset
				// 120 with 50-pixel rows gives 2 steps and leaves 20. The cast truncates toward
				// zero, so -70 gives -1 step and leaves -20.
				dragOffset -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			invalidate();
			return true;
		default:
			// Up, cancel and any other action end the drag and discard the leftover offset.
			stopScrolling();
			return true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float itemHeight = itemHeight();
		// While scrolling, the leftover drag offset moves every row, so the text follows the
		// finger between steps.
		float centerY = getHeight() / 2f + (scrolling ? dragOffset : 0);
		int count = adapter.getItemsCount();
		for (int i = -wheelMode; i <= wheelMode; i++) {
			// Higher values are drawn above the current item.
			int index = currentItem - i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : textPaint;
			// Subtracting half of ascent plus descent centres the glyphs on the row's middle
			// instead of putting the baseline there.
			float y = centerY + i * itemHeight - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItemText(index), getWidth() / 2f, y, paint);
		}
	}
}
