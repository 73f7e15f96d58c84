/*
 * Serializable wrapper around a single PageObj, exposed through plain accessors.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;

public class InfoObj implements Serializable {
	/**
	 * Protected, so subclasses and classes in this package can read or replace it directly without
	 * the setter.
	 */
	protected PageObj page;
	public PageObj getPage() {
		return page;
	}
	public void setPage(PageObj page) {
		this.page = page;
	}
	

}
