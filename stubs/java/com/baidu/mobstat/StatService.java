/*
 * Lets the app's page-view calls run with nothing reported.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which is not served by any registry: the app only reports page
 * views with it, so both calls do nothing.
 */
public class StatService {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
