/*
 * Lists user records for this admin screen. The records are downloaded from the server, stored by
 * replacing the local user-kasbag table, and shown in a RecyclerView with a text filter. onCreate
 * binds the views, then RefreshUser checks the connection and starts a getDataUser task. The
 * task's worker step reads the user id from the login table, requests and parses the JSON, and
 * rewrites the table. Its UI-thread finish step then either redraws the list or shows a snackbar.
 * Pull-to-refresh repeats the same path. The search box reads the local table, and the floating
 * button opens TambahKasbagActivity.
 */
package jallanor.e_receive.main.admin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.adapter.UserKasbagAdapter;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableUserKasbag;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKasbagAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class KasbagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Holds this activity. It is set in onCreate before loadResource, which passes it to
     * DividerItemDecoration; the task, list, search and button handler also use it.
     */
    private Context context;
    SwipeRefreshLayout kasbagSwipe;
    private RecyclerView kasbagRV;
    private TextView errorkasbagTV;
    TextView kembaliLabel;
    private FloatingActionButton kasbagFab;
    /**
     * Replaced by a new instance at each load, insert and search; no instance is kept between
     * uses.
     */
    private TableUserKasbagAdapter dbUserKasbagAdapter;
    private Utils utils;
    private TableLoginAdapter dbAdapterLogLogin;
    private ConnectionDetector connDetect;
    /**
     * Written by each RefreshUser call and read only within that call.
     */
    private boolean isInternetPresent = false;
    private SnackBarUtils snackBarUtils;
    EditText searchET;
    private SweetAlert sweetAlert;
    private UserKasbagAdapter adapterKasbag;
    LinearLayout backLL, mainKasbagLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kasbag);

        context = this;

        // loadResource must run first. loadListener attaches handlers to the views it binds, and
        // RefreshUser's task calls setRefreshing on kasbagSwipe in onPreExecute.
        loadResource();
        loadListener();
        RefreshUser();

        loadSearchviewKasbag();
    }

    private void loadResource(){

        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();

        mainKasbagLL = (LinearLayout) findViewById(R.id.mainKasbagLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView)findViewById(R.id.kembaliLabel);
        kasbagSwipe = (SwipeRefreshLayout) findViewById(R.id.kasbagSwipe);
        kasbagRV = (RecyclerView) findViewById(R.id.kasbagRV);
        errorkasbagTV = (TextView)findViewById(R.id.errorkasbagTV);
        kasbagFab = (FloatingActionButton)findViewById(R.id.kasbagFab);
        searchET = (EditText) findViewById(R.id.searchET);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        kasbagRV.addItemDecoration(itemDecoration);

        // Routes the pull gesture to onRefresh. The spinner cycles through the four listed colors,
        // and setEnabled(true) keeps the pull gesture active.
        kasbagSwipe.setOnRefreshListener(this);
        kasbagSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        kasbagSwipe.setEnabled(true);
    }

    private void loadListener(){
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);

        kasbagFab.setOnClickListener(tambah_kasbag_listener);
    }

    /**
     * Starts a download only when ConnectionDetector reports a connection. Otherwise it stops any
     * spinner left by the pull gesture and shows the no-internet snackbar, without touching the
     * stored rows or the list.
     */
    private void RefreshUser() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataUser().execute();
        } else {
            // isShown is true only when the view and all its ancestors are visible, so the spinner
            // is stopped only while the layout is on screen.
            if (kasbagSwipe.isShown()) {
                kasbagSwipe.setRefreshing(false);
            }
            snackBarUtils.snackbarSimple(mainKasbagLL, R.string.no_internet1);
        }
    }

    @Override
    public void onRefresh() {
        RefreshUser();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The result string is always null, so the outcome reaches onPostExecute through
     * _status and _message.
     */
    private class getDataUser extends AsyncTask<String, String, String> {

        /**
         * Both start as empty strings, so onPostExecute can call equalsIgnoreCase when the worker
         * step exits early. The empty message then selects R.string.no_data.
         */
        private String _status = "";
        private String _message = "";
        private JSONArray arrayKasbag;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            kasbagSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                //get data login
                dbAdapterLogLogin = new TableLoginAdapter(context);
                // Only the first login row's id_user is sent. With no login row, no request is
                // made, and the screen ends on the no_data snackbar.
                List<TableLogin> log_login = new ArrayList<>();
                log_login = dbAdapterLogLogin.getAllData(context);
                if (log_login != null && log_login.size() > 0) {
                    String id_user = log_login.get(0).getId_user();

                    String response = ConnectionManager.requestKasbag(ConnectionManager.CM_URL_KASBAG, id_user);
                    // the response carries user PINs, so only its size is logged
                    Log.i(Utils.TAG("KasbagActivity"), "response length = " + (response != null ? response.length() : 0));

                    if (response != null) {
                        JSONObject jObj = new JSONObject(response.toString());
                        if (jObj != null) {

                            // getString throws if a key is missing. If isSuccess is missing,
                            // _status stays empty and no table change happens.
                            _status = jObj.getString("isSuccess");
                            _message = jObj.getString("message");

                            if (_status.equalsIgnoreCase("1")) {

                                dbUserKasbagAdapter = new TableUserKasbagAdapter(context);

                                // The table is cleared only after the reply reports success, so a
                                // failed reply keeps the earlier rows. After success the table
                                // holds exactly the records in this response. An empty data_kasbag
                                // array leaves it empty, and showListUserKasbag then shows the
                                // no-data text.
                                dbUserKasbagAdapter.deleteAllData(context);

                                arrayKasbag = jObj.getJSONArray("data_kasbag");

                                // Each element must carry all fourteen keys read below. A missing
                                // key throws and ends the loop, keeping the rows inserted so far.
                                // Because _status is already "1", the list still shows just those
                                // rows.
                                for (int i = 0; i < arrayKasbag.length(); i++) {

                                    JSONObject eventObj = arrayKasbag.getJSONObject(i);
                                    String id = eventObj.getString("id");
                                    // The server key nama supplies the nama_lengkap value, which
                                    // is the column the search box filters on.
                                    String nama_lengkap = eventObj.getString("nama");
                                    String user_gender = eventObj.getString("user_gender");
                                    String pin = eventObj.getString("pin");
                                    String email = eventObj.getString("email");
                                    String nip = eventObj.getString("nip");
                                    String imei = eventObj.getString("imei");
                                    String flag_aktif = eventObj.getString("flag_aktif");
                                    String created = eventObj.getString("created");
                                    String last_login = eventObj.getString("last_login");
                                    String tgl_lahir = eventObj.getString("tgl_lahir");
                                    String jabatan_id = eventObj.getString("jabatan_id");
                                    String jabatan_name = eventObj.getString("jabatan_name");
                                    String foto = eventObj.getString("foto");

                                    dbUserKasbagAdapter = new TableUserKasbagAdapter(context);
                                    dbUserKasbagAdapter.insertData(new TableUserKasbag(), id, nama_lengkap, user_gender, pin, email, imei, nip, flag_aktif, created, last_login, foto, tgl_lahir, jabatan_id, jabatan_name);


                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Network, JSON and database exceptions all end here without rethrowing. The
                // screen outcome depends only on the two fields as they stood when the exception
                // was thrown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (kasbagSwipe.isShown()) {
                kasbagSwipe.setRefreshing(false);
            }

            // Example: the reply {"isSuccess":"0","message":"X"} shows snackbar X and leaves the
            // list as it was, while "1" redraws the list from the table.
            if (_status.equalsIgnoreCase("1")) {
                showListUserKasbag();
            } else {
                if (_message != null && !"".equals(_message)) {
                    snackBarUtils.snackbarSimple(mainKasbagLL, _message);
                } else {
                    snackBarUtils.snackbarSimple(mainKasbagLL, R.string.no_data);
                }
            }
        }
    }

    /**
     * Builds the list from the local table rather than the parsed JSON. A null result and an empty
     * list both show the no-data text and hide the RecyclerView.
     */
    private void showListUserKasbag() {

        dbUserKasbagAdapter = new TableUserKasbagAdapter(context);
        List<TableUserKasbag> kasbag_listall = new ArrayList<>();
        kasbag_listall = dbUserKasbagAdapter.getAllData(context);
        if (kasbag_listall != null) {
            if (kasbag_listall.size() > 0) {
                errorkasbagTV.setVisibility(View.GONE);
                kasbagRV.setVisibility(View.VISIBLE);

                // A new vertical LinearLayoutManager is attached on every call, replacing the
                // previous one.
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                kasbagRV.setLayoutManager(llm);

                adapterKasbag = new UserKasbagAdapter(context, kasbag_listall);
                kasbagRV.setAdapter(adapterKasbag); //use adapter
            } else {
                errorkasbagTV.setVisibility(View.VISIBLE);
                errorkasbagTV.setText("Tidak Ada Data Assigner...");
                kasbagRV.setVisibility(View.GONE);
            }
        } else {
            errorkasbagTV.setVisibility(View.VISIBLE);
            errorkasbagTV.setText("Tidak Ada Data Assigner...");
            kasbagRV.setVisibility(View.GONE);
        }

    }

    /**
     * Filters the local table on each keystroke. The field text is lowercased and trimmed.
     * Non-empty text is passed, together with the column names jabatan_name and nama_lengkap, to
     * getDatabyConditionSearch. Empty text reloads every row. Example: clearing the field, or
     * leaving only spaces, trims to length 0 and restores the full list.
     */
    private void loadSearchviewKasbag() {

        searchET.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads the field itself rather than s; inside onTextChanged both hold the field's
                // current text.
                CharSequence app_state = searchET.getText().toString().toLowerCase().trim();
                if (app_state.length() > 0) {

                    dbUserKasbagAdapter = new TableUserKasbagAdapter(context);
                    List<TableUserKasbag> filter_listall = new ArrayList<>();
                    filter_listall = dbUserKasbagAdapter.getDatabyConditionSearch(context, "jabatan_name", "nama_lengkap", app_state);

                    if (filter_listall != null) {

                        if (filter_listall.size() > 0) {
                            // Each matching search swaps in a new adapter built from the filtered
                            // rows; the layout manager is left unchanged.
                            adapterKasbag = new UserKasbagAdapter(context, filter_listall);
                            kasbagRV.setAdapter(adapterKasbag); //use adapter
                            errorkasbagTV.setVisibility(View.GONE);
                            errorkasbagTV.setText("Tidak ada data Assigner");
                            kasbagRV.setVisibility(View.VISIBLE);
                        } else {
                            errorkasbagTV.setVisibility(View.VISIBLE);
                            errorkasbagTV.setText("Tidak ada data Assigner");
                            kasbagRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorkasbagTV.setVisibility(View.VISIBLE);
                        errorkasbagTV.setText("Tidak ada data Assigner");
                        kasbagRV.setVisibility(View.GONE);
                    }
                } else {
                    dbUserKasbagAdapter = new TableUserKasbagAdapter(context);
                    List<TableUserKasbag> list_emp = new ArrayList<>();
                    list_emp = dbUserKasbagAdapter.getAllData(context);
                    if (list_emp != null) {
                        if (list_emp.size() > 0) {
                            adapterKasbag = new UserKasbagAdapter(context, list_emp);
                            kasbagRV.setAdapter(adapterKasbag); //use adapter
                            errorkasbagTV.setVisibility(View.GONE);
                            errorkasbagTV.setText("Tidak ada data Assigner");
                            kasbagRV.setVisibility(View.VISIBLE);
                        } else {
                            errorkasbagTV.setVisibility(View.VISIBLE);
                            errorkasbagTV.setText("Tidak ada data Assigner");
                            kasbagRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorkasbagTV.setVisibility(View.VISIBLE);
                        errorkasbagTV.setText("Tidak ada data Assigner");
                        kasbagRV.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Attached to both backLL and kembaliLabel; finish closes this screen.
     */
    private View.OnClickListener back_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            KasbagActivity.this.finish();
        }
    };

    /**
     * Opens TambahKasbagActivity on top of this screen. This screen stays in the back stack and is
     * shown again when that activity finishes.
     */
    private View.OnClickListener tambah_kasbag_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, TambahKasbagActivity.class);
            startActivity(intent);
        }
    };


}
