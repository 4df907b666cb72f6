/*
 * Shows a price-quote form for one product, whose code arrives in the starting intent's "product"
 * extra. One background thread runs three server requests in turn: the option lists, this
 * product's post-process items, and the post-process types. It then posts message 0 or 1 to a
 * main-thread handler, which either fills the spinners and pre-selects mandatory items or closes
 * the screen. The raw response strings are kept in fields, so the size and post-process picker
 * screens can receive them and their results can update the form. On submit, the chosen values
 * plus any grouped item from the extra spinner are bundled and sent to ResultActivity.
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
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.model.After;
import com.brivofen.yintuan.model.AfterData;
import com.brivofen.yintuan.model.Config;
import com.brivofen.yintuan.model.Paper;
import com.brivofen.yintuan.model.Technics;
import com.brivofen.yintuan.parser.HandleAfterData;
import com.brivofen.yintuan.tools.ActivityTools;
import com.brivofen.yintuan.tools.JsonTools;
import com.brivofen.yintuan.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdhesiveActivity extends BaseAct 
{
	// 按钮
	private LinearLayout llSize, llAfter,llZDFS;
	/**
	 * When checked, the colour parameter sent on submit is "1"; otherwise it is "4".
	 */
	private RadioButton rbColorSingle;
	private TextView tvSize, tvAfter;
	private Spinner spPapter, spNums, spFace,spZDFS;
	private Button btnResult;
	// 其它变量
	private ProgressDialog loading;
	private CMYApp app;
	/**
	 * Raw getadhesive response, written on the background thread and read by parserAllData only
	 * after message 0 arrives on the main thread.
	 */
	private String jsonData;	
	private HandleAfterData	m_handleAfterData = new HandleAfterData();
	/**
	 * Rebuilt on every initMustSeletItem call as one "after=id*name*type&" segment per mandatory
	 * group; handleMustSelect copies it into para_after.
	 */
	private StringBuilder m_mustSelectItem = null;// 已经选择的必选的后道
	/**
	 * Raw post-process response, parsed by parserZDFS and also passed unparsed to the post-process
	 * picker as "after".
	 */
	private String m_afterDataStr = "";
	private String m_typeDataStr = "";
	
	// 用户选择的参数
	List<Paper> paper_models = new ArrayList<Paper>();
	List<Technics> selectafterlist = new ArrayList<Technics>();
	int para_from = 2;
	String para_size = "";
	String para_color = "4"; // 默认四色
	String para_face = "";
	String para_nums = "";
	String para_papers = "";
	/**
	 * Concatenated "after=id*name*type&" segments; an empty value means no post-process is chosen,
	 * which onActivityResult uses to decide whether to re-apply mandatory items.
	 */
	String para_after = "";
	
	private String product;
	// 产品列表
	private List<String> SizesList = new ArrayList<String>();
	private List<String> PaperList = new ArrayList<String>();
	private List<String> FaceList = new ArrayList<String>();
	private List<String> NumberList = new ArrayList<String>();
	//阳光读取阳光吗数据集
	private List<String> zdfsNameList = new ArrayList<String>();
	/**
	 * Kept index-aligned with zdfsNameList, so a spZDFS position picks the matching After object
	 * here.
	 */
	private List<After> zdfsList = new ArrayList<After>();
	/**
	 * Index into SizesList of the size shown in tvSize; it is sent to the size picker and replaced
	 * by its result, and InitData needs SizesList to hold at least this many plus one entries.
	 */
	private int sizeIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_act_adhesive);
		// 获取产品编号
		product = getIntent().getExtras().getString("product");
		ActivityTools.AddActivity(this);
		app = (CMYApp) getApplication();
		findView();
		addListener();
		// Views must be found before listeners are attached, and the title is set before the
		// network load starts.
		Settting();
		VisitorService();
		
	}
	
	@Override
	public void onResume() { 
		ActivityTools.AddActivity(this);
		super.onResume();
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	public void onDestroy() {
		super.onDestroy();
		ActivityTools.removeAv(this);
	}
	
	private void findView() {
		llSize = (LinearLayout) findViewById(R.id.llSize);
		llAfter = (LinearLayout) findViewById(R.id.llAfter);
		llZDFS = (LinearLayout) findViewById(R.id.llZDFS);
		tvSize = (TextView) findViewById(R.id.tvSize);
		tvAfter = (TextView) findViewById(R.id.tvAfter);
		rbColorSingle = (RadioButton) findViewById(R.id.rbColorSingle);
		spPapter = (Spinner) findViewById(R.id.spPaper);
		spNums = (Spinner) findViewById(R.id.spNums);
		spFace = (Spinner) findViewById(R.id.spFace);
		spZDFS =(Spinner) findViewById(R.id.spZDFS);
		btnResult = (Button) findViewById(R.id.btnResult);
		
	}

	private void addListener() 
	{
		llSize.setOnClickListener(ly_sizesel_click);
		llAfter.setOnClickListener(ly_aftersel_click);
		btnResult.setOnClickListener(btn_result_click);
	}

	private void Settting()
	{		
		List<String> titleAndDescription = Utils.getTitleAndDescription(getApplicationContext(), product);
		String titlename = titleAndDescription.get(0);
		setTopListenner(this, titlename);
		((TextView)findViewById(R.id.tv_description)).setText(titleAndDescription.get(1));
	}
	
	/***
	 * 获取必选后道工序
	 * */
	public String  initMustSeletItem(){
		// Only groups whose type Select is "1" count, and only their first entry is used; e.g. id
		// 12, name "X", type 2 gives "X " in the result and "after=12*X*2&" in m_mustSelectItem.
		// Returns an empty string when no group is mandatory.
		StringBuilder  afterSelect = new StringBuilder();
		m_mustSelectItem = new StringBuilder();
		// Reads lists built by handleData, so this must run after message 0 has called it.
		List<AfterData> dataList =m_handleAfterData.getAfterDataList();
		for (AfterData data : dataList) {
			//type的Select字段=1代表是后道必选项
			if (data.getType().getSelect().equals("1")) {
				afterSelect.append(data.getNameList().get(0) + " ");
				m_mustSelectItem.append("after=");
				m_mustSelectItem.append(data.getAfterList().get(0).getId());
				m_mustSelectItem.append("*");
				m_mustSelectItem.append(data.getAfterList().get(0).getName());
				m_mustSelectItem.append("*");
				m_mustSelectItem.append(data.getAfterList().get(0).getType());
				m_mustSelectItem.append("&");
			}
		}
		return afterSelect.toString();
	}
	
	private void VisitorService() {
		new Thread(runnable_data).start();
		// The dialog is created with cancelable false, so the user waits until the handler
		// dismisses it.
		loading = ProgressDialog.show(this, null, null, true, false);
	}

	
	Runnable runnable_data = new Runnable() 
	{
		public void run() 
		{
			// Each fetch returns true when its response is empty (the main data also when its
			// request failed), so message 1 (the failure path) is sent when any of them is. Only
			// when all three have data does message 0 build the page.
			boolean allFlag = getAllData();
			// The three requests run one after another on this thread; a failed first request does
			// not stop the later ones.
			boolean dataFlag = getAfterDataPair();
			boolean typeFlag = getAfterDataType();
			if (allFlag || dataFlag || typeFlag)
				handler_data.obtainMessage(1, null).sendToTarget();
			else
			    handler_data.obtainMessage(0, null).sendToTarget();
		}
	};
	
	
	/**
	 * 获取后道数据对
	 * */
	public boolean getAfterDataPair()
	{
		HttpClientHelper httpHelper = new HttpClientHelper(
				getResources().getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gethbtechnics"));
		param.add(new BasicNameValuePair("product", product));
		param.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		m_afterDataStr = httpHelper.doGet(param);
		if (!httpHelper.GetErr()) 
		{
			Log.e("请求后道工序", "成功");
		}
		else
		{
			Log.e("请求后道工序", "失败");
		}
		Log.e("后道工序", "data--》" + m_afterDataStr);
		// Only an empty body counts as failure here; an HTTP error with a non-empty body still
		// returns false.
		boolean flag = TextUtils.isEmpty(m_afterDataStr);
		//把获取到的后道工序字符串传递到后道数据处理类中
		m_handleAfterData.setAfterDataStr(m_afterDataStr);
		return flag;
	}
	
	
	/**
	 * 获取后道类型（以此定义后道是必选还是单多选）
	 * */
	public boolean getAfterDataType()
	{
		HttpClientHelper httpHelper = new HttpClientHelper(
				getResources().getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gettechnicscls"));
		param.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		m_typeDataStr = httpHelper.doGet(param);
		if (!httpHelper.GetErr()) 
		{
			Log.e("请求后道数据类表", "成功");
		}
		else
		{
			Log.e("请求后道数据类表", "失败");
		}
		Log.e("请求后道数据类表", "data--》" + m_typeDataStr);
		boolean flag = TextUtils.isEmpty(m_typeDataStr);
		//把获取到的后道类型字符串传递到后道数据处理类中
		m_handleAfterData.setAfterTypeStr(m_typeDataStr);
		return flag;
	}
	
	
	private final int EXCEPTION = -1;
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views.
	 */
	private Handler	handler_data = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
				case EXCEPTION:
                  showToast("数据获取失败");
                  finish();
                  break;
				case 0:
					loading.dismiss();
					// handleData must come before InitData, because handleMustSelect reads the
					// after-data lists it builds.
					m_handleAfterData.handleData();
					InitData();
					break;// 初始化页面上各组件的值
				case 1:
					loading.dismiss();
					ActivityTools.Showtips(getApplicationContext(),"远程服务访问失败");
					finish();
					break;
			}
		}
	};
	
	
	/***
	 * 获取尺寸对应的数值为：‘’
	 * */
	public String getSizeStr(String text){
		// Returns the span from the first digit to the last digit inclusive, or null if there is
		// no digit; e.g. "Size 90x54mm" gives "90x54". The inner loop always reaches index i, so
		// it returns on the first digit found.
		for (int i = 0; i < text.length(); i++) {
			//判断是否第一个元素）
			if (text.charAt(i)>='0'&&text.charAt(i)<='9') {
				for (int j = text.length()-1; j >=0; j--) {
					if (text.charAt(j)>='0'&&text.charAt(j)<='9') {
						return text.substring(i, j+1);
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 初始化数据
	 * */
	void InitData() {
		// The lists are appended to, not cleared, so this is expected to run once per load.
		parserAllData();
		parserZDFS();
		spNums.setAdapter(new ArrayAdapter(this, R.layout.lay_textv_height_40, R.id.tvSpItem,
				NumberList));
		spPapter.setAdapter(new ArrayAdapter(this, R.layout.lay_textv_height_40, R.id.tvSpItem,
				PaperList));
		spFace.setAdapter(new ArrayAdapter(this, R.layout.lay_textv_height_40, R.id.tvSpItem,
				FaceList));
		//显示阳光吗
		spZDFS.setAdapter(new ArrayAdapter(this, R.layout.lay_textv_height_40, R.id.tvSpItem,
				zdfsNameList));
		// The extra grouped-item row is made visible only when parserZDFS found at least one item.
		if (zdfsNameList.size()!=0) {
			llZDFS.setVisibility(View.VISIBLE);
		}
		tvSize.setText(SizesList.get(sizeIndex));
		// 判断后道工序是否有必选项
		handleMustSelect(); 
	}
	
	
	public void  handleMustSelect(){
		String mustSelectName =initMustSeletItem();
		// If no group is mandatory, para_after keeps its previous value.
		if (mustSelectName != null && mustSelectName.length() > 0) {
			tvAfter.setText(mustSelectName);
			para_after = m_mustSelectItem.toString();
		}
	}
	
	
	//提取阳光吗的数据
	public void parserZDFS(){
		// Only entries with Groupingid "1" are taken out for the separate spinner; e.g. an entry
		// with Groupingid "1" and Name "B" adds "B" to zdfsNameList.
		JsonTools jtAfter = new JsonTools(m_afterDataStr);
		for (JsonTools tmpjt : jtAfter.GetCollection()) {
			After tmp = new After();
			String GroupingId= tmpjt.GetValue("Groupingid");
			if (GroupingId.equals("1")) {
				tmp.setId(tmpjt.GetValue("Id"));
				tmp.setName(tmpjt.GetValue("Name"));
				tmp.setType(tmpjt.GetValue("Type"));
				tmp.setGroupingId(GroupingId);
				zdfsList.add(tmp);
				zdfsNameList.add(tmp.getName());
			}
		}
	}

	/***
	 * 参数处理函数
	 * */
	public void parserAllData() {
		// The response is a collection of groups, each a collection of entries. Each entry goes to
		// the first list whose key it has, checked in the order Sizes, Papers, Faces, Number;
		// entries with none of these keys are ignored.
		JsonTools jt = new JsonTools(jsonData);
		for (JsonTools tmpjt : jt.GetCollection()) {
			JsonTools sizeJT = new JsonTools(tmpjt.Value());
			for (JsonTools size : sizeJT.GetCollection()) {
				if (size.GetValue("Sizes") != null)
					SizesList.add(size.GetValue("Sizes"));
				else if (size.GetValue("Papers") != null)
					PaperList.add(size.GetValue("Papers"));
				else if (size.GetValue("Faces") != null)
					FaceList.add(size.GetValue("Faces"));
				else if (size.GetValue("Number") != null)
					NumberList.add(size.GetValue("Number"));
			}
		}
	}
	
	
	/**
	 * 获取所有参数，从服务上读取
	 * */
	public boolean getAllData()
	{
		HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_seturl));
		List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
		params_paper.add(new BasicNameValuePair("action", "getadhesive"));
		params_paper.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		jsonData = hp_paper.doGet(params_paper);
		if (!hp_paper.GetErr()) 
		{
			Log.e("请求不干胶数据", "成功");
		}
		else
		{
			Log.e("请求不干胶数据", "失败");
		}
		// Unlike the two post-process fetches, an HTTP error also counts as failure here, even
		// with a non-empty body.
		boolean flag = hp_paper.GetErr() || TextUtils.isEmpty(jsonData);
		Log.e("不干胶数据", "adhesive--》" + jsonData);
		return flag;
	}

	
	/*** 按钮操作处理 */
	private OnClickListener ly_sizesel_click = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent nextintent = new Intent(AdhesiveActivity.this,
					SizeselectActivity.class);
			Bundle bundle = new Bundle();

			// Sizes are joined with a trailing comma, e.g. ["A","B"] becomes "A,B,".
			StringBuilder sizenames = new StringBuilder();
			for (int i = 0; i < SizesList.size(); i++) {
				sizenames.append(SizesList.get(i));
				sizenames.append(",");
			}
			bundle.putString("sizes", sizenames.toString());
			bundle.putInt("index", sizeIndex);
			bundle.putString("product", product);
			nextintent.putExtras(bundle);
			// Both pickers use request code 0, so onActivityResult tells their results apart by
			// resultCode instead.
			startActivityForResult(nextintent, 0);
		}
	};
	
	
	private OnClickListener ly_aftersel_click = new OnClickListener()
	{
		public void onClick(View v) 
		{
			Intent nextintent = new Intent(AdhesiveActivity.this,
					AfterselectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("after", m_afterDataStr);
			bundle.putString("type", m_typeDataStr);
			// The current selection is passed along so the picker can show what is already chosen.
			bundle.putString("selafter", para_after);
			bundle.putString("product", product);
			nextintent.putExtras(bundle);
			startActivityForResult(nextintent, 0);
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// 返回键退出子页面时没有返回数据
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		switch (resultCode) 
		{
		case Config.SELECT_SIZE: // 尺寸选择返回
			sizeIndex = bundle.getInt("index");
			tvSize.setText(bundle.getString("result"));
			//加工尺寸改变后重新判断必选项
			if (para_after==null||para_after.length()==0) {
			handleMustSelect();
			}
			Log.e("RESULT_OK", "RESULT_OK");
			break;
		case Config.AFTER: // 后道工序选择返回
			para_after = bundle.getString("para_after");
			tvAfter.setText(bundle.getString("aftersel"));
			Log.e("RESULT_FIRST_USER", "para_after==>" + para_after);
			Log.e("RESULT_FIRST_USER", "RESULT_FIRST_USER");
			break;
		default:
			break;
		}
	}
	
	OnClickListener btn_result_click = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			para_size = tvSize.getText().toString();
			// The text still equal to the placeholder means no size was ever picked.
			if (para_size.equals(getResources().getString(R.string.str_p_select_size))) 
			{
				ActivityTools.Showtips(getApplicationContext(),
						"请选择成品尺寸");
			}
			else { 
				// The grouped item is added to local copies, so para_after and tvAfter stay
				// unchanged and repeated submits do not pile up segments.
				String tmp = para_after;
				String afterdisplay = tvAfter.getText().toString();
				if (zdfsList.size()>0) {
					StringBuffer str = new StringBuffer();
					str.append("after=");
					str.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getId());
					str.append("*");
					str.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getName());
					str.append("*");
					str.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getType());
					str.append("&");
					if (para_after==null||para_after.length()==0) {
						tmp = str.toString();
						afterdisplay=zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
					}else {
						// E.g. para_after "after=3*A*1&" with selected id 7, name "B", type 2
						// gives "after=3*A*1&after=7*B*2&", and " B" is appended to the shown
						// text.
						tmp = tmp + str.toString();
						afterdisplay=afterdisplay+" "+zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
					}
				}
				para_color = (rbColorSingle.isChecked() ? "1" : "4");
				// Spinner positions index these lists directly, because InitData built each
				// adapter from the same list.
				para_face = FaceList.get(spFace.getSelectedItemPosition());
				para_nums = NumberList.get(spNums.getSelectedItemPosition());
				para_papers = PaperList.get(spPapter.getSelectedItemPosition());
				// 页面传递到结果页面
				Intent nextintent = new Intent(AdhesiveActivity.this,ResultActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("product", product);
				bundle.putString("size", para_size);
				bundle.putString("face", para_face);
				bundle.putString("papers", para_papers);
				bundle.putString("nums", para_nums);
				bundle.putString("colors", para_color);
				bundle.putString("after", tmp);
				bundle.putString("aftersel", afterdisplay);
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		}
	};

}
