/*
 * Covers the head-portrait step after registering. The upload screen opens a photo picker,
 * receives a chosen photo, hands it to a clipping screen, shows the clipped result and uploads it.
 * The picker itself is not run; instead, a PNG written by photoFile is passed back as its result.
 * The first test checks that the stub kept the file under the last segment of the stored URL and
 * that UserManager holds the same URL. The second checks that completing with no photo uploads
 * nothing.
 */
package com.bellenor.myclass.module.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
import com.bellenor.myclass.module.setting.activities.ClipPictureActivity;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HeadPortraitTest extends AppTestCase {

	/** After registering, a photo is picked, clipped and uploaded; the server keeps it as the head portrait. */
	@Test
	public void pickClipAndUploadAHeadPortrait() throws Exception {
		StubServer server = AppTestSupport.server();
		Store.User user = AppTestSupport.signIn("13800000501", "secret1", "陈家长");
		UploadHeadPortraitActivity upload = Robolectric.buildActivity(UploadHeadPortraitActivity.class).setup().get();

		upload.findViewById(R.id.imb_select_phone).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivity();
		assertEquals(SelectPhotosActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
		// Only the id "1" and the file path are given; the other two fields are null.
		photos.add(new PhotoBean("1", photoFile(upload).getPath(), null, null));
		// The picked photos go back as an ArrayList under "photos", in the shape the upload screen
		// reads as the picker's result.
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));

		// On receiving the photo, the upload screen starts the clipper with it.
		Intent clip = shadowOf(upload).getNextStartedActivity();
		assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
		ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
		// Gives the clipper time to load the picture before its confirm is pressed.
		AppTestSupport.idle(100);
		clipper.findViewById(R.id.title_right).performClick();
		// Confirming finishes the clipper at once and leaves the clipped picture in its result
		// intent.
		assertTrue(clipper.isFinishing());
		Intent clipped = shadowOf(clipper).getResultIntent();
		shadowOf(upload).receiveResult(clip, Activity.RESULT_OK, clipped);
		// Once the clipped result arrives, the portrait preview is made visible.
		assertEquals(View.VISIBLE, upload.findViewById(R.id.iv_head_portrait).getVisibility());

		upload.findViewById(R.id.btn_complete).performClick();
		Intent next = RegisterTest.waitForStart(upload);
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		// The main tab is opened with the extra Register set to true.
		assertTrue(next.getBooleanExtra("Register", false));

		// The stub stored the portrait URL in the user's info map, and the app's UserManager must
		// hold the same URL.
		String url = (String) user.info.get("headPortrait");
		assertEquals(url, UserManager.getInstance(upload).getHeadPortrait());
		// The file name after the last '/' is the key under which the stub keeps the uploaded
		// bytes; a null url would throw here.
		byte[] kept = server.store.files.get(url.substring(url.lastIndexOf('/') + 1));
		assertTrue(kept.length > 0);
	}

	/** With no photo chosen, complete uploads nothing. */
	@Test
	public void noPhotoNoUpload() {
		AppTestSupport.server();
		Store.User user = AppTestSupport.signIn("13800000502", "secret1", "林家长");
		UploadHeadPortraitActivity upload = Robolectric.buildActivity(UploadHeadPortraitActivity.class).setup().get();
		upload.findViewById(R.id.btn_complete).performClick();
		// The error toast is shown, no screen is started, and the user's info gets no headPortrait
		// key.
		assertEquals(upload.getString(R.string.register_upload_headPortrait_err), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(upload).getNextStartedActivity());
		assertFalse(user.info.containsKey("headPortrait"));
	}

	/** A photo on the phone, as the picker hands it on. */
	private static File photoFile(Activity activity) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = new File(activity.getCacheDir(), "photo.png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// Closing flushes the bytes to the file before its path is handed to the upload screen.
		out.close();
		return file;
	}
}
