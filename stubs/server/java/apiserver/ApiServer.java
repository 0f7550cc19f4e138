// Replacement for the land-record API server, for tests and the start command only (not shipped in the app).
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/**
 * Serves get_data, generate_pdf and the generated PDFs on 127.0.0.1, answering from /api-data.json.
 */
public class ApiServer {
    private static final String JSON = "application/json; charset=utf-8";
    private final HttpServer server;
    private final JsonArray districts;
    private final Path dir;
    private final AtomicInteger counter = new AtomicInteger();

    private ApiServer(HttpServer server, JsonArray districts, Path dir) {
        this.server = server;
        this.districts = districts;
        this.dir = dir;
    }

    public static ApiServer start() {
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-data.json")) {
            JsonArray districts = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("districts");
            final ApiServer api = new ApiServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0),
                    districts, Files.createTempDirectory("apiserver"));
            api.server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        api.route(ex);
                    } catch (RuntimeException e) {
                        send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                    }
                }
            });
            api.server.start();
            return api;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/common_apis/get_data")) {
            JsonObject out = new JsonObject();
            out.add("data", getData(ex.getRequestURI().getRawQuery()));
            send(ex, 200, JSON, out.toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/common_apis/generate_pdf")) {
            generatePdf(ex);
        } else if (path.startsWith("/files/")) {
            Path f = dir.resolve(path.substring("/files/".length())).normalize();
            if (dir.equals(f.getParent()) && Files.isRegularFile(f)) send(ex, 200, "application/pdf", Files.readAllBytes(f));
            else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonArray getData(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        for (String part : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) q.put(part.substring(0, i), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
        }
        String type = q.containsKey("type") ? q.get("type") : "", khata = q.get("khata"), khasra = q.get("khasra");
        JsonObject d = find(districts, q.get("districtCode"));
        JsonObject t = d == null ? null : find(d.getAsJsonArray("tehsils"), q.get("tehsilCode"));
        JsonObject v = t == null ? null : find(t.getAsJsonArray("villages"), q.get("villageCode"));
        JsonArray out = new JsonArray();
        if (type.equals("tehsilmaster") && d != null) {
            for (JsonElement e : d.getAsJsonArray("tehsils")) out.add(nameAndCode(e.getAsJsonObject()));
        } else if (type.equals("VillageMaster") && t != null) {
            for (JsonElement e : t.getAsJsonArray("villages")) out.add(nameAndCode(e.getAsJsonObject()));
        } else if (type.equals("KhataList") && v != null) {
            Map<String, String> names = new LinkedHashMap<>();
            for (JsonElement e : v.getAsJsonArray("owners")) {
                String k = str(e.getAsJsonObject(), "khata"), prev = names.get(k);
                names.put(k, (prev == null ? "" : prev + ", ") + str(e.getAsJsonObject(), "name"));
            }
            for (Map.Entry<String, String> en : names.entrySet()) {
                JsonObject row = new JsonObject();
                row.addProperty("khata", en.getKey());
                row.addProperty("ownerdtl", en.getValue());
                out.add(row);
            }
        } else if (type.equals("KhasraList") && v != null) {
            for (JsonElement e : v.getAsJsonArray("khasras")) {
                JsonObject row = new JsonObject();
                row.add("khasra", e.getAsJsonObject().get("khasra"));
                row.add("khasraarea", e.getAsJsonObject().get("khasraarea"));
                out.add(row);
            }
        } else if (type.equals("OwnerDetails") && v != null) {
            for (JsonElement e : v.getAsJsonArray("owners")) {
                JsonObject o = e.getAsJsonObject();
                if (!matches(khata, str(o, "khata")) || !(all(khasra) || holds(v, str(o, "khata"), khasra))) continue;
                JsonObject row = new JsonObject();
                for (String k : new String[]{"name", "khata", "fatherName", "share"}) row.addProperty(k, str(o, k));
                JsonArray more = new JsonArray();
                if (o.has("moreKhata")) {
                    for (JsonElement m : o.getAsJsonArray("moreKhata")) {
                        JsonObject mk = new JsonObject();
                        mk.addProperty("khata", m.getAsString());
                        more.add(mk.toString());
                    }
                }
                row.add("moreKhata", more);
                out.add(row);
            }
        } else if (type.equals("NoteDetails") && v != null) {
            for (JsonElement e : v.getAsJsonArray("notes")) {
                if (matches(khata, str(e.getAsJsonObject(), "khata"))) out.add(e.deepCopy());
            }
        } else if ((type.equals("Khasradetailsofkhata") || type.equals("Khasradetail")) && v != null) {
            for (JsonElement e : v.getAsJsonArray("khasras")) {
                JsonObject k = e.getAsJsonObject();
                if (matches(khata, str(k, "khata")) && matches(khasra, str(k, "khasra"))) out.add(k.deepCopy());
            }
        }
        return out;
    }

    private void generatePdf(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> f = new HashMap<>();
        for (String part : body.split("&(?=\\w+=)")) {
            int i = part.indexOf('=');
            if (i > 0) f.put(part.substring(0, i), part.substring(i + 1));
        }
        if (!f.containsKey("khata") || !f.containsKey("geoData")) {
            send(ex, 400, "text/plain", "khata and geoData are required".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String khata = f.get("khata");
        JsonObject geo = JsonParser.parseString(f.get("geoData")).getAsJsonObject();
        List<String> lines = new ArrayList<>();
        lines.add("Jamabandi");
        lines.add("District: " + str(geo.getAsJsonObject("district"), "name"));
        lines.add("Tehsil: " + str(geo.getAsJsonObject("tehsil"), "name"));
        lines.add("Village: " + str(geo.getAsJsonObject("village"), "name"));
        lines.add("Khata: " + khata);
        lines.add("Owners:");
        for (JsonElement e : array(f.get("ownerDetails"))) {
            JsonObject o = e.getAsJsonObject();
            lines.add("  " + str(o, "name") + ", father " + str(o, "fatherName") + ", share " + str(o, "share"));
        }
        lines.add("Khasras:");
        for (JsonElement e : array(f.get("khasraDetails"))) {
            JsonObject k = e.getAsJsonObject();
            lines.add("  Khasra " + str(k, "khasra") + ", area " + str(k, "khasraarea") + ", land type " + str(k, "landType"));
        }
        lines.add("Notes:");
        for (JsonElement e : array(f.get("noteDetails"))) lines.add("  " + str(e.getAsJsonObject(), "note"));

        String name = "jamabandi-" + khata.replaceAll("\\W", "_") + "-" + counter.incrementAndGet() + ".pdf";
        PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        try (PDDocument doc = new PDDocument()) {
            PDPageContentStream cs = null;
            float y = 0;
            for (int i = 0; i < lines.size(); i++) {
                if (cs == null || y < 50) {
                    if (cs != null) {
                        cs.endText();
                        cs.close();
                    }
                    PDPage page = new PDPage(PDRectangle.A4);
                    doc.addPage(page);
                    cs = new PDPageContentStream(doc, page);
                    cs.beginText();
                    y = 790;
                    cs.newLineAtOffset(50, y);
                }
                cs.setFont(font, i == 0 ? 16 : 11);
                cs.showText(encodable(font, lines.get(i)));
                cs.newLineAtOffset(0, -18);
                y -= 18;
            }
            cs.endText();
            cs.close();
            doc.save(dir.resolve(name).toFile());
        }
        JsonObject out = new JsonObject();
        out.addProperty("link", baseUrl() + "files/" + name);
        send(ex, 200, JSON, out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String encodable(PDType1Font font, String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i += Character.charCount(s.codePointAt(i))) {
            String c = new String(Character.toChars(s.codePointAt(i)));
            try {
                font.encode(c);
                sb.append(c);
            } catch (Exception e) {
                sb.append('?');
            }
        }
        return sb.toString();
    }

    private static JsonObject find(JsonArray items, String code) {
        for (JsonElement e : items) {
            if (str(e.getAsJsonObject(), "censusCode").equals(code)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject nameAndCode(JsonObject o) {
        JsonObject row = new JsonObject();
        row.addProperty("name", str(o, "name"));
        row.addProperty("censusCode", str(o, "censusCode"));
        return row;
    }

    private static boolean holds(JsonObject village, String khata, String khasra) {
        for (JsonElement e : village.getAsJsonArray("khasras")) {
            JsonObject k = e.getAsJsonObject();
            if (str(k, "khata").equals(khata) && str(k, "khasra").equals(khasra)) return true;
        }
        return false;
    }

    private static boolean all(String param) {
        return param == null || param.equals("0");
    }

    private static boolean matches(String param, String value) {
        return all(param) || param.equals(value);
    }

    private static JsonArray array(String s) {
        return s == null || s.isEmpty() ? new JsonArray() : JsonParser.parseString(s).getAsJsonArray();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
