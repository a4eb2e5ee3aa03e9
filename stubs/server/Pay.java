// Stand-in for the app's HTTP API server: bank cards, withdrawals from the balance, transfers, paid outside orders.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import server.ApiServer.ApiException;

public class Pay {
    /** The share of a withdrawal taken as its fee, and the least fee. */
    private static final BigDecimal RATE = new BigDecimal("0.01");
    private static final BigDecimal LEAST_FEE = BigDecimal.ONE;

    static void register(ApiServer server) {
        State state = server.state;
        server.route("bank/card/list", req -> {
            List<JSONObject> cards = state.bankCards.get(req.user().getString("userId"));
            return cards == null ? new JSONArray() : cards;
        });
        server.route("service/charge", req -> {
            req.user();
            JSONObject data = new JSONObject();
            data.put("serviceCharge", fee(money(req)).doubleValue());
            return data;
        });
        // the amount and its fee leave the balance, to one of the caller's cards, with the pay password
        server.route("withdraw", req -> {
            JSONObject user = req.user();
            BigDecimal money = money(req);
            String payPassword = user.getString("payPassword");
            if (payPassword == null) {
                throw new ApiException(0, "no pay password set");
            }
            if (!payPassword.equals(req.require("payPassword"))) {
                throw new ApiException(0, "wrong pay password");
            }
            String userId = user.getString("userId");
            String cardId = req.require("cardId");
            List<JSONObject> cards = state.bankCards.get(userId);
            if (cards == null || cards.stream().noneMatch(card -> cardId.equals(card.getString("id")))) {
                throw new ApiException(0, "no such card");
            }
            BigDecimal fee = fee(money);
            synchronized (user) {
                BigDecimal balance = user.containsKey("balance") ? user.getBigDecimal("balance") : BigDecimal.ZERO;
                BigDecimal left = balance.subtract(money).subtract(fee);
                if (left.signum() < 0) {
                    throw new ApiException(0, "balance not enough");
                }
                user.put("balance", left.doubleValue());
                JSONObject withdrawal = new JSONObject();
                withdrawal.put("userId", userId);
                withdrawal.put("cardId", cardId);
                withdrawal.put("money", money.doubleValue());
                withdrawal.put("serviceCharge", fee.doubleValue());
                withdrawal.put("time", System.currentTimeMillis());
                state.withdrawals.add(withdrawal);
                JSONObject data = new JSONObject();
                data.put("balance", left.doubleValue());
                data.put("serviceCharge", fee.doubleValue());
                return data;
            }
        });
        // only its sender and its recipient see a transfer
        server.route("transfer/detail", req -> {
            String userId = req.user().getString("userId");
            JSONObject transfer = state.transfers.get(req.require("id"));
            if (transfer == null) {
                throw new ApiException(0, "no such transfer");
            }
            if (!userId.equals(transfer.getString("userId")) && !userId.equals(transfer.getString("toUserId"))) {
                throw new ApiException(0, "not your transfer");
            }
            return transfer;
        });
        // an outside order the payment service paid: recorded once
        server.route("pay/order", req -> {
            String prepayId = req.require("prepayId");
            JSONObject order = new JSONObject();
            order.put("appId", req.require("appId"));
            order.put("prepayId", prepayId);
            order.put("money", req.require("money"));
            order.put("orderNo", req.require("orderNo"));
            req.require("sign");
            if (state.paidOrders.putIfAbsent(prepayId, order) != null) {
                throw new ApiException(0, "order already paid");
            }
            return null;
        });
    }

    private static BigDecimal money(ApiServer.Req req) throws ApiException {
        try {
            BigDecimal money = new BigDecimal(req.require("money"));
            if (money.signum() <= 0) {
                throw new ApiException(0, "amount must be above 0");
            }
            return money;
        } catch (NumberFormatException e) {
            throw new ApiException(0, "not an amount");
        }
    }

    private static BigDecimal fee(BigDecimal money) {
        return money.multiply(RATE).setScale(2, RoundingMode.HALF_UP).max(LEAST_FEE);
    }
}
