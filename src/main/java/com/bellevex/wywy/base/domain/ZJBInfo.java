/*
 * Holds the invite page reply as nested read-only beans: figures about invites and coins, the
 * ranking rows, and a share block with the rule page.
 */
package com.bellevex.wywy.base.domain;

import java.util.List;

/**
 * invite_page_info 的返回：邀请码、奖励金币、二维码地址、邀请统计、金币排行和活动规则。
 */
public class ZJBInfo {

    /**
     * Named with a capital R like the reply's Response key; no setter exists, so this class never
     * assigns it.
     */
    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public static class ResponseBean {
        private String invite_code;
        /**
         * Coin and invite counts are kept as text, so callers must parse them before any
         * arithmetic.
         */
        private String donate_coins;
        private String qr_code_url;
        private String invite_success_num;
        private String invite_get_coins;
        /**
         * Ranking rows, each with an avatar address, a user name and a coin count as text.
         */
        private List<ListBean> list;
        /**
         * Nested object carrying only the activity rules, as HTML text.
         */
        private ShareInfoBean share_info;

        public String getInvite_code() {
            return invite_code;
        }

        public String getDonate_coins() {
            return donate_coins;
        }

        public String getQr_code_url() {
            return qr_code_url;
        }

        public String getInvite_success_num() {
            return invite_success_num;
        }

        public String getInvite_get_coins() {
            return invite_get_coins;
        }

        public List<ListBean> getList() {
            return list;
        }

        public ShareInfoBean getShare_info() {
            return share_info;
        }

        public static class ShareInfoBean {
            private String activity_rule_html;

            public String getActivity_rule_html() {
                return activity_rule_html;
            }
        }

        public static class ListBean {
            private String user_avatar;
            private String user_name;
            private String user_coins;

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_name() {
                return user_name;
            }

            public String getUser_coins() {
                return user_coins;
            }
        }
    }
}
