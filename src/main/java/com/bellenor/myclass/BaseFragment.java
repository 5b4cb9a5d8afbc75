/*
 * Base fragment that takes its context and application in onAttach and builds the API client and
 * managers from that application in onCreate. It tracks visibility two ways: a class-wide
 * foreground flag set on resume and cleared on stop, and an instance flag driven by the
 * user-visible hint, which calls onFragmentVisible each time the fragment is shown. The view
 * helpers take the root view explicitly and do nothing when the target view is absent.
 */
package com.bellenor.myclass;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.app.MCApplication;
import com.bellenor.myclass.manager.PrefsAccountManager;
import com.bellenor.myclass.manager.PrefsManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.yxt.R;

import roboguice.fragment.RoboFragment;

public class BaseFragment extends RoboFragment {

	protected boolean isVisible = false;

    protected static boolean refreshFlag = false;

	/**
	 * Static, so all instances share it: whichever fragment resumed or stopped last decides its
	 * value.
	 */
	public static boolean isForeground = false;

	protected Api mApi;

    protected Context mContext;

    protected MCApplication mApplication;

    protected PrefsManager pfManager;

    protected PrefsAccountManager pfAccountManager;

    protected UserManager userManager;

    @Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity != null) {
			mContext = activity;
			mApplication = (MCApplication) activity.getApplication();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Relies on onAttach having set mApplication, which the fragment lifecycle runs before
        // onCreate; userManager must come before pfAccountManager, which is keyed by the current
        // user ID.
        mApi = Api.getInstance(mApplication);
        pfManager = PrefsManager.getInstance(mApplication);
        userManager = UserManager.getInstance(mApplication);
        pfAccountManager = PrefsAccountManager.getInstance(mApplication, userManager.getUserID());
	}

	protected void setEmptyViewDesc(View root, String msg) {
		TextView tvEmptyDesc = (TextView) root.findViewById(R.id.tv_empty_desc);
		if (tvEmptyDesc != null) {
			tvEmptyDesc.setText(msg);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getView() != null) {
			// The root view is clickable only between onResume and onStop.
			getView().setClickable(true);
		}
		isForeground = true;
	}

	@Override
	public void onStop() {
        super.onStop();
        if (getView() != null) {
            getView().setClickable(false);
        }
        isForeground = false;
	}

    protected void setEmptyViewDesc(View root, int msgId) {
        TextView tvEmptyDesc = (TextView) root.findViewById(R.id.tv_empty_desc);
        if (tvEmptyDesc != null) {
            tvEmptyDesc.setText(msgId);
        }
    }

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// onFragmentVisible fires on every true hint, not only the first one.
		if (isVisibleToUser) {
			isVisible = true;
			onFragmentVisible();
		} else {
			isVisible = false;
		}
	}

	/**
	 * Empty hook for subclasses to override.
	 */
	public void onFragmentVisible() {
	}

    protected void setEmptyView(View root, int ivId) {
        ImageView ivEmptyView = (ImageView) root.findViewById(R.id.iv_empty_view);
        if (ivEmptyView != null) {
            ivEmptyView.setImageResource(ivId);
        }
    }

    protected void setHeadTitle(int msgId, View rtView) {
        TextView tvTitle = (TextView) rtView.findViewById(R.id.title_text);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(msgId);
        }
	}

    protected void setHeadTitle(CharSequence msg, View rtView) {
        TextView tvTitle = (TextView) rtView.findViewById(R.id.title_text);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(msg);
        }
    }
}
