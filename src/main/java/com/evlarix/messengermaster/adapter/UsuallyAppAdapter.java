/*
 * Backs a list of AppEntity rows, each showing the app icon, its name and its click count. getView
 * inflates home_listview only when no recycled view is passed in, and stores the icon, name and
 * count views in a holder kept as the view's tag so that later binds only set data. The icon is
 * decoded from the asset at the entity's photo path, and the row count follows the list given to
 * the constructor.
 */
package com.evlarix.messengermaster.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.messengermaster.R;
import com.evlarix.messengermaster.entity.AppEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class UsuallyAppAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppEntity> list;
    /**
     * Holds the entity for the position being bound and is replaced on every getView call.
     */
    private AppEntity appEntity;

    public UsuallyAppAdapter(Context context, ArrayList<AppEntity> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for each position and getItemId returns 0, so the caller's list is the only
        // way to map a position to an entity.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeListView holder = null;
        // A new cell gets its views looked up once; a recycled cell reuses the holder from its
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.home_listview, null);
            holder = new HomeListView();
            holder.ivApp_icon = convertView.findViewById(R.id.iv_ll_icon);
            holder.tvApp_click = convertView.findViewById(R.id.tv_ll_open_numb);
            holder.tvApp_Name = convertView.findViewById(R.id.tv_ll_app_name);
            convertView.setTag(holder);
        } else {
            holder = (HomeListView) convertView.getTag();
        }
        appEntity = list.get(position);


        //获取管理资源的对象

        AssetManager am = context.getAssets();
        InputStream is = null;
        Bitmap bm = null;
        // A missing or unreadable asset leaves bm null after the trace is printed, which clears
        // the icon of a reused row.
        try {
            is = am.open(appEntity.getPhoto_path());
            //获取资源中图片
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        holder.tvApp_Name.setText(appEntity.getApp_name());
        holder.ivApp_icon.setImageBitmap(bm);
        // Concatenating with an empty string turns the int click count into text; passing the int
        // itself to setText would be read as a string resource id.
        holder.tvApp_click.setText(""+appEntity.getClick());


        return convertView;
    }


    private static class HomeListView {
        ImageView ivApp_icon;
        TextView tvApp_Name, tvApp_click;
    }
}
