// Replacement for the rutificador web site, which can't be had here; not part of the app.
// It listens on 127.0.0.1 and answers /view-rutificador-empresas/?opcion=...&term=... with the
// result table that the app reads: a header row, then one row per company of empresas.tsv that
// matches, by RUT for opcion=rut (dots, hyphen and case ignored), else by a part of the razon
// social (case ignored). Start it from the project's root:
//     java stubs/rutificador/RutificadorServer.java PORT

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RutificadorServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/view-rutificador-empresas/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : (raw == null ? "" : raw).split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String term = query.getOrDefault("term", "").trim();
            boolean porRut = "rut".equals(query.get("opcion"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><table>"
                    + "<tr><th>Razón social</th><th>Rubro</th><th>Subrubro</th><th>Actividad</th><th>RUT</th></tr>");
            for (String line : Files.readAllLines(Paths.get("stubs/rutificador/empresas.tsv"))) {
                String[] cells = line.split("\t");
                if (porRut ? clave(cells[4]).equals(clave(term)) : clave(cells[0]).contains(clave(term))) {
                    html.append("<tr>");
                    for (String cell : cells) {
                        html.append("<td>").append(cell).append("</td>");
                    }
                    html.append("</tr>");
                }
            }
            byte[] body = html.append("</table><a href=\"#backButton\">Volver</a></body></html>")
                    .toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("Rutificador replacement on http://127.0.0.1:" + args[0]);
    }

    /** Lower case without dots or hyphens, for comparing. */
    private static String clave(String text) {
        return text.replace(".", "").replace("-", "").toLowerCase(Locale.ROOT);
    }
}
