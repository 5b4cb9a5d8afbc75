/*
 * Shows the device's photos in a three-column grid, lets the user tick up to a limit, and passes
 * the ticked photos to CBPublishClassAlbumActivity. A PhotoQuery runs on every resume, and its
 * callback swaps in new groups, types, path-to-id map and photo list, then rebinds both adapters.
 * The list panel switches the grid between all photos (type 0) and one group, while mSelectMap,
 * keyed by file path, holds the selection across those switches. onCreate must create photoQuery
 * and the views before the listeners and the preselected state are set up, because those steps use
 * them directly.
 */
package com.bellenor.myclass.module.classalbum;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.RoundedCornersTransformation;
import com.bellenor.myclass.configsupport.ImageConfigs;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.rongbo.helper.PhotoQuery;
import com.bellenor.myclass.module.rongbo.helper.PhotoQuery.OnQueryCallback;
import com.bellenor.myclass.module.rongbo.model.PhotoCheck;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.CheckImageView;
import com.bellenor.myclass.view.TagDumpImageView;
import com.bellenor.myclass.view.TagDumpImageView.OnImageSetCallbackListener;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CBSelectPhotoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Completion button: disabled with plain text when nothing is selected, otherwise enabled with
	 * a "(count/limit)" suffix.
	 */
	private Button btnTitleRight;
	
	/**照片分组 得到每个组成员的照片**/
	private HashMap<String, ArrayList<PhotoBean>> mGroupMap = new HashMap<String, ArrayList<PhotoBean>>();	
	
	/**所有的照片**/
	private ArrayList<PhotoBean> mAllPhotos = new ArrayList<PhotoBean>();
	
	/**选中的反馈数据**/
	private HashMap<String, PhotoCheck> mSelectMap = new HashMap<String, PhotoCheck>();	
	
	/**照片分类名称**/
	private ArrayList<String> mPhotoTypes = new ArrayList<String>();
	
	/**以文件路径为key**/
	private HashMap<String, String> mPhotosMap = new HashMap<String, String>();
	
	
	private PhotoGridViewAdapter mGridViewAdapter;
	private PhotoTypeListViewAdapter mListViewAdapter;
	private PhotoQuery photoQuery;
	
	private ProgressDialog mDialog;
	private GridView gv;
	private int width;
	private int imageWidth;
	private ListView lvPhotoTypes;
	private Button btnSelectType;
	private RelativeLayout rlContent;
	/**
	 * Index into mPhotoTypes for the list item whose photos the grid shows.
	 */
	private int currentType = 0;

	private String mCameraImagePath = null;
	private ClassAlbum classAlbum = null;
	private String mostChoose, photo;

	private int maxNums;  //一共可以发送的图片张数
	private ArrayList<PhotoBean> selectedPhotos; //班级圈预览传过来已经选择的图片的集合
	private int index; //班级圈图片位置
	LayoutInflater mInflater;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initSelectedPhotos, which reads the limit only from the intent, so the saved
		// value is copied back into the intent extra.
		if (savedInstanceState != null) {
			onBundleNotEmpty(savedInstanceState);
		}

		setContentView(R.layout.activity_photot_select);
		
		mInflater=LayoutInflater.from(mContext);
		
		// Views must exist before onTitleRight and initSelectedPhotos, which both change
		// btnTitleRight.
		findviews();

		onTitleRight(this);

		initConfigs(); // 初始化
		
		// Creates photoQuery, which initListener uses when it registers the query callback, so
		// this call must come first.
		initData();
		
		//班级圈预览传过来已经选择的图片的初始化
		initSelectedPhotos();
		initGridView();
		initListView();
		initListener();
	}

	private void findviews() {
		lvPhotoTypes = (ListView) findViewById(R.id.lv_photo_types);
		btnSelectType = (Button) findViewById(R.id.btn_select_type);
		rlContent = (RelativeLayout) findViewById(R.id.rl_content);
		gv = (GridView) findViewById(R.id.gv);
		btnTitleRight = (Button) findViewById(R.id.title_right);
		btnTitleRight.setVisibility(View.VISIBLE);
	}

	/**
	 * 初始化配置
	 */
	private void initConfigs() {
		mostChoose = getString(R.string.the_most_can_choose);
		photo = getString(R.string.the_photo);
		width = DeviceUtils.getDeviceWidth(mContext);
		imageWidth = ImageConfigs.getImageWidth(mContext, ImageConfigs.IMAGEWIDTH.SC_WIDTH_1X4);
	}
	/**
	 * 班级圈预览传过来已经选择的图片的初始化
	 */
	private void initSelectedPhotos() {
		// Defaults: up to 9 photos, with 0 slots already used.
		maxNums=getIntent().getIntExtra("AllwoMaxNums", 9);
		index=getIntent().getIntExtra("Index", 0);
		classAlbum = (ClassAlbum) getIntent().getSerializableExtra("ClassAlbum");
		selectedPhotos= (ArrayList<PhotoBean>) getIntent().getSerializableExtra("List");
		if (selectedPhotos==null) {
			selectedPhotos=new ArrayList<PhotoBean>();
		}
		// Preselected photos with an empty path are skipped, so they are neither shown as checked
		// nor counted.
		for (PhotoBean mBean :selectedPhotos) {
			if (!TextUtils.isEmpty(mBean.getPath())) {
				mSelectMap
				.put(mBean.getPath(), new PhotoCheck(true,mBean.getCheckTime(),mBean.isFromNet(),mBean.getLastUrl()));
			}
		}
		int size = mSelectMap.size();
		if (size > 0) {
			// Remaining slots, e.g. maxNums 9 and index 3 give 6; with 2 preselected photos the
			// button reads "(2/6)".
			int denominator = maxNums-index;
			btnTitleRight.setEnabled(true);
			btnTitleRight.setText(getString(R.string.photo_select_commpleted)
					+ "(" + size + "/" + denominator + ")");
		} else {
			btnTitleRight.setEnabled(false);
			btnTitleRight.setText(getString(R.string.photo_select_commpleted));
		}
	}

	private void onBundleNotEmpty(Bundle savedInstanceState) {
		getIntent().putExtra("AllwoMaxNums", savedInstanceState.getInt("AllwoMaxNums", maxNums));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("AllwoMaxNums", maxNums);
		super.onSaveInstanceState(outState);
	}
	/**
	 * Starts the button disabled; initSelectedPhotos, which runs afterwards, re-enables it if
	 * photos were preselected.
	 */
	private void onTitleRight(OnClickListener mClickListener) {
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight
				.setText(getString(R.string.photo_select_commpleted));
		btnTitleRight.setOnClickListener(mClickListener);
		btnTitleRight.setEnabled(false);
	}

	private void initListView() {
		mListViewAdapter = new PhotoTypeListViewAdapter();
		lvPhotoTypes.setAdapter(mListViewAdapter);
	}

	private void initListener() {
		btnSelectType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (rlContent.getVisibility() == View.VISIBLE) {
					rlContent.setVisibility(View.INVISIBLE);
				} else {
					rlContent.setVisibility(View.VISIBLE);
				}
			}
		});
		lvPhotoTypes.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long itemId) {
				// Tapping the type already shown only closes the panel without rebinding the grid.
				if (currentType == position) {
					rlContent.setVisibility(View.INVISIBLE);
				} else {
					currentType = position;
					if (currentType == 0) {
						mGridViewAdapter.setBeans(mAllPhotos);
					} else {
						mGridViewAdapter.setBeans(mGroupMap
								.get(mPhotoTypes.get(currentType)));
					}
					// The list is redrawn too so that the selection marker moves to the new row.
					mListViewAdapter.notifyDataSetChanged();
					mGridViewAdapter.notifyDataSetChanged();
					rlContent.setVisibility(View.INVISIBLE);
					
					btnSelectType.setText(mPhotoTypes.get(currentType));
				}
			}
		});

		rlContent.setOnClickListener(this);

		// Results replace the activity's collections by reference, so the grid gets the new list
		// through setBeans and the list adapter reads the replaced fields directly.
		photoQuery.setOnQueryCallback(new OnQueryCallback() {
			@Override
			public void onQueryResult(
					HashMap<String, ArrayList<PhotoBean>> mGroupMap,
					HashMap<String, String> mPhotosMap,
					ArrayList<String> mPhotoTypes,
					ArrayList<PhotoBean> mAllPhotos) {
				CBSelectPhotoActivity.this.mGroupMap = mGroupMap;
				CBSelectPhotoActivity.this.mPhotosMap = mPhotosMap;
				CBSelectPhotoActivity.this.mPhotoTypes = mPhotoTypes;
				CBSelectPhotoActivity.this.mAllPhotos = mAllPhotos;

				// Keeps the chosen group across requeries by finding the button's text among the
				// new type names, e.g. "Camera" moving from index 2 to 3 gives currentType 3. A
				// name that is now missing (-1) or found at 0 falls back to all photos.
				if (currentType != 0) {
					int newType = mPhotoTypes.indexOf(btnSelectType.getText().toString());
					currentType = newType > 0 ? newType : 0;
					if (currentType == 0 && !mPhotoTypes.isEmpty()) {
						btnSelectType.setText(mPhotoTypes.get(0));
					}
				}
				if (currentType == 0) {
					mGridViewAdapter.setBeans(mAllPhotos);
				} else {
					mGridViewAdapter.setBeans(mGroupMap.get(mPhotoTypes
							.get(currentType)));
				}
				mGridViewAdapter.notifyDataSetChanged();
				mListViewAdapter.notifyDataSetChanged();

				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}

				System.gc();
			}
		});

	}

	private void initGridView() {
		
		mGridViewAdapter = new PhotoGridViewAdapter(mAllPhotos);
		gv.setAdapter(mGridViewAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Queries again on each resume, and the callback refreshes the grid and list with whatever
		// the query returns.
		photoQuery.queryImgs(this, false);
	}

	@Override
	public void onClick(View view) {
		Intent it;
		ArrayList<PhotoBean> mSelectedPhotos;
		switch (view.getId()) {
		case R.id.title_right:
			// Only the ticked photos reach the next screen, and this screen finishes so it is not
			// left behind it.
			mSelectedPhotos= getSelectedPhotos();
			   it=new Intent(mContext, CBPublishClassAlbumActivity.class);
			   it.putExtra("photos", mSelectedPhotos);
			   it.putExtra("ClassAlbum", classAlbum);
			   startActivity(it);
			   finish();
			break;
		case R.id.rl_content:
			// The panel opens only when there is more than one photo, and closing it here uses
			// GONE.
			if (rlContent.getVisibility() == View.VISIBLE) {
				rlContent.setVisibility(View.GONE);
			} else if (mAllPhotos.size() > 1) {
				rlContent.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds new PhotoBeans from the map in HashMap order, not in the order they were ticked;
	 * checkTime is carried over, and the id is null for a path the latest query did not return.
	 */
	private ArrayList<PhotoBean> getSelectedPhotos() {
		ArrayList<PhotoBean> mBeans = new ArrayList<PhotoBean>();
		Iterator<String> iterator = mSelectMap.keySet().iterator();
		while (iterator.hasNext()) {
			String picPath = iterator.next();
			PhotoCheck photoCheck = mSelectMap.get(picPath);
			if (photoCheck != null && photoCheck.isHasChecked()) {

				String picId = mPhotosMap.get(picPath);
				PhotoBean bean = new PhotoBean(picId, picPath, "", "");
				bean.setCheckTime(photoCheck.getCheckTime());
				bean.setFromNet(photoCheck.isFromNet());
				bean.setLastUrl(photoCheck.getLastUrl());
				mBeans.add(bean);
			}
		}
		return mBeans;
	}

	private void initData() {
		photoQuery = new PhotoQuery();
	}
	
	
	/**
	 * Counts only entries whose PhotoCheck is non-null and checked, so paths that were unticked
	 * (stored as null) don't count.
	 */
	private int getSelectedNums() {
		int sumCount = 0;
		Iterator<String> iterator = mSelectMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			PhotoCheck photoCheck = mSelectMap.get(key);
			if (photoCheck != null && photoCheck.isHasChecked()) {
				sumCount++;
			}
		}
		return sumCount;
	}

	private void addAnimation(View view) {

		// Scale keyframes: the view grows from half size to 1.3 and settles back at 1.0, all
		// within 150 ms.
		float[] vaules = new float[] { 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f,
				1.1f, 1.2f, 1.3f, 1.25f, 1.2f, 1.15f, 1.1f, 1.0f };

		AnimatorSet set = new AnimatorSet();

		set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", vaules),
				ObjectAnimator.ofFloat(view, "scaleY", vaules));
		set.setDuration(150);
		set.start();
	}

	class PhotoGridViewAdapter extends BaseAdapter {
		private ArrayList<PhotoBean> beans;
		private int imgSideLength;//正方形的宽度=高度

		public PhotoGridViewAdapter(ArrayList<PhotoBean> beans) {
			this.beans = beans;
			// Cell side for three columns after 22dp is removed, e.g. width 1080 with 22dp = 66px
			// gives (1080 - 66) / 3 = 338.
			imgSideLength = (width - DensityUtils.dp2px(mContext, 22))/3;
			
			mPoint.set(imageWidth,imageWidth);
		}

		public ArrayList<PhotoBean> getBeans() {
			return beans;
		}

		public void setBeans(ArrayList<PhotoBean> beans) {
			this.beans = beans;
		}

		@Override
		public int getCount() {
			// beans can be null when mGroupMap has no entry for the chosen type, so the count
			// falls back to 0.
			return beans == null ? 0 : beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		class ViewHolder {
			RelativeLayout parent, rlAll;
			TagDumpImageView iv;
			CheckImageView box;
		}
		private Point mPoint = new Point(0, 0);
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.gridview_item_photo_select, null);
				holder = new ViewHolder();
				holder.box = (CheckImageView) convertView.findViewById(R.id.cb);
				holder.iv =(TagDumpImageView) convertView.findViewById(R.id.iv_pic);
				holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(imgSideLength, imgSideLength));
				
				holder.parent = (RelativeLayout) convertView
						.findViewById(R.id.rl);
				holder.rlAll = (RelativeLayout) convertView.findViewById(R.id.rl_bradge_line);
				// The holder is stored under a resource id key instead of the plain view tag.
				convertView.setTag(R.string.app_name, holder);

			} else {
				holder = (ViewHolder) convertView.getTag(R.string.app_name);
			}
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP); 
			holder.rlAll.setBackgroundColor(getResources().getColor(
					R.color.default_photo_item_line));
			holder.parent.setBackgroundColor(getResources().getColor(
					R.color.default_photo_bg));
			
			// Listeners are set again on every bind because a recycled cell would otherwise still
			// act on the photo it showed before.
			holder.box.setVisibility(View.VISIBLE);
			final PhotoBean mBean = beans.get(position);
			holder.box.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performCheckPhoto((CheckImageView) v, mBean);
				}
			});
			final CheckImageView checkImageView = holder.box;
			holder.iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performCheckPhoto(checkImageView, mBean);
				}
			});
			// Checked only when the path has a non-null PhotoCheck whose hasChecked is true.
			holder.box.setChecked(mSelectMap.containsKey(mBean.getPath()) ? mSelectMap
					.get(mBean.getPath()) == null ? false : mSelectMap
					.get(mBean.getPath()).isHasChecked() : false);

			final String path = mBean.getPath();
			// Returns true only when the view's tag still equals this row's path, or the path is
			// empty; setIvTag below stamps the path before loading, so after recycling only the
			// current photo's path matches.
			holder.iv
					.setOnImageSetCallbackListener(new OnImageSetCallbackListener() {
						@Override
						public boolean onImageSetEnable(TagDumpImageView v) {
							String sign = v.getIvTag();
							if (TextUtils.isEmpty(path)
									|| TextUtils.equals(path, sign)) {
								return true;
							}
							return false;
						}
					});
			
			if (!TextUtils.isEmpty(path)) {
				holder.iv.setIvTag(path);
				Glide.with(mContext).load(mBean.getPath())
						.placeholder(R.drawable.default_photo)
						.error(R.drawable.default_photo).crossFade()
						.into(holder.iv);
			} else {
				holder.iv.setImageResource(R.drawable.default_photo);
			}

			return convertView;
		}

		private void performCheckPhoto(CheckImageView v, PhotoBean mBean) {
			CheckImageView imv = v;
			// State before this tap: true means the tap unticks the photo.
			boolean isChecked = imv.getIsChecked();
			int mSelectedNums = getSelectedNums();
			int denominator = maxNums - index;
			// The limit only blocks checking a new photo; unchecking is always allowed, even when
			// the count is already at or above denominator.
			if (mSelectedNums >= denominator
					&& !isChecked) {
				AppManager.toast_Short(mContext, mostChoose + denominator
						+ photo);
			} else {
				if (!isChecked) {
					mSelectedNums++;
				} else {
					mSelectedNums--;
				}
				imv.setChecked(!isChecked);
				// The pop animation plays only when the map did not already hold this photo as
				// checked, i.e. when it is newly ticked.
				if (!mSelectMap.containsKey(mBean.getPath())
						|| mSelectMap.get(mBean.getPath()) == null
						|| !mSelectMap.get(mBean.getPath()).isHasChecked()) {
					addAnimation(imv);
				}
				// Unticking stores null rather than removing the key; every reader treats null as
				// unselected.
				if (isChecked) {
					mSelectMap.put(mBean.getPath(), null);
				} else {
					// New selections record the tap time, fromNet false and an empty last URL,
					// unlike preselected photos, which keep the values passed in.
					mSelectMap.put(mBean.getPath(), new PhotoCheck(!isChecked,
							System.currentTimeMillis(), false, ""));
				}
				// The label uses the count adjusted for this tap, e.g. limit 6 and a third photo
				// ticked gives "(3/6)"; reaching 0 disables the button again.
				if (mSelectedNums == 0) {
					btnTitleRight.setEnabled(false);
					btnTitleRight.setText(getString(R.string.photo_select_commpleted));
				} else {
					btnTitleRight.setEnabled(true);
					if (isChecked)
						btnTitleRight.setText(getString(R.string.photo_select_commpleted)
								+ "(" + mSelectedNums + "/" + denominator + ")");
					btnTitleRight.setText(getString(R.string.photo_select_commpleted)
							+ "(" + mSelectedNums + "/" + denominator + ")");
				}
			}
		}
	}

	class PhotoTypeListViewAdapter extends BaseAdapter {
		private Point mPoint = new Point(0, 0);

		public PhotoTypeListViewAdapter() {
			super();
			mPoint.set(imageWidth, imageWidth);
		}

		@Override
		public int getCount() {
			// One row per type name; position 0 is the all-photos row.
			return mPhotoTypes == null ? 0 : mPhotoTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotoTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			TagDumpImageView ivTopPhoto;
			ImageView ivSelected;
			TextView tvPkgFileName, tvPhotosSize;
		}

		
		@Override
		public View getView(final int index, View view, ViewGroup parent) {
			final int position = index;
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.list_item_photo_types,
						null);
				holder = new ViewHolder();
				holder.ivTopPhoto = (TagDumpImageView) view
						.findViewById(R.id.iv_photo);
				holder.tvPkgFileName = (TextView) view
						.findViewById(R.id.tv_name);
				holder.ivSelected = (ImageView) view.findViewById(R.id.iv_select);
				holder.tvPhotosSize = (TextView) view
						.findViewById(R.id.tv_photo_num);
				view.setTag(R.string.app_name,holder);
			} else {
				holder = (ViewHolder) view.getTag(R.string.app_name);
				// A recycled row is set to the placeholder first so its old cover does not stay
				// visible before the new load.
				holder.ivTopPhoto.setImageResource(R.drawable.default_photo);
			}
			String key = mPhotoTypes.get(position);
			holder.tvPkgFileName.setText(key);
			if (currentType == position) {
				holder.ivSelected.setVisibility(View.VISIBLE);
			} else {
				holder.ivSelected.setVisibility(View.INVISIBLE);
			}
			
			final PhotoBean mBean;
			// The all-photos row hides the count and uses the photo at index 1 as its cover; with
			// one photo or none it returns early without loading a cover and with an empty tag.
			if (position==0 && mAllPhotos.size()>1) {
				mBean = mAllPhotos.get(1);
				holder.tvPhotosSize.setVisibility(View.INVISIBLE);
			}else if(position==0 &&  mAllPhotos.size()<=1){
				holder.ivTopPhoto.setIvTag("");
				return view;
			}else {
				// Other rows use the first photo of their group as the cover and show the group
				// size followed by "张"; this expects mGroupMap to hold a non-empty list for every
				// type name after position 0.
				mBean = mGroupMap.get(key).get(0);
				holder.tvPhotosSize.setVisibility(View.VISIBLE);
				holder.tvPhotosSize.setText(mGroupMap.get(key).size() + "张");
			}
			final String path = mBean.getPath();
			holder.ivTopPhoto
					.setOnImageSetCallbackListener(new OnImageSetCallbackListener() {
						@Override
						public boolean onImageSetEnable(TagDumpImageView v) {
							String sign = v.getIvTag();
							if (TextUtils.isEmpty(path)
									|| TextUtils.equals(path, sign)) {
								return true;
							}
							return false;
						}
					});
			if (!TextUtils.isEmpty(path)) {
				holder.ivTopPhoto.setIvTag(path);
				// Same load as the grid, plus a RoundedCornersTransformation applied to the cover.
				Glide.with(mContext).load(mBean.getPath())
						.placeholder(R.drawable.default_photo)
						.error(R.drawable.default_photo).bitmapTransform(new RoundedCornersTransformation(mContext,0,0)).crossFade()
						.into(holder.ivTopPhoto);
			} else {
				holder.ivTopPhoto.setImageResource(R.drawable.default_photo);
			}
			return view;

		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Dismisses the dialog if it is still showing, so it is not left attached to a destroyed
		// activity.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		
		// Empties every collection, including the current selection, once the screen is destroyed.
		mGroupMap.clear();
		mAllPhotos.clear();
		mPhotosMap.clear();
		mPhotoTypes.clear();
		mSelectMap.clear();
	}
	
	
	
}
