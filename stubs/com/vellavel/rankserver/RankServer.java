// Stand-in for the game's rank server (not available): keeps players and best scores in memory.
package com.vellavel.rankserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the three actions the game posts (form-encoded UTF-8) under {@code http://127.0.0.1:<port>/games/}:
 * <ul>
 * <li>{@code add} (UName, GID): registers a player, replies with its new id as text (never 0; "0" on bad input).</li>
 * <li>{@code score} (UID, GID, SType, Score, optional IsM): keeps the player's best for (GID, SType), replies "1";
 * an unknown UID or bad input gives "0".</li>
 * <li>{@code ranking} (UID, GID, SType): replies {@code {"1":[id,"name",best],...}}, best first (ties: lower id
 * first); with no scores it replies "0", which the client reads as "no data".</li>
 * </ul>
 * Run by hand: {@code java stubs/com/vellavel/rankserver/RankServer.java [port]} (default 8022).
 */
public final class RankServer {
    public static final String PATH = "/games/";

    private final HttpServer server;
    private final Map<Integer, String> names = new HashMap<>();
    /** Key "GID|SType" → (player id → best score). */
    private final Map<String, Map<Integer, Integer>> bests = new HashMap<>();
    private int nextId = 1;

    private RankServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks any free port. */
    public static RankServer start(int port) throws IOException {
        RankServer rs = new RankServer(port);
        rs.server.start();
        return rs;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String action = ex.getRequestURI().getPath().substring(PATH.length());
            Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
            p.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            String reply;
            switch (action) {
                case "add": reply = add(p); break;
                case "score": reply = score(p); break;
                case "ranking": reply = ranking(p); break;
                default: reply = null;
            }
            byte[] out = (reply == null ? "unknown action" : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private synchronized String add(Map<String, String> p) {
        String name = p.get("UName");
        if (name == null || name.isEmpty() || num(p.get("GID")) == null) return "0";
        int id = nextId++;
        names.put(id, name);
        return Integer.toString(id);
    }

    private synchronized String score(Map<String, String> p) {
        Integer uid = num(p.get("UID")), gid = num(p.get("GID")), sType = num(p.get("SType")), score = num(p.get("Score"));
        if (uid == null || gid == null || sType == null || score == null || !names.containsKey(uid)) return "0";
        bests.computeIfAbsent(gid + "|" + sType, k -> new HashMap<>()).merge(uid, score, Math::max);
        return "1";
    }

    private synchronized String ranking(Map<String, String> p) {
        Integer gid = num(p.get("GID")), sType = num(p.get("SType"));
        Map<Integer, Integer> table = (gid == null || sType == null) ? null : bests.get(gid + "|" + sType);
        if (table == null || table.isEmpty()) return "0";
        List<Map.Entry<Integer, Integer>> rows = new ArrayList<>(table.entrySet());
        rows.sort((a, b) -> !a.getValue().equals(b.getValue()) ? Integer.compare(b.getValue(), a.getValue())
                : Integer.compare(a.getKey(), b.getKey()));
        StringBuilder sb = new StringBuilder("{");
        for (int i = 0; i < rows.size(); i++) {
            Map.Entry<Integer, Integer> r = rows.get(i);
            if (i > 0) sb.append(',');
            sb.append("\"").append(i + 1).append("\":[").append(r.getKey()).append(',');
            quote(sb, names.get(r.getKey()));
            sb.append(',').append(r.getValue()).append(']');
        }
        return sb.append('}').toString();
    }

    /** Writes s as a JSON string; non-ASCII is written as \\uXXXX so the reply is plain ASCII. */
    private static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> m = new HashMap<>();
        if (form == null || form.isEmpty()) return m;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Integer num(String s) {
        try {
            return s == null ? null : Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void main(String[] args) throws IOException {
        RankServer rs = start(args.length > 0 ? Integer.parseInt(args[0]) : 8022);
        System.out.println("Rank server stand-in serving " + rs.baseUrl() + " (actions: add, score, ranking)");
    }
}
