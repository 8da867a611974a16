/*
 * Receives Firebase Cloud Messaging events and turns them into app state and notifications. A
 * refreshed token is saved in the MyApp_Settings preferences and, when an auth token is stored,
 * sent on through a scheduled job or the intent service depending on the API level. A data payload
 * holding a JSON object becomes an Alert when it has an action key, or otherwise a chat Message
 * that is appended to a per-sender file, passed to the conversations repository, then shown as a
 * notification or broadcast to open screens. Payloads that don't parse as an object are broadcast
 * raw.
 */
package com.tortedex.beqbe.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tortedex.beqbe.controllers.AlertCache;
import com.tortedex.beqbe.controllers.ConversationsRepository;
import com.tortedex.beqbe.controllers.FriendCache;
import com.tortedex.beqbe.controllers.MessageFileStore;
import com.tortedex.beqbe.creditagricoleentrepeneurs.R;
import com.tortedex.beqbe.model.Alert;
import com.tortedex.beqbe.model.Conversation;
import com.tortedex.beqbe.model.Friend;
import com.tortedex.beqbe.model.Message;
import com.tortedex.beqbe.views.AlertsActivity;
import com.tortedex.beqbe.views.ConversationActivity;
import com.tortedex.beqbe.views.ConversationsActivity;

import java.io.File;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Returns the last token saved by onNewToken, or an empty string if none has been stored.
     */
    public static String getFcmToken(Context context) {
        return context.getSharedPreferences("MyApp_Settings", Context.MODE_PRIVATE)
                .getString("com.tortedex.beqbe.FCM_TOKEN", "");
    }

    /**
     * Schedules a one-shot MyJobService job that carries the token in its extras. The fixed tag
     * with setReplaceCurrent lets a newer token replace a job still waiting, and the job may start
     * anywhere from at once to 60 seconds later, retrying with exponential backoff.
     */
    private void scheduleFcmTokenUpdate(String fcmToken) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
        Bundle extras = new Bundle();
        extras.putString("com.tortedex.beqbe.FCM_TOKEN", fcmToken);
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("update_fcm_token")
                .setRecurring(false)
                .setLifetime(1)
                .setTrigger(Trigger.executionWindow(0, 60))
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(new int[]{2})
                .setExtras(extras)
                .build();
        dispatcher.mustSchedule(myJob);
    }

    /**
     * Hands a payload that could not be read as a JSON object to in-app receivers of the
     * UPDATE_MESSAGES action.
     */
    private void broadcastMessage(String newMessagePayload) {
        Intent intent = new Intent("com.tortedex.beqbe.services.action.UPDATE_MESSAGES");
        intent.putExtra("message", newMessagePayload);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void sendTokenToIntentService(String fcmToken) { MyIntentService.startActionUpdateFcmToken(this, fcmToken); }

    /**
     * Called when the FCM registration token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("MyFirebaseMsgService", "Refreshed token");
        SharedPreferences sharedPref = getSharedPreferences(
                "MyApp_Settings", Context.MODE_PRIVATE);
        String accessToken = sharedPref.getString("auth_token", null);
        String prevFcmToken = sharedPref.getString("com.tortedex.beqbe.FCM_TOKEN", "");
        // Both preference reads happen before this write, so prevFcmToken still holds the old
        // value when the send check below runs.
        if (!prevFcmToken.equals(token)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("com.tortedex.beqbe.FCM_TOKEN", token);
            editor.apply();
        }
        // The token is sent only when it changed and an auth token is stored; otherwise it is just
        // saved, for getFcmToken to return later.
        if (!TextUtils.isEmpty(accessToken) && !prevFcmToken.equals(token)) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                scheduleFcmTokenUpdate(token);
            } else {
                sendTokenToIntentService(token);
            }
        }
    }

    /**
     * Called when message is received.
     *
     * @param message Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("MyFirebaseMsgService", "From: " + message.getFrom());

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            Log.d("MyFirebaseMsgService", "Message data payload received");

            // A missing value makes the parse below throw, so it lands in the catch and is only
            // logged.
            String newMessagePayload = message.getData().get("message");

            JsonObject mo;
            JsonParser parser = new JsonParser();
            try {
                // getAsJsonObject throws for anything but an object, so the catch also covers
                // primitives: with Gson's lenient parsing a payload of hello parses as a string
                // and is then broadcast raw, while an empty payload is only logged.
                mo = parser.parse(newMessagePayload).getAsJsonObject();
            } catch (Exception e) {
                if (newMessagePayload != null && !newMessagePayload.isEmpty()) {
                    broadcastMessage(newMessagePayload);
                }
                e.printStackTrace();
                return;
            }

            // An action key alone decides the type; alerts are stored in AlertCache and always
            // notify, whatever screen is open.
            if (mo.has("action")) {
                Alert alert = new Gson().fromJson(mo, Alert.class);
                AlertCache.getInstance(MyFirebaseMessagingService.this).addAlert(alert);
                showAlertNotification(alert);
            } else {
                Message newMessage = new Gson().fromJson(mo, Message.class);
                // Each sender's messages go to a file named by sender_id in the app's internal
                // files directory, e.g. 42.json for sender 42.
                File msgStoreLocation = new File(getFilesDir(), newMessage.sender_id + ".json");
                MessageFileStore messageStore = MessageFileStore.forFile(msgStoreLocation);
                messageStore.appendMessage(newMessage);

                Friend sender = FriendCache.getInstance(this).getFriend(newMessage.sender_id);
                // The repository returns the Conversation that the notification intent then
                // carries.
                Conversation conv = ConversationsRepository.getInstance(this)
                        .receiveMessage(newMessage, sender);
                showConversationNotification(conv, newMessage);
            }
        }

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification received");
        }
    }

    /**
     * Shows a notification for the received message, or broadcasts it when the
     * conversation list or the sender's conversation is open.
     */
    private void showConversationNotification(Conversation conversation, Message message) {
        SharedPreferences sharedPref = getSharedPreferences(
                "MyApp_Settings", Context.MODE_PRIVATE);
        boolean isInConvList = sharedPref.getBoolean("is_in_conv_list", false);
        int interlocutorId = sharedPref.getInt("open_conv", 0);
        // A notification is posted only when neither the conversation list nor this sender's
        // conversation is open. open_conv defaults to 0, so with nothing stored a sender id of 0
        // counts as open and its messages are broadcast instead.
        if (!isInConvList && interlocutorId != message.sender_id) {
            Intent intent = new Intent(this, ConversationActivity.class);
            intent.putExtra("conversation", conversation);

            // The parent activities declared for both activities are placed behind the
            // conversation, so Back from a tapped notification walks through them instead of
            // leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(ConversationsActivity.class);
            stackBuilder.addParentStack(ConversationActivity.class);
            stackBuilder.addNextIntent(intent);

            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
            // extras with the newest conversation; FLAG_IMMUTABLE is required when targeting
            // Android 12 and later.
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // A null conversator name becomes an empty string so the title does not read null.
            String convUserName = conversation.conversator.name == null ? "" : conversation.conversator.name;
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_stat_ic_notification)
                            .setContentTitle(String.format(getString(R.string.new_message_from), convUserName))
                            .setContentText(Html.fromHtml(message.text))
                            .setAutoCancel(true)
                            .setChannelId(channelId)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(notificationManager);
            }

            if (notificationManager != null) {
                // With the fixed id 0, each new notification, message or alert alike, replaces the
                // one currently shown.
                notificationManager.notify(0, notificationBuilder.build());
            }
        } else {
            // The Message object itself travels in this extra, under a different action than the
            // raw string broadcast for unparseable payloads.
            Intent intent = new Intent("com.tortedex.beqbe.services.action.NEW_MESSAGE_RECEIVED");
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * This runs before every notification. Creating a channel that already exists only
     * updates its name and description and keeps the user's settings.
     */
    private void createNotificationChannel(NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelDescription = getString(R.string.notification_channel_description);
            // The channel is registered under the literal id beqbe_notification_channel with
            // IMPORTANCE_DEFAULT, which plays sound without a heads-up popup.
            NotificationChannel notificationChannel =
                    new NotificationChannel("beqbe_notification_channel", channelId, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Posts a notification for an alert whose tap opens AlertsActivity above its declared parent
     * activities, using the same icon, sound and request code as message notifications.
     */
    private void showAlertNotification(Alert alert) {
        Intent notificationIntent = new Intent(this, AlertsActivity.class);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(AlertsActivity.class);
        stackBuilder.addNextIntent(notificationIntent);

        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_ic_notification)
                        .setContentTitle(String.format(getString(R.string.new_alert_from), alert.conversator.name))
                        .setContentText(Html.fromHtml(alert.text))
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(notificationManager);
        }

        if (notificationManager != null) {
            // This shares id 0 with message notifications, so an alert replaces a shown message
            // notification and the other way round.
            notificationManager.notify(0, notificationBuilder.build());
        }
    }

}
