/*
 * Shows a paged grid of Ematin items fetched from Config.URL_EMATIN one page at a time.
 * setupPagination builds the grid and adapter, then calls preparePosts, which fetches page 1 in
 * the background, replaces the list, derives totalPages and advances page to 2. Later pages come
 * from PaginationTask, started by the adapter's load-more listener or by onLoadMore; it appends
 * its results and advances page again. page, totalPages, loading and the ematins list are shared
 * by these tasks and callbacks, and each task touches views only in onPreExecute and
 * onPostExecute, on the main thread.
 */
package fragments;

import RestAPI.EmatinCallAPI;

import adapters.EmatinAdapter;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.paginate.Paginate;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import models.Ematin;

import utils.Config;
import utils.ConnectivityUtil;

/**
 * Serves as its own pull-to-refresh listener and as the Paginate callbacks; isLoading and
 * hasLoadedAllItems report the state that the two fetch tasks keep.
 */
public class EmatinFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {


    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private EmatinAdapter adapter;

    private AsyncTask<Void, Void, Void> preparePostTask;
    private PaginationTask paginationTask;

    private TextView txtEmpty;


    /**
     * Number of the next page to request: 1 before the first load, then one more after each
     * successful fetch, so it is 2 once page 1 has arrived.
     */
    private int page;

    /**
     * Stays 0 until a first non-empty load derives it from the first item's total count and
     * per-page size.
     */
    private int totalPages;

    /**
     * Set in each task's onPreExecute and cleared only at the end of a successful onPostExecute,
     * so a null or empty result leaves it true.
     */
    private boolean loading = false;


    private int countPub;

    private RecyclerView recyclerView;

    /**
     * Passed to the adapter in setupPagination; later loads change its contents in place and then
     * notify the adapter.
     */
    private ArrayList<Ematin> ematins = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_ematin, container, false);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtFavEmpty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);


        setupPagination();

        return rootView;
    }

    private void setupPagination() {

        loading = false;
        page = 1;
        ematins = new ArrayList<>();


        // Tells the RecyclerView that content changes do not alter its own size.
        recyclerView.setHasFixedSize(true);


        // The number of Columns
        switch (getActivity().getResources().getConfiguration().orientation) {

            // Landscape and undefined orientation get three columns; portrait and any other value
            // get two.
            case Configuration.ORIENTATION_LANDSCAPE: // 2
            {
                mLayoutManager = new GridLayoutManager(getActivity(), 3);

                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: // 1
            {
                mLayoutManager = new GridLayoutManager(getActivity(), 2);

                break;
            }
            case Configuration.ORIENTATION_UNDEFINED: // 0
            {
                mLayoutManager = new GridLayoutManager(getActivity(), 3);

                break;
            }
            default: {
                mLayoutManager = new GridLayoutManager(getActivity(), 2);

                break;
            }
        }

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());


        adapter = new EmatinAdapter(getActivity(), ematins, recyclerView, page);

        // Fetches only while page has not passed totalPages and a network is present: with
        // totalPages 4 it stops once page reaches 5, and before the first load (page 1, totalPages
        // 0) it does nothing.
        adapter.setOnLoadMoreListener(new EmatinAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page <= totalPages && ConnectivityUtil.isConnectedToNetwork(getActivity())) {

                    mSwipeRefreshLayout.setRefreshing(true);

                    loadMorePosts();

                }
            }
        });

        // Wraps the adapter so that items scale in the first time they appear, over 800 ms.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(adapter);
        scaleAdapter.setInterpolator(new OvershootInterpolator());
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setDuration(800);
        // This later call replaces the interpolator set above with one of tension 0.5.
        scaleAdapter.setInterpolator(new OvershootInterpolator(0.5f));


        recyclerView.setAdapter(scaleAdapter);
        preparePosts();

    }

    private void preparePosts() {


        // Always requests page 1, whatever page holds, and replaces the list rather than appending
        // to it.
        preparePostTask = new AsyncTask<Void, Void, Void>() {

            ArrayList<Ematin> ematinArrayList = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();


                loading = true;
                mSwipeRefreshLayout.setRefreshing(true);
                txtEmpty.setVisibility(View.GONE);

            }

            @Override
            protected Void doInBackground(Void... params) {
                ematinArrayList = EmatinCallAPI.getEmatin(Config.URL_EMATIN + "?page=1");

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                // A null result only stops the spinner; the list, page and loading are left as
                // they were.
                if (ematinArrayList == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // An empty result shows the empty-state text, switching its message to a
                // no-connection notice when the device is offline.
                if (ematinArrayList.size() == 0) {

                    if (!ConnectivityUtil.isConnectedToNetwork(getActivity()))
                        txtEmpty.setText("Absence de connexion internet. veuillez vérifier votre connexion et réessayer.");

                    txtEmpty.setVisibility(View.VISIBLE);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                // Rounded up: 40 items at 10 per page give 4, and 45 at 10 give 5. A
                // perPage of 0 throws ArithmeticException.
                totalPages = (ematinArrayList.get(0).getTotalCount() + ematinArrayList.get(0).getPerPage() - 1) /
                        ematinArrayList.get(0).getPerPage();

                // Clear and refill the same list so the adapter keeps reading the object it was
                // built with.
                ematins.clear();
                ematins.addAll(ematinArrayList);

                adapter.notifyDataSetChanged();
                // After page 1 this makes page 2, which the adapter is told through setLoaded.
                page++;
                loading = false;

                adapter.setLoaded(page);

                mSwipeRefreshLayout.setRefreshing(false);

            }
        };

        // From Honeycomb on, the thread pool lets this task run alongside others instead of
        // queuing behind them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preparePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            preparePostTask.execute();
        }


    }

    /**
     * Uses plain execute, so on newer platforms this task runs on the default serial executor,
     * unlike preparePosts.
     */
    private void loadMorePosts() {

        paginationTask = new PaginationTask();
        paginationTask.execute();
    }

    @Override
    public void onRefresh() {

        // Runs on the main thread after 2 seconds; preparePosts only starts its task, so page is
        // set to 1 before that task's onPostExecute raises it to 2.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                preparePosts();

                page = 1;

                countPub = 0;


            }
        }, 2000);


    }

    /**
     * Marks loading before the task's own onPreExecute does, so isLoading is true straight away.
     */
    public synchronized void onLoadMore() {
        loading = true;

        loadMorePosts();

    }

    public synchronized boolean isLoading() {
        return loading;
    }


    /**
     * True once page has gone one past the last page: with totalPages 4, after pages 1 to 4 have
     * loaded, page is 5.
     */
    public boolean hasLoadedAllItems() {
        return page == totalPages + 1;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Only landscape (3 columns) and portrait (2 columns) replace the layout manager; any other
     * orientation keeps the current one.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {


            mLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerView.setLayoutManager(mLayoutManager);
            adapter.notifyDataSetChanged();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

            mLayoutManager = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(mLayoutManager);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * cancel(true) may interrupt a task's background thread; a cancelled task skips onPostExecute.
     */
    public void stopRunningTasks() {
        if (preparePostTask != null) {
            preparePostTask.cancel(true);
        }


        if (paginationTask != null) {
            paginationTask.cancel(true);
        }
    }

    /**
     * Fetches the page numbered by page, appends it to ematins and advances page.
     */
    private class PaginationTask extends AsyncTask<Void, Void, Void> {

        ArrayList<Ematin> ematinArrayList = new ArrayList<>();


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading = true;
            mSwipeRefreshLayout.setRefreshing(true);
            txtEmpty.setVisibility(View.GONE);


        }

        @Override
        protected Void doInBackground(Void... params) {


            // page is read when the background thread runs, not when the task was created.
            ematinArrayList = EmatinCallAPI.getEmatin(Config.URL_EMATIN + "?page=" + page);


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (ematinArrayList == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // totalPages is recomputed from the first item already held, before the new items are
            // appended; with 45 items at 10 per page it is 5.
            if (ematins != null && ematins.size() > 0) {
                totalPages = (ematins.get(0).getTotalCount() + ematins.get(0).getPerPage() - 1) /
                        ematins.get(0).getPerPage();
            }

            // Advanced even when the page came back empty, so hasLoadedAllItems still moves toward
            // totalPages + 1.
            page++;
            ematins.addAll(ematinArrayList);
            adapter.notifyDataSetChanged();

            adapter.setLoaded(page);


            loading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
