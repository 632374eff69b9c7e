// Stand-in for the third-party sectioned list (not served by any registry): a ListView that keeps a pinned
// header on top of its rows, filled by the AmazingAdapter for the first visible row.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView {
	private static final int OPAQUE = 255;
	private View mHeaderView;

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	private boolean showsHeader() {
		ListAdapter adapter = getAdapter();
		return mHeaderView != null && adapter instanceof AmazingAdapter && adapter.getCount() > 0;
	}

	private void configureHeaderView() {
		// The header is always opaque and never pushed up, unlike the library, which fades and
		// slides it as the next section's header arrives.
		if (showsHeader()) {
			((AmazingAdapter) getAdapter()).configurePinnedHeader(mHeaderView, getFirstVisiblePosition(), OPAQUE);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeaderView();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		configureHeaderView();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (showsHeader()) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}
}
