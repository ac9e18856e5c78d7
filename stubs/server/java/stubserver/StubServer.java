/*
 * One handler routes every request by path after recording POST bodies. /api/sync and /api/zip
 * rebuild their answer through syncOf on each call, rereading the data folder, so edits there show
 * without a restart. syncOf merges the base with every change into the full state, which complete
 * uses to fill chapter ids, and separately merges only the changes newer than the client's date
 * into the items and delete lists it returns. /api/sync zips the content once just to report its
 * size, and /api/zip zips it again for the same date. url reads the bound port, so start must have
 * run first.
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's backend, which cannot be had: a small HTTP server bound to localhost, for the tests and the
 * start command (the app's url_base is http://localhost:8765/api). Every answer is computed from the data folder:
 * <ul>
 * <li>users.json: the users POST /api/login checks (login, senha, nome, email);</li>
 * <li>content.json: the base content of GET /api/sync (SyncVO lists, dataUpdate, message); changes/*.json: later
 * updates, each with its own dataUpdate, the items it adds or replaces and delete* id lists. A client with an older
 * data gets only the changes after it. url, urlImagem and urlIcone are paths under files/;</li>
 * <li>content/: the files of the sync zip (HTML pages, crop images) at the paths the content names;</li>
 * <li>notifications.json: the list POST /api/notification/filter pages;</li>
 * <li>files/: served as they are under /files/ (PDFs, podcast audio and images).</li>
 * </ul>
 * POST bodies are kept in memory, readable through {@link #received(String)}.
 */
public class StubServer {
    private static final String[] LISTS = {"segmentos", "culturas", "regioes", "podcasts", "capitulos", "argumentarios", "arquivos"};
    private static final ObjectMapper JSON = new ObjectMapper();

    private final Path dataDir;
    private final int port;
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    public StubServer(Path dataDir, int port) {
        this.dataDir = dataDir;
        this.port = port;
    }

    public void start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Bodies of the POSTs received on a path such as "/api/push/register", oldest first.
     */
    public List<String> received(String path) {
        return new ArrayList<>(received.getOrDefault(path, Collections.emptyList()));
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        new StubServer(Paths.get("stubs/server/data"), port).start();
        System.out.println("StubServer: http://localhost:" + port + "/api");
    }

    private void handle(HttpExchange ex) throws IOException {
        // One request a connection: no client keeps a connection to a server a test has stopped.
        ex.getResponseHeaders().set("Connection", "close");
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if ("POST".equals(ex.getRequestMethod())) {
                received.computeIfAbsent(path, k -> new CopyOnWriteArrayList<>()).add(body);
            }
            if (path.startsWith("/files/")) {
                Path dir = dataDir.resolve("files").normalize();
                Path file = dir.resolve(path.substring(7)).normalize();
                boolean ok = file.startsWith(dir) && Files.isRegularFile(file);
                send(ex, ok ? Files.readAllBytes(file) : null, Files.probeContentType(file));
            } else if (path.equals("/api/login")) {
                sendJson(ex, login(JSON.readTree(body)));
            } else if (path.equals("/api/sync")) {
                sendJson(ex, sync(query(ex, "data")));
            } else if (path.equals("/api/zip")) {
                ObjectNode sync = syncOf(query(ex, "data"));
                send(ex, sync == null ? null : zip(contentFiles(sync)), "application/zip");
            } else if (path.equals("/api/notification/filter")) {
                sendJson(ex, notifications(JSON.readTree(body)));
            } else if (path.equals("/api/push/register") || path.equals("/api/push/unregister")
                    || path.matches("/api/push/feedback/[^/]+/tipo/[^/]+")) {
                sendJson(ex, JSON.createObjectNode().put("status", "OK"));
            } else {
                send(ex, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) {
                ex.sendResponseHeaders(500, -1);
            }
        } finally {
            ex.close();
        }
    }

    private ObjectNode login(JsonNode in) throws IOException {
        ObjectNode out = JSON.createObjectNode();
        for (JsonNode u : JSON.readTree(dataDir.resolve("users.json").toFile())) {
            if (u.path("login").asText().equals(in.path("username").asText())
                    && u.path("senha").asText().equals(in.path("password").asText())) {
                out.put("status", "OK");
                out.putObject("user").put("nome", u.path("nome").asText()).put("email", u.path("email").asText());
                return out;
            }
        }
        return out.put("status", "ERROR").put("message", "Usuário ou senha inválidos");
    }

    private ObjectNode sync(String since) throws IOException {
        ObjectNode out = JSON.createObjectNode().put("status", "OK");
        ObjectNode sync = syncOf(since);
        if (sync == null) {
            out.putObject("sync");
            return out;
        }
        List<String> files = contentFiles(sync);
        if (!files.isEmpty()) {
            int size = zip(files).length;
            String data = sync.path("dataUpdate").asText();
            ObjectNode zip = sync.putObject("zip");
            zip.put("nome", "conteudo_" + data.replaceAll("\\D", "") + ".zip");
            zip.put("url", url("/api/zip?data=" + URLEncoder.encode(since == null ? "" : since, UTF_8)));
            zip.put("size", sizeText(size)).put("sizeBytes", String.valueOf(size)).put("data", data);
        }
        out.set("message", sync.get("message"));
        out.set("sync", sync);
        return out;
    }

    /**
     * The SyncVO for a client whose content dates from {@code since} (null or empty: none), or null when it is current.
     */
    private ObjectNode syncOf(String since) throws IOException {
        JsonNode base = JSON.readTree(dataDir.resolve("content.json").toFile());
        List<JsonNode> changes = new ArrayList<>();
        Path dir = dataDir.resolve("changes");
        if (Files.isDirectory(dir)) {
            try (Stream<Path> files = Files.list(dir)) {
                for (Path p : files.filter(p -> p.toString().endsWith(".json")).collect(Collectors.toList())) {
                    changes.add(JSON.readTree(p.toFile()));
                }
            }
        }
        changes.sort(Comparator.comparing(c -> c.path("dataUpdate").asText()));
        List<JsonNode> all = new ArrayList<>(changes);
        all.add(0, base);
        String latest = all.stream().map(d -> d.path("dataUpdate").asText()).max(Comparator.naturalOrder()).get();
        boolean full = since == null || since.compareTo(base.path("dataUpdate").asText()) < 0;
        if (!full && since.compareTo(latest) >= 0) {
            return null;
        }
        List<JsonNode> docs = full ? all : changes.stream()
                .filter(c -> c.path("dataUpdate").asText().compareTo(since) > 0).collect(Collectors.toList());

        Map<String, Map<Long, JsonNode>> state = new HashMap<>();
        merge(all, state, new HashMap<>());
        Map<String, Map<Long, JsonNode>> items = new HashMap<>();
        Map<String, Set<Long>> deleted = new HashMap<>();
        merge(docs, items, deleted);

        ObjectNode sync = JSON.createObjectNode();
        sync.put("dataUpdate", latest).put("dataUpdateAmazon", latest).put("hasUpdate", true);
        sync.set("message", base.get("message"));
        for (JsonNode doc : docs) {
            if (doc.has("message")) {
                sync.set("message", doc.get("message"));
            }
        }
        for (String list : LISTS) {
            ArrayNode array = sync.putArray(list);
            for (JsonNode item : items.get(list).values()) {
                array.add(complete(list, item.deepCopy(), state));
            }
            if (!full) {
                ArrayNode ids = sync.putArray(deleteKey(list));
                deleted.get(list).forEach(ids::add);
            }
        }
        return sync;
    }

    /**
     * Applies the documents in order: their items replace the ones with the same id, their delete lists remove them.
     */
    private static void merge(List<JsonNode> docs, Map<String, Map<Long, JsonNode>> items, Map<String, Set<Long>> deleted) {
        for (String list : LISTS) {
            Map<Long, JsonNode> byId = new LinkedHashMap<>();
            Set<Long> gone = new TreeSet<>();
            for (JsonNode doc : docs) {
                for (JsonNode item : doc.path(list)) {
                    byId.put(item.path("id").asLong(), item);
                    gone.remove(item.path("id").asLong());
                }
                for (JsonNode id : doc.path(deleteKey(list))) {
                    byId.remove(id.asLong());
                    gone.add(id.asLong());
                }
            }
            items.put(list, byId);
            deleted.put(list, gone);
        }
    }

    private static String deleteKey(String list) {
        return "delete" + Character.toUpperCase(list.charAt(0)) + list.substring(1);
    }

    /**
     * Adds what the client needs and the data leaves out: chapter ids in htmls, chapter ids of products, file sizes and
     * absolute URLs.
     */
    private JsonNode complete(String list, ObjectNode item, Map<String, Map<Long, JsonNode>> state) throws IOException {
        long id = item.path("id").asLong();
        if (list.equals("capitulos")) {
            for (JsonNode html : item.path("htmls")) {
                ((ObjectNode) html).put("capituloId", id);
            }
        } else if (list.equals("argumentarios")) {
            ArrayNode ids = item.putArray("capitulosId");
            for (JsonNode c : state.get("capitulos").values()) {
                if (c.path("argumentarioId").asLong() == id) {
                    ids.add(c.path("id").asLong());
                }
            }
        } else if (list.equals("arquivos") || list.equals("podcasts")) {
            long bytes = Files.size(dataDir.resolve("files").resolve(item.path("url").asText()));
            item.put("size", sizeText(bytes));
            if (list.equals("arquivos")) {
                item.put("sizeBytes", String.valueOf(bytes));
            }
            for (String field : new String[]{"url", "urlImagem", "urlIcone"}) {
                if (item.has(field)) {
                    item.put(field, url("/files/" + item.get(field).asText()));
                }
            }
        }
        return item;
    }

    private static List<String> contentFiles(JsonNode sync) {
        Set<String> files = new LinkedHashSet<>();
        for (JsonNode c : sync.path("capitulos")) {
            for (JsonNode html : c.path("htmls")) {
                files.add(html.path("path").asText());
            }
        }
        for (JsonNode c : sync.path("culturas")) {
            files.add(c.path("img").asText());
            files.add(c.path("imgFenologico").asText());
        }
        files.remove("");
        return new ArrayList<>(files);
    }

    /**
     * Zips the files of content/ with an entry for each folder before its files.
     */
    private byte[] zip(List<String> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Set<String> dirs = new LinkedHashSet<>();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String file : files) {
                for (int i = file.indexOf('/'); i > 0; i = file.indexOf('/', i + 1)) {
                    if (dirs.add(file.substring(0, i + 1))) {
                        zip.putNextEntry(new ZipEntry(file.substring(0, i + 1)));
                        zip.closeEntry();
                    }
                }
                zip.putNextEntry(new ZipEntry(file));
                zip.write(Files.readAllBytes(dataDir.resolve("content").resolve(file)));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private ObjectNode notifications(JsonNode filter) throws IOException {
        JsonNode all = JSON.readTree(dataDir.resolve("notifications.json").toFile());
        int max = filter.path("max").asInt();
        int from = filter.path("page").asInt() * max;
        ObjectNode out = JSON.createObjectNode().put("status", "OK").put("total", all.size());
        ArrayNode page = out.putArray("notifications");
        for (int i = from; i < Math.min(all.size(), from + max); i++) {
            page.add(all.get(i));
        }
        return out;
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static String sizeText(long bytes) {
        if (bytes < 1024 * 1024) {
            return (bytes + 1023) / 1024 + " KB";
        }
        return String.format(new Locale("pt", "BR"), "%.1f MB", bytes / (1024 * 1024.0));
    }

    private static String query(HttpExchange ex, String name) {
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), UTF_8);
                }
            }
        }
        return null;
    }

    private static void sendJson(HttpExchange ex, JsonNode json) throws IOException {
        send(ex, JSON.writeValueAsBytes(json), "application/json;charset=UTF-8");
    }

    private static void send(HttpExchange ex, byte[] bytes, String type) throws IOException {
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
