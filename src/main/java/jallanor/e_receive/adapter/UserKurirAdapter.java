/*
 * Shows courier users (TableUserKurir rows) in a RecyclerView, with the full name and the jabatan
 * name in each row. The constructor sets the row list, and notify swaps it and redraws every row.
 * Tapping a row calls insertDetail, which reads that user again from the local database by
 * id_user. It then empties the user-detail table and writes one TableUserDetail record copied from
 * that user. Only after that does it start DetailUserActiviy, because both steps run in order
 * inside the click handler.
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
import jallanor.e_receive.database.TableUserDetail;
import jallanor.e_receive.database.TableUserKurir;
import jallanor.e_receive.database.db_adapter.TableUserDetailAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKurirAdapter;
import jallanor.e_receive.main.admin.DetailUserActiviy;
import jallanor.e_receive.utils.SweetAlert;

public class UserKurirAdapter extends RecyclerView.Adapter<UserKurirAdapter.ViewHolder>{
    private Context context;

    private TableUserKurirAdapter dbTableUserKurirAdapter;
    private TableUserDetailAdapter dbTableUserDetail;
    private SweetAlert sweetAlert;

    /**
     * Backs every row. The constructor replaces this empty list with a reference to the caller's
     * list, so changes the caller makes to that list appear once the rows are redrawn.
     */
    private List<TableUserKurir> userKurirList = new ArrayList<>();

    /**
     * Set by onCreateViewHolder to the row it just inflated, right before the ViewHolder
     * constructor looks up its child views in it.
     */
    private View itemLayoutView;

    public UserKurirAdapter(Context mContext, List<TableUserKurir> listPeserta){
        this.context = mContext;
        this.userKurirList = listPeserta;
        sweetAlert = new SweetAlert();
    }

    /**
     * If a list is already present, clear and then addAll replace its contents, so the adapter
     * keeps its own list object. If the list is null, the given list is adopted instead. In both
     * cases notifyDataSetChanged then rebinds all rows.
     */
    public void notify(List<TableUserKurir> listPeserta){
        if(this.userKurirList != null){
            userKurirList.clear();
            userKurirList.addAll(listPeserta);
        }else{
            this.userKurirList = listPeserta;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);
        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so that the click listener below can capture the bound user.
        final TableUserKurir tableUserKurir = userKurirList.get(position);
        holder.item1TV.setText(tableUserKurir.getNama_lengkap());
        holder.item2TV.setText(tableUserKurir.getJabatan_name());
        // A new listener is set on each bind, so a recycled row opens the user it currently shows
        // and not the one it showed before.
        holder.item_userLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                insertDetail(tableUserKurir.getId_user(), context);
                Intent mIntent = new Intent(context, DetailUserActiviy.class);
                context.startActivity(mIntent);
            }
        });
    }

    /**
     * Returns 0 when the list is null or empty.
     */
    @Override
    public int getItemCount() {
        if(userKurirList != null && userKurirList.size() > 0){
            return userKurirList.size();
        }else{
            return 0;
        }
    }

    /**
     * Looks up the user by the id_user column and uses only the first match. If nothing matches,
     * every field stays an empty string, and a record made of empty strings is still written.
     */
    private void insertDetail(String id_user, Context mContext){
        dbTableUserKurirAdapter = new TableUserKurirAdapter(mContext);
        List<TableUserKurir> tableUserKurirList = new ArrayList<>();
        tableUserKurirList = dbTableUserKurirAdapter.getDatabyCondition(context, "id_user", id_user);
        String id_user_kurir = "";
        String nama_kurir = "";
        String gender_kurir = "";
        String pin_kurir = "";
        String email_kurir = "";
        String nip_kurir = "";
        String flag_aktif_kurir = "";
        String created_kurir = "";
        String last_login_kurir = "";
        String lat_kurir = "";
        String long_kurir = "";
        String foto_kurir = "";
        String tgl_lahir_kurir = "";
        String jabatan_id_kurir = "";
        String jabatan_name_kurir = "";
        String imei_kurir = "";
        if(tableUserKurirList.size() > 0){
            TableUserKurir tableUserKurir = tableUserKurirList.get(0);
            id_user_kurir = tableUserKurir.getId_user();
            nama_kurir = tableUserKurir.getNama_lengkap();
            gender_kurir = tableUserKurir.getUser_gender();
            pin_kurir = tableUserKurir.getPin();
            email_kurir = tableUserKurir.getEmail();
            nip_kurir = tableUserKurir.getNip();
            flag_aktif_kurir = tableUserKurir.getFlag_aktif();
            created_kurir = tableUserKurir.getCreated();
            last_login_kurir = tableUserKurir.getLast_login();
            lat_kurir = tableUserKurir.getLat();
            long_kurir = tableUserKurir.getLongt();
            foto_kurir = tableUserKurir.getFoto();
            tgl_lahir_kurir = tableUserKurir.getTgl_lahir();
            jabatan_id_kurir = tableUserKurir.getJabatan_id();
            jabatan_name_kurir = tableUserKurir.getJabatan_name();
            imei_kurir = tableUserKurir.getImei();
        }
        // Deletes all user-detail rows first, so after the insert the table holds only the tapped
        // user.
        dbTableUserDetail = new TableUserDetailAdapter(context);
        dbTableUserDetail.deleteAllData(context);
        dbTableUserDetail = new TableUserDetailAdapter(context);
        dbTableUserDetail.insertData(new TableUserDetail(), id_user_kurir, nama_kurir, gender_kurir, pin_kurir, email_kurir, nip_kurir, imei_kurir,
                flag_aktif_kurir,created_kurir, last_login_kurir, lat_kurir, long_kurir, foto_kurir, tgl_lahir_kurir, jabatan_id_kurir, jabatan_name_kurir, 2);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout item_userLL;
        private TextView item1TV, item2TV;

        public ViewHolder(View itemView) {
            super(itemView);

            // Each new holder replaces the adapter's sweetAlert with a fresh instance, because
            // this inner class writes the outer field.
            sweetAlert = new SweetAlert();

            item_userLL = (LinearLayout) itemLayoutView.findViewById(R.id.item_userLL);
            item1TV = (TextView) itemLayoutView.findViewById(R.id.item1TV);
            item2TV = (TextView) itemLayoutView.findViewById(R.id.item2TV);
        }
    }

}
