/*
 * Sets up the shared image loader when the app starts, keeps string settings in the private
 * "CMYConfig" preferences file, and runs a login POST. The login stores its outcome in the msg and
 * code fields, so callers read getMsg and getCode after CHKLogin returns.
 */
package com.brivofen.yintuan;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brivofen.yintuan.helper.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CMYApp extends Application {

	private String msg = null;
	private String code = null;

	public void SaveConfigData(String key, String val) {
		SharedPreferences cmysp = this.getSharedPreferences(
				"CMYConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = cmysp.edit();

		editor.putString(key, val);
		editor.commit();
	}

	public void removeConfigData(String key) {
		SharedPreferences cmysp = this.getSharedPreferences(
				"CMYConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = cmysp.edit();
		// The key is kept with an empty value, not deleted, so GetConfigData returns "" for it,
		// the same as for a key never saved.
		editor.putString(key, "");
		editor.commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initImageLoader();
	}

	public void initImageLoader() {
		// One sixteenth of the maximum heap: a 64 MB heap gives a 4 MB in-memory image cache.
		int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() >> 4);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCache(new LRULimitedMemoryCache(memoryCacheSize))
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.enableLogging().build();
		if (ImageLoader.getInstance() != null) {
			ImageLoader.getInstance().init(config);
		}

	}

	public void clearData() {
		SharedPreferences cmysp = this.getSharedPreferences(
				"CMYConfig", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = cmysp.edit();
		editor.clear();
		editor.commit();
	}

	public String GetConfigData(String key) {
		SharedPreferences mp = getSharedPreferences(
				"CMYConfig", Context.MODE_PRIVATE);
		// Missing keys come back as "" rather than null.
		return mp.getString(key, "");
	}

	public void CHKLogin(String username, String password) {
		// Null or empty credentials skip the request and go to the "数据为空" branch.
		if (username != null && password != null && username.length() > 0
				&& password.length() > 0) {
			HttpClientHelper hp = new HttpClientHelper(getResources()
					.getString(R.string.ser_userurl));
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("action", "login"));
			nvps.add(new BasicNameValuePair("username", username));
			nvps.add(new BasicNameValuePair("password", password));
			String re = hp.doPost(nvps);
			Log.e("CHKLogin", "re-->" + re);
			// On a request error only msg changes, so code keeps the value from the previous call.
			if (hp.GetErr()) {
				setMsg("服务访问错误，请检查网络连接");
			} else {
				try {
					JSONObject result = new JSONObject(re);
					setCode(result.getString("code"));
					Log.e("result",
							result.getString("code") + "(" + re + ")");
					setMsg(result.getString("msg"));
					// Code "0" means success; only then are area and remsg saved, remsg under the
					// key "userid".
					if (code.equals("0")) {
						
						SaveConfigData("area", result.getString("area"));
						SaveConfigData("userid", result.getString("remsg"));
						
					}
				} catch (JSONException e) {
					// A missing key also lands here, so code may already be set even though
					// parsing failed.
					setMsg("数据解析错误");
				}
			}
		} else {
			setMsg("数据为空");
		}

	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
