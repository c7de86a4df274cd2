/*
 * Shows one stored TableDetailRiwayatReceived row: its number, unit, destination, dates,
 * recipient, note and courier name, plus a photo and a signature fetched from the server. onCreate
 * binds the views and wires the back controls. It then reads the stored login to decide whether
 * the courier row is visible and fills the screen from the first stored detail row. Picasso loads
 * both images asynchronously, and its callbacks replace each progress bar with either the image or
 * an error layout. Tapping a loaded image opens it full size in a popup.
 */
package jallanor.e_receive.main;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableDetailRiwayatReceived;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.db_adapter.TableDetailRiwayatReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.widget.PhotoFullPopupWindow;

public class DetailRiwayatActivity extends BaseActivity {

    private TableDetailRiwayatReceivedAdapter dbDetailRiwayatReceivedAdapter;
    private TableLoginAdapter dbTableLogin;
    /**
     * Set to this activity in onCreate and passed to both adapters, Picasso and the popups.
     */
    private Context context;

    private TextView kembaliLabel;

    private TextView noSuratTV, unitTV, tujuanTV, date_createTV, date_receivedTV, penerimaTV, catatanTV, kurirTV;
    private ImageView fotoIV, signatureIV, error_fotoIV, error_signatureIV;
    private LinearLayout backLL, error_fotoLL, error_signatureLL, kurirLL;
    private ProgressBar signaturePB, fotoPB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_riwayat);
        // Must be set before the load methods run, because each one passes context to an adapter
        // or to Picasso.
        context = this;
        // Views are bound first, because loadListener and both loaders use these fields and would
        // fail on unbound views.
        loadResource();
        loadListener();
        loadLogin();
        loadDetailRiwayat();

    }

    private void loadResource() {
        kembaliLabel                = (TextView)findViewById(R.id.kembaliLabel);
        backLL                      = (LinearLayout)findViewById(R.id.backLL);
        noSuratTV                   = (TextView)findViewById(R.id.noSuratTV);
        unitTV                      = (TextView)findViewById(R.id.unitTV);
        tujuanTV                    = (TextView)findViewById(R.id.tujuanTV);
        date_createTV               = (TextView)findViewById(R.id.date_createTV);
        date_receivedTV             = (TextView)findViewById(R.id.date_receivedTV);
        penerimaTV                  = (TextView)findViewById(R.id.penerimaTV);
        catatanTV                   = (TextView)findViewById(R.id.catatanTV);
        fotoIV                      = (ImageView)findViewById(R.id.fotoIV);
        signatureIV                 = (ImageView)findViewById(R.id.signatureIV);
        error_fotoLL                = (LinearLayout)findViewById(R.id.error_fotoLL);
        error_signatureLL           = (LinearLayout)findViewById(R.id.error_signatureLL);
        error_fotoIV                = (ImageView)findViewById(R.id.error_fotoIV);
        error_signatureIV           = (ImageView)findViewById(R.id.error_signatureIV);
        signaturePB                 = (ProgressBar)findViewById(R.id.signaturePB);
        fotoPB                      = (ProgressBar)findViewById(R.id.fotoPB);
        kurirTV                     = (TextView)findViewById(R.id.kurirTV);
        kurirLL                     = (LinearLayout)findViewById(R.id.kurirLL);
    }

    private void loadListener() {
        kembaliLabel.setOnClickListener(kembali_listener);
        backLL.setOnClickListener(kembali_listener);

    }

    /**
     * Initialised with the instance, before onCreate runs, so it is already non-null when
     * loadListener attaches it. Both back controls simply close this screen.
     */
    private View.OnClickListener kembali_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Looks only at the first stored login row. Type 1 shows the courier row and type 2 hides it;
     * any other type, or an empty table, keeps the visibility set in the layout.
     */
    private void loadLogin() {
        dbTableLogin = new TableLoginAdapter(context);
        List<TableLogin> list_login = new ArrayList<>();
        list_login = dbTableLogin.getAllData(context);
        if(list_login.size() > 0){
            int type = list_login.get(0).getType();
            if(type == 1){
                kurirLL.setVisibility(View.VISIBLE);
            } else if(type == 2){
                kurirLL.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the first row returned is displayed. With no rows, every view keeps its layout defaults
     * and no image request is made.
     */
    private void loadDetailRiwayat() {
        dbDetailRiwayatReceivedAdapter = new TableDetailRiwayatReceivedAdapter(context);
        List<TableDetailRiwayatReceived> list_riwayat = new ArrayList<>();
        list_riwayat = dbDetailRiwayatReceivedAdapter.getAllData(context);
        if(list_riwayat.size() > 0){
            TableDetailRiwayatReceived row = list_riwayat.get(0);
            String received_id              = row.getReceived_id();
            String disposisi_id             = row.getDisposisi_id();
            String disposisi_number         = row.getDisposisi_number();
            String disposisi_unit           = row.getDisposisi_unit();
            String disposisi_unit_name      = row.getDisposisi_unit_name();
            String disposisi_to             = row.getDisposisi_to();
            String disposisi_name_to        = row.getDisposisi_name_to();
            String disposisi_date           = row.getDisposisi_date();
            String disposisi_perihal        = row.getDisposisi_perihal();
            String disposisi_status         = row.getDisposisi_status();
            String user_id_kasbag           = row.getUser_id_kasbag();
            String user_id_kurir            = row.getUser_id_kurir();
            String status_received          = row.getStatus_received();
            String signature                = row.getSignature();
            String foto                     = row.getFoto();
            String catatan                  = row.getCatatan();
            String nama_penerima            = row.getNama_penerima();
            String lat_received             = row.getLat_received();
            String long_received            = row.getLong_received();
            String created                  = row.getCreated();
            String received_date            = row.getReceived_date();
            String modified                 = row.getModified();
            String user_name_kurir          = row.getUser_name_kurir();

            noSuratTV.setText(disposisi_number);
            unitTV.setText(disposisi_unit_name);
            // Prefers the stored tujuan text and falls back to disposisi_name_to when tujuan has
            // two or fewer characters. For example, "-" (length 1) shows the name instead, while
            // "Bagian A" is shown as it is.
            if(row.getTujuan().length() > 2){
                tujuanTV.setText(row.getTujuan());
            } else{
                tujuanTV.setText(row.getDisposisi_name_to());
            }

            date_createTV.setText(created);
            date_receivedTV.setText(received_date);
            penerimaTV.setText(nama_penerima);
            catatanTV.setText(catatan);
            kurirTV.setText(user_name_kurir);


            // Each URL is a base constant from ConnectionManager followed by the stored file name.
            String url_foto = ConnectionManager.CM_URL_FOTO_PENCATATAN + foto;
            String url_signature = ConnectionManager.CM_URL_SIGNATURE + signature;

            Log.e("foto", url_foto);
            Log.e("signature", url_signature);

            // Picasso fetches the image in the background and reports back through exactly one of
            // these callbacks. Both outcomes hide the progress bar, but only success leaves the
            // image view visible.
            Picasso.with(context).load(url_foto).into(fotoIV, new Callback() {
                @Override public void onSuccess() {
                    fotoIV.setVisibility(View.VISIBLE);
                    fotoPB.setVisibility(View.GONE);
                    error_fotoLL.setVisibility(View.GONE);

                }
                @Override
                public void onError() {
                    fotoIV.setVisibility(View.GONE);
                    fotoPB.setVisibility(View.GONE);
                    error_fotoLL.setVisibility(View.VISIBLE);
                }
            });
            // The signature loads independently of the photo, so one can show its error layout
            // while the other displays normally.
            Picasso.with(context).load(url_signature).into(signatureIV, new Callback() {
                @Override public void onSuccess() {
                    signatureIV.setVisibility(View.VISIBLE);
                    signaturePB.setVisibility(View.GONE);
                    error_signatureLL.setVisibility(View.GONE);

                }
                @Override
                public void onError() {
                    signatureIV.setVisibility(View.GONE);
                    signaturePB.setVisibility(View.GONE);
                    error_signatureLL.setVisibility(View.VISIBLE);
                }
            });

            // The listener is attached right away, but after onError fotoIV is GONE and receives
            // no taps, so the popup opens only for a photo that loaded.
            fotoIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PhotoFullPopupWindow(context, R.layout.popup_photo_full, view, url_foto, null);
                }
            });

            // Opens the same signature URL in the full-size popup. As with the photo, a failed
            // load leaves signatureIV hidden, so it cannot be tapped.
            signatureIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new PhotoFullPopupWindow(context, R.layout.popup_photo_full, view, url_signature, null);
                }
            });

        }
    }
}
