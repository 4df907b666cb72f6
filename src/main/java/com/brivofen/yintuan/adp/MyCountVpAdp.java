/*
 * Pages a ViewPager over a fixed list of views, adding the view for a position to the container
 * when it is paged in and removing it when it is paged out.
 */
package com.brivofen.yintuan.adp;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager over the given views; page i is titled titles[i].
 */
public class MyCountVpAdp extends PagerAdapter {

	private List<View> views;
	/**
	 * Parallel to views: getCount comes from views, so titles needs at least as many entries.
	 */
	private List<String> titles;

	public MyCountVpAdp(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is enough.
		return view == object;
	}
}
