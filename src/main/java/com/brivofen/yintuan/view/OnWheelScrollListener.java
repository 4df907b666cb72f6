/*
 * Callback pair told when a WheelView's scrolling starts and finishes.
 */
package com.brivofen.yintuan.view;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
