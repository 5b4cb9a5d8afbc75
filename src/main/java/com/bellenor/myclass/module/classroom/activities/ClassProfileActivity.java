/*
 * Shows one class's profile screen: header text comes from launch extras, while the full class
 * record is looked up in ClassFragment's shared detail data by Type and Position and kept in
 * mClassInfo for the listeners. onCreate starts two network requests, one for class-album
 * thumbnails and one for the member list. Their callbacks post messages to mUiHandler, which hides
 * the matching progress bar and builds the image rows on the main thread. Admins can replace the
 * class portrait through a pick-then-crop chain of activity results that ends in an upload, and
 * the menu dialog leads to leaving or dissolving the class. School-link status is shown as text
 * and, for the class admin, opens the school-linking screens.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.loopj.android.http.RequestParams;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ApiConfig;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParserClassAlbum;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.api.transform.CropSquareTransformation;
import com.bellenor.myclass.db.ClassDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ClassAlbum;
import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.ClassDetailBean.ClassInfo;
import com.bellenor.myclass.model.ClassDetailBean.TeachClassInfo;
import com.bellenor.myclass.model.ClassHeadInfo;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.model.ClassMemberBean.ClassMember;
import com.bellenor.myclass.model.ImgAttach;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.model.classroom.ClassAlbumAttachContent;
import com.bellenor.myclass.module.classalbum.CBClassAlbumListActivity;
import com.bellenor.myclass.module.classroom.activities.act.RequestCodeImp;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.module.setting.activities.ClipPictureActivity;
import com.bellenor.myclass.module.setting.activities.PreviewPhotoActivity;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.view.ExitClassroomBtmDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.view.RoundRectImageView;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class ClassProfileActivity extends BaseActivity implements RequestCodeImp 
{
	/**
	 * Extras injected from the launching intent; the text fields fill the header in initView, and
	 * Type plus Position select which list mClassInfo is read from in initData.
	 */
	@InjectExtra(value = "ClassID") private String classId;
	@InjectExtra(value = "ClassName") private String title;// 班级名称
	@InjectExtra(value = "AdminName") private String adminName;// 班主任
	@InjectExtra(value = "SchoolTitle") private String schoolTitle;// 学校名称
	@InjectExtra(value = "HeadPortrait") private String headPortrait;// 头像
	@InjectExtra(value = "IsCreator") private boolean isAdmin;
	@InjectExtra(value = "KeyGroup") private int keyGroup;
	@InjectExtra(value = "Position") private int position;
	@InjectExtra(value = "Type") private int type;
	
	@InjectView(R.id.btn_invite) Button btnInvite;
	@InjectView(R.id.iv_connect) ImageView ivConnect;
	@InjectView(R.id.ll_class_album_content) LinearLayout llCbContent;
	@InjectView(R.id.tv_class_title) TextView tvClassTitle;
	@InjectView(R.id.tv_school_name) TextView tvSchoolName;
	@InjectView(R.id.tv_class_info) TextView tvClassInfo;
	@InjectView(R.id.tv_class_id) TextView tvClassId;
	@InjectView(R.id.ll_member_head) LinearLayout llMemberHead;
	@InjectView(R.id.iv_class_head_portrait) ImageView ivClassHeadPortrait;
	@InjectView(R.id.tv_class_setting) TextView tvClassSetting;
	@InjectView(R.id.ll_class_member_num) LinearLayout llCMNum;
	@InjectView(R.id.tv_num) TextView tvNum;
	@InjectView(R.id.pb_loading_cb) ProgressBar pbCb;
	
	@InjectView(R.id.ib_back) ImageButton ibBack;
	@InjectView(R.id.ib_menu) ImageButton ibMenu;
	@InjectView(R.id.ll_my_setting) LinearLayout llMySetting;
	@InjectView(R.id.ll_class_info) LinearLayout llClassInfo;
	@InjectView(R.id.ll_class_album) LinearLayout llClassAlbum;
	@InjectView(R.id.ll_school_name) LinearLayout llSchoolName;

	@InjectView(R.id.pb_loading_info) ProgressBar pbInfo;
	@InjectView(R.id.v_my_setting_line) View vMySettingLine;
	
	/**
	 * Set by initData to the list element held in ClassFragment.mClassDetail, so setters called on
	 * it here (school fields, head portrait) also change the fragment's in-memory data.
	 */
	private ClassDetailBean.ClassInfo mClassInfo;
	private ExitClassroomBtmDialog mExitDialog;
	/**
	 * Static, so another screen can set it and this activity reads it in onResume to refresh the
	 * admin name and admin-only controls.
	 */
	public static boolean adminHasChanged = false;// 标识 班级管理员 是否有变化
	
	/**
	 * Built on the thread that creates the activity, so network callbacks can post here to touch
	 * views. Codes: 1 and -1 are album success and failure, 2 and -2 are member-list success and
	 * failure; each failure code only hides its progress bar.
	 */
	private Handler mUiHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 1:
					pbCb.setVisibility(View.GONE);
					// On success the album callback puts the parsed attachment list in obj.
					List<ImgAttach> imgAttaches = (List<ImgAttach>) msg.obj;
					layoutIvClassAlbumAttaches(imgAttaches);
					break;
				case -1:
					pbCb.setVisibility(View.GONE);
					break;
				case 2:
					pbInfo.setVisibility(View.GONE);
					// Keyed by member group: key 1 holds teachers and key 2 holds parents, as read
					// in layoutIvHeadPortraitList.
					HashMap<Integer, ArrayList<ClassMember>> map = (HashMap<Integer, ArrayList<ClassMember>>) msg.obj;
					layoutIvHeadPortraitList(map);
					break;
				case -2:
					pbInfo.setVisibility(View.GONE);
					break;
			default:
				break;
			}
			
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_profile);
		// initData must run first because initView (via updateSchoolStatus) and initListener both
		// read mClassInfo.
		initData();
		initView();
		initListener();
		// Both requests run in parallel; their results reach the views through mUiHandler.
		getClassAlbumAttaches();
		getClasMemberList();
	}
	
	private void initData()
	{
		// Type picks the source list: 3 for taught classes, 4 for admin classes, 1 for the plain
		// class list; Position indexes into that list.
		if (type == 3)
		{
			mClassInfo = ClassFragment.mClassDetail.getTeachClass().get(position);
		}
		else if (type == 4)
		{
			mClassInfo = ClassFragment.mClassDetail.getAdminClass().get(position);
		}
		else if (type == 1)
		{
			mClassInfo = ClassFragment.mClassDetail.getClasses().get(position);
		}
	}
	
	private void initView()
	{
		tvClassTitle.setText(title);
		tvSchoolName.setText(schoolTitle);
		// The prefix means "head teacher" and the one below means "number", followed by the class
		// id.
		tvClassInfo.setText(" 班主任 " + adminName);
		tvClassId.setText("编号 " + classId);
		if (isAdmin)
		{
			btnInvite.setVisibility(View.VISIBLE);
			tvClassSetting.setText(R.string.class_setting);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the button's space in the layout for non-admins.
			btnInvite.setVisibility(View.INVISIBLE);
			tvClassSetting.setText(R.string.class_info);
		}
		// 如果是“我创建的班级”不能显示“我的设置选项”
		if (type == 1)
		{
			vMySettingLine.setVisibility(View.INVISIBLE);
			llMySetting.setVisibility(View.INVISIBLE);
		}
		else
		{
			vMySettingLine.setVisibility(View.VISIBLE);
			llMySetting.setVisibility(View.VISIBLE);
		}
		int widthPixel = DeviceUtils.getDeviceWidth(mContext);
		int width = (int) (widthPixel * 0.33);
		if (!TextUtils.isEmpty(headPortrait))
		{
			// Loads the portrait URL cropped to a circle, showing the default circular avatar
			// while loading and on error; an empty URL skips Glide and uses the default directly.
			Glide.with(mContext).load(headPortrait).placeholder(R.drawable.icon_defaultavatar_circle).error(R.drawable.icon_defaultavatar_circle).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(ivClassHeadPortrait);
		}
		else
		{
			ivClassHeadPortrait.setImageResource(R.drawable.icon_defaultavatar_circle);
		}
		updateSchoolStatus();
		
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Only when another screen has flagged an admin change: the name is re-read from
		// mClassInfo, and the admin-only controls are toggled by isAdmin, which still holds the
		// value from the launch extra.
		if (adminHasChanged)
		{
			// 更改班级管理员后，更改班级管理员的文字显示
			adminName = mClassInfo.getAdminName();
			tvClassInfo.setText(" 班主任 " + adminName);
			if (isAdmin)
			{
				btnInvite.setVisibility(View.VISIBLE);
				vMySettingLine.setVisibility(View.VISIBLE);
				llMySetting.setVisibility(View.VISIBLE);
				tvClassSetting.setText(R.string.class_setting);
			}
			else
			{
				btnInvite.setVisibility(View.INVISIBLE);
				vMySettingLine.setVisibility(View.INVISIBLE);
				llMySetting.setVisibility(View.INVISIBLE);
				tvClassSetting.setText(R.string.class_info);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the school-selection result
		// rather than the original launch data.
		setIntent(intent);
		// This local shadows the field; only its school ID, status and title are copied onto the
		// shared mClassInfo, and updateSchoolStatus then redraws the school row.
		ClassInfo mClassInfo = (ClassInfo) intent.getSerializableExtra("ClassInfo");
		// 赋值给成员变量，这样每次选择不同的学校，都有对应的页面属性
		this.mClassInfo.setConnectSchoolID(mClassInfo.getConnectSchoolID());
		this.mClassInfo.setConnectSchoolStatus(mClassInfo.getConnectSchoolStatus());
		this.mClassInfo.setSchoolTitle(mClassInfo.getSchoolTitle());
		updateSchoolStatus();
		// Marks the class list for reload so it picks up the new school link.
		ClassFragment.isNeedRefresh = true;
		// 更新数据库的表
		if (mClassInfo instanceof TeachClassInfo)
		{
			DbManager.getInstance(mContext, userManager.getUserID()).getTeachClassDao().insertOrReplace((TeachClassInfo) mClassInfo);
		}
		
	}
	
	/**
	 * Maps the link status string to the school row text: "1" shows the linked school's title, "0"
	 * reads as application pending, "2" as application refused, "3" as application cancelled, and
	 * any other value prompts the user to set a linked school.
	 */
	private void updateSchoolStatus()
	{
		if (mClassInfo.getConnectSchoolStatus().equals("1"))
		{
			tvSchoolName.setText(mClassInfo.getSchoolTitle());
		}
		else if (mClassInfo.getConnectSchoolStatus().equals("0"))
		{
			tvSchoolName.setText("正在申请");
		}
		else if (mClassInfo.getConnectSchoolStatus().equals("2"))
		{
			tvSchoolName.setText("已拒绝申请");
		}
		else if (mClassInfo.getConnectSchoolStatus().equals("3"))
		{
			tvSchoolName.setText("已取消申请");
		}
		else
		{
			tvSchoolName.setText("请设置关联学校");
		}
	}
	
	private void initListener()
	{
		llCMNum.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Opens the member list with the same class identity extras this screen was
				// launched with.
				Intent it = new Intent(mContext, ClassListActivity.class);
				it.setClass(mContext, ClassListActivity.class);
				it.putExtra("ClassID", classId);
				it.putExtra("ClassName", title);
				it.putExtra("KeyGroup", keyGroup);
				it.putExtra("Position", position);
				it.putExtra("SchoolTitle", schoolTitle);
				it.putExtra("Type", type);
				it.putExtra("IsCreator", isAdmin);
				startActivity(it);
			}
		});
		
		btnInvite.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Passes the invite settings and preview URLs from mClassInfo so the invite screen
				// can offer teacher and parent invitations.
				Intent it = new Intent(mContext, InviteAddActivity.class);
				it.putExtra("classid", mClassInfo.getClassid());
				it.putExtra("inviteTeacher", mClassInfo.getInviteTeacher());
				it.putExtra("inviteParent", mClassInfo.getInviteParent());
				it.putExtra("teacherPreviewUrl", mClassInfo.getTeacherPreviewUrl());
				it.putExtra("parentPreviewUrl", mClassInfo.getParentPreviewUrl());
				it.putExtra("className", mClassInfo.getTitle());
				startActivity(it);
			}
		});
		
		ibBack.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		ibMenu.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The dialog is created once and reused; mode 1 offers the admin action (dissolve
				// class) and mode 2 the member action (leave class), fixed by isAdmin at creation.
				if (mExitDialog == null)
				{
					mExitDialog = new ExitClassroomBtmDialog(mContext, R.style.dialog_bottom, isAdmin ? 1 : 2);
					mExitDialog.setListener(new ExitClassroomBtmDialog.OnCallBackListener()
					{
						
						@Override
						public void onReleaseClassroom()
						{
							releaseClass();
						}
						
						@Override
						public void onExitClassroom()
						{
							exitClass();
						}
					});
				}
				mExitDialog.show();
			}
		});
		
		llMySetting.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext, MyClassSettingActivity.class);
				it.putExtra("KeyGroup", keyGroup);
				it.putExtra("Position", position);
				it.putExtra("ClassID", classId);
				it.putExtra("Type", type);
				// Request codes 1 here and 0 below are passed to startActivityForResult, but
				// onActivityResult acts only on 5 and 6.
				startActivityForResult(it, 1);
			}
		});
		
		llClassInfo.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext, ClassInfoActivity.class);
				it.putExtra("KeyGroup", keyGroup);
				it.putExtra("Position", position);
				it.putExtra("ClassID", classId);
				it.putExtra("Type", type);
				startActivityForResult(it, 0);
			}
		});
		
		llClassAlbum.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext, CBClassAlbumListActivity.class);
				ClassAlbum classAlbum = new ClassAlbum();
				classAlbum.setClassid((int) mClassInfo.getClassid());
				classAlbum.setTitle(mClassInfo.getTitle());
				// The sender id is set only for class admins, and only if the user id parses as an
				// int; a parse failure is swallowed and leaves it unset.
				if (mClassInfo.getIsAdmin() == 1)
				{
					try
					{
						int senderid = Integer.parseInt(userManager.getUserID());
						classAlbum.setSenderid(senderid);
					}
					catch (Exception e)
					{
						
					}
				}
				classAlbum.setIsTeacher(mClassInfo.getIsTeacher() == 1 ? true : false);
				// Teachers are labelled with their own name plus the word for "teacher"; others
				// use the identity text stored on the class record.
				if (classAlbum.getIsTeacher())
				{
					classAlbum.setDisplayName(userManager.getName() + "老师");
				}
				else
				{
					classAlbum.setDisplayName(mClassInfo.getIdentify());
				}
				classAlbum.setIsAdmin((mClassInfo.getIsAdmin() == 1 ? true : false));
				classAlbum.setIcon(mClassInfo.getHeadPortrait());
				classAlbum.setCover(mClassInfo.getCover());
				classAlbum.setIsTeacher(mClassInfo.getIsTeacher() == 1 ? true : false);
				it.putExtra("ClassAlbum", classAlbum);
				startActivity(it);
			}
		});
		
		ivClassHeadPortrait.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Admins pick one new photo (request 5, which leads to cropping and upload);
				// others just preview the current portrait URL.
				if (isAdmin)
				{
					Intent it = new Intent(mContext, SelectPhotosActivity.class);
					it.putExtra("AllwoMaxNums", 1);
					it.putExtra("Index", 0);
					startActivityForResult(it, 5);
				}
				else
				{
					Intent it = new Intent(mContext, PreviewPhotoActivity.class);
					it.putExtra("Url", mClassInfo.getHeadPortrait());
					startActivity(it);
				}
			}
		});
		
		// This uses the admin flag on mClassInfo, not the IsCreator extra, so the two can decide
		// differently. Non-admins get no click listener and the link arrow is hidden.
		if (mClassInfo.getIsAdmin() == 1)
		{
			ivConnect.setVisibility(View.VISIBLE);
			llSchoolName.setOnClickListener(new OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Statuses "0" to "3" open the school entry screen with a label and the status
					// code; any other status opens the school search screen so a link can be
					// requested.
					if (mClassInfo.getConnectSchoolStatus().equals("1"))
					{
						Intent entrySchool = new Intent(mContext, SchoolEntryActivity.class);
						entrySchool.putExtra("SchoolId", mClassInfo.getConnectSchoolID());
						entrySchool.putExtra("ClassId", mClassInfo.getClassid());
						entrySchool.putExtra("Connect", "已经关联");
						entrySchool.putExtra("ConnectId", "1");
						entrySchool.putExtra("ClassInfo", mClassInfo);
						startActivity(entrySchool);
					}
					else if (mClassInfo.getConnectSchoolStatus().equals("0"))
					{
						Intent entrySchool = new Intent(mContext, SchoolEntryActivity.class);
						entrySchool.putExtra("SchoolId", mClassInfo.getConnectSchoolID());
						entrySchool.putExtra("ClassId", mClassInfo.getClassid());
						entrySchool.putExtra("Connect", "申请关联中");
						entrySchool.putExtra("ConnectId", "0");
						entrySchool.putExtra("ClassInfo", mClassInfo);
						startActivity(entrySchool);
					}
					else if (mClassInfo.getConnectSchoolStatus().equals("2"))
					{
						Intent entrySchool = new Intent(mContext, SchoolEntryActivity.class);
						entrySchool.putExtra("SchoolId", mClassInfo.getConnectSchoolID());
						entrySchool.putExtra("ClassId", mClassInfo.getClassid());
						entrySchool.putExtra("Connect", "已拒绝申请");
						entrySchool.putExtra("ConnectId", "2");
						entrySchool.putExtra("ClassInfo", mClassInfo);
						startActivity(entrySchool);
					}
					else if (mClassInfo.getConnectSchoolStatus().equals("3"))
					{
						Intent entrySchool = new Intent(mContext, SchoolEntryActivity.class);
						entrySchool.putExtra("SchoolId", mClassInfo.getConnectSchoolID());
						entrySchool.putExtra("ClassId", mClassInfo.getClassid());
						entrySchool.putExtra("Connect", "已取消申请");
						entrySchool.putExtra("ConnectId", "3");
						entrySchool.putExtra("ClassInfo", mClassInfo);
						startActivity(entrySchool);
					}
					else
					{
						Intent seekSchool = new Intent(mContext, SeekSchoolActivity.class);
						seekSchool.putExtra("ClassId", mClassInfo.getClassid());
						seekSchool.putExtra("ClassInfo", mClassInfo);
						startActivity(seekSchool);
					}
				}
			});
		}
		else
		{// 如果不是班主任，不能查看关联情况
			ivConnect.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Sends request 42 with the session, class id and the user's teacher and parent flags;
	 * response code "1" means success, which flags the class list for reload and closes this
	 * screen, otherwise the server's error text is shown.
	 */
	private void exitClass()
	{
		String message = getString(R.string.exiting_class);
		ProgressDialog mDialog = MCProgressDialog.show(mContext, "", message);
		mApi.execRequest(42, mDialog, new Listener<JSONObject>()
		{
			
			@Override
			public void onResponse(JSONObject response)
			{
				BaseModel mBaseModel = ResponseParser.parseJSONObjectToBase(response);
				if ("1".equals(mBaseModel.getRespCode()))
				{
					AppManager.toast_Short(mContext, R.string.setting_exit_class_sucess);
					ClassFragment.isNeedRefresh = true;
					finish();
				}
				else
				{
					AppManager.toast_Short(mContext, mBaseModel.getError());
				}
			}
		}, userManager.getSessionid(), mClassInfo.getClassid(), mClassInfo.getIsTeacher(), mClassInfo.getIsParent());
	}
	
	/**
	 * Same flow as exitClass but with request 43 and only session and class id, dissolving the
	 * class instead of leaving it.
	 */
	private void releaseClass()
	{
		String message = getString(R.string.closeing_class);
		ProgressDialog mDialog = MCProgressDialog.show(mContext, "", message);
		mApi.execRequest(43, mDialog, new Listener<JSONObject>()
		{
			
			@Override
			public void onResponse(JSONObject response)
			{
				BaseModel mBaseModel = ResponseParser.parseJSONObjectToBase(response);
				if ("1".equals(mBaseModel.getRespCode()))
				{
					AppManager.toast_Short(mContext, R.string.setting_release_class_sucess);
					ClassFragment.isNeedRefresh = true;
					finish();
				}
				else
				{
					AppManager.toast_Short(mContext, mBaseModel.getError());
				}
			}
		}, userManager.getSessionid(), mClassInfo.getClassid());
	}
	
	private void layoutIvClassAlbumAttaches(List<ImgAttach> imgAttaches)
	{
		// Uses the measured width minus padding, so it depends on the row having been laid out
		// before the response arrives; a zero width gives zero-sized thumbnails.
		int pWidth = llCbContent.getWidth();
		pWidth = pWidth - llCbContent.getPaddingLeft() - llCbContent.getPaddingRight();
		int tenDpWidth = DensityUtils.dp2px(mContext, 6);
		// Four square thumbnails share the row with three 6dp gaps between them. Example at
		// density 3: inner width 1000px, gap 18px, so each side is (1000 - 54) / 4 = 236px.
		int childWidth = (pWidth - tenDpWidth * 3) / 4;
		int childHeight = childWidth;
		if (imgAttaches != null && imgAttaches.size() > 0)
		{
			int widthPixel = DeviceUtils.getDeviceWidth(mContext);
			int width = (int) (widthPixel * 0.33);
			// At most four thumbnails are added; the last one gets no right margin so the row ends
			// flush.
			int childCount = imgAttaches.size() > 4 ? 4 : imgAttaches.size();
			for (int index = 0; index < childCount; index++)
			{
				LinearLayout.LayoutParams lp = new LayoutParams(childWidth, childHeight);
				if (index != childCount - 1)
				{
					lp.setMargins(0, 0, tenDpWidth, 0);
				}
				ImageView iv = new ImageView(mContext);
				iv.setLayoutParams(lp);
				iv.setScaleType(ScaleType.CENTER_CROP);
				llCbContent.addView(iv);
				String head = imgAttaches.get(index).getThumbnail();
				if (!TextUtils.isEmpty(head))
				{
					Glide.with(mContext).load(head).placeholder(R.drawable.icon_defaultavatar_square).error(R.drawable.icon_defaultavatar_square).bitmapTransform(new CropSquareTransformation(mContext)).crossFade().into(iv);
				}
				else
				{
					iv.setImageResource(R.drawable.icon_defaultavatar_square);
				}
			}
		}
		else
		{
			// 班级圈显示默认图片
			ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LayoutParams(childWidth, childHeight);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setLayoutParams(lp);
			iv.setImageResource(R.drawable.icon_default_class_album);
			llCbContent.addView(iv);
		}
	}
	
	private void layoutIvHeadPortraitList(HashMap<Integer, ArrayList<ClassMember>> mMemberMap)
	{
		int pWidth = llMemberHead.getWidth();
		pWidth = pWidth - llMemberHead.getPaddingLeft() - llMemberHead.getPaddingRight();
		int tenDpWidth = DensityUtils.dp2px(mContext, 6f);
		// Member heads are fixed 60dp squares with 6dp gaps, unlike the album row, which stretches
		// its thumbnails to fit.
		int childWidth = DensityUtils.dp2px(mContext, 60f);
		int childHeight = childWidth;
		int t = DensityUtils.dp2px(mContext, 45f);
		
		// Adding one gap to the width accounts for the last head having no trailing margin.
		// Example at density 3: inner width 1000px, gap 18, head 180, so (1000 + 18) / (180 + 18)
		// = 5 slots.
		int childCount = (pWidth + tenDpWidth) / (childWidth + tenDpWidth);
		boolean isAddTeacher = false;// 是否在末尾显示“加号”，点击跳转到邀请添加的界面
		ArrayList<ClassMember> teacherMembers = mMemberMap.get(1);
		ArrayList<ClassMember> parentMembers = mMemberMap.get(2);
		/**
		 * 班级列表群总人数需要加上老师的人数
		 */
		int dataSize = (teacherMembers == null ? 0 : teacherMembers.size()) + (parentMembers == null ? 0 : parentMembers.size());
		tvNum.setText(dataSize + "人");
		// Admins reserve the last slot for an invite "plus" icon. With 5 slots, 2 members gives 3
		// slots (2 heads and the plus), while 10 members keeps 5 slots (4 heads and the plus).
		// With no members only the plus is shown.
		if (isAdmin)
		{
			isAddTeacher = true;
			if (dataSize < childCount - 1)
			{// 当人数大于显示人数的时候，数据就只显示第一排头象，不显示后面的人出来了
				childCount = dataSize + 1;
			}
		}
		else if (dataSize <= childCount - 1)
		{
			childCount = dataSize;
		}
		// Teachers are listed before parents, so the leading slots show teachers first.
		ArrayList<ClassMember> allMembers = new ArrayList<ClassMember>();
		if (teacherMembers != null)
		{
			allMembers.addAll(teacherMembers);
		}
		if (parentMembers != null)
		{
			allMembers.addAll(parentMembers);
		}
		for (int index = 0; index < childCount; index++)
		{
			// The plus icon opens the same invite screen as the invite button, with the same
			// extras.
			if (index == childCount - 1 && isAddTeacher)
			{
				LinearLayout.LayoutParams lp = new LayoutParams(childWidth, childHeight);
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ScaleType.CENTER_CROP);
				iv.setLayoutParams(lp);
				iv.setImageResource(R.drawable.icon_inviatee_add);
				llMemberHead.addView(iv);
				iv.setOnClickListener(new OnClickListener()
				{
					
					@Override
					public void onClick(View v)
					{
						Intent it = new Intent(mContext, InviteAddActivity.class);
						it.putExtra("classid", mClassInfo.getClassid());
						it.putExtra("inviteTeacher", mClassInfo.getInviteTeacher());
						it.putExtra("inviteParent", mClassInfo.getInviteParent());
						it.putExtra("teacherPreviewUrl", mClassInfo.getTeacherPreviewUrl());
						it.putExtra("parentPreviewUrl", mClassInfo.getParentPreviewUrl());
						it.putExtra("className", mClassInfo.getTitle());
						startActivity(it);
					}
				});
			}
			else
			{
				LinearLayout.LayoutParams lp = new LayoutParams(childWidth, childHeight);
				if (index != childCount - 1)
				{
					lp.setMargins(0, 0, tenDpWidth, 0);
				}
				RoundRectImageView iv = new RoundRectImageView(mContext);
				iv.setLayoutParams(lp);
				iv.setScaleType(ScaleType.CENTER_CROP);
				llMemberHead.addView(iv);
				String head = allMembers.get(index).getHeadPortrait();
				if (!TextUtils.isEmpty(head))
				{
					Glide.with(mContext).load(head).placeholder(R.drawable.icon_defaultavatar_circle).error(R.drawable.icon_defaultavatar_circle).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(iv);
				}
				else
				{
					iv.setImageResource(R.drawable.icon_defaultavatar_circle);
				}
			}
		}
	}
	
	/**
	 * Request 114 with session and class id; a response code of "1" posts the attachment list as
	 * message 1, while a different code or a network error posts -1 so the progress bar still
	 * hides.
	 */
	private void getClassAlbumAttaches()
	{
		pbCb.setVisibility(View.VISIBLE);
		mApi.execRequest(114, new Listener<JSONObject>()
		{
			
			@Override
			public void onResponse(JSONObject response)
			{
				ClassAlbumAttachContent<ImgAttach> classAlbumAttachContent = ResponseParserClassAlbum.parseJSONObjectToClassAlbumAttachContent(response);
				if (TextUtils.equals(classAlbumAttachContent.getRespCode(), "1"))
				{
					Message msg = Message.obtain();
					msg.obj = classAlbumAttachContent.getData();
					msg.what = 1;
					mUiHandler.sendMessage(msg);
				}
				else
				{
					mUiHandler.sendEmptyMessage(-1);
				}
			}
		}, new Response.ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				mUiHandler.sendEmptyMessage(-1);
			}
		}, new Object[] { userManager.getSessionid(), classId });
	}
	
	/**
	 * Request 33 with session and class id; the member map is posted as message 2 on code "1", and
	 * any other code or network error posts -2.
	 */
	private void getClasMemberList()
	{
		pbInfo.setVisibility(View.VISIBLE);
		mApi.execRequest(33, new Listener<JSONObject>()
		{
			
			@Override
			public void onResponse(JSONObject response)
			{
				ClassMemberBean memberBean = ResponseParser.parseJSONObjectToClassMembersList(response);
				if (TextUtils.equals(memberBean.getRespCode(), "1"))
				{
					Message msg = Message.obtain();
					msg.obj = memberBean.getClsMembers();
					msg.what = 2;
					mUiHandler.sendMessage(msg);
				}
				else
				{
					mUiHandler.sendEmptyMessage(-2);
				}
			}
		}, new Response.ErrorListener()
		{
			
			@Override
			public void onErrorResponse(VolleyError error)
			{
				mUiHandler.sendEmptyMessage(-2);
			}
		}, new Object[] { userManager.getSessionid(), classId });
	}
	
	/**
	 * A null bitmap, such as an undecodable crop result, does nothing. Otherwise the new image is
	 * shown at once, before the upload finishes.
	 */
	private void saveImageToView(Bitmap photo)
	{
		if (photo != null)
		{
			// 先显示在控件上
			ivClassHeadPortrait.setImageBitmap(photo);
			
			// 上传Bitmap
			RequestParams requestParams = new RequestParams();
			String sessionid = userManager.getSessionid();
			requestParams.put("appid", AppConfig.appid + "");
			requestParams.put("sessionid", sessionid);
			requestParams.put("classid", classId);
			// The signature is built from the same session and class id sent in the form fields.
			String sign = ApiConfig.getModifyClassHeadPortraitRequestParams(sessionid, classId);
			requestParams.put("sign", sign);
			
			String message = getString(R.string.upload_head_portrait);
			ProgressDialog mDialog = MCProgressDialog.show(mContext, "", message);
			// Back cancels the dialog and any upload in flight, but a touch outside the dialog
			// does not dismiss it.
			mDialog.setCancelable(true);
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.setOnCancelListener(new OnCancelListener()
			{
				
				@Override
				public void onCancel(DialogInterface dialog)
				{
					mApi.cancelUploadRequests(mContext);
				}
			});
			mApi.uploadBitmapAsync(65, mDialog, requestParams, new Listener<JSONObject>()
			{
				
				@Override
				public void onResponse(JSONObject response)
				{
					ClassHeadInfo baseResp = ResponseParser.parseJSONObjectToModifyClassHead(response);
					if ("1".equals(baseResp.getRespCode()))
					{
						// On code "1" the server's new portrait URL replaces the one on the shared
						// class record, and the record is written to the class table.
						mClassInfo.setHeadPortrait(baseResp.getHeadPortrait());
						ClassDao mClassDao = DbManager.getInstance(mContext, userManager.getUserID()).getClassDao();
						mClassDao.insertOrReplace(mClassInfo);
						// Toasts are skipped once the activity is finishing, because the upload
						// can complete after the user has left.
						if (!isFinishing())
						{
							AppManager.toast_Short(mContext, baseResp.getError());
						}
					}
					else
					{
						if (!isFinishing())
						{
							
							AppManager.toast_Short(mContext, baseResp.getError());
						}
					}
				}
			}, new Response.ErrorListener()
			{
				
				@Override
				public void onErrorResponse(VolleyError error)
				{
					if (!isFinishing())
					{
						AppManager.toast_Short(mContext, error.getMessage());
					}
				}
			}, "file", photo);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (mExitDialog != null && mExitDialog.isShowing())
		{
			mExitDialog.dismiss();
		}
		mExitDialog = null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// Step one of the portrait change: with exactly one photo chosen, its path goes to
				// the crop screen as request 6; any other count stops the chain.
				case 5:// 返回选择的图片
					ArrayList<PhotoBean> photoUrls = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
					if (photoUrls.size() == 1)
					{
						String path = photoUrls.get(0).getPath();
						Intent it = new Intent(mContext, ClipPictureActivity.class);
						it.putExtra("path", path);
						startActivityForResult(it, 6);
					}
					break;
				// Step two: the crop screen returns encoded image bytes under "BitmapAry", which
				// are decoded and handed to saveImageToView for display and upload.
				case 6:
					byte[] bitmapAry = data.getByteArrayExtra("BitmapAry");
					saveImageToView(BitmapFactory.decodeByteArray(bitmapAry, 0, bitmapAry.length));
					break;
			}
		}
	}
}
