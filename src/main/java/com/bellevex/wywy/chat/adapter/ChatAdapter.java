/*
 * Binds a list of MessageForPush items to a RecyclerView chat screen. getItemViewType sorts each
 * message by its direct and type fields into one of four row kinds, or -1. onCreateViewHolder
 * inflates the matching layout, and the ViewHolder looks up only the views that layout has.
 * onBindViewHolder fills plain text rows through setViewData or title-and-cover rows through
 * puclicMessageForTxtAndImg, then decides whether to show the timestamp. Bound views carry their
 * message under the R.id.bean_id tag, so the adapter can recover it when acting as click and
 * long-click listener: avatar clicks open a user page, long clicks open a copy/delete popup, and
 * cover clicks open a web page with optional sharing.
 */
package com.bellevex.wywy.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.chat.bean.MessageForPush;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.chat.obser.MessageUpdateManager;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.DateUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.Emoji.EmojiConversionUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChatAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    /**
     * Held by reference and read directly on each bind; a null or empty list makes the adapter
     * report zero rows.
     */
    private List<MessageForPush> mDatas;
    private LayoutInflater mInfalter;
    /**
     * The popup currently shown by deletMessage; it is passed back to UIUtils.showTopPopup on the
     * next long click and cleared by dissMissPop.
     */
    private PopupWindow popupWindow;

    private ImageLoader imageLoader;
    private DisplayImageOptions optionsHeader;
    /**
     * Row kinds returned by getItemViewType; -1 is used for null items and for any direct/type
     * pair not listed, and such rows are drawn like received text.
     */
    private static final int MESSAGE_TYPE_RECV_TXT = 1;
    private static final int MESSAGE_TYPE_SENT_TXT = 2;
    private static final int MESSAGE_TYPE_SENT_TXT_ANDR_IMG = 3;
    private static final int MESSAGE_TYPE_RECV_TXT_ANDR_IMG = 4;
    /**
     * Current user id, read once at construction; it replaces the "{user_id}" placeholder in the
     * URLs of title-and-cover messages, so a later change of user is not reflected until a new
     * adapter is built.
     */
    private String userId;


    public ChatAdapter(Context context, List<MessageForPush> data) {
        this.mContext = context;
        this.mDatas = data;
        mInfalter = LayoutInflater.from(context);
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        optionsHeader = BaseApplication.getInstance().optionsHeader;
        userId = CacheUtils.getUserId(mContext);
    }

    /**
     * Only swaps the list reference and does not notify the RecyclerView, so callers must trigger
     * a refresh themselves for the new data to appear.
     */
    public void setmDatas(List<MessageForPush> data) {
        this.mDatas = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type -1 and MESSAGE_TYPE_RECV_TXT share the received-message layout; any other unmatched
        // type leaves view null, which is then handed to ViewHolder.
        switch (viewType) {
            case -1:
                view = mInfalter.inflate(R.layout.row_received_message, parent, false);
                break;
            case MESSAGE_TYPE_RECV_TXT:
                view = mInfalter.inflate(R.layout.row_received_message, parent, false);
                break;
            case MESSAGE_TYPE_SENT_TXT:
                view = mInfalter.inflate(R.layout.row_sent_message, parent, false);
                break;
            case MESSAGE_TYPE_RECV_TXT_ANDR_IMG:
                view = mInfalter.inflate(R.layout.row_received_mypublic1, parent, false);
                break;
            case MESSAGE_TYPE_SENT_TXT_ANDR_IMG:
                view = mInfalter.inflate(R.layout.row_send_mypublic1, parent, false);
                break;
            default:
                break;
        }
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the data instead of taken from the holder, so the list must
        // not change between creating and binding a row.
        switch (getItemViewType(position)) {
            case -1:
                setViewData((ViewHolder) holder, position);
                break;
            case MESSAGE_TYPE_RECV_TXT:
            case MESSAGE_TYPE_SENT_TXT:
                setViewData((ViewHolder) holder, position);
                break;
            case MESSAGE_TYPE_RECV_TXT_ANDR_IMG:
            case MESSAGE_TYPE_SENT_TXT_ANDR_IMG:
                puclicMessageForTxtAndImg((ViewHolder) holder, position);
                break;
            default:
                break;
        }
        // Runs for every row type, which works because ViewHolder looks up timestamp for every
        // layout.
        setShowTime((ViewHolder) holder, position);
    }

    /**
     * Shows the time on the first row and wherever DateUtils.isCloseEnough says the gap to the
     * previous message is too large; a null previous message always shows the time. A null current
     * message falls back to the current clock.
     */
    private void setShowTime(ViewHolder holder, int position) {
        if (holder != null) {
            MessageForPush message = mDatas.get(position);
            // Message time is formatted with "yyyy-MM-dd HH:mm:ss" before friendlyTime turns it
            // into display text.
            long time = message == null ? System.currentTimeMillis() : message.time;//聊天信息的时间
            if (position == 0) {
                String rTime = DateUtils.friendlyTime(DateUtils.getMyDate5(time, "yyyy-MM-dd HH:mm:ss"));
                holder.timestamp.setText(rTime);
                holder.timestamp.setVisibility(View.VISIBLE);
            } else {
                MessageForPush prevMessage = getItem(position - 1);
                long prevTime = prevMessage == null ? System.currentTimeMillis() : prevMessage.time;//上一条信息的时间
                // Hiding rather than skipping keeps recycled rows correct, since a reused holder
                // may have had its timestamp shown for another position.
                if (prevMessage != null && DateUtils.isCloseEnough(time, prevTime)) {
                    holder.timestamp.setVisibility(View.GONE);
                } else {
                    String rTime = DateUtils.friendlyTime(DateUtils.getMyDate5(time, "yyyy-MM-dd HH:mm:ss"));
                    holder.timestamp.setText(rTime);
                    holder.timestamp.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Text goes through the emoji converter so expression codes in messageAttribute render as
     * images. Received messages use the avatar URL stored on the message, while sent ones use the
     * current user's cached avatar.
     */
    private void setViewData(ViewHolder holder, int position) {
        MessageForPush bean = getItem(position);
        if (holder != null && bean != null) {
            holder.tv.setText(
                    EmojiConversionUtils.INSTANCE.getExpressionString(BaseApplication.getContext(),
                            bean.messageAttribute));
            String userAvator = "";
            if (TextUtils.equals(bean.direct, ChatManager.MSG_DIRECT_RECEIVER)) {
                userAvator = bean.user_avator;
            } else {
                userAvator = CacheUtils.getUserAvatar(mContext, CacheUtils.getUserId(mContext));
            }
            ImageLoader.getInstance().displayImage(userAvator, holder.iv_avatar, optionsHeader);
            // Tagging the bean lets the shared onClick and onLongClick handlers find the message
            // without keeping per-row listeners.
            holder.iv_avatar.setTag(R.id.bean_id, bean);
            holder.iv_avatar.setOnClickListener(this);
            holder.tv.setTag(R.id.bean_id, bean);
            holder.tv.setOnLongClickListener(this);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: direct equal to MSG_DIRECT_SENDER with type "35" gives
        // MESSAGE_TYPE_SENT_TXT_ANDR_IMG (3); the same direct with type "36" stays -1.
        int itemViewType = -1;
        MessageForPush item = getItem(position);
        if (item == null) {
            return itemViewType;
        }
        // TextUtils.equals treats two nulls as equal and one null as unequal, so a null direct
        // falls through to -1 unless a direct constant is itself null.
        if (TextUtils.equals(item.direct, ChatManager.MSG_DIRECT_SENDER)) {
            // A switch on a String throws NullPointerException when type is null, so every matched
            // direct needs a non-null type.
            switch (item.type) {
                case "34"://聊天
                    itemViewType = MESSAGE_TYPE_SENT_TXT;
                    break;
                case "35"://公众号
                    itemViewType = MESSAGE_TYPE_SENT_TXT_ANDR_IMG;
                    break;
                default:
                    break;
            }
        } else if (TextUtils.equals(item.direct, ChatManager.MSG_DIRECT_RECEIVER)) {
            switch (item.type) {
                case "34"://聊天
                    itemViewType = MESSAGE_TYPE_RECV_TXT;
                    break;
                case "35"://公众号
                    itemViewType = MESSAGE_TYPE_RECV_TXT_ANDR_IMG;
                    break;
                default:
                    break;
            }
        }
        return itemViewType;
    }

    @Override
    public int getItemCount() {
        return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
    }

    public MessageForPush getItem(int position) {
        // Returns null for a null or empty list, but a position outside a non-empty list still
        // throws from List.get.
        return mDatas != null && !mDatas.isEmpty() ? mDatas.get(position) : null;
    }

    /**
     * Fields are filled only for the row kind passed in, and all others stay null; binding code
     * must touch only the fields its kind looks up.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        TextView tv;
        TextView staus_tv;
        ProgressBar pb;
        ImageView iv_avatar;
        TextView tv_usernick;
        TextView tv_ack;
        TextView tv_delivered;
        TextView timestamp;
        ImageView iv_sendMyPicture;
        LinearLayout container_status_btn;
        LinearLayout ll_container;
        ImageView iv_read_status;
        TextView tv_name;
        TextView tv_fasong;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;
        TextView tv_h5url;
        RelativeLayout rl_picture;
        ImageView iv_cover;
        TextView zhuanfa;
        TextView timeLength;
        TextView size;
        ImageView playBtn;
        TextView tvTitle;
        LinearLayout tvList;
        ImageView tv_gender;
        TextView tv_phone;
        TextView tv_file_name;
        TextView tv_file_size;
        TextView tv_file_download_state;
        TextView tv_age;
        RelativeLayout rl_location;

        public ViewHolder(View itemView, int type) {
            super(itemView);
            timestamp = itemView.findViewById(R.id.timestamp);
            switch (type) {
                case -1:
                case MESSAGE_TYPE_RECV_TXT:
                case MESSAGE_TYPE_SENT_TXT:
                    // Text layouts share these ids, so sent and received text rows can be bound by
                    // the same setViewData code.
                    staus_tv = itemView.findViewById(R.id.msg_status);
                    iv_avatar = itemView.findViewById(R.id.iv_userhead);
                    tv = itemView.findViewById(R.id.tv_chatcontent);
                    break;
                case MESSAGE_TYPE_RECV_TXT_ANDR_IMG:
                case MESSAGE_TYPE_SENT_TXT_ANDR_IMG:
                    tv_title = itemView.findViewById(R.id.tv_title);
                    tv_time = itemView.findViewById(R.id.tv_time);
                    tv_content = itemView.findViewById(R.id.tv_content);
                    tv_h5url = itemView.findViewById(R.id.tv_h5url);
                    zhuanfa = itemView.findViewById(R.id.zhuanfa);
                    rl_picture = itemView.findViewById(R.id.rl_picture);
                    iv_cover = itemView.findViewById(R.id.iv_cover);
                    pb = itemView.findViewById(R.id.progressBar);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The local userId here shadows the field: sent messages open the sender's page and
        // received ones the receiver's page, and an untagged view gives an empty id.
        Object object = v.getTag(R.id.bean_id);
        String userId = "";
        if (object instanceof MessageForPush) {
            MessageForPush bean = (MessageForPush) object;
            if (bean != null) {
                if (TextUtils.equals(bean.direct, ChatManager.MSG_DIRECT_SENDER)) {
                    userId = bean.sender;
                } else if (TextUtils.equals(bean.direct, ChatManager.MSG_DIRECT_RECEIVER)) {
                    userId = bean.receiver;
                }
            }
        }
        // Only the avatar view reacts; any other view passed here is ignored.
        switch (v.getId()) {
            case R.id.iv_userhead:
                mContext.startActivity(new Intent(mContext, TargetUserInforActivity.class).putExtra("user_id", userId));
                break;
            default:
                break;
        }
    }

    /**
     * Fills a title, time, summary and cover row and sets up its long-click and click handling;
     * both URLs become empty strings when missing, so the later replace calls never run on null.
     */
    private void puclicMessageForTxtAndImg(ViewHolder holder, int position) {
        MessageForPush message = getItem(position);
        if (message != null && holder != null) {
            String title = message.title;
            String content = message.summary;
            String time = message.publish_time;
            final String h5Url = TextUtils.isEmpty(message.h5Url) ? "" : message.h5Url.replace("{user_id}", userId);
            String imageUrl = message.cover;
            final String title_transmit = message.title_transmit;
            final String content_transmit = message.content_transmit;
            final String url_transmit = TextUtils.isEmpty(message.url_transmit) ? ""
                    : message.url_transmit.replace("{user_id}", userId);
            final String img_url_transmit = message.img_url_transmit;
            final String isShowGetCoin = message.isShowGetCoin;
            // INVISIBLE rather than GONE keeps the space of the forward label, so the row layout
            // does not shift when it is hidden.
            if ("0".equals(isShowGetCoin)) {
                holder.zhuanfa.setVisibility(View.INVISIBLE);
            } else {
                holder.zhuanfa.setVisibility(View.VISIBLE);
            }
            BaseApplication.getInstance().getImageLoader(true).displayImage(imageUrl, holder.iv_cover);
            holder.tv_title.setText(title);
            holder.tv_time.setText(time);
            holder.tv_content.setText(content);
            holder.tv_h5url.setText(h5Url);
            holder.tv_content.setTag(R.id.bean_id, message);
            holder.tv_content.setOnLongClickListener(this);
            holder.rl_picture.setTag(R.id.bean_id, message);
            holder.rl_picture.setOnLongClickListener(this);
            // A new click listener is set on each bind, replacing the one from the row's previous
            // message, so the captured final values always match the bound message.
            holder.rl_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final WebViewNeedMsg webInfo = new WebViewNeedMsg(h5Url, "public");
                    // Sharing is set up only when all four share fields are non-empty; otherwise
                    // the page opens with no share data from this adapter.
                    if (!TextUtils.isEmpty(title_transmit) && !TextUtils.isEmpty(content_transmit)
                            && !TextUtils.isEmpty(url_transmit) && !TextUtils.isEmpty(img_url_transmit)) {

                        webInfo.share_title = title_transmit;
                        webInfo.share_content = content_transmit;
                        webInfo.share_img_url = img_url_transmit;
                        webInfo.share_url = url_transmit;
                        // The menu label depends on the same isShowGetCoin flag that hides the
                        // forward label in the row.
                        webInfo.menuText = "0".equals(isShowGetCoin) ? "  分享  " : "分享得金币";
                        // The listener is stored in a static field of WebViewActivity before
                        // StartWebBrowse is called, so it is in place when the page opens.
                        WebViewActivity.shareListener = new PlatformActionListener() {
                            @Override
                            public void onCancel(Platform platform, int actionId) {
                            }

                            @Override
                            public void onComplete(Platform platform, int actionId, HashMap<String, Object> data) {
                                // The coin request runs on a new thread, so the share callback
                                // returns without waiting for it.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                                        // The request sends cmd get_transmit_coins plus the
                                        // article id taken from the share URL below.
                                        MyHttpUtils.addParams(params, "cmd", "get_transmit_coins");
                                        String share_url = webInfo.share_url;
                                        // The article id is the text between the last "/" and the
                                        // last "." of the share URL, or the end when no "." follows
                                        // that "/". For example, ".../news/123.html" gives "123".
                                        int idStart = share_url.lastIndexOf("/") + 1;
                                        int idEnd = share_url.lastIndexOf(".");
                                        String article_id = share_url.substring(idStart,
                                                idEnd < idStart ? share_url.length() : idEnd);
                                        MyHttpUtils.addParams(params, "article_id", article_id);
                                        MyHttpUtils.getJsonString(mContext, params, "api/", "officialAccounts", "",
                                                false, false);
                                    }
                                }.start();
                            }

                            @Override
                            public void onError(Platform platform, int actionId, Throwable throwable) {
                            }
                        };
                    }
                    // Runs whether or not share data was set, so the cover always opens h5Url with
                    // the "public" label.
                    WebViewActivity.StartWebBrowse(mContext, webInfo);
                }
            });
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // 长按删除数据内容
        Object object = v.getTag(R.id.bean_id);
        MessageForPush bean = null;
        if (object instanceof MessageForPush) {
            bean = (MessageForPush) object;
        }
        // Text views get a popup with both copy and delete, while the cover area gets delete only;
        // other views do nothing.
        switch (v.getId()) {
            case R.id.tv_content:
            case R.id.tv_chatcontent:
                deletMessage(true, v, bean);
                break;
            case R.id.rl_picture:
                deletMessage(false, v, bean);
                break;
            default:
                break;
        }
        // Always returns true so the long press is consumed and does not also fire a click, such
        // as opening the cover link.
        return true;
    }

    /**
     * Does nothing when the view had no tagged message. The popup is inflated fresh each time and
     * placed by UIUtils.showTopPopup with a size of 60 by 40 dp converted to pixels.
     */
    private void deletMessage(boolean isShowCopy, View parentView, final MessageForPush bean) {
        if (bean != null) {
            View popView = LayoutInflater.from(mContext).inflate(R.layout.layout_delete_pop, null);
            TextView tvDelete = (TextView) popView.findViewById(R.id.layout_delete_delete);
            TextView tvCopy = (TextView) popView.findViewById(R.id.layout_delete_copy);
            if (isShowCopy) {
                tvCopy.setVisibility(View.VISIBLE);
                tvCopy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies messageAttribute, which for title-and-cover rows is not the
                        // summary text shown in tv_content.
                        Utils.copyText(mContext, bean.messageAttribute);
                        dissMissPop();
                    }
                });
            } else {
                tvCopy.setVisibility(View.GONE);
            }
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion goes through MessageUpdateManager by message id; this adapter does
                    // not remove the item from mDatas itself.
                    MessageUpdateManager.getInstance().deletMessageContent(bean.id);
                    dissMissPop();
                }
            });
            // The cast requires mContext to be an Activity; any other Context makes this throw
            // ClassCastException.
            popupWindow = UIUtils.showTopPopup((Activity) mContext, popView, parentView, 0, 0,
                    popupWindow, DensityUtil.dip2px(mContext, 60), DensityUtil.dip2px(mContext, 40));
        }
    }

    /**
     * Clears the reference after dismissing so the next showTopPopup call receives null instead of
     * a closed window.
     */
    private void dissMissPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
}
