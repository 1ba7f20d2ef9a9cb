/*
 * Stand-in for the prayer-clock web server that the suite's pathToURL names; it serves this
 * machine only. Run from the project's root: java stubs/PrayerClockServer.java [port] [output file]
 *   /timetable2/<name>.txt  answers with stubs/timetable2/<name>.txt ("longitude,latitude,town"
 *                           lines), or 404 when there is none
 *   /usage/stats.jsp        prints every mmdata* request header, appends it to the output file
 *                           and answers 200
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.TreeMap;

public class PrayerClockServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path output = Paths.get(args.length > 1 ? args[1] : "stubs/stats.log");
        Path timetables = Paths.get("stubs", "timetable2");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/timetable2/", exchange -> {
            Path file = timetables.resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName());
            if (Files.isRegularFile(file)) {
                answer(exchange, 200, Files.readAllBytes(file));
            } else {
                answer(exchange, 404, new byte[0]);
            }
        });
        server.createContext("/usage/stats.jsp", exchange -> {
            // the header names arrive as Mmdata0, Mmdata1 ...; sorted by their number
            TreeMap<Integer, String> records = new TreeMap<>();
            exchange.getRequestHeaders().forEach((name, values) -> {
                if (name.toLowerCase().startsWith("mmdata")) {
                    records.put(Integer.valueOf(name.substring(6)), values.get(0));
                }
            });
            StringBuilder lines = new StringBuilder();
            records.forEach((index, value) -> lines.append("mmdata").append(index).append(": ").append(value).append('\n'));
            System.out.print(lines);
            System.out.flush();
            Files.write(output, lines.toString().getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            answer(exchange, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        System.out.println("Prayer clock server stand-in on http://localhost:" + port);
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(body);
        }
    }
}
