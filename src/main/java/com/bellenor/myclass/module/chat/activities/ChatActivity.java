/*
 * Runs a chat screen with one contact: it shows the messages mRC returns for that contact, sends
 * text, voice, image and location messages, appends pushed messages from the contact, and requests
 * older history when the list reaches its top. The static msgs list is the store that senders,
 * callbacks and MessageAdapter share. Each send appends a SENDING message first, and its callbacks
 * later set that same object to SENT or FAILED and refresh on the UI thread. Emoji and function
 * panels share one bottom container sized to the keyboard height. A ChatConfig from the database
 * or request 83 decides whether a can't-reply banner shows.
 */
package com.bellenor.myclass.module.chat.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser3;
import com.bellenor.myclass.api.transform.BubbleCornersTransformation;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.db.ChatConfigDao;
import com.bellenor.myclass.db.ChatConfigDao.Properties;
import com.bellenor.myclass.db.MessageDao;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.model.ChatConfig;
import com.bellenor.myclass.model.ChatConfigBean;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.chat.EmojiProvider;
import com.bellenor.myclass.module.chat.EmojiProvider.OnDataLoadFinishedListener;
import com.bellenor.myclass.module.chat.ResizeLayout;
import com.bellenor.myclass.module.chat.emoji.EmojiBean;
import com.bellenor.myclass.module.chat.emoji.ExpressionParser;
import com.bellenor.myclass.util.BitmapUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.view.EmojiImageButton;
import com.bellenor.myclass.voiceplayer.VoicePlayer;
import com.bellenor.myclass.voiceplayer.VoicePlayer.OnPlayerCallBackListener;
import com.bellenor.myclass.voicerecord.VoiceRecord;
import com.bellenor.myclass.yxt.R;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.RongIMClient.SendImageMessageCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.MessageDirection;
import io.rong.imlib.model.Message.ReceivedStatus;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandNotificationMessage;
import io.rong.message.ContactNotificationMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.ProfileNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * toUserInfo is the contact being chatted with and fromUserInfo the local user. Both arrive as the
 * "to" and "from" extras and are read again in onNewIntent.
 */
public class ChatActivity extends BaseActivity
{
	@InjectView(R.id.title_right)
	Button btnTitleRight;
	@InjectView(R.id.title_text)
	TextView tvTitle;
	@InjectView(R.id.ll_indicator)
	LinearLayout llIndicator;
	@InjectView(R.id.lv_msg)
	ListView lvMsg;
	@InjectView(R.id.iv_chat_mode)
	ImageView ivChatMode;
	@InjectView(R.id.btn_voice)
	TextView btnVoice;
	@InjectView(R.id.et_chat_input)
	EditText etInputMsg;
	@InjectView(R.id.ib_emoji)
	EmojiImageButton ibEmoji;
	@InjectView(R.id.btn_add_more)
	Button btnAddMore;
	@InjectView(R.id.btn_send_msg)
	Button btnSendMsg;
	@InjectView(R.id.vp_emoji)
	ViewPager vpEmoji;
	@InjectView(R.id.ll_emoji)
	LinearLayout llEmoji;
	@InjectView(R.id.gv_add_more)
	GridView gvFuns;
	@InjectView(R.id.rl_btm_content)
	RelativeLayout rlBtmContent;
	@InjectExtra("to")
	private UserInfo toUserInfo;
	@InjectExtra("from")
	private UserInfo fromUserInfo;
	/**
	 * Locally stored conversation record (Type 5, keyed by the contact's id) that initMessage
	 * loads or builds. It is handed to ChatPrivateInfoActivity and replaced by whatever that
	 * screen returns.
	 */
	private com.bellenor.myclass.model.Message msg;
	@Inject
	LayoutInflater mInflater;
	@InjectView(R.id.rt) ResizeLayout rlRootView;
	@InjectView(R.id.ll_chat_config) LinearLayout llChatConfig;
	@InjectView(R.id.iv_chat_config) ImageView ivChatConfig;
	@InjectView(R.id.tv_chat_config_title) TextView tvChatConfigTitle;
	@InjectView(R.id.tv_chat_config_info) TextView tvChatConfigInfo;
	@InjectView(R.id.v_chat_config_line) View vChatConfigLine;
	/**
	 * 表情提供者对象
	 */
	private EmojiProvider emojiProvider;
	/**
	 * 表情包左右滑动时，当前选中的指示符位置
	 */
	private int currentEmojiPosition = 0;
	/**
	 * One dot per emoji page, built by initIndicator; currentEmojiPosition indexes into it.
	 */
	private ImageView[] ivIndicators;
	private ExpressionParser mExpressParser;
	/**
	 * 当前会话界面上的所有消息
	 */
	public static LinkedList<Message> msgs = new LinkedList<Message>();
	private MessageAdapter msgAdapter;
	private PushMessageReceiver mPushMessageReceiver;
	/**
	 * Used only for postDelayed UI work; its callback handles no messages.
	 */
	private Handler mHandler = new Handler(new Handler.Callback()
	{
		@Override
		public boolean handleMessage(android.os.Message msg)
		{
			return false;
		}
	});
	/**
	 * True while the input bar is in voice mode; onTouchEvent records only when it is set.
	 */
	private boolean chatModeVoice = false;
	@InjectView(R.id.voice_rcd_hint_rcding)
	LinearLayout voice_rcd_hint_rcding;
	@InjectView(R.id.voice_rcd_hint_tooshort)
	LinearLayout voice_rcd_hint_tooshort;
	@InjectView(R.id.tv_rcd_time_msg)
	TextView tvRcdTimeMsg;
	@InjectView(R.id.tv_rcd_time_hint)
	TextView tvRcdTimeHint;
	@InjectView(R.id.del_re)
	RelativeLayout del_re;
	@InjectView(R.id.volume)
	ImageView ivVolume;
	/**
	 * Recording start and end times in milliseconds. Their difference divided by 1000 is the
	 * whole-second duration sent with a voice message.
	 */
	private long startVoiceT, endVoiceT;
	/**
	 * Recording state: 1 means idle and 2 means a recording is in progress. Only ACTION_DOWN with
	 * 1 starts one, and only UP, CANCEL or MOVE with 2 act on it.
	 */
	private int flag = 1;
	private String voiceFilePath;
	private String voiceName;
	/**
	 * Set while the too-short hint is on screen. The delayed show of the recording hint checks it
	 * so the two hints do not appear together.
	 */
	private boolean isShosrt = false;
	/**
	 * Soft keyboard height in pixels. It stays 0 until it is loaded from preferences in initData
	 * or measured by resizeListener, and it sizes rlBtmContent.
	 */
	private int mKeyboardHeight = 0;
	/**
	 * Message list height captured after the first layout in setAdapter; resizeListHeight
	 * subtracts the keyboard height from it.
	 */
	private int mListViewHeight = 0;
	/**
	 * Passed to the photo picker as its "List" extra.
	 */
	private ArrayList<PhotoBean> mBeans = new ArrayList<PhotoBean>();
	/**
	 * Sent to the photo picker as "AllwoMaxNums".
	 */
	private final int MAX_PHOTOS = 4;
	private ChatConfigDao mChatConfigDao;
	/**
	 * Reply-time settings for the contact. It is null until found in the database or returned by
	 * request 83, and analyseChatConfigBeforeSendMsg uses that to choose between fetching and
	 * evaluating.
	 */
	private ChatConfig targetUserChatConfig;
	/**
	 * Prefix that generateWeekdays puts before each day numeral.
	 */
	private String week = "周";
	private Conversation.ConversationType TYPE_PRIVATE = Conversation.ConversationType.PRIVATE;
	private RC mRC;
	private VoicePlayer mVoicePlayer;
	/**
	 * Voice bubble sizing set in initData: a clip of d seconds is minWidth + perWidth * d pixels
	 * wide, capped at maxWidth.
	 */
	private int minWidth;
	private int maxWidth;
	private int perWidth;
	/**
	 * tchHeight is how far, in pixels, the finger must move above the voice button to cancel.
	 * tdeHeight is the 30 dp extra offset used when restoring the position after history loads.
	 */
	private int tchHeight;
	private int tdeHeight;
	/**
	 * Side length in pixels, set to 240. It is used both as the target size when downscaling
	 * picked photos and as Glide's override size for thumbnails.
	 */
	private int imageRequiredLen;
	/**
	 * Last holder bound for each adapter position, filled in getView; voice auto-play looks up the
	 * next row's views here.
	 */
	private HashMap<Integer , MessageAdapter.MessageViewHolder> mContentViewMap = new HashMap<Integer , MessageAdapter.MessageViewHolder>();
	private MessageDao msgDao;

	private String fromUserId, toUserId;
	private String currentInput;
	private int screenWidth;
	private View headView;
	/**
	 * True when the last load returned a full page, so reaching the top may fetch more.
	 */
	private boolean hasHistoryData;
	/**
	 * Created lazily by startRecord and released in onDestroy.
	 */
	private VoiceRecord mVoiceRecord;

	/**
	 * Receives what=1 from resizeListener once the keyboard height is known, then sizes the bottom
	 * panel and the list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mInputHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			// 1: 已获取到软键盘高度
			if (msg.what == 1)
			{
				setBtmContentViewHeight();
				resizeListHeight();
			}
		}
	};

	/**
	 * Longest recording in milliseconds. The countdown starts from here and ends the recording
	 * when it reaches 0.
	 */
	private static final int recordMaxTime = 60000;

	/**
	 * Once the remaining time is at most this many milliseconds, the countdown shows the seconds
	 * left in red.
	 */
	private static final int toastTime = 10000;

	/**
	 * Measures the keyboard only once: both old dimensions must be non-zero, the height must
	 * shrink, and no height may be known yet. For example, a root going from 1800 to 1100 pixels
	 * tall stores 700. The value is saved through pfManager, so later sessions skip the
	 * measurement, and what=1 is posted.
	 */
	private ResizeLayout.OnResizeListener resizeListener = new ResizeLayout.OnResizeListener()
	{
		@Override
		public void OnResize(int w, int h, int oldw, int oldh)
		{
			// 首次弹出软键盘时记录键盘高度
			if (oldw != 0 && oldh != 0 && h < oldh && mKeyboardHeight <= 0)
			{
				mKeyboardHeight = oldh - h;
				pfManager.saveKeyboardHeight(mKeyboardHeight);
				android.os.Message msg = android.os.Message.obtain();
				msg.what = 1;
				mInputHandler.sendMessage(msg);
			}
		}
	};

	private IMGFunGridAdapter mFunsAdapter;

	/**
	 * First visible position, and the position one past the last visible row. Both are updated by
	 * onScroll and read by voice auto-play.
	 */
	private int lastFirstVisibleItem = 0;

	private int lastLastCountItem = 0;

	/**
	 * Set by onScroll while position 0 (the history header) is visible; onScrollStateChanged
	 * clears it when it starts a history load.
	 */
	private boolean isFirstItemVisivble = false;

	/**
	 * The init order matters. initRC and initMessageDao run before anything uses mRC or msgDao.
	 * initData fills fromUserId and toUserId, which setCurrentChatTargetId and initChatConfig
	 * read, and sets emojiProvider before initListener registers on it. setAdapter creates
	 * msgAdapter, whose constructor also sets mExpressParser, which the emoji delete key uses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_message);

		initTitle();
		// Title back button: resets the keyboard mode, hides the keyboard and the bottom panel,
		// then finishes.
		onBack(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null)
				{
					inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
				}
				rlBtmContent.setVisibility(View.GONE);
				finish();
			}
		});

		initRC();
		initMessageDao();
		initMessage();
		initData();
		initTitleRight();
		setCurrentChatTargetId();
		initChatConfigDao();
		initChatConfig();
		initListViewHeader();
		setAdapter();
		initListener();

		initGridView();
		registerPushMsgBroadCastReceiver();
	}

	/** 初始化数据访问类*/
	private void initChatConfigDao()
	{
		// The database is opened per logged-in user id, so each account has its own cached
		// configs.
		mChatConfigDao = DbManager.getInstance(mApplication , userManager.getUserID()).getChatConfigDao();
	}
	/** 获取对方的会话配置*/
	private void initChatConfig()
	{
		// Looks up the cached config whose Id equals the contact id. Only the first match is used;
		// no match leaves the config null, so the analysis below requests it from the server.
		QueryBuilder<ChatConfig> mBuilder = mChatConfigDao.queryBuilder();
		Query<ChatConfig> mQuery = mBuilder.where(Properties.Id.eq(toUserId)).build();

		ArrayList<ChatConfig> mQueryResult = (ArrayList<ChatConfig>) mQuery.list();
		if (mQueryResult.size() > 0)
		{
			targetUserChatConfig = mQueryResult.get(0);
		}
		else
		{
			targetUserChatConfig = null;
		}
		//更新UI显示和配置
		analyseChatConfigBeforeSendMsg();
	}

	private void initListViewHeader()
	{
		// The header sits at list position 0, so onScroll sees firstVisibleItem 0 when it is
		// shown. It stays invisible until setPullHistoryData(true).
		headView = LayoutInflater.from(mContext).inflate(R.layout.chat_listview_header, null);
		lvMsg.addHeaderView(headView);
		headView.setVisibility(View.INVISIBLE);
	}

	private void initTitle()
	{
		tvTitle.setText(toUserInfo.getName());
		tvTitle.setVisibility(View.VISIBLE);
	}

	private void initTitleRight()
	{
		btnTitleRight.setBackgroundResource(R.drawable.selector_btn_chat_info);
		btnTitleRight.setVisibility(View.VISIBLE);
		// Request code 2 routes the result to onActivityResult, where a returned Message replaces
		// msg and DoClear empties the list.
		btnTitleRight.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext, ChatPrivateInfoActivity.class);
				it.putExtra("Message", msg);
				it.putExtra("ToUserInfo", toUserInfo);
				it.putExtra("FromUserInfo", fromUserInfo);
				startActivityForResult(it, 2);
			}
		});
	}

	private void initRC()
	{
		mRC = RC.getInstance(mApplication);
	}

	private void setCurrentChatTargetId()
	{
		try 
		{
			// A non-numeric contact id throws here; the exception is swallowed and no current
			// target is set.
			mRC.setCurrentTargetUserId(Long.parseLong(toUserId));
		} catch (Exception e) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		setIntent(intent);
		fromUserInfo = intent.getParcelableExtra("from");
		toUserInfo = intent.getParcelableExtra("to");
		fromUserId = fromUserInfo.getUserId();
		toUserId = toUserInfo.getUserId();
		initTitle();
		initMessage();
		initTitleRight();
		initChatConfig();

		setCurrentChatTargetId();

		// Clearing currentInput and the text leaves the send button hidden until something is
		// typed.
		currentInput = "";
		hideBtmViewIfNeed();
		etInputMsg.setText("");
		btnSendMsg.setEnabled(false);
		btnSendMsg.setVisibility(View.INVISIBLE);
		btnAddMore.setVisibility(View.VISIBLE);

		msgs.clear();
		msgAdapter.notifyDataSetChanged();
		loadLatestMessageList();
	}

	private void initGridView()
	{
		mFunsAdapter = new IMGFunGridAdapter();
		gvFuns.setAdapter(mFunsAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (rlBtmContent.getVisibility() == View.VISIBLE)
			{
				rlBtmContent.setVisibility(View.GONE);
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputManager != null)
				{
					inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
				}
			}
			else
			{
				finish();
			}
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	/**
	 * 
	 * Description: 初始化表情ViewPager
	 */
	private void initViewPager(final SparseArray<ArrayList<EmojiBean>> emojis)
	{
		// Called from the emoji load callback with one page per SparseArray entry. The pages are
		// built first, the page listener keeps the dots in step, and the dots are added last.
		ArrayList<GridView> emGvs = initEmojiGridViews(emojis);

		vpEmoji.setOnPageChangeListener(new OnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				changeCurrentIndicatedPosition(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2)
			{
			}

			@Override
			public void onPageScrollStateChanged(int arg0)
			{
			}
		});
		EmojiViewPagerAdapter mPagerAdapter = new EmojiViewPagerAdapter(emGvs);
		vpEmoji.setAdapter(mPagerAdapter);
		initIndicator(emojis);
	}

	private ArrayList<GridView> initEmojiGridViews(final SparseArray<ArrayList<EmojiBean>> emojis)
	{
		// emojis.get(i) looks pages up by key, so the SparseArray keys are expected to run from 0
		// to size-1.
		int pages = emojis.size();
		ArrayList<GridView> emojiViews = new ArrayList<GridView>();

		for (int i = 0; i < pages; i++)
		{
			GridView gv = (GridView) mInflater.inflate(R.layout.gridview_chat_emojis, null);
			final ArrayList<EmojiBean> ems = emojis.get(i);
			EmojiGridAdpater mEmojiAdapter = new EmojiGridAdpater(ems);
			gv.setAdapter(mEmojiAdapter);

			gv.setOnItemClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> mAdapterView, View converView, int position, long itemId)
				{
					// resId -1 is the delete key, 0 a blank filler cell, and any positive id an
					// emoji.
					EmojiBean emojiBean = ems.get(position);
					/** 单击删除按钮 */
					if (emojiBean.getResId() == -1)
					{
						// Deletes backwards from the cursor. If the text before it contains "/:",
						// the part from the last "/:" to the cursor is tested against the 3-letter
						// code pattern and removed whole when it matches; otherwise one character
						// goes. For "hi/:abc" with the cursor at 7, "/:abc" from index 2 is
						// removed in one step. A cursor at 0 deletes nothing.
						int selectionStart = etInputMsg.getSelectionStart();
						if (selectionStart > 0)
						{
							String body = etInputMsg.getText().toString();
							if (!TextUtils.isEmpty(body))
							{
								String tempStr = body.substring(0, selectionStart);
								int i = tempStr.lastIndexOf("/:");

								if (i != -1)
								{
									String s = tempStr.substring(i, selectionStart);
									boolean isEmoji = mExpressParser.isEmoji(s, "/:[a-z]{3}");
									if (isEmoji)
										etInputMsg.getEditableText().delete(i, selectionStart);
									else
										etInputMsg.getEditableText().delete(selectionStart - 1, selectionStart);
								}
								else
								{
									etInputMsg.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
					/** 输入表情 */
					else if (emojiBean.getResId() != 0 && emojiBean.getResId() > 0)
					{
						// The key is appended at the end of the text, not at the cursor. The whole
						// text is then re-parsed into image spans and the cursor is moved to the
						// end.
						etInputMsg.append(emojiBean.getKey());
						String matcher = "/:[a-z]{3}";
						SpannableString mSpannableText = mExpressParser.getExpression(mContext, etInputMsg.getText().toString(), matcher);
						etInputMsg.setText(mSpannableText);
						etInputMsg.setSelection(mSpannableText.length());
					}
				}
			});
			emojiViews.add(gv);
		}
		return emojiViews;
	}

	private void initIndicator(SparseArray<ArrayList<EmojiBean>> emojis)
	{
		// Inflates one dot per page and marks the dot at currentEmojiPosition as selected.
		int row = emojis.size();
		ivIndicators = new ImageView[row];
		for (int i = 0; i < row; i++)
		{
			ImageView ivIndicator = (ImageView) mInflater.inflate(R.layout.indicator_emoji, null);
			ivIndicators[i] = ivIndicator;
			if (i == currentEmojiPosition)
			{
				ivIndicator.setImageResource(R.drawable.dot_sel);
			}
			else
			{
				ivIndicator.setImageResource(R.drawable.dot_nor);
			}
			llIndicator.addView(ivIndicator);
		}
	}

	private void changeCurrentIndicatedPosition(int position)
	{
		// Swaps the selected dot from the old page to the new one; selecting the current page
		// changes nothing.
		if (currentEmojiPosition != position)
		{
			ivIndicators[currentEmojiPosition].setImageResource(R.drawable.dot_nor);
			currentEmojiPosition = position;
			ivIndicators[currentEmojiPosition].setImageResource(R.drawable.dot_sel);
		}
	}

	private void initListener()
	{
		emojiProvider.setOnDataLoadFinishedListener(new OnDataLoadFinishedListener()
		{
			@Override
			public void onLoadFinished(SparseArray<ArrayList<EmojiBean>> emojis)
			{
				// A null result still builds an empty pager, so the adapter and indicator row
				// exist.
				if (emojis == null)
					emojis = new SparseArray<ArrayList<EmojiBean>>();
				initViewPager(emojis);
			}
		});
		rlRootView.setOnResizeListener(resizeListener);
		etInputMsg.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// currentInput keeps the untrimmed text, which is what the send button sends. The
				// send button appears only when the trimmed text is not empty; otherwise the
				// add-more button takes its place.
				currentInput = etInputMsg.getText().toString();
				if (etInputMsg.length() > 0 && !TextUtils.isEmpty(currentInput.trim()))
				{
					btnSendMsg.setEnabled(true);
					btnAddMore.setVisibility(View.INVISIBLE);
					btnSendMsg.setVisibility(View.VISIBLE);
				}
				else
				{
					btnSendMsg.setEnabled(false);
					btnAddMore.setVisibility(View.VISIBLE);
					btnSendMsg.setVisibility(View.INVISIBLE);
				}
			}
		});
		etInputMsg.setOnTouchListener(new OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Requests focus and returns false, so the EditText still handles the touch
				// itself.
				etInputMsg.requestFocus();
				return false;
			}
		});
		etInputMsg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the field resets the emoji icon. With the panel open, the window
				// switches to ADJUST_PAN, so showing the keyboard does not resize the layout.
				ibEmoji.setImageResource(R.drawable.btn_emotion);
				if (rlBtmContent.getVisibility() == View.VISIBLE)
				{
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.showSoftInput(etInputMsg, 0);
					}
				}
				else
				{
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.showSoftInput(etInputMsg, 0);
					}
				}
			}
		});
		/** 发送消息按钮 */
		btnSendMsg.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The text is shown at once with SENDING status and a locally set sent time, and
				// clearing the field resets the buttons through the TextWatcher. The send
				// callbacks update the same msg object and refresh on the UI thread. The result
				// callback copies the stored message id onto it.
				if (!TextUtils.isEmpty(currentInput))
				{
					TextMessage message = TextMessage.obtain(currentInput);
					message.setUserInfo(fromUserInfo);
					final Message msg = new Message();
					msg.setConversationType(TYPE_PRIVATE);
					msg.setContent(message);
					msg.setTargetId(toUserId);
					msg.setSenderUserId(fromUserId);
					msg.setSentStatus(Message.SentStatus.SENDING);
					msg.setSentTime(System.currentTimeMillis());
					msg.setExtra(fromUserInfo.getName());

					msgs.add(msg);
					etInputMsg.setText(null);
					msgAdapter.notifyDataSetChanged();
					postDelaydeSetSelectionToLatestPosition();
					mRC.sendMessage(TYPE_PRIVATE, toUserId, message, message.getContent(), "", new SendMessageCallback()
					{

						@Override
						public void onSuccess(Integer messageId)
						{
							msg.setSentStatus(Message.SentStatus.SENT);
							notiDataOnUiThread();
						}

						@Override
						public void onError(Integer messageId, ErrorCode e)
						{
							msg.setSentStatus(Message.SentStatus.FAILED);
							notiDataOnUiThread();
						}
					}, new ResultCallback<Message>()
					{
						@Override
						public void onError(ErrorCode arg0)
						{
						}

						@Override
						public void onSuccess(Message arg0)
						{
							msg.setMessageId(arg0.getMessageId());
						}

					});
				}
			}
		});

		// Three cases. If the emoji page is already showing, the icon flips and the keyboard is
		// toggled, so the key switches between keyboard and emoji. If the function grid is
		// showing, the emoji page replaces it and the keyboard hides. If no panel is open, the
		// panel opens on the emoji page.
		ibEmoji.setOnClickListener(new OnClickListener()
		{
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v)
			{
				/** 底部容器可能处于显示的状态 */
				if (rlBtmContent.getVisibility() == View.VISIBLE && llEmoji.getVisibility() == View.VISIBLE)
				{
					int resId = ibEmoji.getResId();
					if (resId == R.drawable.btn_emotion_click)
					{
						ibEmoji.setImageResource(R.drawable.btn_emotion);
					}
					else
					{
						ibEmoji.setImageResource(R.drawable.btn_emotion_click);
					}
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.toggleSoftInput(1, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				/** 底部容器处于显示的状态 但下方是功能 那么切换显示表情面板 */
				else if (rlBtmContent.getVisibility() == View.VISIBLE)
				{
					ibEmoji.setImageResource(R.drawable.btn_emotion_click);
					gvFuns.setVisibility(View.INVISIBLE);
					llEmoji.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
					}
				}
				else
				{
					ibEmoji.setImageResource(R.drawable.btn_emotion_click);
					gvFuns.setVisibility(View.INVISIBLE);
					llEmoji.setVisibility(View.VISIBLE);
					rlBtmContent.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
					}
				}
			}
		});

		// Toggles voice mode. Leaving it restores the text input, shows send or add-more depending
		// on whether text is present, and shows the keyboard. Entering it hides the input, emoji
		// key, bottom panel and keyboard, and shows the hold-to-talk button.
		ivChatMode.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ibEmoji.setImageResource(R.drawable.btn_emotion);
				if (chatModeVoice)
				{
					
					if (etInputMsg.length() > 0)
					{
						btnAddMore.setVisibility(View.INVISIBLE);
						btnSendMsg.setVisibility(View.VISIBLE);
					}
					else
					{
						btnAddMore.setVisibility(View.VISIBLE);
						btnSendMsg.setVisibility(View.INVISIBLE);
					}
					btnVoice.setVisibility(View.INVISIBLE);
					ibEmoji.setVisibility(View.VISIBLE);
					etInputMsg.setVisibility(View.VISIBLE);
					etInputMsg.requestFocus();
					chatModeVoice = false;
					ivChatMode.setImageResource(R.drawable.btn_chat_ry_selector);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.showSoftInput(etInputMsg, 2);
					}
				}
				else
				{
					btnAddMore.setVisibility(View.VISIBLE);
					btnSendMsg.setVisibility(View.INVISIBLE);
					btnVoice.setVisibility(View.VISIBLE);
					ibEmoji.setVisibility(View.INVISIBLE);
					rlBtmContent.setVisibility(View.GONE);
					etInputMsg.setVisibility(View.INVISIBLE);
					chatModeVoice = true;
					ivChatMode.setImageResource(R.drawable.btn_chat_jp_selector);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
					}
				}
			}
		});

		// Returns false, so this listener does not consume touches; the hold-to-record gesture is
		// handled in the activity's onTouchEvent.
		btnVoice.setOnTouchListener(new OnTouchListener()
		{
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return false;
			}
		});

		// Mirrors the emoji key for the function grid. With the grid showing it toggles the
		// keyboard, and with the emoji page showing it swaps to the grid. With no panel it leaves
		// voice mode, hides the keyboard and opens the panel on the grid 100 ms after the hide
		// request; resizeListHeight then shrinks the list if a keyboard height is known.
		btnAddMore.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				ibEmoji.setImageResource(R.drawable.btn_emotion);
				if (rlBtmContent.getVisibility() == View.VISIBLE && gvFuns.getVisibility() == View.VISIBLE)
				{
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.toggleSoftInputFromWindow(etInputMsg.getWindowToken(), 0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				else if (rlBtmContent.getVisibility() == View.VISIBLE)
				{
					gvFuns.setVisibility(View.VISIBLE);
					llEmoji.setVisibility(View.INVISIBLE);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
					}
				}
				else
				{
					gvFuns.setVisibility(View.VISIBLE);
					llEmoji.setVisibility(View.INVISIBLE);
					chatModeVoice = false;
					ivChatMode.setImageResource(R.drawable.btn_chat_ry_selector);
					ibEmoji.setVisibility(View.VISIBLE);
					btnVoice.setVisibility(View.INVISIBLE);
					etInputMsg.setVisibility(View.VISIBLE);
					getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (inputManager != null)
					{
						inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
					}
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							rlBtmContent.setVisibility(View.VISIBLE);
						}
					}, 100);
					resizeListHeight();
				}
			}
		});

		gvFuns.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Position 0 is the photo picker, limited to MAX_PHOTOS (4) and started with request
				// code 0. Position 1 is the location picker, started with request code 1.
				if (position == 0)
				{
					Intent it = new Intent(mContext, SelectPhotosActivity.class);
					it.putExtra("AllwoMaxNums", MAX_PHOTOS);
					it.putExtra("List", mBeans);
					it.putExtra("Index", 0);
					startActivityForResult(it, 0);
				}
				else if (position == 1)
				{
					startActivityForResult(new Intent(mContext, ChooseLocationActivity.class), 1);
				}
			}

		});

		// History paging: when the header row is visible, scrolling has stopped and the last load
		// was a full page, older messages before the current oldest one are requested.
		lvMsg.setOnScrollListener(new OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				// 添加历史信息
				if (isFirstItemVisivble && scrollState == OnScrollListener.SCROLL_STATE_IDLE && hasHistoryData)
				{
					// Cleared first, so later idle events do not start another request until
					// onScroll sees the top again.
					isFirstItemVisivble = false;
					if (msgs.size() > 0)
					{
						final Message oldestMsg = msgs.get(0);
						// The oldest shown message's id anchors the request; an empty msgs stops
						// paging instead.
						mRC.getHistoryChatList(TYPE_PRIVATE, toUserId, oldestMsg.getMessageId(), new ResultCallback<List<Message>>()
						{
							@Override
							public void onError(ErrorCode arg0)
							{
								setPullHistoryData(false);
							}

							@Override
							public void onSuccess(List<Message> messages)
							{
								if (messages != null && messages.size() > 0)
								{
									// Each element is pushed to the front in turn, so the last
									// element of messages ends up as msgs[0]. oldMsg is that
									// element, and position + 1 is the number of rows inserted,
									// passed on to restore the scroll position.
									int position = messages.size() - 1;
									Message oldMsg = messages.get(position);
									for (int i = 0; i < messages.size(); i++)
									{
										Message msg = messages.get(i);
										msgs.addFirst(msg);
									}
									msgAdapter.notifyDataSetChanged();
									updateUIAfterLoadHistoryData(oldMsg, oldestMsg, position + 1);

									// A page shorter than RC.DEFAULT_DATA_COUNT means no more
									// history, so the header hides and paging stops.
									if (messages.size() < RC.DEFAULT_DATA_COUNT)
										setPullHistoryData(false);
									else
										setPullHistoryData(true);
								}
								else
								{
									setPullHistoryData(false);
								}
							}
						});
					}
					else
					{
						setPullHistoryData(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// totalItemCount includes the header row, so it is above 0 even when msgs is
				// empty.
				if (firstVisibleItem == 0 && totalItemCount > 0)
				{
					isFirstItemVisivble = true;
				}
				else
				{
					isFirstItemVisivble = false;
				}
				lastFirstVisibleItem = firstVisibleItem;
				lastLastCountItem = firstVisibleItem + visibleItemCount;
			}
		});
		
		lvMsg.setOnTouchListener(new OnTouchListener()
		{
			
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Dragging the list closes the panel and keyboard; returning false lets the list
				// scroll normally.
				if (event.getAction() == MotionEvent.ACTION_MOVE)
				{
					hideBtmViewIfNeed();
				}
				return false;
			}
		});
	}

	/**
	 * Chooses the offset used to restore the position after history is inserted. If the two
	 * messages go the same way and are under 60 s apart, tdeHeight is added to the header height;
	 * this uses sent times for SEND and received times for RECEIVE. Otherwise the offset is the
	 * header height alone. For example, two sent messages 45 s apart use tdeHeight plus the
	 * header.
	 */
	private void updateUIAfterLoadHistoryData(Message oldMsg, Message newMsg, int position)
	{
		if (oldMsg.getMessageDirection() == newMsg.getMessageDirection()) // 新老数据是同一条消息方向
		{
			if (oldMsg.getMessageDirection() == MessageDirection.SEND && Math.abs(newMsg.getSentTime() - oldMsg.getSentTime()) < 60000L)
			{
				setSelectionFromTopAndTed(position);
			}
			else if (oldMsg.getMessageDirection() == MessageDirection.RECEIVE && Math.abs(newMsg.getReceivedTime() - oldMsg.getReceivedTime()) < 60000L)
			{
				setSelectionFromTopAndTed(position);
			}
			else
			{
				setSelectionFromTopSimple(position);
			}
		}
		else
		{
			setSelectionFromTopSimple(position);
		}
	}

	private void setSelectionFromTopAndTed(int position)
	{
		lvMsg.setSelectionFromTop(position, tdeHeight + headView.getHeight());
	}

	private void setSelectionFromTopSimple(int position)
	{
		lvMsg.setSelectionFromTop(position, headView.getHeight());
	}

	/**
	 * Records whether paging may continue. The header shows at once when more history is expected
	 * and is hidden 500 ms later when not.
	 */
	private void setPullHistoryData(boolean hasMore)
	{
		hasHistoryData = hasMore;
		if (hasMore)
		{
			headView.setVisibility(View.VISIBLE);
		}
		else
		{
			mHandler.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					headView.setVisibility(View.INVISIBLE);
				}
			}, 500);
		}
	}

	/**
	 * Closes the bottom panel if it is open, resetting the emoji icon. In every case it restores
	 * ADJUST_RESIZE and hides the keyboard.
	 */
	private void hideBtmViewIfNeed()
	{
		if (rlBtmContent.getVisibility() == View.VISIBLE)
		{
			ibEmoji.setImageResource(R.drawable.btn_emotion);
			rlBtmContent.setVisibility(View.GONE);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager != null)
		{
			inputManager.hideSoftInputFromWindow(etInputMsg.getWindowToken(), 0);
		}
	}

	/**
	 * Shrinks the list to its measured height minus the keyboard height, for example 1500 - 700 =
	 * 800, and scrolls to the last row. The height is written into the existing LayoutParams
	 * object, so it applies at the next layout pass. Does nothing until a keyboard height is
	 * known.
	 */
	private void resizeListHeight()
	{
		if (mKeyboardHeight != 0)
		{
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lvMsg.getLayoutParams();
			params.height = mListViewHeight - mKeyboardHeight;
			lvMsg.smoothScrollToPositionFromTop(msgAdapter.getCount() - 1, 0, 0);
		}
	}

	private void setBtmContentViewHeight()
	{
		// Makes the bottom panel as tall as the keyboard, so the panel takes the keyboard's space
		// when one replaces the other.
		LinearLayout.LayoutParams biaoqingParams = (LinearLayout.LayoutParams) rlBtmContent.getLayoutParams();
		biaoqingParams.height = mKeyboardHeight;
	}

	private void initMessageDao()
	{
		msgDao = DbManager.getInstance(mContext, userManager.getUserID()).getMessageDao();
	}

	private void initMessage()
	{
		QueryBuilder<com.bellenor.myclass.model.Message> msgBuilder = msgDao.queryBuilder();
		// Newest record first (orderDesc on Date) for this contact's id with Type 5; only the
		// first is kept.
		Query<com.bellenor.myclass.model.Message> msgQuery = msgBuilder.orderDesc(MessageDao.Properties.Date).where(MessageDao.Properties.ExMsgId.eq(toUserInfo.getUserId()), MessageDao.Properties.Type.eq(5)).build();

		ArrayList<com.bellenor.myclass.model.Message> sqlMsgs = (ArrayList<com.bellenor.myclass.model.Message>) msgQuery.list();
		if (sqlMsgs.size() > 0)
		{
			msg = sqlMsgs.get(0);
		}
		else
		{
			// With no stored record, builds one from the contact's portrait, name and id. The
			// contact id must parse as a long here, or parseLong throws.
			msg = new com.bellenor.myclass.model.Message();
			Uri iconUri = toUserInfo.getPortraitUri();
			if (iconUri != null)
			{
				msg.setIconUrl(iconUri.toString());
			}
			msg.setTitle(toUserInfo.getName());
			msg.setExMsgId(Long.parseLong(toUserInfo.getUserId()));
			msg.setType(5);
		}
	}

	private void initData()
	{
		// A keyboard height saved in an earlier session sizes the panel right away and stops
		// resizeListener from measuring again.
		mKeyboardHeight = pfManager.getKeyboardHeight();
		if (mKeyboardHeight > 0)
		{
			setBtmContentViewHeight();
		}
		emojiProvider = EmojiProvider.getInstance(mApplication);

		fromUserId = fromUserInfo.getUserId();
		toUserId = toUserInfo.getUserId();

		screenWidth = DeviceUtils.getDeviceWidth(mContext);
		int screenHeight = DeviceUtils.getDeviceHeight(mContext);

		imageRequiredLen = 240;

		// On a screen 1080 pixels wide and 1920 tall, maxWidth is 810, minWidth 135 and perWidth
		// (810 - 135) / 60 = 11 with integer division; tchHeight is 240. A 30 s clip is then 135 +
		// 330 = 465 pixels wide.
		maxWidth = screenWidth * 3 / 4;
		tchHeight = screenHeight / 8;
		tdeHeight = DensityUtils.dp2px(mContext, 30);
		minWidth = screenWidth / 8;
		perWidth = (maxWidth - minWidth) / 60;

		// currentInput is still null on first creation, so this normally takes the empty branch.
		if (TextUtils.isEmpty(currentInput))
		{
			etInputMsg.setText("");
			btnSendMsg.setEnabled(false);
			btnSendMsg.setVisibility(View.INVISIBLE);
			btnAddMore.setVisibility(View.VISIBLE);
		}
		else
		{
			etInputMsg.setText(currentInput);
			btnSendMsg.setEnabled(true);
			btnSendMsg.setVisibility(View.VISIBLE);
			btnAddMore.setVisibility(View.INVISIBLE);
		}

		loadLatestMessageList();
	}

	/**
	 * Fetches the newest page for the contact and appends it from the last element to the first,
	 * so msgs holds the reverse of the returned order. A full page of RC.DEFAULT_DATA_COUNT leaves
	 * history paging on; an error or a null list turns it off.
	 */
	private void loadLatestMessageList()
	{
		mRC.getLatestMessageList(TYPE_PRIVATE, toUserId, new ResultCallback<List<Message>>()
		{
			@Override
			public void onError(ErrorCode e)
			{
				setPullHistoryData(false);
			}

			@Override
			public void onSuccess(List<Message> latestMsgs)
			{
				if (latestMsgs != null)
				{
					for (int i = latestMsgs.size() - 1; i >= 0; i--)
					{
						msgs.add(latestMsgs.get(i));
					}
					msgAdapter.notifyDataSetChanged();
					if (latestMsgs.size() < RC.DEFAULT_DATA_COUNT)
						setPullHistoryData(false);
					else
						setPullHistoryData(true);
					postDelaydeSetSelectionToLatestPosition();
				}
				else
				{
					setPullHistoryData(false);
				}
			}
		});
	}

	private void postDelaydeSetSelectionToLatestPosition()
	{
		// The 200 ms delay lets the adapter refresh be laid out before the list jumps to its last
		// adapter position.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				lvMsg.setSelection(msgAdapter.getCount() - 1);
			}
		}, 200);
	}

	/**
	 * Milliseconds left in the current recording; startTiming and stopTiming reset it to
	 * recordMaxTime.
	 */
	private int recordTime = recordMaxTime;

	/**
	 * Countdown tick run on mTimeringHandler every 1000 ms; each tick subtracts 1 s. Starting from
	 * 60000, the first 50 ticks only reschedule. Once 10000 or less remains, the hint shows the
	 * seconds left in red, 10 down to 1. The 60th tick reaches 0 and ends the recording as a
	 * normal release would, sending the clip.
	 */
	private Runnable mTimerCallback = new Runnable()
	{
		public void run()
		{
			recordTime = recordTime - 1000;
			if (recordTime > toastTime)
			{
				mTimeringHandler.postDelayed(mTimerCallback, 1000);
			}
			else if (recordTime > 0 && recordTime <= toastTime)
			{
				tvRcdTimeHint.setTextColor(Color.RED);
				tvRcdTimeHint.setText("还能录制" + recordTime / 1000 + "秒");
				mTimeringHandler.postDelayed(mTimerCallback, 1000);
			}
			else
			{
				/** 按住说话 */
				btnVoice.setText("按住  说话");
				del_re.setVisibility(View.INVISIBLE);
				voice_rcd_hint_rcding.setVisibility(View.INVISIBLE);

				// stopRecord also removes any pending tick, so the countdown ends here.
				stopRecord();
				endVoiceT = System.currentTimeMillis();
				flag = 1;
				// Whole seconds by integer division; anything under 1000 ms gives 0, and the clip
				// is dropped with the too-short hint.
				int time = (int) ((endVoiceT - startVoiceT) / 1000);
				if (time < 1)
				{
					isShosrt = true;
					voice_rcd_hint_rcding.setVisibility(View.INVISIBLE);
					voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
					mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							voice_rcd_hint_tooshort.setVisibility(View.INVISIBLE);
							isShosrt = false;
						}
					}, 300);
				}
				else
				{
					// The recorded file path becomes the voice message's Uri. The message is
					// appended as SENDING and then sent like a text message.
					Uri uri = Uri.parse(voiceFilePath);
					VoiceMessage mVoiceMessage = VoiceMessage.obtain(uri, time);
					mVoiceMessage.setUserInfo(fromUserInfo);
					final Message msg = new Message();
					msg.setConversationType(TYPE_PRIVATE);
					msg.setContent(mVoiceMessage);
					msg.setTargetId(toUserId);
					msg.setSenderUserId(fromUserId);
					msg.setSentTime(System.currentTimeMillis());
					msg.setSentStatus(Message.SentStatus.SENDING);
					msg.setExtra(fromUserInfo.getName());

					msgs.add(msg);
					msgAdapter.notifyDataSetChanged();
					postDelaydeSetSelectionToLatestPosition();
					mRC.sendMessage(TYPE_PRIVATE, toUserId, mVoiceMessage, "", "", new SendMessageCallback()
					{
						@Override
						public void onSuccess(Integer messageId)
						{
							msg.setSentStatus(Message.SentStatus.SENT);
							notiDataOnUiThread();
						}

						@Override
						public void onError(Integer messageId, ErrorCode e)
						{
							msg.setSentStatus(Message.SentStatus.FAILED);
							notiDataOnUiThread();
						}
					}, new ResultCallback<Message>()
					{
						@Override
						public void onError(ErrorCode arg0)
						{
						}

						@Override
						public void onSuccess(Message arg0)
						{
						}

					});
				}
			}
		}
	};

	private Handler mTimeringHandler = new Handler();

	/**
	 * Drives hold-to-talk in voice mode, using btnVoice's window coordinates. A press below and to
	 * the right of the button's top-left corner starts recording. Moving more than tchHeight above
	 * the button top switches to cancel mode. Release either deletes the file (cancel) or sends
	 * the clip. Every path still returns the default handler's result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (chatModeVoice)
		{
			int[] location = new int[2];
			btnVoice.getLocationInWindow(location);// 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			// flag == 1 stops a second press from starting another recording while one is running.
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1)
			{
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X)
				{// 判断手势按下的位置是否是语音录制按钮的范围内
					// Without external storage the press only shows a toast, and no recording
					// starts.
					if (!Environment.getExternalStorageDirectory().exists())
					{
						Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
						return super.onTouchEvent(event);
					}

					btnVoice.setText("松开  结束");
					voice_rcd_hint_rcding.setVisibility(View.INVISIBLE);
					voice_rcd_hint_tooshort.setVisibility(View.INVISIBLE);
					tvRcdTimeHint.setTextColor(Color.WHITE);
					tvRcdTimeHint.setText("手指上滑，取消发送");
					tvRcdTimeMsg.setTextColor(Color.WHITE);
					tvRcdTimeMsg.setText("松开手指，取消发送");
					// The recording hint appears 300 ms later, unless the too-short hint is on
					// screen by then.
					mHandler.postDelayed(new Runnable()
					{
						public void run()
						{
							if (!isShosrt)
							{
								voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);

					del_re.setVisibility(View.INVISIBLE);

					startVoiceT = System.currentTimeMillis();
					try
					{
						// The file name is the MD5Utils name of the start time, or the raw
						// milliseconds if that throws, so each press writes a new file under the
						// voice cache directory.
						voiceName = MD5Utils.parseUrlToFileName(startVoiceT + "");
					}
					catch (Exception e1)
					{
						voiceName = startVoiceT + "";
					}
					// flag becomes 2 before startRecord, which sets it back to 1 if the recorder
					// fails.
					flag = 2;
					voiceFilePath = new File(AppConfig.file_cache_voice_url + File.separator + voiceName).getPath();
					startRecord(voiceFilePath);
				}
			}
			else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
			{
				if (flag == 2)
				{
					btnVoice.setText("按住  说话");
					// Released more than tchHeight above the button top, so the recording is
					// discarded. With tchHeight 240 and the button top at 1700, a release at Y
					// 1400 cancels, while Y 1500 sends.
					if (event.getY() < btn_rc_Y - tchHeight)
					{// 放开手指，取消发送语音
						del_re.setVisibility(View.INVISIBLE);
						voice_rcd_hint_rcding.setVisibility(View.INVISIBLE);
						stopRecord();
						flag = 1;
						File file = new File(voiceFilePath);
						if (file.exists())
						{
							file.delete();
						}
					}
					else
					{
						endVoiceT = System.currentTimeMillis();
						del_re.setVisibility(View.INVISIBLE);
						voice_rcd_hint_rcding.setVisibility(View.INVISIBLE);
						stopRecord();
						flag = 1;
						// Whole seconds: 2500 ms gives 2, while 900 ms gives 0 and shows the
						// too-short hint for 800 ms without sending.
						int time = (int) ((endVoiceT - startVoiceT) / 1000);
						if (time < 1)
						{
							isShosrt = true;
							voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
							mHandler.postDelayed(new Runnable()
							{
								public void run()
								{
									voice_rcd_hint_tooshort.setVisibility(View.INVISIBLE);
									isShosrt = false;
								}
							}, 800);
							return super.onTouchEvent(event);
						}

						Uri uri = Uri.parse(voiceFilePath);
						VoiceMessage mVoiceMessage = VoiceMessage.obtain(uri, time);
						mVoiceMessage.setUserInfo(fromUserInfo);
						final Message msg = new Message();
						msg.setConversationType(TYPE_PRIVATE);
						msg.setContent(mVoiceMessage);
						msg.setTargetId(toUserId);
						msg.setSenderUserId(fromUserId);
						msg.setSentTime(System.currentTimeMillis());
						msg.setSentStatus(Message.SentStatus.SENDING);
						msg.setExtra(fromUserInfo.getName());

						msgs.add(msg);
						msgAdapter.notifyDataSetChanged();
						postDelaydeSetSelectionToLatestPosition();
						mRC.sendMessage(TYPE_PRIVATE, toUserId, mVoiceMessage, "", "", new SendMessageCallback()
						{
							@Override
							public void onSuccess(Integer messageId)
							{
								msg.setSentStatus(Message.SentStatus.SENT);
								notiDataOnUiThread();
							}

							@Override
							public void onError(Integer messageId, ErrorCode e)
							{
								msg.setSentStatus(Message.SentStatus.FAILED);
								notiDataOnUiThread();
							}

						}, new ResultCallback<Message>()
						{
							@Override
							public void onError(ErrorCode arg0)
							{
							}

							@Override
							public void onSuccess(Message arg0)
							{
								msg.setMessageId(arg0.getMessageId());
							}
						});
					}
				}

			}
			else if (event.getAction() == MotionEvent.ACTION_MOVE && flag == 2)
			{
				// Crossing the cancel threshold while holding swaps the button text and shows the
				// cancel area; moving back below it restores the recording hint.
				if (event.getY() < btn_rc_Y - tchHeight)
				{
					btnVoice.setText("松开手指，取消发送");
					del_re.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.INVISIBLE);
				}
				else
				{
					btnVoice.setText("松开  结束");
					del_re.setVisibility(View.INVISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The refresh is posted through runOnUiThread, so callers need not be on the UI thread.
	 */
	private void notiDataOnUiThread()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				msgAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Replaces any file at the path, creates the parent directories and an empty file, and starts
	 * the recorder with volume metering on ivVolume, then the countdown. Any exception stops
	 * everything and returns flag to 1, so the gesture ends without a send. The hints set by the
	 * caller are not reset here.
	 */
	private void startRecord(String filePath)
	{
		if (mVoiceRecord == null)
			mVoiceRecord = new VoiceRecord();
		try
		{
			File file = new File(filePath);
			if (file.exists())
				file.delete();

			file.getParentFile().mkdirs();
			file.createNewFile();
			mVoiceRecord.recordChat(filePath);

			mVoiceRecord.startMetering(ivVolume);
			startTiming();
		}
		catch (Exception e)
		{
			stopRecord();
			flag = 1;
		}
	}

	/**
	 * Starts the countdown from the full 60 s; the first tick runs after 1000 ms.
	 */
	private void startTiming()
	{
		recordTime = recordMaxTime;

		mTimeringHandler.postDelayed(mTimerCallback, 1000);
	}

	private void stopTiming()
	{
		try
		{
			mTimeringHandler.removeCallbacks(mTimerCallback);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		recordTime = recordMaxTime;
	}

	/**
	 * Cancels the countdown before stopping metering and the recorder. Recorder errors are
	 * swallowed, so the caller's cleanup continues.
	 */
	private void stopRecord()
	{
		stopTiming();

		if (mVoiceRecord != null)
		{
			try
			{
				mVoiceRecord.stopMetering();

				mVoiceRecord.stopRecord();
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	protected void onPause()
	{
		// Stops any playing clip when the screen leaves the foreground.
		super.onPause();
		if (mVoicePlayer != null)
		{
			mVoicePlayer.stopPlaying();
		}
	}

	/**
	 * Creates the adapter and empties the static msgs left by an earlier instance. The posted
	 * runnable runs after the list is laid out, so getHeight returns the real height that
	 * resizeListHeight needs; it then shows the last row.
	 */
	private void setAdapter()
	{
		msgAdapter = new MessageAdapter();
		msgs.clear();
		lvMsg.setAdapter(msgAdapter);
		lvMsg.post(new Runnable()
		{
			@Override
			public void run()
			{
				mListViewHeight = lvMsg.getHeight();
				msgAdapter.notifyDataSetChanged();
				lvMsg.requestFocus();
				lvMsg.setSelection(msgAdapter.getCount() - 1);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStop()
	{
		// Leaving the screen closes the panel and keyboard, so they are not open on return.
		super.onStop();
		etInputMsg.clearFocus();
		hideBtmViewIfNeed();
	}

	/**
	 * Loads the portrait, falling back to the default avatar, and binds a click that opens the
	 * member info screen. A user id that is not numeric is sent as 0, and the portrait extra is
	 * null when there is none.
	 */
	private void setHeadPortrait(ImageView ivHead, final UserInfo mInfo, Point mPoint)
	{
		if (mInfo != null && mInfo.getPortraitUri() != null)
		{
			getHeadPortrait(ivHead, mInfo.getPortraitUri().toString(), R.drawable.icon_defaultavatar_circle);
		}
		else
		{
			ivHead.setImageResource(R.drawable.icon_defaultavatar_circle);
		}
		ivHead.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (mInfo != null)
				{
					Intent it = new Intent(mContext, GetMemeberInfoActivity.class);
					long userid = 0;
					try
					{
						userid = Long.parseLong(mInfo.getUserId());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					it.putExtra("UserId", userid);
					it.putExtra("TeacherName", mInfo.getName());
					String headPortrait = null;
					if (mInfo.getPortraitUri() != null)
					{
						headPortrait = mInfo.getPortraitUri().toString();
					}
					it.putExtra("HeadPortrait", headPortrait);
					startActivity(it);
				}
			}
		});
	}

	/**
	 * Circle-cropped Glide load, with the default drawable as both placeholder and error image; an
	 * empty URL sets the default directly.
	 */
	private void getHeadPortrait(ImageView ivHeadPortrait, String url, int defaultResId)
	{
		/** 正常用户/老师 代码 */
		if (!TextUtils.isEmpty(url))
		{
			Glide.with(mContext).load(url).placeholder(defaultResId).error(defaultResId).bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(ivHeadPortrait);
		}
		else
		{
			ivHeadPortrait.setImageResource(defaultResId);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, so cancelled screens change nothing.
		if (resultCode == RESULT_OK)
		{
			// Request codes: 0 is the photo picker, 1 a location, 2 the chat info screen.
			switch (requestCode)
			{
			case 0:
				if (data != null)
				{
					// The picker's "photos" list is sent as one image message per photo.
					ArrayList<PhotoBean> mBeans = (ArrayList<PhotoBean>) data.getSerializableExtra("photos");
					sendImageMessage(mBeans);
				}
				break;

			case 1:
				if (data != null)
				{
					// Missing coordinates default to 0. The Uri in the result data is passed on
					// with the coordinates and address.
					double latitude = data.getDoubleExtra("Latitude", 0d);
					double longitude = data.getDoubleExtra("Longitude", 0d);
					String address = data.getStringExtra("Address");
					Uri mLocationUri = data.getData();

					sendLocationMessage(mLocationUri, latitude, longitude, address);
				}
				break;

			case 2:
				if (data != null)
				{
					com.bellenor.myclass.model.Message msg = (com.bellenor.myclass.model.Message) data.getSerializableExtra("Message");
					this.msg = msg;

					// DoClear defaults to false; when true, the displayed messages are cleared.
					Boolean hasClearData = data.getBooleanExtra("DoClear", false);
					if (hasClearData != null && hasClearData)
					{
						msgs.clear();
						msgAdapter.notifyDataSetChanged();
					}
				}

				break;
			}
		}
	}

	/**
	 * 发送图片消息
	 */
	private void sendImageMessage(ArrayList<PhotoBean> mBeans)
	{
		// For each photo, BitmapUtils decodes a resized bitmap with 240 as both target sides. The
		// bitmap is compressed as JPEG at quality 100 into a thumbnail file named from the current
		// time, and an ImageMessage carrying the thumbnail and original Uris is sent. A photo that
		// fails to decode is skipped, and an exception skips only that photo, because the try sits
		// inside the loop.
		for (int i = 0; i < mBeans.size(); i++)
		{
			try
			{
				PhotoBean mBean = mBeans.get(i);
				File file = new File(mBean.getPath());
				Uri uri = Uri.fromFile(file);

				Bitmap bitmap = BitmapUtils.getResizedBitmapMatrix(mContext, uri, imageRequiredLen, imageRequiredLen);
				if (bitmap != null)
				{
					String fileName = MD5Utils.parseUrlToFileName(System.currentTimeMillis() + "");
					File thumFile = new File(AppConfig.file_upload_thum_url + File.separator + "image", fileName);

					ByteArrayOutputStream os = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);

					Uri thumUri = Uri.fromFile(thumFile);
					FileUtil.writeByte(thumUri, os.toByteArray());

					final ImageMessage imageMessage = ImageMessage.obtain(thumUri, uri);
					imageMessage.setLocalUri(uri);
					imageMessage.setUserInfo(fromUserInfo);
					final Message msg = Message.obtain(toUserId, TYPE_PRIVATE, imageMessage);
					msg.setSentStatus(Message.SentStatus.SENDING);
					msg.setSenderUserId(fromUserId);
					msg.setSentTime(System.currentTimeMillis());
					msg.setExtra(fromUserInfo.getName());

					// The row is shown at once, and the callbacks only update its status.
					msgs.add(msg);
					msgAdapter.notifyDataSetChanged();

					postDelaydeSetSelectionToLatestPosition();
					// onAttached copies the stored message id. onProgress writes the upload
					// percentage into the ImageMessage extra, which bindImgMsgStatusToView shows
					// as "n%". Success and error set SENT or FAILED.
					mRC.sendImageMessage(TYPE_PRIVATE, toUserId, imageMessage, "", "", new SendImageMessageCallback()
					{
						@Override
						public void onAttached(Message message)
						{
							msg.setMessageId(message.getMessageId());
						}

						@Override
						public void onError(Message arg0, ErrorCode arg1)
						{
							imageMessage.setUpLoadExp(false);
							msg.setSentStatus(Message.SentStatus.FAILED);
							notiDataOnUiThread();
						}

						@Override
						public void onSuccess(Message arg0)
						{
							imageMessage.setUpLoadExp(true);
							msg.setSentStatus(Message.SentStatus.SENT);
							notiDataOnUiThread();
						}

						@Override
						public void onProgress(Message arg0, int arg1)
						{
							imageMessage.setExtra(arg1 + "");
							notiDataOnUiThread();
						}
					});
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Builds the location content and sends it like a text message: shown as SENDING at once, then
	 * updated by the callbacks.
	 */
	private void sendLocationMessage(Uri mLocationUri, double latitude, double longitude, String address)
	{
		LocationMessage mLocationMessage = LocationMessage.obtain(latitude, longitude, address, mLocationUri);
		mLocationMessage.setUserInfo(fromUserInfo);

		final Message msg = Message.obtain(toUserId, TYPE_PRIVATE, mLocationMessage);
		msg.setSenderUserId(fromUserId);
		msg.setSentStatus(Message.SentStatus.SENDING);
		msg.setSentTime(System.currentTimeMillis());
		msg.setExtra(fromUserInfo.getName());

		msgs.add(msg);
		msgAdapter.notifyDataSetChanged();
		postDelaydeSetSelectionToLatestPosition();
		mRC.sendMessage(TYPE_PRIVATE, toUserId, mLocationMessage, "", "", new SendMessageCallback()
		{
			@Override
			public void onSuccess(Integer arg0)
			{
				msg.setSentStatus(Message.SentStatus.SENT);
				notiDataOnUiThread();
			}

			@Override
			public void onError(Integer arg0, ErrorCode arg1)
			{
				msg.setSentStatus(Message.SentStatus.FAILED);
				notiDataOnUiThread();
			}
		}, new ResultCallback<Message>()
		{
			@Override
			public void onError(ErrorCode arg0)
			{
			}

			@Override
			public void onSuccess(Message arg0)
			{
				msg.setMessageId(arg0.getMessageId());
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Empties the shared msgs, unregisters the push receiver, and releases the recorder and
		// player. Any exception in this cleanup is swallowed.
		super.onDestroy();
		try
		{
			msgs.clear();
			unRegisterPushMsgBroadCastReceiver();

			if (mVoiceRecord != null)
			{
				mVoiceRecord.stopRecord();
				mVoiceRecord.release();
				mVoiceRecord = null;
			}
			if (mVoicePlayer != null)
			{
				mVoicePlayer.stopPlaying();
				mVoicePlayer.release();
				mVoicePlayer = null;
			}
		}
		catch (Exception e)
		{
		}
		System.gc();
	}

	/**
	 * 注册Push消息广播接收事件
	 */
	private void registerPushMsgBroadCastReceiver()
	{
		// Listens for the "yuyin.android.intent.action.message" broadcast; PushMessageReceiver
		// then filters by type and sender.
		mPushMessageReceiver = new PushMessageReceiver();
		IntentFilter mInFilter = new IntentFilter();
		mInFilter.addAction("yuyin.android.intent.action.message");
		registerReceiver(mPushMessageReceiver, mInFilter);
	}

	private void unRegisterPushMsgBroadCastReceiver()
	{
		try
		{
			if (mPushMessageReceiver != null)
			{
				IntentFilter mUnFilter = new IntentFilter();
				mUnFilter.addAction("yuyin.android.intent.action.message");
				unregisterReceiver(mPushMessageReceiver);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 消息广播接收事件
	 */
	class PushMessageReceiver extends BroadcastReceiver
	{
		/**
		 * Appends a pushed message only when type is -1 and its content carries user info whose id
		 * equals the current contact; anything else is ignored.
		 */
		@Override
		public void onReceive(Context context, Intent data)
		{
			if (data != null)
			{
				int type = data.getIntExtra("type", 0);
				Message message = data.getParcelableExtra("message");
				if (type == -1 && message != null && message.getContent() != null)
				{
					UserInfo mUserInfo = message.getContent().getUserInfo();
					if (mUserInfo != null && toUserId.equals(mUserInfo.getUserId()))
					{
						MessageContent messageContent = message.getContent();
						if (messageContent != null)
						{
							// For text messages the sender's info replaces toUserInfo, so later
							// received rows show that portrait. Other content types are appended
							// unchanged.
							if (messageContent instanceof TextMessage)
							{
								TextMessage textMessage = (TextMessage) messageContent;

								UserInfo mTargetUserInfo = textMessage.getUserInfo();

								if (mTargetUserInfo != null)
									toUserInfo = mTargetUserInfo;
							}
							else if (messageContent instanceof ImageMessage)
							{
								ImageMessage message1 = (ImageMessage) messageContent;
							}
							else if (messageContent instanceof VoiceMessage)
							{
								VoiceMessage message1 = (VoiceMessage) messageContent;
							}
							else if (messageContent instanceof RichContentMessage)
							{
								RichContentMessage message1 = (RichContentMessage) messageContent;
							}
							else if (messageContent instanceof ContactNotificationMessage)
							{
								ContactNotificationMessage message1 = (ContactNotificationMessage) messageContent;
							}
							else if (messageContent instanceof ProfileNotificationMessage)
							{
								ProfileNotificationMessage message1 = (ProfileNotificationMessage) messageContent;
							}
							else if (messageContent instanceof CommandNotificationMessage)
							{
								CommandNotificationMessage message1 = (CommandNotificationMessage) messageContent;
							}
							else if (messageContent instanceof InformationNotificationMessage)
							{
								InformationNotificationMessage message1 = (InformationNotificationMessage) messageContent;
							}

							msgs.add(message);
							msgAdapter.notifyDataSetChanged();
							postDelaydeSetSelectionToLatestPosition();
						}
					}
				}
			}
		}
	}

	/**
	 * <p>
	 * <b>Title:</b> 消息列表适配器
	 * </p>
	 * <p>
	 * <b>Description:</b> 根据消息的条目类型进行展示
	 * </p>
	 */
	class MessageAdapter extends BaseAdapter
	{
		/**
		 * Binds each entry of msgs to one row layout that holds both a left (received) and a right
		 * (sent) side, hiding the side not used.
		 */
		private Point mPoint = null;

		public MessageAdapter()
		{
			// A 45 dp square is kept as mPoint for setHeadPortrait. The shared ExpressionParser is
			// also fetched here, which is where the outer mExpressParser is first set.
			int slideLen = DensityUtils.dp2px(mContext, 45);
			mPoint = new Point(slideLen, slideLen);
			mExpressParser = ExpressionParser.getInstance(mApplication);
		}

		@Override
		public int getCount()
		{
			return msgs.size();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Message getItem(int position)
		{
			return msgs.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			MessageViewHolder mHolder;
			if (convertView == null)
			{
				mHolder = new MessageViewHolder();
				convertView = mInflater.inflate(R.layout.listview_item_chat_private, null);
				obtainConvertViewToHolder(convertView, mHolder);
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (MessageViewHolder) convertView.getTag();
			}
			// Remembers which holder currently shows this position, for voice auto-play.
			mContentViewMap.put(position, mHolder);
			final Message msg = msgs.get(position);
			MessageContent msgContent = msg.getContent();
			// A message with no content shows neither bubble, only the fixed text in the date
			// view.
			if (msgContent == null)
			{
				mHolder.llMsgLeft.setVisibility(View.GONE);
				mHolder.llMsgRight.setVisibility(View.GONE);
				mHolder.tvDate.setText("对面当前时间不接受消息");
			}
			else
			{
				String sendUserId = msg.getSenderUserId();
				MessageDirection msgDir = msg.getMessageDirection();
				if (MessageDirection.RECEIVE.equals(msgDir))// 对方发送的消息
				{
					// The date label is hidden only when the previous row goes the same way and
					// its received time is under 60 s away. Rows received at 10:00:00 and 10:00:45
					// share one label, while a third at 10:01:50 gets its own. The first row
					// always shows it.
					if (position > 0)
					{
						Message perMsg = msgs.get(position - 1);
						if (perMsg.getMessageDirection() == msg.getMessageDirection())
						{
							if (Math.abs(perMsg.getReceivedTime() - msg.getReceivedTime()) < 60000L)
							{
								mHolder.tvDate.setVisibility(View.GONE);
							}
							else
							{
								mHolder.tvDate.setVisibility(View.VISIBLE);
								mHolder.tvDate.setText(DateTimeUtils.getByDateLc(msg.getReceivedTime(), mContext));
							}
						}
						else
						{
							mHolder.tvDate.setVisibility(View.VISIBLE);
							mHolder.tvDate.setText(DateTimeUtils.getByDateLc(msg.getReceivedTime(), mContext));
						}
					}
					else
					{
						mHolder.tvDate.setVisibility(View.VISIBLE);
						mHolder.tvDate.setText(DateTimeUtils.getByDateLc(msg.getReceivedTime(), mContext));
					}

					mHolder.llMsgLeft.setVisibility(View.VISIBLE);
					mHolder.llMsgRight.setVisibility(View.GONE);
					// Received rows take the portrait of toUserInfo, not of the message's own user
					// info.
					setHeadPortrait(mHolder.ivHeaderPortraitLeft, toUserInfo, mPoint);
					if (msgContent instanceof TextMessage)
					{
						mHolder.tvTextContentLeft.setVisibility(View.VISIBLE);
						mHolder.rlVoiceMsgLeft.setVisibility(View.GONE);
						mHolder.rlImageMsgLeft.setVisibility(View.GONE);
						TextMessage textMsg = (TextMessage) msgContent;
						String matcher = "/:[a-z]{3}";
						// Emoji codes matching "/:[a-z]{3}" are rendered as images inside the
						// text.
						SpannableString mSpannableText = mExpressParser.getExpression(mContext, textMsg.getContent(), matcher);
						mHolder.tvTextContentLeft.setText(mSpannableText);
						bindTextMsgStatusToView(mHolder.mProgressBarLeft, mHolder.ivErrorLeft, msg);
					}
					else if (msgContent instanceof ImageMessage)
					{
						final ImageMessage imgMsg = (ImageMessage) msgContent;
						mHolder.tvTextContentLeft.setVisibility(View.GONE);
						mHolder.rlVoiceMsgLeft.setVisibility(View.GONE);
						mHolder.rlImageMsgLeft.setVisibility(View.VISIBLE);
						mHolder.rlImageMsgLeft.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// The preview is opened by message id and contact id, so it relies
								// on the id having been set on the message.
								Intent it = new Intent(mContext, PreviewChatLargePicActivity.class);
								it.putExtra("imgMsgId", msg.getMessageId());
								it.putExtra("targetId", toUserInfo.getUserId());
								startActivity(it);
							}
						});

						mHolder.mProgressBarLeft.setVisibility(View.INVISIBLE);
						setUriToImageView(mHolder.ivPicContentLeft, imgMsg, true);
						bindImgMsgStatusToView(mHolder.pbLoadingLeft, mHolder.ivErrorLeft, mHolder.tvProgressleft, msg, imgMsg);
					}
					else if (msgContent instanceof VoiceMessage)// 语音信息
					{
						mHolder.tvTextContentLeft.setVisibility(View.GONE);
						mHolder.rlVoiceMsgLeft.setVisibility(View.VISIBLE);
						mHolder.rlImageMsgLeft.setVisibility(View.GONE);

						final VoiceMessage voiceMsg = (VoiceMessage) msgContent;
						mHolder.tvVoiceDurationLeft.setText(voiceMsg.getDuration() + "''");

						// Bubble width grows with the duration and is capped at maxWidth. In the
						// 1080-pixel example, a 62 s clip gives 135 + 682 = 817, capped to 810.
						int width = minWidth + perWidth * voiceMsg.getDuration();
						if (width > maxWidth)
							width = maxWidth;
						RelativeLayout.LayoutParams fmLp = (RelativeLayout.LayoutParams) mHolder.fmChatLeft.getLayoutParams();
						fmLp.width = width;

						bindVoiceMsgToView(voiceMsg, mHolder.fmChatLeft, sendUserId);
						bindVoiceMsgStatusToView(mHolder.mProgressBarLeft, mHolder.ivErrorLeft, msg);
						// The red dot marks an unheard clip; a null received status counts as
						// unheard.
						if (msg.getReceivedStatus() != null && msg.getReceivedStatus().isListened())
						{
							mHolder.ivRedDot.setVisibility(View.GONE);
						}
						else
						{
							mHolder.ivRedDot.setVisibility(View.VISIBLE);
						}

						final FrameLayout fmChatVoiceBg = mHolder.fmChatLeft;
						final ImageView ivRedDotCache = mHolder.ivRedDot;
						mHolder.fmChatLeft.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// position is passed so auto-play can continue from this row when
								// playback ends.
								playVoiceMessage(msg, ivRedDotCache, voiceMsg, fmChatVoiceBg, position);
							}
						});
					}
				}
				else// 我方发送的消息
				{
					// Sent rows use the same date-label rule, with sent times.
					if (position > 0)
					{
						Message perMsg = msgs.get(position - 1);
						if (perMsg.getMessageDirection() == msg.getMessageDirection())
						{
							if (Math.abs(perMsg.getSentTime() - msg.getSentTime()) < 60000L)
							{
								mHolder.tvDate.setVisibility(View.GONE);
							}
							else
							{
								mHolder.tvDate.setVisibility(View.VISIBLE);
								mHolder.tvDate.setText(DateTimeUtils.getByDateLc(msg.getSentTime(), mContext));
							}
						}
						else
						{
							mHolder.tvDate.setVisibility(View.VISIBLE);
							mHolder.tvDate.setText(DateTimeUtils.getByDateLc(msg.getSentTime(), mContext));
						}
					}
					else
					{
						mHolder.tvDate.setVisibility(View.VISIBLE);
						mHolder.tvDate.setText(DateTimeUtils.getByDateLc(msg.getSentTime(), mContext));
					}

					mHolder.llMsgLeft.setVisibility(View.GONE);
					mHolder.llMsgRight.setVisibility(View.VISIBLE);
					// Sent rows always show the local user's portrait.
					setHeadPortrait(mHolder.ivHeaderPortraitRight, fromUserInfo, mPoint);
					if (msgContent instanceof TextMessage)
					{
						mHolder.tvTextContentRight.setVisibility(View.VISIBLE);
						mHolder.rlVoiceMsgRight.setVisibility(View.GONE);
						mHolder.rlImageMsgRight.setVisibility(View.GONE);
						TextMessage textMsg = (TextMessage) msgContent;
						String matcher = "/:[a-z]{3}";
						SpannableString mSpannableText = mExpressParser.getExpression(mContext, textMsg.getContent(), matcher);
						mHolder.tvTextContentRight.setText(mSpannableText);
						bindTextMsgStatusToView(mHolder.mProgressBarRight, mHolder.ivErrorRight, msg);
					}
					else if (msgContent instanceof ImageMessage)
					{
						final ImageMessage imgMsg = (ImageMessage) msgContent;
						mHolder.tvTextContentRight.setVisibility(View.GONE);
						mHolder.rlVoiceMsgRight.setVisibility(View.GONE);
						mHolder.rlImageMsgRight.setVisibility(View.VISIBLE);
						mHolder.rlImageMsgRight.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								Intent it = new Intent(mContext, PreviewChatLargePicActivity.class);
								it.putExtra("imgMsgId", msg.getMessageId());
								it.putExtra("targetId", toUserInfo.getUserId());
								startActivity(it);
							}
						});

						mHolder.mProgressBarRight.setVisibility(View.INVISIBLE);
						setUriToImageView(mHolder.ivPicContentRight, imgMsg, false);
						bindImgMsgStatusToView(mHolder.pbLoadingRight, mHolder.ivErrorRight, mHolder.tvProgressRight, msg, imgMsg);
					}
					else if (msgContent instanceof VoiceMessage)// 自己发送出去的语音信息
					{
						mHolder.tvTextContentRight.setVisibility(View.GONE);
						mHolder.rlVoiceMsgRight.setVisibility(View.VISIBLE);
						mHolder.rlImageMsgRight.setVisibility(View.GONE);

						final VoiceMessage voiceMsg = (VoiceMessage) msgContent;
						mHolder.tvVoiceDurationRight.setText(voiceMsg.getDuration() + "''");

						int width = minWidth + perWidth * voiceMsg.getDuration();
						if (width > maxWidth)
							width = maxWidth;
						RelativeLayout.LayoutParams fmLp = (RelativeLayout.LayoutParams) mHolder.fmChatRight.getLayoutParams();
						fmLp.width = width;
						bindVoiceMsgToView(voiceMsg, mHolder.fmChatRight, sendUserId);
						bindVoiceMsgStatusToView(mHolder.mProgressBarRight, mHolder.ivErrorRight, msg);

						final FrameLayout fmChatVoiceBg = mHolder.fmChatRight;
						mHolder.fmChatRight.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// Own clips play only once they are no longer SENDING. They are
								// not marked listened and use the right-side background. The file
								// key is everything from the last "/", so "/cache/voice/abc" gives
								// "/abc".
								if (msg.getMessageDirection() != MessageDirection.SEND || msg.getSentStatus() != SentStatus.SENDING)
								{
									Uri uri = voiceMsg.getUri();
									if (uri == null)
									{
										AppManager.toast_Short(mContext, "当前语音文件已被损坏或者已被删除");
									}
									else
									{
										String filePath = uri.getPath();
										String fileName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
										if (mVoicePlayer == null)
										{
											mVoicePlayer = new VoicePlayer(mContext);
										}
										int defResId = R.drawable.selector_chat_voice_right_bg;
										mVoicePlayer.playVoice(uri, fmChatVoiceBg, defResId, fileName);
									}
								}
							}
						});
					}

				}
			}
			return convertView;
		}

		private boolean isListened;

		/**
		 * Adapter position of the clip playing now; onComplete searches forward from it.
		 */
		private int playVoicePosition;

		/**
		 * Plays a received clip, unless it is an own message still SENDING. It first marks the
		 * message listened, passes the status to mRC.setRecevierStatus and hides the red dot, then
		 * plays the file with the left-side background. A missing Uri only shows a toast.
		 */
		@SuppressWarnings("deprecation")
		private void playVoiceMessage(final Message msg, final ImageView ivRedDotCache, final VoiceMessage voiceMsg, final FrameLayout fmChatVoiceBg, int position)
		{
			if (msg.getMessageDirection() != MessageDirection.SEND || msg.getSentStatus() != SentStatus.SENDING)
			{
				if (msg.getReceivedStatus() == null)
				{
					// No status yet, so a new ReceivedStatus is created, marked listened, and
					// stored on the message and through mRC.
					ReceivedStatus mReceiverStatus = new ReceivedStatus(1);
					mReceiverStatus.setListened();
					msg.setReceivedStatus(mReceiverStatus);
					mRC.setRecevierStatus(msg, mReceiverStatus);
					ivRedDotCache.setVisibility(View.GONE); 
					isListened = false;
				}
				else if (!msg.getReceivedStatus().isListened())
				{
					msg.getReceivedStatus().setListened();
					mRC.setRecevierStatus(msg, msg.getReceivedStatus());
					ivRedDotCache.setVisibility(View.GONE);
					isListened = false;
				}
				else
				{
					isListened = true;
				}
				playVoicePosition = position;
				Uri uri = voiceMsg.getUri();
				if (uri == null)
				{
					AppManager.toast_Short(mContext, "当前语音文件已被损坏或者已被删除");
				}
				else
				{
					String filePath = uri.getPath();
					String fileName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
					if (mVoicePlayer == null)
					{
						mVoicePlayer = new VoicePlayer(mContext);
						// The completion listener is attached only when the player is created
						// here; later calls reuse the same player and listener.
						mVoicePlayer.setPlayerListener(new OnPlayerCallBackListener()
						{
							@Override
							public void onPrepareError(int errorCode)
							{
							}

							@Override
							public void onPause()
							{
							}

							@Override
							public void onStop()
							{
							}

							@Override
							public void onError()
							{
							}

							@Override
							public void onComplete()
							{
								// 播放完成后自动播放下一条未听的语音
								if (msgs.size() > playVoicePosition + 1)
								{
									// Finds the first later voice message whose received status
									// exists and is not yet listened; messages with a null status
									// are passed over. The list scrolls toward it, one row past
									// when one exists. 300 ms later, the holder cached for that
									// position plays it, which marks it heard and continues the
									// chain. The search stops at the first match.
									for (int i = playVoicePosition + 1; i < msgs.size(); i++)
									{
										final Message nextMessage = msgs.get(i);
										final MessageContent nextMessageContent = nextMessage.getContent();
										if (nextMessageContent != null && nextMessageContent instanceof VoiceMessage && nextMessage.getReceivedStatus() != null && !nextMessage.getReceivedStatus().isListened())
										{
											if (i > lastFirstVisibleItem || i <= lastLastCountItem - 1)
											{
												if (i < msgs.size() - 1)
												{
													lvMsg.smoothScrollToPosition(i + 1);
												}
												else
												{
													lvMsg.smoothScrollToPosition(i);
												}
											}

											final int p = i;
											
											mHandler.postDelayed(new Runnable()
											{
												@Override
												public void run()
												{
													// If no holder has been bound for that position, the
													// chain stops here.
													MessageViewHolder mHolder = mContentViewMap.get(p);
													if (mHolder != null)
													{
														playVoiceMessage(nextMessage, mHolder.ivRedDot, (VoiceMessage) nextMessageContent, mHolder.fmChatLeft, p);
													}
												}
											}, 300);
											break;
										}
									}
								}
							}
						});
					}
					int defResId = R.drawable.selector_chat_voice_left_bg;
					mVoicePlayer.playVoice(uri, fmChatVoiceBg, defResId, fileName);
				}
			}
		}

		/**
		 * Loads the thumbnail Uri at 240 by 240 with bubble corners; leftOrRight is true for
		 * received rows. A missing or empty Uri shows the default photo.
		 */
		private void setUriToImageView(ImageView ivPic, ImageMessage msg, boolean leftOrRight)
		{
			Uri uri = msg.getThumUri();
			if (uri != null)
			{
				String url = uri.toString();
				if (!TextUtils.isEmpty(url))
				{
					Glide.with(mContext).load(url).placeholder(R.drawable.default_photo).error(R.drawable.default_photo).override(imageRequiredLen, imageRequiredLen).bitmapTransform(new BubbleCornersTransformation(mContext, leftOrRight)).crossFade().into(ivPic);
				}
				else
				{
					ivPic.setImageResource(R.drawable.default_photo);
				}
			}
			else
			{
				ivPic.setImageResource(R.drawable.default_photo);
			}
		}

		/**
		 * SENDING shows the spinner, FAILED the error icon, and SENT neither; any other status
		 * leaves both views as they were.
		 */
		private void bindTextMsgStatusToView(ProgressBar mPbar, ImageView ivError, Message msg)
		{
			if (msg.getSentStatus() == Message.SentStatus.SENDING)
			{
				mPbar.setVisibility(View.VISIBLE);
				ivError.setVisibility(View.INVISIBLE);
			}
			else if (msg.getSentStatus() == Message.SentStatus.SENT)
			{
				mPbar.setVisibility(View.INVISIBLE);
				ivError.setVisibility(View.INVISIBLE);
			}
			else if (msg.getSentStatus() == Message.SentStatus.FAILED)
			{
				mPbar.setVisibility(View.INVISIBLE);
				ivError.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * While sending, shows the spinner and the upload percentage from the ImageMessage extra,
		 * "0%" before the first progress report. FAILED shows the error icon, and every other
		 * status hides all three views.
		 */
		private void bindImgMsgStatusToView(ProgressBar pBar, ImageView ivMsgError, TextView tvProgress, Message msg, ImageMessage imgMsg)
		{
			if (msg.getSentStatus() == Message.SentStatus.SENDING)
			{
				pBar.setVisibility(View.VISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
				tvProgress.setVisibility(View.VISIBLE);
				tvProgress.setText((TextUtils.isEmpty(imgMsg.getExtra()) ? "0" : imgMsg.getExtra()) + "%");
			}
			else if (msg.getSentStatus() == Message.SentStatus.FAILED)
			{
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.VISIBLE);
				tvProgress.setVisibility(View.INVISIBLE);
			}
			else
			{
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
				tvProgress.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Reattaches a playing animation to a recycled row. When this clip's file key equals the
		 * player's current key, the player is pointed at this bubble. For player states 0 or 1,
		 * the playing animation background is then set and started: right for the local user's
		 * clips, left otherwise. Without a player or a Uri nothing changes.
		 */
		private void bindVoiceMsgToView(VoiceMessage voiceMsg, FrameLayout fmChatVoiceBg, String sendUserId)
		{
			if (mVoicePlayer != null)
			{
				Uri uri = voiceMsg.getUri();

				if (uri != null)
				{
					String filePath = uri.getPath();
					String fileName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
					String currentPlayKey = mVoicePlayer.getCurrentVoiceKey();
					if (!TextUtils.isEmpty(fileName) && fileName.equals(currentPlayKey))
					{
						int state = mVoicePlayer.getState();
						mVoicePlayer.setCurrentFmAni(fmChatVoiceBg);
						if (state == 0 || state == 1)
						{
							if (sendUserId.equals(fromUserId))
							{
								fmChatVoiceBg.setBackgroundResource(R.drawable.chat_voice_playing_ani_right_bg);
							}
							else
							{
								fmChatVoiceBg.setBackgroundResource(R.drawable.chat_voice_playing_ani_left_bg);
							}
							AnimationDrawable animationDrawable = (AnimationDrawable) fmChatVoiceBg.getBackground();
							animationDrawable.start();
						}
					}
				}
			}
		}

		/**
		 * Like the text status, except every status other than SENDING and FAILED hides both
		 * views.
		 */
		private void bindVoiceMsgStatusToView(ProgressBar pBar, ImageView ivMsgError, Message msg)
		{
			if (msg.getSentStatus() == Message.SentStatus.SENDING)
			{
				pBar.setVisibility(View.VISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
			}
			else if (msg.getSentStatus() == Message.SentStatus.FAILED)
			{
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.VISIBLE);
			}
			else
			{
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Looks up every child view once per inflated row; the holder is then stored as the row's
		 * tag.
		 */
		private void obtainConvertViewToHolder(View converView, MessageViewHolder mHolder)
		{
			mHolder.tvDate = (TextView) converView.findViewById(R.id.tv_date);
			mHolder.mProgressBarLeft = (ProgressBar) converView.findViewById(R.id.progressbar_loading_left);
			mHolder.mProgressBarRight = (ProgressBar) converView.findViewById(R.id.progressbar_loading_right);
			mHolder.pbLoadingLeft = (ProgressBar) converView.findViewById(R.id.progressbar_left);
			mHolder.pbLoadingRight = (ProgressBar) converView.findViewById(R.id.progressbar_right);
			mHolder.ivErrorLeft = (ImageView) converView.findViewById(R.id.iv_error_left);
			mHolder.ivErrorRight = (ImageView) converView.findViewById(R.id.iv_error_right);
			mHolder.ivRedDot = (ImageView) converView.findViewById(R.id.iv_red_dot);
			mHolder.ivHeaderPortraitLeft = (ImageView) converView.findViewById(R.id.iv_head_portrait_left);
			mHolder.ivHeaderPortraitRight = (ImageView) converView.findViewById(R.id.iv_head_portrait_right);
			mHolder.ivPicContentLeft = (ImageView) converView.findViewById(R.id.iv_message_content_left);
			mHolder.ivPicContentRight = (ImageView) converView.findViewById(R.id.iv_message_content_right);
			mHolder.tvTextContentLeft = (TextView) converView.findViewById(R.id.tv_message_content_left);
			mHolder.tvTextContentRight = (TextView) converView.findViewById(R.id.tv_message_content_right);
			mHolder.tvTextContentLeft = (TextView) converView.findViewById(R.id.tv_message_content_left);
			mHolder.tvTextContentRight = (TextView) converView.findViewById(R.id.tv_message_content_right);
			mHolder.tvTextContentLeft = (TextView) converView.findViewById(R.id.tv_message_content_left);
			mHolder.tvTextContentRight = (TextView) converView.findViewById(R.id.tv_message_content_right);
			mHolder.tvProgressleft = (TextView) converView.findViewById(R.id.tv_progress_left);
			mHolder.tvProgressRight = (TextView) converView.findViewById(R.id.tv_progress_right);
			mHolder.tvVoiceDurationLeft = (TextView) converView.findViewById(R.id.tv_voice_message_content_left);
			mHolder.tvVoiceDurationRight = (TextView) converView.findViewById(R.id.tv_voice_message_content_right);
			mHolder.fmChatLeft = (FrameLayout) converView.findViewById(R.id.fm_chat_voice_bg_left);
			mHolder.fmChatRight = (FrameLayout) converView.findViewById(R.id.fm_chat_voice_bg_right);
			mHolder.rlVoiceMsgLeft = (RelativeLayout) converView.findViewById(R.id.rl_voice_msg_left);
			mHolder.rlImageMsgLeft = (RelativeLayout) converView.findViewById(R.id.rl_image_msg_left);
			mHolder.rlVoiceMsgRight = (RelativeLayout) converView.findViewById(R.id.rl_voice_msg_right);
			mHolder.rlImageMsgRight = (RelativeLayout) converView.findViewById(R.id.rl_image_msg_right);
			mHolder.llMsgLeft = (LinearLayout) converView.findViewById(R.id.ll_left);
			mHolder.llMsgRight = (RelativeLayout) converView.findViewById(R.id.rl_right);
		}

		/**
		 * Views of both sides of one chat row, cached as the row's tag.
		 */
		class MessageViewHolder
		{
			ImageView ivHeaderPortraitLeft;
			ImageView ivHeaderPortraitRight;
			ImageView ivPicContentLeft;
			ImageView ivPicContentRight;
			TextView tvDate;
			TextView tvTextContentLeft;
			TextView tvTextContentRight;
			TextView tvProgressleft;
			TextView tvProgressRight;
			TextView tvVoiceDurationLeft;
			TextView tvVoiceDurationRight;
			ProgressBar mProgressBarLeft;
			ProgressBar mProgressBarRight;
			ProgressBar pbLoadingLeft;
			ProgressBar pbLoadingRight;
			ImageView ivErrorLeft;
			ImageView ivErrorRight;
			ImageView ivRedDot;
			FrameLayout fmChatLeft;
			FrameLayout fmChatRight;
			RelativeLayout llMsgRight;
			LinearLayout llMsgLeft;
			RelativeLayout rlVoiceMsgLeft;
			RelativeLayout rlImageMsgLeft;
			RelativeLayout rlVoiceMsgRight;
			RelativeLayout rlImageMsgRight;
		}
	}

	/**
	 * 功能区条目：描述文字和图标
	 */
	class FunsItem
	{
		/**
		 * Label and icon for one cell of the function grid.
		 */
		String funDes;
		int drawableId;

		FunsItem(String funDes, int drawableId)
		{
			this.funDes = funDes;
			this.drawableId = drawableId;
		}

		public String getFunDes()
		{
			return funDes;
		}

		public void setFunDes(String funDes)
		{
			this.funDes = funDes;
		}

		public int getDrawableId()
		{
			return drawableId;
		}

		public void setDrawableId(int drawableId)
		{
			this.drawableId = drawableId;
		}

	}

	/**
	 * 表情框滑动适配器
	 */
	class EmojiViewPagerAdapter extends PagerAdapter
	{
		/**
		 * The pages are the GridViews built up front. Each page's view is its own key, so
		 * isViewFromObject is an identity check and destroyItem only removes it from the
		 * container.
		 */
		private ArrayList<GridView> gvs;

		public EmojiViewPagerAdapter(ArrayList<GridView> gvs)
		{
			this.gvs = gvs;
		}

		@Override
		public int getCount()
		{
			return gvs.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			GridView gv = gvs.get(position);
			container.addView(gv);
			return gv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((GridView) object);
		}

	}

	/**
	 * 表情管理
	 */
	class EmojiGridAdpater extends BaseAdapter
	{

		/**
		 * One page of emoji cells, drawn as plain ImageViews.
		 */
		private ArrayList<EmojiBean> mEmojis;
		private int emojiIconWidth;

		public EmojiGridAdpater(ArrayList<EmojiBean> mEmojis)
		{
			this.mEmojis = mEmojis;
			// The cell side is 3/7 of the screen width split into 5. On a 1080-pixel screen that
			// is 3240 / 7 = 462, then 462 / 5 = 92 pixels, with integer division.
			emojiIconWidth = screenWidth * 3 / 7 / 5;
		}

		@Override
		public int getCount()
		{
			return mEmojis.size();
		}

		@Override
		public EmojiBean getItem(int position)
		{
			return mEmojis.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup GridView)
		{
			EmojiBean emojiBean = mEmojis.get(position);

			ImageView iv;
			if (convertView == null)
			{
				iv = new ImageView(mContext);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(emojiIconWidth, emojiIconWidth);
				iv.setLayoutParams(lp);
				iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			else
			{
				iv = (ImageView) convertView;
			}

			// -1 shows the delete icon and 0 a transparent filler, matching the click handler in
			// initEmojiGridViews.
			if (emojiBean.getResId() == -1)
			{
				iv.setImageResource(R.drawable.undone_back);
			}
			else if (emojiBean.getResId() == 0)
			{
				iv.setImageResource(R.drawable.transparent);
			}
			else
			{
				iv.setImageResource(emojiBean.getResId());
			}
			return iv;
		}

	}

	/**
	 * Holds the photo picker at position 0 and the location picker at position 1, as gvFuns' click
	 * handler expects.
	 */
	class IMGFunGridAdapter extends BaseAdapter
	{
		private ArrayList<FunsItem> funsItemLt;

		public IMGFunGridAdapter()
		{
			// The order here sets the positions: picture first, location second.
			funsItemLt = new ArrayList<FunsItem>();
			FunsItem fnItem = new FunsItem("图片", R.drawable.selector_btn_add_image_pic);
			funsItemLt.add(fnItem);
			funsItemLt.add(new FunsItem("位置", R.drawable.mc_ic_location));
		}

		@Override
		public int getCount()
		{
			return funsItemLt.size();
		}

		@Override
		public FunsItem getItem(int position)
		{
			return funsItemLt.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Views are looked up once per inflated cell and rebound for each position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup GridView)
		{
			FunsViewHolder mHolder;
			final FunsItem fnCt;
			fnCt = funsItemLt.get(position);
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.gv_img_function_ct, null);
				mHolder = new FunsViewHolder();
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_img_fun_name);
				mHolder.ivFunIcon = (ImageView) convertView.findViewById(R.id.iv_img);
				convertView.setTag(mHolder);
			}
			else
			{
				mHolder = (FunsViewHolder) convertView.getTag();
			}
			mHolder.tvName.setText(fnCt.getFunDes());
			mHolder.ivFunIcon.setImageResource(fnCt.getDrawableId());
			return convertView;
		}

		class FunsViewHolder
		{
			ImageView ivFunIcon;
			TextView tvName;
		}
	}

	/**
	 * Maps the day numbers "1" to "7" to the numerals for Monday through Sunday shown in the
	 * banner; generateWeekdays prefixes each with week.
	 */
	private static HashMap<String , String> weekdaysMap = new HashMap<String , String>();
	static
	{
		weekdaysMap.put("1", "一");
		weekdaysMap.put("2", "二");
		weekdaysMap.put("3", "三");
		weekdaysMap.put("4", "四");
		weekdaysMap.put("5", "五");
		weekdaysMap.put("6", "六");
		weekdaysMap.put("7", "日");
	}
	
	
	/**
	 * Every finish, from either back path, calls mRC.clearConversationMessagesUnReadStatus for
	 * this conversation; the result is ignored.
	 */
	@Override
	public void finish()
	{
		super.finish();
		mRC.clearConversationMessagesUnReadStatus(TYPE_PRIVATE, toUserId, new ResultCallback<Boolean>()
		{
			@Override
			public void onSuccess(Boolean arg0)
			{
			}

			@Override
			public void onError(ErrorCode arg0)
			{
			}
		});
	}

	/** 会话配置之前的判断 是否当前时间段能发信息*/
	private boolean analyseChatConfigBeforeSendMsg()
	{
		// Three paths. With no config, or one older than its effectiveMinute, the banner is hidden
		// and request 83 is sent with the session id and contact id. A response code of "1" stores
		// the config, saves it and re-runs this method on it; errors and failed parses leave the
		// banner hidden. Otherwise the fresh config is checked against today and the current time.
		boolean isSendMsgEnable = true;
		if(targetUserChatConfig == null) //还未向后台重新请求聊天配置
		{
			llChatConfig.setVisibility(View.GONE);
			vChatConfigLine.setVisibility(View.GONE);
			mApi.execRequest(83, new Listener<JSONObject>()
			{
				@Override
				public void onResponse(JSONObject response)
				{
					try
					{
						// The contact id must be numeric for parseLong; any exception here is
						// swallowed.
						ChatConfigBean mResponseBean = ResponseParser3.parseJSONObjectToChatConfig(response, Long.parseLong(toUserId));
						if("1".equals(mResponseBean.getRespCode()))
						{
							targetUserChatConfig = mResponseBean.getChatConfig();
							//保存到本地数据库
							mChatConfigDao.insertOrReplace(targetUserChatConfig);
							//获取到聊天配置信息后 重新更新UI的数据 和 发信息的配置
							analyseChatConfigBeforeSendMsg();
						}
					}
					catch (Exception e)
					{
					}
				}
			}, new ErrorListener()
			{
				@Override
				public void onErrorResponse(VolleyError error)
				{
					
				}
			}, userManager.getSessionid(), toUserId);
		}
		else //分析聊天时间 更新UI
		{
			long nowTime = System.currentTimeMillis();
			int effectiveMinute = targetUserChatConfig.getEffectiveMinute();
			// effectiveMinute in milliseconds. A config with 30 minutes that was created 40
			// minutes ago is stale, because 2400000 > 1800000.
			long effectiveTime = effectiveMinute * 60 * 1000;
			long createTime = targetUserChatConfig.getCreateTime();
			if(nowTime - createTime > effectiveTime) //联系人配置信息过时了  需要重新获取
			{
				llChatConfig.setVisibility(View.GONE);
				vChatConfigLine.setVisibility(View.GONE);
				//获取恢复时间 并刷新界面
				mApi.execRequest(83, new Listener<JSONObject>()
				{
					@Override
					public void onResponse(JSONObject response)
					{
						try
						{
							ChatConfigBean mResponseBean = ResponseParser3.parseJSONObjectToChatConfig(response , Long.parseLong(toUserId));
							if("1".equals(mResponseBean.getRespCode()))
							{
								targetUserChatConfig = mResponseBean.getChatConfig();
								//保存到本地数据库
								mChatConfigDao.insertOrReplace(targetUserChatConfig);
								//获取到聊天配置信息后 重新更新UI的数据 和 发信息的配置
								analyseChatConfigBeforeSendMsg();
							}
						}
						catch (Exception e)
						{
						}
					}
				}, new ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						
					}
				}, userManager.getSessionid(), toUserId);
			}
			else //配置新鲜 分析是否能发送信息
			{
				String weekDays = targetUserChatConfig.getWeeekDays();
				ArrayList<String> wdlist = parseWeekDaysToList(weekDays);

				// A null list comes from an empty weekday string and shows the busy banner without
				// days or hours.
				if(wdlist != null)
				{
					String startTime = targetUserChatConfig.getStartTime();
					String endTime = targetUserChatConfig.getEndTime();
					mCalendar.setFirstDayOfWeek(Calendar.MONDAY);
					// Monday "1" through Sunday "7", as ChatSettingActivity stores the days.
					// setFirstDayOfWeek does not change DAY_OF_WEEK. The day comes from
					// mCalendar, which holds the time at which the activity object was built.
					int value = (mCalendar.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
					// value maps DAY_OF_WEEK to the stored numbering: Sunday is 1, giving (1 + 5)
					// % 7 + 1 = 7; Monday is 2, giving 7 % 7 + 1 = 1; Saturday is 7, giving 12 % 7
					// + 1 = 6.
					if(wdlist.contains(value + "")) //今天在可回复的日期内
					{
						//未设置或强制开通全时间段 直接可以发信息
						if(targetUserChatConfig.getFullTimeOn() == null
								|| targetUserChatConfig.getFullTimeOn() == 1)
						{
							showEnChatConfig();
							return true;
						}

						// Times are compared as "HH:mm" strings, which works because both sides
						// are zero-padded 24-hour text. "09:30" lies between "08:00" and "18:00",
						// and both bounds are inclusive.
						String currentTime = mTimeFormat.format(new Date());
						int duringMinute = targetUserChatConfig.getDuringMinute();
						if(currentTime.compareTo(startTime) >= 0 && currentTime.compareTo(endTime) <= 0)
						{
							// Inside the window, replying is still limited to duringMinute after
							// the newest message, using the received time for received messages
							// and the sent time for own ones. With duringMinute 10, a newest
							// message 15 minutes old shows the banner, and one 5 minutes old hides
							// it. With no messages the banner is hidden.
							if(msgs.size() > 0)
							{
								Message latestMsg = msgs.get(msgs.size() - 1);
								if(latestMsg.getMessageDirection() == MessageDirection.RECEIVE) //取接受消息的时间
								{
									long time = latestMsg.getReceivedTime();
									if(nowTime - time > duringMinute * 60 * 1000) //最后一条消息时间大于 持续时间
									{
										showUnChatConfig(wdlist, startTime, endTime);
										isSendMsgEnable = false;
									}
									else
									{
										showEnChatConfig();
										isSendMsgEnable = true;
									}
								}
								else
								{
									long time = latestMsg.getSentTime();
									if(nowTime - time > duringMinute * 60 * 1000) //最后一条消息时间大于 持续时间
									{
										showUnChatConfig(wdlist, startTime, endTime);
										isSendMsgEnable = false;
									}
									else
									{
										showEnChatConfig();
										isSendMsgEnable = true;
									}
								}
							}
							else
							{
								showEnChatConfig();
							}
						}
						else	//不能回复信息
						{
							showUnChatConfig(wdlist, startTime, endTime);
							isSendMsgEnable = false;
						}
					}
					else //不能回复信息
					{
						showUnChatConfig(wdlist, startTime, endTime);
						isSendMsgEnable = false;
					}
				}
				else
				{
					llChatConfig.setVisibility(View.VISIBLE);
					vChatConfigLine.setVisibility(View.VISIBLE);
					ivChatConfig.setImageResource(R.drawable.icon_chat_hint_icon);
					tvChatConfigTitle.setVisibility(View.VISIBLE);
					tvChatConfigTitle.setTextColor(getResources().getColor(R.color.cir_org_color));
					tvChatConfigTitle.setText(R.string.unable_chat_title);
					tvChatConfigInfo.setVisibility(View.VISIBLE);
					tvChatConfigInfo.setTextColor(getResources().getColor(R.color.cir_org_color));
					tvChatConfigInfo.setText("对方目前正忙,近段时间内可能无法回复。");
					isSendMsgEnable = false;
				}
			}
		}
		
		return isSendMsgEnable;
	}
	
	/**
	 * Shows the banner with the allowed days and hours, for example "周一-周三、周五 08:00-18:00,
	 * 其他时间无法回复".
	 */
	private void showUnChatConfig(ArrayList<String> wdlist, String startTime, String endTime)
	{
		//星期几
		StringBuffer buffer = generateWeekdays(wdlist);
		llChatConfig.setVisibility(View.VISIBLE);
		ivChatConfig.setImageResource(R.drawable.icon_chat_hint_icon);
		tvChatConfigTitle.setVisibility(View.VISIBLE);
		tvChatConfigTitle.setTextColor(getResources().getColor(R.color.cir_org_color));
		tvChatConfigTitle.setText(R.string.unable_chat_title);
		tvChatConfigInfo.setVisibility(View.VISIBLE);
		tvChatConfigInfo.setTextColor(getResources().getColor(R.color.cir_org_color));
		tvChatConfigInfo.setText(buffer.toString() + " " + startTime + "-" + endTime + ", 其他时间无法回复");
		vChatConfigLine.setVisibility(View.VISIBLE);
	}

	/**
	 * Collapses consecutive days into ranges. The first day is written, and a middle day is
	 * skipped when both neighbours are consecutive. A run ends with "-" and its last day, and a
	 * gap starts a new item after "、". For ["1","2","3","5"] the result is 周一-周三、周五. Entries must
	 * parse as integers and are expected in ascending order.
	 */
	private StringBuffer generateWeekdays(ArrayList<String> wdlist)
	{
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<wdlist.size(); i++)
		{
			if(i == 0)
			{
				buffer.append(week + weekdaysMap.get(wdlist.get(i)));
			}
			else if(i < wdlist.size() - 1)
			{
				String lastWeek = wdlist.get(i - 1);
				String currentWeek = wdlist.get(i);
				String nextWeek = wdlist.get(i + 1);
				if(Integer.parseInt(lastWeek) + 1 == Integer.parseInt(currentWeek))
				{
					if(Integer.parseInt(currentWeek) + 1 != Integer.parseInt(nextWeek))
					{
						buffer.append("-" + week + weekdaysMap.get(currentWeek));
					}
				}
				else
				{
					buffer.append("、" + week + weekdaysMap.get(wdlist.get(i)));
				}
			}
			else
			{
				String lastWeek = wdlist.get(i - 1);
				String currentWeek = wdlist.get(i);
				if(Integer.parseInt(lastWeek) + 1 == Integer.parseInt(currentWeek))
				{
					buffer.append("-" + week + weekdaysMap.get(currentWeek));
				}
				else
				{
					buffer.append("、" + week + weekdaysMap.get(wdlist.get(i)));
				}
			}
		}
		
		return buffer;
	}

	private void showEnChatConfig()
	{
		llChatConfig.setVisibility(View.GONE);
		vChatConfigLine.setVisibility(View.GONE);
	}

	private Calendar mCalendar = Calendar.getInstance();
	/**
	 * 24-hour, zero-padded format, which the string comparison in the reply-window check relies
	 * on.
	 */
	private SimpleDateFormat mTimeFormat = new SimpleDateFormat("HH:mm");

	/** 解析 星期对象 */
	private ArrayList<String> parseWeekDaysToList(String weekDays)
	{
		// Splits the comma-separated day numbers, so "1,2,3" becomes ["1","2","3"]. Null or empty
		// input returns null, which callers treat as no reply days. Entries are kept as written,
		// including any spaces.
		ArrayList<String> weekDayList = null;
		if(TextUtils.isEmpty(weekDays))
			return weekDayList;

		weekDayList = new ArrayList<String>();
		
		String[] strAry = weekDays.split(",");
		for(int i=0; i<strAry.length; i++)
		{
			weekDayList.add(strAry[i] + "");
		}

		return weekDayList;
	}
	
	private void showUnSendUi()
	{
		
	}
}
