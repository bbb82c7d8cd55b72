/*
 * Shows the login screen for the subscriber area and runs its network calls on background
 * AsyncTasks. Saved credentials from ConnectivityUtil prefill the form. A login posts them to the
 * login endpoint and, when the answer's "auth" is "yes", opens EmatinActivity; the credentials are
 * saved only if souvenir is set. A second overlay posts an email to the password-recovery
 * endpoint. On creation the screen also fetches a promotion banner sized to the screen density,
 * and loads an interstitial ad that is shown after five seconds if it is ready by then.
 */
package com.zalnodex.lematinapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import models.Promotion;
import models.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import utils.Config;
import utils.ConnectivityUtil;

import widgets.ColoredSnackbar;

public class EmatinLoginActivity extends AppCompatActivity {

    /**
     * Decides whether a successful login saves the credentials. It is set from the stored user in
     * onCreate and onResume, and by itemClicked.
     */
    boolean souvenir;
    /**
     * Rebuilt from the two text fields on each login click. onPostExecute saves this exact object
     * when the login succeeds and souvenir is true.
     */
    User user;
    TextView txtWelcome;
    Button btnConx, btnAbonner,btnOublier,btnClose,btnEnvoyer;
    ImageButton btnPromo,btnBack;
    private PublisherInterstitialAd mPublisherInterstitialAd;
    EditText txtUsername, txtPwd, txtEmail;
    /**
     * Each task's onPreExecute sets this to false. The login's background thread sets it to true
     * when the server says "auth" is "yes", and onPostExecute reads it.
     */
    boolean logged= false;
    AVLoadingIndicatorView avi;
    CheckBox checkBox;
    /**
     * Stays null unless the promotion response has status true; onPostExecute hides the banner
     * container while it is null.
     */
    Promotion promo;
    /**
     * relMdp is the password-recovery overlay, and relPub is the container that holds the
     * promotion banner.
     */
    RelativeLayout relMdp,relPub;
    LinearLayout lnAbonnement;
    CardView cardMdp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ematin);

        lnAbonnement = (LinearLayout) findViewById(R.id.lnAb);
        txtUsername = (EditText) findViewById(R.id.txtUsername);
        txtPwd = (EditText) findViewById(R.id.txtPwd);
        txtEmail = (EditText) findViewById(R.id.txtEmailMdp);
        txtWelcome = (TextView) findViewById(R.id.welcomText);
        btnConx = (Button) findViewById(R.id.btnCnx);
        btnAbonner = (Button) findViewById(R.id.btnSabonner);
        btnOublier =(Button) findViewById(R.id.btnOublier);
        btnEnvoyer = (Button) findViewById(R.id.btnSendMdp);
        btnClose =(Button) findViewById(R.id.btnClose);
        btnBack  =(ImageButton) findViewById(R.id.btnBack);
        checkBox  =(CheckBox) findViewById(R.id.item_check);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        btnPromo = (ImageButton) findViewById(R.id.btnPromo);
        relMdp = (RelativeLayout) findViewById(R.id.relMdp);
        relPub = (RelativeLayout) findViewById(R.id.pub);
        cardMdp = (CardView) findViewById(R.id.cardMdp);
        // The indicator starts hidden; the login and recovery tasks show it in onPreExecute and
        // hide it in onPostExecute.
        avi.hide();

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // This local variable shadows the field. onResume, which the framework calls after
        // onCreate, repeats this prefill and also unticks the box and clears souvenir when nothing
        // is stored.
        User user = ConnectivityUtil.getUser(this);
        if (user != null) {
            txtUsername.setText(user.getEmail());
            txtPwd.setText(user.getMdp());
            checkBox.setChecked(true);
            souvenir = true;
        } else {
            txtUsername.setText("");
            txtPwd.setText("");
        }



        btnConx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is filled before the task starts. This lets onPostExecute save the
                // same values that were sent, even if the user edits the fields while the request
                // runs.
                EmatinLoginActivity.this.user = new User(txtUsername.getText().toString(), txtPwd.getText().toString());
                loginTask(txtUsername.getText().toString(), txtPwd.getText().toString());
            }
        });

        btnAbonner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the subscription page outside the app through openPage.
                openPage(Config.URL_ABONNER, true);

            }
        });

        btnOublier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relMdp.setVisibility(View.VISIBLE);
                // The overlay must be visible before the animation starts; the card then slides up
                // over 1000 ms.
                YoYo.with(Techniques.SlideInUp).duration(1000).playOn(cardMdp);
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the overlay and the keyboard. The keyboard is hidden only when a view has
                // focus, because hideSoftInputFromWindow needs that view's window token.
                relMdp.setVisibility(View.GONE);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
        });

        // A tap on the overlay background dismisses it the same way the close button does.
        relMdp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relMdp.setVisibility(View.GONE);
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(),0);
                }
            }
        });

        btnEnvoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdpTask(txtEmail.getText().toString());
            }
        });

        // The promotion fetch runs in the background while the ad loads, so neither one holds up
        // the form.
        checkPromo();

        mPublisherInterstitialAd = new PublisherInterstitialAd(this);
        // The ad unit id comes from a string resource, so it can change without code edits.
        mPublisherInterstitialAd.setAdUnitId(getResources().getString(R.string.intertitial_ad_unit_id));

        mPublisherInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                Log.e("onAdLoaded", "onAdLoaded");

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("onAdFailedToLoad","code error : "+errorCode);
            }

            // Nothing happens on close and no new interstitial is requested, so one creation of
            // this screen shows at most one ad.
            @Override
            public void onAdClosed() {
            }
        });

        requestNewInterstitial();

        // The Handler is created on the main thread, so run() executes there 5000 ms later. If the
        // ad has not loaded by then, it is not shown for this instance.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPublisherInterstitialAd.isLoaded()) {
                    mPublisherInterstitialAd.show();
                }
            }
        }, 5000);
    }

    /**
     * Casts the clicked view to CheckBox, so it must only be attached to a CheckBox. Ticking only
     * sets the flag, and the credentials are written after the next successful login. Unticking
     * deletes the stored user right away.
     */
    public void itemClicked(View v) {
        //code to check if this checkbox is checked!
        CheckBox checkBox = (CheckBox)v;
        if(checkBox.isChecked()){
            souvenir = true;
        }
        else if(!checkBox.isChecked()){
            souvenir = false;
            // Unchecked: the credentials remembered so far are forgotten.
            ConnectivityUtil.deleteUser(this);
        }
    }

    // URL-encodes a form value so characters like '&' or '+' don't corrupt the request body
    private static String encode(String value) {
        // UTF-8 is always supported, so the fallback to the raw value is not expected to run. For
        // example, "a&b+c" becomes "a%26b%2Bc" and a space becomes "+".
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Runs three checks in order: empty fields, then network, then email format. The first failing
     * check shows a warning snackbar and returns with no request. For example, an empty password
     * gives the fill-in warning even when offline.
     */
    public void loginTask(final String userName, final String mdp) {
        // The keyboard is hidden first so it does not cover the snackbar shown below.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if(userName.length() == 0 || mdp.length() == 0){
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Remplir les champs requis", Snackbar.LENGTH_SHORT);
            ColoredSnackbar.warning(this,snackbar).show();
            return;
        }

        if (!ConnectivityUtil.isConnectedToNetwork(this)) {
            Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), "Vérifier votre connexion internet", Snackbar.LENGTH_SHORT);
            ColoredSnackbar.warning(this,snackbar).show();
            return;
        }

        if (!ConnectivityUtil.isEmailValid(userName)) {
            Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), "Email invalid", Snackbar.LENGTH_SHORT);
            ColoredSnackbar.warning(this,snackbar).show();
            return;
        }

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // response and msg belong to this task instance, so every login attempt starts with an
            // empty message.
            String response, msg="";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avi.smoothToShow();
                logged= false;
            }

            @Override
            protected Void doInBackground(Void... params) {

                response = ConnectivityUtil.postRequest(Config.URL_LOGIN, "username=" + encode(userName) + "&mot_passe=" + encode(mdp));
                if (response == null || response.length() == 0) {
                    return null;
                }
                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);

                    // getString throws when "auth" is absent, and the catch below handles it.
                    // toLowerCase makes "Yes" and "YES" count too. "message" is read after "auth",
                    // so if "message" is missing the flag can already be true while msg stays
                    // empty.
                    if ((jObj.getString("auth")).toLowerCase().equals("yes")){
                        logged = true;
                    }
                    msg = jObj.getString("message");
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                avi.smoothToHide();

                // On success the screen shows the server's message and opens EmatinActivity. This
                // screen is not finished, so Back returns to it. The credentials are stored
                // afterwards, and only when souvenir is set.
                if (logged) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.confirm(EmatinLoginActivity.this,snackbar).show();
                    startActivity(new Intent(EmatinLoginActivity.this, EmatinActivity.class));
                    if (souvenir){
                        ConnectivityUtil.setUser(EmatinLoginActivity.this,user);
                    }
                } else {
                    // The server's own message is kept when one came back; the fixed text is used
                    // only when msg is empty.
                    if (msg.length() == 0){
                        msg = "Username (et/ou) mot de passe incorecte !";
                    }
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.error(EmatinLoginActivity.this,snackbar).show();
                }
            }
        };

        // From Honeycomb on, executeOnExecutor uses the thread pool, so this request is not queued
        // behind checkPromo on the serial executor. Older versions use execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }

    }

    /**
     * Runs on every return to this screen, including Back from EmatinActivity. The form and
     * checkbox then match what is stored, for example after itemClicked deleted the user.
     */
    @Override
    protected void onResume() {
        super.onResume();

        User user = ConnectivityUtil.getUser(this);
        if (user != null) {
            txtUsername.setText(user.getEmail());
            txtPwd.setText(user.getMdp());
            checkBox.setChecked(true);
            souvenir = true;
        } else {
            txtUsername.setText("");
            txtPwd.setText("");
            checkBox.setChecked(false);
            souvenir = false;
        }
    }

    private void checkPromo() {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String response;
            boolean status = false;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {

                response = ConnectivityUtil.getRequest(Config.URL_PROMO);
                // An empty or missing response leaves promo null, so onPostExecute hides the
                // banner area.
                if (response == null || response.length() == 0) {
                    return null;
                }
                JSONObject jObj;
                JSONArray jsonArray;
                try {
                    jObj = new JSONObject(response);
                    status = jObj.getBoolean("status");

                    if (status){
                        // promo is set before its fields are read. A JSONException partway through
                        // leaves a non-null, partly filled Promotion that onPostExecute still
                        // displays.
                        promo = new Promotion();
                        JSONObject jsonObj = jObj.getJSONObject("data");

                        // The banner is picked by display density. For example, 1.5 gives "small",
                        // 1.75 up to just under 2.0 gives "medium", and 2.0 or 3.0 gives "large".
                        float scale = getResources().getDisplayMetrics().density;
                        if (scale < 1.75){
                            promo.setBanniere(jsonObj.getString("lien_banniere_small"));
                        } else if (scale < 2.0){
                            promo.setBanniere(jsonObj.getString("lien_banniere_medium"));
                        } else {
                            promo.setBanniere(jsonObj.getString("lien_banniere_large"));
                        }
                        promo.setTitre(jsonObj.getString("texte"));
                        promo.setLien(jsonObj.getString("lien_redirection"));

                        jsonArray = jsonObj.getJSONArray("donnees");
                        // Each entry in "donnees" turns on one field flag on the Promotion.
                        // Unknown names are ignored, and repeated names set the same flag again.
                        for (int i=0; i<jsonArray.length(); i++){

                            switch ((jsonArray.getString(i)))
                            {
                                case "civilisation": promo.setCivilisation(true); break;
                                case "nom": promo.setNom(true); break;
                                case "prenom": promo.setPrenom(true); break;
                                case "email": promo.setEmail(true); break;
                                case "telephone": promo.setTele(true); break;
                            }
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                if (promo !=null){
                    relPub.setVisibility(View.VISIBLE);
                    btnPromo.setVisibility(View.VISIBLE);
                    // ImageLoader fetches the banner URL and draws it into the button without
                    // blocking the UI thread.
                    ImageLoader.getInstance().displayImage(promo.getBanniere(), btnPromo);
                    btnPromo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The promotion is handed over through a static field of
                            // PromoActivity, so it must be set before startActivity.
                            PromoActivity.promotion = promo;
                            startActivity(new Intent(EmatinLoginActivity.this,PromoActivity.class));
                        }
                    });

                } else {
                    relPub.setVisibility(View.GONE);
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }


    /**
     * Hides the keyboard, then checks for an empty field, then network, then email format, the
     * same order as loginTask, and stops at the first failure.
     */
    public void mdpTask(final String email) {

        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        if(email.length() == 0){
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), "Remplir les champs requis", Snackbar.LENGTH_SHORT);
            ColoredSnackbar.warning(this,snackbar).show();
            return;
        }

        if (!ConnectivityUtil.isConnectedToNetwork(this)) {
            Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), "Vérifier votre connexion internet", Snackbar.LENGTH_SHORT);
            ColoredSnackbar.warning(this,snackbar).show();
            return;
        }

        if (!ConnectivityUtil.isEmailValid(email)) {
            Snackbar snackbar = Snackbar.make(this.findViewById(android.R.id.content), "Email invalid", Snackbar.LENGTH_SHORT);
            ColoredSnackbar.warning(this,snackbar).show();
            return;
        }

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String response, msg="";

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avi.smoothToShow();
                logged= false;

            }

            @Override
            protected Void doInBackground(Void... params) {

                // Sends the form body "email=" plus the encoded address, for example
                // "email=a%40b.com".
                response = ConnectivityUtil.postRequest(Config.URL_MDP, "email=" + encode(email));
                if (response == null || response.length() == 0) {
                    return null;
                }
                JSONObject jObj;
                try {
                    jObj = new JSONObject(response);

                    // The message is read only when "status" is true. A false or missing status,
                    // or unreadable JSON, leaves msg empty, which onPostExecute treats as an
                    // unknown email.
                    if (jObj.getBoolean("status")){
                        msg = jObj.getString("message");
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                avi.smoothToHide();

                // A non-empty msg means the request was accepted and gets the confirm style;
                // otherwise the error style is used.
                if (msg.length() > 0) {
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.confirm(EmatinLoginActivity.this,snackbar).show();
                    relMdp.setVisibility(View.GONE);
                } else {
                    if (msg.length() == 0){
                        msg = "Email introuvable";
                    }
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.error(EmatinLoginActivity.this,snackbar).show();
                }
                // After either outcome the overlay is closed and the keyboard is hidden, so the
                // user is back on the login form.
                relMdp.setVisibility(View.GONE);

                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }

    }

    /**
     * Tries one browser package first. If that package is not installed, startActivity throws
     * ActivityNotFoundException, and the catch clears the package so the system picks any app that
     * can view the URL.
     */
    public void openPage(String url, boolean newTab) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK starts the browser in its own task rather than on top of this screen's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            intent.setPackage(null);
            startActivity(intent);
        }
    }

    private void requestNewInterstitial() {

        // Sends the custom targeting pair page=ematin with the request so ads can be targeted to
        // this screen.
        PublisherAdRequest publisherAdRequest = new PublisherAdRequest.Builder().addCustomTargeting("page","ematin").build();
        mPublisherInterstitialAd.loadAd(publisherAdRequest);
    }



}
