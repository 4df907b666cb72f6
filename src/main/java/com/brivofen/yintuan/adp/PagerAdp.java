/*
 * Supplies ViewPager pages in one of two modes, chosen by whether picViews is null. One mode uses
 * fixed images built up front from drawable ids. The other uses PicView pages whose title and
 * picture are filled from PicModel entries each time a page is created. Each page object returned
 * by instantiateItem is the very view it added, which lets isViewFromObject compare by identity.
 * PicView images load asynchronously through the ImageLoader singleton, which has to be configured
 * before the first page appears.
 */
package com.brivofen.yintuan.adp;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.model.PicModel;
import com.brivofen.yintuan.model.PicView;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager backed by prebuilt PicView pages, or by plain image pages from the image-id constructor.
 * A page's root view is attached in instantiateItem and detached in destroyItem.
 */
public class PagerAdp extends PagerAdapter {

	private DisplayImageOptions displayImageOptions;
	private List<View> views;
	private List<PicModel> picModels;
	private List<PicView> picViews;

	/**
	 * Leaves picViews null, which selects the image-list branch in every other method.
	 */
	public PagerAdp(Context context, int[] imgIds) {
		views = new ArrayList<View>();
		for (int i = 0; i < imgIds.length; i++) {
			// Each id gets its own inflated ImageView; the layout's root must be an ImageView or
			// this cast throws.
			ImageView imageView = (ImageView) LayoutInflater.from(context)
					.inflate(R.layout.lay_vp_item, null);
			imageView.setBackgroundResource(imgIds[i]);
			views.add(imageView);
		}

	}

	public PagerAdp(List<PicView> picViews, List<PicModel> picModels) {
		this.picModels = picModels;
		this.picViews = picViews;
		// Images are cached on disk, and a failed load shows the fallback drawable instead.
		displayImageOptions = new DisplayImageOptions.Builder().cacheOnDisc()
				.showImageOnFail(R.drawable.gallery_01).build();
	}

	@Override
	public int getCount() {
		// With PicView pages the count follows picViews alone, so picModels must hold at least as
		// many entries.
		return picViews == null ? views.size() : picViews.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (picViews == null) {
			container.removeView(views.get(position));
			return;
		}
		((ViewPager) container).removeView(picViews.get(
				position % picViews.size()).getRootView());
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (picViews == null) {
			container.addView(views.get(position));
			return views.get(position);
		}
		((ViewPager) container).addView((picViews.get(position % picViews.size())
				.getRootView()));
		// The title index wraps on picModels' own size rather than on picViews'.
		picViews.get(position % picViews.size()).getTvTitle()
				.setText(picModels.get(position % picModels.size()).getPicture_title());
		ImageLoader.getInstance().displayImage(picModels.get(position).getPicture_imagesrc(),
				picViews.get(position).getIvPic(), displayImageOptions);
		return picViews.get(position % picViews.size()).getRootView();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page view itself as its key.
		return view == object;
	}

}
