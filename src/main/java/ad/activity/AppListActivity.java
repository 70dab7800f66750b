/*
 * Shows a full-screen grid of recommended apps, read from the JSON string in Mob.sApplistjson, and
 * lets the user open each one or find it in a store. onCreate builds the whole view tree in code
 * and shows a progress bar in place of the grid. setTimeShowApplist then checks for the JSON
 * through Util.setTimeout, and checks once more if it is still null. When the JSON is there,
 * initmArrayList parses it into RecomEntity items, drops apps already installed and gives the rest
 * to RecomAdapter, which loads each icon through ImageLoader. Tapping a cell calls openApp, while
 * the Start button and the back key call nextActivity, which does nothing until mNextActivity is
 * set.
 */
package ad.activity;

import ad.Config;
import ad.ImageLoader;
import ad.Mob;
import ad.Util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen never inflates XML: every view is made in code, and every image is read as a
 * class-loader resource or from the AssetManager.
 */
public class AppListActivity extends Activity {
    /**
     * Holds the entries the grid shows, after installed apps are removed; click positions index
     * into this same list, so it must stay in step with the adapter's list.
     */
    private ArrayList<RecomEntity> mArrayList;
    /**
     * Body area that first centres the progress bar; its gravity is reset once the grid is shown.
     */
    private LinearLayout mBodyLL;
    private GridView mGV;
    /**
     * Visible until the JSON arrives, then hidden when the grid is made visible.
     */
    private ProgressBar mProgressBar;
    /**
     * Gate for nextActivity. It is set in the polling callbacks, and the second check sets it even
     * when no JSON arrived, so Start and back still work offline.
     */
    private Boolean mNextActivity = false;
    //    获取APP应用名称
    private static String getApplicationNameByPackageName(Context context) {
        // Returns the label of the running app, or an empty string if the lookup throws
        // NameNotFoundException; the title bar shows this text.
        final PackageManager packageManager = context.getPackageManager();
        String name = "";
        try {
            name = packageManager
                    .getApplicationLabel(
                            packageManager.getApplicationInfo(
                                    context.getPackageName(),
                                    PackageManager.GET_META_DATA))
                    .toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return name;
    }

    //    解析JSON
    private List<RecomEntity> parseJsonFromApps(String jsonStr) {
        // Builds one entry per element of the "data" array from its application_name, icon_link
        // and package_name fields. A JSONException stops the loop, so the list keeps only the
        // elements parsed before the failure; for example, if element 2 lacks package_name, only
        // elements 0 and 1 are returned.
        List<RecomEntity> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONArray data = jsonObject.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject dataJSONObject = data.getJSONObject(i);
                String caption = dataJSONObject.getString("application_name");
                String icon = dataJSONObject.getString("icon_link");
                String pkg = dataJSONObject.getString("package_name");
                if(Util.DEBUG){Log.e("parseJsonFromApps:","正在解析apps.json");}
                list.add(new RecomEntity(caption, icon, pkg));
            }
        } catch (JSONException e) {
            if(Util.DEBUG){Log.e("parseJsonFromApps:","解析apps.json出错");}
            e.printStackTrace();
        }
        return list;
    }

    //    初始化,加载数据，解析json
    private void initmArrayList(GridView mGV) {
        // Called only after the polling has seen a non-null value, so the JSON string here is
        // expected to be present.
        String json = Mob.sApplistjson;
        mArrayList = (ArrayList<RecomEntity>) parseJsonFromApps(json);
        // unInstalled edits the list in place and returns it, so mArrayList and the adapter share
        // one list.
        mArrayList = unInstalled(AppListActivity.this, mArrayList);
        mGV.setAdapter(new RecomAdapter(AppListActivity.this, mArrayList));
        mGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight to mArrayList because getCount uses the same list.
                openApp(mArrayList.get(position).getPkg());
            }
        });

    }

    //    从流中读出图片，读完关闭流
    private static Drawable createDrawable(InputStream in) {
        // Decodes the stream and then closes it, so callers must not reuse the stream; a close
        // failure is only logged, and the decoded drawable is still returned.
        Drawable drawable = Drawable.createFromStream(in, "null");
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return drawable;
    }

    //    启动新的activity
    private void nextActivity() {
        // Does nothing before the polling sets mNextActivity, so an early Start press or back key
        // is ignored.
        if (mNextActivity) {
            Intent intent = null;
            try {
                // The target activity class is looked up by the name that Config supplies, so the
                // home screen is set by configuration, not hard-wired.
                Class clz = Class.forName(Config.getHomeActivity());
                if(Util.DEBUG){Log.e("onClick:","正在跳转到主界面:"+clz.toString());}
                intent = new Intent(AppListActivity.this, clz);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            startActivity(intent);
            // Finishing removes this list screen from the back stack, so going back from the home
            // screen does not return here.
            finish();
        }

    }

    //    启动新的Activity，根据传入的包名
    private void openApp(String packageName) {
        // A non-null PackageInfo means the package is installed; NameNotFoundException leaves it
        // null and sends the flow to the store branch.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            if(Util.DEBUG){Log.e("openApp:","正在启动浏览器或市场");}
            // Not installed: first try a market: URI. If no activity handles it, fall back to the
            // store's web page, and if nothing handles that either, show a toast.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // resolveActivity is checked before each startActivity so that no
            // ActivityNotFoundException is thrown when no handler exists.
            if (intent.resolveActivity(getPackageManager()) != null) {
                //有市场
                startActivity(intent);
            } else {
                //没有市场
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    //有浏览器
                    startActivity(intent);
                } else {
                    Toast.makeText(AppListActivity.this, "没浏览器,没市场", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // Installed: look for a launcher activity in that package. A package with no launcher
            // entry gets no action at all.
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(packageInfo.packageName);
            List<ResolveInfo> resolveInfoList = getPackageManager()
                    .queryIntentActivities(resolveIntent, 0);
            ResolveInfo resolveinfo = resolveInfoList.isEmpty() ? null : resolveInfoList.get(0);
            if (resolveinfo != null) {
                // Only the package name of the first match is used; getLaunchIntentForPackage then
                // chooses the launch activity itself.
                String className = resolveinfo.activityInfo.packageName;
                Intent intent = getPackageManager().getLaunchIntentForPackage(className);
                startActivity(intent);
            }
        }
    }

    /**
     * A TextView that always reports focus, so its marquee keeps scrolling even though a grid cell
     * never takes real focus.
     */
    @SuppressLint("AppCompatCustomView")
    private class AutoScrollTextView extends TextView {
        public AutoScrollTextView(Context context) {
            super(context);
        }

        public AutoScrollTextView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AutoScrollTextView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean isFocused() {
            return true;
        }
    }

    /**
     * One recommended app: caption is the label shown, icon is the image address given to
     * ImageLoader, and pkg is the package name used for the install check and for launching.
     */
    class RecomEntity {
        public RecomEntity() {
        }

        private String caption;
        private String icon;
        private String pkg;

        public RecomEntity(String caption, String icon, String pkg) {
            this.caption = caption;
            this.icon = icon;
            this.pkg = pkg;
        }

        public String getCaption() {
            return caption;
        }

        public String getIcon() {
            return icon;
        }

        public String getPkg() {
            return pkg;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        @Override
        public String toString() {
            return "RecomEntity{" +
                    "caption='" + caption + '\'' +
                    ", icon='" + icon + '\'' +
                    ", pkg='" + pkg + '\'' +
                    '}';
        }
    }

    /**
     * Builds each grid cell in code and recycles cells through a RecomGridView holder kept in the
     * view's tag.
     */
    class RecomAdapter extends BaseAdapter {
        /*    初始化属性*/
        private RecomEntity mRecomEntity;
        private Context mContext;
        private ArrayList<RecomEntity> mArrayList;
        /**
         * Six cell backgrounds, chosen in getView by position modulo six.
         */
        private ArrayList<Drawable> mList;
        private ImageLoader imageLoader;

        public RecomAdapter(Context context, ArrayList<RecomEntity> arrayList) {
            this.mContext = context;
            this.mArrayList = arrayList;
            initList();
        }

        private void initList() {
            // The same default icon is given to ImageLoader twice, as both of its fallback
            // drawables.
            Drawable bitmapdefault = createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/icon.png"));
            imageLoader = new ImageLoader(AppListActivity.this, bitmapdefault, bitmapdefault);
            mList = new ArrayList<>();
            // The order of these six adds sets which background each position gets; exactly six
            // must be added, because getView indexes with position % 6.
            mList.add(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_1.png")));
            mList.add(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_2.png")));
            mList.add(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_3.png")));
            mList.add(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_4.png")));
            mList.add(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_5.png")));
            mList.add(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/applist1_bg_6.png")));

        }

        public int getCount() {
            // getItem and getItemId return placeholders; clicks go through mArrayList instead.
            return mArrayList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new cell is built only when no recycled view is passed in. After that, background,
         * caption and icon are reset on every call, so a recycled cell never keeps data from its
         * old position.
         */
        public View getView(int position, View view, ViewGroup parent) {
            RecomGridView recomGV;
            if (view == null) {
                RelativeLayout rl = new RelativeLayout(mContext);
                view = rl;
                RelativeLayout.LayoutParams params;
                params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rl.setGravity(Gravity.CENTER_HORIZONTAL);
                rl.setLayoutParams(params);
                RelativeLayout ll = new RelativeLayout(mContext);

                // The card is 90 by 150 dp, the same width as the grid column set in onCreate; the
                // child margins below place items down the card.
                ll.setLayoutParams(new RelativeLayout.LayoutParams(Util.dpiToPixels(mContext, 90), Util.dpiToPixels(mContext,150)));

                rl.addView(ll);
                ImageView ivAd = new ImageView(mContext);
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = new RelativeLayout.LayoutParams(
                        Util.dpiToPixels(mContext, 20),
                        Util.dpiToPixels(mContext, 20));
                // A 60 dp left margin plus the 20 dp width puts the badge at 60 to 80 dp, near the
                // right edge of the 90 dp card.
                layoutParams.setMargins(Util.dpiToPixels(mContext, 60), 0, 0, 0);
                ivAd.setLayoutParams(layoutParams);
                ivAd.setImageDrawable(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/ad.png")));
                ll.addView(ivAd);
                ImageView ivIcon = new ImageView(mContext);
                RelativeLayout.LayoutParams iconparams = new RelativeLayout.LayoutParams(
                        Util.dpiToPixels(mContext, 50),
                        Util.dpiToPixels(mContext, 50));
                iconparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Icon sits 20 dp from the top, so it spans 20 to 70 dp; the caption starts at 76
                // dp and the download label at 110 dp, so the three do not overlap.
                iconparams.setMargins(Util.dpiToPixels(mContext, 25), Util.dpiToPixels(mContext, 20), 0, 0);
                ivIcon.setLayoutParams(iconparams);


                ll.addView(ivIcon);

                AutoScrollTextView tvCaption = new AutoScrollTextView(mContext);
                RelativeLayout.LayoutParams tvparams = new RelativeLayout.LayoutParams(
                        Util.dpiToPixels(mContext, 80),
                        Util.dpiToPixels(mContext, 40));
                tvCaption.setPadding(4, 6, 4, 0);
                tvCaption.setTextSize(16);
                tvCaption.setSingleLine();
                // Single line plus marquee scrolls long captions instead of wrapping them; a
                // repeat limit of -1 makes the scroll repeat without end.
                tvCaption.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvCaption.setMarqueeRepeatLimit(-1);
                tvparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                tvCaption.setTextColor(Color.WHITE);
                tvparams.setMargins(0, Util.dpiToPixels(mContext, 76), 0, 0);
                tvCaption.setLayoutParams(tvparams);
                ll.addView(tvCaption);
                final TextView downLoad = new TextView(mContext);
                RelativeLayout.LayoutParams downloadparams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        Util.dpiToPixels(mContext, 30));
                downLoad.setTextSize(10);
                downLoad.setTextColor(Color.WHITE);
                downloadparams.setMargins(0, Util.dpiToPixels(mContext, 110), 0, 0);
                downLoad.setText("DownLoad");
                downloadparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                downLoad.setLayoutParams(downloadparams);

                downLoad.setPadding(10, 10, 10, 10);
                // Eight radii of 20 give all four corners the same rounding; the null inset
                // arguments make the shape a plain filled round rectangle.
                ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(
                        new float[]{20, 20, 20, 20, 20, 20, 20, 20}, null, null));
                // An alpha of 60 out of 255 gives a faint, see-through white pill behind the
                // label.
                sd.getPaint().setColor(Color.argb(60, 255, 255, 255));
                sd.getPaint().setStyle(Paint.Style.FILL);
                downLoad.setBackground(sd);
                ll.addView(downLoad);

                // Only the card, icon and caption are kept in the holder, because they are the
                // only parts that change per position; the badge and download label are the same
                // in every cell.
                recomGV = new RecomGridView();
                recomGV.mIVrecomGV = ivIcon;
                recomGV.mTVrecomGV = tvCaption;
                recomGV.mLLrecomGV = ll;
                view.setTag(recomGV);
            } else {
                // Recycled views always carry the holder set when they were built, so this cast
                // relies on every cell coming from this method.
                recomGV = (RecomGridView) view.getTag();
            }

            // Background cycles through the six drawables; for example, position 7 gives 7 % 6 = 1
            // and so uses applist1_bg_2.
            recomGV.mLLrecomGV.setBackground(mList.get(position % 6));
            // Stored in a field shared by all calls, so it only holds the entry for the most
            // recent getView.
            mRecomEntity = mArrayList.get(position);
            recomGV.mTVrecomGV.setText(mRecomEntity.getCaption());
            //将icon显示网络图片
            imageLoader.loadImage("" + mRecomEntity.getIcon(), recomGV.mIVrecomGV);
            return view;

        }

    }

    //进行优化，将资源进行复用
    private static class RecomGridView {
        private RelativeLayout mLLrecomGV;
        private ImageView mIVrecomGV;
        private TextView mTVrecomGV;
    }
    /*    从列表中去掉已安装的app，返回未安装的*/
    private ArrayList<RecomEntity> unInstalled(Context context, ArrayList<RecomEntity> arrayList) {
        // Gathers the list indexes whose package matches an installed package, then removes them
        // after both loops, so removal never shifts indexes while the search is still running.
        ArrayList<Integer> indexList = new ArrayList<Integer>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> installedList = pm.getInstalledPackages(0);

        // If the installed-package query returns null, no entry is removed.
        if (installedList != null) {
            //        用app中要求安装的app列表循环来遍历已安装的
            for (int i = 0; i < arrayList.size(); i++) {
                for (int j = 0; j < installedList.size(); j++) {
                    PackageInfo packageInfo = installedList.get(j);
                    String name = packageInfo.packageName;
                    //            挨个和要求安装的列表进行比较
                    if (name.equals(arrayList.get(i).getPkg())) {
                        //把已经安装的放在一集合中
                        indexList.add(i);
                    }
                }
            }
        }
        //全部循环之后，删掉已安装的
        if (indexList.size() > 0) {
            // Removal runs from the last index back to the first, so earlier indexes stay valid.
            // With indexes [1, 3] on five entries, index 3 is removed first and index 1 still
            // points at the same entry.
            for (int i = indexList.size() - 1; i >= 0; i--) {
                // intValue() makes this call remove(int index) rather than remove(Object), which
                // would look for an Integer element and remove nothing.
                arrayList.remove(indexList.get(i).intValue());
            }
        }
        /*       最后将没有安装的返回*/
        return arrayList;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Mob.getWebJson() is called before any view is built; the list itself is read later from
        // Mob.sApplistjson by the polling.
        super.onCreate(savedInstanceState);
//        拉取
        Mob.getWebJson();
//        用来隐藏系统自带的状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window feature must be requested before setContentView, which is called at the end
        // of this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootLL = new LinearLayout(this);
        rootLL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        AssetManager assetManager = getAssets();
        //        设置背景
        rootLL.setBackground(createDrawable(getClass().getClassLoader().getResourceAsStream("assets/nio/applist/layoutimg/recommend_1_bg.png")));
        rootLL.setOrientation(LinearLayout.VERTICAL);

        // If start.png cannot be opened, start stays null and is passed on to createDrawable for
        // the Start button background.
        InputStream start = null;
        try {
            start = assetManager.open(Config.getSdkFilePath("applist/layoutimg/start.png"));
        } catch (IOException e) {
            if(Util.DEBUG){Log.e("start.png","null");}
            e.printStackTrace();
        }

        LinearLayout titleBar = new LinearLayout(this);
        LinearLayout titleBarLL = new LinearLayout(this);
        LinearLayout titleBarRight = new LinearLayout(this);
        mBodyLL = new LinearLayout(this);
        mGV = new GridView(this);

        // A zero height with weight 1 here and weight 4 on the body gives the title bar one fifth
        // of the height and the body four fifths.
        titleBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 1));
        rootLL.addView(titleBar);

        // Weights 4 and 1 split the title bar so the name takes four fifths of the width and the
        // Start button one fifth.
        titleBarLL.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 4));
        titleBarRight.setLayoutParams(new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

        titleBarLL.setGravity(Gravity.CENTER);
        titleBarRight.setGravity(Gravity.CENTER);
        titleBar.addView(titleBarLL);
        titleBar.addView(titleBarRight);

        TextView titleTV = new TextView(this);
//        获取APP应用名称
        titleTV.setText(getApplicationNameByPackageName(AppListActivity.this));
        titleTV.setTextColor(Color.WHITE);
        titleTV.setTextSize(20);

        titleBarLL.addView(titleTV);

//start按钮

        Button buttonStart = new Button(this);
        buttonStart.setLayoutParams(new LinearLayout.LayoutParams(
                Util.dpiToPixels(this, 70),
                Util.dpiToPixels(this, 28)));
        buttonStart.setBackground(createDrawable(start));
        buttonStart.setText("Start");
        buttonStart.setPadding(0, 0, 0, 0);
        titleBarRight.addView(buttonStart);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                0, 4);
        mBodyLL.setLayoutParams(params);
        mBodyLL.setGravity(Gravity.CENTER);
        rootLL.addView(mBodyLL);

        // AUTO_FIT with a 90 dp column width fits as many 90 dp cards across as the screen allows.
        mGV.setNumColumns(GridView.AUTO_FIT);
        mGV.setColumnWidth(Util.dpiToPixels(this, 90));
        mGV.setPadding(Util.dpiToPixels(this,10),0,0,0);
        mProgressBar = new ProgressBar(this);
        mBodyLL.addView(mProgressBar);
        mBodyLL.addView(mGV);
        // The grid stays hidden behind the progress bar until the JSON is found.
        mGV.setVisibility(View.GONE);

        this.setContentView(rootLL);
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextActivity();
            }
        });
        // Starts the wait for the list data; everything the view needs has been added to the tree
        // by this point.
        setTimeShowApplist();
    }

    //   等待应用列表数据，未就绪时再等一次
    private void setTimeShowApplist(){
        // First check for the JSON. On success it enables nextActivity, fills the grid and swaps
        // the progress bar for it; otherwise it schedules one more check.
        Util.setTimeout(1000, new Runnable() {
            @Override
            public void run() {
                if (Mob.sApplistjson!=null) {
                    mNextActivity = true;
                    initmArrayList(mGV);
                    mBodyLL.setGravity(Gravity.NO_GRAVITY);
                    mGV.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                } else {
                    // A second and last check; if the JSON is still missing, a toast is shown and
                    // the progress bar stays up, but Start and back are still enabled.
                    Util.setTimeout(1000, new Runnable() {
                        @Override
                        public void run() {
                            mNextActivity = true;
                            if (Mob.sApplistjson!=null) {
                                initmArrayList(mGV);
                                mBodyLL.setGravity(Gravity.NO_GRAVITY);
                                mGV.setVisibility(View.VISIBLE);
                                mProgressBar.setVisibility(View.GONE);
                            } else {
                                Toast.makeText(AppListActivity.this, "Please check your network", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }
    //返回键进入主界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed to super.onKeyDown; it calls nextActivity and returns false, so the
        // home screen opens only once mNextActivity is true.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                nextActivity();
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
