/*
 * Shows label/value pairs as two-column rows, pairing leftStrs and rightStrs by index. Rows are
 * recycled through a Containner stored as the view tag.
 */
package com.brivofen.yintuan.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivofen.yintuan.R;

import java.util.List;

public class OrderDetailLvAdp extends BaseAdapter {

	private List<String> leftStrs;
	private List<String> rightStrs;
	private LayoutInflater layoutInflater;

	public OrderDetailLvAdp(List<String> leftStrs, List<String> rightStrs,
			LayoutInflater layoutInflater) {
		this.leftStrs = leftStrs;
		this.rightStrs = rightStrs;
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		// If the lists differ in length, no rows show. For example, 4 and 4 give 4 rows, while 4
		// and 3 give 0, so getView never reads past the shorter list.
		return leftStrs.size() == rightStrs.size() ? leftStrs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// The item handed out is the boxed position itself, not a string from either list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Containner containner = null;
		if (convertView == null) {
			containner = new Containner();
			convertView = layoutInflater.inflate(R.layout.lay_detaile_items,
					null);
			containner.tvLeft = (TextView) convertView
					.findViewById(R.id.tvLeft);
			containner.tvRight = (TextView) convertView
					.findViewById(R.id.tvRight);
			convertView.setTag(containner);
		} else {
			containner = (Containner) convertView.getTag();
		}
		// Left and right text come from the same index, which keeps each label beside its own
		// value.
		containner.tvLeft.setText(leftStrs.get(position));
		containner.tvRight.setText(rightStrs.get(position));
		return convertView;
	}

	public class Containner {
		private TextView tvLeft;
		private TextView tvRight;
	}
}
