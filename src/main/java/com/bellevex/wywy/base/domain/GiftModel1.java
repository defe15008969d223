/*
 * Holds the popular-donation reply as nested read-only beans: the outer object, the result code
 * and message, and one entry per gift.
 */
package com.bellevex.wywy.base.domain;

import java.util.List;

/**
 * hot_donate 的返回：Response.result_code、message 和 donate_list。
 */
public class GiftModel1 {

    /**
     * Named with a capital R like the reply's Response key; no setter exists, so this class never
     * assigns it itself.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public static class ResponseBean {
        private String result_code;
        private String message;
        private List<DonateListBean> donate_list;

        public String getResult_code() {
            return result_code;
        }

        public String getMessage() {
            return message;
        }

        public List<DonateListBean> getDonate_list() {
            return donate_list;
        }

        /**
         * Each gift's display name, picture address, detail page address and share address, all
         * kept as text.
         */
        public static class DonateListBean {
            private String name;
            private String donate_image;
            private String donate_info_url;
            private String gift_share_url;

            public String getName() {
                return name;
            }

            public String getDonate_image() {
                return donate_image;
            }

            public String getDonate_info_url() {
                return donate_info_url;
            }

            public String getGift_share_url() {
                return gift_share_url;
            }
        }
    }
}
