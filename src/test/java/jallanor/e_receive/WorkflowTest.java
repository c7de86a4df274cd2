/*
 * Robolectric tests drive the Assigner and Caraka screens against the backend rule. Server state
 * is seeded through the app's own ConnectionManager calls and read back to check what the screens
 * sent. Assigner tests count, search and send task rows to a Caraka, and inspect delivery history
 * and detail. Caraka tests list assigned tasks, fill delivery forms, save failed deliveries to the
 * outbox and resend them, and record a new letter. fillDelivery is shared by the form tests,
 * carakaHistory reads results from the server, and logout clears the local session so a second
 * account can log in within one test.
 */
package jallanor.e_receive;

import static jallanor.e_receive.AppTestSupport.chooseSpinnerRow;
import static jallanor.e_receive.AppTestSupport.click;
import static jallanor.e_receive.AppTestSupport.column;
import static jallanor.e_receive.AppTestSupport.fromMenu;
import static jallanor.e_receive.AppTestSupport.locate;
import static jallanor.e_receive.AppTestSupport.login;
import static jallanor.e_receive.AppTestSupport.next;
import static jallanor.e_receive.AppTestSupport.nextController;
import static jallanor.e_receive.AppTestSupport.open;
import static jallanor.e_receive.AppTestSupport.pickPhotoPastFaults;
import static jallanor.e_receive.AppTestSupport.pressInDialog;
import static jallanor.e_receive.AppTestSupport.rows;
import static jallanor.e_receive.AppTestSupport.submitExpecting;
import static jallanor.e_receive.AppTestSupport.takePhoto;
import static jallanor.e_receive.AppTestSupport.text;
import static jallanor.e_receive.AppTestSupport.type;
import static jallanor.e_receive.AppTestSupport.waitFor;
import static jallanor.e_receive.AppTestSupport.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableOutboxReceivedAdapter;
import jallanor.e_receive.main.DetailRiwayatActivity;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.main.PengirimanActivity;
import jallanor.e_receive.main.kasbag.DisposisiKasbagActivity;
import jallanor.e_receive.main.kasbag.KirimDisposisiKurirActivity;
import jallanor.e_receive.main.kasbag.RiwayatKasbagActivity;
import jallanor.e_receive.main.kurir.DisposisiKurirActivity;
import jallanor.e_receive.main.kurir.OutboxActivity;
import jallanor.e_receive.main.kurir.PencatatanActivity;
import jallanor.e_receive.main.kurir.PencatatanPolarisActivity;
import jallanor.e_receive.main.kurir.RiwayatKurirActivity;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.widget.SignatureView;

/**
 * The Assigner's and the Caraka's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {

    /**
     * The server id used in every task and history call here; tasks sent to it appear for the
     * kurir1 login.
     */
    private static final String CARAKA_ID = "3";

    @Rule
    public final AppTestSupport.Backend backend = new AppTestSupport.Backend();
    private final Context app = RuntimeEnvironment.getApplication();

    private void logout() {
        // Only the local session row is removed, with no logout dialog, so the next login call
        // starts without a stored session.
        new TableLoginAdapter(app).deleteAllData(app);
    }

    /** The Caraka's history as the server answers it, oldest first. */
    private static JSONArray carakaHistory() throws Exception {
        return new JSONObject(ConnectionManager.requestRiwayatKurir(ConnectionManager.CM_URL_RIWAYAT_DISPOSISI_KURIR, "2", CARAKA_ID))
                .getJSONArray("data");
    }

    /** Gives disposisi to the Caraka and records one as delivered, through the app's own calls. */
    private static void deliveredOnServer() throws Exception {
        // Assigns 101 and 102, then records only 101 as delivered. Later the history screens show
        // one "Selesai" row and one "Tertunda" row.
        ConnectionManager.requestKirimKurirDisposisi(ConnectionManager.CM_URL_KIRIM_DISPOSISI_KURIR, CARAKA_ID, "[\"101\",\"102\"]");
        File picture = File.createTempFile("photo", ".jpg");
        AppTestSupport.writeJpeg(picture);
        // A real JPEG written to a temp file is MIME-Base64 encoded, and the same data is sent as
        // both photo and signature.
        String jpeg = Base64.getMimeEncoder().encodeToString(Files.readAllBytes(picture.toPath()));
        // Sends the recipient, position, note, photo and signature names with their encoded data,
        // and the JSON array of delivered ids.
        ConnectionManager.requestKirimPencatatanKurir(ConnectionManager.CM_URL_KIRIM_PENCATATAN_KURIR, CARAKA_ID, "Pak Joko",
                "-6.2", "106.8", "Diterima di lobi", "foto1.jpg", jpeg, "ttd1.jpg", jpeg, "[\"101\"]");
    }

    /** Fills a delivery form: recipient, note, position, a camera photo and a drawn signature. */
    private static void fillDelivery(Activity form) throws Exception {
        // Same steps with no submits between them, for tests that only need a complete form.
        fillDelivery(form, false);
    }

    /** With checks, the form is sent before each step and must name what is still missing. */
    private static void fillDelivery(Activity form, boolean checks) throws Exception {
        // With checks, each submit must name the next empty field. This pins the validation order:
        // recipient, note, position, photo, signature.
        if (checks) {
            submitExpecting(form, R.id.kirimBTN, R.string.empty_nama_penerima);
        }
        type(form, R.id.namaPenerimaET, "Ibu Ani");
        if (checks) {
            submitExpecting(form, R.id.kirimBTN, R.string.empty_catatan);
        }
        type(form, R.id.catatanET, "Diterima langsung");
        if (checks) {
            submitExpecting(form, R.id.kirimBTN, R.string.empty_longlat);
        }
        // The form writes the fake position into longlatET some time after locate, hence the wait
        // on its prefix.
        locate(-6.9175, 107.6191);
        waitFor("position", () -> text(form, R.id.longlatET).startsWith("-6.9175"));
        if (checks) {
            // Cancelling the camera with the negative button must leave no photo, so the next send
            // still reports empty_foto.
            takePhoto(form, DialogInterface.BUTTON_NEGATIVE);
            submitExpecting(form, R.id.kirimBTN, R.string.empty_foto);
        }
        takePhoto(form, DialogInterface.BUTTON_POSITIVE);
        if (checks) {
            submitExpecting(form, R.id.kirimBTN, R.string.empty_signature);
        }
        click(form, R.id.signatureLabel);
        // The signature pad opens as a dialog and is fetched as the latest one shown.
        Dialog pad = ShadowDialog.getLatestDialog();
        // OK on an empty pad must keep the preview hidden, so a blank pad never counts as a
        // signature.
        press(pad, R.id.signact_ok);
        assertEquals(View.GONE, form.findViewById(R.id.signature_preview).getVisibility());
        SignatureView signature = pad.findViewById(R.id.signact_signature);
        // One down, move, up gesture 10 ms apart draws a single stroke on the pad.
        long t = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 20, 0));
        // With a stroke drawn, OK closes the pad and shows the preview on the form.
        press(pad, R.id.signact_ok);
        assertEquals(View.VISIBLE, form.findViewById(R.id.signature_preview).getVisibility());
    }

    /**
     * Clicks a view in a dialog, then idles the main looper so posted work finishes before the
     * next assertion.
     */
    private static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void assignerTaskListCountsAndSearches() {
        MainActivity main = login("kasbag1", "1111", false);
        // The three seeded tasks appear as three rows, and the counter shows the same total.
        rows(main, R.id.disposisiKasbagRV, 3);
        waitFor("counter", () -> "3".equals(text(main, R.id.total1DisposisiKasbagTV)));
        // "002" matches only one task number, so the filtered list holds a single row.
        type(main, R.id.searchET, "002");
        waitFor("search", () -> column(main, R.id.disposisiKasbagRV, R.id.noTV).equals(Collections.singletonList("002/SM/XII/2026")));
        DisposisiKasbagActivity tasks = fromMenu(main, R.id.tasklistMenuKasbagLL, DisposisiKasbagActivity.class);
        assertEquals(3, rows(tasks, R.id.disposisiRV, 3).size());
        // The unit column adds the prefix "Tujuan : " before the destination.
        assertEquals("Tujuan : Bagian Umum", column(tasks, R.id.disposisiRV, R.id.unitTV).get(0));
    }

    @Test
    public void assignerSendsTickedAndTappedRowsToCaraka() {
        MainActivity main = login("kasbag1", "1111", false);
        List<View> tasks = rows(main, R.id.disposisiKasbagRV, 3);
        ((CheckBox) tasks.get(0).findViewById(R.id.checkCB)).setChecked(true);
        ((CheckBox) tasks.get(1).findViewById(R.id.checkCB)).setChecked(true);
        // The send button label counts the ticked rows: two ticks give "KIRIM 2".
        assertEquals("KIRIM 2", text(main, R.id.kirimDisposisiKasbagBTN));
        RecyclerView list = main.findViewById(R.id.disposisiKasbagRV);
        RecyclerView.ViewHolder first = list.getChildViewHolder(tasks.get(0));
        // Rebinding the first view holder to position 2 and back checks that ticks follow the
        // items, not the recycled views. The count stays 2, and row 0 is still ticked.
        list.getAdapter().bindViewHolder(first, 2);
        assertEquals("KIRIM 2", text(main, R.id.kirimDisposisiKasbagBTN));
        list.getAdapter().bindViewHolder(first, 0);
        assertTrue(((CheckBox) tasks.get(0).findViewById(R.id.checkCB)).isChecked());
        click(main, R.id.kirimDisposisiKasbagBTN);
        KirimDisposisiKurirActivity send = next(main, KirimDisposisiKurirActivity.class);
        // The send screen lists only the two ticked tasks.
        assertEquals(2, rows(send, R.id.disposisiRV, 2).size());
        waitFor("couriers", () -> ((Spinner) send.findViewById(R.id.userKurirSP)).getCount() == 2);
        click(send, R.id.kirimBTN);
        // Sending with no courier chosen in the spinner is refused; row 1 is chosen before the
        // real send.
        waitForSnackbar(send, app.getString(R.string.empty_user_kurir));
        chooseSpinnerRow(send, R.id.userKurirSP, 1);
        click(send, R.id.kirimBTN);
        pressInDialog("Kirim Tasklist", R.id.confirm_button);
        MainActivity back = next(send, MainActivity.class);
        // After the send, only the unticked task is left on the dashboard.
        List<View> left = rows(back, R.id.disposisiKasbagRV, 1);
        assertEquals(1, left.size());

        // Tapping a row instead of ticking it opens the send screen with just that task.
        left.get(0).findViewById(R.id.disposisiLL).performClick();
        KirimDisposisiKurirActivity one = next(back, KirimDisposisiKurirActivity.class);
        assertEquals(1, rows(one, R.id.disposisiRV, 1).size());
        chooseSpinnerRow(one, R.id.userKurirSP, 1);
        click(one, R.id.kirimBTN);
        pressInDialog("Kirim Tasklist", R.id.confirm_button);
        next(one, MainActivity.class);

        // All three tasks have now been sent, and the Caraka login must list all three.
        logout();
        MainActivity caraka = login("kurir1", "2222", true);
        assertEquals(3, rows(caraka, R.id.disposisiKurirRV, 3).size());
    }

    @Test
    public void assignerHistoryShowsDeliveryWithPhotoAndSignature() throws Exception {
        // The history shows the delivered task as "Selesai" and the other as "Tertunda". The first
        // row names its courier.
        deliveredOnServer();
        MainActivity main = login("kasbag1", "1111", false);
        RiwayatKasbagActivity history = fromMenu(main, R.id.riwayatMenuKasbagLL, RiwayatKasbagActivity.class);
        rows(history, R.id.disposisiRV, 2);
        assertEquals(Arrays.asList("Selesai", "Tertunda"), column(history, R.id.disposisiRV, R.id.statusTV));
        assertEquals("Budi Santoso", column(history, R.id.disposisiRV, R.id.kurirTV).get(0));
        type(history, R.id.searchET, "001");
        waitFor("search", () -> column(history, R.id.disposisiRV, R.id.noTV).equals(Collections.singletonList("001/SM/XII/2026")));
        // Opening the delivered letter shows the recipient and note recorded in deliveredOnServer.
        rows(history, R.id.disposisiRV, 1).get(0).findViewById(R.id.item_disposisiLL).performClick();
        DetailRiwayatActivity detail = next(history, DetailRiwayatActivity.class);
        assertEquals("Pak Joko", text(detail, R.id.penerimaTV));
        assertEquals("Diterima di lobi", text(detail, R.id.catatanTV));
        // Both progress bars hidden means both image loads have ended, after which both images
        // must be visible.
        waitFor("photo and signature", () -> detail.findViewById(R.id.fotoPB).getVisibility() == View.GONE
                && detail.findViewById(R.id.signaturePB).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.fotoIV).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.signatureIV).getVisibility());
        click(detail, R.id.fotoIV);
        // Tapping the photo shows it in a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void carakaTaskListShowsGivenDisposisi() throws Exception {
        ConnectionManager.requestKirimKurirDisposisi(ConnectionManager.CM_URL_KIRIM_DISPOSISI_KURIR, CARAKA_ID, "[\"101\",\"103\"]");
        MainActivity main = login("kurir1", "2222", true);
        // Two tasks assigned above give two rows and a counter of 2.
        rows(main, R.id.disposisiKurirRV, 2);
        waitFor("counter", () -> "2".equals(text(main, R.id.total1DisposisiKurirTV)));
        DisposisiKurirActivity tasks = fromMenu(main, R.id.tasklistMenuKurirLL, DisposisiKurirActivity.class);
        ((CheckBox) rows(tasks, R.id.disposisiRV, 2).get(0).findViewById(R.id.checkCB)).setChecked(true);
        // While a row is ticked the add button stays hidden; after onRefresh it shows again.
        assertEquals(View.GONE, tasks.findViewById(R.id.disposisiFab).getVisibility());
        tasks.onRefresh();
        waitFor("add button after refresh", () -> tasks.findViewById(R.id.disposisiFab).getVisibility() == View.VISIBLE);
        // The rows are listed in task-number order, 001 before 003.
        assertEquals(Arrays.asList("001/SM/XII/2026", "003/SM/XII/2026"), column(tasks, R.id.disposisiRV, R.id.noTV));
        type(tasks, R.id.searchET, "003");
        waitFor("search", () -> column(tasks, R.id.disposisiRV, R.id.noTV).equals(Collections.singletonList("003/SM/XII/2026")));
    }

    @Test
    public void carakaRecordsDelivery() throws Exception {
        ConnectionManager.requestKirimKurirDisposisi(ConnectionManager.CM_URL_KIRIM_DISPOSISI_KURIR, CARAKA_ID, "[\"102\"]");
        MainActivity main = login("kurir1", "2222", true);
        rows(main, R.id.disposisiKurirRV, 1).get(0).findViewById(R.id.disposisiLL).performClick();
        PencatatanActivity form = next(main, PencatatanActivity.class);
        // The form is filled with checks, so every missing-field message is proven before the real
        // send.
        fillDelivery(form, true);
        click(form, R.id.kirimBTN);
        pressInDialog("Kirim Pencatatan", R.id.confirm_button);
        next(form, MainActivity.class);

        // Delivery marks the entry with status_received "2" and stores the recipient and the
        // latitude from locate as strings.
        JSONObject done = carakaHistory().getJSONObject(0);
        // Both images must have arrived as non-empty values.
        assertEquals("2", done.getString("status_received"));
        assertEquals("Ibu Ani", done.getString("nama_penerima"));
        assertEquals("-6.9175", done.getString("lat_received"));
        assertTrue(done.getString("foto").length() > 0 && done.getString("signature").length() > 0);
    }

    @Test
    public void refusedDeliveryGoesToOutboxAndIsSentLater() throws Exception {
        ConnectionManager.requestKirimKurirDisposisi(ConnectionManager.CM_URL_KIRIM_DISPOSISI_KURIR, CARAKA_ID, "[\"103\"]");
        MainActivity main = login("kurir1", "2222", true);
        rows(main, R.id.disposisiKurirRV, 1);
        // The server is stopped after the task list has loaded, so the two recordings below fail
        // to send and are saved locally.
        backend.server.stop();
        saveToOutbox(main, "Ibu Ani");
        // The same task is saved twice with different recipients. The outbox shows one row, and
        // the server ends with the second recipient, so the later save replaces the earlier one.
        saveToOutbox(main, "Pak Joko");

        backend.restart();
        // The task is assigned again on the restarted backend before the outbox is sent.
        ConnectionManager.requestKirimKurirDisposisi(ConnectionManager.CM_URL_KIRIM_DISPOSISI_KURIR, CARAKA_ID, "[\"103\"]");
        OutboxActivity outbox = fromMenu(main, R.id.outboxMenuKurirLL, OutboxActivity.class);
        assertEquals(Collections.singletonList("003/SM/XII/2026"), rowsOf(outbox));
        click(outbox, R.id.kirimDisposisiBTN);
        pressInDialog("Kirim Outbox", R.id.confirm_button);
        next(outbox, MainActivity.class);
        // Sending the outbox empties its local table.
        assertTrue(new TableOutboxReceivedAdapter(app).getAllData(app).isEmpty());
        JSONObject done = carakaHistory().getJSONObject(0);
        assertEquals("2", done.getString("status_received"));
        assertEquals("Pak Joko", done.getString("nama_penerima"));
    }

    /** Records the first task with the backend down: sending fails and the app saves it to the outbox. */
    private static void saveToOutbox(MainActivity main, String recipient) throws Exception {
        // The first task stays on the dashboard after a save to the outbox, so one row is expected
        // on both calls.
        rows(main, R.id.disposisiKurirRV, 1).get(0).findViewById(R.id.disposisiLL).performClick();
        PencatatanActivity form = next(main, PencatatanActivity.class);
        fillDelivery(form);
        // Overwrites the recipient typed by fillDelivery, so each call saves a different name.
        type(form, R.id.namaPenerimaET, recipient);
        click(form, R.id.kirimBTN);
        // The failed-send dialog comes first, then the notice that the record was saved.
        pressInDialog("Gagal Kirim", R.id.confirm_button);
        pressInDialog("Berhasil Simpan", R.id.confirm_button);
        next(form, MainActivity.class);
    }

    /**
     * Waits for the single outbox row and returns the task numbers it shows.
     */
    private static List<String> rowsOf(Activity outbox) {
        rows(outbox, R.id.disposisiRV, 1);
        return column(outbox, R.id.disposisiRV, R.id.noTV);
    }

    @Test
    public void carakaRecordsNewLetterWithServerNumber() throws Exception {
        MainActivity main = login("kurir1", "2222", true);
        click(main, R.id.disposisiFab);
        PencatatanPolarisActivity form = next(main, PencatatanPolarisActivity.class);
        // The new-letter form fetches its number from the server, and the test waits until one
        // with the "POL/" prefix is shown.
        waitFor("letter number", () -> text(form, R.id.generateIdTV).startsWith("POL/"));
        String number = text(form, R.id.generateIdTV);
        fillDelivery(form);
        click(form, R.id.kirimBTN);
        // fillDelivery does not fill the destination, so the first send on this form reports
        // empty_tujuan.
        waitForSnackbar(form, app.getString(R.string.empty_tujuan));
        type(form, R.id.tujuanET, "Dinas Pendidikan");
        // Cancelling a second capture after a photo was taken clears it, so empty_foto comes back
        // until a new photo is taken.
        takePhoto(form, DialogInterface.BUTTON_NEGATIVE);
        submitExpecting(form, R.id.kirimBTN, R.string.empty_foto);
        takePhoto(form, DialogInterface.BUTTON_POSITIVE);
        click(form, R.id.kirimBTN);
        pressInDialog("Kirim Pencatatan", R.id.confirm_button);

        JSONObject letter = carakaHistory().getJSONObject(0);
        // The server keeps the generated number as disposisi_number, along with the typed
        // destination.
        assertEquals(number, letter.getString("disposisi_number"));
        assertEquals("Dinas Pendidikan", letter.getString("tujuan"));
        assertEquals("2", letter.getString("status_received"));
    }

    /** A photo taken while the system recreates the form, and a gallery item with no path. */
    @Test
    public void deliveryPhotoSurvivesRecreationAndPathlessItems() throws Exception {
        ConnectionManager.requestKirimKurirDisposisi(ConnectionManager.CM_URL_KIRIM_DISPOSISI_KURIR, CARAKA_ID, "[\"102\"]");
        MainActivity main = login("kurir1", "2222", true);
        rows(main, R.id.disposisiKurirRV, 1).get(0).findViewById(R.id.disposisiLL).performClick();
        // Controllers are used so that pickPhotoPastFaults can recreate each form. Both the task
        // form and the new-letter form are checked.
        pickPhotoPastFaults(nextController(main, PencatatanActivity.class));
        click(main, R.id.disposisiFab);
        pickPhotoPastFaults(nextController(main, PencatatanPolarisActivity.class));
    }

    @Test
    public void carakaHistoryAndDetail() throws Exception {
        deliveredOnServer();
        MainActivity main = login("kurir1", "2222", true);
        RiwayatKurirActivity history = fromMenu(main, R.id.riwayatMenuKurirLL, RiwayatKurirActivity.class);
        // Seeded with one delivered task and one pending task, the search for "002" leaves the
        // pending one, marked "Tertunda".
        rows(history, R.id.disposisiRV, 2);
        type(history, R.id.searchET, "002");
        waitFor("search", () -> column(history, R.id.disposisiRV, R.id.noTV).equals(Collections.singletonList("002/SM/XII/2026")));
        assertEquals("Tertunda", column(history, R.id.disposisiRV, R.id.statusTV).get(0));
        rows(history, R.id.disposisiRV, 1).get(0).findViewById(R.id.item_disposisiLL).performClick();
        DetailRiwayatActivity detail = next(history, DetailRiwayatActivity.class);
        assertEquals("002/SM/XII/2026", text(detail, R.id.noSuratTV));
        // The detail screen hides the courier section kurirLL when opened from the Caraka history.
        assertEquals(View.GONE, detail.findViewById(R.id.kurirLL).getVisibility());
    }

    @Test
    public void pengirimanOpensItsLayout() {
        PengirimanActivity screen = open(PengirimanActivity.class);
        assertNotNull(screen.findViewById(android.R.id.content));
        // Only checks that the screen inflates a single root view into the content frame.
        assertTrue(((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildCount() == 1);
    }
}
