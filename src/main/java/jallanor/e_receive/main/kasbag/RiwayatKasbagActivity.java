/*
 * A screen that lists history records for the logged-in user and lets the user filter them by
 * typing. Refreshing checks connectivity and, when online, starts a background task. The task asks
 * the server for records using the first login row's jabatan id and replaces the local history
 * table with the response. It then shows rows that getDatabyConditionNot selects on
 * status_received and "0". Swipe-to-refresh reruns the same path. The search box queries the same
 * local table directly on each keystroke, so the list always shows local data, never the raw
 * response.
 */
package jallanor.e_receive.main.kasbag;

import android.content.Context;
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
import jallanor.e_receive.adapter.RiwayatDisposisiAdapter;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableRiwayatReceived;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableRiwayatReceivedAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

/**
 * Implementing OnRefreshListener lets loadResource register the activity itself, so a swipe
 * gesture ends up in onRefresh.
 */
public class RiwayatKasbagActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set first in onCreate, because loadResource passes it to DividerItemDecoration and the
     * database adapters are built from it.
     */
    private Context context;

    /**
     * These views are null until loadResource binds them, so the view-touching methods must run
     * after it.
     */
    LinearLayout mainDisposisiLL,backLL;
    SwipeRefreshLayout disposisiSwipe;
    TextView errordisposisiTV,kembaliLabel;
    EditText searchET;
    RecyclerView disposisiRV;

    private Utils utils;
    private SnackBarUtils snackBarUtils;
    private TableLoginAdapter dbAdapterLogLogin;
    /**
     * Shared by the background task and the UI-thread search and display code; each user assigns a
     * fresh instance before using it.
     */
    private TableRiwayatReceivedAdapter dbTableRiwayatReceivedAdapter;

    private SweetAlert sweetAlert;

    private ConnectionDetector connDetect;
    /**
     * Recomputed on every refresh, so it only reflects the state at the latest check.
     */
    private boolean isInternetPresent = false;

    private FloatingActionButton disposisiFab;
    /**
     * Replaced with a new adapter each time the list is shown or filtered rather than updated in
     * place.
     */
    private RiwayatDisposisiAdapter adapterDisposisi;

    /**
     * One listener closes the screen and is attached to both the back row and its label.
     */
    private View.OnClickListener back_listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_disposisi);

        context = this;

        // Order matters: loadListener and RefreshDisposisi both touch views that loadResource
        // binds.
        loadResource();
        loadListener();
        RefreshDisposisi();
        loadSearchviewKasbag();
    }

    private void loadResource(){
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();

        mainDisposisiLL = (LinearLayout)findViewById(R.id.mainDisposisiLL);
        backLL = (LinearLayout)findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
        disposisiSwipe = (SwipeRefreshLayout) findViewById(R.id.disposisiSwipe);
        disposisiRV = (RecyclerView)findViewById(R.id.disposisiRV);
        errordisposisiTV = (TextView)findViewById(R.id.errorDisposisiTV);
        searchET = (EditText) findViewById(R.id.searchET);

        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        disposisiRV.addItemDecoration(mDividerItemDecoration);

        //semua nya set listener
        disposisiSwipe.setOnRefreshListener(this);
        // Only the colours of the spinning progress indicator.
        disposisiSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        disposisiSwipe.setEnabled(true); // Untuk enable swipe refresh
    }

    private void loadListener(){
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);
    }

    /**
     * When offline, the spinner is stopped and a snackbar is shown. The list is not reloaded from
     * the local table in that branch, so it keeps whatever it showed before.
     */
    private void RefreshDisposisi(){
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent)
            new getDataDisposisi().execute();
        else{
            // Only turned off when the swipe layout is visible on screen.
            if(disposisiSwipe.isShown())
                disposisiSwipe.setRefreshing(false);
            snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_internet1);
        }
    }

    @Override
    public void onRefresh() {
        RefreshDisposisi();
    }

    /**
     * Null and empty results both show the same "no files" message and hide the list. A new layout
     * manager and adapter are set on each call.
     */
    private void showDisposisi() {
        dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
        List<TableRiwayatReceived> dataREcieved = new ArrayList<>();
        dataREcieved = dbTableRiwayatReceivedAdapter.getDatabyConditionNot(context, "status_received","0");
        if(dataREcieved != null){
            if(dataREcieved.size() > 0){
                errordisposisiTV.setVisibility(View.GONE);
                disposisiRV.setVisibility(View.VISIBLE);

                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                disposisiRV.setLayoutManager(layoutManager);
                adapterDisposisi = new RiwayatDisposisiAdapter(context,dataREcieved);
                disposisiRV.setAdapter(adapterDisposisi);
            }else{
                errordisposisiTV.setVisibility(View.VISIBLE);
                errordisposisiTV.setText("Tidak Ada Data Berkas");
                disposisiRV.setVisibility(View.GONE);
            }
        }else{
            errordisposisiTV.setVisibility(View.VISIBLE);
            errordisposisiTV.setText("Tidak Ada Data Berkas");
            disposisiRV.setVisibility(View.GONE);
        }
    }

    /**
     * The result string is always null; onPostExecute decides purely from _statusDisposisi and
     * _messageDisposisi, which start as empty strings. If the task fails before parsing, both stay
     * empty and the fallback no-data snackbar appears.
     */
    private class getDataDisposisi extends AsyncTask<String, String, String> {
        private JSONArray arrayDisposisi;
        private String _statusDisposisi = "";
        private String _messageDisposisi = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            // Forces the spinner on for programmatic refreshes too, not just swipes.
            disposisiSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... s) {
            try {

                dbAdapterLogLogin = new TableLoginAdapter(context);
                final List<TableLogin> data = dbAdapterLogLogin.getAllData(context);
                // With no login row no request is made, status stays "" and onPostExecute shows
                // R.string.no_data.
                if(data != null && data.size() > 0) {

                    String id = data.get(0).getJabatan_id();
                    // Only the first login row's jabatan id is sent.
                    String response = ConnectionManager.requestRiwayatKasbag(ConnectionManager.CM_URL_RIWAYAT_DISPOSISI_KASBAG,id);
                    Log.i(Utils.TAG("MainActivity"), "response = " + response);
                    JSONObject object = new JSONObject(response.toString());
                    if (object != null)  {
                        // Status is assigned before message is read. So a response with isSuccess
                        // "1" but no message key throws here with status already "1".
                        // onPostExecute then shows the existing table, which was never cleared.
                        _statusDisposisi = object.getString("isSuccess");
                        _messageDisposisi = object.getString("message");

                        // Only an isSuccess of "1", compared case-insensitively, replaces the
                        // local data. Any other value leaves the table untouched.
                        if(_statusDisposisi.equalsIgnoreCase("1")) {
                            dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                            // The table is wiped before the rows are read. If "data" is missing,
                            // getJSONArray throws and the table is left empty while status is "1",
                            // so the list shows the no-files message.
                            dbTableRiwayatReceivedAdapter.deleteAllData(context);

                            arrayDisposisi = object.getJSONArray("data");
                            // A row missing any key makes getString throw and ends the loop.
                            // Earlier rows stay inserted. For example, with five items where the
                            // third lacks "foto", two rows are saved and then displayed.
                            for (int i = 0; i < arrayDisposisi.length(); i++) {
                                JSONObject obj = arrayDisposisi.getJSONObject(i);
                                String received_id = obj.getString("received_id");
                                String disposisi_id = obj.getString("disposisi_id");
                                String disposisi_unit = obj.getString("disposisi_unit");
                                String disposisi_unit_name = obj.getString("disposisi_unit_name");
                                String disposisi_to = obj.getString("disposisi_to");
                                String disposisi_name_to = obj.getString("disposisi_name_to");
                                String disposisi_number = obj.getString("disposisi_number");
                                String disposisi_date = obj.getString("disposisi_date");
                                String disposisi_status = obj.getString("disposisi_status");
                                String status_received = obj.getString("status_received");
                                String disposisi_perihal = obj.getString("disposisi_perihal");
                                String type_received = obj.getString("type_received");
                                String user_id_kasbag = obj.getString("user_id_kasbag");
                                String user_id_kurir = obj.getString("user_id_kurir");
                                String user_name_kurir = obj.getString("user_name_kurir");
                                String signature = obj.getString("signature");
                                String foto = obj.getString("foto");
                                String catatan = obj.getString("catatan");
                                String nama_penerima = obj.getString("nama_penerima");
                                String tujuan = obj.getString("tujuan");
                                String lat_received = obj.getString("lat_received");
                                String long_received = obj.getString("long_received");
                                String created = obj.getString("created");
                                String received_date = obj.getString("received_date");

                                // Arguments follow insertData's parameter order, which differs
                                // from the read order above. For example, type_received is read
                                // twelfth but passed last, and disposisi_number is passed before
                                // disposisi_unit.
                                dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                                dbTableRiwayatReceivedAdapter.insertData(new TableRiwayatReceived(),
                                        received_id,disposisi_id,disposisi_number,disposisi_unit,disposisi_unit_name,disposisi_to,
                                        disposisi_name_to,disposisi_date,disposisi_perihal,disposisi_status,user_id_kasbag,user_id_kurir,
                                        user_name_kurir,status_received,signature,foto,catatan,nama_penerima,tujuan,lat_received,
                                        long_received,created,received_date,type_received);
                            }

                        }
                    }
                }

            } catch (Exception e) {
                // Every failure, including JSON parsing errors, is only printed. The UI outcome
                // then depends on how far the fields got.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(disposisiSwipe.isShown())
                disposisiSwipe.setRefreshing(false);
            // On success the list is rebuilt from the local table without applying the current
            // search text, so any filter shown is dropped until the text changes again. On failure
            // the server's message is preferred, with the string resource as fallback when it is
            // null or empty.
            if(_statusDisposisi.equalsIgnoreCase("1")){
                showDisposisi();
            }else{
                if(_messageDisposisi != null && !_messageDisposisi.isEmpty()){
                   snackBarUtils.snackbarSimple(mainDisposisiLL,_messageDisposisi);
                }else{
                    snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_data);
                }
            }
        }
    }

    //fungsi search--------------------------------------------------------------------------------------------------------------------
    private void loadSearchviewKasbag(){
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the EditText rather than s. The text is lowercased and trimmed, so "  AB "
                // becomes "ab", and input of only spaces counts as empty.
                String mstring = searchET.getText().toString().toLowerCase().trim();
                if (mstring.length() > 0) {
                    // A non-empty query is matched against disposisi_number and disposisi_name_to
                    // together with the same status_received/"0" condition the full list uses.
                    dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                    List<TableRiwayatReceived> dataDisposisi = new ArrayList<>();
                    dataDisposisi = dbTableRiwayatReceivedAdapter.getDatabyConditionSearchNot(context,"disposisi_number", "disposisi_name_to",
                            mstring,"status_received","0");
                    if (dataDisposisi != null) {
                        if (dataDisposisi.size() > 0) {
                            adapterDisposisi = new RiwayatDisposisiAdapter(context, dataDisposisi);
                            // Only the adapter is swapped here; the layout manager comes from an
                            // earlier showDisposisi call.
                            disposisiRV.setAdapter(adapterDisposisi);

                            errordisposisiTV.setVisibility(View.GONE);
                            // The text is set even while hidden, so it is already in place if a
                            // later search makes the view visible.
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
                } else {
                    // Clearing the box reruns the same query as showDisposisi, but the empty-state
                    // text differs: "Tidak ada data Tasklist" instead of "Tidak Ada Data Berkas".
                    dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                    List<TableRiwayatReceived> dataDisposisi = new ArrayList<>();
                    dataDisposisi = dbTableRiwayatReceivedAdapter.getDatabyConditionNot(context,"status_received","0");
                    if (dataDisposisi != null) {
                        if (dataDisposisi.size() > 0) {
                            adapterDisposisi = new RiwayatDisposisiAdapter(context, dataDisposisi);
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
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
