package com.zenmelia.taisi.obj;

import java.io.Serializable;

/**
 * One answer of the app's server: code "1" is success, message the server's text, object the
 * data; infCode is the request's code, set by BaseAsyncTask.
 */
public class BaseModel<T> implements Serializable {
	/**
	 * code is a String, so success is the text "1", checked with equals rather than as a number.
	 */
	private String code;
	private String message;
	private T object;
	private int infCode;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public int getInfCode() {
		return infCode;
	}

	public void setInfCode(int infCode) {
		this.infCode = infCode;
	}
}
