package jallanor.e_receive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jallanor.e_receive.main.LoginActivity;
import jallanor.e_receive.main.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void emptyDatabaseLeadsToLogin() {
        AppTestSupport.grantAll();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertTrue(login.findViewById(R.id.loginBTN).isShown());
        assertEquals(View.VISIBLE, login.findViewById(R.id.nipET).getVisibility());
    }
}
