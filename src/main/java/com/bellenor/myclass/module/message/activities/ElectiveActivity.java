/*
 * Reads the children from the KidList extra, builds one tab view per child in the header strip,
 * and one ElectiveFragment page per child, which gets that child as its "Child" argument. Tabs and
 * pages share their indices in mKids: a tab click moves the pager, and a page selection marks the
 * tab through selectTab. With no children the empty text shows and there are no tabs or pages.
 */
package com.bellenor.myclass.module.message.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellenor.myclass.BaseFragmentActivity;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.module.message.fragment.ElectiveFragment;
import com.bellenor.myclass.yxt.R;

import java.util.ArrayList;

import roboguice.inject.InjectView;

/**
 * 选课信息：每个孩子一页（ElectiveFragment），顶部是孩子标签。孩子列表由调用方以 KidList 传入。
 */
public class ElectiveActivity extends BaseFragmentActivity {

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
		setContentView(R.layout.activity_elective);
		onBack();
		setHeadTitle(R.string.elective);
		// The cast is unchecked; a missing extra leaves mKids empty, and a present list's entries
		// are added to mKids, which tabs and pages both index.
		ArrayList<ChildBean.Child> kids = (ArrayList<ChildBean.Child>) getIntent().getSerializableExtra("KidList");
		if (kids != null) {
			mKids.addAll(kids);
		}
		// Set only once because mKids does not change after onCreate.
		tvEmpty.setVisibility(mKids.isEmpty() ? View.VISIBLE : View.GONE);

		// Tabs are built before the adapter is set, and selectTab(0) is called by hand because
		// onPageSelected does not fire for the first page. With no children both loops do nothing.
		initTabs();
		pager.setAdapter(new ElectivePagerAdapter(getSupportFragmentManager()));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		selectTab(0);
	}

	private void initTabs() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		for (int i = 0; i < mKids.size(); i++) {
			// The index is copied to a final local so each tab's listener jumps to its own page.
			final int index = i;
			ChildBean.Child mKid = mKids.get(i);
			View tab = inflater.inflate(R.layout.item_tab_yk, llTabs, false);
			((TextView) tab.findViewById(R.id.tv_tab_yeka)).setText(mKid.getName());
			// The red dot is hidden on every tab; this screen has no unread state.
			tab.findViewById(R.id.iv_point).setVisibility(View.GONE);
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
			// Marks exactly the tab at position as selected and clears the others; a position
			// outside the list clears them all.
			mTabs.get(i).setSelected(i == position);
		}
	}

	class ElectivePagerAdapter extends FragmentPagerAdapter {

		public ElectivePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The argument bundle is the only way the fragment receives its child, and a
			// fragment's arguments are kept when it is recreated.
			ElectiveFragment fm = new ElectiveFragment();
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
