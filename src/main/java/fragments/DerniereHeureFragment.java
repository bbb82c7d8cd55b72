/*
 * Shows the latest-news article list, fetched page by page from Config.URL_DERNIERE_HEURE, in a
 * staggered grid whose column count depends on orientation and screen size. When rubrique is set,
 * the list uses PostAdapterRubrique over the flat postList; otherwise it uses PostAdapterHome over
 * the grouped map arts. preparePosts loads page 1 on creation and on swipe refresh, and
 * PaginationTask appends later pages when a load-more listener or a Paginate callback fires. These
 * tasks share the page, totalPages and loading fields. A separate slider shows cached slider
 * articles at once, then refreshes them after a network call, and advances itself on a timer.
 * rubrique must be set before onCreateView, which finds every view and only then calls
 * setupPagination.
 */
package fragments;

import RestAPI.ArticleCallAPI;
import RestAPI.ArticleHomeCallAPI;

import adapters.PostAdapterHome;
import adapters.PostAdapterRubrique;
import adapters.SlidingImageAdapter;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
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
 * Registered in onCreateView as its own swipe-refresh listener, and acts as Paginate callbacks;
 * the adapters' load-more listeners and onLoadMore all end in loadMorePosts, gated by the shared
 * loading flag.
 */
public class DerniereHeureFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    private ArticleDao articleDao;
    private ArticleHomeDao articleDaoHome;
    RubriqueDao rubriqueDao;
    /**
     * True while a page request is in flight: set in the tasks' onPreExecute and in onLoadMore,
     * cleared once a result is applied, and checked by both load-more listeners and isLoading so a
     * second request is not started.
     */
    private boolean loading = false;
    public RecyclerView recyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private PostAdapterRubrique adapter;
    private PostAdapterHome adapterHome;
    /**
     * Number of the next page to request: setupPagination sets 1, preparePosts leaves it at 2
     * after the first page, and each PaginationTask fetches it and then increments it.
     */
    private int page;
    private ArrayList<Article> postList;
    private ArrayList<Article> postResultDB;
    public Rubrique rubrique;
    /**
     * Page count taken from the first article of each response, or estimated from the rubrique's
     * post count; compared with page by the listeners and hasLoadedAllItems.
     */
    private int totalPages;
    private int countPub;
    private TextView txtEmpty;
    private AsyncTask<Void, Void, Void> sliderAsynckTask;
    private AsyncTask<Void, Void, Void> preparePostTask;
    private PaginationTask paginationTask;
    private RecyclerView.LayoutManager mLayoutManager;
    // Slider ------------------------------------------------------
    private ViewPager mPager;
    /**
     * Articles shown in the slider
     */
    public ArrayList<Article> arrPosts = new ArrayList<>();
    /**
     * currently visible item
     */
    private int currentPage = 0;

    /**
     * NUM_PAGES - Number of pages
     */
    private int NUM_PAGES = 0;
    /**
     * indicator - Indicator of showing pages in view pager.
     */
    CirclePageIndicator indicator;
    private AppBarLayout appBar;
    FrameLayout coordinatorLayout;

    /**
     * update - Update the value of current page of  view pager
     */
    Runnable Update;

    /**
     * swipeTimer - auto slide transition time
     */
    Timer swipeTimer;

    ImageButton btnLeft, btnRight;

    SlidingImageAdapter slidingImageAdapter;
    // --------------------------------------------------------------

    Handler handler = new Handler();
    /**
     * Groups for the home adapter, built by prepareListPost; a LinkedHashMap keeps groups in the
     * order their first article arrived.
     */
    LinkedHashMap<String, ArrayList<Article>> arts = new LinkedHashMap<>();
    /**
     * Refilled in place by exclusifPosts with clear and addAll, so the list object handed to the
     * adapter at construction stays the same one.
     */
    ArrayList<Article> exclusifPostsList = new ArrayList<>();
    ArrayList<Article> exclusifPostsListHome = new ArrayList<>();

    /**
     * Read from a boolean resource in onCreateView; the layout choices below call isTablet()
     * instead.
     */
    boolean isTablet = false;

    public DerniereHeureFragment() {
        super();
        // Required empty public constructor

    }


    /**
     * FONCTION UTILITAIRE POUR ACHARGER LES COMPOSANTS DU FRAG
     *
     */
    private void setupPagination() {
        // Resets pagination state before the adapters are built, so they start from page 1 over a
        // new empty list.
        loading = false;
        page = 1;
        postList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        // Column counts: landscape gives 3 on large screens and 2 otherwise; portrait and any
        // other value give 2 and 1; undefined orientation gives 3 and 2.
        switch (getActivity().getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (isTablet()) {
                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                } else {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                }
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                if (isTablet()) {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                } else {
                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                }
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                if (isTablet()) {
                    mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                } else {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                }
                break;
            default:
                if (isTablet()) {
                    mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                } else {
                    mLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                }

        }
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets the same postList object that preparePosts and PaginationTask fill, so
        // notifyDataSetChanged is enough to show new items.
        adapter = new PostAdapterRubrique(getActivity(), postList, recyclerView,
                page, exclusifPostsList);

        adapter.setOnLoadMoreListener(new PostAdapterRubrique.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load more only while pages remain, none is loading (both adapters listen to the
                // same list) and the device is online. The refresh spinner is shown before the
                // task starts.
                if (page <= totalPages && !loading && ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    loadMorePosts();
                }
            }
        });


        // Both adapters are built and given listeners, but only the one chosen below is attached
        // to the RecyclerView.
        adapterHome = new PostAdapterHome(getActivity(), arts, recyclerView,
                page, exclusifPostsListHome);

        adapterHome.setOnLoadMoreListener(new PostAdapterHome.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("page" , "=======>" + page);
                Log.e("totalPages" , "======>" + totalPages);
                if (page <= totalPages && !loading && ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    mSwipeRefreshLayout.setRefreshing(true);
                    loadMorePosts();
                }
            }
        });

        // rubrique decides the mode: a rubrique shows the flat list, null shows the grouped home
        // list. Each is wrapped so items scale in only on their first appearance, over 800 ms.
        if (rubrique != null) {
            final ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapter);
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator());
            scaleInAnimationAdapter.setFirstOnly(true);
            scaleInAnimationAdapter.setDuration(800);
            // This second call replaces the plain OvershootInterpolator set above, so the
            // overshoot tension used is 0.5.
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.5f));
            recyclerView.setAdapter(scaleInAnimationAdapter);
        } else {
            final ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(adapterHome);
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator());
            scaleInAnimationAdapter.setFirstOnly(true);
            scaleInAnimationAdapter.setDuration(800);
            scaleInAnimationAdapter.setInterpolator(new OvershootInterpolator(.5f));
            recyclerView.setAdapter(scaleInAnimationAdapter);
        }

        // Starts the first-page load; it needs txtEmpty and mSwipeRefreshLayout, which
        // onCreateView assigns before calling setupPagination.
        preparePosts();
    }

    // Preparing di notre liste pour l'affichage
    private void preparePosts() {
        // A new task is built on every call because an AsyncTask instance can run only once; its
        // fields are initialised on the calling thread when the task is created.
        preparePostTask = new AsyncTask<Void, Void, Void>() {
            ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
            ArrayList<Article> postResult;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = true;
                // The spinner is forced on only when nothing is listed yet; on a refresh,
                // SwipeRefreshLayout already shows its own.
                if (postList.size() == 0) {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
                txtEmpty.setVisibility(View.GONE);
            }

            @Override
            protected Void doInBackground(Void... params) {


                // Always page 1, whatever page holds, so this task both loads the first page and
                // resets the list on refresh.
                postResult = articleCallAPI.getArticlesSimilaire(Config.URL_DERNIERE_HEURE +
                            "&page=" + 1);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mSwipeRefreshLayout.setRefreshing(false);
                // A null result stops the spinner and returns before page and loading are updated.
                if (postResult == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // An empty result shows txtEmpty; the connectivity message is set only when
                // offline, otherwise the view keeps whatever text it already had.
                if (postResult.size() == 0) {
                    if (!ConnectivityUtil.isConnectedToNetwork(getActivity()))
                        txtEmpty.setText("Absence de connexion internet. veuillez vérifier votre connexion et réessayer.");
                    txtEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                if (rubrique != null) {
                    // This is an estimate from the rubrique's post count at 20 per page, for
                    // example 95 posts give 5. It is replaced whenever the first article carries a
                    // positive perPage.
                    totalPages = (rubrique.getTotalPosts() + 19) / 20;
                }
                if (postResult.size() > 0 && postResult.get(0).getPerPage() > 0) {
                    // totalPages is getTotalPage() divided by getPerPage(), rounded up. For
                    // example 100 / 20 gives 5 and 101 / 20 gives 6. The perPage > 0 check avoids
                    // dividing by zero, and when it applies it overrides the estimate above.
                    totalPages = (postResult.get(0).getTotalPage() + postResult.get(0).getPerPage() - 1) / postResult.get(0).getPerPage();
                }
                // Add all posts from network. With no rubrique the home adapter is shown, so they
                // are grouped into arts, as PaginationTask does.
                if (rubrique == null) {
                    // clear is true here, so a refresh rebuilds the groups instead of adding page
                    // 1 again.
                    prepareListPost(postResult, true);
                    adapterHome.notifyDataSetChanged();
                } else {
                    postList.clear();
                    postList.addAll(postResult);
                    adapter.notifyDataSetChanged();
                }

                // page becomes 2, so the next PaginationTask requests the second page.
                page++;
                loading = false;
                adapter.setLoaded(page);
                mSwipeRefreshLayout.setRefreshing(false);
            }
        };


        // From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool lets
        // this load run alongside the slider and exclusive-post tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preparePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            preparePostTask.execute();
        }
    }

    private void loadMorePosts() {
        paginationTask = new PaginationTask();
        // Uses plain execute(), so on Honeycomb and later it queues behind any other task started
        // the same way.
        paginationTask.execute();


    }


    /**
     * On refresh list
     */
    @Override
    public void onRefresh() {
        // Waits 2000 ms before reloading. page is reset to 1 right after preparePosts starts, but
        // onPostExecute runs later on the main thread, so page still ends at 2.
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
     * On load more
     */
    @Override
    public synchronized void onLoadMore() {
        // Set before the task starts so that isLoading reports true at once, before onPreExecute
        // runs.
        loading = true;
        loadMorePosts();
    }

    /**
     * Is loading boolean
     */

    @Override
    public synchronized boolean isLoading() {
        return loading;
    }

    /**
     * Has loaded all items boolean
     */

    @Override
    public boolean hasLoadedAllItems() {

        // True once the last page has been applied: with totalPages 5, loading page 5 moves page
        // to 6, which equals 5 + 1.
        return page == totalPages + 1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The slider's pager goes with the view, so its auto-slide timer stops.
        if (swipeTimer != null)
            swipeTimer.cancel();
    }

    private void downloadSlider(final String url) {
        // Fetches slider articles from the network, then reads the list to show from the DAO; the
        // network result only decides whether the slider is rebuilt.
        sliderAsynckTask = new AsyncTask<Void, Void, Void>() {

            ArrayList<Article> postResultSlider;
            ArrayList<Article> postsSlider;
            ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
            ArticleHomeCallAPI articleCallAPIHome = new ArticleHomeCallAPI(getActivity());

            ArticleDao articleDao = new ArticleDao(getActivity());
            ArticleHomeDao articleDaoHome = new ArticleHomeDao(getActivity());


            @Override
            protected Void doInBackground(Void... params) {



                // An id of -1 counts as no rubrique and uses the home API and DAO. A rubrique
                // whose label contains "tv", in any case, reads the dedicated slider list.
                if (rubrique != null && rubrique.getIdRub() != -1) {
                    postResultSlider = articleCallAPI.getArticles(url, 1,
                            rubrique.getIdRub());
                    if (rubrique.getLibelle().toLowerCase().contains("tv")) {
                        postsSlider = articleDao.getSliderMatinTv();
                    } else {
                        postsSlider = articleDao.getListSliderByRub(rubrique.getIdRub());
                    }
                } else {
                    postResultSlider = articleCallAPIHome.getArticles(url, 1);
                    postsSlider = articleDaoHome.getListSliderByRub();
                    Log.e("wiwi 3", "" + postsSlider);
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null network result keeps the slider as it was and only stops the spinner.
                if (postResultSlider == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                Log.e("postsSlider ", "" + postsSlider);
                // arrPosts is refilled in place, then setupSlider builds a new adapter over it.
                arrPosts.clear();
                arrPosts.addAll(postsSlider);
                setupSlider();
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sliderAsynckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            sliderAsynckTask.execute();
        }
    }

    private void setupSlider() {
        // The task may finish after the fragment is detached; without an activity there is no
        // context for the adapter or resources.
        if (getActivity() == null) {
            return;
        }

        slidingImageAdapter = new SlidingImageAdapter(getActivity(), arrPosts);
        mPager.setAdapter(slidingImageAdapter);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The arrows move the pager one item from its current position; currentPage only
                // decides whether they act.
                if (currentPage > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);
            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPage < NUM_PAGES)
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });
        //Keep currentPage in step with manual swipes
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moves currentPage one step toward the selected index, never below zero, whether
                // the page changed by swipe, arrow or timer.
                if (i > currentPage) {
                    currentPage++;
                } else {
                    if (i < currentPage) {
                        if (currentPage > 0)
                            currentPage--;
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

        });

        // currentPage restarts at 0 for the new adapter. With no pages, the indicator and the
        // auto-slide timer are not set up.
        NUM_PAGES = slidingImageAdapter.getCount();
        currentPage = 0;

        if (NUM_PAGES == 0)
            return;
        //Show the indicator
        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;
        // The radius is 5 dp converted to pixels: at density 2.0 it is 10 px.
        indicator.setRadius(5 * density);
        // The rubrique's colour is used only when it has more than four characters; otherwise a
        // fixed default fill colour is used.
        if (rubrique != null && rubrique.getIdRub() != -1 && rubrique.getCouleur() != null && rubrique.getCouleur().length() > 4) {
            indicator.setFillColor(Color.parseColor(rubrique.getCouleur()));
        } else {
            indicator.setFillColor(Color.parseColor("#0B9444"));
        }
        indicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicator.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.white));
        //Auto start of viewpager
        handler = new Handler();
        Update = new Runnable() {
            public void run() {
                // Update wraps currentPage to 0 once it reaches NUM_PAGES. The pager is sent to
                // currentPage's value from before the increment.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };
        // Cancels any earlier timer so that repeated setupSlider calls keep only one auto-slide
        // schedule.
        if (swipeTimer != null) {
            swipeTimer.cancel();
            swipeTimer.purge();
        }
        swipeTimer = new Timer();
        // The first advance comes 5000 ms after setup, then one every 5000 ms until the timer is
        // cancelled here or in onDestroyView.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);
    }

    /**
     * Reload slider
     */
    public void reloadSlider() {
        // Shows the cached slider list at once, then downloads a fresh one only when online. The
        // "tv" rubrique, other rubriques and the home case (no rubrique or id -1) each use their
        // own DAO query and URL.
        if (rubrique != null && rubrique.getIdRub() != -1) {
            if (rubrique.getLibelle().toLowerCase().contains("tv")) {
                ArrayList<Article> listeSlider = new ArticleDao(getActivity()).getSliderMatinTv();
                // A null list from the DAO stops the spinner and skips both the slider setup and
                // the download.
                if (listeSlider == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                arrPosts.clear();
                arrPosts.addAll(listeSlider);

                setupSlider();
                if (ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    downloadSlider(Config.URL_SLIDER_MATINTV);
                }
            } else {
                ArticleDao articleDao = new ArticleDao(getActivity());
                ArrayList<Article> listeSlider = articleDao.getListSliderByRub(rubrique.getIdRub());
                if (listeSlider == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                arrPosts.clear();
                arrPosts.addAll(listeSlider);
                setupSlider();
                if (ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                    downloadSlider(Config.URL_SLIDER + rubrique.getIdRub());
                }
            }
        } else {
            ArticleHomeDao articleDao = new ArticleHomeDao(getActivity());

            // Raw ArrayList: its items are added to arrPosts without a type check.
            ArrayList listeSlider = articleDao.getListSliderByRub();
            if (listeSlider == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            arrPosts.clear();
            arrPosts.addAll(listeSlider);
            Log.e("wiwi", "=====" + listeSlider);
            setupSlider();



            if (ConnectivityUtil.isConnectedToNetwork(getActivity())) {
                downloadSlider(Config.URL_HOME_SLIDER);
            }
        }
    }

    /**
     * On create view view
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState Bundle
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Every view field is assigned before setupPagination, which uses recyclerView and,
        // through preparePosts, txtEmpty and mSwipeRefreshLayout.
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtFavEmpty);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);
        coordinatorLayout = (FrameLayout) rootView.findViewById(R.id.frameLayout);
        btnLeft = (ImageButton) rootView.findViewById(R.id.btnLeft);
        btnRight = (ImageButton) rootView.findViewById(R.id.btnRight);
        articleDao = new ArticleDao(getActivity());
        articleDaoHome = new ArticleHomeDao(getActivity());
        rubriqueDao = new RubriqueDao(getActivity());

         isTablet = getResources().getBoolean(R.bool.isTablet);
        // The app bar is hidden, yet onConfigurationChanged still expands or collapses it.
        appBar.setVisibility(View.GONE);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        setupPagination();



        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the layout manager with the same column counts setupPagination uses for
        // landscape and portrait; any other orientation keeps the current one.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            appBar.setExpanded(false, true);
            if (isTablet()) {
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            recyclerView.setLayoutManager(mLayoutManager);
            // adapter is notified in both branches, even when the home adapter is the one
            // attached.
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
     * cancel(true) may interrupt a running doInBackground, and a cancelled AsyncTask calls
     * onCancelled instead of onPostExecute, so its results are never applied to the views.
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
     * Example: articles A (blocHome "flux", id 10), B and C (rubrique 3) give keys "10" holding A
     * and "s_3" holding B and C. Articles with null or empty blocHome are skipped.
     */
    private void prepareListPost(ArrayList<Article> articles, boolean clear){
        // When clear is true the map is rebuilt from scratch. When it is false, as during
        // pagination, groups accumulate across pages.
        if(clear)
        arts.clear();
        for(Article art: articles){
            if (art.getBlocHome() != null && art.getBlocHome().length() != 0) {

                // Each "flux" article gets its own group keyed by its id. A repeated id replaces
                // the group but keeps its first position in the map.
                if("flux".equals(art.getBlocHome())){
                    ArrayList<Article> group = new ArrayList<Article>();
                    group.add(art);
                    arts.put(""+art.getId(), group);
                }else{
                    // Every other article joins the group of its rubrique, so during pagination
                    // later pages extend groups that already exist.
                    if(arts.containsKey("s_"+art.getRubrique().getIdRub())){
                        arts.get("s_"+art.getRubrique().getIdRub()).add(art);
                    }else {
                        ArrayList<Article> group = new ArrayList<Article>();
                        group.add(art);
                        arts.put("s_"+art.getRubrique().getIdRub(), group);
                    }
                }
            }
        }
        Log.e("prepare articles =====>", ""+articles);
    }


    /**
     * Shows the exclusive posts stored in the DAO at once, then makes a network call in the
     * background and reads the DAO again when it finishes. The rubrique branch fills the list that
     * adapter shows, and the home branch fills the one adapterHome shows.
     */
    private void exclusifPosts () {

        if(rubrique != null && rubrique.getIdRub() != -1 ) {

            // For  Exclusifs Rub
            final ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
            final ArticleDao articleDao = new ArticleDao(getActivity());
            exclusifPostsList.clear();
            exclusifPostsList.addAll(articleDao.getExclusifPostsByRub(rubrique.getIdRub()));
            adapter.notifyDataSetChanged();
            Log.e("exclusifPostsList db", "" + exclusifPostsList);
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // The call's return value is not read; onPostExecute takes the list from the
                    // DAO again instead.
                    articleCallAPI.getArticles(Config.URL_POSTS_EXCLUSIF_RUB + rubrique.getIdRub(), 2, rubrique.getIdRub());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    // Runs on the main thread, so clearing and refilling the list cannot race with
                    // the adapter's reads.
                    exclusifPostsList.clear();
                    exclusifPostsList.addAll(articleDao.getExclusifPostsByRub(rubrique.getIdRub()));
                    adapter.notifyDataSetChanged();
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        } else {


            final ArticleHomeCallAPI articleCallAPI = new ArticleHomeCallAPI(getActivity());
            final ArticleHomeDao articleDao = new ArticleHomeDao(getActivity());
            exclusifPostsListHome.clear();
            // Same two-step pattern as the rubrique branch, using the home DAO and the
            // exclusive-posts URL.
            exclusifPostsListHome.addAll(articleDao.getExclusifPosts());
            Log.e("exclusifPostsListHome", "" + exclusifPostsListHome);
            adapterHome.notifyDataSetChanged();
            AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                ArrayList<Article> postResult;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    postResult = articleCallAPI.getArticles(Config.URL_POSTS_EXCLUSIF, 2);


                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);

                    exclusifPostsListHome.clear();
                    exclusifPostsListHome.addAll(articleDao.getExclusifPosts());
                    adapterHome.notifyDataSetChanged();
                    Log.e("exclusif home posts =>", " : rub // " + exclusifPostsListHome );
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                task.execute();
            }
        }
    }



    /**
     * Pagination task
     */
    private class PaginationTask extends AsyncTask<Void, Void, Void> {
        /**
         * Built in loadMorePosts on the main thread, where getActivity() is read while the fields
         * are initialised.
         */
        ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
        ArticleHomeCallAPI articleCallAPIHome = new ArticleHomeCallAPI(getActivity());
        ArrayList<Article> postResult;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set here as well as in onLoadMore, because the adapters' listeners call
            // loadMorePosts without setting it.
            loading = true;
            mSwipeRefreshLayout.setRefreshing(true);
            txtEmpty.setVisibility(View.GONE);
        }

        @Override
        protected Void doInBackground(Void... params) {


                // page is read on the worker thread; it is changed only in onPostExecute or
                // onRefresh, on the main thread.
                postResult = articleCallAPI.getArticlesSimilaire(Config.URL_DERNIERE_HEURE +
                        "&page=" + page);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // A null result stops the spinner and returns before page and loading are updated.
            if (postResult == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            // Recomputes totalPages from each response, rounding up, so a page count that changes
            // on the server takes effect on the next check.
            if (postResult.size() > 0 && postResult.get(0).getPerPage() > 0) {
                totalPages = (postResult.get(0).getTotalPage() + postResult.get(0).getPerPage() - 1) / postResult.get(0).getPerPage();
            }
            // page is incremented before setLoaded so that the adapter receives the number of the
            // next page to fetch.
            page++;
            if(rubrique == null){
                // clear is false here, so the new articles extend the groups already in arts.
                prepareListPost(postResult, false);
                adapterHome.notifyDataSetChanged();
                adapterHome.setLoaded(page);
            } else {
                postList.addAll(postResult);
                adapter.notifyDataSetChanged();
                adapter.setLoaded(page);
            }
            loading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    public boolean isTablet() {
        // Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
