// Stand-in for the catalogue server, which cannot be had. It serves the jersey frames, sticker
// categories and stickers listed in <dataDir>/catalogue.tsv (re-read on every request) through
// POST /api/getFramesByPackage, /api/getnewdata and /api/getStickersByCategory, the images under
// <dataDir>/images/ at GET /images/<sub>/<file>, and <dataDir>/more.html at GET /more.html.
package com.raldera.offshore.cricket.jersey.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.time.*;
import java.time.format.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogueServer {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One row of catalogue.tsv; deleted is null when the item is not deleted. */
    record Item(String kind, String id, String cat, String name, String photo, int order,
                LocalDateTime added, LocalDateTime deleted) {
        boolean live(String k) {
            return kind.equals(k) && deleted == null;
        }
    }

    private final int port;
    private final Path dataDir;
    private HttpServer server;

    public CatalogueServer(int port, Path dataDir) {
        this.port = port;
        this.dataDir = dataDir;
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The port actually listened on (useful when constructed with port 0). */
    public int getPort() {
        return server != null ? server.getAddress().getPort() : port;
    }

    public static void main(String[] args) throws IOException {
        Path strings = Paths.get(args.length > 0 ? args[0] : "src/main/res/values/strings.xml");
        Matcher m = Pattern.compile("<string name=\"url\"[^>]*>\\s*https?://[^/:<]+:(\\d+)")
                .matcher(Files.readString(strings));
        if (!m.find()) {
            throw new IllegalStateException("no port in the url string of " + strings);
        }
        CatalogueServer s = new CatalogueServer(Integer.parseInt(m.group(1)), Paths.get("stubs/catalogue"));
        s.start();
        System.out.println("Catalogue stand-in listening on http://localhost:" + s.getPort()
                + "/ (data: " + s.dataDir.toAbsolutePath() + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Path images = dataDir.resolve("images").toAbsolutePath().normalize();
            String json = path.startsWith("/api/") ? api(path.substring(5), ex) : null;
            if (json != null) {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/more.html")) {
                sendFile(ex, dataDir.resolve("more.html"), "text/html; charset=utf-8");
            } else if (path.startsWith("/images/")) {
                Path file = images.resolve(path.substring(8)).normalize();
                if (file.startsWith(images) && !file.equals(images)) {
                    sendFile(ex, file, "image/png");
                } else {
                    text(ex, 403, "refused");
                }
            } else {
                text(ex, 404, "not found");
            }
        } catch (Exception e) {
            text(ex, 500, String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The JSON answer of an API call, or null when there is no such call. */
    private String api(String call, HttpExchange ex) throws IOException {
        if (!List.of("getFramesByPackage", "getnewdata", "getStickersByCategory").contains(call)) {
            return null;
        }
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String host = ex.getRequestHeaders().getFirst("Host");
        String base = "http://" + (host != null ? host : "localhost:" + getPort()) + "/images/";
        List<Item> items = read();
        Map<String, String> catNames = new HashMap<>();
        items.stream().filter(i -> i.kind.equals("category")).forEach(i -> catNames.put(i.id, i.name));
        Map<String, List<String>> lists = new LinkedHashMap<>();
        String status = "success", message = "OK";
        if (call.equals("getFramesByPackage")) {
            lists.put("Frames", new ArrayList<>());
            lists.put("Stickers", new ArrayList<>());
            items.stream().filter(i -> i.live("frame")).forEach(i -> lists.get("Frames").add(plain(i)));
            items.stream().filter(i -> i.live("category"))
                    .forEach(i -> lists.get("Stickers").add(category(i, base)));
        } else if (call.equals("getnewdata")) {
            LocalDateTime since = null;
            try {
                since = LocalDateTime.parse(p.getOrDefault("last_synced", ""), TIME);
            } catch (DateTimeParseException e) {
                status = "failure";
                message = "last_synced must be a UTC time like yyyy-MM-dd HH:mm:ss";
            }
            if (since != null) {
                for (String k : List.of("newFrames", "deletedFrames", "newStickersCategory",
                        "deletedStickersCategory", "newStickers", "deletedStickers")) {
                    lists.put(k, new ArrayList<>());
                }
            }
            for (Item i : since == null ? List.<Item>of() : items) {
                String cn = catNames.getOrDefault(i.cat, "");
                if (i.deleted == null && i.added.isAfter(since)) {
                    switch (i.kind) {
                        case "frame" -> lists.get("newFrames").add(plain(i));
                        case "category" -> lists.get("newStickersCategory").add(category(i, base));
                        case "sticker" -> lists.get("newStickers").add(obj("id", i.id, "category_id", i.cat,
                                "name", i.name, "photo", i.photo, "photo_url", base + "stickers/",
                                "category_name", cn, "display_order", "" + i.order));
                    }
                } else if (i.deleted != null && i.deleted.isAfter(since)) {
                    switch (i.kind) {
                        case "frame" -> lists.get("deletedFrames").add(obj("id", i.id, "photo", i.photo));
                        case "category" -> lists.get("deletedStickersCategory").add(obj("id", i.id,
                                "name", i.name, "photo", i.photo, "photo_url", base + "categories/"));
                        case "sticker" -> lists.get("deletedStickers").add(obj("id", i.id, "category_id", i.cat,
                                "photo", i.photo, "category_name", cn));
                    }
                }
            }
        } else {
            String cat = p.getOrDefault("sticker_cat_id", "");
            if (items.stream().noneMatch(i -> i.live("category") && i.id.equals(cat))) {
                status = "failure";
                message = "no sticker category with id " + cat;
            } else {
                lists.put("Stickers", new ArrayList<>());
                items.stream().filter(i -> i.live("sticker") && i.cat.equals(cat))
                        .forEach(i -> lists.get("Stickers").add(plain(i)));
            }
        }
        String head = obj("status", status, "message", message, "frame_photo_url", base + "frames",
                "sticker_photo_url", base + "stickers",
                "last_synced", LocalDateTime.now(ZoneOffset.UTC).format(TIME));
        StringBuilder out = new StringBuilder(head.substring(0, head.length() - 1));
        lists.forEach((k, v) -> out.append(',').append(str(k)).append(":[").append(String.join(",", v)).append(']'));
        return out.append('}').toString();
    }

    /** A frame, or a sticker as listed by getStickersByCategory. */
    private static String plain(Item i) {
        return obj("id", i.id, "category_id", i.cat, "name", i.name, "photo", i.photo, "display_order", "" + i.order);
    }

    private static String category(Item i, String base) {
        return obj("id", i.id, "name", i.name, "photo", i.photo, "photo_url", base + "categories/",
                "display_order", "" + i.order);
    }

    /** Reads catalogue.tsv, skipping blank, short and '#' lines, sorted by display_order. */
    private List<Item> read() throws IOException {
        List<Item> items = new ArrayList<>();
        for (String line : Files.readAllLines(dataDir.resolve("catalogue.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (line.startsWith("#") || f.length < 8) {
                continue;
            }
            String del = f[7].trim();
            items.add(new Item(f[0].trim(), f[1].trim(), f[2].trim(), f[3].trim(), f[4].trim(),
                    Integer.parseInt(f[5].trim()), LocalDateTime.parse(f[6].trim(), TIME),
                    del.equals("-") ? null : LocalDateTime.parse(del, TIME)));
        }
        items.sort(Comparator.comparingInt(Item::order));
        return items;
    }

    private static Map<String, String> form(String s) {
        Map<String, String> m = new HashMap<>();
        for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    /** A JSON object of string values from alternating keys and values. */
    private static String obj(String... kv) {
        StringJoiner j = new StringJoiner(",", "{", "}");
        for (int i = 0; i < kv.length; i += 2) {
            j.add(str(kv[i]) + ":" + str(kv[i + 1]));
        }
        return j.toString();
    }

    private static String str(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> b.append(c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
        }
        return b.append('"').toString();
    }

    private static void sendFile(HttpExchange ex, Path file, String type) throws IOException {
        if (Files.isRegularFile(file)) {
            send(ex, 200, type, Files.readAllBytes(file));
        } else {
            text(ex, 404, "not found");
        }
    }

    private static void text(HttpExchange ex, int code, String msg) throws IOException {
        send(ex, code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
