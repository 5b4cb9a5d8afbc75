package com.bellenor.myclass.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.bellenor.myclass.api.Api;
import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.yxt.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import stubserver.Store;
import stubserver.StubServer;

/**
 * Test support: one stand-in server for the whole test run (the app reads its address once, when ApiConfig loads),
 * and waiting on the main looper while requests travel to it and back.
 */
public final class AppTestSupport {

    private static StubServer server;
    /** The application (so the test) whose app singletons are kept. */
    private static Application singletonsOf;
    /** Screens whose code countdown (their Timer field "timer") this test started. */
    private static final List<Activity> countdowns = new ArrayList<Activity>();

    private AppTestSupport() {
    }

    /**
     * Starts the stand-in server once and points the app at it; call first in a test, before any app class talks to
     * the server. Each test runs a new Application, so this also lets go of the app's singletons that an earlier
     * test made (they hold that test's context and signed-in user); only on the first call in a test, so calling it
     * again (signIn does) keeps what this test has made.
     */
    public static synchronized StubServer server() {
        if (singletonsOf != RuntimeEnvironment.getApplication()) {
            singletonsOf = RuntimeEnvironment.getApplication();
            forget("com.bellenor.myclass.api.Api", "mApi");
            forget("com.bellenor.myclass.manager.DbManager", "mDbManager");
            forget("com.bellenor.myclass.manager.UserManager", "userManager");
            forget("com.bellenor.myclass.manager.PrefsManager", "prefsManager");
            forget("com.bellenor.myclass.manager.PrefsAccountManager", "prefsManager");
            forget("com.bellenor.myclass.module.chat.rc.support.RC", "mRc");
            forget("com.bellenor.myclass.module.chat.rc.support.RCDbManager", "mRcDbManager");
        }
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("myclass.server.url", server.url());
        }
        return server;
    }

    /**
     * Has settle() stop the code countdown that this screen runs on its own Timer thread: a tick it posts once the
     * test has ended would reach the main looper while the next test sets up.
     */
    public static void stopCountdownAfterTest(Activity activity) {
        countdowns.add(activity);
    }

    /**
     * Waits until the app's requests in flight have been answered, its background tasks have ended, and what they
     * posted has run on the main looper.
     */
    private static void answerRequests() {
        Api api = Api.getInstance(RuntimeEnvironment.getApplication());
        final Set<?> inFlight = (Set<?>) field(api.getRequestQueue(), RequestQueue.class, "mCurrentRequests");
        final ThreadPoolExecutor tasks = (ThreadPoolExecutor) field(api, Api.class, "mExecutor");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return inFlight.isEmpty() && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            }
        });
        idle(0);
    }

    /**
     * After a test: stops the countdowns it started, lets the requests and tasks it left be finished and stops the
     * app's request queue, so nothing they post reaches the main looper of the next test.
     */
    public static void settle() {
        for (Activity activity : countdowns) {
            ((Timer) field(activity, activity.getClass(), "timer")).cancel();
        }
        countdowns.clear();
        if (singletonsOf == RuntimeEnvironment.getApplication()) {
            answerRequests();
            Api.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue().stop();
            forget("com.bellenor.myclass.api.Api", "mApi");
        }
    }

    private static Object field(Object owner, Class<?> declaring, String name) {
        try {
            Field f = declaring.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void forget(String className, String field) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run the tasks posted up to delayMillis from now. */
    public static void idle(long delayMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Signs a user in the way the app does, and returns the server's record of that user (its uid and phone).
     * <p>
     * If the stand-in server has no user with this phone yet, the user is put straight into the server's
     * {@link Store} (phone, password, name, sex "1"), as a finished registration leaves it; the register screens
     * themselves are tested by RegisterTest. Then LoginActivity opens, the phone and password are typed, login
     * is clicked, and this waits until LoginActivity starts MainTabActivity (its intent is then taken off the
     * started list). Afterwards the app holds the session as LoginActivity.saveUserData stores it
     * (UserManager.getInstance(context).getSessionid() / getUserID()). A user who exists already keeps their
     * password: pass the same one, or the login fails (AssertionError).
     */
    public static Store.User signIn(String phone, String password, String name) {
        StubServer stub = server();
        Store.User user;
        synchronized (stub.store) {
            user = stub.store.usersByPhone.get(phone);
            if (user == null) {
                user = stub.store.newUser(phone);
                user.password = password;
                user.info.put("name", name);
                user.info.put("sex", "1");
            }
        }
        // a second user in one test signs in after a log-out, as in the app, once the first user's screens have had
        // the answers to their requests (they write to the first user's database, which signing in closes)
        answerRequests();
        UserManager.getInstance(RuntimeEnvironment.getApplication()).clearDataForLogout();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_name)).setText(phone);
        ((EditText) login.findViewById(R.id.pass_word)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        final ShadowActivity shadow = shadowOf(login);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadow.peekNextStartedActivity();
                return next != null && MainTabActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        shadow.getNextStartedActivity();
        return user;
    }
}
