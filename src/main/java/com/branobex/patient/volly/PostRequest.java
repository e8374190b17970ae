package com.branobex.patient.volly;

import android.app.Dialog;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Form-encoded POST whose answer is the response body read as UTF-8. The headers come from the
 * header map; the dialog (may be null) is dismissed when the answer or the error arrives.
 * GetJsonRequest and PostJsonRequest are the same request with another method or body.
 */
public class PostRequest extends Request<String> {
	private final Map<String, String> mParams;
	private final Map<String, String> mHeaders;
	private final Dialog mDialog;
	private final Listener<String> mListener;

	public PostRequest(String url, Map<String, String> params,
			Map<String, String> headers, Dialog dialog,
			Listener<String> listener, ErrorListener errorListener) {
		this(Method.POST, url, params, headers, dialog, listener, errorListener);
	}

	PostRequest(int method, String url, Map<String, String> params,
			Map<String, String> headers, Dialog dialog,
			Listener<String> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		mParams = params;
		mHeaders = headers;
		mDialog = dialog;
		mListener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders == null ? super.getHeaders() : mHeaders;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		return Response.success(new String(response.data, StandardCharsets.UTF_8),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		dismissDialog();
		if (mListener != null) {
			mListener.onResponse(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		dismissDialog();
		super.deliverError(error);
	}

	private void dismissDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}
}
