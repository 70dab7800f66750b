// Stand-in for the promotion server that Mob.getWebJson() asks (http://api.promo-host.example), which can't be had here.
// A com.sun.net.httpserver server on 127.0.0.1: /api/promotion.AppList/query answers the list of the apps in its data
// file stubs/promotion/apps.tsv, each icon_link pointing at its own /icons/ path, where it serves stubs/promotion/icons.
// The app keeps its URL: the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=port()) points it here.
package promotion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionServer {

    private static final File DIR = new File("stubs/promotion");

    private final HttpServer mServer;

    public PromotionServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                try {
                    if (path.equals("/api/promotion.AppList/query")) {
                        body = appList("http://" + exchange.getRequestHeaders().getFirst("Host") + "/icons/");
                    } else if (path.startsWith("/icons/") && new File(DIR, path).isFile()) {
                        body = Files.readAllBytes(new File(DIR, path).toPath());
                    }
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                }
                exchange.close();
            }
        });
        mServer.start();
    }

    // {"data": [{"application_name", "icon_link", "package_name"}...]}
    private static byte[] appList(String iconBase) throws IOException, JSONException {
        JSONArray data = new JSONArray();
        for (String line : Files.readAllLines(new File(DIR, "apps.tsv").toPath(), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] app = line.split("\t");
            data.put(new JSONObject().put("application_name", app[0]).put("package_name", app[1]).put("icon_link", iconBase + app[2]));
        }
        return new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8);
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }
}
