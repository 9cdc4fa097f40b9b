// Replacement for the app's own server, which cannot be had here: serves the two endpoints the app
// calls from the draws in stubs/draws.csv, on loopback, with the JDK's HTTP server.
package lottoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LottoServer {
    // Each draw: round, date, n1..n6, bonus, trver.
    private final List<String[]> draws = new ArrayList<>();
    private final int shwc, nshc, gmcnt;

    public LottoServer(String drawsFile, int shwc, int nshc, int gmcnt) throws IOException {
        for (String line : Files.readAllLines(Paths.get(drawsFile))) {
            if (!line.isBlank() && !line.startsWith("#")) {
                draws.add(line.trim().split(","));
            }
        }
        this.shwc = shwc;
        this.nshc = nshc;
        this.gmcnt = gmcnt;
    }

    /** Starts on the loopback address; port 0 takes any free port. */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/calgrp/lottoautolitewin.php", ex -> reply(ex, "lottoautolitewin", win(query(ex).get("tr"))));
        server.createContext("/calgrp/lottoautolitewinrecm.php", ex -> reply(ex, "lottoautolitewinrecm", recm(query(ex).get("tr"))));
        server.start();
        return server;
    }

    /** Every draw whose trver is greater than tr, oldest first. */
    private List<String> win(String tr) {
        List<String> rows = new ArrayList<>();
        for (String[] d : draws) {
            if (newer(d, tr)) {
                rows.add(String.format("{\"lotseq\":%s,\"lotdate\":\"%s\",\"n1\":%s,\"n2\":%s,\"n3\":%s,\"n4\":%s,"
                        + "\"n5\":%s,\"n6\":%s,\"b1\":%s,\"trver\":\"%s\"}", (Object[]) d));
            }
        }
        return rows;
    }

    /** The latest draw's numbers as the shown pool, the other 39 as the second pool. */
    private List<String> recm(String tr) {
        List<String> rows = new ArrayList<>();
        String[] d = draws.get(draws.size() - 1);
        if (newer(d, tr)) {
            StringBuilder shown = new StringBuilder(), others = new StringBuilder();
            List<String> six = List.of(d).subList(2, 8);
            for (int n = 1; n <= 45; n++) {
                (six.contains(String.valueOf(n)) ? shown : others).append(String.format("%02d", n));
            }
            rows.add(String.format("{\"lotseq\":%s,\"lotdate\":\"%s\",\"shwv\":\"%s\",\"nshv\":\"%s\",\"shwc\":%d,"
                    + "\"nshc\":%d,\"gmcnt\":%d,\"trver\":\"%s\"}", d[0], d[1], shown, others, shwc, nshc, gmcnt, d[9]));
        }
        return rows;
    }

    private static boolean newer(String[] draw, String tr) {
        return tr == null || draw[9].compareTo(tr) > 0;
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> params = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void reply(HttpExchange ex, String key, List<String> rows) throws IOException {
        byte[] body = ("{\"" + key + "\":[" + String.join(",", rows) + "]}").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Arguments: port [shwc nshc gmcnt], defaults 0 (any free port), 3, 4 and 5. */
    public static void main(String[] args) throws IOException {
        int[] opts = {0, 3, 4, 5};
        for (int i = 0; i < args.length && i < opts.length; i++) {
            opts[i] = Integer.parseInt(args[i]);
        }
        HttpServer server = new LottoServer("stubs/draws.csv", opts[1], opts[2], opts[3]).start(opts[0]);
        System.out.println(server.getAddress().getPort());
    }
}
