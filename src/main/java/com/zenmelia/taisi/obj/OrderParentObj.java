/*
 * Wraps a page of orders from the server: content holds the OrderObj list, null until set.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderParentObj implements Serializable {
	private ArrayList<OrderObj> content;

	public ArrayList<OrderObj> getContent() {
		return content;
	}

	public void setContent(ArrayList<OrderObj> content) {
		this.content = content;
	}
}
