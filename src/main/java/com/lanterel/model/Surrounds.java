/*
 * Holds one nearby user: id, nickname, avatar path, a position as x and y doubles, and sex, age
 * and distance as strings. Constants.getSurround_Path uses the same x and y names for longitude
 * and latitude. NearbyPeoAdapter shows every field except userid, x and y.
 */
package com.lanterel.model;

public class Surrounds {
	private String userid;
	private String nickname;
	private String personimg;
	private double x;
	private double y;
	private String sex;
	private String age;
	/**
	 * Kept as text, not a number; the adapter only appends km to it.
	 */
	private String distance;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPersonimg() {
		return personimg;
	}

	public void setPersonimg(String personimg) {
		this.personimg = personimg;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
