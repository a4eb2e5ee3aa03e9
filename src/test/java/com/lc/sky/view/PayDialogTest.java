/*
 * Checks the payment sheet from showing a 12.50 order to paying it with the pay password in the
 * verify dialog. The outcome depends on PayHelper's approval flag and on whether the server
 * already holds the prepay id. Approved payments reach the callback and the server's paid orders,
 * and unapproved ones toast the service answer. Repeated ones toast the server's message.
 */
package com.lc.sky.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.bean.OrderInfo;
import com.lc.sky.helper.PayHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayDialogTest extends AppTestSupport {
    /**
     * Collects each result the dialog passes to its callback.
     */
    private final List<String> results = new ArrayList<>();

    @After
    public void unapprove() {
        // The approval flag is set through a static method, so without this reset it would carry
        // into the next test.
        PayHelper.setPaymentsApproved(false);
    }

    /** Opens the sheet for a 12.50 order and pays it with the pay password. */
    private PayDialog pay() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrderInfo order = new OrderInfo();
        order.setMoney("12.50");
        order.setDesc("Coffee");
        PayDialog dialog = new PayDialog(host, "app1", "prepay1", "sig", order, results::add);
        dialog.show();
        assertEquals("12.50", ((TextView) dialog.findViewById(R.id.money_tv)).getText().toString());
        dialog.findViewById(R.id.sure_pay_btn).performClick();
        // Pressing pay opens a second dialog for the password, picked up as the latest dialog.
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.et_verify)).setText("666666");
        verify.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    @Test
    public void approvedPaymentIsRecordedAndReported() {
        PayHelper.setPaymentsApproved(true);
        PayDialog dialog = pay();
        await(() -> !results.isEmpty());
        // The callback received the value 1 exactly once.
        assertEquals("[1]", results.toString());
        assertFalse(dialog.isShowing());
        // The server stored the order under its prepay id, with the money and app id that were
        // sent.
        JSONObject order = server.state.paidOrders.get("prepay1");
        assertEquals("12.50", order.getString("money"));
        assertEquals("app1", order.getString("appId"));
    }

    @Test
    public void unpaidOrderShowsTheServiceAnswer() {
        PayDialog dialog = pay();
        // Without approval, the toast fills tip_pay_secure_place_holder with "unpaid"; the sheet
        // stays open and nothing is recorded.
        assertEquals(dialog.getContext().getString(R.string.tip_pay_secure_place_holder, "unpaid"), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(server.state.paidOrders.isEmpty());
    }

    @Test
    public void anOrderPaidBeforeIsRefusedWithTheServerMessage() {
        // An entry under "prepay1" makes the server treat the order as already paid.
        server.state.paidOrders.put("prepay1", new JSONObject());
        PayHelper.setPaymentsApproved(true);
        PayDialog dialog = pay();
        await(() -> "order already paid".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(results.isEmpty());
    }
}
