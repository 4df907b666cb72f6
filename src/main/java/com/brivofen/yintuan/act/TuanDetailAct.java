/*
 * Shows one group-buy product and lets the user pick options to see the matching price. The
 * product id comes from the launching intent, and getDetailData fetches the product's JSON on a
 * background thread. handler_data then returns to the UI thread and either closes the screen or
 * runs initView. initView parses the JSON and adds one spinner row per option group to llItem, and
 * getPrice looks up the price for the current combination of choices. Each spinner's view id
 * encodes its row index, which itemSelected decodes to update that row's selection and reprice.
 */
package com.brivofen.yintuan.act;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.model.TuanPrice;
import com.brivofen.yintuan.model.TuanProductDetail;
import com.brivofen.yintuan.model.TuanProductDetialItem;
import com.brivofen.yintuan.parser.HandleTuanDetailData;
import com.brivofen.yintuan.tools.ActivityTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/***
 * 天天团购详细界面
 * 
 */
public class TuanDetailAct extends BaseAct {
	CMYApp app;
	/**
	 * Default only; onCreate replaces it with the "id" extra, so the launching intent must carry
	 * extras with that key, as TuanListAct supplies.
	 */
	String id = "21";
	TextView tv_name, tv_price, tv_price_name;
	ImageView iv_detail_pic;
	LinearLayout llItem;
	ProgressDialog loading;
	String jsonData = "";
	HandleTuanDetailData handle;
	List<TuanProductDetail> detailList = new ArrayList<TuanProductDetail>();
	List<TuanPrice> pricesList = new ArrayList<TuanPrice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_act_tuan_detail);
		setTopListenner(this, "天天团购");
		id = this.getIntent().getExtras().getString("id");
		app = (CMYApp) this.getApplication();
		findView();
		VisitorService();
	}
	private void VisitorService() {
		new Thread(runnable_data).start();
		// The worker thread is started first, but loading is still assigned before handler_data
		// uses it, because the handler processes messages on this UI thread only after the current
		// call returns. The dialog is indeterminate and cannot be cancelled by the user.
		loading = ProgressDialog.show(TuanDetailAct.this, null, null, true,false);
	}
	// 加载界面
	public void findView() {
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price_name = (TextView) findViewById(R.id.tv_price_name);
		iv_detail_pic = (ImageView) findViewById(R.id.iv_detail_pic);
		llItem = (LinearLayout) findViewById(R.id.llItem);
	}
	
	/**
	 * Returns true on failure: either the helper reported an error or the body is empty. The raw
	 * response is kept in jsonData for initView.
	 */
	public Boolean getDetailData() {
		HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_userurl));
		List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
		params_paper.add(new BasicNameValuePair("action", "getproductdetails"));
		params_paper.add(new BasicNameValuePair("username", app.GetConfigData("username")));
		params_paper.add(new BasicNameValuePair("id", id));
		jsonData = hp_paper.doGet(params_paper);
		if (!hp_paper.GetErr()) {
			Log.e("请求天天团购详细数据", "成功");
		} else {
			Log.e("请求天天团购详细数据", "失败");
		}
		boolean flag = hp_paper.GetErr() || TextUtils.isEmpty(jsonData);
		Log.e("天天团购详细数据", "jsonData--》" + jsonData);
		return flag;
	}

	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			// Runs off the UI thread and hands the result to handler_data as message 1 for failure
			// or 0 for success, so views are touched only in handleMessage.
			boolean flag = getDetailData();
			if (flag) {
				handler_data.obtainMessage(1, null).sendToTarget(); 
			} else {
				handler_data.obtainMessage(0, null).sendToTarget();  
			}
		}
	};

	/**
	 * Created as a field of the activity, so it is bound to the main looper and handleMessage runs
	 * on the UI thread.
	 */
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				initView();
				break;
			// The failure path shows a tip and closes the activity.
			case 1:
				loading.dismiss();
				ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
				finish();
				break;
			}
		};
	};

	/**
	 * Inverse of getViewIdByIndex: a spinner with id 1002 maps back to detail row 2.
	 */
	private int getViewIndexById(int id) {
		return id - 1000;
	}

	/**
	 * Offsets the row index by 1000 so each spinner gets a distinct view id from which
	 * onItemSelected can recover its row.
	 */
	private int getViewIdByIndex(int index) {
		return index + 1000;
	}

	public void initView() {
		handle = new HandleTuanDetailData(jsonData);
		handle.parserData();
		detailList = handle.getDetails();
		pricesList = handle.getPriceList();
		tv_name.setText(handle.getTitle());
		ImageLoader.getInstance().displayImage(handle.getImgSrc(), iv_detail_pic);
		LayoutInflater inflater = getLayoutInflater();
		for (int j = 0; j < detailList.size(); j++) {
			TuanProductDetail detal = detailList.get(j);
			View view = inflater.inflate(R.layout.cell_tuan_detail_item, null);
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(detal.getName());
            Spinner spinner = (Spinner) view.findViewById(R.id.sp_vals);
            // The spinner lists the option strings for group j. The get(0) calls below need at
            // least one option.
            spinner.setAdapter(new ArrayAdapter(this,R.layout.lay_textv_height_40,R.id.tvSpItem,handle.getItemList(j)));
            spinner.setId(getViewIdByIndex(j));
            spinner.setTag(getViewIdByIndex(j));
            // Preselects the first option of group j through the parser so that getPrice has a
            // full combination before the user picks anything.
            handle.setSelectId(handle.getItemList(j).get(0), j);
            spinner.setOnItemSelectedListener(itemSelected);
            // Because the listener is already attached, onItemSelected also fires for this initial
            // item and reprices.
            spinner.setSelection(0);
			llItem.addView(view);
		}
		// Shows the price for the default selections.
		getPrice();
	}
	
    private AdapterView.OnItemSelectedListener itemSelected = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Matches by displayed text: the chosen string is compared with each item's value to
			// find its id, and the first match wins.
			String sInfo = parent.getItemAtPosition(position).toString();
			int index = getViewIndexById(parent.getId());
			// Ignores spinners whose id does not decode to a valid row.
			if (index >= 0 && index < detailList.size()) {
				TuanProductDetail detail = detailList.get(index);
				for (TuanProductDetialItem item : detail.getValueList()) {
					if (sInfo.equals(item.getVal())) {
						detail.setSelectId(item.getId());
						getPrice();
						break;
					}
				}
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		} 
	};
	
	/**
	 * Builds a key of the selected ids wrapped in commas and compares it exactly with each price's
	 * fids string. For example, selections 5 and 9 give ",5,9,". The first match sets tv_price; if
	 * nothing matches, the previously shown price stays.
	 */
	private void getPrice() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(",");
		for (int i = 0; i < detailList.size(); i++) {
			buffer.append(detailList.get(i).getSelectId());
			buffer.append(",");
		}
		for (int i = 0; i < pricesList.size(); i++) {
			if (buffer.toString().equals(pricesList.get(i).getFids())) {
				Log.i("getPrice", "price Hit!!!!!!!!!!!!!!!!");
				tv_price.setText(pricesList.get(i).getPrice());
				break;
			}
		}
	}
}
