/*
 * Wraps an app-update response whose app_update_info describes one release: version, download
 * URLs, force flag, timing and size.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    public Responses Response;
    public class Responses{
        public Responses(){
        }
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        public AppUpdateInfo app_update_info;
        public String Rtime;
        /**
         * result_flag is a field separate from result_code; neither is derived from the other
         * here.
         */
        public String result_flag;
    }
    public class AppUpdateInfo implements Serializable {
        public String id;
        public String app_version;
        public String create_time;
        public String update_time;
        public String resource_url;
        public String app_url;
        public String app_name;
        public String force_update;
        public String resource_seq;
        public String copyright_id;
        public String app_drpt;
        public String is_have_new;
        public String version_order;
        public String end_time;
        public String show_time;
        /**
         * file_size is the only int in AppUpdateInfo, so it reads 0 rather than null when unset.
         */
        public int file_size;
        public String status;
    }
}
