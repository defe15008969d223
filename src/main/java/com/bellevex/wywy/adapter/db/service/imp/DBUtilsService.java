/*
 * Passes inserts and paged reads straight to the shared DBUtilsDao. The database given here is
 * used only if no DBUtilsDao exists yet, because getInstance keeps the first one.
 */
package com.bellevex.wywy.adapter.db.service.imp;

import android.database.sqlite.SQLiteDatabase;

import com.bellevex.wywy.adapter.db.dao.imp.DBUtilsDao;

import java.util.List;

public class DBUtilsService {
	private DBUtilsDao dbUtilsDao;

	public DBUtilsService(SQLiteDatabase db) {
		dbUtilsDao = DBUtilsDao.getInstance(db);
	}

	public void addDbData(String tableName, Object obj) {
		dbUtilsDao.addDbData(tableName,obj);
	}

	public <T> List<T> getAllDbDataByPage(String tableName, Class<T> clazz,int curerntPageNum,int pageSize) {
		return dbUtilsDao.getAllDbDataByPage(tableName,clazz,curerntPageNum,pageSize);
	}

}
