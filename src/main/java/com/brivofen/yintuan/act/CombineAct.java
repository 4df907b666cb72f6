/*
 * Collects the options for one print product, named by the intent extra "product", and passes them
 * to ResultActivity. On create it sets per-product default sizes and papers, then runs a worker
 * thread that fetches paper, finishing and finishing-type data from the server. The worker reports
 * back through handler_data, which builds the paper wheels, the binding spinner and the mandatory
 * finishing items on the main thread. Size and finishing choices are made in other activities and
 * come back through onActivityResult. The para_ fields hold the current choices; the click
 * listeners read and write them, and the result button reads them to build its bundle.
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
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.brivofen.yintuan.view.ArrayWheelAdapter;
import com.brivofen.yintuan.view.OnWheelChangedListener;
import com.brivofen.yintuan.view.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class CombineAct extends BaseAct {
	String[] Sizes;// 不自定义尺寸
	/**
	 * Comma-separated display names, in the same order as sizesarr so that pname_index selects the
	 * matching entry in both; for "singlepage" at index 1 these are "16开(210*285)A4" and
	 * "210*285".
	 */
	private String sizesname = "";// 尺寸名称集合
	/**
	 * Each entry is "L*W" or "L*W*H" in the order of sizesname; prepareSize splits it on '*'.
	 */
	private String sizesarr = "";// 尺寸数值集合
	private HandleAfterData m_handleAfterData = new HandleAfterData();
	/**
	 * Rebuilt by initMustSeletItem as one "after=id*name*type&" segment per default-selected
	 * finishing group, and copied into para_after by handleMustSelect.
	 */
	private StringBuilder m_mustSelectItem = null;// 必选后道数据Json数据
	/**
	 * Raw gettechnics response; it is parsed for binding options in InitData and passed unchanged
	 * to AfterselectActivity.
	 */
	private String m_afterDataStr = "";// 后道数据Json数据
	private String m_typeDataStr = "";// 后道分类Json数据

	/**
	 * One Paper per record in the cached paper JSON; a name can occur several times with different
	 * weights.
	 */
	List<Paper> paper_models = new ArrayList<Paper>();// 纸张数据
	/**
	 * Distinct paper names in first-seen order; stays null until InitData runs, which the paper
	 * listener checks for.
	 */
	String[] papers_arr;// 纸张名称组
	/**
	 * papersweight_arr[i] lists every weight recorded for papers_arr[i], so the two wheels index
	 * it as [paper][weight].
	 */
	String[][] papersweight_arr;// 与纸张对应的克重组
	List<Technics> selectafterlist = new ArrayList<Technics>();
	/* 装订方式对象和名称集合 */
	List<String> zhuangDingFangShiNameList = new ArrayList<String>();
	/**
	 * Parallel to zhuangDingFangShiNameList, so the spinner position selects the After object
	 * whose id, name and type are sent.
	 */
	List<After> zhuangDingFangShiObjList = new ArrayList<After>();
	
	/**
	 * -1 marks a custom size, which makes the result button send ifcustom "1" with an empty
	 * areainfo; Settting starts it at 1, or 0 for "envelope".
	 */
	int pname_index = 0;// 选择尺寸的索引
	String para_pname = "";// 尺寸
	String para_pnamedisplay = "";// 尺寸名字
	int para_from = 2;// 版式文件来源
	String para_areainfo = "";// 自定义尺寸原始信息
	/**
	 * Set to "1" when rbFaceSingle is checked and "2" otherwise, but only for singlepage, envelope
	 * and book, so the other products always send "2".
	 */
	String para_face = "2";// 单双面
	/**
	 * "0" for a listed size and "1" for a custom one, decided from pname_index when the result
	 * button is pressed.
	 */
	String para_ifcustom = "0";// 是否自定义尺寸
	/**
	 * "1" when rbColorSingle is checked, otherwise "4".
	 */
	String para_colors = "4";// 彩印黑白
	String para_danpapers_color = "1";// 单页内页颜色
	String para_clong = "";// 成品长
	String para_cwidth = "";// 成品宽
	String para_cheight = "";// 成品高
	String para_nums = "";// 印刷份数
	String para_papers = "";// 封面彩色纸张
	String para_papersweight = "";// 封面彩色纸张克重
	String para_papersid = "";// 封面彩色纸张Ｉｄ
	/**
	 * Finishing selection as one or more "after=id*name*type" segments joined by '&'.
	 */
	String para_after = "";// 后道id*name*type后道id和后道类型
	String para_pages = "";// 封面页数
	String para_caipapers = "";// 彩色内页纸张
	String para_caipages = "";// 彩色内页页数
	String para_caipapersweight = "";// 彩色内页纸张克重
	String para_caipapersid = "";// 彩色内页纸张id
	String para_danpapers = "";// 单色内页纸张
	String para_danpages = "";// 单色内页页数
	String para_danpapersweight = "";// 单色内页纸张克重
	String para_danpapersid = "";// 单色内页纸张id
	String para_danpaperscolor = "";// 单色内页单双面
	String para_openlong = "";// 开品大小长宽高
	String para_openwidth = "";
	String para_openheight = "";

	private Spinner spZhuangDingFangShi;
	private LinearLayout llSize, llAfter, llPapers, llFace, llCaiPages,
			llCaiPapers, llDanPages, llDanPapers, llDanPapersColor,llZhuangDingFangShi, llPages;// 尺寸，后道，纸张，面数,封面纸张
	private TextView tvSize, tvAfter, tvPapers, tvCaiPapers, tvDanPapers,
			tvPapersName;// 尺寸，后道，纸张,封面纸张
	private EditText etCaiPages, etDanPages,etNums;
	private RadioButton rbFaceSingle, rbColorSingle,rbDanPaperColorSingle;
	private Button btnResult;
	private String product;
	private ProgressDialog loading;
	private CMYApp app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// product is read before the setup calls because Settting and the network requests branch
		// on it; getExtras() returns null when the intent carries no extras, and the getString
		// call would then throw.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_act_combine);
		// 产品类型
		product = this.getIntent().getExtras().getString("product");
		ActivityTools.AddActivity(this);
		app = (CMYApp) getApplication();
		findView();
		addListener();
		// Settting must follow findView, because it shows and hides rows and sets texts on the
		// views found there.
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

	public void onDestroy() {
		super.onDestroy();
		ActivityTools.removeAv(this);
	}

	/**
	 * 初始化 view、xml等数据
	 */
	private void findView() {
		// The cai/dan page and paper rows, the binding row and llPages are made visible only for
		// "book" by Settting.
		llSize = (LinearLayout) findViewById(R.id.llSize);
		llAfter = (LinearLayout) findViewById(R.id.llAfter);
		llPapers = (LinearLayout) findViewById(R.id.llPapers);
		llFace = (LinearLayout) findViewById(R.id.llFace);
		llCaiPages = (LinearLayout) findViewById(R.id.llCaiPages);
		llCaiPapers = (LinearLayout) findViewById(R.id.llCaiPapers);
		llDanPages = (LinearLayout) findViewById(R.id.llDanPages);
		llDanPapers = (LinearLayout) findViewById(R.id.llDanPapers);
		llDanPapersColor = (LinearLayout) findViewById(R.id.llDanPapersColor);
		llZhuangDingFangShi = (LinearLayout) findViewById(R.id.llZhuangDinFangShi);
		llPages = (LinearLayout) findViewById(R.id.llPages);
		tvSize = (TextView) findViewById(R.id.tvSize);
		tvAfter = (TextView) findViewById(R.id.tvAfter);
		tvPapers = (TextView) findViewById(R.id.tvPapers);
		tvCaiPapers = (TextView) findViewById(R.id.tvCaiPapers);
		tvDanPapers = (TextView) findViewById(R.id.tvDanPapers);
		tvPapersName = (TextView) findViewById(R.id.tvPapersName);
		spZhuangDingFangShi = (Spinner) findViewById(R.id.spZhuangDinFangShi);
		etCaiPages = (EditText) findViewById(R.id.etCaiPages);
		etDanPages = (EditText) findViewById(R.id.etDanPages);
		rbFaceSingle = (RadioButton) findViewById(R.id.rbFaceSingle);
		rbColorSingle = (RadioButton) findViewById(R.id.rbColorSingle);
		rbDanPaperColorSingle = (RadioButton) findViewById(R.id.rbDanPaperColorSingle);
		etNums = (EditText) findViewById(R.id.etNums);
		btnResult = (Button) findViewById(R.id.btnResult);
	}

	private void addListener() {
		// The three paper rows share ly_papersel_click, which tells them apart by the id of the
		// clicked view.
		llSize.setOnClickListener(ly_sizesel_click);
		llAfter.setOnClickListener(ly_aftersel_click);
		llPapers.setOnClickListener(ly_papersel_click);
		llCaiPapers.setOnClickListener(ly_papersel_click);
		llDanPapers.setOnClickListener(ly_papersel_click);
		btnResult.setOnClickListener(btn_result_click);
	}

	/**
	 * 产品设置
	 */
	private void Settting() {
		/** 默认尺寸，默认纸张，默认克重 */
		pname_index = 1;
		// Every later branch also compares product with equals, so a null extra would throw here;
		// sizesname must end up with more than pname_index entries, or the split at the end of
		// this method goes out of bounds.
		if (product.equals("singlepage")) {
			sizesname = "32开(210*140)A5,16开(210*285)A4,8开(420*285)A3,4开(420*580)A2,2开(860*580)A1,"
					+ "正度32开(185*125),"
					+ "正度16开(260*185),"
					+ "正度8开(260*380),"
					+ "正度4开(530*380),"
					+ "正度2开(530*760)A1";
			sizesarr = "210*140,210*285,420*285,420*580,860*580,"
					+ "185*125,"
					+ "260*185,"
					+ "260*380,"
					+ "530*380,"
					+ "530*760";
			para_papers = "铜版纸";
			para_papersweight = "157";
		} else if (product.equals("mailer")) {
			sizesname = "B6号(176*125)(3号封),DL号(220*110)(5号封),ZL号(230*120)(6号封),C5号(229*162)(7号封),C4号(324*229)(9号封),C6号(162*114)国际封,邮政EMS(324*229),利是封(88*105)";
			sizesarr = "210*270,250*240,260*260,270*350,370*480,200*250,500*390,195*132";
			para_papers = "铜版纸";
			para_papersweight = "157";
		} else if (product.equals("bag")) {
			sizesname = "正度4开(290*200*60),大度4开(340*220*65),正度3开(280*260*70),大度3开(340*270*80),正度2开(400*290*90),大度2开(450*320*100)";
			sizesarr = "290*200*60,340*220*65,280*260*70,340*270*80,400*290*90,450*320*100";
			para_papers = "哑粉纸";
			para_papersweight = "200";
		} else if (product.equals("envelope")) {
			sizesname = "6开(212*290*65mm)";
			sizesarr = "212*290*65";
			para_papers = "铜版纸";
			para_papersweight = "200";
			// Envelope has a single size, so its default index drops to 0.
			pname_index = 0;
		} else if (product.equals("book")) {
			sizesname = "32开(210*140)A5,16开(210*285)A4,8开(420*285)A3,"
					+ "正度32开(185*125),"
					+ "正度16开(260*185),"
					+ "正度8开(260*380),"
					+ "正度4开(530*380),尺寸(250*250),尺寸(250*280),尺寸(285*285)";
			sizesarr = "210*140, 210*285,420*285,185*125,260*185,260*380,530*380,250*250,250*280,285*285";

			// Book also has colour and mono inner pages, so it relabels the main paper row as the
			// cover paper and shows the extra rows.
			tvPapersName.setText("封面纸张");
			llCaiPages.setVisibility(View.VISIBLE);
			llCaiPapers.setVisibility(View.VISIBLE);
			llDanPages.setVisibility(View.VISIBLE);
			llDanPapers.setVisibility(View.VISIBLE);
			llDanPapersColor.setVisibility(View.VISIBLE);
			llZhuangDingFangShi.setVisibility(View.VISIBLE);
			llPages.setVisibility(View.VISIBLE);
			para_papers = "铜版纸";
			para_papersweight = "250";
			para_caipapers = "铜版纸";
			para_caipapersweight = "157";
		}
		// Element 0 is used as the page title and element 1 as the description text.
		List<String> titleAndDescription = Utils.getTitleAndDescription(getApplicationContext(), product);
		String titlename = titleAndDescription.get(0);
		setTopListenner(this, titlename);
		TextView tv_pname = (TextView) findViewById(R.id.tv_description);
		tv_pname.setText(titleAndDescription.get(1));
		// These two products hide the single/double-sided row; the result button leaves para_face
		// at its default for them.
		if (product.equals("mailer") || product.equals("bag")) {
			llFace.setVisibility(View.GONE);
		}
		tvSize.setText(sizesname.split(",")[pname_index]);
		tvPapers.setText(para_papers + " " + para_papersweight + "克");
		if (product.equals("book")) {
			tvCaiPapers.setText(para_caipapers + " " + para_caipapersweight
					+ "克");
		}
	}

	// 必选后道项
	public String initMustSeletItem() {
		// Each group whose type has select "1" contributes its first name to the returned,
		// space-separated label and its first After object to m_mustSelectItem; with first items
		// 3/A/1 and 7/B/2 the builder holds "after=3*A*1&after=7*B*2&". The parsed list must
		// already exist, which handleData provides.
		StringBuilder afterSelect = new StringBuilder();
		// 清空内容
		m_mustSelectItem = new StringBuilder();

		List<AfterData> dataList = m_handleAfterData.getAfterDataList();
		for (AfterData data : dataList) {
			if (data.getType().getSelect().equals("1")) { // 默认选择
				afterSelect.append(data.getNameList().get(0) + " ");
				// 得到后道数据ID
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

	/** 纸张克重 选择 */
	private View.OnClickListener ly_papersel_click = new View.OnClickListener() {
		public void onClick(final View v_click) {
			// papers_arr is filled only after the server data has been parsed, so a click before
			// that, or for a product without papers, only shows a tip.
			if (papers_arr == null || papers_arr.length < 1) {
				ActivityTools.Showtips(getApplicationContext(), "此产品尚未设置纸张");
				return;
			}
			View tmpv = CombineAct.this.getLayoutInflater().inflate(
					R.layout.papers, null);

			final WheelView wheel_papers = (WheelView) tmpv
					.findViewById(R.id.wheel_papers);
			wheel_papers.setCyclic(false);
			wheel_papers.setAdapter(new ArrayWheelAdapter<String>(papers_arr));
			wheel_papers.setCurrentItem(0);

			final WheelView wheel_papersweight = (WheelView) tmpv
					.findViewById(R.id.wheel_papersweight);
			wheel_papersweight.setCyclic(false);
			// The weight wheel starts with the weights of paper 0 because the paper wheel is set
			// to item 0 just above.
			wheel_papersweight
					.setAdapter(new ArrayWheelAdapter<String>(papersweight_arr[0]));
			wheel_papers.addChangingListener(new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue,
						int newValue) {
					// Each paper change rebuilds the weight wheel from that paper's list and
					// resets it to item 0, so the [paper][weight] pair read on confirm stays
					// within papersweight_arr.
					wheel_papersweight
							.setAdapter(new ArrayWheelAdapter<String>(
									papersweight_arr[newValue]));
					wheel_papersweight.setCurrentItem(0);
				}
			});

			new AlertDialog.Builder(CombineAct.this)
					.setView(tmpv)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {// 添加确定按钮
						public void onClick(DialogInterface dialog,
								int which) {// 确定按钮的响应事件
						// For books the clicked row decides whether the mono inner, colour inner
						// or cover paper is updated; every other product has only the cover
						// fields.
						if (product.equals("book")){
							if (v_click.getId() == llDanPapers.getId()) {// 防止封页改变
								// 得到纸张名字
								para_danpapers = papers_arr[wheel_papers.getCurrentItem()];
								// 得到克重
								para_danpapersweight = papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
								tvDanPapers.setText(para_danpapers + " "
										+ para_danpapersweight + "克");
							} else if (v_click.getId() == llCaiPapers.getId()) {// 防止封页改变
								// 得到纸张名字
								para_caipapers = papers_arr[wheel_papers.getCurrentItem()];
								// 得到克重
								para_caipapersweight = papersweight_arr[wheel_papers.getCurrentItem()][wheel_papersweight.getCurrentItem()];
								tvCaiPapers.setText(para_caipapers + " "
										+ para_caipapersweight + "克");
							} else {
								// 得到纸张名字
								para_papers = papers_arr[wheel_papers
										.getCurrentItem()];
								// 得到克重
								para_papersweight = papersweight_arr[wheel_papers
										.getCurrentItem()][wheel_papersweight
										.getCurrentItem()];
								tvPapers.setText(para_papers + " "
										+ para_papersweight + "克");
							}
						}else {
							// 得到纸张名字
							para_papers = papers_arr[wheel_papers
									.getCurrentItem()];
							// 得到克重
							para_papersweight = papersweight_arr[wheel_papers
									.getCurrentItem()][wheel_papersweight
									.getCurrentItem()];
							tvPapers.setText(para_papers + " "
									+ para_papersweight + "克");
						}
						}
					}).show();
		}
	};
	
	/** 尺寸选择 */
	private View.OnClickListener ly_sizesel_click = new View.OnClickListener() {
		public void onClick(View v) {
			// prepareSize runs before the dimension fields are put into the bundle, so
			// SizeselectActivity receives the dimensions of the current listed size.
			Intent nextintent = new Intent(CombineAct.this,
					SizeselectActivity.class);// 明确表示启动哪一个Activity
			Bundle bundle = new Bundle();
			bundle.putString("sizes", sizesname);
			bundle.putInt("index", pname_index);
			prepareSize();
			bundle.putString("product", product);
			bundle.putString("para_clong", para_clong);
			bundle.putString("para_cwidth", para_cwidth);
			bundle.putString("para_cheight", para_cheight);
			bundle.putString("para_openlong", para_openlong);
			bundle.putString("para_openwidth", para_openwidth);
			bundle.putString("para_openheight", para_openheight);
			nextintent.putExtras(bundle);
			// Both pickers use request code 0; onActivityResult tells the answers apart by
			// resultCode instead.
			CombineAct.this.startActivityForResult(nextintent, 0);
		}
	};
	
	/** 后道选择 */
	private View.OnClickListener ly_aftersel_click = new View.OnClickListener() {
		public void onClick(View v) {
			Intent nextintent = new Intent(CombineAct.this,
					AfterselectActivity.class);// 明确表示启动哪一个Activity
			Bundle bundle = new Bundle();
			// The raw finishing and type JSON and the current selection are passed so the picker
			// can rebuild its list and mark what is already chosen.
			bundle.putString("after", m_afterDataStr);
			bundle.putString("type", m_typeDataStr);
			bundle.putString("selafter", para_after);
			bundle.putString("product", product);
			nextintent.putExtras(bundle);
			CombineAct.this.startActivityForResult(nextintent, 0);
		}
	};

	/** 结果展示 */
	private View.OnClickListener btn_result_click = new View.OnClickListener() {
		public void onClick(View v) {
			// Checks run in order: size, required book colour pages, cover paper id, then page
			// counts and inner paper ids; each failure shows a tip and returns without starting
			// ResultActivity.
			String afterStr = "";
			String afterDisplay = "";
			para_pname = tvSize.getText().toString();
			// The size label still holding the placeholder string means no size has been chosen.
			if (!para_pname.equals(getResources().getString(
					R.string.str_p_select_size))) {
				if (pname_index != -1) {
					para_ifcustom = "0";
					// Listed sizes send the sizesarr entry at pname_index as areainfo; with index
					// 1 for "singlepage" this is "210*285".
					para_areainfo = sizesarr.split(",")[pname_index];
				} else {
					para_ifcustom = "1";
					para_areainfo = "";
				}
				afterStr = para_after;
				afterDisplay = tvAfter.getText().toString();
				{
					// When binding options exist, the spinner's choice is added to the finishing:
					// with para_after "after=3*A*1" and binding 12/X/4 the result is
					// "after=3*A*1&after=12*X*4", and with no finishing selected it is just
					// "after=12*X*4".
					if (zhuangDingFangShiNameList.size() > 0) {
						if (para_after != null && para_after.length() != 0) {
							afterStr += "&after="
									+ zhuangDingFangShiObjList.get(
											spZhuangDingFangShi
													.getSelectedItemPosition())
											.getId()
									+ "*"
									+ zhuangDingFangShiObjList.get(
											spZhuangDingFangShi
													.getSelectedItemPosition())
											.getName()
									+ "*"
									+ zhuangDingFangShiObjList.get(
											spZhuangDingFangShi
													.getSelectedItemPosition())
											.getType();
							afterDisplay += zhuangDingFangShiObjList.get(
									spZhuangDingFangShi.getSelectedItemPosition())
									.getName();
						} else {
							afterStr = "after=" + zhuangDingFangShiObjList.get(spZhuangDingFangShi.getSelectedItemPosition()).getId() + "*"
									+ zhuangDingFangShiObjList.get(spZhuangDingFangShi.getSelectedItemPosition()).getName() + "*"
									+ zhuangDingFangShiObjList.get(spZhuangDingFangShi.getSelectedItemPosition()).getType();
							afterDisplay = zhuangDingFangShiObjList.get(spZhuangDingFangShi.getSelectedItemPosition()).getName();
						}
					}
				}
				para_nums = etNums.getText().toString();
				if (product.equals("singlepage")|| product.equals("envelope") || product.equals("book")) {
					// 单双面
					if (rbFaceSingle.isChecked()) {
						para_face = "1";
					}else {
						para_face = "2";
					}
				}
				if (rbColorSingle.isChecked()){// 彩印
					para_colors = "1";
				}else {
					para_colors = "4";
				}
				if (rbDanPaperColorSingle.isChecked()){// 单色内页彩印
					para_danpapers_color = "1";
				}else {
					para_danpapers_color = "4";
				}
				// 得到纸张id
				for (Paper tmp : paper_models) {
					if (tmp.getName().equals(para_papers)
							&& tmp.getWeight().equals(para_papersweight)) {
						para_papersid = tmp.getId();
					}
					if (tmp.getName().equals(para_caipapers)
							&& tmp.getWeight().equals(para_caipapersweight)) {
						para_caipapersid = tmp.getId();
					}
					if (tmp.getName().equals(para_danpapers)
							&& tmp.getWeight().equals(para_danpapersweight)) {
						para_danpapersid = tmp.getId();
					}
				}
				if (product.equals("book")) {
					para_caipages = etCaiPages.getText().toString();
					para_danpages = etDanPages.getText().toString();
					// The cover page count is fixed at 4 for books, and the colour inner page
					// count must be filled in.
					para_pages = "4";
					if (para_caipages.length() < 1) {
						ActivityTools.Showtips(getApplicationContext(), "请选择彩色内页纸张和P数");
						return;
					}
				} 
				if (para_papersid.length() >= 1
						&& para_pname.length() >= 1) {
					if (para_caipages.length() > 0) {
						// Integer.parseInt throws NumberFormatException on non-numeric text, so
						// the field is expected to hold digits; 10 % 4 = 2 is rejected, while 12
						// passes.
						if (Integer.parseInt(para_caipages) % 4 > 0) {
							ActivityTools.Showtips(getApplicationContext(),
									"彩色内页P数必须为4的整数倍");
							return;
						} else if (para_caipapersid.length() < 1) {
							ActivityTools.Showtips(getApplicationContext(),
									"请选择彩色内页纸张");
							return;
						}
					}
					if (para_danpages.length() > 0) {
						if (Integer.parseInt(para_danpages) % 4 > 0) {
							ActivityTools.Showtips(getApplicationContext(),
									"单色内页P数必须为4的整数倍");
							return;
						} else if (para_danpapersid.length() < 1) {
							ActivityTools.Showtips(getApplicationContext(),
									"请选择单色内页纸张");
							return;
						}
					}
					// The bundle keys drop the para_ prefix; "after" carries the id*name*type
					// string and "aftersel" the label shown to the user.
					Intent nextintent = new Intent(CombineAct.this,
							ResultActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("product", product);
					bundle.putString("pname", para_pname);
					bundle.putString("ifcustom", para_ifcustom);
					bundle.putString("areainfo", para_areainfo);
					bundle.putString("clong", para_clong);
					bundle.putString("cwidth", para_cwidth);
					bundle.putString("nums", para_nums);
					bundle.putString("face", para_face);
					bundle.putString("colors", para_colors);
					bundle.putString("papers", para_papers);
					bundle.putString("pages", para_pages);
					bundle.putString("papersweight", para_papersweight);
					bundle.putString("papersid", para_papersid);
					bundle.putString("caipapers", para_caipapers);
					bundle.putString("caipages", para_caipages);
					bundle.putString("caipapersweight",
							para_caipapersweight);
					bundle.putString("caipapersid", para_caipapersid);
					bundle.putString("danpapers", para_danpapers);
					bundle.putString("danpages", para_danpages);
					bundle.putString("danpapersweight", para_danpapersweight);
					bundle.putString("danpapersid", para_danpapersid);
					bundle.putString("openlong", para_openlong);
					bundle.putString("openwidth", para_openwidth);
					bundle.putString("openheight", para_openheight);
					bundle.putString("danpapers_color", para_danpapers_color);
					bundle.putString("after", afterStr);
					bundle.putString("aftersel", afterDisplay);
					nextintent.putExtras(bundle);
					CombineAct.this.startActivity(nextintent);

				}else {
					ActivityTools.Showtips(getApplicationContext(), "请选择尺寸和纸张");
				}
			} else {
				ActivityTools.Showtips(getApplicationContext(), "请选择成品尺寸");
			}
		}
	};
	
	private void VisitorService() {
		// The thread starts before the dialog is shown, but its result is delivered through
		// handler_data on the main thread, which is busy in this call, so the dismiss in the
		// handler cannot run before show. The final false makes the dialog non-cancelable.
		new Thread(runnable_data).start();
		loading = ProgressDialog.show(this, null, null, true,
				false);
	}

	/** 请求服务数据 */
	Runnable runnable_data = new Runnable() {
		// Each flag below is true when its response came back empty, so message 1 is sent when
		// any of them is and the handler treats it as failure; only three non-empty responses
		// lead to message 0, which parses the data.
		public void run() {
			// The three blocking requests run one after another on this worker thread, and all
			// three always run because each result is stored before the flags are combined.
			boolean paperFlag = getPaperData();
			boolean dataFlag = getAfterDataPair();
			boolean typeFlag = getAfterDataType();
			if (paperFlag || dataFlag || typeFlag) {
				handler_data.obtainMessage(1, null).sendToTarget();
			} else {
				handler_data.obtainMessage(0, null).sendToTarget();
			}

		}
	};

	/** 请求名片/合版的尺寸及后道设置 */
	private Runnable runnable_get_card_setting = new Runnable() {
		public void run() {
			// For "card" the heban response is an array whose element 0 holds the sizes, and the
			// finishing list is then fetched and cached under product + "_after". For "heban" the
			// response itself is the size array. Any other product does nothing, and any exception
			// ends the run with the size fields unchanged.
			Log.e("runnable_get_card_setting", "product-->" + product);
			try {
				if (product.equals("card")) {
					HttpClientHelper helper = new HttpClientHelper(
							getResources().getString(R.string.ser_seturl));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "heban"));
					String re = helper.doGet(params);
					Log.e("Config.CARD", "re-->" + re);
					StringBuffer name = new StringBuffer();
					StringBuffer size = new StringBuffer();
					JSONArray array = new JSONArray(re);
					JSONArray sizeArr = array.getJSONArray(0);
					// getJSONArray throws when element 1 or 2 is missing or is not an array, which
					// aborts the run before sizesname and sizesarr are assigned.
					array.getJSONArray(1);
					array.getJSONArray(2);
					for (int i = 0; i < sizeArr.length(); i++) {
						String text = sizeArr.getJSONObject(i).getString("text");
						if (name.length() == 0) {
							name.append(text);
						} else {
							name.append("," + text);
						}
						if (size.length() == 0) {
							// getSizeStr returns null when the text has no digit, and StringBuffer
							// appends a null String as "null".
							size.append(getSizeStr(text));
						} else {
							size.append("," + getSizeStr(text));
						}
					}
					sizesname = name.toString();
					sizesarr = size.toString();
					HttpClientHelper helper_after = new HttpClientHelper(
							getResources().getString(R.string.ser_seturl));
					List<NameValuePair> params_after = new ArrayList<NameValuePair>();
					params_after.add(new BasicNameValuePair("action", "gethbtechnics"));
					params_after.add(new BasicNameValuePair("product", product));
					String reAfter = helper_after.doGet(params_after);
					Log.e("获取合版后道工序", "" + reAfter);
					// 校验返回数据为Json数组
					new JSONArray(reAfter);
					app.SaveConfigData(product + "_after", reAfter);
					Log.e("请求后道工序", "reAfter-->" + reAfter);
					return;
				}
				if (product.equals("heban")) {
					HttpClientHelper sizeHelp = new HttpClientHelper(
							getResources().getString(R.string.ser_seturl));
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("action", "heban"));
					String heBanJsonStr = sizeHelp.doGet(params);
					Log.e("HEBAN", "url-->" + sizeHelp.GetUrl());
					Log.e("HEBAN", "heBanJsonStr-->" + heBanJsonStr);
					try {
						StringBuffer name = new StringBuffer();
						StringBuffer size = new StringBuffer();
						JSONArray sizeArr = new JSONArray(heBanJsonStr);
						for (int i = 0; i < sizeArr.length(); i++) {
							String text = sizeArr.getJSONObject(i).getString("text");
							if (name.length() == 0) {
								name.append(text);
							} else {
								name.append("," + text);
							}
							if (size.length() == 0) {
								size.append(getSizeStr(text));
							} else {
								size.append("," + getSizeStr(text));
							}
						}
						sizesname = name.toString();
						sizesarr = size.toString();
						return;
					} catch (JSONException e) {
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/** 请求产品纸张 */
	public boolean getPaperData() {
		// A fresh response is cached only when the request reports no error, and the return value
		// comes from the cache, so an older cached copy still counts as success after a failed
		// request. It returns true when no paper data is cached.
		HttpClientHelper hp_paper = new HttpClientHelper(
				getResources().getString(R.string.ser_seturl));
		List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
		params_paper.add(new BasicNameValuePair("action", "getpaper"));
		params_paper.add(new BasicNameValuePair("product", product));
		params_paper.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		String re_paper = hp_paper.doGet(params_paper);
		if (!hp_paper.GetErr()) {
			app.SaveConfigData(product + "_paper", re_paper);
			Log.e("请求纸张", "成功");
		} else {
			Log.e("请求纸张", "失败");
		}
		String papers = app.GetConfigData(product + "_paper");
		boolean paperFlag = TextUtils.isEmpty(papers);
		Log.e("纸张", "papers--》" + papers);

		return paperFlag;
	}

	/** 请求产品后道工序数据 */
	public boolean getAfterDataPair() {
		HttpClientHelper httpHelper = new HttpClientHelper(getResources().getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gettechnics"));
		param.add(new BasicNameValuePair("product", product));
		param.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		// The response is stored even when GetErr() is true and is never cached, so emptiness
		// alone decides the returned flag.
		m_afterDataStr = httpHelper.doGet(param);

		if (!httpHelper.GetErr()) {
			Log.e("请求后道工序", "成功");
		} else {
			Log.e("请求后道工序", "失败");
		}
		Log.e("后道工序", "data--》" + m_afterDataStr);

		boolean flag = TextUtils.isEmpty(m_afterDataStr);
		// HandleAfterData only stores the string here; it is parsed later by handleData on the
		// main thread.
		m_handleAfterData.setAfterDataStr(m_afterDataStr);

		return flag;
	}

	/** 请求后道工序类型数据 */
	public boolean getAfterDataType() {
		// The same flow as getAfterDataPair, but without a product parameter, so the type list is
		// shared by all products.
		HttpClientHelper httpHelper = new HttpClientHelper(getResources()
				.getString(R.string.ser_seturl));
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("action", "gettechnicscls"));
		param.add(new BasicNameValuePair("area", app.GetConfigData("area")));
		m_typeDataStr = httpHelper.doGet(param);

		if (!httpHelper.GetErr()) {
			Log.e("请求后道数据类表", "成功");
		} else {
			Log.e("请求后道数据类表", "失败");
		}
		Log.e("请求后道数据类表", "data--》" + m_typeDataStr);

		boolean flag = TextUtils.isEmpty(m_typeDataStr);
		m_handleAfterData.setAfterTypeStr(m_typeDataStr);

		return flag;
	}

	/** 截取文本中第一个数字到最后一个数字之间的尺寸部分 */
	public String getSizeStr(String text) {
		// The outer loop stops at the first digit i, and the inner loop scans back from the end to
		// the last digit j, which is never before i; "正度32开(185*125)" yields "32开(185*125". It
		// returns null when the text contains no digit.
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

	/**
	 * The no-argument Handler binds to the looper of the thread that creates it; as a field
	 * initializer that is the thread constructing the activity.
	 */
	private Handler handler_data = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXCEPTION:
				showToast("数据获取失败");
				finish();
				break;
			// handleData must run before InitData, because handleMustSelect reads the list it
			// builds.
			case 0:
				loading.dismiss();
				m_handleAfterData.handleData();
				InitData();
				break;
			case 1:
				loading.dismiss();
				ActivityTools.Showtips(getApplicationContext(),
						"远程服务访问失败");
				finish();
				break;
			}
		}
	};

	/**
	 * A final int with a constant initializer is a compile-time constant, which lets it serve as a
	 * case label above.
	 */
	private final int EXCEPTION = -1;

	/**
	 * Runs once, on the main thread, after all three downloads succeed. Records (A,157), (A,200)
	 * and (B,200) give papers_arr [A, B] and papersweight_arr [[157, 200], [200]].
	 */
	void InitData() {
		/*** 读取纸张 */
		String json_papers = app.GetConfigData(product + "_paper");
		Log.e("读取纸张", "json_papers" + json_papers);
		JsonTools jt = new JsonTools(json_papers);
		List<String> papers = new ArrayList<String>();
		for (JsonTools tmpjt : jt.GetCollection()) {
			Paper tmp = new Paper();
			tmp.setId(tmpjt.GetValue("Id"));
			tmp.setName(tmpjt.GetValue("Name"));
			tmp.setWeight(tmpjt.GetValue("Weight"));
			paper_models.add(tmp);
			if (!papers.contains(tmp.getName())) {
				papers.add(tmp.getName());
			}
		}
		int len = papers.size();
		papers_arr = papers.toArray(new String[len]);
		papersweight_arr = new String[len][];
		for (int i = 0; i < len; i++) {
			List<String> papersweight = new ArrayList<String>();
			int j = 0;
			for (Paper tmp : paper_models) {
				if (tmp.getName().equals(papers_arr[i])) {
					papersweight.add(tmp.getWeight());
					j++;
				}
			}
			// j equals papersweight.size(), and the next line replaces this array with one that
			// toArray fills.
			papersweight_arr[i] = new String[j];
			papersweight_arr[i] = papersweight.toArray(new String[j]);
		}
		/*** 填充装订方式 */
		zhuangDingFangShiNameList.clear();
		zhuangDingFangShiObjList.clear();
		JsonTools jtAfter = new JsonTools(m_afterDataStr);
		for (JsonTools tmpjt : jtAfter.GetCollection()) {
			String GroupingId = tmpjt.GetValue("Groupingid");
			// Only finishing records with Groupingid "1" become binding options in the spinner.
			if (GroupingId.equals("1")) {
				After tmp = new After();
				tmp.setId(tmpjt.GetValue("Id"));
				tmp.setName(tmpjt.GetValue("Name"));
				tmp.setType(tmpjt.GetValue("Type"));
				tmp.setGroupingId(GroupingId);
				zhuangDingFangShiObjList.add(tmp);
				zhuangDingFangShiNameList.add(tmp.getName());
			}
		}
		
		// With no binding options the row is hidden and the name list stays empty, so the result
		// button skips adding a binding.
		if (zhuangDingFangShiNameList.size() == 0) {
			llZhuangDingFangShi.setVisibility(View.GONE);
		} else {
			spZhuangDingFangShi.setAdapter(new ArrayAdapter<String>(CombineAct.this,
							R.layout.lay_textv_height_40, R.id.tvSpItem,
							zhuangDingFangShiNameList));
			spZhuangDingFangShi.setSelection(0);
		}		
		handleMustSelect();
	}

	public void handleMustSelect() {
		// para_after changes only when at least one default-selected group exists; otherwise the
		// current selection is kept.
		String mustSelectName = initMustSeletItem();
		if (mustSelectName != null && mustSelectName.length() > 0) {
			tvAfter.setText(mustSelectName);
			para_after = m_mustSelectItem.toString();
		}
	}

	private void prepareSize(){
		// Runs only for a listed size: the index must be inside sizesarr and not -1. "\\*" escapes
		// '*' because split takes a regex. For "bag", "290*200*60" sets both the open and finished
		// dimensions to 290, 200 and 60, and two-part sizes leave para_cheight at its previous
		// value.
		if (sizesarr.split(",").length > pname_index) {
			if (pname_index != -1) {
				String[] tmpsize = sizesarr.split(",")[pname_index].split("\\*");
				if (product.equals("bag")) {
					para_openlong = tmpsize[0];
					para_openwidth = tmpsize[1];
					para_openheight = tmpsize[2];
				}
				para_clong = tmpsize[0];
				para_cwidth = tmpsize[1];
				if (tmpsize.length == 3) {
					para_cheight = tmpsize[2];
				}
			}
		}
	}
	
	/** 返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A canceled picker returns no intent, so there is no bundle to read.
		super.onActivityResult(requestCode, resultCode, data);
		// 取消返回时没有数据
		if (data == null) {
			return;
		}
		Bundle bundle = data.getExtras();
		// The pickers report what was chosen through the result code, matched against the Config
		// constants.
		switch (resultCode) {
		case Config.SELECT_SIZE:
			pname_index = bundle.getInt("index");
			para_openlong = bundle.getString("para_openlong");
			para_openwidth = bundle.getString("para_openwidth");
			para_openheight = bundle.getString("para_openheight");
			para_clong = bundle.getString("para_clong");
			para_cwidth = bundle.getString("para_cwidth");
			para_cheight = bundle.getString("para_cheight");
			tvSize.setText(bundle.getString("result"));
			// The default finishing is applied after a size choice only when nothing is selected
			// yet, so a user's own selection is not replaced.
			if (para_after == null || para_after.length() == 0) {
				handleMustSelect();
			}

			Log.e("RESULT_OK", "RESULT_OK");
			break;
		case Config.AFTER:
			// The picker's string replaces the whole finishing selection, including any
			// default-selected items.
			para_after = bundle.getString("para_after");
			tvAfter.setText(bundle.getString("aftersel"));
			Log.e("RESULT_FIRST_USER", "para_after==>" + para_after);
			Log.e("RESULT_FIRST_USER", "RESULT_FIRST_USER");
			break;
		}
	}
}
