/*
 * Holds one student's profile as plain strings: contact details, name and nickname, a picture,
 * sex, points, order and timing values, a display flag, and three pairs that each keep a value
 * beside a matching name field. No setter checks, trims or converts what it is given.
 */
package com.zenmelia.taisi.obj;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable so it can travel in an Intent or Bundle; every field is a String, so none blocks
 * that. With no serialVersionUID declared, changing the set of fields changes the default one and
 * makes older serialized copies unreadable.
 */
public class StuObj implements Serializable {
	/**
	 * area pairs with areaName, schoolCity with schoolCityName and studentYear with
	 * studentYearName; each setter changes only its own field, so a caller that changes one of a
	 * pair must set the other itself.
	 */
	private String area;

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	private String areaName;

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	private String email;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	private String imageUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String nickName;

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * Kept as a String; a caller that counts with it must parse it and handle null or text that is
	 * not a number.
	 */
	private String points;

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	private String schoolCity;

	public String getSchoolCity() {
		return schoolCity;
	}

	public void setSchoolCity(String schoolCity) {
		this.schoolCity = schoolCity;
	}

	private String schoolCityName;

	public String getSchoolCityName() {
		return schoolCityName;
	}

	public void setSchoolCityName(String schoolCityName) {
		this.schoolCityName = schoolCityName;
	}

	private String sex;

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * Stored as sent; whatever values this flag may take are not checked here.
	 */
	private String showCourseStatus;

	public String getShowCourseStatus() {
		return showCourseStatus;
	}

	public void setShowCourseStatus(String showCourseStatus) {
		this.showCourseStatus = showCourseStatus;
	}

	private String studentAddress;

	public String getStudentAddress() {
		return studentAddress;
	}

	public void setStudentAddress(String studentAddress) {
		this.studentAddress = studentAddress;
	}

	private String studentId;

	public String getStudentId() {
		return studentId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	private String studentOrderId;

	public String getStudentOrderId() {
		return studentOrderId;
	}

	public void setStudentOrderId(String studentOrderId) {
		this.studentOrderId = studentOrderId;
	}

	private String studentPhone;

	public String getStudentPhone() {
		return studentPhone;
	}

	public void setStudentPhone(String studentPhone) {
		this.studentPhone = studentPhone;
	}

	private String studentTimes;

	public String getStudentTimes() {
		return studentTimes;
	}

	public void setStudentTimes(String studentTimes) {
		this.studentTimes = studentTimes;
	}

	private String studentYear;

	public String getStudentYear() {
		return studentYear;
	}

	public void setStudentYear(String studentYear) {
		this.studentYear = studentYear;
	}

	private String studentYearName;

	public String getStudentYearName() {
		return studentYearName;
	}

	public void setStudentYearName(String studentYearName) {
		this.studentYearName = studentYearName;
	}
}
