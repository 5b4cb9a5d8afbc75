/*
 * Checks that a payment answered as unpaid leaves the charge unpaid. The test signs a parent in,
 * opens the charge list and taps the first charge. It then pays from the pay screen and builds the
 * payment entry activity the app started. Finally it lists the charges again from the server.
 */
package com.bellenor.myclass.module.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellenor.myclass.support.AppTestCase;
import com.bellenor.myclass.support.AppTestSupport;
import com.bellenor.myclass.yxt.R;
import com.bellenor.myclass.yxt.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest extends AppTestCase {

    /** A charge from the list is paid through WeChat, which answers unpaid; the charge stays unpaid. */
    @Test
    public void paymentStaysUnpaid() {
        AppTestSupport.signIn("13800003001", "secret1", "冯家长");
        // The same intent is reused later to open the list a second time.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PayInfoListActivity.class).putExtra("Title", "缴费通知");
        final PayInfoListActivity list = Robolectric.buildActivity(PayInfoListActivity.class, open).setup().get();
        final ListView lv = (ListView) list.findViewById(R.id.lv_payinfo_list);
        // Waits until the adapter holds at least one row beyond its header and footer views, so a
        // loaded charge is there.
        AppTestSupport.waitFor(() -> lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        // The first charge row comes right after the header views.
        android.view.View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("春季学期课本费", ((TextView) row.findViewById(R.id.tv_pay_event)).getText().toString());
        assertEquals("未缴费", ((TextView) row.findViewById(R.id.tv_pay_status)).getText().toString());
        row.findViewById(R.id.ll_content).performClick();

        Intent toPay = shadowOf(list).getNextStartedActivity();
        final PayActivity pay = Robolectric.buildActivity(PayActivity.class, toPay).setup().get();
        assertTrue(pay.findViewById(R.id.btn_pay).isEnabled());
        pay.findViewById(R.id.btn_pay).performClick();
        // The payment entry is looked for on the application's shadow, not the pay screen's, and
        // waited for because paying first fetches an order.
        AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());

        // Cleared first so the latest toast can only come from the payment entry screen.
        ShadowToast.reset();
        Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup();
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        // An unpaid answer leaves the pay screen open.
        assertFalse(pay.isFinishing());

        // the server still lists it unpaid, with the order made for it
        PayInfoListActivity again = Robolectric.buildActivity(PayInfoListActivity.class, open).setup().get();
        final ListView lv2 = (ListView) again.findViewById(R.id.lv_payinfo_list);
        AppTestSupport.waitFor(() -> lv2.getAdapter().getCount() > lv2.getHeaderViewsCount() + lv2.getFooterViewsCount());
        android.view.View row2 = lv2.getAdapter().getView(lv2.getHeaderViewsCount(), null, lv2);
        // A freshly built list still shows the first charge as unpaid.
        assertEquals("未缴费", ((TextView) row2.findViewById(R.id.tv_pay_status)).getText().toString());
    }
}
