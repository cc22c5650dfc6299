// Stand-in for the store's web service: the JSON methods, pictures, video pages and share pages the
// app calls, computed from store-data.json and the users, feedback and wish lists kept in memory.
package com.elnotor.maxfashions.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class StoreServer {

    static final String PATH = "/mobile/v2";
    static final int PAGE_SIZE = 15;
    static final int STRIP_SIZE = 3;

    private final HttpServer http;
    private final String base;
    private final JsonObject data;
    private final Map<Integer, Integer> parents = new HashMap<>();
    private final Map<Integer, JsonObject> nodes = new HashMap<>();
    private final Map<String, String> imageColors = new HashMap<>();
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> wishList = new ArrayList<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private StoreServer(int port) throws IOException {
        data = JsonParser.parseString(readData()).getAsJsonObject();
        for (JsonElement c : arr("categories")) {
            index(c.getAsJsonObject(), 0);
        }
        for (JsonElement e : arr("products")) {
            JsonObject p = e.getAsJsonObject();
            for (int i = 1; i <= n(p, "images"); i++) {
                imageColors.put("p" + n(p, "id") + "-" + i, s(find(arr("colors"), "id", s(p, "color")), "code"));
            }
        }
        for (JsonElement e : arr("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            u.addProperty("password", md5(s(u, "password")));
            users.add(u);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + PATH;
        http.createContext(PATH + "/", this::handle);
        http.start();
    }

    public static StoreServer start(int port) throws IOException {
        return new StoreServer(port);
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    // The data file beside this code; runs start in the repository's root.
    private static String readData() throws IOException {
        return Files.readString(Paths.get("stubs/server/store-data.json"));
    }

    private void index(JsonObject node, int parent) {
        nodes.put(n(node, "id"), node);
        parents.put(n(node, "id"), parent);
        for (String key : new String[]{"options", "subcategories", "types"}) {
            if (node.has(key)) {
                for (JsonElement child : node.getAsJsonArray(key)) {
                    index(child.getAsJsonObject(), n(node, "id"));
                }
            }
        }
    }

    // HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(PATH.length());
        byte[] body = ex.getRequestBody().readAllBytes();
        try {
            if (path.equals("/json/webservice.php")) {
                JsonObject answer;
                try {
                    answer = call(JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (RuntimeException e) {
                    answer = fail("Invalid request");
                }
                send(ex, 200, "application/json", answer.toString());
            } else if (path.equals("/json/imageupload.php")) {
                send(ex, 200, "application/json", upload(ex.getRequestHeaders().getFirst("Content-Type"), body).toString());
            } else if (path.equals("/json/share.php")) {
                String query = ex.getRequestURI().getQuery();
                JsonObject p = query != null && query.startsWith("id=") ? find(arr("products"), "id", query.substring(3)) : null;
                if (p == null) {
                    send(ex, 404, "text/html", html("Product not found", ""));
                } else {
                    JsonObject shown = product(p, country(0));
                    send(ex, 200, "text/html", html(s(shown, "name"), s(shown, "currency") + " " + s(shown, "price")
                            + "<br><img src=\"" + img("p" + s(p, "id") + "-1") + "\">"));
                }
            } else if (path.startsWith("/img/") && path.endsWith(".png")) {
                String name = path.substring(5, path.length() - 4);
                boolean thumb = name.endsWith("_t");
                send(ex, 200, "image/png", png(thumb ? name.substring(0, name.length() - 2) : name, thumb ? 120 : 300));
            } else if (path.startsWith("/uploads/") && uploads.containsKey(path.substring(9))) {
                send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", uploads.get(path.substring(9)));
            } else if (path.startsWith("/video/") || path.startsWith("/page/")) {
                String name = path.substring(path.indexOf('/', 1) + 1).replace(".html", "");
                JsonObject v = find(arr("videos"), "name", name);
                send(ex, 200, "text/html", v == null ? html(name, "") : html(s(v, "title"), "Video: " + s(v, "title")));
            } else {
                send(ex, 404, "text/html", html("Not found", path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "application/json", fail("Server error").toString());
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    private byte[] png(String name, int width) throws IOException {
        BufferedImage image = new BufferedImage(width, width * 5 / 4, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(colorOf(name).substring(1), 16);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // A product picture takes its product's colour, any other picture a colour made from its name.
    private String colorOf(String name) {
        if (imageColors.containsKey(name)) {
            return imageColors.get(name);
        }
        Color c = Color.getHSBColor(((name.hashCode() * 0x9E3779B9) >>> 16) / 65536f, 0.35f, 0.85f);
        return String.format("#%06X", c.getRGB() & 0xffffff);
    }

    // Multipart body: the part named "image" is kept and served from /uploads/.
    private JsonObject upload(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return fail("No image received");
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"image\"")) {
                continue;
            }
            String content = part.substring(split + 4).replaceFirst("\r\n$", "");
            if (content.isEmpty()) {
                break;
            }
            String name = (uploads.size() + 1) + (content.startsWith("\u0089PNG") ? ".png" : ".jpg");
            uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            JsonObject answer = ok("Picture uploaded", null);
            answer.addProperty("image", base + "/uploads/" + name);
            return answer;
        }
        return fail("No image received");
    }

    // Methods

    private JsonObject call(JsonObject request) {
        String method = s(request, "method");
        JsonObject p = request.has("params") && request.get("params").isJsonObject() ? request.getAsJsonObject("params") : new JsonObject();
        switch (method) {
            case "Product.getStores": return countries();
            case "Product.getHome": return home(p);
            case "Product.getSubCategories": return subCategories(p);
            case "Product.getProductLanding": return landing(p);
            case "Product.getProducts": return products(p, "catid", false, false);
            case "Product.searchProduct": return products(p, "catid", false, true);
            case "Product.getSaleProducts": return products(p, "categoryId", true, false);
            case "Product.getProduct": return productDetail(p);
            case "Product.addWishList": return addWishList(p);
            case "Product.getStoreFinder": return storeFinder(p);
            case "Product.getAboutUs": return aboutUs(p);
            case "Product.getBehindScenes": return country(n(p, "storeid")) == null ? fail("Unknown country") : ok("Videos", videos());
            case "Product.getInspired": return country(n(p, "storeid")) == null ? fail("Unknown country") : ok("Get inspired", inspired());
            case "Product.getShopMore": return shopMore(p);
            case "Feedback.addFeedback": return addFeedback(p);
            case "User.login": return login(p);
            case "User.register": return register(p);
            case "User.forgotPassword": return forgotPassword(p);
            case "User.resetPassword": return changePassword(p);
            case "User.editProfile": return editProfile(p);
            case "User.setCountry": return setCountry(p);
            case "User.logout": return logout(p);
            default: return fail("Unknown method: " + method);
        }
    }

    private JsonObject countries() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("countries")) {
            JsonObject c = e.getAsJsonObject();
            list.add(object("id", n(c, "id"), "name", s(c, "name"), "url", page(s(c, "url"))));
        }
        return ok("Countries", list);
    }

    private JsonObject home(JsonObject p) {
        if (country(n(p, "storeid")) == null) {
            return fail("Unknown country");
        }
        JsonObject banner = data.getAsJsonObject("banner");
        JsonObject content = new JsonObject();
        content.add("banner", object("image", img(s(banner, "image")), "videoUrl", video(s(banner, "videoUrl")),
                "videoImage", img(s(banner, "videoImage"))));
        content.add("inspired", inspired());
        content.add("categories", categories());
        return ok("Home", content);
    }

    private JsonArray categories() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("categories")) {
            JsonObject c = category(e.getAsJsonObject());
            JsonArray options = new JsonArray();
            for (JsonElement o : e.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject option = o.getAsJsonObject();
                options.add(object("id", n(option, "id"), "name", s(option, "name"), "isDirectList", option.get("isDirectList").getAsBoolean()));
            }
            c.add("options", options);
            list.add(c);
        }
        return list;
    }

    private JsonObject category(JsonObject node) {
        return object("id", n(node, "id"), "name", s(node, "name"), "image", img(s(node, "image")),
                "imagePosition", node.has("imagePosition") ? s(node, "imagePosition") : "Center");
    }

    private JsonObject subCategories(JsonObject p) {
        JsonObject option = nodes.get(n(p, "catid"));
        if (option == null || !option.has("isDirectList")) {
            return fail("Category not found");
        }
        if (!option.has("subcategories")) {
            return fail(s(option, "name") + " has no subcategories");
        }
        JsonArray list = new JsonArray();
        for (JsonElement sub : option.getAsJsonArray("subcategories")) {
            list.add(category(sub.getAsJsonObject()));
        }
        return ok(s(option, "name"), list);
    }

    // One strip per type of the subcategory: its first products, then a view-more cell if it has more.
    private JsonObject landing(JsonObject p) {
        JsonObject sub = nodes.get(n(p, "catid"));
        JsonObject country = country(n(p, "storeid"));
        if (sub == null || !sub.has("types") || country == null) {
            return fail(country == null ? "Unknown country" : "Subcategory not found");
        }
        JsonArray list = new JsonArray();
        for (JsonElement t : sub.getAsJsonArray("types")) {
            int typeId = n(t.getAsJsonObject(), "id");
            JsonArray products = new JsonArray();
            int found = 0;
            for (JsonElement e : arr("products")) {
                if (n(e.getAsJsonObject(), "cat") == typeId && ++found <= STRIP_SIZE) {
                    products.add(product(e.getAsJsonObject(), country));
                }
            }
            if (found > STRIP_SIZE) {
                JsonObject more = object("viewMore", true, "subCatTypeId", typeId, "name", "", "currency", "", "price", "");
                more.add("images", new JsonArray());
                products.add(more);
            }
            if (found > 0) {
                JsonObject type = object("id", typeId, "name", s(t.getAsJsonObject(), "name"));
                type.add("products", products);
                list.add(type);
            }
        }
        return ok(s(sub, "name"), list);
    }

    // Matches by category (any level), sale and keyword; the filter covers all matches, while the
    // selected price range and colours narrow the sorted, paged list.
    private JsonObject products(JsonObject p, String catKey, boolean saleOnly, boolean search) {
        JsonObject country = country(n(p, "storeid"));
        if (country == null) {
            return fail("Unknown country");
        }
        String keyword = s(p, "keyword").trim().toLowerCase(Locale.ROOT);
        if (search && keyword.isEmpty()) {
            return fail("Please enter a keyword to search");
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonElement e : arr("products")) {
            JsonObject product = e.getAsJsonObject();
            if ((n(p, catKey) <= 0 || inCategory(n(product, "cat"), n(p, catKey))) && (!saleOnly || product.has("was"))
                    && s(product, "name").toLowerCase(Locale.ROOT).contains(keyword)) {
                matches.add(product);
            }
        }
        if (matches.isEmpty()) {
            return fail(search ? "No products found for \"" + s(p, "keyword").trim() + "\"" : "No products found");
        }
        double rate = d(country, "rate");
        double min = Double.MAX_VALUE;
        double max = 0;
        Set<String> colorIds = new HashSet<>();
        List<JsonObject> hits = new ArrayList<>();
        Set<String> colors = new HashSet<>(Arrays.asList(s(p, "color").split(",")));
        colors.remove("");
        for (JsonObject product : matches) {
            double price = Double.parseDouble(price(d(product, "price") * rate));
            min = Math.min(min, price);
            max = Math.max(max, price);
            colorIds.add(s(product, "color"));
            if (price >= d(p, "min") && (d(p, "max") <= 0 || price <= d(p, "max")) && (colors.isEmpty() || colors.contains(s(product, "color")))) {
                hits.add(product);
            }
        }
        Comparator<JsonObject> byPrice = Comparator.comparingDouble(o -> d(o, "price"));
        hits.sort(("desc".equals(s(p, "sort")) ? byPrice.reversed() : byPrice).thenComparingInt(o -> n(o, "id")));
        int start = (Math.max(n(p, "page"), 1) - 1) * PAGE_SIZE;
        if (start >= hits.size()) {
            return fail(hits.isEmpty() ? "No products match the filter" : "No more products");
        }
        JsonArray page = new JsonArray();
        for (JsonObject product : hits.subList(start, Math.min(start + PAGE_SIZE, hits.size()))) {
            page.add(product(product, country));
        }
        JsonArray colorList = new JsonArray();
        for (JsonElement c : arr("colors")) {
            if (colorIds.contains(s(c.getAsJsonObject(), "id"))) {
                colorList.add(c.deepCopy());
            }
        }
        JsonObject filter = object("minPrices", (int) Math.floor(min), "maxPrices", (int) Math.ceil(max), "currencyUnit", s(country, "currency"));
        filter.add("colors", colorList);
        JsonObject answer = ok(hits.size() + " products", page);
        answer.addProperty("count", PAGE_SIZE);
        answer.addProperty("totalCount", hits.size());
        answer.add("filter", filter);
        return answer;
    }

    private boolean inCategory(int leaf, int cat) {
        for (Integer id = leaf; id != null && id != 0; id = parents.get(id)) {
            if (id == cat) {
                return true;
            }
        }
        return false;
    }

    private JsonObject productDetail(JsonObject p) {
        JsonObject product = find(arr("products"), "id", s(p, "prodid"));
        JsonObject country = country(n(p, "storeid"));
        if (product == null || country == null) {
            return fail(product == null ? "Product not found" : "Unknown country");
        }
        JsonObject out = product(product, country);
        JsonArray styleWith = new JsonArray();
        for (JsonElement id : product.has("styleWith") ? product.getAsJsonArray("styleWith") : new JsonArray()) {
            styleWith.add(product(find(arr("products"), "id", id.getAsString()), country));
        }
        out.add("styleWith", styleWith);
        return ok(s(product, "name"), out);
    }

    // The product as the app reads it, priced in the country's currency.
    private JsonObject product(JsonObject product, JsonObject country) {
        double rate = d(country, "rate");
        JsonObject out = object("id", n(product, "id"), "name", s(product, "name"), "price", price(d(product, "price") * rate),
                "actualPrice", price(d(product, product.has("was") ? "was" : "price") * rate), "currency", s(country, "currency"),
                "sale", product.has("was"), "recent", product.has("recent") && product.get("recent").getAsBoolean(),
                "viewMore", false, "subCatTypeId", n(product, "cat"));
        JsonArray images = new JsonArray();
        for (int i = 1; i <= n(product, "images"); i++) {
            images.add(imageDetail("p" + n(product, "id") + "-" + i));
        }
        out.add("images", images);
        return out;
    }

    private static String price(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        return rounded == Math.rint(rounded) ? String.valueOf((long) rounded) : String.format(Locale.ROOT, "%.2f", rounded);
    }

    private JsonObject addWishList(JsonObject p) {
        JsonObject product = find(arr("products"), "id", s(p, "prodid"));
        if (find(users, "id", s(p, "userid")) == null || product == null) {
            return fail(product == null ? "Product not found" : "Please log in to use your wish list");
        }
        JsonObject entry = object("userid", n(p, "userid"), "prodid", n(p, "prodid"));
        if (wishList.contains(entry)) {
            return fail(s(product, "name") + " is already in your wish list");
        }
        wishList.add(entry);
        return ok(s(product, "name") + " added to your wish list", null);
    }

    // All stores, nearest first, with their great-circle distance from the given point.
    private JsonObject storeFinder(JsonObject p) {
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(s(p, "latitude"));
            lon = Double.parseDouble(s(p, "longitude"));
        } catch (NumberFormatException e) {
            return fail("Your location is needed to find stores");
        }
        List<JsonObject> stores = new ArrayList<>();
        Map<JsonObject, Double> km = new HashMap<>();
        for (JsonElement e : arr("stores")) {
            JsonObject store = e.getAsJsonObject().deepCopy();
            double dLat = Math.toRadians(d(store, "latitude") - lat);
            double dLon = Math.toRadians(d(store, "longitude") - lon);
            double a = Math.pow(Math.sin(dLat / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(store, "latitude"))) * Math.pow(Math.sin(dLon / 2), 2);
            double distance = 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            store.addProperty("latitude", s(store, "latitude"));
            store.addProperty("longitude", s(store, "longitude"));
            store.addProperty("distance", String.format(Locale.ROOT, "%.1f km", distance));
            km.put(store, distance);
            stores.add(store);
        }
        stores.sort(Comparator.comparingDouble(km::get));
        JsonArray list = new JsonArray();
        stores.forEach(list::add);
        return ok(list.size() + " stores", list);
    }

    private JsonObject aboutUs(JsonObject p) {
        JsonObject country = country(n(p, "id"));
        if (country == null) {
            return fail("Unknown country");
        }
        JsonObject about = data.getAsJsonObject("aboutUs");
        return ok("About us", object("image", img(s(about, "image")), "body", String.format(s(about, "body"), s(country, "name")),
                "facebook", page(s(about, "facebook")), "twitter", page(s(about, "twitter")),
                "instagram", page(s(about, "instagram")), "website", page(s(country, "url"))));
    }

    private JsonArray videos() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("videos")) {
            JsonObject v = e.getAsJsonObject();
            list.add(object("title", s(v, "title"), "image", img(s(v, "name")), "video", video(s(v, "name"))));
        }
        return list;
    }

    private JsonArray inspired() {
        JsonArray list = new JsonArray();
        for (JsonElement e : arr("inspired")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject item = object("title", s(i, "title"), "landingimage", img(s(i, "name")));
            JsonArray images = new JsonArray();
            for (int k = 1; k <= n(i, "images"); k++) {
                images.add(imageDetail(s(i, "name") + "-" + k));
            }
            item.add("images", images);
            list.add(item);
        }
        return list;
    }

    private JsonObject shopMore(JsonObject p) {
        JsonObject country = country(n(p, "storeid"));
        JsonObject shop = data.getAsJsonObject("shopMore");
        return country == null ? fail("Unknown country")
                : ok("Shop more", object("imageUrl", img(s(shop, "image")), "body", String.format(s(shop, "body"), s(country, "name"))));
    }

    private JsonObject addFeedback(JsonObject p) {
        if (s(p, "name").trim().isEmpty() || !s(p, "email").contains("@") || s(p, "feedback").trim().isEmpty()) {
            return fail("Please give your name, e-mail and feedback");
        }
        feedback.add(p.deepCopy());
        return ok("Thank you for your feedback, " + s(p, "name").trim(), null);
    }

    // Users

    private JsonObject login(JsonObject p) {
        if ("1".equals(s(p, "type"))) {
            JsonObject user = s(p, "fbId").isEmpty() ? null : find(users, "fbId", s(p, "fbId"));
            return user == null ? fail("Please register") : ok("Welcome back, " + s(user, "firstname"), publicUser(user));
        }
        JsonObject user = s(p, "email").trim().isEmpty() ? null : find(users, "email", s(p, "email").trim());
        // Accounts made through Facebook have the md5 of "" and sign in only through Facebook.
        if (user == null || !s(user, "password").equalsIgnoreCase(s(p, "password")) || s(p, "password").equalsIgnoreCase(md5(""))) {
            return fail("Invalid e-mail or password");
        }
        return ok("Welcome back, " + s(user, "firstname"), publicUser(user));
    }

    private JsonObject register(JsonObject p) {
        if (s(p, "email").trim().isEmpty() || s(p, "firstname").trim().isEmpty()) {
            return fail("Please give your name and e-mail");
        }
        if (find(users, "email", s(p, "email").trim()) != null) {
            return fail("This e-mail is already registered");
        }
        if (!s(p, "fbId").isEmpty() && find(users, "fbId", s(p, "fbId")) != null) {
            return fail("This Facebook account is already registered");
        }
        if (n(p, "storeid") != 0 && country(n(p, "storeid")) == null) {
            return fail("Unknown country");
        }
        int id = 0;
        for (JsonObject u : users) {
            id = Math.max(id, n(u, "id"));
        }
        JsonObject user = object("id", id + 1, "phone", "", "storeid", n(p, "storeid"));
        for (String key : new String[]{"firstname", "lastname", "email", "password", "dob", "gender", "nationality", "residentCountry", "fbId", "image"}) {
            user.addProperty(key, s(p, key).trim());
        }
        users.add(user);
        return ok("Welcome, " + s(user, "firstname") + ". Your account has been created", publicUser(user));
    }

    private JsonObject forgotPassword(JsonObject p) {
        String email = s(p, "email").trim();
        if (email.isEmpty() || find(users, "email", email) == null) {
            return fail(email.isEmpty() ? "Please enter your e-mail" : "No account is registered with " + email);
        }
        return ok("A link to reset your password has been sent to " + email, null);
    }

    private JsonObject changePassword(JsonObject p) {
        JsonObject user = find(users, "id", s(p, "userid"));
        if (user == null || !s(user, "password").equalsIgnoreCase(s(p, "oldpassword"))) {
            return fail(user == null ? "User not found" : "Your old password is not correct");
        }
        if (s(p, "newpassword").isEmpty() || s(p, "newpassword").equalsIgnoreCase(md5(""))) {
            return fail("Please enter a new password");
        }
        user.addProperty("password", s(p, "newpassword").toLowerCase(Locale.ROOT));
        return ok("Your password has been changed", null);
    }

    private JsonObject editProfile(JsonObject p) {
        JsonObject user = find(users, "id", s(p, "userid"));
        JsonObject other = find(users, "email", s(p, "email").trim());
        if (user == null || (other != null && other != user)) {
            return fail(user == null ? "User not found" : "This e-mail is already registered");
        }
        if (s(p, "firstname").trim().isEmpty() || s(p, "email").trim().isEmpty()) {
            return fail("Please give your name and e-mail");
        }
        for (String key : new String[]{"firstname", "lastname", "email", "dob", "gender", "nationality", "residentCountry", "image"}) {
            if (p.has(key)) {
                user.addProperty(key, s(p, key).trim());
            }
        }
        return ok("Your profile has been updated", publicUser(user));
    }

    private JsonObject setCountry(JsonObject p) {
        JsonObject country = n(p, "storeid") == 0 ? null : country(n(p, "storeid"));
        JsonObject user = find(users, "id", s(p, "userId"));
        if (country == null || user == null) {
            return fail(country == null ? "Unknown country" : "User not found");
        }
        user.addProperty("storeid", n(country, "id"));
        return ok("Your country is now " + s(country, "name"), null);
    }

    // The app sends no params; a given user id must be known.
    private JsonObject logout(JsonObject p) {
        return p.has("userid") && find(users, "id", s(p, "userid")) == null ? fail("User not found") : ok("You have been logged out", null);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject out = user.deepCopy();
        out.remove("password");
        return out;
    }

    // Data helpers

    // Store id 0 (no country chosen yet) stands for the first country.
    private JsonObject country(int id) {
        return id == 0 ? arr("countries").get(0).getAsJsonObject() : find(arr("countries"), "id", String.valueOf(id));
    }

    private JsonArray arr(String key) {
        return data.getAsJsonArray(key);
    }

    private static JsonObject find(Iterable<? extends JsonElement> list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && s(e.getAsJsonObject(), key).equalsIgnoreCase(value.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject imageDetail(String name) {
        return object("image", img(name), "thumb", base + "/img/" + name + "_t.png", "domcolor", colorOf(name));
    }

    private String img(String name) {
        return base + "/img/" + name + ".png";
    }

    // The full-screen video page appends "&autoplay=1", so a video URL carries a query.
    private String video(String name) {
        return base + "/video/" + name + ".html?rel=0";
    }

    private String page(String name) {
        return base + "/page/" + name + ".html";
    }

    private static JsonObject object(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Number) {
                o.addProperty((String) keysAndValues[i], (Number) value);
            } else if (value instanceof Boolean) {
                o.addProperty((String) keysAndValues[i], (Boolean) value);
            } else {
                o.addProperty((String) keysAndValues[i], (String) value);
            }
        }
        return o;
    }

    private static JsonObject ok(String message, JsonElement content) {
        JsonObject answer = object("status", true, "message", message);
        if (content != null) {
            answer.add("content", content);
        }
        return answer;
    }

    private static JsonObject fail(String message) {
        return object("status", false, "message", message);
    }

    private static String s(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static double d(JsonObject o, String key) {
        try {
            return Double.parseDouble(s(o, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static int n(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
