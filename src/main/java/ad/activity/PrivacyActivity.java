/*
 * Shows a full-screen privacy consent screen and reports acceptance to the activity that launched
 * it. onCreate hides the status bar and title, initialises Config, then sets the view built by
 * createView. createView reads the "privacy" settings, the background colour and two language
 * strings. Tapping the start button sets result code 1 and finishes. Leaving any other way keeps
 * the default cancelled result, so a caller can tell consent from dismissal.
 */
package ad.activity;

import ad.Config;
import ad.Util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONObject;

public class PrivacyActivity extends Activity {
    private static final String TAG = "PrivacyActivity";
    /*
     * 界面的显示,大小的设置, 具体的逻辑功能
     */
    private View createView() {
        JSONObject privacyJSONObject = Config.getJSONObject("privacy");
        RelativeLayout.LayoutParams layoutParams;

        /*根布局*/
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rootRL = new RelativeLayout(this);
        rootRL.setId(1);
        rootRL.setLayoutParams(layoutParams);
        rootRL.setBackgroundColor(Color.parseColor(Config.getString("background-color")));

        /* logo图片 */
        ImageView logoIV = new ImageView(this);
        logoIV.setId(2);
        logoIV.setMinimumWidth(Util.dpiToPixels(this, 150));
        logoIV.setMinimumHeight(Util.dpiToPixels(this, 150));
        logoIV.setScaleType(ImageView.ScaleType.FIT_XY);
        // The logo path is the "logo" key of the "privacy" object, passed through
        // Config.getSdkFilePath. FIT_XY stretches the asset over bounds kept at least 150 dp
        // square.
        Util.setImageViewDrawableFromAsset(this, logoIV, Config.getSdkFilePath(privacyJSONObject.optString("logo")));

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Util.dpiToPixels(this, 100);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootRL.addView(logoIV, layoutParams);

        /* 开始按钮 */
        Button startBtn = new Button(this);
        startBtn.setId(3);
        startBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        startBtn.setTypeface(null, Typeface.BOLD);
        startBtn.setText(Config.lang("privacy_start"));
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Result code 1 is the only result this screen sets. A caller that used
                // startActivityForResult receives it in onActivityResult.
                setResult(1);
                finish();
            }
        });
        // The button has a fixed size of 319 x 58 dp and is anchored to the bottom with a 64 dp
        // margin, so it spans 64 to 122 dp above the bottom edge.
        layoutParams = new RelativeLayout.LayoutParams(Util.dpiToPixels(this, 319), Util.dpiToPixels(this, 58));
        layoutParams.bottomMargin = Util.dpiToPixels(this, 64);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootRL.addView(startBtn, layoutParams);

        /* 隐私声明 */
        TextView declareTV = new TextView(this);
        declareTV.setId(4);
        declareTV.setTextColor(Color.parseColor("#CCCCCC"));
        // The declaration string is parsed as HTML, and LinkMovementMethod makes its anchor links
        // respond to taps. setClickable alone would not open them.
        declareTV.setText(Html.fromHtml(Config.lang("privacy_declare")));
        declareTV.setClickable(true);
        declareTV.setMovementMethod(LinkMovementMethod.getInstance());

        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The text is also bottom-aligned, with a 38 dp margin, so it sits in the 64 dp gap
        // beneath the button without a BELOW rule. Text taller than 64 - 38 = 26 dp would run up
        // under the button.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = Util.dpiToPixels(this, 38);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootRL.addView(declareTV, layoutParams);

        return rootRL;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
//        用来隐藏系统自带的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Config is initialised before createView, which reads the settings, colour and strings
        // through it.
        Config.init(this);

        this.setContentView(createView());
    }

}
