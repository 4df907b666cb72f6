/*
 * Shows a caller-supplied list of MyListDataModel entries, one row per entry, with its attribute,
 * id, name and number in four text views. The adapter keeps the caller's list reference, so edits
 * to that list show up once the list view is told the data changed. Row views are found once per
 * inflated row and kept in a Containner tag for reuse.
 */
package com.brivofen.yintuan.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivofen.yintuan.R;
import com.brivofen.yintuan.model.MyListDataModel;

import java.util.List;

public class MyListAdp extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<MyListDataModel> dataModels;

	public MyListAdp(LayoutInflater layoutInflater,
			List<MyListDataModel> dataModels) {
		this.layoutInflater = layoutInflater;
		this.dataModels = dataModels;

	}

	@Override
	public int getCount() {
		// A null list throws here; an empty list shows no rows.
		return dataModels.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Containner containner=null;
		if (convertView==null) {
			containner=new Containner();
			convertView=layoutInflater.inflate(R.layout.lay_my_list_lv_item, null);
			containner.tvDescription=(TextView) convertView.findViewById(R.id.tvDescription);
			containner.tvId=(TextView) convertView.findViewById(R.id.tvId);
			containner.tvName=(TextView) convertView.findViewById(R.id.tvName);
			containner.tvNum=(TextView) convertView.findViewById(R.id.tvNum);
			convertView.setTag(containner);
		}else {
			containner=(Containner) convertView.getTag();
		}
		// Each setter reads the model at position; position stays below size() because getCount
		// reports that size.
		containner.tvDescription.setText(dataModels.get(position).getProductattribute());
		containner.tvId.setText(dataModels.get(position).getId());
		containner.tvName.setText(dataModels.get(position).getProductname());
		containner.tvNum.setText(dataModels.get(position).getProductnumber());
		return convertView;
	}

	class Containner {
		private TextView tvDescription;
		private TextView tvId;
		private TextView tvName;
		private TextView tvNum;
	}
}
