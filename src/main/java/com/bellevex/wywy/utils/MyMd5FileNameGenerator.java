/*
 * Names disk-cache files by the parent's MD5 name for the image URI, plus a ".jpg" suffix.
 */
package com.bellevex.wywy.utils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class MyMd5FileNameGenerator extends Md5FileNameGenerator {
    @Override
    public String generate(String imageUri) {
        String md5FileName=super.generate(imageUri);
        md5FileName=md5FileName+".jpg";
        return md5FileName;
    }
}
