/*
 * Feeds a list of bank cards from fixed parallel arrays. The number at index i in counts goes with
 * the bank at index i in banks, and every row shows the same holder name. getView inflates a row
 * once and caches its child views in a Containner stored as the view's tag. It then refills those
 * cached views on every call, including when the list hands back a recycled row.
 */
package com.brivofen.yintuan.adp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.yintuan.R;

public class CardLvAdp extends BaseAdapter {

	/**
	 * Row count comes from this array, so banks needs at least as many entries.
	 */
	private String[] counts = { "6200 0000 0000 001",
			"6200 0000 0000 0000 002", "6200 0000 0000 0000 003" };
	private String[] banks = { "武汉市建设银行杨园支", "农行湖北省分行营业部江北支行营业室",
			"工商银行武汉市永宁支行" };
	private String name = "张三";
	private LayoutInflater layoutInflater;

	public CardLvAdp(LayoutInflater layoutInflater) {
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		return counts.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Containner containner = null;
		// A null convertView means there is no row to recycle; otherwise the tag set below already
		// holds the looked-up child views.
		if (convertView == null) {
			containner = new Containner();
			convertView = layoutInflater.inflate(R.layout.lay_card_lv_item,
					null);
			containner.tvCount = (TextView) convertView
					.findViewById(R.id.tvCount);
			containner.tvBank = (TextView) convertView.findViewById(R.id.tvBank);
			containner.ivBankLogo = (ImageView) convertView
					.findViewById(R.id.ivBankLogo);
			containner.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(containner);
		} else {
			containner = (Containner) convertView.getTag();
		}
		// Every field is rewritten here because a recycled row still shows the values of the
		// position it last held.
		containner.tvCount.setText(counts[position]);
		containner.tvBank.setText(banks[position]);
		containner.tvName.setText(name);
		return convertView;
	}

	public class Containner {
		private TextView tvCount;
		private TextView tvBank;

		private ImageView ivBankLogo;
		private TextView tvName;
	}

}
