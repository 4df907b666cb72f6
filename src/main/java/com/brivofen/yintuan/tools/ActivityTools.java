/*
 * Keeps a static registry of open activities and the most recent one, and offers exit,
 * error-return and centered toast helpers. AddActivity records an activity and makes it current.
 * Finish shows its confirm dialog on that current activity, so AddActivity or ErrorBack must have
 * been called first.
 */
package com.brivofen.yintuan.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.brivofen.yintuan.act.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityTools {

	static List<Activity> avlist = new ArrayList<Activity>();
	static Activity av_current;

	public static void AddActivity(Activity av) {
		av_current = av;
		// The contains check keeps each activity once even when AddActivity is called repeatedly
		// for it.
		if (!avlist.contains(av)) {
			avlist.add(av);
		}
	}

	public static void removeAv(Activity av) {
		avlist.remove(av);
	}


	/**
	 * 异常跳转
	 * 
	 * @param av
	 *            跳转前的页面
	 */
	public static void ErrorBack(Activity av) {
		av_current = av;
		// Starts MainActivity on top of av without finishing av.
		Intent nextintent = new Intent(av, MainActivity.class);
		av.startActivity(nextintent);
	}

	/**
	 * 退出
	 */
	public static void Finish() {
		new AlertDialog.Builder(av_current)
				.setMessage("确定退出软件么？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								if (avlist != null){
									// Every activity still registered is finished before the
									// process exits; ones already removed through removeAv are
									// not.
									for (Activity av : avlist) {
										if (av != null){
											av.finish();
										}
									}
							}
								System.exit(0);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	public static void Showtips(Context context, String msg) {
		// Shown centered on screen instead of at the default toast position.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void Showtips(Context context, String msg,int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

}
