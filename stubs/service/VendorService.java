/*
 * Stand-in for the vendor's sign-in and file service, which is not rebuilt here: it knows one
 * account, given on its command line, and serves the files of one folder. It listens on 127.0.0.1.
 *
 *   java stubs/service/VendorService.java PORT USERNAME PASSWORD [FOLDER, default stubs/service]
 *
 * POST .../AuthUserJSON {"Username","Password"}: {"AuthUserJSONResult":"ok"} for the account,
 * "denied" otherwise. POST .../GetFile {"Username","Password","FileName"}: the file's bytes with
 * an X-Filename header, 403 for another account, 404 when the folder has no such file.
 */
package service;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VendorService {

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 3 ? args[3] : "stubs/service");
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2], folder);
        System.out.println("Vendor service stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Starts the service; port 0 takes a free one. */
    public static HttpServer start(int port, String user, String password, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
            String path = exchange.getRequestURI().getPath();
            boolean account = user.equals(field(body, "Username")) && password.equals(field(body, "Password"));
            if (path.endsWith("/AuthUserJSON")) {
                String result = account ? "ok" : "denied";
                reply(exchange, 200, ("{\"AuthUserJSONResult\":\"" + result + "\"}").getBytes(StandardCharsets.ISO_8859_1));
            } else if (path.endsWith("/GetFile")) {
                String name = field(body, "FileName");
                File file = name == null ? null : new File(folder, new File(name).getName());
                if (!account) {
                    reply(exchange, 403, new byte[0]);
                } else if (file == null || !file.isFile()) {
                    reply(exchange, 404, new byte[0]);
                } else {
                    exchange.getResponseHeaders().add("X-Filename", file.getName());
                    reply(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            } else {
                reply(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The string value of a key in a flat JSON object, or null. */
    static String field(String json, String key) {
        Matcher matcher = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!matcher.find()) {
            return null;
        }
        String raw = matcher.group(1);
        StringBuilder value = new StringBuilder();
        for (int index = 0; index < raw.length(); index++) {
            char next = raw.charAt(index);
            if (next == '\\') {
                next = raw.charAt(++index);
                if (next == 'u') {
                    next = (char) Integer.parseInt(raw.substring(index + 1, index + 5), 16);
                    index += 4;
                }
            }
            value.append(next);
        }
        return value.toString();
    }
}
