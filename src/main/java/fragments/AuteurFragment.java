/*
 * Shows a paged list of articles for one author, loaded from the authors endpoint and rendered in
 * a staggered grid whose column count follows orientation and screen size. onCreateView binds the
 * views and calls setupPagination, which builds the adapter and starts preparePosts for page 1.
 * Later pages come from PaginationTask, started by the adapter's load-more listener or by the
 * Paginate callbacks, and each successful load advances the shared page counter. A separate image
 * slider is filled from local DAO data by reloadSlider, refreshed over the network by
 * downloadSlider, and auto-advanced by a timer in setupSlider.
 */
package fragments;

import RestAPI.ArticleCallAPI;
import RestAPI.ArticleHomeCallAPI;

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

public class AuteurFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, Paginate.Callbacks {
    /**
     * Set while a page request is in flight and cleared when a page is applied; isLoading reports
     * it to Paginate.
     */
    private boolean loading = false;
    public ArrayList<Article> arrPosts = new ArrayList<>();
    /**
     * Slider position as tracked by the page-change listener and the auto-slide runnable, kept
     * between 0 and NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Number of slider items, read from the sliding adapter in setupSlider; 0 disables the
     * indicator and the timer.
     */
    private int NUM_PAGES = 0;
    Runnable Update;
    Timer swipeTimer;

    FrameLayout coordinatorLayout;
    CirclePageIndicator indicator;

    private ViewPager mPager;
    private AppBarLayout appBar;

    ImageButton btnLeft, btnRight;

    Handler handler = new Handler();

    private TextView txtEmpty;

    /**
     * Next page number to request; starts at 1, is reset by onRefresh and is incremented after
     * each successful load.
     */
    private int page;
    private PostAdapterRubrique adapter;

    private ArrayList<Article> postResultDB;
    private ArrayList<Article> postList;
    private AsyncTask<Void , Void, Void> preparePostTask;

    private ArticleDao articleDao;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView recyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private ArticleHomeDao articleDaoHome;
    /**
     * Articles grouped by prepareListPost; a LinkedHashMap keeps the groups in the order their
     * first article was seen.
     */
    LinkedHashMap<String, ArrayList<Article>> arts = new LinkedHashMap<>();
    ArrayList<Article> exclusifPostsList = new ArrayList<>();
    ArrayList<Article> exclusifPostsListHome = new ArrayList<>();

    private PaginationTask paginationTask;
    /**
     * Page count derived from the first loaded page; it bounds the load-more listener and
     * hasLoadedAllItems.
     */
    private int totalPages;
    SlidingImageAdapter slidingImageAdapter;
    RubriqueDao rubriqueDao;
    private int countPub;

    public Rubrique rubrique;
    boolean isTablet = false;

    /**
     * If true the first page is loaded as "plus lus" articles,
     * otherwise as similar articles with load more enabled
     */
    public boolean plusLus = true;
    /**
     * Author id appended to the authors URL
     */
    public int idAuteur = -1;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup group, Bundle bundle) {

        View rootView = layoutInflater.inflate(R.layout.fragment_home, group, false);
        txtEmpty = (TextView) rootView.findViewById(R.id.txtFavEmpty);
        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        appBar = (AppBarLayout) rootView.findViewById(R.id.appbar);

        coordinatorLayout = (FrameLayout)rootView.findViewById(R.id.frameLayout);
        btnLeft = (ImageButton)rootView.findViewById(R.id.btnLeft);
        btnRight = (ImageButton)rootView.findViewById(R.id.btnRight);

        articleDao = new ArticleDao(getActivity());
        articleDaoHome = new ArticleHomeDao(getActivity());
        rubriqueDao = new RubriqueDao(getActivity());
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // The app bar that hosts the slider is hidden in this fragment, so only the article list
        // is visible.
        appBar.setVisibility(View.GONE);

        indicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        setupPagination();
        return rootView;
    }

    private void setupPagination() {
        loading = false;
        page = 1;

        postList = new ArrayList<>();
        recyclerView.setHasFixedSize(true);

        // Column counts: landscape gives 3 on tablets and 2 on phones, portrait 2 and 1, undefined
        // 3 and 2, and any other value 2 and 1. Tablet here means the isTablet() screen-size
        // check, not the resource flag read in onCreateView.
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
                break;
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new PostAdapterRubrique(getActivity(), postList, recyclerView, page, exclusifPostsList);
        // Only the similar-articles mode pages further; in plusLus mode the list stays at the
        // first page.
        if (!plusLus) {
            Log.e("plusLus", plusLus + "");
            adapter.setOnLoadMoreListener(new PostAdapterRubrique.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // More pages are requested only up to totalPages and when a network
                    // connection is available. Otherwise scrolling to the end does nothing.
                    if(page <= totalPages && ConnectivityUtil.isConnectedToNetwork(getActivity())){
                        mSwipeRefreshLayout.setRefreshing(true);
                        loadMorePosts();

                    }
                }
            });
        }

        // Items scale in with an overshoot on first appearance only; the second setInterpolator
        // call replaces the first with a softer 0.5 tension.
        ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        animationAdapter.setFirstOnly(true);
        animationAdapter.setDuration(800);
        animationAdapter.setInterpolator(new OvershootInterpolator(.5f));

        recyclerView.setAdapter(animationAdapter);
        // The first page is requested once the adapter is attached, so results have a list to land
        // in.
        preparePosts();

    }

    private void preparePosts() {

        preparePostTask = new AsyncTask<Void, Void, Void>() {
            ArrayList<Article> postResult;
            ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loading = true;
                // The spinner is shown only for an empty list, so a refresh over existing items
                // does not force it on here.
                if (postList.size() == 0)
                mSwipeRefreshLayout.setRefreshing(true);
                txtEmpty.setVisibility(View.GONE);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                if (plusLus) {
                    // Both modes request page 1 of the same author URL and differ only in how
                    // ArticleCallAPI reads the response.
                    postResult = articleCallAPI.getArticlesPlusLus(Config.URL_AUTEURS + idAuteur + "&page=1");
                } else {
                    postResult = articleCallAPI.getArticlesSimilaire(Config.URL_AUTEURS + idAuteur + "&page=1");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                mSwipeRefreshLayout.setRefreshing(false);
                // A null result leaves the current list and page counter unchanged; only the
                // spinner is stopped.
                if (postResult == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }

                if (postResult.size() == 0) {
                    // The offline text replaces the layout's default empty text only when there is
                    // no network; otherwise the default text is shown.
                    if (!ConnectivityUtil.isConnectedToNetwork(getActivity()))
                        txtEmpty.setText("Absence de connexion internet." +
                                " veuillez vérifier votre connexion et réessayer.");
                    txtEmpty.setVisibility(View.VISIBLE);
                } else if (postResult.size() > 0) {
                    if (postResult.get(0).getPerPage() > 0)
                        totalPages = (postResult.get(0).getTotalPage() + postResult.get(0).getPerPage() - 1) / postResult.get(0).getPerPage();
                    // The first page replaces the whole list, so a refresh does not append
                    // duplicates.
                    postList.clear();
                    postList.addAll(postResult);
                    adapter.notifyDataSetChanged();
                    // After page 1 the counter becomes 2, the page PaginationTask asks for next.
                    page++;
                    loading = false;
                    adapter.setLoaded(page);
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

        };
        // From Honeycomb on, AsyncTask runs tasks one at a time by default, so the thread pool
        // executor lets this load run alongside the slider task.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            preparePostTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            preparePostTask.execute();
        }
    }

    /**
     * Uses plain execute(), so on newer platforms this task waits behind other serially executed
     * AsyncTasks.
     */
    private void loadMorePosts(){
        paginationTask = new PaginationTask();
        paginationTask.execute();
    }


    @Override
    public void onRefresh() {
        // The reload starts 2 seconds after the pull gesture. Setting page to 1 after starting the
        // task still works because onPostExecute runs on the main thread after this runnable
        // returns, and then increments the counter to 2.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                preparePosts();
                page = 1;
                countPub = 0;
            }
        },2000);
    }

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
        // True once the counter has passed the last page; with totalPages 5, loading page 5 moves
        // page to 6 and this returns true.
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

    private AsyncTask<Void , Void, Void> sliderAsynckTask;

    /**
     * The network result serves only as a success check: the slider is refilled from what the DAO
     * returns after the request. The home slider is used when there is no rubrique or its id is
     * -1, and rubriques whose label contains "tv" use the MatinTv slider.
     */
    private void downloadSlider(final String url){

        sliderAsynckTask = new AsyncTask<Void, Void, Void>() {
            ArticleCallAPI articleCallAPI = new ArticleCallAPI(getActivity());
            ArticleHomeCallAPI articleCallAPIHome = new ArticleHomeCallAPI(getActivity());

            ArrayList<Article>  postResultSlider;
            ArticleDao articleDao = new ArticleDao(getActivity());
            ArticleHomeDao articleDaoHome = new ArticleHomeDao(getActivity());
            ArrayList<Article> postsSlider;
            @Override
            protected Void doInBackground(Void... voids) {

                if(rubrique == null || rubrique.getIdRub() == -1){
                    postResultSlider = articleCallAPIHome.getArticles(url, 1);
                    postsSlider = articleDaoHome.getListSliderByRub();
                    Log.e("wiwi 3", postsSlider+"");
                }else{
                    postResultSlider = articleCallAPI.getArticles(url, 1, rubrique.getIdRub());
                    if(rubrique.getLibelle().toLowerCase().contains("tv")){
                        postsSlider = articleDao.getSliderMatinTv();
                    }else
                        postsSlider = articleDao.getListSliderByRub(rubrique.getIdRub());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // On a failed request the slider keeps the cached items that reloadSlider already
                // showed.
                if(postResultSlider == null){
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                Log.e("postsSlider ", postsSlider+"");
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

        // The task can finish after the fragment is detached; without an activity the adapter and
        // resources cannot be built.
        if(getActivity() == null)
            return;

        slidingImageAdapter = new SlidingImageAdapter(getActivity(),arrPosts);

        mPager.setAdapter(slidingImageAdapter);

        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons move one page and use currentPage as the bound, so left does nothing at
                // the first page.
                if(currentPage > 0)
                    mPager.setCurrentItem(mPager.getCurrentItem() - 1);

            }
        });

        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(currentPage < NUM_PAGES)
                    mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            }
        });

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // Moves currentPage one step toward the selected index rather than copying it, and
                // never below 0.
                if(i>currentPage)
                    currentPage++;
                else if (i<currentPage)
                    if(currentPage>0)
                        currentPage--;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        NUM_PAGES =slidingImageAdapter.getCount();
        currentPage = 0;

        // Returning here leaves the indicator and timer untouched when there are no slides.
        if(NUM_PAGES == 0)
            return;

        indicator.setViewPager(mPager);
        final float density = getResources().getDisplayMetrics().density;

        // The radius is 5 dp converted to pixels; at density 2.0 it is 10 px.
        indicator.setRadius(5 * density);
        if(rubrique == null || rubrique.getIdRub() == -1 ){
            indicator.setFillColor(Color.parseColor("#0B9444"));
        }else{
            // A rubrique color is used only when its string is longer than 4 characters; otherwise
            // the fixed default is used. Color.parseColor throws on a string it cannot parse.
            if(rubrique.getCouleur() != null && rubrique.getCouleur().length() > 4)
                indicator.setFillColor(Color.parseColor(rubrique.getCouleur()));
            else
                indicator.setFillColor(Color.parseColor("#0B9444"));
        }
        indicator.setPageColor(ContextCompat.getColor(getActivity(), R.color.white));
        indicator.setStrokeColor(ContextCompat.getColor(getActivity(), R.color.white));
        handler = new Handler();
        Update = new Runnable() {
            public void run() {
                // Wraps to the first slide once the counter reaches the slide count. The
                // post-increment shows the current index and then advances the counter.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                mPager.setCurrentItem(currentPage++, true);
            }
        };

        // The previous timer is cancelled so that repeated setupSlider calls do not stack several
        // auto-slide timers.
        if(swipeTimer !=null){
            swipeTimer.cancel();
            swipeTimer.purge();
        }
        swipeTimer = new Timer();
        // TimerTask runs on a background thread, so each tick posts Update to the main-thread
        // handler before touching the pager. The first tick is after 5 seconds, then every 5
        // seconds.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 5000, 5000);

    }

    /**
     * Shows the cached slider right away, then refreshes it from the network when connected. The
     * branch and URL follow the same rules as downloadSlider: home, "tv" label, or rubrique id. A
     * null cached list stops the spinner and skips the download.
     */
    public void reloadSlider(){

        if(rubrique == null || rubrique.getIdRub() == -1){
            ArrayList<Article> sliders = new ArticleHomeDao(getActivity()).getListSliderByRub();
            if(sliders  == null){
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            arrPosts.clear();
            arrPosts.addAll(sliders);
            Log.e("wiwi", "====="+sliders);
            setupSlider();
            if(ConnectivityUtil.isConnectedToNetwork(getActivity()))
                downloadSlider(Config.URL_HOME_SLIDER) ;

        }else if(rubrique.getLibelle().toLowerCase().contains("tv")){
            ArrayList<Article> matinTvSliders = new ArticleDao(getActivity()).getSliderMatinTv();
            if(matinTvSliders  == null){
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            arrPosts.clear();
            arrPosts.addAll(matinTvSliders);
            setupSlider();
            if(ConnectivityUtil.isConnectedToNetwork(getActivity()))
                downloadSlider(Config.URL_SLIDER_MATINTV) ;
        }else{
            ArrayList<Article> sliders = new ArticleDao(getActivity()).getListSliderByRub(rubrique.getIdRub());
            if(sliders  == null){
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }
            arrPosts.clear();
            arrPosts.addAll(sliders);
            setupSlider();
            if(ConnectivityUtil.isConnectedToNetwork(getActivity()))
                downloadSlider(Config.URL_SLIDER + rubrique.getIdRub()) ;
        }
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only landscape and portrait are handled here, with the same column counts as
        // setupPagination. The app bar is collapsed in landscape and expanded in portrait.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){

            appBar.setExpanded(false,true);

            if (isTablet()) {
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
            } else {
                mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            }
            // A new layout manager is installed because the span count is fixed at construction.
            recyclerView.setLayoutManager(mLayoutManager);
            adapter.notifyDataSetChanged();
        }
        else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){

            appBar.setExpanded(true,true);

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
     * cancel(true) may interrupt the background work, and a cancelled AsyncTask calls onCancelled
     * instead of onPostExecute, so no results reach the views.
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
     * Builds the arts groups; online data first clears the previous groups, while offline data
     * adds to them. For example, A("flux", id 7), B(rubrique 3), C(rubrique 3) gives {"7": [A],
     * "s_3": [B, C]}.
     */
    private void prepareListPost(ArrayList<Article> articles, boolean isOnline) {

        if (isOnline) {
            arts.clear();
        }

        for (Article article : articles) {
            // Articles without a bloc value are skipped and appear in no group.
            if (article.getBlocHome() == null || article.getBlocHome().length() == 0)
                continue;

            if ("flux".equals(article.getBlocHome())) {
                // each "flux" article gets its own group
                ArrayList<Article> articleList = new ArrayList<>();
                articleList.add(article);
                arts.put("" + article.getId(), articleList);
                continue;
            }

            // other articles are grouped by rubrique
            if (arts.containsKey("s_" + article.getRubrique().getIdRub())) {
                arts.get("s_" + article.getRubrique().getIdRub()).add(article);
                continue;
            }
            ArrayList<Article> articleList = new ArrayList<>();
            articleList.add(article);
            arts.put("s_" + article.getRubrique().getIdRub(), articleList);
        }
        Log.e("prepare articles =====>", "" + articles);

    }

    public boolean isTablet(){
        // Masks out the size bits of screenLayout; large and xlarge screens count as tablets.
        int screenLayout = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Fetches the page given by the shared counter in similar-articles form and appends it to the
     * list.
     */
    private class PaginationTask extends AsyncTask<Void, Void, Void> {

        ArrayList<Article>  postResult;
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
            postResult = articleCallAPI.getArticlesSimilaire(Config.URL_AUTEURS + idAuteur + "&page=" + page);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // On failure the counter is not advanced, so the next trigger asks for the same page
            // again.
            if (postResult == null) {
                mSwipeRefreshLayout.setRefreshing(false);
                return;
            }

            // The counter is advanced before setLoaded so the adapter receives the number of the
            // next page.
            page++;
            postList.addAll(postResult);
            adapter.notifyDataSetChanged();
            adapter.setLoaded(page);
            loading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


}
