/*
 * Callback base type whose single method receives a status code, the response text and any
 * VolleyError.
 */
package com.branobex.patient.volly;

import com.android.volley.VolleyError;

public abstract class ReqListener {
	public abstract void resData(int status, String response, VolleyError error);
}
