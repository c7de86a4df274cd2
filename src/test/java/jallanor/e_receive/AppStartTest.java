/*
 * Starts the app from SplashActivity against the test backend and follows where the splash leads.
 * With an empty local database it opens the login screen. After a login has been stored it goes to
 * the dashboard. Each test gets a fresh database from the Backend rule, so the two outcomes do not
 * affect each other.
 */
package jallanor.e_receive;

import static jallanor.e_receive.AppTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jallanor.e_receive.main.LoginActivity;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.main.SplashActivity;

/**
 * The app starts as its launcher does, with the backend stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Also grants permissions and resets ORMLite's helper, so the first test really starts with no
     * stored login.
     */
    @Rule
    public final AppTestSupport.Backend backend = new AppTestSupport.Backend();

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        // Moves the main looper's clock on four seconds, so anything the splash posts with a delay
        // of up to that long runs before next() looks for the started screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return splash;
    }

    @Test
    public void emptyDatabaseLeadsToLogin() {
        // The login button and the NIP field show that the full login form is up, not only a
        // loading view.
        LoginActivity login = next(splash(), LoginActivity.class);
        assertTrue(login.findViewById(R.id.loginBTN).isShown());
        assertEquals(View.VISIBLE, login.findViewById(R.id.nipET).getVisibility());
    }

    @Test
    public void storedLoginLeadsToDashboard() {
        // The login leaves the admin stored in the local database; the dashboard is finished so
        // only the splash decides the next screen.
        AppTestSupport.login("admin", "1234", false).finish();
        MainActivity main = next(splash(), MainActivity.class);
        assertEquals("Administrator", AppTestSupport.text(main, R.id.name1TV));
    }
}
