// Stand-in for the Tencent map search SDK (no registry serves it): a reverse geocoding answer.
package com.tencent.lbssearch.object.result;

import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.object.Location;

import java.util.List;

public class Geo2AddressResultObject extends BaseObject {

	public ReverseAddressResult result;

	public static class ReverseAddressResult {
		public String address;
		/** Places near the point; null when the query did not ask for them. */
		public List<Poi> pois;

		public static class Poi {
			public String title;
			public String address;
			public Location location;
		}
	}
}
