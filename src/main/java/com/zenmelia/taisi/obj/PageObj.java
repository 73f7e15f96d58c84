/*
 * Serializable holder for one string, checked_at, read and written through plain accessors with no
 * parsing.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;

public class PageObj implements Serializable {
	/**
	 * Protected, so subclasses and package classes can set it directly, bypassing setChecked_at.
	 */
	protected String checked_at;

	public String getChecked_at() {
		return checked_at;
	}

	public void setChecked_at(String checked_at) {
		this.checked_at = checked_at;
	}

}
