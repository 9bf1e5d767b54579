/*
 * Stands in for the app's server (every URL in com.solsara.app.carmito.api.ApiUrls, plus the pictures, apk and
 * pages its answers point at), which can't be had. Plain JDK HTTP server bound to 127.0.0.1; the data come from
 * carmito-data.txt beside this file (on the classpath), the state (likes, wallpapers, counts, feedback) is kept in
 * memory, and every answer is computed from the request and that state, in the envelope BaseBean reads:
 * {"code": 0 for success, "msg": ..., "data": ...}.
 *
 * Start alone: java -cp <classes>:stubs stubserver.StubServer [port]   (default 8090)
 * From a test: String url = StubServer.start(0); System.setProperty("carmito.server", url);
 * Settings (system properties, read on every request): carmito.stub.versionCode, carmito.stub.force (1/0),
 * carmito.stub.apk (path of the file served as the apk).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer implements HttpHandler {

    private static final int PAGE_SIZE = 15;
    private static final Pattern IMAGE_NAME = Pattern.compile("(.+)_(\\d+)x(\\d+)\\.png.*");

    /**
     * 数据（carmito-data.txt）
     */
    private final List<String[]> categories = new ArrayList<>();
    private final List<String[]> pictures = new ArrayList<>();
    private final Map<String, String[]> pictureById = new HashMap<>();
    private final List<String[]> banners = new ArrayList<>();
    private final List<String[]> shows = new ArrayList<>();
    private final Map<String, String[]> pages = new HashMap<>();
    private String[] version;
    private String[] launch;

    /**
     * 状态：计数（nid -> [download, like]），喜欢和壁纸（按时间先后），反馈条数，生成过的图片
     */
    private final Map<String, long[]> counts = new HashMap<>();
    private final LinkedHashSet<String> liked = new LinkedHashSet<>();
    private final LinkedHashSet<String> wallpapers = new LinkedHashSet<>();
    private int feedbackCount = 0;
    private final Map<String, byte[]> images = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println("stub server: " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090));
    }

    /**
     * Starts a server on 127.0.0.1 (port 0 picks a free one) and returns its base URL, e.g.
     * "http://127.0.0.1:8090/", the value for the app's system property carmito.server.
     */
    public static String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new StubServer());
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private StubServer() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("carmito-data.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.trim().isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\\|");
            switch (f[0]) {
                case "category":
                    categories.add(f);
                    break;
                case "picture":
                    pictures.add(f);
                    pictureById.put(f[1], f);
                    counts.put(f[1], new long[]{Long.parseLong(f[5]), Long.parseLong(f[6])});
                    break;
                case "version":
                    version = f;
                    break;
                case "launch":
                    launch = f;
                    break;
                case "banner":
                    banners.add(f);
                    break;
                case "show":
                    shows.add(f);
                    break;
                case "page":
                    pages.put(f[1], f);
                    break;
            }
        }
        reader.close();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            Map<String, String> params = new HashMap<>();
            List<Integer> files = new ArrayList<>();
            readParams(ex, params, files);
            synchronized (this) {
                route(ex, path, base, params, files);
            }
        } catch (Exception e) {
            sendJson(ex, 500, envelope(500, "服务器错误：" + e, null));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, String base, Map<String, String> params, List<Integer> files) throws IOException {
        if (path.equals("api/category")) {
            List<Object> data = new ArrayList<>();
            for (int i = 0; i < categories.size(); i++) {
                data.add(map("id", String.valueOf(i + 1), "cid", categories.get(i)[1], "appid", "carmito",
                        "name", categories.get(i)[2], "status", "1"));
            }
            sendJson(ex, 200, envelope(0, "成功", data));
        } else if (path.equals("api/news/list")) {
            newsList(ex, base, params);
        } else if (path.equals("api/news/like") || path.equals("api/news/wallpaper")) {
            likeOrWallpaper(ex, path.endsWith("like"), params);
        } else if (path.equals("api/news/download")) {
            long[] c = counts.get(params.get("nid"));
            if (c == null) {
                sendJson(ex, 200, envelope(1, "图片不存在：" + params.get("nid"), null));
                return;
            }
            c[0]++;
            sendJson(ex, 200, envelope(0, "成功", map("nid", params.get("nid"), "download", c[0])));
        } else if (path.equals("api/feedback")) {
            String content = params.get("content");
            if (content == null || content.trim().isEmpty()) {
                sendJson(ex, 200, envelope(1, "反馈内容不能为空", null));
                return;
            }
            feedbackCount++;
            sendJson(ex, 200, envelope(0, "反馈成功", map("id", feedbackCount, "files", files.size())));
        } else if (path.equals("api/launch")) {
            int code = Integer.parseInt(System.getProperty("carmito.stub.versionCode", version[2]));
            int force = Integer.parseInt(System.getProperty("carmito.stub.force", version[3]));
            Map<String, Object> v = map("name", version[1], "code", code, "intro", version[5],
                    "down_url", base + "apk/carmito-" + version[1] + ".apk", "force_update", force);
            sendJson(ex, 200, envelope(0, "成功", map("img", base + "img/" + launch[1], "url", base + launch[2], "version", v)));
        } else if (path.startsWith("img/") && IMAGE_NAME.matcher(path.substring(4)).matches() && params.containsKey("chunked")) {
            // the same picture in chunks, without a Content-Length
            ex.getResponseHeaders().set("Content-Type", "image/png");
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(image(path.substring(4)));
            ex.getResponseBody().close();
        } else if (path.startsWith("img/") && IMAGE_NAME.matcher(path.substring(4)).matches()) {
            send(ex, 200, "image/png", image(path.substring(4)));
        } else if (path.startsWith("apk/")) {
            String apk = System.getProperty("carmito.stub.apk");
            byte[] bytes = apk != null ? Files.readAllBytes(Paths.get(apk)) : new byte[Integer.parseInt(version[4])];
            send(ex, 200, "application/vnd.android.package-archive", bytes);
        } else if (path.startsWith("web/") && pages.containsKey(path.substring(4).replace(".html", ""))) {
            String[] page = pages.get(path.substring(4).replace(".html", ""));
            sendHtml(ex, page[2], page[3]);
        } else if (path.equals("autoshow") || path.equals("autoshow/")) {
            autoShow(ex, base);
        } else if (path.matches("autoshow/show/\\d+\\.html") && Integer.parseInt(path.replaceAll("\\D", "")) <= shows.size()) {
            String[] s = shows.get(Integer.parseInt(path.replaceAll("\\D", "")) - 1);
            sendHtml(ex, s[1], "<h3>" + s[1] + "</h3><p>时间：" + s[2] + "</p><p>地点：" + s[3] + "</p>");
        } else {
            sendJson(ex, 404, envelope(404, "没有这个地址：/" + path, null));
        }
    }

    /**
     * 图片列表：cid 为分类id、chosen、all、myimg、like；page 从1开始，每页15条，最新的在前
     */
    private void newsList(HttpExchange ex, String base, Map<String, String> params) throws IOException {
        String cid = params.get("cid");
        List<String[]> list = new ArrayList<>();
        if ("myimg".equals(cid) || "like".equals(cid)) {
            for (String nid : "like".equals(cid) ? liked : wallpapers) list.add(pictureById.get(nid));
        } else {
            boolean known = "all".equals(cid) || "chosen".equals(cid);
            for (String[] c : categories) known |= c[1].equals(cid);
            if (!known) {
                sendJson(ex, 200, envelope(1, "分类不存在：" + cid, null));
                return;
            }
            for (String[] p : pictures) {
                if ("all".equals(cid) || ("chosen".equals(cid) && p[7].equals("1")) || p[2].equals(cid)) list.add(p);
            }
        }
        Collections.reverse(list);
        int page = params.get("page") != null ? Integer.parseInt(params.get("page")) : 1;
        List<Object> news = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < list.size() && i < page * PAGE_SIZE; i++) {
            String[] p = list.get(i);
            String name = "";
            for (String[] c : categories) if (c[1].equals(p[2])) name = c[2];
            news.add(map("type", 1, "nid", p[1], "title", p[8],
                    "image", map("width", Integer.parseInt(p[3]), "height", Integer.parseInt(p[4]), "pid", pid(p)),
                    "category", map("cid", p[2], "name", name),
                    "download", counts.get(p[1])[0], "like", counts.get(p[1])[1],
                    "has_liked", liked.contains(p[1]) ? 1 : 0));
        }
        String lastNid = news.isEmpty() ? "" : list.get((page - 1) * PAGE_SIZE + news.size() - 1)[1];
        Map<String, Object> data = map("iUrl", base + "img/", "nUrl", base + "web/", "newsC", String.valueOf(list.size()),
                "lastNid", lastNid, "imgStyle", map("t", "!t", "s", "!s", "o", "!o"), "news", news, "slider", new ArrayList<>());
        sendJson(ex, 200, envelope(0, "成功", data));
    }

    /**
     * 喜欢/取消喜欢、设为壁纸/移除：nid 为一个或逗号分隔的多个，type 为 1 或 -1
     */
    private void likeOrWallpaper(HttpExchange ex, boolean like, Map<String, String> params) throws IOException {
        String type = params.get("type");
        List<String> ids = Arrays.asList(String.valueOf(params.get("nid")).split(","));
        for (String nid : ids) {
            if (!pictureById.containsKey(nid)) {
                sendJson(ex, 200, envelope(1, "图片不存在：" + nid, null));
                return;
            }
        }
        if (!"1".equals(type) && !"-1".equals(type)) {
            sendJson(ex, 200, envelope(1, "type 只能是 1 或 -1", null));
            return;
        }
        List<Object> data = new ArrayList<>();
        for (String nid : ids) {
            LinkedHashSet<String> set = like ? liked : wallpapers;
            boolean had = set.remove(nid);
            if ("1".equals(type)) set.add(nid);
            if (like) {
                counts.get(nid)[1] += (set.contains(nid) ? 1 : 0) - (had ? 1 : 0);
                data.add(map("nid", nid, "like", counts.get(nid)[1], "has_liked", set.contains(nid) ? 1 : 0));
            } else {
                data.add(map("nid", nid, "wallpaper", set.contains(nid) ? 1 : 0));
            }
        }
        sendJson(ex, 200, envelope(0, "成功", data));
    }

    /**
     * 车展页：AutoShowFragment 解析 class="banner mar_top" 里的 img（src、alt），
     * 以及 class 为 title、time、address 的文字和 chezhan_tr 行里以 .html 结尾的链接；表格后还有一个不属于车展的 title
     */
    private void autoShow(HttpExchange ex, String base) throws IOException {
        StringBuilder body = new StringBuilder("<div class=\"banner mar_top\">");
        for (String[] b : banners) {
            body.append("<img src=\"").append(base).append("img/").append(b[1]).append("\" alt=\"").append(b[2]).append("\">");
        }
        body.append("</div><table>");
        for (int i = 0; i < shows.size(); i++) {
            String[] s = shows.get(i);
            body.append("<tr class=\"chezhan_tr\"><td class=\"title\">").append(s[1]).append("</td><td class=\"time\">")
                    .append(s[2]).append("</td><td class=\"address\">").append(s[3]).append("</td><td><a href=\"")
                    .append(base).append("autoshow/show/").append(i + 1).append(".html\">详情</a></td></tr>");
        }
        sendHtml(ex, "车展", body.append("</table><div class=\"title\">更多车展敬请期待</div>").toString());
    }

    private static String pid(String[] p) {
        return "p" + p[1] + "_" + p[3] + "x" + p[4] + ".png";
    }

    /**
     * 图片名为 NAME_WxH.png，后面可跟任意样式后缀（如 !s）；生成该尺寸的纯色 PNG，颜色由 NAME 决定
     */
    private byte[] image(String file) throws IOException {
        Matcher m = IMAGE_NAME.matcher(file);
        m.matches();
        String key = m.group(1) + "_" + m.group(2) + "x" + m.group(3);
        if (!images.containsKey(key)) {
            BufferedImage img = new BufferedImage(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((m.group(1).hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            int[] row = new int[img.getWidth()];
            Arrays.fill(row, rgb);
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(0, y, row.length, 1, row, 0, 0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            images.put(key, out.toByteArray());
        }
        return images.get(key);
    }

    /**
     * 参数：查询串、表单（urlencoded）或 multipart 的文字部分；multipart 的文件部分只记大小
     */
    private static void readParams(HttpExchange ex, Map<String, String> params, List<Integer> files) throws IOException {
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        String raw = new String(buf.toByteArray(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : raw.split(Pattern.quote("--" + boundary))) {
                int h = part.indexOf("\r\n\r\n");
                if (h < 0) continue;
                String head = part.substring(0, h);
                String value = part.substring(h + 4, part.length() - 2);
                Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
                if (head.toLowerCase().contains("filename=")) {
                    files.add(value.length());
                } else if (name.find()) {
                    params.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (!raw.isEmpty()) {
            parseQuery(raw, params);
        }
    }

    private static void parseQuery(String query, Map<String, String> params) throws IOException {
        if (query == null) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> envelope(int code, String msg, Object data) {
        Map<String, Object> m = map("code", code, "msg", msg);
        if (data != null) m.put("data", data);
        return m;
    }

    private static void json(Object o, StringBuilder sb) {
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
                json(e.getKey(), sb);
                sb.append(':');
                json(e.getValue(), sb);
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            for (Object item : (List<?>) o) {
                if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
                json(item, sb);
            }
            sb.append(']');
        } else if (o instanceof String) {
            sb.append('"');
            for (char c : ((String) o).toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        } else {
            sb.append(o);
        }
    }

    private static void sendJson(HttpExchange ex, int status, Object body) throws IOException {
        StringBuilder sb = new StringBuilder();
        json(body, sb);
        send(ex, status, "application/json; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange ex, String title, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * 带 Content-Length 的完整回复
     */
    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
