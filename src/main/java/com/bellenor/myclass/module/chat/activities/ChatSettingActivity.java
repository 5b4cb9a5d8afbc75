/*
 * Lets the user edit a chat do-not-disturb configuration: a full-time switch, start and end times,
 * and a set of weekdays. onCreate loads the current user's ChatConfig from the per-user database,
 * or builds defaults, and renders it with updateChatConfigUI. If the record is older than its
 * effective interval, initData also fetches it from the server and re-renders on success. The
 * listeners only edit mChatConfig in memory, and the title button sends it as request 84, writing
 * it to the database only when the server accepts it. Weekday checkbox state passes through a
 * static map that resetWeekdays turns into a comma-separated string.
 */
package com.bellenor.myclass.module.chat.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.db.ChatConfigDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.BaseModel;
import com.bellenor.myclass.model.ChatConfig;
import com.bellenor.myclass.model.ChatConfigBean;
import com.bellenor.myclass.view.ChatConfigTimeDialog;
import com.bellenor.myclass.view.MCProgressDialog;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import roboguice.inject.InjectView;

/**
 * 消息免打扰设置Activity
 */
public class ChatSettingActivity extends BaseActivity {
	// 标题右键
	@InjectView(R.id.title_right)
	Button btnTitleRight;
	/**
	 * Works as the switch for the full-time flag: it shows the open image when fullTimeOn is 0 and
	 * the closed image otherwise.
	 */
	@InjectView(R.id.iv_msg_staus)
	ImageView ivMsgStatus;
	@InjectView(R.id.tv_switch_hint)
	TextView tvSwitchHint;
	@InjectView(R.id.tv_week_hint)
	TextView tvWeekHint;
	/**
	 * Holds the seven weekday checkboxes; hidden together with the time rows whenever fullTimeOn
	 * is not 0.
	 */
	@InjectView(R.id.ll_period_setting)
	LinearLayout llWeekSetting;
	@InjectView(R.id.cb_monday)
	CheckBox cbMonday;
	@InjectView(R.id.cb_tuesday)
	CheckBox cbTuesday;
	@InjectView(R.id.cb_wednesday)
	CheckBox cbWednesday;
	@InjectView(R.id.cb_thursday)
	CheckBox cbThursday;
	@InjectView(R.id.cb_friday)
	CheckBox cbFriday;
	@InjectView(R.id.cb_saturday)
	CheckBox cbSaturday;
	@InjectView(R.id.cb_sunday)
	CheckBox cbSunday;
	@InjectView(R.id.tv_setting_se_time)
	TextView tvSettingSe;
	@InjectView(R.id.ll_chat_setting_start_time)
	LinearLayout llChatSettingStartTime;
	@InjectView(R.id.tv_chat_setting_start_time)
	TextView tvChatSettingStartTime;
	@InjectView(R.id.ll_chat_setting_end_time)
	LinearLayout llChatSettingEndTime;
	@InjectView(R.id.tv_chat_setting_end_time)
	TextView tvChatSettingEndTime;
	@InjectView(R.id.view_divider)
	View vieDivider;

	// dao
	private ChatConfigDao mChatConfigDao;
	// model
	private ChatConfig mChatConfig;
	/**
	 * Shared by the load request (83) and the save request (84); each new show first dismisses any
	 * dialog still showing.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * A new time dialog is built on every click, so it always opens on the latest hour and minute
	 * fields.
	 */
	private ChatConfigTimeDialog mStartTimeDialog;
	private ChatConfigTimeDialog mEndTimeDialog;

	// 默认早上8点到晚上8点
	private String defaultStartTime = "08:00";
	/**
	 * Both strings hold the HH:mm text shown on screen; updateChatConfigUI overwrites them from
	 * mChatConfig, and the dialogs' OK callbacks overwrite them on selection.
	 */
	private String defaultEndTime = "20:00";
	// 开始时间的小时
	private int mStartHour = 8;
	// 结束时间的小时
	private int mEndHour = 20;
	// 开始时间的分钟
	private int mStartMinute = 0;
	// 结束时间的分钟
	private int mEndMinute = 0;
	/**
	 * Parses the stored HH:mm text into hour and minute, e.g. "08:00" gives hour 8, minute 0.
	 */
	private SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
	// 是否处于选择周期的状态下，选中的情况
	private static HashMap<String, Boolean> mWeekdaySettings = new HashMap<String, Boolean>();
	static {
		// Keys "1" to "7" match the Monday to Sunday checkbox listeners. The map is static, so
		// every instance shares it; the initializer runs once, and later fills come only from
		// updateChatConfigUI and the listeners.
		mWeekdaySettings.put("1", false);
		mWeekdaySettings.put("2", false);
		mWeekdaySettings.put("3", false);
		mWeekdaySettings.put("4", false);
		mWeekdaySettings.put("5", false);
		mWeekdaySettings.put("6", false);
		mWeekdaySettings.put("7", false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_setting);
		onBack();
		setHeadTitle(R.string.chat_settings);
		initTitleRight();
		initChatConfig();
		// Runs before initListener, so the checkbox states set while rendering the stored config
		// do not reach the weekday listeners; a later re-render from the server response does
		// trigger them, each recomputing the weekday string from the already filled map.
		initData();
		initListener();
	}

	/**
	 * 设置标题右键事件
	 */
	private void initTitleRight() {
		btnTitleRight.setText(R.string.save);
		btnTitleRight.setVisibility(View.VISIBLE);
		btnTitleRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Prevents two progress dialogs from stacking if the button is pressed while one
				// is still open.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = MCProgressDialog.show(mContext, "",
						R.string.notice_saving);
				// Sends session id, full-time flag, start time, end time and weekday string, in
				// that order, taken from the in-memory config as edited so far.
				mApi.execRequest(84, mProgressDialog,
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								BaseModel mBaseResp = ResponseParser
										.parseJSONObjectToBase(response);
								// Only respCode "1" counts as success; then the edited config
								// replaces the stored row and the screen closes. Any other code
								// toasts the server error and leaves the edits in place for
								// another try.
								if ("1".equals(mBaseResp.getRespCode())) {
									mChatConfigDao.insertOrReplace(mChatConfig);
									finish();
								} else {
									AppManager.toast_Short(mContext,
											mBaseResp.getError());
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								// On a network failure nothing is written locally; the user just
								// sees the error message.
								AppManager.toast_Short(mContext,
										error.getMessage());
							}
						}, new Object[] { userManager.getSessionid(),
								mChatConfig.getFullTimeOn(),
								mChatConfig.getStartTime(),
								mChatConfig.getEndTime(),
								mChatConfig.getWeeekDays() });
			}
		});
	}

	/**
	 * 初始化数据配置文件ChatConfig
	 */
	private void initChatConfig() {
		// The database instance is keyed by user id, and the query below further filters by the
		// same id.
		mChatConfigDao = DbManager.getInstance(mApplication,
				userManager.getUserID()).getChatConfigDao();
		Query<ChatConfig> mQuery = mChatConfigDao.queryBuilder()
				.where(ChatConfigDao.Properties.Id.eq(userManager.getUserID())).build();
		ArrayList<ChatConfig> mQueryResult = (ArrayList<ChatConfig>) mQuery
				.list();
		// Uses the first matching row; without one, a default config is built but not stored until
		// a save or server load succeeds.
		if (mQueryResult.size() > 0) {
			mChatConfig = mQueryResult.get(0);
		} else {
			mChatConfig = new ChatConfig();
			// 默认全天开启消息免打扰
			mChatConfig.setFullTimeOn(1);
			// 默认消息拉取间隔 60分钟
			mChatConfig.setDuringMinute(60);
			// 默认消息有效性验证间隔 60分钟
			mChatConfig.setEffectiveMinute(60);
			mChatConfig.setStartTime(defaultStartTime);
			mChatConfig.setEndTime(defaultEndTime);
			// A createTime of 0 makes initData's age check (now minus 0) exceed any effective
			// interval, so a fresh default config always triggers a server load.
			mChatConfig.setCreateTime(0L);
			mChatConfig.setWeeekDays("1,2,3,4,5,6,7");// 默认是都选择
		}
	}

	/**
	 * 添加事件监听器
	 */
	private void initListener() {
		// 是否全天开启消息免打扰
		ivMsgStatus.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the flag and the visibility of every time and weekday view, mirroring the
				// two branches of updateChatConfigUI.
				if (mChatConfig.getFullTimeOn() == 0) {
					mChatConfig.setFullTimeOn(1);
					ivMsgStatus.setImageResource(R.drawable.button_switch_close);
					llChatSettingStartTime.setVisibility(View.GONE);
					llChatSettingEndTime.setVisibility(View.GONE);
					tvSettingSe.setVisibility(View.GONE);
					tvWeekHint.setVisibility(View.GONE);
					llWeekSetting.setVisibility(View.GONE);
					vieDivider.setVisibility(View.GONE);
					tvSwitchHint.setText(R.string.chat_setting_close_hint);
				} else {
					mChatConfig.setFullTimeOn(0);
					ivMsgStatus.setImageResource(R.drawable.button_switch_open);
					llChatSettingStartTime.setVisibility(View.VISIBLE);
					llChatSettingEndTime.setVisibility(View.VISIBLE);
					tvSettingSe.setVisibility(View.VISIBLE);
					tvWeekHint.setVisibility(View.VISIBLE);
					llWeekSetting.setVisibility(View.VISIBLE);
					vieDivider.setVisibility(View.VISIBLE);
					tvSwitchHint.setText(R.string.chat_setting_open_hint);
				}
			}
		});
		cbMonday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each checkbox writes its own key and then rebuilds the whole string, so the
				// config's weekdays always follow the map.
				mWeekdaySettings.put("1", isChecked);
				resetWeekdays();
			}
		});
		cbTuesday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mWeekdaySettings.put("2", isChecked);
				resetWeekdays();
			}
		});
		cbWednesday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mWeekdaySettings.put("3", isChecked);
				resetWeekdays();
			}
		});
		cbThursday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mWeekdaySettings.put("4", isChecked);
				resetWeekdays();
			}
		});
		cbFriday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mWeekdaySettings.put("5", isChecked);
				resetWeekdays();
			}
		});
		cbSaturday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mWeekdaySettings.put("6", isChecked);
				resetWeekdays();
			}
		});
		cbSunday.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				mWeekdaySettings.put("7", isChecked);
				resetWeekdays();
			}
		});
		llChatSettingStartTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStartTimeDialog != null && mStartTimeDialog.isShowing()) {
					mStartTimeDialog.dismiss();
				}
				// The start dialog opens on the current start hour and minute and passes -1, -1 as
				// its last two arguments.
				mStartTimeDialog = new ChatConfigTimeDialog(mContext,
						R.style.Dialog, mStartHour, mStartMinute, -1, -1);
				mStartTimeDialog.setCancelable(true);
				mStartTimeDialog
						.setOnCancelListener(new ChatConfigTimeDialog.OnCancelListener() {
							@Override
							public void onCancelListener() {

							}
						});
				mStartTimeDialog
						.setOKListener(new ChatConfigTimeDialog.OnOKListener() {
							@Override
							public void onOKListener(String time, int mHour,
									int mMin) {
								// Updating the hour and minute fields here also changes the start
								// values the end dialog receives next time; nothing is saved until
								// the title button succeeds.
								mStartHour = mHour;
								mStartMinute = mMin;
								defaultStartTime = time;
								tvChatSettingStartTime
										.setText(defaultStartTime);
								mChatConfig.setStartTime(defaultStartTime);
							}
						});
				mStartTimeDialog.show();
			}
		});
		llChatSettingEndTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEndTimeDialog != null && mEndTimeDialog.isShowing()) {
					mEndTimeDialog.dismiss();
				}
				// Unlike the start dialog, the end dialog also receives the current start hour and
				// minute as its last two arguments.
				mEndTimeDialog = new ChatConfigTimeDialog(mContext,
						R.style.Dialog, mEndHour, mEndMinute, mStartHour,
						mStartMinute);
				mEndTimeDialog.setCancelable(true);
				mEndTimeDialog
						.setOnCancelListener(new ChatConfigTimeDialog.OnCancelListener() {
							@Override
							public void onCancelListener() {

							}
						});
				mEndTimeDialog
						.setOKListener(new ChatConfigTimeDialog.OnOKListener() {
							@Override
							public void onOKListener(String time, int mHour,
									int mMin) {
								mEndHour = mHour;
								mEndMinute = mMin;
								defaultEndTime = time;
								tvChatSettingEndTime.setText(defaultEndTime);
								mChatConfig.setEndTime(defaultEndTime);
							}
						});
				mEndTimeDialog.show();
			}
		});
	}

	/**
	 * 重新计算所要的Weekdays
	 */
	private void resetWeekdays() {
		StringBuffer mBuffer = new StringBuffer();
		// Walking keys 1 to 7 in order keeps the string sorted no matter which order boxes were
		// clicked. Example: Friday, Monday, Wednesday checked gives "1,3,5," before trimming.
		for (int i = 0; i < 7; i++) {
			Boolean isChecked = mWeekdaySettings.get("" + (i + 1));
			if (isChecked != null && isChecked) {
				mBuffer.append((i + 1) + ",");
			}
		}
		int lastDPos = mBuffer.lastIndexOf(",");
		// With at least one day the last comma sits at index 1 or later, so it is removed, e.g.
		// "1,3,5," becomes "1,3,5". With no days the buffer is empty, lastIndexOf returns -1, and
		// an empty string is stored.
		if (lastDPos > 0) {
			mBuffer.deleteCharAt(lastDPos);
		}
		mChatConfig.setWeeekDays(mBuffer.toString());
	}

	/**
	 * 更新聊天设置界面
	 */
	private synchronized void updateChatConfigUI() {
		// After clearing, the non-empty branch puts true only for listed days and leaves the
		// others absent; the null checks below treat an absent key as unchecked.
		mWeekdaySettings.clear();
		Integer fullTimeOn = mChatConfig.getFullTimeOn();
		if (fullTimeOn == 0) {
			ivMsgStatus.setImageResource(R.drawable.button_switch_open);
			llChatSettingStartTime.setVisibility(View.VISIBLE);
			llChatSettingEndTime.setVisibility(View.VISIBLE);
			tvSettingSe.setVisibility(View.VISIBLE);
			tvWeekHint.setVisibility(View.VISIBLE);
			llWeekSetting.setVisibility(View.VISIBLE);
			vieDivider.setVisibility(View.VISIBLE);
			tvSwitchHint.setText(R.string.chat_setting_open_hint);
		} else {
			ivMsgStatus.setImageResource(R.drawable.button_switch_close);
			llChatSettingStartTime.setVisibility(View.GONE);
			llChatSettingEndTime.setVisibility(View.GONE);
			tvSettingSe.setVisibility(View.GONE);
			tvWeekHint.setVisibility(View.GONE);
			llWeekSetting.setVisibility(View.GONE);
			vieDivider.setVisibility(View.GONE);
			tvSwitchHint.setText(R.string.chat_setting_close_hint);
		}
		defaultStartTime = mChatConfig.getStartTime();
		defaultEndTime = mChatConfig.getEndTime();
		// Converts both stored times into the int fields used by the dialogs. Both parses share
		// one try, so if the start time fails to parse, neither pair is updated and the previous
		// values stay.
		formatTimeToHourAndMinute(defaultStartTime, defaultEndTime);
		if (!TextUtils.isEmpty(defaultStartTime)) {
			tvChatSettingStartTime.setText(defaultStartTime);
		} else {
			tvChatSettingStartTime.setText(defaultStartTime);
		}
		if (!TextUtils.isEmpty(defaultEndTime)) {
			tvChatSettingEndTime.setText(defaultEndTime);
		} else {
			tvChatSettingEndTime.setText(defaultEndTime);
		}
		String weekdays = mChatConfig.getWeeekDays();
		if (TextUtils.isEmpty(weekdays)) {
			mWeekdaySettings.put("1", false);
			mWeekdaySettings.put("2", false);
			mWeekdaySettings.put("3", false);
			mWeekdaySettings.put("4", false);
			mWeekdaySettings.put("5", false);
			mWeekdaySettings.put("6", false);
			mWeekdaySettings.put("7", false);
			cbMonday.setChecked(false);
			cbTuesday.setChecked(false);
			cbWednesday.setChecked(false);
			cbThursday.setChecked(false);
			cbFriday.setChecked(false);
			cbSaturday.setChecked(false);
			cbSunday.setChecked(false);
		} else {
			// Keys must match "1" to "7" exactly; e.g. "1,3,5" marks Monday, Wednesday and Friday,
			// while an entry such as " 3" would set a key no checkbox reads.
			String[] weekdayAry = weekdays.split(",");
			for (int i = 0; i < weekdayAry.length; i++) {
				String weekday = weekdayAry[i];
				mWeekdaySettings.put(weekday, true);
			}
			Boolean isChecked = mWeekdaySettings.get("1");
			if (isChecked != null && isChecked) {
				cbMonday.setChecked(true);
			} else {
				cbMonday.setChecked(false);
			}
			isChecked = mWeekdaySettings.get("2");
			if (isChecked != null && isChecked) {
				cbTuesday.setChecked(true);
			} else {
				cbTuesday.setChecked(false);
			}
			isChecked = mWeekdaySettings.get("3");
			if (isChecked != null && isChecked) {
				cbWednesday.setChecked(true);
			} else {
				cbWednesday.setChecked(false);
			}
			isChecked = mWeekdaySettings.get("4");
			if (isChecked != null && isChecked) {
				cbThursday.setChecked(true);
			} else {
				cbThursday.setChecked(false);
			}
			isChecked = mWeekdaySettings.get("5");
			if (isChecked != null && isChecked) {
				cbFriday.setChecked(true);
			} else {
				cbFriday.setChecked(false);
			}
			isChecked = mWeekdaySettings.get("6");
			if (isChecked != null && isChecked) {
				cbSaturday.setChecked(true);
			} else {
				cbSaturday.setChecked(false);
			}
			isChecked = mWeekdaySettings.get("7");
			if (isChecked != null && isChecked) {
				cbSunday.setChecked(true);
			} else {
				cbSunday.setChecked(false);
			}
		}
	}

	/**
	 * 初始化其他数据
	 */
	private void initData() {
		// Shows the locally stored config first, so the screen is filled while any server request
		// runs.
		updateChatConfigUI();
		// 是否尚未在有效时间间隔内
		long nowTime = System.currentTimeMillis();
		int effectiveMinute = mChatConfig.getEffectiveMinute();
		// Example: 60 minutes gives 60 * 60 * 1000 = 3,600,000 ms.
		long effectiveTime = effectiveMinute * 60 * 1000;
		long createTime = mChatConfig.getCreateTime();
		// The server request runs only when more than the effective interval has passed since
		// createTime; otherwise the local copy is used as is.
		if ((nowTime - createTime) > effectiveTime) {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			mProgressDialog = MCProgressDialog.show(mContext, "",
					R.string.loading_chat_config);
			mApi.execRequest(83, mProgressDialog,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							try {
								ChatConfigBean mResponseBean = ResponseParser3
										.parseJSONObjectToChatConfig(response,
												Long.parseLong(userManager
														.getUserID()));
								// On "1", the server config replaces the local object, is stored
								// and re-rendered. Other codes, parse exceptions and network
								// errors all leave the local config on screen with no message.
								if ("1".equals(mResponseBean.getRespCode())) {
									mChatConfig = mResponseBean.getChatConfig();
									mChatConfigDao.insertOrReplace(mChatConfig);
									updateChatConfigUI();
								}
							} catch (Exception e) {

							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
						}
					}, new Object[] { userManager.getSessionid(),
							userManager.getUserID() });
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Drops the config reference once the activity starts finishing; this runs after a
		// successful save has already been written.
		mChatConfig = null;
	}

	/**
	 * The parameters shadow the fields of the same name; only the parameters are parsed, and only
	 * the four hour and minute fields are written.
	 */
	private void formatTimeToHourAndMinute(String defaultStartTime,
			String defaultEndTime) {
		try {
			Date startDate = mFormat.parse(defaultStartTime);
			// 获得hour
			mStartHour = startDate.getHours();
			// 获得分钟
			mStartMinute = startDate.getMinutes();
			Date endDate = mFormat.parse(defaultEndTime);
			// 获得hour
			mEndHour = endDate.getHours();
			// 获得分钟
			mEndMinute = endDate.getMinutes();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses every dialog still showing, and clears the static weekday map shared by all
		// instances.
		super.onDestroy();
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		if (mStartTimeDialog != null && mStartTimeDialog.isShowing()) {
			mStartTimeDialog.dismiss();
		}
		mStartTimeDialog = null;
		if (mEndTimeDialog != null && mEndTimeDialog.isShowing()) {
			mEndTimeDialog.dismiss();
		}
		mEndTimeDialog = null;
		mWeekdaySettings.clear();
		System.gc();
	}
}
