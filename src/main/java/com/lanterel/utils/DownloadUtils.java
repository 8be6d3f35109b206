package com.lanterel.utils;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.URL;

/** GETs a URL on a background thread and sends the reply text to a handler as message what. */
public class DownloadUtils {
	public static void download(final String url, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				try {
					String reply = UploadUtils.read(new URL(url).openStream());
					handler.sendMessage(Message.obtain(handler, what, reply));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
