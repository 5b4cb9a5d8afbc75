/*
 * Lets the user search schools on the server by name and pick one for the class given in the
 * launching intent. Typing mirrors the text into tvSchool and shows the search prompt row. Tapping
 * that row calls getSchool, whose success callback replaces listItems, hides the keyboard, swaps
 * the prompt for the results panel and refreshes ListViewAdapter. The adapter draws each school
 * with its avatar, its name (with the search text highlighted) and its region. Tapping a row opens
 * SchoolRelationActivity, and the feedback link opens ApplyFeedBackSchoolActivity; both receive
 * the same class id.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.model.SchoolBean;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class SeekSchoolDetailActivity extends BaseActivity {

	@InjectView(R.id.tv_school)
	TextView tvSchool;

	@InjectView(R.id.et_search)
	EditText etSearch;

	@InjectView(R.id.lv_school)
	ListView listView;

	@InjectView(R.id.cancel)
	TextView cancel;

	@InjectView(R.id.seek_school)
	LinearLayout seekSchool;

	@InjectView(R.id.ll_search_show)
	LinearLayout llSearchShow;

	@InjectView(R.id.now_feedback)
	TextView nowFeedBack;

	/**
	 * Read from the launching intent's "ClassId" extra and passed on unchanged to both follow-up
	 * screens.
	 */
	@InjectExtra("ClassId")
    long classId;
	
	/**
	 * Holds the adapter's data. Each successful search replaces this reference, so the adapter
	 * must read the field every time it is called rather than keep its own copy.
	 */
	private ArrayList<School> listItems = new ArrayList<School>();
	private ProgressDialog mProgressDialog = null;
	private ListViewAdapter listViewAdapter;
	
	@Inject
	LayoutInflater mInflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_seek_detail);
		initData();
		initListener();

	}

	private void initData() {
        // INVISIBLE keeps the results panel's layout space. The panel is shown only after a
        // successful search.
        seekSchool.setVisibility(View.INVISIBLE);
	    listViewAdapter = new ListViewAdapter();
		listView.setAdapter(listViewAdapter);
	}

	private void initListener() {
		etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tvSchool.setText(s);
                // Puts the caret after the last character, e.g. at 3 for "abc".
                etSearch.setSelection(etSearch.getText().toString().length());
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit, including the clear done by cancel. So the prompt row
                // reappears after a successful search had hidden it.
                llSearchShow.setVisibility(View.VISIBLE);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
		
		llSearchShow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The search runs only when this row is tapped, not on each keystroke.
				getSchool();
			}
		});
		
		nowFeedBack.setOnClickListener(new View.OnClickListener() {
		    @Override
            public void onClick(View v) {
		        Intent it =new Intent(SeekSchoolDetailActivity.this,ApplyFeedBackSchoolActivity.class);
                it.putExtra("ClassId", classId);
                startActivity(it);
            }
        });

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                Intent it = new Intent(mContext, SchoolRelationActivity.class);
                // The cast fails at runtime if School is not Serializable. The row is found by
                // position because every row reports id 0.
                it.putExtra("School",(Serializable) listItems.get(position));
                it.putExtra("ClassId", classId);
                startActivity(it);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Clearing the box fires the watcher, which empties tvSchool and shows the prompt
			    // again. The old results stay in the list.
			    etSearch.setText("");
			}
		});
	}
	
	
	private void getSchool() {
		// Neither listener below dismisses this dialog; it is passed into execRequest together
		// with the callbacks.
		mProgressDialog = MCProgressDialog.show(mContext, "",getString(R.string.searching));
		mApi.execRequest(69,mProgressDialog, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						SchoolBean schoolBean = ResponseParser3.parseJSONObjectToSchool(response);
						// A response code of "1" means success. Any other code, including null,
						// shows the server's error text instead.
						if ("1".equals(schoolBean.getRespCode())) {
							
							listItems = schoolBean.getmBeans();
							hideWindowSoft(llSearchShow);
							llSearchShow.setVisibility(View.GONE);
							seekSchool.setVisibility(View.VISIBLE);
							// This must come after the list is replaced so that getCount and
							// getView read the new list.
							listViewAdapter.notifyDataSetChanged();
						} else {
							AppManager.toast_Short(mContext,schoolBean.getError());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					    AppManager.toast_Short(mContext, error.getMessage());
					}
				}, userManager.getSessionid(),etSearch.getText());
	}

	/**
	 * Colors characters start up to end-1 of s, e.g. s "Sun School" with start 0 and end 3 colors
	 * "Sun". EXCLUSIVE_INCLUSIVE extends the color to text inserted at the end but not at the
	 * start.
	 */
	public static void setTextViewColor(int color, TextView tv, String s,int start, int end) {
        SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(s);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        mSpannableStringBuilder.setSpan(foregroundColorSpan, start, end,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tv.setText(mSpannableStringBuilder);
    }

    /**
     * * 隐藏输入法软键盘
     */
    private void hideWindowSoft(LinearLayout ll){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ll, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(ll.getWindowToken(), 0); //强制隐藏键盘
    }

	class ListViewAdapter extends BaseAdapter {
		/**
		 * This holder is stored in the row's tag, so recycled rows skip the findViewById lookups.
		 */
		public final class ListItemView { // individual list item
			public ImageView image;
			public TextView info;
			public TextView detail;
		}

		public ListViewAdapter() { 

		}

		public int getCount() { 
			return listItems.size();
		}

		public Object getItem(int position) {
			return listItems.get(position);
		}

		public long getItemId(int position) {
			// Every row returns 0, so ids cannot tell items apart.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ListItemView listItemView = null;
			if (convertView == null) {
				listItemView = new ListItemView();
				
				// Inflating with a null parent means the row root's layout parameters from the XML
				// are not applied.
				convertView = mInflater.inflate(R.layout.expandable_listview_item_school, null);

				listItemView.image = (ImageView) convertView.findViewById(R.id.iv_pic);
				listItemView.info = (TextView) convertView.findViewById(R.id.tv_name);
				listItemView.detail = (TextView) convertView.findViewById(R.id.tv_sch_no);

				convertView.setTag(listItemView);
			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			String headPortrait = listItems.get(position).getHeadPortrait();
			// A null or empty URL sets the default image directly. This also replaces any picture
			// left on a recycled row.
			if (!TextUtils.isEmpty(headPortrait)) {
			    
				Glide.with(mContext)
					.load(headPortrait)
					.placeholder(R.drawable.icon_defaultavatar_circle)
					.error(R.drawable.icon_defaultavatar_circle)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade()
					.into(listItemView.image);
			} else {
			    listItemView.image.setImageResource(R.drawable.icon_defaultavatar_circle);
			}

			listItemView.info.setText(listItems.get(position).getName());
			// Joins province, city and district with underscores, e.g. "A_B_C".
			listItemView.detail.setText(listItems.get(position).getProvince()+ "_"+ listItems.get(position).getCity()+ "_"+ listItems.get(position).getDistrict());
			// Finds the first place the search text occurs in the name. For example, the name
			// "North High" with the search "High" gives 6, so characters 6 to 9 turn green. An
			// empty search gives 0 and a zero-length span, so nothing turns green.
			int index=listItemView.info.getText().toString().indexOf(etSearch.getText().toString(),0);
			// highlight only when the search text occurs in the name
			if (index >= 0) {
				setTextViewColor(Color.parseColor("#FF39B44A"), listItemView.info,listItemView.info.getText().toString(), index, etSearch.getText().toString().length() + index);
			}

			return convertView;
		}
	}

	
	
	
}
