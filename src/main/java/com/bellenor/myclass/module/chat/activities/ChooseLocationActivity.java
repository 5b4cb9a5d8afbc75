/*
 * Lets the user pick a location to send in chat and returns it to the caller as an activity
 * result. Location updates drive the first map centering and the self marker, and each finished
 * camera move that changes the map's center reverse-geocodes that center into the nearby-places
 * list. Tapping a list row selects it, marks it and animates the map there; the send button drops
 * a pin, screenshots the map and writes it as a JPEG file. The selected entry (mCurrentSendPoi),
 * the checked row (mLastSelectedPosi), the isAniming flag and the latest search point
 * (mSearchLocation) are shared by these callbacks. onCreate must run initView before initMapView,
 * which adds the center marker to the map, and initMapView before initListener and
 * initMapViewCenterPoint, which read the controller and the sizes it sets.
 */
package com.bellenor.myclass.module.chat.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptor;
import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.OnMapCameraChangeListener;
import com.tencent.tencentmap.mapsdk.map.OnScreenShotListener;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.module.chat.location.LocationUtils;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import io.rong.common.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import roboguice.inject.InjectView;

public class ChooseLocationActivity extends BaseActivity implements
		TencentLocationListener {

	@InjectView(R.id.rl_map)
	private RelativeLayout rlMap;

	@InjectView(R.id.map_view)
	private MapView mapView;

	@InjectView(R.id.title_right)
	private Button btnTitleRight;

	@InjectView(R.id.lv_poi)
	private ListView lvPoi;

	@Inject
	LayoutInflater mInflater;

	@InjectView(R.id.rl_loading)
	private RelativeLayout rlLoading;

	/**
	 * Obtained from mapView in initMapView; null before that, so listeners must be registered
	 * afterwards.
	 */
	private MapController mapController;

	private TencentLocationManager mTencentLocationManager;
	private TencentLocationRequest mLocationRequest;
	private TencentSearch mTencentSearch;

	private Marker mSelfMarker;
	private Marker mRedMarker;

	/**
	 * Icon for the device's own position, drawn centered on the fix.
	 */
	private Bitmap bmMarker;
	/**
	 * Icon for a non-head list entry the user has tapped, tracked by mRedMarker.
	 */
	private Bitmap bmMarker2;
	/**
	 * Pin drawn only just before the screenshot in sendLocationPic, anchored at its bottom tip.
	 */
	private Bitmap bmMark3;
	private List<Posi> mPois = new ArrayList<Posi>();
	private PosiAdapter mPoiAdapter;

	/**
	 * The entry whose isChecked is true; unchecked when another row is tapped so only one
	 * checkmark shows.
	 */
	private Posi mLastSelectedPosi;
	/**
	 * What the send button submits; null until the first fix or search result, and the button
	 * stays a no-op while it is null.
	 */
	private Posi mCurrentSendPoi;
	private TencentLocation mLocation;

	private ImageView ivCenterMarker;

	/**
	 * Pixel position on the map view used as the pick point; projected to a geo point after each
	 * camera move.
	 */
	private Point mCenterPoint;

	/**
	 * Milliseconds between location updates, i.e. 10 seconds.
	 */
	private int interval = 10 * 1000;
	private boolean isFirstLocated = true;
	/**
	 * True while a list tap animates the camera, so that move does not trigger a new search and
	 * rebuild the list.
	 */
	private boolean isAniming = false;

	private int mapWidth;
	private int mapHeight;

	/**
	 * Coordinates of the most recent search; responses for any older search are ignored.
	 */
	private Location mSearchLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_location);
		onBack();
		initView();
		initData();
		initMaker();
		initMapView(savedInstanceState);
		initListView();
		initListener();
		initMapViewCenterPoint();
	}

	private void initView() {
		ivCenterMarker = (ImageView) mInflater.inflate(R.layout.img_marker,
				null);
		ivCenterMarker.setVisibility(View.INVISIBLE);
	}

	/**
	 * The marker sits above a 1-pixel line centered in the map, so its tip marks this point. A
	 * width of -1 (MATCH_PARENT) is replaced by the device width; the height is the one set in
	 * initMapView. On a 1080x1920 screen that height is 1920*3/7 = 822, giving the point (540,
	 * 411).
	 */
	private void initMapViewCenterPoint() {
		int width = mapView.getLayoutParams().width;
		if (width == -1) {
			width = DeviceUtils.getDeviceWidth(mContext);
		}
		int height = mapView.getLayoutParams().height;
		mCenterPoint = new Point(width / 2, height / 2);
		ivCenterMarker.setVisibility(View.INVISIBLE);
	}

	@SuppressLint("NewApi")
	private void initListener() {
		mapController
				.setOnMapCameraChangeListener(new OnMapCameraChangeListener() {

					@Override
					public void onCameraChangeFinish(
							CameraPosition mCameraPosition) {
						// Search nearby POIs when the user moves the map (not during list-triggered animation)
						if (mLocation != null && !isAniming) {
							GeoPoint mCenterGeoPoint = mapController
									.getProjection().fromPixels(mCenterPoint.x,
											mCenterPoint.y);
							// The map center stored in the tag on the first finished move after a
							// fix; later moves search only when the center's E6 coordinates differ
							// from it.
							GeoPoint cacheGeoPoint = (GeoPoint) ivCenterMarker
									.getTag();
							if (cacheGeoPoint == null)
								ivCenterMarker.setTag(mCenterGeoPoint);
							else if (cacheGeoPoint.getLatitudeE6() != mCenterGeoPoint
									.getLatitudeE6()
									|| cacheGeoPoint.getLongitudeE6() != mCenterGeoPoint
											.getLongitudeE6()) {
								// Index 0 is passed as latitude and index 1 as longitude, narrowed
								// to float to match Location.
								double[] ld = LocationUtils
										.parseGeoPoint(mCenterGeoPoint);
								searchPoiListByLt((float) ld[0],
										(float) ld[1]);
							}
						}
					}

					@Override
					public void onCameraChange(CameraPosition mCameraPosition) {
					}
				});
	}

	private void initData() {
		btnTitleRight.setText("发  送");
		btnTitleRight.setVisibility(View.VISIBLE);

		btnTitleRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mCurrentSendPoi != null) {
					sendLocationPic(mCurrentSendPoi);
				}
			}
		});
		// Enabled by onLocationChanged once the first valid fix arrives.
		btnTitleRight.setEnabled(false);

		mTencentSearch = new TencentSearch(mContext);

	}

	private void initMapView(Bundle savedInstanceState) {
		mTencentLocationManager = TencentLocationManager
				.getInstance(ChooseLocationActivity.this);

		RelativeLayout.LayoutParams mapLp = (RelativeLayout.LayoutParams) mapView
				.getLayoutParams();
		mapWidth = DeviceUtils.getDeviceWidth(mContext);
		// The map takes three sevenths of the screen height; the list fills the rest.
		mapHeight = DeviceUtils.getDeviceHeight(mContext) * 3 / 7;
		mapLp.width = mapWidth;
		mapLp.height = mapHeight;

		// A full-width, 1-pixel-high line at the map's center gives the marker an anchor: the
		// marker is centered horizontally just above it.
		RelativeLayout.LayoutParams mCenterLineLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 1);
		mCenterLineLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		View ivCenterLine = new View(mContext);
		ivCenterLine.setId(R.id.v_center_line);
		ivCenterLine.setLayoutParams(mCenterLineLp);
		mapView.addView(ivCenterLine);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.ABOVE, R.id.v_center_line);

		mapView.addView(ivCenterMarker, lp);

		// Forwards the saved state to the map view as its lifecycle requires, before the
		// controller is read.
		mapView.onCreate(savedInstanceState);
		mapController = mapView.getController();
		mapController.setZoom(16);

	}

	private void initMaker() {
		bmMarker = BitmapFactory.decodeResource(getResources(),
				R.drawable.mark_location);
		bmMarker2 = BitmapFactory.decodeResource(getResources(),
				R.drawable.route_start);
		bmMark3 = BitmapFactory.decodeResource(getResources(),
				R.drawable.red_location);
	}

	private void initListView() {
		mPoiAdapter = new PosiAdapter();
		lvPoi.setAdapter(mPoiAdapter);
	}

	/**
	 * The parameter shadows the field of the same name. The pin is added before the screenshot so
	 * it appears in the image; the center marker is hidden so it does not.
	 */
	private void sendLocationPic(final Posi mCurrentSendPoi) {
		final ProgressDialog mDialog = MCProgressDialog.show(mContext,
				"", "正在发送中...");
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
		ivCenterMarker.setVisibility(View.INVISIBLE);
		mapView.addMarker(new MarkerOptions()
				.icon(new BitmapDescriptor(bmMark3))
				.position(
						new LatLng(mCurrentSendPoi.location.lat,
								mCurrentSendPoi.location.lng))
				.title(mCurrentSendPoi.title).anchor(0.5f, 1f)
				.snippet(mCurrentSendPoi.address).draggable(false));
		mapController.getScreenShot(new OnScreenShotListener() {

			@Override
			public void onMapScreenShot(Bitmap bm) {
				if (mDialog != null) {
					mDialog.dismiss();
				}
				try {
					// The file name is derived from the current time in milliseconds, so each send
					// writes a new file under the upload location directory.
					String fileName = MD5Utils.parseUrlToFileName(System
							.currentTimeMillis() + "");
					Uri locationUri = Uri
							.parse("file://" + AppConfig.file_upload_location_url)
							.buildUpon().appendPath(fileName).build();
					// Scaled to 600 by 320 and written as JPEG at quality 100. If resizing yields
					// null, nothing is written and the activity stays open with the pin still on
					// the map.
					Bitmap resizeBm = BitmapUtils.getResizedBitmap(bm, 600, 320);
					if (resizeBm != null) {
						ByteArrayOutputStream os = new ByteArrayOutputStream();
						resizeBm.compress(Bitmap.CompressFormat.JPEG, 100, os);
						FileUtils.writeByte(locationUri, os.toByteArray());

						Intent it = new Intent();
						// Sent as doubles, as ChatActivity reads them with getDoubleExtra.
						it.putExtra("Latitude", (double) mCurrentSendPoi.location.lat);
						it.putExtra("Longitude", (double) mCurrentSendPoi.location.lng);
						// The data URI points to the written screenshot, which the caller reads
						// along with these extras.
						it.putExtra("Address", mCurrentSendPoi.address);
						it.setData(locationUri);
						setResult(RESULT_OK, it);
						finish();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts a reverse-geocode with nearby places for the given point and shows the loading view.
	 * Floats are compared with == on the callback side, which works because the same float values
	 * are stored in mSearchLocation and captured here.
	 */
	private void searchPoiListByLt(final float latitude, final float longitude) {
		// This local shadows the field of the same name, which holds the device fix.
		final Location mLocation = new Location().lat(latitude).lng(longitude);
		Geo2AddressParam param = new Geo2AddressParam().location(mLocation);
		param.get_poi(true);
		mSearchLocation = mLocation;
		rlLoading.setVisibility(View.VISIBLE);
		mTencentSearch.geo2address(param, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					BaseObject object) {
				// A response for an earlier search is dropped so a slow reply cannot overwrite the
				// newer list.
				if (mSearchLocation.lat == latitude
						&& mSearchLocation.lng == longitude) {
					rlLoading.setVisibility(View.INVISIBLE);
					if (object != null) {
						Geo2AddressResultObject resultObject = (Geo2AddressResultObject) object;
						// When the result or its place list is null, the spinner is hidden but the
						// list and the send entry stay as they were.
						if (resultObject.result != null && resultObject.result.pois != null) {
							List<Geo2AddressResultObject.ReverseAddressResult.Poi> queryPoiList = resultObject.result.pois;
							// The send entry becomes the searched point itself with the resolved
							// address and no title.
							mCurrentSendPoi = new Posi();
							mCurrentSendPoi.location = mLocation;
							mCurrentSendPoi.address = resultObject.result.address;

							mPois.clear();
							// Row 0 is always the searched point and starts checked; the returned
							// places follow unchecked in their original order.
							Posi mHeadPosi = new Posi();
							mHeadPosi.location = mLocation;
							mHeadPosi.address = resultObject.result.address;
							mHeadPosi.title = "[位置]";
							mHeadPosi.isChecked = true;
							mLastSelectedPosi = mHeadPosi;
							mPois.add(mHeadPosi);
							for (int i = 0; i < queryPoiList.size(); i++) {
								Geo2AddressResultObject.ReverseAddressResult.Poi mTencentPoi = queryPoiList
										.get(i);
								Posi mBean = new Posi();
								mBean.location = mTencentPoi.location;
								mBean.address = mTencentPoi.address;
								mBean.title = mTencentPoi.title;
								mBean.isChecked = false;
								mPois.add(mBean);
							}
							mPoiAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (mSearchLocation.lat == latitude
						&& mSearchLocation.lng == longitude) {
					rlLoading.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error,
			String reason) {
		if (error == TencentLocation.ERROR_OK) {

			// Only a fix whose latitude or longitude differs from the stored one is handled;
			// repeated identical fixes do nothing.
			if (mLocation == null
					|| (mLocation != null
							&& (mLocation.getLatitude() != location
									.getLatitude() || mLocation.getLongitude() != location
									.getLongitude()))) {
				this.mLocation = location;
				GeoPoint mCenterGeoPoint = LocationUtils.ofGeoPoint(mLocation);
				// Only the first fix sets the send entry from the device position, centers the map
				// and starts a search; later fixes just move the self marker.
				if (isFirstLocated) {
					isFirstLocated = false;
					mCurrentSendPoi = new Posi();
					mCurrentSendPoi.location = new Location().lat(
							(float) location.getLatitude()).lng(
							(float) location.getLongitude());
					mCurrentSendPoi.address = location.getAddress();
					setCurrentGeoPoint(mCenterGeoPoint);
					searchPoiListByLt((float)location.getLatitude(), (float)location.getLongitude());
				}

				btnTitleRight.setEnabled(true);
				// The old self marker is removed so only one is shown.
				if (mSelfMarker != null) mapView.removeOverlay(mSelfMarker);
				mSelfMarker = mapView.addMarker(new MarkerOptions()
						.icon(new BitmapDescriptor(bmMarker))
						.position(
								new LatLng(location.getLatitude(), location
										.getLongitude()))
						.title(location.getName()).anchor(0.5f, 0.5f)
						.snippet(location.getAddress()).draggable(false));
				mapView.refreshMap();

				// Shown only after a fix, since the camera listener searches only once mLocation
				// is set.
				ivCenterMarker.setVisibility(View.VISIBLE);
			}

		} else {

			// On a failed fix the reason text is shown; the send button and markers keep their
			// previous state.
			AppManager.toast_Short(mContext, reason);
		}

	}

	class PosiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPois.size();
		}

		@Override
		public Posi getItem(int position) {
			return mPois.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reads from mPois by position, so the index must be below getCount.
		 */
		public float getItemLatitude(int position) {
			return getItem(position).location.lat;
		}

		public float getItemLongitude(int position) {
			return getItem(position).location.lng;
		}

		/**
		 * Reuses row views through the holder kept in the view's tag; the checkmark follows
		 * isChecked.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PoiViewHolder mHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.listview_item_poi_info, null);
				mHolder = new PoiViewHolder();
				mHolder.tvPoiName = (TextView) convertView
						.findViewById(R.id.tv_poi_name);
				mHolder.tvPoiAddress = (TextView) convertView
						.findViewById(R.id.tv_poi_address);
				mHolder.ivChecked = (ImageView) convertView
						.findViewById(R.id.iv_check);

				convertView.setTag(mHolder);
			} else {
				mHolder = (PoiViewHolder) convertView.getTag();
			}

			final Posi mPoi = mPois.get(position);
			AppManager.Log_e("tvPoiName==>" + mPoi.title);
			AppManager.Log_e("tvPoiAddress==>" + mPoi.address);
			mHolder.tvPoiName.setText(mPoi.title);
			mHolder.tvPoiAddress.setText(mPoi.address);
			if (mPoi.isChecked) {
				mHolder.ivChecked.setVisibility(View.VISIBLE);
			} else {
				mHolder.ivChecked.setVisibility(View.INVISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the already-checked row does nothing.
					if (!mPoi.isChecked) {
						if(mLastSelectedPosi != null){
							mLastSelectedPosi.isChecked = false;
						}
						
						mPoi.isChecked = true;
						mLastSelectedPosi = mPoi;
						mCurrentSendPoi = mPoi;
						mPoiAdapter.notifyDataSetChanged();
						LatLng mLatLng = new LatLng(mPoi.location.lat,
								mPoi.location.lng);
						// Row 0 is the map's own center point, so only the earlier red marker is
						// removed; any other row moves the red marker to that place.
						if (position == 0) {
							if (mRedMarker != null) {
								mapView.removeOverlay(mRedMarker);
							}
						} else {
							if (mRedMarker != null) {
								mapView.removeOverlay(mRedMarker);
							}
							mRedMarker = mapView.addMarker(new MarkerOptions()
									.icon(new BitmapDescriptor(bmMarker2))
									.position(
											new LatLng(mLatLng.getLatitude(),
													mLatLng.getLongitude()))
									.anchor(0.5f, 0.5f)
									.draggable(false));
						}
						
						isAniming = true;
						// Animates over 2500 ms; isAniming is cleared whether the animation
						// finishes or is cancelled.
						mapController.animateTo(mLatLng, 2500l,
								new CancelableCallback() {

									@Override
									public void onFinish() {
										isAniming = false;
									}

									@Override
									public void onCancel() {
										isAniming = false;
									}
								});
					}
				}
			});
			return convertView;
		}

		class PoiViewHolder {
			TextView tvPoiName;
			TextView tvPoiAddress;
			ImageView ivChecked;
		}
	}

	private void setCurrentGeoPoint(GeoPoint mCenterGeoPoint) {
		mapController.animateTo(mCenterGeoPoint);
	}

	@Override
	public void onStatusUpdate(String name, int status, String desc) {
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		mTencentLocationManager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	/**
	 * Location updates are registered on each resume and removed in onStop, so they run only while
	 * the activity is visible.
	 */
	@Override
	protected void onResume() {
		mapView.onResume();
		startLocation();
		super.onResume();
	}

	@Override
	protected void onStop() {
		mapView.onStop();
		stopLocation();
		super.onStop();
	}

	/**
	 * A new request is built each time: a 10 second interval, cached fixes allowed, request level
	 * 0. The registration code is only logged.
	 */
	private void startLocation() {
		mLocationRequest = TencentLocationRequest.create();
		mLocationRequest.setInterval(interval);
		mLocationRequest.setAllowCache(true);
		mLocationRequest.setRequestLevel(0);
		int registerCode = mTencentLocationManager.requestLocationUpdates(
				mLocationRequest, ChooseLocationActivity.this);
		AppManager.Log_e("registerCode==>" + registerCode);
	}

	private void stopLocation() {
		mTencentLocationManager.removeUpdates(this);
	}

	/**
	 * One list row or the entry to send. The title is null for entries built from a raw fix or a
	 * search, and isChecked drives the checkmark.
	 */
	class Posi {
		public String title;
		public Location location;
		public String address;
		public boolean isChecked;
	}

	public class CurrentSendPoi {
		public double lat;
		public double lng;
		public String address;
	}
	
}
