/*
 * Lets the user pick a class grade from R.array.grade and translates the chosen name into a
 * numeric serial through mGradeSerials. The "Type" and "Position" extras pick which
 * ClassFragment.mClassDetail list supplies the class being edited. In modify mode, request 39
 * sends the serial to the server. On response code "1" the class entry's grade is updated and the
 * name plus serial are returned. Otherwise the name and serial are returned directly. onCreate
 * calls initData first so the map, flags and array are ready before the title, listener and
 * adapter use them.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

import java.util.HashMap;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 选择班级年级
 */
public class SelectGradeActivity extends BaseActivity {

	private int position;
	private Boolean modify;
	/**
	 * Chooses the list that position indexes: 3 is teach classes, 4 is admin classes and 1 is the
	 * general classes; any other value keeps the empty ClassInfo.
	 */
	private int type;
	@InjectView(R.id.lv_grade)
	ListView lvGrade;
	@Inject
	LayoutInflater mInflater;

	private String[] gradeAry;
	private GradeAdapter mGradeAdapter;

	String gradeName;

	/**
	 * Starts as a fresh object, so it is non-null even when position is -1 or type matches no
	 * list.
	 */
	private ClassDetailBean.ClassInfo mClassInfo = new ClassDetailBean.ClassInfo();

	private ProgressDialog mProgressDialog = null;

	/**
	 * Grade display name to the numeric serial the server stores; keys must equal the
	 * R.array.grade strings exactly for get to find them.
	 */
	private HashMap<String, Integer> mGradeSerials = new HashMap<String, Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_grade);
		onBack(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initData();
		initView();
		setListener();
		setAdapter();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ret = true;
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	private void initView() {
		if (modify) {
			setHeadTitle(R.string.cls_modify_grade);
		} else {

			setHeadTitle(R.string.cls_select_grade);
		}
	}

	/**
	 * Assigns serials 0 to 16, one per grade name; clear keeps repeated calls from leaving stale
	 * entries.
	 */
	private void initGradeSerials() {
		mGradeSerials.clear();
		mGradeSerials.put("其他", 0);
		mGradeSerials.put("一年级", 1);
		mGradeSerials.put("二年级", 2);
		mGradeSerials.put("三年级", 3);
		mGradeSerials.put("四年级", 4);
		mGradeSerials.put("五年级", 5);
		mGradeSerials.put("六年级", 6);
		mGradeSerials.put("初一", 7);
		mGradeSerials.put("初二", 8);
		mGradeSerials.put("初三", 9);
		mGradeSerials.put("高一", 10);
		mGradeSerials.put("高二", 11);
		mGradeSerials.put("高三", 12);
		mGradeSerials.put("小小班", 13);
		mGradeSerials.put("小班", 14);
		mGradeSerials.put("中班", 15);
		mGradeSerials.put("大班", 16);
	}
	private void initData() {
		modify = getIntent().getBooleanExtra("Modify", false);
		position = getIntent().getIntExtra("Position", -1);
		type = getIntent().getIntExtra("Type", 0);
		if (position >= 0) {
			if (type == 3) {
				mClassInfo = ClassFragment.mClassDetail.getTeachClass().get(position);
			} else if(type == 4) {
				mClassInfo = ClassFragment.mClassDetail.getAdminClass().get(position);
			} else if(type == 1) {
				mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
			}
		}
		// The map must be filled before any tap can look up a serial.
		initGradeSerials();
		gradeName = getIntent().getStringExtra("Grade");
		gradeAry = getResources().getStringArray(R.array.grade);

	}

	private void modifyClass(final String grade) {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = MCProgressDialog.show(mContext, "", getString(R.string.modifying));
		// Unlike the course screen, the request value is the Integer serial, not the grade name,
		// under the field name "grade".
		mApi.execRequest(39, mProgressDialog, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject resp) {
				BaseModel mBean = ResponseParser.parseJSONObjectToBase(resp);
				if ("1".equals(mBean.getRespCode())) {
					Intent data = new Intent();
					data.putExtra("Grade", grade);
					// An empty grade sends an empty serial; otherwise the serial is sent as text,
					// so a grade mapped to 7 gives "7".
					if(TextUtils.isEmpty(grade)) {
						data.putExtra("GradeSerial", "");  
					} else {
						data.putExtra("GradeSerial", "" + mGradeSerials.get(grade));
					}
					// The serial goes through a string into a long for the class entry, so 7
					// becomes 7L.
					mClassInfo.setGrade(Long.parseLong("" + mGradeSerials.get(grade)));
					setResult(RESULT_OK, data);
					finish();
					AppManager.toast_Short(mContext, mBean.getError());
				} else {
					AppManager.toast_Short(mContext, mBean.getError());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, new Object[] { userManager.getSessionid(), mClassInfo.getClassid(), "grade", mGradeSerials.get(grade) });
	}

	private void setListener() {
		lvGrade.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String grade = gradeAry[position];
				// Re-tapping the checked grade closes without a result.
				if (grade.equals(gradeName)) {
					finish();
				} else {
					gradeName = grade;
					// The check mark moves before the request or the finish.
					mGradeAdapter.notifyDataSetChanged();
					if (modify) {
						modifyClass(grade);
					} else {
						Intent data = new Intent();
						data.putExtra("Grade", grade);
						// Same name-plus-serial result as the modify path, returned without
						// contacting the server.
						if(TextUtils.isEmpty(grade)) {
							data.putExtra("GradeSerial", "");  
						} else {
							data.putExtra("GradeSerial", "" + mGradeSerials.get(grade));
						}
						setResult(RESULT_OK, data);
						finish();
					}
				}
			}
		});
	}

	private void setAdapter() {
		mGradeAdapter = new GradeAdapter();
		lvGrade.setAdapter(mGradeAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog still showing when the activity goes away.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	class GradeAdapter extends BaseAdapter {

		public GradeAdapter() {
			super();
			// Guard so that getCount returns 0 when no array was loaded.
			if (gradeAry == null) {
				gradeAry = new String[0];
			}
		}

		@Override
		public int getCount() {
			return gradeAry.length;
		}

		@Override
		public String getItem(int position) {
			return gradeAry[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Recycled rows reuse the ViewHolder stored in their tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_select_grade, null);
				mHolder = new ViewHolder();
				mHolder.tvRlName = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			String grade = gradeAry[position];
			mHolder.tvRlName.setText(grade);
			// Only the row whose text equals gradeName shows the mark.
			if (grade.equals(gradeName)) {
				mHolder.ivSelect.setVisibility(View.VISIBLE);
			} else {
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
