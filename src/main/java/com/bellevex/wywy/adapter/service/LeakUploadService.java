/*
 * Declares an empty service-package class with no members.
 */
package com.bellevex.wywy.adapter.service;

public class LeakUploadService {}
