/*
 * Shows the user's quotation list one page at a time in a pull-to-refresh list. onCreate wires up
 * the list and loads the first page. Pulls from the top or bottom move pageindex and load again.
 * The runnable posts the request on a background thread with the stored credentials and parses the
 * reply, and the handler on the main thread swaps the parsed page into the adapter's list.
 * pageindex is the state shared between the pull listener and the worker.
 */
package com.brivofen.yintuan.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.adp.MyListAdp;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.model.MyListDataModel;
import com.brivofen.yintuan.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderListAct extends BaseAct{
	private RefreshListView refreshListView;
	private List<MyListDataModel> dataModels;
	private MyListAdp myListAdp;
	/**
	 * Page number sent to the server, starting at 1; each load replaces the shown list with that
	 * single page instead of appending to it.
	 */
	private int pageindex=1;
	private final int pagesize=15;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_my_order_list_act);
		setTopListenner(this, "我的报价单");
		refreshListView=(RefreshListView)findViewById(R.id.refreshLv);
		refreshListView.setAllowFooterFresh(true);
		refreshListView.setAllowHeaderFresh(true);
		refreshListView.addHeaderView();
		refreshListView.addFooterView();
		dataModels=new ArrayList<MyListDataModel>();
		myListAdp=new MyListAdp(getLayoutInflater(), dataModels);
		refreshListView.setAdapter(myListAdp);
		refreshListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onTop() {
				// Pull-down goes back one page but never below 1; page 3 becomes 2, while page 1
				// stays 1 and is simply reloaded.
				if(pageindex>1){
					pageindex--;
				}
				getMyList();
			}
			@Override
			public void OnBottom() {
				// Only advance when the current page had rows: if page 4 came back empty, the
				// shown list is now empty, so another pull-up reloads page 4 instead of moving on
				// to 5.
				if(dataModels.size()>0){
					pageindex++;
				}
				getMyList();
			}
		});
		getMyList();
	}
	

	public void getMyList(){
		showLoading();
		new Thread(getMyList).start();
	}
	
	private Runnable getMyList=new Runnable() {
		@Override
		public void run() {
			CMYApp app=(CMYApp)getApplication();
			String username=app.GetConfigData("username");
			String password=app.GetConfigData("password");
			HttpClientHelper hp=new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action","vipquotationloglist"));
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("pagesize", String.valueOf(pagesize)));
			nameValuePairs.add(new BasicNameValuePair("pageindex", String.valueOf(pageindex)));
			String re=hp.doPost(nameValuePairs);
			Log.e("re--", re);
			String remsg=null;
			if(hp.GetErr()){
				remsg="服务访问错误，请稍后再试";
			}else{
				try {
					JSONObject retJson=new JSONObject(re);
					JSONArray arr=retJson.getJSONArray("data");
					// 在后台线程只解析到新列表，由handler在主线程换入适配器的列表
					List<MyListDataModel> models=new ArrayList<MyListDataModel>();
					for(int i=0;i<arr.length();i++){
						MyListDataModel dataModel=new MyListDataModel();
						dataModel.set_json(arr.getJSONObject(i));
						models.add(dataModel);
					}
					// Success and error both use what 0; the handler tells them apart by whether
					// obj is a String or a list.
					handler.obtainMessage(0, models).sendToTarget();
				} catch (JSONException e) {
					remsg="数据解析异常";
				}
			}
			if(remsg!=null){
				handler.obtainMessage(0, remsg).sendToTarget();
			}
		}
	};
	
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoading();
				// Both pull indicators are ended because the message does not record which pull
				// started the load.
				refreshListView.endFreshFoot();
				refreshListView.endFreshTop();
				if(msg.obj instanceof String){
					showToast(msg.obj.toString());
				}else{
					// The adapter was built over this same list object, so it is cleared and
					// refilled in place rather than replaced.
					dataModels.clear();
					dataModels.addAll((List<MyListDataModel>)msg.obj);
					showToast("已刷新");
					myListAdp.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		};
	};

}
