/*
 * Runs a keyword search over articles and shows the results in a paged staggered grid with
 * swipe-to-refresh. The keyword lives in the static criteria. setCriteria, or onCreateView when
 * criteria is already non-empty, leads to preparePosts, which loads page 1, replaces the list and
 * works out totalPages. PaginationTask appends later pages; it is started from the adapter's
 * load-more listener or from the Paginate onLoadMore callback. page names the next page to fetch,
 * and loading tells Paginate whether a fetch is running.
 */
package fragments;

import RestAPI.ArticleCallAPI;

import adapters.PostAdapterRubrique;
import adapters.SlidingImageAdapter;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import models.Article;
import models.Rubrique;

import utils.Config;
import utils.ConnectivityUtil;

public class SearchFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private int currentPage = 0;
    ImageButton btnLeft, btnRight;
    SlidingImageAdapter slidingImageAdapter;
    private int NUM_PAGES = 0;
    public Rubrique rubrique;
    Handler handler = new Handler();
    Timer swipeTimer;
    public ArrayList<Article> arrPosts = new ArrayList<>();
    LinkedHashMap<String, ArrayList<Article>> arts = new LinkedHashMap<>();
    private ArticleDao articleDao;
    FrameLayout coordinatorLayout;
    Runnable Update;
    public RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView txtEmpty;
    private PostAdapterRubrique adapter;
    private ArrayList<Article> postList;
    private RecyclerView.LayoutManager mLayoutManager;
    ArrayList<Article> exclusifPostsList = new ArrayList<>();
    private PaginationTask paginationTask;
    /**
     * Page count computed from the first item of a search result; it keeps its old value when the
     * result is empty or reports zero items per page.
     */
    private int totalPages;
    private AppBarLayout appBar;
    /**
     * Next page to request: 1 before a search, 2 once page 1 has arrived, and so on.
     */
    private int page;
    /**
     * Read by Paginate through isLoading; set while a task runs and cleared when results arrive.
     */
    private boolean loading = false;
    private int countPub;
    private ArrayList<Article> postResultDB;
    private ArticleHomeDao articleDaoHome;
    private AsyncTask<Void, Void, Void> preparePostTask;
    private ViewPager mPager;
    private AsyncTask<Void, Void, Void> sliderAsynckTask;
    CirclePageIndicator indicator;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The app bar in this layout is hidden below, leaving only the result list and the empty
        // message.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtFavEmpty);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        appBar = (AppBarLayout)rootView.findViewById(R.id.appbar);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        btnLeft = (ImageButton)rootView.findViewById(R.id.btnLeft);
        btnRight = (ImageButton)rootView.findViewById(R.id.btnRight);
        appBar.setVisibility(View.GONE);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // criteria is static, so a recreated view reruns the last search; with no keyword nothing
        // is set up and the list stays empty.
        if (criteria.length() > 0) {
            setupPagination();
        }
        return rootView;
    }

    /**
     * Must run before preparePosts, which fills the postList and notifies the adapter that are
     * created here.
     */
    private void setupPagination() {
        loading = false;
        page  = 1;
        postList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // Column counts: phones get 1 in portrait and 2 in landscape, tablets get 2 and 3; an
        // undefined orientation is treated as landscape and any other value as portrait.
        switch (getActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_UNDEFINED:
                if(isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if(isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if(isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                break;
            default:
                if(isTablet())
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                else
                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                break;
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter receives postList itself, so the tasks add to or clear that list and then
        // notify.
        adapter = new PostAdapterRubrique(getActivity(), postList, recyclerView, page, exclusifPostsList);

        adapter.setOnLoadMoreListener(new PostAdapterRubrique.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Loads only while pages remain: with totalPages 3 it fetches pages 2 and 3, after
                // which page is 4 and the check blocks further calls; scrolling while offline does
                // nothing.
                if (page <= totalPages && ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    loadMorePosts();
                }
            }
        });

        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        // Each item animates only the first time it appears, over 800 ms.
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(800);
        animationAdapter.setInterpolator(new OvershootInterpolator(0.5f));
        recyclerView.setAdapter(animationAdapter);
        preparePosts();

    }

    private void preparePosts() {

        preparePostTask = new AsyncTask<Void, Void, Void>() {

            ArrayList<Article> postResult;
            // The API helper is created with the activity when the task object is built on the
            // main thread.
            ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = true;
                mSwipeRefreshLayout.setRefreshing(true);
                txtEmpty.setVisibility(View.GONE);

            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // criteria stays as typed; its UTF-8 URL-encoded form, e.g. "a b" as "a+b",
                    // goes into the request. This is always page 1: onRefresh and setCriteria
                    // reset page only after starting this task.
                    postResult = articleCallAPI.getArticlesSimilaire(Config.URL_SEARCH + "?mot_cle=" + URLEncoder.encode(criteria, "UTF-8") + "&page=" + 1 );
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                mSwipeRefreshLayout.setRefreshing(false);
                // A null result, such as after an encoding failure in doInBackground, only stops
                // the spinner and leaves the current list unchanged.
                if (postResult == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (postResult.size() > 0 && postResult.get(0).getPerPage() != 0) {
                    // The perPage check avoids division by zero. The count is rounded up, e.g.
                    // 45 / 10 gives 5.
                    totalPages = (postResult.get(0).getTotalPage() + postResult.get(0).getPerPage() - 1) / postResult.get(0).getPerPage();
                }else{
                    txtEmpty.setVisibility(View.VISIBLE);
                }

                // Whether the result is empty decides if the message shows; the offline check
                // below then changes only its text.
                if (postResult.size() > 0) {
                    txtEmpty.setVisibility(View.GONE);

                }else{
                    txtEmpty.setVisibility(View.VISIBLE);
                }
                if (!ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    txtEmpty.setText("Absence de connexion internet. veuillez vérifier votre connexion et réessayer.");
                }


                    // Replaces earlier results instead of appending, since this is always a fresh
                    // first page.
                    postList.clear();

                postList.addAll(postResult);

                adapter.notifyDataSetChanged();
                // page is 1 here even after a new search, because setCriteria and onRefresh reset
                // it before this callback runs, so the next page to load becomes 2.
                page += 1;
                loading = false;
                // Tells the adapter the load has finished and which page comes next.
                adapter.setLoaded(page);
                mSwipeRefreshLayout.setRefreshing(false);

            }
        };

        // Uses the thread pool on Honeycomb and later; the pagination task uses plain execute
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            preparePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            preparePostTask.execute();

    }


    private void loadMorePosts() {

        paginationTask = new PaginationTask();
        paginationTask.execute();

    }

    /**
     * Waits 2000 ms, then starts the first-page reload and resets page and countPub; the reset
     * happens before the task's onPostExecute, so page ends at 2.
     */
    @Override
    public void onRefresh() {
        // swipe refresh is performed, fetch the posts again
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            public void run() {

                preparePosts();
                page = 1;
                countPub = 0;
            }
        }, 2000);


    }
    public static String criteria = "";
    /**
     * Stores the keyword and reloads from page 1; it relies on setupPagination having run, because
     * preparePosts uses the list and adapter created there.
     */
    public void setCriteria(String newCriteria){
        criteria = newCriteria;
        preparePosts();

        page = 1;
        countPub = 0;
    }

    /**
     * Called by Paginate; it sets loading first so that isLoading reports true while the page is
     * fetched.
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
        // True once the last page has been loaded, e.g. totalPages 5 and page 6 after page 5
        // arrived.
        return (page == totalPages + 1);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * On rotation, rebuilds the layout manager with the same column counts as setupPagination. The
     * app bar collapses in landscape and expands in portrait. Before a first search there is no
     * adapter yet to notify.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appBar.setExpanded(false, true);
            if (isTablet())
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            else
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            if (adapter != null)
                adapter.notifyDataSetChanged();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            appBar.setExpanded(true, true);
            if (isTablet())
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            else
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
    /**
     * Fetches the page named by page for the current criteria, appends it, then moves page on by
     * one.
     */
    private class PaginationTask extends AsyncTask<Void, Void, Void> {

        ArrayList<Article> postResult;
        ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            mSwipeRefreshLayout.setRefreshing(true);
            txtEmpty.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // page is read on the background thread when the URL is built, so the request uses
                // whatever value page holds at that moment.
                postResult = articleCallAPI.getArticlesSimilaire(Config.URL_SEARCH + "?mot_cle=" + URLEncoder.encode(criteria, "UTF-8") + "&page=" + page );
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // On null, page and the list stay as they were, so the next load-more asks for the
            // same page again.
            if (postResult == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            // Appends to the list, unlike preparePosts, which replaces it.
            postList.addAll(postResult);

            adapter.notifyDataSetChanged();
            page += 1;
            loading = false;
            adapter.setLoaded(page);
            mSwipeRefreshLayout.setRefreshing(false);


        }
    }
    /**
     * Cancels, with interruption, each task that has been created; the null checks cover tasks
     * that were never started.
     */
    public void stopRunningTasks() {

        if (sliderAsynckTask != null)
            sliderAsynckTask.cancel(true);

        if (preparePostTask != null){
            preparePostTask.cancel(true);
        }

        if (paginationTask != null){
            paginationTask.cancel(true);
        }

    }

    /**
     * True for large and extra-large screen layouts, which get one more grid column than phones.
     */
    public boolean isTablet(){
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE ;
    }

}
