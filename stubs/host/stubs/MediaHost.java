// Stand-in for the app's API server and media host, which can't be reached here. The app's HTTP
// goes to it as a proxy (http.proxyHost/http.proxyPort): it answers the API's queries from
// stubs/data.tsv (kind, id, ida, title, text, pic, file) and serves /medea/files/... from stubs/media.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaHost {
    static final File STUBS = new File("stubs");

    // Starts the stand-in once in this JVM (test sandboxes each load this class anew)
    public static synchronized void start(int port) throws IOException {
        if (System.getProperty("stubs.port") == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            server.createContext("/", MediaHost::handle);
            server.start();
            System.setProperty("stubs.port", String.valueOf(port));
        }
    }

    static void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] body = new byte[0];
        int code = 200;
        try {
            if (uri.getPath().startsWith("/medea/files/")) {
                File file = new File(STUBS, "media/" + uri.getPath().substring("/medea/files/".length()));
                if (file.isFile()) {
                    body = Files.readAllBytes(file.toPath());
                } else {
                    code = 404;
                }
            } else {
                body = api(query(uri.getRawQuery())).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException | RuntimeException e) {
            code = 400;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static JSONObject api(Map<String, String> q) throws IOException, JSONException {
        String meth = q.getOrDefault("meth", "");
        String kind = meth.equals("books") || meth.equals("bookbyid") ? "book"
                : meth.endsWith("photos") || meth.equals("getphotos_pager") ? "photo" : "audio";
        int pageSize = meth.equals("allphotos") ? 10 : meth.equals("getaudioByida") ? 15 : 0;
        // allphotos counts its pages from 1, getaudioByida from 0
        int page = meth.equals("allphotos") ? Integer.parseInt(q.getOrDefault("p", "1")) - 1 : Integer.parseInt(q.getOrDefault("last_id", "0"));
        List<JSONObject> items = new ArrayList<>();
        for (String line : Files.readAllLines(new File(STUBS, "data.tsv").toPath())) {
            String[] r = line.split("\t");
            boolean wanted = r[0].equals(kind) && switch (meth) {
                case "books" -> true;
                case "bookbyid", "AudioDetails" -> r[1].equals(q.get("id"));
                case "allphotos", "getaudioByida", "getphotos_pager" -> r[2].equals(q.get("ida"));
                default -> false;
            };
            if (wanted) {
                JSONObject item = new JSONObject().put("id", r[1]).put("ida", r[2]).put("title", r[3])
                        .put("text", r[4]).put("pic", r[5]).put("image", r[5]).put("file", r[6]);
                if (kind.equals("book")) {
                    long size = new File(STUBS, "media/pdf/" + r[6]).length();
                    item.put("idm", r[1]).put("titlem", r[3]).put("date", r[4]).put("file_size", String.format("%.1f KB", size / 1024.0));
                }
                items.add(item);
            }
        }
        if (items.isEmpty()) {
            return new JSONObject().put("status", "not_found");
        }
        if (pageSize > 0) {
            int from = Math.min(items.size(), page * pageSize);
            items = items.subList(from, Math.min(items.size(), from + pageSize));
        }
        return new JSONObject().put("status", "done").put("data", new JSONArray(items));
    }
}
