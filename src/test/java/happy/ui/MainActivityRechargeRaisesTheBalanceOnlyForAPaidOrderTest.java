package happy.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alipay.sdk.app.H5PayActivity;
import com.huanle.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import happy.AppDriver;
import happy.ReChargeDetailActivity;
import happy.view.bottombar.BottomView;
import server.Accounts;
import server.PayRoutes;

@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class MainActivityRechargeRaisesTheBalanceOnlyForAPaidOrderTest extends MainActivityTestBase {
    /**
     * Mine tab -> 我的财富 lists the server's pay types and options; a payment goes to the server as an order and to
     * Alipay's pay page, which pays nothing: unpaid, balance unchanged. An order the test marks paid raises the balance
     * the page shows once the payment returns.
     */
    @Test
    public void rechargeListsPayTypesAndOnlyAMarkedOrderRaisesTheBalance() throws Exception {
        Accounts.User alice = servers.accounts.byAccount("alice");
        long coins = alice.coins;
        MainActivity main = main("alice");
        ((BottomView) main.findViewById(R.id.view_tab)).selectTabAt(2);
        assertTrue(app.runTimedUntil(15000, () -> shows("我的财富")));
        assertTrue(tapRow(main.getWindow().getDecorView(), "我的财富"));
        assertTrue(app.runUntil(10000, () -> app.current instanceof ReChargeDetailActivity
                && shows("支付宝") && shows("微信支付") && shows("600金币") && shows("¥98")));
        TextView balance = app.current.findViewById(R.id.tv_balance);
        assertEquals(String.valueOf(coins), balance.getText().toString());

        pay();
        List<PayRoutes.Order> orders = PayRoutes.ordersOf(alice);
        assertEquals(1, orders.size());
        assertEquals(600, orders.get(0).coins);
        app.current.onBackPressed();
        String unpaid = main.getString(R.string.pay_unpaid);
        assertTrue(app.runUntil(10000, () -> app.current instanceof ReChargeDetailActivity && unpaid.equals(AppDriver.lastToast())));
        app.run(500);
        assertFalse(orders.get(0).paid);
        assertEquals(coins, alice.coins);
        assertEquals(String.valueOf(coins), balance.getText().toString());

        pay();
        PayRoutes.markPaid(PayRoutes.ordersOf(alice).get(1));
        app.current.onBackPressed();
        assertTrue(app.runUntil(10000, () -> String.valueOf(coins + 600).equals(balance.getText().toString())));
    }

    /** The user taps pay: the order's pay page shows its subject and amount. */
    private void pay() {
        app.click(R.id.btn_pay);
        assertTrue(app.runUntil(10000, () -> app.current instanceof H5PayActivity && shows("600金币 ¥6")));
    }
}
