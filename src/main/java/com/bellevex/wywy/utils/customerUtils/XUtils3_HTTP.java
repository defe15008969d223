/*
 * Declares a public class that has no fields or methods of its own.
 */
package com.bellevex.wywy.utils.customerUtils;

public class XUtils3_HTTP {

}
