// Part of the store backend stand-in (see StoreServer): the endpoints of the catalog: categories, product lists, search, sort and filter.
package com.syvetor.host;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The category tree is the seed's nested "categories" array (children inside their parent);
 * "product_terms" holds the other taxonomies' terms ({id, taxonomy, name, slug}, plus
 * "product_ids" for custom taxonomies such as syvetor_filter). A category's "count" is the number
 * of products assigned to it, computed on each answer.
 */
final class CatalogRoutes {

    static final int DEFAULT_PAGE_SIZE = 10;
    static final int MAX_PAGE_SIZE = 100;

    private CatalogRoutes() {
    }

    static void register(StoreServer s) {
        s.route("GET", "/syvetor/products", r -> products(s, r));
        s.route("GET", "/syvetor/products/categories/v2", r -> {
            Integer parent = intOrNull(r.param("parent"), 0);
            return parent == null ? s.error(400, "Invalid parameter: parent") : categoriesUnder(s, parent);
        });
        // the top level, each parent with its children
        s.route("GET", "/syvetor/products/categories/sticky", r -> categoriesUnder(s, 0));
    }

    private static StoreServer.Response categoriesUnder(StoreServer s, int parent) throws Exception {
        ArrayNode out = s.mapper.createArrayNode();
        for (ObjectNode c : allCategories(s)) {
            if (c.path("parent").asInt() == parent && c.path("is_enabled").asBoolean(true)) out.add(present(s, c));
        }
        return s.json(200, s.obj().set("product_categories", sorted(out)));
    }

    // ---- products: filter, sort, page ----

    private static StoreServer.Response products(StoreServer s, StoreServer.Request r) throws Exception {
        Integer page = intOrNull(r.param("page"), 1);
        Integer count = intOrNull(r.param("count"), DEFAULT_PAGE_SIZE);
        Integer categoryId = intOrNull(r.param("category_id"), 0);
        if (page == null || page < 1) return s.error(400, "Invalid parameter: page");
        if (count == null || count < 1) return s.error(400, "Invalid parameter: count");
        if (categoryId == null) return s.error(400, "Invalid parameter: category_id");
        count = Math.min(count, MAX_PAGE_SIZE);

        // term_type/term_id may come more than once: pair them in order and apply every pair.
        List<String> termTypes = repeated(r, "term_type");
        List<String> termIds = repeated(r, "term_id");
        List<Set<Integer>> termMatches = new ArrayList<Set<Integer>>();
        for (int i = 0; i < Math.min(termTypes.size(), termIds.size()); i++) {
            Integer termId = intOrNull(termIds.get(i), null);
            if (termId == null) return s.error(400, "Invalid parameter: term_id");
            termMatches.add(termProducts(s, termTypes.get(i), termId));
        }

        Set<Integer> inCategory = categoryId > 0 ? categoryWithDescendants(s, categoryId) : null;
        String q = r.param("q");
        String[] words = q == null || q.trim().isEmpty() ? new String[0] : q.trim().toLowerCase(Locale.ROOT).split("\\s+");

        List<ObjectNode> found = new ArrayList<ObjectNode>();
        for (JsonNode n : s.products) {
            ObjectNode p = (ObjectNode) n;
            if (!"publish".equals(p.path("status").asText("publish"))) continue;
            String visibility = p.path("catalog_visibility").asText("visible");
            if ("hidden".equals(visibility) || (words.length > 0 ? "catalog" : "search").equals(visibility)) continue;
            if (inCategory != null && !inAnyCategory(p, inCategory)) continue;
            boolean termsMatch = true;
            for (Set<Integer> ids : termMatches) termsMatch &= ids.contains(p.path("id").asInt());
            if (!termsMatch || !matchesWords(p, words)) continue;
            found.add(p);
        }

        sort(found, r.param("sortby"), r.param("order"));

        ArrayNode out = s.mapper.createArrayNode();
        for (int i = (page - 1) * count; i < Math.min(found.size(), page * count); i++) out.add(found.get(i));
        return s.json(200, s.obj().set("products", out));
    }

    private static void sort(List<ObjectNode> list, String sortBy, String order) {
        if (sortBy == null) return; // the shop's default order: the catalog's own order
        Comparator<ObjectNode> by;
        boolean descByDefault;
        switch (sortBy) {
            case "recent":
            case "date":
                by = Comparator.comparing((ObjectNode p) -> p.path("created_at").asText(""));
                descByDefault = true;
                break;
            case "bestseller":
            case "popularity":
            case "total_sales":
                by = Comparator.comparingInt((ObjectNode p) -> p.path("total").asInt());
                descByDefault = true;
                break;
            case "rating":
                by = Comparator.comparingDouble((ObjectNode p) -> p.path("average_rating").asDouble());
                descByDefault = true;
                break;
            case "price":
                by = Comparator.comparingDouble((ObjectNode p) -> p.path("price").asDouble());
                descByDefault = false;
                break;
            case "title":
                by = Comparator.comparing((ObjectNode p) -> p.path("title").asText("").toLowerCase(Locale.ROOT));
                descByDefault = false;
                break;
            default:
                return; // unknown keys keep the default order, as WooCommerce does
        }
        boolean desc = order == null ? descByDefault : "desc".equalsIgnoreCase(order);
        final Comparator<ObjectNode> directed = desc ? by.reversed() : by;
        final boolean byPrice = "price".equals(sortBy);
        // a stable sort: ties keep the catalog order; "call for price" products (price null) go
        // last in either direction
        Collections.sort(list, (a, b) -> {
            boolean aNoPrice = byPrice && !a.path("price").isNumber();
            boolean bNoPrice = byPrice && !b.path("price").isNumber();
            return aNoPrice || bNoPrice ? Boolean.compare(aNoPrice, bNoPrice) : directed.compare(a, b);
        });
    }

    private static boolean matchesWords(ObjectNode p, String[] words) {
        if (words.length == 0) return true;
        String text = (p.path("title").asText("") + " " + p.path("sku").asText("") + " "
                + p.path("short_description").asText("") + " " + p.path("description").asText(""))
                .replaceAll("<[^>]*>", " ").toLowerCase(Locale.ROOT);
        for (String w : words) if (!text.contains(w)) return false;
        return true;
    }

    private static boolean inAnyCategory(ObjectNode p, Set<Integer> ids) {
        for (JsonNode c : p.path("category_ids")) if (ids.contains(c.asInt())) return true;
        return false;
    }

    /** The ids of the products carrying that term; an unknown term matches nothing. */
    private static Set<Integer> termProducts(StoreServer s, String taxonomy, int termId) {
        Set<Integer> ids = new HashSet<Integer>();
        if ("product_cat".equals(taxonomy)) {
            Set<Integer> cats = categoryWithDescendants(s, termId);
            for (JsonNode p : s.products) if (inAnyCategory((ObjectNode) p, cats)) ids.add(p.path("id").asInt());
            return ids;
        }
        JsonNode term = null;
        for (JsonNode t : s.seed.path("product_terms")) {
            if (t.path("id").asInt() == termId && taxonomy.equals(t.path("taxonomy").asText())) term = t;
        }
        if (term == null) return ids;
        String name = term.path("name").asText();
        for (JsonNode p : s.products) {
            boolean has = false;
            if ("product_tag".equals(taxonomy)) {
                for (JsonNode tag : p.path("tags")) has |= tag.asText().equalsIgnoreCase(name);
            } else if (taxonomy.startsWith("pa_")) {
                for (JsonNode a : p.path("attributes")) {
                    if (!taxonomy.equals(a.path("slug").asText())) continue;
                    for (JsonNode o : a.path("options")) has |= o.asText().equalsIgnoreCase(name);
                }
            } else {
                for (JsonNode id : term.path("product_ids")) has |= id.asInt() == p.path("id").asInt();
            }
            if (has) ids.add(p.path("id").asInt());
        }
        return ids;
    }

    // ---- categories ----

    /** Every category of the nested tree, parents before their children. */
    private static List<ObjectNode> allCategories(StoreServer s) {
        List<ObjectNode> all = new ArrayList<ObjectNode>();
        collect(s.categories, all);
        return all;
    }

    private static void collect(JsonNode list, List<ObjectNode> into) {
        for (JsonNode c : list) {
            if (!(c instanceof ObjectNode)) continue;
            into.add((ObjectNode) c);
            collect(c.path("children"), into);
        }
    }

    private static Set<Integer> categoryWithDescendants(StoreServer s, int id) {
        Set<Integer> ids = new HashSet<Integer>();
        for (ObjectNode c : allCategories(s)) {
            if (c.path("id").asInt() != id) continue;
            List<ObjectNode> subtree = new ArrayList<ObjectNode>();
            subtree.add(c);
            collect(c.path("children"), subtree);
            for (ObjectNode d : subtree) ids.add(d.path("id").asInt());
        }
        return ids;
    }

    /** A copy with the live product count and the enabled children, each key present. */
    private static ObjectNode present(StoreServer s, ObjectNode c) {
        ObjectNode out = c.deepCopy();
        int id = c.path("id").asInt();
        int count = 0;
        for (JsonNode p : s.products) {
            for (JsonNode cid : p.path("category_ids")) if (cid.asInt() == id) count++;
        }
        out.put("count", count);
        for (String key : new String[]{"name", "slug", "description", "display", "image"}) {
            if (!out.path(key).isTextual()) out.put(key, "");
        }
        ArrayNode children = s.mapper.createArrayNode();
        for (JsonNode child : c.path("children")) {
            if (child instanceof ObjectNode && child.path("is_enabled").asBoolean(true)) children.add(present(s, (ObjectNode) child));
        }
        out.set("children", sorted(children));
        out.put("has_child", children.size() > 0);
        return out;
    }

    private static ArrayNode sorted(ArrayNode list) {
        List<JsonNode> items = new ArrayList<JsonNode>();
        list.forEach(items::add);
        items.sort(Comparator.comparingInt((JsonNode c) -> c.path("sequence").asInt()));
        list.removeAll();
        list.addAll(items);
        return list;
    }

    // ---- parameters ----

    /** An int parameter; {@code fallback} when absent or blank, null when not a number. */
    private static Integer intOrNull(String value, Integer fallback) {
        if (value == null || value.trim().isEmpty()) return fallback;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Every value of a query parameter that may repeat, in order. */
    private static List<String> repeated(StoreServer.Request r, String name) {
        List<String> values = new ArrayList<String>();
        String raw = r.exchange.getRequestURI().getRawQuery();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0 || !decode(pair.substring(0, eq)).equals(name)) continue;
            values.add(decode(pair.substring(eq + 1)));
        }
        return values;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
