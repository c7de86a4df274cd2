/*
 * Shows TableCheckReceived rows in a RecyclerView, each with its disposisi number and a button
 * that opens a dialog with that row's perihal text. The row list is shared with the caller and
 * refreshed in place through notify, which then asks the view to redraw. onCreateViewHolder
 * inflates the rows and onBindViewHolder fills them by position.
 */
package jallanor.e_receive.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableCheckReceived;
import jallanor.e_receive.utils.SweetAlert;

public class CheckReceivedAdapter extends RecyclerView.Adapter<CheckReceivedAdapter.ViewHolder> {

    /**
     * Backing rows. The constructor replaces this empty list with the caller's list object, so
     * later clears in notify also empty that object.
     */
    private List<TableCheckReceived> mainTaskLists = new ArrayList<>();
    /**
     * Keeps only the most recently inflated row view, because each onCreateViewHolder overwrites
     * it.
     */
    private View itemLayoutView;
    private Context context;
    private SweetAlert sweetAlert;

    public CheckReceivedAdapter(Context context, List<TableCheckReceived> mainTaskLists) {
        this.context = context;
        this.mainTaskLists = mainTaskLists;
        sweetAlert = new SweetAlert();
    }

    /**
     * Copies the new rows into the held list when there is one, and otherwise adopts the given
     * list. With a list held, a null argument throws from addAll.
     */
    public void notify(List<TableCheckReceived> mainTaskLists) {
        if (this.mainTaskLists != null) {
            this.mainTaskLists.clear();
            this.mainTaskLists.addAll(mainTaskLists);
        } else {
            this.mainTaskLists = mainTaskLists;
        }
        notifyDataSetChanged();
    }

    @Override
    public CheckReceivedAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        itemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_check_received, viewGroup, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final TableCheckReceived item = mainTaskLists.get(position);

        viewHolder.noTV.setText(item.getDisposisi_number());

        // setOnClickListener replaces any listener left from the holder's previous item, so a
        // recycled row opens the current item's text.
        viewHolder.perihalBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sweetAlert.SweetPerihal(context, item.getDisposisi_perihal())
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                            }
                        })
                        .show();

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

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView noTV;
        private Button perihalBTN;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            noTV = (TextView) itemLayoutView.findViewById(R.id.noTV);
            perihalBTN = (Button) itemLayoutView.findViewById(R.id.perihalBTN);
        }
    }

    public interface CheckInterface {
        void check(int count);
    }
}
