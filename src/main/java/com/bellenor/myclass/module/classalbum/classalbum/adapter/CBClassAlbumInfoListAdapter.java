/*
 * Binds each class album notification in the adapter's list to one row: sender name and avatar,
 * either a like icon or the comment text, a relative time, and a picture of the photo it concerns.
 * Rows are recycled through a ViewHolder kept as the view's tag. For that reason each check in
 * getView sets the affected views in both branches, so a recycled row never keeps the previous
 * entry's text, image or visibility.
 */
package com.bellenor.myclass.module.classalbum.classalbum.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseListViewAdapter;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.model.ClassAlbumNewInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.yxt.R;

import java.util.List;

/**
 * 相册新消息列表适配器。每行显示发送者头像和名字、评论内容（type为1的赞显示赞图标）、时间，以及所评相册的缩略图。
 */
public class CBClassAlbumInfoListAdapter extends BaseListViewAdapter<ClassAlbumNewInfo> {

	public CBClassAlbumInfoListAdapter(List<ClassAlbumNewInfo> contents, LayoutInflater mInflater, Context mContext) {
		super(contents, mInflater, mContext);
	}

	/**
	 * Returns the backing list itself, not a copy. A caller that changes it must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	public List<ClassAlbumNewInfo> getData() {
		return mContents;
	}

	@Override
	public long getItemId(int position) {
		// The row id is the entry's acid rather than its position, so an id stays tied to the
		// notification it came from.
		return getItem(position).getAcid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Inflated only when no recycled row is offered; the holder caches the six child views
			// so later binds skip findViewById.
			convertView = mInflater.inflate(R.layout.listview_item_class_album_new_info, null);
			mHolder = new ViewHolder();
			mHolder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.ivZan = (ImageView) convertView.findViewById(R.id.iv_zan);
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.ivAlbum = (ImageView) convertView.findViewById(R.id.iv_class_album);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ClassAlbumNewInfo mInfo = getItem(position);
		mHolder.tvName.setText(mInfo.getSenderDisplayName());

		// type为1是赞，其他为评论；receiverid不为0时是回复某人的评论
		if (mInfo.getType() == 1) {
			mHolder.ivZan.setVisibility(View.VISIBLE);
			mHolder.tvContent.setVisibility(View.GONE);
		} else {
			mHolder.ivZan.setVisibility(View.GONE);
			mHolder.tvContent.setVisibility(View.VISIBLE);
			// The reply prefix needs both a nonzero receiverid and a nonempty receiver name. For
			// example, a receiver name X and content "ok" give "回复X：ok". Without a name the bare
			// content is shown.
			if (mInfo.getReceiverid() != 0 && !TextUtils.isEmpty(mInfo.getReceiverDisplayName())) {
				mHolder.tvContent.setText("回复" + mInfo.getReceiverDisplayName() + "：" + mInfo.getContent());
			} else {
				mHolder.tvContent.setText(mInfo.getContent());
			}
		}

		if (!TextUtils.isEmpty(mInfo.getCreateTime())) {
			mHolder.tvTime.setText(DateTimeUtils.getByDateLM(mInfo.getCreateTime(), mContext));
		} else {
			// Cleared explicitly so a recycled row does not keep the time of the entry it showed
			// before.
			mHolder.tvTime.setText(null);
		}

		String headPortrait = mInfo.getSenderHeadPortrait();
		if (!TextUtils.isEmpty(headPortrait)) {
			Glide.with(mContext)
					.load(headPortrait)
					.placeholder(R.drawable.icon_defaultavatar_square)
					.error(R.drawable.icon_defaultavatar_square)
					.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
					.into(mHolder.ivHead);
		} else {
			// Cancels any Glide load still pending for this recycled view, so an earlier avatar
			// request finishing late cannot replace the default avatar set next.
			Glide.clear(mHolder.ivHead);
			mHolder.ivHead.setImageResource(R.drawable.icon_defaultavatar_square);
		}

		// 优先显示缩略图，没有缩略图时显示原图，都没有则不显示
		String pic = mInfo.getThumbnail();
		if (TextUtils.isEmpty(pic)) {
			pic = mInfo.getFile();
		}
		if (!TextUtils.isEmpty(pic)) {
			mHolder.ivAlbum.setVisibility(View.VISIBLE);
			Glide.with(mContext)
					.load(pic)
					.placeholder(R.drawable.icon_photo)
					.error(R.drawable.icon_photo)
					.into(mHolder.ivAlbum);
		} else {
			// INVISIBLE rather than GONE keeps the picture's space, so rows with and without a
			// picture keep the same layout.
			mHolder.ivAlbum.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView ivHead;
		TextView tvName;
		TextView tvContent;
		ImageView ivZan;
		TextView tvTime;
		ImageView ivAlbum;
	}
}
