package com.bellevex.wywy.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

	private Context context;
	private final String TAG = "CacheManager";
	/**
	 * Sum of cacheSize over every package whose stats callback has arrived. It is never reset
	 * here, so repeated scans add up.
	 */
	public long allCacheSize;
	private List<String> dataList = new ArrayList<String>();
	private List<ApplicationInfo> allAppList;
	private List<String> packageNameList;
	private int clearCacheCount = 0;
	private List<String> cachePackageList;

	public CacheManager(Context context) {
		this.context = context;
		packageNameList = new ArrayList<String>();
		cachePackageList = new ArrayList<String>();

	}

	/**
	 * 
	 * 描述：计算应用缓存.
	 */
	class PkgSizeObserver extends IPackageStatsObserver.Stub {

		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// Stats arrive through this callback, not from getpkginfo. dataList, allCacheSize and
			// cachePackageList fill only after it fires.
			synchronized (dataList) {

				String str = "";
				if (pStats != null) {
					Log.i(TAG, "PkgSizeObserver onGetStatsCompleted");

					str += "数据"
							+ CacheUtils.getFormatSize(pStats.dataSize) + "缓存"
							+ CacheUtils.getFormatSize(pStats.cacheSize);
					allCacheSize += pStats.cacheSize;

					if (pStats.cacheSize > 0) {
						Log.e(TAG, pStats.packageName
								+ " ， pStats.cacheSize > 0");
						str += ",HasCache";
						
						// Only packages with a nonzero cache are queued for clearAllCache.
						cachePackageList.add(pStats.packageName);
					}

					dataList.add(str);

				}
			}

		}
	}

	/**
	 * 
	 * 描述：返回应用程序数量.
	 */
	public int getApkCount() {
		return packageNameList.size();
	}

	/**
	 * 
	 * 描述：获取应用软件所占空间及缓存.
	 *
	 * @param pkg
	 */
	public void getpkginfo(String pkg) {
		// getPackageSizeInfo是PackageManager中的隐藏方法，所以需要通过反射的机制来调用
		PackageManager pm = context.getPackageManager(); // 得到pm对象
		packageNameList.add(pkg);
		// getPackageSizeInfo is looked up by name and parameter types. If it is absent, the
		// exception is printed and no callback fires.
		try {
			// 通过反射机制获得该隐藏的方法
			Method mGetPackageSizeInfoMethod = pm
					.getClass()
					.getMethod("getPackageSizeInfo",
							String.class, IPackageStatsObserver.class);
			// 调用该方法，并且传入相应的参数
			mGetPackageSizeInfoMethod.invoke(pm, new Object[] { pkg,
					new PkgSizeObserver() });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 描述：清除所有应用程序缓存.
	 */
	public boolean clearAllCache() {

		boolean flag = false;
		if (cachePackageList != null) {
			try {
				Log.e(TAG, "clearAllCache() , cachePackageList.size()=" + cachePackageList.size());
				synchronized (dataList) {
					for(String str: cachePackageList){
						deleteAppCache(str);
					}
				}
				
				// True means every delete was requested. Per-package results arrive later in
				// ClearCacheObserver.
				flag = true;
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;

	}

	/**
	 * 
	 * 描述：清除单个应用程序缓存.
	 *
	 * @param pkg
	 */
	public void deleteAppCache(String pkg) {
		// 清除应用缓存的方法是PackageManager中的隐藏方法，因此，同上。
		PackageManager pm = context.getPackageManager(); // 得到PackageManager
		try {
			// 通过反射机制获得该隐藏的方法
			Method mDeleteApplicationCacheFiles = pm.getClass()
					.getMethod("deleteApplicationCacheFiles",
							String.class, IPackageDataObserver.class);

			// 调用该方法，并且传入相应的参数
			Log.e(TAG, "deleteAppCache");

			mDeleteApplicationCacheFiles.invoke(pm, pkg, new ClearCacheObserver());
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 描述：清除缓存回调
	 */
	class ClearCacheObserver extends IPackageDataObserver.Stub {
		@Override
		public void onRemoveCompleted(final String packageName,
				final boolean succeeded) {
			synchronized (packageNameList) {
				// Counts every completion, successful or not, under the packageNameList lock.
				clearCacheCount++;
				Log.w(TAG, "ClearCacheObserver , onRemoveCompleted , clearCacheCount="
						+ clearCacheCount);
			}
		}
	}

}
