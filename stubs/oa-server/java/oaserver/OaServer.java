// Office server stand-in for tests and runs: the HTTP server, path registry and session check.
package oaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the office server the app talks to: in-memory, seeded from a JSON file
 * (default {@code stubs/oa-server/seed.json}, relative to the working directory), bound to 127.0.0.1.
 *
 * <p>Run: compile {@code stubs/oa-server/java} with fastjson 1.2.83 on the class path, then
 * {@code java -cp <classes>:<fastjson.jar> oaserver.OaServer [port (default 8080, 0 = free)] [seed path]};
 * it prints its URL. In a test: {@code OaServer s = OaServer.start(0); ... s.url() ... s.stop();}.
 *
 * <p>Sessions: POST /login sets the cookie JSESSIONID1=token; later calls must send
 * {@code Cookie: JSESSIONID=token}, else HTTP 403 (empty body) except on the open paths
 * (/login, /getCompanyAll, /editPwd). A path with no handler answers 404. GET and POST are the same.
 *
 * <p>Adding a path: write a static method {@code Object x(Request r)} in an area class (see
 * {@link SessionApi}, {@link HomeApi}) and add {@code s.route("/path", Area::x)} to that class's
 * {@code register}; a new area class gets one line in {@link #registerAll}.
 */
public final class OaServer {
    public static final String DEFAULT_SEED = "stubs/oa-server/seed.json";

    private final Store store;
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    private final Set<String> openPaths = new HashSet<String>();
    private HttpServer http;
    private ExecutorService pool;
    private boolean logAll = Boolean.getBoolean("oaserver.log");

    private OaServer(Store store) {
        this.store = store;
        registerAll();
    }

    private void registerAll() {
        SessionApi.register(this);
        HomeApi.register(this);
        CabinetApi.register(this);
        EmailApi.register(this);
        FileApi.register(this);
        AttendApi.register(this);
        AiApi.register(this);
        WorkflowApi.register(this);
        GridApi.register(this);
        NewsApi.register(this);
        ScheduleApi.register(this);
        OrgApi.register(this);
        MeetingApi.register(this);
        MoreApi.register(this);
        SnsApi.register(this);
        VoteApi.register(this);
        TimelineApi.register(this);
        BranchApi.register(this);
        WidgetApi.register(this);
        ChatApi.register(this);
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the default seed (or -Doaserver.seed=path). */
    public static OaServer start(int port) {
        return start(port, System.getProperty("oaserver.seed", DEFAULT_SEED));
    }

    public static OaServer start(int port, String seedPath) {
        return start(port, Store.load(seedPath));
    }

    public static OaServer start(int port, Store store) {
        OaServer s = new OaServer(store);
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot bind 127.0.0.1:" + port, e);
        }
        s.pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "oa-server");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", new com.sun.net.httpserver.HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                s.serve(ex);
            }
        });
        s.http.start();
        return s;
    }

    /** Registers a path that needs a live session. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
        openPaths.remove(path);
    }

    /** Registers a path that works without a session (the session user is still set when there is one). */
    public void openRoute(String path, Handler handler) {
        routes.put(path, handler);
        openPaths.add(path);
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void setLogAll(boolean logAll) {
        this.logAll = logAll;
    }

    private void serve(HttpExchange ex) {
        java.net.URI uri = ex.getRequestURI();
        // A request line "GET //a/b" parses as authority "a", path "/b": put the authority back.
        String rawPath = uri.getScheme() == null && uri.getAuthority() != null
                ? "/" + uri.getAuthority() + uri.getPath() : uri.getPath();
        String path = normalize(rawPath);
        Reply reply;
        try {
            Handler h = routes.get(path);
            if (h == null) {
                reply = Reply.text(404, "text/plain;charset=UTF-8", "no handler for " + path + "\n");
            } else {
                Request req = Request.read(ex, path, store);
                synchronized (store) {
                    req.session = store.session(req.cookie("JSESSIONID"));
                    req.user = req.session == null ? null : store.user(req.session.uid);
                    if (req.user == null) req.session = null;
                    if (req.session == null && !openPaths.contains(path)) {
                        reply = Reply.status(403);
                    } else {
                        Object out = h.handle(req);
                        reply = out instanceof Reply ? (Reply) out : Reply.json(out);
                    }
                }
            }
        } catch (Throwable t) {
            System.err.println("oa-server: " + ex.getRequestMethod() + " " + path + " failed");
            t.printStackTrace();
            reply = Reply.text(500, "text/plain;charset=UTF-8", String.valueOf(t) + "\n");
        }
        if (logAll || reply.status >= 404) {
            System.err.println("oa-server: " + ex.getRequestMethod() + " " + path + " -> " + reply.status);
        }
        send(ex, reply);
    }

    private static void send(HttpExchange ex, Reply reply) {
        try {
            for (String[] h : reply.headers) ex.getResponseHeaders().add(h[0], h[1]);
            if (reply.contentType != null) ex.getResponseHeaders().set("Content-Type", reply.contentType);
            byte[] body = reply.body;
            if (body == null || body.length == 0 || "HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.sendResponseHeaders(reply.status, -1);
            } else {
                ex.sendResponseHeaders(reply.status, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.flush();
            }
        } catch (IOException e) {
            System.err.println("oa-server: cannot answer " + ex.getRequestURI() + ": " + e);
        } finally {
            ex.close();
        }
    }

    /** "//a//b/" -> "/a/b" (a regUrl ending in "/" gives double slashes). */
    static String normalize(String path) {
        if (path == null || path.isEmpty()) return "/";
        String p = path.replaceAll("/{2,}", "/");
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    /** Usage: OaServer [port (default 8080)] [seed path (default stubs/oa-server/seed.json)]. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        OaServer s = args.length > 1 ? start(port, args[1]) : start(port);
        System.out.println(s.url());
    }
}
