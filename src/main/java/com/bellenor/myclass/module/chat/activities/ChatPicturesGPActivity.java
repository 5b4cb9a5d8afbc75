/*
 * Shows a grid of thumbnails for the image messages of one private conversation. The list comes
 * either from the "ImgList" extra or from a background query through RCDbManager; the query's
 * result reaches the UI thread through mUiHandler. Tapping a cell opens ChatPicturesActivity with
 * the whole list and the tapped position. While the user drags, a label shows the year and month
 * of the top visible item. The flags mDestroyed and mQuerying, guarded by the activity's monitor,
 * decide whether the background task or onDestroy closes the database.
 */
package com.bellenor.myclass.module.chat.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.module.chat.rc.support.RCDbManager;
import com.bellenor.myclass.module.chat.rc.support.RCImgMsg;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 会话图片。
 * 查看选中会话下的所有图片。
 */
public class ChatPicturesGPActivity extends BaseActivity{

	@InjectView(R.id.gv_thumbnails_pics) private GridView gvThumbnailPics;
	@InjectView(R.id.tv_date) private TextView tvDate;
	@InjectView(R.id.tv_empty_pics) private TextView tvEmptyPics;

	private PhotoGridViewAdapter mGvAdapter;
	@Inject private LayoutInflater mInflater;

	/**
	 * Written by onScroll and read when a touch scroll starts, to choose which item's date to
	 * show.
	 */
	private int firstVisibleItem;

	/**
	 * Device width in pixels, read by the adapter constructor to size each cell.
	 */
	private int width;
	private ProgressDialog mProgressDialog;
	private String targetId;
	private RCDbManager mRCDbManager;
	/**
	 * Read and written only inside synchronized(this) blocks, shared between the background load
	 * and onDestroy.
	 */
	private boolean mDestroyed;
	private boolean mQuerying;

	private ArrayList<RCImgMsg> beans = new ArrayList<RCImgMsg>();

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; msg.obj carries the queried list.
	 */
	private Handler mUiHandler= new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mProgressDialog != null && mProgressDialog.isShowing()){
				mProgressDialog.dismiss();
			}
			@SuppressWarnings("unchecked")
			ArrayList<RCImgMsg> mImgMsgs = (ArrayList<RCImgMsg>) msg.obj;
			// The adapter reads beans directly, so swapping the reference and notifying is enough
			// to redraw the grid.
			beans = mImgMsgs;
			mGvAdapter.notifyDataSetChanged();
			if(beans.size() <= 0){
				tvEmptyPics.setVisibility(View.VISIBLE);
			}else{
				tvEmptyPics.setVisibility(View.INVISIBLE);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_picture_gp);
		onBack();

		width = DeviceUtils.getDeviceWidth(mContext);

		// Order matters: width must be set before setAdapter builds the adapter, and the adapter
		// must exist before initData calls notifyDataSetChanged.
		initListener();
		
		setAdapter();

		initData();
	}

	private void initListener() {
		gvThumbnailPics.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(mContext, ChatPicturesActivity.class);
				// The full list is sent as a serializable extra so the viewer can page from the
				// tapped position.
				it.putExtra("ImgList", beans);
				it.putExtra("targetId", targetId);
				it.putExtra("CurrentPosition", position);
				startActivity(it);
			}
		});

		gvThumbnailPics.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// When a drag begins, the label shows the top item's year and month; the bounds
				// check skips an empty list, for example index 0 with size 0.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
					if(firstVisibleItem < beans.size()){
						RCImgMsg imgMsg = beans.get(firstVisibleItem);
						tvDate.setText(DateTimeUtils.formatTimeToYM(imgMsg.getSendTime()));
					}
					tvDate.setVisibility(View.VISIBLE);
				}else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					tvDate.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The parameter shadows the field, so the outer instance is named explicitly.
				ChatPicturesGPActivity.this.firstVisibleItem = firstVisibleItem;
			}
		});
	}

	private void setAdapter(){
		mGvAdapter = new PhotoGridViewAdapter();
		gvThumbnailPics.setAdapter(mGvAdapter);
	}

	private void initData() {
		setHeadTitle(R.string.chat_pics);
		targetId = getIntent().getStringExtra("targetId");
		// Null when no list was passed, which starts the database load; getCount treats null as
		// zero items.
		beans = (ArrayList<RCImgMsg>) getIntent().getSerializableExtra("ImgList");

		if(beans == null){
			mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.loading_chat_record_pics));
			mApi.execRunnableTask(new Runnable() {
				@Override
				public void run() {
					// Returns early if the activity is already gone; otherwise marks the query as
					// running so onDestroy leaves the database open.
					synchronized (ChatPicturesGPActivity.this) {
						if(mDestroyed){
							return;
						}
						mQuerying = true;
						mRCDbManager = RCDbManager.init(mContext, userManager.getUserID());
						mRCDbManager.openDatabase(mContext);
					}
					// The query runs outside the lock so onDestroy is not blocked while it runs.
					ArrayList<RCImgMsg> mBeans = mRCDbManager.queryImageMessageList(targetId, Conversation.ConversationType.PRIVATE.getValue()+"");
					synchronized (ChatPicturesGPActivity.this) {
						// If the activity was destroyed during the query, onDestroy skipped the
						// close, so it is closed here and the result is dropped.
						mQuerying = false;
						if(mDestroyed){
							mRCDbManager.closeRCDb();
							return;
						}
					}

					Message msg = Message.obtain();
					msg.obj = mBeans;
					// Hands the list to the UI thread, which stores it and refreshes the grid.
					mUiHandler.sendMessage(msg);
				}
			});
		}else{
			// A list came with the intent, so the grid only needs redrawing.
			mGvAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The database manager is created only by the background load, so it is closed only if
		// that load ran. A load still running closes it itself when its query ends.
		synchronized (this) {
			// Set under the same lock, so a load that has not started yet returns without opening
			// the database.
			mDestroyed = true;
			if(mRCDbManager != null && !mQuerying){
				mRCDbManager.closeRCDb();
			}
		}
		if(null != mProgressDialog && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	class PhotoGridViewAdapter extends BaseAdapter{

		private Point mPoint;
		private int imgSideLength;
		public PhotoGridViewAdapter() {
			mPoint = new Point(0, 0);
			// Cell side is (screen width − 27dp) / 4 with integer division; for example 1080px at
			// density 3 gives (1080 − 81) / 4 = 249px.
			imgSideLength = (width - DensityUtils.dp2px(mContext, 27))/4;
			mPoint.set(240, 240);
		}

		@Override
		public int getCount() {
			// beans can be null until the background load delivers its list.
			return beans==null?0:beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup mGridView) {
			ViewHolder holder = null;

			// A new cell is inflated only when none is recycled; its holder and fixed square size
			// are set once and reused.
			if(convertView == null){
				convertView = mInflater.inflate(R.layout.gridview_item_chat_thumbnails, null);
				holder = new ViewHolder();
				holder.iv = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.iv.setLayoutParams(new RelativeLayout.LayoutParams(imgSideLength, imgSideLength));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			RCImgMsg msg = beans.get(position);

			String thumbnailKey = msg.getThumbnailKey();
			// The thumbnail path is the RC cache directory joined with the message's thumbnail
			// key; when that path is empty, the placeholder icon is set without loading.
			Uri mThumbnailUri = Uri.parse("file://").buildUpon().appendPath(AppConfig.file_cache_rc+File.separator+thumbnailKey).build();
			String url = mThumbnailUri.getPath();
			if(!TextUtils.isEmpty(url)){
				Glide.with(mContext)
						.load(url)
						.placeholder(R.drawable.icon_photo)
						.error(R.drawable.icon_photo)
						.crossFade().into(holder.iv);
			}else {
				holder.iv.setImageResource(R.drawable.icon_photo);
			}

			return convertView;
		}

		class ViewHolder{
			ImageView iv;
		}
	}
	
}
