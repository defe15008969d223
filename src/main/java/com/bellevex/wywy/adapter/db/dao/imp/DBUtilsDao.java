/*
 * Reads and writes rows of named SQLite tables and maps each row onto a caller-given class by
 * matching column names to public field names. One shared instance keeps the database passed to
 * the first getInstance call, and every method runs on that handle. Each read walks its Cursor to
 * the end and closes it before returning.
 */
package com.bellevex.wywy.adapter.db.dao.imp;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.bellevex.wywy.adapter.db.DBHelp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DBUtilsDao {
	private static DBUtilsDao instance;
	private SQLiteDatabase db;
	private DBUtilsDao(SQLiteDatabase db){
		this.db = db;
	}
	/**
	 * The instance is created on the first call only, so the db argument of any later call is
	 * ignored.
	 */
	public static synchronized DBUtilsDao getInstance(SQLiteDatabase db){
		if(instance==null){
			instance=new DBUtilsDao(db);
		}	
		return instance;
	}
	// 插入数据
	public void addDbData(String tableName,Object obj) {
		ContentValues cValues2 =new  ContentValues();
		// Resetting the table's counter in sqlite_sequence makes SQLite take the next
		// AUTOINCREMENT _id from the largest _id still in the table.
		cValues2.put("seq", "0");
        db.update("sqlite_sequence", cValues2,"name = ?", new String[]{tableName});
        Map<String, String> dataMap = DBHelp.beanToMap(obj);
        ContentValues cValues = new ContentValues();
		Set<String> keySet = dataMap.keySet(); 
		for (String key : keySet) {
			String value = dataMap.get(key);
			cValues.put(key, value);
		}
		// replace inserts the row, or deletes a row that clashes on a unique column and inserts
		// this one in its place.
		db.replace(tableName, "_id", cValues);
	}
	//删除
	public void delHaveMsg(String tableName,String key,String value){
		// If either key or value is null, every row of the table is deleted.
		if(key!=null && value!=null){
			db.delete(tableName, key + " = ?",new String[]{value});
		}else{
			db.delete(tableName, null,null);
		}
	}
	public void updateHaveMsg(String tableName,Map<String,String> mapData,String whereKey,String value){
		ContentValues cvValues = new ContentValues();
		Set<String> keySet = mapData.keySet();
		for (String string : keySet) {
			cvValues.put(string,mapData.get(string));
		}
		// Each map entry becomes a column to set, and only rows whose whereKey column equals value
		// change.
		db.update(tableName, cvValues, whereKey+" = ?", new String[]{value});
	}
	
	
	 
	
	
	/**
	 * 根据当前页面，分页查询数据
	 * @param clazz
	 * @param curerntPageNum 当前页面
	 * @param pageSize 每页的多少条数据
	 */
	public <T> List<T> getAllDbDataByPage(String tableName,Class<T> clazz,int curerntPageNum,int pageSize){
		List<T> list =new ArrayList<T>();
		 Cursor cursor = null;
		 // Pages start at zero and run newest first: page 2 with size 10 gives limit 10 offset 20,
		 // which is rows 21 to 30 by descending _id. A -1 in either argument returns all rows.
		 if (curerntPageNum != -1 && pageSize != -1) {
			 cursor = db.rawQuery("select * from " + tableName + " order by _id desc limit ? offset ?",new String[]{pageSize+"",curerntPageNum*pageSize+""});
		 } else {
			 cursor = db.rawQuery("select * from " + tableName + " order by _id desc", null);
		 }
				 while (cursor.moveToNext()) {
					 T obj = getObject(clazz, cursor);
					 if(obj!=null){
						 list.add(obj);
					 }
			}
		 cursor.close();
		return list;
	}
	private <T> T getObject(Class<T> clazz, Cursor cursor) {
		T obj = null;
		try {
			// The class needs a public no-argument constructor, and any exception here or below
			// turns the whole row into null, which callers skip.
			obj = clazz.newInstance();
			String[] columnNames = cursor.getColumnNames();//获取数据库的所有列
			for (String string : columnNames) {
				String value = cursor.getString(cursor.getColumnIndex(string));
				Field[] fields = clazz.getFields();//得到所有的属性
				for (Field field : fields) {
					field.setAccessible(true);
					Class<?> type = field.getType();
					// A column fills the public field of the same name: as text if the field's
					// type can hold a String, or parsed with Gson into the field's generic type if
					// it is a List or ArrayList. Other field types stay unset.
					if (type.isAssignableFrom(String.class) && string.equals(field.getName())) {
						field.set(obj, value);
					} else if ((type.isAssignableFrom(List.class)||
							type.isAssignableFrom(ArrayList.class)) && string.equals(field.getName())) {
						Gson gson = new Gson();
						List<String> list = gson.fromJson(value, field.getGenericType());
						field.set(obj, list);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}
	/**
	 * Returns the number of rows in the table, not a number of pages.
	 */
	public int getTotalPageRecords(String tableName){
		Cursor cursor = db.rawQuery("select count(*) from " + tableName,null);
		cursor.moveToNext();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}
	
	
	public ArrayList<String> getDataByKey(String tableName,String key,String elementKey,String elementValue){
		Cursor cursor;
		// With both filter arguments set, only rows whose elementKey column equals elementValue
		// are read. Each result is that row's key column as text.
		if(elementKey!=null&&elementValue!=null){
			cursor = db.rawQuery("select * from " + tableName + " where "+elementKey+" = ?",new String[]{elementValue});
		}else{
			cursor = db.rawQuery("select * from " + tableName,null);
		}
		ArrayList<String> mList = new ArrayList<>();	
		while(cursor.moveToNext()){
			 String currentKey = cursor.getString(cursor.getColumnIndex(key));
			 mList.add(currentKey);
		}
		cursor.close();
		return mList;
	}
	
	public <T> List<T> getModeByNumber(String tableName,Class<T> clazz,String key,String value){
		// Maps every row of the table, in no set order, through getObject.
		Cursor cursor = db.rawQuery("select * from " + tableName,null);
		ArrayList<T> list= new ArrayList<>();
		while (cursor.moveToNext()) {
			 T obj = getObject(clazz, cursor);
			 if(obj!=null){
				 list.add(obj);
			 }
		}
		cursor.close();
		return list;
	}
	

	
	
}
