/*
 * A ListView that, when enabled, measures itself as tall as its first 100 items plus dividers, so
 * it can be placed inside another scrolling list without being cut short. It is enabled by screen
 * size (on by default below large screens), by an XML attribute for large portrait screens, or by
 * showAll(true) from code. The constructor sets the screen-based default before reading
 * attributes, because the large-portrait attribute is combined with that default. The view also
 * registers itself as its own touch and scroll listener.
 */
package com.solnonia.vtlib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solnonia.vtlib.R;

public class NestedListView extends ListView implements View.OnTouchListener,
		AbsListView.OnScrollListener {

	// Resolves issues related to ListViews contained in other ListViews, 
	// which would otherwise display only the first item.

	private boolean forceShowAll = false;
	
	private boolean showAll = false;
	
	private int additionalSpace = 0;

	private int listViewTouchAction = -1;

	public NestedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
		setOnTouchListener(this);
		showAll = !isLargeScreen();
		setCustomAttributes(context, attrs);
	}
	
	private void setCustomAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NestedListView, 0, 0);
		try {
			additionalSpace = a.getInteger(R.styleable.NestedListView_additionalSpace, 0);
			final boolean showAllOnLargePortrait = a.getBoolean(R.styleable.NestedListView_showAllOnLargePortrait, false);
			
			final int orientation = getResources().getConfiguration().orientation;
			if (orientation == Configuration.ORIENTATION_PORTRAIT 
				&& isLargeScreen()) {
				// On large portrait screens showAll starts false, so the result equals the
				// attribute.
				showAll = showAllOnLargePortrait || showAll;
			}
			
		} finally {
			a.recycle();
		}
	}
	
	private boolean isLargeScreen() {
		final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE);
	}

	/**
	 * <p>
	 * This function will set this view to take up the entire height of its
	 * children
	 * </p>
	 * 
	 * @param forceShowAll
	 * @return self (for chaining configs)
	 */
	public NestedListView showAll(boolean forceShowAll) {
		this.forceShowAll = forceShowAll;
		return this;
	}

	private int calcForNewHeight(ListAdapter adapter, int widthMeasureSpec,
				int heightMeasureSpec) {
		int totalHeight = 0;
		final int itemLimit = 100;
		int i;

		// Each getView call passes no view to reuse, so every measure pass asks the adapter for
		// fresh item views; the 100-item cap bounds that cost.
		for (i = 0; i < adapter.getCount() && i < itemLimit; i++) {
			View listItem = adapter.getView(i, null, this);
			if (listItem instanceof ViewGroup) {
				listItem.setLayoutParams(new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
			}
			listItem.measure(widthMeasureSpec, heightMeasureSpec);
			totalHeight += listItem.getMeasuredHeight();
		}

		// Dividers are counted once per measured item: three 40px items with 2px dividers give 120
		// + 6 = 126.
		return totalHeight + (getDividerHeight() * i);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		if ((getAdapter() != null && getAdapter().getCount() > 100)
					&& listViewTouchAction == MotionEvent.ACTION_MOVE) {
			scrollBy(0, -1);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// not used
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Without showAll or forceShowAll, the normal ListView measurement from super stands.
		if (!showAll && !forceShowAll) {	
			return;
		}

		int heightSpec;

		int heightMeasure = MeasureSpec.getMode(heightMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMeasure == MeasureSpec.EXACTLY) {
			// An exact height is kept as super measured it.
			heightSpec = getMeasuredHeight();

		} else {

			int newHeight = 0; 
			ListAdapter adapter = getAdapter();

			if (adapter != null && !adapter.isEmpty()) {
				newHeight = calcForNewHeight(adapter, widthMeasureSpec, heightMeasureSpec);
			}

			// AT_MOST caps the total: a 200px limit with 260px of items gives 200, while
			// UNSPECIFIED uses the full 260.
			if (heightMeasure == MeasureSpec.AT_MOST && newHeight > height) {
				heightSpec = height;
			} else {
				heightSpec = newHeight;
			}
		}

		// additionalSpace is added after the cap, so the final height can exceed an AT_MOST limit.
		setMeasuredDimension(getMeasuredWidth(), heightSpec + additionalSpace);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if ((getAdapter() != null && getAdapter().getCount() > 100)
					&& listViewTouchAction == MotionEvent.ACTION_MOVE) {
			scrollBy(0, 1);
		}
		// Returning false leaves the event unconsumed, so the ListView still handles it.
		return false;
	}

}
