package com.brivofen.yintuan.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class Tools {
	public Activity activity = null;

	public Tools(Activity act) {
		this.activity = act;
	}

	/**
	 * 保存配置
	 * 
	 * @param configKey
	 * @param configValue
	 */
	public void SaveConfigData(String configKey, String configValue) {
		// commit writes synchronously, and its success result is ignored.
		SharedPreferences sharedPre = activity.getSharedPreferences(
				"CMYConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sharedPre.edit();
		ed.putString(configKey, configValue);
		ed.commit();
	}

	/**
	 * 读取配置参数
	 * 
	 * @param configKey
	 * @return
	 */
	public String GetConfig(String configKey) {
		SharedPreferences sharedPre = activity.getSharedPreferences(
				"CMYConfig", Context.MODE_PRIVATE);
		// Returns null when the key was never saved.
		return sharedPre.getString(configKey, null);
	}
}
