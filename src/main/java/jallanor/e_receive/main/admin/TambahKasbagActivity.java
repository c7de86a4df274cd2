/*
 * Runs a form for registering a new account: it collects a username, a position from a server
 * list, name, IMEI, birth date, email, phone, PIN and a photo, and posts them to the server.
 * onCreate starts getDataJabatanAndIdUser, which fills the position spinner and replaces the
 * username with a server-issued id. A photo goes from foto_listener through the camera or gallery,
 * onActivityResult, renameImage and decodeFile, which leaves it in fotoBitmap and fotoName.
 * checkMandatory reads those fields together with jabatan and id_jabatan, and only then starts
 * postTambahKasbag, whose success screen opens MainActivity.
 */
package jallanor.e_receive.main.admin;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import jallanor.e_receive.R;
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

public class TambahKasbagActivity extends BaseActivity{

    private Context context;
    private TextView kembaliLabel;
    private TextView tgl_lahirTV;
    private EditText nipET,fullnameET,imeiET,emailET,telpET,pinET;
    private Button tambahBTN;
    private TextView errorJabatanTV;
    private LinearLayout backLL,mainTambahKasbagLL,fotoLL,jabatanLL,tgl_lahirLL,refreshJabatanLL;
    private ImageView fotoIV;
    private MaterialSpinner jabatanSP;
    private ProgressBar jabatanPB;
    private Bitmap fotoBitmap;

    /**
     * Names the JPEG the camera writes to, or the copy made of a gallery pick. renameImage later
     * moves its content to a new name, so this URI no longer matches the final file once a photo
     * is processed.
     */
    private Uri fileUri;
    /**
     * These codes route results in onActivityResult. renameImage only gives a file a new generated
     * name when it is passed one of these two codes.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100,GALLERY_CAPTURE_IMAGE_REQUEST_CODE = 200;
    /**
     * Incremented once for each photo that renameImage processes.
     */
    private int number_foto = 1;
    private Utils utils;
    private SweetAlert sweetAlert;
    private SnackBarUtils snackBarUtils;
    private ConnectionDetector connDetect;
    private Boolean isInternetPresent = false;
    private SpinnerJabatanAdapter spinnerJabatan;
    /**
     * Filled on the background thread of getDataJabatanAndIdUser and then indexed by spinner
     * position in jabatan_listener, so the spinner's positions line up with this list's order.
     */
    private List<TableJabatan> jabatanList;
    /**
     * checkMandatory requires at least five characters here. For example, a name like "x.JPG" just
     * passes. decodeFile sets it, and the preview's No button clears it.
     */
    private String fotoName ="";

    /**
     * The order matters: index 0 opens the camera and index 1 the gallery in foto_listener's
     * switch.
     */
    String[] upload = {"Take picture", "Choose from Gallery"};
    /**
     * Starts at 0 and becomes -1 when nothing is selected. It is sent as a string in the second
     * upload parameter, but checkMandatory only checks jabatan, not this value.
     */
    private int id_jabatan = 0;
    /**
     * The name of the selected position. An empty value makes checkMandatory reject the form
     * before it looks at the name field.
     */
    private String jabatan = "";

    /**
     * fileUri names the file the camera app writes to, so it is kept when the system recreates
     * this screen while the camera is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("fileUri", fileUri);
    }

    /**
     * fileUri is restored before anything else, so a camera result arriving after the screen was
     * recreated can still find the file the camera wrote.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views must be looked up in loadResource before loadListener attaches to them.
        // refreshJabatan runs last because its task immediately changes nipET and the position
        // row.
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        context = this;
        setContentView(R.layout.activity_tambah_kasbag);
        loadResource();
        loadListener();
        refreshJabatan();
    }

    /**
     * Looks up every view and helper used elsewhere. The random id put into nipET here survives
     * only when refreshJabatan finds no connection; otherwise the task clears it and fills in the
     * server id.
     */
    private void loadResource(){
        utils = new Utils();
        sweetAlert = new SweetAlert();
        snackBarUtils = new SnackBarUtils();
        mainTambahKasbagLL = (LinearLayout)findViewById(R.id.mainTambahKasbagLL);
        tgl_lahirLL = (LinearLayout)findViewById(R.id.tgl_lahirLL);
        kembaliLabel = (TextView)findViewById(R.id.kembaliLabel);
        backLL = (LinearLayout)findViewById(R.id.backLL);
        nipET = (EditText)findViewById(R.id.nipET);
        fullnameET = (EditText)findViewById(R.id.fullnameET);
        imeiET = (EditText)findViewById(R.id.imeiET);
        tgl_lahirTV = (TextView)findViewById(R.id.tgl_lahirTV);
        emailET = (EditText)findViewById(R.id.emailET);
        telpET = (EditText)findViewById(R.id.telpET);
        pinET = (EditText)findViewById(R.id.pinET);
        fotoLL = (LinearLayout)findViewById(R.id.fotoLL);
        fotoIV = (ImageView) findViewById(R.id.fotoIV);
        tambahBTN = (Button)findViewById(R.id.tambahBTN);
        jabatanPB = (ProgressBar) findViewById(R.id.jabatanPB);
        errorJabatanTV = (TextView)findViewById(R.id.errorJabatanTV);
        refreshJabatanLL = (LinearLayout)findViewById(R.id.refreshJabatanLL);
        jabatanLL = (LinearLayout) findViewById(R.id.jabatanLL);
        jabatanSP = (MaterialSpinner) findViewById(R.id.jabatanSP);
        nipET.setText(utils.generatedRandomIdKasbag());
    }

    /**
     * The back label and back row both close the screen. The photo row and the preview image both
     * reopen the picker, so an accepted photo can be replaced.
     */
    private void loadListener(){
        kembaliLabel.setOnClickListener(dashboard_listener);
        backLL.setOnClickListener(dashboard_listener);
        tambahBTN.setOnClickListener(tambah_listener);
        fotoLL.setOnClickListener(foto_listener);
        fotoIV.setOnClickListener(foto_listener);
        tgl_lahirLL.setOnClickListener(tgl_lahir_listener);
        jabatanSP.setOnItemSelectedListener(jabatan_listener);
        refreshJabatanLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshJabatan();
            }
        });
    }

    private View.OnClickListener dashboard_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    private View.OnClickListener tambah_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            checkMandatory();
        }
    };
    /**
     * Builds a two-item chooser from the upload array. The picked index selects either the camera
     * or the gallery path, and both paths end in onActivityResult.
     */
    private View.OnClickListener foto_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, upload);
            new AlertDialog.Builder(context).setTitle("Upload Photo").setAdapter(adapter, new DialogInterface.OnClickListener() {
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
            }).create().show();
        }
    };
    private View.OnClickListener tgl_lahir_listener = new View.OnClickListener() {
        @SuppressLint("SimpleDateFormat")
        @Override
        public void onClick(View v) {
            // Clearing the field first means that cancelling the picker leaves the birth date
            // empty, which checkMandatory then rejects.
            tgl_lahirTV.setText("");
            SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            Calendar newCalendar = Calendar.getInstance();
            int year = newCalendar.get(Calendar.YEAR);
            int month = newCalendar.get(Calendar.MONTH);
            int day = newCalendar.get(Calendar.DAY_OF_MONTH);
            // The dialog opens on today's date. On selection, the date is built at midnight and
            // compared with now minus 18 years, which keeps the current time of day.
            final DatePickerDialog fromDatePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    SnackBarUtils snackBarUtils = new SnackBarUtils();
                    Calendar selectedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                    Calendar minus18 = new GregorianCalendar();
                    minus18.add(GregorianCalendar.YEAR, -18);

                    // A date after the cutoff means the person is under 18, so the field stays
                    // empty. A birth date exactly 18 years before today is accepted, because its
                    // midnight falls before the cutoff's current time; one day later is rejected.
                    if (minus18.before(selectedDate)) {
                        snackBarUtils.snackbarSimple(mainTambahKasbagLL, "Minimum usia diatas 18 tahun");
                    } else {
                        // monthOfYear counts from zero, hence the +1. There is no zero padding, so
                        // the fifth of January is stored as "5/1/" followed by the year. This text
                        // is sent to the server as is.
                        tgl_lahirTV.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                    }
                }
            }, year, month, day);
            fromDatePickerDialog.show();
        }
    };
    /**
     * Copies the chosen position's name and numeric id into the fields that checkMandatory and the
     * upload read. A negative position is treated as no choice, and an id that is not numeric
     * makes Integer.parseInt throw.
     */
    private AdapterView.OnItemSelectedListener jabatan_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.e("posisi",String.valueOf(position));
            if (position >= 0){
                jabatan = jabatanList.get(position).getJabatan_name();
                id_jabatan = Integer.parseInt(jabatanList.get(position).getJabatan_id());
            }else {
                jabatan = "";
                id_jabatan = -1;
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            jabatan = "";
            id_jabatan = -1;
        }
    };

    /**
     * Runs after a successful camera result. fileUri was set by captureImage, or restored in
     * onCreate, and names the file the camera was told to write. That path is handed to
     * renameImage for resizing, renaming and preview.
     */
    private void getPictImage(int code){
        String path = this.fileUri.getPath();
        try {
            renameImage(code,path);
        } catch (NullPointerException e1) {
            e1.printStackTrace();
            sweetAlert.SweetError(context,"Informasi","Gagal ambil gambar");
        }

    }

    /**
     * ACTION_PICK with an image MIME type, wrapped in a chooser. The picked item comes back as a
     * content URI in the result intent's data.
     */
    private void selectImageFromGallery(int code){
        Intent photoIntent = new Intent(Intent.ACTION_PICK);
        photoIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(photoIntent, "Select Picture"),code);
    }

    /**
     * Turns the picked content URI into a file path using the MediaStore DATA column. It then
     * copies the file into a new temp file, so that renameImage only ever renames and rewrites the
     * copy, never the gallery original. A null intent does nothing.
     */
    private void getImageGallery(int code,Intent intent){
        if(null != intent){
            Uri uri = intent.getData();
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            String pathLamaGambar = null;
            // If the cursor is null or empty, the path stays null. new FileInputStream(null) in
            // copyFile then throws a NullPointerException, which is caught here and shown as a
            // failed-image alert.
            if (cursor != null && cursor.moveToFirst()) {
                pathLamaGambar = cursor.getString(cursor.getColumnIndex(projection[0]));
            }
            if (cursor != null) {
                cursor.close();
            }
            this.fileUri = getOutputMediaFileUri(1);
            try {
                copyFile(code,pathLamaGambar, fileUri.getPath());
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                sweetAlert.SweetError(context,"Informasi","Gagal ambil gambar");
            }
        }
    }


    /**
     * Copies the whole input from position 0 through file channels, closes both channels, and then
     * processes the copy like a camera photo. An IOException from opening or copying is passed up
     * to getImageGallery's catch.
     */
    private void copyFile(int code,String inputPath, String outputPath) throws IOException {

        FileChannel inputChannel = new FileInputStream(inputPath).getChannel();
        FileChannel outputChannel = new FileOutputStream(outputPath).getChannel();
        if (outputChannel != null && inputChannel != null) {
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }
        if (inputChannel != null) {
            inputChannel.close();
        }
        if (outputChannel != null) {
            outputChannel.close();
        }
        try {
            renameImage(code,outputPath);
        } catch (NullPointerException e1) {
            e1.printStackTrace();
            sweetAlert.SweetError(context,"Informasi","Gagal ambil gambar");
        }
    }


    /**
     * For both request codes, any result other than OK puts back the picker row and hides the
     * preview image. fotoBitmap and fotoName keep whatever an earlier accepted photo left there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                getPictImage(requestCode);
            } else if (resultCode == RESULT_CANCELED) {
                fotoIV.setVisibility(View.GONE);
                fotoLL.setVisibility(View.VISIBLE);
            } else {
                fotoIV.setVisibility(View.GONE);
                fotoLL.setVisibility(View.VISIBLE);
            }
        }
        if (requestCode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE) {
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
     * Decodes the image and shrinks it when utils reports the file is over 500 KB, then passes it
     * through utils.getCorrectBitmap with the path. Next it renames the file in its own folder to
     * a generated name with a .JPG suffix, overwrites that file with the processed bitmap as JPEG,
     * asks the media scanner to index it, and opens the preview through decodeFile.
     */
    private void renameImage(int code, String path) {
        String namaGambar = "";
        int number = number_foto;
        // In this class, only the two request codes reach this method, so a generated name is
        // always used. Any other code would leave the name empty and produce a file called ".JPG".
        if (code == CAMERA_CAPTURE_IMAGE_REQUEST_CODE || code == GALLERY_CAPTURE_IMAGE_REQUEST_CODE) {
            namaGambar = Utils.imagenameKasbag();
            number++;
            number_foto = number;
        }

        try {

            Log.e("fileUri", "mesage" + path.toString());
            // If decoding or processing yields null, the NullPointerException catch below shows a
            // broken-image alert instead of continuing.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            File file = new File(path);
            Bitmap newBitmap = (utils.isImageFileSizeGreaterThan500KB(file)) ? utils.getResizedBitmapLessThan500KB(bitmap, 512, utils.sizeOf(bitmap)) : bitmap;
            newBitmap = utils.getCorrectBitmap(newBitmap, path);
            File direktori = new File(String.valueOf(file.getParentFile()));
            File namaGambarLama = new File(direktori, file.getName().trim());
            File namaGambarTaruhBaru = new File(direktori, namaGambar + ".JPG");
            // The result of renameTo is not checked. The processed bytes are written to the new
            // name whether or not the rename moved the old file there, so that file holds the
            // processed image once the write finishes.
            namaGambarTaruhBaru.createNewFile();
            namaGambarLama.renameTo(namaGambarTaruhBaru);
            String pathNew = namaGambarTaruhBaru.getAbsolutePath();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG as close as possible to the resized bitmap. The upload
            // later encodes fotoBitmap again in memory and does not read this file.
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            FileOutputStream fos = new FileOutputStream(namaGambarTaruhBaru);
            fos.write(bytes.toByteArray());
            fos.close();
            UpdateGallery(pathNew);
            decodeFile(newBitmap,code,pathNew);
        } catch (NullPointerException e1) {
            e1.printStackTrace();
            sweetAlert.SweetError(context,"Informasi","Gambar rusak, silahkan pilih gambar yang lebih kecil");
        } catch (OutOfMemoryError e){
            sweetAlert.SweetError(context,"Informasi","Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the bitmap and file name used by checkMandatory and the upload. Then it shows a
     * preview: Yes shows the photo on the form, No drops the photo and brings back the picker row.
     */
    private void decodeFile(final Bitmap bitmap, int code, String path) {
        try {
            if (bitmap != null) {
                fotoName =  new File(path).getName();
                fotoBitmap = bitmap;
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                LayoutInflater inflater = getLayoutInflater();
                View alertLayout = inflater.inflate(R.layout.image_preview, null);
                alert.setView(alertLayout);
                alert.setTitle("Image Preview");
                alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fotoIV.setVisibility(View.VISIBLE);
                        fotoIV.setImageBitmap(bitmap);
                        fotoLL.setVisibility(View.GONE);
                    }
                });

                alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        fotoBitmap = null;
                        fotoName = "";
                        fotoIV.setVisibility(View.GONE);
                        fotoLL.setVisibility(View.VISIBLE);
                    }
                });
                ImageView filePreview = (ImageView) alertLayout.findViewById(R.id.imagepreview);
                filePreview.setVisibility(View.VISIBLE);
                filePreview.setImageBitmap(bitmap);
                AlertDialog dialogku = alert.create();
                dialogku.show();
            } else {
                sweetAlert.SweetError(context,"Informasi","Gambar rusak, silahkan pilih gambar yang lebih kecil");
            }
        } catch (OutOfMemoryError e){
            sweetAlert.SweetError(context,"Informasi","Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
        }
    }

    /**
     * fileUri is created before the camera starts, so that EXTRA_OUTPUT and the saved instance
     * state both refer to the same file that getPictImage later reads.
     */
    private void captureImage(int code) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, code);
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Only type 1 creates a file. createTempFile gives a unique name with the fixed prefix and
     * .JPG suffix and creates the empty file. If the album directory is null, Java uses its
     * default temp directory. If creation fails, null is returned.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = getAlbumDir();
        File mediaFile = null;
        if (type == 1) {
            try {
                mediaFile = File.createTempFile("POLARIS_KURIR_", ".JPG", mediaStorageDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return mediaFile;
    }


    /* Ask the media scanner to index the saved image */
    private void UpdateGallery(String imagePath) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(imagePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        TambahKasbagActivity.this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns null when external storage is not mounted. Otherwise it returns the POLARIS folder
     * under DCIM, creating it if needed.
     */
    private static File getAlbumDir() {
        File storageDir = null;
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            storageDir = new File(Environment.getExternalStorageDirectory(),"/DCIM/" + "POLARIS");
        }
        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdirs();
        }
        return storageDir;
    }

    /**
     * Checks the fields in order: username, position, name, IMEI, birth date, email, phone, email
     * format, PIN, photo, connection. It stops at the first failure, focusing that field when it
     * has one and showing a snackbar. Whitespace-only text fails, because the trimmed length must
     * be at least 1.
     */
    private void checkMandatory(){
        if (!nipET.getText().toString().equalsIgnoreCase("") && nipET.getText().toString().trim().length() >= 1) {
            if (!jabatan.equalsIgnoreCase("") && jabatan.length() >= 1) {
                if (!fullnameET.getText().toString().equalsIgnoreCase("") && fullnameET.getText().toString().trim().length() >= 1) {
                    if (!imeiET.getText().toString().equalsIgnoreCase("") && imeiET.getText().toString().trim().length() >= 1) {
                        if (!tgl_lahirTV.getText().toString().equalsIgnoreCase("") && tgl_lahirTV.getText().toString().trim().length() >= 1) {
                            if (!emailET.getText().toString().equalsIgnoreCase("") && emailET.getText().toString().trim().length() >= 1) {
                                if (!telpET.getText().toString().equalsIgnoreCase("") && telpET.getText().toString().trim().length() >= 1) {
                                    if (!emailET.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+")) {
                                        emailET.requestFocus();
                                        snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.wrong_email);
                                    } else {
                                        if (!pinET.getText().toString().equalsIgnoreCase("") && pinET.getText().toString().trim().length() >= 1) {
                                            if (fotoBitmap != null && fotoName.length() >= 5) {
                                                connDetect = new ConnectionDetector(context);
                                                isInternetPresent = connDetect.isConnectingToInternet();
                                                if (isInternetPresent) {
                                                    String nip, fullname, imei, tgl_lahir, email, telp,pin;
                                                    nip = nipET.getText().toString();
                                                    fullname = fullnameET.getText().toString();
                                                    imei = imeiET.getText().toString();
                                                    tgl_lahir = tgl_lahirTV.getText().toString();
                                                    email = emailET.getText().toString();
                                                    telp = telpET.getText().toString();
                                                    pin = pinET.getText().toString();
                                                    // The order of these arguments is the contract with
                                                    // postTambahKasbag, which reads them back as
                                                    // params[0] to params[7]. Position 1 is the position
                                                    // id converted to a string.
                                                    new postTambahKasbag().execute(nip,String.valueOf(id_jabatan), fullname,imei, tgl_lahir,email,telp,pin);
                                                } else {
                                                    snackBarUtils.snackbarSimple(mainTambahKasbagLL, R.string.no_internet1);
                                                }
                                            } else {
                                                snackBarUtils.snackbarSimple(mainTambahKasbagLL, R.string.empty_foto);
                                            }
                                        } else {
                                            pinET.requestFocus();
                                            snackBarUtils.snackbarSimple(mainTambahKasbagLL, R.string.empty_pin);
                                        }
                                    }
                                } else {
                                    telpET.requestFocus();
                                    snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.empty_telp);
                                }
                            } else {
                                emailET.requestFocus();
                                snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.empty_email);
                            }
                        } else {
                            tgl_lahirTV.requestFocus();
                            snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.empty_tgl_lahir);
                        }
                    } else {
                        imeiET.requestFocus();
                        snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.empty_imei);
                    }
                } else {
                    fullnameET.requestFocus();
                    snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.empty_fullname);
                }
            } else {
                snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.empty_jabatan);
            }
        } else {
            nipET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKasbagLL,R.string.empty_nip);
        }
    }

    /**
     * Called from onCreate and from the refresh row. When offline, it shows the error text and
     * refresh row without starting the task, so the random username from loadResource stays in
     * place.
     */
    private void refreshJabatan(){
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataJabatanAndIdUser().execute();
        }else {
            snackBarUtils.snackbarSimple(mainTambahKasbagLL, R.string.no_internet1);
            jabatanPB.setVisibility(View.GONE);
            errorJabatanTV.setVisibility(View.VISIBLE);
            refreshJabatanLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the position list and a new user id in sequence. Success needs both isSuccess values
     * to equal "1".
     */
    private class getDataJabatanAndIdUser extends AsyncTask<String, String, String> {

        private String _statusJabatan = "", _message = "", _id_user = "", _statusUser = "";
        private JSONArray jabatanArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            jabatanPB.setVisibility(View.VISIBLE);
            errorJabatanTV.setVisibility(View.GONE);
            refreshJabatanLL.setVisibility(View.GONE);
            jabatanLL.setVisibility(View.GONE);
            nipET.setHint("Membuat Username");
            nipET.setText("");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                TableLoginAdapter tableLoginAdapter = new TableLoginAdapter(context);
                List<TableLogin> dataLogin = new ArrayList<>();
                dataLogin = tableLoginAdapter.getAllData(context);

                // Nothing is requested unless a local login row exists. In that case both statuses
                // stay empty and onPostExecute shows the failure state.
                if (dataLogin.size() > 0) {
                    String id_user = dataLogin.get(dataLogin.size() - 1).getId_user();
                    String id_devisi = dataLogin.get(dataLogin.size() - 1).getId_user();

                    String response = ConnectionManager.requestJabatan(ConnectionManager.CM_URL_JABATAN_INFO);
                    Log.i(utils.TAG("Jabatan"), "response = " + response);
                    JSONObject json = new JSONObject(response.toString());
                    if (json != null) {
                        _statusJabatan = json.getString("isSuccess");
                        if (_statusJabatan.equalsIgnoreCase("1")) {
                            _message = json.getString("message");
                            jabatanArray = json.getJSONArray("data_jabatan");
                            // The list is rebuilt on every refresh. Each TableJabatan stores its
                            // array index with the server id and name, in server order, which is
                            // the order the spinner shows.
                            jabatanList = new ArrayList<TableJabatan>();
                            jabatanList.clear();
                            if (jabatanList != null) {
                                for (int i = 0; i < jabatanArray.length(); i++) {
                                    JSONObject c = jabatanArray.getJSONObject(i);
                                    String jab_id = c.getString("id");
                                    String nama = c.getString("nama");
                                    TableJabatan tableJabatan = new TableJabatan(i,jab_id, nama);
                                    jabatanList.add(tableJabatan);
                                }
                            }
                        }
                    }
                    // The user id request runs even if the position request failed. Any exception
                    // ends the work early, leaving later statuses empty, and the combined check in
                    // onPostExecute then treats the whole fetch as failed.
                    String response2 = ConnectionManager.requestIdUser(ConnectionManager.CM_URL_ID_USER_KASBAG);
                    Log.i(utils.TAG("User"), "response = " + response2);
                    JSONObject json2 = new JSONObject(response2.toString());
                    if (json != null) {
                        _statusUser = json2.getString("isSuccess");
                        if (_statusUser.equalsIgnoreCase("1")) {
                            _id_user = json2.getString("id_user");
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            jabatanPB.setVisibility(View.GONE);
            // Only when both requests succeed does the position row appear and nipET take the
            // server id. An empty list still shows the row, but also shows the error text and
            // refresh row.
            if (_statusJabatan.equalsIgnoreCase("1") && _statusUser.equalsIgnoreCase("1")) {
                jabatanLL.setVisibility(View.VISIBLE);
                nipET.setText(_id_user);
                if (jabatanList != null) {
                    if (jabatanList.size() > 0) {
                        spinnerJabatan = new SpinnerJabatanAdapter(context, R.layout.spinner_textview, jabatanList);
                        spinnerJabatan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        jabatanSP.setAdapter(spinnerJabatan);
                    }else {
                        errorJabatanTV.setVisibility(View.VISIBLE);
                        refreshJabatanLL.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Both branches show the same failure state: error text, the refresh row, a
                // failure hint, and an empty username. A blank username then fails the first check
                // in checkMandatory.
                if (_message != null && !"".equals(_message)) {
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
    }

    /**
     * Sends the validated form and the photo on a background thread and reports the result in a
     * dialog. The progress dialog shown in onPreExecute is dismissed in onPostExecute.
     */
    private class postTambahKasbag extends AsyncTask<String, String, String> {
        private String _status = "", _message = "", _statusUpload = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            utils = new Utils();
            sweetAlert.showProgressDialog(context,"Loading . . .");
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String nip, id_jabatan, fullname, imei,  tgl_lahir, email,telp,pin;
                nip = params[0];
                id_jabatan = params[1];
                fullname = params[2];
                imei = params[3];
                tgl_lahir = params[4];
                email = params[5];
                telp = params[6];
                pin = params[7];

                TableLoginAdapter tableLoginAdapter = new TableLoginAdapter(context);
                List<TableLogin> dataLogin = new ArrayList<>();
                dataLogin = tableLoginAdapter.getAllData(context);

                // Without a local login row or a photo, no request is made. _status stays empty,
                // and the user sees the no-data error.
                if (dataLogin.size() > 0 && fotoBitmap != null) {
                    String url = ConnectionManager.CM_URL_TAMBAH_KASBAG;
                    Log.e("url",url);
                    String id_user = dataLogin.get(dataLogin.size() - 1).getId_user();
                    // The photo is sent as base64 of fotoBitmap, encoded again as JPEG at quality
                    // 100, together with fotoName. tgl_lahir goes last and an empty string goes
                    // before it, matching the argument order requestTambahKasbag expects.
                    String response = ConnectionManager.requestTambahKasbag(url,nip,id_jabatan,fullname,imei,email,telp,fotoName, utils.encodeToBase64(fotoBitmap, Bitmap.CompressFormat.JPEG, 100),pin,"",tgl_lahir);

                    Log.i(utils.TAG("TambahKasbag"), "response = " + response);
                    JSONObject json = new JSONObject(response.toString());
                    if (json != null) {
                        _status = json.getString("isSuccess");
                        _message = json.getString("message");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (sweetAlert.progressdialog.isShowing()){
                sweetAlert.progressdialog.dismiss();
            }
            // Only isSuccess "1" counts as success. Confirming the dialog opens MainActivity and
            // closes this form. Otherwise the server's message is shown, or the no-data text when
            // that message is empty.
            if (_status.equalsIgnoreCase("1")) {
                sweetAlert.SweetKonfirmasi(context,"Tambah Assigner").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).show();
            } else {
                if (_message != null && !_message.isEmpty()) {
                    sweetAlert.SweetError(context,_message);
                } else {
                    sweetAlert.SweetError(context,R.string.no_data);
                }

            }
        }
    }
}
