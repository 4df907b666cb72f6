/*
 * Maps a product code to its localized title and description strings from the app resources,
 * returned as a list with the title first; an unknown code gives an empty list. The class also
 * exposes the static tel string array.
 */
package com.brivofen.yintuan.tools;

import android.content.Context;

import com.brivofen.yintuan.R;

import java.util.ArrayList;
import java.util.List;

public class Utils {
	
	public static final String[] tel = { "100-0000-0000", "0100-0000-0000" };
	
	public static List<String> getTitleAndDescription(Context context, String product) {
		// Whenever the list is not empty, index 0 is the title and index 1 is the description.
		List<String> result = new ArrayList<String>();
		// product must not be null, since equals is called on it. Each code is matched exactly and
		// case-sensitively.
		if (product.equals("heban")) {
			result.add(context.getString(R.string.title_heban));
			result.add(context.getString(R.string.detail_heban));
		} else if (product.equals("hbook")) {
			result.add(context.getString(R.string.title_hbook));
			result.add(context.getString(R.string.detail_hbook));
		} else if (product.equals("adhesive")) {
			result.add(context.getString(R.string.title_adhesive));
			result.add(context.getString(R.string.detail_adhesive));
		} else if (product.equals("card")) {
			result.add(context.getString(R.string.title_card));
			result.add(context.getString(R.string.detail_card));
		} else if (product.equals("singlepage")) {
			result.add(context.getString(R.string.title_singlepage));
			result.add(context.getString(R.string.detail_singlepage));
		} else if (product.equals("book")) {
			result.add(context.getString(R.string.title_book));
			result.add(context.getString(R.string.detail_book));
		} else if (product.equals("mailer")) {
			result.add(context.getString(R.string.title_mailer));
			result.add(context.getString(R.string.detail_mailer));
		} else if (product.equals("bag")) {
			result.add(context.getString(R.string.title_bag));
			result.add(context.getString(R.string.detail_bag));
		} else if (product.equals("envelope")) {
			result.add(context.getString(R.string.title_envelope));
			result.add(context.getString(R.string.detail_envelope));
		}
		return result;
	}
	
}
