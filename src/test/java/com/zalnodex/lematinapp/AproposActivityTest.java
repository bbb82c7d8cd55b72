/*
 * Tests the contact form reached from the third settings page, filling its fields and reading the
 * Snackbar it shows. The messages array kept by the local server is the source of truth: its size
 * shows whether a message went through. The test goes through a missing field, a refused email, no
 * network, an unreachable server and finally a successful send. The Snackbar's text and background
 * colour tell each outcome apart.
 */
package com.zalnodex.lematinapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;

/** The contact form of the settings' "contact" page. */
@RunWith(RobolectricTestRunner.class)
public class AproposActivityTest {

    @After
    public void tearDown() throws Exception {
        // Clears the down flag this test sets, so a failure partway through does not leave the
        // server unreachable for the next test.
        Api.start().down = false;
    }

    @Test
    public void contactFormRefusesBadFieldsAndSendsAGoodMessage() throws Exception {
        // The server's stored contact messages; counting them first lets the test check growth
        // without depending on what earlier tests sent.
        JsonArray kept = Api.start().data("contact").getAsJsonArray("messages");
        int before = kept.size();
        ConfigurationActivity settings = ConfigurationActivityTest.openSettings();
        settings.findViewById(R.id.page3).performClick();
        AproposActivity contact = Api.next(AproposActivity.class);

        // The prenom field is empty, so the form refuses to send and asks for the required fields.
        send(contact, "Alami", "", "sara@mail.example", "0612345678", "Abonnement", "Bonjour");
        Api.waitFor(() -> "Remplir les champs requis".equals(snackbar(contact)));
        // The address has no domain suffix, and the form refuses it with the orange (#FFA000) bar.
        send(contact, "Alami", "Sara", "sara@mail", "0612345678", "Abonnement", "Bonjour");
        Api.waitFor(() -> "Email invalid".equals(snackbar(contact)));
        assertEquals(Color.parseColor("#FFA000"), background(contact));

        // The current network info is saved so it can be restored once the offline case has been
        // checked.
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        send(contact, "Alami", "Sara", "sara@mail.example", "0612345678", "Abonnement", "Bonjour");
        Api.waitFor(() -> "Vérifier votre connexion internet".equals(snackbar(contact)));
        // With no network nothing reached the server, so the message count is unchanged.
        assertEquals(before, kept.size());

        shadowOf(manager).setActiveNetworkInfo(network);
        // The server unreachable, the message is not sent: the form keeps it, to be sent again.
        Api.start().down = true;
        send(contact, "Alami", "Sara", "sara@mail.example", "0612345678", "Abonnement", "Bonjour");
        // After the failed send the Snackbar text is empty, and the fields still hold what was
        // typed.
        Api.waitFor(() -> "".equals(snackbar(contact)));
        assertEquals("Bonjour", ((EditText) contact.findViewById(R.id.txtMessage)).getText().toString());
        assertEquals("Alami", ((EditText) contact.findViewById(R.id.txtNom)).getText().toString());
        Api.start().down = false;

        // The successful send shows a green (#0B9444) bar, adds exactly one message at index
        // before, and clears the message field.
        send(contact, "Alami", "Sara", "sara@mail.example", "0612345678", "Abonnement", "Bonjour");
        Api.waitFor(() -> "Votre message a bien été envoyé".equals(snackbar(contact)));
        assertEquals(Color.parseColor("#0B9444"), background(contact));
        assertEquals(before + 1, kept.size());
        JsonObject message = kept.get(before).getAsJsonObject();
        assertEquals("Sara", message.get("prenom").getAsString());
        assertEquals("Abonnement", message.get("objet").getAsString());
        assertEquals("0612345678", message.get("telephone").getAsString());
        assertEquals("", ((EditText) contact.findViewById(R.id.txtMessage)).getText().toString());
    }

    private static void send(Activity form, String nom, String prenom, String email, String telephone, String objet, String message) {
        // Each id receives the value at the same index of values, so the two arrays must keep the
        // same order and length.
        int[] ids = {R.id.txtNom, R.id.txtPrenom, R.id.txtEmail, R.id.txtT2, R.id.txtTel, R.id.txtMessage};
        String[] values = {nom, prenom, email, telephone, objet, message};
        for (int i = 0; i < ids.length; i++) ((EditText) form.findViewById(ids[i])).setText(values[i]);
        form.findViewById(R.id.btnSabonner).performClick();
    }

    /** The Snackbar on screen: the last view added to the content. */
    private static View bar(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Returns null when the last child of the content has no Snackbar text view, which is the case
     * when no Snackbar is shown yet.
     */
    private static String snackbar(Activity activity) {
        TextView text = bar(activity).findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static int background(Activity activity) {
        // Assumes the bar's background is a ColorDrawable, so its colour can be compared with the
        // parsed hex values.
        return ((ColorDrawable) bar(activity).getBackground()).getColor();
    }
}
