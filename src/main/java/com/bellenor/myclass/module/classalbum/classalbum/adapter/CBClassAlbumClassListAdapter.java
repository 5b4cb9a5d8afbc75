/*
 * List adapter for the class album screen that binds each ClassAlbum into a row and keeps unread
 * state in step with storage. updateRedUi refreshes one row's dot without a rebind;
 * updateReadNumByClassid clears a class's flag in memory and in the album table, then writes the
 * recomputed count into the newest type-14 message and redraws.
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
import com.bellenor.myclass.db.ClassAlbumDao;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.Message;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.util.List;

/**
 * 相册班级列表适配器。每行显示班级头像、班级名、最新相册摘要、时间，unread不为0（有新相册）时显示红点。
 */
public class CBClassAlbumClassListAdapter extends BaseListViewAdapter<ClassAlbum> {

	public CBClassAlbumClassListAdapter(List<ClassAlbum> contents, LayoutInflater mInflater, Context mContext) {
		super(contents, mInflater, mContext);
	}

	@Override
	public long getItemId(int position) {
		// Row id is just the position, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		if (convertView == null) {
			// Inflates once per new row and caches the child views in a ViewHolder set as the tag,
			// so recycled rows skip findViewById.
			convertView = mInflater.inflate(R.layout.listview_item_cb_class_album_class_list, null);
			mHolder = new ViewHolder();
			mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_class_album_icon);
			mHolder.tvClassName = (TextView) convertView.findViewById(R.id.tv_class_name);
			mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			mHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			mHolder.ivRedDot = (ImageView) convertView.findViewById(R.id.iv_red_dot);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		ClassAlbum classAlbum = getItem(position);
		mHolder.tvClassName.setText(classAlbum.getTitle());
		mHolder.tvContent.setText(classAlbum.getSummary());
		if (!TextUtils.isEmpty(classAlbum.getSendTime())) {
			mHolder.tvTime.setText(DateTimeUtils.getByDateLc(classAlbum.getSendTime(), mContext));
		} else {
			// Clears the time explicitly because a recycled row would otherwise show the previous
			// item's time.
			mHolder.tvTime.setText(null);
		}

		String icon = classAlbum.getIcon();
		if (!TextUtils.isEmpty(icon)) {
			Glide.with(mContext)
					.load(icon)
					.placeholder(R.drawable.icon_default_avatar_class)
					.error(R.drawable.icon_default_avatar_class)
					.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
					.into(mHolder.ivIcon);
		} else {
			// The default drawable is set directly when there is no icon, replacing whatever a
			// recycled row showed.
			mHolder.ivIcon.setImageResource(R.drawable.icon_default_avatar_class);
		}

		showRedDot(mHolder, classAlbum.getUnread());
		return convertView;
	}

	/**
	 * 更新某一行的红点
	 * 
	 * @param convertView 该行的View
	 * @param unread 该班级相册的未读标记，0表示已读
	 */
	public void updateRedUi(View convertView, int unread) {
		if (convertView == null) {
			return;
		}
		// The tag check skips a view that carries no ViewHolder, such as one not inflated by this
		// adapter.
		Object tag = convertView.getTag();
		if (tag instanceof ViewHolder) {
			showRedDot((ViewHolder) tag, unread);
		}
	}

	private void showRedDot(ViewHolder mHolder, int unread) {
		// Any non-zero unread value shows the dot, so negative values count as unread too.
		if (unread != 0) {
			mHolder.ivRedDot.setVisibility(View.VISIBLE);
		} else {
			mHolder.ivRedDot.setVisibility(View.GONE);
		}
	}

	/**
	 * 消息页中班级相册一栏的未读数：列表中还有新相册的班级个数
	 */
	public int getMessageFragmentUnReadNum() {
		// Counts classes, not albums: unread values 2, 0 and 5 give 2.
		int num = 0;
		if (mContents != null) {
			for (ClassAlbum classAlbum : mContents) {
				if (classAlbum.getUnread() != 0) {
					num++;
				}
			}
		}
		return num;
	}

	/**
	 * 把某班级的相册标为已读：更新本地相册表，并把消息页班级相册一栏（type为14的消息）的未读数改为剩余未读班级数
	 * 
	 * @param classid 班级id
	 */
	public void updateReadNumByClassid(long classid, MessageDao msgDao, ClassAlbumDao classAlbumDao) {
		if (mContents == null) {
			return;
		}
		boolean changed = false;
		for (ClassAlbum classAlbum : mContents) {
			// Every matching entry is cleared, so duplicate rows for one class are all marked
			// read; changed stays false when the class was already read, which skips the database
			// and redraw work.
			if (classAlbum.getClassid() == classid && classAlbum.getUnread() != 0) {
				classAlbum.setUnread(0);
				classAlbumDao.update(classAlbum);
				changed = true;
			}
		}
		if (changed) {
			// Ordering by Date descending and taking the first row picks the most recent type-14
			// message; if none exists, only the album rows are updated.
			Query<Message> msgQuery = msgDao.queryBuilder()
					.orderDesc(MessageDao.Properties.Date)
					.where(MessageDao.Properties.Type.eq(Integer.valueOf(14)))
					.build();
			List<Message> sqlMsgs = msgQuery.list();
			if (sqlMsgs.size() > 0) {
				Message localMsg = sqlMsgs.get(0);
				// The count is recomputed after clearing: three unread classes, minus this one,
				// writes 2.
				localMsg.setUnRead(getMessageFragmentUnReadNum());
				msgDao.update(localMsg);
			}
			notifyDataSetChanged();
		}
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvClassName;
		TextView tvContent;
		TextView tvTime;
		ImageView ivRedDot;
	}
}
