/*
 * Screen that shows the text passed in the "Exception" intent extra and closes when its button is
 * tapped.
 */
package com.bellenor.myclass.exception;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

/**
 * 程序异常页面：CatchExceptionUtil 捕获到未处理的异常后打开，显示异常信息，点击按钮关闭。
 */
public class ExceptionActivity extends BaseActivity {

	/**
	 * optional = true lets the screen open without the extra, in which case exception stays null.
	 */
	@InjectExtra(value = "Exception", optional = true)
	String exception;

	@InjectView(R.id.tv_content)
	TextView tvContent;

	@InjectView(R.id.btn_sure)
	Button btnSure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exception);
		setHeadTitle(R.string.app_exception);
		// Shows an empty text view when no exception text was passed.
		tvContent.setText(exception == null ? "" : exception);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
