/*
 * Keeps a root View together with its image and title child views, so the three can be passed and
 * reached as one object.
 */
package com.brivofen.yintuan.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class PicView {

	private View rootView;

	private ImageView ivPic;

	private TextView tvTitle;

	public View getRootView() {
		return rootView;
	}

	public void setRootView(View rootView) {
		this.rootView = rootView;
	}

	public ImageView getIvPic() {
		return ivPic;
	}

	public void setIvPic(ImageView ivPic) {
		this.ivPic = ivPic;
	}

	public TextView getTvTitle() {
		return tvTitle;
	}

	public void setTvTitle(TextView tvTitle) {
		this.tvTitle = tvTitle;
	}

}
