/*
 * Shows the Kasbag user rows stored in the local SQLite table as a divided vertical list, or an
 * error message when the table has none. onCreateView inflates the layout and binds the list and
 * error views. Once that has happened, a visible hint makes setUserVisibleHint call showListFirst,
 * which hands over to showList only if rows exist. Between onResume and onPause a local broadcast
 * receiver listening for "TAG_REFRESH0" calls showList, so other screens can force a reload.
 * showList rebuilds the adapter from a fresh query on every call.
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
import jallanor.e_receive.adapter.UserKasbagAdapter;
import jallanor.e_receive.database.TableUserKasbag;
import jallanor.e_receive.database.db_adapter.TableUserKasbagAdapter;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class UserKasbagFragment extends Fragment{

    private static final String TAG = "TeamPesanFragment";
    private Context context;
    private View view;

    private UserKasbagAdapter adapter;

    private List<TableUserKasbag> userList;

    private boolean isViewShown = false;

    private ScrollView errorSV;
    private TextView errorTV;

    private ConnectionDetector connDetect;
    private Boolean isInternetPresent = false;

    private Utils utils;

    private MyReceiver receiver;

    private TableUserKasbagAdapter dbUserKasbagAdapter;

    private SweetAlert sweetAlert;

    private RecyclerView userRV;

    public static UserKasbagFragment newInstance() {
        Bundle bundle = new Bundle();
        UserKasbagFragment fragment = new UserKasbagFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field because setUserVisibleHint uses its non-null state
        // to know the layout exists before loading data.
        view = inflater.inflate(R.layout.fragment_user, container, false);
        this.context = getActivity();

        loadResource(view);

        return view;
    }

    /**
     * A pager may deliver this hint before onCreateView has run. Then view is null and nothing
     * loads, so the list waits for a later visible hint or a refresh broadcast.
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
     * Must run before showList, which dereferences errorSV, errorTV and userRV directly.
     */
    private void loadResource(View view) {
        utils = new Utils();
        sweetAlert = new SweetAlert();

        errorSV = (ScrollView) view.findViewById(R.id.errorSV);
        errorTV = (TextView) view.findViewById(R.id.errorTV);

        userRV = (RecyclerView) view.findViewById(R.id.userRV);
    }

    /**
     * Unlike showList, an empty or null result here changes nothing, so the layout keeps whatever
     * it showed before. The table is read once here and again inside showList.
     */
    private void showListFirst() {
        dbUserKasbagAdapter = new TableUserKasbagAdapter(context);
        userList = new ArrayList<>();

        userList = dbUserKasbagAdapter.getAllData(context);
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
     * Each call queries the table again. For example, 3 rows hide the error view and bind a new
     * adapter over those 3 rows, while 0 rows or a null list show the "no data" text and hide the
     * list.
     */
    public void showList() {
        dbUserKasbagAdapter = new TableUserKasbagAdapter(getActivity());
        // This local shadows the userList field, which showList never updates.
        List<TableUserKasbag> userList = new ArrayList<>();

        userList = dbUserKasbagAdapter.getAllData(getActivity());
        if(userList != null) {
            if (userList.size() > 0) {
                errorSV.setVisibility(View.GONE);
                userRV.setVisibility(View.VISIBLE);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);

                // One divider serves every reload.
                if (userRV.getItemDecorationCount() == 0) {
                    userRV.addItemDecoration(dividerItemDecoration);
                }
                userRV.setLayoutManager(linearLayoutManager);

                // A new adapter over the fresh list replaces the old one, so the screen matches
                // the table as it is now.
                adapter = new UserKasbagAdapter(context, userList);
                userRV.setAdapter(adapter);
            }
            else {
                errorSV.setVisibility(View.VISIBLE);
                errorTV.setText("Tidak ada data user Kasbag");
                userRV.setVisibility(View.GONE);
            }
        }
        else {
            errorSV.setVisibility(View.VISIBLE);
            errorTV.setText("Tidak ada data user Kasbag");
            userRV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters the instance created in the matching onResume. Broadcasts sent while paused
        // are not received, so no reload happens from them.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        receiver = new MyReceiver();
        // A fresh receiver is created on each resume, replacing the one unregistered in onPause.
        // Senders must use this exact action; UserKurirFragment listens on "TAG_REFRESH1", so each
        // list refreshes on its own.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("TAG_REFRESH0"));
    }

    /**
     * Ignores the intent's contents: any broadcast with the registered action triggers a full
     * reload through showList.
     */
    private class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context localContext, Intent intent) {
            showList();
        }
    }

}
