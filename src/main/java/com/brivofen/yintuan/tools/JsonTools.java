/*
 * Wraps one JSON text and classifies it once by its first character: "{" as an object, "[" as an
 * array, and anything else as a value such as a key:value member. On each call, object and array
 * texts are split into members with Get_Collection. Each member is wrapped in a new JsonTools so
 * its Key and Value can be read. HandleAfterData and ParserFactoryData walk an array with
 * GetCollection and then read fields with GetValue on each element.
 */
package com.brivofen.yintuan.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Json操作类,JsonTools tools=new JsonTools(json);初始化后
 *  修改该类后需要 tools.GetKeys() 或者 tools.Value() 等来重新分析操作
 */
public class JsonTools extends JsonBaseTools {

	private Boolean isModel = false;
	private Boolean isCollection = false;
	private Boolean isValue = false;
	private String jsonstr = null;

	public JsonTools(String jsonstr) {
		this.jsonstr = jsonstr.trim();
		// The text is trimmed first, so leading spaces do not change its kind.
		if (this.jsonstr.startsWith("{"))
			isModel = true;
		else if (this.jsonstr.startsWith("["))
			isCollection = true;
		else
			isValue = true;
	}

	/**
	 * 配合修改类实例化时经常使用
	 * 
	 * @return Json字符串
	 */
	public String GetJsonStr() {
		return jsonstr;
	}

	/**
	 * 是否为值类型(键值类型)
	 * 
	 * @return
	 */
	public Boolean IsValue() {
		return isValue;
	}

	/**
	 * 是否为对象类型
	 * 
	 * @return
	 */
	public Boolean IsModel() {
		return isModel;
	}

	/**
	 * 是否为集合类型
	 * 
	 * @return
	 */
	public Boolean IsCollection() {
		return isCollection;
	}

	/**
	 * 得到Json串的键值
	 * 
	 * @return
	 */
	public List<String> GetKeys() {
		// Returns null, not an empty list, for any text that is not an object.
		List<String> keys = null;
		if (!isModel)
			return keys;
		keys = new ArrayList<String>();
		List<String> jsns = Get_Collection(jsonstr);
		for (String subjson : jsns) {
			JsonTools subtools = new JsonTools(subjson);
			String key = subtools.Key();
			if (key != null && key.length() > 0)
				keys.add(key);
		}
		return keys;
	}

	/**
	 * 得到Json串的键值,以","做间隔,如果需要拆分,请以","拆分
	 * 
	 * @return
	 */
	public String GetKeyStr() {
		String keys = null;
		if (!isModel)
			return keys;
		StringBuilder sb = new StringBuilder();
		List<String> jsns = Get_Collection(jsonstr);
		for (String subjson : jsns) {
			JsonTools subtools = new JsonTools(subjson);
			String key = "";
			if (subtools != null)
				key = subtools.Key();
			if (key != null && key.length() > 0)
				sb.append(key + ",");
		}
		keys = sb.toString();
		return keys;
	}

	/**
	 * 得到Json串{KeyName:KeyValue} 中KeyName 所对应的值KeyValue
	 * 
	 * @return
	 */
	public String GetValue(String keyname) {
		String result = null;
		if (!isModel || keyname == null || keyname.length() < 1)
			return result;
		List<String> jsns = Get_Collection(jsonstr);
		for (String subjson : jsns) {
			JsonTools subtools = new JsonTools(subjson);
			// Object members start with their key, so they are value kind. The first member whose
			// key matches wins, and null is returned when the key is absent.
			if (subtools == null || !subtools.IsValue()) {
				continue;
			} else {
				if (subtools.Key().equals(keyname)) {
					result = subtools.Value();
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 得到Json串{KeyName:KeyValue} 中KeyName 所对应的值KeyValue(该值一般都为集合类型)
	 * 
	 * @return
	 */
	public JsonTools GetCollection(String keyname) {
		JsonTools result = null;
		if (!isModel)
			return result;
		if (keyname == null || keyname.length() < 1)
			return result;
		List<String> jsns = Get_Collection(jsonstr);
		for (String subjson : jsns) {
			JsonTools subtools = new JsonTools(subjson);
			if (!subtools.IsValue()) {
				continue;
			} else {
				if (subtools.Key().equals(keyname)) {
					// The value text has had its quotes stripped by Get_Value. It is kept only if
					// it starts with "["; an object or plain value gives null.
					result = new JsonTools(subtools.Value());
					if (!result.IsCollection())
						result = null;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 得到Json串的 集合 类型
	 * 
	 * @return
	 */
	public List<JsonTools> GetCollection() {
		List<JsonTools> toolslst = new ArrayList<JsonTools>();
		// Works for both objects and arrays: an array yields its elements, and an object yields
		// its key:value members.
		if (IsValue())
			return toolslst;
		List<String> jsns = Get_Collection(jsonstr);
		for (String subjson : jsns) {
			toolslst.add(new JsonTools(subjson));
		}
		return toolslst;
	}

	/**
	 * 得到Json串的键
	 * 
	 * @return
	 */
	public String Key() {
		String result = null;
		// Only value-kind text has a key or value; objects and arrays give null.
		if (IsValue())
			result = Get_Key(jsonstr);
		return result;
	}

	/**
	 * 得到Json串的值
	 * 
	 * @return
	 */
	public String Value() {
		String result = null;
		if (IsValue())
			result = Get_Value(jsonstr);
		return result;
	}
}
