/*
 * Stand-in for the listener OnLoadCompleteListener of android-pdf-viewer (com.github.barteksc), which no registry serves.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
