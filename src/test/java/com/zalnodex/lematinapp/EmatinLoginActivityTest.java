/*
 * Tests the e-edition login screen. Each test starts with the screen already open, reached by
 * tapping the main screen's btnEmatin. connect fills the two fields and taps the connect button.
 * snackbar answers by walking the whole view tree for a snackbar text view. Results are then
 * checked three ways: the snackbar text, the user that ConnectivityUtil stores, and the next
 * activity Robolectric records as started. Opening the screen a second time from main lets a test
 * see what the screen restores from the stored user.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import models.User;
import testsupport.Api;
import utils.ConnectivityUtil;

/** The e-edition's login screen, opened from the main screen's "Journal" button. */
@RunWith(RobolectricTestRunner.class)
public class EmatinLoginActivityTest {

    /**
     * Kept so a test can tap btnEmatin again and open a fresh login screen that reads the current
     * stored user.
     */
    MainActivity main;
    EmatinLoginActivity login;

    @Before
    public void setUp() throws Exception {
        // Api.startApp must run before any click, because the login screen is reached only from
        // the main screen it returns.
        main = Api.startApp();
        main.findViewById(R.id.btnEmatin).performClick();
        // Api.next hands back the EmatinLoginActivity started by the click, so every test begins
        // on that screen.
        login = Api.next(EmatinLoginActivity.class);
    }

    /** Whether a snackbar showing this text is on the screen. */
    static boolean snackbar(Activity activity, String text) {
        // The search starts from android.R.id.content, so only snackbars attached under the
        // activity's content view are found.
        return find(activity.findViewById(android.R.id.content), text);
    }

    /**
     * Depth-first and stops at the first match. For content holding a layout whose snackbar_text
     * view reads "Email invalid", the root fails the id test, then the recursion reaches the
     * layout and then its child, which returns true.
     */
    private static boolean find(View view, String text) {
        // The id check comes first, so the TextView cast happens only on a view carrying the
        // snackbar text id, and the text must match exactly.
        if (view.getId() == android.support.design.R.id.snackbar_text && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Overwrites both fields on every call, so successive attempts within one test don't carry
     * values over.
     */
    private void connect(String username, String password) {
        ((EditText) login.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.txtPwd)).setText(password);
        login.findViewById(R.id.btnCnx).performClick();
    }

    @Test
    public void loginRefusesAnEmptyFieldAMalformedEmailAndNoNetwork() throws Exception {
        // The three attempts run in an order where each one passes the checks the previous attempt
        // failed: an empty password, then a filled form with no @ in the email, then a valid form
        // with no network.
        connect("lecteur@mail.example", "");
        Api.waitFor(() -> snackbar(login, "Remplir les champs requis"));
        connect("lecteur.mail.example", "secret");
        Api.waitFor(() -> snackbar(login, "Email invalid"));
        // Clearing the active network info makes the device report no connection, so only this
        // third, otherwise valid attempt stops at the connectivity check.
        shadowOf((ConnectivityManager) login.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        connect("lecteur@mail.example", "secret");
        Api.waitFor(() -> snackbar(login, "Vérifier votre connexion internet"));
    }

    @Test
    public void refusedCredentialsShowTheServerMessageAndAreNotRemembered() throws Exception {
        // Ticking the remember box before connecting shows that refused credentials are not stored
        // even when remembering was asked for.
        login.findViewById(R.id.item_check).performClick();
        connect("lecteur@mail.example", "secret");
        Api.waitFor(() -> snackbar(login, "Aucun abonnement pour lecteur@mail.example"));
        assertNull(ConnectivityUtil.getUser(login));
        // No activity was started, so a refusal keeps the reader on the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void uncheckingTheBoxForgetsTheRememberedCredentials() throws Exception {
        // Storing a user before reopening the screen is what makes the new instance prefill the
        // email and tick the box.
        ConnectivityUtil.setUser(login, new User("lecteur@mail.example", "secret"));
        main.findViewById(R.id.btnEmatin).performClick();
        EmatinLoginActivity remembered = Api.next(EmatinLoginActivity.class);
        assertEquals("lecteur@mail.example", ((EditText) remembered.findViewById(R.id.txtUsername)).getText().toString());
        CheckBox box = remembered.findViewById(R.id.item_check);
        assertTrue(box.isChecked());

        // Unticking clears the stored user at once, without any connect tap.
        box.performClick();
        assertNull(ConnectivityUtil.getUser(remembered));
        main.findViewById(R.id.btnEmatin).performClick();
        EmatinLoginActivity again = Api.next(EmatinLoginActivity.class);
        // A screen opened after the untick finds no stored user, so it starts with an empty email
        // and an unticked box.
        assertEquals("", ((EditText) again.findViewById(R.id.txtUsername)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(R.id.item_check)).isChecked());
    }

    @Test
    public void forgottenPasswordFormAnswers() throws Exception {
        // btnOublier reveals the relMdp form, and sending it hides the form again once the
        // server's answer shows.
        login.findViewById(R.id.btnOublier).performClick();
        View form = login.findViewById(R.id.relMdp);
        assertEquals(View.VISIBLE, form.getVisibility());
        ((EditText) login.findViewById(R.id.txtEmailMdp)).setText("lecteur@mail.example");
        login.findViewById(R.id.btnSendMdp).performClick();
        Api.waitFor(() -> snackbar(login, "Email introuvable"));
        assertEquals(View.GONE, form.getVisibility());
    }

    @Test
    public void promoBannerOpensPromoActivity() throws Exception {
        View banner = login.findViewById(R.id.btnPromo);
        // The banner becomes visible only after the screen has loaded something, so the test waits
        // before tapping it.
        Api.waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        PromoActivity promo = Api.next(PromoActivity.class);
        assertEquals("Un mois d'e-édition offert : laissez-nous vos coordonnées.",
                ((TextView) promo.findViewById(R.id.txtTitre)).getText().toString());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.rgCivilite).getVisibility());
        assertEquals(View.VISIBLE, promo.findViewById(R.id.txtEmail).getVisibility());
        // This promo's form asks for civility and email but not a phone number.
        assertEquals(View.GONE, promo.findViewById(R.id.txtTel).getVisibility());

        promo.findViewById(R.id.btnEnvoyer).performClick();
        // Sending the form opens a browser view intent, not another screen, so the test checks the
        // recorded intent's action and link path.
        Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString().endsWith("/ematin/abonner"));
    }
}
