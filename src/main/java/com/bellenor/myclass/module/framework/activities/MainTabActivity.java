package com.bellenor.myclass.module.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bellenor.myclass.BaseFragmentActivity;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.message.fragment.MessageFragment;
import com.bellenor.myclass.module.rongbo.fragment.FuncationFragment;
import com.bellenor.myclass.module.rongbo.fragment.ParentFunctionFragment;
import com.bellenor.myclass.module.rongbo.fragment.TeacherFunctionFragment;
import com.bellenor.myclass.module.setting.fragment.SettingsFragment;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectView;

/**
 * 主页面：底部四个标签（通知、班级、校园功能、我），内容区按页号显示对应的碎片。
 * 页号：0 消息盒子，1 班级，2 校园功能（未验证身份），3 我（设置），4 校园功能（家长），5 校园功能（老师）。
 * 校园功能标签按已验证的身份（融博模式 0 未验证、1 家长、2 老师）显示第 2、4、5 页之一。
 */
public class MainTabActivity extends BaseFragmentActivity {

	public static final int PAGE_NOTICE = 0;
	public static final int PAGE_CLASS = 1;
	public static final int PAGE_FUNCTION = 2;
	public static final int PAGE_SETTING = 3;
	public static final int PAGE_FUNCTION_PARENT = 4;
	public static final int PAGE_FUNCTION_TEACHER = 5;

	private static final int PAGE_COUNT = 6;

	@InjectView(R.id.rg_main)
	RadioGroup rgMain;

	/**
	 * 通知标签上的未读数
	 */
	private static TextView tvUnReadMessageNums;

	private Fragment[] mFragments = new Fragment[PAGE_COUNT];

	private int mCurrentPage = -1;

	/**
	 * 代码切换标签时不再响应选中事件
	 */
	private boolean isSwitching = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		tvUnReadMessageNums = (TextView) findViewById(R.id.tv_unread_message_nums_2);
		initListener();

		Intent it = getIntent();
		int page = it.getIntExtra("Position", PAGE_NOTICE);
		// 刚注册的用户还没有班级，先进入班级页面
		if (it.getBooleanExtra("Register", false)) {
			page = PAGE_CLASS;
		}
		switchPage(page);
		checkNewVersion();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (intent.hasExtra("Position")) {
			switchPage(intent.getIntExtra("Position", PAGE_NOTICE));
		}
	}

	private void initListener() {
		rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (isSwitching) {
					return;
				}
				if (checkedId == R.id.rb_message) {
					switchPage(PAGE_NOTICE);
				} else if (checkedId == R.id.rb_class) {
					switchPage(PAGE_CLASS);
				} else if (checkedId == R.id.rb_fun) {
					switchPage(getFunctionPage());
				} else if (checkedId == R.id.rb_myself) {
					switchPage(PAGE_SETTING);
				}
			}
		});
	}

	/**
	 * 校园功能标签当前应显示的页：按已验证的身份选择
	 */
	private int getFunctionPage() {
		int mode = userManager.getRongboMode();
		if (mode == 1) {
			return PAGE_FUNCTION_PARENT;
		} else if (mode == 2) {
			return PAGE_FUNCTION_TEACHER;
		}
		return PAGE_FUNCTION;
	}

	/**
	 * 显示指定页，并选中它所在的标签
	 */
	public void switchPage(int page) {
		if (page < 0 || page >= PAGE_COUNT) {
			page = PAGE_NOTICE;
		}
		checkTab(page);
		if (page == mCurrentPage) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (mCurrentPage >= 0 && mFragments[mCurrentPage] != null) {
			ft.hide(mFragments[mCurrentPage]);
			mFragments[mCurrentPage].setUserVisibleHint(false);
		}
		Fragment target = mFragments[page];
		if (target == null) {
			target = createFragment(page);
			mFragments[page] = target;
			ft.add(R.id.fl_main, target, "page" + page);
		} else {
			ft.show(target);
		}
		// 与 ViewPager 一样告知碎片是否可见（通知页可见时才加载列表）
		target.setUserVisibleHint(true);
		ft.commitAllowingStateLoss();
		mCurrentPage = page;
	}

	private void checkTab(int page) {
		int tabId;
		switch (page) {
			case PAGE_CLASS:
				tabId = R.id.rb_class;
				break;
			case PAGE_FUNCTION:
			case PAGE_FUNCTION_PARENT:
			case PAGE_FUNCTION_TEACHER:
				tabId = R.id.rb_fun;
				break;
			case PAGE_SETTING:
				tabId = R.id.rb_myself;
				break;
			default:
				tabId = R.id.rb_message;
				break;
		}
		if (rgMain.getCheckedRadioButtonId() != tabId) {
			isSwitching = true;
			rgMain.check(tabId);
			isSwitching = false;
		}
	}

	private Fragment createFragment(int page) {
		switch (page) {
			case PAGE_CLASS:
				return new ClassFragment();
			case PAGE_FUNCTION:
				return new FuncationFragment();
			case PAGE_SETTING:
				return new SettingsFragment();
			case PAGE_FUNCTION_PARENT:
				return new ParentFunctionFragment();
			case PAGE_FUNCTION_TEACHER:
				return new TeacherFunctionFragment();
			default:
				return new MessageFragment();
		}
	}

	/**
	 * 更新通知标签上的未读数：大于 99 显示 99+，没有未读时隐藏
	 */
	public static void updateMessagePoints(int unRead) {
		if (tvUnReadMessageNums == null) {
			return;
		}
		if (unRead > 0) {
			tvUnReadMessageNums.setText(unRead > 99 ? "99+" : String.valueOf(unRead));
			tvUnReadMessageNums.setVisibility(View.VISIBLE);
		} else {
			tvUnReadMessageNums.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 本页面销毁后不再持有它的视图
		if (tvUnReadMessageNums != null && tvUnReadMessageNums.getContext() == this) {
			tvUnReadMessageNums = null;
		}
	}
}
