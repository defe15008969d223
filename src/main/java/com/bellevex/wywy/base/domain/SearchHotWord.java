/*
 * Wraps a response envelope carrying two separate String lists, hot_word_recommend and
 * history_word_list; each stays null until assigned.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class SearchHotWord {
    public Responses Response;
    public class Responses implements Serializable {
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        public List<String> hot_word_recommend;
        public List<String> history_word_list;
        public String Rtime;
    }

}
