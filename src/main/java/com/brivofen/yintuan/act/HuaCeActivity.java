/*
 * Builds a price-query form for one product. A worker thread fetches three server payloads: the
 * option lists, the finishing-process items and the process categories. The main-thread handler
 * then either closes the screen or parses those payloads into spinner lists and default
 * selections. Size and finishing choices are made in child screens, and their results come back
 * through onActivityResult. The result button gathers every choice into extras for ResultActivity,
 * and para_after holds the chosen finishing items as a run of "after=id*name*type&" segments,
 * shared by the default logic, the child screen and that button.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.model.After;
import com.brivofen.yintuan.model.AfterData;
import com.brivofen.yintuan.model.Config;
import com.brivofen.yintuan.parser.HandleAfterData;
import com.brivofen.yintuan.tools.ActivityTools;
import com.brivofen.yintuan.tools.JsonTools;
import com.brivofen.yintuan.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HuaCeActivity extends BaseAct{

	private LinearLayout llSize;
	private LinearLayout llAfter;
	private LinearLayout llZDFS;
	private TextView tvSize;
	private TextView tvAfter;
	private Spinner spNYWeight;
	private Spinner spFMWeight;
	private Spinner spNums;
	private Spinner spPage;
	private Spinner spZDFS;
	private Button btnResult;
	
    private String       jsonData;
    private HandleAfterData m_handleAfterData = new HandleAfterData();
    /**
     * Rebuilt from empty on every initMustSeletItem call; it holds one "after=" segment for the
     * first item of each required category.
     */
    private StringBuilder m_mustSelectItem = null;
    /**
     * Kept raw, together with m_typeDataStr, so both can be handed unchanged to
     * AfterselectActivity.
     */
    private String m_afterDataStr = "";
    private String m_typeDataStr  = "";
    
    String para_size = "";//尺寸
    String para_fmweight = "";//封面纸重
    String para_nyweight = "";//内页纸重
    String para_pages = "";//页数
    String para_nums = "";//册数
    String para_after = "";//后道工序
    
    /**
     * Each of these lists backs the spinner built from it in InitData, so a spinner's selected
     * position is a valid index into its list. parserAllData only appends, so they are filled once
     * per load.
     */
    private List<String> SizesList = new ArrayList<String>();
    private List<String> PagesList = new ArrayList<String>();
    private List<String> FmweightList = new ArrayList<String>();
    private List<String> NumberList = new ArrayList<String>();
    private List<String> NyweightList = new ArrayList<String>();
    
    private List<String> zdfsNameList = new ArrayList<String>();
    /**
     * Parallel to zdfsNameList: position i in the spinner names zdfsList.get(i).
     */
    private List<After> zdfsList = new ArrayList<After>();
    
    /**
     * Index into SizesList, sent to SizeselectActivity and replaced by the index it returns.
     */
    private int sizeIndex = 0;		//当前尺寸item索引
    
    private ProgressDialog loading;//读取数据对话框
    
    private CMYApp app;
    private String product;
    
    /**
     * Runs off the main thread, and each of the three calls blocks on a network GET. Each call
     * returns true when its payload is empty, and getAllData also returns true when the request
     * reported an error.
     */
    Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			boolean sizeFlag = getAllData();
			boolean dataFlag = getAfterDataPair();
			boolean typeFlag = getAfterDataType();
			// 任一请求失败或返回为空时视为访问失败
			if(dataFlag || typeFlag || sizeFlag){
				handler_data.obtainMessage(1, null).sendToTarget();
			}else{
				handler_data.obtainMessage(0, null).sendToTarget();
			}
		}
	};
	
    private final int EXCEPTION = -1;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages run on
	 * the main thread. That is why the worker only posts codes and leaves all view work to this
	 * handler.
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case EXCEPTION: {
						showToast("数据获取失败");
						finish();
					break;
				}
				case 0: {
						// handleMessage runs only after onCreate has returned, so VisitorService
						// has already assigned loading even though the thread starts first.
						loading.dismiss();
						// Must run before InitData, because initMustSeletItem reads the list this
						// parse builds from the two payload strings the worker stored.
						m_handleAfterData.handleData();
						InitData();
					break;
				}
				case 1: {
						loading.dismiss();
						ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
						finish();
					break;
				}
			}
		};
	};
   
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_act_huace);
		Bundle extras = getIntent().getExtras(); 
		// Assumes the launching intent always carries extras; a null bundle would throw here.
		product = extras.getString("product");
		ActivityTools.AddActivity(this);
		app = (CMYApp)getApplication();
		findView();
		addListener();
		// Expects index 0 of the returned list to be the title and index 1 the description.
		Settting();
		VisitorService();
	}
	
	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();
		//在起风页面统计页面信息
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		//在退出页面时停止页面信息的统计
		StatService.onPause(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTools.removeAv(this);
	}
	private void findView(){
		this.llSize = (LinearLayout)findViewById(R.id.llSize);
		this.llAfter = (LinearLayout)findViewById(R.id.llAfter);
		this.llZDFS = (LinearLayout)findViewById(R.id.llZDFS);
		
		this.tvSize = (TextView)findViewById(R.id.tvSize);
		this.tvAfter = (TextView)findViewById(R.id.tvAfter);
		this.spNYWeight = (Spinner)findViewById(R.id.spNYWeight);
		this.spFMWeight = (Spinner)findViewById(R.id.spFMWeight);
		this.spNums = (Spinner)findViewById(R.id.spNums);
		this.spPage = (Spinner)findViewById(R.id.spPage);
		this.spZDFS = (Spinner)findViewById(R.id.spZDFS);
		
		this.btnResult = (Button)findViewById(R.id.btnResult);
	}
	private void addListener(){
		llSize.setOnClickListener(ly_sizesel_click);
		llAfter.setOnClickListener(ly_aftersel_click);
		btnResult.setOnClickListener(btn_result_click);
	}
	private void Settting(){
		List<String> list = Utils.getTitleAndDescription(this.getApplicationContext(), product);
		String titlename=list.get(0);
		setTopListenner(this, titlename);
		TextView description = (TextView)findViewById(R.id.tv_description);
		description.setText(list.get(1));
	}
	
	//取每个必选工序类别的第一项作为默认选择
    public String initMustSeletItem()
    {
        // Returns the chosen names, each followed by a space. For example, two required categories
        // whose first names are A and B give "A B ", and m_mustSelectItem becomes
        // "after=id*name*type&" twice.
        StringBuilder afterSelect = new StringBuilder();        

        m_mustSelectItem = new StringBuilder();
     
        List<AfterData> dataList = m_handleAfterData.getAfterDataList();
        
        for(AfterData data: dataList)
        {
            // A category counts as required only when its select value is exactly "1". Each such
            // category needs at least one item, or get(0) throws.
            if(data.getType().getSelect().equals("1"))
            {

            	afterSelect.append(data.getNameList().get(0)+" ");                
                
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
		// The dialog cannot be cancelled, so it stays up until the handler dismisses it.
		loading = ProgressDialog.show(this, null, null, true, false);
	}
    public boolean getAfterDataPair(){
    	// Always asks for the fixed product "hbook" in the configured area, whatever product this
    	// screen was opened with.
    	HttpClientHelper httpHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gethbtechnics"));
		param.add(new BasicNameValuePair("product", "hbook"));
		param.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		m_afterDataStr = httpHelper.doGet(param);
		if(!httpHelper.GetErr()){
			Log.e("请求后道工序", "成功");
		} else{
			Log.e("请求后道工序", "失败");
			
		}
		Log.e("后道工序", "data--》" + m_afterDataStr);
		// Only an empty payload counts as failure here; GetErr only picks the log line.
		boolean flag = TextUtils.isEmpty(m_afterDataStr);
		
		// Parsing is deferred to handleData on the main thread; this only hands over the raw text.
		m_handleAfterData.setAfterDataStr(m_afterDataStr);

    	return flag;
    }
    public void parserZDFS(){
	    // Keeps only items whose Groupingid is "1" for the separate custom-process spinner; all
	    // other items remain reachable through AfterselectActivity.
	    JsonTools jtAfter = new JsonTools(m_afterDataStr);
		List<JsonTools> afterList  = jtAfter.GetCollection();
		
		for(JsonTools tmpjt : afterList){
			String GroupingId = tmpjt.GetValue("Groupingid");
			if(GroupingId.equals("1")){
				After tmp = new After();
				tmp.setId(tmpjt.GetValue("Id"));
				tmp.setName(tmpjt.GetValue("Name"));
				tmp.setType(tmpjt.GetValue("Type"));
				tmp.setGroupingId(GroupingId);
				zdfsList.add(tmp);
				zdfsNameList.add(tmp.getName());
			}
		}
    }
    
    /**
     * 获取数据类别表
     */
    public boolean getAfterDataType(){
    	
		// Fetches the category table; each category's select flag later decides which ones are
		// required.
		HttpClientHelper httpHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gettechnicscls"));
		param.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		m_typeDataStr = httpHelper.doGet(param);
		if(!httpHelper.GetErr()){
			Log.e("请求后道数据类表", "成功");
		} else{
			Log.e("请求后道数据类表", "失败");
			
		}
		Log.e("请求后道数据类表", "data--》" + m_typeDataStr);
    	boolean flag = TextUtils.isEmpty(m_typeDataStr);
    	m_handleAfterData.setAfterTypeStr(m_typeDataStr);
    	return flag;
    	
    }
    //获取数字
    public String getSizeStr(String text){
		// Returns the text from the first digit through the last digit, or null if there is none.
		// Tracing "A4 210*297mm": the first digit '4' is at index 1 and the last '7' at index 9,
		// giving "4 210*297". Once i hits a digit, the inner loop always finds some j >= i.
		for(int i = 0 ; i < text.length() ; i++){
			if(text.charAt(i) >= '0' && text.charAt(i) <= '9'){
				for(int j = text.length()-1 ; j >=0 ; j--){
					if(text.charAt(j) >= '0' && text.charAt(j) <= '9'){
						return text.substring(i, j+1);
					}
				}
			}
		}
		return null;
	}
    
    void InitData(){
    	// Both parsers must fill their lists before the adapters below wrap them.
    	parserAllData();
    	parserZDFS();
    	//封面纸重
    	spFMWeight.setAdapter(new ArrayAdapter<String>(this, R.layout.lay_textv_height_40, R.id.tvSpItem, FmweightList));
    	//内页纸重
    	spNYWeight.setAdapter(new ArrayAdapter<String>(this, R.layout.lay_textv_height_40, R.id.tvSpItem, NyweightList));
    	//内页
    	spPage.setAdapter(new ArrayAdapter<String>(this, R.layout.lay_textv_height_40, R.id.tvSpItem, PagesList));
    	//册数
    	spNums.setAdapter(new ArrayAdapter<String>(this, R.layout.lay_textv_height_40, R.id.tvSpItem, NumberList));
    	//自定工序
    	spZDFS.setAdapter(new ArrayAdapter<String>(this, R.layout.lay_textv_height_40, R.id.tvSpItem, zdfsNameList));
    	// With no Groupingid "1" items the row is hidden, and the result button skips adding a
    	// custom segment because zdfsList is empty.
    	if(zdfsNameList.size() == 0){
    		llZDFS.setVisibility(View.GONE);
    	}
		// Throws if the size payload produced no Sizes entries, since sizeIndex starts at 0.
		tvSize.setText(SizesList.get(sizeIndex));
    	
    	handleMustSelect();
    }
    //是否有必须选择的
    public void handleMustSelect(){
    	//是否有必须选择的工序
    	String mustSelectName = initMustSeletItem();
    	// Empty when no category is required; para_after then keeps its current value.
    	if(mustSelectName != null && mustSelectName.length() > 0){
    		tvAfter.setText(mustSelectName);
    		// Seeds para_after with the default segments so the result button sends them even if
    		// the user never opens the finishing screen.
    		para_after = this.m_mustSelectItem.toString();
    	}
    }
    
    public boolean getAllData(){
    	 
     	HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_seturl));
     	List<NameValuePair> params_paper=new ArrayList<NameValuePair>();
     	params_paper.add(new BasicNameValuePair("action", "gethbook"));
     	params_paper.add(new BasicNameValuePair("area", app.GetConfigData("area")));
 		jsonData = hp_paper.doGet(params_paper);
 		if(!hp_paper.GetErr()){
 			Log.e("请求拼版画册", "成功");
 		} else{
 			Log.e("请求拼版画册", "失败");
 			
 		}
     	// Unlike the two finishing fetches, a reported request error counts as failure here even
     	// if some text came back.
     	boolean flag = hp_paper.GetErr() || TextUtils.isEmpty(jsonData);
     	
     	Log.e("拼版画册", "sizes--》" + jsonData);
 		return flag;
    }
    
    public void parserAllData(){
    	// The payload is a collection of collections. Each inner entry goes to the first list
    	// whose key it has, checked in the order Sizes, Pages, Fmweight, Nyweight, Number, so an
    	// entry carrying two keys lands in only one list.
    	JsonTools jt = new JsonTools(jsonData);
		List<JsonTools> jsonList  = jt.GetCollection();

		for(JsonTools tmpjt : jsonList){
			JsonTools sizeJT = new JsonTools(tmpjt.Value());
			List<JsonTools> sizes = sizeJT.GetCollection();
			for(JsonTools size : sizes){
				if(size.GetValue("Sizes") != null){
					SizesList.add(size.GetValue("Sizes"));
				}else if(size.GetValue("Pages") != null)
					PagesList.add(size.GetValue("Pages"));
				else if(size.GetValue("Fmweight") != null)
					FmweightList.add(size.GetValue("Fmweight"));
				else if(size.GetValue("Nyweight") != null)
					NyweightList.add(size.GetValue("Nyweight"));
				else if(size.GetValue("Number") != null)
					NumberList.add(size.GetValue("Number"));
			}
			
		}	
	
    }
	
	private View.OnClickListener ly_sizesel_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent nextintent = new Intent(HuaCeActivity.this,SizeselectActivity.class);								
			Bundle bundle=new Bundle();
			StringBuilder sizenames = new StringBuilder();
			// Joins every size with a trailing comma, e.g. [A, B] becomes "A,B,".
			for(int i=0;i<SizesList.size();i++){
				sizenames.append(SizesList.get(i));
				sizenames.append(",");
			}
			bundle.putString("sizes", sizenames.toString());
			bundle.putInt("index", sizeIndex);
			bundle.putString("product", product);
			nextintent.putExtras(bundle);
			startActivityForResult(nextintent, 0); 
		}
	};
	
	private View.OnClickListener ly_aftersel_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent nextintent = new Intent(HuaCeActivity.this,AfterselectActivity.class);								
			Bundle bundle=new Bundle();
			bundle.putString("after", m_afterDataStr);
			bundle.putString("type", m_typeDataStr);
			// Passes the current selection so the child screen can show what is already chosen.
			bundle.putString("selafter", para_after);
			bundle.putString("product", product);
			nextintent.putExtras(bundle);
			startActivityForResult(nextintent, 0); 
		}
	};

	private View.OnClickListener btn_result_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			para_size = tvSize.getText().toString();
			// The size text still equal to the placeholder string means no size was chosen.
			if(para_size.equals(getResources().getString(R.string.str_p_select_size))){
				ActivityTools.Showtips(getApplicationContext(), "请选择成品尺寸");
			}else{
				String afterStr = para_after;
				String afterdisplay = tvAfter.getText().toString();
				// Adds the custom spinner choice as one more segment. For example, para_after
				// "after=3*X*1&" plus selected item id 7, name Y, type 2 gives
				// "after=3*X*1&after=7*Y*2&" and display "X Y". With para_after empty, only the
				// new segment and the name Y are used.
				if(zdfsList.size() > 0){
					StringBuffer zdfs = new StringBuffer();
					zdfs.append("after=");
					zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getId());
		            zdfs.append("*");
		            zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getName());
		            zdfs.append("*");
		            zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getType());
		            zdfs.append("&");
		            //判断是否已有后道工序
		            if(para_after == null || para_after.length() == 0){
		            	afterStr = zdfs.toString();
		            	afterdisplay = zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
		            }else{
		            	afterStr += zdfs.toString();
		            	afterdisplay += " " +zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
		            }
				}
				Log.i("para_after", para_after);
				// Each selected position indexes the same list that fills its spinner. An empty
				// list leaves no valid position and get throws.
				para_nyweight = NyweightList.get(spNYWeight.getSelectedItemPosition());
				para_fmweight = FmweightList.get(spFMWeight.getSelectedItemPosition());
				para_nums = NumberList.get(spNums.getSelectedItemPosition());
				para_pages = PagesList.get(spPage.getSelectedItemPosition());
				
				Intent nextintent = new Intent(HuaCeActivity.this,ResultActivity.class);								
				Bundle bundle=new Bundle();
				bundle.putString("product", product);
				bundle.putString("size", para_size);
				bundle.putString("fmweight", para_fmweight);
				bundle.putString("nyweight", para_nyweight);
				bundle.putString("pages", para_pages);
				bundle.putString("nums", para_nums);
				bundle.putString("after", afterStr);
				bundle.putString("aftersel", afterdisplay );
				nextintent.putExtras(bundle);
				startActivity(nextintent);
			}
		}
	};
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // 返回键退出子页面时没有返回数据
        if (data == null) {
            return;
        }
        Bundle bundle=data.getExtras(); 
          
        // Both child screens are started with request code 0, so the result code alone tells which
        // one answered.
        switch(resultCode) { //1:尺寸选择返回  2:后道工序选择返回
            case Config.SELECT_SIZE:  
                 sizeIndex = bundle.getInt("index");
                 tvSize.setText(bundle.getString("result"));
                 
                 //自动判断是否有必须选择的工序
                 if(para_after == null || para_after.length() == 0){
         	    	handleMustSelect();
                 }
                 Log.e("RESULT_OK", "RESULT_OK");
                 break;  
            case Config.AFTER:  
            	// Replaces the whole selection string, defaults included, with what the finishing
            	// screen returns.
            	para_after = bundle.getString("para_after");
            	tvAfter.setText(bundle.getString("aftersel"));
            	Log.e("RESULT_FIRST_USER", "para_after==>"+para_after);
            	Log.e("RESULT_FIRST_USER", "RESULT_FIRST_USER");
            	break;
                default:  
                	break;
         }  
    } 
}
