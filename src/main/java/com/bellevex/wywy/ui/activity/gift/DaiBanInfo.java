/*
 * Read-only data holder: the fields are private and have only getters, so they are filled
 * reflectively when the reply is parsed. Any field left out of the reply stays null.
 */
package com.bellevex.wywy.ui.activity.gift;

import java.util.List;

/**
 * get_details（待办详情）的返回：网页地址，或凭证图片、凭证说明、拒绝原因和申请 id。
 */
public class DaiBanInfo {

    private ResponseBean Response;

    public ResponseBean getResponse() {
        return Response;
    }

    public static class ResponseBean {
        private String id;
        private String url;
        /**
         * Picture addresses; null when the reply carries none.
         */
        private List<String> credential_pic;
        private String credential_info;
        private String refuse_reason;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getCredential_pic() {
            return credential_pic;
        }

        public String getCredential_info() {
            return credential_info;
        }

        public String getRefuse_reason() {
            return refuse_reason;
        }
    }
}
