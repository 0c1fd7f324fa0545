/*
 * Lays out added views side by side in an inner LinearLayout that sits inside a horizontal scroll
 * view, and forces every page to the pager's measured width. When a touch gesture ends, it snaps
 * the scroll to the nearest page. If that page differs from the current one, it records it and
 * tells each registered listener. Adding pages or clearing them notifies listeners of a count
 * change, and clearing also returns to page 0 and scroll position 0.
 */
package com.galtatra.pagingscroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontally scrolling view of pages, each as wide as the pager. A swipe settles on the
 * nearest page. Its OnPageChangeListeners hear when the current page or the page count changes.
 */
public class Pager extends HorizontalScrollView {

    private final LinearLayout pages;
    private final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
    private int currentPage;

    public Pager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        pages = new LinearLayout(context);
        addView(pages, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addPage(View page) {
        // getWidth() is 0 before the first layout, so a page added then starts at zero width;
        // onMeasure resets every page to the measured width before layout.
        pages.addView(page, new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        for (OnPageChangeListener listener : listeners) {
            listener.onPageCountChange(this);
        }
    }

    public void removeAllPages() {
        pages.removeAllViews();
        currentPage = 0;
        scrollTo(0, 0);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageCountChange(this);
        }
    }

    public int getPageCount() {
        return pages.getChildCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            // Rounds to the nearest page and caps at the last one. With width 100, scrollX 40
            // gives (40 + 50) / 100 = 0 and scrollX 60 gives 1; an empty pager is held at 0.
            int page = Math.min((getScrollX() + getWidth() / 2) / getWidth(), Math.max(getPageCount() - 1, 0));
            smoothScrollTo(page * getWidth(), 0);
            if (page != currentPage) {
                currentPage = page;
                for (OnPageChangeListener listener : listeners) {
                    listener.onPageChange(this);
                }
            }
        }
        return handled;
    }
}
