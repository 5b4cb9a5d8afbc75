/*
 * Searches the stored messages of one private conversation for a typed key and shows the hits,
 * then shows the conversation around a chosen hit as a chat list that pages further in both
 * directions. Each edit to the search box calls queryChatContent, whose database read runs through
 * mApi under mDbLock and comes back as a QueryKeyResult to mUiHandler; that handler keeps the
 * result only if its key is still the current one. Tapping a hit reads a page of messages around
 * it the same way and hands a QueryMessageResult to mQueryHandler, which replaces msgs and scrolls
 * to the hit. Stopping a scroll at the top or bottom row fetches another pageSize messages through
 * mRC and moves the header or footer spinner. The per-user database is opened in initRc and closed
 * only once, by whichever of finish or onDestroy runs first, with mDbClosed guarded by mDbLock.
 */
package com.bellenor.myclass.module.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.BubbleCornersTransformation;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.bean.QueryBean;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.module.chat.emoji.ExpressionParser;
import com.bellenor.myclass.module.chat.rc.support.RC;
import com.bellenor.myclass.module.chat.rc.support.RCDbManager;
import com.bellenor.myclass.module.classroom.activities.GetMemeberInfoActivity;
import com.bellenor.myclass.util.DateTimeUtils;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.DeviceUtils;
import com.bellenor.myclass.voiceplayer.VoicePlayer;
import com.bellenor.myclass.yxt.R;

import io.rong.imlib.RongCommonDefine;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation.ConversationType;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.MessageDirection;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.InjectView;

/**
 * Setup order in onCreate matters: initRc must open the database before any query can run, the
 * header and footer must be added to lvMsg before its adapter is set, and loadLatestMessageList
 * runs last so the first page lands in an adapter that already exists.
 */
public class ChatContentQueryActivity extends BaseActivity {

	@InjectView(R.id.et_input_query)
	private EditText etQuery;
	@InjectView(R.id.ll_query)
	private LinearLayout llQuery;
	@InjectView(R.id.lv_query)
	private ListView lvQuery;
	@InjectView(R.id.lv_msg)
	private ListView lvMsg;
	@InjectView(R.id.ib_back)
	private ImageButton imBtnBack;
	@InjectView(R.id.title_text)
	private TextView tvTitle;
	
	/**
	 * Sizes in pixels, set once in initData; maxWidth, minWidth and perWidth size voice bubbles,
	 * and tdeHeight is the extra scroll offset used when a date row is hidden.
	 */
	private int screenWidth;
	private int maxWidth;
	private int tchHeight;
	private int tdeHeight;
	private int minWidth;

	/**
	 * Width and height passed to Glide's override for image thumbnails, 8 * 30 = 240 pixels.
	 */
	private int imageRequiredLen;
	
	private int perWidth;
	@Inject
	private LayoutInflater mInflater;
	private QueryListViewAdapter mQueryAdapter;
	private MessageAdapter msgAdapter;
	private VoicePlayer mVoicePlayer;
	private ExpressionParser mExpressParser;
	private InputMethodManager inputManager;
	private RCDbManager mRCDbManager;
	private String toUserId;
	private String fromUserId;
	/**
	 * Replaced as a whole by mUiHandler with each new search result; QueryListViewAdapter reads
	 * this field on every call, so the adapter never keeps its own copy.
	 */
	private ArrayList<QueryBean> mQueryList = new ArrayList<QueryBean>();
	/**
	 * pullUpEnable and pullDownEnable are set by setPullMoreData, setPullHistoryData and
	 * mQueryHandler; while false, reaching that end of the list loads nothing.
	 */
	private boolean pullUpEnable = false;
	private boolean pullDownEnable = false;
	/**
	 * Written by onScroll and read when scrolling goes idle; cleared once a load starts so one
	 * stop fires only one request.
	 */
	private boolean isFirstItemVisible = false;
	private boolean isLastItemVisible = false;
	/**
	 * Page size for every history and search-context load; a page shorter than this means that end
	 * of the conversation has been reached.
	 */
	private int pageSize = 20;
	/**
	 * Messages shown by MessageAdapter, kept oldest first: older pages are inserted at the front
	 * and newer pages appended at the end.
	 */
	private ArrayList<Message> msgs = new ArrayList<Message>();
	/**
	 * Key of the latest search sent off; mUiHandler compares results against it to drop late
	 * answers to older keys.
	 */
	private String currentQueryKey;
	private UserInfo targetUserInfo;
	private UserInfo fromUserInfo;
	private View headView;
	private View footerView;
	private RC mRC;
	/**
	 * Guards mDbClosed and every use of mRCDbManager, so a queued query either runs before the
	 * close or sees mDbClosed and returns without touching the database.
	 */
	private final Object mDbLock = new Object();
	private boolean mDbClosed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_content_query);
		onBack();
		setHeadTitle(R.string.chat_query);
		tvTitle.setVisibility(View.INVISIBLE);
		initRc();
		initData();
		setQueryListViewAdapter();
		initListViewHeader();
		initListViewFooter();
		setChatMsgListViewAdapter();
		initListener();
		loadLatestMessageList();
	}

	/**
	 * The header is a loading indicator above the first message; it starts hidden and is shown
	 * while older messages are being fetched.
	 */
	private void initListViewHeader() {
		headView = LayoutInflater.from(mContext).inflate(
				R.layout.chat_listview_header, null);
		lvMsg.addHeaderView(headView);
		headView.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Footer counterpart of the header, shown while newer messages are being fetched.
	 */
	private void initListViewFooter() {
		footerView = LayoutInflater.from(mContext).inflate(
				R.layout.chat_listview_footer, null);
		lvMsg.addFooterView(footerView);
		footerView.setVisibility(View.INVISIBLE);
	}
	
	private void initRc() {
		mRC = RC.getInstance(mContext);
		// The database is opened per user id here and closed in finish or onDestroy.
		mRCDbManager = RCDbManager.init(mContext, userManager.getUserID());
		mRCDbManager.openDatabase(mContext);
	}

	/**
	 * Missing user infos fall back to the id "0", so toUserId and fromUserId are never null and
	 * the equals calls in the adapters cannot throw.
	 */
	private void initData() {
		targetUserInfo = getIntent().getParcelableExtra("ToUserInfo");
		fromUserInfo = getIntent().getParcelableExtra("FromUserInfo");
		if (targetUserInfo != null) {
			toUserId = targetUserInfo.getUserId();
		} else {
			toUserId = "0";
		}
		if (fromUserInfo != null) {
			fromUserId = fromUserInfo.getUserId();
		} else {
			fromUserId = "0";
		}
		inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		screenWidth = DeviceUtils.getDeviceWidth(mContext);
		int screenHeight = DeviceUtils.getDeviceHeight(mContext);
		imageRequiredLen = 8 * 30;
		// With a 1080-pixel-wide screen: maxWidth = 810, minWidth = 135, perWidth = (810 - 135) /
		// 60 = 11 by integer division.
		maxWidth = screenWidth * 3 / 4;
		tchHeight = screenHeight / 6;
		tdeHeight = DensityUtils.dp2px(mContext, 30);
		minWidth = screenWidth / 8;
		perWidth = (maxWidth - minWidth) / 60;
	}

	private void setQueryListViewAdapter() {
		mQueryAdapter = new QueryListViewAdapter();
		lvQuery.setAdapter(mQueryAdapter);
	}

	private void setChatMsgListViewAdapter() {
		msgAdapter = new MessageAdapter();
		lvMsg.setAdapter(msgAdapter);
	}

	private void initListener() {

		etQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// An empty or all-space key hides the result list without querying; any other key
			// starts a new search, so each keystroke can start a query.
			@Override
			public void afterTextChanged(final Editable s) {
				String queryKey;
				if (s.toString() == null) {
					queryKey = "";
				} else {
					queryKey = s.toString().trim();
				}
				if (TextUtils.isEmpty(queryKey)) {
					lvQuery.setVisibility(View.INVISIBLE);
				} else {
					lvQuery.setVisibility(View.VISIBLE);
					queryChatContent(queryKey);
				}
			}
		});
		// Returning false from both touch listeners lets the list keep handling the event, so
		// scrolling still works while the keyboard is hidden.
		lvQuery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					hideBtmViewIfNeed();
				}
				return false;
			}
		});

		lvMsg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
					hideBtmViewIfNeed();
				}
				return false;
			}
		});
		
		imBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		lvMsg.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging runs only when the scroll stops with the top row showing and more older
				// messages may exist.
				if (isFirstItemVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& pullDownEnable) {
					headView.setVisibility(View.VISIBLE);
					isFirstItemVisible = false;
					if (msgs.size() > 0) {
						// The current first message is the anchor: the request asks for pageSize
						// messages on the FRONT side of its id.
						final Message oldestMsg = msgs.get(0);
						mRC.getHistoryChatList(ConversationType.PRIVATE,
								toUserId, null,
								oldestMsg.getMessageId(), pageSize,
								RongCommonDefine.GetMessageDirection.FRONT,
								new ResultCallback<List<Message>>() {

									@Override
									public void onSuccess(
											List<Message> messages) {
										// An empty or null page means no older messages remain, so
										// paging up is turned off and the header hides after a
										// delay.
										if (messages == null
												|| messages.size() <= 0) {
											setPullHistoryData(false);
										} else {
											int size = messages.size();
											final Message oldMsg = messages
													.get(0);
											// Each message goes to index 0, which reverses the
											// page: messages.get(size - 1) ends up first and
											// messages.get(0), held in oldMsg, ends up at index
											// size - 1, right above the previous first message.
											for (int i = 0; i < size; i++) {
												Message msg = messages
														.get(i);
												msgs.add(0, msg);
											}
											msgAdapter.notifyDataSetChanged();
											// Called after notifyDataSetChanged so the list
											// already holds the new rows when the position is
											// restored; size is passed as the list position to
											// keep the earlier first message in view.
											updateUIAfterLoadHistoryData(
													oldMsg, oldestMsg, size);
											// A short page ends paging upward; a full page leaves
											// it on, since more may remain.
											if (messages.size() < pageSize) {
												setPullHistoryData(false);
											} else {
												setPullHistoryData(true);
											}
										}
									}

									@Override
									public void onError(
											ErrorCode errorCode) {
										// On error the header just hides; pullDownEnable keeps its
										// value, so a later stop at the top can try again.
										headView.setVisibility(View.INVISIBLE);
									}
								});
					} else {
						setPullHistoryData(false);
					}
				} else if (isLastItemVisible && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& pullUpEnable) {
					footerView.setVisibility(View.VISIBLE);
					isLastItemVisible = false;
					if (msgs.size() > 0) {
						// Despite the name, this is the last and newest item in msgs; the request
						// asks for pageSize messages on the BEHIND side of its id.
						Message oldestMsg = msgs.get(msgs.size() - 1);
						mRC.getHistoryChatList(ConversationType.PRIVATE,
								toUserId, null,
								oldestMsg.getMessageId(), pageSize,
								RongCommonDefine.GetMessageDirection.BEHIND,
								new ResultCallback<List<Message>>() {

									@Override
									public void onSuccess(
											List<Message> messages) {
										if (messages == null
												|| messages.size() <= 0) {
											setPullMoreData(false);
										} else {
											// Newer pages are appended in the order the callback
											// delivers them, unlike older pages, which are
											// reversed into the front.
											msgs.addAll(messages);
											if (messages.size() < pageSize) {
												setPullMoreData(false);
											} else {
												setPullMoreData(true);
											}
											msgAdapter.notifyDataSetChanged();
										}
									}

									@Override
									public void onError(
											ErrorCode errorCode) {
										footerView.setVisibility(View.INVISIBLE);
									}
								});
					} else {
						setPullMoreData(false);
					}
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Position 0 is the header view, so this is true whenever the header row is on
				// screen.
				if (firstVisibleItem == 0 && totalItemCount > 0) {
					isFirstItemVisible = true;
				} else {
					isFirstItemVisible = false;
				}
				
				// 判断是否滚到最后一行
				if (firstVisibleItem + visibleItemCount >= totalItemCount
						&& totalItemCount > 0) {
					isLastItemVisible = true;
				} else {
					isLastItemVisible = false;
				}
			}
		});

		lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				hideBtmViewIfNeed();
				// Read on the click, before the task runs, so the task uses the hit that was
				// tapped even if a later search replaces mQueryList.
				final QueryBean mQueryBean = mQueryList.get(position);
				// Hides the search area and shows the title, switching the screen from search
				// results to the chat list.
				llQuery.setVisibility(View.INVISIBLE);
				tvTitle.setVisibility(View.VISIBLE);
				mApi.execRunnableTask(new Runnable() {

					@Override
					public void run() {
						ArrayList<Message> msgList;
						synchronized (mDbLock) {
							// The activity may have closed the database while this task waited;
							// returning here means no result is posted and the chat list stays as
							// it was.
							if (mDbClosed) {
								return;
							}
							msgList = mRCDbManager
								.queryChatMsgList(
										toUserId,
										ConversationType.PRIVATE.getValue()
												+ "",
										mQueryBean.getQueryMsgId(),
										pageSize);
						}
						QueryMessageResult mResult = new QueryMessageResult();
						mResult.msgList = msgList;
						int position = 0;
						// Finds the tapped message in the page; with no match the position stays
						// 0, and with repeated ids the last match wins.
						for (int i = 0; i < msgList.size(); i++) {
							if (mQueryBean.getQueryMsgId() == msgList.get(i)
									.getMessageId()) {
								position = i;
							}
						}
						mResult.position = position;
						// Both directions depend on one size test: a full page of 20 turns paging
						// on at both ends, while a page of 19 or fewer turns it off at both.
						if (msgList.size() < pageSize) {
							mResult.loadPreEnabled = false;
							mResult.loadNtEnaabled = false;
						} else {
							mResult.loadPreEnabled = true;
							mResult.loadNtEnaabled = true;
						}
						android.os.Message msg = android.os.Message.obtain();
						msg.obj = mResult;
						mQueryHandler.sendMessage(msg);
					}
				});
			}
		});
	}

	private void updateUIAfterLoadHistoryData(Message oldMsg, Message newMsg,
			int position) {
		// The offset grows by tdeHeight in the case where getView hides the date row of the
		// earlier first message: same direction as the message above it and under 60 000 ms apart,
		// by sent time for outgoing and received time for incoming.
		if (oldMsg.getMessageDirection() == newMsg.getMessageDirection()) {
			if (oldMsg.getMessageDirection() == MessageDirection.SEND
					&& Math.abs(newMsg.getSentTime() - oldMsg.getSentTime()) < 60 * 1000) {
				setSelectionFromTopAndTed(position);
			} else if (oldMsg.getMessageDirection() == MessageDirection.RECEIVE
					&& Math.abs(newMsg.getReceivedTime()
							- oldMsg.getReceivedTime()) < 60 * 1000) {
				setSelectionFromTopAndTed(position);
			} else {
				setSelectionFromTopSimple(position);
			}
		} else {
			setSelectionFromTopSimple(position);
		}
	}

	/**
	 * ListView positions count the header view, and the header's height is added so the restored
	 * row sits just below it.
	 */
	private void setSelectionFromTopAndTed(int position) {
		lvMsg.setSelectionFromTop(position, tdeHeight + headView.getHeight());
	}

	private void setSelectionFromTopSimple(int position) {
		lvMsg.setSelectionFromTop(position, headView.getHeight());
	}

	/**
	 * Turning paging on shows the header at once; turning it off hides it 300 ms later, so the
	 * spinner does not just flash.
	 */
	private void setPullHistoryData(boolean hasMore) {
		this.pullDownEnable = hasMore;
		if (hasMore) {
			headView.setVisibility(View.VISIBLE);
		} else {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					headView.setVisibility(View.INVISIBLE);
				}
			}, 300);
		}
	}
	
	private void setPullMoreData(boolean hasMore) {
		this.pullUpEnable = hasMore;
		if (hasMore) {
			footerView.setVisibility(View.VISIBLE);
		} else {
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					footerView.setVisibility(View.INVISIBLE);
				}
			}, 300);
		}
	}

	/**
	 * Also resets the window to ADJUST_RESIZE; called on list drags, on hit clicks and in onPause.
	 */
	private void hideBtmViewIfNeed() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		if (inputManager.isActive()) {
			inputManager.hideSoftInputFromWindow(etQuery.getWindowToken(), 0);
		}
	}

	/**
	 * currentQueryKey is updated before the task starts, so any result still on its way for an
	 * older key is dropped by mUiHandler.
	 */
	private void queryChatContent(final String queryKey) {
		currentQueryKey = queryKey;
		if (!TextUtils.isEmpty(queryKey)) {
			mApi.execRunnableTask(new Runnable() {

				@Override
				public void run() {
					ArrayList<QueryBean> mQueryList;
					synchronized (mDbLock) {
						if (mDbClosed) {
							return;
						}
						mQueryList = mRCDbManager
							.queryChatContent(
									toUserId,
									ConversationType.PRIVATE.getValue() + "",
									queryKey);
					}
					QueryKeyResult mQueryKeyResult = new QueryKeyResult();
					mQueryKeyResult.queryList = mQueryList;
					mQueryKeyResult.queryKey = queryKey;
					android.os.Message msg = android.os.Message.obtain();
					msg.obj = mQueryKeyResult;
					mUiHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Runs on the looper of the thread that built the activity; a result whose key is not
	 * currentQueryKey is dropped, so typing "ab" then "abc" never shows the "ab" hits after the
	 * "abc" ones.
	 */
	private Handler mUiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			QueryKeyResult mQueryResult = (QueryKeyResult) msg.obj;
			String queryKey = mQueryResult.queryKey;
			if (currentQueryKey.equals(queryKey)) {
				mQueryList = mQueryResult.queryList;
				mQueryAdapter.notifyDataSetChanged();
			}
		};
	};

	private Handler mHandler = new Handler();

	/**
	 * Replaces msgs with the page around the tapped hit and sets both paging flags from it; the
	 * header count is added because smoothScrollToPosition uses list positions, which include the
	 * header.
	 */
	private Handler mQueryHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			QueryMessageResult mQueryResult = (QueryMessageResult) msg.obj;
			pullUpEnable = mQueryResult.loadNtEnaabled;
			pullDownEnable = mQueryResult.loadPreEnabled;
			ArrayList<Message> msgList = mQueryResult.msgList;
			msgs.clear();
			msgs.addAll(msgList);
			msgAdapter.notifyDataSetChanged();
			lvMsg.smoothScrollToPosition(mQueryResult.position
					+ lvMsg.getHeaderViewsCount());
		};
	};
	
	/**
	 * The callback list is appended back to front, so its last element becomes first in msgs; the
	 * list then jumps to its last row. Errors leave the list empty.
	 */
	private void loadLatestMessageList() {
		mRC.getLatestMessageList(ConversationType.PRIVATE, toUserId,
				new ResultCallback<List<Message>>() {

					@Override
					public void onSuccess(List<Message> latestMsgs) {
						if (latestMsgs != null && latestMsgs.size() > 0) {
							for (int i = latestMsgs.size() - 1; i >= 0; i--) {
								msgs.add(latestMsgs.get(i));
							}
							msgAdapter.notifyDataSetChanged();
							lvMsg.setSelection(msgAdapter.getCount() - 1);
						}
					}

					@Override
					public void onError(ErrorCode errorCode) {

					}
				});
	}
	
	/**
	 * The close runs under mDbLock and sets mDbClosed, so onDestroy, which checks the same flag,
	 * does not close the database a second time and queued tasks stop before querying.
	 */
	@Override
	public void finish() {
		super.finish();
		synchronized (mDbLock) {
			if (mRCDbManager != null && !mDbClosed) {
				mRCDbManager.closeRCDb();
				mDbClosed = true;
			}
		}
	}

	/**
	 * With no user info or no portrait URI the default round avatar is shown; the click listener
	 * is always set but does nothing when mInfo is null.
	 */
	private void setHeadPortrait(ImageView ivHead, final UserInfo mInfo) {
		if (mInfo != null) {
			if (mInfo.getPortraitUri() != null) {
				String url = mInfo.getPortraitUri().toString();
				getHeadPortrait(ivHead, url,
						R.drawable.icon_defaultavatar_circle);
			} else {
				ivHead.setImageResource(R.drawable.icon_defaultavatar_circle);
			}
		} else {
			ivHead.setImageResource(R.drawable.icon_defaultavatar_circle);
		}
		ivHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mInfo != null) {
					Intent it = new Intent(mContext,
							GetMemeberInfoActivity.class);
					// An id that does not parse as a long is sent as 0 instead of stopping the
					// click.
					long userid = 0;
					try {
						userid = Long.parseLong(mInfo.getUserId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					it.putExtra("UserId", userid);
					it.putExtra("TeacherName", mInfo.getName());
					String headPortrait = null;
					if (mInfo.getPortraitUri() != null) {
						headPortrait = mInfo.getPortraitUri().toString();
					}
					it.putExtra("HeadPortrait", headPortrait);
					startActivity(it);
				}
			}
		});
	}

	/**
	 * An empty or null URL skips Glide and shows the default image; otherwise Glide crops the
	 * image to a circle and uses the default both while loading and on error.
	 */
	private void getHeadPortrait(ImageView ivHeadPortrait, String url,
			int defaultResId) {
		if (!TextUtils.isEmpty(url)) {
			Glide.with(mContext)
					.load(url)
					.placeholder(defaultResId)
					.error(defaultResId)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade().into(ivHeadPortrait);
		} else {
			ivHeadPortrait.setImageResource(defaultResId);
		}
	}
	
	/**
	 * Playback stops whenever the activity leaves the foreground, and the keyboard is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mVoicePlayer != null) {
			mVoicePlayer.stopPlaying();
		}
		hideBtmViewIfNeed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (mDbLock) {
			if (mRCDbManager != null && !mDbClosed) {
				mRCDbManager.closeRCDb();
				mDbClosed = true;
			}
		}
		// Voice player cleanup is wrapped so an exception there cannot break onDestroy after the
		// database is closed.
		try {
			msgs.clear();
			if (mVoicePlayer != null) {
				mVoicePlayer.stopPlaying();
				mVoicePlayer.release();
				mVoicePlayer = null;
			}
		} catch (Exception e) {

		}
		System.gc();
	}

	class QueryListViewAdapter extends BaseAdapter {
		int Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);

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
			return mQueryList.get(position).getQueryMsgId();
		}

		/**
		 * Rows are reused through the ViewHolder in the view's tag; every branch sets both name
		 * and icon, so a recycled row never keeps the previous hit's values.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_item_chat_query,
						null);
				mHolder = new ViewHolder();
				buildDataToView(convertView, mHolder);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			QueryBean mBean = mQueryList.get(position);
			UserInfo mInfo = mBean.getUserInfo();
			if (mInfo != null) {
				mHolder.tvName.setText(mInfo.getName());
				// The avatar comes from the info passed in the Intent when the hit's sender is the
				// target or the local user, and from the hit's own info otherwise; a missing URI
				// falls back to the square default.
				String targetId = toUserId;
				if (targetId.equals(mInfo.getUserId())) {
					if (targetUserInfo != null
							&& targetUserInfo.getPortraitUri() != null) {
						getHeadPortrait(mHolder.ivIcon, targetUserInfo
								.getPortraitUri().toString(),
								R.drawable.icon_defaultavatar_circle);
					} else {
						mHolder.ivIcon
								.setImageResource(R.drawable.icon_defaultavatar_square);
					}
				} else if (fromUserId.equals(mInfo.getUserId())) {
					if (fromUserInfo != null
							&& fromUserInfo.getPortraitUri() != null) {
						getHeadPortrait(
								mHolder.ivIcon,
								fromUserInfo.getPortraitUri().toString(),
								R.drawable.icon_defaultavatar_circle);
					} else {
						mHolder.ivIcon
								.setImageResource(R.drawable.icon_defaultavatar_square);
					}
				} else {
					if (mInfo.getPortraitUri() != null) {
						getHeadPortrait(mHolder.ivIcon, mInfo.getPortraitUri()
								.toString(),
								R.drawable.icon_defaultavatar_circle);
					} else {
						mHolder.ivIcon
								.setImageResource(R.drawable.icon_defaultavatar_square);
					}
				}
			} else {
				mHolder.tvName.setText("");
				mHolder.ivIcon
						.setImageResource(R.drawable.icon_defaultavatar_square);
			}
			mHolder.tvContent.setText(mBean.getContent());
			return convertView;
		}

		private void buildDataToView(View convertView, ViewHolder mHolder) {
			mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			mHolder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			mHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		}

		class ViewHolder {
			TextView tvName;
			TextView tvContent;
			TextView tvDate;
			ImageView ivIcon;
		}
	}

	/**
	 * Binds msgs to rows that each hold a left (incoming) and a right (outgoing) layout, showing
	 * exactly one of them and, within it, exactly one of text, image or voice content.
	 */
	class MessageAdapter extends BaseAdapter {

		public MessageAdapter() {
			DensityUtils.dp2px(mContext, 45);
			// Sets the activity-wide parser that getView uses for every text message.
			mExpressParser = ExpressionParser.getInstance(mApplication);
		}

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Message getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MessageViewHolder mHolder;
			if (convertView == null) {
				mHolder = new MessageViewHolder();
				convertView = mInflater.inflate(
						R.layout.listview_item_chat_private, null);
				obtainConvertViewToHolder(convertView, mHolder);
				convertView.setTag(mHolder);
			} else {
				mHolder = (MessageViewHolder) convertView.getTag();
			}
			final Message msg = msgs.get(position);
			MessageContent msgContent = msg.getContent();
			String sendUserId = msg.getSenderUserId();
			MessageDirection msgDir = msg.getMessageDirection();
			// Incoming messages use the left layout and the received time; every other direction
			// uses the right layout and the sent time.
			if (MessageDirection.RECEIVE.equals(msgDir)) {
				// The date row is hidden when the message above has the same direction and is
				// under 60 000 ms away; the first row always shows its date.
				if (position > 0) {
					Message perMsg = msgs.get(position - 1);
					if (perMsg.getMessageDirection() == msg
							.getMessageDirection()
							&& Math.abs(perMsg.getReceivedTime() - msg.getReceivedTime()) < 60000) {
						mHolder.tvDate.setVisibility(View.GONE);
					} else {
						mHolder.tvDate.setVisibility(View.VISIBLE);
						mHolder.tvDate.setText(DateTimeUtils.getByDateLc(
								msg.getReceivedTime(), mContext));
					}
				} else {
					mHolder.tvDate.setVisibility(View.VISIBLE);
					mHolder.tvDate.setText(DateTimeUtils.getByDateLc(
							msg.getReceivedTime(), mContext));
				}
				mHolder.llMsgLeft.setVisibility(View.VISIBLE);
				mHolder.llMsgRight.setVisibility(View.GONE);
				setHeadPortrait(mHolder.ivHeaderPortraitLeft, targetUserInfo);
				if (msgContent instanceof TextMessage) {
					mHolder.tvTextContentLeft.setVisibility(View.VISIBLE);
					mHolder.rlVoiceMsgLeft.setVisibility(View.GONE);
					mHolder.rlImageMsgLeft.setVisibility(View.GONE);
					TextMessage textMsg = (TextMessage) msgContent;
					// Text matching slash, colon and three lowercase letters, for example "/:abc",
					// is handed to the parser, which returns the styled text to show.
					String matcher = "/:[a-z]{3}";
					SpannableString mSpannableText = mExpressParser
							.getExpression(mContext, textMsg.getContent(),
									matcher);
					mHolder.tvTextContentLeft.setText(mSpannableText);
					bindTextMsgStatusToView(mHolder.mProgressBarLeft,
							mHolder.ivErrorLeft, msg);
				} else if (msgContent instanceof ImageMessage) {
					ImageMessage imgMsg = (ImageMessage) msgContent;
					mHolder.tvTextContentLeft.setVisibility(View.GONE);
					mHolder.rlVoiceMsgLeft.setVisibility(View.GONE);
					mHolder.rlImageMsgLeft.setVisibility(View.VISIBLE);
					mHolder.rlImageMsgLeft
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent it = new Intent(mContext,
											PreviewChatLargePicActivity.class);
									it.putExtra("imgMsgId", msg.getMessageId());
									it.putExtra("targetId", toUserId);
									startActivity(it);
								}
							});
					mHolder.mProgressBarLeft.setVisibility(View.INVISIBLE);
					setUriToImageView(mHolder.ivPicContentLeft, imgMsg, true);
					bindImgMsgStatusToView(mHolder.pbLoadingLeft,
							mHolder.ivErrorLeft, mHolder.tvProgressleft, msg,
							imgMsg);
				} else if (msgContent instanceof VoiceMessage) {
					mHolder.tvTextContentLeft.setVisibility(View.GONE);
					mHolder.rlVoiceMsgLeft.setVisibility(View.VISIBLE);
					mHolder.rlImageMsgLeft.setVisibility(View.GONE);
					final VoiceMessage voiceMsg = (VoiceMessage) msgContent;
					mHolder.tvVoiceDurationLeft.setText(voiceMsg.getDuration()
							+ "''");
					// Width grows with duration and is capped at maxWidth: with the 1080-pixel
					// example, 10 gives 135 + 11 * 10 = 245, while 70 gives 905, which is capped
					// to 810.
					int width = minWidth + perWidth * voiceMsg.getDuration();
					if (width > maxWidth) {
						width = maxWidth;
					}
					RelativeLayout.LayoutParams fmLp = (RelativeLayout.LayoutParams) mHolder.fmChatLeft
							.getLayoutParams();
					fmLp.width = width;
					// Recycled rows get their playing animation back here if this message is the
					// one the shared player is on.
					bindVoiceMsgToView(voiceMsg, mHolder.fmChatLeft,
							sendUserId);
					bindVoiceMsgStatusToView(mHolder.mProgressBarLeft,
							mHolder.ivErrorLeft, msg);
					final FrameLayout fmChatVoiceBg = mHolder.fmChatLeft;
					mHolder.fmChatLeft.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Clicks are ignored while an outgoing voice message is still sending.
							if (!(msg.getMessageDirection() == MessageDirection.SEND && msg
									.getSentStatus() == SentStatus.SENDING)) {
								Uri uri = voiceMsg.getUri();
								if (uri == null) {
									AppManager.toast_Short(mContext, "当前语音文件已被损坏或者已被删除");
								} else {
									String filePath = uri.getPath();
									// The name keeps its leading slash, for example "/a/b/c.amr"
									// gives "/c.amr"; bindVoiceMsgToView builds the key the same
									// way so it matches the player's current key.
									String fileName = filePath.substring(
											filePath.lastIndexOf("/"),
											filePath.length());
									// One VoicePlayer, created on first tap, is shared by every
									// row and released in onDestroy.
									if (mVoicePlayer == null) {
										mVoicePlayer = new VoicePlayer(mContext);
									}
									int defResId = R.drawable.selector_chat_voice_left_bg;
									mVoicePlayer.playVoice(uri, fmChatVoiceBg,
											defResId, fileName);
								}
							}
						}
					});
				}
			} else {
				// Outgoing branch: same date rule as the incoming one, but comparing sent times.
				if (position > 0) {
					Message perMsg = msgs.get(position - 1);
					if (perMsg.getMessageDirection() == msg
							.getMessageDirection()
							&& Math.abs(perMsg.getSentTime() - msg.getSentTime()) < 60000) {
						mHolder.tvDate.setVisibility(View.GONE);
					} else {
						mHolder.tvDate.setVisibility(View.VISIBLE);
						mHolder.tvDate.setText(DateTimeUtils.getByDateLc(
								msg.getSentTime(), mContext));
					}
				} else {
					mHolder.tvDate.setVisibility(View.VISIBLE);
					mHolder.tvDate.setText(DateTimeUtils.getByDateLc(
								msg.getSentTime(), mContext));
				}
				mHolder.llMsgLeft.setVisibility(View.GONE);
				mHolder.llMsgRight.setVisibility(View.VISIBLE);
				setHeadPortrait(mHolder.ivHeaderPortraitRight, fromUserInfo);
				if (msgContent instanceof TextMessage) {
					mHolder.tvTextContentRight.setVisibility(View.VISIBLE);
					mHolder.rlVoiceMsgRight.setVisibility(View.GONE);
					mHolder.rlImageMsgRight.setVisibility(View.GONE);
					TextMessage textMsg = (TextMessage) msgContent;
					String matcher = "/:[a-z]{3}";
					SpannableString mSpannableText = mExpressParser
							.getExpression(mContext, textMsg.getContent(),
									matcher);
					mHolder.tvTextContentRight.setText(mSpannableText);
					bindTextMsgStatusToView(mHolder.mProgressBarRight,
							mHolder.ivErrorRight, msg);
				} else if (msgContent instanceof ImageMessage) {
					ImageMessage imgMsg = (ImageMessage) msgContent;
					mHolder.tvTextContentRight.setVisibility(View.GONE);
					mHolder.rlVoiceMsgRight.setVisibility(View.GONE);
					mHolder.rlImageMsgRight.setVisibility(View.VISIBLE);
					mHolder.rlImageMsgRight
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent it = new Intent(mContext,
											PreviewChatLargePicActivity.class);
									it.putExtra("imgMsgId", msg.getMessageId());
									it.putExtra("targetId", toUserId);
									startActivity(it);
								}
							});
					mHolder.mProgressBarRight.setVisibility(View.INVISIBLE);
					setUriToImageView(mHolder.ivPicContentRight, imgMsg, false);
					bindImgMsgStatusToView(mHolder.pbLoadingRight,
							mHolder.ivErrorRight, mHolder.tvProgressRight, msg,
							imgMsg);
				} else if (msgContent instanceof VoiceMessage) {
					mHolder.tvTextContentRight.setVisibility(View.GONE);
					mHolder.rlVoiceMsgRight.setVisibility(View.VISIBLE);
					mHolder.rlImageMsgRight.setVisibility(View.GONE);
					final VoiceMessage voiceMsg = (VoiceMessage) msgContent;
					mHolder.tvVoiceDurationRight.setText(voiceMsg.getDuration()
							+ "''");
					int width = minWidth + perWidth * voiceMsg.getDuration();
					if (width > maxWidth) {
						width = maxWidth;
					}
					RelativeLayout.LayoutParams fmLp = (RelativeLayout.LayoutParams) mHolder.fmChatRight
							.getLayoutParams();
					fmLp.width = width;
					bindVoiceMsgToView(voiceMsg, mHolder.fmChatRight,
							sendUserId);
					bindVoiceMsgStatusToView(mHolder.mProgressBarRight,
							mHolder.ivErrorRight, msg);
					final FrameLayout fmChatVoiceBg = mHolder.fmChatRight;
					mHolder.fmChatRight.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (!(msg.getMessageDirection() == MessageDirection.SEND && msg
									.getSentStatus() == SentStatus.SENDING)) {
								Uri uri = voiceMsg.getUri();
								if (uri == null) {
									AppManager.toast_Short(mContext, "当前语音文件已被损坏或者已被删除");
								} else {
									String filePath = uri.getPath();
									String fileName = filePath.substring(
											filePath.lastIndexOf("/"),
											filePath.length());
									if (mVoicePlayer == null) {
										mVoicePlayer = new VoicePlayer(mContext);
									}
									int defResId = R.drawable.selector_chat_voice_right_bg;
									mVoicePlayer.playVoice(uri, fmChatVoiceBg,
											defResId, fileName);
								}
							}
						}
					});
				}
			}
			return convertView;
		}

		/**
		 * leftOrRight is true for incoming rows and is passed to BubbleCornersTransformation; a
		 * missing or empty thumbnail URI shows the default photo.
		 */
		private void setUriToImageView(ImageView ivPic, ImageMessage msg,
				boolean leftOrRight) {
			Uri uri = msg.getThumUri();
			if (uri != null) {
				String url = uri.toString();
				if (!TextUtils.isEmpty(url)) {
					Glide.with(mContext)
							.load(url)
							.override(imageRequiredLen, imageRequiredLen)
							.placeholder(R.drawable.default_photo)
							.error(R.drawable.default_photo)
							.override(imageRequiredLen, imageRequiredLen)
							.bitmapTransform(
									new BubbleCornersTransformation(mContext,
											leftOrRight)).crossFade()
							.into(ivPic);
				} else {
					ivPic.setImageResource(R.drawable.default_photo);
				}
			} else {
				ivPic.setImageResource(R.drawable.default_photo);
			}
		}

		/**
		 * SENDING shows the spinner, FAILED shows the error icon, and every other status hides
		 * both, so a recycled row never keeps stale indicators.
		 */
		private void bindTextMsgStatusToView(ProgressBar mPbar,
				final ImageView ivError, final Message msg) {
			if (msg.getSentStatus() == SentStatus.SENDING) {
				mPbar.setVisibility(View.VISIBLE);
				ivError.setVisibility(View.INVISIBLE);
			} else if (msg.getSentStatus() == SentStatus.SENT) {
				mPbar.setVisibility(View.INVISIBLE);
				ivError.setVisibility(View.INVISIBLE);
			} else if (msg.getSentStatus() == SentStatus.FAILED) {
				mPbar.setVisibility(View.INVISIBLE);
				ivError.setVisibility(View.VISIBLE);
			} else {
				mPbar.setVisibility(View.INVISIBLE);
				ivError.setVisibility(View.INVISIBLE);
			}
		}

		private void bindImgMsgStatusToView(ProgressBar pBar,
				ImageView ivMsgError, TextView tvProgress, Message msg,
				ImageMessage imgMsg) {
			if (msg.getSentStatus() == SentStatus.SENDING) {
				pBar.setVisibility(View.VISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
				tvProgress.setVisibility(View.VISIBLE);
				// While sending, the message's extra is shown as a percentage, or "0%" when it is
				// empty.
				String extras = imgMsg.getExtra();
				tvProgress.setText((TextUtils.isEmpty(extras) ? "0" : extras)
						+ "%");
			} else if (msg.getSentStatus() == SentStatus.FAILED) {
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.VISIBLE);
				tvProgress.setVisibility(View.INVISIBLE);
			} else {
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
				tvProgress.setVisibility(View.INVISIBLE);
			}
		}

		/**
		 * Does nothing until the player exists; when this message's key matches the player's, the
		 * row's frame is handed to the player and, if getState returns 0 or 1, the playing
		 * animation for that side is set and started.
		 */
		private void bindVoiceMsgToView(VoiceMessage voiceMsg,
				FrameLayout fmChatVoiceBg, String sendUserId) {
			if (mVoicePlayer != null) {
				Uri uri = voiceMsg.getUri();
				if (uri != null) {
					String filePath = uri.getPath();
					String fileName = filePath.substring(
							filePath.lastIndexOf("/"), filePath.length());
					String currentPlayKey = mVoicePlayer.getCurrentVoiceKey();
					if (!TextUtils.isEmpty(fileName)
							&& fileName.equals(currentPlayKey)) {
						int state = mVoicePlayer.getState();
						mVoicePlayer.setCurrentFmAni(fmChatVoiceBg);
						if (state == 0 || state == 1) {
							// The side is chosen by comparing the sender id with fromUserId, not
							// by message direction.
							if (sendUserId.equals(fromUserId)) {
								fmChatVoiceBg
										.setBackgroundResource(R.drawable.chat_voice_playing_ani_right_bg);
							} else {
								fmChatVoiceBg
										.setBackgroundResource(R.drawable.chat_voice_playing_ani_left_bg);
							}
							AnimationDrawable mAni = (AnimationDrawable) fmChatVoiceBg
									.getBackground();
							mAni.start();
						}
					}
				}
			}
		}

		private void bindVoiceMsgStatusToView(ProgressBar pBar,
				ImageView ivMsgError, Message msg) {
			if (msg.getSentStatus() == SentStatus.SENDING) {
				pBar.setVisibility(View.VISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
			} else if (msg.getSentStatus() == SentStatus.FAILED) {
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.VISIBLE);
			} else {
				pBar.setVisibility(View.INVISIBLE);
				ivMsgError.setVisibility(View.INVISIBLE);
			}
		}

		private void obtainConvertViewToHolder(View converView,
				MessageViewHolder mHolder) {
			mHolder.tvDate = (TextView) converView.findViewById(R.id.tv_date);
			mHolder.mProgressBarLeft = (ProgressBar) converView
					.findViewById(R.id.progressbar_loading_left);
			mHolder.mProgressBarRight = (ProgressBar) converView
					.findViewById(R.id.progressbar_loading_right);
			mHolder.pbLoadingLeft = (ProgressBar) converView
					.findViewById(R.id.progressbar_left);
			mHolder.pbLoadingRight = (ProgressBar) converView
					.findViewById(R.id.progressbar_right);
			mHolder.ivErrorLeft = (ImageView) converView
					.findViewById(R.id.iv_error_left);
			mHolder.ivErrorRight = (ImageView) converView
					.findViewById(R.id.iv_error_right);

			mHolder.ivHeaderPortraitLeft = (ImageView) converView
					.findViewById(R.id.iv_head_portrait_left);
			mHolder.ivHeaderPortraitRight = (ImageView) converView
					.findViewById(R.id.iv_head_portrait_right);
			mHolder.ivPicContentLeft = (ImageView) converView
					.findViewById(R.id.iv_message_content_left);
			mHolder.ivPicContentRight = (ImageView) converView
					.findViewById(R.id.iv_message_content_right);
			mHolder.tvTextContentLeft = (TextView) converView
					.findViewById(R.id.tv_message_content_left);
			mHolder.tvTextContentRight = (TextView) converView
					.findViewById(R.id.tv_message_content_right);
			mHolder.tvTextContentLeft = (TextView) converView
					.findViewById(R.id.tv_message_content_left);
			mHolder.tvTextContentRight = (TextView) converView
					.findViewById(R.id.tv_message_content_right);
			mHolder.tvTextContentLeft = (TextView) converView
					.findViewById(R.id.tv_message_content_left);
			mHolder.tvTextContentRight = (TextView) converView
					.findViewById(R.id.tv_message_content_right);
			mHolder.tvProgressleft = (TextView) converView
					.findViewById(R.id.tv_progress_left);
			mHolder.tvProgressRight = (TextView) converView
					.findViewById(R.id.tv_progress_right);
			mHolder.tvVoiceDurationLeft = (TextView) converView
					.findViewById(R.id.tv_voice_message_content_left);
			mHolder.tvVoiceDurationRight = (TextView) converView
					.findViewById(R.id.tv_voice_message_content_right);

			mHolder.fmChatLeft = (FrameLayout) converView
					.findViewById(R.id.fm_chat_voice_bg_left);
			mHolder.fmChatRight = (FrameLayout) converView
					.findViewById(R.id.fm_chat_voice_bg_right);
			mHolder.rlVoiceMsgLeft = (RelativeLayout) converView
					.findViewById(R.id.rl_voice_msg_left);
			mHolder.rlImageMsgLeft = (RelativeLayout) converView
					.findViewById(R.id.rl_image_msg_left);
			mHolder.rlVoiceMsgRight = (RelativeLayout) converView
					.findViewById(R.id.rl_voice_msg_right);
			mHolder.rlImageMsgRight = (RelativeLayout) converView
					.findViewById(R.id.rl_image_msg_right);
			mHolder.llMsgLeft = (LinearLayout) converView
					.findViewById(R.id.ll_left);
			// Declared as llMsgRight but looked up as a RelativeLayout, matching its type in
			// MessageViewHolder.
			mHolder.llMsgRight = (RelativeLayout) converView
					.findViewById(R.id.rl_right);
		}

		class MessageViewHolder {
			TextView tvDate;
			ProgressBar mProgressBarRight;
			ProgressBar mProgressBarLeft;
			ProgressBar pbLoadingLeft;
			ProgressBar pbLoadingRight;
			ImageView ivErrorLeft;
			ImageView ivErrorRight;
			ImageView ivHeaderPortraitLeft;
			ImageView ivHeaderPortraitRight;
			ImageView ivPicContentLeft;
			ImageView ivPicContentRight;
			TextView tvTextContentLeft;
			TextView tvTextContentRight;
			TextView tvProgressleft;
			TextView tvProgressRight;
			TextView tvVoiceDurationLeft;
			TextView tvVoiceDurationRight;
			FrameLayout fmChatLeft;
			FrameLayout fmChatRight;
			RelativeLayout rlVoiceMsgLeft;
			RelativeLayout rlImageMsgLeft;
			RelativeLayout rlVoiceMsgRight;
			RelativeLayout rlImageMsgRight;
			LinearLayout llMsgLeft;
			RelativeLayout llMsgRight;
		}
	}
	
	/**
	 * Carries the key with its hits so mUiHandler can tell whether the answer is still for the
	 * current key.
	 */
	private class QueryKeyResult {
		String queryKey;
		ArrayList<QueryBean> queryList;
	}

	/**
	 * Carries the page around a tapped hit, the index of that hit in the page, and whether paging
	 * stays on at each end.
	 */
	private class QueryMessageResult {
		ArrayList<Message> msgList;
		boolean loadPreEnabled = false;
		boolean loadNtEnaabled = false;
		private int position = 0;
	}
}
