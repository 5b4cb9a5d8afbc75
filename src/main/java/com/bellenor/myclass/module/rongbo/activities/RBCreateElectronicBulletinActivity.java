/*
 * Collects a bulletin's title, content, author, publish date, publish switch and target classes,
 * and submits them as one request. The send button stays disabled until checked() passes, and
 * every text watcher and the class-selection return path re-run that check. Classes are picked on
 * a separate screen that is handed the current list and sends the choice back through onNewIntent.
 * On a successful response, the bulletin list screen is flagged for refresh through its static
 * isNeedRefresh and this screen closes.
 */
package com.bellenor.myclass.module.rongbo.activities;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.EbSelection;
import com.bellenor.myclass.model.rongbo.RongboBaseResp;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.view.ElectronicBulletinDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.WrapView;
import com.bellenor.myclass.yxt.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class RBCreateElectronicBulletinActivity extends BaseActivity {
	
	@InjectView(R.id.rl_select_class)
	RelativeLayout rlSelectClass;
	
	@InjectView(R.id.rl_classroom_list)
	RelativeLayout rlClassroomList;
	
	@InjectView(R.id.et_content)
	EditText etContent;
	
	@InjectView(R.id.et_title)
	EditText etTitle;
	
	@InjectView(R.id.title_right)
    Button btnRight;
	
	@InjectView(R.id.wrap_view)
	WrapView wrapView;
	
	@InjectView(R.id.ll_publish_date)
	LinearLayout llPublishDate;
	
	@InjectView(R.id.iv_is_publish)
	ImageView ivIsPublish;
	
	@InjectView(R.id.tv_publish_date)
	TextView tvPublishDate;
	
	@InjectView(R.id.et_author)
	EditText etAuthor;
	
	@Inject
	LayoutInflater mInflater;
	
	/**
	 * Starts as the current time, so the date row and checked() have a value before the user opens
	 * the picker. It is replaced only by a successfully parsed dialog choice.
	 */
	private Date publishDate = new Date();
	
	/**
	 * Selected target classes. Its size gates checked(), and its ids become the comma list built
	 * by getClassRooms.
	 */
	private ArrayList<EbSelection> mEbs = new ArrayList<EbSelection>();
	
	private ElectronicBulletinDialog mDialog;
	
	private ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_electronic_bulletin);
        
        onBack();
        setHeadTitle(R.string.create_electronic_bulletin);
        initTitleRight();
        initData();
        initListener();
    }
    
    private void initTitleRight() {
        btnRight.setText(getString(R.string.notice_right_send));
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setEnabled(false);
    }

    /**
     * mEbs is still empty here, so checked() is false. The text listeners are not attached yet, so
     * the setText calls below do not re-run it.
     */
    private void initData() {
        if (checked()) {
            btnRight.setEnabled(true);
        } else {
            btnRight.setEnabled(false);
        }
        tvPublishDate.setText(DateTimeUtils.formatyMDTime(publishDate));
        etAuthor.setText(userManager.getTeacherName());
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent() in step with the latest delivery.
		setIntent(intent);
		// A missing extra yields null, which falls into updateClassListView's clearing branch and
		// so disables sending.
		ArrayList<EbSelection> mEbs = (ArrayList<EbSelection>) intent.getSerializableExtra("EbSelectionList");
		updateClassListView(mEbs);
		if (checked()) {
            btnRight.setEnabled(true);
        } else {
            btnRight.setEnabled(false);
        }
	}

    private void initListener() {
    	rlSelectClass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the keyboard before leaving for the selection screen.
				hideWindowSoft(etContent);
				Intent it = new Intent();
				it.setClass(mContext, RBSelectElectronicBulletinClassActivity.class);
				it.putExtra("Type", 1);
				// The current selection travels with the request; the chosen list comes back
				// through onNewIntent.
				it.putExtra("EbSelectionList", mEbs);
				startActivity(it);
			}
    	});
    	
    	// Each of the four watchers does the same thing: after any edit it re-evaluates checked()
    	// and enables or disables send to match.
    	etTitle.addTextChangedListener(new TextWatcher() {
    		  public void afterTextChanged(Editable s) {
                  if (checked()) {
                      btnRight.setEnabled(true);
                  } else {
                      btnRight.setEnabled(false);
                  }
              }

              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              }

              public void onTextChanged(CharSequence s, int start, int before, int count) {
              }
              
              
    	});
    	
    	etContent.addTextChangedListener(new TextWatcher() {
  		  public void afterTextChanged(Editable s) {
                if (checked()) {
                    btnRight.setEnabled(true);
                } else {
                    btnRight.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
    	});
    	
    	// Fires when the date dialog writes a new label, so the date also counts toward enabling
    	// send.
    	tvPublishDate.addTextChangedListener(new TextWatcher() {
    		  public void afterTextChanged(Editable s) {
                  if (checked()) {
                      btnRight.setEnabled(true);
                  } else {
                      btnRight.setEnabled(false);
                  }
              }

              public void beforeTextChanged(CharSequence s, int start, int count, int after) {
              }

              public void onTextChanged(CharSequence s, int start, int before, int count) {
              }
              
    	});
    	
    	etAuthor.addTextChangedListener(new TextWatcher() {
  		  public void afterTextChanged(Editable s) {
                if (checked()) {
                    btnRight.setEnabled(true);
                } else {
                    btnRight.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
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
				// Tag "1" means publish is on. Any other tag, including none, counts as off, so
				// the first tap on an untagged switch turns it on.
				if (TextUtils.equals((String)ivIsPublish.getTag(), "1")) {
					ivIsPublish.setImageResource(R.drawable.button_switch_close);
					ivIsPublish.setTag("0");
				} else {
					ivIsPublish.setImageResource(R.drawable.button_switch_open);
					ivIsPublish.setTag("1");
				}
			}
    	});
    	
    	llPublishDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses any dialog still showing before building a fresh one.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				
				// When a date is stored, the dialog is built with it; otherwise the dialog uses
				// its own default.
				if (publishDate == null) {
	                 mDialog = new ElectronicBulletinDialog(mContext, R.style.electronic_dialog_Dialog);
	            } else {
	            	 mDialog = new ElectronicBulletinDialog(mContext, R.style.electronic_dialog_Dialog, publishDate);
	            }
				mDialog.setOKListener(new ElectronicBulletinDialog.OnOKListener() {
					   @Override
					   public void onOKListener(String time) {
						    try {
							// An empty time is ignored, and a ParseException leaves both
							// publishDate and the label unchanged.
							if (!TextUtils.isEmpty(time)) {
							    publishDate = DateTimeUtils.parseDate(time);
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
     * Returns 1 only when the switch tag is "1", else 0. This is the flag sent with the request.
     */
    private int getIsPublish() {
    	return TextUtils.equals((String)ivIsPublish.getTag(), "1") ? 1 : 0;
    }
    
    private boolean checked() {
    	// Title, content and author must pass isAllEditTextNonEmpty, at least one class must be
    	// selected, and the date label must be non-empty.
    	return com.bellenor.myclass.util.TextUtils.isAllEditTextNonEmpty(etTitle,etContent,etAuthor) && mEbs.size() > 0 && !TextUtils.isEmpty(tvPublishDate.getText());
	}
    
    private void hideWindowSoft(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
    
    private void sendElectronicBulletin() {
    	hideWindowSoft(etContent);
        // Dismisses a previous progress dialog so that only one is shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = MCProgressDialog.show(mContext, "", R.string.create_electronic_bulletining);
        // Arguments after the two listeners are, in order: session id, school id, title, content,
        // class id list, publish flag, date label and author.
        mApi.execRequest(91, progressDialog,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    	RongboBaseResp resp = ResponseParser3.parseJSONObjectToRongboBase(response);
                         // Only respCode "1" together with errno 0 counts as success. Only then is
                         // the list screen flagged and this screen closed.
                         if (TextUtils.equals(resp.getRespCode(), "1")) {
                        	 if (resp.getErrno() == 0) {
                        		 RBElectronicBulletinActivity.isNeedRefresh = true;
                        		 finish();
                        	 }
                         }
                        // Runs for every response, success included, and shows the server's error
                        // field as the message.
                        AppManager.toast_Short(mContext, resp.getError());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppManager.toast_Short(mContext, error.getMessage());
                    }
                },userManager.getSessionid(),userManager.getSchoolID(),etTitle.getText().toString(),etContent.getText().toString(),getClassRooms(),getIsPublish(),tvPublishDate.getText().toString(),etAuthor.getText().toString());
    }
    
    String getClassRooms() {
    	StringBuffer mBuffer = new StringBuffer();
    	// Holds the lock on the list object it reads for the whole loop.
    	synchronized (mEbs) {
    		for (int i = 0; i < mEbs.size(); i++) {
    			// The last id gets no trailing comma: ids 3, 7 and 9 give "3,7,9", and an empty
    			// list gives "".
    			if (i == mEbs.size() - 1) {
    				mBuffer.append(mEbs.get(i).getId());
    			} else {
    				mBuffer.append(mEbs.get(i).getId() + ",");
    			}
    		}
		}
    	return mBuffer.toString();
    }
    
    /**
     * A null or empty list clears the stored mEbs and hides the class row, which keeps checked() false.
     */
    void updateClassListView(ArrayList<EbSelection> mEbs) {
    	if (mEbs != null && mEbs.size() > 0) {
    		rlClassroomList.setVisibility(View.VISIBLE);
    		// Adopts the caller's list as the stored selection instead of copying it into the old
    		// one.
    		this.mEbs = mEbs;
    		showClassRooms(wrapView,mEbs);
    	} else {
    		this.mEbs.clear();
    		rlClassroomList.setVisibility(View.GONE);
    	}
    }
    
    private void showClassRooms(WrapView wrapView, ArrayList<EbSelection> classroomList) {
        // Clears the previous entries so a new selection replaces them rather than adding to them.
        wrapView.removeAllViews();
        for (int i = 0; i < classroomList.size(); i++) {
            // Adds one plain TextView per selection, at 14sp, showing the class name.
            TextView textView = new TextView(mContext);
            textView.setTextSize(14);
            textView.setText(classroomList.get(i).getClassName());
            textView.setTextColor(getResources().getColor(R.color.solid_black));
            wrapView.addView(textView);
        }
    }

}
