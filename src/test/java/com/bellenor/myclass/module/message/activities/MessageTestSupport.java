/*
 * Shared steps for the score, elective and message tests. addKid and addExam set up data on the
 * stub server and, for children, in the app's local child table. The list helpers convert row
 * positions into adapter positions by adding the header count, because adapters of lists with
 * headers count those headers too. addKid blocks until the Volley answer arrives, so callers can
 * use the returned child at once. field reads private fields by reflection so tests can assert on
 * internal pull and load flags.
 */
package com.bellenor.myclass.module.message.activities;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.manager.DbManager;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.ChildBean;
import com.bellenor.myclass.support.AppTestSupport;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import stubserver.Messages;

/** Steps the score, elective and message tests share. */
final class MessageTestSupport {

    /**
     * A private constructor, so the class is never instantiated; it only has static helpers.
     */
    private MessageTestSupport() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A child of the signed-in parent: made on the server by its createChild method, and kept in the app's child
     * table as the kids list keeps the children it reads.
     */
    static ChildBean.Child addKid(String name, String idnumber) {
        // A one-element array lets the anonymous listener store the answer, since captured locals
        // must be effectively final.
        final JSONObject[] answer = new JSONObject[1];
        Api.getInstance(app()).execRequest(51, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                answer[0] = response;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A request error is thrown from the listener as an AssertionError, failing the
                // test.
                throw new AssertionError(error);
            }
        }, UserManager.getInstance(app()).getSessionid(), name, "1", "2015-09-01", "爸爸", idnumber);
        // Polls until the listener has stored the answer; the child's id is read from it below.
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer[0] != null;
            }
        });
        ChildBean.Child kid = new ChildBean.Child();
        // optLong gives 0 if the answer has no studentid.
        kid.setStudentId(answer[0].optLong("studentid"));
        kid.setName(name);
        kid.setIdnumber(idnumber);
        // insertOrReplace means adding a child with an existing id overwrites that row.
        DbManager.getInstance(app(), UserManager.getInstance(app()).getUserID()).getChildDao().insertOrReplace(kid);
        return kid;
    }

    /** An exam result of the kid, published on the server's side. */
    static long addExam(ChildBean.Child kid, long courseid, String courseTitle, String title, String score, Object... more) {
        // A LinkedHashMap keeps insertion order, and because the defaults go in first, extra pairs
        // with the same key replace them.
        Map<String, Object> fields = new LinkedHashMap<String, Object>();
        fields.put("studentid", kid.getStudentId());
        fields.put("courseid", courseid);
        fields.put("courseTitle", courseTitle);
        fields.put("title", title);
        fields.put("score", score);
        fields.put("className", "三年二班");
        fields.put("teacher", "王老师");
        fields.put("examDate", "2026-06-20");
        fields.put("publishDate", "2026-06-25 10:00:00");
        // Extras are read as key and value pairs. For example, ("level", 2) puts level=2, and an
        // odd last item has no partner and is skipped.
        for (int i = 0; i + 1 < more.length; i += 2) {
            fields.put((String) more[i], more[i + 1]);
        }
        return Messages.addExam(AppTestSupport.server(), fields);
    }

    static void waitForRows(final ListView list, final int rows) {
        AppTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The null check covers screens whose adapter is set only after loading. The wait
                // needs the exact count, so a list showing more rows keeps waiting.
                return list.getAdapter() != null && count(list) == rows;
            }
        });
    }

    /** Rows of the screen's own adapter (headers and footers left out). */
    static int count(ListView list) {
        // Example: an adapter count of 5 with one header and one footer gives 3 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row at an adapter position, as the list would show it. */
    static View row(ListView list, int position) {
        // Passing null as the recycled view builds a new row view on each call, not the one on
        // screen.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static void clickRow(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        // The header-adjusted index serves as both the position and the id given to the click
        // listener.
        list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
    }

    static Object field(Object target, Class<?> owner, String name) {
        try {
            // getDeclaredField only sees fields declared on owner itself, so owner must be the
            // class that declares the field, not a subclass.
            Field f = owner.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (ReflectiveOperationException e) {
            // Reflection failures are rethrown unchecked, so callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
