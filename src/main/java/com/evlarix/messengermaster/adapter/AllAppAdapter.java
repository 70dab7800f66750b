/*
 * Backs a grid of AppEntity items in which each cell shows an icon decoded from the app's assets
 * at the entity's photo path, the app name, and a check box that is ticked when the entity's show
 * flag is nonzero. getView inflates the all_apps_gridview layout only when no recycled view is
 * given, and caches the three child views in a holder stored as the view's tag so later calls only
 * rebind data. getCount follows the list passed to the constructor, which the adapter keeps by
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.messengermaster.R;
import com.evlarix.messengermaster.entity.AppEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class AllAppAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AppEntity> list;
    /**
     * Overwritten on every getView call; it only holds the entity for the position currently being
     * bound.
     */
    private AppEntity appEntity;

    public AllAppAdapter(Context context, ArrayList<AppEntity> list){
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position and getItemId returns 0, so callers must index the list
        // they passed in to find an entity.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        All_Apps_Listview holder = null;
        // A null convertView means there is no recycled cell, so the layout is inflated and its
        // views looked up once; otherwise the holder saved in the tag is reused.
        if (convertView==null){
            convertView = View.inflate(context, R.layout.all_apps_gridview,null);
            holder = new All_Apps_Listview();
            holder.ivAllApps_icon = convertView.findViewById(R.id.ivAllApps_icon);
            holder.cbAddOrRemove = convertView.findViewById(R.id.cbAddOrRemove);
            holder.tvAllApp_Name = convertView.findViewById(R.id.tvAllApp_Name);
            convertView.setTag(holder);
        }else{
            holder = (All_Apps_Listview)convertView.getTag();
        }

            appEntity = list.get(position);

        AssetManager am = context.getAssets();
        InputStream is = null;
        Bitmap bm = null;
        // If the asset cannot be opened, the exception is printed and bm stays null, so
        // setImageBitmap(null) below clears any icon left over from a recycled cell.
        try {
            is = am.open(appEntity.getPhoto_path());
            bm = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        Log.e("clm","这是Adapter ===》 "+"名字"+appEntity.getApp_name());
        Log.e("clm","图片"+appEntity.getPhoto_path());
        holder.tvAllApp_Name.setText(appEntity.getApp_name());
        Log.e("clm","Is Show:"+appEntity.getApp_name()+"!!!"+ list.get(position).getShow());
        // The checked state is set on every bind because a recycled check box still carries the
        // state of the row it showed before.
        holder.cbAddOrRemove.setChecked(isCheck(appEntity.getShow()));
        holder.ivAllApps_icon.setImageBitmap(bm);


        return convertView;
    }

    /**
     * Maps 0 to false and any other value, including negatives, to true; for example, show 1 gives
     * a ticked box.
     */
    private boolean isCheck(int flag){
        if (flag == 0){
            return false;
        }else{
            return true;
        }
    }


    private static class All_Apps_Listview{
        ImageView ivAllApps_icon;
        TextView tvAllApp_Name;
        CheckBox cbAddOrRemove;
    }
}
