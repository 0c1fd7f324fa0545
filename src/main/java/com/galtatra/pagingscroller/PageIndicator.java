/*
 * Draws a centred row of dots, one per page of the Pager set on it. It redraws whenever that Pager
 * reports a page change or a page count change, and before setPager is called it draws nothing.
 */
package com.galtatra.pagingscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws one dot for each page of its pager, the current page's dot in white.
 */
public class PageIndicator extends View implements OnPageChangeListener {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Pager pager;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPager(Pager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(this);
        invalidate();
    }

    public void onPageChange(Pager pager) {
        invalidate();
    }

    public void onPageCountChange(Pager pager) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null) {
            return;
        }
        float radius = getHeight() / 4f;
        float spacing = radius * 3;
        // Centres the row of dots. With width 100, height 20 and 3 pages, the radius is 5, the
        // spacing is 15 and the first dot sits at (100 - 30) / 2 = 35.
        float x = (getWidth() - (pager.getPageCount() - 1) * spacing) / 2;
        for (int i = 0; i < pager.getPageCount(); i++) {
            paint.setColor(i == pager.getCurrentPage() ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * spacing, getHeight() / 2f, radius, paint);
        }
    }
}
