/*
 * Shows the photos picked for a new album post in a three-column grid, and appends an add cell
 * while fewer than MAX_PHOTOS are picked. Tapping the add cell starts photo selection with request
 * code 1 and a copy of the current list. Tapping a photo starts the preview with request code 2
 * and that photo's index. Both calls cast mContext to Activity, so the adapter must be built with
 * an Activity. Before either starts, keepPublishState saves the publish screen's state when that
 * Activity is the publish page.
 */
package com.bellenor.myclass.module.classalbum.classalbum.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseGridViewAdapter;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.classalbum.CBPreviewPhotoActivity;
import com.bellenor.myclass.module.classalbum.CBPublishClassAlbumActivity;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布班级相册时的图片网格。不足9张时最后一格为添加按钮（请求码1选图或拍照），点图片进入预览（请求码2，可删除），
 * 结果由CBPublishClassAlbumActivity的onActivityResult处理。
 */
public class CBPublishClassAlbumAdapter extends BaseGridViewAdapter<PhotoBean> {
	/** 最多可发布的图片张数 */
	private static final int MAX_PHOTOS = 9;
	/** 每格边长，一行3格 */
	private int ivLength;

	public CBPublishClassAlbumAdapter(List<PhotoBean> contents, LayoutInflater mInflater, Context mContext) {
		super(contents, mInflater, mContext);
		// Three cells share the screen width minus 30dp. For example, on a 1080px-wide screen
		// where 30dp is 90px, each side is (1080 - 90) / 3 = 330px.
		ivLength = (DeviceUtils.getDeviceWidth(mContext) - DensityUtils.dp2px(mContext, 30)) / 3;
	}

	@Override
	public int getCount() {
		// 不足9张时多出一格作为添加按钮
		return mContents.size() < MAX_PHOTOS ? mContents.size() + 1 : MAX_PHOTOS;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_item_album, null);
			mHolder = new ViewHolder();
			mHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			// Set once at inflation; every cell has the same size, so recycled cells keep the
			// correct size.
			mHolder.ivPic.setLayoutParams(new RelativeLayout.LayoutParams(ivLength, ivLength));
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		// Matches the getCount rule. Here getCount() - 1 equals mContents.size(), the cell just
		// past the last photo.
		if (mContents.size() < MAX_PHOTOS && position == getCount() - 1) {
			// 添加按钮
			mHolder.ivPic.setImageResource(R.drawable.selector_add_photo);
			// A listener is set on every bind because a recycled cell may switch between the add
			// role and the photo role.
			mHolder.ivPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					keepPublishState();
					Intent it = new Intent(mContext, SelectPhotosActivity.class);
					it.putExtra("AllwoMaxNums", MAX_PHOTOS);
					// The current picks are sent along so the selection screen starts from them,
					// capped at MAX_PHOTOS.
					it.putExtra("List", new ArrayList<PhotoBean>(mContents));
					it.putExtra("Index", 0);
					((Activity) mContext).startActivityForResult(it, 1);
				}
			});
		} else {
			// Reached only for positions below mContents.size(), so getItem has a photo to return.
			String path = getItem(position).getPath();
			if (!TextUtils.isEmpty(path)) {
				Glide.with(mContext)
						.load(path)
						.placeholder(R.drawable.icon_photo)
						.error(R.drawable.icon_photo)
						.bitmapTransform(new CropSquareTransformation(mContext))
						.into(mHolder.ivPic);
			} else {
				// Photos with no path still fill their cell with the placeholder icon.
				mHolder.ivPic.setImageResource(R.drawable.icon_photo);
			}
			mHolder.ivPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					keepPublishState();
					Intent it = new Intent(mContext, CBPreviewPhotoActivity.class);
					it.putExtra("photos", new ArrayList<PhotoBean>(mContents));
					// The position is captured per bind, which is why the parameter is final.
					it.putExtra("position", position);
					((Activity) mContext).startActivityForResult(it, 2);
				}
			});
		}
		return convertView;
	}

	/**
	 * 离开发布页前收起软键盘并记下滚动位置，返回时发布页据此恢复
	 */
	private void keepPublishState() {
		// Only a CBPublishClassAlbumActivity host has this state to save; any other context skips
		// the step.
		if (mContext instanceof CBPublishClassAlbumActivity) {
			CBPublishClassAlbumActivity activity = (CBPublishClassAlbumActivity) mContext;
			activity.hideWindowSoft();
			activity.setScrollY();
		}
	}

	class ViewHolder {
		ImageView ivPic;
	}
}
