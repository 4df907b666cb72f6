/*
 * Builds a print-order form: it downloads paper, size, quantity, post-process and
 * post-process-type data, then fills spinners and labels from the replies and sends the chosen
 * values to ResultActivity. onCreate binds views and listeners, fills the fixed style-count
 * spinner and starts a worker thread. That thread runs five requests in turn, stores each raw
 * reply in a field and posts message 0 or 1 to handler_data. On message 0, the main thread
 * processes the post-process data and then InitData parses the stored replies into parallel lists.
 * Size and post-process choices come back from child screens through onActivityResult; the result
 * button reads spinner positions as indexes into those same lists.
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
import com.brivofen.yintuan.model.Nums;
import com.brivofen.yintuan.model.Paper;
import com.brivofen.yintuan.model.Size;
import com.brivofen.yintuan.model.Technics;
import com.brivofen.yintuan.parser.HandleAfterData;
import com.brivofen.yintuan.tools.ActivityTools;
import com.brivofen.yintuan.tools.JsonTools;
import com.brivofen.yintuan.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HeBanActivity extends BaseAct
{
	  private LinearLayout llSize,llAfter,llZDFS;
	  private TextView tvSize,tvAfter;
	  private RadioButton rbFaceSingle;
	  private Spinner spPapter,spNums,spTimes,spZDFS;
	  private Button btnResult;
	  
	  /**
	   * Gets the raw post-process and type strings on the worker thread, but handleData only runs
	   * on the main thread after message 0, before initMustSeletItem reads its list.
	   */
	  private HandleAfterData m_handleAfterData = new HandleAfterData();
	  /**
	   * Rebuilt on every initMustSeletItem call and null until the first one; handleMustSelect
	   * copies it into para_after.
	   */
	  private StringBuilder m_mustSelectItem = null;    //必选后道工序
	  /**
	   * Raw gethbtechnics reply, passed unchanged to AfterselectActivity and parsed again by
	   * parserZDFS.
	   */
	  private String m_afterDataStr = "";               //后道工序
	  private String m_typeDataStr  =  "";              //后道数据类表
	  List<Paper> paper_models     =      new ArrayList<Paper>();		//纸料数据集合
	  List<Technics> selectafterlist =    new ArrayList<Technics>();   //选中状态的后倒工序集合
	   
	  int para_from=2; //其它商品来源 
	  private ProgressDialog loading;
	  /**
	   * para_face starts as "2" and is reset on each result click ("1" when single-sided is
	   * checked); para_after holds zero or more "after=id*name*type&" segments, and empty means
	   * nothing chosen yet.
	   */
	  String para_size="", para_face="2", para_times="", para_nums = "",para_papers = "";
	  String para_after ="";
	  private  String  product;
	  /**
	   * Written by the fetch methods on the worker thread and read by the parsers only after
	   * message 0 has been posted.
	   */
	  private  String   jsonSize, jsonPaper, jsonNums;
	  
	  /**
	   * sizes and sizeTextList are filled together, so index i names the same entry in both;
	   * sizeIndex and the index from SizeselectActivity rely on this.
	   */
	  private List<Size> sizes = new ArrayList<Size>();
	  private List<String> sizeTextList = new ArrayList<String>();
	  private List<String> paperList = new ArrayList<String>();
	  
	  /**
	   * nums/numsTextList and zdfsList/zdfsNameList are parallel pairs too, so a spinner position
	   * indexes the model list directly.
	   */
	  private List<Nums> nums = new ArrayList<Nums>();
	  private List<String> numsTextList = new ArrayList<String>();
	  private List<String> zdfsNameList = new ArrayList<String>();
	  private List<After> zdfsList = new ArrayList<After>();
	  
	  
	  /**
	   * Position of the last entry flagged "1" by the parsers, or 0 if none is flagged.
	   */
	  private int numIndex = 0;
	  private int sizeIndex = 0;
	  
	  private CMYApp app;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.lay_act_heban);
	    
	    // The launching intent must carry extras; with no extras, getExtras returns null and the
	    // next call throws.
	    Bundle extras = getIntent().getExtras();
	    product = extras.getString("product");

	    ActivityTools.AddActivity(this);
	    app = (CMYApp) getApplication();
	   
	    // Views are looked up before listeners and the spinner adapter use them; the load starts
	    // last because its handler writes into those views.
	    findView();
	    addListener();
	    Settting();
	    VisitorService();
	  }
	  @Override
		public void onResume() 
		{
			ActivityTools.AddActivity(this);
			super.onResume();
			StatService.onResume(this);
		}

		@Override
		public void onPause() 
		{
			super.onPause();
			StatService.onPause(this);
		}
		@Override
			public void onDestroy() {
				super.onDestroy();
				ActivityTools.removeAv(this);
		}


	  private void findView()
	  {  
		  llSize=(LinearLayout)findViewById(R.id.llSize); 
		  llAfter=(LinearLayout)findViewById(R.id.llAfter); 
		  llZDFS=(LinearLayout)findViewById(R.id.llZDFS);
		  tvSize=(TextView)findViewById(R.id.tvSize); 
		  tvAfter=(TextView)findViewById(R.id.tvAfter); 
		  rbFaceSingle=(RadioButton)findViewById(R.id.rbFaceSingle);
		  spPapter=(Spinner)findViewById(R.id.spPaper); 
		  spNums=(Spinner)findViewById(R.id.spNums); 
		  spTimes=(Spinner)findViewById(R.id.spTimes); 
		  spZDFS=(Spinner)findViewById(R.id.spZDFS);
		  btnResult=(Button)findViewById(R.id.btnResult);
	  
	  }
	  private void addListener()
	  {
		  llSize.setOnClickListener(ly_sizesel_click); 
		  llAfter.setOnClickListener(ly_aftersel_click);
		  btnResult.setOnClickListener(btn_result_click); 
		  
	  }
	  private void Settting()
	  {

		  // Element 0 is used as the title and element 1 as the description text.
		  List<String> titleDes = Utils.getTitleAndDescription(getApplicationContext(),product);
			String titlename = titleDes.get(0);
			setTopListenner(this, titlename);
			TextView tv_description = (TextView)findViewById(R.id.tv_description);
			tv_description.setText(titleDes.get(1));

		  
	
		  // Labels run "1款" to "15款", so spinner position p stands for p+1 styles, which the
		  // result click sends.
		  times=new String[15];
		  for (int i = 1; i <=15; i++) 
		  {
			  times[i-1]=i+"款";
		  }
		  spTimes.setAdapter(new ArrayAdapter<String>(this,R.layout.lay_textv_height_40,R.id.tvSpItem,times));
		  
	  }  
	  
	
	 private String[] times; 
	 View.OnClickListener ly_sizesel_click=new View.OnClickListener()
	 {

			@Override
			public void onClick(View v) 
			{
				//启动 SizeselectActivity
				Intent nextintent=new Intent(HeBanActivity.this,SizeselectActivity.class);
				Bundle bundle=new Bundle();
				// Every name gets a trailing comma, e.g. ["A4","A5"] becomes "A4,A5,"; the current
				// sizeIndex goes along so the child screen can preselect it.
				StringBuilder sizenames=new StringBuilder();
				for(int i=0;i<sizeTextList.size();i++)
				{
					sizenames.append(sizeTextList.get(i));
					sizenames.append(",");
				}
				bundle.putString("sizes", sizenames.toString());
				bundle.putInt("index", sizeIndex);
				bundle.putString("product", product);
				nextintent.putExtras(bundle);
				// Both child screens use request code 0, so onActivityResult tells their replies
				// apart by resultCode.
				startActivityForResult(nextintent,0);
			}
	  };
	  
	  
	  /**
	   * For each AfterData whose type select is "1", adds its first name plus a space to the
	   * returned display text and its first After as a segment, e.g. two such items give
	   * "after=3*Cut*2&after=5*Fold*1&". Returns "" when none is flagged.
	   */
	  public String initMustSeletItem()
	  {
		  StringBuilder afterSelect = new StringBuilder();
		  m_mustSelectItem = new StringBuilder();
		  List<AfterData> dataList = m_handleAfterData.getAfterDataList();
		  for(AfterData data:dataList)
		  {
			  if(data.getType().getSelect().equals("1"))
			  {
				  afterSelect.append(data.getNameList().get(0) + " ");
				  
				  //"after=工序次序*工序名称*次序值&"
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
	 
	 //后道工序
	 View.OnClickListener ly_aftersel_click=new View.OnClickListener()
	 {
           
			@Override
			public void onClick(View v) 
			{
				//启动 AfterselectActivity 
				Intent nextintent=new Intent(HeBanActivity.this,AfterselectActivity.class);
				// Sends both raw replies and the current para_after so the child screen can
				// rebuild the list and show the current choices.
				Bundle bundle=new Bundle();
				bundle.putString("after", m_afterDataStr);
				bundle.putString("type", m_typeDataStr);
				bundle.putString("selafter", para_after);
				bundle.putString("product", product);
				nextintent.putExtras(bundle);
				startActivityForResult(nextintent,0);
			}
	  };
	  //从网络取数据
	  private void VisitorService()
	  {
		  // The handler runs on the main thread, which is still inside this method, so loading is
		  // assigned before any message can dismiss it.
		  new Thread(runnable_data).start();
		  loading=ProgressDialog.show(this, null, null,true,false);
	  }
	  /**
	   * Returns true only when the reply is empty; a request error with a non-empty body still
	   * counts as success here. It always asks with product "heban", not the product extra.
	   */
	  public boolean getAfterDataPair()
	  {
		  HttpClientHelper httpHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
		  List<NameValuePair>params = new ArrayList<NameValuePair>();		
		  params.add(new BasicNameValuePair("action", "gethbtechnics"));
		  params.add(new BasicNameValuePair("product", "heban"));
		  params.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		  m_afterDataStr = httpHelper.doGet(params);
		  
		  if (!httpHelper.GetErr())
			{
				Log.e("请求后道工序", "成功");
			} 
			else
			{
				Log.e("请求后道工序", "失败");
			}
			Log.e("后道工序", "data--》" + m_afterDataStr);
			boolean isEmpty = TextUtils.isEmpty(m_afterDataStr);
			m_handleAfterData.setAfterDataStr(m_afterDataStr);
		  return isEmpty;
	  }
	  
	  /**
	   * Same pattern as getAfterDataPair: true only when the reply is empty, and the string is
	   * handed to m_handleAfterData either way.
	   */
	  public boolean getAfterDataType()
	  {
		  HttpClientHelper httpHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
		  List<NameValuePair>params = new ArrayList<NameValuePair>();		
		  params.add(new BasicNameValuePair("action", "gettechnicscls"));
		  params.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		  m_typeDataStr = httpHelper.doGet(params);
		  
		  if (!httpHelper.GetErr())
			{
				Log.e("请求后道数据类表", "成功");
			} 
			else
			{
				Log.e("请求后道数据类表", "失败");
			}
			Log.e("请求后道数据类表", "data--》" + m_typeDataStr);
			boolean isEmpty = TextUtils.isEmpty(m_typeDataStr);
			m_handleAfterData.setAfterTypeStr(m_typeDataStr);
		  return isEmpty;
	  }
	  
	  /**
	   * Returns the span from the first digit to the last digit, inclusive. For example,
	   * "A4 210x297mm" gives "4 210x297". It returns null when there is no digit. Once a digit is
	   * found at i, the backward scan finds at least i.
	   */
	  public String getSizeStr(String str)
	  {
		  for(int i=0;i<str.length();i++)
		  {
			  if(str.charAt(i) >= '0' && str.charAt(i) <= '9')
			  {
				  for(int j=str.length()-1;j>=0;j--)
				  {
					  if(str.charAt(j) >= '0' && str.charAt(j) <= '9')
					  {
						  return str.substring(i, j+1);
					  }
				  }
			  }
		  }
		  return null;
	  }
	  final private int EXCEPTION = -1;
	  /**
	   * Created during construction on the main thread, so messages from the worker are handled on
	   * that thread and may touch views.
	   */
	  private Handler handler_data = new Handler()
	  {
		  public void handleMessage(Message msg)
		  {
			  switch(msg.what)
			  {
			  // Sent when any of the five responses was empty or a paper, size or number request
			  // failed. Dismisses the dialog, shows a tip and closes the screen.
			  case 1:
				  loading.dismiss();
				  ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
				  finish();
				  break;
			  // handleData must come before InitData, since handleMustSelect reads the processed
			  // list.
			  case 0:
				  loading.dismiss();
				  m_handleAfterData.handleData();
				  InitData();
				  break;
			  case EXCEPTION:
				  showToast("数据获取失败");
				  finish();
				  break;
			  }
		  }
	  };
	  
	  Runnable runnable_data=new Runnable()
	  {

			@Override
			public void run()
			{
				boolean paperFlag  = getPapers();
				boolean sizeFlag   = getSizeList();
				boolean numFlag    = getNums();
				boolean afterFlag  = getAfterDataPair();
				boolean typeFlag   = getAfterDataType();
				//各标志为返回数据是否为空（纸张、尺寸、数量请求失败时也为真），任一为真时视为访问失败
				if(paperFlag || afterFlag || typeFlag || sizeFlag || numFlag)
				{
					handler_data.obtainMessage(1, null).sendToTarget();
				}
				else
				{
					handler_data.obtainMessage(0, null).sendToTarget();
				}
			}
	  };
	 /**
	  * The parsers append to their lists, so each load must call this only once or entries would
	  * repeat. sizeTextList.get needs at least one parsed size.
	  */
	 void InitData()
	 {
		 parserNums();
		 parserPaper();
		 parserSize();
		 parserZDFS();
		 
		/*******显示Size*****/
		 spNums.setAdapter(new ArrayAdapter<String>(HeBanActivity.this,R.layout.lay_textv_height_40,R.id.tvSpItem,numsTextList));
		 spNums.setSelection(numIndex);
		 spPapter.setAdapter(new ArrayAdapter<String>(HeBanActivity.this,R.layout.lay_textv_height_40,R.id.tvSpItem,paperList));
		 spZDFS.setAdapter(new ArrayAdapter<String>(HeBanActivity.this,R.layout.lay_textv_height_40,R.id.tvSpItem,zdfsNameList));
		 // The fixed-process row shows only when parserZDFS found at least one grouping-1 entry.
		 if(zdfsNameList.size()!=0)
		 {
			 llZDFS.setVisibility(View.VISIBLE);
		 }

		 tvSize.setText(sizeTextList.get(sizeIndex)); //显示选择规格
		 handleMustSelect();
	 }
	 /**
	  * para_after is overwritten only when at least one flagged item exists; otherwise it keeps
	  * its current value.
	  */
	 public void handleMustSelect()
	  {

		  //显示并处理必选后到工序
		  String mustSelectName = initMustSeletItem();
		  if(mustSelectName != null && mustSelectName.length() > 0)
		  {
			  tvAfter.setText(mustSelectName);
			  //生成后道工序和类型传至ResultActivity
		
			  para_after = m_mustSelectItem.toString();
		  }
	  }	
	  
	  //拼板宣传单尺寸
	  public  boolean  getSizeList()
	  {
		  HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_seturl));
			List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
			params_paper.add(new BasicNameValuePair("action", "hebansizes"));
			jsonSize = hp_paper.doGet(params_paper);
			if (!hp_paper.GetErr()) 
			{
				Log.e("请求拼版宣传单尺寸", "成功");
			} 
			else
			{
				Log.e("请求拼版宣传单尺寸", "失败");
			}
			 boolean json_Size_empty=hp_paper.GetErr()||TextUtils.isEmpty(jsonSize);
			Log.e("拼版宣传单尺寸", "sizes--》" + jsonSize);
		return json_Size_empty;
	  }
	  
	  // 拼版宣传单纸张
	  public boolean getPapers() 
	  {
		    HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_seturl));
			List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
			params_paper.add(new BasicNameValuePair("action", "getheban"));
			params_paper.add(new BasicNameValuePair("area", app.GetConfigData("area")));
	  		jsonPaper = hp_paper.doGet(params_paper);
			if (!hp_paper.GetErr()) 
			{
				Log.e("请求拼版宣传单纸张", "成功");
			} 
			else
			{
				Log.e("请求拼版宣传单纸张", "失败");
			}
			 boolean json_Paper_empty=hp_paper.GetErr()||TextUtils.isEmpty(jsonPaper);
			Log.e("拼版宣传单纸张", "papers--》" + jsonPaper);
			
		return json_Paper_empty;

	  }
	  // 拼版宣传成品数量

	  public boolean getNums() 
	  {
		    HttpClientHelper hp_paper = new HttpClientHelper(app.getResources().getString(R.string.ser_seturl));
			List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
			params_paper.add(new BasicNameValuePair("action", "hebannums"));
	  		 jsonNums = hp_paper.doGet(params_paper);
			if (!hp_paper.GetErr()) 
			{
				Log.e("请求拼版宣传单成品数量", "成功");
			} 
			else
			{
				Log.e("请求拼版宣传单成品数量", "失败");
			}
			 boolean json_Paper_empty=hp_paper.GetErr()||TextUtils.isEmpty(jsonNums);
			Log.e("拼版宣传单成品数量", "papers--》" + jsonNums);
			
		return json_Paper_empty;

	  }

	  //选定查看附属工序
	  public void  parserZDFS()
	  {
		  JsonTools jtAfter=new JsonTools(m_afterDataStr);
		  //解析附属工序  
		  for(JsonTools tmpjt:jtAfter.GetCollection())
		  {
			  String GroupingId= tmpjt.GetValue("Groupingid");
			  if(GroupingId.equals("1"))
			  {
			      After tmp=new After();
			      tmp.setId(tmpjt.GetValue("Id"));
			      tmp.setName(tmpjt.GetValue("Name"));
			      tmp.setType(tmpjt.GetValue("Type"));
			      tmp.setGroupingId(GroupingId);
			      zdfsList.add(tmp);
			      zdfsNameList.add(tmp.getName());
			  }
		  }
		  
	  }
	//解析规格
	  public void  parserSize()
	  {
		  JsonTools jt=new JsonTools(jsonSize);
		  //解析 规格
		  for(JsonTools tmpjt:jt.GetCollection())
		  {
			  Size tmp=new Size();
			  tmp.setSelect(tmpjt.GetValue("selected"));
			  tmp.setVal(tmpjt.GetValue("val"));
			  tmp.setText(tmpjt.GetValue("text"));
			  sizes.add(tmp);
			  sizeTextList.add(tmpjt.GetValue("text"));
			  
			  if(tmp.getSelect().equals("1"))
			  {
				  sizeIndex = sizes.size()-1;
			  }
		  }
	  }

	  
	//解析成品数量 
	  public void  parserNums()
	  {
		  JsonTools jt=new JsonTools(jsonNums);
		  //解析 成品数量
		  for(JsonTools tmpjt:jt.GetCollection())
		  {
			  Nums tmp=new Nums();
			  tmp.setSelect(tmpjt.GetValue("selected"));
			  tmp.setVal(tmpjt.GetValue("val"));
			  tmp.setText(tmpjt.GetValue("text"));
			  nums.add(tmp);
			  numsTextList.add(tmpjt.GetValue("text"));
			  if(tmp.getSelect().equals("1"))
			  {
				  numIndex = nums.size()-1;
			  }
		  }
	  }
	  
	//解析拼版宣传单类别 纸张
	 public void  parserPaper()
	  {
		  JsonTools jt=new JsonTools(jsonPaper);
		  
		  for(JsonTools tmpjt:jt.GetCollection())
		  {
			  //只取第一组中的纸张名称
			  for(JsonTools subJt:tmpjt.GetCollection())
			  {
			      paperList.add(subJt.GetValue("text"));
			  }
			  break;
		  }
		   
	}
	 //点击跳转后,返回值的处理  
	 @Override 
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 // The back key closes a child screen without data, so the early return keeps the current
		 // choices.
		 super.onActivityResult(requestCode, resultCode, data);
		// 返回键退出子页面时没有返回数据
		if (data == null) {
			return;
		}
		Bundle bundle=data.getExtras(); 
		switch(resultCode)
		{ 
			case Config.SELECT_SIZE://选中规格后

				// Stored so that reopening the size screen preselects the same entry.
				sizeIndex = bundle.getInt("index");
				tvSize.setText(bundle.getString("result"));
				// Flagged items are added only when no post-process string exists yet, so a choice
				// made in AfterselectActivity is not overwritten.
				if(para_after == null || para_after.length() == 0)
				{
					handleMustSelect();                 //从规格界面返回后处理必选后道工序
				}
				Log.e("RESULT_OK", "RESULT_OK");
				break;
			case Config.AFTER:// 选中后道工序后
				
				// Replaces the whole string with the child's result; flagged items are not added
				// back here.
				para_after=bundle.getString("para_after");
				tvAfter.setText(bundle.getString("aftersel"));
				Log.e("RESULT_FIRST_USER", "para_after==>" + para_after);
				Log.e("RESULT_FIRST_USER", "RESULT_FIRST_USER");
				break;
			default: 
				break; 
		}
	}
	 private View.OnClickListener btn_result_click = new View.OnClickListener()
	  {
		  @Override
		  public void onClick(View v)
		  {
			para_size=tvSize.getText().toString();
			String afterStr = para_after;                                              //后道工序字符串
			String afterdisplay = tvAfter.getText().toString();                        //显示的后道工序名称字符串
			
			// The label still shows the placeholder text, so no size has been chosen.
			if(para_size.equals(getResources().getString(R.string.str_p_select_size)))
			{
				ActivityTools.Showtips(getApplicationContext(), "请选择成品尺寸");
				return;
			}
			
			// Appends the fixed-process choice to local copies only, so repeated clicks don't
			// build up in para_after. For example, "after=3*A*1&" plus the entry id 7, name B,
			// type 2 gives "after=3*A*1&after=7*B*2&", shown as "A B".
			if(zdfsList.size() > 0)
			{
				StringBuffer zdfs = new StringBuffer();
				zdfs.append("after=");
				zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getId());
				zdfs.append("*");
				zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getName());
				zdfs.append("*");
				zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition()).getType());
				zdfs.append("&");
				if(para_after != null && para_after.length() != 0)
				{
					afterStr = afterStr + zdfs.toString();
					afterdisplay = afterdisplay + " " +
							zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
				}
				else
				{
					afterStr = zdfs.toString();
					afterdisplay = zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
				}
				
			}
			para_face = rbFaceSingle.isChecked()?"1":"2";
			// Sends the entry's val, not the text shown in the spinner.
			para_nums = nums.get(spNums.getSelectedItemPosition()).getVal();
			// Position 2 ("3款") gives "3".
			para_times = (spTimes.getSelectedItemPosition() + 1)+ "";
			// The paper is sent as its display text, since only names were parsed.
			para_papers = paperList.get(spPapter.getSelectedItemPosition());
			
			//到结果页面
			Intent nextintent= new Intent(HeBanActivity.this,ResultActivity.class);
			Bundle bundle=new Bundle();
			
			//用bundle 来保存自己需要的附带数据  
			bundle.putString("product", product);
			bundle.putString("size", para_size);// 成品尺寸
			bundle.putString("face", para_face);// 单双面
			bundle.putString("papers", para_papers);// 纸张材质
			bundle.putString("nums", para_nums); //成品数量
			bundle.putString("times", para_times);//次数
			bundle.putString("after", afterStr);
			bundle.putString("aftersel", afterdisplay);
			
			nextintent.putExtras(bundle);
			// Started without a result request, so this screen and its choices stay on the back
			// stack.
			startActivity(nextintent);
			
		  
		  }
	  };
	  
	  
}
