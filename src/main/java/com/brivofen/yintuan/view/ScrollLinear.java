/*
 * Adds no behaviour to LinearLayout; the two-argument constructor is the one layout inflation uses
 * when the class is named in XML.
 */
package com.brivofen.yintuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The LinearLayout that the order detail rows are built in.
 */
public class ScrollLinear extends LinearLayout {

	public ScrollLinear(Context context) {
		super(context);
	}

	public ScrollLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
