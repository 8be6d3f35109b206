/*
 * Holds a user's profile: nickname, sex, age, constellation, signature, last login time and avatar
 * path, all as strings. Constants.getLoginTime reads a "yyyy-MM-dd HH:mm:ss" time and turns it
 * into relative text such as 5分钟前, or hands back as-is any value it cannot read.
 */
package com.lanterel.model;

public class LoginData {
	private String nickname;
	private String sex;
	private String age;
	private String constellation;
	private String signature;
	private String logintime;
	private String codepath;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getLogintime() {
		return logintime;
	}

	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}

	public String getCodepath() {
		return codepath;
	}

	public void setCodepath(String codepath) {
		this.codepath = codepath;
	}
}
