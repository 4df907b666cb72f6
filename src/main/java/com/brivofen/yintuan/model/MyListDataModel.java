/*
 * Fills one record's four fields from a JSON object; each field defaults to the empty string, so a
 * field that was never read is not null.
 */
package com.brivofen.yintuan.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报价记录
 */
public class MyListDataModel {

	private String id = "";

	private String productname = "";

	private String productnumber = "";

	private String productattribute = "";

	/**
	 * Keys are read in the order id, productname, productnumber, productattribute. A missing key
	 * throws at that read, which is caught and printed, so fields set before it keep their new
	 * values and later ones stay as they were; for example, without productnumber only id and
	 * productname change.
	 */
	public void set_json(JSONObject data) {
		try {

			this.setId(data.getString("id"));
			this.setProductname(data.getString("productname"));
			this.setProductnumber(data.getString("productnumber"));
			this.setProductattribute(data.getString("productattribute"));

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductnumber() {
		return productnumber;
	}

	public void setProductnumber(String productnumber) {
		this.productnumber = productnumber;
	}

	public String getProductattribute() {
		return productattribute;
	}

	public void setProductattribute(String productattribute) {
		this.productattribute = productattribute;
	}
}
