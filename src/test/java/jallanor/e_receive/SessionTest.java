/*
 * Robolectric tests drive the login, forgotten-PIN, profile and logout screens against the backend
 * that the AppTestSupport.Backend rule runs around each test. Each test types and taps through
 * AppTestSupport helpers and waits for a snackbar, a dialog or the next activity. It then checks
 * view text, visibility or the local login table read through TableLoginAdapter. That table
 * carries the session between steps: deleting its rows lets a different account log in, and a
 * stored row lets login succeed after the server is stopped. Loss of network is simulated through
 * the shadow ConnectivityManager.
 */
package jallanor.e_receive;

import static jallanor.e_receive.AppTestSupport.click;
import static jallanor.e_receive.AppTestSupport.fromMenu;
import static jallanor.e_receive.AppTestSupport.login;
import static jallanor.e_receive.AppTestSupport.next;
import static jallanor.e_receive.AppTestSupport.open;
import static jallanor.e_receive.AppTestSupport.pressInDialog;
import static jallanor.e_receive.AppTestSupport.text;
import static jallanor.e_receive.AppTestSupport.type;
import static jallanor.e_receive.AppTestSupport.waitFor;
import static jallanor.e_receive.AppTestSupport.waitForSnackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.main.ForgetPasswordActivity;
import jallanor.e_receive.main.LoginActivity;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.main.ProfileActivity;
import jallanor.e_receive.main.admin.InboxActivity;
import jallanor.e_receive.utils.ConnectionManager;

/**
 * Logging in and out, forgotten PIN, profile.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * A fresh rule instance wraps each test; tests that need the app offline stop backend.server
     * themselves.
     */
    @Rule
    public final AppTestSupport.Backend backend = new AppTestSupport.Backend();
    /**
     * The application context reads string resources for expected messages, fetches system
     * services and opens the local database adapters.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void adminAndAssignerLogInToTheirDashboards() {
        // The admin and Assigner logins in this class pass false as the third argument, while the
        // Caraka logins in WorkflowTest pass true.
        MainActivity admin = login("admin", "1234", false);
        assertEquals("Admin", text(admin, R.id.name2TV));
        assertEquals(View.VISIBLE, admin.findViewById(R.id.dasboardAdminLL).getVisibility());
        // The stored session row keeps the account type, and for admin it is 0.
        assertEquals(0, new TableLoginAdapter(app).getAllData(app).get(0).getType());
        // Emptying the login table removes the admin session, so the following login starts with
        // no stored row.
        new TableLoginAdapter(app).deleteAllData(app);

        MainActivity assigner = login("kasbag1", "1111", false);
        assertEquals("Assigner", text(assigner, R.id.name2TV));
        assertEquals(View.VISIBLE, assigner.findViewById(R.id.dasboardKasbagLL).getVisibility());
    }

    @Test
    public void loginRefusalsShowTheirMessages() {
        // The refusals are checked in order: empty NIP, empty PIN, wrong PIN, a Caraka account
        // without its option, and no network. Each step keeps the text typed in the previous one.
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.loginBTN);
        waitForSnackbar(login, app.getString(R.string.empty_nip));
        type(login, R.id.nipET, "admin");
        click(login, R.id.loginBTN);
        waitForSnackbar(login, app.getString(R.string.empty_pin));

        // The NIP is still "admin" from the step before, so only the PIN 9999 is wrong here.
        type(login, R.id.pinET, "9999");
        click(login, R.id.loginBTN);
        waitForSnackbar(login, "Username atau PIN salah");

        // The kurir1 credentials are correct, but checkCB is not ticked, so the snackbar sends the
        // user to the Caraka option instead of logging in.
        type(login, R.id.nipET, "kurir1");
        type(login, R.id.pinET, "2222");
        click(login, R.id.loginBTN);
        waitForSnackbar(login, "Caraka masuk dengan pilihan Caraka");

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so even the valid admin
        // credentials typed next are refused with no_internet1.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        type(login, R.id.nipET, "admin");
        type(login, R.id.pinET, "1234");
        click(login, R.id.loginBTN);
        waitForSnackbar(login, app.getString(R.string.no_internet1));
    }

    @Test
    public void carakaLogsInWithPosition() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        // The fake position is set before login so that the Caraka login has a location to send
        // with it.
        AppTestSupport.locate(-6.2088, 106.8456);
        type(login, R.id.nipET, "kurir1");
        type(login, R.id.pinET, "2222");
        // Ticking checkCB is what separates this login from the refused one in
        // loginRefusalsShowTheirMessages.
        click(login, R.id.checkCB);
        click(login, R.id.loginBTN);
        MainActivity main = next(login, MainActivity.class);
        assertEquals("Caraka", text(main, R.id.name2TV));

        // Reads courier record "1" back through the app's own request to prove the login stored
        // the position on the server.
        JSONObject kurir = new JSONObject(ConnectionManager.requestKurir(ConnectionManager.CM_URL_KURIR, "1"))
                .getJSONArray("data_kurir").getJSONObject(0);
        // The strings match the values given to locate exactly, so the coordinates reach the
        // server with no rounding.
        assertEquals("-6.2088", kurir.getString("lat_kurir"));
        assertEquals("106.8456", kurir.getString("long_kurir"));
    }

    @Test
    public void loginAgainWorksWithoutTheServer() {
        // The online login stores the session row, and finishing MainActivity leaves that row in
        // place.
        login("admin", "1234", false).finish();
        // With the server stopped, every step below can pass only on the locally stored session.
        backend.server.stop();
        LoginActivity login = open(LoginActivity.class);
        // LoginActivity fills the NIP from the stored session.
        assertEquals("admin", text(login, R.id.nipET));
        // A different account is refused while the admin session is stored, and the NIP field is
        // reset to admin.
        type(login, R.id.nipET, "kasbag1");
        type(login, R.id.pinET, "1111");
        click(login, R.id.loginBTN);
        waitForSnackbar(login, "Anda masih login dengan username admin");
        assertEquals("admin", text(login, R.id.nipET));

        // Offline, a wrong PIN gives wrong_password, while the stored PIN 1234 opens MainActivity.
        type(login, R.id.pinET, "9999");
        click(login, R.id.loginBTN);
        waitForSnackbar(login, app.getString(R.string.wrong_password));
        type(login, R.id.pinET, "1234");
        click(login, R.id.loginBTN);
        next(login, MainActivity.class);
    }

    @Test
    public void forgottenPinReachesTheAdminInbox() {
        // Each send is refused with the message for the first missing or invalid field: empty
        // email, then badly formed email, then empty perihal.
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forgetTV);
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        type(forget, R.id.nipET, "kasbag1");
        type(forget, R.id.namaET, "Sri Wahyuni");
        click(forget, R.id.kirimBTN);
        waitForSnackbar(forget, app.getString(R.string.empty_email));
        // A value with no @ sign is rejected by the format check as wrong_email.
        type(forget, R.id.emailET, "sri-at-example");
        click(forget, R.id.kirimBTN);
        waitForSnackbar(forget, app.getString(R.string.wrong_email));
        type(forget, R.id.emailET, "sri@Umum-1.example.go.id");
        click(forget, R.id.kirimBTN);
        waitForSnackbar(forget, app.getString(R.string.empty_keterangan));
        type(forget, R.id.perihalET, "Lupa PIN");
        click(forget, R.id.kirimBTN);
        // Confirming the success dialog finishes the form.
        pressInDialog("Berhasil Kirim", R.id.confirm_button);
        assertTrue(forget.isFinishing());

        // The request is on the backend by now, so the admin dashboard shows it as one unread
        // inbox item.
        MainActivity admin = login("admin", "1234", false);
        // waitFor polls because the count is filled in after the dashboard opens.
        waitFor("unread inbox count", () -> "1".equals(text(admin, R.id.inboxCountTV)));
        InboxActivity inbox = open(InboxActivity.class);
        // The single inbox row shows the sender's NIP and the perihal typed above.
        waitFor("inbox row", () -> inbox.<android.support.v7.widget.RecyclerView>findViewById(R.id.inboxRV).getChildCount() == 1);
        View row = inbox.<android.support.v7.widget.RecyclerView>findViewById(R.id.inboxRV).getChildAt(0);
        assertEquals("kasbag1", ((android.widget.TextView) row.findViewById(R.id.item1TV)).getText().toString());
        assertEquals("Lupa PIN", ((android.widget.TextView) row.findViewById(R.id.item2TV)).getText().toString());
    }

    @Test
    public void profileChangesThePinForLoginOnlineAndOffline() {
        // The PIN of kasbag1 changes from 1111 to 4321. The test then proves that the new PIN
        // works offline from the stored row and online against the backend.
        MainActivity main = login("kasbag1", "1111", false);
        ProfileActivity profile = fromMenu(main, R.id.profilMenuLL, ProfileActivity.class);
        assertEquals("Sri Wahyuni", text(profile, R.id.namaProfileTV));
        // Only the leading "20" of the last-login text is checked, so any year of this century
        // passes.
        assertTrue(text(profile, R.id.lastLoginTV).startsWith("20"));

        // An old PIN of 0000 is refused with a snackbar before any confirmation dialog.
        type(profile, R.id.pinOldET, "0000");
        type(profile, R.id.pinNewET, "4321");
        click(profile, R.id.ubahBTN);
        waitForSnackbar(profile, "PIN lama salah");
        type(profile, R.id.pinOldET, "1111");
        click(profile, R.id.ubahBTN);
        // Confirming this dialog applies the new PIN.
        pressInDialog("Ubah pin", R.id.confirm_button);

        // The session is not deleted, so this login is checked against the stored row, which must
        // now hold 4321.
        LoginActivity offline = open(LoginActivity.class);
        type(offline, R.id.pinET, "4321");
        click(offline, R.id.loginBTN);
        next(offline, MainActivity.class);

        // With the session gone, the next login goes through the backend, which must also accept
        // 4321.
        new TableLoginAdapter(app).deleteAllData(app);
        login("kasbag1", "4321", false);
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() {
        MainActivity main = login("admin", "1234", false);
        click(main, R.id.menuLL);
        // Tapping menuLL shows slideView, which holds logoutBTN.
        assertEquals(View.VISIBLE, main.findViewById(R.id.slideView).getVisibility());
        click(main, R.id.logoutBTN);
        // Logging out takes two dialogs: a confirmation titled "POLARIS", then the "Berhasil
        // Logout" notice.
        pressInDialog("POLARIS", R.id.confirm_button);
        pressInDialog("Berhasil Logout", R.id.confirm_button);
        next(main, LoginActivity.class);
        // An empty login table shows that logout removed the stored session.
        assertTrue(new TableLoginAdapter(app).getAllData(app).isEmpty());
    }
}
