/*
 * Part of the backend stand-in (see BackendStub): not the real server. The store's business calls,
 * written from the screens that make them: products (service/queryWebProductList,
 * service/queryWebProductInfo), settlements and their detail (service/PTQryCleanSettleList,
 * service/PTBusinesslClearingTail), refunds (sales/returnListQuery, sales/returnItemQuery,
 * service/ReturnConfirm), orders (sales/infoQuery, sales/itemQuery, service/DeliveryGoods) and
 * withdrawals (service/PTBusinessWithdrawForApp). Data: the sections products, clearings, orders,
 * refunds and withdrawals of backend.json; dates there are days before today ("daysAgo").
 * Refunds and orders change state in memory.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class BusinessCalls {
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** Order states (queryOrderState) and refund states (returnStatus) with the labels the app shows. */
    static final Map<String, String> ORDER_STATES = Map.of("001", "待付款", "002", "已付款", "003", "已发货", "004", "已完成");
    static final Map<String, String> REFUND_STATES = Map.of("00", "受理中", "01", "退款成功", "02", "退款拒绝");
    /** Online payment; cash on delivery (02) is not paid while it waits for delivery. */
    static final String ONLINE_PAY = "01";

    private BusinessCalls() {
    }

    static void register(BackendStub stub) {
        stub.register("service/queryWebProductList", req -> {
            JsonObject partner = partner(stub, req);
            String keyword = req.get("keyword") == null ? "" : req.get("keyword");
            JsonArray goods = new JsonArray();
            for (JsonObject p : page(req, "pageflag", "reqnum",
                    rows(stub, "products", partner, p -> str(p, "name").contains(keyword)))) {
                JsonObject g = p.deepCopy();
                g.remove("partner");
                storeFields(partner, g);
                goods.add(g);
            }
            return svcBody("goods_list", goods);
        });

        stub.register("service/queryWebProductInfo", req -> {
            JsonObject p = find(stub, "products", "id", req.get("id"), "商品不存在");
            JsonObject store = stub.partner(str(p, "partner")).getAsJsonObject("store");
            JsonObject out = p.deepCopy();
            out.remove("partner");
            JsonObject s = new JsonObject();
            s.addProperty("storeId", str(store, "id"));
            s.addProperty("storeName", str(store, "name"));
            s.addProperty("acceptOrgCode", str(store, "acceptOrgCode"));
            s.addProperty("acceptOrgName", str(store, "acceptOrgName"));
            s.addProperty("telNum", str(store, "telNum"));
            s.addProperty("phoneNum", str(store, "telephone"));
            s.addProperty("storeAddress", str(store.getAsJsonObject("address"), "address"));
            JsonArray stores = new JsonArray();
            stores.add(s);
            out.add("storeList", stores);
            JsonObject body = new JsonObject();
            body.add("SvcBody", out);
            return body;
        });

        stub.register("service/PTQryCleanSettleList", req -> {
            JsonObject partner = partner(stub, req);
            Map<LocalDate, List<JsonObject>> days = new LinkedHashMap<>();
            for (JsonObject c : clearings(stub, req, partner)) {
                days.computeIfAbsent(day(c), d -> new ArrayList<>()).add(c);
            }
            List<JsonObject> settlements = new ArrayList<>();
            for (Map.Entry<LocalDate, List<JsonObject>> e : days.entrySet()) {
                long sum = 0, fee = 0, settled = 0, settledSize = 0;
                for (JsonObject c : e.getValue()) {
                    sum += c.get("amount").getAsLong();
                    fee += c.get("fee").getAsLong();
                    if (c.get("settled").getAsBoolean()) {
                        settledSize++;
                        settled += c.get("amount").getAsLong() - c.get("fee").getAsLong();
                    }
                }
                JsonObject s = new JsonObject();
                storeFields(partner, s);
                s.addProperty("storId", str(s, "storeId"));
                s.addProperty("storName", str(s, "storeName"));
                s.addProperty("businessName", str(s, "business_name"));
                s.addProperty("businessId", str(s, "business_id"));
                s.addProperty("checkingDate", e.getKey().toString());
                s.addProperty("settlementDate", e.getKey().plusDays(1).toString());
                s.addProperty("sumSize", String.valueOf(e.getValue().size()));
                s.addProperty("sumAmount", String.valueOf(sum));
                s.addProperty("fee", String.valueOf(fee));
                s.addProperty("settlementSuccessSize", String.valueOf(settledSize));
                s.addProperty("settlementSuccessAmount", String.valueOf(settled));
                s.addProperty("taskResult", settledSize == e.getValue().size() ? "成功" : "部分成功");
                settlements.add(s);
            }
            return svcBody("resultList", array(page(req, "startIndex", "pageSize", settlements)));
        });

        stub.register("service/PTBusinesslClearingTail", req -> {
            JsonObject partner = partner(stub, req);
            JsonArray rows = new JsonArray();
            for (JsonObject c : page(req, "startIndex", "pageSize", clearings(stub, req, partner))) {
                JsonObject r = new JsonObject();
                r.addProperty("tranSeqNo", str(c, "tranSeqNo"));
                r.addProperty("tranTime", day(c) + " " + str(c, "time"));
                r.addProperty("amount", str(c, "amount"));
                r.addProperty("fee", str(c, "fee"));
                r.addProperty("state", c.get("settled").getAsBoolean() ? "已结算" : "未结算");
                rows.add(r);
            }
            return svcBody("resultList", rows);
        });

        stub.register("sales/returnListQuery", req -> {
            JsonObject partner = partner(stub, req);
            String status = req.get("returnStatus");
            JsonArray list = new JsonArray();
            for (JsonObject r : page(req, "pageflag", "reqnum", rows(stub, "refunds", partner,
                    r -> status == null || status.isEmpty() || status.equals(str(r, "state"))))) {
                list.add(refundView(stub, r));
            }
            return svcBody("returnList", list);
        });

        stub.register("sales/returnItemQuery", req -> {
            JsonObject body = new JsonObject();
            body.add("SvcBody", refundView(stub, refund(stub, req)));
            return body;
        });

        stub.register("service/ReturnConfirm", req -> {
            JsonObject r = refund(stub, req);
            if (!"00".equals(str(r, "state"))) {
                throw new BackendStub.Fail("该退款已处理");
            }
            String result = req.get("confirmResult");
            if (!"Y".equals(result) && !"N".equals(result)) {
                throw new BackendStub.Fail("确认结果有误");
            }
            r.addProperty("state", "Y".equals(result) ? "01" : "02");
            r.addProperty("returnConfirmResult", result);
            r.addProperty("confirmMemo", req.get("confirmMemo") == null ? "" : req.get("confirmMemo"));
            r.addProperty("returnConfirmDate", LocalDateTime.now().format(TIME));
            return new JsonObject();
        });

        stub.register("sales/infoQuery", req -> {
            JsonObject partner = partner(stub, req);
            String state = req.get("queryOrderState");
            String pay = req.get("paymentMethodId");
            String type = req.get("orderType");
            JsonArray list = new JsonArray();
            for (JsonObject o : page(req, "pageflag", "reqnum", rows(stub, "orders", partner,
                    o -> (state == null || state.isEmpty() || state.equals(str(o, "state")))
                            && (pay == null || pay.isEmpty() || "0".equals(pay) || pay.equals(str(o, "paymentMethodId")))
                            && (type == null || type.isEmpty() || type.equals(str(o, "orderType")))))) {
                list.add(orderView(stub, o));
            }
            return svcBody("orderList", list);
        });

        stub.register("sales/itemQuery", req -> {
            JsonObject body = new JsonObject();
            body.add("SvcBody", orderView(stub, find(stub, "orders", "orderId", req.get("orderid"), "订单不存在")));
            return body;
        });

        stub.register("service/DeliveryGoods", req -> {
            JsonObject o = find(stub, "orders", "orderId", req.get("orderId"), "订单不存在");
            if (!"002".equals(str(o, "state"))) {
                throw new BackendStub.Fail("订单当前状态不能发货");
            }
            o.addProperty("state", "003");
            o.addProperty("deliveryDate", LocalDateTime.now().format(TIME));
            return new JsonObject();
        });

        stub.register("service/PTBusinessWithdrawForApp", req -> {
            JsonObject partner = partner(stub, req);
            LocalDate from = LocalDate.parse(req.get("fromDate"), DAY);
            LocalDate to = LocalDate.parse(req.get("endDate"), DAY);
            String state = req.get("state");
            JsonObject account = partner.getAsJsonObject("store").getAsJsonArray("settlementList").get(0).getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonObject w : rows(stub, "withdrawals", partner, w -> !day(w).isBefore(from) && !day(w).isAfter(to)
                    && (state == null || state.isEmpty() || "0".equals(state) || state.equals(str(w, "state"))))) {
                JsonObject r = new JsonObject();
                r.addProperty("state", str(w, "state"));
                r.addProperty("bankCode", str(account, "bankCode"));
                r.addProperty("settleAccount", str(account, "cardCode"));
                r.addProperty("amount", w.get("amount").getAsInt());
                r.addProperty("tranTime", day(w) + " " + str(w, "time"));
                r.addProperty("tranSeqNo", str(w, "tranSeqNo"));
                list.add(r);
            }
            return svcBody("payList", list);
        });
    }

    // ---------------------------------------------------------------- helpers

    /** The partner named by customerpartnerid, as the business screens send it. */
    private static JsonObject partner(BackendStub stub, BackendStub.Request req) throws BackendStub.Fail {
        JsonObject partner = stub.partner(req.get("customerpartnerid"));
        if (partner == null) {
            throw new BackendStub.Fail("店铺不存在");
        }
        return partner;
    }

    /** The partner's rows of a data section that pass the filter, in file order. */
    private static List<JsonObject> rows(BackendStub stub, String section, JsonObject partner, Predicate<JsonObject> filter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : stub.data().getAsJsonArray(section)) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "partner").equals(str(partner, "id")) && filter.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject find(BackendStub stub, String section, String key, String value, String missing)
            throws BackendStub.Fail {
        for (JsonElement e : stub.data().getAsJsonArray(section)) {
            if (str(e.getAsJsonObject(), key).equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new BackendStub.Fail(missing);
    }

    private static JsonObject refund(BackendStub stub, BackendStub.Request req) throws BackendStub.Fail {
        JsonObject r = find(stub, "refunds", "returnId", req.get("returnId"), "退款单不存在");
        if (req.get("orderId") != null && !req.get("orderId").equals(str(r, "orderId"))) {
            throw new BackendStub.Fail("退款单不存在");
        }
        return r;
    }

    /** The partner's settlement details (clearings) from fromDate to thruDate, newest first. */
    private static List<JsonObject> clearings(BackendStub stub, BackendStub.Request req, JsonObject partner) {
        LocalDate from = LocalDate.parse(req.get("fromDate"), DAY);
        LocalDate to = LocalDate.parse(req.get("thruDate"), DAY);
        List<JsonObject> list = rows(stub, "clearings", partner, c -> !day(c).isBefore(from) && !day(c).isAfter(to));
        list.sort(Comparator.comparing(BusinessCalls::day).reversed());
        return list;
    }

    /** One page: page is 1-based, size rows a page; a page past the end is empty. */
    private static List<JsonObject> page(BackendStub.Request req, String pageParam, String sizeParam, List<JsonObject> rows) {
        int size = req.intParam(sizeParam, 10);
        int from = (Math.max(req.intParam(pageParam, 1), 1) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + size, rows.size()));
    }

    private static LocalDate day(JsonObject row) {
        return LocalDate.now().minusDays(row.get("daysAgo").getAsLong());
    }

    /** An order as the order screens read it: its fields, the labels and the amounts worked out. */
    private static JsonObject orderView(BackendStub stub, JsonObject o) {
        JsonObject v = o.deepCopy();
        v.remove("partner");
        v.remove("items");
        v.remove("state");
        String state = str(o, "state");
        v.addProperty("orderState", "002".equals(state) && !ONLINE_PAY.equals(str(o, "paymentMethodId"))
                ? "待发货" : ORDER_STATES.get(state));
        JsonArray items = new JsonArray();
        long total = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject().deepCopy();
            long amount = i.get("salePrice").getAsLong() * i.get("quantity").getAsLong();
            i.addProperty("salePrice", str(i, "salePrice"));
            i.addProperty("quantity", str(i, "quantity"));
            i.addProperty("amount", String.valueOf(amount));
            items.add(i);
            total += amount;
        }
        v.add("orderItems", items);
        v.addProperty("totalAmount", String.valueOf(total));
        v.addProperty("grandTotal", String.valueOf(total));
        v.addProperty("currencyUom", "CNY");
        JsonObject store = stub.partner(str(o, "partner")).getAsJsonObject("store");
        v.addProperty("productStoreId", str(store, "id"));
        v.addProperty("productStoreName", str(store, "name"));
        return v;
    }

    /** A refund with its order's fields, as the refund screens read it. */
    private static JsonObject refundView(BackendStub stub, JsonObject r) throws BackendStub.Fail {
        JsonObject v = orderView(stub, find(stub, "orders", "orderId", str(r, "orderId"), "订单不存在"));
        v.addProperty("orderCreateDate", str(v, "createDate"));
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            if (!e.getKey().equals("partner") && !e.getKey().equals("state")) {
                v.add(e.getKey(), e.getValue());
            }
        }
        v.addProperty("returnState", REFUND_STATES.get(str(r, "state")));
        v.addProperty("returnAmount", str(v, "grandTotal"));
        return v;
    }

    /** The store's names and ids that the list rows carry. */
    private static void storeFields(JsonObject partner, JsonObject row) {
        JsonObject store = partner.getAsJsonObject("store");
        row.addProperty("storeId", str(store, "id"));
        row.addProperty("storeName", str(store, "name"));
        row.addProperty("business_id", str(store, "business_id"));
        row.addProperty("business_name", str(store, "business_name"));
        row.addProperty("acceptOrgCode", str(store, "acceptOrgCode"));
        row.addProperty("acceptOrgName", str(store, "acceptOrgName"));
    }

    /** {"SvcBody":{name:[...]}} */
    private static JsonObject svcBody(String name, JsonArray list) {
        JsonObject inner = new JsonObject();
        inner.add(name, list);
        JsonObject body = new JsonObject();
        body.add("SvcBody", inner);
        return body;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
