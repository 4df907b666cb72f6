/*
 * Shows orders from a caller-supplied list of OrderModel, one row each with code, price, date and
 * status. getItem returns the model at a position, so a row can be mapped back to its order. Row
 * views are found once and kept in a Containner tag, so recycled rows are only refilled.
 */
package com.brivofen.yintuan.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivofen.yintuan.R;

import java.util.List;

public class OrderModelLvAdp extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<OrderModel> list;

	public OrderModelLvAdp(LayoutInflater layoutInflater,
			List<OrderModel> list) {
		this.layoutInflater = layoutInflater;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the actual model, unlike getItemId, which is just the position.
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
			convertView = layoutInflater.inflate(R.layout.lay_list_lv_item,
					null);
			containner.tvCode = (TextView) convertView
					.findViewById(R.id.tvCode);
			containner.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			containner.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			containner.tvStatus = (TextView) convertView
					.findViewById(R.id.tvStatus);
			convertView.setTag(containner);
		} else {
			containner = (Containner) convertView.getTag();
		}
		// The code column shows the order's id.
		containner.tvCode.setText(list.get(position).getId());
		containner.tvPrice.setText(list.get(position).getPrice());
		containner.tvDate.setText(list.get(position).getDate());
		containner.tvStatus.setText(list.get(position).getStatus());
		return convertView;
	}

	public class Containner {
		private TextView tvCode;
		private TextView tvPrice;
		private TextView tvStatus;

		private TextView tvDate;
	}
}
