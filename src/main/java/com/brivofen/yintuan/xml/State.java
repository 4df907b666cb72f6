/*
 * Holds a province's name, code and list of City objects, the top of the place tree; cities is
 * stored as given and stays null until set.
 */
package com.brivofen.yintuan.xml;

import java.util.List;

/**
 * 省
 */
public class State {

	private String stateName;
	private String stateCode;
	private List<City> cities;

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public List<City> getCities() {
		return cities;
	}

	public void setCities(List<City> cities) {
		this.cities = cities;
	}
}
