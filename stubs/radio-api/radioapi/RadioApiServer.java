/*
 * Stand-in for the radio's JSON API (hosts radio-api.example and radio-server.example), which
 * can't be had here. It serves the app's endpoints over https on 127.0.0.1:443 from the data in
 * stubs/radio-api/radio-data.json, and keeps in memory what the app changes: messages read or
 * deleted, listeners registered. The tests' JVM resolves both hosts to 127.0.0.1 through
 * stubs/radio-api/hosts and trusts the certificate that scripts/prepare.sh makes.
 */
package radioapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class RadioApiServer {

    private static final Path DIR = Paths.get("stubs", "radio-api");
    private static HttpsServer server;
    private static JsonObject data;

    /**
     * Starts the server once per JVM and (re)loads the data file, so every caller starts from the
     * same data.
     */
    public static synchronized void start() throws Exception {
        data = JsonParser.parseString(Files.readString(DIR.resolve("radio-data.json"))).getAsJsonObject();
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "radio-api");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/radioapp/", RadioApiServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if (path.startsWith("/radioapp/imagens/")) {
                Path file = DIR.resolve("imagens").resolve(Paths.get(path).getFileName());
                boolean exists = Files.exists(file);
                send(exchange, exists ? 200 : 404, "image/png", exists ? Files.readAllBytes(file) : new byte[0]);
                return;
            }
            JsonElement answer = answer(path, params);
            if (answer == null) {
                send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static synchronized JsonElement answer(String path, Map<String, String> params) {
        switch (path) {
            case "/radioapp/json/programa":
                return select("programa", "radio", params.get("radioId"));
            case "/radioapp/json/top":
                return select("top", "radio", params.get("radioId"));
            case "/radioapp/json/promocao":
                return select("promocao", "radio", params.get("radioId"));
            case "/radioapp/json/mensagem": {
                JsonArray mensagens = new JsonArray();
                for (JsonElement m : select("mensagem", "radio", params.get("idRadio"))) {
                    if (matches(m, "ouvinte", params.get("idOuvinte"))) {
                        mensagens.add(m);
                    }
                }
                return mensagens;
            }
            case "/radioapp/json/lidamensagem.php":
                return mensagem(params.get("idMensagem"), false);
            case "/radioapp/json/excluimensagem.php":
                return mensagem(params.get("idMensagem"), true);
            case "/radioapp/json/ouvintemensagem.php": {
                int naoLidas = 0;
                int total = 0;
                for (JsonElement m : select("mensagem", "radio", params.get("Radio"))) {
                    if (matches(m, "ouvinte", params.get("Ouvinte"))) {
                        total++;
                        naoLidas += m.getAsJsonObject().get("lida").getAsInt() == 0 ? 1 : 0;
                    }
                }
                JsonObject counts = new JsonObject();
                counts.addProperty("naoLidas", naoLidas);
                counts.addProperty("total", total);
                return counts;
            }
            case "/radioapp/ouvinte/add.php":
                return registra(params);
            default:
                return null;
        }
    }

    /** The items of one list whose field equals value. */
    private static JsonArray select(String list, String field, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (matches(item, field, value)) {
                selected.add(item);
            }
        }
        return selected;
    }

    private static boolean matches(JsonElement item, String field, String value) {
        return item.getAsJsonObject().get(field).getAsString().equals(value);
    }

    /** Marks a message read, or deletes it; answers whether it was there. */
    private static JsonObject mensagem(String id, boolean exclui) {
        boolean found = false;
        for (Iterator<JsonElement> it = data.getAsJsonArray("mensagem").iterator(); it.hasNext(); ) {
            JsonObject m = it.next().getAsJsonObject();
            if (matches(m, "id", id)) {
                found = true;
                if (exclui) {
                    it.remove();
                } else {
                    m.addProperty("lida", 1);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("sucesso", found);
        return result;
    }

    /** Registers the listener, or updates the one with the same push token; answers its id. */
    private static JsonObject registra(Map<String, String> params) {
        JsonArray ouvintes = data.getAsJsonArray("ouvinte");
        JsonObject ouvinte = null;
        int maior = 0;
        for (JsonElement o : ouvintes) {
            maior = Math.max(maior, o.getAsJsonObject().get("id").getAsInt());
            if (matches(o, "token_fcm", params.get("token_fcm"))) {
                ouvinte = o.getAsJsonObject();
            }
        }
        if (ouvinte == null) {
            ouvinte = new JsonObject();
            ouvinte.addProperty("id", maior + 1);
            ouvintes.add(ouvinte);
        }
        for (Map.Entry<String, String> p : params.entrySet()) {
            if (!p.getKey().equals("id")) {
                ouvinte.addProperty(p.getKey(), p.getValue());
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("id", ouvinte.get("id").getAsInt());
        return result;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> params = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
