/*
 * Shows the Kurir user rows stored in the local SQLite table as a divided vertical list, or an
 * error message when the table is empty. onCreateView inflates and binds the views. A later
 * visible hint runs showListFirst, which calls showList only when rows exist. While the fragment
 * is resumed, a local broadcast receiver for "TAG_REFRESH1" reloads the list, and refresh gives
 * code holding the fragment the same reload directly. Each showList call queries the table again
 * and installs a new adapter.
 */
package jallanor.e_receive.main.admin.dashboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jallanor.e_receive.R;
import jallanor.e_receive.adapter.UserKurirAdapter;
import jallanor.e_receive.database.TableUserKurir;
import jallanor.e_receive.database.db_adapter.TableUserKurirAdapter;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class UserKurirFragment extends Fragment{

    private static final String TAG = "TeamPesanFragment";
    private Context context;
    private View view;

    private UserKurirAdapter adapter;

    private List<TableUserKurir> userList;

    private boolean isViewShown = false;

    private ScrollView errorSV;
    private TextView errorTV;

    private ConnectionDetector connDetect;
    private Boolean isInternetPresent = false;

    private Utils utils;

    private MyReceiver receiver;

    private TableUserKurirAdapter dbUserKurirAdapter;

    private SweetAlert sweetAlert;

    private RecyclerView userRV;

    public static UserKurirFragment newInstance() {
        Bundle bundle = new Bundle();
        UserKurirFragment fragment = new UserKurirFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does the same full reload as the refresh broadcast. It needs onCreateView to have run first,
     * because showList uses the bound views.
     */
    public void refresh() {
        showList();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field so setUserVisibleHint can tell whether the layout exists yet.
        view = inflater.inflate(R.layout.fragment_user, container, false);
        this.context = getActivity();

        loadResource(view);

        return view;
    }

    /**
     * The hint can arrive before onCreateView; with view still null nothing loads, and the list
     * stays unloaded until a later visible hint, refresh call or broadcast.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // update only when view is visible to user
        if(isVisibleToUser && view != null ) {
            showListFirst();
        }
    }

    /**
     * Binds the views showList touches directly, so it must come before any load.
     */
    private void loadResource(View view) {
        utils = new Utils();
        sweetAlert = new SweetAlert();

        errorSV = (ScrollView) view.findViewById(R.id.errorSV);
        errorTV = (TextView) view.findViewById(R.id.errorTV);

        userRV = (RecyclerView) view.findViewById(R.id.userRV);
    }

    /**
     * An empty or null result here leaves the screen untouched instead of showing the error text.
     * The table is read here and again in showList.
     */
    private void showListFirst() {
        dbUserKurirAdapter = new TableUserKurirAdapter(context);
        userList = new ArrayList<>();

        userList = dbUserKurirAdapter.getAllData(context);
        if(userList != null) {
            if (userList.size() > 0) {
                /*
                * Jika datanya ada di dalam SQLite */
                showList();
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A fresh query decides the state on every call. For example, 4 rows hide the error view and
     * show a new adapter over those 4 rows; 0 rows or a null list show "Tidak ada data user Kurir"
     * and hide the list.
     */
    public void showList() {
        dbUserKurirAdapter = new TableUserKurirAdapter(getActivity());
        // Shadows the userList field, which this method leaves unchanged.
        List<TableUserKurir> userList = new ArrayList<>();

        userList = dbUserKurirAdapter.getAllData(getActivity());
        if(userList != null) {
            if (userList.size() > 0) {
                errorSV.setVisibility(View.GONE);
                userRV.setVisibility(View.VISIBLE);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

                // A new layout manager replaces the previous one on each reload.
                userRV.setLayoutManager(linearLayoutManager);
                // One divider serves every reload.
                if (userRV.getItemDecorationCount() == 0) {
                    userRV.addItemDecoration(dividerItemDecoration);
                }

                // Replacing the adapter rather than updating the old one makes the list reflect
                // the table exactly as just read.
                adapter = new UserKurirAdapter(context, userList);
                userRV.setAdapter(adapter);
            }
            else {
                errorSV.setVisibility(View.VISIBLE);
                errorTV.setText("Tidak ada data user Kurir");
                userRV.setVisibility(View.GONE);
            }
        }
        else {
            errorSV.setVisibility(View.VISIBLE);
            errorTV.setText("Tidak ada data user Kurir");
            userRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume. While paused, refresh broadcasts are not
        // received.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new MyReceiver();
        // Each resume registers a new receiver. Senders must use "TAG_REFRESH1";
        // UserKasbagFragment uses "TAG_REFRESH0", so the two lists reload independently.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("TAG_REFRESH1"));
    }

    /**
     * The intent's contents are ignored; every matching broadcast reloads the whole list through
     * showList.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context localContext, Intent intent) {
            showList();
        }
    }

}
