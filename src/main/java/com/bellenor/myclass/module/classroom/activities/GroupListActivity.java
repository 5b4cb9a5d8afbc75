/*
 * Shows the members of one contact group as a pull-to-refresh list sorted by pinyin, with letter
 * headers on rows, a side letter bar and a briefly shown letter overlay. On create, a background
 * task reads a cached JSON response from the external cache dir, and a pull refresh fetches it
 * from the server. Both paths parse the response, set each contact's pinyin and sort key in
 * buildPinYinAndSortKeyToList, and hand the sorted list to mAlphaIndexHandler, which swaps mBeans
 * and updates the empty, retry and letter views on the main thread. The last good response, kept
 * in rsp, is written back to the cache in onDestroy. onResume starts a refresh when isNeedRefresh
 * is set or more than ten minutes have passed since the saved refresh time.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.sx.view.ListView.SXListView;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.ResponseParser2;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.manager.AppManager;
import com.bellenor.myclass.model.ContactGroupBean;
import com.bellenor.myclass.model.GpContact;
import com.bellenor.myclass.model.PersonBean;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.util.FileUtil;
import com.bellenor.myclass.util.PinYin;
import com.bellenor.myclass.view.AlphabeticalIndexListView;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONObject;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 群组列表
 */
public class GroupListActivity extends BaseActivity implements View.OnClickListener
{
	@Inject
	LayoutInflater mInflater;
	@InjectView(R.id.lv_group)
	SXListView mListView;
	@InjectView(R.id.ll_search)
	LinearLayout llSearch;
	@InjectView(R.id.fm_overlay)
	FrameLayout fmOverlay;
	/**
	 * Required extra: its group id names the cache file and goes into the request, and its title
	 * forms the header; no null check is made.
	 */
	@InjectExtra(value = "Group")
	private ContactGroupBean groupBean;

	private ContactGroupBean contactGroupBean = new ContactGroupBean();
	/**
	 * Starts as an empty object, so onDestroy writes nothing unless a cache load or a successful
	 * refresh has replaced it.
	 */
	private JSONObject rsp = new JSONObject();
	GroupAdapter mGroupAdapter;
	/**
	 * The list the adapter reads. Lists are sorted on a background thread before this field is
	 * pointed at them, and the field is only reassigned on the main thread.
	 */
	private ArrayList<GpContact> mBeans = new ArrayList<GpContact>();

	/** 是否需要刷新群成员 */
	public static boolean isNeedRefresh = false;
	/** 班级成员的缓存文件名 */
	private final String Cache_File_Name = "groupmembers";
	/** 字母索引列表（在ListView中的右边） */
	@InjectView(R.id.lv_alpha_index)
	private AlphabeticalIndexListView letterListView;
	/** 字母索引列表数据集 */
	private ArrayList<String> alphaIndexList = new ArrayList<String>();
	/** 字母索引表 */
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	private String schoolName;
	private String title = "";

	@InjectView(R.id.ll_empty_view_retry)
	LinearLayout llEmptyViewRetry;
	@InjectView(R.id.ll_empty_view)
	LinearLayout llEmptyView;
	@InjectView(R.id.tv_empty_desc)
	TextView tvEmptyDesc;
	@InjectView(R.id.title_right)
	Button btnTitleRight;
	@InjectView(R.id.title_text)
	TextView tvTitle;

	/**
	 * Main-thread handler used only to schedule hiding the letter overlay.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);

		initTitleHeader();
		initView();
		// The cache task runs in the background but delivers through handlers on the main looper,
		// so its results cannot be handled before onCreate returns and the adapter and listeners
		// below are in place.
		initData();
		initSXListView();
		// Runs after initSXListView and installs a fresh adapter over the one set there; both read
		// mBeans.
		setAdapter();
		initListener();
	}

	/** 显示滚动到指定的字母索引 */
	private TextView overlay;
	private OverlayThread overlayThread;

	private void initView()
	{
		// Inflated with no parent and added to fmOverlay by hand; it stays hidden until a letter
		// on the side bar is touched.
		overlay = (TextView) mInflater.inflate(R.layout.letter_overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		fmOverlay.addView(overlay);
	}

	private void setAdapter()
	{
		mGroupAdapter = new GroupAdapter();
		mListView.setAdapter(mGroupAdapter);
	}

	private void initData()
	{
		// Created before any letter touch can post it.
		overlayThread = new OverlayThread();
		mApi.execRunnableTask(new Runnable()
		{
			@Override
			public void run()
			{
				// Null for a missing, unreadable or non-JSON cache file, because
				// loadDataFromSdCacheDir catches every exception.
				JSONObject response = loadDataFromSdCacheDir();
				if (response != null)
				{
					rsp = response;
					contactGroupBean = ResponseParser2.parseJSONToGpContactList(response, groupBean);
					ArrayList<GpContact> mBeans = contactGroupBean.getGpContacts();
					if (mBeans == null)
					{
						mBeans = new ArrayList<GpContact>();
					}
					// An empty object, such as an older cache file that holds "{}", still shows an empty
					// list and forces a network refresh.
					if (response.length() < 1)
					{
						isNeedRefresh = true;
					}
					// The posted runnable inside applies the list and index before message 1 below
					// is handled, because both go to the same handler in order.
					buildPinYinAndSortKeyToList(mBeans);
					Message msg = Message.obtain();
					msg.what = 1;
					msg.obj = mBeans;
					mAlphaIndexHandler.sendMessage(msg);
					// Message 2 follows message 1, so the empty list is shown first and then a
					// refresh is started.
					if (response.length() < 1)
					{
						mAlphaIndexHandler.sendEmptyMessage(2);
					}
				} else
				{
					// With no cache, no list message is sent, only message 2; the flag also lets
					// an onResume that runs after this line start a refresh.
					isNeedRefresh = true;
					mAlphaIndexHandler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * 从文件夹中读取已保存的班级成员缓存文件
	 */
	private JSONObject loadDataFromSdCacheDir()
	{
		JSONObject object = null;
		try
		{
			File file = mContext.getExternalCacheDir();
			// Name is groupmembers_<userId>_<groupId>, the same name onDestroy writes to.
			File cacheFile = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + groupBean.getGroupId());
			String lastResponse = FileUtil.loadTextFromCacheDir(cacheFile);
			object = new JSONObject(lastResponse);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return object;
	}

	private void showOrHideEmptyView()
	{
		if (mBeans.size() <= 0)
		{
			tvEmptyDesc.setText(R.string.member_null);
			llEmptyView.setVisibility(View.VISIBLE);
		} else
		{
			llEmptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * The cache load and a refresh each call this from a background task, so the builds are
	 * serialized. The finished index is handed to the main thread together with its list.
	 */
	synchronized private void buildPinYinAndSortKeyToList(final ArrayList<GpContact> mList)
	{
		// Local maps shadow the fields so the main thread never reads a half-built index; they are
		// swapped in through the posted runnable.
		final HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
		final ArrayList<String> alphaIndexList = new ArrayList<String>();
		int i;
		for (i = 0; i < mList.size(); i++)
		{
			String display = mList.get(i).getDisplay();
			String pinYin = PinYin.getPinYin(display);
			// For example, pinyin "zhangsan" gives "Z", "123" gives "#".
			String sortKey = getAlpha(pinYin);
			mList.get(i).setPinYin(pinYin);
			mList.get(i).setSortKey(sortKey);
		}
		// Orders whole pinyin strings by UTF-16 code unit, so rows keyed "#" can sit before or
		// after the letter rows depending on their first character.
		Collections.sort(mList, new Comparator<GpContact>()
		{
			@Override
			public int compare(GpContact lhs, GpContact rhs)
			{
				return lhs.getPinYin().compareTo(rhs.getPinYin());
			}
		});
		// 设置List按字母索引
		for (i = 0; i < mList.size(); i++)
		{
			String currentStr = mList.get(i).getSortKey();
			// Row 0 compares against " ", which no key equals, so it always starts a group. Keys
			// A,A,B,# give alphaIndexer {A=0,B=2,#=3} and alphaIndexList [A,B,#]. A key that
			// reappears after another key is added to the list again and its map entry moves to
			// the later position.
			String previewStr = (i - 1) >= 0 ? getAlpha(mList.get(i - 1).getSortKey()) : " ";
			if (!previewStr.equals(currentStr))
			{
				alphaIndexer.put(currentStr, i);
				alphaIndexList.add(currentStr);
			}
		}
		mAlphaIndexHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				GroupListActivity.this.alphaIndexer = alphaIndexer;
				GroupListActivity.this.alphaIndexList = alphaIndexList;
				mBeans = mList;
				mGroupAdapter.notifyDataSetChanged();
			}
		});
	}

	/** 判断字符串是不是字母，不是的话返回# **/
	private String getAlpha(String str)
	{
		// Null, blank, or a first character that is not an ASCII letter all give "#"; accented or
		// CJK first characters therefore map to "#".
		if (str == null)
		{
			return "#";
		}

		if (str.trim().length() == 0)
		{
			return "#";
		}

		// First character after trimming, so " b" gives "B".
		char c = str.trim().substring(0, 1).charAt(0);
		// 正则表达式，判断首字母是否是英文字母
		Pattern pattern = Pattern.compile("^[A-Za-z]");
		if (pattern.matcher(c + "").matches())
		{
			return (c + "").toUpperCase();
		} else
		{
			return "#";
		}
	}

	private void showOrHideEmptyViewRetry()
	{
		// The retry view appears only when nothing is listed; a failed refresh leaves an existing
		// list visible.
		if (mBeans.size() <= 0)
		{
			llEmptyViewRetry.setVisibility(View.VISIBLE);
		} else
		{
			llEmptyViewRetry.setVisibility(View.GONE);
		}
	}

	private void initTitleHeader()
	{
		onBack(this);

		schoolName = getIntent().getStringExtra("SchoolName");
		// Title "Math" with school name "North" shows "North-Math"; without a school name only the
		// title shows; an empty title leaves the header unchanged.
		title = groupBean.getGroupTitle();
		if (!TextUtils.isEmpty(title))
		{
			if (TextUtils.isEmpty(schoolName))
			{
				tvTitle.setText(title);
			} else
			{
				tvTitle.setText(schoolName + "-" + title);
			}
			tvTitle.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_left_back:
			setResultFinish();
			break;

		default:
			break;
		}
	}

	private class AlphabeticalIndexListViewListener implements AlphabeticalIndexListView.OnTouchingLetterChangedListener
	{
		@Override
		public void onTouchingLetterChanged(final String s)
		{
			// Letters with no group in the current index are ignored.
			if (alphaIndexer.get(s) != null)
			{
				final int position = alphaIndexer.get(s);
				if (position >= 0)
				{
					// The list selection is one past the adapter position found in the index.
					mListView.setSelection(position + 1);
					GpContact contact = mBeans.get(position);
					if (contact != null && !TextUtils.isEmpty(s))
					{
						overlay.setText(s);
					}
					overlay.setVisibility(View.VISIBLE);
					// Dropping the pending hide means repeated touches keep the overlay up until
					// one second after the last one.
					handler.removeCallbacks(overlayThread);
					// 延迟一秒后执行，让overlay为不可见
					handler.postDelayed(overlayThread, 1000);
				}
			}
		}
	}

	/** 设置overlay不可见 */
	private class OverlayThread implements Runnable
	{
		@Override
		public void run()
		{
			overlay.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The back key returns RESULT_OK with an empty intent instead of the default handling.
			setResultFinish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initListener()
	{
		mListView.setXListViewListener(new SXListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				// Only this pull-refresh callback sends the server request.
				refresh();
			}

			@Override
			public void onLoadMore()
			{
			}
		});

		llSearch.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent it = new Intent(mContext, SearchGroupListActivity.class);
				// Passes the current sorted list together with the group and school names.
				it.putExtra("Members", mBeans);
				it.putExtra("GroupName", title);
				it.putExtra("SchoolTitle", schoolName);
				startActivity(it);
			}
		});

		llEmptyViewRetry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mListView.onRefreshing();

			}
		});

		letterListView.setOnTouchingLetterChangedListener(new AlphabeticalIndexListViewListener());
	}

	private void initSXListView()
	{
		mListView.setDividerHeight(0);
		// Only pull refresh is on; loading more is disabled, matching the empty onLoadMore.
		mListView.setPullLoadEnable(false, null);
		mListView.setPullRefreshEnable(true);
		mListView.setIsAnimation(false);
		mListView.setScroller(false);

		mGroupAdapter = new GroupAdapter();
		mListView.setAdapter(mGroupAdapter);

	}

	class GroupAdapter extends BaseAdapter
	{
		private int imgSideLength = DensityUtils.dp2px(mContext, 45);

		public GroupAdapter()
		{

		}

		@Override
		public int getCount()
		{
			// Reads the field on every call, so replacing mBeans and calling notifyDataSetChanged
			// is enough to rebind.
			return mBeans.size();
		}

		@Override
		public GpContact getItem(int position)
		{
			return mBeans.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2)
		{
			ViewHolder mHolder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.listview_item_select_school_teacher, null);
				mHolder = new ViewHolder();
				mHolder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				mHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				mHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				mHolder.llInstall = (LinearLayout) convertView.findViewById(R.id.ll_install);
				mHolder.llInfo = (LinearLayout) convertView.findViewById(R.id.ll_info);
				mHolder.dividerLine = convertView.findViewById(R.id.divider_line);
				convertView.setTag(mHolder);
			} else
			{
				mHolder = (ViewHolder) convertView.getTag();
			}
			GpContact mGpContact = mBeans.get(position);
			final String headPortrait = mGpContact.getHeadPortrait();
			if (!TextUtils.isEmpty(headPortrait))
			{
				// 加载头像
				Glide.with(mContext)
						.load(headPortrait).placeholder(R.drawable.icon_defaultavatar_circle)// 占位图
						.error(R.drawable.icon_defaultavatar_circle)// 加载失败显示图
						.bitmapTransform(new CropCircleTransformation(mContext)).crossFade().into(mHolder.ivIcon);
			} else
			{
				// Clearing cancels any load a recycled row may still have running, so an earlier
				// avatar cannot replace the default image.
				Glide.clear(mHolder.ivIcon);
				mHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_circle);
			}
			mHolder.tvName.setText(mBeans.get(position).getDisplay());
			// An install value of 1 hides the marker with INVISIBLE, which keeps its space in the
			// row.
			if (mGpContact.getInstall() == 1)
			{
				mHolder.llInstall.setVisibility(View.INVISIBLE);
			} else
			{
				mHolder.llInstall.setVisibility(View.VISIBLE);
			}
			// 根据position获取分类的首字母
			String currentStr = getAlpha(mBeans.get(position).getSortKey());
			String previewStr = null;
			previewStr = (position - 1) >= 0 ? getAlpha(mBeans.get(position - 1).getSortKey()) : " ";
			// Same rule as the index build: a row starts a letter group when its key differs from
			// the previous row's; the divider is hidden on those rows.
			if (!previewStr.equals(currentStr))
			{
				mHolder.alpha.setVisibility(View.VISIBLE);
				mHolder.alpha.setText(currentStr);
				mHolder.dividerLine.setVisibility(View.GONE);
			} else
			{
				mHolder.alpha.setVisibility(View.GONE);
				mHolder.dividerLine.setVisibility(View.VISIBLE);
			}
			mHolder.llInfo.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Reads mBeans at click time using the position captured when the row was
					// bound.
					GpContact sMember = mBeans.get(position);
					PersonBean mPersonBean = new PersonBean(sMember.getUid(), sMember.getName(), sMember.getHeadPortrait(), sMember.getDisplay(),
							"", "", title, schoolName, "", sMember.getCellular(), false);
					mPersonBean.setInstall(sMember.getInstall());
					Intent it = new Intent(mContext, MemberInfoActivity.class);
					it.putExtra("PersonBean", mPersonBean);
					startActivity(it);
				}
			});
			return convertView;
		}

		class ViewHolder
		{
			TextView tvName, alpha;
			ImageView ivIcon;
			LinearLayout llInstall, llInfo;
			View dividerLine;
		}
	}

	private void setResultFinish()
	{
		Intent it = new Intent();
		// RESULT_OK is returned with no extras.
		setResult(RESULT_OK, it);
		finish();
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// 10 * 60 * 1000 is 600000 ms. The absolute value makes a saved time more than ten minutes
		// in the future count as stale too.
		if (Math.abs(System.currentTimeMillis() - pfAccountManager.getRefreshTime(GroupListActivity.class.getName())) > 10 * 60 * 1000l)
		{
			GroupListActivity.isNeedRefresh = true;
		}
		if (isNeedRefresh)
		{
			mListView.onRefreshing();
			// Cleared once used, so the next resume does not refresh again unless the flag is set
			// again.
			isNeedRefresh = false;
		}
	}

	private void refresh()
	{
		// Request 63 carries the session id and group id; the response is parsed off the main
		// thread.
		mApi.execRequest(63, new Response.Listener<JSONObject>()
		{
			@Override
			public void onResponse(final JSONObject response)
			{
				mApi.execRunnableTask(new Runnable()
				{
					@Override
					public void run()
					{
						contactGroupBean = ResponseParser2.parseJSONToGpContactList(response, groupBean);
						// Only respCode "1" updates rsp and the list; any other code reports
						// getError through message -1.
						if ("1".equals(contactGroupBean.getRespCode()))
						{
							rsp = response;
							ArrayList<GpContact> mBeans = contactGroupBean.getGpContacts();
							buildPinYinAndSortKeyToList(mBeans);
							Message msg = Message.obtain();
							msg.what = 1;
							// arg1 = 1 marks the list as coming from the server.
							msg.arg1 = 1;
							msg.obj = mBeans;
							mAlphaIndexHandler.sendMessage(msg);
						} else
						{
							Message msg = Message.obtain();
							msg.what = -1;
							msg.obj = contactGroupBean.getError();
							mAlphaIndexHandler.sendMessage(msg);
						}
					}
				});
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				// On a network error the empty view is hidden and the retry view shows only if no
				// members are listed.
				llEmptyView.setVisibility(View.INVISIBLE);
				showOrHideEmptyViewRetry();
				setEmptyViewDesc(R.string.empty_school);
				mListView.onRefreshComplete();
				AppManager.toast_Short(mContext, error.getMessage());
			}
		}, userManager.getSessionid(), groupBean.getGroupId());
	}

	/** 下拉刷新后加载数据 */
	private Handler mAlphaIndexHandler = new Handler()
	{
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case 1:
				ArrayList<GpContact> mList = (ArrayList<GpContact>) msg.obj;
				mBeans = mList;
				mGroupAdapter.notifyDataSetChanged();
				llEmptyViewRetry.setVisibility(View.INVISIBLE);
				showOrHideEmptyView();
				mListView.onRefreshComplete();
				// Only a server load (arg1 1) resets the 10-minute refresh timer, not the cache load.
				if (msg.arg1 == 1)
				{
					pfAccountManager.saveRefreshTime(System.currentTimeMillis(), GroupListActivity.class.getName());
				}

				// The side bar shows only with more than five letter groups, e.g. A,B,C,D,E,F;
				// five or fewer hide it.
				if (alphaIndexList.size() <= 5)
				{
					letterListView.setVisibility(View.GONE);
				} else
				{
					letterListView.setVisibility(View.VISIBLE);
					letterListView.setList(alphaIndexList);
					letterListView.setCanDrayAlpha(true);
					letterListView.invalidate();
				}

				break;
			case 2:
				// Sent by initData when the cache is missing or empty.
				mListView.onRefreshing();
				break;
			case -1:
				String error = (String) msg.obj;
				llEmptyView.setVisibility(View.INVISIBLE);
				showOrHideEmptyViewRetry();
				setEmptyViewDesc(R.string.empty_group);
				mListView.onRefreshComplete();
				AppManager.toast_Short(mContext, error);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * 将最新的班级通信录列表写入到文件中，方便以后加载
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		try
		{
			File file = getExternalCacheDir();
			// Same file name that loadDataFromSdCacheDir reads; any failure while writing is
			// caught and logged.
			File filePath = new File(file, Cache_File_Name + "_" + userManager.getUserID() + "_" + groupBean.getGroupId());
			JSONObject result = rsp;
			// The last response whose respCode was "1" is written here; an empty object is not.
			if (result.length() > 0)
			{
				FileUtil.saveTextInCacheFile(filePath, result.toString());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
