// Stand-in for the app's real server, which can't be had. This part reads the JSON data folder
// (stubs/server/data, or the system property "stubserver.data") and builds the answers from it:
// address look-up, languages, pickup dates generated from the collection rules, the postcodecheck
// document and the data versions. The files are read on every request, so edits show at once.
package nl.rentara.mip.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.zip.CRC32;

class StubData {

    final File dir;

    StubData(File dir) {
        this.dir = dir;
    }

    JsonObject read(String name) {
        try (Reader r = new InputStreamReader(new FileInputStream(new File(dir, name)), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stub server data missing: " + new File(dir, name).getAbsolutePath(), e);
        }
    }

    JsonObject municipality(JsonObject address) {
        return read("municipalities/" + str(address, "municipality") + ".json");
    }

    List<String> municipalityIds() {
        List<String> ids = new ArrayList<String>();
        String[] files = new File(dir, "municipalities").list();
        if (files != null) {
            for (String f : files) {
                if (f.endsWith(".json")) ids.add(f.substring(0, f.length() - 5));
            }
        }
        return ids;
    }

    // ---- addresses ----

    /** Every address of addresses.json, one object per suffix (field "toevoeging"). */
    List<JsonObject> addresses() {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : read("addresses.json").getAsJsonArray("addresses")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("toevoegingen")) {
                JsonObject a = new JsonObject();
                for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    if (!f.getKey().equals("toevoegingen")) a.add(f.getKey(), f.getValue());
                }
                a.addProperty("toevoeging", t.getAsString());
                list.add(a);
            }
        }
        return list;
    }

    static String postcode(String pc) {
        return pc == null ? "" : pc.replace(" ", "").trim().toUpperCase();
    }

    /** BE postcodes (4 digits) need the street too; NL postcodes are unique with the number. */
    static boolean needsStreet(String pc) {
        return pc.matches("\\d{4}");
    }

    /**
     * The address of the request parameters postcode, street, huisnummer, toevoeging, or null.
     * Postcode DEMOROVA is the demo address of the data.
     */
    JsonObject find(Map<String, String> p) {
        String pc = postcode(p.get("postcode"));
        String street = clean(p.get("street"));
        String nr = clean(p.get("huisnummer"));
        String toev = clean(p.get("toevoeging"));
        if (pc.equals("DEMOROVA")) {
            JsonObject demo = read("addresses.json").getAsJsonObject("demo");
            pc = str(demo, "postcode");
            nr = str(demo, "huisnummer");
            toev = str(demo, "toevoeging");
            street = "";
        }
        for (JsonObject a : addresses()) {
            if (str(a, "postcode").equals(pc) && str(a, "huisnummer").equals(nr)
                    && str(a, "toevoeging").equalsIgnoreCase(toev)
                    && (!needsStreet(pc) || str(a, "street").equalsIgnoreCase(street))) {
                return a;
            }
        }
        return null;
    }

    static String key(JsonObject a) {
        return str(a, "postcode") + " " + str(a, "street") + " " + str(a, "huisnummer") + str(a, "toevoeging");
    }

    // ---- languages and texts ----

    /** The requested language if the municipality offers it, else its first language. */
    static String lang(JsonObject mun, String requested) {
        for (JsonElement l : mun.getAsJsonArray("languages")) {
            if (str(l.getAsJsonObject(), "lang").equalsIgnoreCase(clean(requested))) return str(l.getAsJsonObject(), "lang");
        }
        return str(mun.getAsJsonArray("languages").get(0).getAsJsonObject(), "lang");
    }

    /** The texts of a language: the shared ones (translations/LANG.json) with the municipality's own over them. */
    JsonObject translations(JsonObject mun, String lang) {
        JsonObject tr = read("translations/" + lang + ".json");
        for (Entry<String, JsonElement> f : mun.getAsJsonObject("translations").getAsJsonObject(lang).entrySet()) tr.add(f.getKey(), f.getValue());
        return tr;
    }

    /**
     * A copy of e in which a string "$KEY" becomes the translation of KEY and "{base}" becomes
     * the server's base URL.
     */
    static JsonElement resolve(JsonElement e, JsonObject tr, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) o.add(f.getKey(), resolve(f.getValue(), tr, base));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(resolve(x, tr, base));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("$") && tr.has(s.substring(1))) s = tr.get(s.substring(1)).getAsString();
            return new JsonPrimitive(s.replace("{base}", base));
        }
        return e;
    }

    /** Display name of a waste type: translation key TYPE, else the rule's nameType, else the code. */
    static String typeName(JsonObject mun, JsonObject tr, String type) {
        if (tr.has(type.toUpperCase())) return tr.get(type.toUpperCase()).getAsString();
        JsonObject rule = rule(mun, type);
        return rule != null ? str(rule, "nameType") : type;
    }

    // ---- collection rules and pickup dates ----

    static JsonObject rule(JsonObject mun, String type) {
        for (JsonElement r : mun.getAsJsonArray("rules")) {
            if (str(r.getAsJsonObject(), "type").equalsIgnoreCase(clean(type))) return r.getAsJsonObject();
        }
        return null;
    }

    /** First pickup of a rule: firstDate, moved forward to the rule's weekday. */
    static LocalDate start(JsonObject rule) {
        LocalDate d = LocalDate.parse(str(rule, "firstDate"));
        return rule.has("weekday") ? d.with(TemporalAdjusters.nextOrSame(DayOfWeek.valueOf(str(rule, "weekday")))) : d;
    }

    static boolean isPickupDay(JsonObject rule, LocalDate d) {
        long days = ChronoUnit.DAYS.between(start(rule), d);
        return days >= 0 && days % (7L * rule.get("everyWeeks").getAsInt()) == 0;
    }

    /** {"response":"OK"|"NOK","data":[{date,type,nameType,exception}]} for all pickups of a year, by date. */
    static JsonObject pickups(JsonObject mun, JsonObject tr, int year) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement r : mun.getAsJsonArray("rules")) {
            JsonObject rule = r.getAsJsonObject();
            int weeks = rule.get("everyWeeks").getAsInt();
            LocalDate d = start(rule);
            while (d.getYear() < year) d = d.plusWeeks(weeks);
            for (; d.getYear() == year; d = d.plusWeeks(weeks)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("date", d.toString());
                entry.addProperty("type", str(rule, "type"));
                entry.addProperty("nameType", typeName(mun, tr, str(rule, "type")));
                entry.addProperty("exception", false);
                list.add(entry);
            }
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "date").compareTo(str(b, "date"));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject e : list) data.add(e);
        return answer(data.size() > 0 ? "OK" : "NOK", data);
    }

    JsonObject afvaldata(JsonObject mun, String lang) {
        JsonObject tr = translations(mun, lang);
        int year = LocalDate.now().getYear();
        JsonObject o = new JsonObject();
        o.add("ophaaldagen", pickups(mun, tr, year));
        o.add("ophaaldagenNext", pickups(mun, tr, year + 1));
        return o;
    }

    // ---- versions ----

    static String crc(Object... parts) {
        CRC32 c = new CRC32();
        c.update(Arrays.deepToString(parts).getBytes(StandardCharsets.UTF_8));
        return String.valueOf(c.getValue());
    }

    /** afvaldata: rules and year; content: texts, options, info; icons: icon names. */
    JsonObject versions(JsonObject mun) {
        JsonObject v = new JsonObject();
        v.addProperty("afvaldata", crc(mun.get("rules"), LocalDate.now().getYear()));
        JsonArray texts = new JsonArray();
        for (JsonElement l : mun.getAsJsonArray("languages")) texts.add(translations(mun, str(l.getAsJsonObject(), "lang")));
        v.addProperty("content", crc(mun.get("name"), mun.get("languages"), mun.get("info"), mun.get("options"),
                mun.get("content"), texts));
        v.addProperty("icons", crc(mun.get("icons"), read("icons.json")));
        return v;
    }

    // ---- the postcodecheck document ----

    JsonObject document(JsonObject a, JsonObject mun, String lang, String base, JsonObject registration, String pushId) {
        JsonObject tr = translations(mun, lang);
        JsonObject content = resolve(mun.get("content"), tr, base).getAsJsonObject();
        JsonObject versions = versions(mun);
        int year = LocalDate.now().getYear();

        JsonObject info = new JsonObject();
        info.addProperty("postcode", str(a, "postcode"));
        info.addProperty("huisnummer", str(a, "huisnummer"));
        info.addProperty("letter", str(a, "toevoeging"));
        info.addProperty("street", str(a, "street"));
        info.addProperty("straat", str(a, "street"));
        info.addProperty("gemeenteName", str(mun, "name"));
        info.addProperty("latitude", str(a, "latitude"));
        info.addProperty("longitude", str(a, "longitude"));
        for (Entry<String, JsonElement> f : resolve(mun.get("info"), tr, base).getAsJsonObject().entrySet()) {
            info.add(f.getKey(), f.getValue());
        }
        // An address with a Diftar account can have its access code reset; the others request one.
        if (a.has("diftar") && info.has("diftar")) info.getAsJsonObject("diftar").addProperty("secondary_login_button", "reset");
        info.addProperty("contentVersion", versions.get("content").getAsString());
        info.addProperty("afvaldataVersion", versions.get("afvaldata").getAsString());
        info.addProperty("pushNotificationID", pushId);
        info.add("registrationPickupData", registration);

        JsonObject next = pickups(mun, tr, year + 1);
        JsonObject options = resolve(mun.get("options"), tr, base).getAsJsonObject();
        JsonObject nextYear = new JsonObject();
        nextYear.add("response", next.get("response"));
        options.add("nextYear", nextYear);

        JsonArray scheiding = new JsonArray();
        for (Entry<String, JsonElement> f : content.getAsJsonObject("scheidingsinfo").entrySet()) {
            JsonObject e = new JsonObject();
            e.addProperty("afvalName", f.getKey());
            e.addProperty("afvalTitle", typeName(mun, tr, f.getKey()));
            e.addProperty("iconName", f.getKey());
            e.add("text", f.getValue());
            scheiding.add(e);
        }

        JsonArray near = new JsonArray();
        for (JsonElement c : content.getAsJsonArray("containers")) {
            if (km(a, c.getAsJsonObject()) <= 1.5) near.add(c);
        }

        JsonArray push = new JsonArray();
        DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        List<JsonElement> messages = new ArrayList<JsonElement>();
        for (JsonElement m : content.getAsJsonArray("pushData")) messages.add(m);
        // newest first
        Collections.sort(messages, new Comparator<JsonElement>() {
            public int compare(JsonElement x, JsonElement y) {
                return Long.compare(x.getAsJsonObject().get("hoursAgo").getAsLong(), y.getAsJsonObject().get("hoursAgo").getAsLong());
            }
        });
        for (JsonElement m : messages) {
            JsonObject e = new JsonObject();
            e.addProperty("date", LocalDateTime.now().minusHours(m.getAsJsonObject().get("hoursAgo").getAsLong()).format(f));
            e.add("message", m.getAsJsonObject().get("message"));
            push.add(e);
        }
        JsonObject pushData = answer("OK", push);
        pushData.addProperty("error", "");

        JsonObject images = new JsonObject();
        images.add("gemeenteLogo", content.get("gemeenteLogo"));

        JsonObject d = new JsonObject();
        d.addProperty("gemeente", str(mun, "name"));
        d.add("langs", answer("OK", tr));
        d.add("info", info);
        d.add("options", options);
        d.add("postcodeContainers", answer(near.size() > 0 ? "OK" : "NOK", near));
        d.add("mededelingen", answer("OK", content.get("mededelingen")));
        d.add("overafval", answer("OK", content.get("overafval")));
        d.add("uwgemeente", answer("OK", content.get("uwgemeente")));
        d.add("pushData", pushData);
        d.add("afvalABC", content.get("afvalABC"));
        d.add("afvalABCWasteTypes", content.get("afvalABCWasteTypes"));
        d.add("ophaaldagen", pickups(mun, tr, year));
        d.add("ophaaldagenNext", next);
        d.add("scheidingsinfo", answer("OK", scheiding));
        d.add("tips", answer("OK", content.get("tips")));
        d.add("gemeenteImages", answer("OK", images));
        d.add("meerweten", answer("OK", content.get("meerweten")));
        d.add("nieuws", answer("OK", new JsonArray()));
        d.add("homeTips", answer("OK", new JsonArray()));
        d.add("localNotifications", answer("OK", new JsonArray()));

        JsonObject doc = new JsonObject();
        doc.addProperty("response", "OK");
        doc.add("data", d);
        return doc;
    }

    /** Rough distance in km between an address and a container (both with latitude/longitude strings). */
    static double km(JsonObject a, JsonObject b) {
        double lat = Double.parseDouble(str(a, "latitude")), lon = Double.parseDouble(str(a, "longitude"));
        double dy = (Double.parseDouble(str(b, "latitude")) - lat) * 111.2;
        double dx = (Double.parseDouble(str(b, "longitude")) - lon) * 111.2 * Math.cos(Math.toRadians(lat));
        return Math.sqrt(dx * dx + dy * dy);
    }

    // ---- small helpers ----

    static JsonObject answer(String response, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("response", response);
        o.add("data", data);
        return o;
    }

    static String str(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Trimmed request value; missing or the text "null" (a null field in Afvaldata.getURI) is "". */
    static String clean(String s) {
        return s == null || s.trim().equals("null") ? "" : s.trim();
    }
}
