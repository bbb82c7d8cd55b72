/*
 * Lists Podcast rows with an image, an HTML title and a play button, and plays the tapped row's
 * stream through MediaPlayer. A tap resets every visible row, stops the RadioActivity's player,
 * cancels and stops any earlier task, then starts a BackgroundTask that prepares the stream off
 * the main thread. The task hands the prepared player over as mp under the adapter's lock, which
 * stopPlaying also takes. Only onPostExecute, on the main thread, changes the icon, isPLAYING and
 * lastPos. Tapping the last-finished row toggles between playing and stopped, while tapping any
 * other row always plays it.
 */
package adapters;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.RadioActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.IOException;
import java.util.List;

import models.Podcast;

import utils.ConnectivityUtil;

public class PodcastAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 1;
    /**
     * The player currently handed over by a task; it is null after stopPlaying.
     */
    MediaPlayer mp;
    /**
     * The task started by the most recent tap.
     */
    BackgroundTask bt;
    /**
     * The position of the last task that reached onPostExecute. It starts at 0, so a first tap on
     * row 0 counts as the same row; because isPLAYING is false, that tap still plays.
     */
    int lastPos;
    RadioActivity radioActivity;
    RecyclerView recyclerView;
    private Context mContext;
    private List<Podcast> postList;
    private int selectedItem = -1;
    /**
     * Written on the main thread by onPostExecute and readPodcasts, and read by doInBackground to
     * choose between playing and stopping.
     */
    boolean isPLAYING = false;
    public PodcastAdapter(Context context, List<Podcast> postList, RecyclerView recyclerView, RadioActivity radioActivity) {
        this.mContext = context;
        this.postList = postList;
        this.recyclerView = recyclerView;
        this.radioActivity = radioActivity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View v1 = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_podcast, parent, false);
        return new VHItem(v1);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Podcast post = getItem(position);

        if (post != null) {
            // The image loads only when both a photo URL and a context are present.
            if (post.getPhoto() != null)
                if (mContext != null)
                    ImageLoader.getInstance().displayImage(post.getPhoto(), ((VHItem) holder).imgV);

            // The title and the animateur are joined as HTML, with the animateur in bold.
            String html = post.getTitre() + " - <b>" + post.getAnimateur() + "</b>";
            ((VHItem) holder).txtTitre.setText(ConnectivityUtil.fromHtml( html));

            ((VHItem) holder).avi.hide();

            ((VHItem) holder).btnPlayIcon.setTag(position);
            ((VHItem) holder).btnPlayIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The row is taken from the tag set at bind time.
                    final int pos = (int) v.getTag();

                    // Every visible row is reset first, so that the task's onPreExecute then shows
                    // only the tapped row's spinner.
                    cleanRecycleView(PodcastAdapter.this.recyclerView);

                    final AVLoadingIndicatorView avi = ((VHItem) holder).avi;

                    radioActivity.stopPlaying();
                    radioActivity.initPlayButton();
                    // Cancelling first makes the earlier task's startPlaying release its player
                    // instead of starting it; stopPlaying then releases the player that is already
                    // playing.
                    if (bt != null) {
                        bt.cancel(true);
                        stopPlaying();
                    }
                    bt = new BackgroundTask(getItem(pos).getFlux(), (ImageButton) v, avi, pos);
                    // From HONEYCOMB on, execute() runs tasks one at a time. The pool executor
                    // lets this task start while a cancelled one is still blocked in prepare().
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        bt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                    else
                        bt.execute(new Void[0]);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }
    private Podcast getItem(int position) {
        return postList.get(position);
    }
    /**
     * Toggles a player that is prepared synchronously on the calling thread. It uses isPLAYING and
     * stopPlaying but not the task, lastPos or startPlaying. The icon and isPLAYING switch before
     * prepare() is attempted, and the prepared listener is empty because prepare() returns only
     * once the player is ready.
     */
    public void readPodcasts(final String url, ImageButton btnPlay) {
        if (!isPLAYING) {
            btnPlay.setImageResource(R.mipmap.ic_pause_radio);
            isPLAYING = true;
            mp = new MediaPlayer();
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                }
            });
            try {
                mp.setDataSource(url);
                mp.prepare();
                mp.start();
            } catch (IOException e) {
                Log.e("radio", "prepare() failed");
            }
        } else {
            btnPlay.setImageResource(R.mipmap.ic_play_radio);
            isPLAYING = false;
            stopPlaying();
        }

    }
    /**
     * The url, button, spinner and pos are captured at tap time, so a later rebind of the recycled
     * holder does not change which views this task updates.
     */
    private class BackgroundTask extends AsyncTask<Void, Void, Void> {
        String url;
        ImageButton btnPlay;
        AVLoadingIndicatorView avi;
        int pos;

        public BackgroundTask(String url, ImageButton btnPlay, AVLoadingIndicatorView avi, int pos) {
            this.url = url;
            this.btnPlay = btnPlay;
            this.avi = avi;
            this.pos = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            avi.smoothToShow();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            //if the last listened poste == the current
            if (pos == lastPos) {

                // Same row as last time: a stopped row is opened and played, while a playing row
                // is stopped by this tap. Example: row 2 playing with lastPos 2, tap row 2,
                // stopPlaying runs here, then onPostExecute sets the play icon and isPLAYING to
                // false.
                if (!isPLAYING) {

                    MediaPlayer player = new MediaPlayer();
                    try {
                        player.setDataSource(url);
                        player.prepare();
                        startPlaying(player);
                    } catch (IOException e) {
                        // On failure the player is released unstarted, and the icon is still
                        // updated in onPostExecute.
                        player.release();
                        Log.e("radio", "prepare() failed");
                    }
                } else {
                    stopPlaying();
                }
            } else {
                // A different row is always opened and played.
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(url);
                    player.prepare();
                    startPlaying(player);
                } catch (IOException e) {
                    player.release();
                    Log.e("radio", "prepare() failed");
                }
            }
            return null;
        }

        /**
         * The player is prepared apart and becomes mp only here, so a tap on another row while
         * prepare() blocks neither releases nor replaces it under this thread. If that tap has
         * cancelled this task meanwhile, the player is released instead of playing beside the
         * next one.
         */
        private void startPlaying(MediaPlayer player) {
            synchronized (PodcastAdapter.this) {
                if (isCancelled()) {
                    player.release();
                } else {
                    mp = player;
                    mp.start();
                }
            }
        }

        /**
         * A cancelled task gets onCancelled instead of this method, so a task stopped by a newer
         * tap changes neither lastPos nor the icon.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            avi.smoothToHide();

            // Icon and isPLAYING change only after doInBackground has finished, so they follow
            // what the task did. A new row always starts playing.
            if (lastPos == pos) {

                if (!isPLAYING) {
                    btnPlay.setImageResource(R.mipmap.ic_pause_radio);
                    isPLAYING = true;
                } else {
                    btnPlay.setImageResource(R.mipmap.ic_play_radio);
                    isPLAYING = false;
                }
            } else {
                btnPlay.setImageResource(R.mipmap.ic_pause_radio);
                isPLAYING = true;
            }

            // lastPos moves only once the task has finished, so the next tap compares against the
            // row that actually completed.
            lastPos = pos;
            bt.cancel(true);
        }
    }
    /**
     * Requires a non-null mp. It pauses a playing player and otherwise starts it.
     */
    private void pausePlaying() {

        if (mp.isPlaying()) {
            mp.pause();
        } else
            mp.start();
    }
    /**
     * Accepts a null mp. Afterwards mp is always null. Synchronized with a task's startPlaying,
     * so a player handed over as mp is released here, and one not yet handed over never starts
     * once its task is cancelled. Called from the screen (the main thread), it cancels a podcast
     * still opening too; the task's own stop runs on the task's thread.
     */
    public synchronized void stopPlaying() {
        // Skipping the cancel on the task's own thread matters because a self-cancelled task would
        // never reach onPostExecute, and the icon and isPLAYING would not be updated.
        if (bt != null && Looper.myLooper() == Looper.getMainLooper())
            bt.cancel(true);
        if (mp != null) {
            mp.release();
        }
        mp = null;
    }
    /**
     * Resets the spinner and play icon on each row that has a view holder. Rows bound later get
     * their spinner hidden in onBindViewHolder, but their icon is not set there.
     */
    public void cleanRecycleView(RecyclerView recyclerView) {
        for (int i = 0; i < postList.size(); i++) {
            VHItem item = (VHItem)recyclerView.findViewHolderForAdapterPosition(i);
            // off-screen positions have no view holder
            if (item == null)
                continue;
            item.avi.hide();
            item.btnPlayIcon.setImageResource(R.mipmap.ic_play_radio);
        }
    }
    @Override
    public int getItemViewType(int position) {
        return TYPE_ITEM;
    }
    /**
     * Caches the row's views; the click listener is attached to btnPlayIcon.
     */
    class VHItem extends RecyclerView.ViewHolder {
        TextView txtTitre;
        ImageView imgV;
        Button btnPlay;
        ImageButton btnPlayIcon;
        AVLoadingIndicatorView avi;
        public VHItem(View itemView) {
            super(itemView);
            this.imgV = (ImageView) itemView.findViewById(R.id.imgLogo);
            this.txtTitre = (TextView) itemView.findViewById(R.id.webview);
            this.btnPlay = (Button) itemView.findViewById(R.id.btnPlayPod);
            this.btnPlayIcon = (ImageButton) itemView.findViewById(R.id.btnPlay);
            this.avi = (AVLoadingIndicatorView) itemView.findViewById(R.id.avi);
        }
    }
}
