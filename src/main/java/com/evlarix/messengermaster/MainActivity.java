/*
 * Home screen with three grids of apps read from a local database: the apps marked as shown, the
 * first few of all apps, and all apps, where a tap toggles whether an app is shown. On an empty
 * database it first seeds the database from a bundled JSON asset. The activity owns the three
 * lists and hands each to its adapter once. refresh clears and refills them in place and notifies
 * the adapters, and it runs on every resume and after each toggle. Taps in the first two grids
 * record a click and open the app or its store page.
 */
package com.evlarix.messengermaster;

import ad.Config;
import ad.Mob;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evlarix.messengermaster.adapter.AllAppAdapter;
import com.evlarix.messengermaster.adapter.AppAdapter;
import com.evlarix.messengermaster.adapter.UsuallyAppAdapter;
import com.evlarix.messengermaster.data.AppsDataManager;
import com.evlarix.messengermaster.entity.AppEntity;
import com.evlarix.messengermaster.utils.JsonToAppUtils;
import com.evlarix.messengermaster.utils.NotificationHelper;
import com.evlarix.messengermaster.utils.Util;
import com.evlarix.messengermaster.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    private AppsDataManager mDataManager;
    /**
     * These lists are given to the adapters by reference, so they must be changed in place and
     * never replaced, or the grids would keep showing the old lists.
     */
    private ArrayList<AppEntity> mShowList = new ArrayList<>();
    private ArrayList<AppEntity> mUsuallyList = new ArrayList<>();
    private ArrayList<AppEntity> mAllList = new ArrayList<>();
    private BaseAdapter mAppAdapter;
    private BaseAdapter mUsuallyAdapter;
    private BaseAdapter mAllAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.init(this);
        setContentView(R.layout.activity_main);

        mDataManager = new AppsDataManager();
        // 首次运行，存入内置的应用列表
        if (DatabaseUtils.queryNumEntries(mDataManager.getAppsDbHelper(this).getReadableDatabase(), "appslocat") == 0) {
            String json = ad.Util.readAssetAsString(this, "appsdata.json", "utf-8");
            for (AppEntity app : JsonToAppUtils.parseJsonFromConfig(this, json)) {
                mDataManager.AddData(app);
            }
        }

        mAppAdapter = new AppAdapter(this, mShowList);
        mUsuallyAdapter = new UsuallyAppAdapter(this, mUsuallyList);
        mAllAppAdapter = new AllAppAdapter(this, mAllList);
        bind(R.id.gv_apps, mAppAdapter, mShowList, false);
        bind(R.id.gv_usually, mUsuallyAdapter, mUsuallyList, false);
        // Only the full list is in manage mode, where a tap changes visibility instead of opening
        // the app.
        bind(R.id.gv_all_apps, mAllAppAdapter, mAllList, true);

        NotificationHelper.configureNotification(this);
        CheckBox notification = findViewById(R.id.cb_notification);
        // Read after configureNotification, so the checkbox shows the state it just set up.
        notification.setChecked(NotificationHelper.sNotifiShow);
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    NotificationHelper.sendNotification(MainActivity.this);
                } else {
                    NotificationHelper.cancelNotification(MainActivity.this);
                }
            }
        });

        Mob.loadInterstitialAd(this);
    }

    // 点击打开应用，或在管理列表中切换是否显示
    private void bind(int id, BaseAdapter adapter, final ArrayList<AppEntity> list, final boolean manage) {
        MyGridView gridView = findViewById(id);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter draws, so the list and the grid
                // must stay in step.
                AppEntity app = list.get(position);
                if (manage) {
                    // Flips the flag: 0 becomes 1, and any other value, such as 1, becomes 0.
                    mDataManager.updateShow(app.getApp_name(), app.getShow() == 0 ? 1 : 0);
                    // Reloads all three lists, so the shown grid gains or loses the app at once.
                    refresh();
                } else {
                    openApp(app);
                }
            }
        });
    }

    private void refresh() {
        // shown may be null, and the top grid is then left empty.
        String shown = mDataManager.queryShowAll();
        List<AppEntity> all = JsonToAppUtils.parseJson(mDataManager.queryAll());
        mShowList.clear();
        if (shown != null) {
            mShowList.addAll(JsonToAppUtils.parseJson(shown));
        }
        mUsuallyList.clear();
        // Takes the first getCount apps in queryAll's order, capped at the list size: with a count
        // of 8 and 5 apps it takes all 5, with a count of 3 it takes the first 3.
        mUsuallyList.addAll(all.subList(0, Math.min(JsonToAppUtils.getCount(this), all.size())));
        mAllList.clear();
        mAllList.addAll(all);
        mAppAdapter.notifyDataSetChanged();
        mUsuallyAdapter.notifyDataSetChanged();
        mAllAppAdapter.notifyDataSetChanged();
    }

    // 已安装时启动应用，否则打开应用市场
    private void openApp(AppEntity app) {
        // The click is counted before launching, even if nothing can open the app.
        mDataManager.updateClick(app.getApp_name());
        Mob.prepareResume(this);
        // Returns null when the package is not installed or has no launcher activity, which is
        // when the store page is tried.
        Intent intent = getPackageManager().getLaunchIntentForPackage(app.getTo_path());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getTo_path()));
        }
        if (Util.DEBUG) {
            Log.d(TAG, "打开 " + app.getTo_path());
        }
        // With no activity for the intent, for instance no store app, nothing is started and no
        // exception is thrown.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so the lists are filled here
        // and pick up click counts changed while the user was away.
        refresh();
        Mob.showResume();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone does not finish the activity; what follows is up to
        // Mob.showExitAd.
        Mob.showExitAd(this);
    }
}
