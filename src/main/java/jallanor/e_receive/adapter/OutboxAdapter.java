/*
 * Shows TableOutboxReceived rows as a disposisi number and a date, and binding attaches no click
 * or check handling. It also holds private helpers that write or delete rows in the check-received
 * table keyed by received id, and that compare a unit against the first stored row. These match
 * DisposisiAdapter's helpers, except that insertion here skips the lookup and delete.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableCheckReceived;
import jallanor.e_receive.database.TableOutboxReceived;
import jallanor.e_receive.database.db_adapter.TableCheckReceivedAdapter;
import jallanor.e_receive.utils.SweetAlert;

public class OutboxAdapter extends RecyclerView.Adapter<OutboxAdapter.ViewHolder> {

    private List<TableOutboxReceived> mainTaskLists = new ArrayList<>();
    private Set<TableOutboxReceived> checkedSet = new HashSet<>();
    private View itemLayoutView;
    private Context context;
    private SweetAlert sweetAlert;

    private TableCheckReceivedAdapter dbAdapterCheck;
    private int type;

    public OutboxAdapter(Context context, List<TableOutboxReceived> mainTaskLists) {
        this.context = context;
        this.mainTaskLists = mainTaskLists;
        sweetAlert = new SweetAlert();
    }

    /**
     * Refills the held list in place, or adopts the argument when none is held. With a list held,
     * a null argument throws from addAll.
     */
    public void notify(List<TableOutboxReceived> mainTaskLists) {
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
        itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_outbox_disposisi, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {
        final TableOutboxReceived item = mainTaskLists.get(position);

        viewHolder.noTV.setText(item.getDisposisi_number());
        viewHolder.dateTV.setText(item.getDisposisi_date());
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
     * Inserts one row straight away, without looking up or deleting existing rows for the same
     * received id as DisposisiAdapter's version does. Nine columns come from the item, and the
     * other eleven are empty strings.
     */
    private void CheckedDisposisi(TableOutboxReceived received) {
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

    /**
     * Removes every row whose received_id equals the argument, whatever the parameter name
     * suggests.
     */
    private void unCheckDisposisi(String dis_id) {
        dbAdapterCheck = new TableCheckReceivedAdapter(context);
        dbAdapterCheck.deleteDatabyCondition(context, "received_id", dis_id);
    }

    /**
     * Returns true when the table is empty or the read returns null. Otherwise it returns true
     * only if user_unit equals the first returned row's disposisi unit ignoring case, so "B2"
     * matches "b2". A null user_unit throws when rows exist.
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

        private TextView noTV;
        private TextView dateTV;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Assigns the adapter's sweetAlert field, so each new holder replaces the instance the
            // constructor made.
            sweetAlert = new SweetAlert();

            disposisiLL = (LinearLayout) itemLayoutView.findViewById(R.id.disposisiLL);

            noTV = (TextView) itemLayoutView.findViewById(R.id.noTV);
            dateTV = (TextView) itemLayoutView.findViewById(R.id.dateTV);
        }
    }
}
