/*
 * Shows the outbox entries stored on the device and lets the user upload them all at once.
 * onCreate binds the views and listeners, then showOutbox reads TableOutboxReceived into a
 * RecyclerView and shows the send button only when there is at least one row. Tapping send checks
 * connectivity and starts postKirimDisposisi. That task builds one JSON array from every row with
 * createJson and posts it with the logged-in user's id. On an "isSuccess" of "1" it asks for
 * confirmation, then clears the outbox table and returns to MainActivity.
 */
package jallanor.e_receive.main.kurir;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.adapter.OutboxAdapter;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableOutboxReceived;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableOutboxReceivedAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class OutboxActivity extends BaseActivity {

    private Context context;
    LinearLayout mainDisposisiLL, backLL;
    TextView kembaliLabel;
    private RecyclerView disposisiRV;
    private TextView errordisposisiTV;

    private boolean isInternetPresent = false;
    private ConnectionDetector connDetect;

    private SnackBarUtils snackBarUtils;
    private TableOutboxReceivedAdapter dbOutboxReceivedAdapter;
    private Utils utils;
    private TableLoginAdapter dbAdapterLogLogin;
    private OutboxAdapter adapterDisposisi;
    private SweetAlert sweetAlert;

    private Button kirimBTN;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_outbox);
        // context is set before loadResource because the divider decoration, every table adapter
        // and every dialog built later take it.
        context = this;

        // The order matters: loadListener attaches to views that loadResource looks up, and
        // showOutbox changes kirimBTN's visibility, so both must run first.
        loadResource();
        loadListener();
        showOutbox();
    }

    private void loadResource() {
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();
        mainDisposisiLL = (LinearLayout) findViewById(R.id.mainOutboxLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
        disposisiRV = (RecyclerView) findViewById(R.id.disposisiRV);
        errordisposisiTV = (TextView) findViewById(R.id.errorDisposisiTV);
        kirimBTN = (Button) findViewById(R.id.kirimDisposisiBTN);

        // Added once at setup; calling addItemDecoration again would draw extra dividers between
        // rows.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        disposisiRV.addItemDecoration(dividerItemDecoration);
    }

    private void loadListener() {
        // The back area and its label both close the activity through the same listener.
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);
        kirimBTN.setOnClickListener(kirim_listener);
    }

    private View.OnClickListener back_listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            OutboxActivity.this.finish();
        }
    };

    private View.OnClickListener kirim_listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Connectivity is checked on each tap, so a send started offline only shows a snackbar
            // and leaves the outbox untouched.
            connDetect = new ConnectionDetector(context);
            isInternetPresent = connDetect.isConnectingToInternet();
            if (isInternetPresent) {
                new postKirimDisposisi().execute();
            } else {
                snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_internet1);
            }
        }
    };

    /**
     * Serializes every TableOutboxReceived row into one JSON array string, one object per row with
     * nineteen keys copied from the getters. It returns "" when getAllData gives null or an empty
     * list, and also when put throws JSONException.
     */
    private String createJson() {
        String jsonString = "";
        dbOutboxReceivedAdapter = new TableOutboxReceivedAdapter(context);
        List<TableOutboxReceived> listData = new ArrayList<>();
        listData = dbOutboxReceivedAdapter.getAllData(context);
        if (listData != null && listData.size() > 0) {
            try {
                JSONArray arrayJa = new JSONArray();
                for (int i = 0; i < listData.size(); i++) {
                    TableOutboxReceived dataModel = listData.get(i);
                    JSONObject jo = new JSONObject();
                    jo.put("disposisi_id", dataModel.getDisposisi_id());
                    jo.put("disposisi_number", dataModel.getDisposisi_number());
                    jo.put("disposisi_unit", dataModel.getDisposisi_unit());
                    jo.put("disposisi_to", dataModel.getDisposisi_to());
                    jo.put("disposisi_date", dataModel.getDisposisi_date());
                    jo.put("disposisi_perihal", dataModel.getDisposisi_perihal());
                    jo.put("disposisi_status", dataModel.getDisposisi_status());
                    jo.put("user_id_kasbag", dataModel.getUser_id_kasbag());
                    jo.put("status_received", dataModel.getStatus_received());
                    jo.put("signature", dataModel.getSignature());
                    jo.put("signatureBase64", dataModel.getSignatureBase64());
                    jo.put("foto", dataModel.getFoto());
                    jo.put("fotoBase64", dataModel.getFotoBase64());
                    jo.put("catatan", dataModel.getCatatan());
                    jo.put("nama_penerima", dataModel.getNama_penerima());
                    jo.put("tujuan", dataModel.getTujuan());
                    jo.put("lat_received", dataModel.getLat_received());
                    jo.put("long_received", dataModel.getLong_received());
                    jo.put("type", dataModel.getType());
                    arrayJa.put(jo);
                }
                // Assigned only after the loop finishes, so three rows give "[{...},{...},{...}]",
                // while a failure on the second row leaves the result as "" rather than a partial
                // array.
                jsonString = arrayJa.toString();
                System.out.println("jsonString: " + jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonString;
    }

    /**
     * A null result and an empty result take the same path: the "Tidak Ada Data Outbox" text is
     * shown, and both the list and the send button are hidden, so a send cannot be started with
     * nothing to upload.
     */
    private void showOutbox() {
        dbOutboxReceivedAdapter = new TableOutboxReceivedAdapter(context);
        List<TableOutboxReceived> listData = new ArrayList<>();
        listData = dbOutboxReceivedAdapter.getAllData(context);
        if (listData != null) {
            if (listData.size() > 0) {
                errordisposisiTV.setVisibility(View.GONE);
                disposisiRV.setVisibility(View.VISIBLE);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                disposisiRV.setLayoutManager(mLayoutManager);
                adapterDisposisi = new OutboxAdapter(context, listData);
                disposisiRV.setAdapter(adapterDisposisi);
                kirimBTN.setVisibility(View.VISIBLE);
            } else {
                errordisposisiTV.setVisibility(View.VISIBLE);
                errordisposisiTV.setText("Tidak Ada Data Outbox");
                disposisiRV.setVisibility(View.GONE);
                kirimBTN.setVisibility(View.GONE);
            }
        } else {
            errordisposisiTV.setVisibility(View.VISIBLE);
            errordisposisiTV.setText("Tidak Ada Data Outbox");
            disposisiRV.setVisibility(View.GONE);
            kirimBTN.setVisibility(View.GONE);
        }
    }

    // sends all outbox entries to the server as one JSON array
    private class postKirimDisposisi extends AsyncTask<String, String, String> {
        /**
         * These start empty and are written only from a parsed response, so any failure in
         * doInBackground leaves _status as "" and onPostExecute takes the error branch.
         */
        private String _status = "";
        private String _message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            // The progress dialog opens on the UI thread before the upload starts, and
            // onPostExecute dismisses it.
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs off the UI thread, so createJson's database read and the network call both
                // happen here. Only the first login row's id_user is sent; with no login row, or a
                // null list, nothing is requested and _status stays empty.
                TableLoginAdapter loginAdapter = new TableLoginAdapter(context);
                List<TableLogin> listData = new ArrayList<>();
                listData = loginAdapter.getAllData(context);
                if (listData.size() > 0) {
                    String id_user = listData.get(0).getId_user();
                    String urlTask = ConnectionManager.CM_URL_KIRIM_OUTBOX;
                    Log.e("url", urlTask);

                    String response = ConnectionManager.requestOutbox(urlTask, id_user, createJson());
                    Log.i(Utils.TAG("KirimDisposisi"), "response = " + response);
                    // getString throws if either key is missing, and the catch below handles that
                    // the same way as a network or parse failure.
                    JSONObject obj = new JSONObject(response.toString());

                    if (obj != null) {
                        _status = obj.getString("isSuccess");
                        _message = obj.getString("message");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is unused; the outcome reaches onPostExecute through _status and
            // _message.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (sweetAlert.progressdialog.isShowing()) {
                sweetAlert.progressdialog.dismiss();
            }

            // "1" in any case counts as success. The outbox table is cleared only after the user
            // confirms the dialog; then MainActivity opens and this activity finishes.
            if (_status.equalsIgnoreCase("1")) {
                sweetAlert.SweetKonfirmasi(context, "Kirim Outbox").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        dbOutboxReceivedAdapter = new TableOutboxReceivedAdapter(context);
                        dbOutboxReceivedAdapter.deleteAllData(context);

                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        OutboxActivity.this.finish();
                    }
                }).show();

            } else {
                // Falls back to the no_data string resource when the server sent an empty message
                // or no response was parsed at all.
                if (_message != null && !_message.equals("")) {
                    sweetAlert.SweetError(context, _message);
                } else {
                    sweetAlert.SweetError(context, R.string.no_data);
                }
            }

        }
    }
}
