package com.bellenor.myclass.module.framework.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bellenor.myclass.manager.UserManager;
import com.bellenor.myclass.module.classroom.fragment.ClassFragment;
import com.bellenor.myclass.module.message.fragment.MessageFragment;
import com.bellenor.myclass.module.rongbo.fragment.FuncationFragment;
import com.bellenor.myclass.module.rongbo.fragment.TeacherFunctionFragment;
import com.bellenor.myclass.module.setting.fragment.SettingsFragment;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

	/** The launcher, signed out on first use, moves to the guide. */
	@Test
	public void firstUseGoesToTheGuide() {
		AppTestSupport.server();
		assertEquals(FirstGuideActivity.class.getName(), launch().getComponent().getClassName());
	}

	/** Once the guide has been seen, a signed-out start goes to the login screen. */
	@Test
	public void afterTheGuideASignedOutStartGoesToLogin() {
		AppTestSupport.server();
		launch();
		FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class).setup().get();
		((ViewPager) guide.findViewById(R.id.vp)).setCurrentItem(3);
		guide.findViewById(R.id.btn_start_use).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
	}

	/** A signed-in start opens the main screen, whose tabs show their pages. */
	@Test
	public void aSignedInStartOpensTheMainTabs() {
		AppTestSupport.server();
		launch();
		AppTestSupport.signIn("13800000101", "secret1", "王老师");
		Intent next = launch();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		assertTrue(page(main, 0) instanceof MessageFragment);
		main.findViewById(R.id.rb_class).performClick();
		assertTrue(page(main, 1) instanceof ClassFragment);
		main.findViewById(R.id.rb_fun).performClick();
		assertTrue(page(main, 2) instanceof FuncationFragment);
		main.findViewById(R.id.rb_myself).performClick();
		assertTrue(page(main, 3) instanceof SettingsFragment);

		// a verified teacher's campus tab is the teacher's functions
		UserManager.getInstance(main).saveRongboMode(2);
		main.findViewById(R.id.rb_fun).performClick();
		assertTrue(page(main, 5) instanceof TeacherFunctionFragment);
	}

	/** Starts the launcher and returns the screen it moves on to. */
	private static Intent launch() {
		EntryLoadingActivity entry = Robolectric.buildActivity(EntryLoadingActivity.class).setup().get();
		AppTestSupport.idle(1500);
		return shadowOf(entry).getNextStartedActivity();
	}

	/** The page's fragment, once it is shown. */
	private static Fragment page(MainTabActivity main, int page) {
		AppTestSupport.idle(0);
		Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("page" + page);
		assertTrue(fragment.isVisible());
		return fragment;
	}
}
