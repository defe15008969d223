/*
 * Plain holder for one video's path, title, id, duration and size.
 */
package com.bellevex.wywy.base.domain;

public class VideoEntity {

    public String filePath;
    public String title;
    public int duration;
    public int ID;
    public int size;
}
