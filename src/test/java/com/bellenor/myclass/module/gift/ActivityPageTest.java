/*
 * Robolectric test of the activity pages: two activities are put on the stub server with their
 * pictures already on disk, and the main screen loads them into ActivityGift. The class tab's menu
 * then leads to the paged screen, and a picture leads on to a web page. The publish helper does
 * both steps for each activity before the main screen is built.
 */
package com.bellenor.myclass.module.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.bellenor.myclass.AppConfig;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.gift.ac.ActivityGift;
import com.bellenor.myclass.module.message.activities.WebPageActivity;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.util.MD5Utils;
import com.bellenor.myclass.yxt.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MessageBox;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest extends AppTestCase {

    /**
     * The Robolectric application, read for each test instance and used for the ActivityGift and
     * database lookups.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Two activities the server holds reach the app with the message box's list; with their pictures
     * downloaded, the class tab shows the activity menu with its red dot; it opens the activity pages (one dot a
     * page), a picture opens its web page, and the dot stays off until a newer activity arrives.
     */
    @Test
    public void activityPagesOpenFromTheClassTab() throws Exception {
        StubServer server = AppTestSupport.server();
        AppTestSupport.signIn("13800003101", "secret1", "何丽");
        publish(server, "亲子阅读月", "2016-04-01 09:00:00");
        publish(server, "春季运动会", "2016-05-01 09:00:00");

        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Reaches the ActivityGift through the signed-in user's database, keyed by the id
        // UserManager holds.
        final ActivityGift gift = ActivityGift.getInstance(app,
                DbManager.getInstance(app, UserManager.getInstance(app).getUserID()).getActivityDao());
        // Waits until both published activities have reached that list.
        AppTestSupport.waitFor(() -> gift.getActivities().size() == 2);
        main.findViewById(R.id.rb_class).performClick();
        // Runs pending main-looper work so the tab switch and its title bar are done before the
        // menu is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_left_menu).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.red_dot_left_menu).getVisibility());
        main.findViewById(R.id.btn_title_left).performClick();
        // After the menu click, the call gives false for the newer activity's time and true for
        // the older one's.
        assertFalse(gift.showActivityRedDotIfNeed("2016-05-01 09:00:00"));
        assertTrue(gift.showActivityRedDotIfNeed("2016-04-01 09:00:00"));

        Intent toPages = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityPageActivity.class.getName(), toPages.getComponent().getClassName());
        ActivityPageActivity pages = Robolectric.buildActivity(ActivityPageActivity.class, toPages).setup().get();
        // The indicator row has one child a page, so two for the two activities.
        assertEquals(2, ((LinearLayout) pages.findViewById(R.id.ll_indicator)).getChildCount());
        ViewPager vp = (ViewPager) pages.findViewById(R.id.vp_activities);
        // The pager's first attached child is the first page, whose picture is clicked; the extras
        // checked below show it is the earlier activity.
        vp.getChildAt(0).findViewById(R.id.iv_icon).performClick();
        Intent toWeb = shadowOf(pages).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), toWeb.getComponent().getClassName());
        assertEquals("亲子阅读月", toWeb.getStringExtra("WebpageTitle"));
        assertEquals("https://activity.classapp.example/亲子阅读月", toWeb.getStringExtra("WebPageUrl"));

        pages.findViewById(R.id.btn_exit_activity).performClick();
        assertTrue(pages.isFinishing());
    }

    /**
     * Adds the activity through MessageBox, with its web address built from the title and its
     * picture address from the title plus ".jpg".
     */
    private static void publish(StubServer server, String title, String createTime) throws Exception {
        String imageUrl = "https://activity.classapp.example/" + title + ".jpg";
        MessageBox.addActivity(server, title, createTime, imageUrl, "https://activity.classapp.example/" + title);
        // The class tab shows the menu only once the pictures are downloaded.
        File picture = new File(AppConfig.file_download_activity, MD5Utils.parseUrlToFileName(imageUrl));
        // The download folder may not exist yet, so the parent folders are made first.
        picture.getParentFile().mkdirs();
        // Writes three bytes under the name MD5Utils derives from the picture address;
        // try-with-resources closes the stream even if the write fails.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[] {1, 2, 3});
        }
    }
}
