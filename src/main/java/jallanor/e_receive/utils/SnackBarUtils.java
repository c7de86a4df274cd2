package jallanor.e_receive.utils;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Short messages shown at the bottom of a screen.
 */
public class SnackBarUtils {

    public void snackbarSimple(View view, int message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void snackbarSimple(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
