/*
 * Lists group-buy products page by page and opens TuanDetailAct for a chosen one. Each load runs
 * getTuanData and then getTuanPageSize on a background thread. handler_data then acts on the UI
 * thread: it closes the screen on failure, builds the list with InitData on the first success, or
 * appends with loadMore afterwards. pageIndex, pageCount and mTuanItems are shared between the
 * worker and the UI steps. TuanAdp receives mTuanItems when it is constructed, so items added
 * later reach it through notifyDataSetChanged.
 */
package com.brivofen.yintuan.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.adp.TuanAdp;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.model.TuanItem;
import com.brivofen.yintuan.tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天天团购界面
 * 
 */
public class TuanListAct extends BaseAct {
	CMYApp app;
	ListView lvTuanList;
	List<Map<String, Object>> tuanInfoList;
	/**
	 * Shared with adapter. parserTuanData appends to this same list, so the list object is never
	 * replaced.
	 */
	List<TuanItem> mTuanItems = new ArrayList<TuanItem>();
	TuanAdp adapter = new TuanAdp(this, mTuanItems);
	ProgressDialog loading;
	String jsonData = "";
	String pageData = "";
	/**
	 * The last requested page. getTuanData increments it before each request, so the first request
	 * asks for page 1.
	 */
	int pageIndex = 0;
	/**
	 * Total page count from the server. It stays at 1, or at its last value, when the count
	 * response cannot be parsed.
	 */
	int pageCount = 1;
	static final int PAGESIZE = 10;
	View remove = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_act_tuan);
	
		app = (CMYApp) this.getApplication();
		lvTuanList = (ListView) findViewById(R.id.lvTuanList);
		setListenner();
		VisitorService();

	}
	// 加载监听器
	void setListenner() {
		setTopListenner(this, "天天团购");
		lvTuanList.setOnItemClickListener(listener);
	}
	// 列表选择监听器
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
			Log.e("position", position + "");
			// A position at or beyond the item count is a row the adapter shows after the loaded
			// items. Clicking it loads the next page instead of opening a detail.
			if (mTuanItems.size() <= position) {
				remove = view;
				VisitorService();
			} else {
				String id = mTuanItems.get(position).getId();
				Bundle bundle = new Bundle();
				bundle.putString("id", id);
				// The product id is passed as the "id" extra that TuanDetailAct reads in onCreate.
				Intent intent = new Intent(TuanListAct.this, TuanDetailAct.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	// 加载进度条
	private void VisitorService() {
		new Thread(runnable_data).start();
		// loading is assigned before handler_data dismisses it, since the handler processes
		// messages on this UI thread only after the current call returns.
		loading = ProgressDialog.show(TuanListAct.this, null, "数据加载中....", true,false);
	}
	// 消息线程
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			boolean flag = getTuanData();
			// The single | makes the count request run even when getTuanData returns true.
			// Message 1 shows an error and closes the activity.
			if (flag | getTuanPageSize()) {
				handler_data.obtainMessage(1, null).sendToTarget(); 
			} else {
				// isFirstLoad is read and cleared on the worker thread. After the first successful
				// load, every later one goes through message 2.
				if (isFirstLoad) {
					handler_data.obtainMessage(0, null).sendToTarget();  
					isFirstLoad = false;
				} else {
					handler_data.obtainMessage(2, null).sendToTarget();  
				}
			}
		}
	};
	// 消息处理句柄
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				InitData();
				break;
			case 1:
				loading.dismiss();
				ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
				finish();
				break;
			case 2:
				loading.dismiss();
				loadMore();
				break;
			}
		};
	};
	
	/**
	 * Returns true when the count response is empty. It sends the pageIndex that getTuanData has
	 * already incremented, so it must run after getTuanData.
	 */
	public boolean getTuanPageSize(){
		HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_userurl));
		List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
		params_paper.add(new BasicNameValuePair("action", "getproductcount"));
		params_paper.add(new BasicNameValuePair("pageindex", pageIndex+""));
		params_paper.add(new BasicNameValuePair("pagesize", PAGESIZE+""));
		pageData = hp_paper.doGet(params_paper);
		if (!hp_paper.GetErr()) {
			Log.e("请求天天团购数据", "成功");
		} else {
			Log.e("请求天天团购数据", "失败");
		}
		boolean flag = TextUtils.isEmpty(pageData);
		Log.e("天天团购数据", "pageData--》" + pageData);
		return flag;
	}
	
	// 加载消息数据
	public boolean getTuanData() {
		HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_userurl));
		List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
		params_paper.add(new BasicNameValuePair("action", "getproductlist"));
		params_paper.add(new BasicNameValuePair("username", app.GetConfigData("username")));
		// Pre-increment: each call advances the page even if the request then fails.
		params_paper.add(new BasicNameValuePair("pageindex", (++pageIndex)+""));
		params_paper.add(new BasicNameValuePair("pagesize", PAGESIZE+""));
		jsonData = hp_paper.doGet(params_paper);
		if (!hp_paper.GetErr()) {
			Log.e("请求天天团购数据", "成功");
		} else {
			Log.e("请求天天团购数据", "失败");
		}
		// Only an empty body counts as failure here.
		boolean flag = TextUtils.isEmpty(jsonData);
		Log.e("天天团购数据", "jsonData--》" + jsonData);
		return flag;
	}
	/***
	 * 返回页数
	 */
	public void parserPageData() {
		try {
			JSONObject json = new JSONObject(pageData);
			JSONArray jsonArray = json.getJSONArray("date");
			String count = jsonArray.getJSONObject(0).getString("pagecount");
			pageCount = Integer.parseInt(count);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	// JSON数据解析
	public void parserTuanData() {
		try {
			JSONObject json = new JSONObject(jsonData);
			JSONArray jsonArray = json.getJSONArray("date");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				String id = object.getString("Product_Id");
				String src = object.getString("Product_Image");
				String title = object.getString("Product_Title");
				String price = object.getString("Product_Price");
				String zkprice = object.getString("Product_ZKPrice");
				// The discount price is passed before the regular price.
				TuanItem item = new TuanItem(id, src, title, zkprice,price);
				mTuanItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 初始化数据
	public void InitData() {
		parserTuanData();
		parserPageData();
		adapter.setPageCount(pageCount);
		adapter.setPageIndex(pageIndex);
		// Attaches the adapter only on the first load; later pages reuse it through loadMore.
		lvTuanList.setAdapter(adapter);
	}
	
	public void loadMore() {
		parserTuanData();
		parserPageData();
		adapter.setPageCount(pageCount);
		adapter.setPageIndex(pageIndex);
		// The adapter already holds mTuanItems, so notifying is enough to show the appended rows.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Read by runnable_data to tell the first load apart from later ones.
	 */
	boolean isFirstLoad = true;
	
}
