/*
 * Holds one picture entry's title, image source and link, filled from a JSONObject by set_json.
 * All three start as empty strings.
 */
package com.brivofen.yintuan.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PicModel {

	private String picture_title = "";

	private String picture_imagesrc = "";

	private String picture_linkurl = "";

	public void set_json(JSONObject data) {
		try {

			// getString throws when a key is missing. Fields set before the missing key keep their
			// new values, the rest keep their old ones, and the exception is only printed.
			this.setPicture_imagesrc(data.getString("picture_imagesrc"));
			this.setPicture_linkurl(data.getString("picture_linkurl"));
			this.setPicture_title(data.getString("picture_title"));

		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	public String getPicture_title() {
		return picture_title;
	}

	public void setPicture_title(String picture_title) {
		this.picture_title = picture_title;
	}

	public String getPicture_imagesrc() {
		return picture_imagesrc;
	}

	public void setPicture_imagesrc(String picture_imagesrc) {
		this.picture_imagesrc = picture_imagesrc;
	}

	public String getPicture_linkurl() {
		return picture_linkurl;
	}

	public void setPicture_linkurl(String picture_linkurl) {
		this.picture_linkurl = picture_linkurl;
	}

	public PicModel() {
	}
}
