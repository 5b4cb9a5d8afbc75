// Stand-in for the Tencent map search SDK (no registry serves it). There is no geocoding service
// here: a reverse geocoding query is answered from the coordinates it is given, on the main
// looper. The address is a text built from them; no place database exists, so the list of
// nearby places (when asked for) is empty.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;

public class TencentSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public TencentSearch(Context context) {
	}

	public void geo2address(final Geo2AddressParam param, final HttpResponseListener listener) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Location location = param == null ? null : param.getLocation();
				if (location == null || Float.isNaN(location.lat) || Float.isNaN(location.lng)
						|| Math.abs(location.lat) > 90 || Math.abs(location.lng) > 180) {
					listener.onFailure(400, new Header[0], "location is missing or out of range",
							new IllegalArgumentException("location"));
					return;
				}
				Geo2AddressResultObject answer = new Geo2AddressResultObject();
				answer.status = 0;
				answer.message = "query ok";
				answer.result = new Geo2AddressResultObject.ReverseAddressResult();
				answer.result.address = String.format(Locale.US, "%s%.6f° %s%.6f°",
						location.lat >= 0 ? "北纬" : "南纬", Math.abs(location.lat),
						location.lng >= 0 ? "东经" : "西经", Math.abs(location.lng));
				if (param.isGetPoi()) {
					answer.result.pois = new ArrayList<Geo2AddressResultObject.ReverseAddressResult.Poi>();
				}
				listener.onSuccess(200, new Header[0], answer);
			}
		});
	}
}
