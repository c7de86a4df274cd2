/*
 * Shows a list of courier users that is fetched from a server and cached in a local table. On
 * creation and on each pull-to-refresh, RefreshUser checks connectivity and starts the getDataUser
 * task. That task reads the logged-in user's id from the login table, requests the courier list,
 * and on a success flag replaces the cached rows with the returned entries. Its onPostExecute then
 * redraws the list from the table. The search field queries the same table on each keystroke, so
 * both the list and search show whatever the task last stored.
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
import jallanor.e_receive.adapter.UserKurirAdapter;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableUserKurir;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKurirAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

/**
 * Registers itself as the swipe layout's refresh listener, so a pull-down gesture calls onRefresh
 * on this activity.
 */
public class KurirActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{

    private Context context;
    private ConnectionDetector connDetect;
    /**
     * Overwritten on every RefreshUser call; it only reflects the connectivity seen at the last
     * refresh.
     */
    private boolean isInternetPresent = false;
    private SnackBarUtils snackBarUtils;
    private SweetAlert sweetAlert;
    private Utils utils;
    private TableUserKurirAdapter dbUserKurirAdapter;
    /**
     * Replaced with a new adapter each time the list or search results are shown, rather than
     * having its data updated in place.
     */
    private UserKurirAdapter adapterKurir;
    private TableLoginAdapter dbAdapterLogLogin;

    LinearLayout mainKurirLL, backLL;
    TextView kembaliLabel;
    private TextView errorkurirTV;
    SwipeRefreshLayout kurirSwipe;
    private RecyclerView kurirRV;
    private FloatingActionButton kurirFab;
    EditText searchET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kurir);

        // Assigned first because loadResource builds the divider from it and the refresh and task
        // code use it for the database adapters.
        context = this;
        // Must run before loadListener and RefreshUser, since both use the views and the snackbar
        // helper that it looks up and creates.
        loadResource();
        loadListener();
        // The task runs asynchronously, so onCreate returns and the search listener below is
        // attached before onPostExecute fills the list.
        RefreshUser();
        loadSearchviewKurir();
    }

    private void loadResource(){
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();

        mainKurirLL = (LinearLayout) findViewById(R.id.mainKurirLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
        kurirSwipe = (SwipeRefreshLayout) findViewById(R.id.kurirSwipe);
        kurirRV = (RecyclerView) findViewById(R.id.kurirRV);
        errorkurirTV = (TextView) findViewById(R.id.errorkurirTV);
        kurirFab = (FloatingActionButton) findViewById(R.id.kurirFab);
        searchET = (EditText) findViewById(R.id.searchET);


        DividerItemDecoration dividerVertikal = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        kurirRV.addItemDecoration(dividerVertikal);
        kurirSwipe.setOnRefreshListener(this);
        kurirSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        kurirSwipe.setEnabled(true);
    }

    private void loadListener(){
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);

        kurirFab.setOnClickListener(tambah_kurir_listener);
    }

    @Override
    public void onRefresh() {
        RefreshUser();
    }

    private void RefreshUser(){
        // A fresh detector is built on each call, so connectivity is checked at the moment of the
        // refresh.
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataUser().execute();
        } else {
            // A pull gesture may already have started the spinner before onRefresh runs, so it is
            // stopped here when no request will be made.
            if (kurirSwipe.isShown()) {
                kurirSwipe.setRefreshing(false);
            }
            snackBarUtils.snackbarSimple(mainKurirLL, R.string.no_internet1);
        }
    }

    /**
     * Rebuilds the list from every cached row, with no server call; a null result and an empty
     * list both show the same message.
     */
    private void showListUserKurir(){
        List<TableUserKurir> list_userkurir;
        dbUserKurirAdapter = new TableUserKurirAdapter(context);
        list_userkurir = new ArrayList<TableUserKurir>();
        list_userkurir = dbUserKurirAdapter.getAllData(context);
        if(list_userkurir != null){
            if(list_userkurir.size() > 0){
                errorkurirTV.setVisibility(View.GONE);
                kurirRV.setVisibility(View.VISIBLE);
                RecyclerView.LayoutManager mLayoutManager;
                mLayoutManager = new LinearLayoutManager(context);
                ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
                kurirRV.setLayoutManager(mLayoutManager);

                adapterKurir = new UserKurirAdapter(context, list_userkurir);
                kurirRV.setAdapter(adapterKurir);
            } else{
                errorkurirTV.setVisibility(View.VISIBLE);
                errorkurirTV.setText("Tidak Ada Data Caraka...");
                kurirRV.setVisibility(View.GONE);
            }
        } else{
            errorkurirTV.setVisibility(View.VISIBLE);
            errorkurirTV.setText("Tidak Ada Data Caraka...");
            kurirRV.setVisibility(View.GONE);
        }
    }

    /**
     * The fields carry the outcome from the background thread to onPostExecute; the returned
     * String is not used. _status starts empty, so any path that never reads a response leads to
     * the failure branch.
     */
    private class getDataUser extends AsyncTask<String, String, String>{

        private String _status = "";
        private String _message = "";
        private JSONArray arrayKurir;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the UI thread before doInBackground runs, because the background code
            // uses it for the log tag.
            utils = new Utils();
            // Shows the spinner for both the initial load and a pull-down refresh.
            kurirSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            String response = "";
            String _id_user = "";
            List<TableLogin> list_user_login;
            try{
                dbAdapterLogLogin = new TableLoginAdapter(context);
                list_user_login = new ArrayList<TableLogin>();
                list_user_login = dbAdapterLogLogin.getAllData(context);
                // Only the first login row is used. With no row, no request is made, _status stays
                // empty, and onPostExecute shows the no-data message.
                if(list_user_login != null && list_user_login.size() > 0){
                    _id_user = list_user_login.get(0).getId_user();
                    response = ConnectionManager.requestKurir(ConnectionManager.CM_URL_KURIR, _id_user);
                    // the response body holds courier PINs, so it is not logged
                    Log.i(utils.TAG("KurirActivity"), "response received");
                    // A malformed body makes this constructor throw, which skips to the catch
                    // block and leaves _status unchanged.
                    JSONObject json_object = new JSONObject(response.toString());
                    String _id_user_kurir = "";
                    String _nama_kurir = "";
                    String _user_gender = "";
                    String _pin = "";
                    String _email = "";
                    String _nip_satisfact = "";
                    String _imei = "";
                    String _flag_aktif = "";
                    String _created = "";
                    String _last_login = "";
                    String _lat_kurir = "";
                    String _long_kurir = "";
                    String _tgl_lahir = "";
                    String _jabatan_id = "";
                    String _jabatan_name = "";
                    String _foto_kurir = "";
                    if(json_object != null) {
                        // getString throws when a key is absent. If isSuccess is read but message
                        // is missing, _status may already be "1" while the table is untouched, so
                        // the old cache is redrawn.
                        _status = json_object.getString("isSuccess");
                        _message = json_object.getString("message");
                        if(_status.equalsIgnoreCase("1")){
                            dbUserKurirAdapter = new TableUserKurirAdapter(context);
                            // All cached couriers are removed before the new ones are inserted, so
                            // the table mirrors the latest response. If the second of three
                            // entries lacks a key such as "imei", getString throws mid-loop.
                            // _status is already "1", so the table shows only the first entry.
                            dbUserKurirAdapter.deleteAllData(context);
                            arrayKurir = new JSONArray();
                            arrayKurir = json_object.getJSONArray("data_kurir");
                            for(int i = 0; i < arrayKurir.length(); i++){
                                JSONObject json_data_kurir = arrayKurir.getJSONObject(i);
                                _id_user_kurir = json_data_kurir.getString("id");
                                _nama_kurir = json_data_kurir.getString("nama");
                                _user_gender = json_data_kurir.getString("user_gender");
                                _pin = json_data_kurir.getString("pin");
                                _email = json_data_kurir.getString("email");
                                _nip_satisfact = json_data_kurir.getString("nip");
                                _imei = json_data_kurir.getString("imei");
                                _flag_aktif = json_data_kurir.getString("flag_aktif");
                                _created = json_data_kurir.getString("created");
                                _last_login = json_data_kurir.getString("last_login");
                                _lat_kurir = json_data_kurir.getString("lat_kurir");
                                _long_kurir = json_data_kurir.getString("long_kurir");
                                _tgl_lahir = json_data_kurir.getString("tgl_lahir");
                                _jabatan_id = json_data_kurir.getString("jabatan_id");
                                _jabatan_name = json_data_kurir.getString("jabatan_name");
                                _foto_kurir = json_data_kurir.getString("foto");

                                //insert DB
                                dbUserKurirAdapter = new TableUserKurirAdapter(context);
                                TableUserKurir input_db_kurir = new TableUserKurir();
                                // The photo value is passed before the birth date and position
                                // fields, unlike the order they are read above. Any reordering
                                // must be checked against insertData's parameter list.
                                dbUserKurirAdapter.insertData(input_db_kurir, _id_user_kurir, _nama_kurir, _user_gender, _pin, _email,
                                        _nip_satisfact, _imei, _flag_aktif, _created, _last_login, _lat_kurir, _long_kurir, _foto_kurir,
                                        _tgl_lahir, _jabatan_id, _jabatan_name);
                            }

                        }
                    }
                }

            } catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stops the spinner whether or not the request succeeded.
            if (kurirSwipe.isShown()) {
                kurirSwipe.setRefreshing(false);
            }
            // On success the list is redrawn from the freshly filled table. Otherwise the server's
            // message is shown, or the no-data string when no message was read, as after a missing
            // login row or an exception before parsing.
            if(_status.equalsIgnoreCase("1")){
                showListUserKurir();
            } else{
                if(_message != null && !_message.isEmpty()){
                    snackBarUtils.snackbarSimple(mainKurirLL, _message);
                } else{
                    snackBarUtils.snackbarSimple(mainKurirLL, R.string.no_data);
                }
            }
        }
    }

    private void loadSearchviewKurir(){

        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the field itself rather than the callback argument, lowercased and
                // trimmed; for example "  Budi " becomes "budi". A query of only spaces trims to
                // empty and restores the full list.
                String stringSearch = searchET.getText().toString().toLowerCase().trim();
                List<TableUserKurir> list_user_kurir;
                if(stringSearch.length() > 0){
                    dbUserKurirAdapter = new TableUserKurirAdapter(context);
                    list_user_kurir = new ArrayList<TableUserKurir>();
                    // Passes the two column names and the term to the table adapter, which decides
                    // how rows are matched.
                    list_user_kurir = dbUserKurirAdapter.getDatabyConditionSearch(context, "jabatan_name", "nama_lengkap", stringSearch);
                    if(list_user_kurir != null){
                        if(list_user_kurir.size() > 0){
                            adapterKurir = new UserKurirAdapter(context, list_user_kurir);
                            kurirRV.setAdapter(adapterKurir);
                            errorkurirTV.setVisibility(View.GONE);
                            // The text is set even while hidden, so the message is ready if a
                            // later search makes it visible.
                            errorkurirTV.setText("Tidak ada data Caraka");
                            kurirRV.setVisibility(View.VISIBLE);
                        } else{
                            errorkurirTV.setVisibility(View.VISIBLE);
                            errorkurirTV.setText("Tidak ada data Caraka");
                            kurirRV.setVisibility(View.GONE);
                        }
                    } else{
                        errorkurirTV.setVisibility(View.VISIBLE);
                        errorkurirTV.setText("Tidak ada data Caraka");
                        kurirRV.setVisibility(View.GONE);
                    }
                } else{
                    // An empty query reloads every cached row, like showListUserKurir, but only
                    // swaps the adapter and keeps the existing layout manager.
                    dbUserKurirAdapter = new TableUserKurirAdapter(context);
                    list_user_kurir = new ArrayList<TableUserKurir>();
                    list_user_kurir = dbUserKurirAdapter.getAllData(context);
                    if(list_user_kurir != null){
                        if(list_user_kurir.size() > 0){
                            adapterKurir = new UserKurirAdapter(context, list_user_kurir);
                            kurirRV.setAdapter(adapterKurir);
                            errorkurirTV.setVisibility(View.GONE);
                            errorkurirTV.setText("Tidak ada data Caraka");
                            kurirRV.setVisibility(View.VISIBLE);
                        } else{
                            errorkurirTV.setVisibility(View.VISIBLE);
                            errorkurirTV.setText("Tidak ada data Caraka");
                            kurirRV.setVisibility(View.GONE);
                        }
                    } else{
                        errorkurirTV.setVisibility(View.VISIBLE);
                        errorkurirTV.setText("Tidak ada data Caraka");
                        kurirRV.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    private View.OnClickListener tambah_kurir_listener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            // This screen does not reload when the new screen returns; the list changes only on a
            // pull-to-refresh or a new onCreate.
            Intent i = new Intent(context, TambahKurirActivity.class);
            startActivity(i);
        }
    };

    private View.OnClickListener back_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Shared by the back layout and its label, so tapping either closes this screen and
            // returns to the previous one.
            finish();
        }
    };
}
