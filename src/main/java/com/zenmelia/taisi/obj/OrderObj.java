/*
 * Holds one order as the server sends it, with every value kept as a String plus a list of
 * OsvoListObj entries. OrderParentObj wraps a list of these under content. SubmitOrdersActivity
 * takes orderId from a newly created order and, for an order awaiting payment, passes its course
 * fields to showCourse.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable lets it ride in an Intent or Bundle; every field is a String or an ArrayList of a
 * Serializable class. No serialVersionUID is declared, so the default one depends on the class
 * shape, and adding or removing a field stops older serialized copies from being read.
 */
public class OrderObj implements Serializable {
	private String amount;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Only the value "1" shows the iv_auditStatus badge in SubmitOrdersActivity.showCourse; any
	 * other value, null included, hides it.
	 */
	private String auditStatus;

	public String getAuditStatus() {
		return auditStatus;
	}

	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}

	private String courseHours;

	public String getCourseHours() {
		return courseHours;
	}

	public void setCourseHours(String courseHours) {
		this.courseHours = courseHours;
	}

	private String courseName;

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
	 * SubmitOrdersActivity parses this with Double.parseDouble and uses it as the price, so it
	 * must hold a decimal number; null or other text throws there.
	 */
	private String finalAmount;

	public String getFinalAmount() {
		return finalAmount;
	}

	public void setFinalAmount(String finalAmount) {
		this.finalAmount = finalAmount;
	}

	/**
	 * A name appended to the upload path when shown; empty or null shows the default course
	 * picture instead.
	 */
	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * isNew, ishot and ispreferential each show their badge only when equal to "1".
	 */
	private String isNew;

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	private String ishot;

	public String getIshot() {
		return ishot;
	}

	public void setIshot(String ishot) {
		this.ishot = ishot;
	}

	private String ispreferential;

	public String getIspreferential() {
		return ispreferential;
	}

	public void setIspreferential(String ispreferential) {
		this.ispreferential = ispreferential;
	}

	private String jifenAmount;

	public String getJifenAmount() {
		return jifenAmount;
	}

	public void setJifenAmount(String jifenAmount) {
		this.jifenAmount = jifenAmount;
	}

	/**
	 * Filled from the create-order answer (code 25), then sent to ask for the WeChat pay order.
	 */
	private String orderId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	private String orderStatus;

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	private ArrayList<OsvoListObj> osvoList;

	public ArrayList<OsvoListObj> getOsvoList() {
		return osvoList;
	}

	public void setOsvoList(ArrayList<OsvoListObj> osvoList) {
		this.osvoList = osvoList;
	}

	private String signNums;

	public String getSignNums() {
		return signNums;
	}

	public void setSignNums(String signNums) {
		this.signNums = signNums;
	}

	private String teacherName;

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	/**
	 * "1", "2" and "3" show as 体验, 课程 and 咨询; any other value leaves tv_type as it was.
	 */
	private String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
