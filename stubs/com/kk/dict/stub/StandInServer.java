package com.kk.dict.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's servers, which can't be had: one small local HTTP server that the app
 * reaches through the JVM's http.proxyHost/http.proxyPort (127.0.0.1, this port), whatever host the
 * app's URL names. It serves
 * - the package update query (update.example/client/query.do), answered from the package files it
 *   serves: version (line 1 of the source), size, md5 and url of the zip it builds;
 * - the package downloads (download.example/packages/NAME.zip, with Range), zipped from the
 *   readable sources in stubs/packages/NAME.txt, or in the dir the system property stubs.packages names
 *   (voice sounds and ziyuan images are drawn here);
 * - the app-list config (config.example/api/config/get.do): the value it holds for the app and key
 *   asked, {"status":404} for others;
 * - the online word search and detail of CizuDataLoader (cizu.example/search.do, /detail.do), from
 *   the word packages' sources;
 * - the game detail (client/gameDetail.do) and APK downloads (*.apk, client/dispatch.do).
 */
public class StandInServer {

    private static int port;
    private static HttpServer server;
    private static final String APP = "YOUR_APP_ID";
    private static final String SALT = "YOUR_SIGN_SALT";
    private static final Map<String, byte[]> zips = new HashMap<String, byte[]>();
    private static final Map<String, Integer> CONFIG = Collections.singletonMap("dictchengyu/open_app_list", 1);

    private static File sources() {
        return new File(System.getProperty("stubs.packages", "stubs/packages"));
    }

    public static synchronized int start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    try {
                        serve(ex);
                    } catch (Exception e) {
                        reply(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                    }
                }
            });
            server.start();
            port = server.getAddress().getPort();
        }
        return port;
    }

    private static void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.endsWith("/client/query.do")) {
            String res = q.get("resource");
            String token = md5(APP + res + q.get("versionCode") + q.get("supportVersion") + SALT);
            if (!APP.equals(q.get("app")) || !token.equalsIgnoreCase(q.get("token"))) {
                json(ex, "{\"status\":403}");
            } else if (!new File(sources(), res + ".txt").exists()) {
                json(ex, "{\"status\":404}");
            } else if (version(res) <= Integer.parseInt(q.get("versionCode"))) {
                json(ex, "{\"status\":304}");
            } else {
                byte[] zip = zip(res);
                json(ex, "{\"status\":200,\"data\":{\"appName\":\"" + APP + "\",\"resName\":\"" + res
                        + "\",\"versionCode\":" + version(res) + ",\"supportVersion\":" + q.get("supportVersion")
                        + ",\"userVersion\":\"" + version(res) + ".0\",\"updateContent\":\"" + res + " " + version(res)
                        + "\",\"downloadUrl\":\"http://download.example/packages/" + res + ".zip\",\"size\":"
                        + zip.length + ",\"md5\":\"" + md5(zip) + "\"}}");
            }
        } else if (path.startsWith("/packages/") && path.endsWith(".zip")) {
            String res = path.substring("/packages/".length(), path.length() - 4);
            if (!new File(sources(), res + ".txt").exists()) {
                reply(ex, 404, "text/plain", new byte[0]);
                return;
            }
            byte[] zip = zip(res);
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range != null && range.startsWith("bytes=")
                    ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
            if (from >= zip.length) {
                reply(ex, 416, "text/plain", new byte[0]);
            } else if (range != null) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (zip.length - 1) + "/" + zip.length);
                byte[] part = new byte[zip.length - from];
                System.arraycopy(zip, from, part, 0, part.length);
                reply(ex, 206, "application/zip", part);
            } else {
                reply(ex, 200, "application/zip", zip);
            }
        } else if (path.endsWith("/api/config/get.do")) {
            Integer key = CONFIG.get(q.get("app") + "/" + q.get("key"));
            json(ex, key == null ? "{\"status\":404}" : "{\"status\":200,\"data\":{\"key\":" + key + "}}");
        } else if (path.endsWith("/search.do")) {
            search(ex, q);
        } else if (path.endsWith("/detail.do")) {
            String[] w = words().get(q.get("word"));
            json(ex, w == null ? "{\"status\":404}" : "{\"status\":200,\"pinyin\":" + str(w[1]) + ",\"synonym\":"
                    + str(w[3]) + ",\"antonym\":" + str(w[4]) + ",\"explanation\":" + str(w[5]) + "}");
        } else if (path.endsWith("/client/gameDetail.do")) {
            json(ex, "{\"apkUrl\":\"http://download.example/apk/" + q.get("game") + ".apk\"}");
        } else if (path.endsWith(".apk") || path.endsWith("/client/dispatch.do")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry("assets/stand-in.txt"));
            zip.write(("stand-in APK for " + ex.getRequestURI()).getBytes(StandardCharsets.UTF_8));
            zip.close();
            reply(ex, 200, "application/vnd.android.package-archive", bytes.toByteArray());
        } else {
            reply(ex, 404, "text/plain", new byte[0]);
        }
    }

    /** type 0 all, 1 starting with the word, 2 ending with it, 3 holding it inside; page from 1. */
    private static void search(HttpExchange ex, Map<String, String> q) throws Exception {
        String word = q.get("word");
        int type = Integer.parseInt(q.get("type"));
        int page = Integer.parseInt(q.get("page"));
        int size = Integer.parseInt(q.get("size"));
        List<String> found = new ArrayList<String>();
        for (String[] w : words().values()) {
            String t = w[0];
            boolean hit = type == 1 ? t.startsWith(word) : type == 2 ? t.endsWith(word)
                    : type == 3 ? t.indexOf(word, 1) > 0 && t.indexOf(word, 1) + word.length() < t.length()
                    : t.contains(word);
            if (hit) {
                found.add(("2".equals(w[2]) ? "@" : "") + t);
            }
        }
        StringBuilder sb = new StringBuilder("{\"status\":200,\"total\":" + found.size() + ",\"words\":[");
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            sb.append(i > (page - 1) * size ? "," : "").append(str(found.get(i)));
        }
        json(ex, sb.append("]}").toString());
    }

    /** The words of the full word and chengyu packages, by word; of a word in both, the fuller row. */
    private static Map<String, String[]> words() throws IOException {
        Map<String, String[]> map = new LinkedHashMap<String, String[]>();
        for (String res : new String[]{"ciku_full", "chengyu"}) {
            List<String> lines = lines(res);
            for (String line : lines.subList(1, lines.size())) {
                String[] f = line.split("\t", -1);
                if (f.length >= 6 && (!map.containsKey(f[0]) || line.length() > String.join("\t", map.get(f[0])).length())) {
                    map.put(f[0], f);
                }
            }
        }
        return map;
    }

    /** The package zip: one file (res.txt), or for movie the movie/ directory; kept by name and version. */
    private static synchronized byte[] zip(String res) throws Exception {
        List<String> lines = lines(res);
        byte[] ret = zips.get(res + " " + lines.get(0));
        if (ret != null) {
            return ret;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        if (res.equals("movie")) {
            zip.putNextEntry(new ZipEntry("movie/"));
            zip.putNextEntry(new ZipEntry("movie/version"));
            zip.write((lines.get(0) + "\n").getBytes(StandardCharsets.UTF_8));
            for (String id : lines.subList(1, lines.size())) {
                zip.putNextEntry(new ZipEntry("movie/" + id + ".mp4"));
                // an MP4 file-type box; the stand-in draws no animation
                zip.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            }
        } else {
            StringBuilder sb = new StringBuilder(lines.get(0)).append('\n');
            for (String line : lines.subList(1, lines.size())) {
                sb.append(line);
                if (res.equals("voice")) {
                    sb.append('\t').append(Base64.getEncoder().encodeToString(wav(line)));
                } else if (res.equals("zyzx")) {
                    sb.append('\t').append(Base64.getEncoder().encodeToString(png(line.hashCode())));
                }
                sb.append('\n');
            }
            zip.putNextEntry(new ZipEntry(res + ".txt"));
            zip.write(sb.toString().getBytes(StandardCharsets.UTF_8));
        }
        zip.close();
        ret = bytes.toByteArray();
        zips.put(res + " " + lines.get(0), ret);
        return ret;
    }

    /** A 0.4 s tone (8 kHz, 8 bit) whose pitch follows the tone digit at the end of the syllable. */
    private static byte[] wav(String syllable) {
        int n = 3200;
        double f = 220 + 40 * (syllable.charAt(syllable.length() - 1) - '0');
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write('R'); b.write('I'); b.write('F'); b.write('F');
        le(b, 36 + n, 4);
        for (char c : "WAVEfmt ".toCharArray()) {
            b.write(c);
        }
        le(b, 16, 4); le(b, 1, 2); le(b, 1, 2); le(b, 8000, 4); le(b, 8000, 4); le(b, 1, 2); le(b, 8, 2);
        b.write('d'); b.write('a'); b.write('t'); b.write('a');
        le(b, n, 4);
        for (int i = 0; i < n; i++) {
            b.write((int) (128 + 60 * Math.sin(2 * Math.PI * f * i / 8000)));
        }
        return b.toByteArray();
    }

    private static void le(ByteArrayOutputStream b, int v, int len) {
        for (int i = 0; i < len; i++) {
            b.write(v >> (8 * i) & 0xff);
        }
    }

    /** A 48x48 placeholder image: one solid disc. */
    private static byte[] png(int seed) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 48, 48);
        g.setColor(new Color(0x80 + (seed & 0x3f), 0x40, 0x20));
        g.fillOval(6, 6, 36, 36);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        return b.toByteArray();
    }

    private static int version(String res) throws IOException {
        return Integer.parseInt(lines(res).get(0).trim());
    }

    private static List<String> lines(String res) throws IOException {
        List<String> ret = new ArrayList<String>();
        for (String line : Files.readAllLines(new File(sources(), res + ".txt").toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                ret.add(line);
            }
        }
        return ret;
    }

    private static Map<String, String> query(String raw) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int i = pair.indexOf('=');
            map.put(i < 0 ? pair : pair.substring(0, i), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "utf-8"));
        }
        return map;
    }

    private static String str(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            sb.append(c == '"' || c == '\\' ? "\\" + c : String.valueOf(c));
        }
        return sb.append('"').toString();
    }

    private static String md5(String s) throws Exception {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private static void json(HttpExchange ex, String body) throws IOException {
        reply(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
