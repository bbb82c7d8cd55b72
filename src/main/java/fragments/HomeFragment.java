/*
 * Shows a list of articles with an auto-sliding image carousel above it, for one rubric or, when
 * rubrique is null or has id -1, for the home feed. onCreateView sizes the app bar and then calls
 * reloadSlider and setupPagination. Each source first fills its list from the local DAOs, then
 * starts AsyncTasks that call the API and update the lists on the main thread. The fields page,
 * totalPages and loading are shared by preparePosts, PaginationTask and the adapters' load-more
 * listeners, and together they decide when the next page is requested. Home articles are grouped
 * into the ordered map arts by prepareListPost; rubric articles go straight into postList.
 */
package fragments;

import RestAPI.ArticleCallAPI;
import RestAPI.ArticleHomeCallAPI;

import adapters.PostAdapterHome;
import adapters.PostAdapterRubrique;
import adapters.SlidingImageAdapter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.paginate.Paginate;
import com.viewpagerindicator.LoopingCirclePageIndicator;

import dao.ArticleDao;
import dao.ArticleHomeDao;
import dao.RubriqueDao;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import models.Article;
import models.Rubrique;

import utils.Config;
import utils.ConnectivityUtil;

/**
 * Registers itself as the swipe-refresh listener in onCreateView. Its Paginate callbacks read and
 * set the same loading, page and totalPages fields that the tasks below use.
 */
public class HomeFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {

    private SwipeRefreshLayout mSwipeRefreshLayout;

    //RecycleView
    public RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set true when a feed or pagination task starts and false once that task's results are
     * applied. The load-more listeners request nothing while it is true.
     */
    private boolean loading = false;
    /**
     * Holds the latest page request so stopRunningTasks can cancel it.
     */
    private PaginationTask paginationTask;
    private PostAdapterRubrique adapter;
    /**
     * Passed to PostAdapterRubrique when that adapter is built. The code then changes this list in
     * place and calls notifyDataSetChanged, rather than assigning a new list.
     */
    private ArrayList<Article> postList;
    /**
     * Cached rows read by preparePosts. The task callbacks check its size to decide whether an
     * empty response should show the empty text.
     */
    private ArrayList<Article> postResultDB;
    private AppBarLayout appBar;
    private ArticleDao articleDao;
    private ArticleHomeDao articleDaoHome;
    private PostAdapterHome adapterHome;
    FrameLayout coordinatorLayout;

    //Slider
    private ViewPager mPager;
    /**
     * Articles shown in the slider. reloadSlider and downloadSlider clear and refill it before
     * each setupSlider call.
     */
    public ArrayList<Article> arrPosts = new ArrayList<>();

    /**
     * Kept, like preparePostTask, so stopRunningTasks can cancel it. Each call to downloadSlider
     * replaces it.
     */
    private AsyncTask<Void, Void, Void> sliderAsynckTask;
    private AsyncTask<Void, Void, Void> preparePostTask;


    ImageButton btnLeft;
    ImageButton btnRight;

    //auto_play slider
    private int currentPage = 0;
    /**
     * Slide count taken from the adapter in setupSlider. The auto-slide runnable wraps currentPage
     * back to 0 when it reaches this value.
     */
    private int NUM_PAGES = 0;
    RelativeLayout relIndicator;
    SlidingImageAdapter slidingImageAdapter;
    LoopingCirclePageIndicator indicator;
    /**
     * Posted to handler on each timer tick; it moves the pager on by one slide.
     */
    Runnable Update;

    private TextView txtEmpty;

    //Pager
    private int page;
    /**
     * Page count of the current feed. It stays 0 until a response sets it, and hasLoadedAllItems
     * and the load-more listeners compare page against it.
     */
    private int totalPages;

    RubriqueDao rubriqueDao;


    /**
     * The timer posts Update through this handler, so the pager is changed on the handler's thread
     * and not on the Timer's thread. setupSlider replaces it with a new Handler, and it is called
     * from main-thread callbacks.
     */
    Handler handler = new Handler();
    /**
     * Auto-slide timer. setupSlider cancels any earlier timer before creating a new one, and
     * onDestroyView cancels it.
     */
    Timer swipeTimer = null;

    /**
     * Selects the feed. Null or id -1 means home; any other value is a rubric, and a rubric label
     * containing "tv" switches to the video endpoints and DAO queries.
     */
    public Rubrique rubrique;
    /**
     * Home sections in insertion order, built by prepareListPost and passed to PostAdapterHome.
     * Keys are "s_video", "s_<rubric id>", "a_<article id>", or the bare article id for "flux"
     * items.
     */
    LinkedHashMap<String, ArrayList<Article>> arts = new LinkedHashMap<>();

    /**
     * Exclusive articles for the rubric adapter, and on the next line for the home adapter.
     * exclusifPosts refills both lists in place.
     */
    ArrayList<Article> exclusifPostsList = new ArrayList<>();
    ArrayList<Article> exclusifPostsListHome = new ArrayList<>();
    /**
     * Read from a boolean resource in onCreateView. The layout choices below call the isTablet()
     * method instead, which tests the screen size class.
     */
    boolean isTablet = false;

    private int countPub;


    /**
     * Finds the views and opens the three DAOs before anything else, because reloadSlider and
     * setupPagination read rubrique and these views. It then sizes the app bar from the screen
     * height and loads the slider first, then the list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        txtEmpty = (TextView) rootView.findViewById(R.id.txtFavEmpty);
        this.mPager = (ViewPager) rootView.findViewById(R.id.pager);
        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        btnLeft = (ImageButton) rootView.findViewById(R.id.btnLeft);
        btnRight = (ImageButton) rootView.findViewById(R.id.btnRight);
        relIndicator = (RelativeLayout) rootView.findViewById(R.id.Relindicator);


        articleDao = new ArticleDao(getActivity());
        articleDaoHome = new ArticleHomeDao(getActivity());
        rubriqueDao = new RubriqueDao(getActivity());
        isTablet = getResources().getBoolean(R.bool.isTablet);


        // Gets the display size in pixels; only its height is used, to scale the app bar.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;

        // App bar height is 37% of the screen height plus 100 px. For example, a 1920 px screen
        // gives (int) 710.4 = 710, plus 100 = 810.
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.37) + 100);

        appBar.setLayoutParams(params);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        reloadSlider();
        setupPagination();

        return rootView;
    }

    /**
     * Resets paging to the first page with an empty list and picks a column count from orientation
     * and screen size. It then builds both adapters on the shared state, attaches one of them, and
     * starts loading. Column counts: landscape gives 3 on a large screen, else 2; portrait gives 2
     * or 1; undefined matches landscape; any other value matches portrait.
     */
    private void setupPagination() {
        loading = false;
        // page starts at 1. It is incremented after each applied response, so afterwards it names
        // the next page to fetch.
        page = 1;
        postList = new ArrayList<>();

        // Tells the RecyclerView that its size does not depend on adapter content, so item changes
        // do not force a relayout of the list view itself.
        recyclerView.setHasFixedSize(true);

        switch (getActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Landscape Layout

                if (isTablet()) {

                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

                } else {

                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);


                }
                break;

            case Configuration.ORIENTATION_PORTRAIT:
                // Portrait Layout

                if (isTablet()) {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                } else {
                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

                }
                break;

            case Configuration.ORIENTATION_UNDEFINED:
                // Undefined Layout
                if (isTablet()) {
                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

                } else {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                }
                break;

            default:
                // Default Layout
                if (isTablet()) {

                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

                } else {

                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);


                }
                break;
        }

        recyclerView.setLayoutManager(mLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The rubric adapter is built on postList, the starting page and the rubric exclusive
        // list.
        adapter = new PostAdapterRubrique(getActivity(), postList, recyclerView, page, exclusifPostsList);
        adapter.setOnLoadMoreListener(new PostAdapterRubrique.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // totalPages stays 0 until a response sets it, so no extra page is requested
                // before the first page has arrived. Both adapters listen to the same list, so a
                // page already loading is not asked again.
                if (page <= totalPages && !loading) {
                    // When offline, the request is skipped and loading is left unchanged, so a
                    // later scroll can try again.
                    if (ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                        // The spinner shows at once; PaginationTask clears it in onPostExecute.
                        mSwipeRefreshLayout.setRefreshing(true);
                        loadMorePosts();
                    }
                }
            }
        });

        // The home adapter is built on the arts map and the home exclusive list. Its listener
        // applies the same page and loading checks.
        adapterHome = new PostAdapterHome(getActivity(), arts, recyclerView, page, exclusifPostsListHome);

        adapterHome.setOnLoadMoreListener(new PostAdapterHome.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (page <= totalPages && !loading) {
                    if (ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                        mSwipeRefreshLayout.setRefreshing(true);
                        loadMorePosts();
                    }
                }
            }
        });

        // The adapter is chosen once, here. rubrique must be set before the view is created. Null,
        // or the home's id -1, selects the home adapter, as preparePosts loads the home feed then.
        if (rubrique != null && rubrique.getIdRub() != -1) {

            // Items scale in only the first time they appear, over 800 ms. The second
            // setInterpolator call replaces the first, leaving an overshoot tension of 0.5.
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator());
            scaleInAnimationAdapter.setFirstOnly(true);
            scaleInAnimationAdapter.setDuration(800);
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.5f));
            recyclerView.setAdapter(scaleInAnimationAdapter);

        } else {
            // Same animation settings, wrapped around the home adapter instead.
            ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapterHome);
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator());
            scaleInAnimationAdapter.setFirstOnly(true);
            scaleInAnimationAdapter.setDuration(800);
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.5f));
            recyclerView.setAdapter(scaleInAnimationAdapter);

        }
        // Both calls show cached rows synchronously first and then refresh from the API in the
        // background.
        exclusifPosts();
        preparePosts();

    }


    /**
     * Loads the first page. For a rubric it shows cached rows at once, then fetches page 1 from
     * the rubric or video endpoint and replaces postList with the result. For home it does the
     * same with the home cache and endpoint, regrouping the rows into arts through
     * prepareListPost. A successful non-empty response sets totalPages and moves page from 1 to 2.
     */
    private void preparePosts() {
        if (rubrique != null && rubrique.getIdRub() != -1) {
            // A label containing "tv" in any letter case selects the video cache and endpoint. The
            // same test is repeated in doInBackground, PaginationTask, downloadSlider and
            // reloadSlider.
            if (rubrique.getLibelle().toLowerCase().contains("tv")) {
                postResultDB = articleDao.getMatinTv();
                Log.e("tv ===>", "db : " + postResultDB);
            } else {
                postResultDB = articleDao.getListArticleByRub(rubrique.getIdRub());
            }
            // An empty cache leaves whatever list is on screen until the response arrives.
            if (postResultDB.size() > 0) {
                postList.clear();
                postList.addAll(postResultDB);
                adapter.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            preparePostTask = new AsyncTask<Void, Void, Void>() {
                ArrayList<Article> postResult;
                ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Blocks load-more requests while the first page is still pending.
                    loading = true;
                    // Shows the spinner only when nothing, not even cached rows, is on screen.
                    if (postList.size() == 0)
                        mSwipeRefreshLayout.setRefreshing(true);
                    txtEmpty.setVisibility(View.GONE);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    // rubrique is read again on the background thread. If it no longer names a
                    // rubric, postResult stays null and onPostExecute returns early.
                    if (rubrique != null && rubrique.getIdRub() != -1) {
                        if (rubrique.getLibelle().toLowerCase().contains("tv")) {
                            // Always requests page 1 here; later pages come from PaginationTask,
                            // which uses the page field.
                            postResult = articleCallAPI.getArticles(Config.URL_VIDEOS + "&page=" + 1, 0, rubrique.getIdRub());
                            Log.e("TV =====>", "page 1" + postResult);

                        } else
                            postResult = articleCallAPI.getArticles(Config.URL_POSTS + rubrique.getIdRub() + "&page=" + 1, 0, rubrique.getIdRub());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    mSwipeRefreshLayout.setRefreshing(false);

                    // A null result leaves the list, page and totalPages as they were.
                    if (postResult == null) {

                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }

                    // An empty response keeps any cached rows on screen. The empty text appears
                    // only when the cache was empty too, and its text is replaced with a
                    // connectivity message when offline.
                    if (postResult.size() == 0) {
                        if (!ConnectivityUtil.isConnectedToNetwork(getActivity()))
                            txtEmpty.setText("Absence de connexion internet. veuillez vérifier votre connexion et réessayer.");

                        if (postResultDB.size() == 0)
                            txtEmpty.setVisibility(View.VISIBLE);

                        return;
                    }
                    // Paging metadata comes from the first article of the response. The perPage
                    // check prevents division by zero. The count is rounded up, e.g. 45 and 20
                    // give 3.
                    if (postResult.get(0).getPerPage() > 0)
                        totalPages = (postResult.get(0).getTotalPage() + postResult.get(0).getPerPage() - 1) / postResult.get(0).getPerPage();

                    // The response replaces the cached rows instead of being appended, because
                    // both hold page 1.
                    postList.clear();
                    postList.addAll(postResult);
                    adapter.notifyDataSetChanged();
                    // page goes from 1 to 2, and that next page number is handed to the adapter.
                    page++;
                    loading = false;
                    adapter.setLoaded(page);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            };

            // From API level 11, execute() runs tasks one at a time on a serial executor. The
            // thread pool lets this task run alongside the slider and exclusive tasks instead of
            // queuing behind them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                preparePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                preparePostTask.execute();
        } else {
            // Home branch: the cached home rows come from a separate DAO.
            postResultDB = articleDaoHome.getListArticles();
            Log.e("postResultDB ==", "" + postResultDB);
            if (postResultDB.size() > 0) {
                postList.clear();
                postList.addAll(postResultDB);
                adapterHome.notifyDataSetChanged();
                mSwipeRefreshLayout.setRefreshing(false);

                // Cached home rows are grouped into arts as well; true clears any earlier grouping
                // first.
                prepareListPost(postResultDB, true);

            }

            preparePostTask = new AsyncTask<Void, Void, Void>() {
                ArrayList<Article> postResult;
                ArticleHomeCallAPI articleCallAPI = new ArticleHomeCallAPI(getActivity());

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loading = true;
                    // Unlike the rubric path, the spinner is cleared here, so the home fetch runs
                    // without it.
                    mSwipeRefreshLayout.setRefreshing(false);
                    txtEmpty.setVisibility(View.GONE);
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    // The first home request carries no page parameter; PaginationTask appends
                    // "?page=" for later pages.
                    postResult = articleCallAPI.getArticles(Config.URL_HOME, 0);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);


                    mSwipeRefreshLayout.setRefreshing(false);

                    if (postResult == null) {

                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }

                    if (postResult.size() == 0) {


                        if (!ConnectivityUtil.isConnectedToNetwork(getActivity()))
                            txtEmpty.setText("Absence de connexion internet. veuillez vérifier votre connexion et réessayer.");

                        if (postResultDB.size() == 0)
                            txtEmpty.setVisibility(View.VISIBLE);

                        return;
                    }

                    Rubrique homeRubrique = rubriqueDao.getById(-1);
                    if (homeRubrique != null) {

                        // Home paging uses the cached row with id -1 and a fixed 20 per page, e.g.
                        // 45 posts give 3. If that row is missing, totalPages keeps its previous
                        // value.
                        totalPages = (homeRubrique.getTotalPosts() + 19) / 20;
                    }

                    // Because grouping clears arts first, the response sections replace the cached
                    // ones.
                    prepareListPost(postResult, true);

                    adapterHome.notifyDataSetChanged();
                    page++;
                    loading = false;
                    adapterHome.setLoaded(page);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                preparePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                preparePostTask.execute();
        }
    }

    /**
     * Uses execute(), so unlike the other tasks here it runs on AsyncTask's serial executor on API
     * 11 and up.
     */
    private void loadMorePosts() {
        paginationTask = new PaginationTask();
        paginationTask.execute();
    }


    /**
     * Waits 2 s, then reloads the slider and page 1. page is reset after preparePosts starts its
     * task, but that task's onPostExecute runs later on the main thread. Its increment therefore
     * still takes page from 1 to 2.
     */
    @Override
    public void onRefresh() {

        mSwipeRefreshLayout.postDelayed(new Runnable() {

            @Override
            public void run() {
                reloadSlider();
                preparePosts();
                page = 1;
                countPub = 0;

            }
        }, 2000);

    }

    /**
     * Paginate callback. It sets loading before starting the task so that isLoading reports true
     * straight away; synchronized locks on the fragment.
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

    /**
     * True once page has moved past the last page. For example, with totalPages 3, fetching page 3
     * leaves page at 4. Before any response, totalPages is 0 and page is 1, which also counts as
     * done.
     */
    @Override
    public boolean hasLoadedAllItems() {
        return page == totalPages + 1;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's pager goes with the view, so its auto-slide timer stops; a new view sets
        // up the slider and its timer again.
        if (swipeTimer != null)
            swipeTimer.cancel();
    }


    /**
     * Fetches the page named by page and then updates totalPages and advances page. For a rubric
     * the result is appended to postList; for home it is merged into arts. As a non-static inner
     * class, it reads the fragment's fields directly from both the background and main threads.
     */
    private class PaginationTask extends AsyncTask<Void, Void, Void> {
        ArrayList<Article> postResult;
        /**
         * Both clients are built on the main thread when the task is created; only the one that
         * matches rubrique is used.
         */
        ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
        ArticleHomeCallAPI articleCallAPIHome = new ArticleHomeCallAPI(getActivity());


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loading = true;
            mSwipeRefreshLayout.setRefreshing(true);
            txtEmpty.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (rubrique != null && rubrique.getIdRub() != -1) {

                if (rubrique.getLibelle().toLowerCase().contains("tv")) {
                    postResult = articleCallAPI.getArticles(Config.URL_VIDEOS + "page=" + page, 0, rubrique.getIdRub());

                } else {
                    postResult = articleCallAPI.getArticles(Config.URL_POSTS + rubrique.getIdRub() + "&page=" + page, 0, rubrique.getIdRub());
                }


            } else {
                Log.e("HOME ==>", "paginate : " + page);
                // Home pages are requested by adding "?page=" to the home URL.
                postResult = articleCallAPIHome.getArticles(Config.URL_HOME + "?page=" + page, 0);

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            mSwipeRefreshLayout.setRefreshing(false);


            // A null result leaves page unchanged, so a later request asks for the same page.
            if (postResult == null) {

                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            if (rubrique != null && rubrique.getIdRub() != -1) {
                if (postResult.size() > 0) {
                    // Paging metadata comes from the first article, as in preparePosts, using the
                    // same round-up division.
                    if (postResult.get(0).getPerPage() > 0)
                        totalPages = (postResult.get(0).getTotalPage() + postResult.get(0).getPerPage() - 1) / postResult.get(0).getPerPage();
                } else {

                    // An empty page recomputes the count from the rubric's own total at 20 per
                    // page. For example, 41 posts give (41 + 19) / 20 = 3.
                    totalPages = (rubrique.getTotalPosts() + 19) / 20;
                }

            } else {
                Rubrique homeRubrique = rubriqueDao.getById(-1);
                if (homeRubrique != null) {
                    totalPages = (homeRubrique.getTotalPosts() + 19) / 20;
                }
            }

            // page advances even when the response is empty, so the same page is not asked for
            // again.
            page++;

            if (rubrique == null || rubrique.getIdRub() == -1) {

                // false keeps the existing sections and adds to them. Each grouped section stops
                // growing once it reaches 11 articles.
                prepareListPost(postResult, false);
                adapterHome.notifyDataSetChanged();
                adapterHome.setLoaded(page);

            } else {
                // Rubric pages are appended after the rows already shown.
                postList.addAll(postResult);
                adapter.notifyDataSetChanged();
                adapter.setLoaded(page);
            }
            loading = false;

            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Calls the slider endpoint at url in the background, then rereads the slider rows from the
     * DAO on that same thread. The slider is rebuilt from those DAO rows; the API response is only
     * checked against null. The DAO and API instances are created on the main thread when the task
     * is built and used on the background thread.
     */
    private void downloadSlider(final String url) {
        sliderAsynckTask = new AsyncTask<Void, Void, Void>() {
            ArrayList<Article> postResultSlider;
            ArrayList<Article> postsSlider;

            ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
            ArticleHomeCallAPI articleCallAPIHome = new ArticleHomeCallAPI(getActivity());
            ArticleDao articleDao = new ArticleDao(getActivity());
            ArticleHomeDao articleDaoHome = new ArticleHomeDao(getActivity());

            @Override
            protected Void doInBackground(Void... voids) {

                if (rubrique != null && rubrique.getIdRub() != -1) {
                    // In the API calls of this class, the second argument is 1 for slider calls, 0
                    // for feed calls and 2 for exclusive calls.
                    postResultSlider = articleCallAPI.getArticles(url, 1, rubrique.getIdRub());

                    if (rubrique.getLibelle().toLowerCase().contains("tv")) {
                        postsSlider = articleDao.getSliderMatinTv();

                    } else {
                        postsSlider = articleDao.getListSliderByRub(rubrique.getIdRub());
                    }
                } else {
                    postResultSlider = articleCallAPIHome.getArticles(url, 1);
                    postsSlider = articleDaoHome.getListSliderByRub();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // A null response keeps the slider already built from the cache.
                if (postResultSlider == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // arrPosts is refilled in place, and setupSlider builds a new adapter on it.
                arrPosts.clear();
                arrPosts.addAll(postsSlider);
                setupSlider();

            }
        };


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sliderAsynckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else
            sliderAsynckTask.execute();
    }

    /**
     * Builds a new SlidingImageAdapter on arrPosts and wires the arrow buttons and page tracking.
     * If there are slides, it then adds a page indicator and restarts the auto-slide timer.
     */
    private void setupSlider() {

        // Returns early when the fragment is detached. A task's onPostExecute can arrive after
        // that, and getActivity() is then null while the adapter and resources below need it.
        if (getActivity() == null) {
            return;
        }
        slidingImageAdapter = new SlidingImageAdapter(getActivity(), arrPosts);
        mPager.setAdapter(slidingImageAdapter);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left arrow moves back one slide unless currentPage is already 0.
                if (currentPage > 0) {
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                }
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow moves forward while currentPage is below the slide count.
                if (currentPage < NUM_PAGES) {
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                }
            }
        });


        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with swipes and arrow taps, and never lets it go below
                // 0.
                if (position > currentPage) {
                    currentPage++;
                } else if (position < currentPage && currentPage > 0) {
                    currentPage--;
                }

            }
        });

        NUM_PAGES = slidingImageAdapter.getCount();
        currentPage = 0;
        // With no slides, the method stops before adding the indicator and starting a new timer.
        if (NUM_PAGES == 0) {
            return;
        }

        indicator = new LoopingCirclePageIndicator(getActivity());
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is 5 dp converted to pixels; for example, density 2 gives 10 px.
        indicator.setRadius(5 * density);
        // Color.parseColor throws IllegalArgumentException on a malformed color string. The rubric
        // color is used as is, unless missing or in the short "#RGB" form.
        if (rubrique != null && rubrique.getIdRub() != -1 && rubrique.getCouleur() != null && rubrique.getCouleur().length() > 4)
            indicator.setFillColor(Color.parseColor(rubrique.getCouleur()));
        else
            indicator.setFillColor(Color.parseColor("#0B9444"));

        indicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicator.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.white));

        // Padding is in raw pixels, not dp.
        indicator.setPadding(10, 10, 10, 10);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        indicator.setLayoutParams(lp);

        // Removes any earlier indicator so that only the one just built is shown.
        relIndicator.removeAllViews();
        relIndicator.addView(indicator);

        // Auto start of viewpager

        handler = new Handler();
        Update = new Runnable() {
            public void run() {
                // Wraps currentPage to 0 once it reaches the slide count, before the pager is
                // moved.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // Cancels the earlier timer, so repeated setupSlider calls keep only one auto-slide
        // schedule.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer.purge();
        }
        swipeTimer = new Timer();
        // First tick after 5 s, then every 5 s. The TimerTask runs on the Timer's own thread, so
        // it only posts Update to handler and never touches the pager directly.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);


    }

    /**
     * Shows cached slider rows at once, then downloads fresh ones: for rubrics only when online,
     * for home without a connectivity check. A null cache result stops the spinner and skips both
     * the rebuild and the download.
     */
    public void reloadSlider() {
        if (rubrique != null && rubrique.getIdRub() != -1) {
            if (rubrique.getLibelle().toLowerCase().contains("tv")) {
                ArticleDao articleDao = new ArticleDao(getActivity());

                ArrayList<Article> posts = articleDao.getSliderMatinTv();

                if (posts == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                arrPosts.clear();
                arrPosts.addAll(posts);
                setupSlider();

                if (ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    downloadSlider(Config.URL_SLIDER_MATINTV);
                }
            } else {

                ArticleDao articleDao = new ArticleDao(getActivity());

                ArrayList<Article> posts = articleDao.getListSliderByRub(rubrique.getIdRub());

                if (posts == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                arrPosts.clear();
                arrPosts.addAll(posts);
                setupSlider();

                if (ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    downloadSlider(Config.URL_SLIDER + rubrique.getIdRub());
                }
            }
        } else {

            ArticleHomeDao articleDao = new ArticleHomeDao(getActivity());

            ArrayList<Article> posts = articleDao.getListSliderByRub();

            if (posts == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            arrPosts.clear();
            arrPosts.addAll(posts);
            setupSlider();

            downloadSlider(Config.URL_HOME_SLIDER);

        }
    }


    /**
     * Landscape collapses the app bar and uses 3 or 2 columns; portrait expands it and uses 2 or
     * 1, matching setupPagination's counts. Any other orientation value leaves the layout
     * unchanged.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appBar.setExpanded(false, true);

            if (isTablet()) {

                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);

            } else {

                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);


            }
            recyclerView.setLayoutManager(mLayoutManager);
            adapter.notifyDataSetChanged();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            appBar.setExpanded(true, true);
            if (isTablet()) {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

            } else {
                mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

            }
            recyclerView.setLayoutManager(mLayoutManager);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Cancels the slider task, the latest feed task and the latest page task, interrupting them if
     * they are running. A cancelled AsyncTask skips onPostExecute, so none of these touch the
     * views afterwards. The exclusive-list tasks are not stored and so are not cancelled here.
     */
    public void stopRunningTasks() {
        if (sliderAsynckTask != null)
            sliderAsynckTask.cancel(true);

        if (preparePostTask != null)
            preparePostTask.cancel(true);

        if (paginationTask != null)
            paginationTask.cancel(true);

    }


    /**
     * Groups home articles into arts, keeping the order in which each key was first added.
     * Articles with no bloc are dropped, and "flux" articles each get their own entry keyed by id.
     * Of the rest, videos share one "s_video" section, other articles share one section per
     * rubric, and articles without a rubric get an "a_<id>" entry. With clear false, new articles
     * join the existing sections.
     */
    private void prepareListPost(ArrayList<Article> posts, boolean clear) {
        if (clear)
            arts.clear();

        for (Article article : posts) {

            if (article.getBlocHome() == null || article.getBlocHome().length() == 0) {
                continue;
            }
            // A repeated id replaces the earlier flux entry but keeps its position, because
            // re-putting an existing key does not change a LinkedHashMap's insertion order.
            if ("flux".equals(article.getBlocHome())) {
                ArrayList<Article> postParent = new ArrayList<>();
                postParent.add(article);
                arts.put("" + article.getId(), postParent);

            } else {


                if (arts.containsKey("s_video") && article.getIsVideo() == 1) {


                    // An article is added only while the section holds at most 10, so a section
                    // holds at most 11. For example, the 12th video is dropped.
                    if (arts.get("s_video").size() <= 10)
                        arts.get("s_video").add(article);



                } else if (article.getIsVideo() != 1 && article.getRubrique() != null
                        && arts.containsKey("s_" + article.getRubrique().getIdRub())) {


                    if (arts.get("s_" + article.getRubrique().getIdRub()).size() <= 10)
                        arts.get("s_" + article.getRubrique().getIdRub()).add(article);


                } else {

                    // Starts a new section; a later video or same-rubric article joins it through
                    // the branches above.
                    ArrayList<Article> section = new ArrayList<>();
                    section.add(article);

                    if (article.getIsVideo() == 1) {
                        arts.put("s_video", section);

                    } else if (article.getRubrique() != null) {
                        arts.put("s_" + article.getRubrique().getIdRub(), section);
                    } else {
                        // Each non-video article without a rubric stands alone, because the
                        // lookups above only match "s_" keys.
                        arts.put("a_" + article.getId(), section);
                    }
                }
            }

        }
        Log.e("prepare articles =====>", "" + arts);

    }

    /**
     * Fills the exclusive list for the current mode from the DAO at once and notifies the adapter.
     * It then calls the exclusive endpoint in the background, rereads the DAO and notifies the
     * adapter again. Rubric mode uses the rubric DAO and adapter; home mode uses the home ones.
     */
    private void exclusifPosts() {
        if (rubrique != null && rubrique.getIdRub() != -1) {

            final ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
            final ArticleDao articleDao = new ArticleDao(getActivity());

            exclusifPostsList.clear();
            exclusifPostsList.addAll(articleDao.getExclusifPostsByRub(rubrique.getIdRub()));
            adapter.notifyDataSetChanged();

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    articleCallAPI.getArticles(Config.URL_POSTS_EXCLUSIF_RUB + rubrique.getIdRub(), 2, rubrique.getIdRub());
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    // Cleared and refilled in place rather than replaced, since this is the list
                    // passed to the adapter.
                    exclusifPostsList.clear();
                    exclusifPostsList.addAll(articleDao.getExclusifPostsByRub(rubrique.getIdRub()));
                    adapter.notifyDataSetChanged();

                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                task.execute();
        } else {

            final ArticleHomeCallAPI articleCallAPI = new ArticleHomeCallAPI(getActivity());
            final ArticleHomeDao articleDao = new ArticleHomeDao(getActivity());

            exclusifPostsListHome.clear();
            exclusifPostsListHome.addAll(articleDao.getExclusifPosts());
            adapterHome.notifyDataSetChanged();

            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                ArrayList<Article> postResult;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... voids) {
                    postResult = articleCallAPI.getArticles(Config.URL_POSTS_EXCLUSIF, 2);
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);

                    // Same in-place refill for the home exclusive list.
                    exclusifPostsListHome.clear();
                    exclusifPostsListHome.addAll(articleDao.getExclusifPosts());
                    adapterHome.notifyDataSetChanged();

                }
            };

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else
                task.execute();
        }
    }

    /**
     * Large and extra-large screen size classes count as tablets; small and normal screens do not.
     */
    public boolean isTablet() {
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }



}
