/*
 * Renders Message objects into item_message rows: each message draws its own body, then the
 * sender's avatar and badge are filled in. If a message's Participant is not loaded yet, loading
 * goes to the ChatAsyncInterface and the avatar is set from the message handed back to the
 * callback; otherwise the avatar is set at once. The adapter can also free bitmaps held by image
 * messages and refresh the list on request.
 */
package com.garnetia.imsdk.ui.view.adapter;

import android.content.Context;
import android.widget.ListView;

import com.garnetia.imsdk.R;
import com.garnetia.imsdk.model.conversation.Participant;
import com.garnetia.imsdk.model.message.ImageMessage;
import com.garnetia.imsdk.model.message.Message;
import com.garnetia.imsdk.presentation.conversation.ChatAsyncInterface;
import com.garnetia.imsdk.ui.base.IMBaseAdapter;
import com.garnetia.imsdk.ui.base.ViewHolder;
import com.garnetia.imsdk.vendors.okhttp.callback.ViewHolderCallback;
import com.tencent.TIMMessage;

import java.util.List;

public class ChatAdapter extends IMBaseAdapter<Message> {

    private final String TAG = "ChatAdapter";
    private ChatAsyncInterface chatAsyncInterface;
    private Context context;

    public ChatAdapter(List<Message> data, ChatAsyncInterface cai, Context context) {
        super(context, data, R.layout.item_message);
        this.chatAsyncInterface = cai;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, Message msg) {
        // A null entry leaves the recycled row as it was.
        if (msg != null) {
            msg.showMessage(viewHolder, context);
            if (msg.getParticipant() != null && !msg.getParticipant().isLoaded()) {
                chatAsyncInterface.ascynLoadData(viewHolder, msg, new ViewHolderCallback<Message>() {
                    @Override
                    public void returnData(Message message) {
                        setMessagePaticipant(viewHolder, message);
                    }
                });
            } else {
                setMessagePaticipant(viewHolder, msg);
            }
        }
    }

    /**
     * Own messages fill the right-hand avatar and badge, and other messages fill the left-hand
     * ones; with no participant both are left untouched.
     */
    private void setMessagePaticipant(ViewHolder viewHolder, Message msg) {
        Participant  participant = msg.getParticipant();
        if (participant != null){
            if (msg.isSelf()) {
                viewHolder.setImageView(R.id.rightAvatar, participant.getAvatarUrl(), participant.getFaceResId(),participant.getIdentify());
                viewHolder.setBitmap(R.id.icon_right_bottom, participant.getBottomResId());
            } else {
                viewHolder.setImageView(R.id.leftAvatar, participant.getAvatarUrl(), participant.getFaceResId(),participant.getIdentify());
                viewHolder.setBitmap(R.id.icon_left_bottom, participant.getBottomResId());
            }
        }
    }

    /**
     * Walks mData, the list held by IMBaseAdapter, and calls recycleBitmap on each ImageMessage,
     * then asks the VM to collect garbage; a null or empty list returns at once.
     */
    public void recycleImageMessageBitmap() {
        List<Message> list = mData;
        if (list == null || list.size() == 0) return;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Message msg = list.get(i);
            if (msg instanceof ImageMessage) {
                ImageMessage imageMsg = (ImageMessage) msg;
                imageMsg.recycleBitmap();
            }
        }
        System.gc();
    }

    /**
     * Refreshes every row through notifyDataSetChanged; the listView and msg arguments are not
     * read.
     */
    public void updateSingleRow(ListView listView, TIMMessage msg) {
        notifyDataSetChanged();
    }
}
