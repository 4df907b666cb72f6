/*
 * Lists account records with the view-holder pattern. A new row inflates lay_count_lv_item and
 * caches its three TextViews in a Containner stored as the view's tag, and recycled rows reuse
 * that cache. Each row's money, remark and date strings come straight from the CastRecordModel at
 * that position.
 */
package com.brivofen.yintuan.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivofen.yintuan.R;

import java.util.List;

/**
 * Account records; each row shows the money, remark and date of one CastRecordModel.
 */
public class CastRecordAdp extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<CastRecordModel> list;

	public CastRecordAdp(LayoutInflater layoutInflater,
			List<CastRecordModel> list) {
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
		Containner containner = null;
		if (convertView == null) {
			containner = new Containner();
			convertView = layoutInflater.inflate(R.layout.lay_count_lv_item,
					null);
			containner.tvMoney = (TextView) convertView
					.findViewById(R.id.tvMoney);
			containner.tvRemark = (TextView) convertView
					.findViewById(R.id.tvRemark);
			containner.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			// The tag is how a recycled convertView finds its holder in the else branch; without
			// it getTag gives null and the setText calls below fail.
			convertView.setTag(containner);
		} else {
			containner = (Containner) convertView.getTag();
		}
		// Money is shown exactly as given, so any sign stays part of the string.
		containner.tvMoney.setText(list.get(position).getMoney());
		containner.tvRemark.setText(list.get(position).getRemark());
		containner.tvDate.setText(list.get(position).getDate());
		return convertView;
	}

	public class Containner {
		private TextView tvMoney;
		private TextView tvRemark;
		private TextView tvDate;
	}
}
