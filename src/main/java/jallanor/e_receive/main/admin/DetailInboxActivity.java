/*
 * Shows one inbox entry handed over in the launching intent's extras, and lets the user delete it
 * or change its PIN on the server. loadUser stores nip and id_inbox in fields that the two
 * background tasks later read. Each button first checks connectivity and then starts a task that
 * shows a progress dialog and posts through ConnectionManager. The task reads isSuccess and
 * message from the JSON reply, then on the main thread either shows a confirmation dialog or a
 * snackbar. A confirmed PIN change is also written into the local login table for that nip.
 */
package jallanor.e_receive.main.admin;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class DetailInboxActivity extends BaseActivity {
    private LinearLayout backLL, mainInboxLL;
    private TextView kembaliLabel, usernameTV, perihalTV, createdTV;
    private EditText pinNewET;
    private Context context;
    private Utils utils;
    private SweetAlert sweetAlert;
    private SnackBarUtils snackBarUtils;
    private Button hapusBTN, ubahBTN;

    private ConnectionDetector connDetect;
    private boolean isInternetPresent = false;
    private TableLoginAdapter dbTableLogin;
    /**
     * nip defaults to an empty string, but id_inbox stays null until loadUser finds extras; both
     * identify the record for the server requests.
     */
    private String nip="",id_inbox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_inbox);
        context = this;

        // Order matters: loadResource binds the views and helpers that loadListener and loadUser
        // dereference, so it has to run first.
        loadResource();
        loadListener();
        loadUser();
    }

    private void loadResource() {
        utils = new Utils();
        sweetAlert = new SweetAlert();
        snackBarUtils = new SnackBarUtils();

        mainInboxLL = (LinearLayout) findViewById(R.id.mainInboxLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
        usernameTV = (TextView) findViewById(R.id.usernameTV);
        perihalTV = (TextView) findViewById(R.id.perihalTV);
        createdTV = (TextView) findViewById(R.id.createdTV);
        hapusBTN = (Button) findViewById(R.id.hapusBTN);
        ubahBTN = (Button) findViewById(R.id.ubahBTN);
        pinNewET = (EditText) findViewById(R.id.pinNewET);
    }

    private void loadListener() {
        kembaliLabel.setOnClickListener(back_listener);
        backLL.setOnClickListener(back_listener);
        ubahBTN.setOnClickListener(ubah_listener);
        hapusBTN.setOnClickListener(hapus_listener);
    }

    /**
     * Copies the extras into the labels and fields; with no extras the labels keep their layout
     * text and nip stays empty.
     */
    private void loadUser(){
        Bundle data        = getIntent().getExtras();
        String perihal_val="", created_val = "", status_val="";
        if(data != null){
            nip                    = data.getString("nip");
            perihal_val         = data.getString("perihal");
            created_val         = data.getString("created");
            id_inbox              = data.getString("id_inbox");
            status_val              = data.getString("status");

            usernameTV.setText(nip);
            perihalTV.setText(perihal_val);
            createdTV.setText(created_val);
            // An entry whose status is "1" loses the change button, so only the delete action
            // remains available for it.
            if(status_val.equals("1")){
                ubahBTN.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts a new InboxActivity and finishes this one, so going back always opens a fresh inbox
     * screen rather than resuming an earlier one from the back stack.
     */
    private View.OnClickListener back_listener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent activity  = new Intent(context, InboxActivity.class);

            startActivity(activity);
            finish();
        }
    };
    
    /**
     * Deleting needs no PIN input; only connectivity is checked, and the task runs without
     * parameters because it reads id_inbox from the activity.
     */
    private View.OnClickListener hapus_listener = new View.OnClickListener() {
        public void onClick(View v) {
            connDetect          = new ConnectionDetector(context);
            isInternetPresent   = connDetect.isConnectingToInternet();
            if (isInternetPresent == true)
            {
                String pin_t = pinNewET.getText().toString();

                new postDeleteInbox().execute();
            } else {
                snackBarUtils.snackbarSimple(mainInboxLL, R.string.no_internet1);
            }
        }
    };

    private View.OnClickListener ubah_listener = new View.OnClickListener() {
        public void onClick(View v) {
            checkMandatory();
        }
    };

    /**
     * Rejects a blank PIN: for example "   " is not equal to "" but trims to length 0, so focus
     * moves to the field and the empty-PIN snackbar is shown.
     */
    private void checkMandatory() {
        if (pinNewET.getText().toString().equalsIgnoreCase("") || pinNewET.getText().toString().trim().length() < 1) {
            //Kalau PIN Baru Kosong
            pinNewET.requestFocus();
            snackBarUtils.snackbarSimple(mainInboxLL, R.string.empty_pin_new);
        } else {
            connDetect          = new ConnectionDetector(context);
            isInternetPresent   = connDetect.isConnectingToInternet();
            if (isInternetPresent == true)
            {
                String pin_t = pinNewET.getText().toString();

                // The untrimmed text is passed as the task's only parameter and becomes params[0]
                // in doInBackground.
                new postUbahPin().execute(pin_t);
            } else {
                snackBarUtils.snackbarSimple(mainInboxLL, R.string.no_internet1);
            }
        }
    }

    /**
     * The outcome travels through the fields below rather than through the return value.
     * doInBackground sets them on the worker thread and onPostExecute reads them afterwards.
     */
    private class postDeleteInbox extends AsyncTask<String, String, String> {
        /**
         * Starts at "0", so an exception before the reply is parsed leaves the task reporting
         * failure.
         */
        private String _status  = "0";
        private String _data    = "";
        private String _message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String URL = ConnectionManager.CM_URL_DELETE_INBOX;
                Log.i(utils.TAG("InboxActivity"), "URL = " + URL);

                String json = ConnectionManager.requestDeleteInbox(URL, id_inbox);
                Log.i(utils.TAG("InboxActivity"), "response = " + json);
                // getString throws when a key is absent, and the catch block keeps whatever was
                // already assigned. A reply with isSuccess but no message therefore still sets
                // _status.
                JSONObject Object = new JSONObject(json.toString());

                if (Object != null) {
                    _status     = Object.getString("isSuccess");
                    _message    = Object.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //Close Dialog Progress
            if (sweetAlert.progressdialog.isShowing())
                sweetAlert.progressdialog.dismiss();

            // Success is the string "1" under a case-insensitive compare; any other value,
            // including the default "0", takes the snackbar branch.
            if (_status.equalsIgnoreCase("1")) {
                sweetAlert.SweetKonfirmasi(context, "Delete").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                        // Only after the user confirms does the screen return to a new inbox,
                        // because the deleted entry can no longer be shown here.
                        Intent activity  = new Intent(context, InboxActivity.class);

                        startActivity(activity);
                        finish();
                    }
                }).show();
            } else {
                // The server's own message is preferred, and the generic no-data text is used when
                // it is empty.
                if (_message != null && !_message.isEmpty())
                    snackBarUtils.snackbarSimple(mainInboxLL, _message);
                else
                    snackBarUtils.snackbarSimple(mainInboxLL, R.string.no_data);
            }
        }
    }


    /**
     * Same request, parse and report cycle as the delete task, but it takes the new PIN as its
     * first parameter.
     */
    private class postUbahPin extends AsyncTask<String, String, String> {
        private String _status      = "0";
        private String _data        = "";
        private String _message     = "";

        private String text_nip = "";
        private String text_pin = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String pin_t     = params[0];

                String URL = ConnectionManager.CM_URL_UBAH_PIN_INBOX;
                Log.i(utils.TAG("InboxActivity"), "URL = " + URL);

                // Sends nip, id_inbox and the new PIN together, so the server change applies to
                // this entry for this user.
                String json = ConnectionManager.requestUbahPinInbox(URL, nip, id_inbox, pin_t);
                Log.i(utils.TAG("InboxActivity"), "response = " + json);
                JSONObject Object = new JSONObject(json.toString());

                if (Object != null) {
                    _status     = Object.getString("isSuccess");
                    _message    = Object.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            //Close Dialog Progress
            if (sweetAlert.progressdialog.isShowing())
                sweetAlert.progressdialog.dismiss();

            if (_status.equalsIgnoreCase("1")) {
                sweetAlert.SweetKonfirmasi(context, "Berhasil ubah pin").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();

                        // The local login row whose nip matches gets its pin column set to the
                        // field's text as read at confirmation time. Unlike the delete path, this
                        // screen stays open afterwards.
                        dbTableLogin        = new TableLoginAdapter(context);
                        dbTableLogin.updateDatabyCondition(context, "pin", pinNewET.getText().toString(), "nip", nip);

                    }
                }).show();
            } else {
                // A failed change keeps the typed PIN in the field, so the user can retry without
                // entering it again.
                if (_message != null && !_message.isEmpty())
                    snackBarUtils.snackbarSimple(mainInboxLL, _message);
                else
                    snackBarUtils.snackbarSimple(mainInboxLL, R.string.no_data);
            }
        }
    }
}
