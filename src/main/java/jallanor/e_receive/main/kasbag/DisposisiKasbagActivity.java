/*
 * Lists disposition records for the logged-in user that the server returns and that are stored
 * locally with status_received "0", with pull-to-refresh, text search and a send button. onCreate
 * binds the views, then RefreshDisposisi checks connectivity and starts getDataDisposisi. In the
 * background that task reads the jabatan_id of the first login row, requests the server, clears
 * the received and check-received tables and inserts the returned items. onPostExecute then calls
 * showDisposisi, which renders from SQLite rather than from the response. The search watcher
 * queries the same table again, and the adapter calls check to show or hide kirimBTN, which opens
 * KirimDisposisiKurirActivity.
 */
package jallanor.e_receive.main.kasbag;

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
import jallanor.e_receive.adapter.UserKasbagAdapter;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableReceived;
import jallanor.e_receive.database.db_adapter.TableCheckReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKasbagAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

/**
 * OnRefreshListener routes the swipe gesture to onRefresh. CheckInterface lets each adapter built
 * here, given this activity, toggle kirimBTN through check.
 */
public class DisposisiKasbagActivity extends BaseActivity implements
        SwipeRefreshLayout.OnRefreshListener,
        DisposisiAdapter.CheckInterface
{

    private Context context;

    private UserKasbagAdapter adapterKasbag;
    private DisposisiAdapter adapterDisposisi;

    private Button kirimBTN;

    LinearLayout backLL;
    LinearLayout mainDisposisiLL;
    TextView kembaliLabel;
    EditText searchET;

    SwipeRefreshLayout disposisiSwipe;
    private RecyclerView disposisiRV;

    private TextView errordisposisiTV;

    private TableLoginAdapter dbAdapterLogLogin;
    private TableReceivedAdapter dbTableReceivedAdapter;
    private TableCheckReceivedAdapter dbTableCheckReceivedAdapter;
    private TableUserKasbagAdapter dbUserKasbagAdapter;

    private ConnectionDetector connDetect;
    private boolean isInternetPresent = false;

    /**
     * Passed unchanged to every DisposisiAdapter built in this class; nothing here modifies it.
     */
    private int type = 1;
    private SnackBarUtils snackBarUtils;

    private Utils utils;
    private SweetAlert sweetAlert;
    private FloatingActionButton disposisiFab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disposisi_admin);
        this.context = this;

        // Views must be bound before listeners are attached and before the fetch starts, since the
        // task touches disposisiSwipe in onPreExecute. The search watcher is attached last and
        // always works on whatever the local table holds at that moment.
        loadResource();
        loadListener();

        RefreshDisposisi();
        loadSearchviewKasbag();
    }

    private void loadResource(){
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();

        mainDisposisiLL = (LinearLayout) findViewById(R.id.mainKasbagLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);

        disposisiSwipe = (SwipeRefreshLayout) findViewById(R.id.disposisiSwipe);
        disposisiRV = (RecyclerView) findViewById(R.id.disposisiRV);

        errordisposisiTV = (TextView) findViewById(R.id.errorDisposisiTV);

        kirimBTN = (Button) findViewById(R.id.kirimDisposisiAdminBTN);

        searchET = (EditText) findViewById(R.id.searchET);

        // Added once here rather than in showDisposisi, so repeated refreshes and searches reuse a
        // single divider instead of stacking them.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        disposisiRV.addItemDecoration(dividerItemDecoration);

        disposisiSwipe.setOnRefreshListener(this);
        disposisiSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        disposisiSwipe.setEnabled(true);
    }

    private void loadListener(){
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);

        kirimBTN.setOnClickListener(kirim_listener);
    }

    private View.OnClickListener back_listener = new View.OnClickListener(){
        @Override
        public void onClick(View v){
            finish();
        }
    };

    private View.OnClickListener kirim_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The intent carries no extras.
            Intent intent = new Intent(context, KirimDisposisiKurirActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Without a connection no task starts: the spinner is stopped if visible, a snackbar is shown,
     * and the local table is left as it is, so the current list stays on screen.
     */
    private void RefreshDisposisi() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();

        if (isInternetPresent) {//ada internet, get data disposisi
            new getDataDisposisi().execute();

        }
        else {
            if(disposisiSwipe.isShown())
                disposisiSwipe.setRefreshing(false);

            snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_internet1);
        }
    }

    @Override
    public void onRefresh() {
        RefreshDisposisi();
        // Hidden on every pull, whether or not the fetch starts; only a later check call with a
        // positive value shows it again.
        kirimBTN.setVisibility(View.GONE);
    }

    /**
     * Any value above zero shows the button, and zero or a negative value hides it. For example,
     * check(2) shows it and check(0) hides it.
     */
    @Override
    public void check(int position) {
        if (position>0){
            kirimBTN.setVisibility(View.VISIBLE);
        }else {
            kirimBTN.setVisibility(View.GONE);
        }
    }

    /**
     * The status and message fields are written in doInBackground and read in onPostExecute.
     * AsyncTask makes those background writes visible to onPostExecute on the main thread.
     */
    private class getDataDisposisi extends AsyncTask<String, String, String> {

        /**
         * Both start empty. If no login row exists, or the request or parsing throws before they
         * are set, onPostExecute falls through to the no_data snackbar.
         */
        private String _statusDisposisi = "";
        private String _messageDisposisi = "";

        private JSONArray arrayDisposisi = null;

        private String KEY_RECEIVED_ID = "received_id";
        private String KEY_DISPOSISI_ID = "disposisi_id";
        private String KEY_DISPOSISI_UNIT = "disposisi_unit";
        private String KEY_DISPOSISI_UNIT_NAME = "disposisi_unit_name";
        private String KEY_DISPOSISI_TO = "disposisi_to";
        private String KEY_DISPOSISI_NAME_TO = "disposisi_name_to";
        private String KEY_DISPOSISI_NUMBER = "disposisi_number";
        private String KEY_DISPOSISI_DATE = "disposisi_date";
        private String KEY_DISPOSISI_STATUS = "disposisi_status";
        private String KEY_DISPOSISI_PERIHAL = "disposisi_perihal";
        private String KEY_STATUS_RECEIVED = "status_received";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            disposisiSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... args) {



            try {
                dbAdapterLogLogin = new TableLoginAdapter(context);

                List<TableLogin> loginList = new ArrayList<>();
                loginList = dbAdapterLogLogin.getAllData(context);

                // Only the first login row is used; with no rows nothing is requested.
                if(loginList != null && loginList.size() > 0) {
                    String jabatan_id = loginList.get(0).getJabatan_id();
                    String urlRequestDisposisi = ConnectionManager.CM_URL_DISPOSISI_KASBAG;

                    String response = ConnectionManager.requestDisposisiKasbag(urlRequestDisposisi, jabatan_id);

                    Log.i(Utils.TAG("MainActivity"), "response = " + response);

                    // An unparsable response throws here and lands in the catch below, leaving the
                    // status empty.
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    if(jsonResponse != null) {
                        _statusDisposisi = jsonResponse.getString("isSuccess");
                        _messageDisposisi = jsonResponse.getString("message");

                        // The local tables are cleared only when the server reports "1"; any other
                        // status keeps the previously stored records.
                        if(_statusDisposisi.equalsIgnoreCase("1")) {
                            dbTableReceivedAdapter = new TableReceivedAdapter(context);
                            // Clearing both tables before inserting makes each successful fetch
                            // replace the stored records rather than add to them. If one item
                            // lacks a key, getString throws partway through. Because the status is
                            // already "1", showDisposisi then shows only the items inserted before
                            // that point.
                            dbTableReceivedAdapter.deleteAllData(context);

                            dbTableCheckReceivedAdapter= new TableCheckReceivedAdapter(context);
                            dbTableCheckReceivedAdapter.deleteAllData(context);

                            arrayDisposisi = jsonResponse.getJSONArray("data");
                            for(int i = 0; i < arrayDisposisi.length(); i++) {
                                JSONObject json = arrayDisposisi.getJSONObject(i);

                                String received_id = json.getString(KEY_RECEIVED_ID);
                                String disposisi_id = json.getString(KEY_DISPOSISI_ID);
                                String disposisi_unit = json.getString(KEY_DISPOSISI_UNIT);
                                String disposisi_unit_name = json.getString(KEY_DISPOSISI_UNIT_NAME);
                                String disposisi_to = json.getString(KEY_DISPOSISI_TO);
                                String disposisi_name_to = json.getString(KEY_DISPOSISI_NAME_TO);
                                String disposisi_number = json.getString(KEY_DISPOSISI_NUMBER);
                                String disposisi_date = json.getString(KEY_DISPOSISI_DATE);
                                String disposisi_status = json.getString(KEY_DISPOSISI_STATUS);
                                String disposisi_perihal = json.getString(KEY_DISPOSISI_PERIHAL);
                                String status_received = json.getString(KEY_STATUS_RECEIVED);


                                dbTableReceivedAdapter = new TableReceivedAdapter(context);
                                // The arguments are positional and must follow insertData's
                                // parameter order, which differs from the read order above: the
                                // number comes before the unit, and perihal before status. Empty
                                // strings fill the columns this response does not supply.
                                dbTableReceivedAdapter.insertData(new TableReceived(),
                                        received_id, disposisi_id, disposisi_number, disposisi_unit, disposisi_unit_name, disposisi_to, disposisi_name_to,
                                        disposisi_date, disposisi_perihal, disposisi_status, "", "", status_received,
                                        "", "", "", "", "", "", "", "", "");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute relies on the task's fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            if(disposisiSwipe.isShown()) {
                disposisiSwipe.setRefreshing(false);
            }

            // Rendering reads the local table, so it shows what the loop above managed to store.
            if(_statusDisposisi.equalsIgnoreCase("1")) {//ada data
                showDisposisi();
            }
            else {
                // A non-empty server message only selects the generic "Eror" snackbar; the message
                // text itself is not shown.
                if(_messageDisposisi != null && !_messageDisposisi.isEmpty()) {
                    snackBarUtils.snackbarSimple(mainDisposisiLL, "Eror"); //eror message
                }
                else {
                    snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_data);
                }

            }
        }
    }

    /**
     * Only rows with status_received "0" are shown: if a fetch stores 5 rows and 2 have that
     * status, the list shows 2. A new layout manager and adapter replace the old ones on each
     * call.
     */
    private void showDisposisi(){
        dbTableReceivedAdapter = new TableReceivedAdapter(context);
        List<TableReceived> userList = new ArrayList<>();

        userList = dbTableReceivedAdapter.getDatabyCondition(context, "status_received", "0");

        if (userList != null) {
            if (userList.size() > 0) {
                //isiin recycleview
                errordisposisiTV.setVisibility(View.GONE);
                disposisiRV.setVisibility(View.VISIBLE);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

                disposisiRV.setLayoutManager(linearLayoutManager);

                // Passing this as the CheckInterface lets the adapter drive check and so kirimBTN.
                adapterDisposisi= new DisposisiAdapter(context, userList, type,this);
                disposisiRV.setAdapter(adapterDisposisi);
            }
            else {
                errordisposisiTV.setVisibility(View.VISIBLE);
                errordisposisiTV.setText("Tidak Ada Data Berkas");
                disposisiRV.setVisibility(View.GONE);
            }
        }
        else {
            errordisposisiTV.setVisibility(View.VISIBLE);
            errordisposisiTV.setText("Tidak Ada Data Berkas");
            disposisiRV.setVisibility(View.GONE);
        }
    }

    /**
     * On every text change the whole field text is lowercased and trimmed, so "  AB " searches for
     * "ab". A non-empty keyword queries disposisi_number and disposisi_name_to among rows with
     * status_received "0", and an empty one reloads the same status filter that showDisposisi
     * uses. Both paths query the database on the main thread for each keystroke and install a new
     * adapter without setting a layout manager.
     */
    private void loadSearchviewKasbag() {
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Reads searchET itself rather than s; both hold the same text at this point.
                String keywordSearch =searchET.getText().toString().toLowerCase().trim();
                if(keywordSearch.length()>0){
                    dbTableReceivedAdapter = new TableReceivedAdapter(context);
                    List<TableReceived> searchList = new ArrayList<>();
                    // How the keyword is matched against the two columns is decided inside
                    // getDatabyConditionSearch; the trailing pair keeps results limited to
                    // status_received "0".
                    searchList = dbTableReceivedAdapter.getDatabyConditionSearch(context,"disposisi_number","disposisi_name_to",keywordSearch,"status_received", "0");
                    if(searchList!=null){
                        if(searchList.size()>0){
                            adapterDisposisi= new DisposisiAdapter(context, searchList, type,DisposisiKasbagActivity.this);
                            disposisiRV.setAdapter(adapterDisposisi);

                            errordisposisiTV.setVisibility(View.GONE);
                            errordisposisiTV.setText("Tidak ada data Tasklist");
                            disposisiRV.setVisibility(View.VISIBLE);
                        }else{
                            errordisposisiTV.setVisibility(View.VISIBLE);
                            errordisposisiTV.setText("Tidak ada data Tasklist");
                            disposisiRV.setVisibility(View.GONE);
                        }
                    }else{
                        errordisposisiTV.setVisibility(View.VISIBLE);
                        errordisposisiTV.setText("Tidak ada data Tasklist");
                        disposisiRV.setVisibility(View.GONE);
                    }
                }else {
                    // An empty field, including one holding only spaces, restores the full list of
                    // status_received "0" rows. When that list is empty it says "Berkas", where
                    // the search path says "Tasklist".
                    dbTableReceivedAdapter = new TableReceivedAdapter(context);
                    List<TableReceived> userList = new ArrayList<>();
                    userList = dbTableReceivedAdapter.getDatabyCondition(context, "status_received", "0");
                    if (userList != null) {
                        if (userList.size() > 0) {
                            //isiin recycleview
                            adapterDisposisi= new DisposisiAdapter(context, userList, type,DisposisiKasbagActivity.this);
                            disposisiRV.setAdapter(adapterDisposisi);

                            errordisposisiTV.setVisibility(View.GONE);
                            errordisposisiTV.setText("Tidak ada data Berkas");
                            disposisiRV.setVisibility(View.VISIBLE);
                        }else{
                            errordisposisiTV.setVisibility(View.VISIBLE);
                            errordisposisiTV.setText("Tidak ada data Berkas");
                            disposisiRV.setVisibility(View.GONE);
                        }
                    }else{
                        errordisposisiTV.setVisibility(View.VISIBLE);
                        errordisposisiTV.setText("Tidak ada data Berkas");
                        disposisiRV.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
