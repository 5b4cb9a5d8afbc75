/*
 * Robolectric tests of registration against the stub server, driving the login, register and
 * confirm screens by clicks and reading the codes the server stores. The helpers hold the shared
 * order: requestCode types a phone, asks for a code and reads it from the server's codes map under
 * "1:" plus the phone. submitCode types the code and returns whichever screen started, and the
 * confirm screen then takes name and password. Toasts are reset before each request so that a wait
 * sees only the reply to that click.
 */
package com.bellenor.myclass.module.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.view.VoiceValicodeDialog;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestCase {

	/** From login to register, phone and the code sent to it, then name and password: the account exists. */
	@Test
	public void registerWithPhoneCodeAndPassword() {
		StubServer server = AppTestSupport.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		// Register is built from the intent the login screen's register button started.
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

		String code = requestCode(register, "13800000201");
		Intent toConfirm = submitCode(register, code);
		assertEquals(RegisterConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());

		RegisterConfirmActivity confirm = Robolectric.buildActivity(RegisterConfirmActivity.class, toConfirm).setup().get();
		type(confirm, R.id.et_name, "赵家长");
		type(confirm, R.id.et_password, "secret1");
		confirm.findViewById(R.id.rb_femail).performClick();
		confirm.findViewById(R.id.btn_sure).performClick();
		Intent next = waitForStart(confirm);
		assertEquals(UploadHeadPortraitActivity.class.getName(), next.getComponent().getClassName());

		Store.User user = server.store.usersByPhone.get("13800000201");
		assertEquals("secret1", user.password);
		assertEquals("赵家长", user.info.get("name"));
		// The female radio button clicked above is expected to be stored as sex "2".
		assertEquals("2", user.info.get("sex"));
		UserManager um = UserManager.getInstance(confirm);
		// Registering also signs in: the session id the app kept maps on the server to the new
		// user.
		assertEquals(user, server.store.sessions.get(um.getSessionid()));
	}

	/** By voice: once the voice button shows during the wait, the code asked for by voice registers the phone. */
	@Test
	public void registerWithVoiceCode() throws Exception {
		StubServer server = AppTestSupport.server();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String bySms = requestCode(register, "13800000204");
		View voice = register.findViewById(R.id.btn_re_get_vail_code);
		// Polls for up to 25 seconds: each pass idles the main looper 100 ms, then sleeps 100 ms,
		// until the voice button is visible or time runs out; the assertion below fails if it
		// never showed.
		for (long end = System.currentTimeMillis() + 25000; voice.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; Thread.sleep(100)) {
			AppTestSupport.idle(100);
		}
		assertEquals(View.VISIBLE, voice.getVisibility());
		voice.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof VoiceValicodeDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Whatever dialog is latest after OK is watched until it closes, which the test takes as
		// the voice request having finished.
		Dialog asking = ShadowDialog.getLatestDialog();
		AppTestSupport.waitFor(() -> !asking.isShowing());

		String byVoice = server.store.codes.get("1:13800000204");
		// The voice request put a different code under the same key, so the SMS code read earlier
		// no longer matches and only the new one is submitted.
		assertNotEquals(bySms, byVoice);
		RegisterConfirmActivity confirm = Robolectric.buildActivity(RegisterConfirmActivity.class, submitCode(register, byVoice)).setup().get();
		type(confirm, R.id.et_name, "孙家长");
		type(confirm, R.id.et_password, "secret1");
		confirm.findViewById(R.id.btn_sure).performClick();
		waitForStart(confirm);
		assertEquals("secret1", server.store.usersByPhone.get("13800000204").password);
	}

	/** Asking for a code with no phone number is refused on the screen; nothing is sent. */
	@Test
	public void anEmptyPhoneGetsNoCode() {
		StubServer server = AppTestSupport.server();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		register.findViewById(R.id.btn_get_vail_code).performClick();
		assertEquals(register.getString(R.string.register_check_phone), ShadowToast.getTextOfLatestToast());
		// With no phone typed the key would be "1:" alone, and nothing is stored under it.
		assertFalse(server.store.codes.containsKey("1:"));
	}

	/** A code that does not match the one sent is refused by the server and the screen stays. */
	@Test
	public void aWrongCodeIsRefused() {
		AppTestSupport.server();
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		String code = requestCode(register, "13800000202");
		// Submits a code sure to differ from the one sent: if the server sent "111111" the test
		// types "222222", otherwise "111111".
		Intent next = submitCode(register, code.equals("111111") ? "222222" : "111111");
		assertNull(next);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
	}

	/** A phone that has an account gets no register code. */
	@Test
	public void aRegisteredPhoneGetsNoCode() {
		StubServer server = AppTestSupport.server();
		AppTestSupport.signIn("13800000203", "secret1", "钱老师");
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(register, R.id.et_phone, "13800000203");
		// Clears any earlier toast so the wait below ends on the reply to this click, not a stale
		// one.
		ShadowToast.reset();
		register.findViewById(R.id.btn_get_vail_code).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertNull(server.store.codes.get("1:13800000203"));
	}

	/** Types the phone, asks for a code and returns the one the server sent. */
	static String requestCode(RegisterActivity register, String phone) {
		final StubServer server = AppTestSupport.server();
		final String key = "1:" + phone;
		ShadowToast.reset();
		AppTestSupport.stopCountdownAfterTest(register);
		type(register, R.id.et_phone, phone);
		register.findViewById(R.id.btn_get_vail_code).performClick();
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// After a code is sent, the get-code button stays disabled.
		assertFalse(register.findViewById(R.id.btn_get_vail_code).isEnabled());
		return server.store.codes.get(key);
	}

	/** Types the code, clicks next and returns the screen started (null when none was). */
	static Intent submitCode(RegisterActivity register, String code) {
		ShadowToast.reset();
		type(register, R.id.et_vail_code, code);
		register.findViewById(R.id.btn_sure).performClick();
		// Ends on either outcome: a toast for a refusal or a started screen for success; peek
		// leaves the intent queued so the next line can take it.
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
				|| shadowOf(register).peekNextStartedActivity() != null);
		// getNextStartedActivity takes the intent off the queue, so a second call would not see it
		// again; the result is null when only a toast came.
		return shadowOf(register).getNextStartedActivity();
	}

	/**
	 * Replaces the text of the view with this id; the view must be an EditText or the cast fails.
	 */
	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static Intent waitForStart(Activity activity) {
		// Peeks so the intent stays queued for the getNextStartedActivity below.
		AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}
}
