/*
 * Stands in for the app's backend API (the server behind the "dynamic_domain" preference and the
 * absolute state-list URL). A local server on the JDK's own HTTP server: in-memory state seeded from
 * /localserver/seed.json, answers every request with HTTP 200 and a JSON body in the envelope the
 * app reads ({"status_code":200,"data":{"records":...}} or the error envelope). SMS and e-mails go
 * to System.out; the last OTP code / recover code / mail per receiver can be read back by tests.
 */
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class LocalServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] DAY_PATTERNS = {"yyyy-M-d", "d/M/yyyy", "d/MMM/yyyy", "d MMM yyyy"};
    private static final String DIGITS = "0123456789";
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** An answer that ends a request early: the error envelope. */
    private static class Fail extends RuntimeException {
        final JsonObject body;

        Fail(JsonObject body) {
            super(null, null, false, false);
            this.body = body;
        }
    }

    /** A one-time code: an OTP (owner = customer id) or a recover code (owner = e-mail). */
    private static class Pending {
        final String owner, phone, code;
        final long expires;

        Pending(String owner, String phone, String code, long expires) {
            this.owner = owner;
            this.phone = phone;
            this.code = code;
            this.expires = expires;
        }
    }

    /** One request: method, decoded path, query and form parameters, and the base URL it came to. */
    private static class Req {
        String method, path, base;
        final Map<String, String> params = new HashMap<>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    private final HttpServer server;
    private HttpsServer https;
    private final SecureRandom random = new SecureRandom();
    private final List<JsonObject> accounts, shops, products, collections, banners, campaigns, redeems, luckyDraws;
    private final JsonArray states;
    private final Set<String> apiKeys = new HashSet<>();
    private final Set<String> awarded = new HashSet<>();
    private final Map<String, Pending> otps = new HashMap<>();
    private final Map<String, Pending> recovers = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Map<String, String> lastRecover = new HashMap<>();
    private final Map<String, String> lastMail = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private int nextAccountId;

    private LocalServer(int port) throws IOException {
        JsonObject seed;
        try (InputStream in = LocalServer.class.getResourceAsStream("/localserver/seed.json")) {
            seed = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        accounts = list(seed, "accounts");
        shops = list(seed, "shops");
        products = list(seed, "products");
        collections = list(seed, "collections");
        banners = list(seed, "banners");
        campaigns = list(seed, "campaigns");
        redeems = list(seed, "redeems");
        luckyDraws = list(seed, "luckydraws");
        states = seed.getAsJsonArray("states");
        for (JsonObject a : accounts) {
            nextAccountId = Math.max(nextAccountId, Integer.parseInt(str(a, "id")));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        // The app fetches the state list from an absolute https URL (port 443); the JVM's settings
        // (README) resolve its host to 127.0.0.1 and give the key pair (javax.net.ssl.keyStore).
        try {
            HttpsConfigurator tls = new HttpsConfigurator(SSLContext.getDefault());
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(tls);
            https.createContext("/", this::handle);
            https.start();
        } catch (IOException | GeneralSecurityException e) {
            https = null;
            System.out.println("No https listener on 127.0.0.1:443 (" + e + ")");
        }
    }

    public static LocalServer start(int port) {
        try {
            return new LocalServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start local server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        if (https != null) https.stop(0);
    }

    /** The last verification code texted to this phone (what the user would read in the SMS), or null. */
    public synchronized String lastOtpCode(String phone) {
        return lastOtp.get(phone);
    }

    /** The last password recover code e-mailed to this address, or null. */
    public synchronized String lastRecoverCode(String email) {
        return lastRecover.get(email);
    }

    /** The text of the last e-mail sent to this address (recover code or report), or null. */
    public synchronized String lastMail(String email) {
        return lastMail.get(email);
    }

    /** Stores a past redeem (as a shop's scan would have), for a history longer than the seed's. */
    public synchronized void addRedeem(String customerId, String campaignId, String cvid, String time) {
        JsonObject rd = new JsonObject();
        rd.addProperty("reward_code", code(6, CODE_CHARS));
        rd.addProperty("campaign_id", campaignId);
        rd.addProperty("customer_id", customerId);
        rd.addProperty("cvid", cvid);
        rd.addProperty("redeemed_time", time);
        redeems.add(rd);
    }

    public static void main(String[] args) {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Local server at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        byte[] body;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.path = percentDecode(ex.getRequestURI().getRawPath());
            String host = ex.getRequestHeaders().getFirst("Host");
            r.base = host == null || host.isEmpty() ? baseUrl() : "http://" + host;
            System.out.println(r.method + " " + ex.getRequestURI());
            if (r.path.startsWith("/img/")) {
                body = image(r.path.substring(5));
                type = "image/png";
            } else {
                parseQuery(ex.getRequestURI().getRawQuery(), r.params);
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), r.params);
                JsonElement out;
                synchronized (this) {
                    try {
                        out = route(r);
                    } catch (Fail f) {
                        out = f.body;
                    }
                }
                body = GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            body = GSON.toJson(error(500, "Server error: " + e, "ဆာဗာ အမှား")).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Query values come unencoded from the app (raw e-mails, '+'), so only %XX escapes are decoded. */
    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null) return;
        for (String pair : raw.split("[&?]")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            into.put(percentDecode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : percentDecode(pair.substring(eq + 1)));
        }
    }

    /** Form bodies are application/x-www-form-urlencoded ('+' is a space); they win over the query. */
    private static void parseForm(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (pair.isEmpty()) continue;
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                into.put(pair.substring(0, Math.max(eq, 0)), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
    }

    private static String percentDecode(String s) {
        if (s == null || s.indexOf('%') < 0) return s == null ? "" : s;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length()
                    && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A solid-colour placeholder PNG; the colour follows the name so different images differ. */
    private synchronized byte[] image(String name) throws IOException {
        byte[] png = images.get(name);
        if (png == null) {
            BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            g.fillRect(0, 0, 320, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(name, png);
        }
        return png;
    }

    // ---------------------------------------------------------------- routing

    private JsonElement route(Req r) {
        String p = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        switch (p) {
            case "/apikey": return apikey();
            case "/register": return register(r);
            case "/login": return login(r);
            case "/customer/changepass": return changePassword(r);
            case "/forgot": return forgot(r);
            case "/setforgot": return setForgot(r);
            case "/validation/get": return otpGet(r);
            case "/validation/check": return otpCheck(r);
            case "/banner": return banners(r);
            case "/group": return groups(r);
            case "/product": return productList(r);
            case "/campaign": return campaignList(r);
            case "/shop/near": return shopsNear(r);
            case "/shop/exist": return shopExist(r);
            case "/checkcvid": return checkCvid(r);
            case "/customer/shop": return activateShop(r);
            case "/resetpin": return resetPin(r);
            case "/loginbypin": return loginByPin(r);
            case "/customer/shopbycvid": return shopsByCvid(r);
            case "/redeem/postRedeemPromotion": return redeem(r);
            case "/redeem/history": return history(r);
            case "/redeem/sum": return redeemSum(r);
            case "/redeem/cvid": return redeemsByCvid(r);
            case "/report/getdate": return reportMonths(r);
            case "/report/cvid": return reportMail(r);
            case "/luckydraw/list": return luckyDrawList(r);
            case "/state.json": return states;
            default:
        }
        if (p.startsWith("/customer/")) {
            String id = p.substring("/customer/".length());
            return "POST".equals(r.method) ? updateCustomer(r, id) : ok(userJson(account(id), r));
        }
        if (p.startsWith("/product/")) return product(r, p.substring("/product/".length()));
        if (p.startsWith("/activity/")) return activity(r, p.substring("/activity/".length()));
        return error(404, "Unknown path " + p, "ရှာမတွေ့ပါ");
    }

    // ---------------------------------------------------------------- session and account

    private JsonElement apikey() {
        String key = code(32, "0123456789abcdef");
        apiKeys.add(key);
        JsonObject rec = new JsonObject();
        rec.addProperty("key", key);
        return ok(rec);
    }

    private JsonElement register(Req r) {
        String email = r.get("email"), password = r.get("password"), fbId = r.get("fb_id");
        if (fbId.isEmpty()) {
            need(!email.isEmpty() && !password.isEmpty(), "E-mail and password are required", "အီးမေးလ်နှင့် စကားဝှက် ထည့်ပါ");
        } else {
            need(find(accounts, "fb_id", fbId) == null, "This Facebook account is already registered", "ဤ Facebook အကောင့်ဖြင့် စာရင်းသွင်းပြီးဖြစ်သည်");
        }
        need(email.isEmpty() || email.contains("@"), "Invalid e-mail address", "အီးမေးလ် မှားယွင်းနေသည်");
        need(email.isEmpty() || byEmail(email) == null, "This e-mail is already registered", "ဤအီးမေးလ်ဖြင့် စာရင်းသွင်းပြီးဖြစ်သည်");
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(++nextAccountId));
        a.addProperty("member_code", memberCode());
        for (String k : new String[]{"name", "surname", "email", "password", "fb_id", "url", "birth_date", "phone", "address"}) {
            a.addProperty(k, r.get(k));
        }
        a.addProperty("point", 0);
        accounts.add(a);
        JsonObject rec = new JsonObject();
        rec.addProperty("id", str(a, "id"));
        rec.addProperty("member_code", str(a, "member_code"));
        return ok(rec);
    }

    private JsonElement login(Req r) {
        String fbId = r.get("fb_id"), email = r.get("email");
        JsonObject a;
        if (!fbId.isEmpty()) {
            a = find(accounts, "fb_id", fbId);
            need(a != null, "This Facebook account is not registered", "ဤ Facebook အကောင့် စာရင်းမသွင်းရသေးပါ");
        } else {
            need(!email.isEmpty(), "Please enter your e-mail", "အီးမေးလ် ထည့်ပါ");
            a = byEmail(email);
            need(a != null, "No account with this e-mail", "ဤအီးမေးလ်ဖြင့် အကောင့် မရှိပါ");
            need(!r.get("password").isEmpty() && str(a, "password").equals(r.get("password")), "Wrong password", "စကားဝှက် မှားယွင်းနေသည်");
        }
        return ok(userJson(a, r));
    }

    private JsonElement updateCustomer(Req r, String id) {
        JsonObject a = account(id);
        boolean changed = false;
        for (String k : new String[]{"name", "surname", "email", "birth_date", "address", "phone"}) {
            if (!r.params.containsKey(k)) continue;
            String v = r.get(k);
            if (k.equals("email")) {
                need(v.contains("@"), "Invalid e-mail address", "အီးမေးလ် မှားယွင်းနေသည်");
                JsonObject other = byEmail(v);
                need(other == null || other == a, "This e-mail is already registered", "ဤအီးမေးလ်ဖြင့် စာရင်းသွင်းပြီးဖြစ်သည်");
            }
            a.addProperty(k, v);
            changed = true;
        }
        need(changed, "Nothing to update", "ပြင်ဆင်ရန် အချက်အလက် မရှိပါ");
        return ok(userJson(a, r));
    }

    private JsonElement changePassword(Req r) {
        JsonObject a = byEmail(r.get("email"));
        need(a != null, "No account with this e-mail", "ဤအီးမေးလ်ဖြင့် အကောင့် မရှိပါ");
        need(str(a, "password").equals(r.get("old_pass")), "The old password is wrong", "စကားဝှက်အဟောင်း မှားယွင်းနေသည်");
        need(!r.get("new_pass").isEmpty(), "Please enter a new password", "စကားဝှက်အသစ် ထည့်ပါ");
        a.addProperty("password", r.get("new_pass"));
        return ok(new JsonObject());
    }

    private JsonElement forgot(Req r) {
        String email = r.get("email");
        JsonObject a = byEmail(email);
        need(a != null, "No account with this e-mail", "ဤအီးမေးလ်ဖြင့် အကောင့် မရှိပါ");
        String code = code(8, CODE_CHARS);
        recovers.put(code, new Pending(str(a, "email"), "", code, System.currentTimeMillis() + 3600_000L));
        lastRecover.put(str(a, "email"), code);
        mail(str(a, "email"), "Your recover code is " + code + " (valid for 1 hour)");
        return ok(new JsonObject());
    }

    private JsonElement setForgot(Req r) {
        Pending p = recovers.get(r.get("recover_code"));
        need(p != null, "Invalid recover code", "ပြန်လည်ရယူရေး ကုဒ် မှားယွင်းနေသည်");
        if (p.expires < System.currentTimeMillis()) {
            recovers.remove(p.code);
            throw fail(400, "The recover code has expired", "ပြန်လည်ရယူရေး ကုဒ် သက်တမ်းကုန်သွားပြီ");
        }
        need(!r.get("password").isEmpty(), "Please enter a new password", "စကားဝှက်အသစ် ထည့်ပါ");
        JsonObject a = byEmail(p.owner);
        need(a != null, "No account with this e-mail", "ဤအီးမေးလ်ဖြင့် အကောင့် မရှိပါ");
        a.addProperty("password", r.get("password"));
        recovers.remove(p.code);
        return ok(new JsonObject());
    }

    /** The profile the app stores after /login and GET /customer/{id}; no password. */
    private JsonObject userJson(JsonObject a, Req r) {
        JsonObject u = new JsonObject();
        for (String k : new String[]{"id", "member_code", "name", "surname", "email", "phone", "birth_date", "address", "fb_id"}) {
            u.addProperty(k, str(a, k));
        }
        String img = str(a, "url").isEmpty() ? r.base + "/img/user" + str(a, "id") + ".png" : str(a, "url");
        u.addProperty("img", img);
        u.addProperty("url", img);
        u.addProperty("point", a.get("point").getAsInt());
        return u;
    }

    // ---------------------------------------------------------------- OTP

    private JsonElement otpGet(Req r) {
        JsonObject a = account(r.get("customer_id"));
        String phone = r.get("phone");
        needTxt(phone.replaceAll("[^0-9]", "").length() >= 7 && phone.matches("\\+?[0-9 -]+"), "Invalid phone number");
        int length = r.get("type").startsWith("4") ? 4 : 6;
        int minutes = Math.max(1, toInt(r.get("expire"), 5));
        String ref = code(4, CODE_CHARS);
        while (otps.containsKey(ref)) ref = code(4, CODE_CHARS);
        String code = code(length, DIGITS);
        otps.put(ref, new Pending(str(a, "id"), phone, code, System.currentTimeMillis() + minutes * 60_000L));
        lastOtp.put(phone, code);
        System.out.println("SMS to " + phone + ": code " + code + " ref " + ref);
        JsonObject rec = new JsonObject();
        rec.addProperty("ref_code", ref);
        rec.addProperty("phone", phone);
        rec.addProperty("expire", LocalDateTime.now().plusMinutes(minutes).format(TIME));
        return ok(rec);
    }

    private JsonElement otpCheck(Req r) {
        Pending p = otps.get(r.get("ref_code"));
        needTxt(p != null && p.owner.equals(r.get("customer_id")), "Invalid reference code");
        if (p.expires < System.currentTimeMillis()) {
            otps.remove(r.get("ref_code"));
            throw fail(400, "The code has expired, please request a new one", "အတည်ပြုကုဒ် သက်တမ်းကုန်သွားပြီ");
        }
        needTxt(p.code.equals(r.get("verification_code")), "Wrong verification code");
        otps.remove(r.get("ref_code"));
        JsonObject rec = new JsonObject();
        rec.addProperty("ref_code", r.get("ref_code"));
        rec.addProperty("phone", p.phone);
        return ok(rec);
    }

    // ---------------------------------------------------------------- points

    private JsonElement activity(Req r, String topic) {
        JsonObject a = account(r.get("user_id"));
        int points;
        String once = null;
        switch (topic) {
            case "kaiyang.login": points = 1; break;
            case "kaiyang.redeem": points = 10; break;
            case "kaiyang.register": points = 50; once = ""; break;
            case "kaiyang.editprofile": points = "all".equals(r.get("field")) ? 20 : 5; once = r.get("field"); break;
            case "kaiyang.share": points = 5; break;
            default: points = 0;
        }
        if (once != null && !awarded.add(str(a, "id") + "|" + topic + "|" + once)) points = 0;
        a.addProperty("point", a.get("point").getAsInt() + points);
        JsonObject rec = new JsonObject();
        rec.addProperty("topic", topic);
        rec.addProperty("added", points);
        rec.addProperty("point", a.get("point").getAsInt());
        return ok(rec);
    }

    // ---------------------------------------------------------------- home and products

    private JsonElement banners(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject b : banners) {
            if (!r.get("status").isEmpty() && !r.get("status").equals(str(b, "status"))) continue;
            JsonObject o = b.deepCopy();
            o.addProperty("image_en", r.base + "/img/banner" + str(b, "id") + "_en.png");
            o.addProperty("image_mm", r.base + "/img/banner" + str(b, "id") + "_mm.png");
            out.add(o);
        }
        return ok(out);
    }

    private JsonElement groups(Req r) {
        List<JsonObject> page = page(collections, r.get("offset"), r.get("limit"));
        JsonArray out = new JsonArray();
        for (JsonObject c : page) out.add(c.deepCopy());
        return ok(out, pagination(collections.size(), r.get("offset"), r.get("limit")));
    }

    private JsonElement productList(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : page(products, r.get("offset"), r.get("limit"))) out.add(productJson(p, r));
        return ok(out, pagination(products.size(), r.get("offset"), r.get("limit")));
    }

    private JsonElement product(Req r, String id) {
        JsonObject p = find(products, "id", id);
        need(p != null, "Product not found", "ကုန်ပစ္စည်း မတွေ့ပါ");
        JsonObject rec = new JsonObject();
        rec.add("data", productJson(p, r));
        return ok(rec);
    }

    private JsonObject productJson(JsonObject p, Req r) {
        JsonObject o = p.deepCopy();
        String img = r.base + "/img/product" + str(p, "id") + ".png";
        for (String k : new String[]{"thumbnail_en", "thumbnail_mm", "image_en", "image_mm"}) o.addProperty(k, img);
        return o;
    }

    // ---------------------------------------------------------------- campaigns

    private JsonElement campaignList(Req r) {
        String type = r.get("type"), shopId = r.get("shopid");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : campaigns) {
            boolean online = isOnline(c);
            if (type.equals("online") && !online || type.equals("expire") && online) continue;
            if (!shopId.isEmpty() && !campaignAtShop(c, shop(shopId))) continue;
            found.add(c);
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : page(found, r.get("offset"), r.get("limit"))) out.add(campaignJson(c, r));
        return ok(out, pagination(found.size(), r.get("offset"), r.get("limit")));
    }

    private JsonObject campaignJson(JsonObject c, Req r) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "name_en", "name_mm", "detail_en", "detail_mm", "price", "point",
                "start_date", "end_date", "limit_per_person", "total_redeem_limit", "countdown_time"}) {
            o.addProperty(k, str(c, k));
        }
        int count = 0;
        for (JsonObject rd : redeems) if (str(rd, "campaign_id").equals(str(c, "id"))) count++;
        o.addProperty("redeem_count", String.valueOf(count));
        o.addProperty("redeem_count_type", "total");
        o.addProperty("image_en", r.base + "/img/campaign" + str(c, "id") + "_en.png");
        o.addProperty("image_mm", r.base + "/img/campaign" + str(c, "id") + "_mm.png");
        o.addProperty("status", isOnline(c) ? "1" : "0");
        o.addProperty("new_register", "0");
        o.addProperty("created_at", str(c, "start_date"));
        o.addProperty("updated_at", str(c, "start_date"));
        return o;
    }

    private static boolean isOnline(JsonObject c) {
        LocalDateTime now = LocalDateTime.now();
        return !now.isBefore(LocalDateTime.parse(str(c, "start_date"), TIME)) && !now.isAfter(LocalDateTime.parse(str(c, "end_date"), TIME));
    }

    private static boolean campaignAtShop(JsonObject c, JsonObject shop) {
        if (shop == null) return false;
        for (JsonElement e : c.getAsJsonArray("shop_ids")) if (e.getAsString().equals(str(shop, "id"))) return true;
        return false;
    }

    // ---------------------------------------------------------------- shops and map

    private JsonElement shopsNear(Req r) {
        double lat, lng;
        try {
            lat = Double.parseDouble(r.get("latitude"));
            lng = Double.parseDouble(r.get("longitude"));
        } catch (NumberFormatException e) {
            throw fail(400, "latitude and longitude are required", "တည်နေရာ ထည့်ပါ");
        }
        double radius = r.get("distance").isEmpty() ? 10 : toDouble(r.get("distance"), 10);
        List<JsonObject> near = new ArrayList<>();
        for (JsonObject s : shops) {
            double km = distanceKm(lat, lng, s.get("latitude").getAsDouble(), s.get("longitude").getAsDouble());
            if (km > radius) continue;
            JsonObject o = shopJson(s);
            o.addProperty("distance", String.format(Locale.US, "%.2f", km));
            near.add(o);
        }
        near.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "distance"))));
        JsonArray out = new JsonArray();
        for (JsonObject o : near) out.add(o);
        return ok(out, pagination(near.size(), "0", ""));
    }

    private JsonObject shopJson(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "cvid", "main_cvid", "outlet_name", "phone", "nrc", "address", "township", "state"}) {
            o.addProperty(k, str(s, k));
        }
        o.addProperty("latitude", str(s, "latitude"));
        o.addProperty("longitude", str(s, "longitude"));
        boolean has = false;
        for (JsonObject c : campaigns) has |= isOnline(c) && campaignAtShop(c, s);
        o.addProperty("have_campagin", has);
        o.addProperty("have_campaign", has);
        return o;
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- business login, activation, PIN

    private JsonElement shopExist(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        JsonObject rec = new JsonObject();
        rec.addProperty("customer_id", str(s, "customer_id"));
        rec.addProperty("cvid", str(s, "cvid"));
        rec.addProperty("outlet_name", str(s, "outlet_name"));
        return ok(rec);
    }

    private JsonElement checkCvid(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        need(digits(str(s, "phone")).equals(digits(r.get("phone"))) && !r.get("phone").isEmpty(),
                "The registered phone number does not match this business ID", "မှတ်ပုံတင်ထားသော ဖုန်းနံပါတ် မကိုက်ညီပါ");
        JsonObject rec = new JsonObject();
        rec.addProperty("cvid", str(s, "cvid"));
        rec.addProperty("customer_id", str(s, "customer_id"));
        return ok(rec);
    }

    private JsonElement activateShop(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        need(str(s, "customer_id").isEmpty(), "This business ID is already activated", "ဤလုပ်ငန်း ID ကို အသက်သွင်းပြီးဖြစ်သည်");
        JsonObject a = account(r.get("customer_id"));
        String pin = checkPin(r.get("pincode"));
        s.addProperty("customer_id", str(a, "id"));
        s.addProperty("pincode", pin);
        return ok(shopJson(s));
    }

    private JsonElement resetPin(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        need(!str(s, "customer_id").isEmpty(), "This business ID is not activated yet", "ဤလုပ်ငန်း ID ကို အသက်မသွင်းရသေးပါ");
        need(r.get("customer_id").isEmpty() || r.get("customer_id").equals(str(s, "customer_id")),
                "This account does not own this business ID", "ဤအကောင့်သည် ဤလုပ်ငန်း ID ၏ ပိုင်ရှင် မဟုတ်ပါ");
        s.addProperty("pincode", checkPin(r.get("pincode")));
        return ok(shopJson(s));
    }

    private JsonElement loginByPin(Req r) {
        String customerId = r.get("customer_id");
        boolean owner = false;
        for (JsonObject s : shops) {
            if (customerId.isEmpty() || !customerId.equals(str(s, "customer_id"))) continue;
            owner = true;
            if (str(s, "pincode").equals(r.get("pincode"))) {
                JsonObject rec = new JsonObject();
                rec.addProperty("customer_id", customerId);
                rec.addProperty("cvid", str(s, "cvid"));
                return ok(rec);
            }
        }
        need(owner, "No business is activated for this account", "အသက်သွင်းထားသော လုပ်ငန်း မရှိပါ");
        throw fail(400, "Wrong PIN", "ပင်နံပါတ် မှားယွင်းနေသည်");
    }

    /** The outlets of the business group of an activated cvid (the cvid itself first); 404 = none. */
    private JsonElement shopsByCvid(Req r) {
        JsonObject s = shop(r.get("cvid"));
        if (s == null || !str(s, "cvid").equals(r.get("cvid")) || str(s, "customer_id").isEmpty()) {
            throw fail(404, "No shop is activated for this business ID", "အသက်သွင်းထားသော ဆိုင် မရှိပါ");
        }
        String main = str(s, "main_cvid").isEmpty() ? str(s, "cvid") : str(s, "main_cvid");
        JsonArray out = new JsonArray();
        out.add(memberShop(s));
        for (JsonObject o : shops) {
            if (o != s && (main.equals(str(o, "main_cvid")) || main.equals(str(o, "cvid")))) out.add(memberShop(o));
        }
        JsonObject data = new JsonObject();
        data.addProperty("msgError", "");
        data.add("records", out);
        return envelope(200, "OK", data);
    }

    private JsonObject memberShop(JsonObject s) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "cvid", "phone", "township", "outlet_name", "main_cvid", "customer_id"}) {
            o.addProperty(k, str(s, k));
        }
        return o;
    }

    private String checkPin(String pin) {
        need(pin.matches("[0-9]{4,8}"), "The PIN must be 4 to 8 digits", "ပင်နံပါတ်သည် ဂဏန်း ၄ လုံးမှ ၈ လုံးအထိ ဖြစ်ရမည်");
        return pin;
    }

    // ---------------------------------------------------------------- redeem

    private JsonElement redeem(Req r) {
        JsonObject a = account(r.get("customer_id"));
        JsonObject c = find(campaigns, "id", r.get("campaign_id"));
        need(c != null && isOnline(c), "This promotion is not available", "ဤပရိုမိုးရှင်း မရနိုင်ပါ");
        JsonObject s = byCvid(r.get("cvid"));
        need(campaignAtShop(c, s), "This promotion is not offered at this shop", "ဤဆိုင်တွင် ဤပရိုမိုးရှင်း မရှိပါ");
        int mine = 0, all = 0;
        for (JsonObject rd : redeems) {
            if (!str(rd, "campaign_id").equals(str(c, "id"))) continue;
            all++;
            if (str(rd, "customer_id").equals(str(a, "id"))) mine++;
        }
        int perPerson = toInt(str(c, "limit_per_person"), 0), total = toInt(str(c, "total_redeem_limit"), 0);
        need(perPerson <= 0 || mine < perPerson, "You have already redeemed this promotion", "ဤပရိုမိုးရှင်းကို လဲလှယ်ပြီးဖြစ်သည်");
        need(total <= 0 || all < total, "This promotion is fully redeemed", "ဤပရိုမိုးရှင်း ကုန်သွားပြီ");
        int cost = toInt(str(c, "point"), 0);
        need(a.get("point").getAsInt() >= cost, "Not enough points", "ပွိုင့် မလုံလောက်ပါ");
        a.addProperty("point", a.get("point").getAsInt() - cost);
        JsonObject rd = new JsonObject();
        String reward = code(6, CODE_CHARS);
        while (find(redeems, "reward_code", reward) != null) reward = code(6, CODE_CHARS);
        rd.addProperty("reward_code", reward);
        rd.addProperty("campaign_id", str(c, "id"));
        rd.addProperty("customer_id", str(a, "id"));
        rd.addProperty("cvid", str(s, "cvid"));
        rd.addProperty("redeemed_time", LocalDateTime.now().format(TIME));
        redeems.add(rd);
        JsonObject rec = new JsonObject();
        rec.addProperty("reward_code", reward);
        rec.addProperty("redeemed time", str(rd, "redeemed_time"));
        rec.addProperty("cvid", str(s, "cvid"));
        rec.addProperty("outlet_name", str(s, "outlet_name"));
        rec.add("campaign_detail", campaignJson(c, r));
        return ok(rec);
    }

    private JsonElement history(Req r) {
        JsonObject a = account(r.get("customer_id"));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject rd : redeems) if (str(rd, "customer_id").equals(str(a, "id"))) mine.add(rd);
        need404(!mine.isEmpty(), "No redeem history");
        mine.sort(Comparator.comparing((JsonObject rd) -> str(rd, "redeemed_time")).reversed());
        int per = toInt(r.get("perpage"), 20);
        JsonArray out = new JsonArray();
        for (JsonObject rd : page(mine, r.get("offset"), String.valueOf(per))) {
            JsonObject o = new JsonObject();
            o.addProperty("used_date", str(rd, "redeemed_time"));
            o.addProperty("reward_code", str(rd, "reward_code"));
            o.addProperty("cvid", str(rd, "cvid"));
            JsonObject c = find(campaigns, "id", str(rd, "campaign_id"));
            o.add("campaign", campaignJson(c, r));
            out.add(o);
        }
        return ok(out, pagination(mine.size(), r.get("offset"), String.valueOf(per)));
    }

    private JsonElement redeemSum(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        Set<String> ids = new HashSet<>();
        int count = 0;
        long price = 0;
        for (JsonObject rd : redeems) {
            if (!str(rd, "cvid").equals(str(s, "cvid"))) continue;
            JsonObject c = find(campaigns, "id", str(rd, "campaign_id"));
            ids.add(str(c, "id"));
            count++;
            price += Math.round(toDouble(str(c, "price"), 0));
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("total_campaign", ids.size());
        rec.addProperty("total_redeem", count);
        rec.addProperty("total_price", (int) price);
        return ok(rec);
    }

    /** The redeems at one outlet, optionally of one campaign and within a day range, newest first. */
    private List<JsonObject> redeemsAt(JsonObject shop, String campaignId, LocalDate from, LocalDate to) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject rd : redeems) {
            if (!str(rd, "cvid").equals(str(shop, "cvid"))) continue;
            if (!campaignId.isEmpty() && !campaignId.equals(str(rd, "campaign_id"))) continue;
            LocalDate day = LocalDate.parse(str(rd, "redeemed_time").substring(0, 10));
            if (from != null && day.isBefore(from) || to != null && day.isAfter(to)) continue;
            found.add(rd);
        }
        found.sort(Comparator.comparing((JsonObject rd) -> str(rd, "redeemed_time")).reversed());
        return found;
    }

    private JsonElement redeemsByCvid(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        List<JsonObject> found = redeemsAt(s, r.get("campaign_id"), day(r.get("start_date")), day(r.get("end_date")));
        JsonArray out = new JsonArray();
        for (JsonObject rd : page(found, r.get("offset"), r.get("limit"))) out.add(reportRow(rd));
        return ok(out, pagination(found.size(), r.get("offset"), r.get("limit")));
    }

    private JsonObject reportRow(JsonObject rd) {
        JsonObject a = find(accounts, "id", str(rd, "customer_id"));
        JsonObject c = find(campaigns, "id", str(rd, "campaign_id"));
        JsonObject o = new JsonObject();
        o.addProperty("reward_code", str(rd, "reward_code"));
        o.addProperty("redeemed_time", str(rd, "redeemed_time"));
        o.addProperty("name", (str(a, "name") + " " + str(a, "surname")).trim());
        o.addProperty("member_code", str(a, "member_code"));
        o.addProperty("customer_id", str(rd, "customer_id"));
        o.addProperty("campaign_id", str(c, "id"));
        o.addProperty("campaign_name_en", str(c, "name_en"));
        o.addProperty("campaign_name_mm", str(c, "name_mm"));
        o.addProperty("price", str(c, "price"));
        return o;
    }

    private JsonElement reportMonths(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        TreeSet<String> months = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject rd : redeemsAt(s, r.get("campaign_id"), null, null)) months.add(str(rd, "redeemed_time").substring(0, 7));
        JsonArray out = new JsonArray();
        for (String m : months) out.add(m);
        return ok(out);
    }

    private JsonElement reportMail(Req r) {
        JsonObject s = byCvid(r.get("cvid"));
        JsonObject a = account(r.get("customer_id"));
        need(!str(a, "email").isEmpty(), "This account has no e-mail address", "ဤအကောင့်တွင် အီးမေးလ် မရှိပါ");
        StringBuilder text = new StringBuilder("Redeem report for " + str(s, "outlet_name") + " (" + str(s, "cvid") + ")"
                + (r.get("date").isEmpty() ? "" : ", " + r.get("date")) + ":");
        int n = 0;
        for (JsonObject rd : redeemsAt(s, r.get("campaign_id"), null, null)) {
            if (!str(rd, "redeemed_time").startsWith(r.get("date"))) continue;
            JsonObject row = reportRow(rd);
            text.append("\n").append(str(row, "redeemed_time")).append("  ").append(str(row, "reward_code")).append("  ")
                    .append(str(row, "campaign_name_en")).append("  ").append(str(row, "name"));
            n++;
        }
        text.append("\n").append(n).append(" redeemed codes");
        mail(str(a, "email"), text.toString());
        JsonObject rec = new JsonObject();
        rec.addProperty("email", str(a, "email"));
        rec.addProperty("count", n);
        return ok(rec);
    }

    private JsonElement luckyDrawList(Req r) {
        JsonObject s = shop(r.get("cvid"));
        JsonArray out = new JsonArray();
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject d : luckyDraws) {
            boolean joined = false;
            for (JsonElement e : d.getAsJsonArray("cvids")) joined |= s != null && e.getAsString().equals(str(s, "cvid"));
            if (!joined) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"title_en", "title_mm", "description_en", "description_mm"}) o.addProperty(k, str(d, k));
            o.addProperty("image_en", r.base + "/img/luckydraw" + str(d, "id") + "_en.png");
            o.addProperty("image_mm", r.base + "/img/luckydraw" + str(d, "id") + "_mm.png");
            o.addProperty("number", d.get("number").getAsInt());
            long start = epochSeconds(str(d, "start")), end = epochSeconds(str(d, "end"));
            o.addProperty("startOfCampaign", start);
            o.addProperty("endOfCampaign", end);
            o.addProperty("isEndOfCampaign", end < now);
            o.add("winnerList", end < now ? d.getAsJsonArray("winners").deepCopy() : new JsonArray());
            out.add(o);
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", s != null);
        body.addProperty("status_code", s != null ? 200 : 404);
        body.add("data", out);
        return body;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject envelope(int code, String txt, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("status_txt", txt);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(JsonElement records) {
        return ok(records, null);
    }

    private static JsonObject ok(JsonElement records, JsonObject pagination) {
        JsonObject data = new JsonObject();
        data.add("records", records);
        if (pagination != null) data.add("pagination", pagination);
        return envelope(200, "OK", data);
    }

    private static JsonObject error(int code, String en, String mm) {
        JsonObject data = new JsonObject();
        data.addProperty("msgError", en);
        data.addProperty("msgError_en", en);
        data.addProperty("msgError_mm", mm);
        return envelope(code, en, data);
    }

    private static Fail fail(int code, String en, String mm) {
        return new Fail(error(code, en, mm));
    }

    private static void need(boolean ok, String en, String mm) {
        if (!ok) throw fail(400, en, mm);
    }

    /** For screens that show status_txt (OTP): plain English, the same text in every field. */
    private static void needTxt(boolean ok, String en) {
        if (!ok) throw fail(400, en, en);
    }

    private static void need404(boolean ok, String en) {
        if (!ok) throw fail(404, en, "ရှာမတွေ့ပါ");
    }

    /** page = offset / limit + 1, totalpage = at least 1; summary_count = all matching items. */
    private static JsonObject pagination(int total, String offset, String limit) {
        int lim = toInt(limit, 0), off = Math.max(0, toInt(offset, 0));
        JsonObject p = new JsonObject();
        p.addProperty("summary_count", total);
        p.addProperty("offset", off);
        p.addProperty("limit", lim > 0 ? lim : total);
        p.addProperty("page", lim > 0 ? off / lim + 1 : 1);
        p.addProperty("totalpage", lim > 0 ? Math.max(1, (total + lim - 1) / lim) : 1);
        return p;
    }

    private static <T> List<T> page(List<T> all, String offset, String limit) {
        int off = Math.min(all.size(), Math.max(0, toInt(offset, 0)));
        int lim = toInt(limit, 0);
        return all.subList(off, lim > 0 ? Math.min(all.size(), off + lim) : all.size());
    }

    private JsonObject account(String id) {
        JsonObject a = id.isEmpty() ? null : find(accounts, "id", id);
        if (a == null) throw fail(404, "Customer not found", "အကောင့် မတွေ့ပါ");
        return a;
    }

    private JsonObject byEmail(String email) {
        for (JsonObject a : accounts) if (!email.isEmpty() && str(a, "email").equalsIgnoreCase(email)) return a;
        return null;
    }

    /** A shop by id or cvid, or null. */
    private JsonObject shop(String idOrCvid) {
        JsonObject s = find(shops, "cvid", idOrCvid);
        return s != null || idOrCvid.isEmpty() ? s : find(shops, "id", idOrCvid);
    }

    private JsonObject byCvid(String cvid) {
        JsonObject s = cvid.isEmpty() ? null : find(shops, "cvid", cvid);
        if (s == null) throw fail(404, "Business ID not found", "လုပ်ငန်း ID မတွေ့ပါ");
        return s;
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (str(o, key).equals(value)) return o;
        return null;
    }

    private static List<JsonObject> list(JsonObject seed, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String digits(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double toDouble(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** A report date parameter ("2018-03-05", "5/3/2018", "05/Mar/2018", time part ignored), or null. */
    private static LocalDate day(String s) {
        String d = s.trim().split(" ")[0];
        for (String pattern : DAY_PATTERNS) {
            try {
                return LocalDate.parse(d, DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
            } catch (RuntimeException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    private static long epochSeconds(String time) {
        return LocalDateTime.parse(time, TIME).atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    private String code(int length, String chars) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) b.append(chars.charAt(random.nextInt(chars.length())));
        return b.toString();
    }

    private String memberCode() {
        String code = code(16, DIGITS);
        while (code.startsWith("0") || find(accounts, "member_code", code) != null) code = code(16, DIGITS);
        return code;
    }

    /** Stand-in for the mail gateway: the mail goes to the log and is kept for lastMail(). */
    private void mail(String to, String text) {
        lastMail.put(to, text);
        System.out.println("E-mail to " + to + ": " + text);
    }
}
