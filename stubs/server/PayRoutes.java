/*
 * The stand-in's billing side: the recharge page's pay config (pay categories and their recharge options),
 * orders (MobileSet.aspx: made from the caller and the chosen option, priced here, not by the app) and the
 * balance the app reads back (PayBack.ashx: Idx, Level, Cash from Accounts). No payment service is attached:
 * an order stays unpaid until a test marks it paid (markPaid), which credits its coins to the payer once.
 */
package server;

import java.util.ArrayList;
import java.util.List;

import static server.ApiStandIn.GSON;
import static server.ApiStandIn.fail;
import static server.ApiStandIn.map;
import static server.ApiStandIn.ok;

public final class PayRoutes {
    /** Pay categories: paytype, name (1 Alipay, 2 WeChat: the SDKs the app hands orders to). */
    static final String[][] CATEGORIES = {{"1", "支付宝"}, {"2", "微信支付"}};
    /** Recharge options: id, yuan, coins. */
    static final int[][] OPTIONS = {{1, 6, 600}, {2, 30, 3000}, {3, 98, 9800}};

    /** One order: who pays, by which category, for which option; paid only by a test's markPaid. */
    public static class Order {
        public final String id;
        public final Accounts.User user;
        public final int paytype, cash;
        public final long coins;
        public boolean paid;

        Order(String id, Accounts.User user, int paytype, int cash, long coins) {
            this.id = id;
            this.user = user;
            this.paytype = paytype;
            this.cash = cash;
            this.coins = coins;
        }
    }

    /** Every order made, oldest first. */
    public static final List<Order> orders = new ArrayList<>();
    private static Accounts accounts;

    private PayRoutes() {
    }

    static void install(ApiStandIn api, Accounts accounts) {
        PayRoutes.accounts = accounts;
        MoneyPageRoutes.install(api, accounts);
        api.route("/v3/payconfig.aspx", null, r -> {
            List<Object> configs = new ArrayList<>();
            for (String[] c : CATEGORIES) {
                List<Object> options = new ArrayList<>();
                for (int[] o : OPTIONS) {
                    options.add(map("id", o[0], "amount", o[2], "cash", o[1], "paytype", Integer.parseInt(c[0]),
                            "subject", o[2] + "金币", "desc", "¥" + o[1]));
                }
                // PayOptions is a JSON text inside the JSON, as PayConfigTask reads it
                configs.add(map("PayOptions", GSON.toJson(options),
                        "PayCategory", map("name", c[1], "paytype", c[0], "iconurl", api.baseUrl() + "/img/pay" + c[0] + ".png")));
            }
            return map("payconfigs", configs);
        });
        api.route("/mobilepay/WebPay/MobileSet.aspx", null, r -> {
            Accounts.User u = ApiRoutes.caller(accounts, r);
            int paytype = r.getInt("paytype", 0), id = r.getInt("id", 0);
            int[] option = null;
            for (int[] o : OPTIONS) if (o[0] == id) option = o;
            if (u == null || u.idx != r.getInt("useridx", 0)) return fail("未登录");
            if (option == null || paytype < 1 || paytype > CATEGORIES.length) return fail("订单有误");
            Order order;
            synchronized (orders) {
                order = new Order(String.valueOf(System.currentTimeMillis() % 100000000L * 100 + orders.size()), u,
                        paytype, option[1], option[2]);
                orders.add(order);
            }
            String subject = option[2] + "金币";
            // what the pay type's SDK is handed: Alipay's order string, WeChat's PayReq fields
            return ok(map("orderid", order.id, "orderinfo", "out_trade_no=" + order.id + "&total_amount=" + option[1]
                            + "&subject=" + subject, "appid", "wx_stand_in", "partnerid", "stand-in", "prepayid", order.id,
                    "package", "Sign=WXPay", "noncestr", order.id, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                    "sign", ""));
        });
        api.route("/newpay/PayBack.ashx", null, r -> {
            Accounts.User u = ApiRoutes.caller(accounts, r);
            if (u == null || u.idx != r.getInt("useridx", 0)) return fail("未登录");
            synchronized (accounts) {
                return map("Idx", String.valueOf(u.idx), "Level", u.level, "Cash", u.coins);
            }
        });
    }

    /** The orders a user made, oldest first. */
    public static List<Order> ordersOf(Accounts.User u) {
        List<Order> mine = new ArrayList<>();
        synchronized (orders) {
            for (Order o : orders) if (o.user == u) mine.add(o);
        }
        return mine;
    }

    /** A test's own call: the order is paid, and its coins go to the payer (once). */
    public static boolean markPaid(Order order) {
        synchronized (accounts) {
            if (order.paid) return false;
            order.paid = true;
            order.user.coins += order.coins;
            return true;
        }
    }
}
