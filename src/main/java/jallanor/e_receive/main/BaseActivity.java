package jallanor.e_receive.main;

import android.support.v7.app.AppCompatActivity;

/**
 * Common parent of every screen of the app.
 */
public class BaseActivity extends AppCompatActivity
{
}
