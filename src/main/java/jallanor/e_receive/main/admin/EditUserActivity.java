/*
 * Lets the user edit the profile stored on the device and send the changes to the server. The form
 * is filled from the first row of the local user-detail table. A background task then loads the
 * list of positions into a spinner and preselects the stored one by its id. The user can attach a
 * photo from the camera or the gallery; it is shrunk, renamed, rewritten as JPEG and shown in a
 * preview that must be confirmed. On submit the fields are checked in order and posted by a second
 * background task; on success the local row is updated and the detail screen opens. The two tasks
 * and the photo steps share state held in fields: the position id and name, the photo name, bitmap
 * and flag, the capture file Uri, and the user's type, gender and id.
 */
package jallanor.e_receive.main.admin;

import android.content.ContentResolver;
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
import jallanor.e_receive.database.TableUserDetail;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableUserDetailAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;

public class EditUserActivity extends BaseActivity {
    private Context context;
    private SweetAlert sweetAlert;
    private Utils utils;
    private SnackBarUtils snackBarUtils;
    private TableUserDetailAdapter dbTableUserDetail;
    private ProgressBar jabatanPB;
    private MaterialSpinner jabatanSP;
    private ConnectionDetector connDetect;
    private TextView kembaliLabel, errorJabatanTV, tgl_lahirTV;
    private LinearLayout backLL, refreshJabatanLL, mainTambahKurirLL, fotoLL, jabatanLL, tgl_lahirLL;
    private EditText nipET, fullnameET, imeiET, emailET, pinET;
    private ImageView fotoIV;
    private Button editBTN;
    private List<TableJabatan> jabatanList;
    private SpinnerArrayAdapter spinnerGender;
    private SpinnerJabatanAdapter spinnerJabatan;
    private Bitmap fotoBitmap;
    /**
     * Each request code sends its result to its own branch of onActivityResult. renameImage also
     * uses the code to decide whether the image gets a new name.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY_CAPTURE_IMAGE_REQUEST_CODE = 200;
    /**
     * Starts at 1 and goes up by one each time renameImage handles a camera or gallery result.
     */
    private int number_foto = 1;
    private Uri fileUri;
    /**
     * Stays 0 until loadDetailUser parses a numeric stored id. The spinner listener sets it to -1
     * when no position is picked. Whatever value it holds is what postEdit sends.
     */
    private int id_jabatan = 0;
    private String jabatan = "";
    private Boolean isInternetPresent = false;
    private String fotoName = "";
    /**
     * The order matters: foto_listener maps index 0 to the camera and index 1 to the gallery.
     */
    String[] upload = {"Take picture", "Choose from Gallery"};
    private String[] array_status;
    private int id_gender = 0;
    private String gender = "";
    /**
     * Taken from the stored user row. postEdit uses it to pick the endpoint: 1 and 2 are the only
     * values it maps.
     */
    private int type = 0;

    private String jabatan_idDetailUser = "";
    private String jabatan_nameDetailUser = "";
    /**
     * Index of the stored position in the freshly loaded jabatanList. It stays 0 when no id
     * matches, so the first listed position is then preselected.
     */
    private int posisi = 0;

    private String id_user = "";

    /**
     * 0 until the user confirms a photo preview, then 1. postEdit sends it and uses it to decide
     * whether photo data goes with the request.
     */
    private int check_image = 0;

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
        // Restores the file the camera app was told to write. Without it, a result arriving after
        // the screen is recreated would find fileUri null.
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        context = EditUserActivity.this;

        setContentView(R.layout.activity_edit_user);
        // Views must be found before listeners are attached to them. loadDetailUser runs before
        // refreshJabatan because the position task compares each id against jabatan_idDetailUser.
        loadResource();
        loadListener();

        loadDetailUser();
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
        pinET = (EditText) findViewById(R.id.pinET);
        fotoLL = (LinearLayout) findViewById(R.id.fotoLL);
        fotoIV = (ImageView) findViewById(R.id.fotoIV);
        editBTN = (Button) findViewById(R.id.editBTN);

        jabatanPB = (ProgressBar) findViewById(R.id.jabatanPB);
        errorJabatanTV = (TextView) findViewById(R.id.errorJabatanTV);
        refreshJabatanLL = (LinearLayout) findViewById(R.id.refreshJabatanLL);
        jabatanLL = (LinearLayout) findViewById(R.id.jabatanLL);
        jabatanSP = (MaterialSpinner) findViewById(R.id.jabatanSP);

    }

    private View.OnClickListener kembali_listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            finish();
        }
    };

    private View.OnClickListener edit_listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            checkMandatory();
        }
    };

    private View.OnClickListener foto_listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The dialog lists the two choices in upload, shown as dropdown rows.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, upload);
            new AlertDialog.Builder(context)
                    .setTitle("Upload Photo")
                    .setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the tapped row's index in upload. The dialog is dismissed
                            // after the chosen intent has been started.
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
                    })
                    .create().show();
        }
    };

    private View.OnClickListener tgl_lahir_listener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The old date is cleared before the picker opens, so the field shows nothing until
            // the picker writes a new date.
            tgl_lahirTV.setText("");
            utils.setDateField(context, tgl_lahirTV, mainTambahKurirLL);
        }
    };

    private AdapterView.OnItemSelectedListener jabatan_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View arg1, int arg2, long arg3) {
            // arg2 is used directly as an index into jabatanList. A negative value clears both the
            // name and the id, setting the id to -1.
            if (arg2 >= 0) {
                jabatan = jabatanList.get(arg2).getJabatan_name();
                id_jabatan = Integer.parseInt(jabatanList.get(arg2).getJabatan_id());
            } else {
                jabatan = "";
                id_jabatan = -1;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            jabatan = "";
            id_jabatan = -1;
        }
    };

    /**
     * Back label and back row share one listener. The refresh row retries the position download
     * after a failure.
     */
    private void loadListener() {
        kembaliLabel.setOnClickListener(kembali_listener);
        backLL.setOnClickListener(kembali_listener);
        fotoLL.setOnClickListener(foto_listener);
        editBTN.setOnClickListener(edit_listener);
        tgl_lahirLL.setOnClickListener(tgl_lahir_listener);
        jabatanSP.setOnItemSelectedListener(jabatan_listener);
        refreshJabatanLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshJabatan();
            }
        });
    }

    /**
     * Reads every stored detail row but uses only the first. With an empty table the form stays
     * blank, id_user stays "" and the position stays as reset.
     */
    private void loadDetailUser() {
        dbTableUserDetail = new TableUserDetailAdapter(context);
        List<TableUserDetail> dbTableUserDetailList = new ArrayList<TableUserDetail>();
        dbTableUserDetailList = dbTableUserDetail.getAllData(context);
        String full_name = "";
        String pin = "";
        String email = "";
        String nip = "";
        String tgl_lahir = "";
        String imei = "";

        // These are reset before reading, so a call on an empty table leaves no values from an
        // earlier call.
        id_user = "";

        jabatan_idDetailUser = "";
        jabatan_nameDetailUser = "";

        if (dbTableUserDetailList.size() > 0) {
            id_user = dbTableUserDetailList.get(0).getId_user();
            full_name = dbTableUserDetailList.get(0).getNama_lengkap();
            // Gender has no field on this form. It is kept here only so postEdit can send it back
            // unchanged.
            gender = dbTableUserDetailList.get(0).getUser_gender();
            pin = dbTableUserDetailList.get(0).getPin();
            email = dbTableUserDetailList.get(0).getEmail();
            nip = dbTableUserDetailList.get(0).getNip();
            // The stored photo name is kept until a new preview is confirmed. postEdit sends it
            // only with check_image 1, but the local update after success writes it either way.
            fotoName = dbTableUserDetailList.get(0).getFoto();
            tgl_lahir = dbTableUserDetailList.get(0).getTgl_lahir();
            jabatan_idDetailUser = dbTableUserDetailList.get(0).getJabatan_id();
            jabatan_nameDetailUser = dbTableUserDetailList.get(0).getJabatan_name();

            Log.e("jabatan", jabatan_idDetailUser + " " + jabatan_nameDetailUser);
            // The stored position stands until the spinner picks one, so an edit sent while the
            // position list failed to load keeps it.
            jabatan = jabatan_nameDetailUser;
            // Only an id made entirely of digits is parsed: "7" gives 7. An empty id, or one such
            // as "-3", gives 0.
            id_jabatan = jabatan_idDetailUser.matches("\\d+") ? Integer.parseInt(jabatan_idDetailUser) : 0;

            imei = dbTableUserDetailList.get(0).getImei();
            // Decides which edit endpoint postEdit calls.
            type = dbTableUserDetailList.get(0).getType();

            emailET = (EditText) findViewById(R.id.emailET);
            pinET = (EditText) findViewById(R.id.pinET);

            String name = full_name;
            String nip_tmp = nip;
            String imei_tmp = imei;
            String email_tmp = email;
            String pin_tmp = pin;

            fullnameET.setText(name);
            nipET.setText(nip_tmp);
            imeiET.setText(imei_tmp);
            emailET.setText(email_tmp);
            pinET.setText(pin_tmp);
            tgl_lahirTV.setText(tgl_lahir);

        }
    }

    /**
     * Opens a picker for any image type inside a system chooser. The result comes back to
     * onActivityResult under the given request code.
     */
    private void selectImageFromGallery(int requestCode) {
        Intent pickPhoto = new Intent(Intent.ACTION_PICK);
        pickPhoto.setType("image/*");
        startActivityForResult(Intent.createChooser(pickPhoto, "Select Picture"), requestCode);
    }

    /**
     * A null result intent does nothing. The picked file's path is read from the MediaStore DATA
     * column and copied into a new temp file. The later rename and rewrite then work on that copy,
     * and the picked file is left unchanged. An item with no file path shows the image-failure
     * dialog.
     */
    private void getImageGallery(int requestCode, Intent data) {
        if (data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            ContentResolver contentResolver = getContentResolver();
            // Asks the provider for the picked item's file path in the MediaStore DATA column.
            Cursor cursor = contentResolver.query(selectedImage,
                    filePathColumn, null, null, null);
            String imageFilePath = null;
            if (cursor != null && cursor.moveToFirst()) {
                imageFilePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
            }
            if (cursor != null) {
                cursor.close();
            }

            // A fresh temp file is made for each pick, in the same way captureImage makes one for
            // the camera.
            fileUri = getOutputMediaFileUri(1);

            try {
                copyFile(requestCode, imageFilePath, fileUri.getPath());
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
            }
        }
    }

    /**
     * Copies the whole source into the destination through file channels in one transfer. Both
     * channels are closed before renameImage reopens the destination to decode it.
     */
    private void copyFile(int requestCode, String sourcePath, String destinationPath) throws IOException {
        FileInputStream inStream = new FileInputStream(sourcePath);
        FileOutputStream oStream = new FileOutputStream(destinationPath);
        FileChannel inChannel = inStream.getChannel();
        FileChannel outChannel = oStream.getChannel();

        if (outChannel != null && inChannel != null)
            outChannel.transferFrom(inChannel, 0, inChannel.size());

        if (inChannel != null)
            inChannel.close();
        if (outChannel != null)
            outChannel.close();

        // Only a NullPointerException from renaming is handled here. An IOException from opening
        // either file goes to the caller.
        try {
            renameImage(requestCode, destinationPath);
        } catch (java.lang.NullPointerException e) {
            e.printStackTrace();
            sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
        }
    }

    /**
     * The camera app writes the full-size image to fileUri given as EXTRA_OUTPUT. getPictImage
     * later reads that path rather than the result intent.
     */
    private void captureImage(int i) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUri = getOutputMediaFileUri(1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, i);
    }

    public Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Only type 1 is handled. The temp file name starts with "POLARIS_EDIT_" and ends with ".JPG",
     * with a generated middle. Any other type, or a failed create, returns null.
     */
    private static File getOutputMediaFile(int type) {
        File mediaStorageDir = getAlbumDir();
        File mediaFile = null;
        if (type == 1) {
            try {
                mediaFile = File.createTempFile("POLARIS_" + "EDIT_", ".JPG", mediaStorageDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Uses DCIM/POLARIS on external storage, created if missing, and only while the storage state
     * is MEDIA_MOUNTED; otherwise null, and the temp file goes to the default temporary folder.
     */
    private static File getAlbumDir() {
        File storageDir = null;
        // The album folder is used only while external storage is mounted, and mkdirs creates any
        // missing parents.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/POLARIS");
        }

        if (storageDir != null && !storageDir.exists()) {
            storageDir.mkdirs();
        }

        return storageDir;
    }

    /**
     * For both request codes, a cancel and any other non-OK result do the same thing: hide the
     * preview image and show the photo prompt again. check_image and fotoBitmap are left as they
     * were.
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
        } else if (requestCode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE) {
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
     * The camera wrote to fileUri, so its path is what gets decoded and renamed.
     */
    private void getPictImage(int requestCode) {
        String fileUriPhoto = fileUri.getPath();
        try {
            renameImage(requestCode, fileUriPhoto);
        } catch (java.lang.NullPointerException e) {
            e.printStackTrace();
            sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
        }
    }

    /**
     * Decodes the image and shrinks it when the file is large. It passes the bitmap through
     * Utils.getCorrectBitmap and moves the file to a new name in the same folder. The result is
     * then written there as JPEG, the media scanner is told, and the preview dialog opens.
     */
    private void renameImage(int requestCode, String fileUriPhoto) {
        String imagename = "";

        int image_number = number_foto;

        // Both photo request codes get a name from Utils.imagename(). Any other code leaves
        // imagename empty, so the file would be named just ".JPG".
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE || requestCode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE) {
            imagename = Utils.imagename();
            // Pre-increment adds one to the copy and stores it back: number_foto 1 becomes 2.
            number_foto = ++image_number;
        }

        try {
            Log.e("fileUri", "meesage" + fileUriPhoto.toString());
            // BitmapFactory.decodeFile returns null for a file it cannot decode. A
            // NullPointerException that follows is caught below and shows the damaged-image
            // message.
            Bitmap orig = BitmapFactory.decodeFile(fileUriPhoto);

            File file = new File(fileUriPhoto);

            // Only files over the size limit that Utils checks are scaled down. Smaller files keep
            // their full resolution.
            if (utils.isImageFileSizeGreaterThan500KB(file)) {
                int size_bitmap = utils.sizeOf(orig);
                orig = utils.getResizedBitmapLessThan500KB(orig, 512, size_bitmap);
            }

            orig = Utils.getCorrectBitmap(orig, fileUriPhoto);

            // from is the current file, and to is the new name in the same parent folder.
            File from = new File(new File(String.valueOf(file.getParentFile())), file.getName().trim());
            File currentDir = new File(new File(String.valueOf(file.getParentFile())), imagename + ".JPG");
            File to = new File(new File(String.valueOf(file.getParentFile())), imagename + ".JPG");

            // The file is moved to the new name. The bytes written below then replace its contents
            // with the processed bitmap, which is what the server will later receive.
            to.createNewFile();
            from.renameTo(to);

            // This local fileUri hides the field of the same name. The field still holds the path
            // from before the rename.
            String fileUri = to.getAbsolutePath();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The processed bitmap is encoded at JPEG quality 100 in memory and written over the
            // renamed file in one write.
            orig.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();

            FileOutputStream fos = new FileOutputStream(to);
            fos.write(byteArray);
            fos.close();

            // Tells the media scanner about the renamed file so galleries can list it.
            UpdateGallery(fileUri);

            // The processed bitmap and the new path go to the preview. Nothing in the form changes
            // until the user confirms.
            decodeFile(orig, requestCode, fileUri);
        } catch (java.lang.NullPointerException e) {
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
     * fotoName, fotoBitmap and check_image take the new image only when the user taps Yes; No
     * hides the preview and keeps the photo the form had. A null bitmap shows the damaged-image
     * message instead.
     */
    private void decodeFile(final Bitmap bitmap, final int requestCode, final String fileUri) {
        try {
            if (bitmap != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                LayoutInflater inflater = getLayoutInflater();
                // The preview layout is inflated without a parent because the dialog gives it its
                // own container.
                View dialoglayout = inflater.inflate(R.layout.image_preview, null);
                builder.setView(dialoglayout);
                builder.setTitle("Image Preview");
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fotoName = new File(fileUri).getName();
                        fotoBitmap = bitmap;
                        check_image = 1;
                        fotoIV.setVisibility(View.VISIBLE);
                        fotoIV.setImageBitmap(bitmap);

                        fotoLL.setVisibility(View.GONE);
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fotoIV.setVisibility(View.GONE);
                        fotoLL.setVisibility(View.VISIBLE);
                    }
                });

                ImageView image = (ImageView) dialoglayout.findViewById(R.id.imagepreview);
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(bitmap);
                builder.show();
            } else {
                sweetAlert.SweetError(context, "Informasi", "Gambar rusak, silahkan pilih gambar yang lebih kecil");
            }
        } catch (OutOfMemoryError e) {
            sweetAlert.SweetError(context, "Informasi", "Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
        }
    }

    /**
     * Broadcasts a scan request carrying the file's Uri so the media store indexes the new image.
     */
    private void UpdateGallery(String filename) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filename));
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Fields are checked top to bottom; the first failure gets focus and a snackbar, and checking
     * stops there. The position is not checked, so id_jabatan is sent as it stands.
     */
    private void checkMandatory() {
        // The trim test also rejects a value made only of spaces.
        if (nipET.getText().toString().equalsIgnoreCase("") || nipET.getText().toString().trim().length() < 1) {
            nipET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_nip);
        } else if (fullnameET.getText().toString().equalsIgnoreCase("") || fullnameET.getText().toString().trim().length() < 1) {
            fullnameET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_fullname);
        } else if (imeiET.getText().toString().equalsIgnoreCase("") || imeiET.getText().toString().trim().length() < 1) {
            imeiET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_imei);
        } else if (tgl_lahirTV.getText().toString().equalsIgnoreCase("") || tgl_lahirTV.getText().toString().trim().length() < 1) {
            tgl_lahirTV.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_tgl_lahir);
        } else if (emailET.getText().toString().equalsIgnoreCase("") || emailET.getText().toString().trim().length() < 1) {
            emailET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_email);
        } else if (!emailET.getText().toString().matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.+[a-zA-Z0-9-]+)+")) {
            emailET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.wrong_email);
        } else if (pinET.getText().toString().equalsIgnoreCase("") || pinET.getText().toString().trim().length() < 1) {
            pinET.requestFocus();
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.empty_pin);
        }else {
            // Connectivity is checked only after every field passes, so an offline user still sees
            // field errors first.
            connDetect = new ConnectionDetector(context);
            isInternetPresent = connDetect.isConnectingToInternet();
            if (isInternetPresent) {

                String nip = nipET.getText().toString();
                String nama_peg = fullnameET.getText().toString();
                String imei = imeiET.getText().toString();
                String tgl_lahir = tgl_lahirTV.getText().toString();
                String email = emailET.getText().toString();
                String pin = pinET.getText().toString();

                // postEdit reads the strings by index, so this order must match its
                // doInBackground.
                new postEdit().execute(nip, nama_peg, imei, tgl_lahir, email, pin);
            } else {
                snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.no_internet1);
            }
        }
    }

    /**
     * Offline, the loading bar is hidden and the error text and retry row are shown, without
     * starting the task.
     */
    private void refreshJabatan() {
        connDetect = new ConnectionDetector(context);
        isInternetPresent = connDetect.isConnectingToInternet();
        if (isInternetPresent) {
            new getDataJabatan().execute();
        } else {
            snackBarUtils.snackbarSimple(mainTambahKurirLL, R.string.no_internet1);
            jabatanPB.setVisibility(View.GONE);
            errorJabatanTV.setVisibility(View.VISIBLE);
            refreshJabatanLL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Downloads the position list in the background and sets posisi to the stored position's
     * index. onPostExecute reads _statusJabatan, not the returned value.
     */
    private class getDataJabatan extends AsyncTask<String, String, String> {
        private String _statusJabatan = "";
        private String _messageJabatan = "";
        private JSONArray jabatanArray;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            utils = new Utils();

            // Only the loading bar shows while the list loads; the spinner row and the error and
            // retry views are hidden.
            jabatanPB.setVisibility(View.VISIBLE);
            errorJabatanTV.setVisibility(View.GONE);
            refreshJabatanLL.setVisibility(View.GONE);
            jabatanLL.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... arg) {
            try {
                TableLoginAdapter dbTableLogin = new TableLoginAdapter(context);
                List<TableLogin> dbTableLoginList = new ArrayList<TableLogin>();
                dbTableLoginList = dbTableLogin.getAllData(context);

                // The request is made only when a local login row exists. Otherwise _statusJabatan
                // stays "" and the error and retry views appear.
                if (dbTableLoginList.size() > 0) {
                    String url = ConnectionManager.CM_URL_JABATAN_INFO;

                    String response = ConnectionManager.requestJabatan(url);
                    Log.i(utils.TAG("Jabatan"), "response = " + response);

                    // Any failure here, such as a bad or empty response, lands in the catch below
                    // and leaves the status unset.
                    JSONObject jObject = new JSONObject(response.toString());
                    if (jObject != null) {
                        _statusJabatan = jObject.getString("isSuccess");
                        // The server reports success with the string "1" in isSuccess.
                        if (_statusJabatan.equalsIgnoreCase("1")) {
                            _messageJabatan = jObject.getString("message");
                            jabatanArray = jObject.getJSONArray("data_jabatan");

                            // A new list is built on each load, so a retry does not append to an
                            // earlier list.
                            jabatanList = new ArrayList<TableJabatan>();
                            jabatanList.clear();

                            if (jabatanList != null) {
                                for (int i = 0; i < jabatanArray.length(); i++) {
                                    JSONObject jabatanOBJ = jabatanArray.getJSONObject(i);

                                    String jabatan_id = jabatanOBJ.getString("id");
                                    String jabatan_name = jabatanOBJ.getString("nama");

                                    // Ids are compared as strings. With stored id "4" and ids "2",
                                    // "4", "9", posisi becomes 1, and the spinner is later set to
                                    // 2 because of the hint.
                                    if (jabatan_idDetailUser.equalsIgnoreCase(jabatan_id)) {
                                        posisi = i;
                                        Log.e("posisi", String.valueOf(posisi));
                                    }

                                    // The list index i is stored with each position, along with
                                    // the server id and name.
                                    TableJabatan jabatan = new TableJabatan(i, jabatan_id, jabatan_name);
                                    jabatanList.add(jabatan);
                                }
                            }
                        }
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            // The result is unused; the status, message and list fields carry the outcome to
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            jabatanPB.setVisibility(View.GONE);

            // The spinner row is shown only on success. An empty list or a failed status shows the
            // error text and the retry row instead.
            if (_statusJabatan.equalsIgnoreCase("1")) {
                jabatanLL.setVisibility(View.VISIBLE);
                if (jabatanList != null) {
                    if (jabatanList.size() > 0) {

                        // The adapter is rebuilt on every successful load, which replaces any
                        // earlier selection.
                        spinnerJabatan = new SpinnerJabatanAdapter(context, R.layout.spinner_textview, jabatanList);
                        spinnerJabatan.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        jabatanSP.setAdapter(spinnerJabatan);

                        // the spinner's hint occupies position 0
                        jabatanSP.setSelection(posisi + 1);

                    } else {
                        errorJabatanTV.setVisibility(View.VISIBLE);
                        refreshJabatanLL.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (_messageJabatan != null && !"".equals(_messageJabatan)) {
                    errorJabatanTV.setVisibility(View.VISIBLE);
                    refreshJabatanLL.setVisibility(View.VISIBLE);
                } else {
                    errorJabatanTV.setVisibility(View.VISIBLE);
                    refreshJabatanLL.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Posts the edited profile. The six strings arrive in the order given by checkMandatory.
     * id_jabatan is the stored position's until a position is selected, and -1 after a reset.
     */
    private class postEdit extends AsyncTask<String, String, String> {
        private String _status = "";
        private String _statusUpload = "";
        private String _message = "";

        String nip = "";
        String fullname = "";
        String imei = "";
        String tgl_lahir = "";
        String email = "";
        String pin = "";


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Utils is created again before the background step uses it for the log tag and the
            // Base64 encoding.
            utils = new Utils();

            // The progress dialog stays up until onPostExecute dismisses it.
            sweetAlert.showProgressDialog(context, "Loading . . .");
        }

        @Override
        protected String doInBackground(String... arg) {
            try {

                nip = arg[0];
                fullname = arg[1];
                imei = arg[2];
                tgl_lahir = arg[3];
                email = arg[4];
                pin = arg[5];

                TableLoginAdapter dbTableLogin = new TableLoginAdapter(context);
                List<TableLogin> dbTableLoginList = new ArrayList<TableLogin>();
                dbTableLoginList = dbTableLogin.getAllData(context);

                // Nothing is posted without a local login row; _status then stays "" and the error
                // branch runs.
                if (dbTableLoginList.size() > 0) {

                    String url = "";

                    // Type 1 and type 2 each have their own endpoint. Any other type leaves the
                    // url empty.
                    if(type == 1){
                        url = ConnectionManager.CM_URL_EDIT_KASBAG;
                    }else if(type == 2){
                        url = ConnectionManager.CM_URL_EDIT_KURIR;
                    }

                    Log.e("url", url);

                    String response = "";

                    // With a confirmed photo, its file name and fotoBitmap encoded as Base64 JPEG
                    // at quality 100 are sent. With none, both are sent as empty strings. The flag
                    // is sent too, so the server can tell the cases apart.
                    if(check_image == 1){
                        response  = ConnectionManager.requestEdit(url, nip, fullname, String.valueOf(id_jabatan), imei, email, fotoName, utils.encodeToBase64(fotoBitmap, Bitmap.CompressFormat.JPEG, 100), pin, gender, tgl_lahir, String.valueOf(check_image));
                    }else if (check_image == 0){
                        response  = ConnectionManager.requestEdit(url, nip, fullname, String.valueOf(id_jabatan), imei, email, "", "", pin, gender, tgl_lahir, String.valueOf(check_image));
                    }
                    Log.i(utils.TAG("EditKurir"), "response = " + response);

                    JSONObject jObject = new JSONObject(response.toString());
                    if (jObject != null) {
                        // isSuccess decides the outcome in onPostExecute, and message is shown
                        // when it fails.
                        _status = jObject.getString("isSuccess");
                        _message = jObject.getString("message");
                    }
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // The progress dialog is closed before either result dialog is shown.
            if (sweetAlert.progressdialog.isShowing())
                sweetAlert.progressdialog.dismiss();

            // The local row is changed only after the user confirms the success dialog, not as
            // soon as the server answers.
            if (_status.equalsIgnoreCase("1")) {
                final SweetAlertDialog progressSuccess = sweetAlert.SweetKonfirmasi(context, "Edit")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();

                                dbTableUserDetail = new TableUserDetailAdapter(context);
                                // Writes the sent values into the stored row whose id_user column
                                // matches, along with the position name currently held in jabatan.
                                // The detail screen that opens next reads this updated row.
                                dbTableUserDetail.updateAllData(context, new TableUserDetail(),fullname, pin, email, nip, imei, fotoName, tgl_lahir, String.valueOf(id_jabatan), jabatan, "id_user", id_user);

                                sDialog.dismissWithAnimation();
                                Intent intent = new Intent(context, DetailUserActiviy.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                progressSuccess.show();
            } else {
                // The server's message is shown when it has one; otherwise a generic no-data
                // message is shown.
                if (_message != null && !"".equals(_message)) {
                    sweetAlert.SweetError(context, _message);
                } else {
                    sweetAlert.SweetError(context, R.string.no_data);
                }
            }
        }
    }
}
