package com.galtatra.pagingscroller;

/**
 * Pager onPageChange event listener.
 * The listener's methods will be invoked upon
 * the occurrence of an onPageChange or onPageCountChange event.
 */
public interface OnPageChangeListener {

    /**
     * Callback that is invoked when the current page changes.
     *
     * @param pager the pager whose current page changed
     */
    void onPageChange(Pager pager);

    /**
     * Callback that is invoked when the number of pages changes.
     *
     * @param pager the pager whose page count changed
     */
    void onPageCountChange(Pager pager);
}
