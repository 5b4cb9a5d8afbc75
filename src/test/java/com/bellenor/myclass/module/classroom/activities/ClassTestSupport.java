package com.bellenor.myclass.module.classroom.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bellenor.myclass.model.ClassDetailBean;
import com.bellenor.myclass.model.Frequent;
import com.bellenor.myclass.model.School;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.yxt.R;

import com.bellenor.myclass.support.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.Classes;
import stubserver.Store;

/** Small steps the classroom tests share: the server's class state, list clicks and picker screens. */
final class ClassTestSupport {

    private ClassTestSupport() {
    }

    static Classes.State state() {
        return AppTestSupport.server().store.area(Classes.State.class);
    }

    /** The first class the user heads, or null. */
    static Classes.ClassRoom classOf(int adminUid) {
        synchronized (AppTestSupport.server().store) {
            for (Classes.ClassRoom room : state().classes) {
                if (room.adminUid == adminUid) {
                    return room;
                }
            }
        }
        return null;
    }

    /** A class the head teacher made earlier (set up on the server's side, as createClass leaves it). */
    static Classes.ClassRoom newClass(Store.User admin, String title, int joinAudit) {
        synchronized (AppTestSupport.server().store) {
            Classes.ClassRoom room = new Classes.ClassRoom();
            room.classid = AppTestSupport.server().store.nextId();
            room.title = title;
            room.grade = 3;
            room.joinAudit = joinAudit;
            room.adminUid = admin.uid;
            Classes.Member me = new Classes.Member();
            me.uid = admin.uid;
            me.teacher = true;
            me.course = "语文";
            room.members.add(me);
            state().classes.add(room);
            return room;
        }
    }

    /** Another teacher of the class, with a course (as joining as a teacher leaves it). */
    static void addTeacher(Classes.ClassRoom room, Store.User user, String course) {
        synchronized (AppTestSupport.server().store) {
            Classes.Member m = new Classes.Member();
            m.uid = user.uid;
            m.teacher = true;
            m.course = course;
            room.members.add(m);
        }
    }

    /** Opens the classes tab, waits for the class list, clicks the class with this title and opens its profile. */
    static ClassProfileActivity openProfile(String title) {
        return Robolectric.buildActivity(ClassProfileActivity.class, openFromClassesTab(title)).setup().get();
    }

    /** Opens the classes tab, waits for a row with this name (class, school or frequent group), clicks it and
     *  returns the screen it starts. */
    static Intent openFromClassesTab(final String name) {
        ClassFragment.isNeedRefresh = true;
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.rb_class).performClick();
        AppTestSupport.idle(0);
        final ExpandableListView classes = (ExpandableListView) main.findViewById(R.id.lv_class);
        AppTestSupport.waitFor(() -> position(classes, name) != ExpandableListView.PACKED_POSITION_VALUE_NULL);
        long packed = position(classes, name);
        int group = ExpandableListView.getPackedPositionGroup(packed);
        int child = ExpandableListView.getPackedPositionChild(packed);
        View row = classes.getExpandableListAdapter().getChildView(group, child, false, null, classes);
        classes.performItemClick(row, classes.getFlatListPosition(packed), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The packed position of the row showing this name, or PACKED_POSITION_VALUE_NULL. */
    private static long position(ExpandableListView list, String name) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; adapter != null && g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Object bean = adapter.getChild(g, c);
                String shown = bean instanceof ClassDetailBean.ClassInfo ? ((ClassDetailBean.ClassInfo) bean).getTitle()
                        : bean instanceof School ? ((School) bean).getName()
                        : bean instanceof Frequent ? ((Frequent) bean).getTitle() : null;
                if (name.equals(shown)) {
                    return ExpandableListView.getPackedPositionForChild(g, c);
                }
            }
        }
        return ExpandableListView.PACKED_POSITION_VALUE_NULL;
    }

    static void clickItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /** Opens the picker the caller started for a result, clicks one row, and hands the picker's result back. */
    static <T extends Activity> T pick(Activity caller, Class<T> picker, int listId, int position) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T screen = Robolectric.buildActivity(picker, started.intent).setup().get();
        clickItem((AdapterView<?>) screen.findViewById(listId), position);
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }
}
