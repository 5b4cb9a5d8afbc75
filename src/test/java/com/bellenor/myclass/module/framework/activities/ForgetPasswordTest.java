/*
 * Tests the forgotten-password flow under Robolectric: the phone screen, the code screen and the
 * new-password screen, each built from the intent the one before started. The type and
 * waitForStart helpers are shared from RegisterTest. The tests read the stub server's store
 * directly, both to get the code that was sent and to check the stored password. They cover a full
 * reset, mismatched passwords and an unknown phone.
 */
package com.bellenor.myclass.module.framework.activities;

import static com.bellenor.myclass.module.framework.activities.RegisterTest.type;
import static com.bellenor.myclass.module.framework.activities.RegisterTest.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest extends AppTestCase {

	/** Phone, the code sent to it, a new password twice; then the user signs in with the new password. */
	@Test
	public void setANewPasswordAndSignInWithIt() {
		StubServer server = AppTestSupport.server();
		// Creates the account with the old password, so there is something to reset.
		Store.User user = AppTestSupport.signIn("13800000401", "oldpass1", "孙老师");

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_forget_password).performClick();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(forget, R.id.et_phone, "13800000401");
		forget.findViewById(R.id.btn_next_step).performClick();
		// Waits until the phone screen has started its next activity and returns that intent.
		Intent toCode = waitForStart(forget);
		assertEquals(InputValidCodeActivity.class.getName(), toCode.getComponent().getClassName());

		InputValidCodeActivity input = Robolectric.buildActivity(InputValidCodeActivity.class, toCode).setup().get();
		AppTestSupport.stopCountdownAfterTest(input);
		// The code is taken from the stub's codes map, under the key the stub files this flow's
		// code for this phone.
		type(input, R.id.et_valid_code, server.store.codes.get("2:13800000401"));
		input.findViewById(R.id.btn_sure).performClick();
		Intent toNewPwd = waitForStart(input);
		assertEquals(SettingNewPwdActivity.class.getName(), toNewPwd.getComponent().getClassName());

		SettingNewPwdActivity newPwd = Robolectric.buildActivity(SettingNewPwdActivity.class, toNewPwd).setup().get();
		type(newPwd, R.id.et_password, "newpass1");
		type(newPwd, R.id.et_password_again, "newpass1");
		newPwd.findViewById(R.id.btn_sure).performClick();
		// The method-reference form of the same isFinishing poll used elsewhere.
		AppTestSupport.waitFor(newPwd::isFinishing);
		assertEquals("newpass1", user.password);

		// The same sign-in helper now runs with the new password.
		AppTestSupport.signIn("13800000401", "newpass1", "孙老师");
	}

	/** Two different new passwords are refused on the screen and the old one stays. */
	@Test
	public void passwordsThatDifferAreRefused() {
		// server() is called for its effect; its return value is not used.
		AppTestSupport.server();
		Store.User user = AppTestSupport.signIn("13800000402", "oldpass1", "周老师");
		// The new-password screen is opened directly with the extras it reads, skipping the phone
		// and code screens.
		Intent it = new Intent().putExtra("Phone", "13800000402").putExtra("Verifyid", "none");
		SettingNewPwdActivity newPwd = Robolectric.buildActivity(SettingNewPwdActivity.class, it).setup().get();
		type(newPwd, R.id.et_password, "newpass1");
		type(newPwd, R.id.et_password_again, "newpass2");
		newPwd.findViewById(R.id.btn_sure).performClick();
		// Runs for a fixed period instead of polling, then checks the toast and that the stored
		// password is unchanged.
		AppTestSupport.idle(500);
		assertEquals(newPwd.getString(R.string.fgtpwd_check_password_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("oldpass1", user.password);
	}

	/** A phone with no account gets no code and stays on the phone screen. */
	@Test
	public void anUnregisteredPhoneGetsNoCode() {
		AppTestSupport.server();
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.et_phone, "13800000403");
		forget.findViewById(R.id.btn_next_step).performClick();
		// Waits for any toast to appear, then checks its text.
		AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该手机号还没有注册", ShadowToast.getTextOfLatestToast());
		// A null from the queue means no next screen was started.
		assertNull(shadowOf(forget).getNextStartedActivity());
		assertTrue(!forget.isFinishing());
	}
}
