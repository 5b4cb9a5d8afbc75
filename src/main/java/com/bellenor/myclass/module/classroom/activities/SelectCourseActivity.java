/*
 * Lets the user pick one course from the R.array.course string array, with a check mark beside the
 * current choice. onCreate runs initData first because initView reads modify and the adapter reads
 * courseAry and courseName. Tapping the course that is already checked just closes the screen.
 * Tapping any other course either hands it back to the caller in the "Course" result extra or, in
 * modify mode, sends request 39 to the server. After a success response it updates the matching
 * ClassFragment.mClassDetail entry and then returns the result.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class SelectCourseActivity extends BaseActivity {

	/**
	 * Index into ClassFragment.mClassDetail.getClasses(), taken from the "Position" extra; it
	 * defaults to -1, and then mClassInfo stays null.
	 */
	private int position;
	/**
	 * Set from the "Modify" extra; when true, a new choice is saved through the server before it
	 * is returned.
	 */
	private Boolean modify;

	@InjectView(R.id.lv_course)
	ListView lvRelation;
	@Inject
	LayoutInflater mInflater;

	private String[] courseAry;
	private CourseAdapter mCourseAdapter;

	/**
	 * Currently checked course, first taken from the "Course" extra and replaced on each new tap;
	 * getView compares every row against it with equals.
	 */
	String courseName;

	/**
	 * Class entry from the shared list; modifyClass sets its course and identify fields after a
	 * successful save.
	 */
	private ClassDetailBean.ClassInfo mClassInfo;

	/**
	 * Kept in a field so an earlier dialog can be dismissed before a new one and so onDestroy can
	 * close it.
	 */
	private ProgressDialog mProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_course);
		onBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Order matters: initView and the adapter both read values that initData sets.
		initData();
		initView();
		setListener();
		setAdapter();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back closes without calling setResult, so the caller receives RESULT_CANCELED.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private void initView() {
		if (modify) {
			setHeadTitle(R.string.cls_modify_course);
		} else {
			setHeadTitle(R.string.cls_select_course);
		}
	}

	private void initData() {
		modify = getIntent().getBooleanExtra("Modify", false);
		position = getIntent().getIntExtra("Position", -1);
		if (position >= 0) {
			mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
		}
		courseName = getIntent().getStringExtra("Course");
		courseAry = getResources().getStringArray(R.array.course);

	}

	private void modifyClass(final String course) {
		// A second request dismisses the first dialog instead of stacking another one on top of
		// it.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
		// execRequest gets the dialog and both listeners; the trailing array carries session id,
		// class id, the field name "course" and the new value.
		mApi.execRequest(39, mProgressDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
				// Only response code "1" counts as success; any other code toasts the server's
				// error text and leaves the screen open with the check already moved.
				if ("1".equals(mBean.getRespCode())) {
					Intent data = new Intent();
					data.putExtra("Course", course);
					mClassInfo.setCourse(course);
					// Identity becomes the course name followed by a fixed suffix, so course "X"
					// yields "X" plus that suffix.
					mClassInfo.setIdentify(course + "老师");
					setResult(RESULT_OK, data);
					finish();
					// The same getError text serves as the message on success and on failure.
					AppManager.toast_Short(mContext, mBean.getError());
				} else {
					AppManager.toast_Short(mContext, mBean.getError());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A Volley failure only toasts its message; no result is set and the screen stays
				// open.
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, new Object[] { userManager.getSessionid(), mClassInfo.getClassid(), "course", course });
	}

	private void setListener() {
		lvRelation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map one to one onto courseAry, as getItemId returns the position, so the
				// tapped position indexes the array directly.
				String course = courseAry[position];
				if (course.equals(courseName)) {
					finish();
				} else {
					courseName = course;
					// The check mark moves at once, before the request finishes or the screen
					// closes.
					mCourseAdapter.notifyDataSetChanged();
					if (modify) {
						modifyClass(course);
					} else {
						Intent data = new Intent();
						data.putExtra("Course", course);
						SelectCourseActivity.this.setResult(RESULT_OK, data);
						finish();
					}
				}
			}
		});
	}

	private void setAdapter() {
		mCourseAdapter = new CourseAdapter();
		lvRelation.setAdapter(mCourseAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	class CourseAdapter extends BaseAdapter {

		public CourseAdapter() {
			super();
			// Guard so that getCount returns 0 rather than throwing when no array was loaded.
			if (courseAry == null) {
				courseAry = new String[0];
			}
		}

		@Override
		public int getCount() {
			return courseAry.length;
		}

		@Override
		public String getItem(int position) {
			return courseAry[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Rows are recycled; the ViewHolder kept in the tag saves the findViewById calls on
			// reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_select_course, null);
				mHolder = new ViewHolder();
				mHolder.tvRlName = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			String course = courseAry[position];
			mHolder.tvRlName.setText(course);
			if (course.equals(courseName)) {
				mHolder.ivSelect.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the mark's space reserved, so row text stays
				// aligned.
				mHolder.ivSelect.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		class ViewHolder {
			TextView tvRlName;
			ImageView ivSelect;
		}
	}
}
