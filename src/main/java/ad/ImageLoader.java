/*
 * Shows a placeholder drawable in an ImageView at once, downloads the image over HTTP on a new
 * thread, and posts either the decoded bitmap or the failure drawable back to the main thread. The
 * view's tag holds the URL most recently requested for it, so a view reused for another URL before
 * an older download ends keeps only the newest result.
 */
package ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步加载网络图片
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    private Context mContext;
    private Drawable mLoading;
    private Drawable mFailed;

    public ImageLoader(Context context, Drawable loading, Drawable failed) {
        mContext = context;
        mLoading = loading;
        mFailed = failed;
    }

    /**
     * 先显示加载中的图片，下载完成后在UI线程显示，ImageView被复用时只显示最后请求的图片
     */
    public void loadImage(final String url, final ImageView imageView) {
        // The tag is what the posted result is checked against; a later call for the same view
        // overwrites it, so the earlier download's result is dropped when it arrives.
        imageView.setTag(url);
        imageView.setImageDrawable(mLoading);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    // Only connecting is limited to 5000 ms; reading uses the connection's
                    // default.
                    conn.setConnectTimeout(5000);
                    InputStream in = conn.getInputStream();
                    // A 404 makes getInputStream throw, and data that is not an image makes
                    // decodeStream return null, so both end with bitmap still null.
                    bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                } catch (Exception e) {
                    if (Util.DEBUG) {
                        Log.d(TAG, "加载图片失败：" + url);
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // A null bitmap covers both the caught exception and undecodable data, and either
                // one shows mFailed.
                final Drawable drawable = bitmap == null ? mFailed : new BitmapDrawable(mContext.getResources(), bitmap);
                // Views may only be changed on the main thread, so the result is handed to its
                // looper.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: loadImage(a, v) and then loadImage(b, v) leave the tag b, so
                        // a's drawable is ignored even if it arrives after b's.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageDrawable(drawable);
                        }
                    }
                });
            }
        }).start();
    }
}
