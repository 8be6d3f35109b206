/*
 * Holds one user of a friend list: account name, nickname, avatar path, sex and age. Every field
 * is a String with a plain getter and setter and no other logic, so any value, null included, is
 * stored as given.
 */
package com.lanterel.model;

public class CarFriend {
	private String username;
	private String nickname;
	private String codepath;
	private String sex;
	private String age;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCodepath() {
		return codepath;
	}

	public void setCodepath(String codepath) {
		this.codepath = codepath;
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
}
