/*
 * Robolectric tests of sign-in against the stub server: each test signs a user in through
 * AppTestSupport, then checks what UserManager keeps, what the server's store holds, or what the
 * screens show. The logout test goes from the main screen's settings tab through the confirm
 * dialog, then builds the login screen from the intent that logout started.
 */
package com.bellenor.myclass.module.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

	/** A registered user signs in and the app keeps the session the server gave. */
	@Test
	public void signInKeepsTheSession() {
		Store.User user = AppTestSupport.signIn("13800000301", "secret1", "张老师");
		UserManager um = UserManager.getInstance(RuntimeEnvironment.getApplication());
		assertEquals(String.valueOf(user.uid), um.getUserID());
		// The session id the app saved must key the server's sessions map to this same user
		// object, which ties the client's session to the server's.
		assertEquals(user, AppTestSupport.server().store.sessions.get(um.getSessionid()));
	}

	/** Logging out from settings goes back to login, which offers the account just used. */
	@Test
	public void logOutFromSettingsBackToLogin() {
		AppTestSupport.server();
		AppTestSupport.signIn("13800000303", "secret1", "吴老师");
		// Waits until a "user" file exists under the external cache folder before the main screen
		// is built.
		AppTestSupport.waitFor(() -> new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "user").exists());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		main.findViewById(R.id.rb_myself).performClick();
		// Runs pending main-thread work so the settings page is shown before its logout row is
		// clicked.
		AppTestSupport.idle(0);
		main.findViewById(R.id.ll_loggout).performClick();
		// Logout asks first; clicking the dialog's OK button is what starts the move to login.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("", UserManager.getInstance(main).getUserID());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals("13800000303", ((EditText) login.findViewById(R.id.user_name)).getText().toString());
		View below = login.findViewById(R.id.iv_below);
		assertEquals(View.VISIBLE, below.getVisibility());
		below.performClick();
		// Gives the click 200 ms of idling so the account popup is up before it is looked up.
		AppTestSupport.idle(200);
		PopupWindow accounts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) accounts.getContentView();
		boolean listed = false;
		// Walks as many entries as the popup's adapter holds but reads them from
		// LoginActivity.userList, so the two are taken to line up one to one; the |= keeps listed
		// true once any entry has the phone just used.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			listed |= "13800000303".equals(LoginActivity.userList.get(i).getPhoneId());
		}
		assertTrue(listed);
	}

	/** A wrong password is refused by the server and the login screen stays. */
	@Test
	public void wrongPasswordShowsTheServerError() {
		AppTestSupport.signIn("13800000302", "secret1", "李老师");
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_name)).setText("13800000302");
		((EditText) login.findViewById(R.id.pass_word)).setText("secret2");
		login.findViewById(R.id.login_btn).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		// The refusal starts no screen, so login stays.
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
