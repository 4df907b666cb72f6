/*
 * Shows a paged list of TuanItem rows, followed by one extra footer row offering to load the next
 * page while more pages remain. Callers set pageIndex and pageCount as pages load. Each setter
 * recomputes loadFinish, and loadFinish alone decides whether getCount adds the footer. Item rows
 * cache their views in a ViewHolder tag and fetch images through the ImageLoader singleton. The
 * footer is inflated anew on each call and kept in mFooterView.
 */
package com.brivofen.yintuan.adp;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.model.TuanItem;

import java.util.List;

public class TuanAdp extends BaseAdapter {
	public static final String RMBSymbol = "\u00a5";
	private Context mContext;
	int pageIndex = 1;
	int pageCount = 1;
	boolean loadFinish = false;
	private LinearLayout mFooterView;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int value) {
		pageIndex = value;
		// Finished means the current page equals the page count; with index 1 and count 3, the
		// footer stays until the index reaches 3.
		loadFinish = (pageIndex == pageCount);
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int value) {
		pageCount = value;
		loadFinish = (pageIndex == pageCount);
	}

	public TuanAdp(Context c, List<TuanItem> data) {
		mContext = c;
		mData = data;
	}

	List<TuanItem> mData;

	@Override
	public int getCount() {
		// With 10 items and pages still left, the count is 11 and position 10 becomes the footer.
		return loadFinish ? mData.size() : mData.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The footer row is rebuilt every time and carries no tag, so it can come back later as a
		// convertView without a ViewHolder.
		if (!loadFinish && position == getCount() - 1) { // 读取更多信息行
			mFooterView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_cell_footer, null);
			setFooterViewLoading("点击加载下一页");
			return mFooterView;
		} else {
			ViewHolder holder;
			// A recycled footer has a null tag, so this check sends it down the inflate branch
			// instead of a failing reuse.
			if (convertView != null && (ViewHolder) convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(
						R.layout.lay_tuan_list, null);

				holder.img = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.newprice = (TextView) convertView.findViewById(R.id.tv_new_price);
				holder.price = (TextView) convertView.findViewById(R.id.tv_price);

				convertView.setTag(holder);

				// Price visibility is decided only when a row is first inflated, from the stored
				// username; a recycled row keeps whatever visibility it got then.
				if (((CMYApp)parent.getContext().getApplicationContext()).GetConfigData("username").trim().length()== 0)
				{
					holder.price.setVisibility(View.GONE);
				}
			}

			ImageLoader.getInstance().displayImage(mData.get(position).getImgSrc(), holder.img);
			holder.title.setText(mData.get(position).getTitle());
			holder.newprice.setText(mData.get(position).getZkPrice());
			holder.price.setText(mData.get(position).getPrice());
			// setFlags replaces the whole paint flag set, so anti-aliasing has to be switched on
			// again after it.
			holder.price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			holder.price.getPaint().setAntiAlias(true);
		}
		return convertView;
	}

	/**
	 * Needs mFooterView, which exists only after getView has built the footer row; an empty
	 * message falls back to the loading string resource.
	 */
	public void setFooterViewLoading(String loadMsg) {
		TextView text = (TextView) mFooterView.findViewById(R.id.text);
		mFooterView.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
		if (loadMsg.isEmpty()) {
			text.setText(mContext.getResources().getString(R.string.loading));
		} else {
			text.setText(loadMsg);
		}
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView title;
		public TextView newprice;
		public TextView price;
	}
}
