/*
 * Shows TableInbox rows with nip, perihal and a status label, and opens DetailInboxActivity for a
 * tapped row, passing that row's fields as intent extras. notify refills the shared row list in
 * place before the view redraws, and each bind reads its item by position.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableInbox;
import jallanor.e_receive.database.db_adapter.TableInboxAdapter;
import jallanor.e_receive.database.db_adapter.TableUserDetailAdapter;
import jallanor.e_receive.main.admin.DetailInboxActivity;
import jallanor.e_receive.utils.SweetAlert;

public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.ViewHolder> {

    private List<TableInbox> inboxList = new ArrayList<>();
    private View itemLayoutView;
    private Context context;
    private SweetAlert sweetAlert;

    private TableUserDetailAdapter dbTableUserDetail;
    private TableInboxAdapter dbTableInboxAdapter;

    public InboxAdapter(Context context, List<TableInbox> inboxList) {
        this.context = context;
        this.inboxList = inboxList;
        sweetAlert = new SweetAlert();
    }

    /**
     * Refills the held list in place, or adopts the argument when none is held. With a list held,
     * a null argument throws from addAll.
     */
    public void notify(List<TableInbox> mainTaskLists) {
        if (inboxList != null) {
            inboxList.clear();
            inboxList.addAll(mainTaskLists);
        } else {
            inboxList = mainTaskLists;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_inbox, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        final TableInbox item = inboxList.get(position);

        viewHolder.item1TV.setText(item.getNip());
        viewHolder.item2TV.setText(item.getPerihal());
        // Only the exact string "0" shows Pending. Any other value, including "1" or an empty
        // string, shows Selesai, and a null status throws because equals is called on it.
        if(item.getStatus().equals("0")){
            viewHolder.item3TV.setText("Pending");
        }else {
            viewHolder.item3TV.setText("Selesai");
        }

        // Replacing the listener on each bind keeps recycled rows pointing at their current item.
        viewHolder.item_inboxLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,DetailInboxActivity.class);
                // Five extras are sent under plain string keys, so renaming a key here needs the
                // same change wherever these extras are read.
                intent.putExtra("id_inbox",item.getId_inbox());
                intent.putExtra("nip",item.getNip());
                intent.putExtra("perihal",item.getPerihal());
                intent.putExtra("created",item.getCreated());
                intent.putExtra("status",item.getStatus());
                context.startActivity(intent);
            }
        });
    }


    /**
     * Reports no rows when the list is null or empty.
     */
    @Override
    public int getItemCount() {
        if (inboxList != null && inboxList.size() > 0) {
            return inboxList.size();
        } else {
            return 0;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout item_inboxLL;
        private TextView item1TV;
        private TextView item2TV;
        private TextView item3TV;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            // Assigns the adapter's sweetAlert field, replacing the instance the constructor made
            // each time a holder is created.
            sweetAlert = new SweetAlert();

            item_inboxLL = (LinearLayout) itemLayoutView.findViewById(R.id.item_inboxLL);
            item1TV = (TextView) itemLayoutView.findViewById(R.id.item1TV);
            item2TV = (TextView) itemLayoutView.findViewById(R.id.item2TV);
            item3TV = (TextView) itemLayoutView.findViewById(R.id.item3TV);
        }
    }
}
