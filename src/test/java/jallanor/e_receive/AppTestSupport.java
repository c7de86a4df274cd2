package jallanor.e_receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.BackendStub;
import jallanor.e_receive.main.LoginActivity;
import jallanor.e_receive.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared set-up of the app's tests: permissions, the backend stand-in, waiting for the app's
 * background calls, and reading what the screens show.
 */
public final class AppTestSupport {

    public static final int PORT = 8765;

    private AppTestSupport() {
    }

    public static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
    }

    public static BackendStub startServer() throws Exception {
        grantAll();
        forgetDatabaseHelper();
        return BackendStub.start(PORT);
    }

    /**
     * ORMLite keeps its open helper in a static field, which outlives a test; each test has a new
     * database, so the helper of the last one is dropped.
     */
    private static void forgetDatabaseHelper() throws Exception {
        Field helper = OpenHelperManager.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        Field count = OpenHelperManager.class.getDeclaredField("instanceCount");
        count.setAccessible(true);
        count.set(null, 0);
    }

    /** Runs the main looper until the condition holds, while the app's background calls go on. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the given one started, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Text of the snackbar the screen shows, or null. */
    public static String snackbar(Activity activity) {
        TextView text = findText(activity.getWindow().getDecorView(), android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    public static void waitForSnackbar(Activity activity, String expected) {
        waitFor("snackbar " + expected, () -> expected.equals(snackbar(activity)));
    }

    private static TextView findText(View view, int id) {
        if (view.getId() == id && view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a dialog whose title or content is the given text, then presses one of its buttons. */
    public static Dialog pressInDialog(String shown, int button) {
        waitFor("dialog " + shown, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.title_text) != null
                    && (shown.equals(((TextView) dialog.findViewById(R.id.title_text)).getText().toString())
                    || shown.equals(((TextView) dialog.findViewById(R.id.content_text)).getText().toString()));
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(button);
        assertNotNull(view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Logs in through the login screen and returns the dashboard it opens. */
    public static MainActivity login(String nip, String pin, boolean caraka) {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.nipET, nip);
        type(login, R.id.pinET, pin);
        if (caraka) {
            click(login, R.id.checkCB);
        }
        click(login, R.id.loginBTN);
        return next(login, MainActivity.class);
    }
}
