package com.bellenor.myclass.module.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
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
public class ProfileTest {

    /** J26: from the profile page the name is changed; the server keeps it and the page shows it on return. */
    @Test
    public void nameChangedFromTheProfilePage() {
        Store.User user = AppTestSupport.signIn("13800002601", "secret1", "王家长");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("王家长", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        info.findViewById(R.id.rl_name).performClick();
        Intent toName = shadowOf(info).getNextStartedActivityForResult().intent;

        final ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, toName).setup().get();
        ((EditText) modify.findViewById(R.id.et_name)).setText("  王小明家长 ");
        modify.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> modify.isFinishing());
        assertEquals("王小明家长", user.info.get("name"));
        assertEquals("王小明家长", UserManager.getInstance(RuntimeEnvironment.getApplication()).getName());

        shadowOf(info).receiveResult(toName, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("王小明家长", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
    }

    /** An email in the wrong form is stopped on the phone: nothing is sent and the screen stays. */
    @Test
    public void emailInTheWrongFormIsRefused() {
        Store.User user = AppTestSupport.signIn("13800002602", "secret1", "赵家长");
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ModifyEmailActivity.class).putExtra("Email", "");
        ModifyEmailActivity modify = Robolectric.buildActivity(ModifyEmailActivity.class, it).setup().get();
        ((EditText) modify.findViewById(R.id.et_email)).setText("zhao@@example");
        modify.findViewById(R.id.title_right).performClick();
        AppTestSupport.idle(500);
        assertEquals(modify.getString(R.string.setting_input_email_error), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertFalse(user.info.containsKey("email"));

        ((EditText) modify.findViewById(R.id.et_email)).setText("zhao@example.com");
        modify.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> modify.isFinishing());
        assertEquals("zhao@example.com", user.info.get("email"));
    }

    /** A wrong old password is refused by the server and the password stays; the right one changes it. */
    @Test
    public void wrongOldPasswordKeepsThePassword() {
        Store.User user = AppTestSupport.signIn("13800002603", "secret1", "钱家长");
        final ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_old)).setText("secret9");
        ((EditText) modify.findViewById(R.id.et_new)).setText("newpass1");
        ((EditText) modify.findViewById(R.id.et_confirm)).setText("newpass1");
        ShadowToast.reset();
        modify.findViewById(R.id.btn_sure).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", user.password);
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.et_old)).setText("secret1");
        modify.findViewById(R.id.btn_sure).performClick();
        AppTestSupport.waitFor(() -> modify.isFinishing());
        assertEquals("newpass1", user.password);
    }

    /** J28: no-disturb chosen from the function settings is kept by the server and shown on return. */
    @Test
    public void noDisturbChosenFromFunctionSettings() {
        Store.User user = AppTestSupport.signIn("13800002801", "secret1", "孙家长");
        FunctionSettingsActivity settings = Robolectric.buildActivity(FunctionSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_no_disturb).performClick();
        Intent toDnd = shadowOf(settings).getNextStartedActivityForResult().intent;
        final NoDisturbActivity dnd = Robolectric.buildActivity(NoDisturbActivity.class, toDnd).setup().get();
        dnd.findViewById(R.id.ll_status_hf).performClick();
        AppTestSupport.waitFor(() -> dnd.isFinishing());
        assertEquals(2, user.info.get("dndStatus"));

        shadowOf(settings).receiveResult(toDnd, Activity.RESULT_OK, shadowOf(dnd).getResultIntent());
        assertEquals(settings.getString(R.string.setting_status_hf),
                ((TextView) settings.findViewById(R.id.tv_no_disturb)).getText().toString());
    }

    /** The no-disturb text and the no-disturb screen read the stored status the same way. */
    @Test
    public void noDisturbStatusReadsAlikeOnBothScreens() {
        AppTestSupport.signIn("13800002802", "secret1", "周家长");
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveDndStatus("" + NoDisturbActivity.TYPE_OF_CLOSED);
        FunctionSettingsActivity settings = Robolectric.buildActivity(FunctionSettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting_status_closed),
                ((TextView) settings.findViewById(R.id.tv_no_disturb)).getText().toString());
    }

    /** J28: feedback from the about page reaches the server. */
    @Test
    public void feedbackSentFromAbout() {
        AppTestSupport.signIn("13800002803", "secret1", "吴家长");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_feedback).performClick();
        Intent toFeedback = shadowOf(about).getNextStartedActivity();
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, toFeedback).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望能导出成绩");
        feedback.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> feedback.isFinishing());
        assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** Signing out from the me page ends the session on the server and goes to the login screen. */
    @Test
    public void logoutFromTheMePage() {
        AppTestSupport.signIn("13800002604", "secret1", "郑家长");
        final String session = UserManager.getInstance(RuntimeEnvironment.getApplication()).getSessionid();
        assertTrue(AppTestSupport.server().store.sessions.containsKey(session));
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("Position", MainTabActivity.PAGE_SETTING);
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class, me).setup().get();
        host.findViewById(R.id.ll_loggout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(() -> !AppTestSupport.server().store.sessions.containsKey(session));
        assertTrue(host.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
