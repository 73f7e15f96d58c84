/*
 * Carries one teacher's profile as string fields read and written through getters and setters, and
 * is marked Serializable. The getters fall into two groups. One group checks its field with
 * TextUtils.isEmpty and returns "" for a null or zero-length value, so callers can show the result
 * as text directly. The rest return the field as stored and may yield null. Setters store whatever
 * they receive, including null, so this substitution happens only when a value is read. No
 * constructor is declared, so a new instance starts with every field null.
 */
package com.zenmelia.taisi.obj;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * Counts, amounts, flags and codes are all Strings. Nothing here parses or validates them, so
 * format rules rest with whoever fills the object and whoever reads it.
 */
public class TeacherObj implements Serializable{
	private String name;
	private String id;
	private String type;
	private String major;
	private String note;
	private String courseNums;
	private String subject;
	private String teacherYear;
	private String publicSchool;
	private String finishSchool;
	private String orderAmount;
	private String changePointsTime;
	private String auditStatus;
	private String createTime;
	private String evalution;
	private String errorMsg;
	private String title;
	private String islock;
	private String points;
	private String inviteCode;
	private String teacherId;
	private String prizeNums;
	private String orderNums;
	private String payNo;
	private String area;
	private String imagePath;
	private String serviceWay;
	private String pid;
	private String prise;
	private String city;
	private String famous;
	private String email;
	private String sex;
	private String upRate;
	private String nickName;
	private String payBank;
	private String grade;
	private String rangeArea;
	private String isCollection;
	private String collectionNums;
	private String teacherPhone;
	private String isPayFor;
	private String teacherJX;
	private String teacherTD;
	private String teacherFS;
	private String teacherCJ;
	private String teacherZY;
	private String teacherStatus;
	private String cityName;
	private String areaName;
	private String teacherYearName;

	/**
	 * TextUtils.isEmpty is true only for null or length zero. A value made only of spaces is
	 * therefore returned as is, not replaced by "".
	 */
	public String getCollectionNums() {
		if (!TextUtils.isEmpty(this.collectionNums)) {
			return this.collectionNums;
		}
		return "";
	}
	public void setCollectionNums(String collectionNums) {
		this.collectionNums = collectionNums;
	}
	/**
	 * A missing name reads as "" and never as null.
	 */
	public String getName() {
		if(!TextUtils.isEmpty(this.name)){
			return this.name;
		}
		return "";
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Unlike getName, getId and getType do no check and return null when nothing was set, so
	 * callers that need text must handle that themselves.
	 */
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
	public String getMajor() {
		if(!TextUtils.isEmpty(this.major)){
			return this.major;
		}
		return "";
	}
	public void setMajor(String major) {
		this.major = major;
	}
	public String getNote() {
		if(!TextUtils.isEmpty(this.note)){
			return this.note;
		}
		return "";
	}
	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * A missing course count comes back as "", not "0". Code that parses the result as a number
	 * must handle the empty case, because Integer.parseInt("") throws NumberFormatException.
	 */
	public String getCourseNums() {
		if(!TextUtils.isEmpty(this.courseNums)){
			return this.courseNums;
		}
		return "";
	}
	public void setCourseNums(String courseNums) {
		this.courseNums = courseNums;
	}
	public String getSubject() {
		if(!TextUtils.isEmpty(this.subject)){
			return this.subject;
		}
		return "";
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public String getTeacherYear() {
		if(!TextUtils.isEmpty(this.teacherYear)){
			return this.teacherYear;
		}
		return "";
	}
	public void setTeacherYear(String teacherYear) {
		this.teacherYear = teacherYear;
	}
	public String getPublicSchool() {
		if(!TextUtils.isEmpty(this.publicSchool)){
			return this.publicSchool;
		}
		return "";
	}
	public void setPublicSchool(String publicSchool) {
		this.publicSchool = publicSchool;
	}
	public String getFinishSchool() {
		if(!TextUtils.isEmpty(this.finishSchool)){
			return this.finishSchool;
		}
		return "";
	}
	public void setFinishSchool(String finishSchool) {
		this.finishSchool = finishSchool;
	}
	/**
	 * An unset orderAmount reads as "", which Double.valueOf would reject with
	 * NumberFormatException.
	 */
	public String getOrderAmount() {
		if(!TextUtils.isEmpty(this.orderAmount)){
			return this.orderAmount;
		}
		return "";
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public String getChangePointsTime() {
		if(!TextUtils.isEmpty(this.changePointsTime)){
			return this.changePointsTime;
		}
		return "";
	}
	public void setChangePointsTime(String changePointsTime) {
		this.changePointsTime = changePointsTime;
	}
	public String getAuditStatus() {
		if(!TextUtils.isEmpty(this.auditStatus)){
			return this.auditStatus;
		}
		return "";
	}
	public void setAuditStatus(String auditStatus) {
		this.auditStatus = auditStatus;
	}
	/**
	 * createTime is returned raw, unlike the text getters around it, so it can be null.
	 */
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getEvalution() {
		if(!TextUtils.isEmpty(this.evalution)){
			return this.evalution;
		}
		return "";
	}
	public void setEvalution(String evalution) {
		this.evalution = evalution;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIslock() {
		return islock;
	}
	public void setIslock(String islock) {
		this.islock = islock;
	}
	/**
	 * An unset points value reads as "", the same as the other fallback getters.
	 */
	public String getPoints() {
		if(!TextUtils.isEmpty(this.points)){
			return this.points;
		}
		return "";
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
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
	/**
	 * orderNums and prizeNums return null when unset, unlike courseNums and orderAmount, which
	 * return "".
	 */
	public String getOrderNums() {
		return orderNums;
	}
	public void setOrderNums(String orderNums) {
		this.orderNums = orderNums;
	}
	public String getPayNo() {
		return payNo;
	}
	public void setPayNo(String payNo) {
		this.payNo = payNo;
	}
	/**
	 * Only area has the "" fallback; city, cityName and areaName return whatever was stored.
	 */
	public String getArea() {
		if (!TextUtils.isEmpty(this.area)) {
			return this.area;
		}
		return "";
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	/**
	 * An unset serviceWay reads as "".
	 */
	public String getServiceWay() {
		if (!TextUtils.isEmpty(this.serviceWay)) {
			return this.serviceWay;
		}
		return "";
	}
	public void setServiceWay(String serviceWay) {
		this.serviceWay = serviceWay;
	}
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getPrise() {
		return prise;
	}
	public void setPrise(String prise) {
		this.prise = prise;
	}
	/**
	 * Can return null even when getArea returns "", because no fallback applies here.
	 */
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getFamous() {
		return famous;
	}
	public void setFamous(String famous) {
		this.famous = famous;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUpRate() {
		return upRate;
	}
	public void setUpRate(String upRate) {
		this.upRate = upRate;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getPayBank() {
		return payBank;
	}
	public void setPayBank(String payBank) {
		this.payBank = payBank;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getRangeArea() {
		return rangeArea;
	}
	public void setRangeArea(String rangeArea) {
		this.rangeArea = rangeArea;
	}
	public String getIsCollection() {
		return isCollection;
	}
	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}
	public String getTeacherPhone() {
		return teacherPhone;
	}
	public void setTeacherPhone(String teacherPhone) {
		this.teacherPhone = teacherPhone;
	}
	public String getIsPayFor() {
		return isPayFor;
	}
	public void setIsPayFor(String isPayFor) {
		this.isPayFor = isPayFor;
	}
	/**
	 * The teacher-prefixed getters from here down return their fields as stored, which is null
	 * when unset.
	 */
	public String getTeacherJX() {
		return teacherJX;
	}
	public void setTeacherJX(String teacherJX) {
		this.teacherJX = teacherJX;
	}
	public String getTeacherTD() {
		return teacherTD;
	}
	public void setTeacherTD(String teacherTD) {
		this.teacherTD = teacherTD;
	}
	public String getTeacherFS() {
		return teacherFS;
	}
	public void setTeacherFS(String teacherFS) {
		this.teacherFS = teacherFS;
	}
	public String getTeacherCJ() {
		return teacherCJ;
	}
	public void setTeacherCJ(String teacherCJ) {
		this.teacherCJ = teacherCJ;
	}
	public String getTeacherZY() {
		return teacherZY;
	}
	public void setTeacherZY(String teacherZY) {
		this.teacherZY = teacherZY;
	}
	public String getTeacherStatus() {
		return teacherStatus;
	}
	public void setTeacherStatus(String teacherStatus) {
		this.teacherStatus = teacherStatus;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	/**
	 * areaName and cityName are stored separately from area and city; the class never derives one
	 * from the other.
	 */
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	/**
	 * Returned raw, so it may be null even when getTeacherYear returns "" for the same teacher.
	 */
	public String getTeacherYearName() {
		return teacherYearName;
	}
	public void setTeacherYearName(String teacherYearName) {
		this.teacherYearName = teacherYearName;
	}
	
}
