/*
 * Shows a confirmation page for a printed-goods order and fetches its price from a server.
 * onCreate reads the chosen specification from the launching Intent's extras into the para_*
 * fields, keyed by the "product" extra, then fills the labels through Settting. A background
 * thread started from onCreate builds a query from the same fields and posts it to the price URL.
 * The reply goes back through handler_data on the main thread, which hides the spinner and shows
 * either the message or a refusal text. All of them share the fields, so the fields must be filled
 * before Settting runs and before the thread starts.
 */
package com.brivofen.yintuan.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.tools.ActivityTools;
import com.brivofen.yintuan.tools.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 纸品类、书类下单页，用户选择规格后，需在此页面确定其信息
 * 
 * @category bag/singlepage/mailer/envelope/book/heban/card/hbook/adhesive/
 */
public class ResultActivity extends BaseAct {

	/** 用户账号 */
	String username = "", password = "";

	/** 下单页面提交数据 */
	String para_pname = "", product = "", para_times = "", para_size = "", para_ifcustom = "0", para_areainfo = "", para_clong = "", para_cwidth = "";
	String para_nums = "", para_face = "", para_colors = "", para_papers = "", para_papersweight = "", para_papersid = "", para_after = "";
	String para_pages = "", para_caipapers = "", para_caipages = "", para_caipapersweight = "", para_caipapersid = "";
	String para_danpapers = "", para_danpages = "", para_danpapersweight = "", para_danpapersid = "", para_openlong = "";
	String para_openwidth = "", para_openheight = "", para_fmweight = "", para_nyweight = "", para_card_size = "", para_card_face = "";
	String para_card_papers = "", para_card_nums = "", para_danpapers_color = "", afterstr = "";
	int para_from = 2;

	/** 对象 */
	CMYApp app;

	/** 控件 */
	TextView tv_price_ok, tv_re_times, tv_re_size, tv_re_nums, tv_re_papers, tv_re_colors, tv_re_face, tv_re_pages, tv_caipapers, tv_re_caipapers,
			tv_papers, tv_danpapers, tv_re_danpapers, tv_re_after, tv_color, tv_face;
	/**
	 * Rows whose visibility Settting switches per product; ly_cainei and ly_dannei start hidden
	 * and only the book branch shows them again.
	 */
	LinearLayout ly_colors, ly_times, llUnit, ly_face, ly_cainei, ly_dannei, ly_after, ly_pages;
	ProgressBar pb_loading;

	/** 线程 */
	Thread thread_data;

	/**
	 * Order matters here: extras are read first, then views are found, then Settting fills them,
	 * and only then does the price thread start with the same field values.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		app = (CMYApp)getApplication();
		Intent intent = getIntent();// 获取已有的intent对象
		Bundle bundle = intent.getExtras();// 获取Bundle对象
		// Every branch below and in Settting compares against this string, so a missing "product"
		// extra makes the first equals call throw.
		product = bundle.getString("product"); // 下单页传递过来的数据
		// The page title is element 0 of the list Utils returns for this product.
		String titlename = Utils.getTitleAndDescription(getApplicationContext(), product).get(0);
		setTopListenner(this,titlename);//设置标题
		
		// 接收上一个页面传递过来的值
		if (product.equals("heban")) {
			// For heban and card the para_card_* copies hold the same values as the plain fields.
			// Settting's heban block reads them, and the request always takes its size from
			// para_card_size.
			para_size = para_card_size = bundle.getString("size");
			para_face = para_card_face = bundle.getString("face");
			para_papers = para_card_papers = bundle.getString("papers");
			para_nums = para_card_nums = bundle.getString("nums");
			para_times = bundle.getString("times");
			para_after = bundle.getString("after");
			afterstr = bundle.getString("aftersel");
		} else if (product.equals("card")) {
			para_size = para_card_size = bundle.getString("size");
			para_face = para_card_face = bundle.getString("face");
			para_papers = para_card_papers = bundle.getString("papers");
			para_nums = para_card_nums = bundle.getString("nums");
			para_times = bundle.getString("times");
			para_after = bundle.getString("after");
			afterstr = bundle.getString("aftersel");
		} else if (product.equals("hbook")) {
			// Hardcover books carry cover and inner material weights instead of paper ids, and
			// para_colors and para_face keep their empty defaults.
			para_size = para_card_size = bundle.getString("size");
			para_fmweight = bundle.getString("fmweight");
			para_nyweight = bundle.getString("nyweight");
			// 接收页数
			para_pages = bundle.getString("pages");
			// 接收印数
			para_nums = para_card_nums = bundle.getString("nums");
			para_after = bundle.getString("after");
			afterstr = bundle.getString("aftersel");
		} else if (product.equals("adhesive")) {
			// Adhesive goods send cover finish in face and paper type in papers, and Settting
			// shows both as raw text.
			para_size = para_card_size = bundle.getString("size");
			para_face = para_card_face = bundle.getString("face");
			para_papers = para_card_face = bundle.getString("papers");
			para_colors = bundle.getString("colors");
			para_nums = para_card_nums = bundle.getString("nums");
			para_after = bundle.getString("after");
			afterstr = bundle.getString("aftersel");
		} else if (product.equals("singlepage") || product.equals("mailer") || product.equals("bag") || product.equals("envelope")) {
			para_pname = bundle.getString("pname");
			afterstr = bundle.getString("aftersel");
			para_ifcustom = bundle.getString("ifcustom");
			para_areainfo = bundle.getString("areainfo");
			para_clong = bundle.getString("clong");
			para_cwidth = bundle.getString("cwidth");
			para_nums = bundle.getString("nums");
			para_face = bundle.getString("face");
			para_colors = bundle.getString("colors");
			para_papers = bundle.getString("papers");
			para_papersweight = bundle.getString("papersweight");
			para_papersid = bundle.getString("papersid");
			para_after = bundle.getString("after");
			para_openlong = bundle.getString("openlong");
			para_openwidth = bundle.getString("openwidth");
			para_openheight = bundle.getString("openheight");
		}else if (product.equals("book")) {
			para_pname = bundle.getString("pname");
			para_ifcustom = bundle.getString("ifcustom");
			para_areainfo = bundle.getString("areainfo");
			para_clong = bundle.getString("clong");
			para_cwidth = bundle.getString("cwidth");
			para_nums = bundle.getString("nums");
			para_face = bundle.getString("face");
			para_colors = bundle.getString("colors");
			// 封面信息
			para_papers = bundle.getString("papers");
			para_pages = bundle.getString("pages");
			para_papersweight = bundle.getString("papersweight");
			para_papersid = bundle.getString("papersid");
			// 内页一
			para_caipapers = bundle.getString("caipapers");
			para_caipages = bundle.getString("caipages");
			para_caipapersweight = bundle.getString("caipapersweight");
			para_caipapersid = bundle.getString("caipapersid");
			// 内页二
			para_danpapers = bundle.getString("danpapers");
			para_danpages = bundle.getString("danpages");
			para_danpapersweight = bundle.getString("danpapersweight");
			para_danpapersid = bundle.getString("danpapersid");
			para_danpapers_color = bundle.getString("danpapers_color");
			para_after = bundle.getString("after");
			afterstr = bundle.getString("aftersel");
		}

		// Settting calls equals on para_colors, para_face and para_pages, so every key read above
		// for the chosen product must be present, or the field is null and the call throws.
		findView();
		addListener();
		Settting();

		// Credentials come from app config, and a null or empty username becomes "" so the mobile
		// parameter is never null.
		username = app.GetConfigData("username");
		password = app.GetConfigData("password");
		if (username == null || username.length() < 1) {
			username = "";
		}
		// Settting may already have hidden this row when afterstr is empty or the placeholder
		// prompt.
		tv_re_after.setText(afterstr);
		// The price request runs off the main thread, and its result returns only through
		// handler_data.
		thread_data = new Thread(runnable_data);
		thread_data.start();
	}

	@Override
	public void onResume() {
		// Each resume registers this page with ActivityTools.
		ActivityTools.AddActivity(this);
		super.onResume();
		// StatService page timing is paired: onResume starts it and onPause ends it.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void addListener() {
	}

	// 获取界面上的控件指向
	private void findView() {
		pb_loading = (ProgressBar)findViewById(R.id.pb_loading);// 计算
		ly_face = (LinearLayout)findViewById(R.id.ly_face);// 单面
		ly_cainei = (LinearLayout)findViewById(R.id.ly_cainei);// 彩色内页父布局
		ly_dannei = (LinearLayout)findViewById(R.id.ly_dannei);// 单色内页祖父布局
		ly_colors = (LinearLayout)findViewById(R.id.ly_colors);// 板色父布局
		ly_after = (LinearLayout)findViewById(R.id.ly_after);// 后道工艺父布局
		ly_pages = (LinearLayout)findViewById(R.id.ly_pages);// 单页(页数)
		ly_times = (LinearLayout)findViewById(R.id.ly_times);// 单页(张数)

		llUnit = (LinearLayout)findViewById(R.id.llUnit);// 确认价格父布局
		tv_re_caipapers = (TextView)findViewById(R.id.tv_re_caipapers);// 内页1的值
		tv_re_danpapers = (TextView)findViewById(R.id.tv_re_danpapers);// 内页2的值

		tv_papers = (TextView)findViewById(R.id.tv_papers);
		tv_price_ok = (TextView)findViewById(R.id.tv_price_ok);
		tv_re_size = (TextView)findViewById(R.id.tv_re_size);
		tv_re_face = (TextView)findViewById(R.id.tv_re_face);// 单面
		tv_re_colors = (TextView)findViewById(R.id.tv_re_colors);// 板色值
		tv_re_papers = (TextView)findViewById(R.id.tv_re_papers);// 封面的值
		tv_re_nums = (TextView)findViewById(R.id.tv_re_nums);// 印数
		tv_re_after = (TextView)findViewById(R.id.tv_re_after);// 后道
		tv_re_pages = (TextView)findViewById(R.id.tv_re_pages);// 单页的页数
		tv_re_times = (TextView)findViewById(R.id.tv_re_times);// 单页与贺卡的张数

		tv_color = (TextView)findViewById(R.id.tv_color);// 色板右label
		tv_face = (TextView)findViewById(R.id.tv_face);// 单面右label
		tv_danpapers = (TextView)findViewById(R.id.tv_danpapers);
		tv_caipapers = (TextView)findViewById(R.id.tv_caipapers);
	}

	/** 对用户选择的规格进行设置 */
	private void Settting() {
		// 默认不显示彩色和单色内页
		ly_cainei.setVisibility(View.GONE);
		ly_dannei.setVisibility(View.GONE);
		// Cover text, e.g. pages "4", papers "铜版纸", weight "157" gives "4P 铜版纸 157克"; empty pages
		// drop the "P " part.
		if (product.equals("book")) {
			tv_re_papers.setText((para_pages.length() > 0 ? para_pages + "P " : "") + para_papers + " " + para_papersweight + "克");
		}
		// Only one branch of this chain runs. It adjusts rows and fixes values that the request
		// also sends.
		if (product.equals("singlepage")) {
			// 单页无需额外设置
		} else if (product.equals("envelope")) {
			// 信封
			para_pages = "1";
		} else if (product.equals("bag")) {
			// 袋子
			para_face = "1";
			ly_face.setVisibility(View.GONE);
		} else if (product.equals("mailer")) {
			ly_face.setVisibility(View.GONE);
		} else if (product.equals("table")) {
			ly_pages.setVisibility(View.VISIBLE);
		} else if (product.equals("tag")) {
			// 吊牌无需额外设置
		} else if (product.equals("book")) {
			ly_cainei.setVisibility(View.VISIBLE);
			ly_dannei.setVisibility(View.VISIBLE);
			tv_papers.setText("封面P数");
		} else if (product.equals("hbook")) {
			// 对精装书进行改内容
			tv_papers.setText("封面材料");
			// 是否显示张数
			ly_times.setVisibility(View.GONE);
			ly_colors.setVisibility(View.VISIBLE);
			ly_face.setVisibility(View.VISIBLE);
		} else if (product.equals("card")) {
			ly_colors.setVisibility(View.GONE);
			ly_times.setVisibility(View.VISIBLE);
			tv_papers.setText("纸张");
		}

		// The heban values set here are partly overwritten below: size is set again from
		// para_size, which holds the same value for heban.
		if (product.equals("heban")) {
			ly_times.setVisibility(View.VISIBLE);
			ly_colors.setVisibility(View.GONE);
			tv_re_times.setText(para_times + " 款");
			tv_re_size.setText(para_card_size);
			tv_re_face.setText(para_card_face);
			tv_re_nums.setText(para_card_nums);
			tv_re_papers.setText(para_card_papers);
		}

		// 其他类型
		// 规格
		tv_re_size.setText(para_size);
		// 是否有后道
		if (afterstr == null || afterstr.length() < 1 || afterstr.equals("请选择后道工序")) {
			ly_after.setVisibility(View.GONE);
		}
		// 颜色
		if (para_colors.equals("1")) {
			tv_re_colors.setText("单色");
		} else {
			tv_re_colors.setText("彩色");
		}
		// 印数
		tv_re_nums.setText(para_nums);
		// 页数
		tv_re_pages.setText(para_pages + "页");
		// 面数
		tv_re_face.setText(para_face.equals("1") ? "单面" : "双面");
		// These product overrides run last, so they replace the general labels set above.
		if (product.equals("hbook")) {
			tv_color.setText("内页材料");
			tv_face.setText("全书P数");
			tv_re_colors.setText(para_nyweight);
			tv_re_papers.setText(para_fmweight);
			tv_re_face.setText(para_pages);
		} else if (product.equals("adhesive")) {
			tv_face.setText("覆膜方式");
			tv_papers.setText("纸张类型");
			tv_re_face.setText(para_face);
			tv_re_papers.setText(para_papers);
		} else if (product.equals("singlepage") || product.equals("mailer") || product.equals("envelope") || product.equals("bag")) {
			tv_papers.setText("纸张克重");
			// Paper products show the product name in the size row instead of para_size.
			tv_re_size.setText(para_pname);
			tv_re_papers.setText(para_papers + " " + para_papersweight + "克");
		} else if (product.equals("card")) {
			tv_re_size.setText(para_card_size);
			tv_re_papers.setText(para_papers);
			tv_re_times.setText(para_times + "款");
			// Card quantity is shown in boxes, e.g. nums "5" shows "5盒".
			tv_re_nums.setText(para_nums + "盒");
		} else if (product.equals("book")) {
			// 书类
			tv_re_size.setText(para_pname);
			// 设置封面信息

			tv_re_papers.setText((para_pages.length() > 0 ? para_pages + "P " : "") + para_papers + " " + para_papersweight + "克");
			// 内页一(彩色内页,纸张,页码,格数)
			if (para_caipages == null || para_caipages.length() <= 0) {
				ly_cainei.setVisibility(View.GONE);
			} else {
				tv_re_caipapers.setText(para_caipages + "P " + para_caipapers + " " + para_caipapersweight + "克");
			}
			// 内页二(单色内页,纸张,页码,格数,用色)
			tv_danpapers.setText("内页二");
			// Second inner section has three forms: with pages, e.g. "96P 胶版纸 80克  单色"; with paper
			// only and no page prefix; or just the colour word when no paper was chosen.
			if (para_danpages != null && para_danpages.length() > 0) {
				String danpaper_color;
				if (para_danpapers_color.equals("1")) {
					danpaper_color = "单色";
				} else {
					danpaper_color = "彩色";
				}
				tv_re_danpapers.setText(para_danpages + "P " + para_danpapers + " " + para_danpapersweight + "克  " + danpaper_color);

			} else {
				if (para_danpapers != null && para_danpapers.length() > 0) {
					String danpaper_color;
					if (para_danpapers_color.equals("1")) {
						danpaper_color = "单色";
					} else {
						danpaper_color = "彩色";
					}
					tv_re_danpapers.setText(para_danpapers + " " + para_danpapersweight + "克  " + danpaper_color);
				} else {
					String danpaper_color;
					if (para_danpapers_color.equals("1")) {
						danpaper_color = "单色";
					} else {
						danpaper_color = "彩色";
					}
					tv_re_danpapers.setText(danpaper_color);
				}
			}
		}
	}

	/** 下单页面获取报价的线程 */
	Runnable runnable_data = new Runnable() {
		@Override
		public void run() {

			String url, re;
			// This first helper is used only to format the parameters; the request itself goes
			// through a second helper built with the full address.
			HttpClientHelper hp_re = new HttpClientHelper(getResources().getString(R.string.ser_priceurl));
			List<NameValuePair> params_paper = new ArrayList<NameValuePair>();
			params_paper.add(new BasicNameValuePair("product", product));
			// 账号和密码放在POST正文中发送，不进入url
			List<NameValuePair> params_user = new ArrayList<NameValuePair>();
			params_user.add(new BasicNameValuePair("mobile", username));
			params_user.add(new BasicNameValuePair("password", password));
			// Size is taken from para_card_size, which only heban, card, hbook and adhesive fill;
			// other products send its empty default.
			params_paper.add(new BasicNameValuePair("size", para_card_size));
			params_paper.add(new BasicNameValuePair("ifcustom", para_ifcustom));
			params_paper.add(new BasicNameValuePair("areainfo", para_areainfo));
			params_paper.add(new BasicNameValuePair("clong", para_clong));
			params_paper.add(new BasicNameValuePair("cwidth", para_cwidth));
			params_paper.add(new BasicNameValuePair("nums", para_nums));
			params_paper.add(new BasicNameValuePair("face", para_face));
			params_paper.add(new BasicNameValuePair("colors", para_colors));
			params_paper.add(new BasicNameValuePair("papers", para_papers));
			params_paper.add(new BasicNameValuePair("papersweight", para_papersweight));
			params_paper.add(new BasicNameValuePair("papersid", para_papersid));
			params_paper.add(new BasicNameValuePair("pages", para_pages));
			params_paper.add(new BasicNameValuePair("times", para_times));
			// The literal "2" is sent; the para_from field is not read here.
			params_paper.add(new BasicNameValuePair("from", "2"));// 请求时传递标识
			if (product.equals("bag")) {
				// 袋子
				params_paper.add(new BasicNameValuePair("openlong", para_openlong));
				params_paper.add(new BasicNameValuePair("openwidth", para_openwidth));
				params_paper.add(new BasicNameValuePair("openheight", para_openheight));
			} else if (product.equals("hbook")) {
				// 精装书添加对应参数
				params_paper.add(new BasicNameValuePair("fmweight", para_fmweight));
				params_paper.add(new BasicNameValuePair("nyweight", para_nyweight));
			} else if (product.equals("book")) {
				params_paper.add(new BasicNameValuePair("pname", para_pname));
				params_paper.add(new BasicNameValuePair("caipapers", para_caipapers));
				params_paper.add(new BasicNameValuePair("caipages", para_caipages));
				params_paper.add(new BasicNameValuePair("caipapersweight", para_caipapersweight));
				params_paper.add(new BasicNameValuePair("caipapersid", para_caipapersid));
				// 内页二
				params_paper.add(new BasicNameValuePair("danpapers", para_danpapers));
				params_paper.add(new BasicNameValuePair("danpages", para_danpages));
				params_paper.add(new BasicNameValuePair("danpapersweight", para_danpapersweight));
				params_paper.add(new BasicNameValuePair("danpapersid", para_danpapersid));
				params_paper.add(new BasicNameValuePair("danpapers_color", para_danpapers_color));
			}

			// 纸品类附带纸品名称
			if (product.equals("bag") || product.equals("singlepage") || product.equals("mailer") || product.equals("envelope")) {
				params_paper.add(new BasicNameValuePair("pname", para_pname));
			}

			// The formatted parameters plus para_after, appended as is, form the query. The first
			// "&" becomes "?": "&product=card&nums=1000" with after "a=1" ends as
			// "?product=card&nums=1000&a=1".
			url = hp_re.FormatParams(params_paper);
			url += "&" + para_after;
			hp_re = new HttpClientHelper(getResources().getString(R.string.ser_priceurl) + url.replaceFirst("&", "?"));
			// Only the mobile and password pairs go in the POST body; the specification travels in
			// the address.
			re = hp_re.doPost(params_user);

			Log.e("runnable_data  ---->", "re = " + re);

			// GetErr is checked before parsing so a failed request shows a fixed message instead
			// of raising a JSON error.
			if (hp_re.GetErr()) {
				re = "服务访问错误,无法报价";
			} else {
				try {
					JSONObject jsonObject = new JSONObject(re);
					// Only the "msg" field is kept; a reply that is not JSON or lacks "msg" throws
					// JSONException and becomes the parse-error text.
					re = jsonObject.getString("msg"); // 消息提示
				} catch (JSONException e) {
					re = "数据解析错误";
				}
			}
			// Message what 0 carries the display string as obj to the handler.
			handler_data.obtainMessage(0, re).sendToTarget();
		}
	};

	/** 下单页面价格构建页面 */
	private Handler handler_data = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 如果返回值为0,则提示不能下单,否则显示报价信息
				if ("0".equals(msg.obj)) {
					llUnit.setVisibility(View.GONE);
					tv_price_ok.setText("报价价格不正确不能下单，请重新选择报价选项");
				} else {
					tv_price_ok.setText(msg.obj.toString());
				}
				// Both cases end the same way: the spinner hides and the price text shows.
				pb_loading.setVisibility(View.GONE);
				tv_price_ok.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			// Cleared after every message, including unknown what values.
			thread_data = null;
		}
	};

}
