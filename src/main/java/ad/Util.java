/*
 * Static helpers shared by the SDK: the debug switch and version number, dp-to-pixel conversion,
 * emptiness checks, reading text and images from app assets, and running a task on the main thread
 * after a delay.
 */
package ad;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class Util {

    /**
     * Printed in the debug banner by Config.init.
     */
    public static final int VERSION = 13;

    /**
     * 判定为SDK的调式模式，非实际的环境
     */
    public static boolean DEBUG;

    /**
     * 单位转换
     */
    public static int dpiToPixels(Context context, int dp) {
        // For example 10 dp on a screen with density 2.0 gives 20 pixels; the cast truncates any
        // fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * 从InputStream中读取出字符串
     */
    public static String inputStreamToString(InputStream in, String encoding) throws IOException {
        // Bytes are collected first and decoded once at the end, so a multi-byte character split
        // across two reads is still decoded correctly.
        byte[] buf = new byte[81960];
        ByteArrayOutputStream sb = new ByteArrayOutputStream();

        int b = 0;

        while (true) {
            b = in.read(buf, 0, buf.length);
            if (b == -1) {
                return sb.toString(encoding);
            }

            sb.write(buf, 0, b);
        }
    }

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        // Compares the toString form, so any object whose text is empty counts as empty, as does
        // null.
        return "".equalsIgnoreCase(obj.toString());
    }

    public static boolean isNotEmpty(Object obj) {
        if (obj == null) return false;
        return !"".equalsIgnoreCase(obj.toString());
    }

    /**
     * 读取资源库中的文本文件，以文本的样式返回
     *
     * @param relativePath 相对路径
     */
    public static String readAssetAsString(Context context, String relativePath, String encoding) {
        InputStream in = null;
        try {
            in = context.getAssets().open(relativePath);
            return inputStreamToString(in, encoding);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * 从assets中读取图片文件，并显示在ImageView中
     */
    public static void setImageViewDrawableFromAsset(Context context, ImageView imgView, String relativePath) {
        try {
            InputStream is = context.getAssets().open(relativePath);
            // A null source name is passed; the drawable is decoded straight from the asset
            // stream.
            imgView.setImageDrawable(Drawable.createFromStream(is, null));
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以UI线程处理回调
     */
    public static Handler setTimeout(long timeout, final Runnable task) {
        // The handler is bound to the main looper, so the task runs on the UI thread whatever
        // thread schedules it.
        Handler timeoutObj = new Handler(Looper.getMainLooper(), new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                try {
                    task.run();
                } catch (Throwable e) {
                    // Exceptions from the task are swallowed so they never crash the main thread,
                    // and are printed only in debug mode.
                    if (DEBUG) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        // The returned handler can cancel the pending task through removeMessages(0) before the
        // delay, given in milliseconds, runs out.
        timeoutObj.sendEmptyMessageDelayed(0, timeout);
        return timeoutObj;
    }
}
