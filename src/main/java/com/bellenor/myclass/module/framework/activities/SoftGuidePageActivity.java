/*
 * Reuses the FirstGuideActivity pager with its own layout and button id; its button only closes
 * this screen and leaves the first-use preference unchanged.
 */
package com.bellenor.myclass.module.framework.activities;

import com.bellenor.myclass.yxt.R;

/**
 * 新功能介绍（关于页面打开）：与首次使用的引导页相同的引导图，最后一页点击“开始”返回。
 */
public class SoftGuidePageActivity extends FirstGuideActivity {

	@Override
	protected int layoutId() {
		return R.layout.activity_loading_guide;
	}

	@Override
	protected int startButtonId() {
		return R.id.btn_start;
	}

	@Override
	protected void onStartUse() {
		finish();
	}
}
