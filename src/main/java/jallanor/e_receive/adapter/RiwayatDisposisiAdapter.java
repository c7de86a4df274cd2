/*
 * A RecyclerView adapter that lists disposition history rows, each showing its number,
 * destination, courier and completion status, and opens a detail screen on tap. Rows come from
 * mainTaskLists, which notify() refills before asking for a full redraw. A tap calls insertDetail,
 * which looks up the row's received_id in the history table, empties the detail table, writes the
 * first match (or empty strings) into it, and then starts DetailRiwayatActivity. The Intent
 * carries no extras, so the record reaches the next screen only through the detail table, and the
 * write must finish before the activity starts.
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
import jallanor.e_receive.database.TableDetailRiwayatReceived;
import jallanor.e_receive.database.TableRiwayatReceived;
import jallanor.e_receive.database.db_adapter.TableDetailRiwayatReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableRiwayatReceivedAdapter;
import jallanor.e_receive.main.DetailRiwayatActivity;
import jallanor.e_receive.utils.SweetAlert;

public class RiwayatDisposisiAdapter extends RecyclerView.Adapter<RiwayatDisposisiAdapter.ViewHolder>{

    private Context context;
    private SweetAlert sweetAlert;
    private View itemLayoutView;
    /**
     * The constructor stores the caller's list object itself, so notify() clearing and refilling
     * it changes that same list as seen by the caller.
     */
    private List<TableRiwayatReceived> mainTaskLists = new ArrayList<>();
    private TableRiwayatReceivedAdapter dbRiwayatReceivedAdapter;
    private TableDetailRiwayatReceivedAdapter dbDetailRiwayat;

    public RiwayatDisposisiAdapter(Context context, List<TableRiwayatReceived> lists){
        this.context = context;
        this.mainTaskLists = lists;
        sweetAlert = new SweetAlert();
    }

    /**
     * Keeps the existing list object and swaps its contents when there is one; it adopts the
     * argument only when the current list is null, then redraws every row.
     */
    public void notify(List<TableRiwayatReceived> lists){
        if (mainTaskLists!=null){
            mainTaskLists.clear();
            mainTaskLists.addAll(lists);
        }else{
            mainTaskLists = lists;
        }
        notifyDataSetChanged();
    }

    @Override
    public RiwayatDisposisiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_riwayat_disposisi, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RiwayatDisposisiAdapter.ViewHolder holder, int position) {
        final TableRiwayatReceived item = mainTaskLists.get(position);

        holder.noTV.setText(item.getDisposisi_number());
        // Only a destination longer than two characters is shown; for example "AB" falls back to
        // disposisi_name_to.
        if (item.getTujuan().length()>2){
            holder.unitTV.setText("Tujuan : "+item.getTujuan());
        }else {
            holder.unitTV.setText("Tujuan : "+item.getDisposisi_name_to());
        }

        // Holders are recycled, so the courier line is hidden with GONE (taking no space) and its
        // text cleared, or a previous row's courier name could reappear on a row without one.
        if(item.getUser_name_kurir().length()>2){
            holder.kurirTV.setVisibility(View.VISIBLE);
            holder.kurirTV.setText(item.getUser_name_kurir());
        }else {
            holder.kurirTV.setVisibility(View.GONE);
            holder.kurirTV.setText("");
        }

        // Exact string match: only "2" shows Selesai; every other value, including "02" or an
        // empty string, shows Tertunda.
        if (item.getStatus_received().equals("2")){
            holder.statusTV.setText("Selesai");
        }else {
            holder.statusTV.setText("Tertunda");
        }

        // A new listener is set on every bind, replacing the one a recycled holder had, and it
        // captures the final item so the tap acts on this row's received_id.
        holder.item_disposisiLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                insertDetail(item.getReceived_id(),context);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty list reports no rows.
        if (mainTaskLists!=null && mainTaskLists.size()>0){
            return mainTaskLists.size();
        }else {
            return 0;
        }
    }

    /**
     * Holds the row's view references, found once when the holder is created so binding does not
     * search the layout again; its constructor also replaces the adapter's sweetAlert field each
     * time a holder is made.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout item_disposisiLL, disposisiLL, checkLL;
        private TextView noTV;
        private TextView unitTV;
        private TextView statusTV;
        private TextView kurirTV;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            sweetAlert = new SweetAlert();
            item_disposisiLL = (LinearLayout) itemLayoutView.findViewById(R.id.item_disposisiLL);
            disposisiLL = (LinearLayout) itemLayoutView.findViewById(R.id.disposisiLL);
            checkLL = (LinearLayout) itemLayoutView.findViewById(R.id.checkLL);
            noTV = (TextView) itemLayoutView.findViewById(R.id.noTV);
            unitTV = (TextView) itemLayoutView.findViewById(R.id.unitTV);
            statusTV = (TextView) itemLayoutView.findViewById(R.id.statusTV);
            kurirTV = (TextView) itemLayoutView.findViewById(R.id.kurirTV);

        }

    }

    /**
     * Copies one history record into the detail table and then opens the detail screen; the
     * context parameter is used only to build the history table adapter, while the query, the
     * detail writes and the launch use the adapter's own context.
     */
    private void insertDetail(String id, Context context){

        dbRiwayatReceivedAdapter = new TableRiwayatReceivedAdapter(context);
        List<TableRiwayatReceived> listRiwayat = new ArrayList<>();

        // Looks up rows whose received_id column equals the tapped row's id.
        listRiwayat = dbRiwayatReceivedAdapter.getDatabyCondition(this.context,"received_id", id);

        String received_id = "";
        String disposisi_id = "";
        String disposisi_number = "";
        String disposisi_unit = "";
        String disposisi_unit_name = "";
        String disposisi_to = "";
        String disposisi_name_to = "";
        String disposisi_date = "";
        String disposisi_perihal = "";
        String disposisi_status = "";

        String user_id_kasbag = "";
        String user_id_kurir = "";
        String status_received = "";
        String signature = "";
        String foto = "";
        String catatan = "";
        String nama_penerima = "";
        String tujuan = "";
        String lat_received = "";
        String long_received = "";
        String created = "";
        String received_date = "";
        String modified = "";
        String user_name_kurir = "";

        // Only the first match is copied; with no match every field stays an empty string, and an
        // all-empty detail row is still written.
        if (listRiwayat.size()>0){
            TableRiwayatReceived riwayat = listRiwayat.get(0);
            received_id = riwayat.getReceived_id();
            disposisi_id = riwayat.getDisposisi_id();
            disposisi_number = riwayat.getDisposisi_number();
            disposisi_unit = riwayat.getDisposisi_unit();
            disposisi_unit_name = riwayat.getDisposisi_unit_name();
            disposisi_to = riwayat.getDisposisi_to();
            disposisi_name_to = riwayat.getDisposisi_name_to();
            disposisi_date = riwayat.getDisposisi_date();
            disposisi_perihal = riwayat.getDisposisi_perihal();
            disposisi_status = riwayat.getDisposisi_status();

            user_id_kasbag = riwayat.getUser_id_kasbag();
            user_id_kurir = riwayat.getUser_id_kurir();
            status_received = riwayat.getStatus_received();
            signature = riwayat.getSignature();
            foto = riwayat.getFoto();
            catatan = riwayat.getCatatan();
            nama_penerima = riwayat.getNama_penerima();
            tujuan = riwayat.getTujuan();
            lat_received = riwayat.getLat_received();
            long_received = riwayat.getLong_received();
            created = riwayat.getCreated();
            received_date = riwayat.getReceived_date();
            modified = riwayat.getModified();
            user_name_kurir = riwayat.getUser_name_kurir();
        }

        // transfer to detail
        dbDetailRiwayat = new TableDetailRiwayatReceivedAdapter(this.context);
        // Clears the detail table before the insert so the record from an earlier tap is removed
        // and not left beside the new one.
        dbDetailRiwayat.deleteAllData(this.context);

        dbDetailRiwayat = new TableDetailRiwayatReceivedAdapter(this.context);
        // Arguments are positional, so their order must match insertData's parameters;
        // user_name_kurir is placed after user_id_kurir here, not where it was read.
        dbDetailRiwayat.insertData(new TableDetailRiwayatReceived(), received_id, disposisi_id, disposisi_number, disposisi_unit, disposisi_unit_name, disposisi_to, disposisi_name_to,
                disposisi_date, disposisi_perihal, disposisi_status, user_id_kasbag, user_id_kurir, user_name_kurir, status_received, signature, foto, catatan, nama_penerima, tujuan,
                lat_received, long_received, created, received_date, modified);

        // Started only after the insert returns, so the detail table already holds the new record
        // when the activity opens.
        Intent i = new Intent(this.context, DetailRiwayatActivity.class);
        this.context.startActivity(i);
    }
}
