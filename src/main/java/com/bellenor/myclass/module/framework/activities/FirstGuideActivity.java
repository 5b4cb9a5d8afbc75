/*
 * Shows the guide images in a ViewPager, one full-screen ImageView per page, with a start button
 * that stays hidden until the last page is selected. onCreate inflates layoutId, finds the button
 * by startButtonId, then wires the page-change and click listeners; a click goes to onStartUse. A
 * subclass overrides those three methods to reuse the pager with its own layout and exit action.
 */
package com.bellenor.myclass.module.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * 首次使用的引导页：左右滑动浏览引导图，最后一页点击“开始使用”进入登录页面，之后启动不再显示引导。
 */
public class FirstGuideActivity extends BaseActivity {

	/**
	 * 引导图
	 */
	private static final int[] GUIDE_IMAGES = { R.drawable.guide_first, R.drawable.guide_second,
			R.drawable.guide_third, R.drawable.guide_fourth };

	@InjectView(R.id.vp)
	ViewPager vp;

	/**
	 * Found by hand in onCreate, not injected, because its id comes from startButtonId, which a
	 * subclass can change.
	 */
	Button btnStartUse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutId());
		btnStartUse = (Button) findViewById(startButtonId());
		vp.setAdapter(new GuidePagerAdapter());
		// Hidden at first because onPageSelected does not fire for the initial page 0; with four
		// images it appears only at position 3.
		btnStartUse.setVisibility(View.GONE);
		initListener();
	}

	private void initListener() {
		vp.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 只在最后一页显示“开始使用”
				btnStartUse.setVisibility(position == GUIDE_IMAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});

		btnStartUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStartUse();
			}
		});
	}

	protected int layoutId() {
		return R.layout.activity_first_guide;
	}

	protected int startButtonId() {
		return R.id.btn_start_use;
	}

	/** 最后一页的按钮：以后启动不再显示引导，进入登录页面 */
	protected void onStartUse() {
		// Saving false means later launches skip the guide. finish drops this screen, so Back from
		// the login page does not return here.
		pfManager.saveFirstUsed(false);
		Intent it = new Intent(mContext, LoginActivity.class);
		startActivity(it);
		finish();
	}

	private class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return GUIDE_IMAGES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own ImageView, so a page matches by identity with what
			// instantiateItem returned.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(mContext);
			// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(GUIDE_IMAGES[position]);
			container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view here pairs with addView in instantiateItem, so pages the pager
			// drops do not stay in the container.
			container.removeView((View) object);
		}
	}
}
