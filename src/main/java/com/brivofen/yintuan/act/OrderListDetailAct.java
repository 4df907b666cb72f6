/*
 * Shows every field of one order, fetched by the id passed in the starting intent. A background
 * thread posts that id with the stored credentials and parses the reply into a JSON object. The
 * handler on the main thread hands that object to addViews, which appends label-and-value rows and
 * section titles to the scrolling container in a fixed order. Attribute and process strings are
 * split into name/value pairs, and process values are stripped of HTML by delHTMLTag.
 */
package com.brivofen.yintuan.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivofen.yintuan.CMYApp;
import com.brivofen.yintuan.R;
import com.brivofen.yintuan.helper.HttpClientHelper;
import com.brivofen.yintuan.view.ScrollLinear;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListDetailAct extends BaseAct{
	private ScrollLinear llParent;
	private ImageView img_back;
	private CMYApp app;
	private String oid;
	/**
	 * Intent extra key under which the caller passes the order id; it is read once in onCreate.
	 */
	public static final String keyOid="oid";


	private final static String regEx_script = "<script[^>]*?>[\\s\\S]*?<\\/script>"; // 定义script的正则表达式
	private final static String regEx_style = "<style[^>]*?>[\\s\\S]*?<\\/style>"; // 定义style的正则表达式
    private final static String regEx_html = "<[^>]+>"; // 定义HTML标签的正则表达式
    /**
     * The alternatives match any run of whitespace, so the last step in delHTMLTag removes every
     * whitespace character, including spaces between words.
     */
    private final static String regEx_space = "\\s*|\t|\r|\n";// 定义空格回车换行符
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_order_detaileact);
		oid=getIntent().getStringExtra(keyOid);
		llParent=(ScrollLinear)findViewById(R.id.llParent);
		app=(CMYApp)getApplication();
		img_back=(ImageView)findViewById(R.id.img_back);
		img_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		new Thread(runnable).start();
	}

	private Runnable runnable=new Runnable() {
		@Override
		public void run() {
			String username=app.GetConfigData("username");
			String password=app.GetConfigData("password");
			HttpClientHelper hp=new HttpClientHelper(getResources().getString(R.string.ser_userurl));
			List<NameValuePair> nameValuePairs=new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("action","ordershow"));
			nameValuePairs.add(new BasicNameValuePair("username", username));
			nameValuePairs.add(new BasicNameValuePair("password", password));
			nameValuePairs.add(new BasicNameValuePair("oid", oid));
			String remsg=null;
			String re=hp.doPost(nameValuePairs);
			Log.e("--------","url->"+withoutQuery(hp.GetUrl()));
			Log.e("--------", "re->"+re);
			if(hp.GetErr()){
				remsg="服务访问错误，请检查网络连接";
			}else{
				try {
					JSONObject result=new JSONObject(re);
					// Only the outer object is parsed here; the data object and its fields are
					// read on the main thread in addViews.
					handler.obtainMessage(0, result).sendToTarget();
				} catch (JSONException e) {
					remsg="数据解析错误";
				}
			}
			if(remsg!=null){
				handler.obtainMessage(-1, remsg).sendToTarget();
			}
		}
	};
	
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				addViews((JSONObject)msg.obj);
				break;
			case -1:
				Toast.makeText(OrderListDetailAct.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	
	public void addViews(JSONObject pjson){
		try {
			// All fields are read before any row is added, so a missing key throws before the
			// screen changes and no rows are shown at all.
			JSONObject json=pjson.getJSONObject("data");
			String id=json.getString("id");
			String title=json.getString("title");
			String state=json.getString("state");
			String price=json.getString("price");
			String code=json.getString("code");
			String date=json.getString("date");
			String todate=json.getString("todate");
			String consignee=json.getString("consignee");
			String phone=json.getString("phone");
			String city=json.getString("city");
			String province=json.getString("province");
			String address=json.getString("address");
			String explain=json.getString("explain");
			String attrs=json.getString("attr");
			String techs=json.getString("tech");
			
			addItem("订单自动编号", id);
			addItem("印件名称", title);
			addItem("订单编号", code);
			addItem("订单状态", state);
			addItem("订单总价", price);
			addItem("下单日期", date);
			addItem("送货日期", todate);
			addItem("收货人", consignee);
			addItem("联系电话", phone);
			addItem("省份", province);
			addItem("城市", city);
			addItem("收货地址", address);
			// Splitting an empty attr string still gives one empty element, so this title is
			// always added and that element is then skipped by the length check.
			String[] detailAttrs=attrs.split(",");
			if(detailAttrs.length>0){
				addItemTitle("印件属性");
				for(String detailAttr:detailAttrs){
					// Each attribute must split on colons into exactly two parts; {size}:{A4}
					// gives size and A4 once the braces are stripped, while an entry with a colon
					// inside its value is logged and skipped.
					String[] attrArr=detailAttr.split(":");
					if(attrArr.length!=2){
						Log.e("attrArr", "detailAttr -->"+detailAttr+"attrArr.length--》"+attrArr.length);
						continue;
					}else{
						String name=attrArr[0].replace("{","").replace("}", "");
						String value=attrArr[1].replace("{","").replace("}", "");
						addItem(name, value);
					}
				}
			}
			String[] detalTechs=techs.split(",");
			if(detalTechs.length>0){
				addItemTitle("后道工序");
				for(String detailTech:detalTechs){
					// Processes are split on the }:{ sequence instead, so a value may contain
					// colons or markup; {cut}:{<p>x</p>} gives cut and, after delHTMLTag, x.
					String[] techArr=detailTech.split("\\}:\\{");
					if(techArr.length!=2){
						Log.e("attrArr", "detailAttr -->"+detailTech+"attrArr.length--》"+techArr.length);
						continue;
					}else{
						String name=techArr[0].replace("{","").replace("}", "");
						String value=delHTMLTag(techArr[1].replace("{","").replace("}", ""));
						addItem(name, value);
					}
				}
			}
			
			addItemTitle("备注");
			addItem("订单备注", explain);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	

	/**
	 * Order matters: script and style blocks are removed with their contents first, since the
	 * generic tag pattern alone would leave their body text behind; then all tags go, then all
	 * whitespace, so <b>a b</b> gives ab. The patterns are compiled on every call.
	 */
	public static String delHTMLTag(String htmlStr) {
		Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
		Matcher m_script = p_script.matcher(htmlStr);
		htmlStr = m_script.replaceAll(""); // 过滤script标签
		Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
		Matcher m_style = p_style.matcher(htmlStr);
		htmlStr = m_style.replaceAll(""); // 过滤style标签
		Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
		Matcher m_html = p_html.matcher(htmlStr);
		htmlStr = m_html.replaceAll(""); // 过滤html标签
		Pattern p_space = Pattern.compile(regEx_space, Pattern.CASE_INSENSITIVE);
		Matcher m_space = p_space.matcher(htmlStr);
		htmlStr = m_space.replaceAll(""); // 过滤空格回车标签
		return htmlStr.trim(); // 返回文本字符串
	}
	
	public void addItem(String left,String right){
		// Rows are appended to llParent in call order, which is why addViews adds them in the
		// order they should appear.
		ScrollLinear linearLayout=(ScrollLinear)getLayoutInflater().inflate(R.layout.lay_order_detail_item, null);
		TextView tvLeft=(TextView)linearLayout.findViewById(R.id.tvLeft);
		TextView tvRight=(TextView)linearLayout.findViewById(R.id.tvRight);
		tvLeft.setText(left);
		tvRight.setText(right);
		llParent.addView(linearLayout);
	}
	private static String withoutQuery(String url){
		if(url==null){
			return null;
		}
		int q=url.indexOf('?');
		return q<0?url:url.substring(0, q);
	}
	public void addItemTitle(String title){
		ScrollLinear linearLayout=(ScrollLinear)getLayoutInflater().inflate(R.layout.lay_order_item_title, null);
		TextView tvItemTitle=(TextView)linearLayout.findViewById(R.id.tvItemTitle);
		tvItemTitle.setText(title);
		llParent.addView(linearLayout);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
