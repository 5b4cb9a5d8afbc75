package com.bellenor.myclass.module.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.bellenor.myclass.module.classroom.activities.AddNewChildActivity;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KidsTest {

    /** J27: a parent with no children sees the empty list after the server answers, and the title button adds one. */
    @Test
    public void noChildrenShowsEmptyAndAddOpens() {
        AppTestSupport.signIn("13800002701", "secret1", "蒋家长");
        KidsListActivity.isNeedRefresh = true;
        final KidsListActivity kids = Robolectric.buildActivity(KidsListActivity.class).setup().get();
        final View empty = kids.findViewById(R.id.ll_empty_view);
        // a successful answer hides the retry view (laid out gone) as invisible
        AppTestSupport.waitFor(() -> kids.findViewById(R.id.ll_empty_view_retry).getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        kids.findViewById(R.id.title_right).performClick();
        assertEquals(AddNewChildActivity.class.getName(),
                shadowOf(kids).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
