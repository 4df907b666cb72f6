/*
 * Holds a city's name, code and list of regions, the middle level under State; the regions list is
 * stored as given and stays null until set.
 */
package com.brivofen.yintuan.xml;

import java.util.List;

/**
 * 市
 */
public class City {

	private String cityName;
	private String cityCode;
	private List<Region> regions;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public List<Region> getRegions() {
		return regions;
	}

	public void setRegions(List<Region> regions) {
		this.regions = regions;
	}
}
