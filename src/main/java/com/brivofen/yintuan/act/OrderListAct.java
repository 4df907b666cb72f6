/*
 * Shows the user's orders under five tabs: all orders and four status groups. onCreate gives each
 * tab its own list and adapter, highlights the all tab, then starts one background post that
 * fetches every order. The handler on the main thread files each parsed order into the all list
 * and into at most one status list, then refreshes whichever adapter is showing. Tab clicks only
 * swap the list view's adapter and recolour the tabs, so no request is made per tab. Tapping a row
 * opens the detail screen with that order's id.
 */
package com.brivofen.yintuan.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.adp.OrderModel;
import com.brivofen.yintuan.adp.OrderModelLvAdp;
import com.brivofen.yintuan.helper.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAct extends BaseAct{

	private ListView listView;
	/**
	 * Each list is owned by the adapter built over it in onCreate; the handler only appends to
	 * them, and the load runs once, from onCreate.
	 */
	private List<OrderModel> orderModelsAll;
	private List<OrderModel> orderModelsCheching;
	private List<OrderModel> orderModelsMaking;
	private List<OrderModel> orderModelsComment;
	private List<OrderModel> orderModelsFinish;
	private OrderModelLvAdp orderModelLvAdpAll;
	private OrderModelLvAdp orderModelLvAdpChecking;
	private OrderModelLvAdp orderModelLvAdpMaking;
	private OrderModelLvAdp orderModelLvAdpComment;
	private OrderModelLvAdp orderModelLvAdpFinish;
	private ProgressBar progressBar;
	private TextView tvAll,tvChecking,tvMaking,tvComment,tvFinish;
	private CMYApp app;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_orderlist_act);
		app=(CMYApp)getApplication();
		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		progressBar=(ProgressBar)findViewById(R.id.progressBar);
		listView=(ListView)findViewById(R.id.listView);
		orderModelsAll=new ArrayList<OrderModel>();
		orderModelLvAdpAll=new OrderModelLvAdp(getLayoutInflater(), orderModelsAll);
		orderModelsCheching=new ArrayList<OrderModel>();
		orderModelLvAdpChecking=new OrderModelLvAdp(getLayoutInflater(), orderModelsCheching);
		orderModelsMaking=new ArrayList<OrderModel>();
		orderModelLvAdpMaking=new OrderModelLvAdp(getLayoutInflater(), orderModelsMaking);
		orderModelsComment=new ArrayList<OrderModel>();
		orderModelLvAdpComment=new OrderModelLvAdp(getLayoutInflater(), orderModelsComment);
		orderModelsFinish=new ArrayList<OrderModel>();
		orderModelLvAdpFinish=new OrderModelLvAdp(getLayoutInflater(), orderModelsFinish);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getItemAtPosition goes through the adapter currently set, so the position is
				// looked up in the selected tab's list, not always in the all list.
				String oid=((OrderModel)parent.getItemAtPosition(position)).getId();
				Intent intent=new Intent(OrderListAct.this, OrderListDetailAct.class);
				intent.putExtra(OrderListDetailAct.keyOid, oid);
				startActivity(intent);
			}
		});
		tvAll=(TextView)findViewById(R.id.tvAll);
		tvChecking=(TextView)findViewById(R.id.tvChecking);
		tvMaking=(TextView)findViewById(R.id.tvMaking);
		tvComment=(TextView)findViewById(R.id.tvComment);
		tvFinish=(TextView)findViewById(R.id.tvFinish);
		tvAll.setOnClickListener(onClickListener);
		tvChecking.setOnClickListener(onClickListener);
		tvMaking.setOnClickListener(onClickListener);
		tvComment.setOnClickListener(onClickListener);
		tvFinish.setOnClickListener(onClickListener);
		// This has to run before the thread starts, because the handler calls
		// listView.getAdapter() and needs an adapter already set.
		setSelectedTextView(tvAll.getId());
		new Thread(runnable).start();
	}
	
	private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setSelectedTextView(v.getId());
		}
	};


	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			String username=app.GetConfigData("username");
			String password=app.GetConfigData("password");
			HttpClientHelper hp=new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action", "orderlist"));
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			String remsg=null;
			String re=hp.doPost(nameValuePairs);
			Log.e(OrderListAct.this.getClass().getName(), ""+re);
			Log.e("URL", withoutQuery(hp.GetUrl()));
			if(hp.GetErr()){
				remsg="服务访问错误，请检查网络连接";
			}else{
				try {
					JSONObject jsonObject=new JSONObject(re);
					JSONArray array=jsonObject.getJSONArray("data");
					// 在后台线程只解析，列表由handler在主线程填入
					List<OrderModel> models=new ArrayList<OrderModel>();
					// An empty data array ends the run here with the no-records message, so the
					// list view is never made visible and no adapter is notified.
					if(array.length()==0){
						handler.obtainMessage(-1, "没有您的记录").sendToTarget();
						return;
					}
					for (int i = 0; i < array.length(); i++) {
						OrderModel centerModel=new OrderModel();
						// A row missing any of the four keys is dropped on its own; the rest of
						// the array is still shown.
						try {
							centerModel.setId(array.getJSONObject(i).getString("id"));
							centerModel.setPrice(array.getJSONObject(i).getString("price"));
							centerModel.setDate(array.getJSONObject(i).getString("date"));
							centerModel.setStatus(array.getJSONObject(i).getString("state"));
							models.add(centerModel);
						} catch (JSONException e) {
							e.printStackTrace();
						}	
					}
					handler.obtainMessage(0, models).sendToTarget();
				} catch (JSONException e) {
					remsg="数据解析错误";
				}
			}
			if(remsg!=null){
				handler.obtainMessage(-1, remsg).sendToTarget();
			}
		}
	};
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// The progress bar is hidden for every message, whether success or failure.
			progressBar.setVisibility(View.GONE);
			switch (msg.what) {
			case -1:
				showToast(msg.obj.toString());
				break;
			case 0:
				listView.setVisibility(View.VISIBLE);
				for(OrderModel centerModel:(List<OrderModel>)msg.obj){
					orderModelsAll.add(centerModel);
					// A status is grouped by matching it against a tab's label text, so the labels
					// in the layout double as the status values; a status matching none of the
					// four appears only under the all tab.
					if(centerModel.getStatus().equals(tvChecking.getText())){
						orderModelsCheching.add(centerModel);
					}else if(centerModel.getStatus().equals(tvMaking.getText())){
						orderModelsMaking.add(centerModel);
					}else if(centerModel.getStatus().equals(tvComment.getText())){
						orderModelsComment.add(centerModel);
					}else if(centerModel.getStatus().equals(tvFinish.getText())){
						orderModelsFinish.add(centerModel);
					}
				}
				// 保持用户已选的状态页签
				((BaseAdapter)listView.getAdapter()).notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	
	public void setSelectedTextView(int tvId){
		// Each case sets that tab's adapter, gives the chosen tab the highlight colour and the
		// other four the plain one; an id outside the five tabs changes nothing.
		switch (tvId) {
		case R.id.tvAll:
			listView.setAdapter(orderModelLvAdpAll);
			tvAll.setBackgroundColor(0xaa444444);
			tvFinish.setBackgroundColor(0xffffffff);
			tvMaking.setBackgroundColor(0xffffffff);
			tvChecking.setBackgroundColor(0xffffffff);
			tvComment.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvChecking:
			listView.setAdapter(orderModelLvAdpChecking);
			tvChecking.setBackgroundColor(0xaa444444);
			tvComment.setBackgroundColor(0xffffffff);
			tvAll.setBackgroundColor(0xffffffff);
			tvFinish.setBackgroundColor(0xffffffff);
			tvMaking.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvMaking:
			listView.setAdapter(orderModelLvAdpMaking);
			tvMaking.setBackgroundColor(0xaa444444);
			tvChecking.setBackgroundColor(0xffffffff);
			tvComment.setBackgroundColor(0xffffffff);
			tvAll.setBackgroundColor(0xffffffff);
			tvFinish.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvComment:
			listView.setAdapter(orderModelLvAdpComment);
			tvComment.setBackgroundColor(0xaa444444);
			tvAll.setBackgroundColor(0xffffffff);
			tvFinish.setBackgroundColor(0xffffffff);
			tvMaking.setBackgroundColor(0xffffffff);
			tvChecking.setBackgroundColor(0xffffffff);
			break;
		case R.id.tvFinish:
			listView.setAdapter(orderModelLvAdpFinish);
			tvFinish.setBackgroundColor(0xaa444444);
			tvMaking.setBackgroundColor(0xffffffff);
			tvChecking.setBackgroundColor(0xffffffff);
			tvComment.setBackgroundColor(0xffffffff);
			tvAll.setBackgroundColor(0xffffffff);
			break;
			
		default:
			break;
		}
	}

	/**
	 * Cuts the URL at the first question mark, so only the part before any query string is logged;
	 * a/b?x=1 gives a/b, a URL without one comes back whole, and null stays null.
	 */
	private static String withoutQuery(String url){
		if(url==null){
			return null;
		}
		int q=url.indexOf('?');
		return q<0?url:url.substring(0, q);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
