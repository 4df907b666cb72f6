/*
 * Parses one product detail JSON string into an image, a title, a list of option fields each with
 * its selectable values, and a price list. The constructor only stores the string, so parserData
 * must run before any getter returns data. After that, setSelectId records which value was picked
 * for a field. getItemList and setSelectId both address fields by their position in the details
 * list.
 */
package com.brivofen.yintuan.parser;

import com.brivofen.yintuan.model.TuanPrice;
import com.brivofen.yintuan.model.TuanProductDetail;
import com.brivofen.yintuan.model.TuanProductDetialItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HandleTuanDetailData {

	/**
	 * Stays null until parserData reads the first productM entry.
	 */
	private String imgSrc;
	private String title;
	private List<TuanProductDetail> details = new ArrayList<TuanProductDetail>();
	private List<TuanPrice> priceList = new ArrayList<TuanPrice>();
	
	private String parserStr = "";

	public HandleTuanDetailData(String data) {
		parserStr = data;
	}

	public String getImgSrc() {
		return imgSrc;
	}
	
	public String getTitle() {
		return title;
	}

	public List<TuanProductDetail> getDetails() {
		return details;
	}

	public List<TuanPrice> getPriceList() {
		return priceList;
	}

	public String getParserStr() {
		return parserStr;
	}
	

	/**
	 * Returns the value texts of one field in the same order as its items, so a list position
	 * chosen by the user maps back to an item. An index outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public List<String> getItemList(int index) {
		
		List<String> list=new ArrayList<String>();
		List<TuanProductDetialItem> tuanItems=details.get(index).getValueList();
		for (int i = 0; i < tuanItems.size(); i++) {
			list.add(tuanItems.get(i).getVal());
		}
		
		return list;
	}
	
	public void setSelectId(String name,int index) {
		// An out-of-range index is ignored, and if no value text equals name, the field's selected
		// id stays as it was.
		if (index >= details.size() || index < 0)
			return;
		TuanProductDetail detail=details.get(index);
		for (TuanProductDetialItem item : detail.getValueList()) {
			if (item.getVal().equals(name)) {
				detail.setSelectId(item.getId());
				break;
			}
		}
	}

	public void parserData() {
		// All four sections are read before any is handled, so a missing key stops the whole parse
		// with nothing filled.
		try {
			JSONObject json = new JSONObject(parserStr);
			JSONArray productM=json.getJSONArray("productM");
			JSONArray productF=json.getJSONArray("productF");
			JSONObject productD=json.getJSONObject("productD");
			JSONArray productPrice=json.getJSONArray("productPrice");
			
			dealProductM(productM);
			// dealProductF must run before dealProductD, because dealProductD looks up productD
			// arrays by each field's name.
			dealProductF(productF);
			dealProductD(productD);
			dealProductPrice(productPrice);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dealProductM(JSONArray productM) {
		try {
			// Only the first productM entry is used.
			JSONObject object=(JSONObject)productM.get(0);
			imgSrc=object.getString("Product_Image");
			title=object.getString("Product_Title");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dealProductF(JSONArray productF) {
		try {
			
			for (int i = 0; i < productF.length(); i++) {
				
				TuanProductDetail detail=new TuanProductDetail();
				
				JSONObject object=(JSONObject)productF.get(i);
				detail.setId(object.getString("Field_Id"));
				detail.setName(object.getString("Field_Name"));
				
				details.add(detail);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dealProductD(JSONObject ProductD) {
		// Each field's name is the key of its value array in productD. A missing key ends the
		// loop, leaving that field and the later ones without values.
		try {
			
			for (int i = 0; i < details.size(); i++) {
				JSONArray array=ProductD.getJSONArray(details.get(i).getName());
				for (int j = 0; j < array.length(); j++) {
					JSONObject object=(JSONObject)array.get(j);
					TuanProductDetialItem item=new TuanProductDetialItem();
					
					item.setId(object.getString("Extension_Id"));
					item.setVal(object.getString("Extension_FieldValue"));
					
					details.get(i).addValue(item);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void dealProductPrice(JSONArray prices) {
		try {
			// A failure on one price entry keeps the entries already added and skips the rest.
			for (int i = 0; i < prices.length(); i++) {
				TuanPrice tuanPrice=new TuanPrice();
				
				JSONObject object=(JSONObject)prices.get(i);
				tuanPrice.setFids(object.getString("WebProductPrice_Fids"));
				tuanPrice.setPrice(object.getString("WebProductPrice_Price"));
				
				priceList.add(tuanPrice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	
	
}
