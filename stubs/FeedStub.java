// Stand-in for the online show feed that the app names; it serves made-up shows from a data file.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.imageio.ImageIO;

/**
 * Stand-in for the online show feed that the app's code names (its /feeds/*.php pages and the
 * posters they point to), which can't be reached from here. It answers on a free port of 127.0.0.1,
 * set as the JVM's HTTP proxy, so the app's URLs stay as written. Every answer is computed from a
 * data file of made-up shows and today's date.
 *
 * Data file, one record a line, fields split by '|', '#' starting a comment:
 * show|id|name|year started|status|air time|yes or no for a poster, or a text served as one
 * episode|show id|season|air date as yyyy-MM-dd, 00 for an unknown month or day|title
 */
public final class FeedStub {

    private static final String POSTERS = "http://services.tvrage.com/posters/";

    private final HttpServer server;
    private final Map<Integer, String[]> shows = new LinkedHashMap<>();
    private final Map<Integer, TreeMap<Integer, List<String[]>>> episodes = new LinkedHashMap<>();

    private FeedStub(Path data) throws IOException {
        for (String line : Files.readAllLines(data, StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|");
            if (f[0].equals("show")) {
                shows.put(Integer.valueOf(f[1]), f);
                episodes.put(Integer.valueOf(f[1]), new TreeMap<>());
            } else if (f[0].equals("episode")) {
                episodes.get(Integer.valueOf(f[1]))
                        .computeIfAbsent(Integer.valueOf(f[2]), s -> new ArrayList<>()).add(f);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * Serves the shows of the data file and points the JVM's HTTP proxy setting at them.
     */
    public static FeedStub start(Path data) throws IOException {
        FeedStub stub = new FeedStub(data);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(stub.server.getAddress().getPort()));
        return stub;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = null;
        String type = "text/xml";
        if (path.equals("/feeds/search.php")) {
            body = search(query.getOrDefault("show", ""));
        } else if (path.startsWith("/posters/")) {
            String[] s = shows.get(Integer.valueOf(path.substring(9).replace(".jpg", "")));
            body = s == null ? null
                    : s[6].equals("yes") ? poster() : s[6].getBytes(StandardCharsets.UTF_8);
            type = "image/jpeg";
        } else {
            Integer sid = Integer.valueOf(query.getOrDefault("sid", "0"));
            if (shows.containsKey(sid)) {
                if (path.equals("/feeds/full_show_info.php")) {
                    body = fullShowInfo(sid);
                } else if (path.equals("/feeds/episode_list.php")) {
                    body = ("<Show><name>" + escape(shows.get(sid)[2]) + "</name>" + episodeList(sid)
                            + "</Show>").getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/feeds/episodeinfo.php")) {
                    body = episodeInfo(sid);
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private byte[] search(String show) {
        String wanted = show.replace('_', ' ').toLowerCase(Locale.ROOT);
        StringBuilder xml = new StringBuilder();
        for (String[] s : shows.values()) {
            if (s[2].toLowerCase(Locale.ROOT).contains(wanted)) {
                xml.append("<show><showid>").append(s[1]).append("</showid><name>")
                        .append(escape(s[2])).append("</name><started>").append(s[3])
                        .append("</started><seasons>").append(episodes.get(Integer.valueOf(s[1])).size())
                        .append("</seasons></show>");
            }
        }
        String results = xml.length() == 0 ? "<Results/>" : "<Results>" + xml + "</Results>";
        return results.getBytes(StandardCharsets.UTF_8);
    }

    private byte[] fullShowInfo(int sid) {
        String[] s = shows.get(sid);
        String image = !s[6].equals("no") ? "<image>" + POSTERS + sid + ".jpg</image>" : "";
        return ("<Show><name>" + escape(s[2]) + "</name><showid>" + sid + "</showid>" + image
                + "<airtime>" + escape(s[5]) + "</airtime>" + episodeList(sid) + "</Show>")
                .getBytes(StandardCharsets.UTF_8);
    }

    private String episodeList(int sid) {
        StringBuilder xml = new StringBuilder("<Episodelist>");
        for (Map.Entry<Integer, List<String[]>> season : episodes.get(sid).entrySet()) {
            xml.append("<Season no=\"").append(season.getKey()).append("\">");
            int number = 0;
            for (String[] e : season.getValue()) {
                xml.append(String.format("<episode><seasonnum>%02d</seasonnum><airdate>%s</airdate>"
                        + "<title>%s</title></episode>", ++number, e[3], escape(e[4])));
            }
            xml.append("</Season>");
        }
        return xml.append("</Episodelist>").toString();
    }

    /**
     * The show's status and, when one of its episodes airs today or later, the first such one.
     */
    private byte[] episodeInfo(int sid) {
        String[] s = shows.get(sid);
        StringBuilder xml = new StringBuilder("<show id=\"" + sid + "\"><name>" + escape(s[2])
                + "</name><status>" + escape(s[4]) + "</status>");
        LocalDate today = LocalDate.now();
        seasons:
        for (Map.Entry<Integer, List<String[]>> season : episodes.get(sid).entrySet()) {
            int number = 0;
            for (String[] e : season.getValue()) {
                number++;
                if (!airedBefore(e[3], today)) {
                    xml.append(String.format("<nextepisode><number>%02dx%02d</number><title>%s</title>"
                            + "<airdate>%s</airdate></nextepisode>", season.getKey(), number,
                            escape(e[4]), e[3]));
                    break seasons;
                }
            }
        }
        return xml.append("</show>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A date with an unknown month or day has aired only when all of its known part is past.
     */
    private static boolean airedBefore(String date, LocalDate today) {
        String[] part = date.split("-");
        int year = Integer.parseInt(part[0]);
        int month = Integer.parseInt(part[1]);
        int day = Integer.parseInt(part[2]);
        if (month == 0) {
            return year < today.getYear();
        }
        if (day == 0) {
            return !LocalDate.of(year, month, 1).plusMonths(1).isAfter(today);
        }
        return LocalDate.of(year, month, day).isBefore(today);
    }

    private static byte[] poster() throws IOException {
        BufferedImage image = new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(new Color(0x3949AB));
        g.fillRect(0, 0, 60, 90);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
