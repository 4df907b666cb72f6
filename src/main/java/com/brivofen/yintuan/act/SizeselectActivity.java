/*
 * Lets the user pick a product size, either from a comma-separated list passed in the launching
 * intent or as a custom size, and returns the choice to the caller. onCreate reads the extras,
 * builds one row per size whose view id is its index, and ticks the row at "index" (-1 means
 * custom). Click listeners update selid and size_index. SelectedSize, reached from the OK button,
 * the back image or the back key, turns the selection into a result string and returns it with the
 * index and six dimension strings. A custom choice with a blank dimension is refused with a tip
 * instead of returning.
 */
package com.brivofen.yintuan.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.yintuan.R;
import com.brivofen.yintuan.model.Config;
import com.brivofen.yintuan.tools.ActivityTools;

public class SizeselectActivity extends BaseAct {

	String product ;
	ImageView img_selcumstomer,img_back;
	LinearLayout ly_custom;
	EditText et_cwidth,et_clong,et_cheight;
	String[] Sizes=null;
	LinearLayout ly_sizes;
	TextView tv_start;
	private Button btnOk;
	
	/**
	 * View id of the chosen entry: a row index, or R.id.ly_custom for the custom entry.
	 */
	int selid=0;
	/**
	 * Position of the chosen size in Sizes, or -1 for the custom entry.
	 */
	int size_index=0;
	
	/**
	 * Closed (c) and open dimensions come in from the caller and go back out unchanged unless a
	 * custom size overwrites the set its product uses.
	 */
	String para_clong = "";
	String para_cwidth = "";
	String para_cheight = "";

	String para_openlong = "";
	String para_openwidth = "";
	String para_openheight = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sizeselect);
		 Intent intent = this.getIntent();
		 Bundle bundle = intent.getExtras();
		 String str = bundle.getString("sizes");
		 product = bundle.getString("product");
		 size_index = bundle.getInt("index");
		 
		 para_clong = bundle.getString("para_clong");
		 para_cwidth = bundle.getString("para_cwidth");
		 para_cheight = bundle.getString("para_cheight");

		 para_openlong = bundle.getString("para_openlong");
		 para_openwidth = bundle.getString("para_openwidth");
		 para_openheight = bundle.getString("para_openheight");
		 
		 // A blank "sizes" extra leaves Sizes null and hides the list. For example, "A4,A5" gives
		 // two rows with ids 0 and 1.
		 if(str.trim().length()>0){
			 Sizes=str.split(",");
		 }
		 int i=0;
		 LayoutInflater inflater = this.getLayoutInflater();
		 findView();
		 addListener();
		 if(Sizes==null){
			ly_sizes.setVisibility(View.GONE);
		}else{
			for (String tmp : Sizes) {
				View tmpv = inflater.inflate(R.layout.size_list, null);
				LinearLayout ly=(LinearLayout) tmpv.findViewById(R.id.sizelist);
				// The row id equals its index, so setAllCheckedFalse and SelectedSize can find a
				// row with findViewById(index).
				ly.setId(i);
				TextView tv=(TextView) ly.findViewById(R.id.sizename);
				tv.setText(tmp);
				ly_sizes.addView(tmpv);
				ly.setOnClickListener(listv_click);
				if(i==size_index){
					selid=i;
					ImageView img = (ImageView) ly.findViewById(R.id.img_sel);
					img.setVisibility(View.VISIBLE);
				}
				i++;
			}
		}
		 
		 // Bag and envelope show the height field and fill all three fields from the open values;
		 // other products fill only length and width from the closed values.
		 if(product.equals("bag")||product.equals("envelope")){
			 et_cheight.setVisibility(View.VISIBLE);
			 tv_start.setVisibility(View.VISIBLE);
			 
			 et_clong.setText(para_openlong);
			 et_cwidth.setText(para_openwidth);
			 et_cheight.setText(para_openheight);
		 }else{
			 et_clong.setText(para_clong);
			 et_cwidth.setText(para_cwidth);
		 }
		 // An index of -1 ticks the custom entry and points selid at it, overriding whatever
		 // findView or the row loop set.
		 if(size_index==-1){
			img_selcumstomer.setVisibility(View.VISIBLE);
			selid=R.id.ly_custom;
		 }
		 setCustomSize();
		 
	}
	@Override
	public void onResume() {
		ActivityTools.AddActivity(this);
		super.onResume();		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			// Back, on its first press only, returns the current selection as the result. Every
			// back key is consumed; other keys keep their usual handling.
			SelectedSize();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	///////////////////////////////////////
	private void findView(){
		img_selcumstomer=(ImageView) findViewById(R.id.img_selcumstomer);
		ly_custom=(LinearLayout) findViewById(R.id.ly_custom);
		et_cwidth=(EditText) findViewById(R.id.et_cwidth);
		et_cheight=(EditText) findViewById(R.id.et_cheight);
		et_clong=(EditText) findViewById(R.id.et_clong);
		ly_sizes=(LinearLayout) findViewById(R.id.ly_sizes);
		
		img_back=(ImageView) findViewById(R.id.img_back);
		tv_start=(TextView) findViewById(R.id.tv_start);
		
		btnOk=(Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SelectedSize();	
			}
		});
		// For these five products selid starts on the custom entry, so it stays there unless a row
		// matches the passed index. findView runs before the row loop, so a matching row still
		// wins.
		if(product.equals("envelope")||product.equals("book")||product.equals("singlepage")||
				product.equals("mailer")||product.equals("bag")){
			ly_custom.setVisibility(View.GONE);
			selid=R.id.ly_custom;
		}else{
			ly_custom.setVisibility(View.GONE);
		}
	}
	
	//////////////////////////////////////////////////
	private void addListener(){
		ly_custom.setOnClickListener(ly_custom_click);
		img_back.setOnClickListener(ibtn_selpaper_click);
	}
	
	/////////////////////////////////////////////
	private View.OnClickListener ibtn_selpaper_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			SelectedSize();
		}
	};
	private View.OnClickListener listv_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setAllCheckedFalse();
			TextView tv=(TextView) v.findViewById(R.id.sizename);
			ImageView img_sel = (ImageView) v.findViewById(R.id.img_sel);
			img_sel.setVisibility(View.VISIBLE);
			// selid and size_index both take the row id, which equals the row's position.
			selid=v.getId();
			size_index = v.getId();
		}
	};
	private View.OnClickListener ly_custom_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setAllCheckedFalse();
			img_selcumstomer.setVisibility(View.VISIBLE);
			selid=v.getId();
			size_index = -1;
		}
	};	
	//////////////////////////////////////////////////
	private void setCustomSize(){
		//自定义项目
		if(ly_custom.getVisibility()==View.VISIBLE){
			// Only bag takes its values from the open set here; all other products use the closed
			// set, and height is filled only if its field is shown.
			if(product.equals("bag")){
				
				et_cwidth.setText(para_openwidth);
				et_clong.setText(para_openlong);
				et_cheight.setText(para_openheight);
			}else{
				et_cwidth.setText(para_cwidth);
				et_clong.setText(para_clong);
				if(et_cheight.getVisibility()==View.VISIBLE){
					et_cheight.setText(para_cheight);
				}
			}
		}
	}
	/**
	 * For the custom entry, builds "自定义L*W" (with "*H" added for bag and envelope) and saves the
	 * field text into the set that product uses: open values for bag, closed values otherwise. For
	 * a list row, it uses the row's label. Example: a bag with 10, 5 and a blank height gives
	 * "自定义10*5*", which ends with "*", so the tip is shown and the screen stays open.
	 */
	private void SelectedSize(){
		String result="";
		if(selid == R.id.ly_custom){
			if(product.equals("bag")){
				result="自定义"+et_clong.getText().toString()+"*"+et_cwidth.getText().toString()+"*"+et_cheight.getText().toString();
				
				para_openlong = et_clong.getText().toString();
				para_openwidth = et_cwidth.getText().toString();
				para_openheight = et_cheight.getText().toString();
			}else if(product.equals("envelope")){
				result="自定义"+et_clong.getText().toString()+"*"+et_cwidth.getText().toString()+"*"+et_cheight.getText().toString();
				
				para_clong = et_clong.getText().toString();
				para_cwidth = et_cwidth.getText().toString();
				para_cheight = et_cheight.getText().toString();
			
			
			}else{
				result="自定义"+et_clong.getText().toString()+"*"+et_cwidth.getText().toString();
				para_clong = et_clong.getText().toString();
				para_cwidth = et_cwidth.getText().toString();
			}
		}
		else{
			// If no view has id selid, for example when the list is empty, result stays "".
			View  tmpv = findViewById(selid);
			if(tmpv != null){
				 TextView tv=(TextView) tmpv.findViewById(R.id.sizename);
				 result=tv.getText().toString();
			}
		}
		if(size_index==-1){
			if(result.trim().indexOf("自定义*")>-1 || result.trim().indexOf("**")>-1 || result.trim().endsWith("*")){
				ActivityTools.Showtips(this, "请填写自定义尺寸");
			}else{
				Intent nextintent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				bundle.putInt("index", size_index) ;
				bundle.putString("para_clong", para_clong) ;
				bundle.putString("para_cwidth", para_cwidth) ;
				bundle.putString("para_cheight", para_cheight) ;
				
				bundle.putString("para_openlong", para_openlong) ;
				bundle.putString("para_openwidth", para_openwidth) ;
				bundle.putString("para_openheight", para_openheight) ;
				
				nextintent.putExtras(bundle);
				// Config.SELECT_SIZE is used on both paths, and all six para values are returned so
				// the caller keeps them for the next call.
				this.setResult(Config.SELECT_SIZE, nextintent);
				this.finish();
			}
		}else{
			Intent nextintent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			bundle.putInt("index", size_index) ;
			bundle.putString("para_clong", para_clong) ;
			bundle.putString("para_cwidth", para_cwidth) ;
			bundle.putString("para_cheight", para_cheight) ;
			
			bundle.putString("para_openlong", para_openlong) ;
			bundle.putString("para_openwidth", para_openwidth) ;
			bundle.putString("para_openheight", para_openheight) ;
			
			nextintent.putExtras(bundle);
			this.setResult(Config.SELECT_SIZE, nextintent);
			this.finish();			
		}
		
	}
	
	
	
	
	//////////////////////////////////////////////////设置选择状态为false
		void setAllCheckedFalse(){
			if(Sizes!=null){
				if(Sizes.length>0){
					for (int j = 0; j < Sizes.length; j++) {
							 LinearLayout v = (LinearLayout) findViewById(j);
							 if(v != null){
								 ImageView img_sel = (ImageView) v.findViewById(R.id.img_sel);
								 if(img_sel!=null){
									 img_sel.setVisibility(View.INVISIBLE);
								 }
							 }
						}
					img_selcumstomer.setVisibility(View.INVISIBLE);
				}
			}
		}
		
}
