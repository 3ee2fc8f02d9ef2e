/*
 * Part of the backend stand-in (see BackendStub): not the real server. The coupon calls of the
 * gateway (app_gw/film/bip/...): CheckCardCustome checks a coupon code, CardCustome uses it,
 * skmOrderQuery lists a store's sold coupon goods, QueryConsumeProductName the goods whose coupons
 * were used on a day, SkmOrderCustomerQuery those used coupons, SkmOrderItemQuery one goods item.
 * Data: "couponGoods" and "couponCards" (the sold coupons) in backend.json; a card's
 * usedDaysAgo/usedTime place its use that many days before the day the stand-in starts. Replies
 * carry their fields in "svcBody", as the screens' reply classes read them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CouponCalls {
    static final String BIP = "app_gw/film/bip/";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private CouponCalls() {
    }

    static void register(BackendStub stub) {
        JsonArray goods = stub.data().getAsJsonArray("couponGoods");
        JsonArray cards = stub.data().getAsJsonArray("couponCards");
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (card.has("usedDaysAgo")) {
                card.addProperty("usedAt", LocalDate.now().minusDays(card.get("usedDaysAgo").getAsInt()) + " "
                        + card.get("usedTime").getAsString());
            }
        }

        stub.register(BIP + "CheckCardCustome", req -> {
            JsonObject item = goodsOf(goods, usableCard(stub, goods, cards, req));
            JsonObject body = new JsonObject();
            for (String key : new String[] { "goodsName", "salePrice", "expirateStartDate", "expirateEndDate", "productStoreId" }) {
                body.add(key, item.get(key));
            }
            return svcBody(body);
        });

        stub.register(BIP + "CardCustome", req -> {
            JsonObject card = usableCard(stub, goods, cards, req);
            card.addProperty("usedAt", LocalDateTime.now().format(TIME));
            card.addProperty("keeperId", req.get("keeperId"));
            JsonObject body = new JsonObject();
            body.add("cardNo", card.get("cardNo"));
            return svcBody(body);
        });

        stub.register(BIP + "skmOrderQuery", req -> {
            String storeId = store(stub, req);
            String name = req.get("goodsName");
            JsonArray list = new JsonArray();
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("productStoreId").getAsString().equals(storeId)
                        && (name == null || name.isEmpty() || g.get("goodsName").getAsString().equals(name))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[] { "goodsId", "goodsName", "urlImages", "amount" }) {
                        row.add(key, g.get(key));
                    }
                    row.add("salesPrice", g.get("salePrice"));
                    counts(cards, g, row);
                    list.add(row);
                }
            }
            JsonObject body = new JsonObject();
            body.add("goodsList", page(list, req));
            return svcBody(body);
        });

        stub.register(BIP + "QueryConsumeProductName", req -> {
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonObject card : usedOn(goods, cards, store(stub, req), req.get("startDate"), null)) {
                JsonObject g = goodsOf(goods, card);
                names.put(g.get("goodsId").getAsString(), g.get("goodsName").getAsString());
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, String> n : names.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("productId", n.getKey());
                row.addProperty("productName", n.getValue());
                list.add(row);
            }
            JsonObject body = new JsonObject();
            body.add("productList", page(list, req));
            body.addProperty("total", String.valueOf(list.size()));
            return svcBody(body);
        });

        stub.register(BIP + "SkmOrderCustomerQuery", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject card : usedOn(goods, cards, store(stub, req), req.get("startDate"), req.get("goodsName"))) {
                JsonObject g = goodsOf(goods, card);
                JsonObject row = new JsonObject();
                for (String key : new String[] { "goodsId", "goodsName", "urlImages", "amount", "salePrice",
                        "expirateStartDate", "expirateEndDate" }) {
                    row.add(key, g.get(key));
                }
                row.add("cardNo", card.get("cardNo"));
                row.add("paymentAmount", g.get("salePrice"));
                row.addProperty("quantity", "1");
                row.addProperty("consumeQuantity", "1");
                String usedAt = card.get("usedAt").getAsString();
                row.addProperty("customerDate", usedAt.substring(0, 10));
                row.addProperty("customerTime", usedAt);
                list.add(row);
            }
            JsonObject body = new JsonObject();
            body.add("orderItems", page(list, req));
            body.addProperty("total", String.valueOf(list.size()));
            return svcBody(body);
        });

        stub.register(BIP + "SkmOrderItemQuery", req -> {
            String storeId = store(stub, req);
            for (JsonElement e : goods) {
                JsonObject g = e.getAsJsonObject();
                if (g.get("goodsId").getAsString().equals(req.get("goodsId"))
                        && g.get("productStoreId").getAsString().equals(storeId)) {
                    JsonObject row = g.deepCopy();
                    row.remove("productStoreId");
                    counts(cards, g, row);
                    JsonArray items = new JsonArray();
                    items.add(row);
                    JsonObject body = new JsonObject();
                    body.add("orderItems", items);
                    return svcBody(body);
                }
            }
            throw new BackendStub.Fail("商品不存在");
        });
    }

    /** The store (partner id) a request names in productStoreId. */
    static String store(BackendStub stub, BackendStub.Request req) throws BackendStub.Fail {
        if (stub.partner(req.get("productStoreId")) == null) {
            throw new BackendStub.Fail("店铺不存在");
        }
        return req.get("productStoreId");
    }

    /** The coupon cardNo names, checked: this store's (keeperId its business id), unused, within its dates. */
    static JsonObject usableCard(BackendStub stub, JsonArray goods, JsonArray cards, BackendStub.Request req)
            throws BackendStub.Fail {
        String storeId = store(stub, req);
        if (!stub.partner(storeId).getAsJsonObject("store").get("business_id").getAsString().equals(req.get("keeperId"))) {
            throw new BackendStub.Fail("商户信息不符");
        }
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (!card.get("cardNo").getAsString().equals(req.get("cardNo"))) {
                continue;
            }
            JsonObject g = goodsOf(goods, card);
            if (!g.get("productStoreId").getAsString().equals(storeId)) {
                throw new BackendStub.Fail("该券不是本店的券");
            }
            if (card.has("usedAt")) {
                throw new BackendStub.Fail("该券已使用");
            }
            String now = LocalDateTime.now().format(TIME);
            if (now.compareTo(g.get("expirateStartDate").getAsString()) < 0
                    || now.compareTo(g.get("expirateEndDate").getAsString()) > 0) {
                throw new BackendStub.Fail("该券不在有效期内");
            }
            return card;
        }
        throw new BackendStub.Fail("券号不存在");
    }

    /** The store's coupons used on day (yyyy-MM-dd), of the goods named goodsName (empty: all). */
    static List<JsonObject> usedOn(JsonArray goods, JsonArray cards, String storeId, String day, String goodsName)
            throws BackendStub.Fail {
        if (day == null || day.isEmpty()) {
            throw new BackendStub.Fail("请选择日期");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            JsonObject g = goodsOf(goods, card);
            if (card.has("usedAt") && card.get("usedAt").getAsString().startsWith(day + " ")
                    && g.get("productStoreId").getAsString().equals(storeId)
                    && (goodsName == null || goodsName.isEmpty() || g.get("goodsName").getAsString().equals(goodsName))) {
                out.add(card);
            }
        }
        out.sort((a, b) -> a.get("usedAt").getAsString().compareTo(b.get("usedAt").getAsString()));
        return out;
    }

    static JsonObject goodsOf(JsonArray goods, JsonObject card) {
        for (JsonElement e : goods) {
            if (e.getAsJsonObject().get("goodsId").equals(card.get("goodsId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no goods " + card.get("goodsId"));
    }

    /** quantity: coupons of the goods sold; consumeQuantity: those used. */
    static void counts(JsonArray cards, JsonObject g, JsonObject into) {
        int sold = 0;
        int used = 0;
        for (JsonElement e : cards) {
            JsonObject card = e.getAsJsonObject();
            if (card.get("goodsId").equals(g.get("goodsId"))) {
                sold++;
                used += card.has("usedAt") ? 1 : 0;
            }
        }
        into.addProperty("quantity", String.valueOf(sold));
        into.addProperty("consumeQuantity", String.valueOf(used));
    }

    /** Page pageflag (from 1) of reqnum rows. */
    static JsonArray page(JsonArray list, BackendStub.Request req) {
        int n = req.intParam("reqnum", 10);
        int from = (req.intParam("pageflag", 1) - 1) * n;
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < list.size() && i < from + n; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static JsonObject svcBody(JsonObject body) {
        JsonObject out = new JsonObject();
        out.add("svcBody", body);
        return out;
    }
}
