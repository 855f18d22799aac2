// Part of the store backend stand-in (see StoreServer): the endpoints of customers: login, register, profile, passwords.
package com.syvetor.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;

/**
 * Customers live in {@link StoreServer#customers}, seeded from the seed's "customers" array. Each
 * holds the Customer keys that the app reads plus, never sent out, its "password" (checked as is)
 * and the "device_ids" linked by login, register and logout.
 */
final class CustomerRoutes {

    private static final String[] PROFILE_KEYS = {"email", "first_name", "last_name", "avatar_url"};
    private static final String[] ADDRESS_KEYS = {"first_name", "last_name", "company", "address_1", "address_2",
            "city", "state", "postcode", "country", "email", "phone", "lat", "lng"};

    private CustomerRoutes() {
    }

    static void register(StoreServer s) {
        for (JsonNode c : s.seed.path("customers")) {
            if (c instanceof ObjectNode) s.customers.add(((ObjectNode) c).deepCopy());
        }

        s.route("POST", "/syvetor/login", r -> {
            ObjectNode c = find(s, r.param("username"));
            if (c == null) return s.error(403, "Unknown email address or username.");
            if (!c.path("password").asText().equals(r.param("password")))
                return s.error(403, "The password you entered is incorrect.");
            linkDevice(s, c, r.param("device_id"));
            ObjectNode user = s.obj().put("ID", c.path("id").asInt())
                    .put("user_login", c.path("username").asText()).put("user_email", c.path("email").asText());
            return s.ok(s.obj().set("data", user));
        });

        s.route("GET", "/syvetor/customers/(\\d+)", r -> {
            ObjectNode c = byId(s, Integer.parseInt(r.group(1)));
            return c == null ? s.error(404, "Invalid customer ID.") : s.json(200, s.obj().set("customer", view(s, c)));
        });

        s.route("POST", "/syvetor/customers", r -> {
            JsonNode in = r.body.path("customer");
            String email = in.path("email").asText("").trim();
            String password = in.path("password").asText("");
            String username = in.path("username").asText("").trim();
            if (!email.contains("@")) return s.error(400, "Please provide a valid email address.");
            if (password.isEmpty()) return s.error(400, "Please enter an account password.");
            if (find(s, email) != null) return s.error(400, "An account is already registered with your email address.");
            if (!username.isEmpty() && find(s, username) != null)
                return s.error(400, "An account is already registered with that username.");
            if (username.isEmpty()) {
                String base = email.substring(0, email.indexOf('@'));
                username = base;
                for (int n = 2; find(s, username) != null; n++) username = base + n;
            }
            int id = 0;
            for (ObjectNode c : s.customers) id = Math.max(id, c.path("id").asInt());
            ObjectNode c = s.obj().put("id", id + 1).put("username", username).put("email", email).put("password", password)
                    .put("first_name", in.path("first_name").asText("")).put("last_name", in.path("last_name").asText(""))
                    .put("avatar_url", "");
            for (String kind : new String[]{"billing_address", "shipping_address"}) {
                ObjectNode address = c.putObject(kind);
                for (String key : ADDRESS_KEYS) if (!key.equals("lat") && !key.equals("lng")) address.put(key, "");
                address.put("first_name", c.path("first_name").asText()).put("last_name", c.path("last_name").asText())
                        .put("email", email);
            }
            String referCode = in.path("refer_code").asText("");
            for (ObjectNode referrer : s.customers) {
                if (!referCode.isEmpty() && referCode.equalsIgnoreCase(referCode(referrer.path("username").asText()))) {
                    c.put("referrer_id", referrer.path("id").asInt());
                    break;
                }
            }
            s.customers.add(c);
            linkDevice(s, c, in.path("device_id").asText(null));
            return s.json(201, s.obj().set("customer", view(s, c)));
        });

        s.route("POST", "/syvetor/customers/(\\d+)/update", r -> {
            ObjectNode c = byId(s, Integer.parseInt(r.group(1)));
            if (c == null) return s.error(404, "Invalid customer ID.");
            JsonNode in = r.body.path("customer");
            String email = in.path("email").asText("").trim();
            if (!email.isEmpty()) {
                if (!email.contains("@")) return s.error(400, "Please provide a valid email address.");
                ObjectNode owner = find(s, email);
                if (owner != null && owner != c) return s.error(400, "An account is already registered with your email address.");
            }
            for (String key : PROFILE_KEYS) {
                if (in.path(key).isTextual() && !(key.equals("email") && email.isEmpty())) c.put(key, in.path(key).asText().trim());
            }
            for (String kind : new String[]{"billing_address", "shipping_address"}) {
                if (!in.path(kind).isObject()) continue;
                ObjectNode address = c.path(kind).isObject() ? (ObjectNode) c.get(kind) : c.putObject(kind);
                for (String key : ADDRESS_KEYS) if (in.path(kind).has(key)) address.set(key, in.path(kind).get(key));
            }
            return s.json(200, s.obj().set("customer", view(s, c)));
        });

        s.route("POST", "/syvetor/change_password", r -> {
            ObjectNode c = byId(s, r.intParam("user_id", 0));
            if (c == null) return s.error(404, "Invalid customer ID.");
            String next = r.param("new_pass");
            if (next == null || next.isEmpty()) return s.error(400, "Please enter a new password.");
            if (!c.path("password").asText().equals(r.param("current_pass"))) {
                ObjectNode wrong = s.obj().put("success", false);
                wrong.putObject("data").put("error", "Your current password is incorrect.");
                return s.json(200, wrong);
            }
            c.put("password", next);
            return s.json(200, s.obj().put("success", true));
        });

        s.route("POST", "/syvetor/reset_password", r -> {
            ObjectNode c = find(s, r.param("user_login"));
            if (c == null) return s.error(404, "Invalid username or email.");
            // Unlike a WordPress password reset, which emails a reset link to the account, this
            // stub only checks that the login exists and returns success, sending nothing.
            return s.json(200, s.obj().put("success", true));
        });

        s.route("POST", "/syvetor/logout", r -> {
            String device = r.param("device_id");
            for (ObjectNode c : s.customers) {
                Iterator<JsonNode> ids = c.path("device_ids").elements();
                while (device != null && ids.hasNext()) if (device.equals(ids.next().asText())) ids.remove();
            }
            return s.json(200, s.obj().put("success", true));
        });
    }

    /** The customer whose email (any case) or username is that login. */
    private static ObjectNode find(StoreServer s, String login) {
        if (login == null || login.trim().isEmpty()) return null;
        String l = login.trim();
        for (ObjectNode c : s.customers) {
            if (l.equalsIgnoreCase(c.path("email").asText()) || l.equals(c.path("username").asText())) return c;
        }
        return null;
    }

    private static ObjectNode byId(StoreServer s, int id) {
        for (ObjectNode c : s.customers) if (c.path("id").asInt() == id) return c;
        return null;
    }

    private static void linkDevice(StoreServer s, ObjectNode c, String device) {
        if (device == null || device.isEmpty()) return;
        for (ObjectNode other : s.customers) {
            Iterator<JsonNode> ids = other.path("device_ids").elements();
            while (ids.hasNext()) if (device.equals(ids.next().asText())) ids.remove();
        }
        (c.path("device_ids").isArray() ? (ArrayNode) c.get("device_ids") : c.putArray("device_ids")).add(device);
    }

    /** The Customer as the app reads it: no password or devices; orders_count counted from the orders. */
    private static ObjectNode view(StoreServer s, ObjectNode c) {
        ObjectNode v = c.deepCopy();
        v.remove("password");
        v.remove("device_ids");
        v.remove("referrer_id");
        int orders = 0;
        for (ObjectNode o : s.orders) if (o.path("customer_id").asInt() == c.path("id").asInt()) orders++;
        v.put("orders_count", orders);
        return v;
    }

    /** A customer's refer code: the first 7 lower-case hex digits of md5(username). */
    static String referCode(String username) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(username.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b));
            return hex.substring(0, 7);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
