/*
 * Shows a splash screen with a spinning loader and asks for the app's runtime permissions. After a
 * 3000 ms delay it opens MainActivity if the local login table has a row, or LoginActivity if the
 * table is empty. onCreate sets up the views and calls setPermissionForm, which either requests
 * the whole permission list or goes straight to startMainMenu. Permission results come back
 * through onRequestPermissionsResult, which calls startMainMenu again only when every permission
 * it checks is granted. startMainMenu itself requires camera and storage permission before it
 * reads the table and schedules the redirect.
 */
package jallanor.e_receive.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.Wave;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.utils.MarshMallowPermission;
import jallanor.e_receive.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends BaseActivity {

    //time
    private Handler handler = new Handler();
    /**
     * Delay in milliseconds before routing, passed to postDelayed.
     */
    private int SPLASH_TIME_OUT = 3000;

    // Utils
    private int PERMISSION_ALL = 1;
    private Utils utils;

    LinearLayout l1, l2;
    Animation uptodown, downtoup;

    private TableLoginAdapter dbAdapterLogin;
    private List<TableLogin> listLogin;

    private TextView versionTextView;
    private ProgressBar loadingPB;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadResource();
        loadListener();
    }

    private void loadResource() {
        utils = new Utils();
        versionTextView = (TextView)findViewById(R.id.versionTextView);
        loadingPB = (ProgressBar)findViewById(R.id.loadingPB);
        Wave cubeProgress = new Wave();// your selected sprite object
        // The SpinKit Wave sprite is drawn in a 100x100 box in orange and set as the progress
        // bar's indeterminate drawable.
        cubeProgress.setBounds(0, 0, 100, 100);
        cubeProgress.setColor(getResources().getColor(R.color.md_orange_700));
        loadingPB.setIndeterminateDrawable(cubeProgress);
        // The version label is a fixed string rather than one read from the package.
        versionTextView.setText("Version "+"1.0");
    }

    private void loadListener() {
        setPermissionForm();
    }

    private void startMainMenu() {
        // cek permission android Marsmallow

        MarshMallowPermission marshMallowPermission = new MarshMallowPermission(SplashActivity.this);
        // Only one permission is requested per call, and no redirect is scheduled in that case;
        // navigation waits for a later call that finds both camera and storage granted.
        if (!marshMallowPermission.checkPermissionForCamera()) {
            marshMallowPermission.requestPermissionForCamera();
        } else if (!marshMallowPermission.checkPermissionForExternalStorage()) {
            marshMallowPermission.requestPermissionForExternalStorage();
        } else {

            dbAdapterLogin = new TableLoginAdapter(getApplicationContext());
            listLogin = new ArrayList<>();
            // The rows are read now, before the delay, and the Runnable uses this list when it
            // runs.
            listLogin = dbAdapterLogin.getAllData(getApplicationContext());

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If getAllData returned null, neither intent starts, and the splash stays
                    // open after the delay.
                    if (listLogin != null) {
                        if (listLogin.size() > 0) {
                            // The last row is used, for example index 1 when there are 2 rows. Its
                            // nip is logged, and its pin is read but not used further.
                            String nip = listLogin.get(listLogin.size() - 1).getNip();
                            String pin = listLogin.get(listLogin.size() - 1).getPin();
                            Log.e("db_user", nip);
                            Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags overwrites the value set by addFlags, so the intent carries
                            // only FLAG_ACTIVITY_NEW_TASK.
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                            finish();
                        } else {
                            /* Create an Intent that will start the LoginActivity-Activity. */
                            Intent mainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(mainIntent);
                            finish();
                        }
                    }

                    // The fade animations apply to whichever activity was just started.
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }, SPLASH_TIME_OUT);
        }
    }

    private void setPermissionForm()
    {
        final String[] PERMISSIONS = {
                Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.WAKE_LOCK,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA
        };

        // hasPermissions decides whether to prompt; when everything is already granted, the flow
        // goes straight on.
        if (!utils.hasPermissions(SplashActivity.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(SplashActivity.this, PERMISSIONS,PERMISSION_ALL);
        } else {
            startMainMenu();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Permissions not in this request count as granted
        Map<String, Integer> perms = new HashMap<String, Integer>();
        perms.put(Manifest.permission.INTERNET,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.ACCESS_NETWORK_STATE,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.CHANGE_NETWORK_STATE,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.ACCESS_WIFI_STATE,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.CHANGE_WIFI_STATE,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.READ_PHONE_STATE,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.WAKE_LOCK,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.ACCESS_COARSE_LOCATION,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.ACCESS_FINE_LOCATION,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.VIBRATE,PackageManager.PERMISSION_GRANTED);
        perms.put(Manifest.permission.CAMERA,PackageManager.PERMISSION_GRANTED);

        // grantResults runs parallel to permissions, so each result overwrites the default for its
        // name; for example, a denied CAMERA replaces its granted default with PERMISSION_DENIED.
        for (int i = 0; i < permissions.length; i++)
            perms.put(permissions[i], grantResults[i]);

        // VIBRATE is never requested, so its granted default always passes. READ_EXTERNAL_STORAGE
        // and the two NETWORK_STATE entries are not part of this test, so denying them does not
        // block the flow.
        if (perms.get(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.WAKE_LOCK) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED
                && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)
        {
            // process the normal flow
            startMainMenu();
        } else {
            // On any denial the splash stays open with only a toast, and nothing asks again.
            Toast.makeText(SplashActivity.this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * With an empty body, the back key does nothing while the splash waits, so the user cannot
     * leave before routing happens.
     */
    @Override
    public void onBackPressed()
    {
    }
}
