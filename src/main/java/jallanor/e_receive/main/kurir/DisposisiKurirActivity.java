/*
 * Shows a courier's list of disposition records whose status_received is "1", backed by local
 * tables that are refilled from a server request. onCreate binds the views and listeners, then
 * starts a refresh. When the device is online, an AsyncTask reads the first stored login row and
 * requests the list with that user's ids. On its background thread it wipes and refills the
 * received and check-received tables, then rebuilds the RecyclerView from the received table on
 * the UI thread. The adapter calls check() to swap the send button and the add button, and the
 * search box queries only the same local table.
 */
package jallanor.e_receive.main.kurir;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.adapter.DisposisiAdapter;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableReceived;
import jallanor.e_receive.database.db_adapter.TableCheckReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableReceivedAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

/**
 * Implements the swipe layout's onRefresh for pull-to-refresh and DisposisiAdapter's check
 * callback, which this activity passes to every adapter it builds.
 */
public class DisposisiKurirActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DisposisiAdapter.CheckInterface{

    LinearLayout mainDisposisiLL;

    LinearLayout backLL;

    TextView kembaliLabel;

    SwipeRefreshLayout disposisiSwipe;

    private RecyclerView disposisiRV;

    private TextView errordisposisiTV;

    EditText searchET;

    private Button kirimBTN;

    private FloatingActionButton disposisiFab;

    private SnackBarUtils snackBarUtils;
    private TableReceivedAdapter dbTableReceivedAdapter;
    private TableCheckReceivedAdapter dbTableCheckReceivedAdapter;
    private TableLoginAdapter dbAdapterLogLogin;
    private DisposisiAdapter adapterDisposisi;
    private ConnectionDetector connDetect;
    /**
     * Written and read only inside RefreshDisposisi; each call overwrites it with a fresh check.
     */
    private boolean isInternetPresent = false;
    private Context context;
    /**
     * Passed unchanged to every DisposisiAdapter built here; nothing in this class reassigns it.
     */
    private int type = 2;
    private SweetAlert sweetAlert;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disposisi_kurir);

        context = this;

        // loadResource has to run first: loadListener, RefreshDisposisi and the search watcher all
        // dereference views and helpers that it assigns.
        loadResource();
        loadListener();
        RefreshDisposisi();
        // The fetch started just above runs asynchronously, so text typed before it finishes
        // searches whatever rows the local table already holds.
        loadSearchviewKurir();
    }


    private void loadResource(){
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();

        // Used only as the anchor view for the snackbar messages below.
        mainDisposisiLL = (LinearLayout) findViewById(R.id.mainKasbagLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
        disposisiSwipe = (SwipeRefreshLayout) findViewById(R.id.disposisiSwipe);
        disposisiRV = (RecyclerView) findViewById(R.id.disposisiRV);
        errordisposisiTV = (TextView) findViewById(R.id.errorDisposisiTV);
        kirimBTN = (Button) findViewById(R.id.kirimDisposisiAdminBTN);
        disposisiFab = (FloatingActionButton) findViewById(R.id.disposisiFab);
        searchET = (EditText) findViewById(R.id.searchET);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        disposisiRV.addItemDecoration(itemDecorator);

        // The add button starts out visible; check() takes over its visibility once a list is
        // shown.
        disposisiFab.setVisibility(View.VISIBLE);

        disposisiSwipe.setOnRefreshListener(this);
        disposisiSwipe.setColorSchemeColors(Color.RED,
                Color.GREEN,
                Color.BLUE,
                Color.YELLOW);
        disposisiSwipe.setEnabled(true);



    }

    private void loadListener(){
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);
        kirimBTN.setOnClickListener(kirim_listener);
        disposisiFab.setOnClickListener(tambah_listener);

    }


    /**
     * Online, the fetch task is started and this method returns at once. Offline, no request is
     * made, so the list on screen and the local table stay as they were.
     */
    private void RefreshDisposisi() {
        connDetect = new ConnectionDetector(context);

        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent){

            new getDataDisposisi().execute();

        }else {

            // The spinner is stopped only while the swipe layout is on screen, so a
            // pull-to-refresh while offline does not keep spinning.
            if (disposisiSwipe.isShown()){
                disposisiSwipe.setRefreshing(false);
            }

            snackBarUtils.snackbarSimple(mainDisposisiLL,R.string.no_internet1);

        }
    }

    @Override
    public void onRefresh() {
        // The fetch runs asynchronously, so the send button is hidden before the reloaded list
        // reaches the screen.
        RefreshDisposisi();
        // Each pull hides the send button. check() shows it again once the adapter reports a value
        // above zero, and showDisposisi brings back the add button with the new list.
        kirimBTN.setVisibility(View.GONE);


    }


    private View.OnClickListener back_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Closes this screen and returns to whatever activity started it.
            finish();
        }
    };

    private View.OnClickListener kirim_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts PencatatanActivity without any extras.
            Intent intent = new Intent(context, PencatatanActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener tambah_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts PencatatanPolarisActivity without any extras.
            Intent intent = new Intent(context, PencatatanPolarisActivity.class);
            startActivity(intent);
        }
    };


    /**
     * doInBackground writes the status and message fields and onPostExecute reads them. Both start
     * as "", so a task that fails before parsing the response ends with status "" and message "",
     * and the no-data snackbar is shown.
     */
    private class getDataDisposisi extends AsyncTask<String,String,String>{
        private JSONArray arrayDisposisi;
        private String _statusDisposisi = "";
        private String _messageDisposisi = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utils = new Utils();
            // The spinner turns on for both the first load from onCreate and every
            // pull-to-refresh.
            disposisiSwipe.setRefreshing(true);



        }


        @Override
        protected String doInBackground(String... strings) {

            try {
                dbAdapterLogLogin = new TableLoginAdapter(context);

                List<TableLogin> rowLogin = new ArrayList<>();

                // Only the first returned row is used below, so the request always carries that
                // row's user and position ids.
                rowLogin = dbAdapterLogLogin.getAllData(context);

                // With no login row nothing is requested and the status stays "", which leads to
                // the no-data snackbar.
                if (rowLogin != null && rowLogin.size() > 0){

                    String id_user  = rowLogin.get(0).getId_user();
                    String id_jabatan = rowLogin.get(0).getJabatan_id();


                    String hasil = ConnectionManager.requestDisposisiKurir(ConnectionManager.CM_URL_DISPOSISI_KURIR,
                            id_user,
                            id_jabatan);

                    Log.i(Utils.TAG("MainActivity"), "response = " + hasil);

                    // A null or malformed response throws here, is caught below, and leaves both
                    // status fields at "".
                    JSONObject jsonObject = new JSONObject(hasil.toString());

                    if (jsonObject != null){


                        // If "message" is missing, getString throws after the status has been
                        // stored. With status "1", onPostExecute then shows the old local rows,
                        // because the tables were never cleared.
                        _statusDisposisi = jsonObject.getString("isSuccess");
                        _messageDisposisi = jsonObject.getString("message");

                        // Only "1", in any letter case, counts as success; any other value leaves
                        // both tables untouched.
                        if (_statusDisposisi.equalsIgnoreCase("1")){
                            // replace the local copy with the server's list
                            dbTableReceivedAdapter = new TableReceivedAdapter(context);
                            // Both tables are emptied before the "data" array is read. If reading
                            // it or any row's key throws, the loop stops, and the table keeps only
                            // the rows inserted so far. The status is still "1", so that partial
                            // list is shown.
                            dbTableReceivedAdapter.deleteAllData(context);

                            dbTableCheckReceivedAdapter = new TableCheckReceivedAdapter(context);
                            dbTableCheckReceivedAdapter.deleteAllData(context);


                            // getJSONArray throws when "data" is absent, so success with no array
                            // leaves both tables empty and the screen shows the no-data text.
                            arrayDisposisi = jsonObject.getJSONArray("data");

                            for (int j=0; j<arrayDisposisi.length(); j++){

                                JSONObject obj = arrayDisposisi.getJSONObject(j);

                                String received_id = obj.getString("received_id");
                                String disposisi_id = obj.getString("disposisi_id");
                                String disposisi_unit = obj.getString("disposisi_unit");
                                String disposisi_unit_name = obj.getString("disposisi_unit_name");
                                String disposisi_to = obj.getString("disposisi_to");
                                String disposisi_name_to = obj.getString("disposisi_name_to");
                                String disposisi_number = obj.getString("disposisi_number");
                                String disposisi_date = obj.getString("disposisi_date");
                                String disposisi_status = obj.getString("disposisi_status");
                                String disposisi_perihal = obj.getString("disposisi_perihal");
                                String status_received = obj.getString("status_received");

                                // A new table adapter is created for each row, and that row is
                                // inserted on its own.
                                dbTableReceivedAdapter = new TableReceivedAdapter(context);
                                // The argument order must match insertData's parameters, not the
                                // order the keys are read above. For example, disposisi_number
                                // goes third, ahead of the unit fields. status_received goes
                                // thirteenth; the other "" fill the columns this response does
                                // not carry.
                                dbTableReceivedAdapter.insertData(new TableReceived(),
                                        received_id,
                                        disposisi_id,
                                        disposisi_number,
                                        disposisi_unit,
                                        disposisi_unit_name,
                                        disposisi_to,
                                        disposisi_name_to,
                                        disposisi_date,
                                        disposisi_perihal,
                                        disposisi_status,
                                        "",
                                        "",
                                        status_received,
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "",
                                        "");
                            }
                        }


                    }
                }

            }catch (Exception e){
                // The exception is only printed; what the screen shows afterwards depends solely
                // on the two status fields set before the failure.
                e.printStackTrace();
            }


            // The result is not used; onPostExecute works from the task's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (disposisiSwipe.isShown()){
                disposisiSwipe.setRefreshing(false);
            }

            // Success with an empty array still goes to showDisposisi, which then shows "Tidak Ada
            // Data Berkas".
            if (_statusDisposisi.equalsIgnoreCase("1")){

                showDisposisi();

            }else {
                // Any non-empty message from a failed response shows the fixed text "Eror" rather
                // than the message itself. An empty message, which is also the case when no
                // response was parsed, shows the no_data string resource.
                if (_messageDisposisi != null && !_messageDisposisi.isEmpty()){
                    snackBarUtils.snackbarSimple(mainDisposisiLL, "Eror");

                }else {
                    snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_data );

                }
            }

        }
    }


    @Override
    public void check(int position) {
        if(position > 0){
            kirimBTN.setVisibility(View.VISIBLE);
            disposisiFab.setVisibility(View.GONE);
        }else{
            kirimBTN.setVisibility(View.GONE);
            disposisiFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty result shows the same "no data" text and hides the list. The list is built
     * anew with nothing ticked, so the buttons go back to the add button.
     */
    private void showDisposisi() {
        // Resets the buttons before the list is replaced, because the new adapter starts with
        // nothing ticked.
        check(0);
        dbTableReceivedAdapter = new TableReceivedAdapter(context);
        List<TableReceived> list = new ArrayList<>();

        // Only rows whose status_received is "1" are read, so stored rows with any other value
        // stay in the table but never appear.
        list = dbTableReceivedAdapter.getDatabyCondition(context, "status_received", "1");
        if (list != null){
            if (list.size() > 0){
                errordisposisiTV.setVisibility(View.GONE);
                disposisiRV.setVisibility(View.VISIBLE);
                // The layout manager is set only here. The search watcher swaps adapters without
                // setting one of its own.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                disposisiRV.setLayoutManager(layoutManager);
                // Passes this activity as the CheckInterface, so ticking in the list calls check()
                // above.
                adapterDisposisi = new DisposisiAdapter(context, list, type, this);
                disposisiRV.setAdapter(adapterDisposisi);
            }else {
                errordisposisiTV.setVisibility(View.VISIBLE);
                errordisposisiTV.setText("Tidak Ada Data Berkas");
                disposisiRV.setVisibility(View.GONE);
            }
        }else {
            errordisposisiTV.setVisibility(View.VISIBLE);
            errordisposisiTV.setText("Tidak Ada Data Berkas");
            disposisiRV.setVisibility(View.GONE);
        }
    }


    /**
     * All the work happens in onTextChanged; the other two callbacks are empty.
     */
    private void loadSearchviewKurir(){
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The keyword is read from the field rather than from s, then lowercased and
                // trimmed. So "  AB " becomes "ab", and input made only of spaces counts as empty.
                String keywords = searchET.getText().toString().toLowerCase().trim();
                // Length 0 shows the full status_received "1" list again. Any other length runs a
                // keyword search over the same rows.
                switch (keywords.length()) {
                    case 0:
                        // empty search: show every received item again

                        dbTableReceivedAdapter = new TableReceivedAdapter(context);
                        List<TableReceived> arrCommunication = new ArrayList<>();
                        arrCommunication = dbTableReceivedAdapter.getDatabyCondition(context,
                                "status_received",
                                "1");

                        if (arrCommunication != null) {
                            if (arrCommunication.size() > 0) {
                                // Each keystroke builds a fresh adapter, so the rows shown come
                                // only from the current query.
                                adapterDisposisi = new DisposisiAdapter(context,
                                        arrCommunication, type,
                                        DisposisiKurirActivity.this);
                                disposisiRV.setAdapter(adapterDisposisi);
                                errordisposisiTV.setVisibility(View.GONE);
                                errordisposisiTV.setText("Tidak ada data Tasklist");
                                disposisiRV.setVisibility(View.VISIBLE);
                            } else {
                                errordisposisiTV.setVisibility(View.VISIBLE);
                                errordisposisiTV.setText("Tidak ada data Tasklist");
                                disposisiRV.setVisibility(View.GONE);
                            }
                        } else {
                            errordisposisiTV.setVisibility(View.VISIBLE);
                            errordisposisiTV.setText("Tidak ada data Tasklist");
                            disposisiRV.setVisibility(View.GONE);
                        }


                      break;

                    default:

                        dbTableReceivedAdapter = new TableReceivedAdapter(context);
                        List<TableReceived> arrCommunication1 = new ArrayList<>();
                        // Passes the disposisi_number and disposisi_name_to columns, the keyword,
                        // and the same status_received "1" condition that the full list uses.
                        arrCommunication1 = dbTableReceivedAdapter.getDatabyConditionSearch(context,
                                "disposisi_number",
                                "disposisi_name_to",
                                keywords,
                                "status_received",
                                "1");

                        // A null or empty result hides the list and shows "Tidak ada data Berkas",
                        // the same outcome whichever way the query comes back empty.
                        if (arrCommunication1 != null) {
                            if (arrCommunication1.size() > 0) {
                                adapterDisposisi = new DisposisiAdapter(context,
                                        arrCommunication1,
                                        type,
                                        DisposisiKurirActivity.this);
                                disposisiRV.setAdapter(adapterDisposisi);
                                errordisposisiTV.setVisibility(View.GONE);
                                errordisposisiTV.setText("Tidak ada data Berkas");
                                disposisiRV.setVisibility(View.VISIBLE);
                            } else {
                                errordisposisiTV.setVisibility(View.VISIBLE);
                                errordisposisiTV.setText("Tidak ada data Berkas");
                                disposisiRV.setVisibility(View.GONE);
                            }
                        } else {
                            errordisposisiTV.setVisibility(View.VISIBLE);
                            errordisposisiTV.setText("Tidak ada data Berkas");
                            disposisiRV.setVisibility(View.GONE);
                        }
                        break;
                }
            }

            // Left empty because the query runs after each change, in onTextChanged.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Left empty for the same reason; filtering needs only the final text, which
            // onTextChanged reads from the field.
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

}
