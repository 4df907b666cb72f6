/*
 * Callback receiving a WheelView with its old and new values.
 */
package com.brivofen.yintuan.view;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
