/*
 * Walks through a class's school screens under Robolectric. One test finds a school, applies to
 * connect the class to it, and then cancels. The other asks for a school the search lacks, after
 * picking its province, city and district. As in the other screen tests, each next activity is
 * built from the intent its parent started, and server calls are awaited by polling. Results are
 * checked on the stub's ClassRoom fields and its feedback list. rowWith finds list rows by their
 * text, so the region lists can be clicked without knowing row positions.
 */
package com.bellenor.myclass.module.classroom.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubserver.Classes;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest extends AppTestCase {

    /** The row of a list whose text contains the word. */
    private static int rowWith(ListView list, int textId, String word) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a null convertView, each call inflates a new row, so nothing is reused between
            // positions.
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(textId);
            if (text != null && text.getText().toString().contains(word)) {
                return i;
            }
        }
        return -1;
    }

    /** The head teacher finds a school from the class profile, applies to connect the class, sees the
     *  application (and its share page) and cancels it. */
    @Test
    public void headTeacherAppliesToConnectASchool() {
        Store.User head = AppTestSupport.signIn("13900011001", "secret11", "陈老师");
        final Classes.ClassRoom room = ClassTestSupport.newClass(head, "三年级(4)班", Classes.AUDIT_NONE);
        ClassProfileActivity profile = ClassTestSupport.openProfile("三年级(4)班");
        profile.findViewById(R.id.ll_school_name).performClick();

        SeekSchoolActivity seek = Robolectric.buildActivity(SeekSchoolActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        ((EditText) seek.findViewById(R.id.et_search)).setText("南山");
        seek.findViewById(R.id.seek_Btn).performClick();
        final ListView schools = (ListView) seek.findViewById(R.id.lv_school);
        AppTestSupport.waitFor(() -> schools.getAdapter().getCount() == 2); // one school and the footer
        // Position 0 is the single school the search returned.
        ClassTestSupport.clickItem(schools, 0);

        SchoolRelationActivity relation = Robolectric.buildActivity(SchoolRelationActivity.class, shadowOf(seek).getNextStartedActivity()).setup().get();
        // The relation screen shows the school picked in the search.
        assertEquals("深圳市南山实验学校", ((TextView) relation.findViewById(R.id.tv_name)).getText().toString());
        relation.findViewById(R.id.btn_apply).performClick();
        final ApplyConnectRelationSchoolActivity apply = Robolectric.buildActivity(ApplyConnectRelationSchoolActivity.class,
                shadowOf(relation).getNextStartedActivity()).setup().get();
        apply.findViewById(R.id.btn_apply).performClick();
        AppTestSupport.waitFor(() -> apply.isFinishing());
        // Applying records the found school's id on the class, with status "0".
        assertEquals("3005", room.connectSchoolID);
        assertEquals("0", room.connectSchoolStatus);

        // Besides finishing, the apply screen starts the school entry screen, which is built from
        // that intent.
        final SchoolEntryActivity entry = Robolectric.buildActivity(SchoolEntryActivity.class, shadowOf(apply).getNextStartedActivity()).setup().get();
        final TextView place = (TextView) entry.findViewById(R.id.tv_school);
        // The place text is filled in after a load, so the test polls until it reads province,
        // city and district separated by spaces.
        AppTestSupport.waitFor(() -> "广东省 深圳市 南山区".equals(place.getText().toString()));
        // While the application is pending, the entry button offers to cancel it.
        assertEquals("取消申请", ((TextView) entry.findViewById(R.id.btn_entry)).getText().toString());
        entry.findViewById(R.id.title_right_image).performClick();
        ShareBelowToUpActivity share = Robolectric.buildActivity(ShareBelowToUpActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        // MotionEvent.obtain takes (downTime, eventTime, action, x, y, metaState); a single
        // touch-down at (10, 10) is enough to close the share page.
        share.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(share.isFinishing());
        entry.findViewById(R.id.btn_entry).performClick();
        AppTestSupport.waitFor(() -> entry.isFinishing());
        // Cancelling changes the class's status from "0" to "3".
        assertEquals("3", room.connectSchoolStatus);
    }

    /** A school the search does not know is asked for, with its place picked from the region database. */
    @Test
    public void missingSchoolIsAskedForWithItsDistrict() {
        Store.User me = AppTestSupport.signIn("13900011002", "secret11", "林老师");
        ApplyFeedBackSchoolActivity feedback = Robolectric.buildActivity(ApplyFeedBackSchoolActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_school)).setText("广州市越秀区第二小学");
        feedback.findViewById(R.id.rl_school_area).performClick();

        ProvinceActivity province = Robolectric.buildActivity(ProvinceActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        final ListView provinces = (ListView) province.findViewById(R.id.provice_list);
        // The province list fills after a load from the region database, so the test waits for a
        // non-empty adapter before searching it.
        AppTestSupport.waitFor(() -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 0);
        // Rows are found by name, so the test does not depend on the order of provinces.
        ClassTestSupport.clickItem(provinces, rowWith(provinces, R.id.contactitem_nick, "广东"));
        CityActivity city = Robolectric.buildActivity(CityActivity.class, shadowOf(province).getNextStartedActivity()).setup().get();
        ListView cities = (ListView) city.findViewById(R.id.city_list);
        ClassTestSupport.clickItem(cities, rowWith(cities, R.id.contactitem_nick, "广州"));
        DistrictActivity district = Robolectric.buildActivity(DistrictActivity.class, shadowOf(city).getNextStartedActivity()).setup().get();
        ListView districts = (ListView) district.findViewById(R.id.district_list);
        ClassTestSupport.clickItem(districts, rowWith(districts, R.id.contactitem_nick, "越秀"));

        // Picking a district starts the feedback screen again instead of returning a result. The
        // intent carries the district id as the int extra "Did"; the default of -1 would show that
        // it is absent.
        Intent back = shadowOf(district).getNextStartedActivity();
        assertEquals(300104, back.getIntExtra("Did", -1));
        final ApplyFeedBackSchoolActivity filled = Robolectric.buildActivity(ApplyFeedBackSchoolActivity.class, back).setup().get();
        // Each suffix is optional in the pattern, so the area passes whether or not the region
        // names carry their province, city or district suffixes.
        assertTrue(((TextView) filled.findViewById(R.id.tv_school_area_show)).getText().toString().matches("广东省? 广州市? 越秀区?"));
        filled.findViewById(R.id.btn_sure_submit).performClick();
        AppTestSupport.waitFor(() -> filled.isFinishing());
        // The newest entry in the stub's schoolFeedbacks is the one just sent. It holds the school
        // name typed on the first feedback screen, though submit was pressed on the second one.
        Map<String, Object> asked = ClassTestSupport.state().schoolFeedbacks.get(ClassTestSupport.state().schoolFeedbacks.size() - 1);
        assertEquals("广州市越秀区第二小学", asked.get("schoolName"));
        assertEquals(me.uid, asked.get("uid"));
    }
}
