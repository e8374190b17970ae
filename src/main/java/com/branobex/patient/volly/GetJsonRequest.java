package com.branobex.patient.volly;

import android.app.Dialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.util.Map;

/**
 * GET of a URL that already carries its query; answer, headers and dialog as in PostRequest.
 */
public class GetJsonRequest extends PostRequest {

	public GetJsonRequest(String url, Dialog dialog, Listener<String> listener,
			ErrorListener errorListener) {
		this(url, null, dialog, listener, errorListener);
	}

	public GetJsonRequest(String url, Map<String, String> headers, Dialog dialog,
			Listener<String> listener, ErrorListener errorListener) {
		super(Method.GET, url, null, headers, dialog, listener, errorListener);
	}
}
