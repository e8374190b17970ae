package com.branobex.patient.volly;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * The server setting. The code names its servers by fixed addresses; when the system property
 * {@code clinic.server} is set (e.g. {@code http://127.0.0.1:8765}), every request leaving the app is sent
 * to that server instead, path and query kept. Unset, the code's own addresses stay.
 */
public final class ServerSetting implements HurlStack.UrlRewriter {
	public static final String PROPERTY = "clinic.server";

	/** A Volley queue whose requests go through this setting. */
	public static RequestQueue newRequestQueue(Context context) {
		return Volley.newRequestQueue(context, new HurlStack(new ServerSetting()));
	}

	@Override
	public String rewriteUrl(String url) {
		String server = System.getProperty(PROPERTY);
		if (server == null || server.isEmpty() || url == null) {
			return url;
		}
		int hostStart = url.indexOf("://");
		if (hostStart < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', hostStart + 3);
		return server + (pathStart < 0 ? "/" : url.substring(pathStart));
	}
}
