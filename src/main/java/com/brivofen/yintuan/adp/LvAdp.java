/*
 * Builds category rows, each with an image, a title, a subtitle and a background color, all taken
 * from parallel arrays at the row's index. The row count follows imgs alone, which has five
 * entries, so only the first five of the eight titles, subtitles and colors appear. Rows are
 * recycled through a Containner kept as the view's tag. Each call resets the image, texts and
 * color, so a reused row never keeps a previous position's look.
 */
package com.brivofen.yintuan.adp;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.yintuan.R;

public class LvAdp extends BaseAdapter {

	/**
	 * Drawable resource ids; the length of this array sets getCount.
	 */
	private int[] imgs = { R.drawable.yangben, R.drawable.fengtao,
			R.drawable.caisemingpian, R.drawable.huace_tsh,
			R.drawable.shoutidai };
	/**
	 * parseColor turns each hex string into an ARGB int once, when the adapter is built.
	 */
	private int[] colors = { Color.parseColor("#691bb8"),
			Color.parseColor("#ff7023"), Color.parseColor("#00a0e9"),
			Color.parseColor("#e91e63"), Color.parseColor("#15992a"),
			Color.parseColor("#691bb8"), Color.parseColor("#ff7023"),
			Color.parseColor("#00a0e9") };

	private String[] topTexts = { "彩色名片", "拼版宣传单", "特价画册", "专版单张", "专版画册",
			"手提袋", "封套", "信封" };
	private String[] bottomTexts = { "彩色名片、这卡名片、荷包向、工牌>>", "广告单、DM、折页、海报>>",
			"产品样本、宣传册、公司画册、期刊杂志>>", "广告单、DM、折页、海报>>",
			"产品样本、宣传册、公司画册、期刊杂志>>", "各种规格的手提袋>>", "文件夹、带底兜、资料夹、资料面包夹>>",
			"信封、红包、档案袋>>" };
	private LayoutInflater inflater;

	public LvAdp(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return imgs.length;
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.lay_lv_item, null);
			containner = new Containner();
			// Tagging before the lookups is harmless because the same Containner object is filled
			// in on the next lines.
			convertView.setTag(containner);
			containner.imgView = (ImageView) convertView
					.findViewById(R.id.ivLvItem);
			containner.tvTop = (TextView) convertView.findViewById(R.id.tvTop);
			containner.tvBottom = (TextView) convertView
					.findViewById(R.id.tvBottom);
			containner.lineCenter = (TextView) convertView
					.findViewById(R.id.lineCenter);
		} else {
			containner = (Containner) convertView.getTag();
		}
		containner.imgView.setBackgroundResource(imgs[position]);
		containner.tvTop.setText(topTexts[position]);
		containner.tvBottom.setText(bottomTexts[position]);
		// The color goes on the row root rather than the image, so it fills the area behind all
		// children.
		convertView.setBackgroundColor(colors[position]);
		return convertView;
	}

	public class Containner {
		private ImageView imgView;

		private TextView tvTop;
		private TextView tvBottom;
		private TextView lineCenter;

	}

}
