/*
 * Serializable data holder for one course listing, built almost entirely from plain string fields
 * with pass-through getters and setters. Numbers, flags and times are all stored as text exactly
 * as set. The one exception is getPrice, which parses the stored price and returns it rounded to a
 * whole number. The getter and setter for price are therefore not symmetric, and every other field
 * round-trips unchanged.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.text.DecimalFormat;

public class CourseVoList implements Serializable {
	private String name;
	private String id;
	private String type;
	private String country;
	private String content;
	private String note;
	private String subject;
	private String evalutionScore;
	private String secondGrade;
	private String teacherNickname;
	private String orderAmount;
	private String courseLimit;
	private String finishOrderNums;
	private String publishTime;
	private String teacherId;
	private String prizeNums;
	private String courseId;
	private String courseHour;
	private String firstGrade;
	private String lastStatus;
	private String lastPeriod;
	private String teachCity;
	private String studyYear;
	/**
	 * Like price, this is a string; no accessor converts or checks it.
	 */
	private String orderNums;
	/**
	 * Holds the raw text passed to setPrice; only getPrice turns it into a number, each time it is
	 * called.
	 */
	private String price;
	private String teachMemo;
	private String preEffect;
	private String buyCounts;
	private String imageUrl;
	private String createTime;
	private String isNew;
	private String ishot;
	private String ispreferential;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getEvalutionScore() {
		return evalutionScore;
	}
	public void setEvalutionScore(String evalutionScore) {
		this.evalutionScore = evalutionScore;
	}
	public String getSecondGrade() {
		return secondGrade;
	}
	public void setSecondGrade(String secondGrade) {
		this.secondGrade = secondGrade;
	}
	public String getTeacherNickname() {
		return teacherNickname;
	}
	public void setTeacherNickname(String teacherNickname) {
		this.teacherNickname = teacherNickname;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getCourseLimit() {
		return courseLimit;
	}
	public void setCourseLimit(String courseLimit) {
		this.courseLimit = courseLimit;
	}
	public String getFinishOrderNums() {
		return finishOrderNums;
	}
	public void setFinishOrderNums(String finishOrderNums) {
		this.finishOrderNums = finishOrderNums;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getPrizeNums() {
		return prizeNums;
	}
	public void setPrizeNums(String prizeNums) {
		this.prizeNums = prizeNums;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getCourseHour() {
		return courseHour;
	}
	public void setCourseHour(String courseHour) {
		this.courseHour = courseHour;
	}
	public String getFirstGrade() {
		return firstGrade;
	}
	public void setFirstGrade(String firstGrade) {
		this.firstGrade = firstGrade;
	}
	public String getLastStatus() {
		return lastStatus;
	}
	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}
	public String getLastPeriod() {
		return lastPeriod;
	}
	public void setLastPeriod(String lastPeriod) {
		this.lastPeriod = lastPeriod;
	}
	public String getTeachCity() {
		return teachCity;
	}
	public void setTeachCity(String teachCity) {
		this.teachCity = teachCity;
	}
	public String getStudyYear() {
		return studyYear;
	}
	public void setStudyYear(String studyYear) {
		this.studyYear = studyYear;
	}
	public String getOrderNums() {
		return orderNums;
	}
	public void setOrderNums(String orderNums) {
		this.orderNums = orderNums;
	}
	/**
	 * Parses the stored text on every call and formats it with pattern "#0": no fraction digits,
	 * at least one integer digit, and no grouping separators. DecimalFormat rounds HALF_EVEN by
	 * default, so "12.7" gives "13", "12.5" gives "12", "13.5" gives "14" and "1234.6" gives
	 * "1235".
	 */
	public String getPrice() {
		DecimalFormat df = new DecimalFormat("#0");
		// Double.valueOf throws NullPointerException if price was never set and
		// NumberFormatException for text that is not a number, such as "" or "free". Either
		// exception reaches the caller.
		return df.format(Double.valueOf(price));
	}
	
	/**
	 * Stores the text unchanged, so setPrice("9.99") followed by getPrice() yields "10"; feeding
	 * that result back in loses the fraction.
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTeachMemo() {
		return teachMemo;
	}
	public void setTeachMemo(String teachMemo) {
		this.teachMemo = teachMemo;
	}
	public String getPreEffect() {
		return preEffect;
	}
	public void setPreEffect(String preEffect) {
		this.preEffect = preEffect;
	}
	/**
	 * Returned exactly as stored; unlike price, no count field here is parsed or normalized.
	 */
	public String getBuyCounts() {
		return buyCounts;
	}
	public void setBuyCounts(String buyCounts) {
		this.buyCounts = buyCounts;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * Like ishot and ispreferential below, this flag is a string, not a boolean. Its values are
	 * whatever the filler supplies, and no accessor interprets them.
	 */
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getIspreferential() {
		return ispreferential;
	}
	public void setIspreferential(String ispreferential) {
		this.ispreferential = ispreferential;
	}
	
	
	

}
