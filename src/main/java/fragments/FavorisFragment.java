/*
 * Lists the articles kept in FavoritDao in a staggered grid, with the app bar hidden.
 * setupPagination picks the column count from orientation and screen size, builds the adapter
 * around postList and calls preparePosts, which reloads the favourites synchronously as a single
 * page. onRefresh and setCriteria reset page to 1 and reload the same way; setCriteria also stores
 * the search text. onLoadMore starts PaginationTask, which queries Config.URL_SEARCH with that
 * text and the current page and appends what comes back to postList. page, totalPages and loading
 * are shared by these paths and the Paginate callbacks.
 */
package fragments;

import RestAPI.ArticleCallAPI;

import adapters.PostAdapterRubrique;
import adapters.SlidingImageAdapter;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.paginate.Paginate;
import com.viewpagerindicator.CirclePageIndicator;

import dao.ArticleDao;
import dao.ArticleHomeDao;
import dao.FavoritDao;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import models.Article;
import models.Rubrique;

import utils.Config;

public class FavorisFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {


    Runnable Update;

    /**
     * Static, so every instance shares one criteria value. setCriteria stores it as given, and
     * PaginationTask URL-encodes it into each request.
     */
    public static String criteria = "";
    private RecyclerView.LayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private AppBarLayout appBar;
    private PostAdapterRubrique adapter;

    private AsyncTask<Void, Void, Void> preparePostTask;
    private PaginationTask paginationTask;
    private AsyncTask<Void, Void, Void> sliderAsynckTask;
    private TextView txtEmpty;
    /**
     * Next page for PaginationTask; preparePosts leaves it at 2 and each successful search fetch
     * adds one.
     */
    private int page;

    /**
     * Set to 1 by preparePosts and not changed by PaginationTask.
     */
    private int totalPages;
    /**
     * Set by onLoadMore and PaginationTask; cleared by preparePosts and by a successful search
     * fetch, but not when the fetch returns null.
     */
    private boolean loading = false;


    private int countPub;

    public RecyclerView recyclerView;
    public Rubrique rubrique;
    public ArrayList<Article> arrPosts = new ArrayList<>();
    private ArticleDao articleDao;
    private ArticleHomeDao articleDaoHome;


    /**
     * Built in setupPagination and handed to the adapter; preparePosts and PaginationTask change
     * its contents in place.
     */
    private ArrayList<Article> postList;

    Timer swipeTimer;

    private ArrayList<Article> postResultDB;
    CirclePageIndicator indicator;
    private ViewPager mPager;
    FrameLayout coordinatorLayout;

    ImageButton btnLeft;
    ImageButton btnRight;
    SlidingImageAdapter slidingImageAdapter;
    private int currentPage = 0;
    private int NUM_PAGES = 0;
    Handler handler = new Handler();
    FavoritDao favoritDao;


    LinkedHashMap<String, ArrayList<Article>> arts = new LinkedHashMap<>();
    /**
     * Passed to the adapter together with postList; nothing here adds to it.
     */
    ArrayList<Article> exclusifPostsList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtFavEmpty);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        btnLeft = (ImageButton) rootView.findViewById(R.id.btnLeft);
        btnRight = (ImageButton) rootView.findViewById(R.id.btnRight);


        // The app bar and its pager stay hidden; only the list is shown.
        appBar.setVisibility(View.GONE);


        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Must be created before setupPagination, whose call to preparePosts reads from it.
        favoritDao = new FavoritDao(getActivity());


        setupPagination();

        return rootView;
    }

    private void setupPagination() {

        loading = false;
        page = 1;
        postList = new ArrayList<>();


        recyclerView.setHasFixedSize(true);


        // The number of Columns
        switch (getActivity().getResources().getConfiguration().orientation) {
            // isTablet adds one column: landscape and undefined get 3 on tablets and 2 otherwise,
            // portrait and any other value get 2 on tablets and 1 otherwise.
            case Configuration.ORIENTATION_LANDSCAPE: // 2
            {

                if (isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                break;
            }
            case Configuration.ORIENTATION_PORTRAIT: // 1
            {
                if (isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                break;
            }
            case Configuration.ORIENTATION_UNDEFINED: // 0
            {

                if (isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                break;
            }
            default: {

                if (isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                break;
            }
        }

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());


        adapter = new PostAdapterRubrique(getActivity(), postList, recyclerView, page, exclusifPostsList);

        // Items scale in only on first appearance over 800 ms; the second setInterpolator call,
        // with tension 0.5, replaces the first.
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(this.adapter);
        scaleAdapter.setInterpolator(new OvershootInterpolator());
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setDuration(800);
        scaleAdapter.setInterpolator(new OvershootInterpolator(0.5f));


        recyclerView.setAdapter(scaleAdapter);

        preparePosts();

    }

    /**
     * Runs entirely on the calling thread and replaces the list with every favourite FavoritDao
     * returns.
     */
    private void preparePosts() {
        mSwipeRefreshLayout.setRefreshing(true);

        postList.clear();
        postList.addAll(favoritDao.getList());

        // The empty-state text shows only when there are no favourites.
        if (postList.size() >0)
            txtEmpty.setVisibility(View.GONE);
        else
             txtEmpty.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
        // The favourites all come at once, as one page: after it page becomes 2.
        totalPages = 1;
        page++;
        loading = false;
        // The adapter is told the page that follows the favourites, which is 2 after a reset.
        adapter.setLoaded(page);
        mSwipeRefreshLayout.setRefreshing(false);


    }

    /**
     * Uses plain execute, so on newer platforms the task runs on the default serial executor.
     */
    private void loadMorePosts() {

        paginationTask = new PaginationTask();
        paginationTask.execute();
    }

    @Override
    public void onRefresh() {

        // postDelayed runs the Runnable on the main thread after 2 seconds, so the reload touches
        // views safely.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // preparePosts is synchronous, so page is reset first and ends at 2, past the
                // favourites' one page.
                page = 1;

                preparePosts();

                countPub = 0;


            }
        }, 2000);


    }


    /**
     * Stores the text as given; the reload below shows favourites again, and the text is used only
     * when a later PaginationTask builds its search URL.
     */
    public void setCriteria(String crt) {

        criteria = crt;

        // preparePosts is synchronous here, so page is reset first and its increment leaves it at 2.
        page = 1;

        preparePosts();

        countPub = 0;


    }

    /**
     * Starts a fetch with no check of page against totalPages; the caller must consult
     * hasLoadedAllItems first.
     */
    @Override
    public synchronized void onLoadMore() {

        loading = true;
        loadMorePosts();

    }

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        // After preparePosts page is 2 and totalPages 1, so this is true; one successful search
        // fetch makes page 3 and it becomes false.
        return page == totalPages + 1;
    }

    @Override
    public void onResume() {
        super.onResume();


    }


    /**
     * Landscape collapses the app bar and portrait expands it, both animated; any other
     * orientation keeps the current layout manager.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appBar.setExpanded(false, true);
            if (isTablet())
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            else
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            adapter.notifyDataSetChanged();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            appBar.setExpanded(true, true);

            if (isTablet())
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            else
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

            recyclerView.setLayoutManager(mLayoutManager);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cancels each task that has been assigned; cancel(true) may interrupt its background thread.
     */
    public void stopRunningTasks() {

        if (sliderAsynckTask != null) {
            sliderAsynckTask.cancel(true);
        }


        if (preparePostTask != null) {
            preparePostTask.cancel(true);
        }


        if (paginationTask != null) {
            paginationTask.cancel(true);
        }
    }


    /**
     * True for the large and extra-large screen size classes, as these compare at or above
     * SCREENLAYOUT_SIZE_LARGE in the masked size bits.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Fetches one page of search results for criteria and appends it after the favourites.
     */
    private class PaginationTask extends AsyncTask<Void, Void, Void> {

        /**
         * Built when the task object is created, with the activity current at that moment.
         */
        ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());


        ArrayList<Article> postResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            loading = true;
            mSwipeRefreshLayout.setRefreshing(true);
            txtEmpty.setVisibility(View.GONE);


        }

        @Override
        protected Void doInBackground(Void... params) {


            // criteria and page are read when the background thread runs, not when the task was
            // created. criteria is URL-encoded here only, e.g. "a b" goes as "a+b".
            try {
                postResult = articleCallAPI.getArticlesSimilaire(Config.URL_SEARCH + "?mot_cle=" + URLEncoder.encode(criteria, "UTF-8") +
                        "&page=" + page);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Also reached when encoding fails, because postResult is then never set; loading
            // stays true.
            if (postResult == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }


            // Results go after the favourites already in postList; totalPages is not updated.
            postList.addAll(postResult);
            adapter.notifyDataSetChanged();
            page++;
            loading = false;
            adapter.setLoaded(page);


            mSwipeRefreshLayout.setRefreshing(false);
        }
    }
}
