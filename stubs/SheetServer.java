// Platzhalter (stubs/) für den CSV-Export von Google Sheets, der hier nicht erreichbar ist:
// beantwortet GET /spreadsheets/d/{id}/export?format=csv mit stubs/sheets/{id}.csv, sonst 404.
// Start aus dem Projektordner: java stubs/SheetServer.java [port]   (Standard 8080, nur 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Serves stubs/sheets CSV files only when the query is exactly format=csv and the id holds just
 * ASCII letters, digits, underscores or hyphens, so any extra query parameter gives 404.
 */
public class SheetServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/spreadsheets/d/", SheetServer::answer);
        server.start();
        System.out.println("http://127.0.0.1:" + port + "/spreadsheets/d/");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        // Pfad: /spreadsheets/d/{id}/export
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Path file = null;
        if (exchange.getRequestMethod().equals("GET") && parts.length == 5 && parts[4].equals("export")
                && "format=csv".equals(exchange.getRequestURI().getQuery()) && parts[3].matches("[\\w-]+")) {
            file = Path.of("stubs", "sheets", parts[3] + ".csv");
        }
        byte[] body = file != null && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
