/*
 * Holds one dynamic, a post or a forward of one, as string fields with plain getters and setters.
 * Being Serializable, a whole instance can pass through Java serialization. MyTrendsAdapter shows
 * sysdate, content and images in a row, and it sends id to the server to delete the entry. The
 * forwarding fields share their names with the parameters that UploadUtils.doTurnRequest posts.
 */
package com.lanterel.model;

import java.io.Serializable;

/** One post or forward, as the server sends it. */
public class Dynamic implements Serializable {
	private String id;
	private String userId;
	private String nickname;
	private String codepath;
	private String content;
	private String isPost;
	private String fromdynamicid;
	private String souceuserid;
	private String soucedynamicid;
	/**
	 * MyTrendsAdapter shows this text as the row's time; the feed URLs of Constants also accept a
	 * sysdate.
	 */
	private String sysdate;
	/**
	 * MyTrendsAdapter passes this one string whole to MainAdapter.showImages.
	 */
	private String images;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIsPost() {
		return isPost;
	}

	public void setIsPost(String isPost) {
		this.isPost = isPost;
	}

	public String getFromdynamicid() {
		return fromdynamicid;
	}

	public void setFromdynamicid(String fromdynamicid) {
		this.fromdynamicid = fromdynamicid;
	}

	public String getSouceuserid() {
		return souceuserid;
	}

	public void setSouceuserid(String souceuserid) {
		this.souceuserid = souceuserid;
	}

	public String getSoucedynamicid() {
		return soucedynamicid;
	}

	public void setSoucedynamicid(String soucedynamicid) {
		this.soucedynamicid = soucedynamicid;
	}

	public String getSysdate() {
		return sysdate;
	}

	public void setSysdate(String sysdate) {
		this.sysdate = sysdate;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}
}
