/*
 * Backs a grid of AppEntity items in which each cell shows only an icon, decoded from the asset at
 * the entity's photo path, and the app name. getView inflates the apps_giidview layout only when
 * no recycled view is supplied and keeps the two child views in a holder set as the view's tag, so
 * reused cells skip the lookups. The item count follows the list given to the constructor, held by
 * reference.
 */
package com.evlarix.messengermaster.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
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

public class AppAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppEntity> list;
    /**
     * Reassigned on each getView call to the entity being bound.
     */
    private AppEntity appEntity;

    public AppAdapter(Context context, ArrayList<AppEntity> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem always returns null and getItemId always returns 0, so positions must be
        // resolved against the caller's list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Apps_Listview holder = null;
        // Inflate and cache the child views only for a new cell; recycled cells bring their holder
        // in the tag.
        if (convertView==null){
            convertView = View.inflate(context, R.layout.apps_giidview,null);
            holder = new Apps_Listview();
            holder.ivApps_icon = convertView.findViewById(R.id.ivApps_icon);
            holder.tvApp_Name = convertView.findViewById(R.id.tvApp_Name);
            convertView.setTag(holder);
        }else{
            holder = (Apps_Listview)convertView.getTag();
        }
        appEntity = list.get(position);

        Log.e("clm","这是Adapter ===》 "+"名字"+appEntity.getApp_name());
        Log.e("clm","图片"+appEntity.getPhoto_path());

        AssetManager am = context.getAssets();
        InputStream is = null;
        Bitmap bm = null;
        // On an IOException the trace is printed and bm remains null, so the icon view is cleared
        // rather than showing a recycled image.
        try {
            is = am.open(appEntity.getPhoto_path());
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }




        holder.tvApp_Name.setText(appEntity.getApp_name());
        holder.ivApps_icon.setImageBitmap(bm);


        return convertView;
    }

    private static class Apps_Listview{
        ImageView ivApps_icon;
        TextView tvApp_Name;
    }
}
