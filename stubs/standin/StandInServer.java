/*
 * Stand-in for the servers the app talks to (its API hosts, web pages, images, video info and
 * ads), which can't be had here. One small HTTP server on loopback. The app reaches it through
 * the http.proxyHost / http.proxyPort settings, so every request arrives in proxy form
 * (GET http://host/path?query) and the code's own host names stay as they are. An https request
 * comes through https.proxyHost / https.proxyPort as a tunnel (CONNECT host:443), whose TLS ends
 * here with a certificate for *.example and *.vehicle.example made at the start (tls.p12 in the
 * data folder, which useAsProxy makes the JVM trust); inside it the request is handled as any other.
 *
 * Every reply is computed from a data folder given at the start:
 * - routes.json maps a request ("mod.act" of /index.php?mod=..&act=.., or a plain path; a key
 *   "METHOD key", such as "POST /app", is taken first for that method only, and
 *   "METHOD HOST/path" first of all, for that host only) to a
 *   route: the kind of record it reads or writes (KIND.json in the folder: a JSON array),
 *   the operation ("list", "get", "add", "update", "delete"), which request parameters filter
 *   which record fields, the paging parameters, and the reply's shape, in which "$items",
 *   "$item", "$item.FIELD" (null where the record has none), "$total", "$count" (records on this
 *   page), "$hasMore", "$page" and "$param:NAME" stand for what was computed.
 * - Any other GET is served as a file from www/HOST/PATH or www/PATH (web pages, images, video),
 *   PATH.html or PATH/index.html.
 * What "add" and "update" requests send is kept (in memory and written back to KIND.json), so
 * the next request shows it.
 * A route may also have: "where" (fixed field values the records must have), a number as "size"
 * (a fixed page size), "group" ({"by": field, "key": k, "items": i, "pick": {name: field}}:
 * "$groups" is the page's records grouped by that field, as [{k: value, i: [...], name: the first
 * record's field}] or, without "key", as {value: [...]}),
 * "defaults" (fields an added record gets unless the request sends them), "also" (more routes
 * run after this one, as one request that changes several things). In a reply, "$values:FIELD"
 * is the array of FIELD of all selected records, {"$query": ROUTE} is the reply of another route
 * (default "$items") for the same request, and an object with "$merge": OBJECT starts from that
 * object's fields; "$now" is the time in seconds, "$pages" the number of pages, "$hasNext" the
 * same as "$hasMore" as true/false. An "update" or "delete" changes nothing unless the request has
 * all its filter parameters. An "update"'s "set" gives each field its value: "+N" adds N to a
 * number, "+X" adds X to an array that lacks it, "$param:NAME" is the parameter (when sent),
 * and other values are filled as in a reply (such as "$now"). An "add" keeps only the fields
 * that the request sends non-empty. In a reply (and so in a "set"), {"$join": [VALUE, ...]} is
 * one text of the values filled, one after another (such as ["$item.serialName", " ",
 * "$item.modelName"]).
 * "$user.FIELD" (in a reply, a default or a "where" value) is a field of the signed-in user: the
 * users record that the request's cookie names, by its QQ uin ("uin=o" and the number in ten
 * digits) or its WeChat weixin_user_key ("" without one). More route keys: "none" (the reply
 * when no record is selected), "distance" ({"from": [lat param, lng param], "to": [lat field,
 * lng field], "field": f}: each record's f is its distance in metres from the request's point,
 * when the request has one),
 * "flag" (a parameter naming a record field that must be true, such as type=hot), "sortBy"
 * ({param: {value: sort}}: the sort that the request's value asks for instead of "sort") and, for
 * an "add", "draw" ({"kind": k, "weight": f}: the new record takes the fields of one record of k,
 * drawn with odds in proportion to its f).
 * In an added record's "defaults", "$id" within a text stands for the record's new id. An "add"
 * may also have "mean" ({field: [param, factor]}: the mean of the numbers that the parameter
 * sends, separated by "|", times the factor, to one decimal) and "base64" ({param: {"text":
 * [fields], "images": field}}: a parameter sent in Base64 of UTF-8, stored decoded in the text
 * fields; where it is a list of cards ({type, value}: 1 text, 2 a picture's address), the text
 * cards joined by line breaks, and the pictures' addresses in the images field).
 * A "get" with "register" (a record whose "$account" values are the QQ account that the
 * request's cookie names) adds that record when none is selected and the cookie names an account:
 * the sign-in's registration of a QQ account that the server has not seen.
 * Records selected by a list of values of one filter ("a,b,c") come in the list's order,
 * unless the route sorts them.
 * A route with "html" (a page under www/) answers with that page, each "{{NAME}}" in it
 * replaced by the reply's field NAME (HTML-escaped), and each "{{#NAME}}...{{/NAME}}" by the part
 * between, once for each record of the reply's array NAME, filled from that record.
 * A route may also have "any" ({param: value}: the filter value that asks for every record,
 * such as a level "0" for all levels), "range" ({param: field}: the field's number lies within
 * the parameter's "lo-hi", a side left empty being open), "open" ({param: value}: the upper bound
 * that means none, such as "0" in "20-0") and "thread" ({"id": field, "parent": field}: each record
 * whose parent field names another selected record comes right after that one, so replies follow
 * what they answer; the others keep the route's order).
 * A route may also have "params" ({name: value}: the value a parameter takes when the request
 * sends none or an empty one, filled as in a reply, such as "$user.uin" for the signed-in user's
 * own) and "cases" ({param: {value: {key: value}}}: for that value of the request's parameter,
 * or "*" for any other value sent, those keys of the route replaced, such as a list type that
 * selects other records, or one screen's request among others of the same address whose values
 * mean other things). A "where"
 * value may be {"$query": ROUTE} whose reply is an array (such as "$values:FIELD"): the field
 * must match one of its values (none when the array is empty).
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StandInServer {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final java.util.regex.Pattern TEMPLATE = java.util.regex.Pattern.compile("(?s)\\{\\{#(\\w+)}}(.*?)\\{\\{/\\1}}|\\{\\{(\\w+)}}");

    private final File dataDir;
    private final JsonObject routes;
    private final Map<String, JsonArray> kinds = new HashMap<>();
    private HttpServer server;
    private ServerSocket front;

    public StandInServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.routes = JsonParser.parseString(read(new File(dataDir, "routes.json"))).getAsJsonObject();
    }

    /** Starts on loopback (port 0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        tlsStore();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "stand-in front");
        accept.setDaemon(true);
        accept.start();
        return front.getLocalPort();
    }

    /**
     * The port the clients reach: each connection is passed on to the HTTP server as it is, except
     * that a first request line to a host with no path ("GET http://host HTTP/1.1", as a proxy
     * client sends it) gets the path "/", which the HTTP server needs to find its handler.
     */
    private void accept() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread relay = new Thread(() -> relay(client), "stand-in relay");
                relay.setDaemon(true);
                relay.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket inner = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            Socket s = c;
            String first = line(c.getInputStream());
            if (first.startsWith("CONNECT ")) {
                while (!line(c.getInputStream()).trim().isEmpty()) {
                    // the tunnel request's headers
                }
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                s = tlsContext().getSocketFactory().createSocket(c, c.getInetAddress().getHostAddress(), c.getPort(), true);
                ((SSLSocket) s).setUseClientMode(false);
                first = line(s.getInputStream());
            }
            InputStream in = s.getInputStream();
            first = first.replaceFirst("^(\\S+ [A-Za-z]+://[^/\\s?]+)([ ?])", "$1/$2");
            OutputStream up = inner.getOutputStream();
            up.write(first.getBytes(StandardCharsets.ISO_8859_1));
            Thread upward = new Thread(() -> {
                try {
                    in.transferTo(up);
                    inner.shutdownOutput();
                } catch (IOException e) {
                    // either side closed
                }
            }, "stand-in relay up");
            upward.setDaemon(true);
            upward.start();
            inner.getInputStream().transferTo(s.getOutputStream());
        } catch (IOException e) {
            // either side closed
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1; ) {
            line.write(b);
            if (b == '\n') {
                break;
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /** The certificate of the tunnels' TLS: self-signed, for the code's hosts, made once by keytool. */
    private File tlsStore() throws IOException {
        File store = new File(dataDir, "tls.p12");
        if (!store.isFile()) {
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "standin", "-alias", "standin",
                    "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=stand-in", "-ext", "SAN=dns:*.example,dns:*.vehicle.example")
                    .redirectErrorStream(true).start();
            p.getInputStream().transferTo(OutputStream.nullOutputStream());
            try {
                p.waitFor();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        return store;
    }

    /** The TLS side of one tunnel, made as it comes (with the TLS provider installed by then). */
    private SSLContext tlsContext() throws IOException {
        try (InputStream in = Files.newInputStream(tlsStore().toPath())) {
            java.security.KeyStore ks = java.security.KeyStore.getInstance("PKCS12");
            ks.load(in, "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "standin".toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Points this JVM's HTTP and HTTPS clients (okhttp, HttpURLConnection) at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(front.getLocalPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(front.getLocalPort()));
        System.setProperty("javax.net.ssl.trustStore", new File(dataDir, "tls.p12").getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException e) {
            // already closed
        }
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/server-data"));
        int port = s.start(args.length > 1 ? Integer.parseInt(args[1]) : 8088);
        System.out.println("stand-in server on 127.0.0.1:" + port);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":.*", "");
            Map<String, String> params = parseQuery(uri.getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            // A body with a Content-Encoding (an encrypted or packed one) is not read as a form.
            String type = ex.getRequestHeaders().getFirst("Content-Encoding") == null ? ex.getRequestHeaders().getFirst("Content-Type") : null;
            if (body.length > 0 && type != null && type.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
            } else if (body.length > 0 && type != null && type.startsWith("multipart/form-data")) {
                params.putAll(parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), host));
            } else if (body.length > 0 && type != null && type.contains("json")) {
                JsonElement json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                if (json.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                        params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                    }
                }
            }
            String key = params.containsKey("mod") ? params.get("mod") + "." + params.get("act") : uri.getPath();
            if (!params.containsKey("mod") && routes.has(ex.getRequestMethod() + " " + host + key)) {
                key = host + key;
            }
            if (routes.has(ex.getRequestMethod() + " " + key)) {
                key = ex.getRequestMethod() + " " + key;
            }
            JsonObject route = routes.has(key) ? routes.getAsJsonObject(key) : null;
            if (ex.getRequestHeaders().getFirst("Cookie") != null) {
                params.put("$cookie", ex.getRequestHeaders().getFirst("Cookie"));
            }
            if (route != null && route.has("html")) {
                String page = page(read(new File(dataDir, "www/" + route.get("html").getAsString())), answer(route, params).getAsJsonObject());
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (route != null) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer(route, params)).getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = null;
            for (String path : new String[] {"www/" + host + uri.getPath(), "www" + uri.getPath()}) {
                for (String name : new String[] {path, path + ".html", path + "/index.html"}) {
                    if (file == null && new File(dataDir, name).isFile()) {
                        file = new File(dataDir, name);
                    }
                }
            }
            if (file == null) {
                file = new File(dataDir, "www" + uri.getPath());
            }
            if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath())) {
                send(ex, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                send(ex, 404, "text/plain", ("no route or file for " + key).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The page with each "{{NAME}}" replaced by the field NAME, HTML-escaped, and each
     * "{{#NAME}}...{{/NAME}}" by the part between, once for each record of the array NAME, filled
     * from that record.
     */
    private static String page(String template, JsonObject fields) {
        java.util.regex.Matcher m = TEMPLATE.matcher(template);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            JsonElement v = fields.get(m.group(1) != null ? m.group(1) : m.group(3));
            StringBuilder text = new StringBuilder();
            if (m.group(1) != null && v != null && v.isJsonArray()) {
                for (JsonElement e : v.getAsJsonArray()) {
                    text.append(e.isJsonObject() ? page(m.group(2), e.getAsJsonObject()) : "");
                }
            } else if (m.group(3) != null && v != null && v.isJsonPrimitive()) {
                text.append(v.getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
            }
            m.appendReplacement(out, java.util.regex.Matcher.quoteReplacement(text.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** Computes the reply of one route from the records of its kind and the request. */
    synchronized JsonElement answer(JsonObject route, Map<String, String> params) throws IOException {
        if (route.has("params")) {
            params = new HashMap<>(params);
            for (Map.Entry<String, JsonElement> f : route.getAsJsonObject("params").entrySet()) {
                if (params.get(f.getKey()) == null || params.get(f.getKey()).isEmpty()) {
                    params.put(f.getKey(), fill(f.getValue(), new HashMap<>(), params).getAsString());
                }
            }
        }
        if (route.has("cases")) {
            JsonObject chosen = route.deepCopy();
            for (Map.Entry<String, JsonElement> f : route.getAsJsonObject("cases").entrySet()) {
                JsonObject byValue = f.getValue().getAsJsonObject();
                String value = params.getOrDefault(f.getKey(), "");
                JsonObject keys = byValue.has(value) || value.isEmpty() ? byValue.getAsJsonObject(value) : byValue.getAsJsonObject("*");
                if (keys != null) {
                    keys.entrySet().forEach(k -> chosen.add(k.getKey(), k.getValue()));
                }
            }
            route = chosen;
        }
        String op = route.has("op") ? route.get("op").getAsString() : "list";
        JsonArray records = route.has("kind") ? records(route.get("kind").getAsString()) : new JsonArray();
        Map<String, Object> values = new HashMap<>();
        values.put("$now", System.currentTimeMillis() / 1000);
        if ("add".equals(op)) {
            JsonObject item = new JsonObject();
            JsonObject fields = route.has("fields") ? route.getAsJsonObject("fields") : new JsonObject();
            for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                if (params.get(f.getKey()) != null && !params.get(f.getKey()).isEmpty()) {
                    item.addProperty(f.getValue().getAsString(), params.get(f.getKey()));
                }
            }
            if (route.has("draw")) {
                draw(route.getAsJsonObject("draw"), item);
            }
            if (route.has("base64")) {
                decode(route.getAsJsonObject("base64"), params, item);
            }
            if (route.has("mean")) {
                for (Map.Entry<String, JsonElement> f : route.getAsJsonObject("mean").entrySet()) {
                    double sum = 0;
                    int n = 0;
                    for (String x : params.getOrDefault(f.getValue().getAsJsonArray().get(0).getAsString(), "").split("\\|")) {
                        try {
                            sum += Double.parseDouble(x);
                            n++;
                        } catch (NumberFormatException ignored) {
                            // an empty place counts for nothing
                        }
                    }
                    if (n > 0) {
                        item.addProperty(f.getKey(), Math.round(sum / n * f.getValue().getAsJsonArray().get(1).getAsDouble() * 10) / 10.0);
                    }
                }
            }
            String idField = route.has("id") ? route.get("id").getAsString() : "id";
            String id = String.valueOf(nextId(records, idField));
            if (route.has("defaults")) {
                for (Map.Entry<String, JsonElement> f : route.getAsJsonObject("defaults").entrySet()) {
                    if (!item.has(f.getKey())) {
                        JsonElement v = fill(f.getValue().deepCopy(), values, params);
                        boolean text = v.isJsonPrimitive() && v.getAsJsonPrimitive().isString();
                        item.add(f.getKey(), text ? new JsonPrimitive(v.getAsString().replace("$id", id)) : v);
                    }
                }
            }
            item.addProperty(idField, id);
            if (route.has("time")) {
                item.addProperty(route.get("time").getAsString(), System.currentTimeMillis() / 1000);
            }
            records.add(item);
            save(route.get("kind").getAsString());
            values.put("$item", item);
        } else {
            JsonArray matched = select(route, records, params);
            if (matched.size() == 0 && route.has("register") && !account(params).isEmpty()) {
                JsonObject item = new JsonObject();
                for (Map.Entry<String, JsonElement> f : route.getAsJsonObject("register").entrySet()) {
                    item.add(f.getKey(), f.getValue().getAsString().equals("$account") ? new JsonPrimitive(account(params)) : f.getValue());
                }
                records.add(item);
                save(route.get("kind").getAsString());
                matched.add(item);
            }
            if (("update".equals(op) || "delete".equals(op)) && route.has("filter")) {
                for (String name : route.getAsJsonObject("filter").keySet()) {
                    if (params.get(name) == null || params.get(name).isEmpty()) {
                        matched = new JsonArray();
                    }
                }
            }
            if ("update".equals(op)) {
                JsonObject set = route.getAsJsonObject("set");
                for (JsonElement e : matched) {
                    for (Map.Entry<String, JsonElement> f : set.entrySet()) {
                        JsonElement v = f.getValue();
                        JsonElement old = e.getAsJsonObject().get(f.getKey());
                        if (v.isJsonPrimitive() && v.getAsString().startsWith("+") && old != null && old.isJsonArray()) {
                            if (!old.getAsJsonArray().contains(new JsonPrimitive(v.getAsString().substring(1)))) {
                                old.getAsJsonArray().add(v.getAsString().substring(1));
                            }
                        } else if (v.isJsonPrimitive() && v.getAsString().startsWith("+")) {
                            long n = old == null ? 0 : old.getAsLong();
                            e.getAsJsonObject().addProperty(f.getKey(), n + Long.parseLong(v.getAsString().substring(1)));
                        } else if (v.isJsonPrimitive() && v.getAsString().startsWith("$param:")) {
                            if (params.containsKey(v.getAsString().substring(7))) {
                                e.getAsJsonObject().addProperty(f.getKey(), params.get(v.getAsString().substring(7)));
                            }
                        } else {
                            e.getAsJsonObject().add(f.getKey(), fill(v, values, params));
                        }
                    }
                }
                save(route.get("kind").getAsString());
            }
            if ("delete".equals(op)) {
                for (JsonElement e : matched) {
                    records.remove(e);
                }
                save(route.get("kind").getAsString());
            }
            int total = matched.size();
            int page = intParam(params, route, "page", 1);
            int size = route.has("size") && route.get("size").getAsJsonPrimitive().isNumber()
                    ? route.get("size").getAsInt() : intParam(params, route, "size", total == 0 ? 1 : total);
            int from = Math.max(0, Math.min(total, (page - (route.has("pageFrom0") ? 0 : 1)) * size));
            JsonArray items = new JsonArray();
            for (int i = from; i < Math.min(total, from + size); i++) {
                items.add(matched.get(i));
            }
            values.put("$items", items);
            values.put("$item", matched.size() > 0 ? matched.get(0) : new JsonObject());
            values.put("$total", total);
            values.put("$count", items.size());
            values.put("$hasMore", from + size < total ? 1 : 0);
            values.put("$hasNext", new JsonPrimitive(from + size < total));
            values.put("$pages", size == 0 ? 0 : (total + size - 1) / size);
            values.put("$page", page);
            values.put("$matched", matched);
            if (route.has("group")) {
                values.put("$groups", group(route.getAsJsonObject("group"), items));
            }
        }
        if (route.has("also")) {
            for (JsonElement r : route.getAsJsonArray("also")) {
                answer(r.getAsJsonObject(), params);
            }
        }
        JsonElement reply = route.has("reply") ? route.get("reply") : JsonParser.parseString("{\"retcode\":0,\"msg\":\"\",\"data\":\"$items\"}");
        if (route.has("none") && Integer.valueOf(0).equals(values.get("$total"))) {
            reply = route.get("none");
        }
        JsonElement out = fill(reply.deepCopy(), values, params);
        if (out.isJsonObject() && !route.has("nested") && !out.getAsJsonObject().has("retcode")) {
            out.getAsJsonObject().addProperty("retcode", 0);
        }
        return out;
    }

    /** The records of the route's kind that its filters let through, in the route's order. */
    private JsonArray select(JsonObject route, JsonArray records, Map<String, String> params) {
        JsonObject filter = route.has("filter") ? route.getAsJsonObject("filter") : new JsonObject();
        JsonObject search = route.has("search") ? route.getAsJsonObject("search") : new JsonObject();
        JsonObject range = route.has("range") ? route.getAsJsonObject("range") : new JsonObject();
        Map<String, String> where = new HashMap<>();
        if (route.has("where")) {
            for (Map.Entry<String, JsonElement> f : route.getAsJsonObject("where").entrySet()) {
                JsonElement v = fill(f.getValue(), new HashMap<>(), params);
                java.util.List<String> any = new java.util.ArrayList<>();
                (v.isJsonArray() ? v.getAsJsonArray() : java.util.List.of(v)).forEach(x -> any.add(x.getAsString()));
                where.put(f.getKey(), String.join(",", any));
            }
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject();
            boolean ok = true;
            for (Map.Entry<String, String> f : where.entrySet()) {
                ok &= matches(r.get(f.getKey()), f.getValue());
            }
            String flag = route.has("flag") ? params.get(route.get("flag").getAsString()) : null;
            if (flag != null && !flag.isEmpty()) {
                ok &= matches(r.get(flag), "true");
            }
            for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
                String want = params.get(f.getKey());
                boolean any = route.has("any") && route.getAsJsonObject("any").has(f.getKey())
                        && route.getAsJsonObject("any").get(f.getKey()).getAsString().equals(want);
                if (want != null && !want.isEmpty() && !any && !matches(r.get(f.getValue().getAsString()), want)) {
                    ok = false;
                }
            }
            for (Map.Entry<String, JsonElement> f : search.entrySet()) {
                String word = params.get(f.getKey());
                if (word != null && !word.isEmpty()) {
                    boolean found = false;
                    for (JsonElement field : f.getValue().getAsJsonArray()) {
                        JsonElement v = r.get(field.getAsString());
                        found |= v != null && v.isJsonPrimitive() && v.getAsString().toLowerCase().contains(word.toLowerCase());
                    }
                    ok &= found;
                }
            }
            for (Map.Entry<String, JsonElement> f : range.entrySet()) {
                String want = params.get(f.getKey());
                JsonElement v = r.get(f.getValue().getAsString());
                if (want != null && want.contains("-") && v != null) {
                    String[] lo = want.split("-", -1);
                    double x = v.getAsDouble();
                    boolean open = lo[1].isEmpty() || route.has("open") && route.getAsJsonObject("open").has(f.getKey())
                            && route.getAsJsonObject("open").get(f.getKey()).getAsString().equals(lo[1]);
                    ok &= (lo[0].isEmpty() || x >= Double.parseDouble(lo[0])) && (open || x <= Double.parseDouble(lo[1]));
                }
            }
            if (ok) {
                out.add(r);
            }
        }
        if (route.has("distance")) {
            out = distances(route.getAsJsonObject("distance"), out, params);
        }
        String sort = route.has("sort") ? route.get("sort").getAsString() : null;
        if (route.has("sortBy")) {
            for (Map.Entry<String, JsonElement> f : route.getAsJsonObject("sortBy").entrySet()) {
                String v = params.get(f.getKey());
                if (v != null && f.getValue().getAsJsonObject().has(v.trim())) {
                    sort = f.getValue().getAsJsonObject().get(v.trim()).getAsString();
                }
            }
        }
        if (sort != null) {
            String field = sort;
            boolean desc = field.startsWith("-");
            String name = desc ? field.substring(1) : field;
            java.util.List<JsonElement> list = new java.util.ArrayList<>();
            out.forEach(list::add);
            list.sort((a, b) -> {
                JsonElement x = a.getAsJsonObject().get(name), y = b.getAsJsonObject().get(name);
                double dx = x == null ? 0 : x.getAsDouble(), dy = y == null ? 0 : y.getAsDouble();
                return desc ? Double.compare(dy, dx) : Double.compare(dx, dy);
            });
            out = new JsonArray();
            list.forEach(out::add);
        }
        if (route.has("thread")) {
            out = thread(route.getAsJsonObject("thread"), out);
        }
        for (Map.Entry<String, JsonElement> f : filter.entrySet()) {
            String want = params.get(f.getKey());
            if (sort == null && want != null && want.contains(",")) {
                // Records selected by a list of values come in the list's order.
                java.util.List<String> wanted = java.util.Arrays.asList(want.split(","));
                java.util.List<JsonElement> list = new java.util.ArrayList<>();
                out.forEach(list::add);
                list.sort(java.util.Comparator.comparingInt(r -> {
                    JsonElement v = r.getAsJsonObject().get(f.getValue().getAsString());
                    return v != null && v.isJsonPrimitive() ? wanted.indexOf(v.getAsString()) : -1;
                }));
                out = new JsonArray();
                list.forEach(out::add);
            }
        }
        return out;
    }

    /**
     * The records in threads: each one whose parent field names another of them comes right below
     * that one (the replies to one record in the records' order, each with its own replies below
     * it); the others keep their order.
     */
    private static JsonArray thread(JsonObject spec, JsonArray records) {
        String id = spec.get("id").getAsString(), parent = spec.get("parent").getAsString();
        Map<String, JsonArray> replies = new LinkedHashMap<>();
        for (JsonElement e : records) {
            replies.put(text(e, id), new JsonArray());
        }
        JsonArray top = new JsonArray();
        for (JsonElement e : records) {
            String p = text(e, parent);
            (replies.containsKey(p) && !p.isEmpty() && !p.equals(text(e, id)) ? replies.get(p) : top).add(e);
        }
        JsonArray out = new JsonArray();
        top.forEach(e -> follow(e, id, replies, out));
        return out;
    }

    private static void follow(JsonElement e, String id, Map<String, JsonArray> replies, JsonArray out) {
        out.add(e);
        replies.getOrDefault(text(e, id), new JsonArray()).forEach(r -> follow(r, id, replies, out));
    }

    private static String text(JsonElement record, String field) {
        JsonElement v = record.getAsJsonObject().get(field);
        return v == null || !v.isJsonPrimitive() ? "" : v.getAsString();
    }

    /**
     * Copies of the records, each with the distance in metres (on the sphere, as the app's
     * MapUtils.distance) from the request's point to the record's point; the records as they are
     * when the request has no point.
     */
    private static JsonArray distances(JsonObject spec, JsonArray records, Map<String, String> params) {
        JsonArray from = spec.getAsJsonArray("from"), to = spec.getAsJsonArray("to");
        String lat = params.get(from.get(0).getAsString()), lng = params.get(from.get(1).getAsString());
        if (lat == null || lng == null || lat.isEmpty() || lng.isEmpty()) {
            return records;
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : records) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            double lat1 = Math.toRadians(Double.parseDouble(lat)), lat2 = Math.toRadians(r.get(to.get(0).getAsString()).getAsDouble());
            double dLng = Math.toRadians(Double.parseDouble(lng) - r.get(to.get(1).getAsString()).getAsDouble());
            double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((lat1 - lat2) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2)));
            r.addProperty(spec.get("field").getAsString(), Math.round(s * 6378137));
            out.add(r);
        }
        return out;
    }

    /** Copies into the item the fields (but the weight) of one record of the kind, drawn by weight. */
    private void draw(JsonObject spec, JsonObject item) throws IOException {
        String weight = spec.get("weight").getAsString();
        JsonArray pool = records(spec.get("kind").getAsString());
        double sum = 0;
        for (JsonElement e : pool) {
            sum += e.getAsJsonObject().has(weight) ? e.getAsJsonObject().get(weight).getAsDouble() : 0;
        }
        double x = Math.random() * sum;
        for (JsonElement e : pool) {
            double w = e.getAsJsonObject().has(weight) ? e.getAsJsonObject().get(weight).getAsDouble() : 0;
            if (w > 0 && (x -= w) < 0) {
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    if (!f.getKey().equals(weight) && !item.has(f.getKey())) {
                        item.add(f.getKey(), f.getValue().deepCopy());
                    }
                }
                return;
            }
        }
    }

    /** A field matches a wanted value if equal, or, for an array field, if it holds the value. */
    private static boolean matches(JsonElement v, String want) {
        if (v == null || v.isJsonNull()) {
            return false;
        }
        if (v.isJsonArray()) {
            for (JsonElement e : v.getAsJsonArray()) {
                if (matches(e, want)) {
                    return true;
                }
            }
            return false;
        }
        for (String w : want.split(",")) {
            if (v.isJsonPrimitive() && v.getAsString().equals(w)) {
                return true;
            }
        }
        return false;
    }

    private JsonElement fill(JsonElement t, Map<String, Object> values, Map<String, String> params) {
        if (t.isJsonPrimitive() && t.getAsJsonPrimitive().isString()) {
            String s = t.getAsString();
            if (values.containsKey(s)) {
                Object v = values.get(s);
                return v instanceof JsonElement ? (JsonElement) v : new JsonPrimitive((Number) v);
            }
            if (s.startsWith("$param:")) {
                String v = params.get(s.substring(7));
                return v == null ? new JsonPrimitive("") : new JsonPrimitive(v);
            }
            if (s.startsWith("$item.") && values.get("$item") instanceof JsonObject) {
                JsonElement v = ((JsonObject) values.get("$item")).get(s.substring(6));
                return v == null ? JsonNull.INSTANCE : v;
            }
            if (s.startsWith("$user.")) {
                JsonElement v = user(params).get(s.substring(6));
                return v == null ? new JsonPrimitive("") : v;
            }
            if (s.startsWith("$values:") && values.get("$matched") instanceof JsonArray) {
                JsonArray a = new JsonArray();
                for (JsonElement e : (JsonArray) values.get("$matched")) {
                    JsonElement v = e.getAsJsonObject().get(s.substring(8));
                    if (v != null) {
                        a.add(v);
                    }
                }
                return a;
            }
            return t;
        }
        if (t.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement e : t.getAsJsonArray()) {
                a.add(fill(e, values, params));
            }
            return a;
        }
        if (t.isJsonObject() && t.getAsJsonObject().has("$join")) {
            StringBuilder text = new StringBuilder();
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("$join")) {
                JsonElement v = fill(e, values, params);
                text.append(v.isJsonPrimitive() ? v.getAsString() : "");
            }
            return new JsonPrimitive(text.toString());
        }
        if (t.isJsonObject() && t.getAsJsonObject().has("$query")) {
            JsonObject sub = t.getAsJsonObject().getAsJsonObject("$query").deepCopy();
            sub.addProperty("nested", true);
            if (!sub.has("reply")) {
                sub.addProperty("reply", "$items");
            }
            try {
                return answer(sub, params);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        if (t.isJsonObject()) {
            JsonObject o = new JsonObject();
            if (t.getAsJsonObject().has("$merge")) {
                JsonElement m = fill(t.getAsJsonObject().get("$merge"), values, params);
                if (m.isJsonObject()) {
                    for (Map.Entry<String, JsonElement> e : m.getAsJsonObject().entrySet()) {
                        o.add(e.getKey(), e.getValue().deepCopy());
                    }
                }
            }
            for (Map.Entry<String, JsonElement> e : t.getAsJsonObject().entrySet()) {
                if (!e.getKey().equals("$merge")) {
                    o.add(e.getKey(), fill(e.getValue(), values, params));
                }
            }
            return o;
        }
        return t;
    }

    /** The request's cookie pairs. */
    private static Map<String, String> cookie(Map<String, String> params) {
        Map<String, String> cookie = new HashMap<>();
        for (String pair : params.getOrDefault("$cookie", "").split(";")) {
            if (pair.indexOf('=') > 0) {
                cookie.put(pair.substring(0, pair.indexOf('=')).trim(), pair.substring(pair.indexOf('=') + 1).trim());
            }
        }
        return cookie;
    }

    /** The QQ account that the request's cookie names ("uin=o" and the number in ten digits), or "". */
    private static String account(Map<String, String> params) {
        return cookie(params).getOrDefault("uin", "").replaceFirst("^o0*", "");
    }

    /** The users record of the signed-in user that the request's cookie names, or an empty one. */
    private JsonObject user(Map<String, String> params) {
        Map<String, String> cookie = cookie(params);
        String uin = account(params);
        try {
            for (JsonElement e : records("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.has("uin") && u.get("uin").getAsString().equals(uin)
                        || u.has("weixin_user_key") && u.get("weixin_user_key").getAsString().equals(cookie.get("weixin_user_key"))) {
                    return u;
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new JsonObject();
    }

    /** Stores the Base64 parameters decoded, as the route's "base64" says (header comment). */
    private static void decode(JsonObject spec, Map<String, String> params, JsonObject item) {
        for (Map.Entry<String, JsonElement> f : spec.entrySet()) {
            String sent = params.get(f.getKey());
            if (sent == null || sent.isEmpty()) {
                continue;
            }
            String text = new String(java.util.Base64.getMimeDecoder().decode(sent), StandardCharsets.UTF_8);
            JsonArray images = new JsonArray();
            JsonElement cards = null;
            try {
                cards = JsonParser.parseString(text);
            } catch (com.google.gson.JsonParseException notCards) {
                // plain text
            }
            if (cards != null && cards.isJsonArray() && cards.getAsJsonArray().size() > 0 && cards.getAsJsonArray().get(0).isJsonObject()) {
                StringBuilder words = new StringBuilder();
                for (JsonElement c : cards.getAsJsonArray()) {
                    String value = c.getAsJsonObject().has("value") ? c.getAsJsonObject().get("value").getAsString() : "";
                    if (c.getAsJsonObject().has("type") && c.getAsJsonObject().get("type").getAsInt() == 2) {
                        images.add(value);
                    } else {
                        words.append(words.length() > 0 ? "\n" : "").append(value);
                    }
                }
                text = words.toString();
            }
            JsonObject to = f.getValue().getAsJsonObject();
            for (JsonElement field : to.getAsJsonArray("text")) {
                item.addProperty(field.getAsString(), text);
            }
            if (to.has("images") && images.size() > 0) {
                item.add(to.get("images").getAsString(), images);
            }
        }
    }

    /** The records grouped by one field, in the order each value first comes. */
    private static JsonElement group(JsonObject spec, JsonArray items) {
        String by = spec.get("by").getAsString();
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(by);
            groups.computeIfAbsent(v == null ? "" : v.getAsString(), k -> new JsonArray()).add(e);
        }
        if (!spec.has("key")) {
            JsonObject map = new JsonObject();
            groups.forEach(map::add);
            return map;
        }
        JsonArray out = new JsonArray();
        groups.forEach((k, v) -> {
            JsonObject g = new JsonObject();
            g.addProperty(spec.get("key").getAsString(), k);
            g.add(spec.get("items").getAsString(), v);
            if (spec.has("pick")) {
                for (Map.Entry<String, JsonElement> f : spec.getAsJsonObject("pick").entrySet()) {
                    JsonElement first = v.get(0).getAsJsonObject().get(f.getValue().getAsString());
                    if (first != null) {
                        g.add(f.getKey(), first);
                    }
                }
            }
            out.add(g);
        });
        return out;
    }

    private JsonArray records(String kind) throws IOException {
        JsonArray a = kinds.get(kind);
        if (a == null) {
            File f = new File(dataDir, kind + ".json");
            a = f.isFile() ? JsonParser.parseString(read(f)).getAsJsonArray() : new JsonArray();
            kinds.put(kind, a);
        }
        return a;
    }

    private void save(String kind) throws IOException {
        Files.write(new File(dataDir, kind + ".json").toPath(), GSON.toJson(kinds.get(kind)).getBytes(StandardCharsets.UTF_8));
    }

    private static long nextId(JsonArray records, String idField) {
        long max = 0;
        for (JsonElement e : records) {
            JsonElement id = e.getAsJsonObject().get(idField);
            if (id != null && id.isJsonPrimitive()) {
                try {
                    max = Math.max(max, Long.parseLong(id.getAsString()));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers don't take part in numbering
                }
            }
        }
        return max + 1;
    }

    private static int intParam(Map<String, String> params, JsonObject route, String what, int dflt) {
        String name = route.has(what) ? route.get(what).getAsString() : null;
        try {
            return name != null && params.get(name) != null ? Integer.parseInt(params.get(name)) : dflt;
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static Map<String, String> parseQuery(String q) {
        Map<String, String> m = new LinkedHashMap<>();
        if (q != null) {
            for (String pair : q.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return m;
    }

    /**
     * The parts of a multipart form: text parts as parameters; each file part is kept under
     * www/uploads/ and its parameter is the URL it is served at afterwards.
     */
    private Map<String, String> parseMultipart(byte[] body, String boundary, String host) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length + 2;
            int next = indexOf(body, sep, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=\"")) {
                String fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
                File dir = new File(dataDir, "www/uploads");
                dir.mkdirs();
                String saved = System.currentTimeMillis() + "_" + m.size() + ext.replaceAll("[^.A-Za-z0-9]", "");
                Files.write(new File(dir, saved).toPath(), content);
                m.put(name, "http://" + host + "/uploads/" + saved);
            } else {
                m.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
        return m;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm")) return "text/html; charset=utf-8";
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        if (n.endsWith(".js")) return "application/javascript";
        if (n.endsWith(".css")) return "text/css";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
