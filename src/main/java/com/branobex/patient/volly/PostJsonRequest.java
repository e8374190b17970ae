/*
 * Sends a prebuilt JSON string as the POST body, and reuses PostRequest for the headers, the UTF-8
 * answer and dismissing the dialog.
 */
package com.branobex.patient.volly;

import android.app.Dialog;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * POST of a JSON body (application/json, UTF-8); answer, headers and dialog as in PostRequest.
 */
public class PostJsonRequest extends PostRequest {
	private final String mJson;

	public PostJsonRequest(String url, Map<String, String> headers, String json,
			Dialog dialog, Listener<String> listener, ErrorListener errorListener) {
		// params is null because the body comes from getBody, not from form parameters.
		super(Method.POST, url, null, headers, dialog, listener, errorListener);
		mJson = json;
	}

	@Override
	public String getBodyContentType() {
		return "application/json; charset=utf-8";
	}

	@Override
	public byte[] getBody() {
		// A null json gives no body; otherwise the UTF-8 bytes match the charset named in the
		// content type.
		return mJson == null ? null : mJson.getBytes(StandardCharsets.UTF_8);
	}
}
