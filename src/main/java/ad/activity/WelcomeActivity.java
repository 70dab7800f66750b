/*
 * Shows a paged welcome screen, built in code from the welcome config's pagers, where each page is
 * a caption and a description. An Audience Network banner sits above the text and a Google Mobile
 * Ads banner below it. onCreate reads the pages first, because initAdmob and initFacebook create
 * and start loading one banner of each kind per page before the layout is assembled. A single text
 * button advances mWelcomeNumber, updates the texts and swaps in that page's banners; the back key
 * triggers the same button. Pressing it on the last page opens AppListActivity and finishes, and
 * onDestroy destroys every banner created.
 */
package ad.activity;

import ad.Config;
import ad.Util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends Activity {
    private TextView mCaptionView;
    private TextView mDescriptionView;
    private TextView mLastPageView;
    private LinearLayout MainLL;
    /**
     * Weighted slots in the vertical main layout: A holds the current Facebook banner, B the
     * current AdMob banner, and C stays empty as spacing.
     */
    private FrameLayout mFrameLayoutA;
    private FrameLayout mFrameLayoutB;
    private FrameLayout mFrameLayoutC;

    /**
     * One banner view per page, where index i matches page i; the ID lists hold the configured
     * unit IDs, which may be fewer than the pages and are reused by modulo.
     */
    private ArrayList<com.google.android.gms.ads.AdView> mAdViewList;//admob-banner
    private ArrayList<String> mAdmobBannerList;
    private ArrayList<AdView> mAdFaceViewList;//facebook-banner
    private ArrayList<String> mFacebookBannerList;

    /**
     * Index of the page shown, starting at 0; it goes one past the last page when the final click
     * leaves.
     */
    private int mWelcomeNumber = 0;
    /**
     * True once the shown page is the last, which turns the button into Go.
     */
    private Boolean mLastPage = false;
    private ArrayList<WeclcomeTextEntity> mWeclcomeTextList;

    public static final String NAME = "welcome";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before createMainLayout, since the banner setup and the first page's texts
        // depend on the page list.
        getJsonforPagers();
        createMainLayout();
    }

    // 描述: 创建主界面布局
    private void createMainLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Called before setContentView below, as the window feature API requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MainLL = new LinearLayout(this);
        LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        MainLL.setLayoutParams(LLparams);
        MainLL.setOrientation(LinearLayout.VERTICAL);
        initAdmob();
        initFacebook();
        mFrameLayoutA = new FrameLayout(this); // facebook-banner
        mFrameLayoutB = new FrameLayout(this); // admob-banner
        mFrameLayoutC = new FrameLayout(this);

        // Vertical weights are 1, 3, 2 and 1 for the top banner, page text, empty slot and bottom
        // banner, so on a 700-pixel-tall layout they get about 100, 300, 200 and 100 pixels.
        createFrameLayout(MainLL,mFrameLayoutA,1);
        if(Util.DEBUG) Log.e("第" + mWelcomeNumber + "个facebook-banner", "===ID===" + mFacebookBannerList.get(mWelcomeNumber % mFacebookBannerList.size()));
        // mWelcomeNumber is still 0 here, so the welcome config needs at least one page or this
        // get throws.
        mFrameLayoutA.addView(mAdFaceViewList.get(mWelcomeNumber));
        createTabView(MainLL);
        createFrameLayout(MainLL,mFrameLayoutC,2);
        createFrameLayout(MainLL,mFrameLayoutB,1);
        if(Util.DEBUG) Log.e("第" + mWelcomeNumber + "个admob-banner", "===ID===" + mAdmobBannerList.get(mWelcomeNumber % mAdmobBannerList.size()));
        mFrameLayoutB.addView(mAdViewList.get(mWelcomeNumber));

        this.setContentView(MainLL);
    }

    // 描述: 创建按权重占位的FrameLayout
    private void createFrameLayout(ViewGroup viewGroup,FrameLayout frameLayout,int n){
        // A height of 0 with weight n lets the parent share out its height by weight instead of by
        // content.
        LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, n);
        frameLayout.setLayoutParams(LLparams);
        viewGroup.addView(frameLayout);
    }

    // 描述: 创建TabView
    private void createTabView(ViewGroup viewGroup){
        LinearLayout linearLayout = new LinearLayout(this);
        // The text block's inner rows are weighted 4, 3, 2, 1 and 1 for the icon, caption,
        // description, button and an empty bottom row, out of 11 parts.
        LinearLayout.LayoutParams LLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
        linearLayout.setLayoutParams(LLparams);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        {
            LinearLayout linearLayoutIcon = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 4);
            linearLayoutIcon.setPadding(0, 20, 0, 0);
            linearLayoutIcon.setLayoutParams(rowParams);
            linearLayoutIcon.setGravity(Gravity.CENTER);
            ImageView mIconView = new ImageView(this);
            mIconView.setImageDrawable(getImgDrawable("icon.png"));
            linearLayoutIcon.addView(mIconView);
            linearLayout.addView(linearLayoutIcon);
        }
        {
            LinearLayout linearLayoutCaption = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 3);
            linearLayoutCaption.setLayoutParams(rowParams);
            linearLayoutCaption.setGravity(Gravity.CENTER);
            mCaptionView = new TextView(this);
            mCaptionView.setPadding(6, 0, 6, 0);
            mCaptionView.setTextSize(30);
            linearLayoutCaption.addView(mCaptionView);
            linearLayout.addView(linearLayoutCaption);
        }
        {
            LinearLayout linearLayoutDescription = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2);
            linearLayoutDescription.setLayoutParams(rowParams);
            linearLayoutDescription.setGravity(Gravity.CENTER);
            mDescriptionView = new TextView(this);
            mDescriptionView.setGravity(Gravity.CENTER);
            mDescriptionView.setPadding(6, 0, 6, 0);
            mDescriptionView.setTextSize(20);
            linearLayoutDescription.addView(mDescriptionView);
            linearLayout.addView(linearLayoutDescription);
        }
        {
            LinearLayout linearLayoutlast = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            linearLayoutlast.setLayoutParams(rowParams);
            linearLayoutlast.setGravity(Gravity.CENTER);
            mLastPageView = new TextView(this);
            mLastPageView.setPadding(6, 0, 6, 0);
            mLastPageView.setTextSize(20);
            linearLayoutlast.addView(mLastPageView);
            linearLayout.addView(linearLayoutlast);
        }
        {
            LinearLayout linearLayoutlast = new LinearLayout(this);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            linearLayoutlast.setLayoutParams(rowParams);
            linearLayout.addView(linearLayoutlast);
        }
        // a single page is already the last one
        mLastPage = mWelcomeNumber == mWeclcomeTextList.size()-1;
        setTabView(mWeclcomeTextList.get(mWelcomeNumber).getText1(),mWeclcomeTextList.get(mWelcomeNumber).getText2(),mLastPage);
        viewGroup.addView(linearLayout);
        mLastPageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is raised before the last-page check. With three pages the clicks go
                // from 0 to 1, from 1 to 2 (where the label becomes Go), and from 2 to 3, which
                // opens the app list without reading the page list.
                mWelcomeNumber = mWelcomeNumber + 1;
                if(mLastPage){ // 点击GO按钮后跳转到下一个页面
                    nextActivity();
                    return ;
                }
                if(mWelcomeNumber == mWeclcomeTextList.size()-1){
                    mLastPage = true;
                }
                setTabView(mWeclcomeTextList.get(mWelcomeNumber).getText1(),mWeclcomeTextList.get(mWelcomeNumber).getText2(),mLastPage);
                // Clearing first keeps only the new page's banner in each slot; since the view
                // lists have one entry per page, the modulo just yields mWelcomeNumber.
                mFrameLayoutA.removeAllViews();
                mFrameLayoutB.removeAllViews();
                if(Util.DEBUG) Log.e("第" + mWelcomeNumber + "个facebook-banner", "===ID===" + mFacebookBannerList.get(mWelcomeNumber % mFacebookBannerList.size()));
                mFrameLayoutA.addView(mAdFaceViewList.get(mWelcomeNumber % mAdFaceViewList.size()));
                if(Util.DEBUG) Log.e("第" + mWelcomeNumber + "个admob-banner", "===ID===" + mAdmobBannerList.get(mWelcomeNumber % mAdmobBannerList.size()));
                mFrameLayoutB.addView(mAdViewList.get(mWelcomeNumber % mAdViewList.size()));
            }
        });
    }

    /**
     * 根据assets中的文件名来创建Drawable对象.
     *
     * @param url assets中的文件名
     * @return Drawable对象
     **/
    private Drawable getImgDrawable(String url) {
        AssetManager am = getAssets();
        Drawable drawable = null;
        try {
            InputStream inputStream;
            // Asset names are resolved under the SDK file path; on an IOException the error is
            // printed and null is returned, which leaves the ImageView empty.
            inputStream = am.open(Config.getSdkFilePath(url));
            drawable = Drawable.createFromStream(inputStream, "null");
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    // 描述: 从Config中获取JSONArray.<admob,facebook>-ID....
    private void getJsonforADbanner(ArrayList arrayList ,String platform){
        // Reads ads.<platform>.banner, an array of objects with an id field, and appends the ids
        // in order. optJSONObject returns null for a missing platform, which makes the chained
        // call throw, and an entry without an id adds an empty string.
        JSONObject jsonMain = Config.getJSONObject("ads");
        JSONArray jsonBanners = jsonMain.optJSONObject(platform).optJSONArray("banner");
        for (int i = 0; i < jsonBanners.length(); ++i) {
            JSONObject adObject = jsonBanners.optJSONObject(i);
            String idStr =adObject.optString("id");
            arrayList.add(idStr);
        }
    }

    // 描述: 从Config中获取JSONArray.pagers
    private void getJsonforPagers(){
        // Each entry of welcome.pagers becomes a page: text1 is the caption, text2 the
        // description, and absent fields become empty strings.
        JSONObject jsonMain = Config.getJSONObject("welcome");
        JSONArray jsonPagers = jsonMain.optJSONArray("pagers");
        mWeclcomeTextList = new ArrayList() ;
        for (int i = 0; i < jsonPagers.length(); ++i) {
            JSONObject pagerObject = jsonPagers.optJSONObject(i);
            String text1 =pagerObject.optString("text1");
            String text2 =pagerObject.optString("text2");
            WeclcomeTextEntity weclcomeTextEntity = new WeclcomeTextEntity(text1,text2);
            mWeclcomeTextList.add(weclcomeTextEntity);
        }
    }

    // 描述: 创建admob-banner广告对象.
    private void initAdmob() {
        mAdmobBannerList = new ArrayList();
        getJsonforADbanner(mAdmobBannerList,"admob");
        mAdViewList = new ArrayList();
        // Creates one banner per page, each loading at once so later pages find theirs ready. Page
        // i uses ID i mod the ID count, so three pages with two IDs use IDs 0, 1 and 0; an empty
        // ID list makes the modulo throw.
        for (int i = 0; i < mWeclcomeTextList.size(); i++) {
            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mAdmobBannerList.get(i%mAdmobBannerList.size()));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            mAdViewList.add(adView);
        }
    }

    // 描述: 创建Facebook广告对象.
    private void initFacebook(){
        mFacebookBannerList = new ArrayList();
        getJsonforADbanner(mFacebookBannerList,"facebook");
        mAdFaceViewList = new ArrayList();
        for (int i = 0; i < mWeclcomeTextList.size(); i++) {
            // Same page-to-ID mapping as initAdmob, using BANNER_HEIGHT_90 banners; the listener
            // only logs.
            AdView adView = new AdView(this, mFacebookBannerList.get(i%mFacebookBannerList.size()), com.facebook.ads.AdSize.BANNER_HEIGHT_90);
            adView.loadAd();
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (Util.DEBUG) Log.d("loadFrameFacebook", "加载广告失败,错误码:" + adError.getErrorCode() + "," + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e("loadFrameFacebook", "onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e("loadFrameFacebook", "onAdClicked");
                }
                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e("loadFrameFacebook", "onLoggingImpression");
                }
            });
            mAdFaceViewList.add(adView);
        }
    }

    private void setTabView(String Caption,String Description,boolean last){
        mCaptionView.setText(Caption);
        mDescriptionView.setText(Description);
        // The button label is the only sign of the last page: Go there, >> otherwise.
        if(last){
            mLastPageView.setText("Go");
        }else{
            mLastPageView.setText(">>");
        }
    }


    /**
     * Leaves the welcome flow for the app list and finishes, so going back from there does not
     * return here.
     */
    private void nextActivity(){
        if (Util.DEBUG)
            Log.d(getClass().getName(),"欢迎页结束,启动主界面." + "===AppListActivity");
        Intent intent = new Intent(this, AppListActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Destroys all banners, including those of pages never shown, since every one was created
        // and started loading in onCreate.
        for (com.google.android.gms.ads.AdView adView : mAdViewList) {
            adView.destroy();
        }
        for (AdView adView : mAdFaceViewList) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 防止返回键
            // Back acts as the button: it advances a page, and on the last page it opens the app
            // list, so back never exits directly.
            mLastPageView.callOnClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

  /**
   * Holds one page's caption (text1) and description (text2); as a non-static inner class, each
   * instance keeps a reference to the activity.
   */
  class WeclcomeTextEntity{
        private String text1 ;
        private String text2 ;
        public WeclcomeTextEntity(){
        }
        public WeclcomeTextEntity(String text1,String text2){
            this.text1 = text1 ;
            this.text2 = text2 ;
        }
        public String getText1(){
            return text1 ;
        }
        public String getText2(){
            return text2 ;
        }
        public void setText1(String str){
            text1 = str ;
        }
        public void setText2(String str){
            text2 = str ;
        }
        @Override
        public String toString() {
            return "WeclcomeTextEntity{" +
                    "text1='" + text1 + '\'' +
                    ", text2='" + text2 + '\'' +
                    '}';
        }
    }
}
