/*
 * Shared base for the app's screens. onCreate hides the title bar and, on first use, copies
 * Utils.tel into the static tels list. The class also offers a phone-number dialog, top-bar
 * wiring, a single reused toast, and a progress dialog that subclasses show and check while
 * background work runs.
 */
package com.brivofen.yintuan.act;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.yintuan.R;
import com.brivofen.yintuan.tools.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseAct extends Activity {

	/**
	 * Static, so all screens share it; it is filled once, by the first onCreate that finds it
	 * null.
	 */
	public static List<String> tels;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (tels == null) {
			tels = new ArrayList<String>();
			for (int i = 0; i < Utils.tel.length; i++) {
				tels.add(Utils.tel[i]);
			}
		}
	}

	private ImageView ivClose;
	private Dialog dialog;
	private LinearLayout llTels;

	/**
	 * The first call builds the dialog and its rows. Later calls rebuild the rows inside the
	 * existing llTels, so changes to tels show up, and then reuse the dialog. Each row's id is its
	 * index in tels.
	 */
	public void showTelAlert() {
		if(llTels!=null){
			llTels.removeAllViews();
			for (int i = 0; i < tels.size(); i++) {
				TextView tvTel = (TextView)(getLayoutInflater().inflate(R.layout.lay_tels_lv_item, null));
				tvTel.setId(i);
				tvTel.setText(tels.get(i));
				tvTel.setOnClickListener(clickListener);
				llTels.addView(tvTel);
			}
		} 
		if (dialog == null) {
			View view = getLayoutInflater().inflate(R.layout.lay_dialog, null);

			llTels = (LinearLayout) view.findViewById(R.id.llTels);
			for (int i = 0; i < tels.size(); i++) {
				TextView tvTel = (TextView)(getLayoutInflater().inflate(R.layout.lay_tels_lv_item, null));
				tvTel.setId(i);
				tvTel.setText(tels.get(i));
				tvTel.setOnClickListener(clickListener);
				llTels.addView(tvTel);
			}
			ivClose = (ImageView) view.findViewById(R.id.ivClose);
			ivClose.setOnClickListener(clickListener);
			
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(view);
			dialog.setCancelable(false);

		}
		dialog.show();
		
	}

	/**
	 * The close icon dismisses the dialog. Any other click is matched by id to a number row, and
	 * that row's text is passed to dialTel.
	 */
	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getId()==ivClose.getId()){
				dialog.dismiss();
			} else {
				for (int i = 0; i < llTels.getChildCount(); i++) {
					if(v.getId()==llTels.getChildAt(i).getId()){
						TextView tv = (TextView) llTels.getChildAt(i);
						String tel = tv.getText().toString();
						dialTel(tel);
						return;
					}
				}
			}
			
		}
	};

	/**
	 * Expects the activity's layout to contain tv_title, img_back and img_tel. The back button
	 * calls finish() on this instance, not on the passed activity.
	 */
	public void setTopListenner(Activity activity, String title) {
		((TextView) activity.findViewById(R.id.tv_title)).setText(title);
		activity.findViewById(R.id.img_back).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		activity.findViewById(R.id.img_tel).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						showTelAlert();
					}
				});
	}

	public void dialTel(String tel) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
		startActivity(intent);
	}

	private Toast toast;

	/**
	 * One Toast is reused, so a new message replaces the one on screen instead of queuing behind
	 * it.
	 */
	public void showToast(String str) {
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(str);
		toast.show();
	}

	private ProgressDialog loading;

	public void showLoading() {
		// Dismisses any showing dialog first, so only one is tracked. The new one is indeterminate
		// and not cancelable.
		dismissLoading();
		loading = ProgressDialog.show(this, null, null, true, false);
	}

	public void dismissLoading() {
		if (isLoding()) {
			loading.dismiss();
			loading = null;
		}
	}

	/**
	 * True only while the dialog is showing; ChangePwdAct uses it to block a second request.
	 */
	public boolean isLoding() {
		return (loading != null && loading.isShowing());
	}
}
