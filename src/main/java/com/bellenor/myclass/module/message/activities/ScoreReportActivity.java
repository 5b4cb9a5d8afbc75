/*
 * Builds one tab and one ScoreFragment page per child from userManager.getKids. The studentIDs
 * extra is split into trimmed, non-empty ids; a tab shows its red dot only when UnRead is above 0
 * and its child's id is in that list. The first page shown is the first child, in list order,
 * whose id is in that list. Each tab is tagged with its student id so updateUnRead, called from
 * ScoreFragment, can find it.
 */
package com.bellenor.myclass.module.message.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseFragmentActivity;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.message.fragment.ScoreFragment;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 成绩报告：每个孩子一页（ScoreFragment），顶部是孩子标签，有未读成绩的孩子标签上显示红点。
 * 从成绩推送进入时带 studentIDs（有新成绩的学生编号，逗号分隔）和 UnRead，先显示第一个有新成绩的孩子。
 */
public class ScoreReportActivity extends BaseFragmentActivity {

	@InjectView(R.id.ll_title)
	LinearLayout llTabs;
	@InjectView(R.id.pager)
	ViewPager pager;
	@InjectView(R.id.tv_empty_desc)
	TextView tvEmpty;

	private ArrayList<ChildBean.Child> mKids = new ArrayList<ChildBean.Child>();

	private ArrayList<View> mTabs = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_report);
		onBack();
		setHeadTitle(R.string.score_report);
		// The children are added to mKids, which the tabs, the pages and the first-page search all
		// index.
		ArrayList<ChildBean.Child> kids = userManager.getKids();
		if (kids != null) {
			mKids.addAll(kids);
		}
		tvEmpty.setVisibility(mKids.isEmpty() ? View.VISIBLE : View.GONE);

		String studentIDs = getIntent().getStringExtra("studentIDs");
		int unRead = getIntent().getIntExtra("UnRead", 0);
		ArrayList<String> newIds = new ArrayList<String>();
		// Example: " 101, ,102" gives ["101", "102"]; blank pieces are dropped so an empty id
		// never matches.
		if (!TextUtils.isEmpty(studentIDs)) {
			for (String id : studentIDs.split(",")) {
				if (!TextUtils.isEmpty(id.trim())) {
					newIds.add(id.trim());
				}
			}
		}

		// unRead only controls the dots; with 0, no dot shows even if ids were passed, but the
		// first page is still chosen from the ids.
		initTabs(newIds, unRead > 0);
		pager.setAdapter(new ScorePagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Example: children with ids 7, 9, 12 and studentIDs "12,9" give first = 1 (id 9), because
		// the loop follows child order, not id order. No match leaves 0.
		int first = 0;
		for (int i = 0; i < mKids.size(); i++) {
			// Appending "" turns the id into a string so it can be compared with the split ids.
			if (newIds.contains(mKids.get(i).getStudentId() + "")) {
				first = i;
				break;
			}
		}
		pager.setCurrentItem(first);
		// selectTab is called directly so the highlight is right even when first is 0 and the page
		// does not change.
		selectTab(first);
	}

	private void initTabs(ArrayList<String> newIds, boolean hasUnRead) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < mKids.size(); i++) {
			final int index = i;
			ChildBean.Child mKid = mKids.get(i);
			View tab = inflater.inflate(R.layout.item_tab_yk, llTabs, false);
			((TextView) tab.findViewById(R.id.tv_tab_yeka)).setText(mKid.getName());
			View point = tab.findViewById(R.id.iv_point);
			point.setVisibility(hasUnRead && newIds.contains(mKid.getStudentId() + "") ? View.VISIBLE : View.GONE);
			// The tag is the lookup key for updateUnRead.
			tab.setTag(mKid.getStudentId() + "");
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			llTabs.addView(tab);
			mTabs.add(tab);
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < mTabs.size(); i++) {
			mTabs.get(i).setSelected(i == position);
		}
	}

	/**
	 * ScoreFragment 打开一门未读成绩后调用：该孩子的成绩都已读时去掉他标签上的红点
	 */
	public void updateUnRead(String studentid, long unRead, boolean isAllRead) {
		// Tabs match by tag string; isAllRead false shows the dot again, and an id with no tab
		// changes nothing.
		for (View tab : mTabs) {
			if (TextUtils.equals((String) tab.getTag(), studentid)) {
				tab.findViewById(R.id.iv_point).setVisibility(isAllRead ? View.GONE : View.VISIBLE);
			}
		}
	}

	class ScorePagerAdapter extends FragmentPagerAdapter {

		public ScorePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// As in the other pager screens, the child reaches the fragment only through its
			// argument bundle.
			ScoreFragment fm = new ScoreFragment();
			Bundle args = new Bundle();
			args.putSerializable("Child", mKids.get(position));
			fm.setArguments(args);
			return fm;
		}

		@Override
		public int getCount() {
			return mKids.size();
		}
	}
}
