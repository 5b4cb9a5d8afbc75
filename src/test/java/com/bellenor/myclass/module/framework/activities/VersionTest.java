package com.bellenor.myclass.module.framework.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.manager.PrefsManager;
import com.bellenor.myclass.service.UpdateApkService;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.UpdateDialog;
import com.bellenor.myclass.yxt.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VersionTest extends AppTestCase {

	@After
	public void noNewerVersion() {
		AppTestSupport.server().store.latestVersion = null;
	}

	/** A newer version on the server shows the update dialog when the main screen opens; update opens its download. */
	@Test
	public void aNewerVersionOffersTheDownload() {
		StubServer server = AppTestSupport.server();
		AppTestSupport.signIn("13800000601", "secret1", "郑老师");
		String url = offer(server, AppConfig.appid + 1);

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.version_update), ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		assertEquals("修正了一些问题", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());

		dialog.findViewById(R.id.btn_update).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(url, download.getDataString());
		assertFalse(dialog.isShowing());
	}

	/** The version the app runs is the newest: no dialog. */
	@Test
	public void theSameVersionShowsNoDialog() {
		StubServer server = AppTestSupport.server();
		AppTestSupport.signIn("13800000602", "secret1", "冯老师");
		offer(server, AppConfig.appid);
		final PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveNewVersionUrl("an earlier offer");
		Robolectric.buildActivity(MainTabActivity.class).setup();
		// the answer "nothing newer" clears the download address kept from an earlier offer
		AppTestSupport.waitFor(() -> prefs.getNewVersionUrl().isEmpty());
		assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
	}

	/** From the new-version push: the update page starts the download service, which saves the apk from the server. */
	@Test
	public void theUpdatePageDownloadsTheApk() throws Exception {
		StubServer server = AppTestSupport.server();
		String url = offer(server, AppConfig.appid + 1);
		byte[] apk = "new version of the app".getBytes("UTF-8");
		server.store.files.put("myclass.apk", apk);

		Intent it = new Intent().putExtra("Title", "版本更新").putExtra("Content", "修正了一些问题").putExtra("DownloadUrl", url);
		UpdateApkActivity page = Robolectric.buildActivity(UpdateApkActivity.class, it).setup().get();
		page.findViewById(R.id.btn_update).performClick();
		Intent service = shadowOf(page).getNextStartedService();
		assertEquals(UpdateApkService.class.getName(), service.getComponent().getClassName());
		assertEquals(url, service.getStringExtra(UpdateApkService.UPDATEURL));
		assertTrue(page.isFinishing());

		// AppConfig's folders are set when the class loads, as in an app run; here that was an earlier test's folder
		AppConfig.file_download_apk = Environment.getExternalStorageDirectory() + "/MyClass/file_download/apk";
		Robolectric.buildService(UpdateApkService.class, service).create().startCommand(0, 1);
		AppTestSupport.waitFor(() -> downloaded() != null);
		Intent done = downloaded();
		File saved = (File) done.getSerializableExtra(UpdateApkService.UPDATE_APK_FILE);
		assertEquals(new File(AppConfig.file_download_apk, RuntimeEnvironment.getApplication().getPackageName() + ".apk"), saved);
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
	}

	/** The broadcast the download service sends when it has finished, or null. */
	private static Intent downloaded() {
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (UpdateApkService.UPDATE_APK.equals(sent.getAction())) {
				return sent;
			}
		}
		return null;
	}

	/** Puts a version with this appid on the server; returns its download address. */
	private static String offer(StubServer server, long appid) {
		String url = server.url() + "/files/myclass.apk";
		Map<String, Object> version = new HashMap<String, Object>();
		version.put("appid", appid);
		version.put("version", "1.0.0.0.2");
		version.put("description", "修正了一些问题");
		version.put("url", url);
		version.put("isUpdate", 0);
		server.store.latestVersion = version;
		return url;
	}
}
