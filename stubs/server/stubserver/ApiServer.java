// Replacement for the app's server (not available): answers every iface/ endpoint NetworkHandler calls, from memory.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    private static final String DATA_FILE = "stubs/server/data.json";
    private static final int PAGE = 50;
    private static final String[] USER_FIELDS = {"user_id", "user_pass", "user_type", "image_url", "name", "email", "platform", "user_udid"};
    private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer server;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private JSONObject data;
    private int nextId;

    /** A refused request: answered with result_code -1 and this reason code. */
    private static class Fail extends Exception {
        final int reason;

        Fail(int reason) {
            this.reason = reason;
        }
    }

    private ApiServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        reset();
        server.start();
    }

    public static ApiServer start() {
        try {
            return new ApiServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized void reset() {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), UTF_8));
            // makeup events are given as day offsets from today, so every month shown has some
            for (JSONObject m : list("makeups")) {
                m.put("date", LocalDate.now().plusDays(m.getInt("day")).toString());
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
        uploads.clear();
        nextId = 1000;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            Object result = null;
            if (path.startsWith("/iface/")) {
                Map<String, String> p = new HashMap<>();
                Map<String, byte[]> files = new HashMap<>();
                readParams(ex, p, files);
                try {
                    result = answer(path.substring(7), p, files);
                } catch (Fail f) {
                    result = f;
                }
            }
            if (result instanceof Fail) {
                out = envelope(-1, ((Fail) result).reason, "");
            } else if (result != null) {
                out = envelope(1, 0, result);
            } else if (uploads.containsKey(path.substring(1))) {
                out = uploads.get(path.substring(1));
                type = URLConnection.guessContentTypeFromName(path);
            } else {
                status = 404;
                out = "not found".getBytes(UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] envelope(int code, int reason, Object result) throws JSONException {
        JSONObject o = new JSONObject();
        o.put("result_code", code);
        o.put("reason_code", reason);
        o.put("result", result);
        return o.toString().getBytes(UTF_8);
    }

    /** Query string and body: form fields into p; multipart file parts give p their file name and files their bytes. */
    private static void readParams(HttpExchange ex, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct == null || !ct.startsWith("multipart/form-data")) {
            parseForm(new String(body, UTF_8), p);
            return;
        }
        String boundary = "\r\n--" + ct.substring(ct.indexOf("boundary=") + 9);
        for (String part : ("\r\n" + new String(body, ISO_8859_1)).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(part);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            byte[] value = part.substring(split + 4).getBytes(ISO_8859_1);
            Matcher file = FILENAME.matcher(part.substring(0, split));
            if (file.find()) {
                p.put(name.group(1), file.group(1));
                files.put(name.group(1), value);
            } else {
                p.put(name.group(1), new String(value, UTF_8));
            }
        }
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            p.put(URLDecoder.decode(key, UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private Object answer(String name, Map<String, String> p, Map<String, byte[]> files) throws JSONException, Fail {
        switch (name) {
            case "getProductAll":
                return data.getJSONArray("products");
            case "getProductOnSale": {
                JSONArray a = new JSONArray();
                for (JSONObject o : list("products")) {
                    if (o.getString("flg").equals("Y")) {
                        a.put(o);
                    }
                }
                return a;
            }
            case "getProductId":
                return found(find("products", "product_id", p.get("product_id")));
            case "getProductsRecommand":
                return products(p.get("recommand"));
            case "getOfflineAll": {
                JSONArray a = new JSONArray();
                for (JSONObject s : list("shops")) {
                    a.put(shop(s));
                }
                return a;
            }
            case "loginUser":
                return userOut(login(p));
            case "joinUser":
                if (find("users", "user_id", p.get("user_id")) != null) {
                    throw new Fail(2);
                }
                return userOut(saveUser(new JSONObject(), p));
            case "insertUser": {
                JSONObject u = find("users", "user_id", p.get("user_id"));
                return userOut(saveUser(u == null ? new JSONObject() : u, p));
            }
            case "updateUserProfile": {
                JSONObject u = login(p);
                u.put("image_url", url() + upload("upload/user/", "userfile", p, files));
                return new JSONObject().put("image_url", u.getString("image_url"));
            }
            case "getTutorialAll":
                return data.getJSONArray("tutorials");
            case "getTutorialDetail":
                return tutorial(p.get("id"));
            case "insertTutorialComment":
                tutorial(p.get("tutorial_id"));
                data.getJSONArray("tutorial_comments").put(new JSONObject().put("id", newId()).put("tutorial_id", p.get("tutorial_id"))
                        .put("user_id", p.get("user_id")).put("contents", p.get("contents")).put("date", LocalDate.now().toString()));
                return tutorial(p.get("tutorial_id"));
            case "deleteTutorialComment":
                tutorial(p.get("tutorial_id"));
                remove("tutorial_comments", "tutorial_id", p.get("tutorial_id"), p.get("id"));
                return tutorial(p.get("tutorial_id"));
            case "getGalleryAll":
                return new JSONArray(galleries());
            case "getGalleryList": {
                String uid = p.get("user_id");
                int sort = Integer.parseInt(p.get("sort_option"));
                int from = Integer.parseInt(p.getOrDefault("list_index", "0")) * PAGE;
                List<JSONObject> g = new ArrayList<>();
                for (JSONObject o : galleries()) {
                    if (sort < 3 || (sort == 3 ? liked(o.getString("id"), uid) : o.getString("user_id").equals(uid))) {
                        g.add(o);
                    }
                }
                if (sort == 2) {
                    g.sort(Comparator.comparingInt(o -> -Integer.parseInt(o.optString("like_count"))));
                }
                return new JSONArray(g.subList(Math.min(from, g.size()), Math.min(from + PAGE, g.size())));
            }
            case "getGalleryData": {
                JSONObject g = gallery(p.get("gallery_id"));
                return new JSONObject().put("gallery", g).put("comment", comments("comments", "gallery_id", g.getString("id")))
                        .put("products", products(g.getString("products"))).put("like", String.valueOf(liked(g.getString("id"), p.get("user_id"))))
                        .put("now_date", LocalDate.now().toString());
            }
            case "insertGallery": {
                for (String f : new String[] {"userfile", "userfile2", "userfile3"}) {
                    upload("upload/gallery/", f, p, files);
                }
                JSONObject g = new JSONObject().put("id", newId()).put("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
                for (String k : new String[] {"user_id", "image", "image_before", "contents", "products"}) {
                    g.put(k, p.get(k));
                }
                data.getJSONArray("galleries").put(g);
                return true;
            }
            case "deleteGallery": {
                String id = gallery(p.get("id")).getString("id");
                remove("galleries", "id", id, id);
                removeRows("comments", "gallery_id", id, "gallery_id", id);
                removeRows("likes", "gallery_id", id, "gallery_id", id);
                return true;
            }
            case "insertComment": {
                String id = gallery(p.get("gallery_id")).getString("id");
                data.getJSONArray("comments").put(new JSONObject().put("id", newId()).put("gallery_id", id).put("user_id", p.get("user_id"))
                        .put("contents", p.get("contents")).put("date", LocalDate.now().toString()));
                return new JSONObject().put("gallery", gallery(id)).put("comment", comments("comments", "gallery_id", id));
            }
            case "deleteComment": {
                String id = gallery(p.get("gallery_id")).getString("id");
                remove("comments", "gallery_id", id, p.get("id"));
                return new JSONObject().put("gallery", gallery(id)).put("comment", comments("comments", "gallery_id", id));
            }
            case "insertLike":
            case "deleteLike": {
                String id = gallery(p.get("gallery_id")).getString("id");
                String uid = p.get("user_id");
                boolean like = name.equals("insertLike");
                if (!like) {
                    removeRows("likes", "gallery_id", id, "user_id", uid);
                } else if (!liked(id, uid)) {
                    data.getJSONArray("likes").put(new JSONObject().put("gallery_id", id).put("user_id", uid));
                }
                return new JSONObject().put("gallery", gallery(id)).put("like", String.valueOf(like));
            }
            case "app_v":
                return new JSONObject().put("version", data.getString("version"));
            case "appNoti": {
                int last = Integer.parseInt(p.getOrDefault("lastIdx", "0"));
                List<JSONObject> notices = list("notices");
                notices.sort(Comparator.comparingInt(o -> o.optInt("idx")));
                JSONArray a = new JSONArray();
                for (JSONObject n : notices) {
                    if (n.getInt("idx") > last) {
                        JSONObject o = new JSONObject(n.toString());
                        for (String k : new String[] {"s_date", "e_date", "b_s_date", "b_e_date"}) {
                            o.put(k, LocalDate.parse(n.getString(k)).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                        }
                        a.put(o);
                    }
                }
                return a;
            }
            case "getEventAll": {
                JSONArray a = new JSONArray();
                for (JSONObject e : list("events")) {
                    long day = Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(e.getString("start"))));
                    a.put(new JSONObject().put("image", e.getString("image")).put("code", e.getString("code")).put("day", String.valueOf(day)));
                }
                return new JSONObject().put("event", a);
            }
            case "getMakeupData":
            case "getMakeupList": {
                boolean month = name.equals("getMakeupData");
                String prefix = month ? p.get("year") + "-" + p.get("month") + "-" : p.get("date");
                List<JSONObject> makeups = list("makeups");
                makeups.sort(Comparator.comparing(o -> o.optString("date")));
                JSONArray a = new JSONArray();
                for (JSONObject m : makeups) {
                    if (month ? m.getString("date").startsWith(prefix) : m.getString("date").equals(prefix)) {
                        JSONObject s = find("shops", "id", m.getString("offline_id"));
                        JSONObject o = new JSONObject().put("date", m.getString("date")).put("shop", s.getString("shop"));
                        a.put(month ? o : o.put("city", s.getString("city")).put("artist1", m.getString("artist1"))
                                .put("artist2", m.getString("artist2")).put("time", m.getString("time")));
                    }
                }
                return new JSONObject().put("makeup", a);
            }
            default:
                return null;
        }
    }

    private List<JSONObject> list(String key) throws JSONException {
        JSONArray a = data.getJSONArray(key);
        List<JSONObject> l = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            l.add(a.getJSONObject(i));
        }
        return l;
    }

    private JSONObject find(String key, String field, String value) throws JSONException {
        for (JSONObject o : list(key)) {
            if (o.getString(field).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject found(JSONObject o) throws Fail {
        if (o == null) {
            throw new Fail(1);
        }
        return o;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    /** Removes the row of that id whose owner field holds owner; Fail when there is none. */
    private void remove(String key, String ownerField, String owner, String id) throws JSONException, Fail {
        if (removeRows(key, "id", id, ownerField, owner) == 0) {
            throw new Fail(1);
        }
    }

    /** Removes the rows whose field f1 holds v1 and f2 holds v2; returns how many. */
    private int removeRows(String key, String f1, String v1, String f2, String v2) throws JSONException {
        List<JSONObject> l = list(key);
        int n = 0;
        for (int i = l.size() - 1; i >= 0; i--) {
            if (l.get(i).getString(f1).equals(v1) && l.get(i).getString(f2).equals(v2)) {
                data.getJSONArray(key).remove(i);
                n++;
            }
        }
        return n;
    }

    private String upload(String dir, String field, Map<String, String> p, Map<String, byte[]> files) {
        uploads.put(dir + p.get(field), files.get(field));
        return dir + p.get(field);
    }

    /** The products of a comma-separated list of product_ids, in that order. */
    private JSONArray products(String ids) throws JSONException {
        JSONArray a = new JSONArray();
        for (String id : (ids == null ? "" : ids).split(",")) {
            JSONObject o = find("products", "product_id", id.trim());
            if (o != null) {
                a.put(o);
            }
        }
        return a;
    }

    /** The shop with its coming makeup event (the first from today on), or makeup_id "null". */
    private JSONObject shop(JSONObject s) throws JSONException {
        JSONObject o = new JSONObject(s.toString()).put("makeup_id", "null").put("time", "");
        String today = LocalDate.now().toString();
        JSONObject next = null;
        for (JSONObject m : list("makeups")) {
            if (m.getString("offline_id").equals(s.getString("id")) && m.getString("date").compareTo(today) >= 0
                    && (next == null || m.getString("date").compareTo(next.getString("date")) < 0)) {
                next = m;
            }
        }
        if (next != null) {
            for (String k : new String[] {"artist1", "artist2", "date", "time"}) {
                o.put(k, next.getString(k));
            }
            o.put("makeup_id", next.getString("id"));
        }
        return o;
    }

    private JSONObject login(Map<String, String> p) throws JSONException, Fail {
        JSONObject u = found(find("users", "user_id", p.get("user_id")));
        if (!u.getString("user_pass").equals(p.get("user_pass"))) {
            throw new Fail(1);
        }
        return u;
    }

    private JSONObject saveUser(JSONObject u, Map<String, String> p) throws JSONException {
        if (!u.has("user_id")) {
            data.getJSONArray("users").put(u);
        }
        for (String k : USER_FIELDS) {
            u.put(k, p.getOrDefault(k, ""));
        }
        return u;
    }

    private static JSONObject userOut(JSONObject u) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[] {"user_id", "user_pass", "user_type", "image_url", "name"}) {
            o.put(k, u.getString(k));
        }
        return o;
    }

    private JSONObject tutorial(String id) throws JSONException, Fail {
        return new JSONObject().put("tutorial", found(find("tutorials", "id", id))).put("comment", comments("tutorial_comments", "tutorial_id", id));
    }

    /** Comments of one gallery or tutorial, oldest first, with the writer's name and picture. */
    private JSONArray comments(String key, String field, String id) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : list(key)) {
            if (c.getString(field).equals(id)) {
                JSONObject u = find("users", "user_id", c.getString("user_id"));
                a.put(new JSONObject(c.toString()).put("name", u == null ? "" : u.getString("name"))
                        .put("image_url", u == null ? "" : u.getString("image_url")));
            }
        }
        return a;
    }

    private boolean liked(String galleryId, String userId) throws JSONException {
        for (JSONObject l : list("likes")) {
            if (l.getString("gallery_id").equals(galleryId) && l.getString("user_id").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** A gallery with its comment and like counts. */
    private JSONObject gallery(String id) throws JSONException, Fail {
        JSONObject g = new JSONObject(found(find("galleries", "id", id)).toString());
        g.put("comment_count", String.valueOf(comments("comments", "gallery_id", id).length()));
        int likes = 0;
        for (JSONObject l : list("likes")) {
            likes += l.getString("gallery_id").equals(id) ? 1 : 0;
        }
        return g.put("like_count", String.valueOf(likes));
    }

    /** Every gallery, newest first. */
    private List<JSONObject> galleries() throws JSONException, Fail {
        List<JSONObject> l = new ArrayList<>();
        for (JSONObject g : list("galleries")) {
            l.add(gallery(g.getString("id")));
        }
        l.sort(Comparator.comparing((JSONObject o) -> o.optString("date")).thenComparingInt(o -> Integer.parseInt(o.optString("id"))).reversed());
        return l;
    }
}
