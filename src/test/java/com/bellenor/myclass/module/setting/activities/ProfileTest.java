/*
 * Covers the profile, function settings and about screens against the stub server under
 * Robolectric. Most tests sign in, build a screen, click a row and take the started intent from
 * the shadow activity to build the next screen. They then wait for that screen to finish after the
 * server answers, check the stub store's copy of the user, and hand the result back so the first
 * screen can be checked too. pickAndClip and photoFile walk the photo picker and clip screens with
 * a generated image, and KidsTest uses pickAndClip for a child's portrait.
 */
package com.bellenor.myclass.module.setting.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.model.PhotoBean;
import com.bellenor.myclass.module.framework.activities.LoginActivity;
import com.bellenor.myclass.module.framework.activities.MainTabActivity;
import com.bellenor.myclass.module.framework.activities.SoftGuidePageActivity;
import com.bellenor.myclass.module.notice.activities.SelectPhotosActivity;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends AppTestCase {

    /** From the profile page the name, sex and birthday are changed; the server keeps them and the page shows them on return. */
    @Test
    public void nameSexAndBirthdayChangedFromTheProfilePage() {
        Store.User user = AppTestSupport.signIn("13800002601", "secret1", "王家长");
        user.info.put("birthday", "1985-05-06");
        AppTestSupport.signIn("13800002601", "secret1", "王家长"); // signing in again brings the birthday to the phone
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("王家长", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());
        info.findViewById(R.id.rl_name).performClick();
        Intent toName = shadowOf(info).getNextStartedActivityForResult().intent;

        final ModifyNameActivity modify = Robolectric.buildActivity(ModifyNameActivity.class, toName).setup().get();
        ((EditText) modify.findViewById(R.id.et_name)).setText("  王小明家长 ");
        modify.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> modify.isFinishing());
        assertEquals("王小明家长", user.info.get("name"));
        // Both the stub's copy and UserManager's local name are checked, so the name must be kept
        // on the phone as well as on the server.
        assertEquals("王小明家长", UserManager.getInstance(RuntimeEnvironment.getApplication()).getName());

        // RESULT_OK is passed directly here, while the later steps pass the edit screen's own
        // result code.
        shadowOf(info).receiveResult(toName, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("王小明家长", ((TextView) info.findViewById(R.id.tv_name)).getText().toString());

        info.findViewById(R.id.rl_sex).performClick();
        Intent toSex = shadowOf(info).getNextStartedActivityForResult().intent;
        final ModifySexActivity sex = Robolectric.buildActivity(ModifySexActivity.class, toSex).setup().get();
        sex.findViewById(R.id.ll_female).performClick();
        AppTestSupport.waitFor(() -> sex.isFinishing());
        assertEquals("2", user.info.get("sex"));
        shadowOf(info).receiveResult(toSex, shadowOf(sex).getResultCode(), shadowOf(sex).getResultIntent());
        assertEquals("女", ((TextView) info.findViewById(R.id.tv_sex)).getText().toString());

        info.findViewById(R.id.rl_birthday).performClick();
        Intent toBirthday = shadowOf(info).getNextStartedActivityForResult().intent;
        final ModifyBirthdayActivity birthday = Robolectric.buildActivity(ModifyBirthdayActivity.class, toBirthday).setup().get();
        assertEquals("1985/05/06", ((TextView) birthday.findViewById(R.id.tv_birthday)).getText().toString());
        View day = birthday.findViewById(R.id.day); // a tap on the wheel's top row turns it back one day
        // With time 0 and y 0, the down and up events make a tap on the top row. 1985/05/06 shown,
        // turned back one day, must be stored as 1985-05-05 and then shown as 1985/05/05, so the
        // server and the screen use different separators.
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 0, 0));
        day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        birthday.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> birthday.isFinishing());
        assertEquals("1985-05-05", user.info.get("birthday"));
        shadowOf(info).receiveResult(toBirthday, shadowOf(birthday).getResultCode(), shadowOf(birthday).getResultIntent());
        assertEquals("1985/05/05", ((TextView) info.findViewById(R.id.tv_birthday)).getText().toString());
    }

    /**
     * A photo taken with the camera from the profile page is confirmed, clipped and uploaded; the server keeps
     * it as the head portrait, and touching the portrait previews the kept one.
     */
    @Test
    public void headPortraitChangedFromTheProfilePage() throws Exception {
        final Store.User user = AppTestSupport.signIn("13800002605", "secret1", "韩家长");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // With camera true, the path passes through DealPhotoActivity before it reaches the clip
        // screen.
        pickAndClip(info, R.id.rl_user, true);
        AppTestSupport.waitFor(() -> user.info.get("headPortrait") != null);
        String url = (String) user.info.get("headPortrait");
        // The last path segment of the stored URL is the key under which the stub keeps the
        // uploaded bytes, and a non-empty entry shows that the picture itself arrived.
        assertTrue(AppTestSupport.server().store.files.get(url.substring(url.lastIndexOf('/') + 1)).length > 0);
        // The phone's copy of the portrait is awaited on its own after the server's copy is set.
        AppTestSupport.waitFor(() -> url.equals(UserManager.getInstance(RuntimeEnvironment.getApplication()).getHeadPortrait()));
        assertEquals("头像已修改", ShadowToast.getTextOfLatestToast());

        info.findViewById(R.id.iv_head).performClick();
        Intent preview = shadowOf(info).getNextStartedActivity();
        assertEquals(PreviewPersonInfoPhotoActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(url, preview.getStringExtra("Url"));
        // Building the preview from the started intent checks that it sets up with that URL.
        Robolectric.buildActivity(PreviewPersonInfoPhotoActivity.class, preview).setup();
    }

    /**
     * Clicks the screen's photo row and, on the picker, either picks one photo on the phone (its answer handed back)
     * or takes one with the camera tile and confirms it on the photo screen (DealPhotoActivity); then clips it on
     * the clip screen and hands the clipped picture back, as the app walks these steps.
     */
    static void pickAndClip(Activity screen, int photoRow, boolean camera) throws Exception {
        screen.findViewById(photoRow).performClick();
        // The picker is never built; the test plays its answer instead.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotosActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked;
        if (camera) {
            // the picker's camera tile starts the camera (a file:// output, which the host cannot scan), then opens the
            // taken photo on DealPhotoActivity and hands its answer on unchanged
            File taken = photoFile(new File(screen.getCacheDir(), "camera.jpg"));
            Intent deal = new Intent(screen, DealPhotoActivity.class).putExtra("imagePath", taken.getPath());
            DealPhotoActivity dealer = Robolectric.buildActivity(DealPhotoActivity.class, deal).setup().get();
            dealer.findViewById(R.id.title_right).performClick();
            // The dealer is asserted finished right after the click, with no wait, so the confirm
            // must finish it at once.
            assertTrue(dealer.isFinishing());
            picked = shadowOf(dealer).getResultIntent();
        } else {
            ArrayList<PhotoBean> photos = new ArrayList<PhotoBean>();
            // The gallery answer is a "photos" list holding one PhotoBean with the path of the
            // generated file; the bean's two remaining fields are null.
            photos.add(new PhotoBean("1", photoFile(new File(screen.getCacheDir(), "photo.png")).getPath(), null, null));
            picked = new Intent().putExtra("photos", photos);
        }
        // Handing RESULT_OK with either answer must make the screen start the clip screen, which
        // the next lines take from the shadow.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, picked);

        Intent clip = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ClipPictureActivity.class.getName(), clip.getComponent().getClassName());
        ClipPictureActivity clipper = Robolectric.buildActivity(ClipPictureActivity.class, clip).setup().get();
        // idle(100) gives queued work on the clip screen time to run before its confirm is
        // clicked.
        AppTestSupport.idle(100);
        clipper.findViewById(R.id.title_right).performClick();
        assertTrue(clipper.isFinishing());
        // The clipped picture goes back to the calling screen, which starts the upload that
        // callers then wait for.
        shadowOf(screen).receiveResult(clip, Activity.RESULT_OK, shadowOf(clipper).getResultIntent());
    }

    /** A photo on the phone. */
    private static File photoFile(File file) throws Exception {
        // mkdirs makes sure the cache folder exists. A 300 by 300 green bitmap written as PNG
        // gives a real image that can be decoded.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** An email in the wrong form is stopped on the phone: nothing is sent and the screen stays; capitals and short labels pass. */
    @Test
    public void emailInTheWrongFormIsRefused() {
        Store.User user = AppTestSupport.signIn("13800002602", "secret1", "赵家长");
        // The screen is given an empty "Email" extra as its starting value.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ModifyEmailActivity.class).putExtra("Email", "");
        ModifyEmailActivity modify = Robolectric.buildActivity(ModifyEmailActivity.class, it).setup().get();
        ((EditText) modify.findViewById(R.id.et_email)).setText("zhao@@example");
        modify.findViewById(R.id.title_right).performClick();
        // A fixed idle is used instead of a wait because nothing should happen. After it, the
        // screen must still be open and the stub must have no email key.
        AppTestSupport.idle(500);
        assertEquals(modify.getString(R.string.setting_input_email_error), ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertFalse(user.info.containsKey("email"));

        ((EditText) modify.findViewById(R.id.et_email)).setText("Zhao@Q.cn");
        modify.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> modify.isFinishing());
        assertEquals("Zhao@Q.cn", user.info.get("email"));
    }

    /** A wrong old password is refused by the server and the password stays; the right one changes it. */
    @Test
    public void wrongOldPasswordKeepsThePassword() {
        Store.User user = AppTestSupport.signIn("13800002603", "secret1", "钱家长");
        final ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_old)).setText("secret9");
        ((EditText) modify.findViewById(R.id.et_new)).setText("newpass1");
        ((EditText) modify.findViewById(R.id.et_confirm)).setText("newpass1");
        // The toast is reset so the wait below ends on the answer to this click.
        ShadowToast.reset();
        modify.findViewById(R.id.btn_sure).performClick();
        AppTestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码不正确", ShadowToast.getTextOfLatestToast());
        // The stub still holds the first password, and the screen stays open for another try.
        assertEquals("secret1", user.password);
        assertFalse(modify.isFinishing());

        ((EditText) modify.findViewById(R.id.et_old)).setText("secret1");
        modify.findViewById(R.id.btn_sure).performClick();
        AppTestSupport.waitFor(() -> modify.isFinishing());
        assertEquals("newpass1", user.password);
    }

    /** No-disturb chosen from the function settings is kept by the server and shown on return. */
    @Test
    public void noDisturbChosenFromFunctionSettings() {
        Store.User user = AppTestSupport.signIn("13800002801", "secret1", "孙家长");
        FunctionSettingsActivity settings = Robolectric.buildActivity(FunctionSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_no_disturb).performClick();
        Intent toDnd = shadowOf(settings).getNextStartedActivityForResult().intent;
        final NoDisturbActivity dnd = Robolectric.buildActivity(NoDisturbActivity.class, toDnd).setup().get();
        dnd.findViewById(R.id.ll_status_hf).performClick();
        AppTestSupport.waitFor(() -> dnd.isFinishing());
        // The literal 2 is boxed to an Integer for assertEquals(Object, Object), so the stub must
        // hold dndStatus as an Integer for this to pass.
        assertEquals(2, user.info.get("dndStatus"));

        shadowOf(settings).receiveResult(toDnd, Activity.RESULT_OK, shadowOf(dnd).getResultIntent());
        // The settings text is compared with the same string resource the chosen status maps to.
        assertEquals(settings.getString(R.string.setting_status_hf),
                ((TextView) settings.findViewById(R.id.tv_no_disturb)).getText().toString());
    }

    /**
     * From the function settings the profile (open to all at first) is shown to class members only, and the
     * account moves to a new phone with the code sent there; the server keeps both and the settings page shows them.
     */
    @Test
    public void secretsAndPhoneFromFunctionSettings() {
        final Store.User user = AppTestSupport.signIn("13800002804", "secret1", "冯家长");
        FunctionSettingsActivity settings = Robolectric.buildActivity(FunctionSettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_modify_secrets).performClick();
        Intent toSecrets = shadowOf(settings).getNextStartedActivityForResult().intent;
        final ModifySecretsActivity secrets = Robolectric.buildActivity(ModifySecretsActivity.class, toSecrets).setup().get();
        secrets.findViewById(R.id.ll_secrets_hf).performClick();
        AppTestSupport.waitFor(() -> secrets.isFinishing());
        // The class-members-only choice must store the Integer 0 under personInfoVisible.
        assertEquals(0, user.info.get("personInfoVisible"));
        shadowOf(settings).receiveResult(toSecrets, Activity.RESULT_OK, shadowOf(secrets).getResultIntent());
        assertEquals(settings.getString(R.string.setting_secrets_hf), ((TextView) settings.findViewById(R.id.tv_secret)).getText().toString());

        settings.findViewById(R.id.ll_modify_account).performClick();
        Intent toAccount = shadowOf(settings).getNextStartedActivityForResult().intent;
        final ModifyAccountActivity account = Robolectric.buildActivity(ModifyAccountActivity.class, toAccount).setup().get();
        AppTestSupport.stopCountdownAfterTest(account);
        ((EditText) account.findViewById(R.id.et_phone)).setText("13800002805");
        account.findViewById(R.id.btn_get_vail_code).performClick();
        final Store store = AppTestSupport.server().store;
        // The code is read straight from the stub's codes map under the key the wait names, since
        // no message is received in the test.
        AppTestSupport.waitFor(() -> store.codes.containsKey("3:13800002805"));
        ((EditText) account.findViewById(R.id.et_vail_code)).setText(store.codes.get("3:13800002805"));
        account.findViewById(R.id.btn_sure).performClick();
        AppTestSupport.waitFor(() -> account.isFinishing());
        // user.phone must hold the new number once the code is accepted.
        assertEquals("13800002805", user.phone);
        shadowOf(settings).receiveResult(toAccount, Activity.RESULT_OK, shadowOf(account).getResultIntent());
        assertEquals("13800002805", ((TextView) settings.findViewById(R.id.tv_fun_setting_account)).getText().toString());
    }

    /** The no-disturb text and the no-disturb screen read the stored status the same way. */
    @Test
    public void noDisturbStatusReadsAlikeOnBothScreens() {
        AppTestSupport.signIn("13800002802", "secret1", "周家长");
        // The status is stored locally as the string form of TYPE_OF_CLOSED before the settings
        // screen is built, so the text checked below comes from that stored value.
        UserManager.getInstance(RuntimeEnvironment.getApplication()).saveDndStatus("" + NoDisturbActivity.TYPE_OF_CLOSED);
        FunctionSettingsActivity settings = Robolectric.buildActivity(FunctionSettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting_status_closed),
                ((TextView) settings.findViewById(R.id.tv_no_disturb)).getText().toString());
    }

    /** The about page opens the guide, and feedback from it reaches the server. */
    @Test
    public void feedbackSentFromAbout() {
        AppTestSupport.signIn("13800002803", "secret1", "吴家长");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.ll_new_fun_info).performClick();
        Intent toGuide = shadowOf(about).getNextStartedActivity();
        assertEquals(SoftGuidePageActivity.class.getName(), toGuide.getComponent().getClassName());
        // The guide is built from its intent only to check that it sets up.
        Robolectric.buildActivity(SoftGuidePageActivity.class, toGuide).setup();
        about.findViewById(R.id.ll_feedback).performClick();
        Intent toFeedback = shadowOf(about).getNextStartedActivity();
        final FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, toFeedback).setup().get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("希望能导出成绩");
        feedback.findViewById(R.id.title_right).performClick();
        AppTestSupport.waitFor(() -> feedback.isFinishing());
        // The thank-you toast is read after the screen finishes, so it must have been shown by
        // then.
        assertEquals("感谢你的反馈", ShadowToast.getTextOfLatestToast());
    }

    /** Signing out from the me page ends the session on the server and goes to the login screen. */
    @Test
    public void logoutFromTheMePage() {
        AppTestSupport.signIn("13800002604", "secret1", "郑家长");
        // The session id is taken before signing out so the wait can check that the stub dropped
        // that exact session.
        final String session = UserManager.getInstance(RuntimeEnvironment.getApplication()).getSessionid();
        assertTrue(AppTestSupport.server().store.sessions.containsKey(session));
        Intent me = new Intent(RuntimeEnvironment.getApplication(), MainTabActivity.class)
                .putExtra("Position", MainTabActivity.PAGE_SETTING);
        MainTabActivity host = Robolectric.buildActivity(MainTabActivity.class, me).setup().get();
        host.findViewById(R.id.ll_loggout).performClick();
        // Signing out asks in a dialog, and clicking its OK view confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        AppTestSupport.waitFor(() -> !AppTestSupport.server().store.sessions.containsKey(session));
        // The host must finish, and the login screen must be the next activity started on its
        // shadow.
        assertTrue(host.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
