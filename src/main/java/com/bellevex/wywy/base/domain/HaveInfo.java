/*
 * Typed holder for a reply whose Response carries status strings and post_list, whose items are
 * the package's top-level PostLists type, not an inner class.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HaveInfo implements Serializable {
    public Responses Response;

    public class Responses {
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String message;
        public String result_code;
        public ArrayList<PostLists> post_list;
    }
}
