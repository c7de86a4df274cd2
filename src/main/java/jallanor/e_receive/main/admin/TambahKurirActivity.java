/*
 * Runs a form screen that gathers personal fields, a jabatan picked from a server list and one
 * photo, and posts them to the server through ConnectionManager. On creation it restores the
 * camera target file, binds views and listeners, then starts getDataJabatanAndIdUser, which
 * fetches the jabatan list and an id_user that replaces the locally generated value in nipET. A
 * photo comes from the camera or the gallery and lands in a temp file, which is shrunk when over
 * 500 KB, rewritten as a renamed JPEG and shown in a preview dialog. The preview answer decides
 * whether fotoBitmap and fotoName keep that photo. The add button runs checkMandatory, which
 * checks the fields in a fixed order and starts postTambahKurir; that task sends everything with
 * the photo as Base64 and returns to MainActivity on success.
 */
package jallanor.e_receive.main.admin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.adapter.SpinnerArrayAdapter;
import jallanor.e_receive.adapter.SpinnerJabatanAdapter;
import jallanor.e_receive.database.TableJabatan;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

/**
 * The activity's fields are shared by the UI thread and two AsyncTasks. The tasks write
 * jabatanList and their own result fields. postTambahKurir reads fotoBitmap, fotoName, id_jabatan
 * and gender when doInBackground runs, not when the add button was pressed.
 */
public class TambahKurirActivity extends BaseActivity {

    private Context context;
    private LinearLayout tgl_lahirLL;
    private TextView kembaliLabel;
    private LinearLayout backLL;
    private EditText nipET;
    private EditText fullnameET;
    private EditText imeiET;
    private TextView tgl_lahirTV;
    private EditText emailET;
    private EditText telpET;
    private EditText pinET;
    private LinearLayout fotoLL;
    private ImageView fotoIV;
    private Button tambahBTN;
    private Utils utils;
    private int number_foto = 1;
    /**
     * Processed photo set by decodeFile and set back to null when the preview is refused.
     * checkMandatory requires it to be non-null, and postTambahKurir encodes it as the upload
     * attachment.
     */
    private Bitmap fotoBitmap;
    /**
     * Temp file that the camera writes to, or that a gallery pick is copied into. It is replaced
     * on every capture or pick.
     */
    private Uri fileUri;
    private LinearLayout mainTambahKurirLL;
    private SweetAlert sweetAlert;
    /**
     * Numeric id of the selected jabatan, parsed from its string id, or -1 once the selection is
     * cleared. postTambahKurir sends it as the position value.
     */
    private int id_jabatan = 0;
    /**
     * Name of the selected jabatan. An empty string means nothing is selected, and checkMandatory
     * stops with the empty_jabatan message.
     */
    private String jabatan = "";
    private ProgressBar jabatanPB;
    private TextView errorJabatanTV;
    private LinearLayout refreshJabatanLL;
    private ConnectionDetector connDetect;
    private Boolean isInternetPresent = false;
    private SnackBarUtils snackBarUtils;
    /**
     * File name only, not the full path, of the processed photo. checkMandatory needs at least 5
     * characters: a name like "A.JPG" passes, while the ".JPG" that comes from an empty base name
     * has only 4 and fails.
     */
    private String fotoName = "";
    /**
     * The order of these entries fixes the indices that foto_listener switches on: 0 opens the
     * camera and 1 opens the gallery.
     */
    String upload[] = { "Take picture", "Choose from Gallery" };
    private SpinnerJabatanAdapter spinnerJabatan;
    private MaterialSpinner jabatanSP;
    private String[] array_status;
    private SpinnerArrayAdapter spinnerGender;
    private int id_gender = 0;
    private String gender = "";
    private LinearLayout jabatanLL;

    /**
     * Request codes that let onActivityResult tell the two image sources apart. renameImage
     * creates a fresh base name only for these two codes.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY_CAPTURE_IMAGE_REQUEST_CODE = 200;
    /**
     * Filled on the background thread by getDataJabatanAndIdUser. The spinner listener indexes it
     * by selected position, so it must match the adapter built from it.
     */
    private List<TableJabatan> jabatanList;


    /**
     * fileUri names the file the camera app writes to, so it is kept when the system recreates
     * this screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fileUri is restored before anything else, so a camera result delivered after the screen
        // was recreated still finds the file the camera wrote.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        context = this;
        setContentView(R.layout.activity_tambah_kurir);
        // Order matters: loadListener attaches to views that loadResource looks up, and
        // refreshJabatan toggles views that must already be bound.
        loadResource();
        loadListener();
        refreshJabatan();
    }

    private void loadResource() {
        utils = new Utils();
        sweetAlert = new SweetAlert();
        snackBarUtils = new SnackBarUtils();
        mainTambahKurirLL = (LinearLayout) findViewById(R.id.mainTambahKurirLL);
        tgl_lahirLL = (LinearLayout) findViewById(R.id.tgl_lahirLL);
        kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
        backLL = (LinearLayout) findViewById(R.id.backLL);
        nipET = (EditText) findViewById(R.id.nipET);
        fullnameET = (EditText) findViewById(R.id.fullnameET);
        imeiET = (EditText) findViewById(R.id.imeiET);
        tgl_lahirTV = (TextView) findViewById(R.id.tgl_lahirTV);
        emailET = (EditText) findViewById(R.id.emailET);
        telpET = (EditText) findViewById(R.id.telpET);
        pinET = (EditText) findViewById(R.id.pinET);
        fotoLL = (LinearLayout) findViewById(R.id.fotoLL);
        fotoIV = (ImageView) findViewById(R.id.fotoIV);
        tambahBTN = (Button) findViewById(R.id.tambahBTN);
        jabatanPB = (ProgressBar) findViewById(R.id.jabatanPB);
        errorJabatanTV = (TextView) findViewById(R.id.errorJabatanTV);
        refreshJabatanLL = (LinearLayout) findViewById(R.id.refreshJabatanLL);
        jabatanLL = (LinearLayout) findViewById(R.id.jabatanLL);
        jabatanSP = (MaterialSpinner) findViewById(R.id.jabatanSP);
        // This locally generated value is temporary. When there is an internet connection,
        // getDataJabatanAndIdUser clears it at once and later puts the server id_user here, or
        // leaves the field empty on failure. Offline, the local value stays.
        nipET.setText(utils.generatedRandomIdKurir());
    }

    private void loadListener() {
        kembaliLabel.setOnClickListener(dashboard_listener);
        backLL.setOnClickListener(dashboard_listener);
        fotoLL.setOnClickListener(foto_listener);
        fotoIV.setOnClickListener(foto_listener);
        tambahBTN.setOnClickListener(tambah_listener);
        tgl_lahirLL.setOnClickListener(tgl_lahir_listener);
        jabatanSP.setOnItemSelectedListener(jabatan_listener);
        // The refresh row is made visible only after a failed or offline fetch, and it reruns the
        // whole fetch.
        refreshJabatanLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshJabatan();
            }
        });
    }

    private void getPictImage(int requestcode){
        // The camera ignores the result Intent and writes straight to the file named by fileUri,
        // so that path is the input to renameImage.
        String message = fileUri.getPath();
        try{
            renameImage(requestcode, message);
        } catch (NullPointerException e){
            e.printStackTrace();
            sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
        }
    }

    private void selectImageFromGallery(int requestcode)
    {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestcode);
    }

    /**
     * Resolves the picked content URI to a file path through the MediaStore DATA column. The file
     * is then copied into a new temp file, because renameImage renames and overwrites whatever
     * path it is given and must not touch the gallery original. A null Intent does nothing, and
     * the photo views keep their state; an item with no file path shows the error alert.
     */
    private void getImageGallery(int requestcode, Intent data) {
        if (data != null) {
            //read the data
            Uri selectedImageUri = data.getData();
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            // MEDIA GALLERY
            Cursor cursor = getContentResolver().query(selectedImageUri, filePathColumn, null, null, null);
            String selectedImagePath = null;
            // Only the first row is read. If the cursor is null or empty, selectedImagePath stays
            // null and the copy below fails.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                selectedImagePath = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }

            // A fresh temp file receives the copy, and fileUri now points to it, so the saved
            // state refers to the copy.
            fileUri = getOutputMediaFileUri(1);
            try {
                copyFile(requestcode, selectedImagePath, fileUri.getPath());
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
            }
        }
    }

    /**
     * Copies the whole source, from offset 0 for src.size() bytes, through
     * FileChannel.transferFrom and closes both channels. It then hands the copy to renameImage. A
     * missing source makes FileInputStream throw FileNotFoundException, which reaches the caller's
     * IOException handler.
     */
    private void copyFile(int requestcode, String fromFileLocation, String toFileLocation) throws IOException {
        File fromFile = new File(fromFileLocation);
        FileChannel src = new FileInputStream(fromFile).getChannel();
        FileChannel dst = new FileOutputStream(toFileLocation).getChannel();
        if (dst != null && src != null) {
            dst.transferFrom(src, 0, src.size());
        }
        if (src != null) {
            src.close();
        }
        if (dst != null) {
            dst.close();
        }
        try {
            renameImage(requestcode, toFileLocation);
        } catch (NullPointerException e) {
            e.printStackTrace();
            sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getPictImage(requestCode);
            } else if (resultCode == RESULT_CANCELED) {
                fotoIV.setVisibility(View.GONE);
                fotoLL.setVisibility(View.VISIBLE);
            } else {
                fotoIV.setVisibility(View.GONE);
                fotoLL.setVisibility(View.VISIBLE);
            }
        } else if(requestCode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getImageGallery(requestCode, data);
            } else if (resultCode == RESULT_CANCELED) {
                fotoIV.setVisibility(View.GONE);
                fotoLL.setVisibility(View.VISIBLE);
            } else {
                fotoIV.setVisibility(View.GONE);
                fotoLL.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the file at message into the final photo. It decodes the file and shrinks it when the
     * file on disk is over 500 KB. The bitmap is passed through Utils.getCorrectBitmap with its
     * path. The file is then renamed to a new base name plus ".JPG" in the same folder and
     * overwritten with the processed bitmap. Last, it asks the media scanner to index the file and
     * opens the preview through decodeFile.
     */
    private void renameImage(int requestcode, String message) {
        String nip = "";
        int num_img = number_foto;
        // For any other request code, nip stays empty and the output name becomes just ".JPG",
        // which checkMandatory later rejects as too short.
        if(requestcode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE || requestcode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE) {
            nip = Utils.imagenameKurir();
            num_img++;
            number_foto = num_img;
        }
        try {
            Log.e("fileUri", "meesage" + message.toString());
            // BitmapFactory.decodeFile returns null for an unreadable file. The compress call
            // below then throws NullPointerException at the latest, and the first catch turns it
            // into the error alert.
            Bitmap original_bm = BitmapFactory.decodeFile(message);
            File file = new File(message);
            Bitmap bitmap_final;
            // The 500 KB test looks at the file's size on disk, not at the decoded bitmap. Only
            // larger files go through the resize with the 512 argument.
            if(utils.isImageFileSizeGreaterThan500KB(file))
            {
                Bitmap bitmap = utils.getResizedBitmapLessThan500KB(original_bm, 512, utils.sizeOf(original_bm));
                bitmap_final = bitmap;
            }
            else
            {
                bitmap_final = original_bm;
            }
            Bitmap n_bitmap_final = Utils.getCorrectBitmap(bitmap_final, message);

            File from = new File(String.valueOf(file.getParentFile()), file.getName().trim());

            File to = new File(String.valueOf(file.getParentFile()), nip+".JPG");
            File photo = new File(String.valueOf(file.getParentFile()), nip+".JPG");
            // The result of renameTo is ignored. Whether or not the rename succeeds, the write
            // below fills photo with the processed JPEG, because FileOutputStream truncates its
            // target.
            photo.createNewFile();
            from.renameTo(photo);
            // This local variable hides the field of the same name. decodeFile later stores only
            // the name part in the field.
            String fotoName = photo.getAbsolutePath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The image is always re-encoded as a quality-100 JPEG, whatever format the source
            // had.
            n_bitmap_final.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            FileOutputStream fo = new FileOutputStream(photo);
            fo.write(bytes.toByteArray());
            fo.close();
            // A media-scanner broadcast for the new file, so it shows up in the device gallery.
            UpdateGallery(fotoName);
            decodeFile(n_bitmap_final, requestcode, fotoName);
        } catch (NullPointerException e){
            e.printStackTrace();
            sweetAlert.SweetError(context, "Informasi", "Gambar rusak, silahkan pilih gambar yang lebih kecil");
        } catch (OutOfMemoryError e) {
            sweetAlert.SweetError(context, "Informasi", "Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this decodes nothing: it makes the processed bitmap and file name the
     * current photo and shows a preview dialog. Both are stored before the user answers; pressing
     * No clears them again and hides the photo views, so checkMandatory asks for a photo.
     */
    private void decodeFile(Bitmap bitmap, int requestcode, String fotoName)
    {
        try{
            if(bitmap != null) {
                File pictureData = new File(fotoName);
                String nameImage = pictureData.getName();
                // Only the last path segment is kept, so "/storage/.../ABC.JPG" becomes "ABC.JPG".
                // That is the foto_label sent with the upload.
                this.fotoName = nameImage;
                fotoBitmap = bitmap;

                AlertDialog.Builder imageDialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = getLayoutInflater();
                View dialog_foto = inflater.inflate(R.layout.image_preview, null);
                imageDialog.setView(dialog_foto);

                imageDialog.setTitle("Image Preview");

                // Yes only shows the image in the form. The bitmap and name were already stored
                // above.
                imageDialog.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
                    fotoIV.setVisibility(View.VISIBLE);
                    fotoIV.setImageBitmap(bitmap);
                    fotoLL.setVisibility(View.GONE);
                } } );
                imageDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int whichButton) {
                    fotoBitmap = null;
                    TambahKurirActivity.this.fotoName = "";
                    fotoIV.setVisibility(View.GONE);
                    fotoLL.setVisibility(View.VISIBLE);
                } } );

                // The same bitmap is shown in the dialog's own image view, so the user sees
                // exactly what will be uploaded.
                ImageView image = (ImageView) dialog_foto.findViewById(R.id.imagepreview);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(bitmap);
                imageDialog.show();
            } else {
                sweetAlert.SweetError(context, "Informasi", "Gambar rusak, silahkan pilih gambar yang lebih kecil");
            }
        } catch (OutOfMemoryError e) {
            sweetAlert.SweetError(context, "Informasi", "Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
        }
    }

    /**
     * Creates a new temp file on every capture and passes it through EXTRA_OUTPUT, so the camera
     * writes the full image there. onSaveInstanceState keeps fileUri in case the screen is
     * recreated while the camera is open.
     */
    private void captureImage(int requestcode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, requestcode);
    }

    /**
     * If getOutputMediaFile returns null, Uri.fromFile throws NullPointerException.
     */
    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Only type 1 is supported; any other type returns null. The file name is "POLARIS_KURIR_"
     * plus a unique part plus ".JPG". When getAlbumDir returns null, File.createTempFile uses the
     * default temp directory. pictureFile stays null only when createTempFile throws.
     */
    private static File getOutputMediaFile(int type) {

        File pictureFile = null;
        final File mediaStorageDir = getAlbumDir();
        // type 1 is an image
        if (type == 1) {
            try {
                pictureFile = File.createTempFile("POLARIS_KURIR_", ".JPG", mediaStorageDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return pictureFile;
    }

    /**
     * Sends ACTION_MEDIA_SCANNER_SCAN_FILE with a file Uri so the media store indexes the given
     * path.
     */
    private void UpdateGallery(String file) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(file);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns DCIM/POLARIS under external storage, creating it when it is missing, but only while
     * that storage is mounted. Otherwise it returns null.
     */
    private static File getAlbumDir() {
        File storageDir = null;

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            storageDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/POLARIS");
        }

        if (storageDir != null) {
            if (! storageDir.exists()){
                storageDir.mkdirs();
            }
        }

        return storageDir;
    }

    /**
     * Opens a two-entry dialog built from upload. The index that is tapped picks the camera or the
     * gallery, and the dialog is dismissed after the Intent is started.
     */
    private View.OnClickListener foto_listener = new View.OnClickListener() {
        public void onClick(View v) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (context, android.R.layout.simple_spinner_dropdown_item, upload);

            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("Upload Photo")
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    captureImage(CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                                    dialog.dismiss();
                                    break;
                                case 1:
                                    selectImageFromGallery(GALLERY_CAPTURE_IMAGE_REQUEST_CODE);
                                    dialog.dismiss();
                                    break;
                            }
                        }
                    });
            builder.create().show();
        }
    };

    /**
     * Closes the screen without sending anything. Typed data and the chosen photo are dropped.
     */
    private View.OnClickListener dashboard_listener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener tambah_listener = new View.OnClickListener() {
        public void onClick(View v) {
            checkMandatory();
        }
    };

    /**
     * Checks the fields in a fixed order: nip, name, imei, date, email presence, jabatan, phone,
     * email format, pin, photo, then connection. The first failure focuses its field when it has
     * one and shows one snackbar, so the user sees one problem at a time. The trim test rejects
     * input made only of spaces, such as "  ".
     */
    private void checkMandatory() {
        if (!nipET.getText().toString().equalsIgnoreCase("") && nipET.getText().toString().trim().length() >= 1) {
            if (!fullnameET.getText().toString().equalsIgnoreCase("") && fullnameET.getText().toString().trim().length() >= 1) {
                if (!imeiET.getText().toString().equalsIgnoreCase("") && imeiET.getText().toString().trim().length() >= 1) {
                    // tgl_lahirTV is not typed into; it is only filled by the date picker that
                    // tgl_lahir_listener opens.
                    if (!tgl_lahirTV.getText().toString().equalsIgnoreCase("") && tgl_lahirTV.getText().toString().trim().length() >= 1) {
                        if (!emailET.getText().toString().equalsIgnoreCase("") && emailET.getText().toString().trim().length() >= 1) {
                            if (jabatan.length() >= 1 && !jabatan.equals("")) {
                                if (!telpET.getText().toString().equalsIgnoreCase("") && telpET.getText().toString().trim().length() >= 1) {
                                    if (!emailET.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+")) {
                                        emailET.requestFocus();
                                        snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.wrong_email);
                                    } else if (!pinET.getText().toString().equalsIgnoreCase("") && pinET.getText().toString().trim().length() >= 1) {
                                            // Both the bitmap and a name of five or more
                                            // characters are needed. Refusing the preview clears
                                            // both.
                                            if (fotoBitmap != null && fotoName.length() >= 5 ) {
                                                connDetect = new ConnectionDetector(context);
                                                // The connection is checked again at submit time,
                                                // because it may have dropped since the jabatan list
                                                // loaded.
                                                isInternetPresent = connDetect.isConnectingToInternet();
                                                if (isInternetPresent) {
                                                    String nip = nipET.getText().toString();
                                                    String fullname = fullnameET.getText().toString();
                                                    String imei = imeiET.getText().toString();
                                                    String tgl_lahir = tgl_lahirTV.getText().toString();
                                                    String email = emailET.getText().toString();
                                                    String telp = telpET.getText().toString();
                                                    String pin = pinET.getText().toString();
                                                    // The argument order is fixed: doInBackground reads
                                                    // nip, name, imei, date, email, phone and pin from
                                                    // indices 0 to 6.
                                                    new postTambahKurir().execute(nip, fullname, imei, tgl_lahir, email, telp, pin);
                                                } else {
                                                    snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.no_internet1);
                                                }
                                            } else {
                                                snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_foto);
                                            }
                                    } else {
                                        pinET.requestFocus();
                                        snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_pin);
                                    }
                                } else {
                                    telpET.requestFocus();
                                    snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_telp);
                                }
                            } else {
                                snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_jabatan);
                            }
                        } else {
                            emailET.requestFocus();
                            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_email);
                        }
                    } else {
                        tgl_lahirTV.requestFocus();
                        snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_tgl_lahir);
                    }
                } else {
                    imeiET.requestFocus();
                    snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_imei);
                }
            } else {
                fullnameET.requestFocus();
                snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_fullname);
            }
        } else {
            nipET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_nip);
        }
    }

    private View.OnClickListener tgl_lahir_listener = new View.OnClickListener() {
        public void onClick(View arg0) {
            // The old date is cleared before the field is handed to utils.setDateField.
            tgl_lahirTV.setText("");
            utils.setDateField(context, tgl_lahirTV, mainTambahKurirLL);
        }
    };

    /**
     * Without a connection, no request is made: the progress bar is hidden and the error text and
     * refresh row are shown.
     */
    private void refreshJabatan() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataJabatanAndIdUser().execute();
        } else {
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.no_internet1);
            jabatanPB.setVisibility(View.GONE);
            errorJabatanTV.setVisibility(View.VISIBLE);
            refreshJabatanLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes two requests in sequence, first for the jabatan list and then for a new id_user, on a
     * background thread. Results travel only through the fields below and jabatanList, which
     * onPostExecute reads on the UI thread. Nothing is requested unless at least one login row is
     * stored; with no row, both statuses stay empty and onPostExecute takes a failure branch.
     */
    private class getDataJabatanAndIdUser extends AsyncTask<String, String, String> {
        private String _statusJabatan = "";
        private String _statusUser = "";
        private String _messageJabatan = "";
        private String _id_user = "";
        private JSONArray jabatanArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            jabatanPB.setVisibility(View.VISIBLE);
            errorJabatanTV.setVisibility(View.GONE);
            refreshJabatanLL.setVisibility(View.GONE);
            // The jabatan section stays hidden until both requests succeed. nipET is emptied so
            // the old value cannot be submitted while the new one is loading.
            jabatanLL.setVisibility(View.GONE);
            nipET.setHint("Membuat Username");
            nipET.setText("");
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                TableLoginAdapter tLA = new TableLoginAdapter(context);
                List<TableLogin> login = new ArrayList<>();
                login = tLA.getAllData(context);
                if (login.size() > 0) {

                    // The most recently stored login row, the last in the list, is the one used.
                    String id_user = login.get(login.size()-1).getId_user();

                    String token = login.get(login.size()-1).getId_user();

                    // request info jabatan
                    String url = ConnectionManager.CM_URL_JABATAN_INFO;

                    String response = ConnectionManager.requestJabatan(url);

                    Log.i(utils.TAG("Jabatan"), "response = "+response);

                    JSONObject jObject = new JSONObject(response.toString());

                    if (jObject != null) {
                        _statusJabatan = jObject.getString("isSuccess");

                        // Success is the string "1", compared without regard to case. With any
                        // other value, the list is left as it was and the status fails the check
                        // in onPostExecute.
                        if (_statusJabatan.equalsIgnoreCase("1")) {
                            _messageJabatan = jObject.getString("message");
                            jabatanArray = jObject.getJSONArray("data_jabatan");

                            // A new list is built on every refresh. The JSON index j becomes the
                            // row's first field, which lines it up with the spinner position.
                            jabatanList = new ArrayList<TableJabatan>();

                            jabatanList.clear();

                            if(jabatanList != null) {
                                for (int j = 0; j < jabatanArray.length(); j++) {
                                    JSONObject c = jabatanArray.getJSONObject(j);

                                    // A missing "id" or "nama" key throws JSONException, which
                                    // jumps to the catch at the end. The user request is then
                                    // skipped, so _statusUser stays empty and the screen shows the
                                    // failure state.
                                    String jabatan_id = c.getString("id");
                                    String jabatan_name = c.getString("nama");

                                    TableJabatan tableJabatan = new TableJabatan(j, jabatan_id, jabatan_name);

                                    jabatanList.add(tableJabatan);
                                }
                            }
                        }
                    }

                    // request id user
                    String url_user = ConnectionManager.CM_URL_ID_USER_KURIR;

                    // The user request runs after the jabatan request whenever no exception was
                    // thrown, even if the jabatan status was not "1".
                    String response_user = ConnectionManager.requestIdUser(url_user);

                    Log.i(utils.TAG("User"), "response = "+response_user);

                    JSONObject j2Object = new JSONObject(response_user.toString());

                    if (jObject != null) {
                        _statusUser = j2Object.getString("isSuccess");

                        if (_statusUser.equalsIgnoreCase("1")) {
                            // The id_user from the server replaces the value that utils generated
                            // in loadResource once onPostExecute puts it into nipET.
                            _id_user = j2Object.getString("id_user");
                        }
                    }
                }

            } catch (Exception e){
                // Any network or JSON error ends the background work. The status fields keep only
                // what was set before the error.
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            jabatanPB.setVisibility(View.GONE);
            // Both requests must report "1". If either fails, the form shows the error and refresh
            // views and leaves nipET empty.
            if(_statusJabatan.equalsIgnoreCase("1") && _statusUser.equalsIgnoreCase("1")) {
                jabatanLL.setVisibility(View.VISIBLE);

                nipET.setText(_id_user);

                if(jabatanList != null) {
                    if (jabatanList.size() > 0) {
                        spinnerJabatan = new SpinnerJabatanAdapter(context, R.layout.spinner_textview, jabatanList);
                        spinnerJabatan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        jabatanSP.setAdapter(spinnerJabatan);
                    } else {
                        errorJabatanTV.setVisibility(View.VISIBLE);
                        refreshJabatanLL.setVisibility(View.VISIBLE);
                    }
                }

            }  else if (_messageJabatan != null && !"".equals(_messageJabatan)) {
                errorJabatanTV.setVisibility(View.VISIBLE);
                refreshJabatanLL.setVisibility(View.VISIBLE);
                nipET.setHint("Gagal Membuat Username");
                nipET.setText("");
            } else {
                errorJabatanTV.setVisibility(View.VISIBLE);
                refreshJabatanLL.setVisibility(View.VISIBLE);
                nipET.setHint("Gagal Membuat Username");
                nipET.setText("");
            }
        }
    }

    /**
     * A negative position counts as no selection. A non-negative position indexes jabatanList
     * directly. An id that is not a decimal integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private AdapterView.OnItemSelectedListener jabatan_listener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

            Log.e("posisi",String.valueOf(position));
            if (position>=0) {
                jabatan = jabatanList.get(position).getJabatan_name();
                id_jabatan = Integer.parseInt(jabatanList.get(position).getJabatan_id());
            } else {
                jabatan = "";
                id_jabatan = -1;
            }
        }
        public void onNothingSelected(AdapterView<?> arg0) {
            jabatan = "";
            id_jabatan = -1;
        }
    };



    /**
     * Sends the form to CM_URL_TAMBAH_KURIR. Alongside the typed strings it sends the jabatan id
     * as text, for example 3 becomes "3", and the photo's file name with the photo as a
     * quality-100 JPEG in Base64. The request is only made when a login row exists and fotoBitmap
     * is still set when the task runs. Otherwise _status and _message stay empty, and
     * onPostExecute shows the no_data error.
     */
    private class postTambahKurir extends AsyncTask<String, String, String> {
        private String _status = "";
        private String _statusUpload = "";
        private String _message = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            // The progress dialog is stored inside sweetAlert, and onPostExecute dismisses it
            // through that same reference.
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                String nip = args[0];
                String nama = args[1];
                String imei = args[2];
                String tgl_lahir = args[3];
                String email = args[4];
                String phone = args[5];
                String pin = args[6];

                TableLoginAdapter tLA = new TableLoginAdapter(context);
                List<TableLogin> login = new ArrayList<>();
                login = tLA.getAllData(context);
                if (login.size() > 0 && fotoBitmap != null) {

                    String url = ConnectionManager.CM_URL_TAMBAH_KURIR;
                    Log.e("url", url);

                    // The last stored login row is read the same way as in
                    // getDataJabatanAndIdUser.
                    String token = login.get(login.size()-1).getId_user();

                    String position = String.valueOf(id_jabatan);

                    String foto_label = fotoName;
                    String att_1 = Utils.encodeToBase64(fotoBitmap, Bitmap.CompressFormat.JPEG, 100);

                    String response = ConnectionManager.requestTambahKurir(url, nip, nama, position, imei, email, phone, foto_label, att_1, pin, gender, tgl_lahir);

                    Log.i(utils.TAG("TambahKurir"), "response = " + response);

                    JSONObject jObject = new JSONObject(response.toString());

                    if (jObject != null) {

                        // Both keys must be present. A missing "message" throws after _status is
                        // already set, so a "1" status still leads to the success dialog.
                        _status = jObject.getString("isSuccess");
                        _message = jObject.getString("message");
                    }
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            if (sweetAlert.progressdialog.isShowing()) { sweetAlert.progressdialog.dismiss(); }

            // On success, confirming the dialog opens MainActivity and finishes this screen.
            // Otherwise the server's message is shown, or a generic no_data error when no message
            // was parsed.
            if(_status.equalsIgnoreCase("1")) {
                sweetAlert.SweetKonfirmasi(context, "Tambah Kurir").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        sDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
            } else if (_message != null && !"".equals(_message)) {
                sweetAlert.SweetError(context, _message);
            } else {
                sweetAlert.SweetError(context, R.string.no_data);
            }
        }
    }
}
