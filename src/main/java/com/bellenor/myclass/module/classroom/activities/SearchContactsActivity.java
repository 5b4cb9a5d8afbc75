/*
 * Searches the phone's contacts by typed text and opens a class lookup for the chosen contact's
 * number. Each text change records the trimmed text as the current key and passes a
 * contacts-provider query to mApi.execRunnableTask. The query turns each matching phone row into a
 * Contact and posts the list, tagged with its key, to mUiHandler. The handler keeps the list only
 * if that key still matches the latest input, and QueryListViewAdapter draws it.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.bean.Contact;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SearchContactsActivity extends BaseActivity {
    @InjectView(R.id.ib_back)
    ImageButton	ibBack;
	@InjectView(R.id.et_input_query)
	EditText etQuery;
	@InjectView(R.id.lv_query)
	ListView lvQuery;

	@Inject
	private LayoutInflater mInflater;

	/**
	 * Filled by RoboGuice from the "Type" extra and forwarded unchanged to QueryClassActivity.
	 */
	@InjectExtra("Type")
	private int type;

	/**
	 * Rows the adapter shows. The list is replaced whole on the main thread and is empty until the
	 * first accepted result.
	 */
	private ArrayList<Contact> mQueryList=new ArrayList<>();
	/**
	 * Key of the newest search, set before each query starts so that older results can be
	 * recognised.
	 */
	private String currentQueryKey;

	private QueryListViewAdapter mAdapter;
	private Handler mUiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QueryContactResult mQueryResult=(QueryContactResult)msg.obj;
			String queryKey=mQueryResult.queryKey;
			// Stale results are ignored: only the list for the newest key replaces mQueryList.
			if(currentQueryKey.equals(queryKey)){
				mQueryList=mQueryResult.mList;
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contact);
		initData();
		initListener();
		setAdapter();
	}

	private void setAdapter() {
		mAdapter=new QueryListViewAdapter();
		lvQuery.setAdapter(mAdapter);
	}

	private void initData() {
	}
    @SuppressWarnings("unchecked")
	private void initListener() {
    	ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String queryKey=s.toString().trim();
				// Clearing the box only hides the list and runs no query, so the previous rows
				// remain in mQueryList.
				if (TextUtils.isEmpty(queryKey)){
					lvQuery.setVisibility(View.INVISIBLE);
				}else{
					lvQuery.setVisibility(View.VISIBLE);
					queryContact(queryKey);
				}
			}
		});
		lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Contact cv = mQueryList.get(position);
				String phoneNumber = cv.getPhoneNum();
				// Contacts with no number do nothing on click. This screen stays open after
				// starting QueryClassActivity, so going back returns to the search.
				if(phoneNumber!=null && phoneNumber.length()!=0){
					Intent it = new Intent(mContext, QueryClassActivity.class);
					it.putExtra("Number",phoneNumber);
					it.putExtra("Type", type);
					startActivity(it);
				}
			}
		});
		lvQuery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the keyboard once the list is dragged; returning false keeps normal
				// scrolling and clicks.
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etQuery.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	private void queryContact(final String queryKey) {
		currentQueryKey=queryKey;
		if(TextUtils.isEmpty(queryKey)) return;
		mApi.execRunnableTask(new Runnable() {
			@Override
			public void run() {
				ArrayList<Contact> queryContactList=new ArrayList<>();
				// Queries phone data rows rather than contacts, so a contact with two numbers
				// yields two rows.
				Uri uri= ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
				String[] projection={
						ContactsContract.CommonDataKinds.Phone._ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
						ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.TYPE
				};
				// from KitKat on, the sort key column is replaced by the phonebook label
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					projection[2]="phonebook_label";
				}
				// The selection is built from projection entries, so on KitKat and later it tests
				// phonebook_label instead of the sort key. Each argument wraps the key in %, so
				// LIKE matches it anywhere; for example, "138" matches any name, label or number
				// containing 138.
				Cursor queryCursor=mContext.getContentResolver().query(uri,projection,projection[1]+" like ? or "+projection[2]+" like ? or "+projection[3]+" like ?",new String[]{"%"+queryKey+"%","%"+queryKey+"%","%"+queryKey+"%"},null);
				if(queryCursor!=null){
					while(queryCursor.moveToNext()){
						// Columns are looked up by the same projection names used in the query, so
						// the indices follow the KitKat swap.
						long id=queryCursor.getLong(queryCursor.getColumnIndex(projection[0]));
						String name=queryCursor.getString(queryCursor.getColumnIndex(projection[1]));
						String sort_key=queryCursor.getString(queryCursor.getColumnIndex(projection[2]));
						String number=queryCursor.getString(queryCursor.getColumnIndex(projection[3]));
						int phoneType=queryCursor.getInt(queryCursor.getColumnIndex(projection[4]));
						// The numeric phone type becomes a string resource id, which is resolved
						// to a localized label for display.
						int typeRes= ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(phoneType);
						String typeDescribeString=mContext.getString(typeRes);
						Contact contact=new Contact();
						contact.setContactId(id);
						contact.setDesplayName(name);
						contact.setPhoneNum(number);
						contact.setSortKey(sort_key);
						contact.setPhontType(typeDescribeString);
						queryContactList.add(contact);
					}
					// The cursor is closed after the last row is read. A null cursor still posts
					// an empty result, so the list clears.
					queryCursor.close();
				}
				QueryContactResult mQueryResult=new QueryContactResult();
				mQueryResult.mList=queryContactList;
				mQueryResult.queryKey=queryKey;
				final Message msg= Message.obtain();
				msg.obj=mQueryResult;
				mUiHandler.sendMessage(msg);
			}
		});
	}

	class QueryListViewAdapter extends BaseAdapter{
		public QueryListViewAdapter() {
		}

		@Override
		public int getCount() {
			return mQueryList.size();
		}
		@Override
		public Object getItem(int position) {
			return mQueryList.get(position);
		}
		@Override
		public long getItemId(int position) {
			// Row ids are the phone data rows' _ID values read in the query.
			return mQueryList.get(position).getContactId();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if(null==convertView){
				convertView=mInflater.inflate(R.layout.listview_item_contact_query, null);
				mHolder=new ViewHolder();
				buildDataToView(convertView,mHolder);
				convertView.setTag(mHolder);
			}else{
				mHolder=(ViewHolder)convertView.getTag();
			}
			Contact mBean=mQueryList.get(position);
			mHolder.tvName.setText(mBean.getDesplayName());
			mHolder.tvNumber.setText(mBean.getPhoneNum());
			mHolder.tvPhoneType.setText(mBean.getPhoneType());
			return convertView;
		}
		private void buildDataToView(View convertView, ViewHolder mHolder) {
			mHolder.tvName=(TextView)convertView.findViewById(R.id.name);
			mHolder.tvPhoneType=(TextView)convertView.findViewById(R.id.tel_type);
			mHolder.tvNumber=(TextView)convertView.findViewById(R.id.tel_phone);

		}
		class ViewHolder{
			TextView tvName;
			TextView tvPhoneType;
			TextView tvNumber;
		}
	}

	/**
	 * Pairs a result list with the key it was computed for, so the handler can test whether it is
	 * still current.
	 */
	private class QueryContactResult{
		private ArrayList<Contact> mList;
		private String queryKey;
	}


}
