/*
 * Binds a list of class album posts to rows and routes taps on those rows to an
 * OnCommentCallBackListener. Each row shows the sender, avatar, text with a four-line collapse
 * toggle, a picture grid, a date block, a like strip and a comment list. getView recycles rows
 * through ViewHolder and buildDataToView, which on recycled rows reuses the nested
 * GridViewPicAdapter and CommentLinLvAdapter instead of creating new ones. The public add/remove
 * helpers patch only the affected views; addCommentToView and removeCommentFromView also edit the
 * model through DataOperation, while the like helpers change views only, and each then sets the
 * like/comment block and divider visibility from the model's lists. Comment text holds clickable
 * name spans handled by LinkTouchMovementMethod, which tells taps on a name apart from taps on the
 * rest of the comment.
 */
package com.bellenor.myclass.module.classalbum.classalbum.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bellenor.myclass.BaseGridViewAdapter;
import com.bellenor.myclass.BaseListViewAdapter;
import com.bellenor.myclass.api.transform.util.TransformUtil;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ClassAlbumInfo;
import com.bellenor.myclass.model.Comment;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.Zan;
import com.bellenor.myclass.module.classalbum.CBPreviewAttachActivity;
import com.bellenor.myclass.module.classalbum.biz.DataOperation;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.WrapImgView;
import com.bellenor.myclass.view.cbcommentview.LinearListView;
import com.bellenor.myclass.yxt.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CBClassAlbumListAdapter extends BaseListViewAdapter<ClassAlbumInfo> {
	/**
	 * Performs the model edits (appending and removing comments and likes) that the public helper
	 * methods delegate to.
	 */
	private DataOperation dataOperation;
	
	/**
	 * When true, every row shows the delete button no matter who posted it.
	 */
	private boolean isAdmin;
	/**
	 * 45dp converted to pixels for the current display density.
	 */
	private int Icon_expire_side_length;
	/**
	 * Roughly a third of the screen width in pixels; 0.33 × 1080 gives 356 after truncation toward
	 * zero.
	 */
	private int gvImgLen;
	/**
	 * Side of each square picture in the grid: the width left after 90dp of margins, split into
	 * three columns; on a 1080px-wide screen at density 3, (1080 − 270) / 3 = 270px.
	 */
	private int gvImgSlide;
	/**
	 * Parses createTime strings. It and mCalendar are shared by every row, and each bind sets the
	 * calendar's time before reading its fields.
	 */
	private SimpleDateFormat mformat;
	private Calendar mCalendar;
	/**点赞View对应的tag值*/
	private final Integer zanId = -1;

	/**
	 * The like strip cells are 30dp squares with 5dp padding, so at density 3 each cell is 90px
	 * with 15px of padding.
	 */
	private int czLen;//赞图标边长
	private int czPadding;//赞图标padding
	
	public CBClassAlbumListAdapter(List<ClassAlbumInfo> contents, LayoutInflater mInflater) {
		this(contents, mInflater, null, false);
	}
	
	public CBClassAlbumListAdapter(List<ClassAlbumInfo> contents, LayoutInflater mInflater, Context mContext,boolean isAdmin) {
		super(contents, mInflater, mContext);

		this.isAdmin = isAdmin;
		
		// Screen width in pixels feeds the grid cell size computed below.
		int screenWidth = DeviceUtils.getDeviceWidth(mContext);
		
		mformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		mCalendar = Calendar.getInstance();
		
		Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);
		
		gvImgSlide = (screenWidth - DensityUtils.dp2px(mContext, 90)) / 3;
		gvImgLen = (int) (0.33*screenWidth);

		czLen = DensityUtils.dp2px(mContext, 30);
		czPadding = DensityUtils.dp2px(mContext, 5);
		
		dataOperation = new DataOperation();
	}
	
	@Override
	public long getItemId(int position) {
		// Uses the album id as the row id.
		return getItem(position).getAlbumid();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Only a fresh inflation looks up the child views; recycled rows reuse the holder stored
		// in the tag. Every holder field must therefore be rebound in buildDataToView, or the
		// previous post's state shows through.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_item_class_album_info, null);
			
			mHolder = new ViewHolder();
			
			inflaterViews(mHolder, convertView);

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}

		final ClassAlbumInfo mInfo = getItem(position);
		
		buildDataToView(mHolder, mInfo);
		
		return convertView;
	}
	
	void inflaterViews(final ViewHolder mHolder, View convertView) {
		mHolder.ivHeaderPortrait = (ImageView) convertView.findViewById(R.id.iv_head);
		mHolder.tvSender = (TextView) convertView.findViewById(R.id.tv_sender);
		mHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
		mHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
		mHolder.tvMonth = (TextView) convertView.findViewById(R.id.tv_month);
		mHolder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week_day);
		mHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
		mHolder.tvCollapse = (TextView) convertView.findViewById(R.id.tv_collapse);
		mHolder.gvPics = (GridView) convertView.findViewById(R.id.gv_pics);
		mHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
		mHolder.llZan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
		mHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		mHolder.tvZan = (TextView) convertView.findViewById(R.id.tv_zan);
		mHolder.ivZan = (ImageView) convertView.findViewById(R.id.iv_zan);
		mHolder.linLvComment = (LinearListView) convertView.findViewById(R.id.lin_lv_comment);
		mHolder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_item);
		mHolder.llCZContent = (LinearLayout) convertView.findViewById(R.id.ll_cz_content);
		mHolder.wrapView = (WrapImgView) convertView.findViewById(R.id.wrap_view);
		mHolder.vDividerLine = convertView.findViewById(R.id.view_divider);
	}
	
	/**
	 * Rebinds every part of a possibly recycled row for one post. Listeners are replaced on each
	 * call so their closures capture the current post and holder.
	 */
	void buildDataToView(final ViewHolder mHolder, final ClassAlbumInfo mClassAlbumInfo) {
		mHolder.tvSender.setText(mClassAlbumInfo.getSenderDisplayName());
		mHolder.tvContent.setText(mClassAlbumInfo.getContent());
		// Tagging the text view with the album id lets the posted check below detect that the row
		// was recycled for another post before the check ran.
		mHolder.tvContent.setTag(mClassAlbumInfo.getAlbumid());
		// Line count is only known after layout, so the check is posted to run later. Text longer
		// than four lines is clipped to four and the toggle shows 全文; otherwise the toggle is
		// hidden.
		mHolder.tvContent.post(new Runnable() {
			@Override
			public void run() {
				Object albumid = mHolder.tvContent.getTag();
				if (albumid instanceof Long) {
					long id = (Long)albumid;
					if (mClassAlbumInfo.getAlbumid() == id) {
						int lineCount = mHolder.tvContent.getLineCount();
						if (lineCount > 4) {
							mHolder.tvCollapse.setVisibility(View.VISIBLE);
							mHolder.tvCollapse.setText("全文");
							mHolder.tvContent.setMaxLines(4);
						} else {
							mHolder.tvCollapse.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		
		// Toggles on the button's own label: 全文 expands to unlimited lines and switches the label
		// to 收起, and any other label collapses back to four lines.
		mHolder.tvCollapse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = mHolder.tvCollapse.getText().toString();
				if (TextUtils.equals(text, "全文")) {
					mHolder.tvCollapse.setText("收起");
					mHolder.tvContent.setMaxLines(Integer.MAX_VALUE);
				} else {
					mHolder.tvCollapse.setText("全文");
					mHolder.tvContent.setMaxLines(4);
				}
			}
		});

		// The like button reflects whether the current user has liked the post: filled icon, blue
		// text and the cancel label, or the empty icon and the plain label.
		boolean isZan = mClassAlbumInfo.getIsZan();
		if (isZan) {//点赞
			mHolder.ivZan.setImageResource(R.drawable.icon_zan);
			mHolder.tvZan.setTextColor(mContext.getResources().getColor(R.color.cb_blue_color));
			mHolder.tvZan.setText(R.string.zan_cancel);
		} else {//没点赞
			mHolder.ivZan.setImageResource(R.drawable.icon_no_zan);
			mHolder.tvZan.setTextColor(mContext.getResources().getColor(R.color.protocol_text_color));
			mHolder.tvZan.setText(R.string.zan);
		}
		//是否是管理员或者是创建该相册的用户，只有管理员或者是制定用户才能删除该相册
		if (isAdmin || TextUtils.equals(""+mClassAlbumInfo.getSenderid()
				, UserManager.getInstance(mContext).getUserID())) {
			// Delete is offered to admins and to the user whose id equals the post's sender id,
			// compared as strings. INVISIBLE rather than GONE keeps the row layout the same for
			// everyone.
			mHolder.tvDelete.setVisibility(View.VISIBLE);
		} else {
			mHolder.tvDelete.setVisibility(View.INVISIBLE);
		}
		// A non-empty avatar URL is loaded with rounded corners, using the square default avatar
		// as both placeholder and error image.
		String headPortrait = mClassAlbumInfo.getSenderHeadPortrait();
		if (!TextUtils.isEmpty(headPortrait)) {
			Glide.with(mContext)
					.load(headPortrait)
					.placeholder(R.drawable.icon_defaultavatar_square)
					.error(R.drawable.icon_defaultavatar_square)
					.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
					.into(mHolder.ivHeaderPortrait);
		} else {
			// Cancelling any pending load stops an earlier request on this recycled view from
			// replacing the default avatar later.
			Glide.clear(mHolder.ivHeaderPortrait);
			mHolder.ivHeaderPortrait.setImageResource(R.drawable.icon_defaultavatar_square);
		}

		// A recycled row already carries a grid adapter, which just receives the new attachment
		// list; only a fresh row gets a new adapter.
		GridViewPicAdapter mAdapter = (GridViewPicAdapter) mHolder.gvPics.getAdapter();
		if (mAdapter == null) {
			GridViewPicAdapter mGvAdapter = new GridViewPicAdapter(mClassAlbumInfo.getAttachList(), mInflater, mContext);
			mHolder.gvPics.setAdapter(mGvAdapter);
		} else {
			mAdapter.setData(mClassAlbumInfo.getAttachList());
			mAdapter.notifyDataSetChanged();
		}

		// Opens the preview screen with the whole attachment list and the tapped index. The cast
		// requires the list to be an ArrayList at runtime, otherwise a ClassCastException is
		// thrown.
		mHolder.gvPics.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent it = new Intent(mContext, CBPreviewAttachActivity.class);
				it.putExtra("Beans", (ArrayList)mClassAlbumInfo.getAttachList());
				it.putExtra("Position", position);
				mContext.startActivity(it);
			}
		});
		// Builds the date block from createTime in yyyy-MM-dd HH:mm:ss form. Calendar.MONTH is
		// zero-based and DAY_OF_WEEK starts at 1 for Sunday; the two helper methods map these
		// values to labels.
		try {
			Date date = mformat.parse(mClassAlbumInfo.getCreateTime());
			mCalendar.setTime(date);
			String day = ""+mCalendar.get(Calendar.DAY_OF_MONTH);
			String month = getMonthInCN(mCalendar.get(Calendar.MONTH));
			String week = getWeekDayInCN(mCalendar.get(Calendar.DAY_OF_WEEK));
			mHolder.tvDay.setText(day);
			mHolder.tvMonth.setText(month);
			mHolder.tvWeek.setText(week);
			mHolder.tvTime.setText(DateTimeUtils.getByDateLM(mClassAlbumInfo.getCreateTime(),mContext));
		} catch (Exception e) {
			mHolder.tvDay.setText(null);
			mHolder.tvMonth.setText(null);
			mHolder.tvWeek.setText(null);
			mHolder.tvTime.setText(null);
		}

		mHolder.tvDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion itself is left to the listener, which only receives the post.
				if (onCommentCallBackListener != null) {
					onCommentCallBackListener.onAlbumDelete(mClassAlbumInfo);
				}
			}
		});
		//点评论事件
		mHolder.llComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onCommentCallBackListener != null) {
					// When the like/comment block is hidden, the comment button itself is passed
					// as the view to comment from. When the block is visible, the comment list is
					// passed instead.
					if (View.GONE == mHolder.llCZContent.getVisibility()) {
						onCommentCallBackListener.onCommentClick(mClassAlbumInfo ,mHolder.linLvComment, mHolder.llComment,
								mHolder.vDividerLine, mHolder.llCZContent);
						
					} else {
						onCommentCallBackListener.onCommentClick(mClassAlbumInfo ,mHolder.linLvComment, mHolder.linLvComment,
								mHolder.vDividerLine, mHolder.llCZContent);
					}
				}
			}
		});
		//点赞或者取消赞事件
		mHolder.llZan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener gets the post plus every view it may need to update the like state
				// in place: block, avatar strip, icon, label and divider.
				if (onCommentCallBackListener != null) {
					onCommentCallBackListener.onZanClick(mClassAlbumInfo, mHolder.llCZContent, mHolder.wrapView, mHolder.ivZan,
							mHolder.tvZan, mHolder.vDividerLine);
				}
			}
		});
		List<Zan> zanList = mClassAlbumInfo.getZanList();
		List<Comment> commentList = mClassAlbumInfo.getCommentList();

		// Null lists count as zero. The block shows when either list is non-empty and its avatar
		// strip is rebuilt from the model; otherwise the block is hidden and its avatars are
		// dropped.
		int nZan = (zanList == null ? 0 : zanList.size());
		int nComment = (commentList == null ? 0 : commentList.size());
		if (nZan +nComment > 0) {
			mHolder.llCZContent.setVisibility(View.VISIBLE);
			//添加赞数据到控件
			addZanToView(mHolder.wrapView, mClassAlbumInfo);
		} else {
			mHolder.llCZContent.setVisibility(View.GONE);
			mHolder.wrapView.removeAllViews();
		}
		// The divider between avatars and comments appears only when both lists are non-empty.
		if (null != zanList && zanList.size()>0 && null != commentList && commentList.size()>0) {
			mHolder.vDividerLine.setVisibility(View.VISIBLE);
		} else {
			mHolder.vDividerLine.setVisibility(View.INVISIBLE);
		}
		
		// A reused comment adapter receives the new list, block, divider and post, so its click
		// handlers act on the current post. notifyDataSetInvalidated then forces a full redraw.
		CommentLinLvAdapter clAdapter = (CommentLinLvAdapter)mHolder.linLvComment.getAdapter();
		if (clAdapter == null) {
			CommentLinLvAdapter clAdapter1 = new CommentLinLvAdapter(mClassAlbumInfo.getCommentList(), mInflater, mContext);
			clAdapter1.setLlCZContent(mHolder.llCZContent);
			clAdapter1.setViewDivider(mHolder.vDividerLine);
			clAdapter1.setClassAlbumInfo(mClassAlbumInfo);
			mHolder.linLvComment.setAdapter(clAdapter1);
		} else {
			clAdapter.setData(mClassAlbumInfo.getCommentList());
			clAdapter.setLlCZContent(mHolder.llCZContent);
			clAdapter.setViewDivider(mHolder.vDividerLine);
			clAdapter.setClassAlbumInfo(mClassAlbumInfo);
			clAdapter.notifyDataSetInvalidated();
			
		}
	}
	
	/**
	 * 把点赞的数据添加到WrapImgView上
	 * @param wrapView WrapImgView控件
	 * @param classAlbumInfo 班级相册数据
	 */
	private synchronized void addZanToView(WrapImgView wrapView,
			ClassAlbumInfo classAlbumInfo) {
		// Rebuilds the strip from scratch: a heart icon tagged with zanId first, then one avatar
		// per like tagged with the liker's sender id. addSingleZanToView and
		// removeSingleZanFromView search by those tags. An empty or null list leaves the strip
		// empty.
		List<Zan> zanList = classAlbumInfo.getZanList();
		
		wrapView.removeAllViews();
		if (zanList != null && zanList.size() > 0) {
			wrapView.setVisibility(View.VISIBLE);
			// One layout params object, czLen square, is shared by every icon in the strip.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(czLen, czLen);
			//第一个加一颗心（赞）
			ImageView iv = new ImageView(mContext);
			iv.setPadding(czPadding, czPadding, czPadding, czPadding);
			iv.setScaleType(ScaleType.FIT_CENTER);
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.icon_zan);
			iv.setTag(R.string.tag, zanId);
			wrapView.addView(iv);

			//添加其他点了赞的人的头像
			for (int i = 0; i < zanList.size(); i++) {
				Zan zan = zanList.get(i);

				ImageView ivZan = new ImageView(mContext);
				ivZan.setScaleType(ScaleType.CENTER_CROP);
				ivZan.setLayoutParams(lp);
				String headPortrait = zan.getSenderHeadPortrait();
				if (!TextUtils.isEmpty(headPortrait)) {
					Glide.with(mContext)
							.load(headPortrait)
							.placeholder(R.drawable.icon_defaultavatar_square)
							.error(R.drawable.icon_defaultavatar_square)
							.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
							.into(ivZan);
				} else {
					ivZan.setImageResource(R.drawable.icon_defaultavatar_square);
				}
				ivZan.setTag(R.string.tag, zan.getSenderid());
				wrapView.addView(ivZan);
			}
		}
	}
	
	/**
	 * 添加一个点赞头像到控件
	 * @param wrapImgView 添加头像的控件WrapImgView
	 * @param zan 赞数据结构
	 */
	public void addSingleZanToView(LinearLayout llCZContent,
			WrapImgView wrapImgView, View dividerLine, ClassAlbumInfo classAlbumInfo, Zan zan) {
		// Appends one liker's avatar without rebuilding the strip, adding the heart first when the
		// strip is empty.
		synchronized (wrapImgView) {
			llCZContent.setVisibility(View.VISIBLE);
			// childCount is read before the heart is added, so on an empty strip the duplicate
			// scan below covers no children and the avatar is simply added. Starting from 0
			// children, the strip ends with the heart plus one avatar.
			int childCount = wrapImgView.getChildCount();
			wrapImgView.setVisibility(View.VISIBLE);
			if (childCount <= 0) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(czLen, czLen);
				//第一个加一颗心（赞）
				ImageView iv = new ImageView(mContext);
				iv.setPadding(czPadding, czPadding, czPadding, czPadding);
				iv.setScaleType(ScaleType.FIT_CENTER);
				iv.setLayoutParams(lp);
				iv.setImageResource(R.drawable.icon_zan);
				iv.setTag(R.string.tag, zanId);
				wrapImgView.addView(iv);
			}

			// A child whose tag equals the liker's sender id means the avatar is already shown, so
			// a repeated like adds nothing.
			boolean hasAdded = false;
			for (int i = 0; i < childCount; i++) {
				View childView = wrapImgView.getChildAt(i);
				if (childView instanceof ImageView) {
					Object senderid = childView.getTag(R.string.tag);
					if (senderid != null) {
						Integer sID = (Integer) senderid;
						if (sID.intValue() == zan.getSenderid()) {
							hasAdded = true;
						} 
					}
				}
			}
			//当控件内没有点赞头像的时候，添加
			if (!hasAdded) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(czLen, czLen);
				ImageView ivZan = new ImageView(mContext);
				ivZan.setScaleType(ScaleType.CENTER_CROP);
				ivZan.setLayoutParams(lp);
				ivZan.setTag(R.string.tag, zan.getSenderid());
				String headPortrait = zan.getSenderHeadPortrait();
				if (!TextUtils.isEmpty(headPortrait)) {
					Glide.with(mContext)
							.load(headPortrait)
							.placeholder(R.drawable.icon_defaultavatar_square)
							.error(R.drawable.icon_defaultavatar_square)
							.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
							.into(ivZan);
				} else {
					ivZan.setImageResource(R.drawable.icon_defaultavatar_square);
				}
				wrapImgView.addView(ivZan);
			}
			// Visibility follows the model lists, so the like should already be in classAlbumInfo
			// when this runs; otherwise the block and divider reflect the old counts.
			List<Zan> zanList = classAlbumInfo.getZanList();
			List<Comment> commentList = classAlbumInfo.getCommentList();

			int nZan = (zanList == null ? 0 : zanList.size());
			int nComment = (commentList == null ? 0 : commentList.size());
			if (nZan + nComment > 0) {
				llCZContent.setVisibility(View.VISIBLE);
			} else {
				llCZContent.setVisibility(View.GONE);
			}
			if (null != zanList && zanList.size()>0 && null != commentList && commentList.size()>0) {
				dividerLine.setVisibility(View.VISIBLE);
			} else {
				dividerLine.setVisibility(View.GONE);
			}
		}
	}

	public synchronized void removeSingleZanFromView(LinearLayout llCZContent,
			WrapImgView wrapImgView, View dividerLine, ClassAlbumInfo classAlbumInfo, Zan zan) {
		// Removes the first child tagged with the liker's sender id, then stops.
		int childCount = wrapImgView.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View iv = wrapImgView.getChildAt(i);
			if (iv instanceof ImageView) {
				Object zanId = iv.getTag(R.string.tag);
				if (zanId != null) {
					Integer sID = (Integer) zanId;
					if (sID.intValue() == zan.getSenderid()) {
						wrapImgView.removeViewAt(i);
						
						// childCount is the count before removal, so 2 means the heart plus the
						// avatar just removed, and the strip is then emptied and hidden. For
						// example, heart + A with A removed leaves nothing; with three or more
						// children the heart stays.
						if (childCount <= 2) {
							wrapImgView.removeAllViews();
							wrapImgView.setVisibility(View.GONE);
						}
						break;
					}
				}
			}
		}
		// As in addSingleZanToView, the block and divider are derived from the model's lists,
		// which should already exclude the removed like.
		List<Zan> zanList = classAlbumInfo.getZanList();
		List<Comment> commentList = classAlbumInfo.getCommentList();

		int nZan = (zanList == null ? 0 : zanList.size());
		int nComment = (commentList == null ? 0 : commentList.size());
		if (nZan + nComment > 0) {
			llCZContent.setVisibility(View.VISIBLE);
		} else {
			llCZContent.setVisibility(View.GONE);
		}
		if (null != zanList && zanList.size()>0 && null != commentList && commentList.size()>0) {
			dividerLine.setVisibility(View.VISIBLE);
		} else {
			dividerLine.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 向控件中添加一条新的评论
	 * @param linearListView ll_cz_content下的LinView
	 * @param classAlbumInfo 评论所属的classAlbumInfo对象
	 * @param comment 待添加的新评论对象
	 */
	public void addCommentToView(LinearLayout llCZContent,LinearListView linearListView, View dividerLine,
			ClassAlbumInfo classAlbumInfo, Comment comment) {
		// Does nothing when no comment list view is given.
		if (null != linearListView) {
			llCZContent.setVisibility(View.VISIBLE);
			// The model is updated first so that the adapter count below includes the new comment.
			addCommentAtEnd(classAlbumInfo, comment);
			CommentLinLvAdapter mAdapter = (CommentLinLvAdapter)linearListView.getAdapter();
			// Appends only the view for the last row instead of redrawing the list. getCount() - 1
			// is the new comment when the adapter shares the list that addCommentAtEnd appended
			// to. With no rows yet, a fresh adapter is bound to the model's list.
			if (mAdapter != null && mAdapter.getCount()>0) {
				View commentView = mAdapter.getView(mAdapter.getCount()-1, null, linearListView);
				linearListView.addView(commentView);
			} else {
				CommentLinLvAdapter mAdapter1 = new CommentLinLvAdapter(classAlbumInfo.getCommentList(), mInflater, mContext);
				mAdapter1.setLlCZContent(llCZContent);
				mAdapter1.setViewDivider(dividerLine);
				mAdapter1.setClassAlbumInfo(classAlbumInfo);
				linearListView.setAdapter(mAdapter1);
			}
			List<Zan> zanList = classAlbumInfo.getZanList();
			List<Comment> commentList = classAlbumInfo.getCommentList();

			int nZan = (zanList == null ? 0 : zanList.size());
			int nComment = (commentList == null ? 0 : commentList.size());
			if (nZan + nComment > 0) {
				llCZContent.setVisibility(View.VISIBLE);
			} else {
				llCZContent.setVisibility(View.GONE);
			}
			if (null != zanList && zanList.size()>0 && null != commentList && commentList.size()>0) {
				dividerLine.setVisibility(View.VISIBLE);
			} else {
				dividerLine.setVisibility(View.GONE);
			}
		} else {
			return;
		}
	}
	
	/**
	 * 从控件中移除一条评论
	 * @param linearListView ll_cz_content下的LinView
	 * @param classAlbumInfo 评论所属的classAlbumInfo对象
	 * @param position 待移除评论的位置
	 */
	public void removeCommentFromView(LinearLayout llCZContent,
			LinearListView linearListView, View dividerLine, ClassAlbumInfo classAlbumInfo, int position) {
		// The adapter is refreshed only when DataOperation reports a removal at that position; the
		// visibility update runs either way.
		boolean hasRemoved = removeComment(classAlbumInfo, position);
		if (hasRemoved) {
			CommentLinLvAdapter adapter = (CommentLinLvAdapter) linearListView.getAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
		List<Zan> zanList = classAlbumInfo.getZanList();
		List<Comment> commentList = classAlbumInfo.getCommentList();

		int nZan = (zanList == null ? 0 : zanList.size());
		int nComment = (commentList == null ? 0 : commentList.size());
		if (nZan + nComment > 0) {
			llCZContent.setVisibility(View.VISIBLE);
		} else {
			llCZContent.setVisibility(View.GONE);
		}
		if (null != zanList && zanList.size()>0 && null != commentList && commentList.size()>0) {
			dividerLine.setVisibility(View.VISIBLE);
		} else {
			dividerLine.setVisibility(View.GONE);
		}
	}
	
	public void removeClassAlbumFromView(ClassAlbumInfo classAlbumInfo) {
		// Removes by equals and refreshes only when the list actually changed.
		boolean hasRemoved = mContents.remove(classAlbumInfo);
		if (hasRemoved) {
			notifyDataSetChanged();
		}
	}
	
	public void removeClassAlbumInfo(ClassAlbumInfo classAlbumInfo) {
		// Unlike removeClassAlbumFromView, this matches by album id, so a different object for the
		// same post still removes the first matching row.
		synchronized (mContents) {
			if (mContents != null && mContents.size() > 0) {
				for (int i = 0; i < mContents.size(); i++) {
					if (mContents.get(i).getAlbumid() == classAlbumInfo.getAlbumid()) {
						mContents.remove(i);
						notifyDataSetChanged();
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Maps a zero-based Calendar.MONTH value to its label, so 0 gives 一月; values outside 0 to 11
	 * give an empty string.
	 */
	String getMonthInCN(int month) {
		String tag = "";
		switch (month) {
			case 0:
				tag = "一月";
				break;
			case 1:
				tag = "二月";
				break;
			case 2:
				tag = "三月";
				break;
			case 3:
				tag = "四月";
				break;
			case 4:
				tag = "五月";
				break;
			case 5:
				tag = "六月";
				break;
			case 6:
				tag = "七月";
				break;
			case 7:
				tag = "八月";
				break;
			case 8:
				tag = "九月";
				break;
			case 9:
				tag = "十月";
				break;
			case 10:
				tag = "十一月";
				break;
			case 11:
				tag = "十二月";
				break;
		}
		return tag;
	}
	
	/**
	 * Maps a Calendar.DAY_OF_WEEK value (1 is Sunday, 7 is Saturday) to its label; any other value
	 * gives an empty string.
	 */
	String getWeekDayInCN(int weekday) {
		String tag = "";
		switch (weekday) {
			case 1:
				tag = "星期日";
				break;
			case 2:
				tag = "星期一";
				break;
			case 3:
				tag = "星期二";
				break;
			case 4:
				tag = "星期三";
				break;
			case 5:
				tag = "星期四";
				break;
			case 6:
				tag = "星期五";
				break;
			case 7:
				tag = "星期六";
				break;
		}
		return tag;
	}
	
	/**
	 * One listener receives every row's events; while it is null, taps do nothing.
	 */
	private OnCommentCallBackListener onCommentCallBackListener;
	public void setOnCommentCallBackListener(OnCommentCallBackListener onCommentCallBackListener) {
		this.onCommentCallBackListener = onCommentCallBackListener;
	}

	/**
	 * Replaces the first post with the same album id in place and returns true. It does not call
	 * notifyDataSetChanged, so the caller must refresh the list. Returns false when nothing
	 * matches or the list is null.
	 */
	public boolean updateItem(ClassAlbumInfo classAlbumInfo) {
		boolean ud = false;
		if (mContents != null) {
			for (int i = 0; i < mContents.size(); i++) {
				ClassAlbumInfo ca = mContents.get(i);
				if (classAlbumInfo.getAlbumid() == ca.getAlbumid()) {
					mContents.set(i, classAlbumInfo);
					return true;
				}
			}
		}
		return ud;
	}

	/**
	 * These four methods delegate to DataOperation and return its result; they change only the
	 * model, never a view.
	 */
	public boolean addCommentAtEnd(ClassAlbumInfo classAlbumInfo, Comment comment) {
		return dataOperation.addCommentAtLastPostion(classAlbumInfo, comment);
	}

	public boolean addZanAtEnd(ClassAlbumInfo classAlbumInfo, Zan zan) {
		return dataOperation.addZanAtLastPosition(classAlbumInfo, zan);
	}

	public boolean cancelZan(ClassAlbumInfo classAlbumInfo, Zan zan) {
		return dataOperation.removeZan(classAlbumInfo, zan);
	}

	public boolean removeComment(ClassAlbumInfo classAlbumInfo, int position) {
		return dataOperation.removeComment(classAlbumInfo, position);
	}
	
	/**
	 * Events raised by rows: onAlbumDelete from the delete button, onCommentClick from the comment
	 * button and onZanClick from the like button. onCommentSenderClick and onCommentReceiverClick
	 * come from the name spans. Tapping a comment elsewhere raises onCommentDelete or
	 * onCommentReply, depending on whether its sender is the current user.
	 */
	public interface OnCommentCallBackListener {
		/**
		 * 某一条评论被点击，回复该条评论
		 * @param classAlbumInfo 消息实体对象
		 * @param comment 该条评论所属的班级相册对象
		 * @param albumId 班级相册id
		 * @param linearListView 该条评论所属的前端linView
		 * @param replyView 用于评论的评论块
		 */
		public void onCommentReply(ClassAlbumInfo classAlbumInfo,
				Comment comment, int albumId, LinearLayout llCZContent,
				LinearListView linearListView, View replyView, View dividerLine);
		/**
		 * 只是点击评论，弹出键盘用来输入评论内容
		 * @param mClassAlbumInfo 消息实体对象
		 * @param llCZContent ll_cz_content下的LinView
		 * @param commentView 用于评论的评论块
		 */
		public void onCommentClick(ClassAlbumInfo mClassAlbumInfo, 
				LinearListView llCZContent, View commentView, View dividerLine, LinearLayout llContent);
		/**
		 * 点赞或者取消赞
		 * @param mClassAlbumInfo 消息实体对象
		 * @param llCZContent ll_cz_content下的LinView
		 * @param wrapView 用于评论的评论块
		 */
		public void onZanClick(ClassAlbumInfo mClassAlbumInfo, LinearLayout llCZContent,
				WrapImgView wrapView, ImageView ivZan, TextView tvZan, View dividerLine);
		/**
		 * 删除某一条评论，此条评论的发送者是当前用户
		 * @param classAlbumInfo 班级相册对象(评论所属的信息)
		 * @param comment 该条评论所属对象
		 * @param llCZContent ll_cz_content下的LinView
		 * @param linearListView 评论条所属的LinView
		 * @param position 该条评论的位置
		 */
		public void onCommentDelete(ClassAlbumInfo classAlbumInfo,
				Comment comment, LinearLayout llCZContent, LinearListView linearListView, View dividerLine, int position);
		/**
		 * 删除班级相册
		 * @param classAlbumInfo 班级相册被删除的相册
		 */
		public void onAlbumDelete(ClassAlbumInfo classAlbumInfo);
		/**
		 * 转到某条评论发布者个人信息
		 * @param comment 该条评论信息
		 */
		public void onCommentSenderClick(Comment comment);
		/**
		 * 转到某条评论评论者的个人信息
		 * @param comment 该条评论信息
		 */
		public void onCommentReceiverClick(Comment comment);
	}

	/**
	 * 相册图片的网格适配器
	 */
	class GridViewPicAdapter extends BaseGridViewAdapter<ImgAttach> {
		public GridViewPicAdapter(List<ImgAttach> contents, LayoutInflater mInflater) {
			this(contents, mInflater, null);
		}
		
		public GridViewPicAdapter(List<ImgAttach> contents, LayoutInflater mInflater, Context mContext) {
			super(contents, mInflater, mContext);
		}
		
		/**
		 * Uses the attachment id as the cell id.
		 */
		@Override
		public long getItemId(int position) {
			return getItem(position).getAttachId();
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GridViewHolder mHolder = null;
			if (convertView == null) {
				// The square size is applied once at inflation, and recycled cells keep it.
				convertView = mInflater.inflate(R.layout.gridview_item_class_album_pic, null);
				
				mHolder = new GridViewHolder();
				mHolder.ivContent = (ImageView) convertView.findViewById(R.id.iv_content);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(gvImgSlide, gvImgSlide);
				mHolder.ivContent.setLayoutParams(lp);

				convertView.setTag(mHolder);
			} else {
				mHolder = (GridViewHolder) convertView.getTag();
			}

			ImgAttach mAttach = getItem(position);
			String headPortrait = mAttach.getAttachUrl();
			// An empty URL shows the photo placeholder directly, without a load.
			if (!TextUtils.isEmpty(headPortrait)) {
				Glide.with(mContext)
						.load(headPortrait)
						.placeholder(R.drawable.icon_photo)
						.error(R.drawable.icon_photo)
						.bitmapTransform(TransformUtil.getDefaultRoundeCornersTransform(mContext))
						.into(mHolder.ivContent);
			} else {
				mHolder.ivContent.setImageResource(R.drawable.icon_photo);
			}
			return convertView;
		}
		
		class GridViewHolder {
			ImageView ivContent;
		}
	}
	
	/**
	 * 设置单条评论的数据
	 */
	class CommentLinLvAdapter extends BaseListViewAdapter<Comment> {
		/**
		 * The post, its block and its divider are passed to the listener from comment taps. They
		 * are set after construction, so they must be set before a comment is tapped.
		 */
		private LinearLayout llCZContent;
		private View dividerLine;
		private ClassAlbumInfo classAlbumInfo;
		
		public CommentLinLvAdapter(List<Comment> contents, LayoutInflater mInflater) {
			super(contents, mInflater);
		}
		
		public CommentLinLvAdapter(List<Comment> contents, LayoutInflater mInflater, Context mContext) {
			super(contents, mInflater, mContext);
			// A null list is replaced with an empty one, so posts without comments still get a
			// usable list.
			if (mContents == null) {
				mContents = new ArrayList<Comment>();
			}
		}
		
		public void setClassAlbumInfo(ClassAlbumInfo classAlbumInfo) {
			this.classAlbumInfo = classAlbumInfo;
		}
		
		public void setLlCZContent(LinearLayout llCZContent) {
			this.llCZContent = llCZContent;
		}
		
		public void setViewDivider(View dividerLine) {
			this.dividerLine = dividerLine;
		}
		
		@Override
		public long getItemId(int position) {
			// Uses getAcid() of the comment as the row id.
			return mContents.get(position).getAcid();
		}
		
		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			CommentLVHolder mHolder = null;
			
			if (convertView == null) {
				// Inflating with the parent but not attaching gives the row layout params of the
				// parent's type.
				convertView = mInflater.inflate(R.layout.listview_item_cb_comment, parent, false);
				
				mHolder = new CommentLVHolder();
				
				inflaterViews(mHolder, convertView);
				
				convertView.setTag(mHolder);
			} else {
				mHolder = (CommentLVHolder) convertView.getTag();
			}
			Comment comment = getItem(position);
			
			buildDataToView(mHolder, comment, parent, position);
			
			return convertView;
		}
		
		void inflaterViews(CommentLVHolder mHolder, View convertView) {
			mHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
			mHolder.llCommentContent = (LinearLayout) convertView.findViewById(R.id.ll_comment_content);
		}
		
		void buildDataToView(final CommentLVHolder mHolder, final Comment comment, final ViewGroup parent, final int position) {
			// Clearing first matters because the text is built by appends; a recycled row would
			// otherwise keep the previous comment.
			mHolder.tvComment.setText(null);
			// A receiver id of 0 marks a plain comment, shown as sender：content. Otherwise it is a
			// reply, shown as sender回复receiver：content, with both names clickable.
			if (comment.getReceiverid() == 0) {
				addSenderSpan(comment.getSenderDisplayName(), mHolder.tvComment, comment);
				mHolder.tvComment.append("：");
				mHolder.tvComment.append(""+comment.getContent());
			} else {
				addSenderSpan(comment.getSenderDisplayName(), mHolder.tvComment, comment);
				mHolder.tvComment.append("回复");
				addReplierSpan(comment.getReceiverDisplayName(), mHolder.tvComment, comment);
				mHolder.tvComment.append("：");
				mHolder.tvComment.append(""+comment.getContent());
			}

			// A fresh movement method per bind captures this row's comment and position. A tap
			// outside the name spans deletes when the sender is the current user and replies
			// otherwise. parent is cast to LinearListView, so these rows must be built inside one.
			mHolder.tvComment.setMovementMethod(new LinkTouchMovementMethod() {
				@Override
				public void onClick(View view) {
					super.onClick(view);
					
					int senderid = comment.getSenderid();
					if (TextUtils.equals(""+senderid, UserManager.getInstance(mContext).getUserID())) {
						if (onCommentCallBackListener != null) {
							onCommentCallBackListener.onCommentDelete(classAlbumInfo, comment, llCZContent,
									(LinearListView)parent, dividerLine, position);
						}
					} else {
						if (onCommentCallBackListener != null) {
							onCommentCallBackListener.onCommentReply(classAlbumInfo, comment,
									(int)classAlbumInfo.getAlbumid(), llCZContent, (LinearListView)parent,
									mHolder.tvComment, dividerLine);
						}
					}
				}
			});
		}
		
		void addSenderSpan(String sender, TextView tvComment, final Comment comment) {
			if (!TextUtils.isEmpty(sender)) {
				// The span covers the whole name. An empty name appends nothing, so the text then
				// starts with the separator.
				SpannableString spanStr = new SpannableString(sender);
				spanStr.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View v) {
						if (onCommentCallBackListener != null) {
							onCommentCallBackListener.onCommentSenderClick(comment);
						}
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						// Draws the name in the blue accent color without the default link
						// underline.
						ds.setColor(mContext.getResources().getColor(R.color.cb_blue_color));
						ds.setUnderlineText(false);//去除超链接下划线
					}
				}, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvComment.append(spanStr);
			}
		}
		
		void addReplierSpan(String replier, TextView tvComment, final Comment comment) {
			if (!TextUtils.isEmpty(replier)) {
				SpannableString spanStr = new SpannableString(replier);
				spanStr.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View v) {
						if (onCommentCallBackListener != null) {
							onCommentCallBackListener.onCommentReceiverClick(comment);
						}
					}
					
					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setColor(mContext.getResources().getColor(R.color.cb_blue_color));
						// A zero background color keeps the span from painting its own background;
						// the pressed highlight comes from LinkTouchMovementMethod's bgSpan.
						ds.bgColor = 0x00000000;
						ds.setUnderlineText(false);//去除超链接下划线
					}
				}, 0, spanStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				tvComment.append(spanStr);
			}
		}
		
		class CommentLVHolder {
			TextView tvComment;
			LinearLayout llCommentContent;
		}
	}
	
	/**
	 * 处理单条评论文字的触摸，包含处理其中的点击事件
	 */
	private class LinkTouchMovementMethod extends LinkMovementMethod {
		/**
		 * One highlight span is reused, so setting it on a new name moves it instead of adding a
		 * second highlight.
		 */
		BackgroundColorSpan bgSpan;

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
				// Converts the touch point to a text offset: subtract the padding, add the scroll,
				// then find the line for y and the character offset within that line for x.
				int x = (int) event.getX();
				int y = (int) event.getY();

				x -= widget.getTotalPaddingLeft();
				y -= widget.getTotalPaddingTop();

				x += widget.getScrollX();
				y += widget.getScrollY();

				Layout layout = widget.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				// Empty when the touched character is not inside a name span.
				ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

				// A touch outside the names highlights the whole view on down. On up it clears the
				// highlight and calls onClick, which comment rows use for reply or delete. false
				// is returned without passing the event to Touch.
				if (link.length == 0) {
					if (bgSpan != null) {
						buffer.removeSpan(bgSpan);
					}
					if (action == MotionEvent.ACTION_UP) {
						onClick(widget);
						widget.setBackgroundColor(0x00000000);
					} else if(action == MotionEvent.ACTION_DOWN){
						widget.setBackgroundColor(mContext.getResources().getColor(R.color.alpha_transparent));
					}
					return false;
				}

				// On a name, down highlights just that span, and up removes the highlight and
				// fires the span's own click.
				if (action == MotionEvent.ACTION_UP) {
					if (bgSpan != null) {
						buffer.removeSpan(bgSpan);
					}
					link[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					if (bgSpan == null) {
						bgSpan = new BackgroundColorSpan(mContext.getResources().getColor(R.color.alpha_transparent));
					}
					buffer.setSpan(bgSpan, 
							buffer.getSpanStart(link[0]), 
							buffer.getSpanEnd(link[0]), 
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				} else if (action == MotionEvent.ACTION_CANCEL) {
					if (bgSpan != null) {
						buffer.removeSpan(bgSpan);
					}
					
					return true;
				}
			} else if (action == MotionEvent.ACTION_CANCEL) {
				// A cancelled gesture clears both the view background and the span highlight.
				widget.setBackgroundColor(0x00000000);
				if (bgSpan != null) {
					buffer.removeSpan(bgSpan);
				}
			}
			// Any event not returned above still goes to Touch, which handles scrolling the text.
			return Touch.onTouchEvent(widget, buffer, event);
		}

		/**
		 * Hook for taps outside any name span; empty here and overridden for each comment row.
		 */
		public void onClick(View view) {

		}
	}
	
	/**
	 * Cached child views of one album row, filled once by inflaterViews and reused when the row is
	 * recycled.
	 */
	class ViewHolder {
		LinearLayout llItem;
		/**
		 * 头像
		 */
		ImageView ivHeaderPortrait;
		/**
		 * 发送者
		 */
		TextView tvSender;
		/**
		 * 发送时间
		 */
		TextView tvTime;
		
		TextView tvDay;
		TextView tvMonth;
		TextView tvWeek;
		
		/**
		 * 内容
		 */
		TextView tvContent;
		/**
		 * Its label doubles as state: 全文 means collapsed, 收起 means expanded.
		 */
		TextView tvCollapse;
		
		//赞和评论
		LinearListView linLvComment;
		LinearLayout llCZContent;//包含评论和赞的控件
		LinearLayout llComment;
		ImageView ivZan;
		TextView tvZan;
		LinearLayout llZan;
		
		/**
		 * 图片
		 */
		GridView gvPics;
		/**
		 * 删除
		 */
		TextView tvDelete;
		
		View vDividerLine;//分割线
		WrapImgView wrapView;//自定义控件用来显示包含头像的“赞”控件
	}
}
