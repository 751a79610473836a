/*
 * A stand-in for the clinic's HTTP server, which can't be had here. It answers the
 * actions ("funcion") that the app posts to controller_last.php, computing every reply from the
 * data it loaded from clinic-data.json at start (a fresh copy per start), and it keeps what the
 * app sends (profile changes, uploaded photos, tokens, food-diary entries, appointments, chat
 * messages) in memory so the next read shows it. It also serves GET for the images its replies
 * point at and the uploaded profile photos.
 *
 * The actions themselves are in Clinic; this class is the HTTP side.
 */
package clinic;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClinicServer {

    /** Where the placeholder images live, relative to the working directory (the repo root). */
    static final Path IMAGES = Path.of("stubs", "server", "images");
    static final String PHOTOS = "assets/images/perfil_usuarios/";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Clinic clinic;

    /** How long each action's reply is held back, in ms, as on a slow network. */
    public volatile long delay;

    private ClinicServer(int port, JSONObject data) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "clinic-server");
            t.setDaemon(true);
            return t;
        });
        clinic = new Clinic(data, getUrl());
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the port (0 = any free port) with a fresh copy of the data. */
    public static ClinicServer start(int port) throws IOException {
        return new ClinicServer(port, loadData());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The base URL the app should use, e.g. http://127.0.0.1:8080/ */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        ClinicServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getUrl());
        System.out.flush();
        new CountDownLatch(1).await();
    }

    /** The data file from the class path, else from stubs/server/ under the working directory. */
    private static JSONObject loadData() throws IOException {
        try (InputStream in = ClinicServer.class.getResourceAsStream("/clinic-data.json")) {
            return new JSONObject(in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    : Files.readString(Path.of("stubs", "server", "clinic-data.json")));
        } catch (JSONException e) {
            throw new IOException("clinic-data.json is not valid JSON", e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/controller_last.php")) {
                Map<String, String> params = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), params);
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
                Thread.sleep(delay);
                send(ex, 200, "application/json; charset=utf-8",
                        clinic.answer(params).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                serveFile(ex, path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** application/x-www-form-urlencoded, UTF-8; the last value of a repeated field wins. */
    private static void parseForm(String form, Map<String, String> into) {
        for (String pair : form == null ? new String[0] : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq != 0 && !pair.isEmpty()) {
                into.put(decode(eq < 0 ? pair : pair.substring(0, eq)), decode(eq < 0 ? "" : pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** GET of the images the replies point at and of the uploaded photos. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String dir = path.substring(0, path.length() - name.length());
        byte[] body = null;
        if (name.matches("[A-Za-z0-9_-][A-Za-z0-9._-]*")) {
            body = dir.equals(PHOTOS) ? clinic.upload(name) : null;
            Path file = IMAGES.resolve(name);
            if (body == null && (dir.equals("images/") || dir.equals(PHOTOS)) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
            }
        }
        if (body == null) {
            send(ex, 404, "text/plain; charset=utf-8", "No encontrado".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", body);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
