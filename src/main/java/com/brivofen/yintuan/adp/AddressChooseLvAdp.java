/*
 * Backs a ListView with a caller-owned list of SpinnerEnvity rows, inflating lay_address_lv_item
 * for each new row and writing the item's name into tvName.
 */
package com.brivofen.yintuan.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivofen.yintuan.R;
import com.brivofen.yintuan.xml.SpinnerEnvity;

import java.util.List;

/**
 * Provinces or cities to choose from; each row shows the name of one SpinnerEnvity.
 */
public class AddressChooseLvAdp extends BaseAdapter {

	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, so the caller's later changes show after notifyDataSetChanged; getItem
	 * returns these SpinnerEnvity objects, which callers cast back to read names.
	 */
	private List<SpinnerEnvity> list;

	public AddressChooseLvAdp(LayoutInflater layoutInflater,
			List<SpinnerEnvity> list) {
		this.layoutInflater = layoutInflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a row; a recycled row is reused and only its text is
		// reset.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.lay_address_lv_item,
					null);
		}
		((TextView) convertView.findViewById(R.id.tvName)).setText(list.get(
				position).getName());
		return convertView;
	}
}
