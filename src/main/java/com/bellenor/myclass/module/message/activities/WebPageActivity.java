/*
 * Shows a web page in an embedded WebView with a progress bar, a refresh panel for failed loads
 * and, when asked by the caller, a share menu in the title bar. onCreate calls initData, which
 * reads the intent extras, sets up share platforms and the title button, configures the WebView
 * and its clients, and wires the back and refresh buttons; only then does loadUrl start the first
 * load. The isLoadErrorPage flag is shared by loadUrl, the WebViewClient callbacks and the refresh
 * button. It is set when a load fails and cleared before each new load, so the progress bar only
 * reacts to loads that have not failed.
 */
package com.bellenor.myclass.module.message.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.bellenor.myclass.BaseActivity;
import com.bellenor.myclass.view.WebPageShareDialog;
import com.bellenor.myclass.yxt.R;

import roboguice.inject.InjectExtra;
import roboguice.inject.InjectView;

public class WebPageActivity extends BaseActivity {

	/**
	 * Keys for the intent extras: the URL extra is injected into webPageUrl, and the title extra
	 * is read by hand in initData.
	 */
	public static final String Intent_Web_Page_Url_Key = "WebPageUrl";
	public static final String Intent_Web_Page_Title_Key = "WebpageTitle";

	// ----------------------------------------------------------------------- 控件
	@InjectView(R.id.wv)
	WebView wv;

	@InjectView(R.id.pb_progress)
	ProgressBar pb;

	@InjectView(R.id.ll_refresh)
	LinearLayout llRefresh;

	@InjectView(R.id.btn_refresh_page)
	Button btnRefresh;
	// ----------------------------------------------------------------------- Intent 参数

	@InjectExtra(Intent_Web_Page_Url_Key)
	String webPageUrl;

	/**
	 * Optional; when it is null or empty, the header title is left as it is.
	 */
	String webPageTitle;

	//----------------------------------------------------------------------- 全局变量

	boolean isLoadErrorPage = false;

	/**
	 * Copied from the "out" extra; only when true are the share platforms configured and the
	 * title-right share button shown.
	 */
	boolean outToWebKit = false;

	//----------------------------------------------------------------------- 分享

	@InjectView(R.id.title_right)
	Button titleRight;

	/**
	 * Built on the first tap of the title button, then reused for later taps, so its callback is
	 * set only once.
	 */
	private WebPageShareDialog webPageShareDialog;

	private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	/**
	 * Passed to every direct share; both callbacks are empty, so share results are ignored.
	 */
	private SocializeListeners.SnsPostListener mSnsPostListener = new SocializeListeners.SnsPostListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_page_activity);
		// initData must run before loadUrl because it installs the WebViewClient and
		// WebChromeClient; without them the first load would get no progress updates and no error
		// panel.
		initData();
		loadUrl(webPageUrl);
	}

	/**
	 * 配置分享平台等参数 <br/>
	 */
	private void configPlatforms() {
		final UMSocialService Controller = UMServiceFactory.getUMSocialService("com.umeng.login");
		Controller.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		addQQQZonePlatform();
		addWXPlatform();
		// The same icon and the "Content" intent extra are shared by every platform registered on
		// mController.
		UMImage localImage = new UMImage(mContext, R.drawable.app_icon_share);
		mController.setShareImage(localImage);
		String content = getIntent().getStringExtra("Content");
		mController.setShareContent(content);
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		UMWXHandler wxHandler = new UMWXHandler((Activity) mContext, appId, appSecret);
		wxHandler.setTargetUrl(webPageUrl);
		wxHandler.setTitle(webPageTitle);
		wxHandler.addToSocialSDK();

		// A second handler with the same credentials, marked with setToCircle(true); it serves the
		// SHARE_MEDIA.WEIXIN_CIRCLE share in onWXCircleShare.
		UMWXHandler wxCircleHandler = new UMWXHandler((Activity) mContext, appId, appSecret);
		wxCircleHandler.setTargetUrl(webPageUrl);
		wxCircleHandler.setTitle(webPageTitle);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加QQ平台,QQ空间平台支持
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID";
		String appKey = "YOUR_QQ_APP_KEY";
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity) mContext, appId, appKey);
		qqSsoHandler.setTargetUrl(webPageUrl);
		qqSsoHandler.setTitle(webPageTitle);
		qqSsoHandler.addToSocialSDK();
	}

	private void loadUrl(String webPageUrl) {
		// Cleared before every load so onPageStarted and onPageFinished show and hide the progress
		// bar again after an earlier failure.
		isLoadErrorPage = false;
		wv.loadUrl(webPageUrl);
	}

	private void initTitleRight() {
		titleRight.setBackgroundResource(R.drawable.selector_btn_out_to_webkit);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lazy creation: the dialog and its callback are built once and only shown on
				// later taps.
				if (webPageShareDialog == null) {
					webPageShareDialog = new WebPageShareDialog(mContext, R.style.dialog_bottom);
					webPageShareDialog.setShareCallBack(new WebPageShareDialog.OnShareCallBack() {
						@Override
						public void onWXShare() {
							mController.directShare(mContext, SHARE_MEDIA.WEIXIN, mSnsPostListener);
						}

						@Override
						public void onWXCircleShare() {
							mController.directShare(mContext, SHARE_MEDIA.WEIXIN_CIRCLE, mSnsPostListener);
						}

						@Override
						public void onQQShare() {
							mController.directShare(mContext, SHARE_MEDIA.QQ, mSnsPostListener);
						}

						@Override
						public void onWebOpen() {
							// Hands the page URL to whatever app handles ACTION_VIEW for it, such
							// as an external browser.
							Intent it = new Intent(Intent.ACTION_VIEW);
							Uri uri = Uri.parse(webPageUrl);
							it.setData(uri);
							startActivity(it);
						}
					});
				}
				webPageShareDialog.show();
			}
		});
	}


	private void initData() {
		// The title must be read before configPlatforms runs, because the share handlers copy
		// webPageTitle when they are built.
		webPageTitle = getIntent().getStringExtra(Intent_Web_Page_Title_Key);

		outToWebKit = getIntent().getBooleanExtra("out", false);
		if (outToWebKit) {
			configPlatforms();
			initTitleRight();
		}

		if (!TextUtils.isEmpty(webPageTitle)) {
			setHeadTitle(webPageTitle);
		}

		// Starts in page mode, with the WebView visible and the refresh panel hidden.
		wv.setVisibility(View.VISIBLE);
		llRefresh.setVisibility(View.INVISIBLE);
		WebSettings sets = wv.getSettings();
		sets.setBuiltInZoomControls(false);
		sets.setBlockNetworkImage(false);
		sets.setJavaScriptEnabled(true);
		sets.setLoadsImagesAutomatically(true);

		wv.setDownloadListener(new MyWebViewDownLoadListener());

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// newProgress runs from 0 to 100 and is mirrored directly onto the bar.
				pb.setProgress(newProgress);
			}
		});

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Keeps link navigation inside this WebView; returning true tells the WebView that
				// this code has handled the URL.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				if (!isLoadErrorPage) {
					// On a successful load, the bar is filled and then hidden 300 ms later; this
					// is skipped after an error so the bar stays hidden.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pb.setProgress(100);
							pb.setVisibility(View.GONE);
						}
					}, 300);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Resets the bar to 0 for each new page, unless a failure is flagged.
				if (!isLoadErrorPage) {
					pb.setVisibility(View.VISIBLE);
					pb.setProgress(0);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 加载失败时隐藏网页，显示刷新界面
				pb.setVisibility(View.GONE);
				wv.stopLoading();
				// Set after stopping so the later page callbacks leave the progress bar hidden;
				// loadUrl and the refresh button clear it.
				isLoadErrorPage = true;
				wv.setVisibility(View.INVISIBLE);
				llRefresh.setVisibility(View.VISIBLE);
			}
		});

		onBack(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops any load in progress before closing, so no further client callbacks touch
				// this activity's views.
				wv.stopLoading();
				finish();
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				wv.setVisibility(View.VISIBLE);
				llRefresh.setVisibility(View.INVISIBLE);
				// Cleared before reload so the reload's page callbacks show the progress bar
				// again.
				isLoadErrorPage = false;
				wv.reload();
			}
		});
	}

	/**
	 * Created when the activity is constructed; it only runs the delayed progress-bar hide from
	 * onPageFinished.
	 */
	Handler mHandler = new Handler();

	/**
	 * 添加下载的监听
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Downloads are not handled in the app; the file URL is passed to an external viewer
			// through ACTION_VIEW.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
