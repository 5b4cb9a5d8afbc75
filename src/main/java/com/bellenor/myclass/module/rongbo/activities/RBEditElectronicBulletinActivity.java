/*
 * Lets a teacher edit an existing electronic bulletin, passed in as an intent extra, and send the
 * changes to the server. Setup loads every locally stored room into a map keyed by room id, fills
 * the fields from the bulletin and turns its comma-separated class ids into selection entries.
 * Text watchers, the publish toggle and a class list returned through onNewIntent all re-run
 * checked() to enable or disable the send button. Sending issues request 92; on success it builds
 * an updated bulletin, hands it to the detail screen through a static field, flags the list screen
 * for refresh and finishes. The selection list, the publish date and the toggle's tag are state
 * shared by these steps.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.RoomDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.EbSelection;
import com.bellenor.myclass.model.ElectronicBulletin;
import com.bellenor.myclass.model.rongbo.RongboBaseResp;
import com.bellenor.myclass.model.rongbo.RongboTeacherLoginInfo;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.ElectronicBulletinDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.WrapView;
import com.bellenor.myclass.yxt.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class RBEditElectronicBulletinActivity extends BaseActivity{
	@InjectView(R.id.et_title) EditText etTitle;
	@InjectExtra("ElectronicBulletin") ElectronicBulletin eb;
	@InjectView(R.id.et_content) EditText etContent;
	@InjectView(R.id.et_author) EditText etAuthor;
	@InjectView(R.id.ll_publish_date) LinearLayout llPublishDate;
	@InjectView(R.id.tv_publish_date) TextView tvPublishDate;
	@InjectView(R.id.title_right) Button btnRight;
	@InjectView(R.id.rl_classroom_list) RelativeLayout rlClassroomList;
	@InjectView(R.id.wrap_view) WrapView wrapView;
	@InjectView(R.id.iv_is_publish) ImageView ivIsPublish;
	@InjectView(R.id.rl_select_class) RelativeLayout rlSelectClass;
	@Inject LayoutInflater mInflater;
	/**
	 * Parsed from the bulletin's time or set from the date dialog; stays null until one of those
	 * succeeds, and the success handler formats it into the rebuilt bulletin.
	 */
	private Date publishDate;
	private ProgressDialog progressDialog;
	private ElectronicBulletinDialog mDialog;
	private ArrayList<EbSelection> mEbs = new ArrayList<EbSelection>();
	/**
	 * Room id to room, used only to look up display names for the bulletin's class ids.
	 */
	private HashMap<String, RongboTeacherLoginInfo.Room> roomMaps = new HashMap<String, RongboTeacherLoginInfo.Room>();
	private RoomDao mRmDao;
	/**
	 * Used both to parse the stored time and to format the time written back into the rebuilt
	 * bulletin.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat(
			"yyyy/MM/dd");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_electronic_bulletin);
		onBack();
		setHeadTitle(R.string.modify_electronic_bulletin);
		initTitleRight();
		// The DAO must exist before initData queries it. Listeners are attached last, so the
		// setText calls in initData fire no watcher and the send button stays disabled until the
		// first user change.
		initDbDao();
		initData();
		initListener();
	}
	
	void initDbDao(){
		mRmDao = DbManager.getInstance(mContext, userManager.getUserID()).getRoomDao();
	}
	
	
	private void initTitleRight(){
		btnRight.setText(getString(R.string.notice_right_send));
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setEnabled(false);
	}
	
	private void initData() {
		// Loads all rooms with no filter.
		ArrayList<RongboTeacherLoginInfo.Room> rooms = (ArrayList<RongboTeacherLoginInfo.Room>) mRmDao.queryBuilder().build().list();
		for(RongboTeacherLoginInfo.Room room : rooms){
			roomMaps.put(room.getRmId(), room);
		}
		etTitle.setText(eb.getEbTitle());
		etTitle.setSelection(etTitle.length());
		try {
			String time = eb.getEbTime();
			if(!TextUtils.isEmpty(time)){
				// Keeps only the first 10 characters, the length of the yyyy/MM/dd pattern; a
				// ParseException is ignored, leaving publishDate null.
				time = time.substring(0,10);
				publishDate = mFormat.parse(time);
				tvPublishDate.setText(DateTimeUtils
						.formatDate(publishDate));
			}
		} catch (ParseException e) {
		}
		etAuthor.setText(eb.getEbName());
		etContent.setText(eb.getContent());
		// The tag "1" or "0" holds the publish state that the toggle flips and getIsPublish reads.
		if(eb.isPublish()){
			ivIsPublish.setImageResource(R.drawable.button_switch_open);
			ivIsPublish.setTag("1");
		}else{
			ivIsPublish.setImageResource(R.drawable.button_switch_close);
			ivIsPublish.setTag("0");
		}
		generateIdsToEbSelectionList(eb.getEbClassLs());
		updateClassListView(mEbs);
	}

	/**
	 * Splits on commas and skips empty pieces, so "12,,34" yields two selections; duplicates are
	 * kept, and an id missing from roomMaps gets an entry with no class name.
	 */
	void generateIdsToEbSelectionList(String idsList){
		String[] ids = idsList.split(",");
		for(int i = 0;i < ids.length; i++){
			String key = ids[i];
			if(!TextUtils.isEmpty(key)){
				EbSelection mEb = new EbSelection();
				mEb.setId(key);
				RongboTeacherLoginInfo.Room room = roomMaps.get(key);
				if(room!=null){
					mEb.setClassName(room.getName());
				}
				mEbs.add(mEb);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The local list shadows the field; updateClassListView adopts it as mEbs, or clears mEbs
		// if it is null or empty.
		setIntent(intent);
		ArrayList<EbSelection> mEbs = (ArrayList<EbSelection>) intent
				.getSerializableExtra("EbSelectionList");
		updateClassListView(mEbs);
		if(checked()){
			btnRight.setEnabled(true);
		}else{
			btnRight.setEnabled(false);
		}
	}
	
	private void initListener() {
		rlSelectClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideWindowSoft(etContent);
				// Passes Type 2 and the current selections; the chosen list is read back in
				// onNewIntent.
				Intent it = new Intent(mContext,RBSelectElectronicBulletinClassActivity.class);
				it.putExtra("Type", 2);
				it.putExtra("EbSelectionList", mEbs);
				startActivity(it);
			}
		});
		etTitle.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(checked()){
					btnRight.setEnabled(true);
				}else{
					btnRight.setEnabled(false);
				}
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(checked()){
					btnRight.setEnabled(true);
				}else{
					btnRight.setEnabled(false);
				}
			}
		});
		// Fires when the date dialog's OK handler sets the label, so a picked date also re-checks
		// the send button.
		tvPublishDate.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(checked()){
					btnRight.setEnabled(true);
				}else{
					btnRight.setEnabled(false);
				}
			}
		});
		etAuthor.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if(checked()){
					btnRight.setEnabled(true);
				}else{
					btnRight.setEnabled(false);
				}
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendElectronicBulletin();
			}
		});
		ivIsPublish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tag other than "1", including null, is treated as off and switches to on.
				String tag = (String) ivIsPublish.getTag();
				if(TextUtils.equals(tag,"1")){
					ivIsPublish.setImageResource(R.drawable.button_switch_close);
					ivIsPublish.setTag("0");
				}else{
					ivIsPublish.setImageResource(R.drawable.button_switch_open);
					ivIsPublish.setTag("1");
				}
				if(checked()){
					btnRight.setEnabled(true);
				}else{
					btnRight.setEnabled(false);
				}
			}
		});

		llPublishDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses any previous dialog before building a new one.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// The dialog is seeded with the current publish date when one is known.
				if (publishDate == null) {
					mDialog = new ElectronicBulletinDialog(
							mContext,
							R.style.electronic_dialog_Dialog);
				} else {
					mDialog = new ElectronicBulletinDialog(
							mContext,
							R.style.electronic_dialog_Dialog,
							publishDate);
				}
				mDialog.setOKListener(new ElectronicBulletinDialog.OnOKListener() {
					@Override
					public void onOKListener(String time) {
						try {
							// An empty time is ignored; on a parse failure both publishDate and
							// the label keep their old values.
							if (!TextUtils.isEmpty(time)) {
								publishDate = DateTimeUtils
										.parseDate(time);
								tvPublishDate.setText(time);
							}
						} catch (ParseException e) {
						}
					}
				});
				mDialog.show();
			}
		});
	}
	
	/**
	 * Returns 1 only when the tag is exactly "1", otherwise 0.
	 */
	private int getIsPublish(){
		String tag = (String) ivIsPublish.getTag();
		return TextUtils.equals(tag,"1") ? 1 : 0;
	}
	
	/**
	 * All three text fields must be non-empty, at least one class selected and the date label
	 * non-empty.
	 */
	private boolean checked(){
		if(com.bellenor.myclass.util.TextUtils.isAllEditTextNonEmpty(etTitle,etContent,etAuthor) && (mEbs.size() > 0) && 
				(!TextUtils.isEmpty(tvPublishDate.getText()))){
			return true;
		}
		return false;
	}
	
	private void hideWindowSoft(View v){
		InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
	}
	
	/**
	 * classrooms and isPublish are computed once and captured, so the rebuilt bulletin on success
	 * matches what was sent. The server gets the label's date text, while the local copy uses
	 * mFormat.format(publishDate).
	 */
	private void sendElectronicBulletin() {
		hideWindowSoft(etContent);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = MCProgressDialog.show(mContext, "",
				R.string.modifying_eb);
		final String classrooms = getClassRooms();
		final int isPublish = getIsPublish();
		mApi.execRequest(92, progressDialog,
				new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							RongboBaseResp resp = ResponseParser3
									.parseJSONObjectToRongboBase(response);
							// Success needs both a response code of "1" and an errno of 0;
							// anything else only shows the toast below.
							if(TextUtils.equals(resp.getRespCode(),"1") && resp.getErrno()==0){
								// Static flag and field let the list and detail screens pick up
								// the change after this activity finishes.
								RBElectronicBulletinActivity.isNeedRefresh = true;
								ElectronicBulletin electronicBulletin = new ElectronicBulletin();
								electronicBulletin.setEbName(etAuthor.getText().toString());
								electronicBulletin.setId(RBEditElectronicBulletinActivity.this.eb.getId());
								electronicBulletin.setEbTitle(etTitle.getText().toString());
								electronicBulletin.setContent(etContent.getText().toString());
								electronicBulletin.setEbTime(mFormat.format(publishDate));
								electronicBulletin.setEbClassLs(classrooms);
								if(isPublish==1){
									electronicBulletin.setPublish(true);
								}else{
									electronicBulletin.setPublish(false);
								}
								RBElectronicBulletinDetailActivity.eb = electronicBulletin;
								finish();
							} 
							// Runs for success and failure alike, after finish() in the success
							// case.
							AppManager.toast_Short(mContext,resp.getError());
						}
				}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							AppManager.toast_Short(mContext,error.getMessage());
						}
				}, userManager.getSessionid(),
						userManager.getSchoolID(),
						etTitle.getText().toString(),
						etContent.getText().toString(),
						classrooms,
						isPublish,
						eb.getId(),
						tvPublishDate.getText().toString(),
						etAuthor.getText().toString());
	}

	/**
	 * Joins the selected ids with commas and no trailing comma: ids A, B, C give "A,B,C"; an empty
	 * list gives "".
	 */
	String getClassRooms() {
		StringBuffer mBuffer = new StringBuffer();
		synchronized (mEbs) {
			for (int i = 0; i < mEbs.size(); i++) {
				if (i == mEbs.size() - 1) {
					mBuffer.append(mEbs.get(i).getId());
				} else {
					mBuffer.append(mEbs.get(i).getId()
							+ ",");
				}
			}
		}
		return mBuffer.toString();
	}

	/**
	 * Replaces the field with the given list reference. A null or empty list clears the current
	 * selections and hides the container, but leaves the old views in the wrap view.
	 */
	void updateClassListView(ArrayList<EbSelection> mEbs) {
		if (mEbs != null && mEbs.size() > 0) {
			this.mEbs = mEbs;
			rlClassroomList.setVisibility(View.VISIBLE);
			showClassRooms(wrapView, mEbs);
		} else {
			this.mEbs.clear();
			rlClassroomList.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds the wrap view from scratch with one 14sp black label per selection; an entry
	 * without a class name shows empty text.
	 */
	private void showClassRooms(WrapView wrapView,
			ArrayList<EbSelection> classroomList) {
		wrapView.removeAllViews();
		TextView textView = null;
		for (int i = 0; i < classroomList.size(); i++) {
			textView = new TextView(mContext);
			textView.setTextSize(14);
			textView.setText(classroomList.get(i)
					.getClassName());
			textView.setTextColor(getResources()
					.getColor(R.color.solid_black));
			wrapView.addView(textView);
		}
	}
}
