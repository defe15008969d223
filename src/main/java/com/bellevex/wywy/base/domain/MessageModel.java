/*
 * Parses a notice-list JSON string into NoticeListBean entries, each holding sender, content, id,
 * user name and avatar, its own type, and an OptionBean built from the entry's option object. The
 * constructor walks Response.notice_list once, getStrByJson turns every option value into a
 * non-null string, and getNoticeListBeanList returns the result.
 */
package com.bellevex.wywy.base.domain;

import com.bellevex.wywy.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageModel {

    public List<NoticeListBean> noticeListBeanList;

    /**
     * noticeListBeanList stays null for empty input, a missing Response or notice_list, an empty
     * list, or text that is not valid JSON; the JSONException is only printed.
     */
    public MessageModel(String msgStr) {
        if (!TextUtils.isEmpty(msgStr)) {
            try {
                JSONObject jsonObject = new JSONObject(msgStr);
                JSONObject response = jsonObject.optJSONObject("Response");
                if (response != null) {
                    JSONArray jsonArray = response.optJSONArray("notice_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        noticeListBeanList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject valueJb = jsonArray.optJSONObject(i);
                            // Entries that are not JSON objects are skipped.
                            if (valueJb != null) {
                                String msgID = valueJb.optString("id");
                                String from = valueJb.optString("from");
                                String content = valueJb.optString("content");
                                String userName = valueJb.optString("user_name");
                                String userAvatar = valueJb.optString("user_head_img");
                                // option may be absent; getStrByJson then gives an empty string
                                // for every OptionBean field.
                                JSONObject option = valueJb.optJSONObject("option");
                                // This is the notice's own type, kept apart from the type read
                                // inside option.
                                String type = valueJb.optString("type");
                                // Arguments are positional and all strings; keep this order in
                                // step with the OptionBean constructor, which takes title_transmit
                                // before content_transmit.
                                OptionBean bean = new OptionBean(
                                        getStrByJson(option, "title"),
                                        getStrByJson(option, "cover"),
                                        getStrByJson(option, "summary"),
                                        getStrByJson(option, "h5Url"),
                                        getStrByJson(option, "publish_time"),
                                        getStrByJson(option, "type"),

                                        getStrByJson(option, "title_transmit"),
                                        getStrByJson(option, "content_transmit"),
                                        getStrByJson(option, "url_transmit"),
                                        getStrByJson(option, "img_url_transmit"),
                                        getStrByJson(option, "isShowGetCoin")
                                );

                                NoticeListBean noticeListBean = new NoticeListBean(from, content, msgID, userName, userAvatar, bean, type);
                                noticeListBeanList.add(noticeListBean);
                            }
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the named value, or an empty string when jb is null or the value is empty, so
     * OptionBean fields are never null. Example: an option holding only title A gives A for title
     * and an empty string for cover and every other field.
     */
    private String getStrByJson(JSONObject jb, String name) {
        String str = "";
        if (jb != null && !android.text.TextUtils.isEmpty(jb.optString(name))) {
            str = jb.optString(name);
        }
        return str;
    }

    /**
     * One parsed notice; its fields come from optString, so a missing key yields an empty string
     * rather than null.
     */
    public class NoticeListBean {
        public String from;
        public String content;
        public String msgId;
        public String userName;
        public String userAvatar;
        public String type;

        public OptionBean optionBean;

        public NoticeListBean(String from, String content, String msgId, String userName, String userAvatar, OptionBean optionBean, String type) {
            this.from = from;
            this.content = content;
            this.msgId = msgId;
            this.userName = userName;
            this.userAvatar = userAvatar;
            this.optionBean = optionBean;
            this.type = type;
        }
    }

    /**
     * Display data from a notice's option object, filled only through getStrByJson.
     */
    public class OptionBean {
        public String title;
        public String cover ;
        public String summary ;
        public String h5Url ;
        public String publish_time ;
        public String type;
        public String content_transmit ;
        public String title_transmit ;
        public String url_transmit ;
        public String img_url_transmit;
        public String isShowGetCoin;

        public OptionBean(String title, String cover, String summary, String h5Url,
                          String publish_time, String type,String title_transmit,String content_transmit,
                          String url_transmit,String img_url_transmit,String isShowGetCoin) {
            this.title = title;
            this.cover = cover;
            this.summary = summary;
            this.h5Url = h5Url;
            this.publish_time = publish_time;
            this.type = type;
            this.title_transmit = title_transmit;
            this.content_transmit = content_transmit;
            this.url_transmit = url_transmit;
            this.img_url_transmit = img_url_transmit;
            this.isShowGetCoin = isShowGetCoin;
        }
    }

    /**
     * Returns the list built by the constructor, or null when parsing produced no entries.
     */
    public List<NoticeListBean> getNoticeListBeanList() {
        return noticeListBeanList;
    }
}
