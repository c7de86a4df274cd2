/*
 * Runs the post-login dashboard for three user roles, taking the role code and ids from the first
 * row of the local login table. onCreate binds the views and attaches click, tab and refresh
 * listeners. It then reads the login row to decide which dashboard panels, menu items, search box
 * and floating button are visible, and starts a role-specific background download. Each AsyncTask
 * fetches JSON through ConnectionManager, replaces the matching local tables on success, and on
 * the UI thread rebuilds counters and lists by querying those tables rather than the response.
 * Roles 1 and 2 share one received table, each showing rows by a different status_received value,
 * and a sliding side panel carries navigation and logout.
 */
package jallanor.e_receive.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daasuu.cat.CountAnimationTextView;
import com.mancj.slideup.SlideUp;
import com.mancj.slideup.SlideUpBuilder;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.adapter.DisposisiAdapter;
import jallanor.e_receive.adapter.TabLayoutAdapter;
import jallanor.e_receive.database.TableInbox;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableReceived;
import jallanor.e_receive.database.TableUserKasbag;
import jallanor.e_receive.database.TableUserKurir;
import jallanor.e_receive.database.db_adapter.TableCheckReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableInboxAdapter;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKasbagAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKurirAdapter;
import jallanor.e_receive.main.admin.InboxActivity;
import jallanor.e_receive.main.admin.KasbagActivity;
import jallanor.e_receive.main.admin.KurirActivity;
import jallanor.e_receive.main.admin.dashboard.UserKasbagFragment;
import jallanor.e_receive.main.admin.dashboard.UserKurirFragment;
import jallanor.e_receive.main.kasbag.DisposisiKasbagActivity;
import jallanor.e_receive.main.kasbag.KirimDisposisiKurirActivity;
import jallanor.e_receive.main.kasbag.RiwayatKasbagActivity;
import jallanor.e_receive.main.kurir.DisposisiKurirActivity;
import jallanor.e_receive.main.kurir.OutboxActivity;
import jallanor.e_receive.main.kurir.PencatatanActivity;
import jallanor.e_receive.main.kurir.PencatatanPolarisActivity;
import jallanor.e_receive.main.kurir.RiwayatKurirActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

/**
 * Acts as the swipe layout's refresh listener, so a pull gesture calls onRefresh. It is also the
 * DisposisiAdapter check interface, so the list adapters created below can call check with a
 * number that sets the send button label.
 */
public class MainActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        DisposisiAdapter.CheckInterface{
    /**
     * A new detector is created for every connectivity check, so connDetect and isInternetPresent
     * only hold the outcome of the most recent refresh or logout attempt.
     */
    private ConnectionDetector connDetect;
    private boolean isInternetPresent = false;
    private TableUserKasbagAdapter dbUserKasbagAdapter;
    private TableUserKurirAdapter dbUserKurirAdapter;
    private TableReceivedAdapter dbTableReceivedAdapter;
    private TableCheckReceivedAdapter dbTableCheckReceivedAdapter;
    private TableLoginAdapter dbAdapterLogLogin;
    private TableInboxAdapter dbTableInboxAdapter;
    private boolean check_logout = true;
    private String nip_login = "";
    /**
     * Copied from the first login row in loadLogin and sent by getDataDisposisiKurir and
     * getDataLogout, so those tasks depend on loadLogin having run first; it stays empty when the
     * login table has no rows.
     */
    private String id_user_login = "";

    CountAnimationTextView totalKasbagTV,totalKurirTV;
    private Context context;
    private TextView name1TV,name2TV,name3TV;
    /**
     * Role code from the login row; the values 0, 1 and 2 select the branches throughout the
     * class. It keeps its default of 0 when no login row exists, so the role 0 refresh runs then;
     * any other value matches no branch and starts no download.
     */
    private int type_login;
    private CircleImageView profileIV,error_profileIV;
    private LinearLayout loadingProfileLL;
    private Utils utils;
    private SnackBarUtils snackBarUtils;
    private SlideUp slideUp;
    private View slideView;
    private Button logoutBTN;
    LinearLayout slideViewToolbarLeft;
    LinearLayout backLL;
    ScrollView dashboardSV;
    LinearLayout toolbarLL,menuLL,mainDashboardLL;
    private LinearLayout dasboardAdminLL,dasboardKasbagLL,dasboardKurirLL;
    private View dim;
    SwipeRefreshLayout dashboardSwipe;
    private LinearLayout dashboardMenuLL,profilMenuLL,helpMenuLL;
    private LinearLayout inboxMenuLL,kasbagMenuLL,kurirMenuLL,levelMenuAdminLL;

    private LinearLayout tampilkanDisposisiKasbagLL,tasklistMenuKasbagLL,riwayatMenuKasbagLL,levelMenuKasbagLL;
    private RecyclerView disposisiKasbagRV,disposisiKurirRV;
    private CountAnimationTextView total1DisposisiKasbagTV,total2DisposisiKasbagTV,total3DisposisiKasbagTV;
    private Button kirimDisposisiKasbagBTN,kirimDisposisiKurirBTN;
    private TabLayout userTab;
    private ViewPager userVP;
    private LinearLayout tabUserLL;
    /**
     * One adapter field serves both role lists and the search results; each rebuild replaces it,
     * so it points at whichever list was built last.
     */
    private DisposisiAdapter adapterDisposisi;
    private LinearLayout disposisiKasbagLL;
    private TextView inboxCountTV,tasklistCountKasbagTV,tasklistCountKurirTV,errorDisposisiKasbagTV;
    private TextView errorDisposisiKurirTV;
    private LinearLayout disposisiKurirLL;
    private LinearLayout tampilkanDisposisiKurirLL;

    private LinearLayout riwayatMenuKurirLL,outboxMenuKurirLL,levelMenuKurirLL;
    private LinearLayout tasklistMenuKurirLL;
    private FloatingActionButton disposisiKurirFab;
    private CountAnimationTextView total1DisposisiKurirTV,total2DisposisiKurirTV,total3DisposisiKurirTV;

    private SweetAlert sweetAlert;
    private EditText searchET;
    /**
     * Index of the last tab picked through onTabSelected, 0 or 1 in the order the fragments are
     * added in loadListener; getDataUser appends it to the refresh broadcast action.
     */
    private int posisiTab=0;
    /**
     * Set from the first login row in loadLogin and sent with the role 2 request; empty when there
     * is no login row.
     */
    private String id_jabatan_login = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        // The order matters: loadResource fills the view fields that loadListener dereferences,
        // and loadLogin sets type_login and the ids before privalageUserRefresh branches on them.
        loadResource();
        loadListener();
        loadLogin();
        privalageUserRefresh();
    }

    /**
     * Binds the view fields and builds the helpers, the swipe refresh settings and the hidden side
     * panel; it has to run before the other setup methods because they all use these fields.
     */
    private void loadResource() {
        snackBarUtils = new SnackBarUtils();
        sweetAlert = new SweetAlert();
        toolbarLL = (LinearLayout) findViewById(R.id.toolbarLL);
        menuLL = (LinearLayout) findViewById(R.id.menuLL);
        logoutBTN = (Button) findViewById(R.id.logoutBTN);
        //MENU
        dashboardMenuLL = (LinearLayout) findViewById(R.id.dashboardMenuLL);
        profilMenuLL = (LinearLayout) findViewById(R.id.profilMenuLL);
        helpMenuLL = (LinearLayout) findViewById(R.id.helpMenuLL);
        //LEFT TOOLBAR
        slideViewToolbarLeft = (LinearLayout) findViewById(R.id.slideViewToolbarLeft);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        mainDashboardLL = (LinearLayout) findViewById(R.id.mainDashboardLL);
        slideView = findViewById(R.id.slideView);
        dim = findViewById(R.id.dim);
        //DASHBOARD LL
        dashboardSV = (ScrollView) findViewById(R.id.dashboardSV);
        dashboardSwipe = (SwipeRefreshLayout) findViewById(R.id.dashboardSwipe);
        //ADMIN
        dasboardAdminLL = (LinearLayout) findViewById(R.id.dasboardAdminLL);
        //ADMIN
        dasboardAdminLL = (LinearLayout) findViewById(R.id.dasboardAdminLL);
        userTab = (TabLayout) findViewById(R.id.userTab);
        userVP = (ViewPager) findViewById(R.id.userVP);
        tabUserLL = (LinearLayout) findViewById(R.id.tabUserLL);
        totalKasbagTV = (CountAnimationTextView) findViewById(R.id.totalKasbagTV);
        totalKurirTV = (CountAnimationTextView) findViewById(R.id.totalKurirTV);
        levelMenuAdminLL = (LinearLayout) findViewById(R.id.levelMenuAdminLL);
        inboxMenuLL = (LinearLayout) findViewById(R.id.inboxMenuLL);
        kasbagMenuLL = (LinearLayout) findViewById(R.id.kasbagMenuLL);
        kurirMenuLL = (LinearLayout) findViewById(R.id.kurirMenuLL);
        inboxCountTV = (TextView) findViewById(R.id.inboxCountTV);
        //KASBAG
        dasboardKasbagLL = (LinearLayout) findViewById(R.id.dasboardKasbagLL);
        total1DisposisiKasbagTV = (CountAnimationTextView) findViewById(R.id.total1DisposisiKasbagTV);
        total2DisposisiKasbagTV = (CountAnimationTextView) findViewById(R.id.total2DisposisiKasbagTV);
        total3DisposisiKasbagTV = (CountAnimationTextView) findViewById(R.id.total3DisposisiKasbagTV);
        disposisiKasbagLL = (LinearLayout) findViewById(R.id.disposisiKasbagLL);
        tampilkanDisposisiKasbagLL = (LinearLayout) findViewById(R.id.tampilkanDisposisiKasbagLL);
        disposisiKasbagRV = (RecyclerView) findViewById(R.id.disposisiKasbagRV);
        errorDisposisiKasbagTV = (TextView) findViewById(R.id.errorDisposisiKasbagTV);
        kirimDisposisiKasbagBTN = (Button) findViewById(R.id.kirimDisposisiKasbagBTN);
        levelMenuKasbagLL = (LinearLayout) findViewById(R.id.levelMenuKasbagLL);
        tasklistMenuKasbagLL = (LinearLayout) findViewById(R.id.tasklistMenuKasbagLL);
        riwayatMenuKasbagLL = (LinearLayout) findViewById(R.id.riwayatMenuKasbagLL);
        tasklistCountKasbagTV = (TextView) findViewById(R.id.tasklistCountKasbagTV);
        //KURIR
        dasboardKurirLL = (LinearLayout) findViewById(R.id.dasboardKurirLL);
        total1DisposisiKurirTV = (CountAnimationTextView) findViewById(R.id.total1DisposisiKurirTV);
        total2DisposisiKurirTV = (CountAnimationTextView) findViewById(R.id.total2DisposisiKurirTV);
        total3DisposisiKurirTV = (CountAnimationTextView) findViewById(R.id.total3DisposisiKurirTV);
        disposisiKurirLL = (LinearLayout) findViewById(R.id.disposisiKurirLL);

        tampilkanDisposisiKurirLL = (LinearLayout) findViewById(R.id.tampilkanDisposisiKurirLL);
        disposisiKurirRV = (RecyclerView) findViewById(R.id.disposisiKurirRV);
        errorDisposisiKurirTV = (TextView) findViewById(R.id.errorDisposisiKurirTV);
        disposisiKurirFab = (FloatingActionButton) findViewById(R.id.disposisiFab);
        kirimDisposisiKurirBTN = (Button) findViewById(R.id.kirimDisposisiKurirBTN);
        levelMenuKurirLL = (LinearLayout) findViewById(R.id.levelMenuKurirLL);
        tasklistMenuKurirLL = (LinearLayout) findViewById(R.id.tasklistMenuKurirLL);
        tasklistCountKurirTV = (TextView) findViewById(R.id.tasklistCountKurirTV);
        riwayatMenuKurirLL = (LinearLayout) findViewById(R.id.riwayatMenuKurirLL);
        outboxMenuKurirLL = (LinearLayout) findViewById(R.id.outboxMenuKurirLL);

        //KASBAG & KURIR
        searchET = (EditText) findViewById(R.id.searchET);
        //PROFILE VIEW
        name1TV = (TextView) findViewById(R.id.name1TV);
        name2TV = (TextView) findViewById(R.id.name2TV);
        name3TV = (TextView) findViewById(R.id.name3TV);
        profileIV = (CircleImageView) findViewById(R.id.profileIV);
        error_profileIV = (CircleImageView) findViewById(R.id.error_profileIV);
        loadingProfileLL = (LinearLayout) findViewById(R.id.loadingProfileLL);
        profileIV = (CircleImageView) findViewById(R.id.profileIV);
        // Registering this activity makes a pull gesture call onRefresh, which reruns the
        // role-based refresh.
        dashboardSwipe.setOnRefreshListener(this);
        dashboardSwipe.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        dashboardSwipe.setEnabled(true);

        // The panel starts HIDDEN and slides from the start edge; checkMenu and closeMenu read its
        // isVisible state to decide whether to show or hide it.
        slideUp = new SlideUpBuilder(slideView)
                .withListeners(new SlideUp.Listener.Events() {
                    @Override
                    public void onSlide(float percent) {
                        // Alpha falls linearly as the percent rises: percent 0 gives alpha 1,
                        // percent 40 gives 1 - 0.4 = 0.6, and percent 100 gives 0.
                        dim.setAlpha(1 - (percent / 100));
                    }
                    @Override
                    public void onVisibilityChanged(int visibility) {

                    }
                })
                .withStartGravity(Gravity.START)
                .withLoggingEnabled(true)
                .withStartState(SlideUp.State.HIDDEN)
                .build();

        // One vertical divider decoration object is added to both lists, and each list draws a
        // line between its own rows with it.
        DividerItemDecoration dividerItemDecoration =new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        disposisiKurirRV.addItemDecoration(dividerItemDecoration);
        disposisiKasbagRV.addItemDecoration(dividerItemDecoration);

    }

    /**
     * Wires the tabs and click listeners; it relies on loadResource having bound the views and on
     * the listener fields, which are set during construction.
     */
    private void loadListener() {
        menuLL.setOnClickListener(menu_listener);
        backLL.setOnClickListener(back_listener);
        // Fragment order fixes tab positions: the "Assigner" fragment is tab 0 and the "Caraka"
        // fragment is tab 1, which are the values posisiTab later carries.
        TabLayoutAdapter tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager(), context);
        tabLayoutAdapter.addFragment(new UserKasbagFragment(), "Assigner");
        tabLayoutAdapter.addFragment(new UserKurirFragment(), "Caraka");
        userVP.setAdapter(tabLayoutAdapter);
        userVP.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(userTab));
        // setupWithViewPager creates the tabs from the pager adapter's titles, so the custom tab
        // views can only be set after it; the loop stays below getTabCount, so getTabAt returns a
        // tab for each index.
        userTab.setupWithViewPager(userVP);

        for (int i = 0; i < userTab.getTabCount(); i++) {
            TabLayout.Tab TabItem = userTab.getTabAt(i);
            TabItem.setCustomView(tabLayoutAdapter.getTabView(i));
        }
        // Besides moving the pager, the listener records the selected index in posisiTab, so the
        // next successful user download broadcasts with that tab's index.
        userTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                userVP.setCurrentItem(tab.getPosition());
                posisiTab = tab.getPosition();
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //MENU ADMIN
        inboxMenuLL.setOnClickListener(inbox_menu_listener);
        kasbagMenuLL.setOnClickListener(kasbag_menu_listener);
        kurirMenuLL.setOnClickListener(kurir_menu_listener);

        //KASBAG
        tampilkanDisposisiKasbagLL.setOnClickListener(tampilkan_disposisi_kasbag_listener);
        // The role 1 send button opens the dispatch screen; privalageUserRefresh hides it, and
        // only check with a value above 0 makes it visible again.
        kirimDisposisiKasbagBTN.setOnClickListener(kirim_user_tasklist);
        tasklistMenuKasbagLL.setOnClickListener(tasklist_menu_kasbag_listener);
        riwayatMenuKasbagLL.setOnClickListener(riwayat_menu_kasbag_listener);

        //KURIR
        tampilkanDisposisiKurirLL.setOnClickListener(tampilkan_disposisi_kurir_listener);
        // For role 2 the send button and the floating add button replace each other: check shows
        // exactly one of them depending on whether its value is above 0.
        kirimDisposisiKurirBTN.setOnClickListener(catat_tasklist);
        disposisiKurirFab.setOnClickListener(tambah_catat_tasklist);
        tasklistMenuKurirLL.setOnClickListener(tasklist_menu_kurir_listener);
        riwayatMenuKurirLL.setOnClickListener(riwayat_menu_kurir_listener);
        outboxMenuKurirLL.setOnClickListener(outbox_menu_kurir_listener);

        //MENU
        dashboardMenuLL.setOnClickListener(dashboard_menu_listener);
        profilMenuLL.setOnClickListener(profil_menu_listener);
        helpMenuLL.setOnClickListener(help_menu_listener);
        logoutBTN.setOnClickListener(logout_listener);
    }

    /**
     * Chooses the download by role: role 0 fetches users and inbox, while roles 1 and 2 fetch
     * their received rows. Called once from onCreate and again on every pull to refresh.
     */
    private void privalageUserRefresh() {
        if(type_login == 0){
            RefreshUser();
        }else if(type_login == 1){
            // execute returns at once, so loadMenuTaskListKasbag counts the rows already stored
            // before this download finishes; the badge shows the table's contents at that moment.
            RefreshDisposisiKasbag();
            loadMenuTaskListKasbag();
            // The lists are about to be rebuilt, so the send button is hidden until the new
            // adapter reports a value above 0 through check.
            kirimDisposisiKasbagBTN.setVisibility(View.GONE);
        }else if(type_login == 2){
            RefreshDisposisiKurir();
            loadMenuTaskListKurir();
            kirimDisposisiKurirBTN.setVisibility(View.GONE);
        }
    }


    /**
     * Starts the role 1 download when a connection is present. Offline no task runs, so the local
     * received table keeps its earlier rows; the spinner is stopped and a no-internet snackbar is
     * shown instead.
     */
    private void RefreshDisposisiKasbag() {
        connDetect = new ConnectionDetector(this);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataDisposisiKasbag().execute();
        } else {
            if(dashboardSwipe.isShown()){
                dashboardSwipe.setRefreshing(false);
            }
            snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_internet1);
        }
    }

    /**
     * Role 2 counterpart of RefreshDisposisiKasbag, with the same offline handling.
     */
    private void RefreshDisposisiKurir() {
        connDetect = new ConnectionDetector(this);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataDisposisiKurir().execute();
        } else {
            if(dashboardSwipe.isShown()){
                dashboardSwipe.setRefreshing(false);
            }
            snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_internet1);
        }
    }


    /**
     * Role 0 counterpart; offline, the user and inbox tables keep the rows from the previous
     * download.
     */
    private void RefreshUser() {
        connDetect = new ConnectionDetector(this);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataUser().execute();
        } else {
            if(dashboardSwipe.isShown()){
                dashboardSwipe.setRefreshing(false);
            }
            snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_internet1);
        }
    }

    /**
     * Callback from DisposisiAdapter, whose value is used as a count for the button label. For
     * role 1, check(3) sets the text to "KIRIM 3" and shows the button, while check(0) or any
     * negative value hides it. For role 2 the floating add button is hidden whenever the send
     * button is shown and shown again when it is hidden. Role 0 has no such button, so the call
     * does nothing there.
     */
    @Override
    public void check(int position) {
        if(type_login == 1){
            if (position>0){
                kirimDisposisiKasbagBTN.setText("KIRIM "+position);
                kirimDisposisiKasbagBTN.setVisibility(View.VISIBLE);
            } else {
                kirimDisposisiKasbagBTN.setVisibility(View.GONE);
            }
        }else if (type_login == 2){
            if (position>0){
                kirimDisposisiKurirBTN.setText("KIRIM "+position);
                kirimDisposisiKurirBTN.setVisibility(View.VISIBLE);
                disposisiKurirFab.setVisibility(View.GONE);
            } else {
                kirimDisposisiKurirBTN.setVisibility(View.GONE);
                disposisiKurirFab.setVisibility(View.VISIBLE);
            }
        }
    }

    private class getDataUser extends AsyncTask<String, String, String> {
        private JSONArray arrayKasbag,arrayKurir,arrayInbox;
        /**
         * Both statuses start empty. If the request or parsing throws before they are set,
         * onPostExecute treats that part as failed and shows the server message or the no_data
         * text.
         */
        private String _statusUser = "", _statusInbox = "";
        private String _messageUser = "", _messageInbox = "";
        private int count_total_kurir = 0;
        private int count_total_kasbag = 0;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created in onPreExecute, which runs on the UI thread before doInBackground, so utils
            // is set when the background code builds its log tags.
            utils = new Utils();
            dashboardSwipe.setRefreshing(true);
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                dbAdapterLogLogin = new TableLoginAdapter(MainActivity.this);
                List<TableLogin> data = new ArrayList<TableLogin>();
                // The background thread reads the login table itself and uses only the first row;
                // an empty or null result skips both requests, leaving both statuses empty.
                data = dbAdapterLogLogin.getAllData(MainActivity.this);
                if(data != null) {
                    if (data.size() > 0) {
                        /***DATA USER (ADMIN,KASBAG,KURIR)***/
                        String id_user = data.get(0).getId_user();
                        String response = ConnectionManager.requestUser(ConnectionManager.CM_URL_USER, id_user);
                        // the response holds user pins, so its body is not logged
                        Log.i(utils.TAG("MainActivity"), "response received");
                        JSONObject json = new JSONObject(response.toString());
                        if (json != null) {
                            // getString throws JSONException when a key is missing, which jumps to
                            // the catch block and also skips the inbox request further down.
                            _statusUser = json.getString("isSuccess");
                            _messageUser = json.getString("message");
                            // Only a status of "1" replaces the user tables, and both are emptied
                            // first, so the new download replaces rather than merges. Example: if
                            // the response has "data_kasbag" but no "data_kurir", the tables are
                            // already empty when getJSONArray throws. _statusUser is already "1"
                            // at that point, so onPostExecute animates both counters to 0.
                            if (_statusUser.equalsIgnoreCase("1")) {
                                dbUserKasbagAdapter = new TableUserKasbagAdapter(MainActivity.this);
                                dbUserKasbagAdapter.deleteAllData(MainActivity.this);
                                dbUserKurirAdapter = new TableUserKurirAdapter(MainActivity.this);
                                dbUserKurirAdapter.deleteAllData(MainActivity.this);
                                arrayKasbag = json.getJSONArray("data_kasbag");
                                //KASBAG
                                arrayKurir = json.getJSONArray("data_kurir");
                                //KURIR
                                for (int i = 0; i < arrayKasbag.length(); i++) {
                                    JSONObject c = arrayKasbag.getJSONObject(i);
                                    String id = c.getString("id");
                                    String nama = c.getString("nama");
                                    String user_gender = c.getString("user_gender");
                                    String pin = c.getString("pin");
                                    String email = c.getString("email");
                                    String nip = c.getString("nip");
                                    String imei = c.getString("imei");
                                    String flag_aktif = c.getString("flag_aktif");
                                    String created = c.getString("created");
                                    String last_login = c.getString("last_login");
                                    String tgl_lahir = c.getString("tgl_lahir");
                                    String jabatan_id = c.getString("jabatan_id");
                                    String jabatan_name = c.getString("jabatan_name");
                                    String foto = c.getString("foto");
                                    dbUserKasbagAdapter = new TableUserKasbagAdapter(context);
                                    dbUserKasbagAdapter.insertData(new TableUserKasbag(), id, nama, user_gender, pin,
                                            email, imei, nip, flag_aktif, created, last_login, foto, tgl_lahir,
                                            jabatan_id, jabatan_name);
                                }
                                for (int j = 0; j < arrayKurir.length(); j++) {
                                    JSONObject c = arrayKurir.getJSONObject(j);
                                    String id = c.getString("id");
                                    String nama = c.getString("nama");
                                    String user_gender = c.getString("user_gender");
                                    String pin = c.getString("pin");
                                    String email = c.getString("email");
                                    String nip = c.getString("nip");
                                    String imei = c.getString("imei");
                                    String flag_aktif = c.getString("flag_aktif");
                                    String created = c.getString("created");
                                    String last_login = c.getString("last_login");
                                    String lat_kurir = c.getString("lat_kurir");
                                    String long_kurir = c.getString("long_kurir");
                                    String tgl_lahir = c.getString("tgl_lahir");
                                    String jabatan_id = c.getString("jabatan_id");
                                    String jabatan_name = c.getString("jabatan_name");
                                    String foto = c.getString("foto");
                                    dbUserKurirAdapter = new TableUserKurirAdapter(context);
                                    dbUserKurirAdapter.insertData(new TableUserKurir(), id, nama, user_gender, pin, email,
                                            nip, imei, flag_aktif, created, last_login, lat_kurir, long_kurir, foto, tgl_lahir,
                                            jabatan_id, jabatan_name);
                                }
                            }
                        }
                        /**DATA INBOX **/
                        String responseInbox = ConnectionManager.requestInbox(ConnectionManager.CM_URL_INBOX, id_user);
                        Log.i(utils.TAG("InboxActivity"), "response = " + responseInbox);
                        JSONObject jsonInbox = new JSONObject(responseInbox.toString());
                        if (jsonInbox != null) {
                            _statusInbox = jsonInbox.getString("isSuccess");
                            _messageInbox = jsonInbox.getString("message");
                            // The inbox table is emptied and refilled only on status "1"; each
                            // row's last column gets an empty string because the response carries
                            // no value for it.
                            if (_statusInbox.equalsIgnoreCase("1")) {
                                dbTableInboxAdapter = new TableInboxAdapter(context);
                                dbTableInboxAdapter.deleteAllData(context);
                                arrayInbox = jsonInbox.getJSONArray("data_inbox");
                                for (int i = 0; i < arrayInbox.length(); i++) {
                                    JSONObject c = arrayInbox.getJSONObject(i);
                                    String id_inbox = c.getString("id_inbox");
                                    String nip = c.getString("nip");
                                    String nama = c.getString("nama");
                                    String email = c.getString("email");
                                    String perihal = c.getString("perihal");
                                    String created = c.getString("created");
                                    String status_inbox = c.getString("status_inbox");
                                    dbTableInboxAdapter = new TableInboxAdapter(context);
                                    dbTableInboxAdapter.insertData(new TableInbox(), id_inbox, nip, nama, email, perihal, created, status_inbox, "");
                                }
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so the views can be changed here; the spinner
            // started in onPreExecute is stopped first.
            if (dashboardSwipe.isShown()) {
                dashboardSwipe.setRefreshing(false);
            }
            // Counts come from the local tables just refilled, not from the JSON arrays.
            if (_statusUser.equalsIgnoreCase("1")) {
                showCountUser();
                // The action name is "TAG_REFRESH" plus the selected tab index, for example
                // "TAG_REFRESH1" when the second tab was selected last.
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TAG_REFRESH"+posisiTab));
            } else {
                if (!"".equals(_messageUser) && _messageUser != null) {
                    snackBarUtils.snackbarSimple(mainDashboardLL, _messageUser);
                } else {
                    snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_data);
                }
            }
            // The inbox outcome is handled separately from the user outcome, so one run can
            // request two snackbars, one for each part.
            if (_statusInbox.equalsIgnoreCase("1")) {
                showCountInbox();
            } else {
                if (!"".equals(_messageInbox) && _messageInbox != null) {
                    snackBarUtils.snackbarSimple(mainDashboardLL, _messageInbox);
                } else {
                    snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_data);
                }
            }
        }
    }

    /**
     * Downloads role 1 rows for the jabatan id of the first login row and stores them in the
     * received table, then rebuilds the role 1 list and counters from it.
     */
    private class getDataDisposisiKasbag extends AsyncTask<String, String, String> {
        private JSONArray arrayDisposisi;
        private String _status = "", _tasklist = "";
        private String _message = "";

        private int count_total_terkirim = 0;
        private int count_total_tasklist = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            dashboardSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                dbAdapterLogLogin = new TableLoginAdapter(MainActivity.this);
                List<TableLogin> data = new ArrayList<TableLogin>();
                data = dbAdapterLogLogin.getAllData(MainActivity.this);
                if(data != null) {
                    if (data.size() > 0) {
                        // Read from the login row in the background instead of from
                        // id_jabatan_login; both come from the first row of the same table.
                        String id_jabatan = data.get(0).getJabatan_id();
                        String response = ConnectionManager.requestDisposisiKasbag(ConnectionManager.CM_URL_DISPOSISI_KASBAG, id_jabatan);
                        Log.i(utils.TAG("MainActivity"), "response = " + response);
                        JSONObject json = new JSONObject(response.toString());
                        if (json != null) {
                            _status = json.getString("isSuccess");
                            _message = json.getString("message");
                            if (_status.equalsIgnoreCase("1")) {
                                dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
                                // Both the received table and the check table are emptied before
                                // the new rows are inserted; the check table is not refilled here.
                                dbTableReceivedAdapter.deleteAllData(MainActivity.this);
                                dbTableCheckReceivedAdapter = new TableCheckReceivedAdapter(MainActivity.this);
                                dbTableCheckReceivedAdapter.deleteAllData(MainActivity.this);

                                arrayDisposisi = json.getJSONArray("data");
                                for (int i = 0; i < arrayDisposisi.length(); i++) {
                                    JSONObject c = arrayDisposisi.getJSONObject(i);
                                    String received_id = c.getString("received_id");
                                    String disposisi_id = c.getString("disposisi_id");
                                    String disposisi_unit = c.getString("disposisi_unit");
                                    String disposisi_unit_name = c.getString("disposisi_unit_name");
                                    String disposisi_to = c.getString("disposisi_to");
                                    String disposisi_name_to = c.getString("disposisi_name_to");
                                    String disposisi_number = c.getString("disposisi_number");
                                    String disposisi_date = c.getString("disposisi_date");
                                    String disposisi_status = c.getString("disposisi_status");
                                    String disposisi_perihal = c.getString("disposisi_perihal");
                                    String user_id_kasbag = c.getString("user_id_kasbag");
                                    String status_received = c.getString("status_received");
                                    dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
                                    // Columns that this response does not carry are passed as
                                    // empty strings, so each stored row fills every column of the
                                    // received table.
                                    dbTableReceivedAdapter.insertData(new TableReceived(), received_id, disposisi_id,
                                            disposisi_number, disposisi_unit, disposisi_unit_name, disposisi_to, disposisi_name_to,
                                            disposisi_date, disposisi_perihal, disposisi_status, user_id_kasbag, "", status_received,
                                            "", "", "", "", "", "", "", "", "");
                                }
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
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dashboardSwipe.isShown()) {
                dashboardSwipe.setRefreshing(false);
            }
            // On success the list and the three counters are rebuilt from the local table; on
            // failure the previous list stays on screen and only a snackbar is shown.
            if (_status.equalsIgnoreCase("1")) {
                showDisposisiKasbag();
                showCountDisposisiKasbag();
            } else {
                if (_message != null && !"".equals(_message)) {
                    snackBarUtils.snackbarSimple(mainDashboardLL, _message);
                } else {
                    snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_data);
                }
            }
        }
    }

    /**
     * Downloads role 2 rows. Unlike the role 1 task, it reads no login row and sends the
     * id_user_login and id_jabatan_login fields, which are both empty if loadLogin found no row.
     */
    private class getDataDisposisiKurir extends AsyncTask<String, String, String> {
        private JSONArray arrayDisposisi;
        private String _status = "", _tasklist = "";
        private String _message = "";

        private int count_total_terkirim = 0;
        private int count_total_tasklist = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            dashboardSwipe.setRefreshing(true);
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String response = ConnectionManager.requestDisposisiKurir(ConnectionManager.CM_URL_DISPOSISI_KURIR, id_user_login, id_jabatan_login);
                Log.i(utils.TAG("MainActivity"), "response = " + response);
                JSONObject json = new JSONObject(response.toString());
                if (json != null) {
                    _status = json.getString("isSuccess");
                    _message = json.getString("message");
                    if (_status.equalsIgnoreCase("1")) {
                        // This is the same received table the role 1 task fills, so each role's
                        // download replaces the whole table and also empties the check table.
                        dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
                        dbTableReceivedAdapter.deleteAllData(MainActivity.this);
                        dbTableCheckReceivedAdapter = new TableCheckReceivedAdapter(MainActivity.this);
                        dbTableCheckReceivedAdapter.deleteAllData(MainActivity.this);

                        arrayDisposisi = json.getJSONArray("data");
                        for (int i = 0; i < arrayDisposisi.length(); i++) {
                            JSONObject c = arrayDisposisi.getJSONObject(i);
                            String received_id = c.getString("received_id");
                            String disposisi_id = c.getString("disposisi_id");
                            String disposisi_unit = c.getString("disposisi_unit");
                            String disposisi_unit_name = c.getString("disposisi_unit_name");
                            String disposisi_to = c.getString("disposisi_to");
                            String disposisi_name_to = c.getString("disposisi_name_to");
                            String disposisi_number = c.getString("disposisi_number");
                            String disposisi_date = c.getString("disposisi_date");
                            String disposisi_status = c.getString("disposisi_status");
                            String disposisi_perihal = c.getString("disposisi_perihal");
                            String user_id_kasbag = c.getString("user_id_kasbag");
                            String status_received = c.getString("status_received");
                            dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
                            dbTableReceivedAdapter.insertData(new TableReceived(), received_id, disposisi_id,
                                    disposisi_number, disposisi_unit, disposisi_unit_name, disposisi_to, disposisi_name_to,
                                    disposisi_date, disposisi_perihal, disposisi_status, user_id_kasbag, "", status_received,
                                    "", "", "", "", "", "", "", "", "");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (dashboardSwipe.isShown()) {
                dashboardSwipe.setRefreshing(false);
            }
            // Same success and failure handling as the role 1 task, using the role 2 list and
            // counters.
            if (_status.equalsIgnoreCase("1")) {
                showDisposisiKurir();
                showCountDisposisiKurir();
            } else {
                if (_message != null && !"".equals(_message)) {
                    snackBarUtils.snackbarSimple(mainDashboardLL, _message);
                } else {
                    snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_data);
                }
            }
        }
    }

    /**
     * Counts the rows now in the two user tables and animates each counter from 0 to its count; a
     * null list counts as 0. Example: 4 rows in the first table and 7 in the second animate the
     * counters to 4 and 7.
     */
    private void showCountUser() {
        dbUserKasbagAdapter = new TableUserKasbagAdapter(MainActivity.this);
        List<TableUserKasbag> data = new ArrayList<TableUserKasbag>();
        data = dbUserKasbagAdapter.getAllData(context);

        dbUserKurirAdapter = new TableUserKurirAdapter(MainActivity.this);
        List<TableUserKurir> dataKurir = new ArrayList<TableUserKurir>();
        dataKurir = dbUserKurirAdapter.getAllData(context);

        int countKasbag = 0;
        if (data != null) {
            countKasbag = data.size();
        }
        int countKurir = 0;
        if (dataKurir != null) {
            countKurir = dataKurir.size();
        }

        totalKasbagTV.setAnimationDuration(5000).countAnimation(0, countKasbag);
        totalKurirTV.setAnimationDuration(5000).countAnimation(0, countKurir);
    }

    /**
     * Counts inbox rows whose "status" column equals "0" and shows the number as plain text, for
     * example "3" for three such rows; a null result gives "0".
     */
    private void showCountInbox() {
        dbTableInboxAdapter = new TableInboxAdapter(MainActivity.this);
        List<TableInbox> data = new ArrayList<TableInbox>();
        data = dbTableInboxAdapter.getDatabyCondition(context,"status","0");
        int countStatus = 0;
        if (data != null) {
            countStatus = data.size();
        }
        inboxCountTV.setText(String.valueOf(countStatus));
    }

    /**
     * Shows role 1 rows whose status_received is "0". A non-empty result gets a fresh vertical
     * layout manager and adapter; an empty or null result hides the list and shows the empty-data
     * message.
     */
    private void showDisposisiKasbag() {
        dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
        List<TableReceived> data = new ArrayList<TableReceived>();
        data = dbTableReceivedAdapter.getDatabyCondition(context,"status_received","0");
        if (data != null) {
            if (data.size() > 0) {
                errorDisposisiKasbagTV.setVisibility(View.GONE);
                disposisiKasbagRV.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                disposisiKasbagRV.setLayoutManager(layoutManager);
                // Passing this activity as the check interface lets the adapter call check, which
                // labels and shows the send button.
                adapterDisposisi  =  new DisposisiAdapter(context,data,type_login,MainActivity.this);
                disposisiKasbagRV.setAdapter(adapterDisposisi);
            } else {
                errorDisposisiKasbagTV.setVisibility(View.VISIBLE);
                errorDisposisiKasbagTV.setText("Tidak Ada Data Berkas");
                disposisiKasbagRV.setVisibility(View.GONE);
            }
        } else {
            errorDisposisiKasbagTV.setVisibility(View.VISIBLE);
            errorDisposisiKasbagTV.setText("Tidak Ada Data Berkas");
            disposisiKasbagRV.setVisibility(View.GONE);
        }
    }

    /**
     * Role 2 list. Same handling as the role 1 list, but it shows rows with status_received "1".
     * The new list has nothing ticked, so the add button comes back.
     */
    private void showDisposisiKurir() {
        check(0);
        dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
        List<TableReceived> data = new ArrayList<TableReceived>();
        data = dbTableReceivedAdapter.getDatabyCondition(context,"status_received","1");
        if (data != null) {
            if (data.size() > 0) {
                errorDisposisiKurirTV.setVisibility(View.GONE);
                disposisiKurirRV.setVisibility(View.VISIBLE);
                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                disposisiKurirRV.setLayoutManager(layoutManager);
                adapterDisposisi = new DisposisiAdapter(context,data,type_login,MainActivity.this);
                disposisiKurirRV.setAdapter(adapterDisposisi);
            } else {
                errorDisposisiKurirTV.setVisibility(View.VISIBLE);
                errorDisposisiKurirTV.setText("Tidak Ada Data Berkas");
                disposisiKurirRV.setVisibility(View.GONE);
            }
        } else {
            errorDisposisiKurirTV.setVisibility(View.VISIBLE);
            errorDisposisiKurirTV.setText("Tidak Ada Data Berkas");
            disposisiKurirRV.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the three role 1 counters. The first shows rows with status_received "0", the second
     * the rows returned by getDatabyConditionNot for the same column and value, and the third
     * reads the same list as the first. Example: 3 rows with "0" and 2 rows from the second query
     * animate the counters to 3, 2 and 3.
     */
    private void showCountDisposisiKasbag() {

        dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
        List<TableReceived> dataOut = new ArrayList<TableReceived>();
        dataOut = dbTableReceivedAdapter.getDatabyConditionNot(MainActivity.this,"status_received","0");

        dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
        List<TableReceived> data = new ArrayList<TableReceived>();
        data = dbTableReceivedAdapter.getDatabyCondition(MainActivity.this,"status_received","0");

        int countStatus = 0;
        if (data != null) {
            countStatus = data.size();
        }

        int countOut = 0;
        if (dataOut != null) {
            countOut = dataOut.size();
        }

        int countTerkirim = 0;
        if (data != null) {
            countTerkirim = data.size();
        }
        total1DisposisiKasbagTV.setAnimationDuration(5000).countAnimation(0,countStatus );
        total2DisposisiKasbagTV.setAnimationDuration(5000).countAnimation(0, countOut);
        total3DisposisiKasbagTV.setAnimationDuration(5000).countAnimation(0, countTerkirim);
    }

    /**
     * Fills the three role 2 counters: the first from rows with status_received "1", the second
     * from rows with "2", and the third from the same list as the first. Example: 4 rows with "1"
     * and 6 with "2" animate the counters to 4, 6 and 4.
     */
    private void showCountDisposisiKurir() {
        dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
        List<TableReceived> dataSudahKirim = new ArrayList<TableReceived>();
        dataSudahKirim = dbTableReceivedAdapter.getDatabyCondition(MainActivity.this, "status_received", "2");

        dbTableReceivedAdapter = new TableReceivedAdapter(MainActivity.this);
        List<TableReceived> data = new ArrayList<TableReceived>();
        data = dbTableReceivedAdapter.getDatabyCondition(MainActivity.this, "status_received", "1");

        int countStatus = 0;
        if (data != null) {
            countStatus = data.size();
        }

        int countOut = 0;
        if (dataSudahKirim != null) {
            countOut = dataSudahKirim.size();
        }

        int countTerkirim = 0;
        if (data != null) {
            countTerkirim = data.size();
        }
        total1DisposisiKurirTV.setAnimationDuration(5000).countAnimation(0, countStatus);
        total2DisposisiKurirTV.setAnimationDuration(5000).countAnimation(0, countOut);
        total3DisposisiKurirTV.setAnimationDuration(5000).countAnimation(0, countTerkirim);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * A pull gesture reruns the same role-based refresh as onCreate, including the badge update
     * and the hiding of the send button for roles 1 and 2.
     */
    @Override
    public void onRefresh() {
        privalageUserRefresh();
    }

    /**
     * Closes the side panel first, then asks for confirmation. Confirming opens LoginActivity with
     * CLEAR_TOP and NEW_TASK and finishes this activity. Unlike logoutAkun, this path sends no
     * request and leaves the local tables in place.
     */
    @Override
    public void onBackPressed() {
        closeMenu();
        sweetAlert.SweetLogout(MainActivity.this, "Polaris", "Apakah anda ingir keluar")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
    }

    /**
     * Listener fields are assigned by field initializers, which run while the activity object is
     * constructed, so they are already set when onCreate calls loadListener.
     */
    private OnClickListener menu_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            checkMenu();
        }
    };

    private OnClickListener back_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
        }
    };

    /**
     * Each navigation listener closes the side panel before starting the next screen, so the
     * dashboard is showing when the user comes back.
     */
    private OnClickListener inbox_menu_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, InboxActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener kasbag_menu_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, KasbagActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener kurir_menu_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, KurirActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The role 1 show-list link and the role 1 tasklist menu item open the same activity.
     */
    private OnClickListener tampilkan_disposisi_kasbag_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, DisposisiKasbagActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener tampilkan_disposisi_kurir_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, DisposisiKurirActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener tasklist_menu_kasbag_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, DisposisiKasbagActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener tasklist_menu_kurir_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, DisposisiKurirActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener riwayat_menu_kasbag_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, RiwayatKasbagActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener riwayat_menu_kurir_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, RiwayatKurirActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener outbox_menu_kurir_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, OutboxActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener tambah_catat_tasklist = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, PencatatanPolarisActivity.class);
            startActivity(intent);
        }
    };

    /**
     * These two buttons start their screens without calling closeMenu.
     */
    private OnClickListener kirim_user_tasklist = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, KirimDisposisiKurirActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener catat_tasklist = new OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(context, PencatatanActivity.class);
            startActivity(intent);
        }
    };

    /**
     * The dashboard item stays on this screen: it shows a snackbar and closes the panel.
     */
    private OnClickListener dashboard_menu_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            snackBarUtils.snackbarSimple(mainDashboardLL, "Dashboard");
            closeMenu();
        }
    };

    private OnClickListener profil_menu_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            closeMenu();
            Intent intent = new Intent(context, ProfileActivity.class);
            startActivity(intent);
        }
    };

    private OnClickListener help_menu_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };

    private OnClickListener logout_listener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            logout();
        }
    };

    /**
     * Asks for confirmation first; only the confirm button reaches logoutAkun and the server
     * request, and cancel just dismisses the dialog.
     */
    private void logout() {
        sweetAlert.SweetLogout(MainActivity.this, "POLARIS", "Apakah anda ingir keluar")
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        logoutAkun();
                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                    }
                });
    }

    /**
     * Offline, only a snackbar is shown: the user stays on this screen and no local table is
     * cleared.
     */
    private void logoutAkun() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataLogout().execute();
        } else {
            snackBarUtils.snackbarSimple(mainDashboardLL, R.string.no_internet1);
        }
    }

    private class getDataLogout extends AsyncTask<String, String, String> {
        /**
         * The status starts at "0" instead of empty, so a failed request or parse leads to the
         * failure branch in onPostExecute.
         */
        private String _status ="0";
        private String _data= "";
        private String _message="";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            // The progress dialog opened here is dismissed in onPostExecute through the helper's
            // progressdialog field, so both steps must use the same sweetAlert instance.
            sweetAlert.showProgressDialog(context,"Loading . . .");
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                String url ="";
                // The logout URL depends on the role; a role code outside 0 to 2 leaves it empty.
                if(type_login == 0){
                    url = ConnectionManager.CM_URL_LOGOUT_ADMIN;
                    Log.i(utils.TAG("ForgetPasswordActivity"), "URL = " + url);
                }else if(type_login == 1){
                    url = ConnectionManager.CM_URL_LOGOUT_KASBAG;
                    Log.i(utils.TAG("ForgetPasswordActivity"), "URL = " + url);
                }else if(type_login == 2){
                    url = ConnectionManager.CM_URL_LOGOUT_KURIR;
                    Log.i(utils.TAG("ForgetPasswordActivity"), "URL = " + url);
                }

                // The user id comes from the field set in loadLogin.
                String response = ConnectionManager.requestLogout(url,id_user_login);
                Log.i(utils.TAG("ForgetPasswordActivity"), "response = " + response);
                JSONObject json = new JSONObject(response.toString());
                if(json!=null){
                    _status = json.getString("isSuccess");
                    _message = json.getString("message");
                }

            }catch(Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(sweetAlert.progressdialog.isShowing()){
                sweetAlert.progressdialog.dismiss();
            }
            // On success a confirmation dialog is shown, and the local data is cleared only when
            // its confirm button is tapped.
            if(_status.equalsIgnoreCase("1")){
                sweetAlert.SweetKonfirmasi(context,"Berhasil Logout")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // Empties the login, received, both user and inbox tables, then
                                // opens LoginActivity with CLEAR_TOP and NEW_TASK and finishes
                                // this activity.
                                dbAdapterLogLogin = new TableLoginAdapter(context);
                                dbAdapterLogLogin.deleteAllData(context);
                                dbTableReceivedAdapter  = new TableReceivedAdapter(context);
                                dbTableReceivedAdapter.deleteAllData(context);

                                dbUserKasbagAdapter  = new TableUserKasbagAdapter(context);
                                dbUserKasbagAdapter.deleteAllData(context);

                                dbUserKurirAdapter  = new TableUserKurirAdapter(context);
                                dbUserKurirAdapter.deleteAllData(context);

                                dbTableInboxAdapter  = new TableInboxAdapter(context);
                                dbTableInboxAdapter.deleteAllData(context);

                                Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        }).show();
            }else{
                if (_message!= null && !"".equals(_message)) {
                    snackBarUtils.snackbarSimple(mainDashboardLL,_message);
                }else{
                    snackBarUtils.snackbarSimple(mainDashboardLL,R.string.no_data);
                }
            }
        }
    }

    /**
     * Reads only the first login row. With no rows nothing is set, so type_login stays 0, the ids
     * stay empty, the panels keep their layout visibility and no header is loaded.
     */
    private void loadLogin() {
        dbAdapterLogLogin = new TableLoginAdapter(MainActivity.this);
        List<TableLogin> data = new ArrayList<TableLogin>();
        data = dbAdapterLogLogin.getAllData(MainActivity.this);
        if (data != null && data.size()>0) {
            String nama_lengkap = data.get(0).getNama_lengkap();
            id_user_login = data.get(0).getId_user();
            id_jabatan_login = data.get(0).getJabatan_id();
            nip_login = data.get(0).getNip();
            String foto_login = data.get(0).getFoto();
            String last_login = data.get(0).getLast_login();
            type_login = data.get(0).getType();
            // Each role shows one dashboard panel and one menu group and hides the others. Role 0
            // gets the user tabs and no search box, role 1 gets its list and the search box, and
            // role 2 gets its list, the search box and the floating add button.
            if(type_login == 0){
                dasboardAdminLL.setVisibility(View.VISIBLE);
                dasboardKasbagLL.setVisibility(View.GONE);
                dasboardKurirLL.setVisibility(View.GONE);
                searchET.setVisibility(View.GONE);
                disposisiKurirFab.setVisibility(View.GONE);
                levelMenuAdminLL.setVisibility(View.VISIBLE);
                levelMenuKasbagLL.setVisibility(View.GONE);
                levelMenuKurirLL.setVisibility(View.GONE);
                tabUserLL.setVisibility(View.VISIBLE);
                disposisiKasbagLL.setVisibility(View.GONE);
                disposisiKurirLL.setVisibility(View.GONE);
            } else if(type_login == 1){
                dasboardAdminLL.setVisibility(View.GONE);
                dasboardKasbagLL.setVisibility(View.VISIBLE);
                dasboardKurirLL.setVisibility(View.GONE);
                searchET.setVisibility(View.VISIBLE);
                disposisiKurirFab.setVisibility(View.GONE);
                levelMenuAdminLL.setVisibility(View.GONE);
                levelMenuKasbagLL.setVisibility(View.VISIBLE);
                levelMenuKurirLL.setVisibility(View.GONE);
                tabUserLL.setVisibility(View.GONE);
                disposisiKasbagLL.setVisibility(View.VISIBLE);
                disposisiKurirLL.setVisibility(View.GONE);
                // The search watcher is attached here, so it exists only for roles 1 and 2 and is
                // added once per onCreate; role 0 has the search box hidden and no watcher.
                loadSearchviewKasbag();
            }else if(type_login == 2){
                dasboardAdminLL.setVisibility(View.GONE);
                dasboardKasbagLL.setVisibility(View.GONE);
                dasboardKurirLL.setVisibility(View.VISIBLE);
                searchET.setVisibility(View.VISIBLE);
                disposisiKurirFab.setVisibility(View.VISIBLE);
                levelMenuAdminLL.setVisibility(View.GONE);
                levelMenuKasbagLL.setVisibility(View.GONE);
                levelMenuKurirLL.setVisibility(View.VISIBLE);
                tabUserLL.setVisibility(View.GONE);
                disposisiKasbagLL.setVisibility(View.GONE);
                disposisiKurirLL.setVisibility(View.VISIBLE);
                loadSearchviewKurir();
            }
            // The header is filled for any role code read from the login row.
            loadHeaderMenu(nama_lengkap, last_login, type_login, foto_login);
        }
    }

    /**
     * The type_login parameter shadows the field of the same name and carries the same value from
     * loadLogin.
     */
    private void loadHeaderMenu(String nama_lengkap, String last_login, int type_login, String foto_login) {
        name1TV.setText(nama_lengkap);
        String jabatan = "";
        if(type_login == 1){
            jabatan="Assigner";
        }else if(type_login == 2){
            jabatan="Caraka";
        }else if(type_login == 0){
            jabatan="Admin";
        }
        name2TV.setText(jabatan);
        name3TV.setText(last_login);

        // The URL is a role-specific base plus the stored file name; for example, role 2 with a
        // foto value "a.jpg" loads CM_URL_FOTO_KURIR followed by "a.jpg".
        String urlProfile= "";
        if(type_login == 0){
            urlProfile = ConnectionManager.CM_URL_FOTO_ADMIN+foto_login;
        }else if (type_login == 1){
            urlProfile = ConnectionManager.CM_URL_FOTO_KASBAG+foto_login;
        }else if (type_login == 2){
            urlProfile = ConnectionManager.CM_URL_FOTO_KURIR+foto_login;
        }

        // Picasso loads the image off the main thread and calls back on it; both outcomes hide the
        // loading layout and show either the photo or the error image.
        Picasso.with(context).load(urlProfile).into(profileIV, new Callback() {
            @Override
            public void onSuccess() {
                profileIV.setVisibility(View.VISIBLE);
                loadingProfileLL.setVisibility(View.GONE);
                error_profileIV.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                profileIV.setVisibility(View.GONE);
                loadingProfileLL.setVisibility(View.GONE);
                error_profileIV.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Badge count of role 1 rows, those with status_received "0", taken from the local table; a
     * null result shows "0".
     */
    private void loadMenuTaskListKasbag() {
        dbTableReceivedAdapter  = new TableReceivedAdapter(context);
        List<TableReceived> data =  new ArrayList<TableReceived>();
        data = dbTableReceivedAdapter.getDatabyCondition(context,"status_received","0");
        if(data!=null){
            tasklistCountKasbagTV.setText(String.valueOf(data.size()));
        }else{
            tasklistCountKasbagTV.setText("0");
        }
    }

    /**
     * Badge count of role 2 rows, those with status_received "1"; a null result shows "0".
     */
    private void loadMenuTaskListKurir() {
        dbTableReceivedAdapter  = new TableReceivedAdapter(context);
        List<TableReceived> data =  new ArrayList<TableReceived>();
        data = dbTableReceivedAdapter.getDatabyCondition(context,"status_received","1");
        if(data!=null){
            tasklistCountKurirTV.setText(String.valueOf(data.size()));
        }else{
            tasklistCountKurirTV.setText("0");
        }
    }

    /**
     * Toggles the side panel; the swipe layout and the main toolbar are shown only while the panel
     * is hidden, and the left toolbar only while it is shown.
     */
    private void checkMenu() {
        if (slideUp.isVisible()) {
            slideUp.hide();
            dashboardSwipe.setVisibility(View.VISIBLE);
            toolbarLL.setVisibility(View.VISIBLE);
            slideViewToolbarLeft.setVisibility(View.GONE);
        } else {
            slideUp.show();
            dashboardSwipe.setVisibility(View.GONE);
            slideViewToolbarLeft.setVisibility(View.VISIBLE);
            toolbarLL.setVisibility(View.GONE);
        }
    }

    /**
     * Hide-only version of checkMenu; it does nothing when the panel is already hidden, so the
     * listeners can call it before each navigation.
     */
    private void closeMenu() {
        if (slideUp.isVisible()) {
            slideUp.hide();
            dashboardSwipe.setVisibility(View.VISIBLE);
            toolbarLL.setVisibility(View.VISIBLE);
            slideViewToolbarLeft.setVisibility(View.GONE);
        }
    }

    /**
     * Filters the role 1 list on each text change; the listener reads searchET rather than the s
     * argument.
     */
    private void loadSearchviewKasbag() {
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The term is lowercased and trimmed, so "  AB12 " becomes "ab12". A term of only
                // spaces has length 0 and restores the full list.
                CharSequence search = searchET.getText().toString().toLowerCase().trim();
                if (search.length() > 0) {
                    dbTableReceivedAdapter = new TableReceivedAdapter(context);
                    List<TableReceived> data = new ArrayList<TableReceived>();
                    // Searches the disposisi_number and disposisi_name_to columns among rows with
                    // status_received "0"; how the term is matched is decided by the table
                    // adapter.
                    data = dbTableReceivedAdapter.getDatabyConditionSearch(context,
                            "disposisi_number",
                            "disposisi_name_to",
                            search,
                            "status_received","0");
                    if (data != null) {
                        if (data.size() > 0) {
                            // A new adapter replaces the list's adapter on each keystroke; this
                            // branch sets no layout manager, so the list uses the one
                            // showDisposisiKasbag set.
                            adapterDisposisi = new DisposisiAdapter(context,data,type_login, MainActivity.this);
                            disposisiKasbagRV.setAdapter(adapterDisposisi);
                            errorDisposisiKasbagTV.setVisibility(View.GONE);
                            errorDisposisiKasbagTV.setText("Tidak ada data Berkas");
                            disposisiKasbagRV.setVisibility(View.VISIBLE);
                        } else {
                            errorDisposisiKasbagTV.setVisibility(View.VISIBLE);
                            errorDisposisiKasbagTV.setText("Tidak ada data Berkas");
                            disposisiKasbagRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorDisposisiKasbagTV.setVisibility(View.VISIBLE);
                        errorDisposisiKasbagTV.setText("Tidak ada data Berkas");
                        disposisiKasbagRV.setVisibility(View.GONE);
                    }
                } else {
                    // An empty term restores the same rows that showDisposisiKasbag shows.
                    dbTableReceivedAdapter = new TableReceivedAdapter(context);
                    List<TableReceived> data = new ArrayList<TableReceived>();
                    data = dbTableReceivedAdapter.getDatabyCondition(context,"status_received","0");
                    if (data != null) {
                        if (data.size() > 0) {
                            adapterDisposisi = new DisposisiAdapter(context,data,type_login,MainActivity.this);
                            disposisiKasbagRV.setAdapter(adapterDisposisi);
                            errorDisposisiKasbagTV.setVisibility(View.GONE);
                            errorDisposisiKasbagTV.setText("Tidak ada data Berkas");
                            disposisiKasbagRV.setVisibility(View.VISIBLE);
                        } else {
                            errorDisposisiKasbagTV.setVisibility(View.VISIBLE);
                            errorDisposisiKasbagTV.setText("Tidak ada data Berkas");
                            disposisiKasbagRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorDisposisiKasbagTV.setVisibility(View.VISIBLE);
                        errorDisposisiKasbagTV.setText("Tidak ada data Berkas");
                        disposisiKasbagRV.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Role 2 version of the search: same flow, but it filters rows with status_received "1" and
     * updates the role 2 list and message.
     */
    private void loadSearchviewKurir() {
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same term handling as the role 1 search: lowercased and trimmed, and a blank
                // term shows the full role 2 list.
                CharSequence search = searchET.getText().toString().toLowerCase().trim();
                if (search.length() > 0) {
                    dbTableReceivedAdapter = new TableReceivedAdapter(context);
                    List<TableReceived> data = new ArrayList<TableReceived>();
                    data = dbTableReceivedAdapter.getDatabyConditionSearch(context,
                            "disposisi_number",
                            "disposisi_name_to",
                            search,
                            "status_received","1");
                    if (data != null) {
                        if (data.size() > 0) {
                            adapterDisposisi = new DisposisiAdapter(context,data,type_login, MainActivity.this);
                            disposisiKurirRV.setAdapter(adapterDisposisi);
                            errorDisposisiKurirTV.setVisibility(View.GONE);
                            errorDisposisiKurirTV.setText("Tidak ada data Berkas");
                            disposisiKurirRV.setVisibility(View.VISIBLE);
                        } else {
                            errorDisposisiKurirTV.setVisibility(View.VISIBLE);
                            errorDisposisiKurirTV.setText("Tidak ada data Berkas");
                            disposisiKurirRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorDisposisiKurirTV.setVisibility(View.VISIBLE);
                        errorDisposisiKurirTV.setText("Tidak ada data Berkas");
                        disposisiKurirRV.setVisibility(View.GONE);
                    }
                } else {
                    dbTableReceivedAdapter = new TableReceivedAdapter(context);
                    List<TableReceived> data = new ArrayList<TableReceived>();
                    data = dbTableReceivedAdapter.getDatabyCondition(context,"status_received","1");
                    if (data != null) {
                        if (data.size() > 0) {
                            adapterDisposisi = new DisposisiAdapter(context,data,type_login,MainActivity.this);
                            disposisiKurirRV.setAdapter(adapterDisposisi);
                            errorDisposisiKurirTV.setVisibility(View.GONE);
                            errorDisposisiKurirTV.setText("Tidak ada data Berkas");
                            disposisiKurirRV.setVisibility(View.VISIBLE);
                        } else {
                            errorDisposisiKurirTV.setVisibility(View.VISIBLE);
                            errorDisposisiKurirTV.setText("Tidak ada data Berkas");
                            disposisiKurirRV.setVisibility(View.GONE);
                        }
                    } else {
                        errorDisposisiKurirTV.setVisibility(View.VISIBLE);
                        errorDisposisiKurirTV.setText("Tidak ada data Berkas");
                        disposisiKurirRV.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
