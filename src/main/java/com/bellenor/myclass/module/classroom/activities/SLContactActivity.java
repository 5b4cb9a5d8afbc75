/*
 * Lists the device's phone contacts grouped under letter headings, with a side letter bar for
 * jumping between groups. onCreate builds the views and adapter, then initQuery asks
 * MyAsyncQueryHandler to read phone rows sorted by a sort or label column. onQueryComplete turns
 * the cursor into Contact objects, records where each new heading first appears in alphaIndexer
 * and alphaIndexList, and posts the list to mUIHandler, which swaps it into the adapter. Headings
 * come from getAlpha both while loading and while drawing rows, so the two agree. The first
 * visible row is saved while scrolling and restored after a load, and tapping a row that has a
 * number opens QueryClassActivity.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.bean.Contact;
import com.bellenor.myclass.view.AlphabeticalIndexListView;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SLContactActivity extends BaseActivity {

	/**
	 * Not used on this screen except to pass it on unchanged to QueryClassActivity and
	 * SearchContactsActivity.
	 */
	@InjectExtra("Type")
	private int type;
	private BaseAdapter adapter;
	@Inject
	private LayoutInflater inflater;
	@InjectView(R.id.fm_overlay)
	FrameLayout fmOverlay;
	@InjectView(R.id.search_bar)
	LinearLayout llSearchBar;

	private ProgressDialog mProgressDialog = null;
	// 联系人列表
	private ArrayList<Contact> list = new ArrayList<Contact>();
	/**
	 * Headings in the order they first appear in the loaded rows. They are added on each load and
	 * handed to the letter bar only when more than five exist.
	 */
	private ArrayList<String> alphaIndexList = new ArrayList<String>();
	private AsyncQueryHandler asyncQuery;
	/**
	 * First visible position read from preferences in setAdapter and applied by mUIHandler once
	 * the list arrives.
	 */
	private int savedLoc;

	private ListView personList;
	private AlphabeticalIndexListView letterListView;
	private TextView overlay; // 对话框首字母textview
	private OverlayThread overlayThread; // 显示首字母对话框
	private Handler handler;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private WindowManager windowManager;
	/**
	 * Runs on the main thread, because the activity is built there, once the loader posts its
	 * result. It closes the progress dialog and sets up the letter bar, then replaces list with
	 * msg.obj before notifying the adapter so that getView reads the new rows.
	 */
	private Handler mUIHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			super.handleMessage(msg);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// 界面加载结束后 设置右侧字母侧边栏
			if (alphaIndexList.size() <= 5) {
				// Five or fewer distinct headings hide the bar. For example, contacts under A, B
				// and # give three headings, so the bar stays gone.
				letterListView.setVisibility(View.GONE);
			} else {
				letterListView.setVisibility(View.VISIBLE);
				letterListView.setList(alphaIndexList);
				letterListView.setCanDrayAlpha(true);
				letterListView.invalidate();
			}
			list = (ArrayList<Contact>) msg.obj;
			adapter.notifyDataSetChanged();
			// Jumps back to the row that onScroll last stored, so reopening the screen returns to
			// the same place.
			personList.setSelection(savedLoc);
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sl_contact);

		onBack();
		setHeadTitle(R.string.query_head_master);

		// initView must run before setAdapter and initListener, which use personList. initControls
		// must run before initQuery, because it creates asyncQuery and the alphaIndexer that the
		// loader fills.
		initView();
		setAdapter();

		initControls();
		initListener();
		initQuery();
	}

	private void initView() {
		personList = (ListView) findViewById(R.id.list_view);
		letterListView = (AlphabeticalIndexListView) findViewById(R.id.lv_searh_contact);
		letterListView
				.setOnTouchingLetterChangedListener(new AlphabeticalIndexListViewListener());
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	private void initQuery() {
		Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] projection = { ContactsContract.CommonDataKinds.Phone._ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.TYPE };
		// On SDK 19 and up the third projection column becomes phonebook_label, and the sort order
		// uses whichever column sits there. MyAsyncQueryHandler reads the same column under the
		// same check, so the two must stay in step.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			projection[2] = "phonebook_label";
		}
		// 按照排序列升序查询
		asyncQuery.startQuery(0, null, uri, projection, null, null,
				projection[2] + " COLLATE NOCASE asc");
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Reads the outer list field on every call, so the rows shown follow whichever list mUIHandler
	 * last installed.
	 */
	private class ListAdapter extends BaseAdapter {

		public ListAdapter() {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			// A row is inflated and its child views cached in a ViewHolder tag only when no
			// recycled row is given; recycled rows reuse the cached views.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.listview_item_contact,
						null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.number = (TextView) convertView
						.findViewById(R.id.tel_phone);
				holder.type = (TextView) convertView.findViewById(R.id.tel_type);
				holder.dividerLine = (View) convertView
						.findViewById(R.id.divider_line);
				convertView.setTag(holder);
				holder.rlInfo = (RelativeLayout) convertView.findViewById(R.id.rl_info);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Contact cv = list.get(position);

			String displayName = cv.getDesplayName();
			if (!TextUtils.isEmpty(displayName)) {
				holder.name.setText(displayName);
			} else {
				holder.name.setText("(未知)");
			}

			String number = cv.getPhoneNum();
			if (!TextUtils.isEmpty(number)) {
				holder.number.setText(number);
			} else {
				holder.number.setText("(无号码)");
			}

			holder.type.setText(cv.getPhoneType());

			// A row shows its heading letter and hides the divider only when its heading differs
			// from the row above. The first row is compared with a blank, so it always shows its
			// heading. For sort keys Anna, adam, Bob, the rows show A, nothing, B.
			String currentStr = getAlpha(list.get(position).getSortKey());
			String preStr = (position - 1) >= 0 ? getAlpha(list.get(
					position - 1).getSortKey()) : " ";
			if (!preStr.equals(currentStr)) {

				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
				holder.dividerLine.setVisibility(View.GONE);

			} else {

				holder.alpha.setVisibility(View.GONE);
				holder.dividerLine.setVisibility(View.VISIBLE);
			}
			holder.rlInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String phoneNumber = cv.getPhoneNum();
					// Rows with no number open nothing; otherwise the number, the name and the
					// Type extra go to QueryClassActivity.
					if(phoneNumber==null||phoneNumber.length()==0) return;
					Intent it = new Intent(mContext,QueryClassActivity.class);
					it.putExtra("Number", phoneNumber);
					it.putExtra("Name", cv.getDesplayName());
					it.putExtra("Type", type);
					startActivity(it);
				}
			});
			
			return convertView;

		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
			TextView number;
			TextView type;
			View dividerLine;
			RelativeLayout rlInfo;
		}
	}

	/**
	 * Reads the first visible position that onScroll saves under "loc" in the "item"
	 * preferences, defaulting to 0. It is restored once the list has loaded.
	 */
	private void setAdapter() {

		adapter = new ListAdapter();
		personList.setAdapter(adapter);
		SharedPreferences pref = getSharedPreferences("item",
				Context.MODE_PRIVATE);
		int loc = pref.getInt("loc", 0);
		savedLoc = loc;
	}

	private void initOverlay() {

		// The overlay letter view starts invisible inside fmOverlay and is shown only after a
		// letter on the bar is touched.
		overlay = (TextView) inflater.inflate(R.layout.letter_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		fmOverlay.addView(overlay);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		System.gc();
	}

	/**
	 * 异步加载联系人
	 * 
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {

		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "", "正在查询...");
			mApi.execRunnableTask(new Runnable() {
				@Override
				public void run() {
					ArrayList<Contact> queryContactList = new ArrayList<Contact>();
					if (cursor != null) {
						while (cursor.moveToNext()) {
							long id = cursor.getLong(cursor
									.getColumnIndex("_id"));
							String name = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							String column = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY;
							// Must pick the same column that initQuery put in the projection, or
							// getColumnIndex would not find it.
							if (android.os.Build.VERSION.SDK_INT >= 19) {
								column = "phonebook_label";
							}
							String sort_key = cursor.getString(cursor
									.getColumnIndex(column));
							String number = cursor
									.getString(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							int phoneType = cursor
									.getInt(cursor
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
							// The numeric phone type is turned into its platform label resource,
							// and then into text in the current language.
							int typeRes = ContactsContract.CommonDataKinds.Phone
									.getTypeLabelResource(phoneType);
							String typeDescribeString = mContext.getString(typeRes);
							try{
							Contact contact = new Contact();
							contact.setContactId(id);
							contact.setDesplayName(name);
							contact.setPhoneNum(number);
							contact.setSortKey(sort_key);
							contact.setPhontType(typeDescribeString);
							
							queryContactList.add(contact);
							// A heading is recorded when this contact's letter differs from the
							// one added before it; the first contact has no predecessor and is
							// compared with a blank. Since rows arrive sorted, sort keys Anna,
							// adam, Bob give alphaIndexer A→0 and B→2, and alphaIndexList A, B.
							String currentStr = getAlpha(sort_key);
							String preStr = (queryContactList.size() - 1) > 0 ? getAlpha(queryContactList.get(queryContactList.size()-2).getSortKey()) : " ";
							if (!preStr.equals(currentStr)) {
								alphaIndexer.put(currentStr, queryContactList.size() - 1);
								alphaIndexList.add(currentStr);
							}
							}catch(Exception e){
								// A failure while building one contact is printed, and the loop
								// moves on to the next row.
								e.printStackTrace();
							}
						}
						cursor.close();
					}

					// The list goes to mUIHandler by message instead of being assigned here, so
					// list is replaced only inside mUIHandler.
					Message msg = Message.obtain();
					msg.obj = queryContactList;
					mUIHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Maps a sort key to its heading. A null or blank key gives #. A key whose first non-space
	 * character is an ASCII letter gives that letter in upper case, and anything else gives #. For
	 * example, " zhang" gives Z and "3A" gives #.
	 */
	private String getAlpha(String sortKey) {

		String str = "";
		if (sortKey == null) {
			str = "#";
		} else if (sortKey.trim().length() == 0) {
			str = "#";
		} else {
			char head = sortKey.trim().substring(0, 1).charAt(0);
			Pattern pattern = Pattern.compile("^[A-Za-z]");
			Matcher isNum = pattern.matcher(head + "");
			if (isNum.matches()) {
				str = (head + "").toUpperCase();
			} else {
				str = "#".toUpperCase();
			}
		}
		return str;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Hides the overlay letter; the letter bar listener posts it with a delay.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);

		}
	}

	/**
	 * 右侧字母
	 * 
	 * 
	 */
	private class AlphabeticalIndexListViewListener implements
			AlphabeticalIndexListView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {

			// Letters with no recorded heading are ignored, so touching them leaves the list and
			// the overlay as they are.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				if (position >= 0) {
					personList.setSelection(position);
					Contact contact = list.get(position);
					if (contact != null) {
						if (!TextUtils.isEmpty(s)) {
							overlay.setText(s);
						}
					}
					overlay.setVisibility(View.VISIBLE);
					// Removing the pending hide before posting a new one keeps the overlay up
					// until one second after the last letter change.
					handler.removeCallbacks(overlayThread);
					handler.postDelayed(overlayThread, 1000);
				}

			}

		}
	}
	
	private void initListener() {
		llSearchBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext,SearchContactsActivity.class);
				it.putExtra("Type", type);
				startActivity(it);
			}
		});
		personList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Every scroll callback writes firstVisibleItem to the item preferences.
				// setAdapter reads it back as savedLoc the next time the screen opens.
				SharedPreferences pref = mContext.getSharedPreferences("item",
						Context.MODE_PRIVATE);
				pref.edit().putInt("loc", firstVisibleItem).commit();

			}
		});
	}

	@SuppressWarnings({ "deprecation" })
	private void initControls() {

		asyncQuery = new MyAsyncQueryHandler(getContentResolver());

		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		initOverlay();
			}

}
