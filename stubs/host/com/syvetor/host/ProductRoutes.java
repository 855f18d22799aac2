// Part of the store backend stand-in (see StoreServer): the endpoints of a product: details, variations, reviews, add to cart.
package com.syvetor.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(StoreServer s) {
        seedReviews(s);
        s.route("GET", "/syvetor/products/(\\d+)", r -> {
            ObjectNode p = s.findById(s.products, Integer.parseInt(r.group(1)));
            return p == null ? s.error(404, "Invalid product ID.") : s.json(200, s.obj().set("product", p));
        });
        s.route("POST", "/syvetor/get_product_by_ids", r -> {
            ArrayNode out = s.mapper.createArrayNode();
            String ids = r.param("ids");
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                ObjectNode p = id.trim().matches("\\d+") ? s.findById(s.products, Integer.parseInt(id.trim())) : null;
                if (p != null) out.add(p);
            }
            return s.json(200, s.obj().set("data", out));
        });
        s.route("GET", "/syvetor/get_product_variation/(\\d+)", r -> variations(s, Integer.parseInt(r.group(1))));
        s.route("GET", "/syvetor/(?:products|posts)/(\\d+)/reviews(?:/v2)?", r -> {
            int id = Integer.parseInt(r.group(1));
            if (r.path.startsWith("/syvetor/products/") && s.findById(s.products, id) == null) {
                return s.error(404, "Invalid product ID.");
            }
            return s.json(200, s.obj().set("product_reviews", reviewTree(s, id, 0)));
        });
        s.route("POST", "/syvetor/post_comment", r -> postComment(s, r));
        s.route("POST", "/syvetor/cart/add_to_cart", r -> addToCart(s, r));
    }

    // ---------------------------------------------------------------- variations

    private static StoreServer.Response variations(StoreServer s, int productId) throws Exception {
        ObjectNode p = s.findById(s.products, productId);
        if (p == null) return s.error(404, "Invalid product ID.");
        if (!"variable".equals(p.path("type").asText())) return s.error(400, "This product has no variations.");
        ArrayNode attributes = s.mapper.createArrayNode();
        for (JsonNode a : p.path("attributes")) {
            if (!a.path("variation").asBoolean()) continue;
            ObjectNode attr = attributes.addObject().put("slug", a.path("slug").asText()).put("name", a.path("name").asText());
            ArrayNode options = attr.putArray("options");
            for (JsonNode o : a.path("options")) options.addObject().put("name", o.asText()).put("slug", slug(o.asText()));
        }
        ArrayNode variations = s.mapper.createArrayNode();
        for (JsonNode v : p.path("variations")) {
            ObjectNode out = variations.addObject();
            ObjectNode attrs = out.putObject("attributes");
            ArrayNode attrsArray = out.putArray("attributes_array");
            for (JsonNode a : v.path("attributes")) {
                attrs.put("attribute_" + a.path("slug").asText().toLowerCase(Locale.ROOT), a.path("option").asText());
                attrsArray.addObject().put("name", a.path("name").asText()).put("value", optionName(p, a.path("slug").asText(), a.path("option").asText()));
            }
            String price = money(v.path("price"));
            out.put("display_price", price).put("display_regular_price", money(v.path("regular_price")));
            out.put("price", price).put("regular_price", money(v.path("regular_price")));
            out.set("sale_price", v.path("sale_price").isMissingNode() ? null : v.get("sale_price"));
            boolean managing = v.path("managing_stock").asBoolean();
            boolean backorders = v.path("backorders_allowed").asBoolean();
            out.put("is_downloadable", p.path("downloadable").asBoolean()).put("is_virtual", p.path("virtual").asBoolean());
            out.put("is_in_stock", v.path("in_stock").asBoolean()).put("is_purchasable", v.path("purchaseable").asBoolean());
            out.put("is_sold_individually", p.path("sold_individually").asBoolean() ? "yes" : "no");
            out.put("max_qty", managing && !backorders ? String.valueOf(v.path("stock_quantity").asInt()) : "");
            out.put("min_qty", 1).put("price_html", "").put("sku", v.path("sku").asText("")).put("variation_description", "");
            out.put("variation_id", v.path("id").asInt()).put("variation_is_active", true).put("variation_is_visible", true);
            out.put("on_sale", v.path("on_sale").asBoolean()).put("managing_stock", managing);
            if (managing) out.put("stock_quantity", v.path("stock_quantity").asInt()); else out.putNull("stock_quantity");
            out.put("backorder", v.path("backorder").asText(p.path("backorder").asText("no")));
            out.set("_sale_price_dates_from", v.get("_sale_price_dates_from"));
            out.set("_sale_price_dates_to", v.get("_sale_price_dates_to"));
            out.putArray("downloads");
        }
        ObjectNode data = s.obj();
        data.set("attributes", attributes);
        data.set("variations", variations);
        return s.ok(data);
    }

    /** WordPress's sanitize_title for the plain ASCII options the seed holds: lower case, spaces to '-'. */
    private static String slug(String name) {
        return name.trim().toLowerCase(Locale.ROOT).replaceAll("\\s+", "-");
    }

    /** The name of an attribute's option given by its slug, as the product shows it; the slug when unknown. */
    static String optionName(JsonNode product, String attributeSlug, String option) {
        for (JsonNode a : product.path("attributes")) {
            if (!a.path("slug").asText().equalsIgnoreCase(attributeSlug)) continue;
            for (JsonNode o : a.path("options")) {
                if (slug(o.asText()).equals(option)) return o.asText();
            }
        }
        return option;
    }

    private static String money(JsonNode n) {
        if (n == null || n.isNull() || n.isMissingNode()) return "";
        double d = n.asDouble();
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    // ---------------------------------------------------------------- reviews

    /** Loads the seed's "reviews" (each with a post_id and an optional parent) and rates the products. */
    private static void seedReviews(StoreServer s) {
        for (JsonNode n : s.seed.path("reviews")) {
            ObjectNode review = ((ObjectNode) n).deepCopy();
            reviewsOf(s, review.path("post_id").asInt()).add(review);
        }
        for (JsonNode p : s.products) rate(s, (ObjectNode) p);
    }

    private static List<ObjectNode> reviewsOf(StoreServer s, int postId) {
        List<ObjectNode> list = s.reviews.get(postId);
        if (list == null) {
            list = new ArrayList<ObjectNode>();
            s.reviews.put(postId, list);
        }
        return list;
    }

    /** The product's average_rating and rating_count from its rated top-level reviews. */
    private static void rate(StoreServer s, ObjectNode product) {
        double sum = 0;
        int count = 0;
        for (ObjectNode r : reviewsOf(s, product.path("id").asInt())) {
            if (r.path("parent").asInt() == 0 && r.path("rating").asDouble() > 0) {
                sum += r.path("rating").asDouble();
                count++;
            }
        }
        product.put("rating_count", count);
        product.put("average_rating", count == 0 ? 0 : Math.round(sum / count * 100) / 100.0);
    }

    /**
     * Replies nest under their parent as "children", oldest first; the top level comes newest
     * first (the app lists it bottom-up, where it also puts a comment just sent).
     */
    private static ArrayNode reviewTree(StoreServer s, int postId, int parent) {
        ArrayNode out = s.mapper.createArrayNode();
        List<ObjectNode> all = new ArrayList<ObjectNode>(reviewsOf(s, postId));
        if (parent == 0) Collections.reverse(all);
        for (ObjectNode r : all) {
            if (r.path("parent").asInt() != parent) continue;
            ObjectNode copy = r.deepCopy();
            copy.set("children", reviewTree(s, postId, r.path("id").asInt()));
            out.add(copy);
        }
        return out;
    }

    private static StoreServer.Response postComment(StoreServer s, StoreServer.Request r) throws Exception {
        int postId = r.intParam("post_id", 0);
        JsonNode posts = s.seed.path("posts");
        if (s.findById(s.products, postId) == null && !s.reviews.containsKey(postId)
                && (!posts.isArray() || s.findById((ArrayNode) posts, postId) == null)) {
            return s.error(404, "Invalid post ID.");
        }
        String content = r.param("comment_content") == null ? "" : r.param("comment_content").trim();
        String author = r.param("comment_author");
        String email = r.param("comment_author_email");
        int userId = r.intParam("user_id", 0);
        if (userId > 0) {
            ObjectNode customer = null;
            for (ObjectNode c : s.customers) if (c.path("id").asInt() == userId) customer = c;
            String name = customer == null ? "" : (customer.path("first_name").asText("") + " " + customer.path("last_name").asText("")).trim();
            author = !name.isEmpty() ? name : customer != null ? customer.path("username").asText("") : "";
            email = customer == null ? "" : customer.path("email").asText("");
        } else if (author == null || author.trim().isEmpty() || email == null || !email.contains("@")) {
            return s.error(400, "Please fill the required fields (name, email).");
        }
        if (content.isEmpty()) return s.error(400, "Please type your comment.");
        int id = 1;
        for (List<ObjectNode> list : s.reviews.values()) for (ObjectNode n : list) id = Math.max(id, n.path("id").asInt() + 1);
        ObjectNode review = s.obj().put("id", id).put("post_id", postId).put("parent", r.intParam("comment_parent", 0))
                .put("created_at", Instant.now().toString()).put("review", content).put("rating", r.intParam("rating", 0))
                .put("reviewer_name", author.trim()).put("reviewer_email", email.trim()).put("user_id", userId);
        reviewsOf(s, postId).add(review);
        ObjectNode product = s.findById(s.products, postId);
        if (product != null) rate(s, product);
        return s.json(200, s.obj().put("success", true).put("comment_id", id).put("comment_content", content)
                .put("comment_author", author.trim()).put("comment_author_email", email.trim()));
    }

    // ---------------------------------------------------------------- add to cart

    /**
     * Merges "product_to_add" into the session's lines (the same product, variation, attributes
     * and custom fields make the same line), checks it against the catalogue and answers the whole
     * recalculated cart. The quantity is added to the line's, except with the shop's "keyboard" cart
     * button, whose buy dialog starts from the cart's quantity and sends the total (0 removes it).
     */
    private static StoreServer.Response addToCart(StoreServer s, StoreServer.Request r) throws Exception {
        JsonNode add = r.body.get("product_to_add");
        if (!(add instanceof ObjectNode)) return s.error(400, "No product to add.");
        ObjectNode toAdd = (ObjectNode) add;
        ObjectNode product = s.findById(s.products, toAdd.path("product_id").asInt(toAdd.path("add-to-cart").asInt()));
        if (product == null) return s.error(404, "Invalid product ID.");
        String title = product.path("title").asText();
        if (!product.path("purchaseable").asBoolean() || "external".equals(product.path("type").asText())) {
            return s.error(400, "Sorry, &quot;" + title + "&quot; cannot be purchased.");
        }
        JsonNode variation = null;
        if ("variable".equals(product.path("type").asText())) {
            int variationId = toAdd.path("variation_id").asInt();
            for (JsonNode v : product.path("variations")) if (v.path("id").asInt() == variationId) variation = v;
            if (variation == null) return s.error(400, "Please choose product options for &quot;" + title + "&quot;.");
            for (JsonNode a : variation.path("attributes")) {
                String chosen = toAdd.path("attribute_" + a.path("slug").asText().toLowerCase(Locale.ROOT)).asText("");
                if (chosen.isEmpty() || !a.path("option").asText().isEmpty() && !a.path("option").asText().equals(chosen)) {
                    return s.error(400, "Please choose product options for &quot;" + title + "&quot;.");
                }
            }
        }
        JsonNode item = variation != null ? variation : product;
        if (!toAdd.has("quantity")) toAdd.put("quantity", 1);
        int qty = toAdd.path("quantity").asInt();
        boolean setTotal = "keyboard".equals(s.options.path("cart_button_type").asText());
        if (qty < 0 || qty == 0 && !setTotal) return s.error(400, "Please choose a quantity.");

        ArrayNode lines = s.mapper.createArrayNode();
        ObjectNode same = null;
        for (JsonNode l : r.body.path("products")) {
            if (!(l instanceof ObjectNode)) continue;
            lines.add(l);
            if (same == null && sameLine((ObjectNode) l, toAdd)) same = (ObjectNode) l;
        }
        int total = setTotal || same == null ? qty : same.path("quantity").asInt() + qty;
        if (qty > 0) {
            if (!item.path("in_stock").asBoolean() && !item.path("backorders_allowed").asBoolean()) {
                return s.error(400, "You cannot add &quot;" + title + "&quot; to the cart because the product is out of stock.");
            }
            if (product.path("sold_individually").asBoolean() && total > 1) {
                return s.error(400, "You cannot add another &quot;" + title + "&quot; to your cart.");
            }
            if (item.path("managing_stock").asBoolean() && !item.path("backorders_allowed").asBoolean()
                    && total > item.path("stock_quantity").asInt()) {
                return s.error(400, "You cannot add that amount of &quot;" + title + "&quot; to the cart because there is not enough stock ("
                        + item.path("stock_quantity").asInt() + " remaining).");
            }
        }
        if (same == null) {
            same = toAdd.deepCopy();
            lines.add(same);
        }
        same.put("quantity", total);
        if (total == 0) lines.remove(indexOf(lines, same));
        // Priced as the cart call prices it, so the cart's coupon stays applied.
        ObjectNode session = ((ObjectNode) r.body).deepCopy();
        session.set("products", lines);
        try {
            return s.ok(CartRoutes.priceCart(s, session, false));
        } catch (CartRoutes.Refusal e) {
            return s.error(400, e.getMessage());
        }
    }

    private static int indexOf(ArrayNode lines, JsonNode line) {
        for (int i = 0; i < lines.size(); i++) if (lines.get(i) == line) return i;
        return -1;
    }

    /**
     * Two session lines are one cart line when they name the same product, variation, attribute
     * options, custom-field values and weight; empty values count as absent.
     */
    private static boolean sameLine(ObjectNode a, ObjectNode b) {
        return identity(a).equals(identity(b));
    }

    private static ObjectNode identity(ObjectNode line) {
        ObjectNode id = line.deepCopy();
        id.put("product_id", line.path("product_id").asInt(line.path("add-to-cart").asInt()));
        id.remove(Arrays.asList("add-to-cart", "quantity", "_measurement_needed", "_measurement_needed_unit"));
        List<String> empty = new ArrayList<String>();
        Iterator<Map.Entry<String, JsonNode>> fields = id.fields();
        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> f = fields.next();
            if (f.getValue().isNull() || f.getValue().asText().isEmpty() || f.getKey().equals("variation_id") && f.getValue().asInt() == 0) {
                empty.add(f.getKey());
            }
        }
        id.remove(empty);
        return id;
    }
}
