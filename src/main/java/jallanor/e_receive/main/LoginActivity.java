/*
 * Signs a user in either offline, by comparing the MD5 of the typed PIN with the PIN in the local
 * login table, or online through one of two login endpoints chosen by a checkbox. On creation it
 * reads the last stored login row; if that row has a PIN, later taps use the offline check. While
 * any row is stored, the employee number is locked to the stored one. Otherwise a background task
 * posts the credentials, with the device IMEI or the latest coordinates, and replaces the table
 * with the returned user row. showLogin then opens the main screen when the table is non-empty.
 */
package jallanor.e_receive.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.service.LocationService;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class LoginActivity extends BaseActivity
{
    private Utils utils;
    private Context context;
    private ConnectionDetector connDetect;
    private SnackBarUtils snackBarUtils;
    private SweetAlert sweetAlert;
    /**
     * Feeds updateLocation; its coordinates are sent only with the courier login.
     */
    private LocationService locationService;

    private LinearLayout mainLoginLinearLayout;
    private EditText nipET,pinET;
    private Button loginBTN;
    private TextView forgetTV;
    private CheckBox checkCB;

    private TableLoginAdapter dbAdapterLogLogin;
    private List<TableLogin> logLoginList;
    private Boolean isInternetPresent   = false;
    /**
     * True when the stored row has a non-empty PIN; it selects the offline check over a network
     * request.
     */
    private boolean is_login            = false;
    private Boolean backPressAgain      = false;

    /**
     * Employee number and PIN from the last stored login row; both stay null when the table is
     * empty.
     */
    private String db_nip,db_pin;
    /**
     * 1 when the checkbox is ticked, which chooses the courier endpoint; 0 uses the user endpoint.
     */
    private int check_user              = 0;

    /**
     * Sent with the user login; loadResources overwrites it with the value from Utils.
     */
    String imei                         = "0";

    private Location location;
    /**
     * Both start at "0", so a courier login before any location fix sends "0" for latitude and
     * longitude.
     */
    private String stringLatitude       = "0";
    private String stringLongitude      = "0";



    @Override
    protected void onCreate(Bundle savedInstancesState)
    {
        // loadTableDetailLogin runs last because it writes into the employee-number field and
        // focuses the PIN field, which must already be looked up.
        super.onCreate(savedInstancesState);
        setContentView(R.layout.activity_login);

        context = this;
        loadResources();
        loadListener();
        loadTableDetailLogin();
    }

    private void loadResources()
    {
        utils           = new Utils();
        snackBarUtils   = new SnackBarUtils();
        sweetAlert      = new SweetAlert();

        nipET               = (EditText) findViewById(R.id.nipET);
        pinET               = (EditText) findViewById(R.id.pinET);
        loginBTN            = (Button)   findViewById(R.id.loginBTN);
        forgetTV            = (TextView) findViewById(R.id.forgetTV);
        checkCB             = (CheckBox) findViewById(R.id.checkCB);

        mainLoginLinearLayout   = (LinearLayout) findViewById(R.id.mainLoginLinearLayout);

        forgetTV.setPaintFlags(forgetTV.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
        // Courier mode starts off, matching check_user's initial 0.
        checkCB.setChecked(false);

        imei = utils.getIMEI(context);

        locationService = new LocationService(context);
        locationService.setListener(new LocationService.Listener() {
            @Override
            public void locationChange(Location loc) {
                updateLocation(loc);
            }
        });

    }

    private void loadListener()
    {
        nipET.requestFocus();

        loginBTN.setOnClickListener(login_listener);
        forgetTV.setOnClickListener(forget_listener);
        checkCB.setOnCheckedChangeListener(check_listener);
    }


    /**
     * Stores each new fix and stops updates once the latitude text is longer than five characters.
     * For example, "-6.2088" (7 characters) stops them, while "0.0" (3) keeps them running. Any
     * exception, such as a null fix, is printed and the previous coordinate strings remain.
     */
    private void updateLocation(Location loc)
    {
        try
        {
            location = loc;
            Log.d("location","set "+location.getLatitude()+" & "+location.getLongitude());

            stringLatitude = String.valueOf(loc.getLatitude());
            stringLongitude = String.valueOf(loc.getLongitude());

            if (String.valueOf(location.getLatitude()).length() > 5){
                locationService.stopLocationUpdates();
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    private View.OnClickListener login_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // Empty means blank or whitespace only. The employee number is checked before the PIN,
            // and the first failure ends the tap.
            if(nipET.getText().toString().equalsIgnoreCase("") || nipET.getText().toString().trim().length() < 1)
            {
                nipET.requestFocus();
                snackBarUtils.snackbarSimple(mainLoginLinearLayout,R.string.empty_nip);
                return;
            }

            if(pinET.getText().toString().equalsIgnoreCase("") || pinET.getText().toString().trim().length() < 1)
            {
                pinET.requestFocus();
                snackBarUtils.snackbarSimple(mainLoginLinearLayout,R.string.empty_pin);
                return;
            }

            // While a login row is stored, only its employee number is accepted, compared ignoring
            // case. Any other value is replaced with the stored one, the PIN is cleared and the
            // user is told who is still signed in.
            if(db_nip != null && !nipET.getText().toString().equalsIgnoreCase(db_nip))
            {
                nipET.setText(db_nip);
                pinET.setText("");

                pinET.requestFocus();
                snackBarUtils.snackbarSimple(mainLoginLinearLayout,"Anda masih login dengan username "+db_nip);
                return;
            }

            // Offline path with no network use. The typed PIN is hashed and compared
            // case-insensitively with the stored value, so uppercase or lowercase hex digits both
            // match.
            if(is_login)
            {
                String md5password = utils.convert_md5(pinET.getText().toString());
                if(md5password.equalsIgnoreCase(db_pin))
                {
                    // finish() removes the login screen, so back from the main screen does not
                    // return here.
                    Intent in = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(in);
                    LoginActivity.this.finish();
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    return;
                }

                snackBarUtils.snackbarSimple(mainLoginLinearLayout,R.string.wrong_password);
            }


            else
            {
                // Reached only when no usable stored PIN exists; connectivity is checked on every
                // tap.
                connDetect          = new ConnectionDetector(LoginActivity.this);
                isInternetPresent   = connDetect.isConnectingToInternet();

                if(isInternetPresent)
                {
                    new getDataLogin().execute();
                }

                else
                {
                    snackBarUtils.snackbarSimple(mainLoginLinearLayout,R.string.no_internet1);
                }
            }


        }
    };


    /**
     * Mirrors the checkbox into check_user, which doInBackground reads when choosing the endpoint.
     */
    private CheckBox.OnCheckedChangeListener check_listener = new CheckBox.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b)
        {
            if(b)
            {
                check_user  = 1;
            }
            else
                check_user = 0;
        }
    };



    private View.OnClickListener forget_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent in = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(in);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
    };


    /**
     * A new instance is created per tap because an AsyncTask runs only once; results travel
     * through its fields to onPostExecute.
     */
    private class getDataLogin extends AsyncTask<String, String, String>
    {
        private String _status  = "0";
        private String _data    = "";
        private String _message = "";
        private int _type;

        private String text_nip = "";
        private String text_pin = "";

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread; the credentials are copied here so the worker thread never
            // reads the views.
            super.onPreExecute();

            utils       = new Utils();

            text_nip    = nipET.getText().toString();
            text_pin    = pinET.getText().toString();

            sweetAlert.showProgressDialog(LoginActivity.this, "Loading . . .");

        }

        @Override
        protected String doInBackground(String... arg0)
        {

            try
            {
                String CM_URL_TEMP;
                String response;
                // Unticked box: the user endpoint with the IMEI. Ticked box: the courier endpoint,
                // with an empty string in place of the IMEI and the latest coordinates.
                if(check_user != 1)
                {
                    CM_URL_TEMP  = ConnectionManager.CM_URL_LOGIN_USER;
                    Log.i(utils.TAG("LoginActivity"),"URL = "+CM_URL_TEMP);

                    response     = ConnectionManager.requestLogin(CM_URL_TEMP,text_nip,text_pin,imei);
                }
                else
                {
                    CM_URL_TEMP  = ConnectionManager.CM_URL_LOGIN_KURIR;
                    Log.i(utils.TAG("LoginActivity"),"URL = "+CM_URL_TEMP);

                    response     = ConnectionManager.requestLoginKurir(CM_URL_TEMP,text_nip,text_pin,"",stringLatitude,stringLongitude);

                }


                JSONObject jsonRootObject = new JSONObject(response.toString());
                if(jsonRootObject != null)
                {
                    _status     = jsonRootObject.getString("isSuccess");
                    _message    = jsonRootObject.getString("message");

                    if(_status.equals("1"))
                    {
                        _data  = jsonRootObject.getString("data");
                        _type  = jsonRootObject.getInt("type");

                        // The table is cleared first so that afterwards it holds just the new row,
                        // which loadTableDetailLogin later reads as the last one.
                        dbAdapterLogLogin   = new TableLoginAdapter(LoginActivity.this);;
                        dbAdapterLogLogin.deleteAllData(LoginActivity.this);

                        // If any of these keys is missing, getString throws after the table was
                        // cleared and before the insert, leaving the table empty. Because _status
                        // is already "1", showLogin then finds no rows and reports a failed login.
                        JSONObject json_data = new JSONObject(_data.toString());

                        String id = json_data.getString("id");
                        String nama = json_data.getString("nama");
                        String gender = json_data.getString("user_gender");
                        String pin = json_data.getString("pin");
                        String email = json_data.getString("email");
                        String nip = json_data.getString("nip");
                        json_data.getString("imei");
                        String flag_aktif = json_data.getString("flag_aktif");
                        String created_date = json_data.getString("created");
                        String last_login = json_data.getString("last_login");
                        String tgl_lahir = json_data.getString("tgl_lahir");
                        String jabatan_id = json_data.getString("jabatan_id");
                        String foto = json_data.getString("foto");
                        int type = json_data.getInt("type");

                        dbAdapterLogLogin   = new TableLoginAdapter(LoginActivity.this);;
                        // The PIN is stored as received; the offline check later compares it with
                        // the MD5 of the typed PIN.
                        dbAdapterLogLogin.insertData(
                                new TableLogin(),id,nama,gender,pin,email,nip,flag_aktif,created_date,last_login,foto,
                                tgl_lahir,jabatan_id,type
                        );


                    }
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
                if(sweetAlert.progressdialog.isShowing())
                    sweetAlert.progressdialog.dismiss();

            }

            // The return value is unused; onPostExecute reads the task fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg)
        {
            super.onPostExecute(strFromDoInBg);

            if(sweetAlert.progressdialog.isShowing())
                sweetAlert.progressdialog.dismiss();



            // Success defers to showLogin, which goes by the table contents rather than the reply.
            if(_status.equalsIgnoreCase("1"))
            {
                showLogin();
            }

            else
            {

                // Any failure clears both fields. The server message is shown when non-empty;
                // otherwise, including after an exception before parsing, a fixed no-data message
                // appears.
                if(_message != null && !"".equals(_message)) {

                    nipET.setText("");
                    pinET.setText("");

                    snackBarUtils.snackbarSimple(mainLoginLinearLayout, _message);
                }

                else
                {
                    nipET.setText("");
                    pinET.setText("");

                    snackBarUtils.snackbarSimple(mainLoginLinearLayout,R.string.no_data);
                }

            }

        }
    }



    /**
     * Takes the last row returned by getAllData as the current login. A row with a null or empty
     * PIN leaves is_login false, so the next tap goes online, but its employee number still drives
     * the mismatch check in login_listener.
     */
    private void loadTableDetailLogin()
    {
        dbAdapterLogLogin = new TableLoginAdapter(this);
        logLoginList      = new ArrayList<>();
        logLoginList      = dbAdapterLogLogin.getAllData(this);

        if(logLoginList != null && logLoginList.size() > 0)
        {
            db_nip      = logLoginList.get(logLoginList.size()-1).getNip();
            db_pin      = logLoginList.get(logLoginList.size()-1).getPin();

            if(db_pin != null && !db_pin.equalsIgnoreCase(""))
            {
                is_login = true;
            }else
            {
                is_login = false;
            }

            nipET.setText(db_nip);
            pinET.requestFocus();
        }

    }


    /**
     * Re-reads the table after the task; a non-empty table counts as a completed login.
     */
    private void showLogin()
    {
        dbAdapterLogLogin   = new TableLoginAdapter(LoginActivity.this);
        logLoginList        = new ArrayList<>();
        logLoginList        = dbAdapterLogLogin.getAllData(LoginActivity.this);

        if(logLoginList.size() > 0)
        {
            Intent in = new Intent(LoginActivity.this, MainActivity.class);
            startActivity(in);
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }

        else
        {
            nipET.setText("");
            pinET.setText("");
            snackBarUtils.snackbarSimple(mainLoginLinearLayout,R.string.failed_login);
        }
    }


    @Override
    public void onBackPressed()
    {
        // Double-press exit: the first press shows a toast and arms the flag, and a second press
        // within two seconds finishes the activity.
        if (backPressAgain)
        {
            finish();
        }

        else
        {
            Toast.makeText(LoginActivity.this,"Tekan sekali lagi untuk keluar",Toast.LENGTH_SHORT).show();
            backPressAgain = true;
        }

        // Each press schedules its own reset 2000 ms later. For example, presses at 0 s and 1.5 s
        // exit, while a second press at 2.5 s only shows the toast again.
        Handler next = new Handler();

        next.postDelayed(new Runnable()
        {
            @Override
            public void run() {
                backPressAgain  = false;
            }
        },2000);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog if the activity is destroyed while the task is still running.
        if (sweetAlert.progressdialog != null && sweetAlert.progressdialog.isShowing())
            sweetAlert.progressdialog.dismiss();
    }


}
