/*
 * Runs a search screen with a grid of suggestions loaded once at start and a SearchFragment in
 * R.id.frame for results. Each text edit stores the text and cancels any pending search. If the
 * text is longer than three characters, the search is scheduled again for 500 ms later, so only a
 * pause in typing triggers it. The scheduled runnable writes the text into the static
 * SearchFragment.criteria and calls reloadFrag. reloadFrag hides the suggestions and keyboard and
 * swaps in a new SearchFragment. Back resets criteria to an empty string before closing.
 */
package com.zalnodex.lematinapp;

import RestAPI.SearchCallAPI;

import adapters.SuggestionAdapter;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import fragments.SearchFragment;

import java.util.ArrayList;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

import utils.Config;

public class SearchActivity extends AppCompatActivity {

    ImageButton btnBack;
    RecyclerView recyclerView;// Declaring RecyclerView
    RecyclerView.LayoutManager mLayoutManager; // Layout Manager
    /**
     * Suggestion strings shown by the grid; getSuggestions clears and refills this same instance.
     */
    ArrayList<String> sugg = new ArrayList<>();
    SuggestionAdapter suggestionAdapter;
    EditText txtSearch;
    LinearLayout lnSugg;
    /**
     * Debounce task shared by the text watcher and the handler; it reads the text field when it
     * runs, not when it is posted.
     */
    Runnable runnable;
    /**
     * Created during construction on the UI thread, so the delayed runnable also runs on the UI
     * thread and may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Latest text of the search box, written on every edit, including ones too short to trigger a
     * search.
     */
    String text = "";
    SearchFragment searchFragment;
    AVLoadingIndicatorView avi2;
    private TextView txtEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        searchFragment = new SearchFragment();
        btnBack = (ImageButton) findViewById(R.id.btnBack);
        recyclerView = (RecyclerView) findViewById(R.id.recycleSuggestion);
        txtSearch = (EditText) findViewById(R.id.txtSearch);
        lnSugg = (LinearLayout) findViewById(R.id.lnSugg);
        avi2 = (AVLoadingIndicatorView) findViewById(R.id.avi2);
        txtEmpty = (TextView) findViewById(R.id.txtFavEmpty);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.onBackPressed();
            }
        });

        recyclerView.setHasFixedSize(false);

        // Landscape and undefined orientation give four columns; portrait and any other value give
        // three.
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
                break;
            case Configuration.ORIENTATION_UNDEFINED:
                mLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
                break;
            default:
                mLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        }

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter also gets the suggestion panel, so it can act on that container as well as
        // its own rows.
        suggestionAdapter = new SuggestionAdapter(this, sugg, lnSugg);
        ScaleInAnimationAdapter scaleAdapter = new ScaleInAnimationAdapter(suggestionAdapter);
        scaleAdapter.setInterpolator(new OvershootInterpolator());
        scaleAdapter.setFirstOnly(true);
        scaleAdapter.setDuration(800);
        scaleAdapter.setInterpolator(new OvershootInterpolator(.5f));

        recyclerView.setAdapter(scaleAdapter);

        getSuggestions();

        searchFragment = new SearchFragment();

        // Shows an initial results fragment before the user types anything.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, searchFragment)
                .addToBackStack("mContent")
                .commit();

        runnable = new Runnable() {
            @Override
            public void run() {
                // Any exception from reloadFrag is caught and dropped, so a failure leaves the
                // previous results on screen with no message.
                try {
                    Log.e("text ==>", text + "");
                    SearchFragment.criteria = text;
                    reloadFrag();
                } catch (Exception e) {
                }
            }
        };

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                text = s.toString();
                // Removing the pending runnable first makes only the last edit count. Typing
                // "paris" quickly schedules at "pari" (4 characters), then reschedules at "paris",
                // which runs 500 ms after the last key. Deleting back to three characters cancels
                // without scheduling a new search.
                handler.removeCallbacks(runnable);
                if (s.length() > 3) {
                    handler.postDelayed(runnable, 500);
                }
            }
        });
    }

    private void getSuggestions() {
        AsyncTask<Void, Void, Void> myTask = new AsyncTask<Void, Void, Void>() {

            ArrayList<String> arr = new ArrayList<>();

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avi2.smoothToShow();
            }

            @Override
            protected Void doInBackground(Void... params) {

                // A single fetch with no query text; suggestions are loaded once, not while
                // typing.
                arr = SearchCallAPI.getSuggestion(Config.URL_SEARCH);

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                sugg.clear();
                sugg.addAll(arr);
                suggestionAdapter.notifyDataSetChanged();

                avi2.smoothToHide();

                // An empty result hides the whole suggestion panel and shows the empty message
                // instead.
                if (arr.size() == 0) {
                    lnSugg.setVisibility(View.GONE);
                    txtEmpty.setVisibility(View.VISIBLE);
                } else {
                    lnSugg.setVisibility(View.VISIBLE);
                    txtEmpty.setVisibility(View.GONE);
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            myTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            myTask.execute();
        }
    }

    /**
     * Called from the debounce runnable after criteria is set; that static value is the only input
     * handed to the new fragment.
     */
    public void reloadFrag() {
        lnSugg.setVisibility(View.GONE);
        // The keyboard is hidden only when some view has focus, since hideSoftInputFromWindow
        // needs a window token.
        View currentFocus = this.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    this.getSystemService(INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        // Each search builds a new SearchFragment and adds another back-stack entry, but Back
        // finishes the activity, so these entries are never popped one by one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new SearchFragment())
                .addToBackStack("mContent")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // criteria is static and would otherwise carry the old query into the next SearchActivity
        // or SearchFragment.
        SearchFragment.criteria = "";
        finish();
    }
}
