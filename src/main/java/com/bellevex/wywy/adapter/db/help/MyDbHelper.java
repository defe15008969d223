/*
 * Opens the shared database file and defines one table per instance, with columns taken from the
 * public fields of a given class. The table is built at creation and again on every open with
 * create table if not exists, so helpers for different tables can share one file at version 1.
 */
package com.bellevex.wywy.adapter.db.help;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellevex.wywy.base.myBase.BaseApplication;

import java.lang.reflect.Field;

public class MyDbHelper<T> extends SQLiteOpenHelper {
	
	 public  static final String DB_HAVE_NAME = "wywy_my_data.db";
	 // 表名
	 public static final String TABLE_NAME_MY_HAVE_MSG = "table_have_msg";
	 
	 public  static String POST_ID = "post_id";

	private  String tableName;
	private String uniqueName;
	private Class<T> clazz;
	
	
	/**
	 * 创建不同的表
	 * @param context
	 * @param clazz
	 * @param uniqueName
	 * @param tableName
	 */ 
	public MyDbHelper(Context  context,Class<T> clazz,String uniqueName,String tableName) {
		super(context, DB_HAVE_NAME, null, 1);
		this.clazz = clazz;
		this.uniqueName = uniqueName;
		this.tableName = tableName;
	}

	public MyDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	//外侧调用，删除整个
	public  void delAllUserInfoDb(){
		getWritableDatabase().delete(tableName, null, null);
   	}
	/**
	 * 创建表的时候调用回调
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column is text beside an autoincrement _id, and the field named uniqueName gets a
		// unique constraint, so a replace on this table swaps out the clashing row.
		StringBuffer sql = new StringBuffer("create table if not exists "+tableName+" (_id integer primary key autoincrement");
		Field[] fields = clazz.getFields();//得到类里面的所有属性
		for (Field key : fields) { 
			key.setAccessible(true);
			if(key.getName().equals(uniqueName)){
				sql.append(","+key.getName()+" text unique");
			}else{
				sql.append(","+key.getName()+" text");
			}
		}
		sql.append(");");
		db.execSQL(sql.toString());
	}

	/**
	 * 打开数据库时确保本表存在
	 */
	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Instances built with the name-and-version constructor have no class, so no table is made
		// for them.
		if (clazz != null) {
			onCreate(db);
		}
	}

	//更新表的时候调用
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
