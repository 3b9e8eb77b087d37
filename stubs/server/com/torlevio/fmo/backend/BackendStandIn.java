/*
 * Stands in for the app's backend (the server behind main_url: the MainService/... calls of
 * api.ApiService and the media files under Images/... and SourceFiles/...) and for the outside
 * services the app reaches through the URL templates that backend hands out: a YouTube-Data-style
 * and a Dailymotion-style video API, a SoundCloud-style track API and the player embed pages, and
 * for the video thumbnails under youtube_thumb_url (vi/<videoId>/mqdefault.jpg).
 * Content comes from stubs/server/data.json, files from stubs/server/files/, main_url and the
 * credentials from src/main/res/values/strings.xml (paths relative to the project root).
 */
package com.torlevio.fmo.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * A JDK HTTP server on 127.0.0.1 at the port of main_url. Every answer is computed from the
 * request and data.json; MainService calls with wrong credentials get HTTP 401, a panel that
 * does not exist 404, a search without a keyword and a key report without a key 400.
 */
public class BackendStandIn {

    private static final String JSON = "application/json; charset=utf-8";
    private static final String TEXT = "text/plain; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";
    private static BackendStandIn running;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path files = Paths.get("stubs/server/files").toAbsolutePath().normalize();
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<>();
    private final String mainUrl, basePath, userName, password;
    private final JsonObject data;
    private volatile String youtubeKey;
    private int keyCount = 1;

    /** Starts the server, or returns the one already running in this JVM. */
    public static synchronized BackendStandIn start() {
        if (running == null) {
            try {
                running = new BackendStandIn();
            } catch (Exception e) {
                throw new IllegalStateException("backend stand-in could not start", e);
            }
        }
        return running;
    }

    public static void main(String[] args) {
        System.out.println("Backend stand-in listening on " + start().mainUrl);
    }

    private BackendStandIn() throws Exception {
        Map<String, String> strings = new HashMap<>();
        NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(Paths.get("src/main/res/values/strings.xml").toFile()).getElementsByTagName("string");
        for (int i = 0; i < nodes.getLength(); i++) {
            strings.put(((Element) nodes.item(i)).getAttribute("name"), nodes.item(i).getTextContent().trim());
        }
        mainUrl = strings.get("main_url");
        userName = strings.get("app_uname");
        password = strings.get("app_pass");
        if (mainUrl == null || userName == null || password == null) {
            throw new IllegalStateException("strings.xml lacks main_url, app_uname or app_pass");
        }
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        data = gson.fromJson(json.replace("{main_url}", mainUrl), JsonObject.class);
        youtubeKey = data.getAsJsonObject("AppsPackage").get("YoutubeApiKey").getAsString();
        URI uri = URI.create(mainUrl);
        basePath = uri.getPath().endsWith("/") ? uri.getPath() : uri.getPath() + "/";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** The fields (form or JSON body) of each accepted MainService call of that name, oldest first. */
    public List<Map<String, String>> requests(String name) {
        return requests.getOrDefault(name, Collections.emptyList());
    }

    /** The only key the YouTube-style API accepts now. */
    public String youtubeKey() {
        return youtubeKey;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(basePath) ? path.substring(basePath.length()) : path;
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            if (path.startsWith("MainService/") && ex.getRequestMethod().equals("POST")) {
                mainService(ex, path.substring("MainService/".length()), readBody(ex));
            } else if (path.equals("youtube/v3/search") || path.equals("youtube/v3/playlistItems")) {
                youtube(ex, path.endsWith("search"), query);
            } else if (path.startsWith("dm/")) {
                dailymotion(ex, path, query);
            } else if (path.startsWith("sc/")) {
                soundCloud(ex, path, query);
            } else if (path.startsWith("embed/youtube/") || path.startsWith("embed/dailymotion/")) {
                JsonObject video = find(data.getAsJsonArray("Videos"), "id", path.substring(path.lastIndexOf('/') + 1));
                String title = video == null ? "Video not found" : video.get("title").getAsString();
                // Answers with a title and one line of text, not a playable player as the real
                // embed pages do.
                send(ex, video == null ? 404 : 200, HTML, page(title, "<p>Player for " + path.substring(6) + "</p>"));
            } else if (path.equals("web/links")) {
                StringBuilder links = new StringBuilder();
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("WebPage").entrySet()) {
                    links.append("<p><a href=\"watch?").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(e.getValue().getAsString(), StandardCharsets.UTF_8))
                            .append("&amp;WebView=false\">").append(e.getKey()).append("</a></p>");
                }
                send(ex, 200, HTML, page("Links", links.toString()));
            } else if (path.equals("web/watch")) {
                send(ex, 200, HTML, page("Watch", "<p>" + query + "</p>"));
            } else if (path.startsWith("vi/") && path.endsWith("/mqdefault.jpg")) {
                JsonObject video = find(data.getAsJsonArray("Videos"), "id", path.substring(3, path.length() - "/mqdefault.jpg".length()));
                if (video == null) {
                    send(ex, 404, TEXT, "Not found");
                } else {
                    // Every known id gets the same file, the one VideoThumbnail names, where
                    // YouTube serves each video's own 320x180 frame.
                    file(ex, files.resolve(data.get("VideoThumbnail").getAsString().substring(mainUrl.length())).normalize());
                }
            } else if (path.startsWith("Images/") || path.startsWith("SourceFiles/")) {
                file(ex, files.resolve(path).normalize());
            } else {
                send(ex, 404, TEXT, "Not found");
            }
        } catch (RuntimeException e) {
            send(ex, 500, TEXT, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void mainService(HttpExchange ex, String name, Map<String, String> in) throws IOException {
        String pass = in.containsKey("UPass") ? in.get("UPass") : in.get("Pass");
        if (!userName.equals(in.get("UName")) || !password.equals(pass)) {
            send(ex, 401, TEXT, "Wrong user name or password");
            return;
        }
        requests.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>()).add(in);
        switch (name) {
            case "GetDataHomePage":
                send(ex, 200, JSON, gson.toJson(homePage()));
                break;
            case "GetCatObjByID":
                send(ex, 200, JSON, gson.toJson(byIds("Categories", idArray(in.get("CatID")))));
                break;
            case "GetCatDataByID":
                JsonElement rows = data.getAsJsonObject("CategoryData").get(String.valueOf(number(in.get("CatID"))));
                send(ex, 200, JSON, rows == null ? "[]" : gson.toJson(rows));
                break;
            case "PCategories_ID":
                JsonObject panel = find(data.getAsJsonArray("Panels"), "PanelID", String.valueOf(number(in.get("PanelID"))));
                if (panel == null) {
                    send(ex, 404, TEXT, "No such panel");
                    break;
                }
                send(ex, 200, JSON, gson.toJson(categoriesResponse(
                        byIds("Categories", panel.getAsJsonArray("CategoryIDs")), byIds("AppsPackages", panel.getAsJsonArray("AppIDs")))));
                break;
            case "SearchCall":
                if (!in.containsKey("Keyword")) {
                    send(ex, 400, TEXT, "No keyword");
                    break;
                }
                String keyword = in.get("Keyword").trim().toLowerCase(Locale.ROOT);
                send(ex, 200, JSON, gson.toJson(categoriesResponse(
                        search("Categories", keyword, "Name", "Keyword"), search("AppsPackages", keyword, "Name"))));
                break;
            case "UserRegisterCC":
                send(ex, 200, TEXT, "Registered");
                break;
            case "APPCatExc":
                send(ex, 200, TEXT, "Received");
                break;
            case "YLimitExceedAPIRequest":
                if (in.getOrDefault("APIKey", "").isEmpty()) {
                    send(ex, 400, TEXT, "No key to replace");
                    break;
                }
                String key;
                synchronized (this) {
                    key = "standin-key-" + (++keyCount);
                    youtubeKey = key;
                }
                send(ex, 200, TEXT, key);
                break;
            default:
                send(ex, 404, TEXT, "No such call");
        }
    }

    /** The app package with its panels built from the panel entries and the current YouTube key. */
    private JsonObject homePage() {
        JsonObject app = data.getAsJsonObject("AppsPackage").deepCopy();
        app.addProperty("YoutubeApiKey", youtubeKey);
        JsonArray appPanels = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("Panels")) {
            JsonObject appPanel = e.getAsJsonObject().deepCopy();
            int panelId = appPanel.get("PanelID").getAsInt();
            JsonObject panel = appPanel.getAsJsonObject("Panel");
            JsonArray items = new JsonArray();
            for (JsonElement c : byIds("Categories", appPanel.remove("CategoryIDs").getAsJsonArray())) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", panelId * 100 + items.size() + 1);
                item.addProperty("PanelID", panelId);
                item.add("Category", c);
                item.add("OpacityImage", c.getAsJsonObject().get("OpacityImage"));
                items.add(item);
            }
            JsonArray promotions = new JsonArray();
            for (JsonElement a : byIds("AppsPackages", appPanel.remove("AppIDs").getAsJsonArray())) {
                JsonObject promotion = new JsonObject();
                promotion.addProperty("ID", panelId * 100 + promotions.size() + 1);
                promotion.addProperty("PanelID", panelId);
                promotion.add("AppsPackageID", a.getAsJsonObject().get("ID"));
                promotion.add("AppPackageIDSortOrder", a.getAsJsonObject().get("SortOrder"));
                promotion.add("AppsPackage", a);
                promotions.add(promotion);
            }
            panel.add("PanelCategories", items);
            panel.add("AppPromotionPanels", promotions);
            if (items.size() > 0) {
                panel.add("Category", items.get(0).getAsJsonObject().get("Category"));
            }
            appPanels.add(appPanel);
        }
        app.add("AppPanels", appPanels);
        return app;
    }

    private void youtube(HttpExchange ex, boolean search, Map<String, String> q) throws IOException {
        // A wrong or missing key is answered with 403 quotaExceeded here, while YouTube answers an
        // invalid key with a 400 error.
        if (!youtubeKey.equals(q.get("key"))) {
            send(ex, 403, JSON, error(403, "quotaExceeded", "The request cannot be completed because you have exceeded your quota."));
            return;
        }
        List<JsonObject> videos = search ? matching(data.getAsJsonArray("Videos"), q.get("q"), "title", "description")
                : inPlaylist(data.getAsJsonArray("Videos"), q.get("playlistId"));
        // A playlist exists here only through its videos, so an existing but empty one also gets
        // 404; YouTube returns it with no items.
        if (!search && videos.isEmpty()) {
            send(ex, 404, JSON, error(404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found."));
            return;
        }
        // pageToken here is a plain item offset, so a first page of five hands out nextPageToken
        // 5; YouTube's tokens are opaque strings.
        int start = number(q.getOrDefault("pageToken", "0"));
        int max = Math.max(0, Math.min(50, q.containsKey("maxResults") ? number(q.get("maxResults")) : 5));
        JsonArray items = new JsonArray();
        for (JsonObject v : videos.subList(Math.min(start, videos.size()), Math.min(start + max, videos.size()))) {
            JsonObject snippet = new JsonObject();
            snippet.add("title", v.get("title"));
            snippet.add("description", v.get("description"));
            JsonObject thumb = new JsonObject();
            // Every item gets the one VideoThumbnail URL and only a default size, unlike YouTube's
            // per-video default, medium and high thumbnails.
            thumb.add("url", data.get("VideoThumbnail"));
            JsonObject thumbnails = new JsonObject();
            thumbnails.add("default", thumb);
            snippet.add("thumbnails", thumbnails);
            JsonObject videoId = new JsonObject();
            videoId.addProperty("kind", "youtube#video");
            videoId.add("videoId", v.get("id"));
            JsonObject item = new JsonObject();
            if (search) {
                item.addProperty("kind", "youtube#searchResult");
                item.add("id", videoId);
            } else {
                item.addProperty("kind", "youtube#playlistItem");
                item.addProperty("id", q.get("playlistId") + "." + v.get("id").getAsString());
                snippet.addProperty("playlistId", q.get("playlistId"));
                snippet.add("resourceId", videoId);
            }
            item.add("snippet", snippet);
            items.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", search ? "youtube#searchListResponse" : "youtube#playlistItemListResponse");
        // No prevPageToken is ever set on later pages, unlike YouTube.
        if (start + max < videos.size()) {
            answer.addProperty("nextPageToken", String.valueOf(start + max));
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", max);
        answer.add("pageInfo", pageInfo);
        answer.add("items", items);
        send(ex, 200, JSON, gson.toJson(answer));
    }

    private void dailymotion(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        String[] parts = path.split("/");
        List<JsonObject> videos;
        if (path.equals("dm/videos")) {
            videos = matching(data.getAsJsonArray("Videos"), q.get("search"), "title", "description");
        } else if (parts.length == 4 && parts[1].equals("playlist") && parts[3].equals("videos")) {
            videos = inPlaylist(data.getAsJsonArray("Videos"), parts[2]);
        } else {
            videos = null;
        }
        // An existing playlist with no videos cannot be told from a missing one here and gets 404;
        // Dailymotion lists an empty playlist with no items.
        if (videos == null || (videos.isEmpty() && !path.equals("dm/videos"))) {
            send(ex, 404, JSON, "{\"error\":{\"code\":404,\"message\":\"Object not found\",\"type\":\"not_found\"}}");
            return;
        }
        int page = Math.max(1, q.containsKey("page") ? number(q.get("page")) : 1);
        int limit = Math.max(1, Math.min(100, q.containsKey("limit") ? number(q.get("limit")) : 10));
        int start = Math.min((page - 1) * limit, videos.size());
        JsonArray list = new JsonArray();
        for (JsonObject v : videos.subList(start, Math.min(start + limit, videos.size()))) {
            JsonObject item = new JsonObject();
            item.add("id", v.get("id"));
            item.add("title", v.get("title"));
            item.add("thumbnail_url", data.get("VideoThumbnail"));
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.addProperty("limit", limit);
        answer.addProperty("explicit", false);
        answer.addProperty("total", videos.size());
        answer.addProperty("has_more", start + limit < videos.size());
        answer.add("list", list);
        send(ex, 200, JSON, gson.toJson(answer));
    }

    private void soundCloud(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        List<JsonObject> tracks;
        // No client_id or token is checked here, while SoundCloud's API turns away calls without
        // credentials.
        if (path.equals("sc/tracks")) {
            tracks = matching(data.getAsJsonArray("Tracks"), q.get("q"), "title");
        } else if (path.startsWith("sc/playlists/")) {
            tracks = inPlaylist(data.getAsJsonArray("Tracks"), path.substring("sc/playlists/".length()));
            if (tracks.isEmpty()) {
                send(ex, 404, JSON, "{\"errors\":[{\"error_message\":\"404 - Not Found\"}]}");
                return;
            }
        } else {
            send(ex, 404, TEXT, "Not found");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject t : tracks) {
            JsonObject track = t.deepCopy();
            track.remove("playlists");
            list.add(track);
        }
        // The whole match list comes back in one array; SoundCloud's track search pages its
        // results.
        if (path.equals("sc/tracks")) {
            send(ex, 200, JSON, gson.toJson(list));
        } else {
            // The playlist carries only id and tracks, not SoundCloud's title, user and other
            // playlist fields.
            JsonObject playlist = new JsonObject();
            playlist.addProperty("id", path.substring("sc/playlists/".length()));
            playlist.add("tracks", list);
            send(ex, 200, JSON, gson.toJson(playlist));
        }
    }

    private void file(HttpExchange ex, Path file) throws IOException {
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(ex, 404, TEXT, "Not found");
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
                : name.endsWith(".wav") ? "audio/wav" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file));
    }

    private JsonObject categoriesResponse(JsonArray categories, JsonArray appsPackages) {
        JsonObject answer = new JsonObject();
        answer.add("Categories", categories);
        answer.add("AppsPackages", appsPackages);
        return answer;
    }

    /** The objects of data[list] whose "ID" is in ids, in the order of ids. */
    private JsonArray byIds(String list, JsonArray ids) {
        JsonArray found = new JsonArray();
        for (JsonElement id : ids) {
            JsonObject o = find(data.getAsJsonArray(list), "ID", id.getAsString());
            if (o != null) {
                found.add(o);
            }
        }
        return found;
    }

    private JsonArray idArray(String id) {
        JsonArray ids = new JsonArray();
        ids.add(number(id));
        return ids;
    }

    private JsonArray search(String list, String keyword, String... keys) {
        JsonArray found = new JsonArray();
        if (!keyword.isEmpty()) {
            for (JsonObject o : matching(data.getAsJsonArray(list), keyword, keys)) {
                found.add(o);
            }
        }
        return found;
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Entries whose values under keys contain every word of the query (case-insensitive). */
    private static List<JsonObject> matching(JsonArray list, String query, String... keys) {
        List<JsonObject> found = new ArrayList<>();
        String[] words = (query == null ? "" : query).toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (JsonElement e : list) {
            StringBuilder text = new StringBuilder();
            for (String key : keys) {
                JsonElement v = e.getAsJsonObject().get(key);
                text.append(v == null ? "" : v.getAsString().toLowerCase(Locale.ROOT)).append(' ');
            }
            boolean all = true;
            for (String word : words) {
                all &= text.indexOf(word) >= 0;
            }
            if (all) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    private static List<JsonObject> inPlaylist(JsonArray list, String playlistId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : list) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("playlists")) {
                if (p.getAsString().equals(playlistId)) {
                    found.add(e.getAsJsonObject());
                }
            }
        }
        return found;
    }

    private static String error(int code, String reason, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":\"" + message + "\",\"errors\":[{\"message\":\""
                + message + "\",\"domain\":\"youtube.standin\",\"reason\":\"" + reason + "\"}]}}";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + body + "</body></html>";
    }

    /** The int in s, or -1 when s holds none. */
    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static Map<String, String> parseForm(String raw) {
        Map<String, String> fields = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** Form fields, or the members of a JSON object body as strings. */
    private Map<String, String> readBody(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("json")) {
            return parseForm(body);
        }
        Map<String, String> fields = new HashMap<>();
        JsonObject object = gson.fromJson(body, JsonObject.class);
        if (object != null) {
            for (Map.Entry<String, JsonElement> e : object.entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    fields.put(e.getKey(), e.getValue().getAsString());
                }
            }
        }
        return fields;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
