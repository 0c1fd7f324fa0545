/*
 * Drives a Pager under Robolectric. It adds three pages, lays the pager out at 100 by 50, fakes
 * two swipes and clears it, counting the listener's callbacks in the test's fields.
 */
package com.galtatra.pagingscroller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PagerTest {

    /**
     * These counters are bumped by the anonymous listener, and JUnit's new instance per test
     * starts them at zero.
     */
    private int pageChanges;
    private int pageCountChanges;

    @Test
    public void swipeSettlesOnNearestPageAndTellsListeners() {
        Context context = RuntimeEnvironment.getApplication();
        Pager pager = new Pager(context, null);
        pager.addOnPageChangeListener(new OnPageChangeListener() {
            public void onPageChange(Pager p) {
                pageChanges++;
            }

            public void onPageCountChange(Pager p) {
                pageCountChanges++;
            }
        });
        for (int i = 0; i < 3; i++) {
            pager.addPage(new View(context));
        }
        assertEquals(3, pager.getPageCount());
        assertEquals(3, pageCountChanges);

        pager.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 100, 50);
        // The inner LinearLayout is three pages of 100 wide, which shows that onMeasure widened
        // pages that were added at zero width.
        assertEquals(100, pager.getChildAt(0).getWidth() / 3);

        // a drag of under half a page springs back; one of over half a page moves on a page
        swipe(pager, 90, 60);
        assertEquals(0, pager.getCurrentPage());
        assertEquals(0, pageChanges);
        // This swipe starts from scroll 0 again, because the first one snapped back to page 0.
        swipe(pager, 90, 20);
        assertEquals(1, pager.getCurrentPage());
        assertEquals(1, pageChanges);

        pager.removeAllPages();
        assertEquals(0, pager.getPageCount());
        assertEquals(0, pager.getCurrentPage());
        // The count is three calls from addPage plus one from removeAllPages.
        assertEquals(4, pageCountChanges);
    }

    /**
     * Sends a down event, four evenly spaced moves 100 ms apart and an up event, all at y 10. The
     * up event is what makes Pager snap and notify.
     */
    private static void swipe(Pager pager, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        for (int step = 1; step <= 4; step++) {
            float x = fromX + (toX - fromX) * step / 4;
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 100, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 500, MotionEvent.ACTION_UP, toX, 10, 0));
    }
}
