// Part of the store backend stand-in (see StoreServer): the endpoints of the cart, coupons, checkout and orders.
package com.syvetor.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

/**
 * The cart lives on the client: every call sends the whole cart session ({@code products},
 * {@code coupon_code}, {@code checkout}), which is priced here from the catalog (prices, stock,
 * coupon, totals) and sent back whole. Placing an order stores it with its lines and totals, takes
 * the stock and counts the coupon's use. Seed keys: {@code coupons}, {@code shipping_methods},
 * {@code gateway_settings}, {@code countries}.
 */
final class CartRoutes {

    private CartRoutes() {
    }

    /** A refusal of the cart or the order; its message goes to the client as {@code data.error}. */
    static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    static void register(StoreServer s) {
        // Failure is a 200 with success:false: the app rolls a quantity change back only then.
        s.route("POST", "/syvetor/cart", r -> {
            try {
                return s.ok(priceCart(s, r.body, false));
            } catch (Refusal e) {
                return s.error(200, e.getMessage());
            }
        });
        s.route("POST", "/syvetor/cart/apply_coupon", r -> {
            if (text(r.body, "coupon_code") == null) return s.error(400, "Please enter a coupon code.");
            try {
                return s.ok(priceCart(s, r.body, true));
            } catch (Refusal e) {
                return s.error(400, e.getMessage());
            }
        });
        s.route("POST", "/syvetor/checkout/get_shipping_methods", r -> {
            try {
                ObjectNode cart = priceCart(s, r.body, false);
                ObjectNode data = s.obj().put("needs_shipping", cart.path("needs_shipping").asBoolean())
                        .put("show_shipping", cart.path("show_shipping").asBoolean());
                data.set("rates", rates(s, cart, r.body.path("checkout")));
                return s.json(200, s.obj().set("data", data));
            } catch (Refusal e) {
                return s.error(400, e.getMessage());
            }
        });
        s.route("POST", "/syvetor/checkout/get_payment_methods", r -> {
            try {
                ObjectNode cart = priceCart(s, r.body, false);
                ObjectNode rate = chosenRate(s, cart, r.body.path("checkout"));
                double total = cart.path("cart_content_total").asDouble() + (rate == null ? 0 : rate.path("cost").asDouble());
                ObjectNode data = s.obj().put("needs_payment", total > 0);
                ArrayNode gateways = data.putArray("available_gateways");
                for (JsonNode g : s.paymentMethods) gateways.add(g);
                return s.json(200, s.obj().set("data", data));
            } catch (Refusal e) {
                return s.error(400, e.getMessage());
            }
        });
        s.route("POST", "/syvetor/checkout", r -> {
            try {
                ObjectNode order = placeOrder(s, r);
                return s.json(201, s.obj().set("order", order));
            } catch (Refusal e) {
                return s.error(400, e.getMessage());
            }
        });
        s.route("GET", "/syvetor/countries/([^/]+)/states", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            for (JsonNode st : array(s.seed.path("countries").path(r.group(1).toUpperCase()), "states")) {
                out.addObject().put("id", st.path("id").asText()).put("name", st.path("name").asText());
            }
            return s.json(200, s.obj().set("data", out));
        });
        s.route("GET", "/syvetor/countries/([^/]+)/states/([^/]+)/cities", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            JsonNode state = state(s, r.group(1), r.group(2));
            for (JsonNode city : array(state, "cities")) {
                out.addObject().put("id", city.path("id").asText()).put("name", city.path("name").asText());
            }
            return s.json(200, s.obj().set("data", out));
        });
        s.route("GET", "/syvetor/customers/(\\d+)/orders", r -> {
            int customerId = Integer.parseInt(r.group(1));
            int page = Math.max(1, r.intParam("page", 1));
            int perPage = 10;
            ArrayNode out = s.mapper.createArrayNode();
            int seen = 0;
            for (int i = s.orders.size() - 1; i >= 0; i--) { // newest first
                ObjectNode o = s.orders.get(i);
                if (o.path("customer_id").asInt() != customerId) continue;
                if (seen >= (page - 1) * perPage && seen < page * perPage) out.add(o);
                seen++;
            }
            return s.json(200, s.obj().set("orders", out));
        });
        s.route("GET", "/syvetor/orders/(\\d+)", r -> {
            ObjectNode order = findOrder(s, Integer.parseInt(r.group(1)));
            return order == null ? s.error(404, "Invalid order ID.") : s.json(200, s.obj().set("order", order));
        });
        // The order's pay page (its pay_url): a form whose submission settles the order.
        s.route("GET", "/syvetor/orders/(\\d+)/pay", r -> payPage(s, r, false));
        s.route("POST", "/syvetor/orders/(\\d+)/pay", r -> payPage(s, r, true));
    }

    // ---- the cart ----

    /**
     * Prices the cart session: each line from its product (or variation) in the catalog, refused
     * when it cannot be bought in that quantity; then the coupon, which is dropped when it no
     * longer applies, or refused when {@code strictCoupon}. Returns the ShoppingCart the app reads.
     */
    static ObjectNode priceCart(StoreServer s, JsonNode session, boolean strictCoupon) throws Refusal {
        ArrayNode lines = s.mapper.createArrayNode();
        double subtotal = 0;
        boolean needsShipping = false;
        for (JsonNode p : session.path("products")) {
            int productId = p.path("product_id").asInt(p.path("add-to-cart").asInt());
            ObjectNode product = s.findById(s.products, productId);
            int quantity = p.path("quantity").asInt(1);
            if (product == null || quantity <= 0) continue; // gone from the catalog, or emptied
            String title = product.path("title").asText();
            JsonNode stock = product;
            double price = product.path("price").asDouble();
            int variationId = p.path("variation_id").asInt(0);
            ArrayNode itemData = s.mapper.createArrayNode();
            ObjectNode variationKeys = null;
            if (variationId <= 0 && "variable".equals(product.path("type").asText())) {
                throw new Refusal("Please choose product options for \"" + title + "\".");
            }
            if (variationId > 0) {
                ObjectNode variation = s.findById(array(product, "variations"), variationId);
                if (variation == null) throw new Refusal("The chosen option of \"" + title + "\" is no longer available.");
                stock = variation;
                price = variation.path("price").asDouble();
                variationKeys = s.obj();
                for (JsonNode a : variation.path("attributes")) {
                    String key = "attribute_" + a.path("slug").asText();
                    String option = p.hasNonNull(key) ? p.get(key).asText() : a.path("option").asText();
                    variationKeys.put(key, option);
                    String name = ProductRoutes.optionName(product, a.path("slug").asText(), option);
                    itemData.addObject().put("key", a.path("name").asText()).put("value", name).put("display", name);
                }
            }
            if (!product.path("purchaseable").asBoolean(true)) {
                throw new Refusal("Sorry, \"" + title + "\" cannot be purchased.");
            }
            boolean backorders = stock.path("backorders_allowed").asBoolean(false);
            if (!stock.path("in_stock").asBoolean(true) && !backorders) {
                throw new Refusal("Sorry, \"" + title + "\" is not in stock. Please edit your cart and try again.");
            }
            int available = stock.path("stock_quantity").asInt();
            if (stock.path("managing_stock").asBoolean(false) && !backorders && quantity > available) {
                throw new Refusal("Sorry, we do not have enough \"" + title + "\" in stock to fulfill your order ("
                        + available + " available). We apologize for any inconvenience caused.");
            }
            if (product.path("sold_individually").asBoolean(false)) quantity = 1;
            ObjectNode customFields = null;
            for (JsonNode field : product.path("product_custom_fields")) {
                String name = field.path("name").asText();
                if (!p.hasNonNull(name)) continue;
                if (customFields == null) customFields = s.obj();
                customFields.put(name, p.get(name).asText());
                itemData.addObject().put("key", field.path("label").asText(name)).put("value", p.get(name).asText());
            }
            ObjectNode line = lines.addObject();
            line.put("product_id", productId);
            line.set("product", product.deepCopy());
            line.put("variation_id", variationId);
            line.put("quantity", quantity);
            line.put("line_subtotal", price * quantity);
            line.put("line_total", price * quantity);
            line.set("variation", variationKeys);
            line.set("custom_fields", customFields);
            line.set("item_data", itemData);
            line.putNull("weight");
            subtotal += price * quantity;
            if (!product.path("virtual").asBoolean(false) && !product.path("downloadable").asBoolean(false)) {
                needsShipping = true;
            }
        }

        String code = text(session, "coupon_code");
        ObjectNode coupon = null;
        double discount = 0;
        if (code != null) {
            try {
                coupon = coupon(s, code, subtotal);
                discount = couponDiscount(coupon, subtotal);
            } catch (Refusal e) {
                if (strictCoupon) throw e;
            }
        }
        // The coupon's discount is shared between the lines by their subtotals.
        for (JsonNode line : lines) {
            double lineSubtotal = line.path("line_subtotal").asDouble();
            ((ObjectNode) line).put("line_total", subtotal > 0 ? lineSubtotal - discount * lineSubtotal / subtotal : lineSubtotal);
        }

        ObjectNode cart = s.obj();
        cart.put("coupon_code", coupon == null ? null : coupon.path("code").asText());
        cart.put("discount_cart", discount);
        cart.put("shipping_total", 0.0);
        cart.put("subtotal", subtotal);
        cart.put("cart_content_total", subtotal - discount);
        cart.put("total", subtotal - discount);
        cart.put("needs_payment", subtotal - discount > 0);
        cart.put("needs_shipping", needsShipping);
        cart.put("show_shipping", needsShipping);
        cart.put("needs_shipping_address", needsShipping);
        cart.putArray("limited_form_numbers");
        cart.putObject("item_data");
        cart.set("line_items", lines);
        return cart;
    }

    /** The seed's coupon with that code (any case), or null. */
    private static ObjectNode findCoupon(StoreServer s, String code) {
        for (JsonNode c : array(s.seed, "coupons")) {
            if (c.path("code").asText().equalsIgnoreCase(code.trim())) return (ObjectNode) c;
        }
        return null;
    }

    /** The coupon with that code, if it may be used on a cart of that subtotal. */
    private static ObjectNode coupon(StoreServer s, String code, double subtotal) throws Refusal {
        ObjectNode coupon = findCoupon(s, code);
        if (coupon == null) throw new Refusal("Coupon \"" + code + "\" does not exist!");
        String expires = text(coupon, "date_expires");
        if (expires != null && LocalDate.now().isAfter(LocalDate.parse(expires))) {
            throw new Refusal("This coupon has expired.");
        }
        int limit = coupon.path("usage_limit").asInt(0);
        if (limit > 0 && coupon.path("usage_count").asInt(0) >= limit) {
            throw new Refusal("Coupon usage limit has been reached.");
        }
        double minimum = coupon.path("minimum_amount").asDouble(0);
        if (minimum > 0 && subtotal < minimum) {
            throw new Refusal("The minimum spend for this coupon is " + String.format("%,.0f", minimum) + ".");
        }
        return coupon;
    }

    private static double couponDiscount(ObjectNode coupon, double subtotal) {
        double amount = coupon.path("amount").asDouble();
        if ("percent".equals(coupon.path("discount_type").asText())) return Math.round(subtotal * amount / 100);
        return Math.min(amount, subtotal); // fixed_cart
    }

    // ---- shipping ----

    /** The seed's shipping rates that serve the checkout's country and state for this cart. */
    private static ArrayNode rates(StoreServer s, ObjectNode cart, JsonNode checkout) {
        ArrayNode out = s.mapper.createArrayNode();
        if (!cart.path("needs_shipping").asBoolean()) return out;
        String country = checkout.path("country").asText("IR");
        String state = checkout.path("state").asText("");
        double contents = cart.path("cart_content_total").asDouble();
        for (JsonNode m : array(s.seed, "shipping_methods")) {
            if (!listed(m.path("countries"), country) || !listed(m.path("states"), state)) continue;
            if (contents < m.path("min_amount").asDouble(0)) continue;
            out.addObject().put("id", m.path("id").asText()).put("label", m.path("label").asText())
                    .put("cost", m.path("cost").asDouble()).put("method_id", m.path("method_id").asText());
        }
        return out;
    }

    /** The rate named by {@code checkout.shipping_method[0]}, if it serves this cart's address. */
    private static ObjectNode chosenRate(StoreServer s, ObjectNode cart, JsonNode checkout) {
        String id = checkout.path("shipping_method").path(0).asText(null);
        if (id == null) return null;
        for (JsonNode rate : rates(s, cart, checkout)) {
            if (rate.path("id").asText().equals(id)) return (ObjectNode) rate;
        }
        return null;
    }

    /** An absent or empty list admits every value; otherwise the value must be in it (any case). */
    private static boolean listed(JsonNode list, String value) {
        if (!list.isArray() || list.size() == 0) return true;
        for (JsonNode v : list) if (v.asText().equalsIgnoreCase(value)) return true;
        return false;
    }

    private static JsonNode state(StoreServer s, String country, String stateId) {
        for (JsonNode st : array(s.seed.path("countries").path(country.toUpperCase()), "states")) {
            if (st.path("id").asText().equalsIgnoreCase(stateId) || st.path("name").asText().equalsIgnoreCase(stateId)) return st;
        }
        return null;
    }

    // ---- orders ----

    private static final String[][] REQUIRED = {
            {"first_name", "First name"}, {"last_name", "Last name"}, {"phone", "Phone"},
            {"address_1", "Street address"}, {"city", "Town / City"}, {"postcode", "Postcode / ZIP"}};

    /** Checks the session as WooCommerce's checkout does, then stores the order it makes. */
    private static ObjectNode placeOrder(StoreServer s, StoreServer.Request r) throws Refusal {
        ObjectNode cart = priceCart(s, r.body, true);
        if (cart.path("line_items").size() == 0) throw new Refusal("Your cart is empty.");
        int customerId = r.body.path("customer_id").asInt(0);
        if (customerId <= 0) throw new Refusal("Please log in to place an order.");
        JsonNode checkout = r.body.path("checkout");
        for (String[] field : REQUIRED) {
            if (text(checkout, field[0]) == null) throw new Refusal("<strong>Billing " + field[1] + "</strong> is a required field.");
        }
        String country = checkout.path("country").asText("IR");
        if (array(s.seed.path("countries").path(country.toUpperCase()), "states").size() > 0
                && state(s, country, checkout.path("state").asText("")) == null) {
            throw new Refusal("<strong>Billing State / County</strong> is not valid.");
        }
        ObjectNode rate = chosenRate(s, cart, checkout);
        if (cart.path("needs_shipping").asBoolean() && rate == null) {
            throw new Refusal("No shipping method has been selected. Please double check your address, or contact us if you need any help.");
        }
        double shipping = rate == null ? 0 : rate.path("cost").asDouble();
        double total = cart.path("cart_content_total").asDouble() + shipping;
        JsonNode gateway = null;
        if (total > 0) {
            gateway = s.paymentMethods.get(checkout.path("payment_method").asText(""));
            if (gateway == null) throw new Refusal("Invalid payment method.");
        }
        JsonNode settings = gateway == null ? null : s.seed.path("gateway_settings").path(gateway.path("id").asText());
        boolean needsPayment = settings != null && settings.path("online").asBoolean(false);

        int id = 1001 + s.orders.size();
        String key = "wc_order_" + UUID.randomUUID().toString().replace("-", "").substring(0, 13);
        String base = "http://" + r.exchange.getRequestHeaders().getFirst("Host") + "/syvetor/orders/" + id;
        ObjectNode order = s.obj();
        order.put("id", id).put("order_number", id).put("order_key", key);
        order.put("created_at", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        order.put("status", gateway == null ? "processing" : settings.path("status").asText("processing"));
        order.put("currency", s.options.path("currency").asText());
        order.put("total", total).put("subtotal", cart.path("subtotal").asDouble());
        order.put("total_tax", 0.0).put("total_shipping", shipping).put("cart_tax", 0.0).put("shipping_tax", 0.0);
        order.put("total_discount", cart.path("discount_cart").asDouble());
        order.put("shipping_methods", rate == null ? "" : rate.path("label").asText());
        ObjectNode payment = order.putObject("payment_details");
        if (gateway != null) payment.setAll((ObjectNode) gateway);
        payment.put("method_id", gateway == null ? "" : gateway.path("id").asText()).put("paid", false);
        ObjectNode address = s.obj();
        for (String k : new String[]{"first_name", "last_name", "company", "address_1", "address_2", "city", "state", "postcode", "country", "email", "phone"}) {
            address.put(k, checkout.path(k).asText(""));
        }
        if (checkout.hasNonNull("lat")) address.set("lat", checkout.get("lat"));
        if (checkout.hasNonNull("lng")) address.set("lng", checkout.get("lng"));
        order.set("billing_address", address);
        order.set("shipping_address", address.deepCopy());
        order.put("note", checkout.path("order_comments").asText(""));
        order.put("customer_id", customerId);
        order.put("view_order_url", base);
        int quantity = 0;
        ArrayNode items = order.putArray("line_items");
        for (JsonNode line : cart.path("line_items")) {
            JsonNode product = line.path("product");
            int q = line.path("quantity").asInt();
            quantity += q;
            items.addObject().put("id", id * 100 + items.size() + 1).put("name", product.path("title").asText())
                    .put("product_id", line.path("product_id").asInt()).put("variation_id", line.path("variation_id").asInt())
                    .put("quantity", q).put("price", line.path("line_subtotal").asDouble() / q)
                    .put("subtotal", line.path("line_subtotal").asDouble()).put("subtotal_tax", 0.0)
                    .put("total", line.path("line_total").asDouble()).put("total_tax", 0.0)
                    .putArray("download_files");
        }
        order.put("total_line_items_quantity", quantity);
        ArrayNode shippingLines = order.putArray("shipping_lines");
        if (rate != null) {
            shippingLines.addObject().put("id", 1).put("method_id", rate.path("id").asText())
                    .put("method_title", rate.path("label").asText()).put("total", shipping);
        }
        order.put("pay_url", base + "/pay?key=" + key);
        order.put("needs_payment", needsPayment);
        order.put("received_url", base);
        ArrayNode couponLines = order.putArray("coupon_lines");
        if (cart.hasNonNull("coupon_code")) {
            couponLines.addObject().put("code", cart.get("coupon_code").asText()).put("amount", cart.path("discount_cart").asDouble());
        }
        ArrayNode customFields = order.putArray("custom_fields");
        if (text(checkout, "time_to_receive_order") != null) {
            customFields.addObject().put("title", "Time to receive the order").put("content", checkout.get("time_to_receive_order").asText()).put("type", "text");
        }
        if (text(checkout, "time_to_send_order") != null) {
            customFields.addObject().put("title", "Time to send the order").put("content", checkout.get("time_to_send_order").asText()).put("type", "text");
        }

        // The order is placed: take the stock, count the sales and the coupon's use (a customer's
        // orders_count is counted from the orders).
        for (JsonNode line : cart.path("line_items")) {
            ObjectNode product = s.findById(s.products, line.path("product_id").asInt());
            int q = line.path("quantity").asInt();
            ObjectNode stock = line.path("variation_id").asInt() > 0
                    ? s.findById(array(product, "variations"), line.path("variation_id").asInt()) : product;
            if (stock.path("managing_stock").asBoolean(false)) {
                int left = stock.path("stock_quantity").asInt() - q;
                stock.put("stock_quantity", left);
                if (left <= 0 && !stock.path("backorders_allowed").asBoolean(false)) stock.put("in_stock", false);
            }
            product.put("total", product.path("total").asInt() + q);
        }
        if (cart.hasNonNull("coupon_code")) {
            ObjectNode coupon = findCoupon(s, cart.get("coupon_code").asText());
            coupon.put("usage_count", coupon.path("usage_count").asInt(0) + 1);
        }
        s.orders.add(order);
        return order;
    }

    private static ObjectNode findOrder(StoreServer s, int id) {
        for (ObjectNode o : s.orders) if (o.path("id").asInt() == id) return o;
        return null;
    }

    private static StoreServer.Response payPage(StoreServer s, StoreServer.Request r, boolean pay) {
        ObjectNode order = findOrder(s, Integer.parseInt(r.group(1)));
        String body;
        int status = 200;
        if (order == null || !order.path("order_key").asText().equals(r.query.get("key"))) {
            status = 404;
            body = "<p>This order cannot be paid here.</p>";
        } else if (!order.path("needs_payment").asBoolean()) {
            body = "<p>Order #" + order.path("id").asInt() + " has been paid. You may return to the app.</p>";
        } else if (pay) {
            order.put("needs_payment", false).put("status", "processing");
            ((ObjectNode) order.path("payment_details")).put("paid", true);
            body = "<p>Payment received for order #" + order.path("id").asInt() + ". You may return to the app.</p>";
        } else {
            body = "<h1>Order #" + order.path("id").asInt() + "</h1><p>Amount: " + String.format("%,.0f", order.path("total").asDouble())
                    + " " + order.path("currency").asText() + "</p><form method=\"post\"><button type=\"submit\">Pay</button></form>";
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Pay order</title></head><body>" + body + "</body></html>";
        return new StoreServer.Response(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---- JSON helpers ----

    /** A non-blank text field, else null. */
    private static String text(JsonNode node, String field) {
        JsonNode v = node.get(field);
        return v == null || v.isNull() || v.asText().trim().isEmpty() ? null : v.asText();
    }

    private static ArrayNode array(JsonNode node, String field) {
        JsonNode v = node == null ? null : node.get(field);
        return v instanceof ArrayNode ? (ArrayNode) v : JsonNodeFactory.instance.arrayNode();
    }
}
