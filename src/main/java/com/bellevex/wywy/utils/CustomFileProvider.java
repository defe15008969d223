package com.bellevex.wywy.utils;

import android.support.v4.content.FileProvider;

/**
 * FileProvider 可将File转换为ContentUri
 */

public class CustomFileProvider extends FileProvider {
}
