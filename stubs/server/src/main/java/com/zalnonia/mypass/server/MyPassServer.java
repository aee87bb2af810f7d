// Stands in for the app's backend REST server: serves every endpoint of the app's api/API.java with
// in-memory data seeded from seed.json, plus placeholder images and QR-code PNGs under its own URL.
package com.zalnonia.mypass.server;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static com.zalnonia.mypass.server.Data.*;

public class MyPassServer {
    static final Gson SEED = new Gson();
    static final Gson OUT = new GsonBuilder().disableHtmlEscaping().setExclusionStrategies(new ExclusionStrategy() {
        public boolean shouldSkipField(FieldAttributes f) { return f.getAnnotation(Hide.class) != null; }
        public boolean shouldSkipClass(Class<?> c) { return false; }
    }).create();
    static final long DAY = 86_400_000L;
    static final int PAGE = 4;
    static final TimeZone ZONE = TimeZone.getTimeZone("Asia/Dubai");
    static final Map<String, Object[]> sessions = new HashMap<>(); // token -> {userId, client}
    static final List<Pass> passes = new ArrayList<>();
    static String base;
    static Seed db;
    static int ids = 100;

    static class Err extends RuntimeException {
        final int code;
        Err(int code, String msg) { super(msg); this.code = code; }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = Integer.parseInt(System.getProperty("port", System.getenv().getOrDefault("PORT", "8080")));
        base = System.getProperty("baseUrl", System.getenv().getOrDefault("BASE_URL", "http://127.0.0.1:" + port));
        load();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", MyPassServer::handle);
        server.start();
        System.out.println("MyPass backend stand-in ready on http://127.0.0.1:" + port + "/ (images at " + base + ")");
    }

    // ---------------------------------------------------------------- seed

    static void load() {
        db = SEED.fromJson(new InputStreamReader(MyPassServer.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8), Seed.class);
        for (Attraction a : db.attractions) {
            locate(a.location);
            a.images.forEach(u -> u.url = img(u.url));
            a.videos.forEach(u -> u.url = img(u.url));
        }
        for (Pkg k : db.packages) {
            k.coverPhoto.url = img(k.coverPhoto.url);
            k.attractionIds.forEach(i -> k.attractions.add(attraction(i)));
            k.totalAttractions = k.attractions.size();
        }
        long now = System.currentTimeMillis();
        User agent = db.users.stream().filter(u -> u.type == 2).findFirst().orElse(null);
        for (SeedPass s : db.passes) {
            Pass p = newPass(user(s.userId), s.packageId == null ? null : pkg(s.packageId),
                    s.attractionId == null ? null : attraction(s.attractionId), s.boughtFor, "seed-token", now - s.daysAgo * DAY);
            for (PassAttraction sa : s.attractions) {
                PassAttraction pa = addAttraction(p, attraction(sa.attractionId), sa.status);
                pa.schedule = sa.schedule;
                if (pa.status == 2) redeem(p, pa, pa.attraction.redemptionType == 1 ? agent : null, p.created + DAY);
            }
        }
        for (Coupon c : db.coupons) {
            c.expires = now + c.validDays * DAY;
            c.validTill = iso(c.expires);
            c.couponDetails.photo.url = img(c.couponDetails.photo.url);
            for (Place pl : c.couponDetails.placesIds) {
                locate(pl.location);
                pl.photo = img(pl.photo);
                pl.qrCode = base + "/qr/" + pl.code;
            }
            c.validAt = c.couponDetails.placesIds.size();
        }
    }

    static void locate(Location l) {
        l.city = db.cities.stream().filter(c -> c.id == l.cityId).findFirst().orElseThrow();
    }

    static String img(String name) { return base + "/images/" + name + ".png"; }

    static String iso(long t) { return fmt("yyyy-MM-dd'T'HH:mm:ss.SSSZ", t); }

    static String day(long t) { return fmt("d MMM yyyy", t); }

    static String fmt(String pattern, long t) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.US);
        f.setTimeZone(ZONE);
        return f.format(new Date(t));
    }

    // ---------------------------------------------------------------- http

    static void handle(HttpExchange ex) {
        int code = 200;
        String type = "application/json; charset=utf-8", path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        byte[] out;
        try {
            if (path.startsWith("images/") || path.startsWith("qr/")) {
                out = png(path);
                type = "image/png";
            } else {
                out = OUT.toJson(route(ex, ex.getRequestMethod() + " " + path.replaceAll("/\\d+", "/#"), path)).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = e instanceof Err ? ((Err) e).code : 400;
            if (!(e instanceof Err)) e.printStackTrace();
            out = OUT.toJson(Map.of("errors", List.of(e instanceof Err ? e.getMessage() : "Bad request: " + e)))
                    .getBytes(StandardCharsets.UTF_8);
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + code);
        try (ex) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static Object route(HttpExchange ex, String key, String path) throws Exception {
        String[] seg = path.split("/");
        String raw = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject b = raw.isBlank() ? new JsonObject() : JsonParser.parseString(raw).getAsJsonObject();
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) for (String kv : query.split("&")) {
            String[] p = kv.split("=", 2);
            q.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        int id = seg.length > 1 && seg[1].matches("\\d+") ? Integer.parseInt(seg[1]) : -1;
        switch (key) {
            case "POST auth/sign_in": return signIn(b);
            case "POST auth/facebook/callback": return social("facebook", b);
            case "POST auth/google/callback": return social("google", b);
            case "POST auth": return signUp(b);
            case "POST auth/password": return forgotPassword(b);
            case "GET attractions": return page(q, db.attractions, "attractions", false);
            case "GET attractions/filter": return page(q, filter(q), "attractions", false);
            case "GET packages": return db.packages;
            case "GET packages/#": return pkg(id);
            case "GET countries/#/cities":
                if (id == 220) return db.cities;
                break;
            case "DELETE auth/sign_out":
                me(ex);
                sessions.remove(ex.getRequestHeaders().getFirst("sessionToken"));
                return Map.of("success", true);
            case "PUT auth/password": return changePassword(me(ex), b);
            case "PUT users/basic_info": return editProfile(me(ex), b);
            case "POST attractions/#/buy": return buy(me(ex), null, attraction(id), b);
            case "POST packages/#/buy": return buy(me(ex), pkg(id), null, b);
            case "GET passes": return passPage(me(ex), q, false);
            case "GET passes/history": return passPage(me(ex), q, true);
            case "GET passes/#": return refresh(mine(me(ex), id));
            case "GET passes/#/package_details": return packageDetails(open(me(ex), id));
            case "PUT passes/#/select_attraction": return select(open(me(ex), id), b);
            case "PUT passes/#/unselect_attraction": return unselect(open(me(ex), id), b);
            case "POST attraction_inquiries": return inquire(me(ex), b);
            case "POST attraction_inquiries/cancellation_requests": return requestCancel(me(ex), b);
            case "POST redemptions": return agentRedeem(me(ex), b);
            case "POST redemptions/manual": return manualRedeem(me(ex), b);
            case "GET coupons/my_coupons": return couponPage(me(ex), q);
            case "GET coupons/#/my_coupon_detail": return coupon(me(ex), id);
            case "POST coupon_redemptions": return redeemCoupon(me(ex), b);
        }
        throw new Err(404, "No such endpoint: " + key);
    }

    static byte[] png(String path) throws Exception {
        BufferedImage im;
        if (path.startsWith("qr/")) {
            BitMatrix m = new QRCodeWriter().encode(path.substring(3), BarcodeFormat.QR_CODE, 300, 300);
            im = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) im.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        } else {
            im = new BufferedImage(480, 320, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB(Math.floorMod(path.hashCode(), 360) / 360f, 0.45f, 0.85f);
            for (int x = 0; x < 480; x++) for (int y = 0; y < 320; y++) im.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(im, "png", bytes);
        return bytes.toByteArray();
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() || e.getAsString().isBlank() ? null : e.getAsString().trim();
    }

    static int num(JsonObject o, String k) {
        String s = str(o, k);
        if (s == null) throw new Err(422, k + " is missing");
        return Integer.parseInt(s);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> page(Map<String, String> q, List<?> all, String key, boolean totals) {
        long ts = q.containsKey("timestamp") ? Long.parseLong(q.get("timestamp")) : System.currentTimeMillis();
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        List<?> items = all.stream().filter(o -> !(o instanceof Pass) || ((Pass) o).created <= ts).collect(Collectors.toList());
        int from = Math.min((page - 1) * PAGE, items.size()), to = Math.min(page * PAGE, items.size());
        Map<String, Object> m = map("page", page, "timestamp", String.valueOf(ts), "moreAvailable", to < items.size());
        if (totals) m.putAll(map("totalRecords", items.size(), "pageSize", PAGE));
        m.put(key, new ArrayList<>(items.subList(from, to)));
        return m;
    }

    // ---------------------------------------------------------------- users and sessions

    static User user(int id) { return db.users.stream().filter(u -> u.id == id).findFirst().orElse(null); }

    static User byEmail(String email) {
        return db.users.stream().filter(u -> u.email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    static User me(HttpExchange ex) {
        Object[] s = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("sessionToken")));
        User u = s == null ? null : user((Integer) s[0]);
        if (u == null || !s[1].equals(ex.getRequestHeaders().getFirst("client"))
                || !u.email.equalsIgnoreCase(String.valueOf(ex.getRequestHeaders().getFirst("email"))))
            throw new Err(401, "You need to sign in or sign up before continuing.");
        return u;
    }

    static Map<String, Object> login(User u) {
        String token = UUID.randomUUID().toString(), client = UUID.randomUUID().toString().substring(0, 8);
        sessions.put(token, new Object[]{u.id, client});
        return map("sessionToken", token, "client", client, "email", u.email, "user", u);
    }

    static Object signIn(JsonObject b) {
        User u = byEmail(String.valueOf(str(b, "email")));
        if (u == null || u.password == null || !u.password.equals(str(b, "password")))
            throw new Err(401, "Invalid login credentials. Please try again.");
        return login(u);
    }

    /** The provider token is "facebook:EMAIL" or "google:EMAIL"; its account is created on first use. */
    static Object social(String provider, JsonObject b) {
        String token = String.valueOf(str(b, "accessToken")), email = token.substring(token.indexOf(':') + 1).toLowerCase();
        if (!token.startsWith(provider + ":") || !email.contains("@"))
            throw new Err(401, "Invalid " + provider + " token.");
        User u = byEmail(email);
        if (u == null) {
            u = newUser(email, null);
            u.firstname = email.substring(0, email.indexOf('@'));
            u.lastname = "";
        }
        return login(u);
    }

    static User newUser(String email, String password) {
        User u = new User();
        u.id = ++ids;
        u.type = 1;
        u.email = email;
        u.password = password;
        db.users.add(u);
        return u;
    }

    static void checkPassword(String password, String confirmation) {
        if (password == null || password.length() < 6) throw new Err(422, "Password is too short (minimum is 6 characters)");
        if (!password.equals(confirmation)) throw new Err(422, "Password confirmation doesn't match Password");
    }

    static Object signUp(JsonObject b) {
        String email = str(b, "email");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Err(422, "Email is not an email");
        if (byEmail(email) != null) throw new Err(422, "Email has already been taken");
        checkPassword(str(b, "password"), str(b, "passwordConfirmation"));
        User u = newUser(email.toLowerCase(), str(b, "password"));
        u.firstname = str(b, "firstname");
        u.lastname = str(b, "lastname");
        u.phone = str(b, "phone");
        return u;
    }

    static Object forgotPassword(JsonObject b) {
        String email = str(b, "email");
        if (email == null || byEmail(email) == null) throw new Err(404, "Unable to find user with email '" + email + "'.");
        return map("message", "An email has been sent to '" + email + "' containing instructions for resetting your password.");
    }

    static Object changePassword(User u, JsonObject b) {
        if (u.password == null || !u.password.equals(str(b, "currentPassword"))) throw new Err(422, "Current password is invalid");
        checkPassword(str(b, "password"), str(b, "passwordConfirmation"));
        u.password = str(b, "password");
        return map("message", "Your password has been successfully updated.");
    }

    static Object editProfile(User u, JsonObject b) {
        if (str(b, "firstname") != null) u.firstname = str(b, "firstname");
        if (str(b, "lastname") != null) u.lastname = str(b, "lastname");
        if (str(b, "phone") != null) u.phone = str(b, "phone");
        return u;
    }

    // ---------------------------------------------------------------- catalogue

    static Attraction attraction(int id) {
        return db.attractions.stream().filter(a -> a.id == id).findFirst().orElseThrow(() -> new Err(404, "Attraction not found"));
    }

    static Pkg pkg(int id) {
        return db.packages.stream().filter(k -> k.id == id).findFirst().orElseThrow(() -> new Err(404, "Package not found"));
    }

    static String param(Map<String, String> q, String... keys) {
        for (String k : keys) if (q.get(k) != null && !q.get(k).isBlank()) return q.get(k).trim().toLowerCase();
        return null;
    }

    /** The app's filter keys: search text in "search", the city's id in "cityId". */
    static List<Attraction> filter(Map<String, String> q) {
        String text = param(q, "search"), city = param(q, "cityId");
        return db.attractions.stream().filter(a -> (text == null
                        || (a.title + " " + a.description + " " + a.location.city.name).toLowerCase().contains(text))
                        && (city == null || city.equals(String.valueOf(a.location.city.id))))
                .collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- passes

    static Pass newPass(User u, Pkg k, Attraction a, int boughtFor, String token, long created) {
        if (boughtFor != 1 && boughtFor != 2) throw new Err(422, "boughtFor must be 1 (adult) or 2 (child)");
        boolean child = boughtFor == 2;
        if (child && !(k != null ? Boolean.TRUE.equals(k.allowChild) : a.allowChild))
            throw new Err(422, "Children are not allowed for " + (k != null ? k.title : a.title));
        Pass p = new Pass();
        p.id = ++ids;
        p.userId = u.id;
        p.firstname = u.firstname;
        p.lastname = u.lastname;
        p.phone = u.phone;
        p.type = k == null ? 1 : 2;
        p.pkg = k;
        p.title = k == null ? a.title : k.title;
        p.buyingPrice = k == null ? (child ? a.childPrice : Integer.valueOf(a.price)) : (child ? k.childPrice : k.price);
        p.payment = new Payment();
        p.payment.token_name = token;
        p.payment.amount = p.buyingPrice.doubleValue();
        p.payment.currency = "AED";
        p.created = created;
        p.createdAt = iso(created);
        int days = k == null ? db.attractionPassDays : k.validity;
        p.expires = created + days * DAY;
        p.validTill = day(p.expires);
        p.validityNote = "Valid for " + days + " days from purchase, till " + p.validTill;
        p.passcode = "MP" + (100000 + p.id);
        p.qr_code = base + "/qr/" + p.passcode;
        if (a != null) addAttraction(p, a, 1);
        passes.add(p);
        passes.sort((x, y) -> Long.compare(y.created, x.created));
        return p;
    }

    static PassAttraction addAttraction(Pass p, Attraction a, int status) {
        PassAttraction pa = new PassAttraction();
        pa.id = ++ids;
        pa.attraction = a;
        pa.status = status;
        p.passAttractions.add(pa);
        return pa;
    }

    static Pass refresh(Pass p) {
        p.status = System.currentTimeMillis() > p.expires ? 2 : 1;
        p.totalAttractions = p.passAttractions.size();
        p.redeemedAttractions = (int) p.passAttractions.stream().filter(pa -> pa.status == 2).count();
        return p;
    }

    static Object buy(User u, Pkg k, Attraction a, JsonObject b) {
        String token = str(b.getAsJsonObject("payment"), "token_name");
        if (token == null) throw new Err(422, "A payment token is required");
        return refresh(newPass(u, k, a, b.has("boughtFor") ? num(b, "boughtFor") : 1, token, System.currentTimeMillis()));
    }

    static Object passPage(User u, Map<String, String> q, boolean history) {
        return page(q, passes.stream().filter(p -> p.userId == u.id).map(MyPassServer::refresh)
                .filter(p -> (p.status == 2) == history).collect(Collectors.toList()), "passes", true);
    }

    static Pass mine(User u, int id) {
        return passes.stream().filter(p -> p.id == id && p.userId == u.id).findFirst()
                .orElseThrow(() -> new Err(404, "Pass not found"));
    }

    /** A pass of the user's that is current and holds a package. */
    static Pass open(User u, int id) {
        Pass p = refresh(mine(u, id));
        if (p.status == 2) throw new Err(422, "This pass has expired");
        if (p.pkg == null) throw new Err(422, "This pass is not a package pass");
        return p;
    }

    static PassAttraction onPass(Pass p, int attractionId) {
        return p.passAttractions.stream().filter(pa -> pa.attraction.id == attractionId).findFirst().orElse(null);
    }

    static Object packageDetails(Pass p) {
        Pkg rest = SEED.fromJson(SEED.toJson(p.pkg), Pkg.class);
        rest.attractions.removeIf(a -> onPass(p, a.id) != null);
        return map("totalAttractions", p.pkg.attractionsCount, "selectedAttractions", p.passAttractions.size(), "package", rest);
    }

    static Attraction selectable(Pass p, int attractionId, int type) {
        Attraction a = attraction(attractionId);
        if (!p.pkg.attractionIds.contains(a.id)) throw new Err(422, a.title + " is not in " + p.pkg.title);
        if (onPass(p, a.id) != null) throw new Err(422, a.title + " is already on this pass");
        if (p.passAttractions.size() >= p.pkg.attractionsCount)
            throw new Err(422, "All " + p.pkg.attractionsCount + " attractions of this pass are already selected");
        if (a.type != type) throw new Err(422, a.title + (type == 1 ? " needs an inquiry" : " is a walk-in attraction: select it"));
        return a;
    }

    static Object select(Pass p, JsonObject b) {
        addAttraction(p, selectable(p, num(b, "attractionId"), 1), 1);
        return refresh(p);
    }

    static Object unselect(Pass p, JsonObject b) {
        PassAttraction pa = onPass(p, num(b, "attractionId"));
        if (pa == null) throw new Err(404, "This attraction is not on the pass");
        if (pa.status != 1 && pa.status != 3) throw new Err(422, "A redeemed or cancelling attraction can't be unselected");
        p.passAttractions.remove(pa);
        return refresh(p);
    }

    static Object inquire(User u, JsonObject b) {
        Pass p = open(u, num(b, "passId"));
        String schedule = str(b, "schedule");
        if (schedule == null) throw new Err(422, "Schedule can't be blank");
        PassAttraction pa = addAttraction(p, selectable(p, num(b, "attractionId"), 2), 3);
        pa.schedule = schedule;
        return map("id", pa.id, "schedule", schedule, "attraction", pa.attraction, "passId", p.id);
    }

    static Object requestCancel(User u, JsonObject b) {
        int id = num(b, "passAttractionId");
        PassAttraction pa = passes.stream().filter(p -> p.userId == u.id).flatMap(p -> p.passAttractions.stream())
                .filter(x -> x.id == id).findFirst().orElseThrow(() -> new Err(404, "Pass attraction not found"));
        if (pa.status != 1 || pa.attraction.type != 2) throw new Err(422, "Only an approved inquiry can be cancelled");
        pa.status = 4;
        return map("message", "Your cancellation request for " + pa.attraction.title + " has been sent.");
    }

    static Redemption redeem(Pass p, PassAttraction pa, User agent, long when) {
        pa.status = 2;
        pa.redemptionDetails = new Redemption();
        pa.redemptionDetails.id = ++ids;
        pa.redemptionDetails.agent = agent;
        pa.redemptionDetails.createdAt = iso(when);
        if (p.firstRedeemed == null) p.firstRedeemed = day(when);
        return pa.redemptionDetails;
    }

    static PassAttraction redeemable(Pass p, int attractionId) {
        if (refresh(p).status == 2) throw new Err(422, "This pass has expired");
        PassAttraction pa = onPass(p, attractionId);
        if (pa == null) throw new Err(404, "This pass does not hold " + attraction(attractionId).title);
        if (pa.status == 2) throw new Err(422, pa.attraction.title + " is already redeemed on this pass");
        if (pa.status != 1) throw new Err(422, pa.attraction.title + " is not available on this pass yet");
        return pa;
    }

    /** The code is a passcode (for the agent's own venue) or "PASSCODE-ATTRACTIONID". */
    static Object agentRedeem(User agent, JsonObject b) {
        if (agent.type != 2) throw new Err(403, "Only an agent can redeem passes");
        String code = str(b, "qrCode");
        if (code == null) throw new Err(422, "Scanned code is missing");
        String[] part = code.split("-", 2);
        Pass p = passes.stream().filter(x -> x.passcode.equalsIgnoreCase(part[0])).findFirst()
                .orElseThrow(() -> new Err(404, "No pass has the code " + code));
        Integer attractionId = part.length > 1 && part[1].matches("\\d+") ? Integer.valueOf(part[1]) : agent.attractionId;
        if (attractionId == null) throw new Err(422, "The code names no attraction");
        return redeem(p, redeemable(p, attractionId), agent, System.currentTimeMillis());
    }

    static Object manualRedeem(User u, JsonObject b) {
        Pass p = mine(u, num(b, "passId"));
        PassAttraction pa = redeemable(p, num(b, "attractionId"));
        if (pa.attraction.redemptionType != 2) throw new Err(422, pa.attraction.title + " is redeemed by the agent's scan");
        redeem(p, pa, null, System.currentTimeMillis());
        Attraction shown = SEED.fromJson(SEED.toJson(pa.attraction), Attraction.class);
        shown.qrCode = base + "/qr/" + p.passcode + "-" + shown.id;
        return map("attraction", shown);
    }

    // ---------------------------------------------------------------- coupons

    static Object couponPage(User u, Map<String, String> q) {
        return page(q, db.coupons.stream().filter(c -> c.userId == u.id && !c.redeemed).collect(Collectors.toList()), "coupons", true);
    }

    static Coupon coupon(User u, int id) {
        return db.coupons.stream().filter(c -> c.id == id && c.userId == u.id).findFirst()
                .orElseThrow(() -> new Err(404, "Coupon not found"));
    }

    static Object redeemCoupon(User u, JsonObject b) {
        Coupon c = coupon(u, num(b, "userCouponId"));
        if (c.redeemed) throw new Err(422, "This coupon has already been redeemed");
        if (System.currentTimeMillis() > c.expires) throw new Err(422, "This coupon has expired");
        String code = String.valueOf(str(b, "qrCode"));
        Place place = c.couponDetails.placesIds.stream().filter(pl -> pl.code.equalsIgnoreCase(code)).findFirst()
                .orElseThrow(() -> new Err(422, "This coupon is not valid at this place"));
        c.redeemed = true;
        return map("place", place);
    }
}
