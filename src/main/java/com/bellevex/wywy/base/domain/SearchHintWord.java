/*
 * Wraps a response envelope whose search_hint_list holds hint strings; Responses is an inner
 * class, so creating one needs a SearchHintWord instance.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class SearchHintWord {
    public Responses Response;
    public class Responses implements Serializable {
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        public List<String> search_hint_list;
        public String Rtime;
    }

}
