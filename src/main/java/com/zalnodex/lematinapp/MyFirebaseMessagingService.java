/*
 * Receives Firebase data messages and, if the user's push setting is 1, posts a notification with
 * a custom layout. The image named in the message is downloaded first. A tap opens either the
 * app's splash screen with the article's extras, or the message's link in a viewer. A newer
 * notification replaces the one before it.
 */
package com.zalnodex.lematinapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import utils.ConnectivityUtil;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private Bitmap bitmap;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.


        if (remoteMessage.getData() != null) {


            Log.e(TAG, remoteMessage.getData().toString());


            // Pushes are shown only when the stored setting is 1, the value NotificationActivity
            // saves when notifications are switched on. Boolean.valueOf gives false for a missing
            // "interne" or any text other than "true" in any letter case, so those messages take
            // the link path.
            if (ConnectivityUtil.getPush(this) == 1)
                sendNotification(remoteMessage.getData().get("title"),
                        getBitmapfromUrl(remoteMessage.getData().get("image")),
                        remoteMessage.getData().get("post_id"),
                        remoteMessage.getData().get("lien"),
                        remoteMessage.getData().get("article_annee"),
                        Boolean.valueOf(remoteMessage.getData().get("interne")));

        } else {
            Log.e(TAG, "null");


        }
    }


    /**
     * When interne is true, a tap opens SplashActivity with postId and article_annee extras;
     * otherwise it opens lien with ACTION_VIEW.
     */
    private void sendNotification(String title, Bitmap image, String postId, String lien, String articleAnnee, boolean interne) {

        Log.e("postId", postId + "");

        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.custom_notification);

        PendingIntent pendingIntent;
        if(interne) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("postId", postId);
            intent.putExtra("article_annee", articleAnnee);

            // With these flags, an existing SplashActivity at the top of the task receives the new
            // intent instead of a new copy being started.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means each new notification's intent
            // replaces the extras held by the previous matching one.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(lien));
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, myIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        // The channel id must match the channel created below for the notification to post on
        // Android O and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "notify_001")
                .setSmallIcon(R.mipmap.ic_app)
                .setStyle(new NotificationCompat.BigPictureStyle())
                .setCustomContentView(rv)
                .setCustomBigContentView(rv)
                .setLargeIcon(image)
                .setContentTitle(title)

                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);

        // The builder reads the RemoteViews only at build(), so filling them after passing them in
        // still shows the image and the title.
        rv.setImageViewBitmap(R.id.image, image);
        rv.setTextViewText(R.id.title, title);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not duplicate it, so running this on
            // every message is allowed.
            NotificationChannel channel = new NotificationChannel("notify_001", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // A fixed id of 0 makes each new notification replace the one before it.
        notificationManager.notify(0, builder.build());
        Log.e("sendNotification", "end here");
    }


    private void sendNotificatin(String messageTitle, Bitmap image, String postId, String lien, String articleAnnee, boolean interne) {


        RemoteViews rv = new RemoteViews(getPackageName(), R.layout.custom_notification);

        PendingIntent pendingIntent;
        if(interne) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.putExtra("postId", postId);
            intent.putExtra("article_annee", articleAnnee);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else
        {
            Intent myIntent = new Intent(Intent.ACTION_VIEW);
            myIntent.setData(Uri.parse(lien));
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, myIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setLargeIcon(image)
                .setSmallIcon(R.mipmap.ic_app)
                .setContentTitle(messageTitle)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(image))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        if (image != null) {
            notificationBuilder.setCustomBigContentView(rv);
        }
        rv.setImageViewBitmap(R.id.image, image);
        rv.setTextViewText(R.id.title, messageTitle);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(0, notificationBuilder.build());
    }


    /**
     * Any failure, such as a null or malformed URL, a network error or undecodable data, is caught
     * and returns null. The notification is then posted without an image.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        Log.e("getBitmapfromUrl", imageUrl + "")
                ;

        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }


}
