/*
 * Stand-in for the listener OnErrorListener of android-pdf-viewer (com.github.barteksc), which no registry serves.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
