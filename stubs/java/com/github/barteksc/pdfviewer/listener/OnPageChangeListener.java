/*
 * Stand-in for the listener OnPageChangeListener of android-pdf-viewer (com.github.barteksc), which no registry serves.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
