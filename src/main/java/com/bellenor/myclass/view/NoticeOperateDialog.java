/*
 * Bottom sheet offering save choices for a notice, with its visible buttons chosen by type.
 * TYPE_CREATE shows save, while TYPE_MODIFY shows continue-saving and delete-draft instead. The
 * un-save and cancel buttons are not touched and keep their layout visibility. Every button
 * dismisses the sheet, and all except cancel then report through the single CallBack if one is
 * set.
 */
package com.bellenor.myclass.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.bellenor.myclass.voicerecord.VoiceRecord;
import com.bellenor.myclass.yxt.R;

public class NoticeOperateDialog extends Dialog {
	 public static final int TYPE_CREATE = 1;
     public static final int TYPE_MODIFY = 2;
     
	private Context mContext;
	private CallBack mCallBack;
	private Button btnSave ,btnGoOnSave,btnDeleteDraft,btnUnSave,btnCancel;
	private VoiceRecord mVoiceRecord;
	/**
	 * Defaults to TYPE_CREATE; any value other than the two constants leaves every button as the
	 * layout defines it.
	 */
	private int type = TYPE_CREATE;
	public NoticeOperateDialog(Context context) {
		super(context);  
		mContext = context;
	}

	public NoticeOperateDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	public NoticeOperateDialog(Context context, int theme,int type) {
		super(context, theme);
		mContext = context;
		this.type = type;
	}
	
	/**
	 * Window size and position are set before the views are found, and initData and initListener
	 * both need the buttons that initView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice_operate);
		initDialogWidth();
		initDialogPosition();
		initView();
		initData();
		initListener();
	}
	
	private void initDialogWidth() {
		 Window win = getWindow();  
		 // Zero decor padding lets the MATCH_PARENT width reach the screen edges.
		 getWindow().getDecorView().setPadding(0, 0, 0, 0);  
		 WindowManager.LayoutParams lp = win.getAttributes();  
	     lp.width = WindowManager.LayoutParams.MATCH_PARENT;  //设置宽度   
	     lp.height =  WindowManager.LayoutParams.WRAP_CONTENT; //设置高度 
	     win.setAttributes(lp);
	}
	
	private void initDialogPosition() {
		Window window = getWindow();
		//设置显示位置和动画
		window.setGravity(Gravity.BOTTOM);
		// Anchors the sheet to the bottom of the screen and plays the dialog_bottom_animation
		// style when it enters and leaves.
		window.setWindowAnimations(R.style.dialog_bottom_animation);
	}
	
	private void initView() {
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnDeleteDraft = (Button) findViewById(R.id.btn_delete_draft);
		btnGoOnSave = (Button) findViewById(R.id.btn_go_on_save);
		btnUnSave = (Button) findViewById(R.id.btn_un_save);
		btnSave = (Button) findViewById(R.id.btn_save);
	}
	
	private void initData() {
		if (type == TYPE_CREATE) {
			btnGoOnSave.setVisibility(View.GONE);
			btnDeleteDraft.setVisibility(View.GONE);
			btnSave.setVisibility(View.VISIBLE);
		}else if(type == TYPE_MODIFY){
			btnSave.setVisibility(View.GONE);
			btnGoOnSave.setVisibility(View.VISIBLE);
			btnDeleteDraft.setVisibility(View.VISIBLE);
		}
	}
	
	private void initListener() {
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing comes before the callback, so the callback runs while the sheet is
				// already closing; with no CallBack the tap only closes it.
				dismiss();
				if (mCallBack != null) {
					mCallBack.onSave();
				}
			}
		});
		
		btnGoOnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCallBack != null) {
					mCallBack.onDraftGoOnSave();
				}
			}
		});
		
		btnDeleteDraft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCallBack != null) {
					mCallBack.onDeleteDraft();
				}
			}
		});
		
		btnUnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				if (mCallBack != null) {
					mCallBack.onUnSave();
				}
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}

	/**
	 * One method per action button; cancel has no method and only closes the sheet.
	 */
	public interface CallBack {
		void onSave();
		void onDraftGoOnSave();
		void onDeleteDraft();
		void onUnSave();
	}

	public CallBack getCallBack() {
		return mCallBack;
	}

	public void setCallBack(CallBack mCallBack) {
		this.mCallBack = mCallBack;
	}
	
}
