/*
 * Builds JSON request bodies for forwarding, commenting and signing in, then hands each one to
 * doPost. doPost opens an HttpURLConnection on a new thread and writes the body as UTF-8. It reads
 * the whole reply as UTF-8 text through read and posts that text to the given Handler. The
 * Message's what tells the receiver which request answered, and the handler's looper runs the
 * reply on its own thread. DownloadUtils reuses read for its GET replies.
 */
package com.lanterel.utils;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POSTs a JSON body on a background thread and sends the reply text to a handler. A failed
 * request sends nothing.
 */
public class UploadUtils {

	/** Forwards a dynamic; the reply arrives as message 8. */
	public static void doTurnRequest(String url, String myid, String userid, String fromdynamicid,
			String souceuserid, String soucedynamicid, String isPost, String content, Handler handler) {
		try {
			// org.json declares JSONException as checked, so each builder must catch it around its
			// put calls.
			JSONObject param = new JSONObject();
			param.put("myid", myid);
			param.put("userid", userid);
			param.put("fromdynamicid", fromdynamicid);
			param.put("souceuserid", souceuserid);
			param.put("soucedynamicid", soucedynamicid);
			param.put("isPost", isPost);
			param.put("content", content);
			doPost(url, handler, param, 8);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Comments on a dynamic; the reply arrives as message 9. */
	public static void doSubmitComment(String url, String isPost, String myid, String replyid,
			String dynamicid, String content, Handler handler) {
		try {
			JSONObject param = new JSONObject();
			param.put("isPost", isPost);
			// The server key here is userId, while doTurnRequest sends the same caller under myid.
			param.put("userId", myid);
			param.put("replyid", replyid);
			param.put("dynamicid", dynamicid);
			param.put("content", content);
			doPost(url, handler, param, 9);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** Signs in; the reply (status and the user's data) arrives as message what. */
	public static void doLogin(String username, String password, Handler handler, int what) {
		try {
			JSONObject param = new JSONObject();
			param.put("USERNAME", username);
			param.put("PASSWORD", password);
			param.put("FLAG", "0");
			// Unlike the other two builders, the sign-in URL is fixed from Constants.BASE rather
			// than passed in.
			doPost(Constants.BASE + "ofUserController/loginUser", handler, param, what);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void doPost(final String url, final Handler handler, final JSONObject param,
			final int what) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Each call opens its own connection on its own thread; the only thing shared
					// with the caller is the handler.
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(param.toString().getBytes("UTF-8"));
					out.close();
					// The reply string travels in msg.obj, so receivers cast it back to String;
					// Message.obtain takes the message from the shared pool.
					handler.sendMessage(Message.obtain(handler, what, read(conn.getInputStream())));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Collects 4096-byte chunks before decoding anything, so a multi-byte UTF-8 character split
	 * across two chunks still decodes whole.
	 */
	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
