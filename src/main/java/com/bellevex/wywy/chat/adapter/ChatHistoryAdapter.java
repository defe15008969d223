package com.bellevex.wywy.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.chat.activity.ChatActivity;
import com.bellevex.wywy.chat.bean.MessageForHistory;
import com.bellevex.wywy.chat.bean.MessageForPush;
import com.bellevex.wywy.chat.obser.ChatManager;
import com.bellevex.wywy.chat.obser.MessageUpdateManager;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.utils.DateUtils;

import java.util.List;

/**
 * Conversation list with one row per MessageForHistory, all using the same layout. It handles
 * avatar, row and delete-button clicks.
 */
public class ChatHistoryAdapter extends RecyclerView.Adapter implements View.OnClickListener, View.OnLongClickListener {

    private Context mContext;
    private List<MessageForHistory> mDatas;
    private LayoutInflater mInfalter;

    private ImageLoader imageLoader;
    private DisplayImageOptions optionsHeader;


    public ChatHistoryAdapter(Context context, List<MessageForHistory> data) {
        this.mContext = context;
        this.mDatas = data;
        mInfalter = LayoutInflater.from(context);
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        optionsHeader = BaseApplication.getInstance().optionsHeader;
    }


    public List<MessageForHistory> getmDatas() {
        return mDatas;
    }

    /**
     * This replaces the list without notifying RecyclerView, so the caller must trigger the
     * refresh.
     */
    public void setmDatas(List<MessageForHistory> mDatas) {
        this.mDatas = mDatas;
    }

    public MessageForHistory getItem(int position) {
        // This returns null only for a null or empty list. An out-of-range position still throws.
        return mDatas != null && !mDatas.isEmpty() ? mDatas.get(position) : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInfalter.inflate(R.layout.row_chat_history, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setViewData((ViewHolder) holder, getItem(position), position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the row slot, not the conversation, when the list
        // changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return mDatas != null && !mDatas.isEmpty() ? mDatas.size() : 0;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        View msgState;
        TextView unreadLabel;
        TextView name;
        TextView cancleHolder;
        TextView time;
        TextView deleteHolder;
        TextView message;

        RelativeLayout list_item_layout;
        Button deletBtn;

        public ViewHolder(View convertView) {
            super(convertView);
            name = (TextView) convertView.findViewById(R.id.name);
            unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            message = (TextView) convertView.findViewById(R.id.message);
            time = (TextView) convertView.findViewById(R.id.time);
            avatar = (ImageView) convertView.findViewById(R.id.avatar);
            msgState = convertView.findViewById(R.id.msg_state);
            list_item_layout = (RelativeLayout) convertView.findViewById(R.id.list_item_layout);
            deletBtn = (Button) convertView.findViewById(R.id.row_chat_history_delete);
        }
    }

    /**
     * The preview prefers the newest stored message for (current_uid, id) from ChatManager and
     * falls back to the history fields. Marker types show fixed labels. Only "34" shows the text
     * itself, and other types show a system-notice label.
     */
    private void setViewData(ViewHolder holder, MessageForHistory msg, int position) {
        if (holder != null && msg != null) {
            holder.name.setText(TextUtils.isEmpty(msg.user_name) ? "" : msg.user_name);
            imageLoader.displayImage(msg.user_avatar, holder.avatar, optionsHeader);
            setUnReadMsgCount(holder, msg.id);

            MessageForPush messageForPush = ChatManager.getInstance().findMsgForEnd(msg.current_uid, msg.id);
            String msgCon = messageForPush == null ? msg.msg_content : messageForPush.messageAttribute;
            String msgContent = TextUtils.isEmpty(msgCon) ? "" : msgCon;
            if (!msgContent.equals("")) {
                if (TextUtils.equals(msg.msg_type, "#*my#*Location*#")) {
                    holder.message.setText("[地址信息]");
                } else if (TextUtils.equals(msg.msg_type, "#*my#*PHONE*#")) {
                    holder.message.setText("[名片信息]");
                } else if (TextUtils.equals(msg.msg_type, "#@*public5u51_Title#*&")) {
                    holder.message.setText("[公共号信息]");
                } else if (TextUtils.equals(msg.msg_type, "34")) {
                    holder.message.setText(msgContent);
                } else {
                    holder.message.setText("[系统通知]");
                }
            }
            // The time comes from the same source as the preview text.
            long time = messageForPush == null ? msg.msg_time : messageForPush.time;
            holder.time.setText(DateUtils.friendlyTime(DateUtils.getMyDate5(time, "yyyy-MM-dd HH:mm:ss")));
            // Tags let the shared listeners find this row's conversation on recycled holders.
            holder.list_item_layout.setTag(R.id.bean_id, msg);
            holder.list_item_layout.setOnClickListener(this);
            holder.list_item_layout.setOnLongClickListener(this);
            holder.deletBtn.setTag(R.id.bean_id, msg);
            holder.deletBtn.setOnClickListener(this);
            holder.avatar.setTag(R.id.bean_id, msg);
            holder.avatar.setOnClickListener(this);
        }
    }

    /**
     * The count arrives through a callback and is written into the holder captured at bind time.
     * mContext must be an Activity. For example, 1 to 8 show as digits, such as 5 showing "5". A
     * count of 9 or more hides the digits with text size 0 and switches the background. Zero or
     * less hides the badge but keeps its space.
     */
    private void setUnReadMsgCount(final ViewHolder holder, final String uid){
        ChatManager.getInstance().findMsgUnReadNumForSingle((Activity) mContext, uid, new ChatManager.OnReslutForQuery() {
            @Override
            public void onReslut(String uid, Object msg) {
                int unreadMsgCount = (Integer) msg;
                if (unreadMsgCount > 0) {
                    if (unreadMsgCount < 9) {
                        holder.unreadLabel.setText("" + unreadMsgCount);
                        holder.unreadLabel.setTextSize(12f);
                        holder.unreadLabel.setBackgroundResource(R.drawable.msg_unread_dot);
                    } else {
                        holder.unreadLabel.setTextSize(0f);
                        holder.unreadLabel.setBackgroundResource(R.drawable.msg_voice_unread);
                    }
                    holder.unreadLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.unreadLabel.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * bean.id is both the profile user id and the conversation key for deletion. Without a tagged
     * conversation it stays "", and bean stays null for ChatActivity.lanuch.
     */
    @Override
    public void onClick(View v) {
        Object object = v.getTag(R.id.bean_id);
        MessageForHistory bean = null;
        String userId = "";
        if (object instanceof MessageForHistory) {
            bean = (MessageForHistory) object;
            if (bean != null) {
                userId = bean.id;
            }
        }
        switch (v.getId()) {
            case R.id.avatar:
                mContext.startActivity(new Intent(mContext, TargetUserInforActivity.class).putExtra("user_id", userId));
                break;
            case R.id.list_item_layout:
                ChatActivity.lanuch((Activity) mContext, bean);
                break;
            case R.id.row_chat_history_delete:
                MessageUpdateManager.getInstance().deletMessage(userId);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so it does nothing here.
        return false;
    }
}
