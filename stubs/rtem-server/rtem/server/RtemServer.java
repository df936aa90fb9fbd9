/*
 * Stand-in for the RTEM REST server, which cannot be had here: a small HTTP server
 * (com.sun.net.httpserver + Gson) on 127.0.0.1 that answers the app's calls under /API/. It reads
 * its users, segments, zones, assets, tags and mappings from stubs/rtem-server/rtem-data.json at
 * start, changes them in memory only, and computes every answer from them and the request.
 *
 * Alone, from the project root:
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar \
 *        stubs/rtem-server/rtem/server/RtemServer.java [port] [data file]
 * In-process (tests, the start): RtemServer.start(0, dataFile), then url() for -Drtem.api.url.
 */
package rtem.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers each call under /API/ from one JSON document read at construction, with all changes kept
 * in memory for the life of the server. handle first rejects a client whose app_version in
 * X-GT-CLIENT-INFO is missing or below MinAppVersion with 412, serves login without a user, and
 * otherwise resolves the caller from a login token or a secret header (401 if neither matches)
 * before routing "METHOD path" through answer, where an unknown route gives 404. Answers carry
 * Success plus a Payload, _Data or Message; bad input that throws IllegalArgumentException (number
 * parsing included) or NullPointerException turns into a 200 with Success false, and any other
 * exception into a 500. Assets are visible only in the caller's segments, and zone and tag changes
 * need an admin role or a matching permission. Because handle is synchronized, requests run one at
 * a time over the shared data and token maps.
 */
public class RtemServer implements HttpHandler {
    public static final String DATA_FILE = "stubs/rtem-server/rtem-data.json";
    private static final List<String> ADMIN_ROLES = List.of("RTEM_ADMIN", "SYS_ADMIN");
    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject data;
    private final Map<String, JsonObject> tokens = new HashMap<>();

    /** What the app sent, for tests: the last asset search, each export's asset ids, device id to user, photo name to bytes. */
    public volatile JsonObject lastSearch;
    public final List<List<String>> exports = new CopyOnWriteArrayList<>();
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    public final Map<String, byte[]> photos = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        RtemServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DATA_FILE);
        System.out.println("RTEM server at " + server.url());
    }

    public static RtemServer start(int port, String dataFile) throws IOException {
        return new RtemServer(port, dataFile);
    }

    private RtemServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/API/", this);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/API/";
    }

    public void stop() {
        http.stop(0);
    }

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath().substring("/API".length());
            if (older(clientInfo(ex.getRequestHeaders().getFirst("X-GT-CLIENT-INFO"), "app_version"), str(data, "MinAppVersion"))) {
                reply(ex, 412, fail("Update required"));
            } else if (route.equals("POST /Authentication/Login")) {
                reply(ex, 200, login(json(body)));
            } else {
                JsonObject user = user(ex);
                JsonElement answer = user == null ? null : answer(route, user, ex, body);
                reply(ex, user == null ? 401 : answer == null ? 404 : 200, user == null ? fail("Not authorized") : answer == null ? fail(route) : answer);
            }
        } catch (IllegalArgumentException | NullPointerException e) {
            reply(ex, 200, fail("Bad request: " + e.getMessage()));
        } catch (Exception e) {
            reply(ex, 500, fail(String.valueOf(e)));
        }
    }

    private JsonElement answer(String route, JsonObject user, HttpExchange ex, byte[] body) {
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        switch (route) {
            case "POST /Authentication/UserProfile":
                return ok("Payload", user.get("Profile"));
            case "GET /RTEMZones":
                return query.containsKey("name") ? zonesByName(query) : zonesInBox(query);
            case "POST /RTEMZones":
                return saveZone(user, json(body));
            case "POST /RTEMAssets/search":
                return search(user, json(body));
            case "POST /RTEMAssets/exportToEmail":
                return export(user, json(body));
            case "POST /AssetMapping/UpsertMappingAndPics/":
                return mapWithPhotos(user, ex.getRequestHeaders().getFirst("Content-Type"), body);
            case "POST /AssetMapping/DeleteMapping":
                return deleteMapping(json(body));
            case "POST /AssetMapping/Inquiry":
                return inquiry(json(body));
            case "POST /Notifications/Register":
                registrations.put(str(json(body), "deviceId"), str(user, "UserName"));
                return ok(null, null);
        }
        if (route.startsWith("DELETE /RTEMZones/")) {
            return deleteZone(user, route.substring("DELETE /RTEMZones/".length()));
        }
        if (route.startsWith("GET /RTEMAssets/")) {
            return asset(user, route.substring("GET /RTEMAssets/".length()));
        }
        return null;
    }

    private JsonObject login(JsonObject request) {
        String name = str(request, "username"), password = str(request, "password");
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return fail("User name and password are required");
        }
        JsonObject user = find("Users", "UserName", name);
        if (user == null || !password.equals(str(user, "Password"))) {
            return fail("Invalid user name or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        JsonObject payload = new JsonObject();
        payload.addProperty("AuthenticationSuccessful", true);
        payload.addProperty("AuthToken", token);
        return ok("Payload", payload);
    }

    /** The user of a token from login, or of a managed-config secret "alias|appId|secret". */
    private JsonObject user(HttpExchange ex) {
        JsonObject user = tokens.get(ex.getRequestHeaders().getFirst("X-GT-AUTH-TOKEN"));
        String secret = ex.getRequestHeaders().getFirst("X-GT-SECRET-KEY");
        if (user == null && secret != null) {
            String[] parts = secret.split("\\|");
            JsonObject named = parts.length == 3 ? find("Users", "UserName", parts[0]) : null;
            if (named != null && parts[2].equals(str(named, "Secret"))) {
                user = named;
            }
        }
        return user;
    }

    private JsonArray zonesInBox(Map<String, String> query) {
        double lat = num(query, "lat"), lon = num(query, "lon"), halfLat = num(query, "latDelta") / 2, halfLon = num(query, "lonDelta") / 2;
        JsonArray found = new JsonArray();
        for (JsonElement zone : list("Zones")) {
            if (Math.abs(num(zone, "Latitude") - lat) <= halfLat && Math.abs(num(zone, "Longitude") - lon) <= halfLon) {
                found.add(zone);
            }
        }
        return page(found, query.get("take"), query.get("skip"));
    }

    /** Zones whose name holds the text, nearest to the given point first. */
    private JsonArray zonesByName(Map<String, String> query) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonElement zone : list("Zones")) {
            if (str(zone, "Name").toLowerCase().contains(query.get("name").toLowerCase())) {
                found.add(zone);
            }
        }
        found.sort(Comparator.comparingDouble(z -> metres(num(z, "Latitude"), num(z, "Longitude"), num(query, "lat"), num(query, "lon"))));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    private JsonObject saveZone(JsonObject user, JsonObject request) {
        int id = request.get("id").getAsInt();
        String code = str(request, "zoneCode"), action = id == 0 ? "CreateZone" : "UpdateZone";
        if (code == null || code.length() != 1 || !str(data, "ZoneCodes").contains(code)) {
            return fail("Unknown zone type " + code);
        }
        if (!allowed(user, action, code)) {
            return fail("You may not " + action + " of type " + code);
        }
        JsonObject zone = id == 0 ? new JsonObject() : find("Zones", "Id", String.valueOf(id));
        if (zone == null) {
            return fail("Zone " + id + " not found");
        }
        if (id == 0) {
            int next = 1;
            for (JsonElement existing : list("Zones")) {
                next = Math.max(next, existing.getAsJsonObject().get("Id").getAsInt() + 1);
            }
            zone.addProperty("Id", next);
            list("Zones").add(zone);
        }
        zone.add("Name", request.get("name"));
        zone.add("Latitude", request.get("latitude"));
        zone.add("Longitude", request.get("longitude"));
        zone.add("RadiusMeters", request.get("radius"));
        zone.add("Notes", request.get("notes"));
        zone.addProperty("ZoneCode", code);
        return ok("_Data", zone);
    }

    private JsonObject deleteZone(JsonObject user, String id) {
        JsonObject zone = find("Zones", "Id", String.valueOf(Integer.parseInt(id)));
        if (zone == null) {
            return fail("Zone " + id + " not found");
        }
        if (!allowed(user, "ExpireZone", str(zone, "ZoneCode"))) {
            return fail("You may not ExpireZone of type " + str(zone, "ZoneCode"));
        }
        list("Zones").remove(zone);
        return ok(null, null);
    }

    /** Filters: OR between values of one field, AND across fields; only the user's segments. */
    private JsonObject search(JsonObject user, JsonObject request) {
        lastSearch = request;
        Map<String, List<String>> filters = new HashMap<>();
        for (JsonElement filter : request.getAsJsonArray("filters")) {
            filters.computeIfAbsent(str(filter, "field"), k -> new ArrayList<>()).add(str(filter, "value"));
        }
        JsonArray found = new JsonArray();
        for (JsonElement element : list("Assets")) {
            JsonObject asset = element.getAsJsonObject();
            boolean match = visible(user, asset);
            for (Map.Entry<String, List<String>> filter : filters.entrySet()) {
                boolean any = false;
                for (String value : filter.getValue()) {
                    any |= matches(asset, filter.getKey(), value);
                }
                match &= any;
            }
            if (match) {
                found.add(summary(asset));
            }
        }
        return ok("Payload", page(found, str(request, "take"), str(request, "skip")));
    }

    private boolean matches(JsonObject asset, String field, String value) {
        double lat = num(asset, "Latitude"), lng = num(asset, "Longitude");
        switch (field) {
            case "Segment":
            case "AssetStatus":
            case "AssetFamily":
                return value.equals(str(asset, field));
            case "AssetId":
                String id = str(asset, field).toUpperCase(), wanted = value.toUpperCase();
                return wanted.endsWith("*") ? id.startsWith(wanted.substring(0, wanted.length() - 1)) : id.equals(wanted);
            case "ZoneId":
                JsonObject zone = find("Zones", "Id", value);
                return zone != null && contains(zone, lat, lng);
            case "MapView": // "NE.lat, NE.lng, SW.lat, SW.lng"
                String[] corners = value.split(",");
                return lat <= Double.parseDouble(corners[0].trim()) && lng <= Double.parseDouble(corners[1].trim())
                        && lat >= Double.parseDouble(corners[2].trim()) && lng >= Double.parseDouble(corners[3].trim());
            default:
                throw new IllegalArgumentException("unknown filter " + field);
        }
    }

    private JsonObject summary(JsonObject asset) {
        JsonObject zone = zoneOf(asset), summary = new JsonObject();
        summary.add("Id", asset.get("RUK"));
        summary.add("Lat", asset.get("Latitude"));
        summary.add("Lon", asset.get("Longitude"));
        summary.add("Ln1", asset.get("AssetId"));
        summary.addProperty("Ln2", zone != null ? str(zone, "Name") : str(asset, "City"));
        summary.add("Ico", asset.get("IconName"));
        summary.add("Fam", asset.get("AssetFamily"));
        return summary;
    }

    private JsonObject asset(JsonObject user, String ruk) {
        JsonObject asset = find("Assets", "RUK", String.valueOf(Integer.parseInt(ruk)));
        if (asset == null || !visible(user, asset)) {
            return fail("Asset " + ruk + " not found");
        }
        JsonObject detail = asset.deepCopy(), zone = zoneOf(asset);
        if (zone != null) {
            detail.add("ZoneId", zone.get("Id"));
            detail.add("ZoneCode", zone.get("ZoneCode"));
            detail.add("ZoneName", zone.get("Name"));
        }
        return ok("Payload", detail);
    }

    private JsonObject export(JsonObject user, JsonObject request) {
        List<String> ids = new ArrayList<>();
        for (JsonElement filter : request.getAsJsonArray("filters")) {
            JsonObject asset = "AssetId".equals(str(filter, "field")) ? find("Assets", "AssetId", str(filter, "value")) : null;
            if (asset != null && visible(user, asset)) {
                ids.add(str(asset, "AssetId"));
            }
        }
        if (ids.isEmpty()) {
            return fail("No assets to export");
        }
        exports.add(ids);
        JsonObject result = ok(null, null);
        result.addProperty("Message", ids.size() + " assets sent to " + str(user, "Email"));
        return result;
    }

    /** Multipart parts "request" (JSON), "asset" and "install" (photos). A tag sits on one asset at a time. */
    private JsonObject mapWithPhotos(JsonObject user, String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        Map<String, String> files = new HashMap<>();
        String text = new String(body, ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + contentType.substring(contentType.indexOf("boundary=") + 9)))) {
            int start = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("; name=\"([^\"]*)\"").matcher(part), file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (start > 0 && name.find()) {
                parts.put(name.group(1), part.substring(start + 4, part.length() - 2).getBytes(ISO_8859_1));
                if (file.find() && file.start() < start) {
                    files.put(name.group(1), file.group(1));
                }
            }
        }
        JsonObject request = json(parts.get("request"));
        JsonObject tag = tag(str(request, "trackingId"), str(request, "trackingSource"));
        JsonObject asset = find("Assets", "AssetId", str(request, "assetId"));
        if (!allowed(user, "TagAsset", "*")) {
            return fail("You may not tag assets");
        }
        if (files.get("asset") == null || files.get("install") == null) {
            return fail("A mapping needs its asset and installation photos");
        }
        if (tag == null) {
            return fail("Tag " + str(request, "trackingId") + " is not known", 30);
        }
        if (asset == null) {
            return fail("Asset " + str(request, "assetId") + " is not known", 31);
        }
        list("Mappings").remove(find("Mappings", "TrackingId", str(tag, "TrackingId")));
        JsonObject mapping = new JsonObject();
        mapping.add("TrackingSourceId", tag.get("TrackingSourceId"));
        mapping.add("TrackingId", tag.get("TrackingId"));
        mapping.add("AssetId", asset.get("AssetId"));
        mapping.addProperty("CreatedOn", LocalDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS")));
        mapping.addProperty("CreatedBy", str(user, "UserName"));
        mapping.addProperty("AssetPhoto", files.get("asset"));
        mapping.addProperty("InstallPhoto", files.get("install"));
        list("Mappings").add(mapping);
        photos.put(files.get("asset"), parts.get("asset"));
        photos.put(files.get("install"), parts.get("install"));
        return ok(null, null);
    }

    /** By asset: the asset, then its tags. By tag: the tag, then its assets. Unknown: both empty. */
    private JsonObject inquiry(JsonObject request) {
        JsonArray tags = new JsonArray(), assets = new JsonArray();
        JsonObject asset = str(request, "assetId") != null ? find("Assets", "AssetId", str(request, "assetId")) : null;
        JsonObject tag = asset == null ? tag(str(request, "trackingId"), str(request, "trackingSource")) : null;
        if (asset != null) {
            assets.add(assetRow(asset, null));
        } else if (tag != null) {
            tags.add(tagRow(tag, null));
        }
        for (JsonElement mapping : list("Mappings")) {
            if (asset != null && str(asset, "AssetId").equals(str(mapping, "AssetId"))) {
                tags.add(tagRow(find("Tags", "TrackingId", str(mapping, "TrackingId")), mapping.getAsJsonObject()));
            } else if (tag != null && str(tag, "TrackingId").equals(str(mapping, "TrackingId"))) {
                assets.add(assetRow(find("Assets", "AssetId", str(mapping, "AssetId")), mapping.getAsJsonObject()));
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("Tags", tags);
        payload.add("Assets", assets);
        return ok("Payload", payload);
    }

    private static JsonObject tagRow(JsonObject tag, JsonObject mapping) {
        return stamped(tag.deepCopy(), mapping);
    }

    private static JsonObject assetRow(JsonObject asset, JsonObject mapping) {
        JsonObject row = new JsonObject();
        row.add("AssetId", asset.get("AssetId"));
        row.add("AssetStatusCode", asset.get("AssetStatusCode"));
        row.add("RUK", asset.get("RUK"));
        return stamped(row, mapping);
    }

    /** The row with when and by whom the mapping was made, where there is one. */
    private static JsonObject stamped(JsonObject row, JsonObject mapping) {
        if (mapping != null) {
            row.add("CreatedOn", mapping.get("CreatedOn"));
            row.add("CreatedBy", mapping.get("CreatedBy"));
        }
        return row;
    }

    private JsonObject deleteMapping(JsonObject request) {
        for (JsonElement mapping : list("Mappings")) {
            if (str(mapping, "TrackingId").equals(str(request, "TrackingId")) && str(mapping, "AssetId").equalsIgnoreCase(str(request, "AssetId"))) {
                list("Mappings").remove(mapping);
                return ok(null, null);
            }
        }
        return fail("Tag " + str(request, "TrackingId") + " is not mapped to " + str(request, "AssetId"));
    }

    /* Data helpers */

    private JsonObject tag(String trackingId, String source) {
        JsonObject tag = find("Tags", "TrackingId", trackingId);
        return tag != null && (source == null || source.equals(str(tag, "TrackingSourceId"))) ? tag : null;
    }

    private JsonArray list(String name) {
        return data.getAsJsonArray(name);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement element : list(list)) {
            if (value != null && value.equalsIgnoreCase(str(element, key))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean visible(JsonObject user, JsonObject asset) {
        for (JsonElement segment : user.getAsJsonObject("Profile").getAsJsonArray("SegmentAccess")) {
            if (str(segment, "Code").equals(str(asset, "Segment"))) {
                return true;
            }
        }
        return false;
    }

    /** Admin roles may do anything; others need a permission for the action on the item or on "*". */
    private static boolean allowed(JsonObject user, String action, String item) {
        JsonObject profile = user.getAsJsonObject("Profile");
        for (JsonElement role : profile.getAsJsonArray("UserRoles")) {
            if (ADMIN_ROLES.contains(str(role, "Code"))) {
                return true;
            }
        }
        for (JsonElement permission : profile.getAsJsonArray("RolePermissions")) {
            if (action.equals(str(permission, "Action")) && (item.equals(str(permission, "Item")) || "*".equals(str(permission, "Item")))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject zoneOf(JsonObject asset) {
        for (JsonElement zone : list("Zones")) {
            if (contains(zone.getAsJsonObject(), num(asset, "Latitude"), num(asset, "Longitude"))) {
                return zone.getAsJsonObject();
            }
        }
        return null;
    }

    /** Inside the polygon ("lng lat,lng lat,...") when there is one, else within the radius of the centre. */
    private static boolean contains(JsonObject zone, double lat, double lng) {
        String polygon = str(zone, "PolygonString");
        if (polygon == null || polygon.isEmpty()) {
            return metres(lat, lng, num(zone, "Latitude"), num(zone, "Longitude")) <= num(zone, "RadiusMeters");
        }
        String[] points = polygon.split(",");
        boolean inside = false;
        for (int i = 0, j = points.length - 1; i < points.length; j = i++) {
            String[] a = points[i].trim().split(" "), b = points[j].trim().split(" ");
            double ax = Double.parseDouble(a[0]), ay = Double.parseDouble(a[1]), bx = Double.parseDouble(b[0]), by = Double.parseDouble(b[1]);
            if ((ay > lat) != (by > lat) && lng < (bx - ax) * (lat - ay) / (by - ay) + ax) {
                inside = !inside;
            }
        }
        return inside;
    }

    private static double metres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static JsonArray page(JsonArray all, String take, String skip) {
        int from = skip == null ? 0 : Integer.parseInt(skip), to = take == null ? all.size() : Math.min(all.size(), from + Integer.parseInt(take));
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    /* Protocol helpers */

    /** True when the version is missing or below the minimum, compared number by number. */
    private static boolean older(String version, String minimum) {
        String[] have = version == null ? new String[0] : version.split("\\."), need = minimum.split("\\.");
        for (int i = 0; i < need.length; i++) {
            int had = i < have.length && have[i].matches("\\d+") ? Integer.parseInt(have[i]) : -1, needed = Integer.parseInt(need[i]);
            if (had != needed) {
                return had < needed;
            }
        }
        return false;
    }

    /** "app_key=rtem_android;app_version=1.0;..." */
    private static String clientInfo(String header, String key) {
        for (String pair : header == null ? new String[0] : header.split(";")) {
            if (pair.startsWith(key + "=")) {
                return pair.substring(key.length() + 1);
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return query;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, UTF_8)).getAsJsonObject();
    }

    private static String str(JsonElement element, String key) {
        JsonElement value = element.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static double num(JsonElement element, String key) {
        return Double.parseDouble(str(element, key));
    }

    private static double num(Map<String, String> query, String key) {
        return Double.parseDouble(query.get(key));
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject result = new JsonObject();
        result.addProperty("Success", true);
        if (key != null) {
            result.add(key, value);
        }
        return result;
    }

    private static JsonObject fail(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("Success", false);
        result.addProperty("Message", message);
        return result;
    }

    private static JsonObject fail(String message, int errorCode) {
        JsonObject result = fail(message);
        result.addProperty("ErrorCode", errorCode);
        return result;
    }

    private static void reply(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
