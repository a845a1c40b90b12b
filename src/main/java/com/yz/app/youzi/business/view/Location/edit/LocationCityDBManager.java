/*
 * Builds a region database once from a bundled JSON file and then opens it for queries.
 * openDatabase checks whether the file exists, builds it in a single transaction when it does not,
 * and then opens it. getDatabase returns null until openDatabase has run, and closeDatabase closes
 * the connection. Each code is derived from the entry's position in the JSON arrays, so the tree
 * lives only in the code and pcode columns.
 */
package com.yz.app.youzi.business.view.Location.edit;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.yz.app.youzi.util.SystemUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

/**
 * 省市区数据库：首次使用时由 assets/citys/location-city.json 在应用数据库目录里建成。
 * 表 province(id, code, name)、city(id, code, name, pcode)、district(id, code, name, pcode)，
 * name 为第三列，存 GBK 编码的字节；下一级的 pcode 等于上一级的 code。
 */
public class LocationCityDBManager {
  /**
   * File name under the app's database directory; whether this file exists is the only thing that
   * decides whether to build.
   */
  private static final String DB_NAME="location_city.db";
  private static final String ASSET_NAME="citys/location-city.json";

  private Context context;
  private SQLiteDatabase database;

  public LocationCityDBManager(Context context) {
    this.context=context;
  }

  public void openDatabase() {
    File file=context.getDatabasePath(DB_NAME);
    if(!file.exists())
    {
      try {
        buildDatabase(file);
      }
      catch(Exception ex) {
        ex.printStackTrace();
        // Removes whatever part of the file the failed build wrote.
        file.delete();
      }
    }
    database=SQLiteDatabase.openOrCreateDatabase(file,null);
  }

  public SQLiteDatabase getDatabase() {
    return database;
  }

  public void closeDatabase() {
    if(database!=null && database.isOpen())
      database.close();
  }

  private void buildDatabase(File file) throws Exception {
    // Parsed before any file is created; a missing asset reads as an empty string, which JSONArray
    // rejects with an exception.
    JSONArray provinces=new JSONArray(SystemUtils.getTextFromAssetsFile(context,ASSET_NAME));

    // The databases directory may not exist yet on a fresh install.
    file.getParentFile().mkdirs();
    SQLiteDatabase db=SQLiteDatabase.openOrCreateDatabase(file,null);
    // One transaction keeps the many inserts fast, and on failure nothing is committed.
    db.beginTransaction();
    try {
      db.execSQL("create table province(id integer primary key, code text, name blob)");
      db.execSQL("create table city(id integer primary key, code text, name blob, pcode text)");
      db.execSQL("create table district(id integer primary key, code text, name blob, pcode text)");
      SQLiteStatement insProvince=db.compileStatement("insert into province(code, name) values(?, ?)");
      SQLiteStatement insCity=db.compileStatement("insert into city(code, name, pcode) values(?, ?, ?)");
      SQLiteStatement insDistrict=db.compileStatement("insert into district(code, name, pcode) values(?, ?, ?)");
      // 代码按顺序编出：省 "01"，市 "0101"，区 "010101"
      for(int i=0;i<provinces.length();i++)
      {
        JSONObject province=provinces.getJSONObject(i);
        // Example: the third province gets "03", its second city "0302", and that city's first
        // district "030201".
        String pCode=String.format("%02d",i+1);
        insert(insProvince,pCode,province.getString("name"),null);
        JSONArray citys=province.getJSONArray("city");
        for(int j=0;j<citys.length();j++)
        {
          JSONObject city=citys.getJSONObject(j);
          String cCode=pCode+String.format("%02d",j+1);
          insert(insCity,cCode,city.getString("name"),pCode);
          JSONArray districts=city.getJSONArray("district");
          // Districts are plain strings in the array, not objects with a name field.
          for(int k=0;k<districts.length();k++)
            insert(insDistrict,cCode+String.format("%02d",k+1),districts.getString(k),cCode);
        }
      }
      // Without this, endTransaction rolls back every insert.
      db.setTransactionSuccessful();
    }
    finally {
      db.endTransaction();
      db.close();
    }
  }

  private void insert(SQLiteStatement stmt,String code,String name,String pcode) throws Exception {
    // The three statements are reused for every row, so the previous row's bindings are cleared
    // first.
    stmt.clearBindings();
    stmt.bindString(1,code);
    // Names go in as raw GBK bytes, so a reader must fetch the blob and decode it with the same
    // charset. If GBK were unavailable, getBytes would throw and abort the whole build.
    stmt.bindBlob(2,name.getBytes("gbk"));
    // Bound only when given, because the province statement has just two placeholders.
    if(pcode!=null)
      stmt.bindString(3,pcode);
    stmt.executeInsert();
  }
}
