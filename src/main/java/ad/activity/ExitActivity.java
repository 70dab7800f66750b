/*
 * Shows a full-screen goodbye screen and closes it on its own. onCreate hides the status bar and
 * title, initialises Config, then sets the view built by createView. createView reads the "exit"
 * settings, the background colour and the "exit_bye" text through Config. A Runnable passed to
 * Util.setTimeout with 1000 then calls finish() to end the screen.
 */
package ad.activity;

import ad.Config;
import ad.Util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

/*
 * 界面的显示,大小的设置,具体的逻辑功能
 */
public class ExitActivity extends Activity {

    /**
     * Builds the layout in code: a full-screen RelativeLayout holding the logo and, under it, the
     * farewell text. The logo path comes from the "logo" key of the "exit" object, passed through
     * Config.getSdkFilePath.
     */
    private View createView() {
        JSONObject exitJSONObject = Config.getJSONObject("exit");
        RelativeLayout.LayoutParams layoutParams;

        RelativeLayout rootRL = new RelativeLayout(this);
        rootRL.setId(1);
        rootRL.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rootRL.setBackgroundColor(Color.parseColor(Config.getString("background-color")));

        ImageView logoIV = new ImageView(this);
        // The logo needs a non-zero id because the text below positions itself against it with
        // RelativeLayout.BELOW.
        logoIV.setId(2);
        logoIV.setMinimumWidth(Util.dpiToPixels(this, 150));
        logoIV.setMinimumHeight(Util.dpiToPixels(this, 150));
        // FIT_XY stretches the asset to the view bounds. The minimum sizes above keep those bounds
        // at least 150 dp square even though the view wraps its content.
        logoIV.setScaleType(ImageView.ScaleType.FIT_XY);
        Util.setImageViewDrawableFromAsset(this, logoIV, Config.getSdkFilePath(exitJSONObject.optString("logo")));

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Util.dpiToPixels(this, 100);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootRL.addView(logoIV, layoutParams);

        TextView byeTV = new TextView(this);
        byeTV.setId(3);
        byeTV.setTextColor(Color.parseColor("#CCCCCC"));
        byeTV.setText(Config.lang("exit_bye"));
        byeTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Util.dpiToPixels(this, 16);
        layoutParams.addRule(RelativeLayout.BELOW, logoIV.getId());
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootRL.addView(byeTV, layoutParams);

        return rootRL;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        用来隐藏系统自带的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must run before setContentView, or Android throws, so it stays
        // ahead of the content being set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Config is initialised before createView runs because createView reads every colour, path
        // and string through Config.
        Config.init(this);

        this.setContentView(createView());

        Util.setTimeout(1000, new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }
}
