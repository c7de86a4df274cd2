/*
 * Collects an employee number, name, email and subject from a form, checks them in order when the
 * send button is tapped, and posts them to the password-reset endpoint in a background task if a
 * connection is detected. The task copies the form text on the UI thread, sends the request and
 * reads isSuccess and message from the JSON reply. When isSuccess is "1" it also clears every
 * stored login row. Its result fields then decide on the UI thread between a confirmation dialog
 * that closes the screen, an error dialog with the server message, or a generic snackbar.
 */
package jallanor.e_receive.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.List;

import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class ForgetPasswordActivity extends BaseActivity
{
    private Utils utils;
    private Context context;
    private ConnectionDetector connDetect;
    private SnackBarUtils snackBarUtils;
    private SweetAlert sweetAlert;

    /**
     * Parent view that every validation and result snackbar is anchored to.
     */
    private LinearLayout mainForgotLinearLayout;
    private EditText nipET,namaET,emailET,perihalET;
    private Button kirimBTN,kembaliBTN;

    /**
     * Created only after a successful reply, to wipe the stored login rows.
     */
    private TableLoginAdapter dbAdapterLogLogin;
    private List<TableLogin> logLoginList;
    private Boolean isInternetPresent   = false;
    private Boolean backPressAgain      = false;


    @Override
    protected void onCreate(Bundle savedInstancesState)
    {
        // Views must be looked up before listeners are attached, because loadListener dereferences
        // the fields that loadResources sets.
        super.onCreate(savedInstancesState);
        setContentView(R.layout.activity_forget_password);

        context = this;

        loadResources();
        loadListener();
    }


    private void loadResources()
    {
        utils           = new Utils();
        snackBarUtils   = new SnackBarUtils();
        sweetAlert      = new SweetAlert();

        mainForgotLinearLayout  = (LinearLayout) findViewById(R.id.mainForgotLinearLayout);

        nipET               = (EditText) findViewById(R.id.nipET);
        namaET              = (EditText) findViewById(R.id.namaET);
        emailET             = (EditText) findViewById(R.id.emailET);
        perihalET           = (EditText) findViewById(R.id.perihalET);

        kirimBTN            = (Button) findViewById(R.id.kirimBTN);
        kembaliBTN          = (Button) findViewById(R.id.kembaliBTN);

    }


    private void loadListener()
    {
        // Focus starts on the first field the send handler checks.
        nipET.requestFocus();

        kirimBTN.setOnClickListener(kirim_listener);
        kembaliBTN.setOnClickListener(kembali_listener);
    }


    /**
     * Leaves the screen without sending; it has the same effect as the back button.
     */
    private View.OnClickListener kembali_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view) {

            finish();
        }
    };


    private View.OnClickListener kirim_listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // A field counts as empty when it is blank or whitespace only, e.g. "   " trims to
            // length 0. Fields are checked top to bottom, and the first failure focuses that
            // field, shows its message and stops, so only one message appears per tap.
            if(nipET.getText().toString().equalsIgnoreCase("") || nipET.getText().toString().trim().length() < 1)
            {
                nipET.requestFocus();
                snackBarUtils.snackbarSimple(mainForgotLinearLayout,R.string.empty_nip);
                return;
            }

            if(namaET.getText().toString().equalsIgnoreCase("") || namaET.getText().toString().trim().length() < 1)
            {
                namaET.requestFocus();
                snackBarUtils.snackbarSimple(mainForgotLinearLayout,R.string.empty_nama);
                return;
            }

            if(emailET.getText().toString().equalsIgnoreCase("") || emailET.getText().toString().trim().length() < 1)
            {
                emailET.requestFocus();
                snackBarUtils.snackbarSimple(mainForgotLinearLayout,R.string.empty_email);
                return;
            }

            if (!emailET.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+"))
            {
                emailET.requestFocus();
                snackBarUtils.snackbarSimple(mainForgotLinearLayout,R.string.wrong_email);
                return;
            }

            if(perihalET.getText().toString().equalsIgnoreCase("") || perihalET.getText().toString().trim().length() < 1)
            {
                perihalET.requestFocus();
                snackBarUtils.snackbarSimple(mainForgotLinearLayout,R.string.empty_keterangan);
                return;
            }

            // Connectivity is checked on each tap; without it no task starts and a snackbar says
            // so.
            connDetect          = new ConnectionDetector(ForgetPasswordActivity.this);
            isInternetPresent   = connDetect.isConnectingToInternet();

            if(isInternetPresent)
            {
                new postKirimForget().execute();
            }

            else
            {
                snackBarUtils.snackbarSimple(mainForgotLinearLayout,R.string.no_internet1);
            }

        }

    };


    /**
     * One-shot task; a new instance is created per send, because an AsyncTask can run only once.
     */
    private class postKirimForget extends AsyncTask<String, String, String>
    {
        /**
         * _status stays "0" and _message stays empty if the request or parsing throws, which sends
         * onPostExecute to the generic no-data snackbar.
         */
        private String _status  = "0";
        private String _data    = "";
        private String _message = "";
        private int _type;

        private String text_nip = "";
        private String text_nama = "";
        private String text_email = "";
        private String text_perihal = "";

        /**
         * Runs on the UI thread, so the form text is copied into the task fields here and
         * doInBackground never touches the views.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            utils       = new Utils();

            text_nip    = nipET.getText().toString();
            text_nama   = namaET.getText().toString();
            text_email  = emailET.getText().toString();
            text_perihal= perihalET.getText().toString();


            sweetAlert.showProgressDialog(ForgetPasswordActivity.this, "Loading . . .");

        }

        @Override
        protected String doInBackground(String... arg0)
        {
            try
            {
                String CM_URL_TEMP  = ConnectionManager.CM_URL_FORGET_PASSWORD;
                Log.i(utils.TAG("ForgetPasswordActivity"),"URL = "+CM_URL_TEMP);

                // Blocking network call on the worker thread. The reply is parsed as a JSON object
                // whose isSuccess and message keys must both exist, or getString throws and the
                // defaults remain.
                String response     = ConnectionManager.requestForgetPassword(CM_URL_TEMP,text_nip,text_nama,text_email,text_perihal);
                Log.i(utils.TAG("ForgetPasswordActivity"),"response = "+response);

                JSONObject jsonRootObject = new JSONObject(response.toString());
                if(jsonRootObject != null)
                {
                    _status     = jsonRootObject.getString("isSuccess");
                    _message    = jsonRootObject.getString("message");

                    // On success every stored login row is deleted, so LoginActivity finds an
                    // empty table and has to authenticate online next time.
                    if(_status.equals("1"))
                    {

                        dbAdapterLogLogin   = new TableLoginAdapter(ForgetPasswordActivity.this);;
                        dbAdapterLogLogin.deleteAllData(ForgetPasswordActivity.this);

                    }
                }
            }

            catch (Exception e)
            {
                e.printStackTrace();
            }

            // The return value is unused; results reach onPostExecute through the task's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String strFromDoInBg)
        {
            super.onPostExecute(strFromDoInBg);

            // Dismissed before any result dialog so the two never overlap.
            if(sweetAlert.progressdialog.isShowing())
                sweetAlert.progressdialog.dismiss();


            // On success, finish() runs only after the user confirms the dialog, so the
            // confirmation stays visible until then.
            if(_status.equalsIgnoreCase("1"))
            {

                sweetAlert
                        .SweetKonfirmasi(context, "Berhasil Kirim")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                finish();

                            }
                        })
                        .show();


            }

            else
            {

                // A non-empty server message is shown as an error dialog. Otherwise, including
                // after an exception, a fixed no-data snackbar appears.
                if(_message != null && !"".equals(_message))
                {
                    sweetAlert
                            .SweetError(context, _message);

                }

                else
                {
                    snackBarUtils.snackbarSimple(mainForgotLinearLayout,R.string.no_data);
                }

            }

        }
    }


    /**
     * Back closes at once, unlike the double-press exit on the login screen.
     */
    @Override
    public void onBackPressed()
    {
        finish();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dismisses the dialog if the activity is destroyed while a request is still running.
        if (sweetAlert.progressdialog != null && sweetAlert.progressdialog.isShowing())
            sweetAlert.progressdialog.dismiss();
    }

}
