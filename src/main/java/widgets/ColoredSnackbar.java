package widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;

/**
 * Colours a Snackbar by the kind of message it carries: amber for a warning, green for a
 * confirmation, red for an error. Each method returns the same Snackbar, ready for show().
 */
public class ColoredSnackbar {

    public static Snackbar warning(Context context, Snackbar snackbar) {
        // Dark text, since white is hard to read on amber.
        return colorSnackbar(snackbar, Color.parseColor("#FFA000"), ContextCompat.getColor(context, R.color.black));
    }

    public static Snackbar confirm(Context context, Snackbar snackbar) {
        return colorSnackbar(snackbar, Color.parseColor("#0B9444"), ContextCompat.getColor(context, R.color.white));
    }

    public static Snackbar error(Context context, Snackbar snackbar) {
        return colorSnackbar(snackbar, Color.parseColor("#D32F2F"), ContextCompat.getColor(context, R.color.white));
    }

    private static Snackbar colorSnackbar(Snackbar snackbar, int backgroundColor, int textColor) {
        View view = snackbar.getView();
        view.setBackgroundColor(backgroundColor);
        TextView text = (TextView) view.findViewById(android.support.design.R.id.snackbar_text);
        if (text != null)
            text.setTextColor(textColor);
        return snackbar;
    }
}
