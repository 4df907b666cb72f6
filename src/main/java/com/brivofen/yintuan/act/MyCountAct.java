/*
 * Account-history screen that posts the stored username and password to the user service on a
 * background thread and shows the returned records in three swipeable lists: all, income and
 * spending. The runnable sends either a JSONArray (what 0) or an error text (what -1) to handler.
 * The handler sorts each record by the sign of its money value and attaches one CastRecordAdp per
 * list. The pager stays disabled until the first reply arrives.
 */
package com.brivofen.yintuan.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.adp.CastRecordAdp;
import com.brivofen.yintuan.adp.CastRecordModel;
import com.brivofen.yintuan.adp.MyCountVpAdp;
import com.brivofen.yintuan.helper.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的账户
 * 
 */
public class MyCountAct extends BaseAct {

	private ViewPager viewPager;
	private PagerTabStrip pagerTabStrip;
	private List<String> titles;
	private List<View> views;

	private CMYApp app;

	private ListView listViewAll;
	private ListView listViewIn;
	private ListView listViewOut;
	private List<CastRecordModel> allCastRecordModels;
	private List<CastRecordModel> inCastRecordModels;
	private List<CastRecordModel> outCastRecordModels;

	private ProgressBar progressBar;

	/**
	 * Runs off the main thread; it builds the request from the credentials saved in CMYApp and
	 * passes every outcome to handler.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// 获取用户名和密码
			String username = app.GetConfigData("username");
			String password = app.GetConfigData("password");

			Log.e("username-->" + username, "password-->***");

			HttpClientHelper hp = new HttpClientHelper(getResources()
					.getString(R.string.ser_userurl));

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("action", "accountlist"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));

			String re = hp.doPost(params);
			String remsg = null;

			Log.e("URL", getResources().getString(R.string.ser_userurl));
			Log.e("--------", "url->"
					+ getResources().getString(R.string.ser_userurl));
			Log.e("--------", "re->" + re);

			if (hp.GetErr()) {
				remsg = "服务访问错误，请检查网络连接";
			} else {
				try {

					JSONArray array = new JSONObject(re).getJSONArray("data");
					// On success only the "data" array is passed on; remsg stays null, so no error
					// message follows.
					handler.obtainMessage(0, array).sendToTarget();

				} catch (JSONException e) {
					remsg = "数据解析错误";
				}

			}

			// Set only by the request-error or JSON-error branches.
			if (remsg != null)
				handler.obtainMessage(-1, remsg).sendToTarget();

		}
	};
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Every reply, success or error, hides the progress bar and unlocks the pager that
			// onCreate disabled.
			progressBar.setVisibility(View.GONE);
			viewPager.setEnabled(true);

			switch (msg.what) {
			case -1:
				Toast.makeText(MyCountAct.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;

			case 0:
				JSONArray array = (JSONArray) msg.obj;
				// An empty list shows a notice and leaves all three lists without adapters.
				if (array.length() == 0) {
					Toast.makeText(MyCountAct.this, "没有您的信息",
							Toast.LENGTH_SHORT).show();
					return;
				}

				int length = array.length();

				for (int i = 0; i < length; i++) {

					CastRecordModel castRecordModel = new CastRecordModel();

					// A record missing money, remark or date throws before it is added, so it is
					// left out of every list.
					try {
						String money = array.getJSONObject(i).getString("money");

						castRecordModel.setMoney(money);
						castRecordModel.setRemark(array.getJSONObject(i)
								.getString("remark"));
						castRecordModel.setDate(array.getJSONObject(i)
								.getString("date"));

						allCastRecordModels.add(castRecordModel);

						// A positive amount counts as income; zero or negative counts as spending.
						// For example, "30" goes to the income list, while "0" and "-12.5" go to
						// the spending list.
						if (Float.parseFloat(money) > 0) {
							inCastRecordModels.add(castRecordModel);
						} else {
							outCastRecordModels.add(castRecordModel);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				listViewAll.setAdapter(new CastRecordAdp(getLayoutInflater(),
						allCastRecordModels));
				listViewIn.setAdapter(new CastRecordAdp(getLayoutInflater(),
						inCastRecordModels));
				listViewOut.setAdapter(new CastRecordAdp(getLayoutInflater(),
						outCastRecordModels));
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_my_count);

		findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		app = (CMYApp) getApplication();

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		pagerTabStrip = (PagerTabStrip) findViewById(R.id.pagerTitleStrip);
		// Colors are ARGB ints with a full alpha byte.
		pagerTabStrip.setTabIndicatorColor(0xff8a8a8a);
		pagerTabStrip.setTextColor(0xff4a4a4a);
		titles = new ArrayList<String>();
		// Title order must match the order of views below: index 0 all, 1 income, 2 spending.
		titles.add("全部");
		titles.add("收入");
		titles.add("支出");

		views = new ArrayList<View>();
		listViewAll = (ListView) getLayoutInflater().inflate(
				R.layout.lay_listview, null);
		listViewIn = (ListView) getLayoutInflater().inflate(
				R.layout.lay_listview, null);
		listViewOut = (ListView) getLayoutInflater().inflate(
				R.layout.lay_listview, null);
		views.add(listViewAll);
		views.add(listViewIn);
		views.add(listViewOut);

		allCastRecordModels = new ArrayList<CastRecordModel>();
		inCastRecordModels = new ArrayList<CastRecordModel>();
		outCastRecordModels = new ArrayList<CastRecordModel>();

		viewPager.setAdapter(new MyCountVpAdp(views, titles));

		// Kept disabled until handler receives the reply.
		viewPager.setEnabled(false);
		new Thread(runnable).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
