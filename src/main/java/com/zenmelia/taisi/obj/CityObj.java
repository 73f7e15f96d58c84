/*
 * Serializable holder that pairs two strings, cityName and cityVlue, each read and written through
 * plain getters and setters with no checks.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;

public class CityObj implements Serializable {
	private String cityName;
	private String cityVlue;
	public String getCityVlue() {
		return cityVlue;
	}
	public void setCityVlue(String cityVlue) {
		this.cityVlue = cityVlue;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	

}
