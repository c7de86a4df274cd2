/*
 * A RecyclerView adapter that lists users by full name and position name, refilled through
 * notify() with a full redraw. Tapping a row calls insertDetail with the user's id_user, which
 * looks up the stored TableUserKasbag record, empties the user detail table, and writes the first
 * match (or empty strings) into it. The click listener then starts DetailUserActiviy with no
 * extras, so the chosen user reaches that screen only through the detail table, and the write must
 * come before the launch.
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
import jallanor.e_receive.database.TableUserKasbag;
import jallanor.e_receive.database.db_adapter.TableUserDetailAdapter;
import jallanor.e_receive.database.db_adapter.TableUserKasbagAdapter;
import jallanor.e_receive.main.admin.DetailUserActiviy;
import jallanor.e_receive.utils.SweetAlert;

public class UserKasbagAdapter extends RecyclerView.Adapter<UserKasbagAdapter.ViewHolder> {

    private Context context;
    private SweetAlert sweetAlert;
    private View itemLayoutView;
    /**
     * After construction this is the caller's own list object, so notify() clearing and refilling
     * it also changes the list the caller holds.
     */
    private List<TableUserKasbag> userKasbagList = new ArrayList<>();
    private TableUserKasbagAdapter dbTableUserKasbagAdapter;
    private TableUserDetailAdapter dbTableUserDetail;

    public UserKasbagAdapter(Context context, List<TableUserKasbag> lists){
        this.context = context;
        this.userKasbagList = lists;
        sweetAlert = new SweetAlert();
    }

    /**
     * Reuses the current list object by clearing and refilling it; only when the list is null does
     * it take the argument as the new list.
     */
    public void notify(List<TableUserKasbag> lists){
        if (userKasbagList!=null){
            userKasbagList.clear();
            userKasbagList.addAll(lists);
        }else{
            userKasbagList = lists;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_user, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UserKasbagAdapter.ViewHolder holder, int position) {

        final TableUserKasbag item = userKasbagList.get(position);

        holder.item1TV.setText(item.getNama_lengkap());
        holder.item2TV.setText(item.getJabatan_name());

        // Set again on every bind, so a recycled holder's old listener is replaced, and the
        // captured final item ties the tap to this row's id_user.
        holder.item_userLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail table is written synchronously before the next line starts the
                // activity; reversing the two would open the screen before the record is stored.
                insertDetail(item.getId_user(),  context);

                Intent i = new Intent(context, DetailUserActiviy.class);
                context.startActivity(i);
            }
        });

    }

    /**
     * Counts rows from the current list, so the count always reflects the last notify() or the
     * constructor's list.
     */
    @Override
    public int getItemCount() {
        // A null or empty list reports no rows.
        if (userKasbagList!=null && userKasbagList.size()>0){
            return userKasbagList.size();
        }else {
            return 0;
        }
    }

    /**
     * Holds the row's container and two text views, found once when the holder is created; its
     * constructor also replaces the adapter's sweetAlert field with a new instance each time.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout item_userLL;

        private TextView item1TV;
        private TextView item2TV;

        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            sweetAlert = new SweetAlert();

            item_userLL = (LinearLayout) itemLayoutView.findViewById(R.id.item_userLL);

            item1TV = (TextView) itemLayoutView.findViewById(R.id.item1TV);
            item2TV = (TextView) itemLayoutView.findViewById(R.id.item2TV);

        }

    }

    /**
     * Copies one user's stored record into the user detail table; the parameter context only
     * builds the user table adapter, while the query and detail writes use the adapter's own
     * context.
     */
    private void insertDetail(String id, Context context){
        dbTableUserKasbagAdapter = new TableUserKasbagAdapter(context);
        List<TableUserKasbag> listUserKasbag = new ArrayList<>();
        listUserKasbag = dbTableUserKasbagAdapter.getDatabyCondition(this.context,"id_user", id);

        String id_user = "";
        String nama_lengkap = "";
        String user_gender = "";
        String pin = "";
        String email = "";
        String nip = "";
        String flag_aktif = "";
        String created = "";
        String last_login = "";
        String role_id = "";
        String unit_id = "";
        String foto = "";
        String tgl_lahir = "";

        String jabatan_id = "";
        String jabatan_name = "";
        String imei = "";

        // Only the first match is used; with no match all fields stay empty strings and an empty
        // detail row is still inserted.
        if (listUserKasbag.size()>0){
            TableUserKasbag user = listUserKasbag.get(0);

            id_user = user.getId_user();
            nama_lengkap = user.getNama_lengkap();
            user_gender = user.getUser_gender();
            pin = user.getPin();
            email = user.getEmail();
            nip = user.getNip();
            flag_aktif = user.getFlag_aktif();
            created = user.getCreated();
            last_login = user.getLast_login();
            // role_id and unit_id are written as "0" whenever a match exists, without reading them
            // from the stored user; with no match they stay empty.
            role_id = "0";
            unit_id = "0";
            foto = user.getFoto();
            tgl_lahir = user.getTgl_lahir();

            jabatan_id = user.getJabatan_id();
            jabatan_name = user.getJabatan_name();
            imei = user.getImei();

        }

        // transfer to detail
        dbTableUserDetail = new TableUserDetailAdapter(this.context);
        // Clears the detail table first, so a detail row written by an earlier tap is removed
        // before the new one goes in.
        dbTableUserDetail.deleteAllData(this.context);

        dbTableUserDetail = new TableUserDetailAdapter(this.context);
        // Arguments are positional and must follow insertData's parameter order: imei goes between
        // nip and flag_aktif here, and the trailing 1 is passed as a literal int.
        dbTableUserDetail.insertData(new TableUserDetail(), id_user, nama_lengkap, user_gender, pin, email, nip, imei,
                flag_aktif, created, last_login, role_id, unit_id, foto, tgl_lahir, jabatan_id, jabatan_name, 1);
    }
}
