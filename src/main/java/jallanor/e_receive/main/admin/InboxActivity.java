/*
 * Shows the signed-in user's inbox. It downloads the inbox from the server, replaces the local
 * inbox table with the result, and lists that table in a RecyclerView with a text filter. onCreate
 * binds the views, then RefreshInbox checks the connection and starts a getDataInbox task. The
 * task's worker step reads the user id from the login table, requests and parses the JSON, and
 * rewrites the table. Its UI-thread finish step then either redraws the list or shows a snackbar.
 * Pull-to-refresh follows the same path. The list and the search box both read the local table,
 * never the server response directly.
 */
package jallanor.e_receive.main.admin;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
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
import jallanor.e_receive.adapter.InboxAdapter;
import jallanor.e_receive.database.TableInbox;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.db_adapter.TableInboxAdapter;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class InboxActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout inboxSwipe;
    TextView kembaliLabel;
    LinearLayout backLL, mainInboxLL;
    EditText searchET;
    /**
     * Holds this activity. It is set first in onCreate because loadResource passes it to
     * DividerItemDecoration, and the task, list and search use it to open table adapters.
     */
    private Context context;
    private TextView errorinboxTV;
    private RecyclerView inboxRV;
    /**
     * Replaced by a new instance at each load, insert and search; no instance is kept between
     * uses.
     */
    private TableInboxAdapter dbTableInboxAdapter;
    private InboxAdapter adapterInbox;
    private Utils utils;
    private TableLoginAdapter dbAdapterLogLogin;
    private ConnectionDetector connDetect;
    /**
     * Written by each RefreshInbox call and read only within that call.
     */
    private boolean isInternetPresent = false;
    private SnackBarUtils snackBarUtils;
    private SweetAlert sweetAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        // Order matters here. The views must be bound by loadResource before the listeners attach,
        // and before RefreshInbox starts a task whose onPreExecute calls setRefreshing on
        // inboxSwipe.
        context = this;
        loadResource();
        loadListener();
        RefreshInbox();
        loadSearchviewInbox();
    }

    private void loadResource(){
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();

        mainInboxLL = (LinearLayout) findViewById(R.id.mainInboxLL);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        kembaliLabel = (TextView)findViewById(R.id.kembaliLabel);
        inboxSwipe = (SwipeRefreshLayout) findViewById(R.id.inboxSwipe);
        inboxRV = (RecyclerView) findViewById(R.id.inboxRV);
        errorinboxTV = (TextView)findViewById(R.id.errorinboxTV);
        searchET = (EditText) findViewById(R.id.searchET);

        RecyclerView.ItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        inboxRV.addItemDecoration(itemDecoration);

        // Registering this activity routes the pull gesture to onRefresh, so a pull repeats the
        // same download as the first load.
        inboxSwipe.setOnRefreshListener(this);
    }

    private void loadListener(){
        backLL.setOnClickListener(back_listener);
        kembaliLabel.setOnClickListener(back_listener);
    }

    /**
     * Starts a download only when ConnectionDetector reports a connection. Otherwise it stops any
     * spinner left by the pull gesture and shows the no-internet snackbar, leaving the stored list
     * and the shown list untouched.
     */
    private void RefreshInbox() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataInbox().execute();
        } else {
            // isShown is true only when the view and all its ancestors are visible, so the spinner
            // is stopped only while the layout is on screen.
            if (inboxSwipe.isShown()) {
                inboxSwipe.setRefreshing(false);
            }
            snackBarUtils.snackbarSimple(mainInboxLL, R.string.no_internet1);
        }
    }

    @Override
    public void onRefresh() {
        RefreshInbox();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread, and doInBackground runs on a worker
     * thread. The result string is always null, so the outcome reaches onPostExecute through the
     * _status and _message fields instead.
     */
    private class getDataInbox extends AsyncTask<String, String, String> {

        /**
         * Both start as empty strings, so onPostExecute can call equalsIgnoreCase even when the
         * worker step exits early. In that case the status is not "1", and the empty message
         * selects R.string.no_data.
         */
        private String _status = "";
        private String _message = "";
        private JSONArray arrayInbox;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            inboxSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                //get data login
                dbAdapterLogLogin = new TableLoginAdapter(context);
                // Only the first login row is used. With no row, no request is made, and the
                // untouched empty fields lead to the no_data snackbar.
                List<TableLogin> log_login = new ArrayList<>();
                log_login = dbAdapterLogLogin.getAllData(context);
                if (log_login != null && log_login.size() > 0) {
                    String id_user = log_login.get(0).getId_user();

                    String response = ConnectionManager.requestInbox(ConnectionManager.CM_URL_INBOX, id_user);
                    Log.i(Utils.TAG("InboxActivity"), "response = " + response);

                    if (response != null) {
                        JSONObject jObj = new JSONObject(response.toString());
                        if (jObj != null) {

                            // getString throws if a key is absent. If isSuccess is missing, the
                            // catch below leaves _status empty and the screen ends on the no_data
                            // snackbar.
                            _status = jObj.getString("isSuccess");
                            _message = jObj.getString("message");

                            if (_status.equalsIgnoreCase("1")) {

                                dbTableInboxAdapter = new TableInboxAdapter(context);

                                // Clearing before inserting makes the table mirror this one
                                // response. A successful reply with an empty data_inbox array
                                // therefore leaves the table empty, and showListInbox shows the
                                // no-data text. This step is reached only when the status is "1",
                                // so a failed reply keeps the earlier rows.
                                dbTableInboxAdapter.deleteAllData(context);

                                arrayInbox = jObj.getJSONArray("data_inbox");

                                // Each element must carry all seven keys. A missing key throws and
                                // ends the loop, keeping the rows already inserted. Because
                                // _status is already "1", onPostExecute still shows the table with
                                // just those rows.
                                for (int i = 0; i < arrayInbox.length(); i++) {

                                    JSONObject eventObj = arrayInbox.getJSONObject(i);
                                    String id_inbox = eventObj.getString("id_inbox");
                                    String nip = eventObj.getString("nip");
                                    String nama = eventObj.getString("nama");
                                    String email = eventObj.getString("email");
                                    String perihal = eventObj.getString("perihal");
                                    String created = eventObj.getString("created");
                                    String status_inbox = eventObj.getString("status_inbox");

                                    dbTableInboxAdapter = new TableInboxAdapter(context);
                                    dbTableInboxAdapter.insertData(new TableInbox(), id_inbox, nip, nama, email, perihal,  created, status_inbox, "");


                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from the network, JSON or database is printed and swallowed. The
                // screen's outcome then depends only on what _status and _message held when the
                // exception was thrown.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (inboxSwipe.isShown()) {
                inboxSwipe.setRefreshing(false);
            }

            // Example: the reply {"isSuccess":"0","message":"X"} shows snackbar X and leaves the
            // list as it was, while "1" redraws the list from the table.
            if (_status.equalsIgnoreCase("1")) {
                showListInbox();
            } else {
                if (_message != null && !"".equals(_message)) {
                    snackBarUtils.snackbarSimple(mainInboxLL, _message);
                } else {
                    snackBarUtils.snackbarSimple(mainInboxLL, R.string.no_data);
                }
            }
        }
    }

    /**
     * Reads the rows just stored rather than the parsed JSON. A null result and an empty list both
     * show the no-data text and hide the RecyclerView.
     */
    private void showListInbox() {

        dbTableInboxAdapter = new TableInboxAdapter(context);
        List<TableInbox> inbox_listall = new ArrayList<>();
        inbox_listall = dbTableInboxAdapter.getAllData(context);
        if (inbox_listall != null) {
            if (inbox_listall.size() > 0) {
                errorinboxTV.setVisibility(View.GONE);
                inboxRV.setVisibility(View.VISIBLE);

                // A new vertical LinearLayoutManager is attached on every call, replacing the
                // previous one.
                LinearLayoutManager llm = new LinearLayoutManager(context);
                llm.setOrientation(LinearLayoutManager.VERTICAL);
                inboxRV.setLayoutManager(llm);

                adapterInbox = new InboxAdapter(context, inbox_listall);
                inboxRV.setAdapter(adapterInbox); //use adapter
            } else {
                errorinboxTV.setVisibility(View.VISIBLE);
                errorinboxTV.setText("Tidak Ada Data Inbox...");
                inboxRV.setVisibility(View.GONE);
            }
        } else {
            errorinboxTV.setVisibility(View.VISIBLE);
            errorinboxTV.setText("Tidak Ada Data Inbox...");
            inboxRV.setVisibility(View.GONE);
        }
    }

    /**
     * Filters the local table on each keystroke. The field text is lowercased and trimmed.
     * Non-empty text is passed, together with the column names nip and perihal, to
     * getDatabyConditionSearch. Empty text reloads every row. Example: typing two spaces trims to
     * length 0, so the full list is shown again.
     */
    private void loadSearchviewInbox() {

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

                    dbTableInboxAdapter = new TableInboxAdapter(context);
                    List<TableInbox> filter_listall = new ArrayList<>();
                    filter_listall = dbTableInboxAdapter.getDatabyConditionSearch(context, "nip", "perihal", app_state);

                    if (filter_listall != null) {

                        if (filter_listall.size() > 0) {
                            adapterInbox = new InboxAdapter(context, filter_listall);
                            inboxRV.setAdapter(adapterInbox); //use adapter
                            errorinboxTV.setVisibility(View.GONE);
                            errorinboxTV.setText("Tidak ada data Inbox");
                            inboxRV.setVisibility(View.VISIBLE);
                        } else {
                            errorinboxTV.setVisibility(View.VISIBLE);
                            errorinboxTV.setText("Tidak ada data Inbox");
                            inboxRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorinboxTV.setVisibility(View.VISIBLE);
                        errorinboxTV.setText("Tidak ada data Inbox");
                        inboxRV.setVisibility(View.GONE);
                    }
                } else {
                    dbTableInboxAdapter = new TableInboxAdapter(context);
                    List<TableInbox> list_emp = new ArrayList<>();
                    list_emp = dbTableInboxAdapter.getAllData(context);
                    if (list_emp != null) {
                        if (list_emp.size() > 0) {
                            adapterInbox = new InboxAdapter(context, list_emp);
                            inboxRV.setAdapter(adapterInbox); //use adapter
                            errorinboxTV.setVisibility(View.GONE);
                            errorinboxTV.setText("Tidak ada data Tasklist");
                            inboxRV.setVisibility(View.VISIBLE);
                        } else {
                            errorinboxTV.setVisibility(View.VISIBLE);
                            errorinboxTV.setText("Tidak ada data Tasklist");
                            inboxRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorinboxTV.setVisibility(View.VISIBLE);
                        errorinboxTV.setText("Tidak ada data Tasklist");
                        inboxRV.setVisibility(View.GONE);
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
            InboxActivity.this.finish();
        }
    };

}
