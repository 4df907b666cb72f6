/*
 * Splits JSON text by plain string scanning rather than a full parser. Get_Collection breaks an
 * object or array into its top-level members, and Get_Key and Get_Value split one member at its
 * colon. JsonTools builds on these.
 */
package com.brivofen.yintuan.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Json基础操作类,不用实例化,有需要可实例化
 * 
 */
public class JsonBaseTools {
	/**
	 * 基础:得到json字符串(包含值) 对应的 键值(该方法不兼容集合类型，集合请用Get_Collection(或自行分析出字段，递归进行操作))
	 * 
	 * @param string
	 *            需要操作的json字符串
	 * @return 键值
	 */
	public String Get_Key(String string) {
		String result = string;
		if (string == null || string.length() < 1)
			return string;
		string = string.trim();
		// Everything before the first colon is the key, with quotes removed; for example
		// "\"Id\":\"5\"" gives Id.
		String[] jsons = string.split(":");
		if (jsons.length < 2)
			return string;
		result = jsons[0].replace("\"", "").trim();
		return result;
	}

	/**
	 * 基础:得到json字符串(包含值) 对应的 值(该方法不兼容集合类型，集合请用Get_Collection(或自行分析出字段，递归进行操作))
	 * 
	 * @param string
	 *            需要操作的json字符串
	 * @return 值
	 */
	public String Get_Value(String string) {
		String result = string;
		if (string == null || string.length() < 1)
			return string;
		string = string.trim();
		// The limit of 2 keeps later colons inside the value, and every quote is removed; for
		// example "\"Time\":\"12:30\"" gives 12:30.
		String[] jsons = string.split(":", 2);
		if (jsons.length < 2)
			return string;
		result = jsons[1].replace("\"", "").trim();
		return result;
	}

	/**
	 * 基础:得到json字符串的集合类型,如果为值,该方法无效,该功能作用于Get_Key Get_Value等方法之前
	 * 
	 * @param string
	 *            需要操作的json字符串
	 * @return 集合类型
	 */
	public List<String> Get_Collection(String string) {
		List<String> jsns = new ArrayList<String>();
		if (string == null || string.length() < 1)
			return jsns;
		string = string.trim();
		StringBuilder sb = new StringBuilder();
		// Both depths start at -1 and the outer brackets are skipped, so only top-level commas
		// split. For example, {"a":1,"b":{"c":2,"d":3}} gives "a":1 and "b":{"c":2,"d":3}.
		int nextlevel = -1;
		int cnextlevel = -1;
		for (int i = 0; i < string.length(); i++) {
			if (i != 0 && i != (string.length() - 1)) {
				char jsonchar = string.charAt(i);
				if (jsonchar == '{')
					nextlevel++;
				if (jsonchar == '}')
					nextlevel--;
				if (jsonchar == '[')
					cnextlevel++;
				if (jsonchar == ']')
					cnextlevel--;

				if (jsonchar == ',' && nextlevel == -1 && cnextlevel == -1) {
					jsns.add(sb.toString());
					sb = new StringBuilder();
				} else {
					sb.append(jsonchar);
				}
			}
		}
		if (sb.length() > 0)
			jsns.add(sb.toString());
		return jsns;
	}
}
