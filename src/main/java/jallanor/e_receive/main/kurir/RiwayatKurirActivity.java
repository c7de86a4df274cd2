/*
 * Shows the courier's history of received items, kept in a local table that is refreshed from the
 * server. onCreate binds the views, starts a download through RefreshDisposisi, and attaches a
 * search watcher; pulling to refresh reruns the same download through onRefresh. getDataDisposisi
 * reads the first login row and requests the history. On an "isSuccess" of "1" it replaces every
 * TableRiwayatReceived row with the returned ones, and showDisposisi then lists that table. The
 * search field queries the same table on each keystroke, so it only sees what the last successful
 * download stored.
 */
package jallanor.e_receive.main.kurir;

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
 * Implements OnRefreshListener so that the swipe gesture calls onRefresh on this activity.
 */
public class RiwayatKurirActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    LinearLayout mainDisposisiLL, backLL;
    TextView kembaliLabel;
    EditText searchET;
    SwipeRefreshLayout disposisiSwipe;
    private RecyclerView disposisiRV;
    private TextView errordisposisiTV;
    private FloatingActionButton disposisiFab;

    private boolean isInternetPresent = false;
    private ConnectionDetector connDetect;

    private SnackBarUtils snackBarUtils;
    private TableRiwayatReceivedAdapter dbTableRiwayatReceivedAdapter;
    private Utils utils;
    private TableLoginAdapter dbAdapterLogLogin;
    private RiwayatDisposisiAdapter adapterDisposisi;
    private SweetAlert sweetAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_riwayat_disposisi);
        // context is assigned before loadResource because the divider, the table adapters and the
        // list adapters built later all take it.
        context = this;

        loadResource();
        loadListener();
        RefreshDisposisi();
        loadSearchviewKurir();
    }

    private void loadResource() {
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();
        mainDisposisiLL = (LinearLayout) findViewById(R.id.mainKasbagLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
        disposisiSwipe = (SwipeRefreshLayout) findViewById(R.id.disposisiSwipe);
        disposisiRV = (RecyclerView) findViewById(R.id.disposisiRV);
        errordisposisiTV = (TextView) findViewById(R.id.errorDisposisiTV);
        searchET = (EditText) findViewById(R.id.searchET);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        disposisiRV.addItemDecoration(dividerItemDecoration);

        // Registers this activity as the swipe listener; the spinner cycles through the four
        // colors while refreshing.
        disposisiSwipe.setOnRefreshListener(this);
        disposisiSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        disposisiSwipe.setEnabled(true);
    }

    private void loadListener() {
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);
    }

    private View.OnClickListener back_listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            RiwayatKurirActivity.this.finish();
        }
    };

    /**
     * Shared by onCreate and the swipe gesture. When offline, no task starts, so the spinner that
     * the gesture turned on is stopped here and a snackbar is shown; the list keeps whatever it
     * showed before.
     */
    private void RefreshDisposisi() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataDisposisi().execute();
        } else {
            if (disposisiSwipe.isShown()) {
                disposisiSwipe.setRefreshing(false);
            }
            snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_internet1);
        }
    }

    @Override
    public void onRefresh() {
        RefreshDisposisi();
    }

    /**
     * Passes column status_received and value "0" to getDatabyConditionNot, then binds the result
     * with a new layout manager and adapter. A null or empty result shows "Tidak Ada Data Berkas"
     * and hides the list. It is called only after a successful download, so a start without a
     * connection never reaches it.
     */
    private void showDisposisi() {
        dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
        List<TableRiwayatReceived> listData = new ArrayList<>();
        listData = dbTableRiwayatReceivedAdapter.getDatabyConditionNot(context, "status_received", "0");
        if (listData != null) {
            if (listData.size() > 0) {
                errordisposisiTV.setVisibility(View.GONE);
                disposisiRV.setVisibility(View.VISIBLE);

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                disposisiRV.setLayoutManager(mLayoutManager);
                adapterDisposisi = new RiwayatDisposisiAdapter(context, listData);
                disposisiRV.setAdapter(adapterDisposisi);
            } else {
                errordisposisiTV.setVisibility(View.VISIBLE);
                errordisposisiTV.setText("Tidak Ada Data Berkas");
                disposisiRV.setVisibility(View.GONE);
            }
        } else {
            errordisposisiTV.setVisibility(View.VISIBLE);
            errordisposisiTV.setText("Tidak Ada Data Berkas");
            disposisiRV.setVisibility(View.GONE);
        }

    }

    /**
     * All the work happens in onTextChanged, which rebuilds the adapter from a database query on
     * every keystroke; beforeTextChanged and afterTextChanged do nothing.
     */
    private void loadSearchviewKurir() {
        // add text change listener
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The key is lowercased and trimmed, so " AB12 " becomes "ab12", and input made
                // only of spaces counts as empty and takes the unfiltered branch.
                String keyCari = searchET.getText().toString().toLowerCase().trim();
                if (keyCari.length() > 0) {
                    dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                    List<TableRiwayatReceived> listData = new ArrayList<>();
                    // The key is matched against the disposisi_number and disposisi_name_to
                    // columns, with the same status_received and "0" condition that showDisposisi
                    // uses.
                    listData = dbTableRiwayatReceivedAdapter.getDatabyConditionSearchNot(context, "disposisi_number", "disposisi_name_to", keyCari, "status_received", "0");
                    if (listData != null) {
                        if (listData.size() > 0) {
                            adapterDisposisi = new RiwayatDisposisiAdapter(context, listData);
                            disposisiRV.setAdapter(adapterDisposisi);

                            // The text set here is not visible because the view is gone; it only
                            // prepares the message for the empty case.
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
                } else {
                    // An empty key reloads the same rows that showDisposisi uses, which restores
                    // the full list after a search is cleared. Unlike showDisposisi, this branch
                    // keeps the existing layout manager.
                    dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                    List<TableRiwayatReceived> listData = new ArrayList<>();
                    listData = dbTableRiwayatReceivedAdapter.getDatabyConditionNot(context, "status_received", "0");
                    if (listData != null) {
                        if (listData.size() > 0) {
                            adapterDisposisi = new RiwayatDisposisiAdapter(context, listData);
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
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    // fetches the courier's history and replaces the local copy
    private class getDataDisposisi extends AsyncTask<String, String, String> {

        /**
         * Status and message start empty and change only when a response is parsed, so a failed
         * request or parse leaves _statusDisposisi as "" and onPostExecute reports no data.
         */
        private JSONArray arrayDisposisi;
        private String _statusDisposisi = "";
        private String _messageDisposisi = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            // Turns the spinner on for refreshes started from onCreate as well, not only for those
            // started by a swipe.
            disposisiSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject objDisposisi;
            try {
                // Runs off the UI thread. The first login row supplies jabatan_id and user_id for
                // the request; when there is no row, nothing is fetched.
                dbAdapterLogLogin = new TableLoginAdapter(context);
                List<TableLogin> listData = new ArrayList<>();
                listData = dbAdapterLogLogin.getAllData(context);
                if (listData != null && listData.size() > 0) {
                    String jabatan_id = listData.get(0).getJabatan_id();
                    String user_id = listData.get(0).getId_user();

                    String response = ConnectionManager.requestRiwayatKurir(ConnectionManager.CM_URL_RIWAYAT_DISPOSISI_KURIR, jabatan_id, user_id);
                    Log.i(Utils.TAG("MainActivity"), "response = " + response);
                    JSONObject obj = new JSONObject(response.toString());
                    if (obj != null) {
                        _statusDisposisi = obj.getString("isSuccess");
                        _messageDisposisi = obj.getString("message");
                        // On success the whole local table is deleted before inserting, so the
                        // stored history mirrors the latest response instead of merging with older
                        // rows. An exception after the delete leaves only the rows inserted so
                        // far, and because the status is already "1", onPostExecute still lists
                        // them.
                        if (_statusDisposisi.equalsIgnoreCase("1")) {
                            dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                            dbTableRiwayatReceivedAdapter.deleteAllData(context);
                            // getJSONArray and each getString throw if their key is missing, which
                            // ends the loop and goes to the catch below.
                            arrayDisposisi = obj.getJSONArray("data");

                            for (int i = 0; i < arrayDisposisi.length(); i++) {
                                objDisposisi = arrayDisposisi.getJSONObject(i);
                                String received_id = objDisposisi.getString("received_id");
                                String disposisi_id = objDisposisi.getString("disposisi_id");
                                String disposisi_unit = objDisposisi.getString("disposisi_unit");
                                String disposisi_unit_name = objDisposisi.getString("disposisi_unit_name");
                                String disposisi_to = objDisposisi.getString("disposisi_to");
                                String disposisi_name_to = objDisposisi.getString("disposisi_name_to");
                                String disposisi_number = objDisposisi.getString("disposisi_number");
                                String disposisi_date = objDisposisi.getString("disposisi_date");
                                String disposisi_status = objDisposisi.getString("disposisi_status");
                                String status_received = objDisposisi.getString("status_received");
                                String disposisi_perihal = objDisposisi.getString("disposisi_perihal");
                                String type_received = objDisposisi.getString("type_received");
                                String user_id_kasbag = objDisposisi.getString("user_id_kasbag");
                                String signature = objDisposisi.getString("signature");
                                String foto = objDisposisi.getString("foto");
                                String catatan = objDisposisi.getString("catatan");
                                String nama_penerima = objDisposisi.getString("nama_penerima");
                                String tujuan = objDisposisi.getString("tujuan");
                                String lat_received = objDisposisi.getString("lat_received");
                                String long_received = objDisposisi.getString("long_received");
                                String created = objDisposisi.getString("created");
                                String received_date = objDisposisi.getString("received_date");

                                dbTableRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
                                // The arguments follow insertData's parameter list, not the order
                                // of the reads above. user_id comes from the login row rather than
                                // from the response and is followed by an empty string, and
                                // type_received goes last.
                                dbTableRiwayatReceivedAdapter.insertData(new TableRiwayatReceived(),
                                        received_id, disposisi_id, disposisi_number, disposisi_unit, disposisi_unit_name, disposisi_to, disposisi_name_to,
                                        disposisi_date, disposisi_perihal, disposisi_status, user_id_kasbag, user_id, "",
                                        status_received, signature, foto, catatan, nama_penerima, tujuan,
                                        lat_received, long_received, created, received_date, type_received);

                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Stops the spinner before choosing what to show. The value s is always null and is
            // not used.
            if (disposisiSwipe.isShown()) {
                disposisiSwipe.setRefreshing(false);
            }

            // "1" in any case means success, and the list is rebuilt from the new table. Otherwise
            // a non-empty server message shows the fixed text "Eror" instead of the message
            // itself, and an empty one shows the no_data resource.
            if (_statusDisposisi.equalsIgnoreCase("1")) {
                showDisposisi();
            } else {
                if (_messageDisposisi != null && !_messageDisposisi.equals("")) {
                    snackBarUtils.snackbarSimple(mainDisposisiLL, "Eror");
                } else {
                    snackBarUtils.snackbarSimple(mainDisposisiLL, R.string.no_data);
                }
            }

        }
    }

}
