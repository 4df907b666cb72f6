/*
 * Registers a member account. On creation it fetches the factory list on a worker thread behind a
 * modal progress dialog, and handler_data, on the main thread, either fills the factory spinner
 * and province/city arrays or closes the screen. The location button opens a two-wheel picker over
 * those arrays, and the code button requests an SMS verification code. The register button
 * validates the form and posts it from another worker thread. Workers report back only through
 * Handler messages, and handler then dismisses the shared loading dialog and shows the outcome,
 * opening the login screen after a successful registration.
 */
package com.brivofen.yintuan.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.model.FactoryModel;
import com.brivofen.yintuan.parser.ParserFactoryData;
import com.brivofen.yintuan.tools.ActivityTools;
import com.brivofen.yintuan.view.ArrayWheelAdapter;
import com.brivofen.yintuan.view.OnWheelChangedListener;
import com.brivofen.yintuan.view.WheelView;
import com.brivofen.yintuan.xml.SpinnerEnvity;
import com.brivofen.yintuan.xml.XMLParse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员注册
 * @ClassName: RegActivity
 */
public class RegActivity extends BaseAct {

	private Button btn_reg;
	private CMYApp app;
	private EditText et_identifying_code;
	private EditText et_password_reg;
	private EditText et_repassword_reg;
	private EditText et_mobile,et_person;
	private Button btn_location;
	/**
	 * Province names from initLocation; citys[i] holds the city names of states[i], so both arrays
	 * are indexed by the same province position.
	 */
	private String[] states;
	private String[][] citys;
	/**
	 * Set only when the picker's confirm button is pressed and sent as they are, so they stay
	 * empty if the user never picks a location.
	 */
	private String selectStates = "";
	private String selectCity = "";
	private String smsCode = "";
	private Button btn_getIdentify;
	private Toast toast;
	private ProgressDialog loading;
	private Spinner sp_factory;
	/**
	 * Raw response of the factory list request, written on the worker thread and parsed later in
	 * initData.
	 */
	private String factoryStr="";
	/**
	 * Kept in the same order as m_factoryNameList, so a spinner position indexes the matching
	 * FactoryModel when registering.
	 */
	private List<FactoryModel> m_factoryList = new ArrayList<FactoryModel>();
	private List<String> m_factoryNameList = new ArrayList<String>();
	private ParserFactoryData m_parserFactory;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.reg);
		app = (CMYApp) this.getApplication();
		this.setTopListenner(this,"会员注册");
		findView();
		addListener();
		VisitorService();
	}

	private void VisitorService()
	{
		// The thread starts before the dialog is assigned, but its message is handled on the main
		// looper only after onCreate returns, so loading is set by the time handler_data dismisses
		// it.
		Thread t = new Thread(factory_data);
		t.start();
		loading = ProgressDialog.show(this, null, null, true, false);
	}
	
	
	
	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
		StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	
	/**
	 *处理请求的数据
	 */
	private void initData(){
		//初始化地区
		initLocation();
		
		// Runs on the main thread after a successful fetch. An empty list leaves the spinner
		// without an adapter, so its selected position stays -1 and the register click stops at
		// its factory check.
		m_parserFactory = new ParserFactoryData(factoryStr);
		m_parserFactory.parserFactory();
		m_factoryList = m_parserFactory.getFactoryList();
		m_factoryNameList = m_parserFactory.getFactoryNameList();
		
		if(m_factoryList.size()!=0){
			sp_factory.setAdapter(new ArrayAdapter<String>(this,
					R.layout.lay_textv_height_40,
					R.id.tvSpItem,m_factoryNameList));
			
			sp_factory.setSelection(0);
		}
	}
	
	
	
	public void initLocation(){
		//读取地址的xml
		XMLParse.init(this);
		List<SpinnerEnvity> stateEnvityList = XMLParse.getStates();
		List<List<SpinnerEnvity>> cityEnvityList = new ArrayList<List<SpinnerEnvity>>();
		int i=0;
		// The first pass collects each province's city entries by the province code; the later
		// passes turn both lists into plain name strings.
		for (i = 0; i < stateEnvityList.size(); i++) {
			cityEnvityList.add(XMLParse.getCities(stateEnvityList.get(i).getCode()));
		}
		List<String> statesList = new ArrayList<String>();
		List<List<String>> cityList = new ArrayList<List<String>>();
		for (i = 0; i < stateEnvityList.size(); i++) {
			statesList.add(stateEnvityList.get(i).getName());
		}
		for (i = 0; i < cityEnvityList.size(); i++) {
			List<String> cityOfStatesList = new ArrayList<String>();
			for (int j = 0; j < cityEnvityList.get(i).size(); j++) {
				cityOfStatesList.add(cityEnvityList.get(i).get(j).getName());
			}
			cityList.add(cityOfStatesList);
		}
		int len = statesList.size();// 初始化省份
		states = statesList.toArray(new String[len]);
		// Jagged array: each row is sized to its own province, e.g. a province with 12 cities gets
		// a row of length 12.
		citys = new String[len][];

		for (i = 0; i < len; i++) {
			int cityLen = cityList.get(i).size();
			citys[i] = new String[cityLen];
			citys[i] = cityList.get(i).toArray(new String[cityLen]);
		}
	}
	
	
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Only the first down event of a back press opens login; repeats from a held key are
		// ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.GotoLogin();
		}
		// Every back event is reported as handled, so the default back behaviour never finishes
		// this activity; other keys fall through to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	private void findView() {
		btn_reg = (Button) findViewById(R.id.btn_reg);
		et_password_reg = (EditText) findViewById(R.id.et_password_reg);
		et_repassword_reg = (EditText) findViewById(R.id.et_repassword_reg);
		et_mobile = (EditText) findViewById(R.id.et_mobile);
		et_person = (EditText) findViewById(R.id.et_person);
		btn_location = (Button) findViewById(R.id.btn_location);
		sp_factory=(Spinner) findViewById(R.id.sp_factory);
		btn_getIdentify = (Button) findViewById(R.id.btn_getIdentify);
		et_identifying_code = (EditText) findViewById(R.id.et_identifying_code);
	}

	/**
	 * True for null text or text that is only whitespace, e.g. "   ".
	 */
	public boolean isEmptyOrNull(EditText editText) {
		boolean bRet = false;
		if (editText.getText() == null || editText.getText().toString().trim().length() == 0) {
			bRet = true;
		}
		return bRet;
	}

	
	private void addListener() {
		
		btn_reg.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// A valid number is exactly 11 characters that Long.parseLong accepts. The checks
				// run in order and stop at the first failure, each showing its own toast.
				if(et_mobile.getText() == null || et_mobile.getText().toString().length()!=11){
					showToast("请输入有效的手机号");
					return;
				}
				
				// 手机号必须全为数字
				try{
					Long.parseLong(et_mobile.getText().toString());
				}catch (NumberFormatException e) {
					showToast("请输入有效的手机号");
					return;
				}
				
				if (TextUtils.isEmpty(et_person.getText().toString())) {
					showToast("请输入联系人姓名");
					return;
				}
				if (TextUtils.isEmpty(et_password_reg.getText().toString())) {
					showToast("请输入密码");
					return;
				}
				// The minimum length is 6, counted on the untrimmed text.
				if(et_password_reg.getText().toString().length()<6){
					showToast("密码长度过短");
					return;
				}

				if (TextUtils.isEmpty(et_repassword_reg.getText().toString())) {
					showToast("请重复密码");
					return;
				}
				// The confirmation must match exactly, including any surrounding spaces.
				if (!et_password_reg.getText().toString().equals(et_repassword_reg.getText().toString())) {
					showToast("重复密码不一致");
					return;
				}
				
				if (et_identifying_code.getText().toString().trim().isEmpty())
				{
					showToast("请输入验证码");
					return;
				}
				// The position is -1 when the spinner has no adapter or no selection, which
				// happens when the factory list came back empty.
				if (sp_factory.getSelectedItemPosition() < 0) {
					showToast("请选择工厂");
					return;
				}

				// The dialog is shown before the worker starts; case 0 of handler dismisses it.
				loading = ProgressDialog.show(RegActivity.this, null, null, true, false);
				Thread t = new Thread(runnable_data);
				t.start();
			}
			
		});
		btn_location.setOnClickListener(slect_location_click);
		btn_getIdentify.setOnClickListener(send_sms);
		
	}
	
	public void GotoLogin(){
		Intent nextintent = new Intent(this, LoginActivity.class);
		startActivity(nextintent);
	}
	
	@Override
	public void showToast(String message) {
		// One Toast is created lazily and reused, so a new message replaces the current text
		// instead of queueing another toast.
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}
		toast.setText(message);
		toast.show();
	}
	
	
	/**
	 * getFactoryStr returns true on error, so in handler_data a what of 1 means failure and 0
	 * means success.
	 */
	private Runnable factory_data = new Runnable(){

		@Override
		public void run() {

			boolean flag = getFactoryStr();
			if (flag) {
				handler_data.obtainMessage(1, null).sendToTarget();
			} else {
				handler_data.obtainMessage(0, null).sendToTarget();
			}
		}
	};

	/**
	 * 请求工厂列表，返回值为true表示请求出错
	 */
	private boolean getFactoryStr(){
		HttpClientHelper hp_paper = new HttpClientHelper(getResources().getString(R.string.ser_getsetting));
		List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
		params_paper.add(new BasicNameValuePair("action", "factorylist"));
		factoryStr = hp_paper.doGet(params_paper);
		// Error flag from the helper; factoryStr is stored whether or not it is set.
		boolean hasErr = hp_paper.GetErr();

		if (! hasErr) {
			Log.e("请求工厂列表", "成功");
		} else {
			Log.e("请求工厂列表", "失败");
		}
		Log.e("纸张", "papers--》"+ factoryStr);
		return hasErr;
	}
	
	
	/**
	 * Created during construction on the main thread, so its messages run there and may touch
	 * views. It handles only the startup factory request.
	 */
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				//更新继续操作
				initData();
				break;
			// Without the factory list the form cannot be completed, so the screen closes after
			// the tip.
			case 1:
				loading.dismiss();
				ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
				finish();
				break;
			}
		}

	};
	
	
	/**
	 * Requests a verification code for the typed mobile number. Every outcome is sent as a what-1
	 * message: arg1 0 carries the info text on success, and -1 carries an error text.
	 */
	private Runnable runnable_sms = new Runnable() {

		@Override
		public void run() {

			String remsg = null;
			String mobile = et_mobile.getText().toString();
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_sms_userurl));
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("action", "reg"));
			data.add(new BasicNameValuePair("mobile", mobile));
			String re = hp.doGet(data);

			if (hp.GetErr()) {
				remsg = "服务访问错误，请稍后再试";
			} else {
				JSONObject result;
				try {
					result = new JSONObject(re);
					String code = result.getString("code");
					String info = result.getString("info");

					Log.e("info", code + info);

					// Server code "0" means the code was sent; the early return skips the error
					// message below.
					if (code.equals("0")) {
						handler.obtainMessage(1, 0, 0, info).sendToTarget();
						return;
					} else {
						// On a nonzero code the server's msg text is shown. A missing code, info
						// or msg key lands in the JSONException branch.
						remsg = result.getString("msg");
					}
				} catch (JSONException e) {
					remsg = "数据解析错误";
				}
			}
			if (remsg != null) {
				handler.obtainMessage(1, -1, -1, remsg).sendToTarget();
			}
		}
	};

	/**
	 * Posts the registration form. remsg stays null only when the server answers code "0", and
	 * that null is how handler tells success from failure.
	 */
	private Runnable runnable_data = new Runnable() {

		@Override
		public void run() {
			String username = et_mobile.getText().toString();
			String remsg = null;
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("action", "reg"));
			data.add(new BasicNameValuePair("username", username));
			data.add(new BasicNameValuePair("contact", et_person.getText().toString()));
			data.add(new BasicNameValuePair("password", et_password_reg.getText().toString()));
			// The factory id comes from the spinner position, which relies on m_factoryList and
			// the spinner's names sharing the same order.
			data.add(new BasicNameValuePair("area", m_factoryList.get(sp_factory.getSelectedItemPosition()).getId()));
			data.add(new BasicNameValuePair("Province", selectStates));
			data.add(new BasicNameValuePair("City", selectCity));
			data.add(new BasicNameValuePair("Code", et_identifying_code.getText().toString()));
			String re = hp.doPost(data);
			
			if (hp.GetErr()) {
				remsg = "服务访问错误，请稍后再试";
			} else {
				JSONObject result;
				try {
					result = new JSONObject(re);
					String code = result.getString("code");
					if (code.equals("0")) {
						// Saves the username in the application config after a successful
						// registration.
						app.SaveConfigData("username", username);
					} else {
						remsg = result.getString("msg");
					}
				} catch (JSONException e) {
					remsg = "数据解析错误";
				}
			}
			handler.obtainMessage(0, remsg).sendToTarget();
		}
	};
	
	/**
	 * Shared by the SMS and registration workers: what 0 is the registration result and what 1 the
	 * SMS result. Both dismiss the loading dialog the click handler showed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				// A non-null object is an error text. Null means success, which shows a tip and
				// opens the login screen.
				if (msg.obj != null) {
					ActivityTools.Showtips(getApplicationContext(),
							msg.obj.toString(), Toast.LENGTH_LONG);
				} else {
					ActivityTools.Showtips(getApplicationContext(), "注册成功",
							Toast.LENGTH_LONG);
					GotoLogin();
				}
				break;

			case 1:
				loading.dismiss();
				// arg1 0 marks success, and the server's info text is stored in smsCode.
				if (msg.arg1 == 0) {
					smsCode = msg.obj.toString();
				} else {
					ActivityTools.Showtips(getApplicationContext(),
							msg.obj.toString());

				}
				break;

			}
		}

	};
	private View.OnClickListener send_sms = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// As in VisitorService, the worker's reply is handled on the main looper after this
			// click returns, so loading already holds the new dialog.
			Thread t = new Thread(runnable_sms);
			t.start();

			loading = ProgressDialog.show(RegActivity.this, "发送验证码",
					"发送中...", true, false);
		}

	};
	
	private View.OnClickListener slect_location_click = new View.OnClickListener() {

		@Override
		public void onClick(final View view) {

			// states is null until the factory fetch succeeds and initLocation runs, so the picker
			// cannot open before then.
			if (states == null || states.length < 1) {
				ActivityTools.Showtips(getApplicationContext(), "系统出错");
				return;
			}

			View tmpv = RegActivity.this.getLayoutInflater().inflate(R.layout.papers, null);

			final WheelView wheel_papers = (WheelView) tmpv.findViewById(R.id.wheel_papers);
			wheel_papers.setCyclic(false);
			wheel_papers.setAdapter(new ArrayWheelAdapter<String>(states));
			wheel_papers.setCurrentItem(0);

			final WheelView wheel_papersweight = (WheelView) tmpv.findViewById(R.id.wheel_papersweight);
			wheel_papersweight.setCyclic(false);
			// The city wheel starts on the first province's cities, matching the province wheel's
			// initial item 0.
			wheel_papersweight.setAdapter(new ArrayWheelAdapter<String>(citys[0]));

			wheel_papers
					.addChangingListener(new OnWheelChangedListener() {

						@Override
						public void onChanged(WheelView wheel, int oldValue, int newValue) {
							// Switching province swaps in that province's cities and resets to the
							// first, so the city index never goes past the new row.
							wheel_papersweight.setAdapter(new ArrayWheelAdapter<String>(citys[newValue]));
							wheel_papersweight.setCurrentItem(0);
						}
					});

			AlertDialog.Builder builder = new AlertDialog.Builder(RegActivity.this);
			builder.setView(tmpv)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {

									// Both indices come from the wheels' current items; e.g.
									// province 2 and city 5 give states[2] and citys[2][5], shown
									// on the button as the province, a space and the city.
									selectStates = states[wheel_papers.getCurrentItem()];
									selectCity = citys[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];

									btn_location.setText(selectStates + " " + selectCity);
								}
							}).show();
		}
	};
	


	
}
