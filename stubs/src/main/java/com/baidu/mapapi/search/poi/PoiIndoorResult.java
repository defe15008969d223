// Stand-in for the Baidu Map SDK's PoiIndoorResult (no indoor search is made by the stand-in).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
