/*
 * Shows the signed-in user's profile and lets them edit and resubmit it. onCreate first makes sure
 * the process-wide region data in XMLParse is loaded, reading the raw region file on a worker
 * thread if needed, and only then calls init. init binds the views and starts getUserinfo on a
 * background thread. Both network runnables post a Message to handler, and its what code (-1
 * error, 0 profile JSON, 10 update reply, 100/101 region load result) decides what the UI thread
 * does. Province and city are picked from popup lists built from the region data, and the city
 * list needs a selected province first. uploadUserInfo checks nine fields before starting
 * updateUserinfo, and isUpdating blocks a second submit until the reply arrives.
 */
package com.brivofen.yintuan.act;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.adp.AddressChooseLvAdp;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.xml.SpinnerEnvity;
import com.brivofen.yintuan.xml.XMLParse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfInfoAct extends BaseAct {

	private EditText etName , etEmail , etCompany , etIndustry , etProvince , etCity 
	                 , etAddress , etPhone , etMobile , etFax ;
	private Button btnChange ;
	private RelativeLayout reProvince , reCity ;
	private PopupWindow popupWindow ;
	private View currentBaseView ;//选择对话框父布局视图
	private CMYApp app ;
	/**
	 * Set true just before updateUserinfo starts and cleared only when the handler receives what
	 * 10, so only one update request runs at a time.
	 */
	private boolean isUpdating = false ;
	private List<SpinnerEnvity> provinces ; // 本地省份数组
	/**
	 * Refilled from XMLParse each time the city popup opens, so it only holds the cities of
	 * selectedProvince.
	 */
	private List<SpinnerEnvity> cities ;
	/**
	 * Set by a pick in the province popup, or by initOldProvince matching the province text loaded
	 * from the server; stays null until one of them succeeds.
	 */
	private SpinnerEnvity selectedProvince ;
	
	
	/**
	 * Runs off the UI thread and reports through handler. A message with what 0 carries the raw
	 * response text for the handler to parse. A message with what -1 carries user-facing text for
	 * one of three cases: a transport error, a reply whose code is not "0" (the server's msg is
	 * used), or a body that is not valid JSON.
	 */
	private Runnable getUserinfo = new Runnable() {
		
		@Override
		public void run() {
			String password = app.GetConfigData("password") ;
        	String username = app.GetConfigData("username") ;
        	int what = 0;
			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "getuserinfo"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			String re = hp.doPost(params);
			Log.e("re", re);
			String obj;
			if(hp.GetErr()){
				obj = "服务访问错误，请稍后再试" ;
				what = -1 ;
			}else{
				try {
					JSONObject 	result = new JSONObject(re);
					String code = result.getString("code");
					if(!code.equals("0")){
						obj = result.getString("msg");
						what = -1 ;
					}else{
						obj = re ;
					}
				} catch (JSONException e) {
					obj = "数据解析错误" ;
					what = -1 ;
				}
			}
			// The view updates happen in handler, not here; this thread only hands over the
			// result.
			handler.obtainMessage(what, obj).sendToTarget();
		}
	} ;
	
	
	/**
	 * Sends the trimmed text of every field except etName, together with the stored credentials.
	 * Every path ends by posting what 10, so the handler always clears isUpdating, whether the
	 * request succeeded or failed. obj is either the server's msg or a local error text.
	 */
	private Runnable updateUserinfo = new Runnable() {
		
		@Override
		public void run() {
			String password = app.GetConfigData("password") ;
        	String username = app.GetConfigData("username") ;
        	String Moblie = getText(etMobile) ;
        	String Email = getText(etEmail);
        	String CompanyName = getText(etCompany);
        	String Industry = getText(etIndustry);
        	String Province = getText(etProvince);
        	String City = getText(etCity);
        	String Address = getText(etAddress);
        	String CompanyPhone = getText(etPhone);
        	String CompanyFax = getText(etFax);
			String obj;

			HttpClientHelper hp = new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "updateuserinfo"));
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", password));
			params.add(new BasicNameValuePair("Mobile", Moblie)) ;
			params.add(new BasicNameValuePair("Email", Email)) ;
			params.add(new BasicNameValuePair("CompanyName", CompanyName)) ;
			params.add(new BasicNameValuePair("Industry", Industry)) ;
			params.add(new BasicNameValuePair("Province", Province)) ;
			params.add(new BasicNameValuePair("City", City)) ;
			params.add(new BasicNameValuePair("Address", Address)) ;
			params.add(new BasicNameValuePair("CompanyPhone", CompanyPhone)) ;
			params.add(new BasicNameValuePair("CompanyFax", CompanyFax)) ;
			
			String re = hp.doPost(params);
			if(hp.GetErr()){
				obj = "服务访问错误，请稍后再试" ;
			}else{
				try {
					JSONObject result = new JSONObject(re);
					obj = result.getString("msg") ;
				} catch (JSONException e) {
					obj = "数据解析错误" ;
				}
			}
			handler.obtainMessage(10, obj).sendToTarget();
		}
	} ;
	
	/**
	 * Created during activity construction without an explicit Looper, so it runs on the main
	 * thread and is the only place these runnables touch the UI. dismissLoading runs for every
	 * message, including the region-load results.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			dismissLoading();
			JSONObject json ;
			switch (msg.what) {
			case -1:
				showToast(msg.obj.toString());
				// After a failed profile load the change button stays disabled, so a partly filled
				// form cannot be submitted.
				btnChange.setEnabled(false);
				break;
			case 0:
                try {
					json = new JSONObject(msg.obj.toString());
					etName.setText(json.getString("Name"));
					etMobile.setText(json.getString("Moblie")) ;
					etEmail.setText(json.getString("Email"));
					etCompany.setText(json.getString("CompanyName"));
					etIndustry.setText(json.getString("Industry"));
					String area = json.getString("Area") ;
					// 地区格式为“省份 城市”，没有空格时整体视为省份
					int space = area.indexOf(' ') ;
					// Example: "Guangdong Shenzhen" splits at the first space into province
					// "Guangdong" and city "Shenzhen"; "Beijing" gives province "Beijing" and an
					// empty city.
					String province = space < 0 ? area.trim() : area.substring(0,space).trim() ;
			        String city = space < 0 ? "" : area.substring(space).trim() ;//获取城市名称
					etProvince.setText(province) ;
					etCity.setText(city) ;
					etAddress.setText(json.getString("Address"));
					etPhone.setText(json.getString("Phone"));
					etFax.setText(json.getString("Fax"));
					Log.e("etTel", etPhone.getText().toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 10 :
				isUpdating = false ;
				showToast(msg.obj.toString()) ;
				break ;
			// Region data is now loaded, so init can copy the province list and fetch the profile.
			case 100:
				init() ;
				break;
			// Without region data the province and city pickers cannot work, so the screen closes.
			case 101:
				Toast.makeText(SelfInfoAct.this, "文件解析失败", Toast.LENGTH_SHORT).show();
				finish() ;
				break ;
			default:
				break;
			}
			// Returning false also passes the message to Handler.handleMessage, whose default
			// implementation does nothing.
			return false;
		}
	}) ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_self_info); 
		setTopListenner(this , "我的资料");
		 app = (CMYApp) getApplication();
		// XMLParse keeps the region data statically, so the file is parsed once per process and
		// later visits go straight to init.
		if(XMLParse.getStates() == null){ // 地区数据尚未初始化 则先读取本地地区文件
			new Thread(){
				public void run() {
					try {
						XMLParse.readXML(getResources().openRawResource(R.raw.china)) ;
						handler.obtainMessage(100).sendToTarget();
					} catch (Resources.NotFoundException e) {
						handler.obtainMessage(101).sendToTarget();
					} catch (IOException e) {
						handler.obtainMessage(101).sendToTarget();
					}
					
				};
				
			}.start();
		}else{ // 本地的地区数据已经初始化 则直接显示视图
			init() ;
		}
	}
	
	/**
	 * Has to run after the region data is loaded, because the first line copies
	 * XMLParse.getStates() into a new list. Views are looked up here, which is why they stay null
	 * until then. The profile fetch starts last, so its result always finds the fields bound.
	 */
	public void init(){	
		provinces = new ArrayList<SpinnerEnvity>() ;
		provinces.addAll(XMLParse.getStates()) ;
		cities = new ArrayList<SpinnerEnvity>();
		etName = (EditText)findViewById(R.id.etName) ;
		etEmail=(EditText)findViewById(R.id.etEmail) ;
		etCompany=(EditText)findViewById(R.id.etCompany) ;
		etIndustry=(EditText)findViewById(R.id.etIndustry) ;
		etProvince=(EditText)findViewById(R.id.etProvince) ;
		etCity=(EditText)findViewById(R.id.etCity) ;
		etAddress=(EditText)findViewById(R.id.etAddress) ;
		etPhone=(EditText)findViewById(R.id.etPhone) ;
		etMobile=(EditText)findViewById(R.id.etMoblie) ;
		etFax=(EditText)findViewById(R.id.etFax) ;
		btnChange=(Button)findViewById(R.id.btnChange) ;
		btnChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadUserInfo() ;
			}			
		});
		reProvince=(RelativeLayout)findViewById(R.id.reProvince);
		reProvince.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currentBaseView = reProvince ;
				showActionSheet(false) ;
			}
		});
		reCity=(RelativeLayout)findViewById(R.id.reCity);
		reCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When no province has been picked in this session, the city popup falls back to
				// the province text loaded from the server.
				if(selectedProvince == null){
					initOldProvince() ;
					if(selectedProvince == null){
						showToast("请先选择省份") ;
						return ;
					}
				}
				currentBaseView = reCity ; 
				showActionSheet(true) ;
			}
		});
		showLoading();
		new Thread(getUserinfo).start() ;
	}
	
	
	/**
	 * Matches by substring in either direction, so the text "Guangdong" matches an entry
	 * "Guangdong Province" and the other way round. The first match in list order wins. Empty text
	 * or no match leaves selectedProvince unchanged.
	 */
	public void initOldProvince(){
		if(!isEmptyOrNull(etProvince)){
			for(int i = 0 ; i < provinces.size() ; i++){
				if(provinces.get(i).getName().contains(etProvince.getText().toString()) || etProvince.getText().toString().contains(provinces.get(i).getName())){
					selectedProvince = provinces.get(i) ;
					return ;
				}
			}
		}
	}
	
	/**
	 * Builds a new full-width popup each time, 28 pixels shorter than the screen, anchored to
	 * currentBaseView, which the caller sets first. With isCity true, selectedProvince must be
	 * non-null; the reCity click handler checks this before calling.
	 */
	public void showActionSheet(boolean isCity){
		int wh = this.getResources().getDisplayMetrics().widthPixels ;
		int height = this.getResources().getDisplayMetrics().heightPixels ;
		View actionSheet = getLayoutInflater().inflate(R.layout.lay_action_sheet, null) ;
		popupWindow = new PopupWindow(actionSheet,wh, height - 28, true);   
        popupWindow.setAnimationStyle(R.style.popwindowStyle);   
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x686868));  
        popupWindow.setOutsideTouchable(true); 
        ListView listView = (ListView) actionSheet.findViewById(R.id.listView) ;
        if(isCity){
        	cities.clear() ;
        	cities.addAll(XMLParse.getCities(selectedProvince.getCode()));
        	listView.setAdapter(new AddressChooseLvAdp(getLayoutInflater(), cities)) ;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			@Override
    			public void onItemClick(AdapterView<?> parent, View view,
    					int position, long id) {
    				popupWindow.dismiss();
    				popupWindow = null;
    				etCity.setText(cities.get(position).getName());
    			}
    		});
        }else{
        	 listView.setAdapter(new AddressChooseLvAdp(getLayoutInflater(), provinces)) ;
        	 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
     			@Override
     			public void onItemClick(AdapterView<?> parent, View view,
     					int position, long id) {
     				popupWindow.dismiss();
    				popupWindow = null;
    				// Picking a different province clears the city, since the old city may not
    				// belong to it. Re-picking the same province keeps the city.
    				if(isEmptyOrNull(etProvince) || !etProvince.getText().toString().equals(provinces.get(position).getName())){
    					etCity.setText("") ;
    				}
    				selectedProvince = provinces.get(position) ;
    				etProvince.setText(selectedProvince.getName());
    			}
    		});
        }
        popupWindow.showAtLocation(currentBaseView, Gravity.BOTTOM, 0, 0); 
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open picker first instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	/**
	 * Fields are checked in form order, and only the first empty one is reported. etName is
	 * neither checked nor sent.
	 */
	public void uploadUserInfo(){
		if(isUpdating){
			showToast("正在修改信息") ;
			return ;
		}
		if(isEmptyOrNull(etMobile)){
			showToast("手机号码不可为空") ;
		}else if(isEmptyOrNull(etEmail)){
			showToast("邮箱不可为空") ;
		}else if(isEmptyOrNull(etCompany)){
			showToast("公司不可为空") ;
		}else if(isEmptyOrNull(etIndustry)){
			showToast("所属行业不可为空") ;
		}else if(isEmptyOrNull(etProvince)){
			showToast("省份不可为空") ;
		}else if(isEmptyOrNull(etCity)){
			showToast("城市不可为空") ;
		}else if(isEmptyOrNull(etAddress)){
			showToast("地址不可为空") ;
		}else if(isEmptyOrNull(etPhone)){
			showToast("联系电话不可为空") ;
		}else if(isEmptyOrNull(etFax)){
			showToast("传真不可为空") ;
		}else{
			isUpdating = true ;
			showToast("正在修改资料") ;
			new Thread(updateUserinfo).start() ;
		}
	}
	
	public boolean isEmptyOrNull(EditText editText){
		// Whitespace-only text counts as empty, matching the trimming done by getText.
		if(editText.getText() == null || editText.getText().toString().trim().length() == 0){
			return true ;
		}else{
			return false ;
		}
	}
	
	public String getText(EditText editText){
	 return 	editText.getText().toString().trim() ;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
