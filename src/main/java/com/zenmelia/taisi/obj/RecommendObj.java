/*
 * Holds one recommended-course record as plain string values plus a list of CourseDateObj entries,
 * and is marked Serializable. Values come in through setters or the 33-argument constructor and go
 * out through getters. Nearly every accessor passes its field through untouched. getPrice is the
 * one that computes: it parses the stored price on each call and drops the decimals unless the
 * fraction is strictly between 0 and 1. Six numbered course-field slots each pair a text value
 * with a display flag and a label, and only callers using the same number keep the three in step.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Every scalar value, including amounts, counts, scores and yes/no markers, is kept as a String,
 * and no setter validates or converts its input.
 */
public class RecommendObj implements Serializable{
	private String name;
	private String id;
	private String type;
	private String country;
	private String content;
	private String subject;
	private String createTime;
	private String ishot;
	private String isNew;
	private String note;
	private String publishTime;
	private String secondGrade;
	/**
	 * orderAmount, buyCounts, orderNums and the other count-like fields are never parsed here, so
	 * any numeric format they carry reaches callers unchanged.
	 */
	private String orderAmount;
	private String evalutionScore;
	private String teacherNickname;
	private String courseLimit;
	private String finishOrderNums;
	private String ispreferential;
	private String imageUrl;
	private String teacherId;
	private String lastStatus;
	private String firstGrade;
	private String buyCounts;
	private String studyYear;
	private String prizeNums;
	/**
	 * Stored exactly as given; only getPrice reinterprets it, while toString prints this raw
	 * value.
	 */
	private String price;
	private String teachCity;
	private String lastPeriod;
	private String orderNums;
	private String teachMemo;
	private String preEffect;
	private String courseId;
	private String courseHour;
	private String grade;
	/**
	 * Slot N is made of courseFieldN, courseFieldNShow and courseFieldNName. Nothing in the class
	 * links them, so a caller filling slot 3 must set all three with the same number.
	 */
	private String courseField1;
	private String courseField2;
	private String courseField3;
	private String courseField4;
	private String courseField5;
	private String courseField6;
	/**
	 * The show flags are primitives, so each reads false until its setter is called, including
	 * after the 33-argument constructor.
	 */
	private boolean courseField1Show;
	private boolean courseField2Show;
	private boolean courseField3Show;
	private boolean courseField4Show;
	private boolean courseField5Show;
	private boolean courseField6Show;
	private String courseField1Name;
	private String courseField2Name;
	private String courseField3Name;
	private String courseField4Name;
	private String courseField5Name;
	private String courseField6Name;

	/**
	 * Not set by either constructor, so it is null until setCourseDateList runs.
	 */
	private ArrayList<CourseDateObj> courseDateList;

	/**
	 * The course-field getters and setters below store and return values without any checks, so
	 * null is accepted and returned.
	 */
	public String getCourseField6() {
		return courseField6;
	}

	public void setCourseField6(String courseField6) {
		this.courseField6 = courseField6;
	}

	public String getCourseField5() {
		return courseField5;
	}

	public void setCourseField5(String courseField5) {
		this.courseField5 = courseField5;
	}

	public String getCourseField4() {
		return courseField4;
	}

	public void setCourseField4(String courseField4) {
		this.courseField4 = courseField4;
	}

	public String getCourseField3() {
		return courseField3;
	}

	public void setCourseField3(String courseField3) {
		this.courseField3 = courseField3;
	}

	public String getCourseField2() {
		return courseField2;
	}

	public void setCourseField2(String courseField2) {
		this.courseField2 = courseField2;
	}

	public String getCourseField1() {
		return courseField1;
	}

	public void setCourseField1(String courseField1) {
		this.courseField1 = courseField1;
	}

	public boolean isCourseField3Show() {
		return courseField3Show;
	}

	public void setCourseField3Show(boolean courseField3Show) {
		this.courseField3Show = courseField3Show;
	}

	public boolean isCourseField2Show() {
		return courseField2Show;
	}

	public void setCourseField2Show(boolean courseField2Show) {
		this.courseField2Show = courseField2Show;
	}

	public boolean isCourseField1Show() {
		return courseField1Show;
	}

	public void setCourseField1Show(boolean courseField1Show) {
		this.courseField1Show = courseField1Show;
	}

	public boolean isCourseField4Show() {
		return courseField4Show;
	}

	public void setCourseField4Show(boolean courseField4Show) {
		this.courseField4Show = courseField4Show;
	}

	public boolean isCourseField5Show() {
		return courseField5Show;
	}

	public void setCourseField5Show(boolean courseField5Show) {
		this.courseField5Show = courseField5Show;
	}

	public boolean isCourseField6Show() {
		return courseField6Show;
	}

	public void setCourseField6Show(boolean courseField6Show) {
		this.courseField6Show = courseField6Show;
	}

	public String getCourseField1Name() {
		return courseField1Name;
	}

	public void setCourseField1Name(String courseField1Name) {
		this.courseField1Name = courseField1Name;
	}

	public String getCourseField3Name() {
		return courseField3Name;
	}

	public void setCourseField3Name(String courseField3Name) {
		this.courseField3Name = courseField3Name;
	}

	public String getCourseField4Name() {
		return courseField4Name;
	}

	public void setCourseField4Name(String courseField4Name) {
		this.courseField4Name = courseField4Name;
	}

	public String getCourseField5Name() {
		return courseField5Name;
	}

	public void setCourseField5Name(String courseField5Name) {
		this.courseField5Name = courseField5Name;
	}

	public String getCourseField6Name() {
		return courseField6Name;
	}

	public void setCourseField6Name(String courseField6Name) {
		this.courseField6Name = courseField6Name;
	}

	public String getCourseField2Name() {
		return courseField2Name;
	}

	public void setCourseField2Name(String courseField2Name) {
		this.courseField2Name = courseField2Name;
	}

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
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getIshot() {
		return ishot;
	}
	public void setIshot(String ishot) {
		this.ishot = ishot;
	}
	public String getIsNew() {
		return isNew;
	}
	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
	public String getSecondGrade() {
		return secondGrade;
	}
	public void setSecondGrade(String secondGrade) {
		this.secondGrade = secondGrade;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getEvalutionScore() {
		return evalutionScore;
	}
	public void setEvalutionScore(String evalutionScore) {
		this.evalutionScore = evalutionScore;
	}
	public String getTeacherNickname() {
		return teacherNickname;
	}
	public void setTeacherNickname(String teacherNickname) {
		this.teacherNickname = teacherNickname;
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
	public String getIspreferential() {
		return ispreferential;
	}
	public void setIspreferential(String ispreferential) {
		this.ispreferential = ispreferential;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getLastStatus() {
		return lastStatus;
	}
	public void setLastStatus(String lastStatus) {
		this.lastStatus = lastStatus;
	}
	public String getFirstGrade() {
		return firstGrade;
	}
	public void setFirstGrade(String firstGrade) {
		this.firstGrade = firstGrade;
	}
	public String getBuyCounts() {
		return buyCounts;
	}
	public void setBuyCounts(String buyCounts) {
		this.buyCounts = buyCounts;
	}
	public String getStudyYear() {
		return studyYear;
	}
	public void setStudyYear(String studyYear) {
		this.studyYear = studyYear;
	}
	public String getPrizeNums() {
		return prizeNums;
	}
	public void setPrizeNums(String prizeNums) {
		this.prizeNums = prizeNums;
	}
	/**
	 * Parses the stored string on every call through Double.valueOf. A null price throws
	 * NullPointerException and a non-numeric one throws NumberFormatException, so a numeric price
	 * must be set before anything reads it, even after the no-argument constructor.
	 */
	public String getPrice() {
		String newPrice;
		// Only a positive fractional part keeps the string exactly as stored. With "12.5", 12.5 %
		// 1 = 0.5, so "12.5" is returned, and "12.50" keeps its trailing zero. A negative value
		// such as "-2.5" leaves a remainder of -0.5, fails the > 0 test and goes to the formatter.
		if (Double.valueOf(price)%1 < 1 && Double.valueOf(price)%1 > 0) {
			newPrice = price;
		} else {
			// The "#0" pattern prints no decimals and no grouping, so "12.0" and "12" both become
			// "12", and "1e3" becomes "1000". DecimalFormat rounds half-even by default, so "-2.5"
			// becomes "-2".
			DecimalFormat df = new DecimalFormat("#0");
			newPrice =  df.format(Double.valueOf(price));
		}
		return newPrice;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTeachCity() {
		return teachCity;
	}
	public void setTeachCity(String teachCity) {
		this.teachCity = teachCity;
	}
	public String getLastPeriod() {
		return lastPeriod;
	}
	public void setLastPeriod(String lastPeriod) {
		this.lastPeriod = lastPeriod;
	}
	public String getOrderNums() {
		return orderNums;
	}
	public void setOrderNums(String orderNums) {
		this.orderNums = orderNums;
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
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public ArrayList<CourseDateObj> getCourseDateList() {
		return courseDateList;
	}
	/**
	 * Keeps the passed reference rather than a copy; a null argument leaves the list null.
	 */
	public void setCourseDateList(ArrayList<CourseDateObj> courseDateList) {
		this.courseDateList = courseDateList;
	}
	/**
	 * Lists the constructor's fields in declaration order and reads the raw price field rather
	 * than getPrice, so it does not throw on a null or non-numeric price. grade, the six
	 * course-field slots and courseDateList are left out.
	 */
	@Override
	public String toString() {
		return "RecommendObj [name=" + name + ", id=" + id + ", type=" + type
				+ ", country=" + country + ", content=" + content
				+ ", subject=" + subject + ", createTime=" + createTime
				+ ", ishot=" + ishot + ", isNew=" + isNew + ", note=" + note
				+ ", publishTime=" + publishTime + ", secondGrade="
				+ secondGrade + ", orderAmount=" + orderAmount
				+ ", evalutionScore=" + evalutionScore + ", teacherNickname="
				+ teacherNickname + ", courseLimit=" + courseLimit
				+ ", finishOrderNums=" + finishOrderNums + ", ispreferential="
				+ ispreferential + ", imageUrl=" + imageUrl + ", teacherId="
				+ teacherId + ", lastStatus=" + lastStatus + ", firstGrade="
				+ firstGrade + ", buyCounts=" + buyCounts + ", studyYear="
				+ studyYear + ", prizeNums=" + prizeNums + ", price=" + price
				+ ", teachCity=" + teachCity + ", lastPeriod=" + lastPeriod
				+ ", orderNums=" + orderNums + ", teachMemo=" + teachMemo
				+ ", preEffect=" + preEffect + ", courseId=" + courseId
				+ ", courseHour=" + courseHour + "]";
	}
	/**
	 * Assigns each argument to the field of the same name. Every parameter is a String, so
	 * arguments passed in the wrong order still compile and land in the wrong fields.
	 */
	public RecommendObj(String name, String id, String type, String country,
			String content, String subject, String createTime, String ishot,
			String isNew, String note, String publishTime, String secondGrade,
			String orderAmount, String evalutionScore, String teacherNickname,
			String courseLimit, String finishOrderNums, String ispreferential,
			String imageUrl, String teacherId, String lastStatus,
			String firstGrade, String buyCounts, String studyYear,
			String prizeNums, String price, String teachCity,
			String lastPeriod, String orderNums, String teachMemo,
			String preEffect, String courseId, String courseHour) {
		// grade, the course-field slots and courseDateList are not parameters, so they stay null
		// or false after this constructor.
		super();
		this.name = name;
		this.id = id;
		this.type = type;
		this.country = country;
		this.content = content;
		this.subject = subject;
		this.createTime = createTime;
		this.ishot = ishot;
		this.isNew = isNew;
		this.note = note;
		this.publishTime = publishTime;
		this.secondGrade = secondGrade;
		this.orderAmount = orderAmount;
		this.evalutionScore = evalutionScore;
		this.teacherNickname = teacherNickname;
		this.courseLimit = courseLimit;
		this.finishOrderNums = finishOrderNums;
		this.ispreferential = ispreferential;
		this.imageUrl = imageUrl;
		this.teacherId = teacherId;
		this.lastStatus = lastStatus;
		this.firstGrade = firstGrade;
		this.buyCounts = buyCounts;
		this.studyYear = studyYear;
		this.prizeNums = prizeNums;
		this.price = price;
		this.teachCity = teachCity;
		this.lastPeriod = lastPeriod;
		this.orderNums = orderNums;
		this.teachMemo = teachMemo;
		this.preEffect = preEffect;
		this.courseId = courseId;
		this.courseHour = courseHour;
	}
	/**
	 * Leaves every reference field null and every show flag false, and a price must be set before
	 * getPrice is called.
	 */
	public RecommendObj() {
		super();
	}
	
}
