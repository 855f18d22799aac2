// Part of the store backend stand-in (see StoreServer): the endpoints of the blog, lotteries,
// wallet and notifications, the areas behind the licence check. Served here: what a screen reached
// without a plugin flag calls (a home element or a notification opens a post; a post's elements
// open a lottery): posts and lotteries; post comments are served with the product reviews
// (ProductRoutes). The wallet and the notifications log are reached only through flags, so
// nothing of theirs is served.
package com.syvetor.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class BlogRoutes {

    private BlogRoutes() {
    }

    static void register(StoreServer s) {
        ArrayNode posts = array(s, "posts");
        ArrayNode lotteries = array(s, "lotteries");
        ArrayNode codes = array(s, "lottery_codes");
        ArrayNode userFields = array(s, "lottery_user_fields");
        Map<Integer, ObjectNode> profiles = new HashMap<>();
        for (JsonNode p : array(s, "lottery_profiles")) profiles.put(p.path("user_id").asInt(), (ObjectNode) p);
        // Post comments live with the product reviews: WordPress keys both by the post id.
        for (JsonNode c : array(s, "post_comments")) {
            s.reviews.computeIfAbsent(c.path("post_id").asInt(), k -> new ArrayList<>()).add((ObjectNode) c.deepCopy());
        }

        // Newest first, paged by page (1-based) and count (10 when absent), optionally one
        // category's; the list carries no post builder.
        s.route("GET", "/syvetor/posts", r -> {
            int page = Math.max(1, r.intParam("page", 1));
            int count = Math.max(1, r.intParam("count", 10));
            int category = r.intParam("category_id", 0);
            List<JsonNode> list = new ArrayList<>();
            for (JsonNode p : posts) {
                if (category == 0 || contains(p.path("categories"), category)) list.add(p);
            }
            list.sort(Comparator.comparing((JsonNode p) -> p.path("date").asText()).reversed());
            ArrayNode data = s.mapper.createArrayNode();
            for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) {
                data.add(((ObjectNode) list.get(i).deepCopy()).putNull("post_builder"));
            }
            return s.ok(data);
        });

        // One post with its builder.
        s.route("GET", "/syvetor/posts/(\\d+)", r -> {
            ObjectNode post = s.findById(posts, Integer.parseInt(r.group(1)));
            return post == null ? s.error(404, "Post not found") : s.json(200, s.obj().set("post", post));
        });

        // The lottery form's fields (with the customer's stored values) and the lotteries.
        s.route("GET", "/syvetor/lotteries", r -> {
            ObjectNode profile = profiles.get(r.intParam("user_id", 0));
            ArrayNode fields = s.mapper.createArrayNode();
            for (JsonNode f : userFields) {
                ObjectNode field = f.deepCopy();
                String name = field.path("name").asText();
                String value = profile == null ? "" : profile.path(name).asText("");
                if (value.isEmpty()) field.putNull("value");
                else field.put("value", "fav_product".equals(name) ? productTitle(s, value) : value);
                if ("fav_product".equals(name)) {
                    ArrayNode options = field.putArray("options");
                    for (JsonNode p : s.products) options.addObject().put("key", p.path("id").asLong()).put("value", p.path("title").asText());
                }
                fields.add(field);
            }
            ArrayNode list = s.mapper.createArrayNode();
            for (JsonNode l : lotteries) list.add(lottery(s, (ObjectNode) l, codes, profiles));
            ObjectNode data = s.obj();
            data.set("user_fields", fields);
            data.set("lotteries", list);
            return s.ok(data);
        });

        // One lottery with its leader board and winners.
        s.route("GET", "/syvetor/lotteries/(\\d+)", r -> {
            ObjectNode l = s.findById(lotteries, Integer.parseInt(r.group(1)));
            return l == null ? s.error(404, "Lottery not found") : s.json(200, s.obj().set("lottery", lottery(s, l, codes, profiles)));
        });

        // A customer registers a printed code; the fields not yet on file are stored with it.
        s.route("POST", "/syvetor/lotteries/register_code", r -> {
            int userId = r.intParam("user_id", 0);
            String code = r.param("code") == null ? "" : r.param("code").trim();
            if (userId <= 0) return s.error(401, "Please log in to send a lottery code.");
            ObjectNode entry = null;
            for (JsonNode c : codes) if (c.path("code").asText().equalsIgnoreCase(code)) entry = (ObjectNode) c;
            if (entry == null) return s.error(404, "This lottery code is not valid.");
            if (entry.path("user_id").asInt() > 0) return s.error(409, "This lottery code has already been used.");
            ObjectNode l = s.findById(lotteries, entry.path("lottery_id").asInt());
            if (l == null || !l.path("active").asBoolean()) return s.error(400, "This lottery is closed.");
            ObjectNode profile = profiles.computeIfAbsent(userId, k -> s.obj().put("user_id", k));
            for (JsonNode f : userFields) {
                String name = f.path("name").asText();
                if (!profile.path(name).asText("").isEmpty()) continue; // on file: locked
                String value = r.param(name) == null ? "" : r.param(name).trim();
                if (f.path("visible").asBoolean() && f.path("required").asBoolean() && value.isEmpty()) {
                    return s.error(400, f.path("label").asText() + " is required.");
                }
                if (!value.isEmpty()) profile.put(name, value);
            }
            entry.put("user_id", userId);
            entry.put("used_at", Instant.now().toString());
            int score = 0;
            for (JsonNode c : codes) {
                if (c.path("user_id").asInt() == userId && c.path("lottery_id").asInt() == l.path("id").asInt()) score += c.path("points").asInt();
            }
            ObjectNode data = s.obj().put("lottery_id", l.path("id").asInt()).put("points", entry.path("points").asInt()).put("total_score", score);
            return s.ok(data);
        });
    }

    /** A lottery as the app reads it: code counts, the leader board and the winners computed from the codes. */
    private static ObjectNode lottery(StoreServer s, ObjectNode seed, ArrayNode codes, Map<Integer, ObjectNode> profiles) {
        ObjectNode l = seed.deepCopy();
        int id = l.path("id").asInt();
        int winnersCount = l.path("winners_count").asInt(0);
        l.remove("winners_count");
        int total = 0;
        int used = 0;
        Map<Integer, Integer> scores = new HashMap<>();
        for (JsonNode c : codes) {
            if (c.path("lottery_id").asInt() != id) continue;
            total++;
            int user = c.path("user_id").asInt();
            if (user > 0) {
                used++;
                scores.merge(user, c.path("points").asInt(), Integer::sum);
            }
        }
        List<Map.Entry<Integer, Integer>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort(Map.Entry.<Integer, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()));
        boolean closed = !l.path("active").asBoolean();
        ArrayNode board = l.putArray("leader_board");
        ArrayNode winners = l.putArray("winners");
        for (int i = 0; i < ranked.size(); i++) {
            boolean win = closed && i < winnersCount;
            ObjectNode row = s.obj().put("user", displayName(s, ranked.get(i).getKey(), profiles))
                    .put("total_score", ranked.get(i).getValue()).put("win", win);
            board.add(row);
            if (win) winners.add(row.deepCopy());
        }
        l.put("total_codes", total).put("used_codes", used).put("unused_codes", total - used);
        return l;
    }

    private static String displayName(StoreServer s, int userId, Map<Integer, ObjectNode> profiles) {
        ObjectNode p = profiles.get(userId);
        String name = p == null ? "" : (p.path("first_name").asText("") + " " + p.path("last_name").asText("")).trim();
        ObjectNode c = name.isEmpty() ? findCustomer(s, userId) : null;
        if (c != null) name = (c.path("first_name").asText("") + " " + c.path("last_name").asText("")).trim();
        return name.isEmpty() ? "Customer " + userId : name;
    }

    private static ObjectNode findCustomer(StoreServer s, int id) {
        for (ObjectNode c : s.customers) if (c.path("id").asInt() == id) return c;
        return null;
    }

    private static String productTitle(StoreServer s, String id) {
        try {
            ObjectNode p = s.findById(s.products, Integer.parseInt(id));
            return p != null ? p.path("title").asText() : id;
        } catch (NumberFormatException e) {
            return id;
        }
    }

    private static boolean contains(JsonNode list, int value) {
        for (JsonNode n : list) if (n.asInt() == value) return true;
        return false;
    }

    private static ArrayNode array(StoreServer s, String key) {
        JsonNode n = s.seed.get(key);
        return n instanceof ArrayNode ? (ArrayNode) n : s.mapper.createArrayNode();
    }
}
