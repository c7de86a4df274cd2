/*
 * A courier recording screen that fetches a letter number from the server, collects recipient
 * name, destination, note and GPS coordinates, and attaches a photo and a drawn signature before
 * sending everything to the server. At start-up and on refresh, getDataNumber fills
 * generateNumberTV and sets check_number, which must be true before checkMandatory lets
 * postKirimDisposisi run. Photos come from the camera or the gallery and go through renameImage
 * into a DCIM album file, then into a preview dialog that sets file_name_foto and foto_bitmap.
 * Signatures are exported by SignatureView and downsampled into file_name_signature and
 * signature_bitmap. A failed send can be stored through saveOutbox in the local outbox table.
 */
package jallanor.e_receive.main.kurir;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;
import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import jallanor.e_receive.R;
import jallanor.e_receive.database.TableLogin;
import jallanor.e_receive.database.TableOutboxReceived;
import jallanor.e_receive.database.db_adapter.TableCheckReceivedAdapter;
import jallanor.e_receive.database.db_adapter.TableLoginAdapter;
import jallanor.e_receive.database.db_adapter.TableOutboxReceivedAdapter;
import jallanor.e_receive.main.BaseActivity;
import jallanor.e_receive.main.MainActivity;
import jallanor.e_receive.service.LocationService;
import jallanor.e_receive.utils.ConnectionDetector;
import jallanor.e_receive.utils.ConnectionManager;
import jallanor.e_receive.utils.SnackBarUtils;
import jallanor.e_receive.utils.SweetAlert;
import jallanor.e_receive.utils.Utils;
import jallanor.e_receive.widget.SignatureView;

public class PencatatanPolarisActivity extends BaseActivity {
	private Context context;
	private SignatureView _signature;
	private LinearLayout mainPencatatanLL;
	private Utils utils;
	private SweetAlert sweetAlert;
	private SnackBarUtils snackBarUtils;
	private ConnectionDetector connDetect;
	
    /**
     * Request codes that route results in onActivityResult; in renameImage, only these two codes
     * give the stored image a fresh name from Utils.imagename().
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int GALLERY_CAPTURE_IMAGE_REQUEST_CODE = 200;
    private static final int MEDIA_TYPE_IMAGE = 1;
    private static final String ALBUM_NAME = "POLARIS";
    
    /**
     * The file the camera writes to, or the copy target for a gallery pick; it is saved and
     * restored across recreation so the result handler can still find the file.
     */
    private Uri fileUri;
    /**
     * Each counter goes up by one for every photo or signature processed; the file names
     * themselves come from Utils.
     */
    private int number_signature = 1, number_foto = 1;
    private LocationService locationService;
	private Location location;
	/**
	 * Null until the first location fix; updateLocation sets both together with longlatET, and
	 * they are sent and stored as strings.
	 */
	private Double latitude, longitude;
    
    ImageView signature_preview;
	
	String[] upload = { "Take picture", "Choose from Gallery" };
	private boolean isInternetPresent = false;

	/**
	 * Each bitmap is paired with the file name below it; an empty name means nothing has been
	 * attached yet, and checkMandatory rejects the send in that case.
	 */
	private Bitmap signature_bitmap, foto_bitmap;
	private String file_name_signature = "", file_name_foto = "";
	private int size_check = 0;
	
	// database adapter
	private TableCheckReceivedAdapter dbTableCheckReceived;
	private TableLoginAdapter dbAdapterLogLogin;
	private TableOutboxReceivedAdapter dbOutboxAdapter;
	
	/**
	 * Filled from the first row of the login table by loadLogin; saveOutbox reads
	 * id_jabatan_login.
	 */
	private String id_user_login = "", id_jabatan_login = "";
	/**
	 * Set true only when getDataNumber gets an isSuccess of "1"; every failure path sets it back
	 * to false, and a send is refused while it is false.
	 */
	private boolean check_number = false;
	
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
		// fileUri is restored here, before onActivityResult runs, so getPictImage can read the
		// camera's output path after the screen has been recreated.
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		context = this;
		setContentView(R.layout.activity_pencatatan_polaris);
		
		// loadResource must run first, because the listener setup and RefreshNumber use the views
		// it looks up.
		loadResource();
		loadListener();
		RefreshNumber();
		loadLogin();
		
		// The location listener only forwards fixes to updateLocation, which fills the coordinate
		// field and stops updates once a precise enough fix arrives.
		locationService = new LocationService(PencatatanPolarisActivity.this);
		locationService.setListener(new LocationService.Listener() {
			
			@Override
			public void locationChange(Location location) {
				updateLocation(location);
			}
		});
	}
	
	private void loadResource(){
		utils = new Utils();
		sweetAlert = new SweetAlert();
		snackBarUtils = new SnackBarUtils();
		
		mainPencatatanLL = (LinearLayout) findViewById(R.id.mainPencatatanLL);
		signature_preview = (ImageView) findViewById(R.id.signature_preview);
		generateNumberTV = (TextView) findViewById(R.id.generateIdTV);
		kembaliLabel = (TextView) findViewById(R.id.kembaliLabel);
		signatureLabel = (TextView) findViewById(R.id.signatureLabel);
		backLL = (LinearLayout) findViewById(R.id.backLL);
		namaPenerimaET = (EditText) findViewById(R.id.namaPenerimaET);
		tujuanET = (EditText) findViewById(R.id.tujuanET);
		catatanET = (EditText) findViewById(R.id.catatanET);
		longlatET = (EditText) findViewById(R.id.longlatET);
		fotoLL = (LinearLayout) findViewById(R.id.fotoLL);
		backgroundSignatureLL = (LinearLayout) findViewById(R.id.backgroundSignatureLL);
		fotoIV = (ImageView) findViewById(R.id.fotoIV);
		kirimBTN = (Button) findViewById(R.id.kirimBTN);
		refreshBTN = (Button) findViewById(R.id.refreshBTN);
	}
	
	/**
	 * With a connection, the refresh button is hidden and the number is requested asynchronously.
	 * Without one, the failure text is shown, the refresh button appears and sending stays
	 * blocked.
	 */
	private void RefreshNumber(){
		connDetect = new ConnectionDetector(context);
		isInternetPresent = connDetect.isConnectingToInternet();
		
		if(isInternetPresent){
			refreshBTN.setVisibility(View.GONE);
			
			new getDataNumber().execute();
		}else{
			generateNumberTV.setText("Gagal Membuat No Surat");
			refreshBTN.setVisibility(View.VISIBLE);
			check_number = false;
			snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.no_internet1);
		}
	}

	private TextView generateNumberTV, kembaliLabel, signatureLabel;
	private LinearLayout backLL;
	private EditText namaPenerimaET, tujuanET, catatanET, longlatET;
	private LinearLayout fotoLL, backgroundSignatureLL;
	private ImageView fotoIV;
	private Button kirimBTN, refreshBTN;
	
	private void loadListener(){
		kembaliLabel.setOnClickListener(dashboard_listener);
		backLL.setOnClickListener(dashboard_listener);
		fotoLL.setOnClickListener(foto_listener);
		fotoIV.setOnClickListener(foto_listener);
		signatureLabel.setOnClickListener(signature_listener);
		signature_preview.setOnClickListener(signature_listener);
		kirimBTN.setOnClickListener(kirim_listener);
		refreshBTN.setOnClickListener(refresh_listener);
	}
	
	/**
	 * fileUri was set by captureImage before the camera opened, so its path is the file the camera
	 * just wrote.
	 */
	private void getPictImage(int requestCode) {
		String path = fileUri.getPath();
		try {
			renameImage(requestCode, path);
		} catch (NullPointerException e) {
			e.printStackTrace();
			sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
		}
	}
	
	private void selectImageFromGallery(int requestCode) {
		Intent mIntent = new Intent(Intent.ACTION_PICK);
		mIntent.setType("image/*");
		startActivityForResult(Intent.createChooser(mIntent, "Select Picture"), requestCode);
		
	}
	
	/**
	 * Resolves the picked content URI to a file path and copies that file into a new album file,
	 * so the renaming and recompression in renameImage work on the copy and not on the user's
	 * original. A null intent does nothing.
	 */
	private void getImageGallery(int requestCode, Intent data){
		if (data != null) {
			// Get the Image from data
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaColumns.DATA };

			// Get the cursor
			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			// Move to first row; an item with no file path leaves path null, and the copy below
			// shows the image-failure dialog.
			String path = null;
			if (cursor != null && cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
			}
			if (cursor != null) {
				cursor.close();
			}

			// fileUri now points at the copy, so it always names the image currently in use.
			fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			try {
				copyFile(requestCode, path, fileUri.getPath());
			} catch (IOException | NullPointerException e) {
				e.printStackTrace();
				sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
			}

		}
	}
	
	
	/**
	 * Copies the whole file in one channel transfer, from offset 0 for src.size() bytes, closes
	 * both channels and then hands the copy to renameImage with the original request code.
	 */
	private void copyFile(int requestCode, String inputPath, String outputPath) throws IOException {

		FileInputStream fis = new FileInputStream(inputPath);
		FileOutputStream fos = new FileOutputStream(outputPath);
		
		FileChannel src = fis.getChannel();
		FileChannel dst = fos.getChannel();
		
		if (dst != null && src != null){
            dst.transferFrom(src, 0, src.size());
		}
		if (src != null)
            src.close();
        if (dst != null)
            dst.close();
		try {
			renameImage(requestCode, outputPath);
		} catch (NullPointerException e) {
			e.printStackTrace();
			sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
		}

	}
	
	/**
	 * Only the camera and gallery codes are handled; any result other than RESULT_OK brings back
	 * the photo placeholder and hides the thumbnail.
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
	 * Decodes the image at path, shrinks it through Utils when the file is over 500 KB, passes it
	 * through utils.getCorrectBitmap, moves the file to a new name in the same directory, and
	 * overwrites that file with the processed bitmap as a quality-100 JPEG. It then has the media
	 * scanner index the file and opens the preview dialog.
	 */
	private void renameImage(int requestCode, String path) {
		String file_name = "";
		File sample = null;
		int temp = number_foto;
		
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE
				|| requestCode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE) {

			file_name = Utils.imagename();
			temp = temp + 1;
			number_foto = temp;
		}
		try {
			// A null path throws here, and the handler below turns that into the damaged-image
			// dialog.
			Log.e("fileUri", "meesage" + path.toString());
			Bitmap bitmap = BitmapFactory.decodeFile(path);

			File file = new File(path);
			if (utils.isImageFileSizeGreaterThan500KB(file)) {
				bitmap = utils.getResizedBitmapLessThan500KB(bitmap, 512,
						utils.sizeOf(bitmap));
			}

			bitmap = utils.getCorrectBitmap(bitmap, path);

			// The parent directory is reused, so the renamed file stays next to the original.
			File photos_camera = new File(String.valueOf(file.getParentFile()));
			sample = new File(photos_camera, file.getName().trim());

			File file2 = null;

			file2 = new File(photos_camera, file_name + ".JPG");

			file2 = new File(photos_camera, file_name + ".JPG");
			// Whether or not renameTo succeeds, the write below fills file2 with the processed
			// JPEG, so file2 always ends up holding the image shown in the preview.
			file2.createNewFile();

			sample.renameTo(file2);
			path = file2.getAbsolutePath();
			
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
			FileOutputStream fileOS = new FileOutputStream(file2);
			fileOS.write(bytes.toByteArray());
			fileOS.close();

			UpdateGallery(path);

			// The final renamed path is passed on, so file_name_foto records the new name.
			decodeFile(bitmap, requestCode, path);

		} catch (NullPointerException e) {
			e.printStackTrace();
			sweetAlert.SweetError(context, "Informasi",
					"Gambar rusak, silahkan pilih gambar yang lebih kecil");
		} catch (java.lang.OutOfMemoryError e) {
			sweetAlert.SweetError(
					context,
					"Informasi",
					"Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * No decoding happens here: the bitmap that is already processed is recorded as the attached
	 * photo and shown in a Yes/No preview dialog.
	 */
	private void decodeFile(Bitmap _bitmap, int requestCode, String path) {
		try {
			
			if (_bitmap != null) {
				
				// The file name and bitmap are stored before the preview dialog appears. Yes shows
				// the thumbnail; No drops them and shows the placeholder again.
				file_name_foto = new File(path).getName();
				foto_bitmap = _bitmap;
				
				// custom dialog
				
				final Bitmap bitmap = _bitmap;
		        
				AlertDialog.Builder aleart = new AlertDialog.Builder(context);
 
				LayoutInflater inflater = getLayoutInflater();
				final View customView = inflater.inflate(R.layout.image_preview, null);
				
				aleart.setView(customView);
				aleart.setTitle("Image Preview");
				aleart.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						fotoIV.setVisibility(View.VISIBLE);
						fotoIV.setImageBitmap(bitmap);
						fotoLL.setVisibility(View.GONE);
					}
				});
				aleart.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								file_name_foto = "";
								foto_bitmap = null;
								fotoIV.setVisibility(View.GONE);
								fotoLL.setVisibility(View.VISIBLE);
							}
						});
				ImageView image_preview = (ImageView) customView.findViewById(R.id.imagepreview);
				image_preview.setVisibility(View.VISIBLE);
				image_preview.setImageBitmap(bitmap);
				aleart.show();

			}else{
				sweetAlert.SweetError(context, "Informasi",
						"Gambar rusak, silahkan pilih gambar yang lebih kecil");
			}
			
		}catch (OutOfMemoryError e) {
			sweetAlert.SweetError(context, "Informasi", "Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
		}
	}
	
	/**
	 * The back label and the back layout both just close the screen.
	 */
	private OnClickListener dashboard_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnClickListener refresh_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			RefreshNumber();
		}
	};
	
	/**
	 * Sending starts only through checkMandatory, which runs the network task only after every
	 * check passes.
	 */
	private OnClickListener kirim_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkMandatory();
		}
	};
	
	private OnClickListener foto_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The chooser lists the upload array, so index 0 opens the camera and index 1 the
			// gallery, matching the switch below.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_spinner_dropdown_item, upload);

			AlertDialog.Builder select_dialog = new AlertDialog.Builder(context);
			select_dialog.setTitle("Upload Photo");
			select_dialog.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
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

							default:
								break;
							}
						}
					}).create().show();
		}
	};
	
	private OnClickListener signature_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			signature();
		}
	};
	
	/**
	 * Builds a non-cancelable signature dialog, so only its three buttons can close it. OK on an
	 * empty pad shows a toast and keeps the dialog open.
	 */
	private void signature(){
		final Dialog sign_dialog = new Dialog(PencatatanPolarisActivity.this);
		sign_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		sign_dialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		sign_dialog.setContentView(R.layout.sign_activity);

		Button signact_cancel = (Button) sign_dialog.findViewById(R.id.signact_cancel);
		Button signact_clear = (Button) sign_dialog.findViewById(R.id.signact_clear);
		Button signact_ok = (Button) sign_dialog.findViewById(R.id.signact_ok);
		// The field is replaced each time the dialog opens, so it always refers to the pad
		// currently shown.
		_signature = (SignatureView) sign_dialog.findViewById(R.id.signact_signature);
		sign_dialog.setCancelable(false);
		sign_dialog.show();

		// listeners
		signact_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sign_dialog.dismiss();
			}
		});
		signact_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				_signature.clear();
			}
		});
		signact_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (_signature.isClear()) {
					Toast.makeText(PencatatanPolarisActivity.this,
							"Silahkan tanda tangan!", Toast.LENGTH_SHORT).show();
				} else {
					try {
						renameImageSignature(_signature);

					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(
								PencatatanPolarisActivity.this,
								"Sorry! Failed to rename image file",
								Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed and the saved toast is shown even when
					// renameImageSignature failed with a NullPointerException.
					sign_dialog.dismiss();
					Toast.makeText(PencatatanPolarisActivity.this,
							"Gambar tersimpan",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}
	
	/**
	 * fileUri is assigned before the camera starts, because the camera writes to EXTRA_OUTPUT and
	 * the result handler reads the path back from fileUri.
	 */
	private void captureImage(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, requestCode);
	}
	
	/** Create a file Uri for saving an image */
    public Uri getOutputMediaFileUri(int type){
          return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Creates an empty, uniquely named JPG in the album directory and returns it. It returns null
     * for any type other than MEDIA_TYPE_IMAGE or when creation throws. When external storage is
     * not mounted the directory is null, and createTempFile then uses the default temporary-file
     * directory.
     */
    private static File getOutputMediaFile(int type) {
		File file, mediaStorageDir = getAlbumDir();
		if (type == MEDIA_TYPE_IMAGE) {
			file = null;
			try {
				file = File.createTempFile("POLARIS_PENCATATAN_", ".JPG", mediaStorageDir);
            } catch (Exception exc) {
                    exc.printStackTrace();
                    return null;
            }
		} else {
			return null;
		}
		return file;
	}
    
    /**
     * Names the file with Utils.imagenamesignature() plus ".JPG", has SignatureView export it into
     * the album directory, then indexes it and loads a downsampled copy for the preview. A null
     * album directory throws at getPath and ends in the decode-failure toast.
     */
    private void renameImageSignature(SignatureView signature) {
		try {
			String file_name = "";

			File photos_camera = getAlbumDir();

			file_name = Utils.imagenamesignature();
			number_signature = number_signature + 1;

			file_name = file_name + ".JPG";

			String root = photos_camera.getPath();
			signature.exportFile(root, file_name);
			
			String path = root + File.separator + file_name;

			UpdateGallery(path);

			decodeFileSignature(path);

		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(PencatatanPolarisActivity.this,
					"Sorry! Failed to decode image", Toast.LENGTH_SHORT)
					.show();
		} catch (java.lang.OutOfMemoryError e) {
			Toast.makeText(
					PencatatanPolarisActivity.this,
					"Out Of MemoryError, Silahkan hapus data terlebih dahulu dan coba lagi.",
					Toast.LENGTH_SHORT).show();
		}
	}
    
    /**
     * Asks the media scanner to index the file so it shows up in gallery apps.
     */
    private void UpdateGallery(String path) {
        Intent mediaScanIntent = new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(path);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}
    
    /**
     * Reads only the image bounds first, then halves both sides until each is under 512 to pick a
     * power-of-two inSampleSize. For example, 1080x720 becomes 540x360 (scale 2), then 270x180
     * (scale 4), so the image is decoded at about 270x180. A side of exactly 512 is halved too. If
     * the bounds cannot be read, the loop never runs and the scale stays 1.
     */
    private void decodeFileSignature(String path) {
		Bitmap b = null;

		int IMAGE_MAX_SIZE = 512;
		BitmapFactory.Options opts = new BitmapFactory.Options();

		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);

		int scale = 1;
		while (opts.outWidth >= IMAGE_MAX_SIZE
				|| opts.outHeight >= IMAGE_MAX_SIZE) {
			opts.outWidth = opts.outWidth / 2;
			opts.outHeight = opts.outHeight / 2;
			scale = scale * 2;
		}

		BitmapFactory.Options optsnew = new BitmapFactory.Options();
		optsnew.inSampleSize = scale;
		b = BitmapFactory.decodeFile(path, optsnew);
		
		// These two fields are what checkMandatory checks and what postKirimDisposisi and
		// saveOutbox send.
		file_name_signature = new File(path).getName();
		signature_bitmap = b;
		
		signatureLabel.setVisibility(View.GONE);
		signature_preview.setVisibility(View.VISIBLE);
		backgroundSignatureLL.setBackgroundResource(R.drawable.background_pencatatan_white);
		signature_preview.setImageBitmap(b);

	}
    
    /**
     * Returns DCIM/POLARIS on external storage, creating it if needed, and returns null when
     * storage is not mounted.
     */
    private static File getAlbumDir() {
    	File storageDir = null;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/" + ALBUM_NAME);
		}

		if (storageDir != null && !storageDir.exists()) {
			storageDir.mkdirs();
		}

		return storageDir;
	}
    
    /**
     * Fills the coordinate field as "lat, long". Updates stop once the latitude string is longer
     * than 5 characters: "-6.2" keeps listening, while "-6.20145" stops. Any exception, including
     * a null location, is logged and ignored.
     */
    private void updateLocation(Location loc) {
		try {
			location = loc;
			Log.d("location", "set " + loc.getLatitude() + " & " + loc.getLongitude());

			latitude = location.getLatitude();
			longitude = location.getLongitude();
			
			String _latitude = String.valueOf(latitude);
			String _longitude = String.valueOf(longitude);
			
			longlatET.setText(_latitude+", "+_longitude);
			
			// The text length of the latitude decides whether the fix is precise enough to stop
			// listening.
			if(String.valueOf(loc.getLatitude()).length() > 5){
				locationService.stopLocationUpdates();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Runs the checks in a fixed order: name, note, destination, coordinates, photo, signature,
     * then the letter number. The first one that fails shows its snackbar and stops the send. For
     * the EditTexts, length() is the length of the text, and that test is what decides each check.
     */
    private void checkMandatory(){
		if(namaPenerimaET.length() < 1 || namaPenerimaET.equals("") || namaPenerimaET == null){
			snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_nama_penerima);
		}else{
			if(catatanET.length() < 1 || catatanET.equals("") || catatanET == null){
				snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_catatan);
			}else{
				if(tujuanET.length() < 1 || tujuanET.equals("") || tujuanET == null){
					snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_tujuan);
				}else{
					if(longlatET.length() < 1 || longlatET.equals("") || longlatET == null){
						snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_longlat);
					}else{
						if(file_name_foto.length() < 1 || file_name_foto.equals("") || file_name_foto == null){
							snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_foto);
						}else{
							if(file_name_signature.length() < 1 || file_name_signature.equals("") || file_name_signature == null){
								snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_signature);
							}else{
								if(check_number){
									new postKirimDisposisi().execute();
								}else{
									snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.error_no_surat);
								}
							}
						}
					}
				}
			}
		}
	}
    
    /**
     * Takes the user id and position id from the first login row; with no rows both stay empty
     * strings.
     */
    private void loadLogin(){
		dbAdapterLogLogin = new TableLoginAdapter(context);
		List<TableLogin> listLogin = new ArrayList<TableLogin>();
		listLogin = dbAdapterLogLogin.getAllData(context);

		if(listLogin != null){
			if (listLogin.size() > 0) {

				String nama = listLogin.get(0).getNama_lengkap();
				id_user_login = listLogin.get(0).getId_user();
				id_jabatan_login = listLogin.get(0).getJabatan_id();
			}
		}	
	}
    
    /**
     * Stores the whole form as one outbox row: the current text of generateNumberTV, both images
     * as base64 JPEG at quality 100 with their file names, the three text fields and the
     * coordinates, plus fixed "0", "" and "1" values passed exactly as written.
     */
    private void saveOutbox(){
		dbOutboxAdapter = new TableOutboxReceivedAdapter(context);
		dbOutboxAdapter.insertData(new TableOutboxReceived(), "0", "0", generateNumberTV.getText().toString(), id_jabatan_login, 
				"", "", "", "", "", "", "", file_name_signature, 
				utils.encodeToBase64(signature_bitmap, Bitmap.CompressFormat.JPEG, 100), file_name_foto, utils.encodeToBase64(foto_bitmap, Bitmap.CompressFormat.JPEG, 100), catatanET.getText().toString(), namaPenerimaET.getText().toString(), 
				tujuanET.getText().toString(), String.valueOf(latitude), String.valueOf(longitude), "", "", "1");
	}
	
	// kirim disposisi ke server
	private class postKirimDisposisi extends AsyncTask<String, String, String> {
		
		/**
		 * _status stays empty when there is no login row, when the request throws or when the
		 * reply cannot be parsed, so onPostExecute then takes the failure path.
		 */
		String _message="", _status="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utils = new Utils();
			sweetAlert.showProgressDialog(context, "Loading . . .");
		}

		@Override
		protected String doInBackground(String... params) {
			// Login data is read again here instead of from the fields set by loadLogin. Without a
			// login row, no request is made.
			try {
				
				String catatan_penerima = namaPenerimaET.getText().toString();
				String catatan_tujuan = tujuanET.getText().toString();
				String catatan = catatanET.getText().toString();
				
				String user_id = "", jabatan_id = "";
				
				TableLoginAdapter dbAdapter = new TableLoginAdapter(context);
				List<TableLogin> list = new ArrayList<TableLogin>();
				list = dbAdapter.getAllData(context);
				
				JSONObject jObj = null;
				
				if(list.size() > 0){
					user_id = list.get(0).getId_user();
					jabatan_id = list.get(0).getJabatan_id();

					String uri = ConnectionManager.CM_URL_TAMBAH_PENCATATAN_KURIR;
					Log.e("url", uri);
					String no_surat = generateNumberTV.getText().toString();
					String lat_ = String.valueOf(latitude);
					String long_ = String.valueOf(longitude);
					String foto_name = file_name_foto;
					// Both images are sent inline as base64 JPEG at quality 100, next to their
					// file names.
					String foto_path = utils.encodeToBase64(foto_bitmap, Bitmap.CompressFormat.JPEG, 100);
					String signature_name = file_name_signature;
					String signature_path = utils.encodeToBase64(signature_bitmap, Bitmap.CompressFormat.JPEG, 100);
					

					String response = ConnectionManager.requestTambahPencatatanKurir(uri, user_id, no_surat, catatan_penerima, catatan_tujuan, 
							jabatan_id, lat_, long_ , catatan, foto_name, foto_path, signature_name, signature_path);
					Log.i(utils.TAG("KirimDisposisi"), "response = " + response);

					// getString throws when the reply lacks isSuccess or message; the catch below
					// swallows that, leaving the status empty.
					jObj = new JSONObject(response.toString());

					if(jObj != null){
						_status = jObj.getString("isSuccess");
						_message = jObj.getString("message");
						

					}
				}

			}catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog opened in onPreExecute is closed before any result dialog is
			// shown.
			if(sweetAlert.progressdialog.isShowing()){
				sweetAlert.progressdialog.dismiss();
			}
			// Only an isSuccess of "1" counts as sent; confirming returns to MainActivity and
			// closes this screen.
			if (_status.equalsIgnoreCase("1")) {
				sweetAlert.SweetKonfirmasi(context, "Kirim Pencatatan").setConfirmClickListener(new OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.dismissWithAnimation();
								Intent intent = new Intent(context, MainActivity.class);
								startActivity(intent);
								finish();
							}
						}).show();
			}else{
				// With or without a server message, the same outbox question is asked. saveOutbox
				// runs only after the user confirms twice, and cancelling leaves the form as it
				// is.
				if(_message != null && !"".equals(_message)){
					sweetAlert.SweetSimpanError(context, "Gagal Kirim", "Apakah anda ingin simpan ke outbox").setConfirmClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(final SweetAlertDialog sDialog) {
							sweetAlert.SweetSimpanLanjutan(sDialog, context, "Berhasil Simpan", "Silahkan cek outbox").setConfirmClickListener(new OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweet) {
									saveOutbox();
									sweet.dismissWithAnimation();
									Intent intent = new Intent(context, MainActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}
					}).setCancelClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog2) {
							sDialog2.dismissWithAnimation();
						}
					}).show();
				}else{
					sweetAlert.SweetSimpanError(context, "Gagal Kirim", "Apakah anda ingin simpan ke outbox").setConfirmClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(final SweetAlertDialog sDialog) {
							sweetAlert.SweetSimpanLanjutan(sDialog, context, "Berhasil Simpan", "Silahkan cek outbox").setConfirmClickListener(new OnSweetClickListener() {
								@Override
								public void onClick(SweetAlertDialog sweet) {
									saveOutbox();
									sweet.dismissWithAnimation();
									Intent intent = new Intent(context, MainActivity.class);
									startActivity(intent);
									finish();
								}
							}).show();
						}
					}).setCancelClickListener(new OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog2) {
							sDialog2.dismissWithAnimation();
						}
					}).show();
				}
			}

		}
	}
	
	/**
	 * Fetches a new letter number from the server and records in check_number whether it
	 * succeeded.
	 */
	private class getDataNumber extends AsyncTask<String, String, String> {
		
		String _messageNumber="", _statusNumber="", no_surat="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			utils = new Utils();
			generateNumberTV.setText("Membuat No Surat ...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {

				// These locals hide the activity fields of the same names, so this task does not
				// change what loadLogin stored.
				String id_user_login = "", id_jabatan_login = "";
				dbAdapterLogLogin = new TableLoginAdapter(context);
				List<TableLogin> listLogin = new ArrayList<TableLogin>();
				listLogin = dbAdapterLogLogin.getAllData(context);

				if(listLogin != null){
					if (listLogin.size() > 0) {
						id_user_login = listLogin.get(0).getId_user();
						id_jabatan_login = listLogin.get(0).getJabatan_id();
						
						// The number is requested only when a login row exists; otherwise the
						// status stays empty and onPostExecute reports no data.
						String response = ConnectionManager.requestNumberKurir(ConnectionManager.CM_URL_POLARIS_NUMBER);
						Log.i(utils.TAG("MainActivity"), "response = " + response);

						JSONObject jObj;

						jObj = new JSONObject(response.toString());
						
						if(jObj != null){
							_statusNumber = jObj.getString("isSuccess");
							_messageNumber = jObj.getString("message");
							no_surat = jObj.getString("no_surat");
						}
					}
				}	
			}catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only an isSuccess of "1" unlocks sending and shows the number. Every other outcome
			// shows the failure text and the refresh button, with the snackbar text depending on
			// whether a message came back.
			if (_statusNumber.equalsIgnoreCase("1")) {
				check_number = true;
				generateNumberTV.setText(no_surat);

			}else{
				if(_messageNumber != null && !"".equals(_messageNumber)){
					check_number = false;
					generateNumberTV.setText("Gagal Membuat No Surat");
					refreshBTN.setVisibility(View.VISIBLE);
					snackBarUtils.snackbarSimple(mainPencatatanLL, "Eror");
				}else{
					generateNumberTV.setText("Gagal Membuat No Surat");
					refreshBTN.setVisibility(View.VISIBLE);
					check_number = false;
					snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.no_data);
				}
			}

		}
	}

}
