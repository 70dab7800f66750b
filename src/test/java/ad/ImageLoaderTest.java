/*
 * Checks ImageLoader against a local HTTP server that serves a 7×5 PNG at /icon.png and a delayed
 * 404 for any other path. A found image replaces the placeholder, and a missing one shows the
 * failure drawable. A view reused for a second URL keeps the later request's image even though the
 * earlier request answers last.
 */
package ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void downloadedImageLandsInItsViewAndFailureShowsTheFailedDrawable() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The width of 7 is what the assertions later use to recognise the decoded bitmap.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_ARGB), "png", png);
        final byte[] body = png.toByteArray();
        // Port 0 lets the system pick a free port, which is read back to build the base URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                boolean found = exchange.getRequestURI().getPath().equals("/icon.png");
                if (!found) {
                    try {
                        // The 300 ms delay makes the recycled view's missing.png answer come after
                        // its icon.png answer, so only the tag check can keep the icon.
                        Thread.sleep(300); // the missing icon answers after the found one
                    } catch (InterruptedException e) {
                    }
                }
                // Length -1 sends the 404 with no body.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
                if (found) exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        // A thread pool lets the delayed 404 run alongside the icon requests instead of holding
        // them up.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Two separate instances, so assertSame can tell placeholder, failure and result apart.
        Drawable loading = new ColorDrawable(1), failed = new ColorDrawable(2);
        ImageLoader loader = new ImageLoader(RuntimeEnvironment.getApplication(), loading, failed);
        ImageView found = new ImageView(RuntimeEnvironment.getApplication());
        ImageView missing = new ImageView(RuntimeEnvironment.getApplication());
        ImageView recycled = new ImageView(RuntimeEnvironment.getApplication());
        try {
            loader.loadImage(base + "/icon.png", found);
            loader.loadImage(base + "/missing.png", missing);
            loader.loadImage(base + "/missing.png", recycled);
            loader.loadImage(base + "/icon.png", recycled);
            // The placeholder is set synchronously, before any download thread has run.
            assertSame(loading, found.getDrawable());
            // Polls for up to 200 × 20 ms, about 4 s, idling the main looper each time because
            // posted results run only when it is idled.
            for (int i = 0; i < 200 && (missing.getDrawable() == loading || found.getDrawable() == loading); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // An extra wait so the recycled view's late 404 is posted and run, which the tag check
            // must then ignore.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop(0);
        }
        assertEquals(7, ((BitmapDrawable) found.getDrawable()).getBitmap().getWidth());
        assertSame(failed, missing.getDrawable());
        assertEquals(7, ((BitmapDrawable) recycled.getDrawable()).getBitmap().getWidth());
    }
}
