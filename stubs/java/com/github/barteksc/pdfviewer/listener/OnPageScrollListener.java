/*
 * Stand-in for the listener OnPageScrollListener of android-pdf-viewer (com.github.barteksc), which no registry serves.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
