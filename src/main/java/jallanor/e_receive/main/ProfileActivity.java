/*
 * Shows the signed-in user's profile from the local login table and lets them change their PIN on
 * a server. onCreate binds the views and wires the click listeners, then loadLoginUser reads the
 * first stored row to fill the name, last-login text and photo, and to set the nip and type
 * fields. A tap on the change button runs checkMandatory, which checks both PIN boxes and the
 * network before starting postUbahPin. That task picks its endpoint from type and posts nip with
 * the new and old PIN. On success it shows a confirmation dialog whose confirm button rewrites the
 * local PIN hash, and the back controls and rate button close the activity.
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
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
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

public class ProfileActivity extends BaseActivity {

    private Utils utils;
    private Context context;
    private ConnectionDetector connDetect;
    private TableLoginAdapter dbTableLogin ;
    private SweetAlert sweetAlert;
    private SnackBarUtils snackBarUtils;
    /**
     * Refreshed by checkMandatory on every tap of the change button, so it holds the result of the
     * latest check only.
     */
    private boolean isInternetPresent = false;

    private LinearLayout mainProfilLL;
    private LinearLayout backLL;
    private TextView kembaliLabel;
    private CircleImageView profileIV;
    private TextView namaProfileTV;
    private TextView lastLoginTV;
    private Button rateBTN;
    private Button ubahBTN;
    private EditText pinOldET;
    private EditText pinNewET;

    /**
     * Set by loadLoginUser and read by postUbahPin and by the confirm handler; it stays empty when
     * the login table has no rows.
     */
    private String nip = "";
    /**
     * Role code from the login row: 0 and 1 select the ADMIN and KASBAG URLs, and 2 selects the
     * KURIR photo URL. The PIN request sends any value other than 0 or 1 to the KURIR endpoint,
     * and the value stays 0 when no row exists.
     */
    private int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        context = this;
        // Views must be found before listeners are attached to them and before loadLoginUser
        // writes into them, so this order is required.
        loadResource();
        loadListener();
        loadLoginUser();
    }

    private void loadResource() {
        utils = new Utils();
        sweetAlert = new SweetAlert();
        snackBarUtils = new SnackBarUtils();
        mainProfilLL = (LinearLayout)findViewById(R.id.mainProfilLL);
        backLL = (LinearLayout)findViewById(R.id.backLL);
        kembaliLabel = (TextView)findViewById(R.id.kembaliLabel);
        profileIV = (CircleImageView)findViewById(R.id.profileIV);
        namaProfileTV = (TextView)findViewById(R.id.namaProfileTV);
        lastLoginTV = (TextView)findViewById(R.id.lastLoginTV);
        rateBTN = (Button)findViewById(R.id.rateBTN);
        ubahBTN = (Button)findViewById(R.id.ubahBTN);
        pinOldET = (EditText)findViewById(R.id.pinOldET);
        pinNewET = (EditText)findViewById(R.id.pinNewET);
    }

    private void loadListener() {
        kembaliLabel.setOnClickListener(back_listener);
        backLL.setOnClickListener(back_listener);
        ubahBTN.setOnClickListener(ubah_listener);
        rateBTN.setOnClickListener(rate_listener);
    }

    private void loadLoginUser() {
        dbTableLogin = new TableLoginAdapter(context);
        List<TableLogin> listLogin = new ArrayList<TableLogin>();
        // The empty list built above is replaced by whatever getAllData returns.
        listLogin = dbTableLogin.getAllData(context);

        // init default
        String id_user = "";
        String nama_lengkap = "";
        String user_gender = "";
        String pin = "";
        String email = "";
        nip = "";
        String created_date = "";
        String last_login = "";
        String foto = "";
        String tgl_lahir = "";
        String jabatan_id = "";

        // Foto Profile default
        String url_foto = "";

        // With no stored row the views keep their layout text, nip stays empty and type stays 0.
        if (listLogin.size() > 0 ) {
            // The index is size minus size, which is always 0, so the first row is used; for
            // example, with 3 rows the index is 3-3=0.
            TableLogin mTableLogin1 = listLogin.get((listLogin.size()-listLogin.size()));
            // assign value
            id_user = mTableLogin1.getId_user();
            nama_lengkap = mTableLogin1.getNama_lengkap();
            user_gender = mTableLogin1.getUser_gender();
            pin = mTableLogin1.getPin();
            email = mTableLogin1.getEmail();
            nip = mTableLogin1.getNip();
            created_date = mTableLogin1.getCreated();
            last_login = mTableLogin1.getLast_login();
            foto = mTableLogin1.getFoto();
            tgl_lahir = mTableLogin1.getTgl_lahir();
            jabatan_id = mTableLogin1.getJabatan_id();
            type = mTableLogin1.getType();

            // set value in view
            namaProfileTV.setText(nama_lengkap);
            lastLoginTV.setText(last_login);

            // Load profile photo with Picasso
            if (type == 0) {
                url_foto = ConnectionManager.CM_URL_FOTO_ADMIN+foto;
            } else if (type == 1) {
                url_foto = ConnectionManager.CM_URL_FOTO_KASBAG+foto;
            } else if (type == 2) {
                url_foto = ConnectionManager.CM_URL_FOTO_KURIR+foto;
            }
            // Picasso loads the image asynchronously, and user_error is shown both while loading
            // and when the load fails.
            Picasso.with(context).load(url_foto)
                    .placeholder(R.drawable.user_error)
                    .error(R.drawable.user_error).into(profileIV);
         }

    }

    // method http
    private class postUbahPin extends AsyncTask<String, String, String> {
        /**
         * This stays "0" unless the response is parsed, so a network or JSON failure ends in the
         * error branch of onPostExecute.
         */
        private String _status = "0";
        private String _data = "";
        private String _message = "";
        private String text_nip = "";
        private String text_pin = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // This replaces the activity's utils field, which doInBackground then uses for its log
            // tags.
            utils = new Utils();
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // params hold the old PIN and then the new PIN, in the order checkMandatory passes
                // them; requestUbahPin takes them the other way round, new before old.
                String old_pin = params[0];
                String new_pin = params[1];

                String url = "";
                String response = "";

                if (type == 0) {
                    url = ConnectionManager.CM_URL_UBAH_PIN_ADMIN;
                    Log.i(utils.TAG("DetailUserActiviy"),"URL = "+url);
                    // Getting JSON From URL
                    response = ConnectionManager.requestUbahPin(url,nip,new_pin,old_pin);
                } else if (type == 1) {
                    url = ConnectionManager.CM_URL_UBAH_PIN_KASBAG;
                    Log.i(utils.TAG("DetailUserActiviy"),"URL = "+url);
                    response = ConnectionManager.requestUbahPin(url,nip,new_pin,old_pin);
                } else {
                    url = ConnectionManager.CM_URL_UBAH_PIN_KURIR;
                    Log.i(utils.TAG("DetailUserActiviy"),"URL = "+url);
                    response = ConnectionManager.requestUbahPin(url,nip,new_pin,old_pin);
                }

                Log.i(utils.TAG("ProfileAcitivity"),"response = "+response);
                // A response that is not a JSON object throws here and is caught below, which
                // leaves _status at "0" and _message empty.
                JSONObject json = new JSONObject(response.toString());
                if (json!=null) {
                    // isSuccess is read as a string. If message is missing, getString throws after
                    // _status is already set, so a "1" still counts as success while _message
                    // stays empty.
                    _status = json.getString("isSuccess");
                    _message = json.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is unused, because onPostExecute reads the fields set above
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress dialog opened in onPreExecute is closed before any result is shown.
            if (sweetAlert.progressdialog.isShowing()) {
                sweetAlert.progressdialog.dismiss();
            }
            // check for success tag
            if (_status.equalsIgnoreCase("1")){

                SweetAlertDialog dialog = sweetAlert.SweetKonfirmasi(context,"Ubah pin");
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // The local row keyed on nip is updated only when confirm is pressed, with
                        // the md5 of the text in pinNewET at that moment, as LoginActivity compares.
                        dbTableLogin = new TableLoginAdapter(context);
                        dbTableLogin.updateDatabyCondition(context,"pin",utils.convert_md5(pinNewET.getText().toString()),"nip",nip);
                    }
                });
                dialog.show();

            } else {
                // Shows the server's message when there is one, and otherwise the no_data string.
                if (_message!=null && !_message.isEmpty()) {
                    snackBarUtils.snackbarSimple(mainProfilLL,_message);
                } else {
                    snackBarUtils.snackbarSimple(mainProfilLL, R.string.no_data);
                }
            }

        }
    }

    // Mengecek pin
    private void checkMandatory() {
        // The trim check also covers the empty check, so blank or whitespace-only input such as "
        // " (trim length 0) is rejected. The old PIN is checked first, and only the first problem
        // found is reported.
        if (pinOldET.getText().toString().equalsIgnoreCase("") || pinOldET.getText().toString().trim().length() <1) {
            pinOldET.requestFocus();
            snackBarUtils.snackbarSimple(mainProfilLL, R.string.empty_pin_old);
        } else if (pinNewET.getText().toString().equalsIgnoreCase("") || pinNewET.getText().toString().trim().length() <1) {
            pinNewET.requestFocus();
            snackBarUtils.snackbarSimple(mainProfilLL, R.string.empty_pin_new);
        } else {
          // Cek jaringan
            connDetect = new ConnectionDetector(context);
            isInternetPresent = connDetect.isConnectingToInternet();
            if (isInternetPresent) {
                // The PINs are sent exactly as typed, without trimming.
                String pin_old = pinOldET.getText().toString();
                String pin_new = pinNewET.getText().toString();
                // Set http post
                new postUbahPin().execute(pin_old,pin_new);
            } else {
                snackBarUtils.snackbarSimple(mainProfilLL, R.string.no_internet1);
            }
        }
    }

    private View.OnClickListener back_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener ubah_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkMandatory();
        }
    };

    /**
     * The rate button only closes the activity, the same as the back controls.
     */
    private View.OnClickListener rate_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
