/*
 * Binds the host's alert list into rows of avatar, text and date. It also turns a tapped position
 * into a user id or a cube id for the host's listener. Rows read the list live on every bind, so
 * the host must notify after each change. openAlert falls back to openUser when the alert's
 * qube_id is 0. Both methods ignore positions that are outside the current list.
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
import com.tortedex.beqbe.model.Alert;
import com.tortedex.beqbe.model.Alerts;

import java.text.DateFormat;

/**
 * The user's alerts: the author's picture, the text and the date. Tapping the picture opens the
 * author; tapping the row opens the alert's cube, or the author when the alert has no cube (a
 * follow, a message). The list is the host's own instance, changed and notified by the host.
 */
public class FeedAdapter extends RecyclerView.Adapter<FeedAdapter.AlertViewHolder> {

    /** What a tap on an alert opens. */
    public interface OnFeedItemClickListener {
        void onUserClick(int userId);

        void onCubeClick(int cubeId);
    }

    private final Alerts alerts;
    private final OnFeedItemClickListener listener;
    /**
     * These options are shared by every row. The default picture covers loading, a failed load and
     * a null model, and onBindViewHolder passes a null model when the thumbnail is missing or
     * empty.
     */
    private final RequestOptions avatarOptions = new RequestOptions()
            .placeholder(R.drawable.default_picture)
            .error(R.drawable.default_picture)
            .fallback(R.drawable.default_picture);

    public FeedAdapter(Alerts alerts, OnFeedItemClickListener listener) {
        this.alerts = alerts;
        this.listener = listener;
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlertViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_alert, parent, false), this);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder holder, int position) {
        Alert alert = alerts.get(position);
        // An alert without a conversator has no picture to show, so Glide gets null and falls back
        // to the default picture.
        String thumbnail = alert.conversator == null ? null : alert.conversator.thumbnail;
        holder.text.setText(alert.text);
        // The date uses the device locale's short date-and-time style. A null date is set to an
        // empty string, so a recycled row never keeps the previous alert's date.
        holder.date.setText(alert.date == null ? ""
                : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(alert.date));
        Glide.with(holder.avatar.getContext())
                .load(thumbnail == null || thumbnail.isEmpty() ? null : thumbnail)
                .apply(avatarOptions)
                .into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    /** The author's user id reaches onUserClick; an alert without an author opens nothing. */
    void openUser(int position) {
        // Rejects RecyclerView.NO_POSITION (-1) and any position that no longer exists because the
        // host shrank the list before the tap arrived.
        if (position < 0 || position >= alerts.size())
            return;
        Alert alert = alerts.get(position);
        // An alert without a conversator has no user to open, so nothing reaches the listener.
        if (alert.conversator != null)
            listener.onUserClick(alert.conversator.user_id);
    }

    void openAlert(int position) {
        if (position < 0 || position >= alerts.size())
            return;
        Alert alert = alerts.get(position);
        // Example: qube_id 42 calls onCubeClick(42). A qube_id of 0 goes to openUser, which opens
        // the author or does nothing.
        if (alert.qube_id != 0)
            listener.onCubeClick(alert.qube_id);
        else
            openUser(position);
    }

    static class AlertViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;
        final TextView date;

        AlertViewHolder(View itemView, FeedAdapter adapter) {
            super(itemView);
            avatar = itemView.findViewById(R.id.alert_avatar);
            text = itemView.findViewById(R.id.alert_text);
            date = itemView.findViewById(R.id.alert_date);
            // Both listeners are attached once per holder rather than on every bind. They receive
            // the adapter and this holder instead of a fixed position.
            avatar.setOnClickListener(new AlertUserClickListener(adapter, this));
            itemView.setOnClickListener(new AlertRowClickListener(adapter, this));
        }
    }
}
