package com.bellenor.myclass.module.classalbum;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ApiConfig;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.db.ClassAlbumDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.oss.OSSContainer;
import com.bellenor.myclass.oss.OSSStatus;
import com.bellenor.myclass.oss.OSSTask;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 更换班级相册的封面
 * 
 * 输入参数：
 * ClassAlbum
 * 
 */
public class CBChangeAlbumCoverActivity extends BaseActivity {

	@InjectView(R.id.iv_cover)
	ImageView ivCover;

	@InjectView(R.id.btn_change_cover)
	Button btnChangeCover;

	@InjectView(R.id.btn_save_cover)
	Button btnSaveCover;

	@InjectView(R.id.btn_cancel)
	Button btnCancel;

	private Bitmap headBm;

	private int imgWidth;
	private int imgHeight;
	private boolean hasChanged = false;// 已选择新的封面

	@InjectExtra("ClassAlbum")
	private ClassAlbum mClassAlbum;
	private OSSContainer ossContainer;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_album_cover);
		initData();
		initDbDao();
		initListener();
	}

	void initDbDao() {
		classAlbumDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassAlbumDao();
	}

	private ClassAlbumDao classAlbumDao;

	void initData() {

		ossContainer = OSSContainer.getInstance(mApplication);

		imgWidth = DeviceUtils.getDeviceWidth(mContext);
		imgHeight = DensityUtils.dp2px(mContext, 300);

		try {
			if(!TextUtils.isEmpty(mClassAlbum.getCover())){
				String fileName = MD5Utils.parseUrlToFileName(mClassAlbum.getCover());
				String filePath = AppConfig.file_download_cover + File.separator + fileName;
				Uri mUri = Uri.parse("file://").buildUpon().appendPath(filePath).build();
				headBm = BitmapUtils.getResizedBitmap(mContext, mUri, imgWidth, imgHeight);
				if (headBm != null) {
					ivCover.setImageBitmap(headBm);
				} else {
					ivCover.setImageResource(R.drawable.class_album_default_head);
				}
			}else{
				ivCover.setImageResource(R.drawable.class_album_default_head);
			}
			
		} catch (Exception e) {
			
		}
	}

	void initListener() {
		btnChangeCover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, SelectPhotosActivity.class);
				it.putExtra("AllwoMaxNums", 1);// 最大图片数
				it.putExtra("List", new ArrayList<PhotoBean>());
				it.putExtra("Index", 0);
				startActivityForResult(it, 1);
			}
		});

		btnSaveCover.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasChanged) {
					// 请求网络保存封面
					saveCover();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	void saveCover() {

		ivCover.setDrawingCacheEnabled(true);
		Bitmap bm = Bitmap.createBitmap(ivCover.getDrawingCache());
		ivCover.setDrawingCacheEnabled(false);

		if (bm != null) {
			if (mProgressDialog == null) {
				mProgressDialog = MCProgressDialog.show(mContext, "", "正在修改封面...");
			}
			mProgressDialog.show();

			String fileName = "tmp" + System.currentTimeMillis();
			String filePath = AppConfig.file_upload_temp;

			final File file = FileUtil.saveBitmap(filePath,fileName, bm);

			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}

			OSSTask task = new OSSTask();
			task.setStatus(OSSStatus.PREPARE);
			task.setKey("classhead");
			task.setExtension(".jpg");
			task.setFilePath(file.getPath());

			ossContainer.setCallBack(new OSSContainer.CallBack() {
				@Override
				public void onSuccess(String ids) {
					modifyClassAlbumCover(ids, file.getPath());
				}

				@Override
				public void onProgress(int num) {
				}

				@Override
				public void onFailure(String errMsg) {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					AppManager.toast_Short(mContext, "保存失败，请重新尝试");
				}

				@Override
				public void onFailureEnRetry(int num) {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					AppManager.toast_Short(mContext, "保存失败，请重新尝试");
				}
			});

			ossContainer.executeSingle(task);
		} else {
			AppManager.toast_Len(mContext, "保存失败，请重新尝试");
		}
	}

	void modifyClassAlbumCover(final String uploadCoverUrl, final String filePath) {
		mApi.execRequest(111, mProgressDialog, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						BaseModel baseModel = ResponseParser.parseJSONObjectToBase(response);
						if (TextUtils.equals(baseModel.getRespCode(), "1")) {
							String coverServerUrl = ApiConfig.ALI_HOST + File.separator + uploadCoverUrl;
							mClassAlbum.setCover(coverServerUrl);
							classAlbumDao.insertOrReplace(mClassAlbum);
							
							// 更新班级相册列表的缓存封面
							copyTempToTargetFile(filePath);
							
							Intent it = new Intent();
							it.putExtra("CoverNativeUrl", filePath);
							it.putExtra("ClassAlbum", mClassAlbum);
							setResult(Activity.RESULT_OK, it);
							finish();
						}
						AppManager.toast_Short(mContext, baseModel.getError());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppManager.toast_Short(mContext, error.getMessage());
					}
				}, userManager.getSessionid(), mClassAlbum.getClassid(), uploadCoverUrl);
	}
	
	private void copyTempToTargetFile(String oldFilePath){
		try {
			String fileName = MD5Utils.parseUrlToFileName(mClassAlbum.getCover());
			String filePath = AppConfig.file_download_cover + File.separator +fileName;
			FileUtil.copyFile(oldFilePath,filePath);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 1.班级相册封面
			case 1:
				ArrayList<PhotoBean> photos = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
				if (photos != null && photos.size() > 0) {
					PhotoBean mBean = photos.get(0);
					Uri mUri = Uri.parse("file://").buildUpon().appendPath(mBean.getPath()).build();
					updateUi(mUri);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 更新UI
	 * 
	 * @param uri
	 */
	private void updateUi(Uri uri) {
		if (TextUtils.equals(uri.getScheme(), "file")) {
			try {
				Bitmap newBm = BitmapUtils.getResizedBitmap(mContext, uri, imgWidth, imgHeight);
				if (newBm != null) {
					ivCover.setImageBitmap(newBm);
					releaseBitmap(headBm);
					headBm = newBm;
					hasChanged = true;
				}
			} catch (Exception e) {
			}
		}
	}

	public void releaseBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseBitmap(headBm);

		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}
}
