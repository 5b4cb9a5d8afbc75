/*
 * Contract for building a Volley request for a given request type from a JSON response listener
 * and variable parameters, optionally with a progress dialog.
 */
package com.bellenor.myclass.api;

import android.app.ProgressDialog;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONObject;

public interface RequestGenerator {

	public abstract Request<?> getRequest(int requestType, Response.Listener<JSONObject> listener, Object... params);
	
	public abstract Request<?> getRequest(int requestType, ProgressDialog dialog, Response.Listener<JSONObject> listener, Object... params);

}
