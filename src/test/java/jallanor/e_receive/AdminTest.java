/*
 * Drives the admin's screens under Robolectric against the test backend. Each test logs in as
 * admin through the login screen, goes from the dashboard menu to a list, form or inbox, and then
 * checks the result on the screen and on the backend. AppTestSupport does the clicking, typing and
 * waiting. The private helpers here read users back over ConnectionManager and check that uploaded
 * photos are served. The Backend rule starts a backend and a local database for each test, so
 * tests share no state. Two tests stop and restart the server to make the jabatan fetch fail.
 */
package jallanor.e_receive;

import static jallanor.e_receive.AppTestSupport.chooseSpinnerRow;
import static jallanor.e_receive.AppTestSupport.click;
import static jallanor.e_receive.AppTestSupport.column;
import static jallanor.e_receive.AppTestSupport.fromMenu;
import static jallanor.e_receive.AppTestSupport.login;
import static jallanor.e_receive.AppTestSupport.next;
import static jallanor.e_receive.AppTestSupport.nextController;
import static jallanor.e_receive.AppTestSupport.pickFromList;
import static jallanor.e_receive.AppTestSupport.pickPhotoPastFaults;
import static jallanor.e_receive.AppTestSupport.playGallery;
import static jallanor.e_receive.AppTestSupport.pressInDialog;
import static jallanor.e_receive.AppTestSupport.rows;
import static jallanor.e_receive.AppTestSupport.submitExpecting;
import static jallanor.e_receive.AppTestSupport.takePhoto;
import static jallanor.e_receive.AppTestSupport.text;
import static jallanor.e_receive.AppTestSupport.type;
import static jallanor.e_receive.AppTestSupport.waitFor;
import static jallanor.e_receive.AppTestSupport.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableUserDetailAdapter;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.main.admin.DetailInboxActivity;
import jallanor.e_receive.main.admin.DetailUserActiviy;
import jallanor.e_receive.main.admin.EditUserActivity;
import jallanor.e_receive.main.admin.InboxActivity;
import jallanor.e_receive.main.admin.KasbagActivity;
import jallanor.e_receive.main.admin.KurirActivity;
import jallanor.e_receive.main.admin.TambahKasbagActivity;
import jallanor.e_receive.main.admin.TambahKurirActivity;
import jallanor.e_receive.utils.ConnectionManager;

/**
 * The admin's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {

    /**
     * Before each test this grants permissions, drops ORMLite's old helper, mounts storage and
     * starts the server on AppTestSupport.PORT. The tests that stop the server call
     * backend.restart() to bring it back.
     */
    @Rule
    public final AppTestSupport.Backend backend = new AppTestSupport.Backend();
    /**
     * Used for string resources and for the local table adapters that clear or read the stored
     * login and user details.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Logs in with the checkbox left unchecked, which is the admin path, and returns the dashboard
     * the login opens.
     */
    private MainActivity admin() {
        return login("admin", "1234", false);
    }

    /**
     * Reads the list live from the backend and scans the named array for the first entry whose nip
     * matches. A test therefore sees the server's state right after a screen's call.
     */
    private static JSONObject user(String list, String nip) throws Exception {
        JSONArray users = new JSONObject(ConnectionManager.requestUser(ConnectionManager.CM_URL_USER, "1")).getJSONArray(list);
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("nip").equals(nip)) {
                return users.getJSONObject(i);
            }
        }
        // Null means no entry has that nip; userDetailDeactivatesTracksAndDeletes relies on this
        // to confirm a deletion.
        return null;
    }

    /**
     * Only the status code is read; a test expects 200 to show that the uploaded photo file is
     * served at that URL.
     */
    private static int get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        return connection.getResponseCode();
    }

    /**
     * Opens the date row's picker, sets the date and presses OK, so the screen's own date listener
     * runs just as it would after a user's choice.
     */
    private static void pickBirthDate(Activity screen, int year) {
        click(screen, R.id.tgl_lahirLL);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is the fifth month; the add test reads this
        // back from the server as 17/5 of the chosen year.
        picker.updateDate(year, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void dashboardCountsTabsAndPullToRefresh() throws Exception {
        MainActivity main = admin();
        assertEquals("Administrator", text(main, R.id.name1TV));
        assertEquals("Admin", text(main, R.id.name2TV));
        // Both totals start at 1 because the backend begins with one assigner and one caraka; the
        // counts arrive from a background call, hence the wait.
        waitFor("user counts", () -> "1".equals(text(main, R.id.totalKasbagTV)) && "1".equals(text(main, R.id.totalKurirTV)));
        assertEquals("0", text(main, R.id.inboxCountTV));

        TabLayout tabs = main.findViewById(R.id.userTab);
        assertEquals(2, tabs.getTabCount());
        ViewPager pager = main.findViewById(R.id.userVP);
        assertEquals("Assigner", pager.getAdapter().getPageTitle(0));
        assertEquals("Caraka", pager.getAdapter().getPageTitle(1));
        // The broadcast named for tab 0 makes the Assigner tab load its list, which the wait then
        // checks by looking for the seeded assigner's name.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("TAG_REFRESH0"));
        waitFor("Assigner tab list", () -> column(main, R.id.userRV, R.id.item1TV).contains("Sri Wahyuni"));

        // Both requests go straight to the backend and bypass the app. The forget-password request
        // adds one inbox entry and the new assigner raises the assigner total to 2; onRefresh must
        // then show both changes.
        ConnectionManager.requestForgetPassword(ConnectionManager.CM_URL_FORGET_PASSWORD, "kurir1", "Budi", "budi@example.org", "Lupa");
        ConnectionManager.requestTambahKasbag(ConnectionManager.CM_URL_TAMBAH_KASBAG, "kasbag2", "3", "Dewi", "0",
                "dewi@example.org", "0812", "", "", "7777", "P", "1/1/1990");
        main.onRefresh();
        waitFor("refreshed counts", () -> "2".equals(text(main, R.id.totalKasbagTV)) && "1".equals(text(main, R.id.inboxCountTV)));
    }

    @Test
    public void carakaListSearchesAndOpensDetail() {
        KurirActivity list = fromMenu(admin(), R.id.kurirMenuLL, KurirActivity.class);
        rows(list, R.id.kurirRV, 1);
        assertEquals(Collections.singletonList("Budi Santoso"), column(list, R.id.kurirRV, R.id.item1TV));
        // A query that matches no one hides the list and shows errorkurirTV instead.
        type(list, R.id.searchET, "zzz");
        waitFor("no match", () -> list.findViewById(R.id.errorkurirTV).isShown());
        type(list, R.id.searchET, "budi");
        // The search is matched without regard to case, since a lower-case query finds the seeded
        // caraka.
        rows(list, R.id.kurirRV, 1).get(0).findViewById(R.id.item_userLL).performClick();
        DetailUserActiviy detail = next(list, DetailUserActiviy.class);
        assertEquals("kurir1", text(detail, R.id.nipTV));
    }

    @Test
    public void assignerListSearchesAndOpensDetail() {
        KasbagActivity list = fromMenu(admin(), R.id.kasbagMenuLL, KasbagActivity.class);
        rows(list, R.id.kasbagRV, 1);
        type(list, R.id.searchET, "umum");
        rows(list, R.id.kasbagRV, 1).get(0).findViewById(R.id.item_userLL).performClick();
        DetailUserActiviy detail = next(list, DetailUserActiviy.class);
        assertEquals("kasbag1", text(detail, R.id.nipTV));
        assertEquals("Bagian Umum", text(detail, R.id.unitTV));
        // The track button is hidden on an assigner's detail; the caraka detail test uses it.
        assertEquals(View.GONE, detail.findViewById(R.id.trackBTN).getVisibility());
    }

    @Test
    public void addCarakaWithCameraPhoto() throws Exception {
        KurirActivity list = fromMenu(admin(), R.id.kurirMenuLL, KurirActivity.class);
        click(list, R.id.kurirFab);
        TambahKurirActivity add = next(list, TambahKurirActivity.class);
        // The form fills in the username itself; with kurir1 already on the backend it is expected
        // to propose kurir2.
        waitFor("generated username", () -> "kurir2".equals(text(add, R.id.nipET)));
        // Each submitExpecting waits for the check that fails first, so the fields are filled in
        // the order the screen checks them; filling them in another order would show a different
        // snackbar.
        submitExpecting(add, R.id.tambahBTN, R.string.empty_fullname);
        type(add, R.id.fullnameET, "Agus Salim");
        submitExpecting(add, R.id.tambahBTN, R.string.empty_imei);
        type(add, R.id.imeiET, "356938035643809");
        submitExpecting(add, R.id.tambahBTN, R.string.empty_tgl_lahir);
        pickBirthDate(add, 1992);
        submitExpecting(add, R.id.tambahBTN, R.string.empty_email);
        type(add, R.id.emailET, "agus@Dinas-3.example.go.id");
        submitExpecting(add, R.id.tambahBTN, R.string.empty_jabatan);
        // Position 2 counts the hint row; the server later names this jabatan Bagian Umum.
        chooseSpinnerRow(add, R.id.jabatanSP, 2);
        submitExpecting(add, R.id.tambahBTN, R.string.empty_telp);
        type(add, R.id.telpET, "0812345");
        submitExpecting(add, R.id.tambahBTN, R.string.empty_pin);
        type(add, R.id.pinET, "3333");
        submitExpecting(add, R.id.tambahBTN, R.string.empty_foto);
        // The positive button keeps the previewed photo, so fotoIV becomes visible and the
        // empty-photo check passes.
        takePhoto(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, add.findViewById(R.id.fotoIV).getVisibility());
        click(add, R.id.tambahBTN);
        pressInDialog("Tambah Kurir", R.id.confirm_button);
        next(add, MainActivity.class);

        // The result is checked on the server rather than on the screen, so the name, jabatan,
        // birth date and photo must all have been sent.
        JSONObject added = user("data_kurir", "kurir2");
        assertEquals("Agus Salim", added.getString("nama"));
        assertEquals("Bagian Umum", added.getString("jabatan_name"));
        assertEquals("17/5/1992", added.getString("tgl_lahir"));
        assertEquals(200, get(ConnectionManager.CM_URL_FOTO_KURIR + added.getString("foto")));

        // Removing the stored login lets the login screen run again for the new caraka, with the
        // PIN typed in the form.
        new TableLoginAdapter(app).deleteAllData(app);
        MainActivity caraka = login("kurir2", "3333", true);
        waitFor("header photo", () -> caraka.findViewById(R.id.profileIV).getVisibility() == View.VISIBLE
                && caraka.findViewById(R.id.loadingProfileLL).getVisibility() == View.GONE);
    }

    @Test
    public void addAssignerWithGalleryPhotoAndAgeCheck() throws Exception {
        KasbagActivity list = fromMenu(admin(), R.id.kasbagMenuLL, KasbagActivity.class);
        click(list, R.id.kasbagFab);
        TambahKasbagActivity add = next(list, TambahKasbagActivity.class);
        waitFor("generated username", () -> "kasbag2".equals(text(add, R.id.nipET)));
        // A birth year ten years ago fails the 18-year minimum. The snackbar reports this and
        // tgl_lahirTV stays empty, so the date is not kept.
        pickBirthDate(add, Calendar.getInstance().get(Calendar.YEAR) - 10);
        waitForSnackbar(add, "Minimum usia diatas 18 tahun");
        assertEquals("", text(add, R.id.tgl_lahirTV));
        pickBirthDate(add, 1988);
        type(add, R.id.fullnameET, "Rina Marlina");
        // Every field but the email gets an accepted value, so the first check to fail is
        // wrong_email; an address without a dotted domain is rejected.
        type(add, R.id.imeiET, "0");
        type(add, R.id.emailET, "rina@example");
        type(add, R.id.telpET, "0813");
        type(add, R.id.pinET, "8888");
        chooseSpinnerRow(add, R.id.jabatanSP, 3);
        // The negative button discards the photo, so once the email is fixed the next failure is
        // empty_foto.
        takePhoto(add, DialogInterface.BUTTON_NEGATIVE);
        click(add, R.id.tambahBTN);
        waitForSnackbar(add, app.getString(R.string.wrong_email));
        type(add, R.id.emailET, "rina@Keuangan-2.example.co.id");
        submitExpecting(add, R.id.tambahBTN, R.string.empty_foto);
        click(add, R.id.fotoLL);
        // List entry 1 is the gallery; playGallery answers the chooser with a content Uri whose
        // file holds a real JPEG.
        pickFromList(1);
        playGallery(add);
        click(add, R.id.tambahBTN);
        pressInDialog("Tambah Assigner", R.id.confirm_button);
        next(add, MainActivity.class);

        JSONObject added = user("data_kasbag", "kasbag2");
        assertEquals("Bagian Keuangan", added.getString("jabatan_name"));
        assertEquals(200, get(ConnectionManager.CM_URL_FOTO_KASBAG + added.getString("foto")));
        new TableLoginAdapter(app).deleteAllData(app);
        // Logging in with the PIN set in the form shows the new assigner account works.
        login("kasbag2", "8888", false);
    }

    /**
     * Opens the only caraka on the list, kurir1, and returns its detail screen.
     */
    private DetailUserActiviy carakaDetail() {
        KurirActivity list = fromMenu(admin(), R.id.kurirMenuLL, KurirActivity.class);
        rows(list, R.id.kurirRV, 1).get(0).findViewById(R.id.item_userLL).performClick();
        return next(list, DetailUserActiviy.class);
    }

    @Test
    public void userDetailDeactivatesTracksAndDeletes() throws Exception {
        // Logs the caraka in directly on the backend with a position; the track button later puts
        // that position into the maps intent.
        ConnectionManager.requestLoginKurir(ConnectionManager.CM_URL_LOGIN_KURIR, "kurir1", "2222", "", "-7.2575", "112.7521");
        DetailUserActiviy detail = carakaDetail();
        assertEquals("NonAktifkan", text(detail, R.id.aktifBTN));
        click(detail, R.id.aktifBTN);
        // pressInDialog matches the title or the content, so the toggle's confirmation is found by
        // the text Delete.
        pressInDialog("Delete", R.id.confirm_button);
        waitFor("toggled", () -> "Aktifkan".equals(text(detail, R.id.aktifBTN)));
        // The label turns to Aktifkan and the server stores flag_aktif as "0" for the deactivated
        // caraka.
        assertEquals("0", user("data_kurir", "kurir1").getString("flag_aktif"));

        click(detail, R.id.trackBTN);
        Intent track = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, track.getAction());
        // daddr carries the latitude and longitude sent at login, in that order, joined by a
        // comma.
        assertTrue(track.getDataString().contains("daddr=-7.2575,112.7521"));

        click(detail, R.id.hapusBTN);
        pressInDialog("Delete", R.id.confirm_button);
        next(detail, MainActivity.class);
        assertEquals(null, user("data_kurir", "kurir1"));
    }

    @Test
    public void editUserWithAndWithoutNewPhoto() throws Exception {
        DetailUserActiviy detail = carakaDetail();
        // With the server down when the edit screen opens, its jabatan fetch fails and shows the
        // retry row instead of the list.
        backend.server.stop();
        click(detail, R.id.ubahBTN);
        EditUserActivity edit = next(detail, EditUserActivity.class);
        assertEquals("Budi Santoso", text(edit, R.id.fullnameET));
        waitFor("jabatan list failure", () -> edit.findViewById(R.id.refreshJabatanLL).isShown());
        // The server comes back with its starting data, so the edit below is saved even though the
        // jabatan list never loaded.
        backend.restart();
        type(edit, R.id.emailET, "budi@Mail2.example-3.co.id");
        takePhoto(edit, DialogInterface.BUTTON_POSITIVE);
        click(edit, R.id.editBTN);
        pressInDialog("Edit", R.id.confirm_button);
        DetailUserActiviy shown = next(edit, DetailUserActiviy.class);
        String foto = user("data_kurir", "kurir1").getString("foto");
        assertTrue(foto.length() > 0);
        assertEquals(200, get(ConnectionManager.CM_URL_FOTO_KURIR + foto));
        // The unloaded jabatan list still leaves the user's jabatan as it was.
        assertEquals("Bagian Umum", user("data_kurir", "kurir1").getString("jabatan_name"));

        click(shown, R.id.ubahBTN);
        EditUserActivity again = next(shown, EditUserActivity.class);
        // A fresh edit screen selects the user's own jabatan, position 2 with the hint row
        // counted.
        waitFor("jabatan of the user", () -> ((Spinner) again.findViewById(R.id.jabatanSP)).getSelectedItemPosition() == 2);
        type(again, R.id.fullnameET, "Budi Setiawan");
        // Rejecting the preview means no new photo is sent; the file name from the first edit must
        // survive, along with the gender.
        takePhoto(again, DialogInterface.BUTTON_NEGATIVE);
        click(again, R.id.editBTN);
        pressInDialog("Edit", R.id.confirm_button);
        DetailUserActiviy edited = next(again, DetailUserActiviy.class);
        assertEquals("Budi Setiawan", text(edited, R.id.namaProfileTV));
        JSONObject kept = user("data_kurir", "kurir1");
        assertEquals(foto, kept.getString("foto"));
        assertEquals("L", kept.getString("user_gender"));
        // The first row of the local user-detail table also carries the same photo file name after
        // the edit.
        assertEquals(foto, new TableUserDetailAdapter(app).getAllData(app).get(0).getFoto());
        new TableLoginAdapter(app).deleteAllData(app);
        login("kurir1", "2222", true);
    }

    /** A photo taken while the system recreates the screen, a gallery item with no path, no SD card. */
    @Test
    public void photoPicksSurviveRecreationAndPathlessItems() throws Exception {
        DetailUserActiviy detail = carakaDetail();
        click(detail, R.id.ubahBTN);
        ActivityController<EditUserActivity> edit = nextController(detail, EditUserActivity.class);
        // Covers a gallery item with no file path, which the screen reports in a dialog, and then
        // a camera photo taken while the screen is recreated.
        pickPhotoPastFaults(edit);
        // With storage unmounted the screen must still start the camera with an output file and
        // show the preview. The state is mounted again before the add screens run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        takePhoto(edit.get(), DialogInterface.BUTTON_POSITIVE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // The add screens are built directly, without the menu, since only their photo handling is
        // checked.
        pickPhotoPastFaults(Robolectric.buildActivity(TambahKurirActivity.class).setup());
        pickPhotoPastFaults(Robolectric.buildActivity(TambahKasbagActivity.class).setup());
    }

    @Test
    public void jabatanRetryRunsTheFetchAgain() throws Exception {
        // Logs in so the admin's login is stored, as AppStartTest relies on, then closes the
        // dashboard and stops the server before the form opens.
        admin().finish();
        backend.server.stop();
        TambahKurirActivity add = AppTestSupport.open(TambahKurirActivity.class);
        waitFor("fetch failure", () -> add.findViewById(R.id.refreshJabatanLL).isShown());
        backend.restart();
        click(add, R.id.refreshJabatanLL);
        // The wait needs both the jabatan row and the generated username, so the retry must bring
        // back both.
        waitFor("jabatan loaded", () -> add.findViewById(R.id.jabatanLL).isShown() && "kurir2".equals(text(add, R.id.nipET)));
    }

    @Test
    public void inboxSetsTheRequestersPinAndDeletes() throws Exception {
        // Two forget-password requests give the inbox two entries; the search text matches only
        // the first entry's message.
        ConnectionManager.requestForgetPassword(ConnectionManager.CM_URL_FORGET_PASSWORD, "kasbag1", "Sri", "sri@example.org", "PIN hilang");
        ConnectionManager.requestForgetPassword(ConnectionManager.CM_URL_FORGET_PASSWORD, "kurir1", "Budi", "budi@example.org", "Ganti PIN");
        InboxActivity inbox = fromMenu(admin(), R.id.inboxMenuLL, InboxActivity.class);
        rows(inbox, R.id.inboxRV, 2);
        type(inbox, R.id.searchET, "hilang");
        // item1TV shows the requester's nip and item3TV the status, which is Pending before any
        // action.
        waitFor("search", () -> column(inbox, R.id.inboxRV, R.id.item1TV).equals(Collections.singletonList("kasbag1")));
        assertEquals("Pending", column(inbox, R.id.inboxRV, R.id.item3TV).get(0));
        rows(inbox, R.id.inboxRV, 1).get(0).findViewById(R.id.item_inboxLL).performClick();
        DetailInboxActivity detail = next(inbox, DetailInboxActivity.class);
        click(detail, R.id.ubahBTN);
        // Pressing the button with no new PIN is refused with empty_pin_new before any request is
        // sent.
        waitForSnackbar(detail, app.getString(R.string.empty_pin_new));
        type(detail, R.id.pinNewET, "5555");
        click(detail, R.id.ubahBTN);
        pressInDialog("Berhasil ubah pin", R.id.confirm_button);

        click(detail, R.id.hapusBTN);
        pressInDialog("Delete", R.id.confirm_button);
        // Deleting returns to a new InboxActivity that lists only the other request.
        InboxActivity after = next(detail, InboxActivity.class);
        List<View> left = rows(after, R.id.inboxRV, 1);
        assertEquals(1, left.size());
        assertEquals(Collections.singletonList("kurir1"), column(after, R.id.inboxRV, R.id.item1TV));

        // Logging in as the requester with the new PIN shows the admin's change reached the
        // backend.
        new TableLoginAdapter(app).deleteAllData(app);
        login("kasbag1", "5555", false);
    }
}
