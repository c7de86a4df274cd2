/*
 * Lets the user pick a courier and send every disposition stored in the local check-received table
 * to that courier. On creation it lists the stored rows in a RecyclerView and starts
 * getDataUserKurir, which replaces the local courier table with the server's list; loadUserKurir
 * then fills the spinner from that table. Picking a spinner item stores the courier id in
 * id_user_kurir, which checkMandatory requires before postKirimDisposisi posts the disposition ids
 * as a JSON array. When the server reports success and the user confirms, the local check table is
 * emptied and MainActivity is started.
 */
package jallanor.e_receive.main.kasbag;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.adapter.CheckReceivedAdapter;
import jallanor.e_receive.adapter.SpinnerUserKurirAdapter;
import jallanor.e_receive.database.TableCheckReceived;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableUserKurir;
import jallanor.e_receive.database.db_adapter.TableCheckReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKurirAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class KirimDisposisiKurirActivity extends BaseActivity {
    private Context context;
    private Utils utils;
    private SweetAlert sweetAlert;
    private SnackBarUtils snackBarUtils;
    private ConnectionDetector connDetect;
    private boolean isInternetPresent = false;

    private LinearLayout mainDisposisiKurir;
    private LinearLayout backLL, userKurirLL, refreshUserKurirLL, mainUserKurirLL;
    private TextView kembaliLabel, errorUserKurirTV;

    private RecyclerView disposisiRV;
    private CheckReceivedAdapter adapterCheckReceived;
    private TableCheckReceivedAdapter dbTableCheckReceived;

    private String id_jabatan = "";

    private TableUserKurirAdapter dbTableUserKurir;
    /**
     * Null until loadUserKurir runs. It is the same list the spinner adapter is built from, so a
     * spinner position indexes it directly.
     */
    private List<TableUserKurir> userKurirList;
    private ProgressBar userKurirPB;
    private MaterialSpinner userKurirSP;
    private SpinnerUserKurirAdapter spinnerUserKurir;

    private Button kirimBTN;

    private View.OnClickListener back_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener kirim_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkMandatory();
        }
    };

    private View.OnClickListener refresh_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshUserKurir();
        }
    };

    /**
     * An empty value means no courier is chosen, and checkMandatory refuses to send in that case.
     */
    private String id_user_kurir = "";
    private AdapterView.OnItemSelectedListener user_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.e("posisi", String.valueOf(position));
            // A negative position clears the choice instead of indexing the list, so a later send
            // is rejected until a real item is picked.
            if (position >= 0) {
                TableUserKurir data = userKurirList.get(position);
                id_user_kurir = data.getId_user();
            } else {
                id_user_kurir = "";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            id_user_kurir = "";
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kirim_disposisi_kurir);

        context = this;

        // The views must be found before loadListener and loadDetailCheck use them, so
        // loadResource has to run first.
        loadResource();
        loadListener();
        loadDetailCheck();
        // The spinner stays empty until this network fetch finishes and onPostExecute calls
        // loadUserKurir.
        refreshUserKurir();
    }

    private void loadResource() {
        utils = new Utils();
        sweetAlert = new SweetAlert();
        snackBarUtils = new SnackBarUtils();

        mainDisposisiKurir = (LinearLayout) findViewById(R.id.mainDisposisiKurir);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);

        disposisiRV = (RecyclerView) findViewById(R.id.disposisiRV);

        mainUserKurirLL = (LinearLayout) findViewById(R.id.mainUserKurirLL);
        refreshUserKurirLL = (LinearLayout) findViewById(R.id.refreshUserKurirLL);
        userKurirLL = (LinearLayout) findViewById(R.id.userKurirLL);
        userKurirSP = (MaterialSpinner) findViewById(R.id.userKurirSP);
        errorUserKurirTV = (TextView) findViewById(R.id.errorUserKurirTV);
        userKurirPB = (ProgressBar) findViewById(R.id.userKurirPB);

        kirimBTN = (Button) findViewById(R.id.kirimBTN);
    }

    private void loadListener() {
        kirimBTN.setOnClickListener(kirim_listener);

        backLL.setOnClickListener(back_listener);
        refreshUserKurirLL.setOnClickListener(refresh_listener);
        kembaliLabel.setOnClickListener(back_listener);
        userKurirSP.setOnItemSelectedListener(user_listener);
    }

    /**
     * Shows the list and the send button only when the table has at least one row. A null result
     * leaves both views as the layout declares them.
     */
    private void loadDetailCheck() {
        dbTableCheckReceived = new TableCheckReceivedAdapter(context);
        List<TableCheckReceived> disposisiList = new ArrayList<>();
        disposisiList = dbTableCheckReceived.getAllData(context);

        if (disposisiList != null) {
            if (disposisiList.size() > 0) {
                disposisiRV.setVisibility(View.VISIBLE);
                kirimBTN.setVisibility(View.VISIBLE);

                LinearLayoutManager linearlayoutManager = new LinearLayoutManager(context);
                linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                disposisiRV.setLayoutManager(linearlayoutManager);

                adapterCheckReceived = new CheckReceivedAdapter(context, disposisiList);
                disposisiRV.setAdapter(adapterCheckReceived);
            } else {
                disposisiRV.setVisibility(View.GONE);
                kirimBTN.setVisibility(View.GONE);
            }
        }
    }

    private void loadUserKurir() {
        dbTableUserKurir = new TableUserKurirAdapter(context);
        userKurirList = new ArrayList<>();
        // Reads back the rows that getDataUserKurir has just written, so the spinner shows the
        // latest server list.
        userKurirList = dbTableUserKurir.getAllData(context);

        if (userKurirList != null) {
            // An empty table keeps whatever adapter the spinner already had.
            if (userKurirList.size() > 0) {
                spinnerUserKurir = new SpinnerUserKurirAdapter(context,
                        R.layout.spinner_textview, userKurirList);
                spinnerUserKurir.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                userKurirSP.setAdapter(spinnerUserKurir);
            }
        }
    }


    /**
     * Builds the request body for postKirimDisposisi from the check table as it stands at send
     * time. Rows with ids "12" and "15" give ["12","15"]. It returns an empty string when the
     * table is empty or null, and on an empty table it also hides the list and the send button.
     */
    private String createJsonCheckReceived() {
        ArrayList<String> disList = new ArrayList<>();
        disList.clear();
        dbTableCheckReceived = new TableCheckReceivedAdapter(context);
        List<TableCheckReceived> disposisiList = new ArrayList<>();
        disposisiList = dbTableCheckReceived.getAllData(context);

        if (disposisiList != null) {
            if (disposisiList.size() > 0) {
                for (int i = 0; i < disposisiList.size(); i++) {
                    disList.add(disposisiList.get(i).getDisposisi_id());
                }
                JSONArray dis = new JSONArray(disList);
                return dis.toString();
            } else {
                disposisiRV.setVisibility(View.GONE);
                kirimBTN.setVisibility(View.GONE);
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * Gatekeeper for the send button: a courier must be chosen and a connection must be present
     * before the upload task starts.
     */
    private void checkMandatory() {
        if (id_user_kurir.length() < 1 || id_user_kurir.equals("") || id_user_kurir == null)
            snackBarUtils.snackbarSimple(mainDisposisiKurir, R.string.empty_user_kurir);
        else {
            connDetect = new ConnectionDetector(context);
            isInternetPresent = connDetect.isConnectingToInternet();
            if (isInternetPresent) {
                // A new task object is created on each click because an AsyncTask instance can be
                // executed only once.
                new postKirimDisposisi().execute();
            } else {
                snackBarUtils.snackbarSimple(mainDisposisiKurir, R.string.no_internet1);
            }
        }
    }

    /**
     * Re-run from onCreate and from the refresh control. Without a connection it shows the error
     * text and the refresh control so the user can try again.
     */
    private void refreshUserKurir() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataUserKurir().execute();
        } else {
            snackBarUtils.snackbarSimple(mainUserKurirLL, R.string.no_internet1);
            userKurirPB.setVisibility(View.GONE);
            errorUserKurirTV.setVisibility(View.VISIBLE);
            refreshUserKurirLL.setVisibility(View.VISIBLE);
        }
    }

    private class getDataUserKurir extends AsyncTask<String, String, String> {
        /**
         * Both fields start empty, so a failed request, missing login data or an exception all
         * leave onPostExecute on its error branch.
         */
        private String _statusUserKurir = "", _messageUserKurir = "";
        private JSONArray userKurirArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();

            userKurirPB.setVisibility(View.VISIBLE);
            errorUserKurirTV.setVisibility(View.GONE);
            refreshUserKurirLL.setVisibility(View.GONE);
            // Only the progress bar stays visible while loading. The spinner container reappears
            // only on success.
            userKurirLL.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                TableLoginAdapter dbTableLogin = new TableLoginAdapter(context);
                List<TableLogin> dataLogin = new ArrayList<>();
                dataLogin = dbTableLogin.getAllData(context);
                // With an empty login table no request is made and the status stays empty.
                if (dataLogin.size() > 0) {
                    // The last login row is taken as the current session; its user id and position
                    // id go to the server.
                    String getId = dataLogin.get(dataLogin.size() - 1).getId_user();
                    String getJabatanId = dataLogin.get(dataLogin.size() - 1).getJabatan_id();

                    String response = ConnectionManager.requestUserKasbagKurir(ConnectionManager.CM_URL_KASBAG_KURIR, getId, getJabatanId);
                    // The response carries user PINs, so its body is not logged
                    Log.i(utils.TAG("UserKurir"), "response received");
                    // A response that is not valid JSON throws here and is caught below, so the
                    // error views are shown.
                    JSONObject res = new JSONObject(response.toString());

                    if (res != null) {
                        _statusUserKurir = res.getString("isSuccess");

                        // The local courier table is replaced only when the server reports "1"; on
                        // any other status the old rows are kept.
                        if (_statusUserKurir.equalsIgnoreCase("1")) {
                            _messageUserKurir = res.getString("message");
                            userKurirArray = res.getJSONArray("data");
                            dbTableUserKurir = new TableUserKurirAdapter(context);
                            // Clearing first makes the table hold exactly the server's list, with
                            // no duplicates from earlier fetches.
                            dbTableUserKurir.deleteAllData(context);

                            for (int i = 0; i < userKurirArray.length(); i++) {
                                JSONObject userKurirObj = userKurirArray.getJSONObject(i);
                                // getString throws if a key is missing, which ends the loop at
                                // that record; the catch below handles it.
                                String id_ = userKurirObj.getString("id");
                                String nama_ = userKurirObj.getString("nama");
                                String user_gender_ = userKurirObj.getString("user_gender");
                                String pin_ = userKurirObj.getString("pin");
                                String email_ = userKurirObj.getString("email");
                                String nip_ = userKurirObj.getString("nip");
                                String imei_ = userKurirObj.getString("imei");
                                String flag_aktif_ = userKurirObj.getString("flag_aktif");
                                String created_ = userKurirObj.getString("created");
                                String last_login_ = userKurirObj.getString("last_login");
                                String lat_kurir_ = userKurirObj.getString("lat_kurir");
                                String long_kurir_ = userKurirObj.getString("long_kurir");
                                String tgl_lahir_ = userKurirObj.getString("tgl_lahir");
                                String jabatan_id_ = userKurirObj.getString("jabatan_id");
                                String jabatan_name_ = userKurirObj.getString("jabatan_name");
                                String foto_ = userKurirObj.getString("foto");

                                dbTableUserKurir = new TableUserKurirAdapter(context);
                                dbTableUserKurir.insertData(new TableUserKurir(), id_, nama_, user_gender_, pin_, email_, nip_, imei_, flag_aktif_,
                                        created_, last_login_, lat_kurir_, long_kurir_, foto_, tgl_lahir_, jabatan_id_, jabatan_name_);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Exceptions are only printed. The outcome is whatever the status field held when
                // the exception was thrown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            userKurirPB.setVisibility(View.GONE);

            // On success the courier container is shown and the spinner is rebuilt from the
            // freshly written table.
            if (_statusUserKurir.equalsIgnoreCase("1")) {
                userKurirLL.setVisibility(View.VISIBLE);
                loadUserKurir();
            } else {
                // Both branches show the error text and the refresh control, so the user can retry
                // whether or not the server sent a message.
                if (_messageUserKurir != null && !"".equals(_messageUserKurir)) {
                    errorUserKurirTV.setVisibility(View.VISIBLE);
                    refreshUserKurirLL.setVisibility(View.VISIBLE);
                } else {
                    errorUserKurirTV.setVisibility(View.VISIBLE);
                    refreshUserKurirLL.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Uploads the chosen courier id with every stored disposition id. The UI is blocked by a
     * progress dialog until the server answers.
     */
    private class postKirimDisposisi extends AsyncTask<String, String, String> {
        private String _status = "", _message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            // The dialog opened here is dismissed at the start of onPostExecute.
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                TableLoginAdapter dbTableLogin = new TableLoginAdapter(context);
                List<TableLogin> dataLogin = new ArrayList<>();
                dataLogin = dbTableLogin.getAllData(context);
                // The request is sent only when a login row exists. Otherwise the status stays
                // empty and the generic no_data error is shown.
                if (dataLogin.size() > 0) {
                    String url = ConnectionManager.CM_URL_KIRIM_DISPOSISI_KURIR;

                    Log.e("url", url);

                    // Sends id_user_kurir, as set by the spinner listener, and the JSON array that
                    // createJsonCheckReceived builds from the current table.
                    String response = ConnectionManager.requestKirimKurirDisposisi(url, id_user_kurir, createJsonCheckReceived());
                    Log.i(utils.TAG("KirimDisposisi"), "response = " + response);
                    JSONObject res = new JSONObject(response.toString());

                    if (res != null) {
                        _status = res.getString("isSuccess");
                        _message = res.getString("message");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Checks isShowing first, so a dialog that is already closed is not dismissed twice.
            if (sweetAlert.progressdialog.isShowing()) {
                sweetAlert.progressdialog.dismiss();
            }

            // Only a "1" status leads to the confirmation dialog. Nothing local changes until the
            // user confirms.
            if (_status.equalsIgnoreCase("1")) {
                sweetAlert.SweetKonfirmasi(context, "Kirim Tasklist")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                dbTableCheckReceived = new TableCheckReceivedAdapter(context);
                                // Clearing the table after a confirmed send keeps the same
                                // dispositions from being sent again and leaves the list empty
                                // next time.
                                dbTableCheckReceived.deleteAllData(context);

                                Intent intent = new Intent(context, MainActivity.class);
                                startActivity(intent);
                                // Finishing this screen keeps the back button from returning to a
                                // send screen that has already been emptied.
                                finish();
                            }
                        })
                        .show();
            } else {
                // Prefers the server's own message and falls back to the no_data string when the
                // message is empty or no response was parsed.
                if (_message != null && !_message.isEmpty()) {
                    sweetAlert.SweetError(context, _message);
                } else {
                    sweetAlert.SweetError(context, R.string.no_data);
                }
            }
        }
    }

}
