/*
 * Runs the withdrawal screen end to end against the test server. open() gives user 10100 a balance
 * of 500, a pay password and a set of bank cards, then reaches the screen as a user would, through
 * the Me tab of MainActivity and its withdraw row. A withdrawal goes from an amount, typed on the
 * app's keypad or set directly, to the fee tip, a confirm dialog showing amount plus fee, and a
 * pay-password dialog. The tests check the toast, the server balance and withdrawal records, and
 * the locally held balance, and also cover rejected amounts, a wrong password and a user with no
 * card.
 */
package com.lc.sky.ui.me.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lc.sky.AppTestSupport;
import com.lc.sky.R;
import com.lc.sky.ui.MainActivity;
import com.lc.sky.ui.base.CoreManager;
import com.lc.sky.util.secure.PasswordEncryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QuXianActivityNewTest extends AppTestSupport {

    /**
     * Builds one bank card as the server holds it: id, brand id, brand name and card number.
     */
    private static JSONObject card(String id, int brand, String name, String no) {
        JSONObject card = new JSONObject();
        card.put("id", id);
        card.put("bankBrandId", brand);
        card.put("bankBrandName", name);
        card.put("cardNo", no);
        return card;
    }

    /**
     * Alice with 500 on her balance and pay password 666666 opens the screen from the Me tab's row.
     */
    private QuXianActivityNew open(JSONObject... cards) {
        JSONObject alice = server.state.users.get("10100");
        alice.put("balance", 500);
        // The password is stored already passed through PasswordEncryptor with the user id, so
        // typing 666666 in the dialog is expected to match it.
        alice.put("payPassword", PasswordEncryptor.encrypt("10100", "666666"));
        // The cards are copied into a new ArrayList, since Arrays.asList gives a list of fixed
        // size.
        server.state.bankCards.put("10100", new ArrayList<>(Arrays.asList(cards)));
        signIn("10100");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_me).performClick();
        // The Me tab's content is set up through the main looper, which must be idled before the
        // withdraw row can be clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.rl_withdrawItem).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        QuXianActivityNew activity = Robolectric.buildActivity(QuXianActivityNew.class, intent).setup().get();
        // The balance label shows two decimals followed by the currency suffix, so 500 reads as
        // 500.00 with the suffix.
        assertEquals("500.00Ya币", ((TextView) activity.findViewById(R.id.blance_weixin)).getText().toString());
        return activity;
    }

    private static void typeAmount(QuXianActivityNew activity, String amount, String fee) {
        ((EditText) activity.findViewById(R.id.tixianmoney)).setText(amount);
        TextView tip = activity.findViewById(R.id.tv_tipRate);
        // The tip does not change the moment the text is set, so the test waits for it; 200 gives
        // a fee of 2.0 and 50 gives 1.0.
        await(() -> tip.getText().toString().equals("手续费：" + fee + "Ya"));
    }

    /** Confirms the fee preview, then types the pay password; gives the total the preview showed. */
    private static String confirmWithPassword(QuXianActivityNew activity, String password) {
        // The total is read from the fee preview before the password dialog takes its place as the
        // latest dialog.
        activity.findViewById(R.id.withdraw_defult).performClick();
        Dialog sure = ShadowDialog.getLatestDialog();
        String total = ((TextView) sure.findViewById(R.id.tv_tixianBoth)).getText().toString();
        sure.findViewById(R.id.btn_sure).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.et_verify)).setText(password);
        verify.findViewById(R.id.btn_ok).performClick();
        // The screen finishes once the request returns, whether the server accepts or refuses it,
        // which is why both the success and the wrong-password tests can wait on it.
        await(activity::isFinishing);
        return total;
    }

    @Test
    public void withdrawsAmountAndFeeToThePickedCard() {
        QuXianActivityNew activity = open(card("c1", 103, "ICBC", "6222 0001"), card("c2", 101, "BOC", "6217 0002"));
        TextView bank = activity.findViewById(R.id.tv_bankName);
        // The first card becomes the selected one once the card list loads.
        await(() -> bank.getText().toString().equals("ICBC"));
        bank.performClick();
        // Tapping the bank name opens a popup list of cards; item 1 is the second card, BOC with
        // id c2.
        ListView cards = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        cards.performItemClick(null, 1, 1);
        assertEquals("BOC", bank.getText().toString());

        // the amount is typed on the app's keypad
        activity.findViewById(R.id.tixianmoney).performClick();
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Keys 2, 0, 0, dot, dot: the second dot is ignored because the amount already holds one,
        // giving 200.
        for (int key : new int[]{R.id.button02, R.id.button00, R.id.button00, R.id.button_dot, R.id.button_dot}) {
            keys.findViewById(key).performClick();
        }
        assertEquals("200.", ((EditText) activity.findViewById(R.id.tixianmoney)).getText().toString());
        typeAmount(activity, "200.", "2.0");
        // 200 plus the 2.0 fee makes the preview total 202.00.
        assertEquals("￥202.00", confirmWithPassword(activity, "666666"));

        assertEquals("提现成功！", ShadowToast.getTextOfLatestToast());
        // The server deducts amount plus fee, 500 − 202 = 298. The withdrawal record holds only
        // the 200 and card c2, and the local self balance matches the server.
        assertEquals(298, server.state.users.get("10100").getDoubleValue("balance"), 0.001);
        JSONObject withdrawal = server.state.withdrawals.get(0);
        assertEquals("c2", withdrawal.getString("cardId"));
        assertEquals(200, withdrawal.getDoubleValue("money"), 0.001);
        assertEquals(298, CoreManager.getSelf(app).getBalance(), 0.001);
    }

    @Test
    public void aDotTypedInsideTheAmountKeepsItsDigits() {
        QuXianActivityNew activity = open(card("c1", 103, "ICBC", "6222 0001"));
        EditText money = activity.findViewById(R.id.tixianmoney);
        money.performClick();
        View keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int key : new int[]{R.id.button01, R.id.button02, R.id.button05}) {
            keys.findViewById(key).performClick();
        }
        // With 125 typed, the cursor is put after the 1, so the dot lands there and the digits
        // after it stay, giving 1.25.
        money.setSelection(1);
        keys.findViewById(R.id.button_dot).performClick();
        assertEquals("1.25", money.getText().toString());
    }

    @Test
    public void withdrawAllLeavesRoomForTheFee() {
        QuXianActivityNew activity = open(card("c1", 103, "ICBC", "6222 0001"));
        await(() -> ((TextView) activity.findViewById(R.id.tv_bankName)).getText().length() > 0);
        // Withdraw-all fills in an amount that leaves room for the fee. With 500 held and a fee of
        // 4.95, the amount is 495, and 495 + 4.95 = 499.95 leaves 0.05.
        activity.findViewById(R.id.tixianall).performClick();
        typeAmount(activity, ((EditText) activity.findViewById(R.id.tixianmoney)).getText().toString(), "4.95");
        confirmWithPassword(activity, "666666");
        assertEquals(0.05, server.state.users.get("10100").getDoubleValue("balance"), 0.001);
    }

    @Test
    public void wrongPayPasswordIsRefusedAndKeepsTheBalance() {
        QuXianActivityNew activity = open(card("c1", 103, "ICBC", "6222 0001"));
        await(() -> ((TextView) activity.findViewById(R.id.tv_bankName)).getText().length() > 0);
        typeAmount(activity, "50", "1.0");
        // A wrong password still ends the screen, but the server refuses the withdrawal, so the
        // balance stays 500 and no record is made.
        confirmWithPassword(activity, "123123");
        assertEquals("提现失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(500, server.state.users.get("10100").getDoubleValue("balance"), 0.001);
        assertTrue(server.state.withdrawals.isEmpty());
    }

    @Test
    public void amountsOutOfRangeAndNoCardAreStopped() {
        // No cards at all, so that once the amount checks pass, the missing withdrawal method is
        // what stops the request.
        QuXianActivityNew activity = open();
        shadowOf(Looper.getMainLooper()).idle();
        // Paired by index with tips: an empty amount, 0.5 which is too little, and 600 which
        // exceeds the 500 balance.
        String[] amounts = {"", "0.5", "600"};
        int[] tips = {R.string.tip_withdraw_empty, R.string.tip_withdraw_too_little, R.string.tip_balance_not_enough};
        for (int i = 0; i < tips.length; i++) {
            ((EditText) activity.findViewById(R.id.tixianmoney)).setText(amounts[i]);
            activity.findViewById(R.id.withdraw_defult).performClick();
            assertEquals(activity.getString(tips[i]), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            // Dismissed so the next pass reads its own dialog.
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
        ((EditText) activity.findViewById(R.id.tixianmoney)).setText("100");
        // 100 passes every amount check, so the missing card is what stops it, with a toast and a
        // jump to AddCardsActivity.
        activity.findViewById(R.id.withdraw_defult).performClick();
        assertEquals("你还未添加任何提现方式", ShadowToast.getTextOfLatestToast());
        assertEquals(AddCardsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.state.withdrawals.isEmpty());
    }

    @Test
    public void lonePointIsRefusedAsEmpty() {
        QuXianActivityNew activity = open();
        ((EditText) activity.findViewById(R.id.tixianmoney)).setText(".");
        activity.findViewById(R.id.withdraw_defult).performClick();
        assertEquals(activity.getString(R.string.tip_withdraw_empty), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
