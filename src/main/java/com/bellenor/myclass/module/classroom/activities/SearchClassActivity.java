/*
 * Lets the user filter a class's member list, passed in as an intent extra, by typed text and open
 * the chosen member's details. Each text change stores the trimmed text as the current key and
 * hands a scan of the member map to mApi.execRunnableTask. The scan posts its matches, tagged with
 * their key, to mUiHandler, which swaps them into mQueryList only if that key is still current.
 * QueryListViewAdapter draws whatever mQueryList holds, and item clicks read from the same list.
 */
package com.bellenor.myclass.module.classroom.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.inject.Inject;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.api.transform.CropCircleTransformation;
import com.bellenor.myclass.model.ClassMemberBean;
import com.bellenor.myclass.model.PersonBean;
import com.bellenor.myclass.util.DensityUtils;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import roboguice.inject.InjectView;

public class SearchClassActivity extends BaseActivity {
    @InjectView(R.id.ib_back)
    ImageButton	ibBack;
	@InjectView(R.id.et_input_query)
	EditText etQuery;
	@InjectView(R.id.lv_query)
	ListView lvQuery;

	@Inject
	private LayoutInflater mInflater;

	private boolean isCreator;
	private String className;
	private String classId;
	private String schoolTitle;

	/**
	 * Rows the adapter shows. The list is replaced whole by mUiHandler and never changed in place,
	 * and it stays empty until the first accepted result.
	 */
	private ArrayList<ClassMemberBean.ClassMember> mQueryList=new ArrayList<>();
	/**
	 * Key of the newest search. It is set before each scan starts, so results of older, slower
	 * scans can be told apart and dropped. It is null until the first non-empty input and keeps
	 * its last value when the box is cleared.
	 */
	private String currentQueryKey;

	/**
	 * Members grouped under Integer keys, read from the "Members" extra. It may be null, which the
	 * scan treats as having no members.
	 */
	private HashMap<Integer,ArrayList<ClassMemberBean.ClassMember>> mMapClassMembers;
	private QueryListViewAdapter mAdapter;
	/**
	 * Created on the main thread while the activity is built, so handleMessage runs on that
	 * thread, where the adapter may be notified.
	 */
	private Handler mUiHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			QueryClassMemberResult mQueryResult=(QueryClassMemberResult)msg.obj;
			String queryKey=mQueryResult.queryKey;
			// Drops a result whose key no longer matches the latest input. For example, typing "l"
			// then "li" starts two scans, and if the "l" scan finishes last its list is ignored.
			if(currentQueryKey.equals(queryKey)){
				mQueryList=mQueryResult.mList;
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_class);
		// The listeners use the injected views, which RoboGuice fills in when setContentView runs,
		// so this order matters.
		initData();
		initListener();
		setAdapter();
	}

	private void setAdapter() {
		mAdapter=new QueryListViewAdapter();
		lvQuery.setAdapter(mAdapter);
	}

	private void initData() {
		isCreator = getIntent().getBooleanExtra("IsCreator", false);
		className = getIntent().getStringExtra("ClassName");
		classId = getIntent().getStringExtra("ClassID");
		schoolTitle = getIntent().getStringExtra("SchoolTitle");
		// Unchecked cast of the serialized map; a missing extra leaves the field null.
		mMapClassMembers = (HashMap<Integer, ArrayList<ClassMemberBean.ClassMember>>) getIntent()
				.getSerializableExtra("Members");
	}
    @SuppressWarnings("unchecked")
	private void initListener() {
    	ibBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		etQuery.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String queryKey=s.toString().trim();
				// Empty or whitespace-only input hides the list but starts no scan, so the last
				// result stays in mQueryList while hidden.
				if (TextUtils.isEmpty(queryKey)){
					lvQuery.setVisibility(View.INVISIBLE);
				}else{
					lvQuery.setVisibility(View.VISIBLE);
					queryContact(queryKey);
				}
			}
		});
		lvQuery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mQueryList, which matches what the adapter drew, because the
				// list is only replaced on the main thread and is followed by
				// notifyDataSetChanged.
				ClassMemberBean.ClassMember sMember = mQueryList.get(position);
				// isAdmin is an int flag turned into a boolean here: any non-zero value means
				// admin.
				PersonBean mPersonBean = new PersonBean(sMember.getUid(), sMember.getName(), sMember.getHeadPortrait(),
						sMember.getDisplayName(), sMember.getCourse(), classId, className, schoolTitle,
						sMember.getStudentid(), sMember.getCellular(), sMember.getIsAdmin() != 0);
				mPersonBean.setCellularDisplay(sMember.getCellularDisplay());
				mPersonBean.setChatOn(sMember.getChatOn());
				mPersonBean.setType(sMember.getType());
				mPersonBean.setInstall(sMember.getInstall());
				Intent it = new Intent(mContext, MemberInfoActivity.class);
				it.putExtra("PersonBean", mPersonBean);
				it.putExtra("IsCreator", isCreator);
				it.putExtra("IsFromSearchPage", true);
				it.putExtra("Type", sMember.getType());
				startActivity(it);
				// The search screen closes once the member page opens, so going back skips it.
				finish();
			}
		});
		lvQuery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_MOVE){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(etQuery.getWindowToken(), 0);
				}
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work while each drag movement hides the keyboard.
				return false;
			}
		});
	}


	private void queryContact(final String queryKey) {
		currentQueryKey=queryKey;
		// Guard for direct callers; afterTextChanged already skips empty keys.
		if(TextUtils.isEmpty(queryKey)) return;
		mApi.execRunnableTask(new Runnable() {
			@Override
			public void run() {
				ArrayList<ClassMemberBean.ClassMember> queryList=new ArrayList<>();
				// Sort key and pinyin are compared with the upper-cased key, the display name with
				// the key as typed. For example, "zh" looks for "ZH" in the first two and "zh" in
				// the name.
				String upQueryKey=queryKey.toUpperCase();
				if(mMapClassMembers!=null && mMapClassMembers.size()>0){
					Iterator<Integer> keyIterator=mMapClassMembers.keySet().iterator();
					while(keyIterator.hasNext()){
						Integer key=keyIterator.next();
						// Null keys are skipped, and a member stored under two keys is added once
						// for each.
						if(key!=null){
							ArrayList<ClassMemberBean.ClassMember> list=mMapClassMembers.get(key);
							int size=list.size();
							for (int i=0;i<size;i++){
								ClassMemberBean.ClassMember member=list.get(i);
								if(member.getSortKey().contains(upQueryKey)
										|| member.getPinYin().contains(upQueryKey) ||
										member.getDisplayName().contains(queryKey)){
									queryList.add(member);
								}
							}
						}
					}
				}

				QueryClassMemberResult mQueryResult=new QueryClassMemberResult();
				mQueryResult.mList=queryList;
				mQueryResult.queryKey=queryKey;
				final Message msg= Message.obtain();
				msg.obj=mQueryResult;
				// The result carries its own key so the handler can check it against whatever was
				// typed since.
				mUiHandler.sendMessage(msg);
			}
		});
	}

	class QueryListViewAdapter extends BaseAdapter{
		private int Icon_expire_side_length = DensityUtils.dp2px(mContext, 45);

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
			// Row ids are member uids.
			return mQueryList.get(position).getUid();
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			if(null==convertView){
				convertView=mInflater.inflate(R.layout.listview_item_class_query, null);
				mHolder=new ViewHolder();
				buildDataToView(convertView,mHolder);
				convertView.setTag(mHolder);
			}else{
				mHolder=(ViewHolder)convertView.getTag();
			}
			ClassMemberBean.ClassMember mBean=mQueryList.get(position);
			mHolder.tvName.setText(mBean.getDisplayName());
			// type 1 is a teacher
			if(mBean.getType()== 1){
				mHolder.tvType.setText(R.string.teacher_member);
			}else{
				mHolder.tvType.setText(R.string.parent_member);
			}

			String headPortrait=mBean.getHeadPortrait();
			// Rows with an avatar URL load it circle-cropped through Glide, showing the default
			// avatar while loading or on failure.
			if(!TextUtils.isEmpty(headPortrait)){
				Glide.with(mContext)
					.load(headPortrait)
					.placeholder(R.drawable.icon_defaultavatar_circle)
					.error(R.drawable.icon_defaultavatar_circle)
					.bitmapTransform(new CropCircleTransformation(mContext))
					.crossFade()
					.into(mHolder.ivIcon);
			}else{
				// The pending load is cleared first so a recycled row does not keep the previous member's avatar.
				Glide.clear(mHolder.ivIcon);
				mHolder.ivIcon.setImageResource(R.drawable.icon_defaultavatar_circle);
			}
			return convertView;
		}
		private void buildDataToView(View convertView, ViewHolder mHolder) {
			mHolder.ivIcon=(ImageView)convertView.findViewById(R.id.iv_icon);
			mHolder.tvName=(TextView)convertView.findViewById(R.id.name);
			mHolder.tvType=(TextView)convertView.findViewById(R.id.tv_type);
		}
		class ViewHolder {
			ImageView ivIcon;
			TextView tvName;
			TextView tvType;
		}
	}

	private class QueryClassMemberResult{
		private ArrayList<ClassMemberBean.ClassMember> mList;
		private String queryKey;
	}


}
