package com.lanterel.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's addresses and small helpers around its data.
 */
public class Constants {
	public static final String BASE = "http://server.example:11090/TianTianCar/";
	/** Size of the picture LruCache, in KB: an eighth of what the VM may use. */
	public static final int MaxSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

	/** Feed of a type (1 秀车, 2 问答, 3 活动, 4 every dynamic); sysdate is left out while null. */
	public static String getDynamic_Path(int type, String userid, int page, String sysdate) {
		return BASE + "ofDynamicController/getDynamic?type=" + type + "&userid=" + encode(userid)
				+ "&page=" + page + withSysdate(sysdate);
	}

	public static String getHotDynamic(int type, int page, String sysdate) {
		return BASE + "ofDynamicController/getHotDynamic?type=" + type + "&page=" + page
				+ withSysdate(sysdate);
	}

	public static String getUserDynamic_Path(int type, String userid, int page, String sysdate) {
		return BASE + "ofDynamicController/getUserDynamic?type=" + type + "&userid=" + encode(userid)
				+ "&page=" + page + withSysdate(sysdate);
	}

	public static String getDeleteDynamic_Path(String id, String userid) {
		return BASE + "ofDynamicController/deleteDynamic?id=" + encode(id) + "&userid=" + encode(userid);
	}

	/** Posts of type 1 to 3 whose content holds the keyword; type 4: users by nickname. */
	public static String getSearch_Path(int type, String keyword) {
		return BASE + "ofDynamicController/search?type=" + type + "&keyword=" + encode(keyword);
	}

	public static String getComment_Path(String dynamicid) {
		return BASE + "ofCommentController/getComment?dynamicid=" + encode(dynamicid);
	}

	public static String getCarFriend_Path(int page) {
		return BASE + "ofUserController/getCarFriend?page=" + page;
	}

	public static String queryIsSend(String username) {
		return BASE + "ofUserController/queryIsSend?userid=" + encode(username);
	}

	public static String getAlbum(String username, String page) {
		return BASE + "ofAlbumController/getAlbum?userid=" + encode(username) + "&page=" + page;
	}

	/** x is the longitude and y the latitude. */
	public static String getUpdate_Mapinfo(String username, double longitude, double latitude) {
		return BASE + "ofMapController/updateMapinfo?userid=" + encode(username) + "&x=" + longitude
				+ "&y=" + latitude;
	}

	public static String getSurround_Path(String username, double longitude, double latitude) {
		return BASE + "ofMapController/getSurround?userid=" + encode(username) + "&x=" + longitude
				+ "&y=" + latitude;
	}

	/** Each condition that is null is left out. */
	public static String getMapInfoByCondition(String username, double longitude, double latitude,
			String sex, String age, String iscarz) {
		StringBuilder url = new StringBuilder(getSurround_Path(username, longitude, latitude));
		if (sex != null) {
			url.append("&sex=").append(encode(sex));
		}
		if (age != null) {
			url.append("&age=").append(encode(age));
		}
		if (iscarz != null) {
			url.append("&iscarz=").append(encode(iscarz));
		}
		return url.toString();
	}

	public static String getImg_Path(String path) {
		return BASE + path;
	}

	public static String dataIsNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * How long ago a "yyyy-MM-dd HH:mm:ss" time was: 刚刚 under a minute, then N分钟前, N小时前 and
	 * N天前. An unreadable time is given back as it is.
	 */
	public static String getLoginTime(String logintime) {
		if (logintime == null) {
			return "";
		}
		Date time;
		try {
			time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(logintime);
		} catch (ParseException e) {
			return logintime;
		}
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前";
		}
		return minutes / (60 * 24) + "天前";
	}

	private static String withSysdate(String sysdate) {
		return sysdate == null ? "" : "&sysdate=" + encode(sysdate);
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(dataIsNull(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
