// Stand-in for the app's real server, which can't be had. It answers the app's HTTP calls
// (/test, /api?app=...&method=..., /icons/<file>, the shop and Diftar pages under /web/) from the JSON
// files in stubs/server/data (or the folder in the system property "stubserver.data"), and keeps
// registered devices, their reminder settings, pickup registrations, logged actions, access-code
// requests and garbage reports in memory. Tests: StubServer.start(8089) ... stop(). By hand: main [port].
package nl.rentara.mip.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

public class StubServer {

    private static final Map<Integer, StubServer> RUNNING = new HashMap<Integer, StubServer>();
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** One stored pickup registration. */
    private static class Registration {
        String municipality, type, date, token;
    }

    /** One stored garbage report: the form fields as sent (LongLat is the location), its address and the photo or null. */
    public static class Report {
        public final Map<String, String> fields;
        public final String address;
        public final byte[] image;

        Report(Map<String, String> fields, String address, byte[] image) {
            this.fields = fields;
            this.address = address;
            this.image = image;
        }
    }

    private final int port;
    private final HttpServer http;
    private final ExecutorService executor;
    private final StubData data = new StubData(new File(System.getProperty("stubserver.data", "stubs/server/data")));
    /** regId -> address key ("8011AB Melkmarkt 1A"), in registration order. */
    private final Map<String, String> devices = new LinkedHashMap<String, String>();
    /** address key -> its pickup registrations. */
    private final Map<String, List<Registration>> registrations = new HashMap<String, List<Registration>>();
    /** logactionrova calls, "<action> <fk_afvaldata> <platform>", in order. */
    private final List<String> actions = new ArrayList<String>();
    /** Diftar access-code requests, "request|reset <address key>", in order. */
    private final List<String> accessCodeRequests = new ArrayList<String>();
    /** regId -> the reminder settings (jsonNotif) saved last for that device. */
    private final Map<String, JsonObject> notificationSettings = new HashMap<String, JsonObject>();
    /** Garbage reports (uploadPicture), in arrival order. */
    private final List<Report> reports = new ArrayList<Report>();

    private StubServer(int port) throws IOException {
        this.port = port;
        http = HttpServer.create(new InetSocketAddress(port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver-" + StubServer.this.port);
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        http.start();
    }

    /** Starts the server on this port, or returns the one already running there. */
    public static synchronized StubServer start(int port) {
        StubServer s = RUNNING.get(port);
        if (s == null) {
            try {
                s = new StubServer(port);
            } catch (IOException e) {
                throw new IllegalStateException("stub server cannot listen on port " + port, e);
            }
            RUNNING.put(port, s);
        }
        return s;
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registered device tokens: regId -> address key, e.g. "8011AB Melkmarkt 1A". */
    public synchronized Map<String, String> registeredDevices() {
        return new LinkedHashMap<String, String>(devices);
    }

    /** The actions logged with logactionrova: "<action> <fk_afvaldata> <platform>", in order. */
    public synchronized List<String> loggedActions() {
        return new ArrayList<String>(actions);
    }

    /** Diftar access-code requests so far: "request 8011AB Melkmarkt 3", "reset ...". */
    public synchronized List<String> accessCodeRequests() {
        return new ArrayList<String>(accessCodeRequests);
    }

    /** The reminder settings (jsonNotif) saved for this device token, or null. */
    public synchronized JsonObject notificationSettings(String regId) {
        return notificationSettings.get(regId);
    }

    /** The garbage reports received, oldest first. */
    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer s = start(port);
        System.out.println("StubServer on http://localhost:" + port + "/ with data " + s.data.dir.getAbsolutePath());
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/test")) {
                send(ex, 200, "text/plain", "YES".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api")) {
                Map<String, String> p = params(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    p.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                multipart(ex, p);
                Object answer = api(p);
                String body = answer instanceof JsonElement ? GSON.toJson((JsonElement) answer) : answer.toString();
                send(ex, 200, answer instanceof JsonElement ? "application/json" : "text/plain", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/web/") && path.endsWith("/bestellen")) {
                String page = shopPage(path.split("/"));
                send(ex, page == null ? 404 : 200, "text/html", (page == null ? "no shop for " + path : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/icons/") && iconNames().contains(path.substring(7))) {
                send(ex, 200, "image/png", png(path.substring(7)));
            } else if (path.startsWith("/web/") && path.endsWith("/diftar") && diftarAddress(path) != null) {
                send(ex, 200, "text/html", diftarPage(diftarAddress(path), params(ex.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", ("no such page: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type.startsWith("image") ? type : type + "; charset=UTF-8");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Query parameters, decoded leniently; a repeated name keeps its first value. */
    static Map<String, String> params(String rawQuery) {
        Map<String, String> p = new HashMap<String, String>();
        if (rawQuery == null) return p;
        for (String part : rawQuery.split("&")) {
            if (part.isEmpty()) continue;
            int i = part.indexOf('=');
            String name = decode(i < 0 ? part : part.substring(0, i));
            if (!p.containsKey(name)) p.put(name, i < 0 ? "" : decode(part.substring(i + 1)));
        }
        return p;
    }

    /**
     * A multipart/form-data POST body (HttpSpul.postImageNew): each part becomes a parameter, a
     * file as ISO-8859-1 text. The app sends the street with '+' for spaces.
     */
    private static void multipart(HttpExchange ex, Map<String, String> p) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.startsWith("multipart/form-data") || !type.contains("boundary=")) return;
        // ISO-8859-1 keeps every byte as one char, so the image survives the split.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String key = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
            if (!part.substring(0, head).contains("filename=")) {
                value = new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            p.put(key, key.equals("street") ? value.replace('+', ' ') : value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s.replace('+', ' ');
        }
    }

    private String base() {
        return "http://localhost:" + port;
    }

    // ---- /api?method=... ----

    private Object api(Map<String, String> p) {
        String method = p.containsKey("method") ? p.get("method") : "";
        String pc = StubData.postcode(p.get("postcode"));
        switch (method) {
            case "languagesList": {
                JsonObject a = first(pc);
                return a == null ? StubData.answer("NOK", new JsonArray())
                        : StubData.answer("OK", data.municipality(a).get("languages"));
            }
            case "streetList": {
                JsonArray streets = new JsonArray();
                for (JsonObject a : data.addresses()) {
                    JsonPrimitive s = new JsonPrimitive(StubData.str(a, "street"));
                    if (StubData.str(a, "postcode").equals(pc) && !contains(streets, s)) streets.add(s);
                }
                return StubData.answer(streets.size() > 0 ? "OK" : "NOK", streets);
            }
            case "toevList": {
                JsonArray toev = new JsonArray();
                for (JsonObject a : data.addresses()) {
                    if (StubData.str(a, "postcode").equals(pc) && StubData.str(a, "huisnummer").equals(StubData.clean(p.get("huisnummer")))) {
                        toev.add(a.get("toevoeging"));
                    }
                }
                return StubData.answer(toev.size() > 0 ? "OK" : "NOK", toev);
            }
            case "logactionrova":
                // known data ids only: the afvalDataId of a municipality
                for (String id : data.municipalityIds()) {
                    if (StubData.str(data.read("municipalities/" + id + ".json").getAsJsonObject("info"), "afvalDataId").equals(p.get("fk_afvaldata"))) {
                        synchronized (this) {
                            actions.add(p.get("action") + " " + p.get("fk_afvaldata") + " " + p.get("platform"));
                        }
                        return "OK";
                    }
                }
                return "NOK";
            case "unRegisterDevice":
                synchronized (this) {
                    return devices.remove(StubData.clean(p.get("regId"))) != null ? "OK" : "NOK";
                }
            case "saveNotificationsSettings":
                return saveNotificationsSettings(p.get("jsonNotif"));
            default:
                break;
        }

        // the methods below are about one address
        JsonObject a = data.find(p);
        if (a == null) return "NOK";
        JsonObject mun = data.municipality(a);
        String lang = StubData.lang(mun, p.get("langs"));
        switch (method) {
            case "tinyPostcodeCheck":
                return "OK";
            case "postcodecheck":
                return data.document(a, mun, lang, base(), registrationData(a, mun, lang), pushId(a));
            case "getVersionV2":
                return data.versions(mun);
            case "getAfvaldata":
                return data.afvaldata(mun, lang);
            case "getIcons": {
                JsonObject o = new JsonObject();
                o.add("customIcons", StubData.answer("OK", iconUrls(mun.getAsJsonArray("icons"))));
                o.add("defaultIcons", StubData.answer("OK", iconUrls(data.read("icons.json").getAsJsonArray("default"))));
                return o;
            }
            case "registerDevice": {
                String regId = StubData.clean(p.get("regId"));
                if (regId.isEmpty()) return "NOK";
                synchronized (this) {
                    devices.remove(regId);
                    devices.put(regId, StubData.key(a));
                }
                return "OK";
            }
            case "registerPickup":
                return registerPickup(p, a, mun, lang);
            case "diftarlogin":
                return diftarLogin(a, p);
            case "diftargettransactions":
                return diftarTransactions(a, p);
            case "diftarrequestaccesscode":
                return diftarRequestAccessCode(a, p);
            case "uploadPicture": {
                String image = p.remove("image");
                p.remove("method");
                p.remove("app");
                synchronized (this) {
                    reports.add(new Report(p, StubData.key(a), image == null ? null : image.getBytes(StandardCharsets.ISO_8859_1)));
                }
                return "OK";
            }
            default:
                return "NOK";
        }
    }

    /** The first address with this postcode (DEMOROVA: the demo address), or null. */
    private JsonObject first(String pc) {
        for (JsonObject a : data.addresses()) {
            if (StubData.str(a, "postcode").equals(pc)) return a;
        }
        return pc.equals("DEMOROVA") ? data.find(Collections.singletonMap("postcode", pc)) : null;
    }

    private static boolean contains(JsonArray array, JsonElement e) {
        for (JsonElement x : array) {
            if (x.equals(e)) return true;
        }
        return false;
    }

    /** The regId registered last for this address, or "". */
    private synchronized String pushId(JsonObject a) {
        String id = "";
        for (Map.Entry<String, String> d : devices.entrySet()) {
            if (d.getValue().equals(StubData.key(a))) id = d.getKey();
        }
        return id;
    }

    // ---- web shop ----

    /**
     * The order page of /web/<lang>/<postcode>/<number>[/<letter>]/bestellen: the address and the
     * municipality's shop items in that language; null for an unknown address or a municipality
     * without a shop.
     */
    private String shopPage(String[] parts) {
        if (parts.length != 6 && parts.length != 7) return null;
        Map<String, String> p = new HashMap<String, String>();
        p.put("postcode", parts[3]);
        p.put("huisnummer", parts[4]);
        p.put("toevoeging", parts.length == 7 ? parts[5] : "");
        JsonObject a = data.find(p);
        if (a == null) return null;
        JsonObject mun = data.municipality(a);
        if (!mun.getAsJsonObject("options").getAsJsonObject("afvalshop").get("data").getAsBoolean()) return null;
        JsonObject tr = data.translations(mun, StubData.lang(mun, parts[2]));
        StringBuilder html = new StringBuilder("<html><body><h1>" + StubData.str(mun, "name") + "</h1><p>" + StubData.str(a, "street") + " "
                + StubData.str(a, "huisnummer") + " " + StubData.str(a, "toevoeging") + ", " + StubData.str(a, "postcode") + "</p><ul>");
        for (JsonElement item : StubData.resolve(mun.getAsJsonObject("content").get("shop"), tr, base()).getAsJsonArray()) {
            html.append("<li>").append(StubData.str(item.getAsJsonObject(), "name")).append(": EUR ").append(StubData.str(item.getAsJsonObject(), "price")).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    /**
     * Stores the posted reminder settings for their device (deviceid): NOK when they don't parse,
     * have no settings list or name a device that is not registered.
     */
    private synchronized String saveNotificationsSettings(String jsonNotif) {
        try {
            JsonObject n = new JsonParser().parse(jsonNotif).getAsJsonObject();
            if (!devices.containsKey(StubData.str(n, "deviceid")) || !n.get("settings").isJsonArray()) return "NOK";
            notificationSettings.put(StubData.str(n, "deviceid"), n);
            return "OK";
        } catch (RuntimeException e) {
            return "NOK";
        }
    }

    // ---- icons ----

    private JsonObject iconUrls(JsonArray names) {
        JsonObject o = new JsonObject();
        for (JsonElement n : names) o.addProperty(n.getAsString(), base() + "/icons/" + n.getAsString());
        return o;
    }

    /** All file names that getIcons hands out. */
    private List<String> iconNames() {
        List<String> names = new ArrayList<String>();
        for (JsonElement n : data.read("icons.json").getAsJsonArray("default")) names.add(n.getAsString());
        for (String id : data.municipalityIds()) {
            for (JsonElement n : data.read("municipalities/" + id + ".json").getAsJsonArray("icons")) names.add(n.getAsString());
        }
        return names;
    }

    /** A 100x100 PNG in one colour derived from the file name. */
    private static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = name.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) img.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- pickup registration ----

    /** registrationPickupData of the document: the municipality's registration rules and this address's registrations. */
    private synchronized JsonObject registrationData(JsonObject a, JsonObject mun, String lang) {
        JsonObject tr = data.translations(mun, lang);
        JsonObject types = new JsonObject();
        int twoFA = 0;
        for (JsonElement r : mun.getAsJsonArray("rules")) {
            JsonObject rule = r.getAsJsonObject();
            if (!rule.has("registration")) continue;
            JsonObject reg = rule.getAsJsonObject("registration");
            JsonObject t = new JsonObject();
            t.addProperty("wastetype_name", StubData.typeName(mun, tr, StubData.str(rule, "type")));
            t.add("registration_days_in_advance", reg.get("registration_days_in_advance"));
            t.add("registration_per_day", reg.get("registration_per_day"));
            t.add("reminder_time", reg.get("reminder_time"));
            types.add(StubData.str(rule, "type"), t);
            twoFA = Math.max(twoFA, reg.get("enable_registration_2FA").getAsInt());
        }
        JsonObject o = new JsonObject();
        o.addProperty("enable_registration_pickup", types.entrySet().size() > 0);
        o.addProperty("enable_registration_2FA", twoFA);
        o.add("available_registration_wastetypes", types);
        o.add("available_registration_days", registeredDays(a, mun, tr));
        return o;
    }

    /**
     * {"1":{confirmed_at,wastetype_name,pickup_date,token},...} by date. A registration counts as
     * confirmed (epoch seconds of that moment) from the day it can no longer be changed, i.e. when
     * the pickup is fewer than registration_days_in_advance days ahead; before that it is null.
     */
    private JsonObject registeredDays(JsonObject a, JsonObject mun, JsonObject tr) {
        List<Registration> list = new ArrayList<Registration>(regs(a));
        Collections.sort(list, new Comparator<Registration>() {
            public int compare(Registration x, Registration y) {
                return (x.date + x.type).compareTo(y.date + y.type);
            }
        });
        JsonObject days = new JsonObject();
        for (Registration r : list) {
            JsonObject rule = StubData.rule(mun, r.type);
            int advance = rule != null && rule.has("registration") ? rule.getAsJsonObject("registration").get("registration_days_in_advance").getAsInt() : 0;
            LocalDate fixed = LocalDate.parse(r.date).minusDays(Math.max(advance - 1, 0));
            JsonObject d = new JsonObject();
            d.add("confirmed_at", LocalDate.now().isBefore(fixed) ? JsonNull.INSTANCE
                    : new JsonPrimitive((int) fixed.atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
            d.addProperty("wastetype_name", StubData.typeName(mun, tr, r.type));
            d.addProperty("pickup_date", r.date);
            d.addProperty("token", r.token);
            days.add(String.valueOf(days.entrySet().size() + 1), d);
        }
        return days;
    }

    private List<Registration> regs(JsonObject a) {
        List<Registration> list = registrations.get(StubData.key(a));
        if (list == null) {
            list = new ArrayList<Registration>();
            registrations.put(StubData.key(a), list);
        }
        return list;
    }

    /** Parameters: the address fields, wastetype, datepickup (yyyy-MM-dd), email (not used here), cancel (0/1). */
    private synchronized JsonObject registerPickup(Map<String, String> p, JsonObject a, JsonObject mun, String lang) {
        JsonObject tr = data.translations(mun, lang);
        JsonObject rule = StubData.rule(mun, p.get("wastetype"));
        if (rule == null || !rule.has("registration")) return refusal("Waste type " + p.get("wastetype") + " cannot be registered here.");
        String type = StubData.str(rule, "type");
        String name = StubData.typeName(mun, tr, type);
        JsonObject reg = rule.getAsJsonObject("registration");
        LocalDate date;
        try {
            date = LocalDate.parse(StubData.clean(p.get("datepickup")));
        } catch (RuntimeException e) {
            return refusal("No valid pickup date: " + p.get("datepickup"));
        }
        if (!StubData.isPickupDay(rule, date)) return refusal(date + " is not a pickup day for " + name + ".");
        if (date.isBefore(LocalDate.now())) return refusal(date + " is in the past.");
        int advance = reg.get("registration_days_in_advance").getAsInt();
        if (ChronoUnit.DAYS.between(LocalDate.now(), date) < advance) {
            return refusal(name + " must be registered or cancelled at least " + advance + " days in advance.");
        }
        List<Registration> mine = regs(a);
        Registration existing = null;
        for (Registration r : mine) {
            if (r.type.equals(type) && r.date.equals(date.toString())) existing = r;
        }
        String message;
        String cancel = StubData.clean(p.get("cancel"));
        if (cancel.equals("1") || cancel.equalsIgnoreCase("true")) {
            if (existing == null) return refusal("There is no registration for " + name + " on " + date + ".");
            mine.remove(existing);
            message = "The registration for " + name + " on " + date + " has been cancelled.";
        } else if (existing != null) {
            message = name + " on " + date + " was already registered.";
        } else {
            int taken = 0;
            for (List<Registration> list : registrations.values()) {
                for (Registration r : list) {
                    if (r.municipality.equals(StubData.str(a, "municipality")) && r.type.equals(type) && r.date.equals(date.toString())) taken++;
                }
            }
            if (taken >= reg.get("registration_per_day").getAsInt()) return refusal("No more registrations possible for " + name + " on " + date + ".");
            Registration r = new Registration();
            r.municipality = StubData.str(a, "municipality");
            r.type = type;
            r.date = date.toString();
            r.token = UUID.randomUUID().toString().replace("-", "");
            mine.add(r);
            message = name + " on " + date + " has been registered.";
        }
        JsonObject o = new JsonObject();
        o.addProperty("response", "OK");
        o.addProperty("message", message);
        o.add("available_registration_days", registeredDays(a, mun, tr));
        return o;
    }

    private static JsonObject refusal(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", "NOK");
        o.addProperty("message", message);
        return o;
    }

    // ---- Diftar (pay per weight) ----

    /** The address's Diftar account if code is its access code, else null. */
    private static JsonObject diftarAccount(JsonObject a, String code) {
        JsonObject account = a.getAsJsonObject("diftar");
        return account != null && StubData.str(account, "access_code").equals(StubData.clean(code)) ? account : null;
    }

    private static JsonObject diftarRefusal(JsonObject a) {
        JsonObject o = refusal(a.has("diftar") ? "The access code is not correct." : "There is no Diftar account for this address.");
        o.addProperty("login", "false");
        return o;
    }

    /** diftarlogin, parameter access_code: the account's subject number and overview type. */
    private static JsonObject diftarLogin(JsonObject a, Map<String, String> p) {
        JsonObject account = diftarAccount(a, p.get("access_code"));
        if (account == null) return diftarRefusal(a);
        JsonObject o = new JsonObject();
        o.addProperty("response", "OK");
        o.addProperty("login", "true");
        o.addProperty("subjectnummer", StubData.str(account, "subjectnummer"));
        o.addProperty("diftar_overview_type", StubData.str(account, "overview_type"));
        o.addProperty("message", "");
        return o;
    }

    /** diftargettransactions, parameters access_code, subjectnummer, startDate, endDate: the emptyings in that period. */
    private static JsonObject diftarTransactions(JsonObject a, Map<String, String> p) {
        JsonObject account = diftarAccount(a, p.get("access_code"));
        if (account == null || !StubData.str(account, "subjectnummer").equals(StubData.clean(p.get("subjectnummer")))) return diftarRefusal(a);
        LocalDate from, to;
        try {
            from = lenientDate(p.get("startDate"));
            to = lenientDate(p.get("endDate"));
        } catch (RuntimeException e) {
            return refusal("No valid period: " + p.get("startDate") + " - " + p.get("endDate"));
        }
        JsonArray rows = new JsonArray();
        for (JsonObject e : emptyings(account, from, to)) {
            JsonObject row = new JsonObject();
            row.addProperty("emptying_date", LocalDate.parse(StubData.str(e, "date")).format(DateTimeFormatter.ofPattern("dd-MM-yyyy")));
            row.add("emptying_time", e.get("time"));
            row.add("waste_type", e.get("waste_type"));
            row.add("weight_KG", e.get("weight_KG"));
            row.add("wastetype_icon", e.get("wastetype_icon"));
            rows.add(row);
        }
        JsonObject o = StubData.answer("OK", rows);
        o.addProperty("message", "");
        return o;
    }

    /** yyyy-MM-dd; a day past the end of the month (the app always sends day 31) is the month's last day. */
    static LocalDate lenientDate(String s) {
        String[] f = StubData.clean(s).split("-");
        YearMonth month = YearMonth.of(Integer.parseInt(f[0]), Integer.parseInt(f[1]));
        return month.atDay(Math.min(Integer.parseInt(f[2]), month.lengthOfMonth()));
    }

    /**
     * The account's emptyings from..to by date, each with its "date" (yyyy-MM-dd): the data gives
     * them as monthsAgo (from this month) and day.
     */
    private static List<JsonObject> emptyings(JsonObject account, LocalDate from, LocalDate to) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement x : account.getAsJsonArray("emptyings")) {
            JsonObject e = new JsonObject();
            for (Map.Entry<String, JsonElement> f : x.getAsJsonObject().entrySet()) e.add(f.getKey(), f.getValue());
            YearMonth month = YearMonth.now().minusMonths(e.get("monthsAgo").getAsInt());
            LocalDate d = month.atDay(Math.min(e.get("day").getAsInt(), month.lengthOfMonth()));
            e.addProperty("date", d.toString());
            if (!d.isBefore(from) && !d.isAfter(to)) list.add(e);
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return StubData.str(x, "date").compareTo(StubData.str(y, "date"));
            }
        });
        return list;
    }

    /** diftarrequestaccesscode, parameter request_type "request" or "reset" (only for an address with an account): recorded. */
    private synchronized JsonObject diftarRequestAccessCode(JsonObject a, Map<String, String> p) {
        String type = StubData.clean(p.get("request_type"));
        String address = StubData.str(a, "street") + " " + StubData.str(a, "huisnummer") + StubData.str(a, "toevoeging") + ", " + StubData.str(a, "postcode");
        String message;
        if (type.equals("reset") && a.has("diftar")) {
            message = "Your access code has been reset. A letter with a new access code will be sent to " + address + ".";
        } else if (type.equals("request")) {
            message = "Your request has been received. A letter with your access code will be sent to " + address + ".";
        } else {
            return refusal(type.equals("reset") ? "There is no Diftar account for this address." : "Unknown request type: " + type);
        }
        accessCodeRequests.add(type + " " + StubData.key(a));
        JsonObject o = new JsonObject();
        o.addProperty("response", "OK");
        o.addProperty("message", message);
        return o;
    }

    /** The address of a web path <lang>/<postcode>/<number>[/<letter>]/diftar under /web/, or null. */
    private JsonObject diftarAddress(String path) {
        String[] f = path.split("/");
        if (f.length < 6) return null;
        String letter = f.length > 6 ? f[5] : "";
        for (JsonObject a : data.addresses()) {
            if (StubData.str(a, "postcode").equals(StubData.postcode(f[3])) && StubData.str(a, "huisnummer").equals(f[4])
                    && StubData.str(a, "toevoeging").equalsIgnoreCase(letter)) {
                return a;
            }
        }
        return null;
    }

    /**
     * The Diftar web page: with the right accesscode the weight per waste type from..to (yyyy-MM-dd,
     * default 1 January to today), else a log-in form.
     */
    private static String diftarPage(JsonObject a, Map<String, String> p) {
        StringBuilder html = new StringBuilder("<html><body><h1>Diftar " + StubData.key(a) + "</h1>");
        JsonObject account = diftarAccount(a, p.get("accesscode"));
        if (account == null) {
            html.append("<p>").append(p.containsKey("accesscode") ? "The access code is not correct." : "Log in with your access code.")
                    .append("</p><form method=\"get\"><input type=\"hidden\" name=\"isApp\" value=\"1\"><input name=\"accesscode\">")
                    .append("<input type=\"submit\" value=\"Log in\"></form>");
            return html.append("</body></html>").toString();
        }
        LocalDate from, to;
        try {
            from = p.containsKey("from") ? lenientDate(p.get("from")) : LocalDate.now().withDayOfYear(1);
            to = p.containsKey("to") ? lenientDate(p.get("to")) : LocalDate.now();
        } catch (RuntimeException e) {
            return html.append("<p>No valid period.</p></body></html>").toString();
        }
        Map<String, int[]> perType = new LinkedHashMap<String, int[]>();
        int total = 0;
        for (JsonObject e : emptyings(account, from, to)) {
            int[] t = perType.get(StubData.str(e, "waste_type"));
            if (t == null) perType.put(StubData.str(e, "waste_type"), t = new int[2]);
            t[0]++;
            t[1] += e.get("weight_KG").getAsInt();
            total += e.get("weight_KG").getAsInt();
        }
        html.append("<p>").append(from).append(" - ").append(to).append("</p><table><tr><th>Waste type</th><th>Emptyings</th><th>Kg</th></tr>");
        for (Map.Entry<String, int[]> t : perType.entrySet()) {
            html.append("<tr><td>").append(t.getKey()).append("</td><td>").append(t.getValue()[0]).append("</td><td>").append(t.getValue()[1]).append("</td></tr>");
        }
        return html.append("<tr><td>Total</td><td></td><td>").append(total).append("</td></tr></table></body></html>").toString();
    }
}
