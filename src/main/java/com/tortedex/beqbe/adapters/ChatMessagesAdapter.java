/*
 * Chooses one of two layouts per row from the sender id, then binds the text, a short date and
 * time, and an avatar picked by the same test. The two thumbnails are fixed at construction, so
 * all sent rows share one picture and all received rows the other. Showing a changed picture needs
 * a new adapter. Messages are read from the host's list by position on every call.
 */
package com.tortedex.beqbe.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.model.Messages;

import java.text.DateFormat;

/**
 * The messages of one chat, oldest first. A message whose sender_id is the user's own id is shown
 * on the right with the user's picture, any other on the left with the partner's. The list is the
 * host's own instance, so the host notifies every change it makes.
 */
public class ChatMessagesAdapter extends RecyclerView.Adapter<ChatMessagesAdapter.MessageViewHolder> {
    /**
     * Returned by getItemViewType and read back in onCreateViewHolder to choose the layout.
     */
    private static final int SENT = 0;
    private static final int RECEIVED = 1;

    private final Messages messages;
    /**
     * Compared with each message's sender_id. A message with sender 7 is SENT when myUserId is 7
     * and RECEIVED for any other id.
     */
    private final int myUserId;
    private final String myThumbnail;
    private final String otherThumbnail;
    /**
     * Shared by every row. The loading placeholder, the error image and the fallback for a null
     * model are all default_picture.
     */
    private final RequestOptions avatarOptions = new RequestOptions()
            .placeholder(R.drawable.default_picture)
            .error(R.drawable.default_picture)
            .fallback(R.drawable.default_picture);

    public ChatMessagesAdapter(Messages messages, int myUserId, String myThumbnail, String otherThumbnail) {
        this.messages = messages;
        this.myUserId = myUserId;
        this.myThumbnail = myThumbnail;
        this.otherThumbnail = otherThumbnail;
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView keeps a separate recycle pool per view type, so a sent cell is never reused
        // for a received message.
        return messages.get(position).sender_id == myUserId ? SENT : RECEIVED;
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == SENT ? R.layout.item_chat_message_sent : R.layout.item_chat_message_received;
        return new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message message = messages.get(position);
        holder.text.setText(message.text);
        // A null date shows as empty text. Otherwise the date uses short date and time styles in
        // the device's default locale, and the formatter is built again on each bind.
        holder.date.setText(message.date == null ? ""
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(message.date));
        // An empty thumbnail counts as none and shows the default picture.
        String thumbnail = getItemViewType(position) == SENT ? myThumbnail : otherThumbnail;
        // A new load into the same ImageView replaces the recycled cell's earlier request, so an
        // avatar from a previous row does not land here.
        Glide.with(holder.avatar.getContext())
                .load(thumbnail == null || thumbnail.isEmpty() ? null : thumbnail)
                .apply(avatarOptions)
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;
        final TextView date;

        /**
         * Both message layouts must contain message_avatar, message_text and message_date, because
         * one holder class serves both view types.
         */
        MessageViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.message_avatar);
            text = itemView.findViewById(R.id.message_text);
            date = itemView.findViewById(R.id.message_date);
        }
    }
}
