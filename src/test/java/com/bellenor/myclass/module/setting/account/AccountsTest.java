/*
 * Opens the account screens in turn under Robolectric. The account manager's personal row must
 * start the my-account screen. A class account is built locally and passed as the "ClassAccount"
 * extra to its screen, which shows the balance, disables withdrawal for a non-admin and starts the
 * detail query screen. Started intents are taken from the shadow activity instead of running, and
 * the detail screen is then built from its intent to check that it lays out its list.
 */
package com.bellenor.myclass.module.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bellenor.myclass.model.ClassAccount;
import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestCase {

    /** The account manager leads to my account; a class account shows its balance, and only its admin may draw. */
    @Test
    public void accountPagesOpenInTurn() {
        AppTestSupport.signIn("13800002901", "secret1", "许老师");
        AccountManagerActivity manager = Robolectric.buildActivity(AccountManagerActivity.class).setup().get();
        manager.findViewById(R.id.ll_personal_account).performClick();
        assertEquals(MyAccountActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());

        ClassAccount account = new ClassAccount();
        account.setTitle("三年二班");
        account.setBalance(120.5);
        // setIsAdmin(0) makes this a non-admin account, which is what the disabled withdrawal row
        // below depends on.
        account.setIsAdmin(0);
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MyClassroomAccountActivity.class).putExtra("ClassAccount", account);
        MyClassroomAccountActivity room = Robolectric.buildActivity(MyClassroomAccountActivity.class, it).setup().get();
        // The balance of 120.5 set above must appear as the text "120.5".
        assertEquals("120.5", ((TextView) room.findViewById(R.id.tv_account_balance)).getText().toString());
        assertFalse(room.findViewById(R.id.ll_take_cash).isEnabled());
        room.findViewById(R.id.ll_query_account_detail).performClick();
        Intent detail = shadowOf(room).getNextStartedActivity();
        assertEquals(QueryAccountDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is built from the very intent the room started, which checks that
        // those extras are enough for it to set up.
        assertTrue(Robolectric.buildActivity(QueryAccountDetailActivity.class, detail).setup().get().findViewById(R.id.lv_account_list) != null);
    }
}
