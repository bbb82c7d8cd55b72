package utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.RadioActivity;

import java.io.IOException;

/**
 * Keeps the live radio playing after RadioActivity has gone, in the foreground with its notification.
 * It runs in its own process, "com.zalnodex.notifplayer", which RadioActivity kills when it opens
 * again, taking the notification with it; tapping the notification opens RadioActivity.
 */
public class NotificationService extends Service {

    private static final String ACTION_START = "com.zalnodex.foregroundservice.action.startforeground";
    private static final String CHANNEL_ID = "radio_001";
    // startForeground refuses id 0.
    public static final int NOTIFICATION_ID = 1;

    /**
     * Set by RadioActivity before each start. That player is released by the activity's onPause, so
     * the service plays the stream "url" with a player of its own.
     */
    public static MediaPlayer mp;
    public static boolean IS_SERVICE_RUNNING = false;

    private MediaPlayer player;
    private String url;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || !ACTION_START.equals(intent.getAction()))
            return START_NOT_STICKY;

        IS_SERVICE_RUNNING = true;
        String newUrl = intent.getStringExtra("url");
        // RadioActivity may send the same stream twice in a row (back, then stop).
        if (player != null && newUrl != null && newUrl.equals(url))
            return START_NOT_STICKY;

        releasePlayer();
        url = newUrl;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e("radio", "stream error " + what);
                stopSelf();
                return true;
            }
        });
        try {
            player.setDataSource(url);
            // Buffers off the main thread; onPrepared starts the playback.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("radio", "setDataSource() failed");
            stopSelf();
            return START_NOT_STICKY;
        }

        showNotification();
        return START_NOT_STICKY;
    }

    private void showNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Radio", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, RadioActivity.class), flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_app)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Radio en direct")
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private void releasePlayer() {
        if (player != null)
            player.release();
        player = null;
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        IS_SERVICE_RUNNING = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
