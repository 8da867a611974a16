/*
 * Binds one conversation per position and copes with partial data. A missing conversator gives no
 * name and the default avatar, and a missing date gives empty text. The unread marker follows each
 * conversation's own flag.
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
import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Conversations;

import java.text.DateFormat;

/**
 * The user's conversations: the other user's picture and name, the last text and its date, and a
 * marker on unread ones. A position is an index of the host's list, which the host changes and
 * notifies itself; taps are handled by the host.
 */
public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {
    /**
     * The host's own instance, read by position on each bind. These positions are the same indexes
     * the host's tap handler uses.
     */
    private final Conversations conversations;
    /**
     * The fallback matters here: a conversation without a conversator loads a null model, which
     * shows default_picture instead of going through the error path.
     */
    private final RequestOptions avatarOptions = new RequestOptions()
            .placeholder(R.drawable.default_picture)
            .error(R.drawable.default_picture)
            .fallback(R.drawable.default_picture);

    public ConversationsAdapter(Conversations conversations) {
        this.conversations = conversations;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ConversationViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_conversation, parent, false));
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder holder, int position) {
        Conversation conversation = conversations.get(position);
        // A conversation made from a pushed message may know only the sender's user_id.
        String thumbnail = conversation.conversator == null ? null : conversation.conversator.thumbnail;
        // setText(null) leaves the name empty.
        holder.name.setText(conversation.conversator == null ? null : conversation.conversator.name);
        holder.text.setText(conversation.text);
        // A null date shows nothing. Otherwise it shows a short date and short time in the
        // device's default locale.
        holder.date.setText(conversation.date == null ? ""
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(conversation.date));
        // INVISIBLE keeps the marker's space, so the text lines up whether or not a row is unread.
        holder.unread.setVisibility(conversation.unread ? View.VISIBLE : View.INVISIBLE);
        // Both null and "" go to the fallback picture. For example, a thumbnail of "" is loaded as
        // null and shows default_picture.
        Glide.with(holder.avatar.getContext())
                .load(thumbnail == null || thumbnail.isEmpty() ? null : thumbnail)
                .apply(avatarOptions)
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return conversations.size();
    }

    static class ConversationViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView text;
        final TextView date;
        final View unread;

        ConversationViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.conversation_avatar);
            name = itemView.findViewById(R.id.conversation_name);
            text = itemView.findViewById(R.id.conversation_text);
            date = itemView.findViewById(R.id.conversation_date);
            unread = itemView.findViewById(R.id.conversation_unread);
        }
    }
}
