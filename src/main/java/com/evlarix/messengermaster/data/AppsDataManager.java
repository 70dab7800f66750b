/*
 * Stores AppEntity rows in the SQLite table appslocat through an AppsDbHelper. It reads them back
 * either as JSON text listing every app or only the shown apps, or as a single AppEntity looked up
 * by To_path, and it updates the Show flag or increments the Click counter by app name.
 * getAppsDbHelper is the only code that sets the helper field, and every other method dereferences
 * it directly, so it must be called first. Each method opens a database, does one unit of work and
 * closes it before returning, and both list queries sort by Click descending so the most-clicked
 * apps come first.
 */
package com.evlarix.messengermaster.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evlarix.messengermaster.entity.AppEntity;
import com.evlarix.messengermaster.utils.JsonToAppUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class AppsDataManager {

    //AppsDbHelper对象
    private  AppsDbHelper appsDbHelper;

    //获取AppsDbHelper对象，不存在时创建
    public  AppsDbHelper getAppsDbHelper(Context context) {
        // Created lazily on the first call; later calls return the same helper and ignore the
        // context they pass.
        if (appsDbHelper == null) {
            appsDbHelper = new AppsDbHelper(context);
        }
        return appsDbHelper;
    }


    //添加数据
    public void AddData(AppEntity appsData) {
        Log.e("clm","添加数据");
        //以读写方式打开数据库
        SQLiteDatabase db = appsDbHelper.getWritableDatabase();
        Log.e("clm","写入1");

        //1.使用ContentValues存


        ContentValues values = new ContentValues();


        // The keys are the column names that the query methods read back; Id is not put here.
        values.put("Click", appsData.getClick());
        values.put("Photo_path", appsData.getPhoto_path());
        values.put("To_path", appsData.getTo_path());
        values.put("App_name", appsData.getApp_name());
        values.put("Show", appsData.getShow());


        Log.e("clm","写入结束");

        //2.插入执行,table:表名 NullColumnHack:默认null ，values:值
        db.insert("appslocat", null, values);

        //3.关闭
        db.close();

    }

    //查询所有的APP
    public String queryAll() {
        //1.创建ArrayList容器
        ArrayList<AppEntity> arrayList = new ArrayList<>();
        SQLiteDatabase db = appsDbHelper.getReadableDatabase();
        Log.e("clm","queryAll==> ");

        //按点击次数降序查询
        Cursor cursor = db.rawQuery("select * from appslocat order by Click desc", null);

        // With an empty table the loop is skipped and getStringJson returns {"apps":[]}.
        if (cursor.getCount() == 0) {
            Log.e("clm","appslocat ==> null ");
        } else {

            Log.e("clm","appslocat ==>  " + cursor.getCount() + "条");
            // moveToFirst followed by do-while reads each row exactly once; the do-while is only
            // reached after the count check has confirmed at least one row.
            cursor.moveToFirst();
            do {
                //获取数据
                int click = cursor.getInt(cursor.getColumnIndex("Click"));
                String photo_path = cursor.getString(cursor.getColumnIndex("Photo_path"));
                String to_path = cursor.getString(cursor.getColumnIndex("To_path"));
                String app_name = cursor.getString(cursor.getColumnIndex("App_name"));
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                int show = cursor.getInt(cursor.getColumnIndex("Show"));

                //创建对象存入
                AppEntity appEntity = new AppEntity(id, click, show, photo_path, to_path, app_name);

                Log.e("clm","AppsData==> ID="+id);
                Log.e("clm","AppsData==> Show="+show);
                Log.e("clm","AppsData==> 名字"+appEntity.getApp_name());

                arrayList.add(appEntity);

            }while (cursor.moveToNext());

        }
        cursor.close();
        db.close();

        //返回JSON
        return getStringJson(arrayList);
    }

    //查询所有显示的APP，没有时返回null
    public String queryShowAll() {
        // Stays null when no row has Show equal to 1, so callers get null here, whereas queryAll
        // returns an empty apps array.
        String Json=null;
        //1.创建ArrayList容器
        ArrayList<AppEntity> arrayList = new ArrayList<>();
        SQLiteDatabase db = appsDbHelper.getReadableDatabase();
        Log.e("clm","queryAll==> ");

        //按点击次数降序查询
        Cursor cursor = db.rawQuery("select * from appslocat order by Click desc", null);

        if (cursor.getCount() == 0) {
            Log.e("clm","appslocat ==> null ");
        } else {

            Log.e("clm","appslocat ==>  " + cursor.getCount() + "条");
            cursor.moveToFirst();
            do {
                int show = cursor.getInt(cursor.getColumnIndex("Show"));
                // Only a Show value of exactly 1 is included; rows with 0 or any other value are
                // skipped.
                if (show == 1){
                    //获取数据
                    int click = cursor.getInt(cursor.getColumnIndex("Click"));
                    String photo_path = cursor.getString(cursor.getColumnIndex("Photo_path"));
                    String to_path = cursor.getString(cursor.getColumnIndex("To_path"));
                    String app_name = cursor.getString(cursor.getColumnIndex("App_name"));
                    int id = cursor.getInt(cursor.getColumnIndex("Id"));

                    //创建对象存入
                    AppEntity appEntity = new AppEntity(id, click, show, photo_path, to_path, app_name);

                    Log.e("clm","AppsData==> ID="+id);
                    Log.e("clm","AppsData==> Show="+show);
                    Log.e("clm","AppsData==> 名字"+appEntity.getApp_name());

                    arrayList.add(appEntity);
                }

            }while (cursor.moveToNext());

        }
        cursor.close();
        db.close();

        if (arrayList.size() !=0 ) {
            Json = getStringJson(arrayList);
        }

        //返回JSON
        return Json;
    }



    //把APP列表拼接成JSON字符串
    private String getStringJson(ArrayList<AppEntity> arrayList) {
        // Builds the JSON text by hand: for two entities A and B it yields {"apps":[A,B]}, because
        // a comma is appended after every item except the one at the last index.
        String json = "";
        String jsonitem = "";
        json += "{\"apps\":[";
        for (int i = 0; i < arrayList.size(); i++) {
            try {
                jsonitem = JsonToAppUtils.AppEntityToJson(arrayList.get(i));
                if (i < arrayList.size()-1){
                    json += jsonitem+",";
                }else{
                    json += jsonitem;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        json += "]}";
        return json;
    }

    //修改show数据
    public void updateShow(final String name, final int show){

        //先查询是否存在
        String sql = "select * from appslocat where App_name=?";
        //获取读取的连接
        SQLiteDatabase db = appsDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{name});
        // When no row has that name, nothing is written and both resources are closed.
        if (cursor.getCount()==0){
            cursor.close();
            db.close();

        }else{
            cursor.moveToFirst();

            ContentValues values = new ContentValues();
            values.put("Show", show);


            // Every row whose App_name matches gets the new Show value, not only the first one
            // found.
            db.update("appslocat" , values,"App_name=?"
                    , new String[]{name});
            Log.e("clm","updateShow==>"+show);

            cursor.close();
            db.close();


        }
    }
    //修改click数据
    public void updateClick(final String app_name){

        //先查询是否存在
        String sql = "select * from appslocat where App_name=?";
        //获取读取的连接
        SQLiteDatabase db = appsDbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{app_name});
        if (cursor.getCount()==0){
            cursor.close();
            db.close();

        }else{
            cursor.moveToFirst();
            // Reads the current count from the first matching row and writes count plus 1; for
            // example, 4 becomes 5. The same value is written to every row with that name.
            int click = cursor.getInt(cursor.getColumnIndex("Click"));
            int newClick = click +1;
            ContentValues values = new ContentValues();
            values.put("Click", newClick);


            db.update("appslocat" , values,"App_name=?"
                    , new String[]{app_name});
            Log.e("clm","updateClick==>"+app_name+"的点击次数"+newClick);
            cursor.close();
            db.close();
        }
    }

    //查询一条数据返回对象
    public AppEntity getdata(final String to_path) {

        AppEntity appEntity;

        SQLiteDatabase db = appsDbHelper.getReadableDatabase();

        //按To_path查询
        Cursor cursor = db.rawQuery("select * from appslocat where To_path=?", new String[]{to_path});

        // Returns null when no row has that To_path; when several rows match, only the first is
        // turned into an entity.
        if (cursor.getCount() == 0) {
            appEntity = null;
            cursor.close();
            db.close();
        } else {

            cursor.moveToFirst();

                //获取数据
                int click = cursor.getInt(cursor.getColumnIndex("Click"));
                String photo_path = cursor.getString(cursor.getColumnIndex("Photo_path"));
                String m_to_path = cursor.getString(cursor.getColumnIndex("To_path"));
                String app_name = cursor.getString(cursor.getColumnIndex("App_name"));
                int id = cursor.getInt(cursor.getColumnIndex("Id"));
                int show = cursor.getInt(cursor.getColumnIndex("Show"));

                //创建对象存入
                appEntity = new AppEntity(id, click, show, photo_path, m_to_path, app_name);



                Log.e("clm","getdata==>"+to_path+"==="+appEntity.toString());


                cursor.close();
                db.close();

        }

        return appEntity;
    }



}
