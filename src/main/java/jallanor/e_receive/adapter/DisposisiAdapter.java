/*
 * Lists TableReceived rows with a checkbox each and mirrors the ticked rows into the
 * check-received table through TableCheckReceivedAdapter. Ticking adds the item to the in-memory
 * checkedSet and writes its row, and unticking removes both; after either, the listener gets the
 * new count. Tapping a row instead clears the table, stores that one item, and starts an activity
 * chosen by type. Only these two paths keep the set and the table in step, and notify replaces the
 * rows without touching the set.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableCheckReceived;
import jallanor.e_receive.database.TableReceived;
import jallanor.e_receive.database.db_adapter.TableCheckReceivedAdapter;
import jallanor.e_receive.main.kasbag.KirimDisposisiKurirActivity;
import jallanor.e_receive.main.kurir.PencatatanActivity;
import jallanor.e_receive.utils.SweetAlert;

public class DisposisiAdapter extends RecyclerView.Adapter<DisposisiAdapter.ViewHolder> {

    private List<TableReceived> mainTaskLists = new ArrayList<>();
    /**
     * Ticked items. Membership uses TableReceived's equals and hashCode, and entries stay across
     * notify calls.
     */
    private Set<TableReceived> checkedSet = new HashSet<>();
    private View itemLayoutView;
    private Context context;
    private SweetAlert sweetAlert;

    private TableCheckReceivedAdapter dbAdapterCheck;
    /**
     * Chooses the activity a row tap opens. The values 1 and 2 each start one, and any other value
     * stores the item but opens nothing.
     */
    private int type;
    /**
     * Receives checkedSet's size after every tick or untick. A null listener throws on the first
     * toggle.
     */
    CheckInterface checkListener;

    public DisposisiAdapter(Context context, List<TableReceived> mainTaskLists, int type, CheckInterface listener) {
        this.context = context;
        this.mainTaskLists = mainTaskLists;
        this.sweetAlert = new SweetAlert();
        this.type = type;
        this.checkListener = listener;
    }

    /**
     * Refills the held list in place, or adopts the argument when none is held. With a list held,
     * a null argument throws from addAll.
     */
    public void notify(List<TableReceived> mainTaskLists) {
        if (this.mainTaskLists != null) {
            this.mainTaskLists.clear();
            this.mainTaskLists.addAll(mainTaskLists);
        } else {
            this.mainTaskLists = mainTaskLists;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_main_disposisi, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final TableReceived item = mainTaskLists.get(position);

        viewHolder.noTV.setText(item.getDisposisi_number());
        viewHolder.unitTV.setText("Tujuan : " + item.getDisposisi_name_to());
        // The old item's listener goes first, so resetting a recycled box does not untick it; the
        // box shows whether this item is in checkedSet.
        viewHolder.checkCB.setOnCheckedChangeListener(null);
        viewHolder.checkCB.setChecked(checkedSet.contains(item));

        // Each toggle updates the set before reporting, so the count is current. Ticking two rows
        // reports 1 then 2, and unticking one of them then reports 1.
        viewHolder.checkCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    checkedSet.add(item);
                    CheckedDisposisi(item);
                    checkListener.check(checkedSet.size());
                } else {
                    checkedSet.remove(item);
                    // Deletes by the item's received id, the same key CheckedDisposisi writes
                    // under, so the row stored on tick is the one removed.
                    unCheckDisposisi(item.getReceived_id());
                    checkListener.check(checkedSet.size());
                }
            }
        });

        viewHolder.disposisiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dbAdapterCheck = new TableCheckReceivedAdapter(context);
                // Clearing runs before the insert, so rows written by earlier ticks are deleted
                // before the tapped item's row is stored and the activity starts.
                dbAdapterCheck.deleteAllData(context);//hapus semua di db

                CheckedDisposisi(item);

                if (type == 1) {//kirim disposisi kurir
                    Intent intent = new Intent(context, KirimDisposisiKurirActivity.class);
                    context.startActivity(intent);
                } else if (type == 2) {//catatan kurir
                    Intent intent = new Intent(context, PencatatanActivity.class);
                    context.startActivity(intent);
                }
            }
        });
    }


    /**
     * Reports no rows when the list is null or empty.
     */
    @Override
    public int getItemCount() {
        if (mainTaskLists != null && mainTaskLists.size() > 0) {
            return mainTaskLists.size();
        } else {
            return 0;
        }
    }

    /**
     * Writes one row for the item, keyed by received id. If rows with that id exist, they are
     * deleted and a fresh row is inserted; if none exist, the row is simply inserted; if the
     * lookup returns null, nothing is written. Repeated ticks of the same item therefore replace
     * its row rather than piling up duplicates.
     */
    private void CheckedDisposisi(TableReceived received) {
        dbAdapterCheck = new TableCheckReceivedAdapter(context);

        // This local list shadows the field of the same name, so the adapter's displayed rows are
        // untouched.
        List<TableCheckReceived> mainTaskLists = new ArrayList<>();
        mainTaskLists = dbAdapterCheck.getDatabyCondition(context, "received_id", received.getReceived_id());

        if (mainTaskLists != null) {
            if (mainTaskLists.size() > 0) {
                //delete db, update db
                dbAdapterCheck = new TableCheckReceivedAdapter(context);
                dbAdapterCheck.deleteDatabyCondition(context, "received_id", received.getReceived_id());

                //insert db
                dbAdapterCheck = new TableCheckReceivedAdapter(context);
                // Nine columns come from the item, and the eleven remaining columns are filled
                // with empty strings.
                dbAdapterCheck.insertData(new TableCheckReceived(),
                        received.getReceived_id(),
                        received.getDisposisi_id(),
                        received.getDisposisi_number(),
                        received.getDisposisi_unit(),
                        received.getDisposisi_unit_name(),
                        received.getDisposisi_to(),
                        received.getDisposisi_date(),
                        received.getDisposisi_perihal(),
                        received.getDisposisi_status(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                );
            } else {
                //insert db
                dbAdapterCheck = new TableCheckReceivedAdapter(context);
                dbAdapterCheck.insertData(new TableCheckReceived(),
                        received.getReceived_id(),
                        received.getDisposisi_id(),
                        received.getDisposisi_number(),
                        received.getDisposisi_unit(),
                        received.getDisposisi_unit_name(),
                        received.getDisposisi_to(),
                        received.getDisposisi_date(),
                        received.getDisposisi_perihal(),
                        received.getDisposisi_status(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                );
            }
        }
    }

    /**
     * Removes every row whose received_id equals the argument. Callers pass a received id despite
     * the parameter name.
     */
    private void unCheckDisposisi(String dis_id) {
        dbAdapterCheck = new TableCheckReceivedAdapter(context);
        dbAdapterCheck.deleteDatabyCondition(context, "received_id", dis_id);
    }

    /**
     * Returns true when the table has no rows or the read returns null. Otherwise it compares
     * user_unit, ignoring case, with the disposisi unit of the first row returned, so a stored
     * "A1" and an argument "a1" match. A null user_unit throws when rows exist.
     */
    private boolean checkDisposisiUnitJabatan(String user_unit) {
        dbAdapterCheck = new TableCheckReceivedAdapter(context);

        List<TableCheckReceived> mainTaskLists = new ArrayList<>();
        mainTaskLists = dbAdapterCheck.getAllData(context);

        if (mainTaskLists == null || mainTaskLists.size() <= 0)
            return true;
        else if (mainTaskLists.size() > 0) {
            if (user_unit.equalsIgnoreCase(mainTaskLists.get(0).getDisposisi_unit()))
                return true;
            else return false;
        }
        return false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout disposisiLL;
        private LinearLayout checkLL;
        private CheckBox checkCB;

        private TextView noTV;
        private TextView unitTV;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Assigns the adapter's sweetAlert field, so each new holder replaces the instance the
            // constructor made.
            sweetAlert = new SweetAlert();

            checkCB = (CheckBox) itemLayoutView.findViewById(R.id.checkCB);
            disposisiLL = (LinearLayout) itemLayoutView.findViewById(R.id.disposisiLL);
            checkLL = (LinearLayout) itemLayoutView.findViewById(R.id.checkLL);

            noTV = (TextView) itemLayoutView.findViewById(R.id.noTV);
            unitTV = (TextView) itemLayoutView.findViewById(R.id.unitTV);
        }
    }

    /**
     * Its single method gets the count of ticked rows, never the items themselves.
     */
    public interface CheckInterface {
        void check(int count);
    }
}
