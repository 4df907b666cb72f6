/*
 * Loads the server data for a card-style print product and turns it into a quote form that opens a
 * result screen. A worker thread makes three requests: card sizes, papers and quantities;
 * after-process technics for this product; and technics classes. Its message to handler_data on
 * the main thread then fills the spinners and size label and preselects required after-processes.
 * Size and after-process choices go through SizeselectActivity and AfterselectActivity and come
 * back in onActivityResult. jsonData, m_afterDataStr, m_typeDataStr and m_handleAfterData are
 * written only by the worker and read on the main thread only after message 0.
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
import com.brivofen.yintuan.parser.HandleAfterData;
import com.brivofen.yintuan.tools.ActivityTools;
import com.brivofen.yintuan.tools.JsonTools;
import com.brivofen.yintuan.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 彩色画册
 * 
 * 
 */
public class ColorCardActivity extends BaseAct {
	private CMYApp m_app;
	private RadioButton rbFaceSingle;
	private LinearLayout llSize;
	private LinearLayout llAfter;
	private LinearLayout llZDFS;
	private TextView tvAfter;
	private TextView tvSize;
	private Button btnResult;
	private Spinner spNums;
	private Spinner spPaper;
	private Spinner spTimes;
	private Spinner spZDFS;

	/**
	 * Values sent to ResultActivity. para_after holds the chosen after-processes as repeated
	 * "after=Id*Name*Type&" segments, set by handleMustSelect or by the after-process screen.
	 */
	private String para_size = "";
	private String para_face = "";
	private String para_nums = "";
	private String para_papers = "";
	private String para_after = "";
	// 款数
	private String para_times = "";
	/**
	 * Raw response bodies, kept so parserZDFS can read them and the after-process screen can
	 * receive them unparsed.
	 */
	private String m_afterDataStr = "";
	private String m_typeDataStr = "";
	/**
	 * Rebuilt from scratch on every initMustSeletItem call and copied into para_after by
	 * handleMustSelect.
	 */
	private StringBuilder m_mustSelectItem = null;
	private ProgressDialog loading;

	/**
	 * Receives both after-process responses on the worker thread; handleData is run on the main
	 * thread before InitData reads getAfterDataList.
	 */
	private HandleAfterData m_handleAfterData = new HandleAfterData();

	private String jsonData = "";
	private String product = "";

	/**
	 * Sizes, papers and quantities are filled by parserAllData. TimesList is filled earlier, in
	 * Settting, with "1 款" to "15 款".
	 */
	private List<String> SizesList = new ArrayList<String>();
	private List<String> PaperList = new ArrayList<String>();
	private List<String> NumberList = new ArrayList<String>();
	private List<String> TimesList = new ArrayList<String>();

	/**
	 * Kept parallel to zdfsList, so a position in spZDFS is also an index into zdfsList.
	 */
	private List<String> zdfsNameList = new ArrayList<String>();
	// 自动分色配置
	private List<After> zdfsList = new ArrayList<After>();

	/**
	 * Stays -1 until sizes load, then 0 for the first size or the index returned by the size
	 * screen; it is passed to that screen as "index".
	 */
	private int sizeIndex = -1;
	private final int EXCEPTION = -1;

	/** 线程处理请求的成品尺寸数据 */
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {
			// Each getter returns true when its response came back empty (the card data also when
			// its request failed). Message 1 (failure) is sent when any of them is; only three
			// non-empty responses lead to message 0.
			boolean m_isErrorFlag_data = getAllData();
			boolean m_isErrorFlag_afteData = getAfterDataPair();
			boolean m_isErrorFlag_afteDataType = getAfterDataType();
			if (m_isErrorFlag_data || m_isErrorFlag_afteData
					|| m_isErrorFlag_afteDataType) {
				// handler_data was created with the activity on the main thread, so the UI work in
				// handleMessage runs there, not on this worker.
				handler_data.obtainMessage(1, null).sendToTarget();
			} else {
				handler_data.obtainMessage(0, null).sendToTarget();
			}

		}
	};

	/**
	 * 处理请求成品尺寸数据
	 * 
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				loading.dismiss();
				// Must come before InitData, because handleMustSelect reads the after-process list
				// that handleData builds.
				m_handleAfterData.handleData();
				InitData();
				break;
			case 1:
				loading.dismiss();
				ActivityTools.Showtips(getApplicationContext(), "远程服务访问失败");
				// Any failed or empty response closes the screen instead of showing an empty form.
				finish();
				break;
			case EXCEPTION:
				showToast("数据获取失败");
				finish();
				break;

			default:
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_act_color_card);
		m_app = (CMYApp) getApplication();
		Bundle extras = getIntent().getExtras();
		this.product = extras.getString("product");
		ActivityTools.AddActivity(this);
		findView();
		addListener();
		// Settting fills TimesList here, before the data thread starts, so InitData always has all
		// 15 count options.
		Settting();
		VisitorService();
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityTools.removeAv(this);
	}

	/**
	 * 初始化控件对像
	 * 
	 */
	private void findView() {
		rbFaceSingle = (RadioButton) findViewById(R.id.rbFaceSingle);
		llSize = (LinearLayout) findViewById(R.id.llSize);
		llAfter = (LinearLayout) findViewById(R.id.llAfter);
		llZDFS = (LinearLayout) findViewById(R.id.llZDFS);
		tvAfter = (TextView) findViewById(R.id.tvAfter);
		tvSize = (TextView) findViewById(R.id.tvSize);
		btnResult = (Button) findViewById(R.id.btnResult);
		spNums = (Spinner) findViewById(R.id.spNum);
		spPaper = (Spinner) findViewById(R.id.spPaper);
		spTimes = (Spinner) findViewById(R.id.spTimes);
		spZDFS = (Spinner) findViewById(R.id.spZDFS);
	}

	/**
	 * Keeps only technics whose "Groupingid" is "1" and adds each one to zdfsList and zdfsNameList
	 * in the same order. Running it twice would add duplicates; InitData calls it once per message
	 * 0.
	 */
	public void parserZDFS() {
		JsonTools jtAfter = new JsonTools(m_afterDataStr);
		List<JsonTools> tmpColAter = jtAfter.GetCollection();
		for (JsonTools tmpjt : tmpColAter) {
			String GroupingId = tmpjt.GetValue("Groupingid");
			if (GroupingId.equals("1")) {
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

	private void addListener() {
		llSize.setOnClickListener(ly_sizesel_click);
		llAfter.setOnClickListener(ly_aftersel_click);
		btnResult.setOnClickListener(btn_result_click);
	}

	/**
	 * 设置产品的名称
	 * 
	 */
	private void Settting() {
		List<String> titleAndDescription = Utils.getTitleAndDescription(
				getApplicationContext(), product);
		String titlename = titleAndDescription.get(0);
		this.setTopListenner(this, titlename);
		TextView tvDescription = (TextView) this
				.findViewById(R.id.tv_description);
		tvDescription.setText(titleAndDescription.get(1));
		// Each entry is "<n> 款". The result button keeps only the part before the space, so "3 款"
		// becomes "3".
		for (int i = 1; i <= 15; i++) {
			this.TimesList.add(i + " 款");
		}
	}

	/** 开始请求成品尺寸等初始化数据 */
	private void VisitorService() {
		new Thread(runnable_data).start(); // 线程
		// The dialog is indeterminate and can't be cancelled. The handler's dismiss runs only
		// after onCreate has returned, so loading has been set by then.
		loading = ProgressDialog.show(this, null, null, true, false);
	}

	void InitData() {
		parserAllData();
		parserZDFS();
		if (SizesList.size() > 0) {
			tvSize.setText(para_size);
			// The first size is preselected, so the "select size" placeholder stays only when the
			// size list is empty.
			sizeIndex = 0;
			tvSize.setText(SizesList.get(sizeIndex));
		}
		if (PaperList.size() > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.lay_textv_height_40, R.id.tvSpItem,
					this.PaperList);
			spPaper.setAdapter(adapter);
		}

		if (NumberList.size() > 0) {
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.lay_textv_height_40, R.id.tvSpItem,
					this.NumberList);
			spNums.setAdapter(adapter);
		}
		// The auto-separation and count adapters are set even when empty. The auto-separation row
		// is made visible only when grouping-1 entries exist.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.lay_textv_height_40, R.id.tvSpItem, this.zdfsNameList);
		spZDFS.setAdapter(adapter);

		adapter = new ArrayAdapter<String>(this, R.layout.lay_textv_height_40,
				R.id.tvSpItem, this.TimesList);
		spTimes.setAdapter(adapter);

		// 自动分色
		if (zdfsNameList.size() != 0) {
			this.llZDFS.setVisibility(View.VISIBLE);
		}
		handleMustSelect();
	}

	/**
	 * 初始化后道工序的显示和格式字串
	 * 
	 * 
	 */
	public String initMustSeletItem() {
		// For each after-process group whose type has select "1", it takes the group's first name
		// and first entry. Example: two required groups give a display of "A B " and
		// "after=<id>*A*<type>&after=<id>*B*<type>&".
		StringBuilder afterSelect = new StringBuilder();
		m_mustSelectItem = new StringBuilder();
		List<AfterData> dataList = m_handleAfterData.getAfterDataList();
		for (AfterData data : dataList) {
			if (data.getType().getSelect().equals("1")) {
				afterSelect.append(data.getNameList().get(0));
				afterSelect.append(" ");
				// after=Id*Name*Type&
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

	/**
	 * 处理量必选工序数据
	 * 
	 */
	public void handleMustSelect() {
		String mustSelectName = initMustSeletItem();
		// If no group is required, the label and any earlier para_after are left as they are.
		if (mustSelectName != null && mustSelectName.length() > 0) {
			tvAfter.setText(mustSelectName);
			para_after = m_mustSelectItem.toString();
		}
	}

	/** 请求成品尺寸数据和纸张数据 */
	public boolean getAllData() {
		HttpClientHelper hp_paper = new HttpClientHelper(m_app.getResources()
				.getString(R.string.ser_seturl));
		List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
		params_paper.add(new BasicNameValuePair("action", "getcard"));
		params_paper.add(new BasicNameValuePair("area", m_app
				.GetConfigData("area")));
		jsonData = hp_paper.doGet(params_paper);
		if (!hp_paper.GetErr())
			Log.e("请求拼版画册", "成功");
		else
			Log.e("请求拼版画册", "失败");
		// Unlike the other two requests, this one also counts as failed when the helper reports an
		// error, even if it returned a body.
		boolean mResult = hp_paper.GetErr() || TextUtils.isEmpty(jsonData);
		Log.e("拼版画册", "sizes--》" + jsonData);
		return mResult;
	}

	/** 解析成品尺寸和纸张数据 */
	public void parserAllData() {
		// Expects a top-level array whose items 0, 1 and 2 are arrays of objects with "text" for
		// sizes, papers and quantities. A JSONException stops parsing, and lists already filled
		// keep their entries.
		if (jsonData.length() > 0) {
			try {
				JSONArray myJsonArray = new JSONArray(jsonData);
				JSONArray sizes = myJsonArray.getJSONArray(0);
				JSONArray papers = myJsonArray.getJSONArray(1);
				JSONArray nums = myJsonArray.getJSONArray(2);
				this.getJsonData(sizes, SizesList, null);
				this.getJsonData(papers, PaperList, null);
				// The " 盒" suffix is display-only. The result button splits at the space, so "5 盒"
				// is sent as "5".
				this.getJsonData(nums, NumberList, " 盒");

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Appends each object's "text", plus the suffix if one is given, to result. The first element
	 * that fails to read stops the loop, and the earlier items stay. With a suffix the text is
	 * never empty, so every read item is added.
	 */
	public void getJsonData(JSONArray arr, List<String> result, String suffix) {
		if (arr != null) {
			try {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject EntityData = arr.getJSONObject(i);
					String text = EntityData.getString("text");
					if (suffix != null) {
						text += suffix;
					}
					if (text != null && text.length() > 0) {
						result.add(text);
					}
				}
			} catch (Exception e) {
				// 解析出错时保留已读取的项
			}
		}
	}

	/**
	 * 提取成品尺寸的数字串
	 * 
	 * @param text
	 * @return
	 */
	public String getSizeStr(String text) {
		// Returns the span from the first digit to the last digit, inclusive, with everything in
		// between, so "210*285mm" gives "210*285". Returns null when there is no digit, including
		// for an empty string.
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) >= '0' && text.charAt(i) <= '9') {
				for (int j = text.length() - 1; j >= 0; j--) {
					if (text.charAt(j) >= '0' && text.charAt(j) <= '9') {
						return text.substring(i, j + 1);
					}
				}
			}
		}
		return null;
	}

	/** 请求后道工序编码数据 */
	public boolean getAfterDataPair() {
		HttpClientHelper httpHelper = new HttpClientHelper(getResources()
				.getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gethbtechnics"));
		param.add(new BasicNameValuePair("product", product));
		param.add(new BasicNameValuePair("area", m_app.GetConfigData("area")));
		m_afterDataStr = httpHelper.doGet(param);

		if (!httpHelper.GetErr())
			Log.e("请求后道工序", "成功");
		else
			Log.e("请求后道工序", "失败");
		Log.e("后道工序", "data--》" + m_afterDataStr);
		// Only an empty body counts as failure here. The helper's error flag is logged but not
		// used.
		boolean mResult = TextUtils.isEmpty(m_afterDataStr);
		// Stored even when empty, so handleData sees exactly what the server returned.
		m_handleAfterData.setAfterDataStr(m_afterDataStr);
		return mResult;
	}

	/** 后道数据类表请求 */
	public boolean getAfterDataType() {
		HttpClientHelper httpHelper = new HttpClientHelper(getResources()
				.getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gettechnicscls"));
		param.add(new BasicNameValuePair("area", m_app.GetConfigData("area")));
		m_typeDataStr = httpHelper.doGet(param);

		if (!httpHelper.GetErr())
			Log.e("请求后道数据类表", "成功");
		else
			Log.e("请求后道数据类表", "失败");
		Log.e("请求后道数据类表", "data--》" + m_typeDataStr);
		boolean mResult = TextUtils.isEmpty(m_typeDataStr);
		// As with the technics request, failure here means an empty body, and the body is handed
		// to m_handleAfterData either way.
		m_handleAfterData.setAfterTypeStr(m_typeDataStr);
		return mResult;
	}

	/** 成品尺寸按钮事件 */
	private View.OnClickListener ly_sizesel_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent nextintent = new Intent(ColorCardActivity.this,
					SizeselectActivity.class);
			Bundle bundle = new Bundle();
			StringBuilder sizenames = new StringBuilder();
			// Every name gets a trailing comma, so ["a","b"] is sent as "a,b,".
			for (int i = 0; i < SizesList.size(); i++) {
				sizenames.append(SizesList.get(i));
				sizenames.append(",");
			}
			bundle.putString("sizes", sizenames.toString());
			bundle.putInt("index", sizeIndex);
			bundle.putString("product", product);
			nextintent.putExtras(bundle);

			// Both child screens use request code 0; onActivityResult tells them apart by
			// resultCode.
			startActivityForResult(nextintent, 0);
		}
	};

	/** 后道工序按钮事件 */
	private View.OnClickListener ly_aftersel_click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent nextintent = new Intent(ColorCardActivity.this,
					AfterselectActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("after", m_afterDataStr);
			bundle.putString("type", m_typeDataStr);
			// The current selection, as the after=...& string, is passed so the child screen can
			// start from it.
			bundle.putString("selafter", para_after);
			bundle.putString("product", product);
			nextintent.putExtras(bundle);

			startActivityForResult(nextintent, 0);
		}
	};

	/**
	 * 点击创建结果页面
	 * 
	 */
	private View.OnClickListener btn_result_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			para_size = tvSize.getText().toString();
			// The label shows the placeholder only when no size was ever set.
			if (para_size.equals(getResources().getString(
					R.string.str_p_select_size))) {

				ActivityTools.Showtips(getApplicationContext(), "请选择成品尺寸");
				return;
			}

			// A local copy is used, so the auto-separation segment added below does not build up
			// in para_after over repeated clicks.
			String afterStr = para_after;
			/**
			 * 自动色序
			 */
			String afterdisplay = tvAfter.getText().toString();
			// The chosen auto-separation entry is encoded as one more "after=Id*Name*Type&"
			// segment. It is added after any existing selection, or used alone when there is none,
			// and its name is added to the display text in the same way.
			if (zdfsList.size() > 0) {
				StringBuffer zdfs = new StringBuffer();
				zdfs.append("after=");
				zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition())
						.getId());
				zdfs.append("*");
				zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition())
						.getName());
				zdfs.append("*");
				zdfs.append(zdfsList.get(spZDFS.getSelectedItemPosition())
						.getType());
				zdfs.append("&");
				if (para_after == null || para_after.length() == 0) {
					afterStr = zdfs.toString();
					afterdisplay = zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
				} else {
					afterStr = afterStr + zdfs.toString();
					afterdisplay = afterdisplay + " "
							+ zdfsList.get(spZDFS.getSelectedItemPosition()).getName();
				}
			}
			/**
			 * 盒数 纸张等
			 */
			para_nums = NumberList.get(spNums.getSelectedItemPosition())
					.split(" ")[0];
			para_papers = PaperList.get(spPaper.getSelectedItemPosition());
			// The single-side radio gives "1"; anything else gives "2".
			para_face = rbFaceSingle.isChecked() ? "1" : "2";
			// "12 款" becomes "12".
			para_times = TimesList.get(spTimes.getSelectedItemPosition())
					.split(" ")[0];

			Log.i("para_times", para_times);
			Log.i("para_papers", para_nums);
			Intent nextintent = new Intent(ColorCardActivity.this,
					ResultActivity.class);
			Bundle bundle = new Bundle();

			// Every value is passed as a String extra, including face, nums and times.
			bundle.putString("product", product);
			bundle.putString("size", para_size);
			bundle.putString("face", para_face);
			bundle.putString("papers", para_papers);
			bundle.putString("nums", para_nums);
			bundle.putString("after", afterStr);
			bundle.putString("times", para_times);
			bundle.putString("aftersel", afterdisplay);

			nextintent.putExtras(bundle);
			startActivity(nextintent);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 返回键退出子页面时没有返回数据
		if (data == null) {
			return;
		}

		Bundle bundle = data.getExtras();
		// resultCode carries the child's Config code, because both children share request code 0.
		switch (resultCode) {
		case Config.SELECT_SIZE:// 成品尺寸选择返回
			sizeIndex = bundle.getInt("index");
			tvSize.setText(bundle.getString("result"));
			// After a size change, required after-processes are reapplied only if nothing has been
			// selected yet. An existing selection is never overwritten here.
			if (para_after == null || para_after.length() == 0) {
				handleMustSelect();
			}
			Log.e("RESULT_OK", "RESULT_OK");
			break;
		case Config.AFTER:// 后道工序选择返回
			// The child's result replaces the whole selection, including any required items
			// preselected earlier.
			para_after = bundle.getString("para_after");
			tvAfter.setText(bundle.getString("aftersel"));
			Log.e("RESULT_FIRST_USER", "para_after==>" + para_after);
			Log.e("RESULT_FIRST_USER", "RESULT_FIRST_USER");
			break;
		}

	}
}
