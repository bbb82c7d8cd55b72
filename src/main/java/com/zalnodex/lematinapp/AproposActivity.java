/*
 * Shows one informational page (about, contact or terms) whose title and HTML body arrive as
 * intent extras "title" and "content", and, on the contact page, a form that posts the user's
 * message to the server. onCreate reads the extras, picks one of four HTML templates by keywords
 * in the title, wraps the content in it and loads the result into the WebView. The send button
 * passes the six form fields to contactTask, which checks them on the UI thread and then posts
 * them from an AsyncTask. That task hides the loader and shows the server's reply message when it
 * finishes.
 */
package com.zalnodex.lematinapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Config;
import utils.ConnectivityUtil;

import widgets.ColoredSnackbar;

public class AproposActivity extends AppCompatActivity {
    /**
     * Page title and HTML body taken from the intent extras; both stay empty when the activity
     * starts without extras.
     */
    String title, content;
    WebView webView;
    ImageButton btnBack;
    TextView txtTitle;
    LinearLayout lnContact;
    EditText txtNom,txtPrenom,txtEmail,txtTelephone,txtObjet,txtMsg;
    AVLoadingIndicatorView avi;
    Button btnEnvoyer;
    Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = "";
        content = "";
        setContentView(R.layout.activity_apropos);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The header layout is inflated with no parent and then added to the toolbar, so the back
        // button and title below are looked up inside the toolbar.
        View view = inflater.inflate(R.layout.action_bar_apropos, null, false);
        toolbar.addView(view);

        lnContact = (LinearLayout) findViewById(R.id.lnContact);
        btnBack = (ImageButton) toolbar.findViewById(R.id.btnBack);
        txtTitle = (TextView) toolbar.findViewById(R.id.title);
        webView = (WebView) findViewById(R.id.webView);
        txtNom = (EditText) findViewById(R.id.txtNom);
        txtPrenom = (EditText) findViewById(R.id.txtPrenom);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtTelephone = (EditText) findViewById(R.id.txtT2);
        txtObjet = (EditText) findViewById(R.id.txtTel);
        txtMsg = (EditText) findViewById(R.id.txtMessage);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        btnEnvoyer = (Button) findViewById(R.id.btnSabonner);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Without extras, title and content stay "", the default template is used, and lnContact
        // keeps the visibility set in the layout.
        if(getIntent().getExtras()!=null){
            title = getIntent().getExtras().getString("title","");
            content = getIntent().getExtras().getString("content","");
            // The match ignores case, so a title such as "Nous contacter" shows the form.
            if(title.toLowerCase().contains("contact"))lnContact.setVisibility(View.VISIBLE);
            else lnContact.setVisibility(View.GONE);
        }
        btnEnvoyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Field text is read at tap time; contactTask does all validation, so empty fields
                // are passed through as "".
                contactTask(txtNom.getText().toString(),txtPrenom.getText().toString(),txtEmail.getText().toString(),txtTelephone.getText().toString(),txtObjet.getText().toString(),txtMsg.getText().toString());
            }
        });
        txtTitle.setText(title+"");
        // Fallback template, used when the title matches none of the keywords tested below;
        // content is inserted as raw HTML with no escaping.
        String head=" <html><head>" +
                "<link href='https://fonts.googleapis.com/css?family=Open+Sans:300,400,400i,600,700' rel='stylesheet'>" +
                "<style>" +
                "body {" +
                "font-family: 'Open Sans', sans-serif;" +
                "font-size: 14px;" +
                "line-height: 1.42857143;" +
                "color: #333;" +
                "background-color: #fff;" +
                "width: 100%%;" +
                "}*" +
                " {" +
                "box-sizing: border-box;" +
                "padding: 0;" +
                "margin: 0;" +
                "}img {" +
                "max-width: 100%%;" +
                "width: 50%%;" +
                "}img.aboimg{" +
                "width: 100%%;" +
                "margin: 20px 0;" +
                "display:none;" +
                "}" +
                ".textabo {" +
                "text-align: center;" +
                "margin-top: 35px;" +
                "padding: 0 25px;" +
                "}" +
                ".textabo h1 {" +
                "color: #08405e;" +
                "text-transform: uppercase;" +
                "font-size: 22px;" +
                "}" +
                ".col-md-4 {" +
                "text-align: center;" +
                "border: 1px solid #ccc;" +
                "margin: 15px;" +
                "padding: 30px;" +
                "min-height: 230px;" +
                "}" +
                "h1 {" +
                "font-size: 18px;" +
                "color: #00a651;" +
                "font-weight: bold;" +
                "letter-spacing: 0; margin: 10px 0;" +
                "}" +
                "h2 {" +
                "font-size: 16px;" +
                "color: #364554;" +
                "font-weight: bold;" +
                "margin: 10px 0;" +
                "}" +
                "ul {" +
                "text-align: left;}" +
                "p,li {" +
                "color : #65686B;" +
                "}" +
                ".textabo p {" +
                "color: #08405e;" +
                "}" +
                ".btn-success {" +
                "color: #fff;" +
                "background-color: #5cb85c;" +
                "border-color: #4cae4c;" +
                "}" +
                ".btn {" +
                "display: inline-block;" +
                "margin-bottom: 0;" +
                "font-weight: normal;" +
                "text-align: center;" +
                "vertical-align: middle;" +
                "cursor: pointer;" +
                " background-image: none;" +
                "border: 1px solid transparent;" +
                "white-space: nowrap;" +
                "padding: 6px 12px;" +
                "font-size: 14px;" +
                "line-height: 1.42857143;" +
                "border-radius: 4px;" +
                "-webkit-user-select: none;" +
                "-moz-user-select: none;" +
                "-ms-user-select: none;" +
                "user-select: none;" +
                "text-decoration: none" +
                "}" +
                "</style>" +
                "</head>" +
                "<body>"+content+"</body></html> ";
        // Contact template: its script makes each strong heading a toggle for the element two
        // siblings after it. A click first collapses every section and then reopens the clicked
        // one only if it was closed, so at most one stays open.
        String htmlContact=" <html><head><link href='https://fonts.googleapis.com/css?family=Open+Sans:300,400,400i,600,700' rel='stylesheet'><style>body {font-family: 'Open Sans', sans-serif; font-size: 14px; line-height: 1.42857143; color: #333; background-color: #fff; width: 100%%; } * {box-sizing: border-box; padding: 0; margin: 0; } img {max-width: 100%%; } .adress {margin: 20px 10px; } .adress br {display: none; } .adress strong {position: relative; padding: 10px 15px; background: #ededed; border-top-right-radius: 3px; border-top-left-radius: 3px; color: #364554; font-size: 13px; display: block; } .adress strong:after {position: absolute; top: 17px; right: 20px; } .adress strong:after, .adress strong.close:after {content: ''; width: 0; height: 0; display: block; border-left: 5px solid transparent; border-right: 5px solid transparent; border-top: 5px solid #666; } .adress strong.open:after {transform: rotateX(-180deg); } .adress p {border: 1px solid #ededed; padding: 15px; font-size: 12px; text-transform: uppercase; display: block; display: none; }</style></head><body><div id='container'>"+content+"</div><script>var isOpened = false; function check() { return isOpened } check(false); var elementsArray = document.getElementsByTagName('strong'); function toggle(e) {for (var i = 0; i < elementsArray.length; i++) {if ( e != i ) {elementsArray[i].className = 'close'; elementsArray[i].nextElementSibling.nextElementSibling.style.display = 'none'; isOpened = false; } } } for (var i = 0; i < elementsArray.length; i++) {elementsArray[i].addEventListener('click', function(event) {var display = event.target.nextElementSibling.nextElementSibling.style.display; toggle(i); if ( display == 'block' ) {event.target.className = 'close'; event.target.nextElementSibling.nextElementSibling.style.display = 'none'; isOpened = false; } else {event.target.className = 'open'; event.target.nextElementSibling.nextElementSibling.style.display = 'block'; isOpened = true; } }, false); }</script></body></html> ";
        // Terms template: wraps content in container/row divs, stripes even table rows and lets
        // .resp blocks scroll sideways for wide tables.
        String htmlTerms=" <html><head><link href='https://fonts.googleapis.com/css?family=Open+Sans:300,400,400i,600,700' rel='stylesheet'><style>body {font-family: 'Open Sans', sans-serif;font-size: 14px;line-height: 1.42857143;color: #333;background-color: #fff;width: 100%%;}* {box-sizing: border-box;padding: 0;margin: 0;}img {max-width: 100%%;}.row{padding: 0 15px;}.resp {overflow-x:auto;}table {border-collapse: collapse;width: 100%%;}th, td {text-align: left;padding: 8px;font-size: 14px;}tr:nth-child(even){background-color: #f2f2f2}p {color: #65686B;line-height: 1.6;    padding: 8px 0;}h1 {font-size: 20px;color: #00a651;font-weight: bold;letter-spacing: 0;margin: 10px 0;}h2 {font-size: 18px;color: #00a651;   font-weight: bold;letter-spacing: 0;margin: 10px 0;}h3 {font-size: 16px;color: #364554;font-weight: bold;margin: 10px 0;}ul {text-align: left;padding-left: 15px;}p,li {color : #65686B;}</style></head><body><div class='container'><div class='row'>"+content+"</div></div></body></html> ";
        String htmlAbout=" <html><head><link href='https://fonts.googleapis.com/css?family=Open+Sans:300,400,400i,600,700' rel='stylesheet'><style>body {font-family: 'Open Sans', sans-serif; font-size: 14px; line-height: 1.42857143; color: #333; background-color: #fff; width: 100%%; } * {box-sizing: border-box; padding: 0; margin: 0; } img {max-width: 100%%; } p {color: #65686B; line-height: 1.6; padding: 20px; }</style><div id='container'><div class='row'>"+content+"</div></div> ";

        // Keywords are tested in order "propos", "contact", "condition", so the first match wins.
        // A title "À propos" gives htmlAbout, "Contact" gives htmlContact, "Conditions générales"
        // gives htmlTerms, and "Mentions" falls back to head.
        String html=title.toLowerCase().contains("propos")?""+htmlAbout:title.toLowerCase().contains("contact")?""+htmlContact:title.toLowerCase().contains("condition")?""+htmlTerms:""+head;
        webView.getSettings().setLoadsImagesAutomatically(true);
        // JavaScript must be on, or the contact template's click handlers never run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, WebView blocks mixed content by default; this setting lets the
            // page load http resources as well.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Links tapped in the page load inside this WebView, not in an external browser.
        webView.setWebViewClient(new WebViewClient()
                                 {
                                     @Override
                                     public void onPageFinished(WebView view, String url){
                                         super.onPageFinished(view, url);
                                     }
                                     @Override
                                     public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                         view.loadUrl(url);
                                         return false;
                                     }
                                 }
        );
        // The HTML is loaded as data with an empty base URL, so the page's stylesheet and image
        // links need absolute URLs to resolve.
        webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
    }
    /**
     * Checks the contact form and sends it. Each check that fails shows a warning snackbar and
     * returns before any request is made. The checks run in this order: network, then empty
     * fields, then email format. Only input that passes all three starts the background POST.
     */
    public void contactTask(final String nom,final String prenom,final String email,final String telephone,final String objet,final String message){
        // Hides the soft keyboard first so the snackbar and loader are not covered by it.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Connectivity is checked first, so an offline user gets that warning even when the fields
        // are empty.
        if(!ConnectivityUtil.isConnectedToNetwork(this)){
            ColoredSnackbar.warning(AproposActivity.this,Snackbar.make(findViewById(android.R.id.content), "Vérifier votre connexion internet", Snackbar.LENGTH_SHORT)).show();
            return;

        }
        // Each field only has to be non-empty; a field holding only spaces passes this check.
        if(nom.length()==0||prenom.length()==0|| email.length()==0||telephone.length()==0|| objet.length()==0||message.length()==0){
            ColoredSnackbar.warning(AproposActivity.this,Snackbar.make(findViewById(android.R.id.content), "Remplir les champs requis", Snackbar.LENGTH_SHORT)).show();
            return;

        }
        else if(!ConnectivityUtil.isEmailValid(email)){
            ColoredSnackbar.warning(AproposActivity.this,Snackbar.make(findViewById(android.R.id.content), "Email invalid", Snackbar.LENGTH_SHORT)).show();
            return;

        }
        // The result fields default to status=false and msg="", so a reply that cannot be parsed
        // ends in a warning snackbar with no text.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            boolean status;
            String msg="",response;
            String url ,dateFin;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // onPreExecute runs on the UI thread, so the loader appears before the request
                // starts.
                avi.smoothToShow();

            }

            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // The body is built as form-urlencoded key=value pairs joined by "&", with
                    // each key and value encoded as UTF-8. For example, message "Bonjour à tous"
                    // becomes message=Bonjour+%C3%A0+tous.
                    String postParameters = URLEncoder.encode("message", "UTF-8")
                            + "=" + URLEncoder.encode(message, "UTF-8");

                    postParameters+="&"+ URLEncoder.encode("objet", "UTF-8")
                            + "=" +  URLEncoder.encode( objet, "UTF-8");

                    postParameters+="&"+ URLEncoder.encode("nom", "UTF-8")
                            + "=" +  URLEncoder.encode( nom, "UTF-8");

                    postParameters+="&"+ URLEncoder.encode("prenom", "UTF-8")
                            + "=" +  URLEncoder.encode( prenom, "UTF-8");

                    postParameters+="&"+ URLEncoder.encode("email", "UTF-8")
                            + "=" +  URLEncoder.encode( email, "UTF-8");

                    postParameters+="&"+ URLEncoder.encode("telephone", "UTF-8")
                            + "=" +  URLEncoder.encode( telephone, "UTF-8");

                    // The device IP from ConnectivityUtil.getIPAddress(true) is sent with the form
                    // under the key ip_adresse.
                    postParameters+="&"+ URLEncoder.encode("ip_adresse", "UTF-8")
                            + "=" +  URLEncoder.encode(ConnectivityUtil.getIPAddress(true), "UTF-8");


                    // The request runs on the background thread; the response body is kept in a
                    // field so onPostExecute can log it.
                    response = ConnectivityUtil.postRequest(Config.URL_CONTACT, postParameters);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // status is read before message. If "message" is missing, status may
                        // already be true while msg stays "".
                        status=jsonObject.getBoolean("status");
                        msg=jsonObject.getString("message");

                    } catch (JSONException e) {
                        // A parse failure is only logged. status and msg keep whatever they held
                        // when it failed, and onPostExecute acts on them.
                        e.printStackTrace();
                    }

                } catch (UnsupportedEncodingException e) {
                    // Java platforms must support UTF-8, so this branch is not expected to run in
                    // practice.
                    e.printStackTrace();
                }


                return null;
            }

            @Override
            protected void onPostExecute(Void param) {
                super.onPostExecute(param);
                // Back on the UI thread: the loader hides whatever the outcome.
                avi.smoothToHide();
                Log.e("response contact",""+response);
                // The server's "status" chooses the snackbar style, and both styles show the
                // server's own "message" text.
                if (!status){
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.warning(AproposActivity.this,snackbar).show();

                }else{
                    Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_SHORT);
                    ColoredSnackbar.confirm(AproposActivity.this,snackbar).show();
                    // Only after a successful send are the name, first name, email, subject and
                    // message fields emptied.
                    txtNom.setText("");
                    txtPrenom.setText("");
                    txtEmail.setText("");
                    txtObjet.setText("");
                    txtMsg.setText("");
                }
            }
        };

        // From Honeycomb on, the thread-pool executor is used, so this request does not wait
        // behind other AsyncTasks.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            task.execute();
    }
}
