/*
 * Lets the user publish a class album post from the photos in the "photos" extra plus a text
 * field. The publish button is enabled only while the grid adapter holds at least one photo.
 * Publishing uploads every photo through the shared OSSContainer on a background task while a
 * numbered progress dialog updates. Once all uploads succeed, the returned ids are sent with the
 * text and the class id in request 108. A successful response flags the album list for refresh and
 * closes this screen. Results from the picker (request 1) and the preview (request 2) replace or
 * extend the grid's photo list.
 */
package com.bellenor.myclass.module.classalbum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.classalbum.classalbum.adapter.CBPublishClassAlbumAdapter;
import com.bellenor.myclass.oss.OSSContainer;
import com.bellenor.myclass.oss.OSSStatus;
import com.bellenor.myclass.oss.OSSTask;
import com.bellenor.myclass.view.ConfirmDialog;
import com.bellenor.myclass.view.MCNumProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class CBPublishClassAlbumActivity extends BaseActivity {

	@InjectView(R.id.gv_pic)
	GridView gvPic;
	@InjectView(R.id.et_content)
	EditText etContent;

	@InjectExtra("photos")
	List<PhotoBean> mPhotoData;

	@Inject
	LayoutInflater mInflater;

	private CBPublishClassAlbumAdapter mAdapter;
	private ConfirmDialog mRetryDialog;

	@InjectView(R.id.title_right)
	Button btnRight;
	/**
	 * The shared upload container from initData. Its callback is replaced on each publish.
	 */
	private OSSContainer mOssContainer;

	@InjectView(R.id.sv)
	ScrollView scrollView;

	/**
	 * Saved by setScrollY and restored in onResume, so the form keeps its scroll position after
	 * returning from another screen.
	 */
	private int scrollY = 0;

	private MCNumProgressDialog mUploadDialog;

	@InjectExtra("ClassAlbum")
	ClassAlbum classAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_class_album);

		onBack();
		setHeadTitle(R.string.publish_class_album);
		initData();
		// initView must run before initListener, and initTitleRight needs mAdapter, because the
		// enable check and the publish click both read the adapter's data.
		initView();
		initListener();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mAdapter = new CBPublishClassAlbumAdapter(mPhotoData,
				mInflater, mContext);
		gvPic.setAdapter(mAdapter);

		initTitleRight();
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 */
	private void hideWindowSoft(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideWindowSoft() {
		hideWindowSoft(etContent);
	}

	private void initTitleRight() {
		btnRight.setText(getString(R.string.class_album_publish));
		btnRight.setVisibility(View.VISIBLE);
		if (checkPublishEnable()) {
			btnRight.setEnabled(true);
		} else {
			btnRight.setEnabled(false);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		mOssContainer = OSSContainer.getInstance(mApplication);
	}

	/**
	 * 初始化监听事件
	 */
	private void initListener() {
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideWindowSoft(etContent);
				createClassAlbumMsg(mAdapter.getData(),
						etContent.getText().toString());

			}
		});
	}

	private void createClassAlbumMsg(final List<PhotoBean> mPhotoList,
			final String content) {
		// The total is fixed when publishing starts and used for the progress text and the retry
		// message.
		final int count = mPhotoList.size();
		mUploadDialog = MCNumProgressDialog.show(mContext,
				"1" + "/" + count, "正在上传附件...");
		// The callback is set before the upload task is started, so no progress or result event
		// arrives without a handler.
		mOssContainer.setCallBack(new OSSContainer.CallBack() {

			@Override
			public void onSuccess(String ids) {
				// Publishing goes ahead only while the upload dialog is still on screen.
				if (mUploadDialog != null) {
					if (mUploadDialog.isShowing()) {
						mUploadDialog.setMessage("正在发布相册...");
						mUploadDialog.hideNumTextView();
						sendClassAlbumMsg(content, ids);
					}
				}
			}

			@Override
			public void onProgress(int num) {
				// num is shifted by one for display, so num 2 of 5 shows "3/5".
				mUploadDialog.setNum(num + 1 + "/" + count);
			}

			@Override
			public void onFailure(String errMsg) {
				if (mUploadDialog != null) {
					if (mUploadDialog.isShowing()) {
						mUploadDialog.dismiss();
					}
				}
				AppManager.toast_Short(mContext, errMsg);
			}

			@Override
			public void onFailureEnRetry(final int num) {
				if (mUploadDialog != null) {
					if (mUploadDialog.isShowing()) {
						mUploadDialog.dismiss();
					}
				}
				if (mRetryDialog != null) {
					if (mRetryDialog.isShowing()) {
						mRetryDialog.dismiss();
					}
				}
				// 提示重新
				mRetryDialog = new ConfirmDialog(mContext, R.style.Dialog);
				// num is treated as the count already uploaded. For example, with 5 total and num
				// 2, the dialog reports 3 left.
				mRetryDialog.setDes("附件上传失败，当前还有" + (count - num)
						+ "张附件没上传，是否重试");
				mRetryDialog.setOKListener(new ConfirmDialog.OnOKListener() {

					@Override
					public void onOKListener() {
						mUploadDialog = MCNumProgressDialog.show(mContext, num
								+ 1 + "/" + count, "正在上传附件...");
						// Resumes the pending uploads. The callback set above stays in place, so
						// success and failure are handled the same way as before.
						mOssContainer.retry();
						// 重新开启
					}
				});
				mRetryDialog.show();
			}
		});
		mApi.execRunnableTask(new Runnable() {

			@Override
			public void run() {
				// One task per photo, each in PREPARE state under key "album" with a ".jpg"
				// extension, handed to the container as a single batch.
				ArrayList<OSSTask> mTaskList = new ArrayList<OSSTask>();
				for (int i = 0; i < mPhotoList.size(); i++) {
					PhotoBean mBean = mPhotoList.get(i);
					OSSTask mTask = new OSSTask();
					mTask.setFilePath(mBean.getPath());
					mTask.setStatus(OSSStatus.PREPARE);
					mTask.setKey("album");
					mTask.setExtension(".jpg");
					mTaskList.add(mTask);
				}
				mOssContainer.executeAysnMuti(mTaskList);
			}
		});
	}

	private void sendClassAlbumMsg(String content, String ids) {
		mApi.execRequest(108, mUploadDialog,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						BaseModel mBaseModel = ResponseParser
								.parseJSONObjectToBase(response);
						// A response code of "1" means success. The static refresh flag is set
						// before finishing. Any other code shows the server error and leaves the
						// screen open for another try.
						if (TextUtils.equals(mBaseModel.getRespCode(), "1")) {
							CBClassAlbumListActivity.needRefresh = true;
							finish();
						} else {
							AppManager.Log_e(mBaseModel.getError());
							AppManager.toast_Short(mContext, mBaseModel.getError());
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						AppManager.toast_Short(mContext, error.getMessage());
					}
				}, userManager.getSessionid(), classAlbum.getClassid(),
				content, ids);
	}

	/**
	 * 检查按钮状态
	 * 
	 * @return
	 */
	private boolean checkPublishEnable() {
		return mAdapter.getData().size() > 0;
	}

	/**
	 * 记录滚动值
	 */
	public void setScrollY() {
		scrollY = scrollView.getScrollY();
	}

	@Override
	protected void onResume() {
		super.onResume();
		scrollView.scrollTo(0, scrollY);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 2 returns from the preview screen, and its list, possibly shortened by
		// deletions, replaces the grid data.
		if (resultCode == RESULT_OK && requestCode == 2) {
			// 表示 预览大图进行删除
			ArrayList<PhotoBean> photoUrls = (ArrayList<PhotoBean>) data
					.getSerializableExtra("photos");
			mAdapter.setData(photoUrls);
			mAdapter.notifyDataSetChanged();
			if (checkPublishEnable()) {
				btnRight.setEnabled(true);
			} else {
				btnRight.setEnabled(false);
			}
		} else if (resultCode == RESULT_OK && requestCode == 1) {
			// 处理选择拍照和从图库里面选择的情况
			ArrayList<PhotoBean> photoUrls = (ArrayList<PhotoBean>) data
					.getSerializableExtra("photos");
			// A single returned photo with picId "-1" counts as a camera shot and is appended. Any
			// other result replaces the list. For example, with 3 photos in the grid, a camera
			// shot gives 4, while a gallery pick of 2 gives 2.
			boolean isTakePhoto = false;
			for (PhotoBean pBean : photoUrls) {
				if (pBean.getPicId().equals("-1") && photoUrls.size() == 1) {
					isTakePhoto = true;
				}
			}
			if (isTakePhoto) {
				List<PhotoBean> list = mAdapter.getData();
				list.addAll(photoUrls);
			} else {
				mAdapter.setData(photoUrls);
			}

			mAdapter.notifyDataSetChanged();
			// Re-evaluates the publish button, since the list may now be empty.
			if (checkPublishEnable()) {
				btnRight.setEnabled(true);
			} else {
				btnRight.setEnabled(false);
			}
		}
	}
}
