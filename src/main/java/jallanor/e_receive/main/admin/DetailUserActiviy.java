/*
 * Shows one user's details, read from the local TableUserDetail table, and lets an admin edit,
 * locate, delete, or activate/deactivate that user. onCreate binds the views, attaches click
 * listeners, then calls loadDetailUser, which fills the screen and sets the shared fields id_user,
 * nip, type, lat, longt and flag_aktif. The listeners and the two background tasks later read
 * those fields. Delete and activation each check connectivity, then run an AsyncTask that posts to
 * an endpoint chosen by type and reads isSuccess and message from the JSON reply. On success a
 * confirmation dialog either returns to MainActivity or stores the new flag locally and reloads
 * the screen.
 */
package jallanor.e_receive.main.admin;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableUserDetail;
import jallanor.e_receive.database.db_adapter.TableUserDetailAdapter;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

/**
 * Screen state lives in fields, so loadDetailUser must have run before any button handler uses
 * id_user, nip, type or flag_aktif.
 */
public class DetailUserActiviy extends AppCompatActivity {

    private LinearLayout mainDetailUserLL, backLL;
    private TextView kembaliLabel, namaProfileTV, lastLoginTV, nipTV, imeiTV, unitTV, emailTV, pinTV, tgl_lahirTV;
    private CircleImageView profileIV;

    private Button ubahBTN, trackBTN, hapusBTN, aktifBTN;

    private Context context;
    private Utils utils;
    private SweetAlert sweetAlert;
    private SnackBarUtils snackBarUtils;

    /**
     * User category from the stored row. It picks the photo base URL, hides tracking when 1, and
     * picks Kasbag (1) or Kurir (anything else) endpoints. It stays 0 when no row exists.
     */
    private int type = 0;

    private TableUserDetailAdapter dbTableUserDetail;

    /**
     * Identify the user in every server request; reset to empty on each load, so with no stored
     * row the requests carry empty strings.
     */
    private String nip = "", id_user = "";

    private ConnectionDetector connDetect;
    private boolean isInternetPresent = false;

    /**
     * flag_aktifOrigin is the stored flag, flag_aktif the value that would be sent, always its
     * opposite: stored "1" gives flag_aktif "0" and the button reads "NonAktifkan".
     */
    private String lat = "", longt = "", flag_aktif, flag_aktifOrigin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: loadResource must bind the views before loadListener and loadDetailUser
        // dereference them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_user_activiy);
        context = this;
        loadResource();
        loadListener();
        loadDetailUser();
    }

    private void loadResource() {
        // Utils Class
        utils = new Utils();
        sweetAlert = new SweetAlert();
        snackBarUtils = new SnackBarUtils();

        // UI
        mainDetailUserLL = findViewById(R.id.mainDetailUserLL);
        backLL = findViewById(R.id.backLL);

        kembaliLabel = findViewById(R.id.kembaliLabel);

        profileIV = findViewById(R.id.profileIV);

        namaProfileTV = findViewById(R.id.namaProfileTV);
        lastLoginTV = findViewById(R.id.lastLoginTV);
        nipTV = findViewById(R.id.nipTV);
        unitTV = findViewById(R.id.unitTV);
        imeiTV = findViewById(R.id.imeiTV);
        emailTV = findViewById(R.id.emailTV);
        pinTV = findViewById(R.id.pinTV);
        tgl_lahirTV = findViewById(R.id.tgl_lahirTV);

        // Button
        ubahBTN = findViewById(R.id.ubahBTN);
        trackBTN = findViewById(R.id.trackBTN);
        hapusBTN = findViewById(R.id.hapusBTN);
        aktifBTN = findViewById(R.id.aktifBTN);
    }

    private void loadListener() {
        // Adding Listener
        kembaliLabel.setOnClickListener(back_listener);
        backLL.setOnClickListener(back_listener);

        ubahBTN.setOnClickListener(ubah_listener);
        trackBTN.setOnClickListener(track_listener);
        hapusBTN.setOnClickListener(hapus_listener);
        aktifBTN.setOnClickListener(aktif_listener);
    }

    /**
     * Reads every row but uses only the first; an empty table leaves the views with their layout
     * text and the shared fields empty. Also called after a successful activation change to
     * refresh the screen and the toggle value.
     */
    private void loadDetailUser() {
        dbTableUserDetail = new TableUserDetailAdapter(context);
        List<TableUserDetail> returnDataTableUserList = new ArrayList<TableUserDetail>();
        returnDataTableUserList = dbTableUserDetail.getAllData(context);

        String nama_lengkap = "", user_gender = "", pin = "", email = "",
                created = "", last_login = "", foto = "",
                tgl_lahir = "", jabatan_id = "", jabatan_name = "", imei = "";

        // Cleared before reading so a reload never keeps the previous values when the table turns
        // out empty.
        id_user = "";
        nip = "";
        flag_aktif = "";
        lat = "";
        longt = "";

        if (returnDataTableUserList.size() > 0) {
            TableUserDetail tableUserData = returnDataTableUserList.get(0);

            id_user = tableUserData.getId_user();
            nama_lengkap = tableUserData.getNama_lengkap();
            user_gender = tableUserData.getUser_gender();
            pin = tableUserData.getPin();
            email = tableUserData.getEmail();
            nip = tableUserData.getNip();
            flag_aktifOrigin = tableUserData.getFlag_aktif();
            created = tableUserData.getCreated();
            last_login = tableUserData.getLast_login();
            lat = tableUserData.getLat();
            longt = tableUserData.getLongt();
            foto = tableUserData.getFoto();
            tgl_lahir = tableUserData.getTgl_lahir();
            jabatan_id = tableUserData.getJabatan_id();
            jabatan_name = tableUserData.getJabatan_name();
            imei = tableUserData.getImei();
            type = tableUserData.getType();

            namaProfileTV.setText(nama_lengkap);

            // A literal "null" string or any value shorter than 5 characters counts as never
            // logged in, e.g. "" (length 0) shows "Belum Login".
            if (last_login.equals("null") || last_login.length() < 5) {
                lastLoginTV.setText("Belum Login");
            } else {
                lastLoginTV.setText("Last Login : " + last_login);
            }

            nipTV.setText(nip);
            unitTV.setText(jabatan_name);
            imeiTV.setText(imei);
            emailTV.setText(email);
            pinTV.setText(pin);
            tgl_lahirTV.setText(tgl_lahir);

            // Kasbag has no tracking
            if (type == 1) trackBTN.setVisibility(View.GONE);
            else trackBTN.setVisibility(View.VISIBLE);

            // Button toggles to the opposite of the current state
            if (flag_aktifOrigin.equals("1")) {
                aktifBTN.setText("NonAktifkan");
                flag_aktif = "0";
            } else {
                flag_aktif = "1";
                aktifBTN.setText("Aktifkan");
            }

            String image_url = "";
            // The photo file name is appended to a base URL chosen by type 0, 1 or 2; any other
            // type leaves image_url empty.
            if (type == 0) image_url = ConnectionManager.CM_URL_FOTO_ADMIN + foto;
            else if (type == 1) image_url = ConnectionManager.CM_URL_FOTO_KASBAG + foto;
            else if (type == 2) image_url = ConnectionManager.CM_URL_FOTO_KURIR + foto;

            // user_error is shown while the image loads and also if loading fails.
            Picasso.with(context).load(image_url).placeholder(R.drawable.user_error).error(R.drawable.user_error).into(profileIV);
        }
    }

    /**
     * Starts MainActivity and finishes this screen so Back does not return to it.
     */
    private View.OnClickListener back_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent backMain = new Intent(context, MainActivity.class);
            startActivity(backMain);
            finish();
        }
    };

    /**
     * Opens EditUserActivity with no extras; this screen stays on the back stack.
     */
    private View.OnClickListener ubah_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // go to edit user
            Intent ubahUser = new Intent(context, EditUserActivity.class);
            context.startActivity(ubahUser);
        }
    };

    private View.OnClickListener track_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // lat and longt are empty when loadDetailUser found no row or the Caraka has no
            // stored position (never logged in).
            if (lat.length() < 1 || longt.length() < 1) {
                snackBarUtils.snackbarSimple(mainDetailUserLL, "Lokasi tidak tersedia");
            } else {
                // lat and longt become the destination of a directions URL; setClassName binds the
                // intent to the Google Maps activity, so it resolves only where that app is
                // installed.
                Intent navigation = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://ditu.google.com/maps?f=d&source=s_d" + "&daddr="+lat+","+longt + "&hl=zh&t=m&dirflg=d"));

                navigation.addFlags(0);

                navigation.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                context.startActivity(navigation);
            }


        }
    };

    private View.OnClickListener hapus_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendDelete();
        }
    };

    private View.OnClickListener aktif_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendAktif();
        }
    };

    /**
     * Checks connectivity first; when offline only a snackbar is shown and no request starts.
     */
    private void sendDelete() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();

        if (isInternetPresent) {
            new postDeleteUser().execute();
        } else {
            // Snakbar Not Connecting Internet
            snackBarUtils.snackbarSimple(mainDetailUserLL, R.string.no_internet1);
        }
    }

    /**
     * Same connectivity gate as sendDelete, but starts the activation request, which sends the
     * toggled flag_aktif.
     */
    private void sendAktif() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();

        if (isInternetPresent) {
            new postAktifUser().execute();
        } else {
            // Snakbar Not Connecting Internet
            snackBarUtils.snackbarSimple(mainDetailUserLL, R.string.no_internet1);
        }
    }

    /**
     * Results pass from doInBackground to onPostExecute through these fields, not the return
     * value. _status starts at "0", so an exception or unparsable reply ends in the failure
     * branch.
     */
    private class postAktifUser extends AsyncTask<String, String, String> {
        private String _status = "0";
        private String _data = "";
        private String _message = "";

        private String text_nip = "";
        private String text_pin = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Recreated before the worker thread runs because doInBackground logs through
            // utils.TAG.
            utils = new Utils();
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Url
                String url = "";

                // Call WS
                String response = "";

                // Kasbag
                if (type == 1) {
                    url = ConnectionManager.CM_URL_AKTIF_KASBAG;
                    Log.i(utils.TAG(DetailUserActiviy.class.getSimpleName()), "URL = " + url);

                    response = ConnectionManager.requestAktif(url, nip, id_user, flag_aktif);
                } else {
                    url = ConnectionManager.CM_URL_AKTIF_KURIR;
                    Log.i(utils.TAG(DetailUserActiviy.class.getSimpleName()), "URL = " + url);

                    response = ConnectionManager.requestAktif(url, nip, id_user, flag_aktif);
                }

                Log.i(utils.TAG(DetailUserActiviy.class.getSimpleName()), "response = " + response);

                // A malformed or empty reply makes the JSONObject constructor throw; the catch
                // then keeps _status at "0" and _message at its last value.
                JSONObject json = new JSONObject(response.toString());
                if (json != null) {
                    _status = json.getString("isSuccess");
                    _message = json.getString("message");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String apiCallBack) {
            super.onPostExecute(apiCallBack);
            // Closes the progress dialog opened in onPreExecute before any result is shown.
            if (sweetAlert.progressdialog.isShowing()) sweetAlert.progressdialog.dismiss();

            // Success only when isSuccess equals "1" ignoring case; any other value goes to the
            // message branch.
            if (_status.equalsIgnoreCase("1")) {

                // Notification
                sweetAlert.SweetKonfirmasi(context, "Delete").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        dbTableUserDetail = new TableUserDetailAdapter(context);
                        // The local row is updated only after the dialog is confirmed. With stored
                        // "1", "0" is sent and written, and loadDetailUser then shows "Aktifkan"
                        // and sets flag_aktif back to "1".
                        dbTableUserDetail.updateDatabyCondition(context, "flag_aktif", flag_aktif, "id_user", id_user);

                        loadDetailUser();
                    }
                }).show();
            } else {
                // Prefers the server's own message and falls back to the generic no_data string
                // when it is empty.
                if (_message != null && !_message.equals("")) {
                    // Snakbar Error System
                    snackBarUtils.snackbarSimple(mainDetailUserLL, _message);
                } else {
                    // Snakbar error Server
                    snackBarUtils.snackbarSimple(mainDetailUserLL, R.string.no_data);
                }
            }
        }
    }

    /**
     * Same request pattern as postAktifUser but sends only nip and id_user; on success it leaves
     * the local table untouched and leaves the screen.
     */
    private class postDeleteUser extends AsyncTask<String, String, String> {
        private String _status = "0";
        private String _data = "";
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
                // Url
                String url = "";

                // Call WS
                String response = "";

                // Kasbag
                if (type == 1) {
                    url = ConnectionManager.CM_URL_DELETE_KASBAG;
                    Log.i(utils.TAG(DetailUserActiviy.class.getSimpleName()), "URL = " + url);

                    response = ConnectionManager.requestDelete(url, nip, id_user);
                } else {
                    url = ConnectionManager.CM_URL_DELETE_KURIR;
                    Log.i(utils.TAG(DetailUserActiviy.class.getSimpleName()), "URL = " + url);

                    response = ConnectionManager.requestDelete(url, nip, id_user);
                }

                Log.i(utils.TAG(DetailUserActiviy.class.getSimpleName()), "response = " + response);

                JSONObject json = new JSONObject(response.toString());
                if (json != null) {
                    _status = json.getString("isSuccess");
                    _message = json.getString("message");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String apiCallBack) {
            super.onPostExecute(apiCallBack);
            if (sweetAlert.progressdialog.isShowing()) sweetAlert.progressdialog.dismiss();

            if (_status.equalsIgnoreCase("1")) {

                // Notification
                sweetAlert.SweetKonfirmasi(context, "Delete").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();

                        // Back to Menu
                        Intent backMain = new Intent(context, MainActivity.class);
                        startActivity(backMain);
                        // Finishing here keeps Back from reopening the details of a user the
                        // server has just deleted.
                        finish();
                    }
                }).show();
            } else {
                if (_message != null && !_message.equals("")) {
                    // Snakbar Error System
                    snackBarUtils.snackbarSimple(mainDetailUserLL, _message);
                } else {
                    // Snakbar error Server
                    snackBarUtils.snackbarSimple(mainDetailUserLL, R.string.no_data);
                }
            }
        }
    }
}
