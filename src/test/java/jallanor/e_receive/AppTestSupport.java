package jallanor.e_receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import backend.BackendStub;
import jallanor.e_receive.main.LoginActivity;
import jallanor.e_receive.main.MainActivity;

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

    /** Starts the backend stand-in, on a fresh app, before each test and stops it after. */
    public static class Backend extends ExternalResource {
        public BackendStub server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }

        /** Starts the server again after a test stopped it, with the state it had at the start. */
        public void restart() throws Exception {
            server = BackendStub.start(PORT);
        }
    }

    private static BackendStub startServer() throws Exception {
        grantAll();
        forgetDatabaseHelper();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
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

    /** Plays the device's position: a GPS fix at the given place, now. */
    public static void locate(double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Runs the main looper until the condition holds, while the app's background calls go on. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the side menu of main and follows its entry to the screen it starts. */
    public static <T extends Activity> T fromMenu(MainActivity main, int entry, Class<T> screen) {
        click(main, R.id.menuLL);
        click(main, entry);
        return next(main, screen);
    }

    /** The next activity the given one started, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    /** The same, with the controller that can recreate it as the system would. */
    public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        waitFor(type.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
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

    /** Presses the screen's submit button and expects the snackbar of the check that fails. */
    public static void submitExpecting(Activity activity, int button, int message) {
        waitFor("the last snackbar to go", () -> snackbar(activity) == null);
        click(activity, button);
        waitForSnackbar(activity, activity.getString(message));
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

    /** The rows a list shows, once it shows at least the given number. */
    public static List<View> rows(Activity activity, int list, int atLeast) {
        RecyclerView recycler = activity.findViewById(list);
        waitFor(atLeast + " rows", () -> recycler.isShown() && recycler.getChildCount() >= atLeast);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    /** The texts of one view of each row of a list. */
    public static List<String> column(Activity activity, int list, int view) {
        RecyclerView recycler = activity.findViewById(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            texts.add(((TextView) recycler.getChildAt(i).findViewById(view)).getText().toString());
        }
        return texts;
    }

    /** Writes a small real JPEG, as a camera or gallery would hold it. */
    public static void writeJpeg(File file) throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        image.setRGB(10, 10, 0xFF0000);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
    }

    /** Selects a spinner row by its position, the hint row counted, once the rows are there. */
    public static void chooseSpinnerRow(Activity screen, int spinner, int rawPosition) {
        waitFor("spinner rows", () -> ((Spinner) screen.findViewById(spinner)).getCount() > rawPosition);
        ((Spinner) screen.findViewById(spinner)).setSelection(rawPosition);
        waitFor("selection", () -> ((Spinner) screen.findViewById(spinner)).getSelectedItemPosition() == rawPosition);
    }

    /**
     * Picks a gallery item with no file path, which the screen reports, then takes a photo while
     * the system recreates the screen; the recreated screen shows the photo.
     */
    public static <T extends Activity> void pickPhotoPastFaults(ActivityController<T> screen) throws Exception {
        click(screen.get(), R.id.fotoLL);
        pickFromList(1);
        playGalleryWithoutPath(screen.get());
        click(screen.get(), R.id.fotoLL);
        pickFromList(0);
        T recreated = playCameraAcrossRecreation(screen);
        assertEquals(View.VISIBLE, recreated.findViewById(R.id.fotoIV).getVisibility());
    }

    /** Picks an entry of the "Upload Photo" list dialog. */
    public static void pickFromList(int which) {
        waitFor("list dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes a photo from the screen's photo row: the camera app writes it where the app asked and
     * answers OK, then the preview is answered with the given button.
     */
    public static void takePhoto(Activity screen, int previewButton) throws Exception {
        click(screen, R.id.fotoLL);
        pickFromList(0);
        shadowOf(screen).receiveResult(capturePhoto(screen), Activity.RESULT_OK, null);
        answerPreview(previewButton);
    }

    /** The system recreates the screen while the camera app is open; the photo reaches the new one. */
    public static <T extends Activity> T playCameraAcrossRecreation(ActivityController<T> screen) throws Exception {
        Intent capture = capturePhoto(screen.get());
        T recreated = screen.recreate().get();
        shadowOf(recreated).receiveResult(capture, Activity.RESULT_OK, null);
        answerPreview(DialogInterface.BUTTON_POSITIVE);
        return recreated;
    }

    private static Intent capturePhoto(Activity activity) throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()));
        return capture;
    }

    /** Plays the gallery: answers the pick with a content Uri that the gallery provider resolves. */
    public static void playGallery(Activity activity) throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery/picture.jpg");
        writeJpeg(picture);
        answerGallery(activity, picture.getAbsolutePath());
        answerPreview(DialogInterface.BUTTON_POSITIVE);
    }

    /** Plays a gallery whose item has no file path, as a cloud item has: the screen reports it. */
    public static void playGalleryWithoutPath(Activity activity) {
        answerGallery(activity, null);
        pressInDialog("Gagal ambil gambar", R.id.cancel_button);
    }

    private static void answerGallery(Activity activity, String path) {
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        GalleryProvider.path = path;
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery.test");
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
    }

    private static void answerPreview(int button) {
        waitFor("image preview", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button) != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The gallery's content provider: one image, at path. */
    public static class GalleryProvider extends ContentProvider {
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
