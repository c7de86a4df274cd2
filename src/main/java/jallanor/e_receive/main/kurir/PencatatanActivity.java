/*
 * Runs the courier's receipt screen: it lists the pending check rows from the local table,
 * collects a photo (camera or gallery), a drawn signature, the GPS position, a recipient name and
 * a note, then posts them in one request. The photo path runs captureImage or
 * selectImageFromGallery, then onActivityResult, getPictImage or getImageGallery and copyFile,
 * then renameImage and decodeFile. The signature path runs signature, renameImageSignature and
 * decodeFileSignature. Both paths and the location callback fill shared fields (file names,
 * bitmaps, latitude and longitude) that checkMandatory and postKirimDisposisi read when sending.
 * On a failed send the same fields can be saved as outbox rows before the check table is emptied.
 */
package jallanor.e_receive.main.kurir;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ontbee.legacyforks.cn.pedant.SweetAlert.SweetAlertDialog;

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
import jallanor.e_receive.adapter.CheckReceivedAdapter;
import jallanor.e_receive.database.TableCheckReceived;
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

/**
 * Holds its form state in instance fields rather than passing it between methods, so each capture
 * callback only has to set its own field before the send step reads it.
 */
public class PencatatanActivity extends BaseActivity {

	//Variable
	private int number_signature = 1;
	/**
	 * Incremented by renameImage for each camera or gallery result; number_signature is
	 * incremented the same way by renameImageSignature.
	 */
	private int number_foto = 1;
	/**
	 * Request codes route onActivityResult, and renameImage only builds a timestamped name when
	 * given one of these two codes; any other code leaves the name as just ".JPG".
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	private static final int GALLERY_CAPTURE_IMAGE_REQUEST_CODE = 200;
	/**
	 * Item order matters: foto_listener treats position 0 as camera and 1 as gallery.
	 */
	String[] upload = { "Take picture", "Choose from Gallery" };
	private Context context;
	private boolean isInternetPresent = false;
	/**
	 * Empty means nothing captured yet; checkMandatory rejects sending while either name is empty,
	 * and decodeFile clears the photo name again when the preview is declined.
	 */
	private String file_name_signature = "", file_name_foto = "";
	/**
	 * Set to the number of check rows found by loadDetailCheck and left at 0 when there are none;
	 * doInBackground uses it to choose between the two send URLs.
	 */
	private int size_check = 0;

	//Location Service
	private LocationService locationService;
	private Location location;

	//Connection Detector
	private ConnectionDetector connDetect;

	/**
	 * Target file for the camera app, or the copy destination for a gallery pick; it must survive
	 * recreation, hence onSaveInstanceState.
	 */
	private Uri fileUri;

	//Utils
	private Utils utils;
	/**
	 * Bitmap that gets Base64-encoded for sending and for the outbox; set only after a successful
	 * decode and cleared when the preview is rejected.
	 */
	private Bitmap foto_bitmap;
	private SweetAlert sweetAlert;
	private SnackBarUtils snackBarUtils;

	//Table
	private TableCheckReceivedAdapter dbTableCheckReceived;
	private TableOutboxReceivedAdapter dbOutboxAdapter;

	//DisposisiAdapter
	private CheckReceivedAdapter adapterCheckReceived;

	//Signature
	ImageView signature_preview;
	private SignatureView _signature;
	private Bitmap signature_bitmap;

	//Layout
	private LinearLayout mainPencatatanLL, fotoLL, backgroundSignatureLL, backLL;
	private ImageView fotoIV;
	private Button kirimBTN;
	private TextView signatureLabel, kembaliLabel;
	/**
	 * longlatET is filled by updateLocation and is checked as non-empty before sending.
	 */
	private EditText namaPenerimaET, catatanET, longlatET;

	//Location
	private Double latitude, longitude;

	//Recycler View
	private RecyclerView disposisiRV;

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
		// fileUri is restored before anything else so a camera result delivered after recreation
		// still finds the file it was written to.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}

		context = PencatatanActivity.this;
		setContentView(R.layout.activity_pencatatan);
		// Views must be bound before loadListener and loadDetailCheck use them.
		loadResource();
		loadListener();
		loadDetailCheck();

		//Location
		locationService = new LocationService(this);
		// Each fix goes through updateLocation, which also decides when to stop the updates.
		locationService.setListener(new LocationService.Listener() {
			public void locationChange(Location loc) {
				updateLocation(loc);
			}
		});
	}

	private void loadResource(){
		utils 					= new Utils();
		sweetAlert 				= new SweetAlert();
		snackBarUtils 			= new SnackBarUtils();

		mainPencatatanLL 		= (LinearLayout)findViewById(R.id.mainPencatatanLL);
		signature_preview		= (ImageView) findViewById(R.id.signature_preview);
		disposisiRV 			= (RecyclerView)findViewById(R.id.disposisiRV);

		kembaliLabel			= (TextView)findViewById(R.id.kembaliLabel);
		signatureLabel			= (TextView)findViewById(R.id.signatureLabel);

		backLL					= (LinearLayout)findViewById(R.id.backLL);
		namaPenerimaET			= (EditText)findViewById(R.id.namaPenerimaET);
		catatanET				= (EditText)findViewById(R.id.catatanET);
		longlatET				= (EditText)findViewById(R.id.longlatET);
		fotoLL					= (LinearLayout)findViewById(R.id.fotoLL);
		backgroundSignatureLL	= (LinearLayout)findViewById(R.id.backgroundSignatureLL);
		fotoIV					= (ImageView)findViewById(R.id.fotoIV);
		kirimBTN				= (Button)findViewById(R.id.kirimBTN);
	}

	/**
	 * A non-empty list shows the list and the send button and records size_check; an empty list
	 * hides both; a null list leaves the layout's own visibility untouched.
	 */
	private void loadDetailCheck(){
		dbTableCheckReceived 	= new TableCheckReceivedAdapter(context);
		List<TableCheckReceived> menuCheckReceivedList = new ArrayList<TableCheckReceived>();
		menuCheckReceivedList 	= dbTableCheckReceived.getAllData(context);
		if(menuCheckReceivedList != null){
			if(menuCheckReceivedList.size() > 0){
				size_check = menuCheckReceivedList.size();

				disposisiRV.setVisibility(View.VISIBLE);
				kirimBTN.setVisibility(View.VISIBLE);

				LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				disposisiRV.setLayoutManager(layoutManager);

				adapterCheckReceived = new CheckReceivedAdapter(context, menuCheckReceivedList);
				disposisiRV.setAdapter(adapterCheckReceived);
			}else{
				disposisiRV.setVisibility(View.GONE);
				kirimBTN.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Label and preview share one listener in each pair, so tapping either opens the same flow.
	 */
	private void loadListener(){
		kembaliLabel.setOnClickListener(dashboard_listener);
		backLL.setOnClickListener(dashboard_listener);
		fotoLL.setOnClickListener(foto_listener);
		fotoIV.setOnClickListener(foto_listener);
		signatureLabel.setOnClickListener(signature_listener);
		signature_preview.setOnClickListener(signature_listener);
		kirimBTN.setOnClickListener(kirim_listener);
	}

	/**
	 * Only closes this screen; nothing captured is saved.
	 */
	private View.OnClickListener dashboard_listener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener kirim_listener = new View.OnClickListener() {
		public void onClick(View v) {
			checkMandatory();
		}
	};

	private View.OnClickListener foto_listener = new View.OnClickListener() {
		public void onClick(View v) {
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_dropdown_item, upload);
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setTitle("Upload Photo");
			alertDialogBuilder.setAdapter(adapter,
					new DialogInterface.OnClickListener() {
						// item is the row index in the upload array, so 0 launches the camera and
						// 1 the gallery picker.
						public void onClick(DialogInterface dialog, int item) {
							switch (item) {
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
			AlertDialog dialog = alertDialogBuilder.create();
			dialog.show();
		}
	};

	private View.OnClickListener signature_listener = new View.OnClickListener() {
		public void onClick(View v) {
			signature();
		}
	};

	/**
	 * Relies on fileUri having been set by captureImage (or restored in onCreate), since the
	 * camera app wrote the picture to that path.
	 */
	private void getPictImage(int requestCode){
		String filePath = fileUri.getPath();
		try{
			renameImage(requestCode,filePath);
		}catch (NullPointerException e){
			e.printStackTrace();
			sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
		}

	}

	/**
	 * Wrapped in a chooser so the user picks which app supplies the image; the result arrives with
	 * GALLERY_CAPTURE_IMAGE_REQUEST_CODE.
	 */
	private void selectImageFromGallery(int requestCode){
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_PICK);
		startActivityForResult(Intent.createChooser(intent,"Select Picture"), requestCode);
	}

	/**
	 * Resolves the picked content Uri to a filesystem path through the MediaStore DATA column. It
	 * then copies that file into a new temp file in the album folder, so the later rename and
	 * overwrite act on the copy and not on the user's gallery original. An item with no file path
	 * shows the image-failure dialog.
	 */
	private void getImageGallery(int requestCode, Intent data){
		if(data != null){
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			String picturePath = null;
			// Only the first row is read; with no row picturePath stays null and copyFile then
			// fails on the null path.
			if(cursor != null && cursor.moveToFirst()){
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				picturePath = cursor.getString(columnIndex);
			}
			if(cursor != null){
				cursor.close();
			}

			// A fresh temp file is created as the copy target, replacing whatever fileUri held
			// before.
			fileUri = getOutputMediaFileUri(1);
			try {
				copyFile(requestCode,picturePath, fileUri.getPath());
			} catch (IOException | NullPointerException e) {
				e.printStackTrace();
				sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
			}
		}


	}

	/**
	 * Streams the whole source into the destination from position 0 through
	 * FileChannel.transferFrom, closes both channels, then hands the destination path on to
	 * renameImage; an exception while opening or copying propagates to the caller.
	 */
	private void copyFile(int requestCode,String sourcePath, String destinationPath) throws IOException {
		FileChannel src = new FileInputStream(sourcePath).getChannel();
		FileChannel dst = new FileOutputStream(destinationPath).getChannel();
		if(dst != null && src != null){
			dst.transferFrom(src, 0, src.size());
		}
		if(src != null){
			src.close();
		}
		if(dst != null){
			dst.close();
		}
		try{
			renameImage(requestCode, destinationPath);

		}catch (NullPointerException e){
			e.printStackTrace();
			sweetAlert.SweetError(context, "Informasi", "Gagal ambil gambar");
		}

	}

	/**
	 * For both request codes, RESULT_CANCELED and any other non-OK result act the same way: they
	 * hide the photo view and show the placeholder again.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// if the result is capturing Image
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
		} else if(requestCode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE){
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
	 * Gives the picked or captured file a timestamped name, shrinks its bitmap when the file is
	 * over 500 KB, rewrites the file with that bitmap as JPEG, registers it with the media scanner
	 * and opens the preview through decodeFile.
	 */
	private void renameImage(int requestCode, String filePath){
		String timestamp = "" ;
		int i = number_foto;
		if(requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE || requestCode == GALLERY_CAPTURE_IMAGE_REQUEST_CODE){
			i++ ;
			number_foto = i;

			// Only the two image request codes get a name from utils.imagename(); otherwise the
			// file becomes ".JPG" in the same folder.
			timestamp = utils.imagename();
		}

		try {
			Log.e("fileUri","meesage"+filePath.toString());
			// decodeFile returns null when the file cannot be decoded, which leads to the
			// NullPointerException handler below.
			Bitmap myBitmap = BitmapFactory.decodeFile(filePath);

			File oldfile = new File(filePath);

			if(utils.isImageFileSizeGreaterThan500KB(oldfile)){
				myBitmap = utils.getResizedBitmapLessThan500KB(myBitmap, 512, utils.sizeOf(myBitmap));
			}
			myBitmap = utils.getCorrectBitmap(myBitmap, filePath);

			File olddir = new File(String.valueOf(oldfile.getParentFile()));
			File newfile = new File(olddir, oldfile.getName().trim());

			File newTempfile = new File(olddir, timestamp + ".JPG");

			File reorderFile = new File(olddir, timestamp + ".JPG");
			reorderFile.createNewFile();
			// Moves the original file to the timestamped name; the bytes written below then
			// replace its contents with the re-encoded bitmap.
			newfile.renameTo(reorderFile);
			String newFilePath =reorderFile.getAbsolutePath();

			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// Quality 100 is used, so a bitmap reduced by the 500 KB branch is not compressed
			// further here.
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

			FileOutputStream fos = new FileOutputStream(reorderFile);
			fos.write(bytes.toByteArray());
			fos.close();
			UpdateGallery(newFilePath);
			decodeFile(myBitmap, requestCode, newFilePath);
		} catch (NullPointerException e) {
			e.printStackTrace();
			sweetAlert.SweetError(context, "Informasi", "Gambar rusak, silahkan pilih gambar yang lebih kecil");
		}catch (OutOfMemoryError e){
			sweetAlert.SweetError(context, "Informasi", "Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Records the file name and bitmap used for sending, then shows a preview. Yes places the
	 * image in fotoIV and No drops the photo and restores the placeholder. A null bitmap only shows
	 * the error.
	 */
	private void decodeFile(final Bitmap bitmap, final int requestcode, String pathAlamat){

		try {

			if (bitmap!=null){
				File file = new File(pathAlamat);
				String name = file.getName();
				// The name and bitmap are stored before the user answers the preview, so the No
				// button must undo them.
				file_name_foto = name;
				foto_bitmap = bitmap;

				AlertDialog.Builder builder = new AlertDialog.Builder(PencatatanActivity.this);
				LayoutInflater inflater = getLayoutInflater();
				View convertView = inflater.inflate(R.layout.image_preview, null);
				builder.setView(convertView);
				builder.setTitle("Image Preview");
				builder.setPositiveButton(getString(R.string.yes), new
						DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int arg1) {
								fotoIV.setVisibility(View.VISIBLE);
								fotoIV.setImageBitmap(bitmap);
								fotoLL.setVisibility(View.GONE);
							}
						});
				builder.setNegativeButton(getString(R.string.no), new
						DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Clearing the name makes checkMandatory report the photo as
								// missing again.
								file_name_foto = "";
								foto_bitmap = null;
								fotoIV.setVisibility(View.GONE);
								fotoLL.setVisibility(View.VISIBLE);
							}
						});
				ImageView mimg = (ImageView) convertView.findViewById(R.id.imagepreview);
				mimg.setVisibility(View.VISIBLE);
				mimg.setImageBitmap(bitmap);
				builder.show();

			}else {
				sweetAlert.SweetError(context, "Informasi", "Gambar rusak, silahkan pilih gambar yang lebih kecil");
			}
		}catch (OutOfMemoryError e){
			sweetAlert.SweetError(context, "Informasi", "Out of memory error, Silahkan tutup dan hapus data terlebih dahulu");
		}
	}

	/**
	 * Opens a non-cancelable dialog, so only its three buttons close or change it; OK with an
	 * empty pad shows a toast and keeps the dialog open.
	 */
	private void signature(){

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.sign_activity);

		Button cancelButton = (Button)dialog.findViewById(R.id.signact_cancel);
		Button clearButton = (Button)dialog.findViewById(R.id.signact_clear);
		Button okButton = (Button)dialog.findViewById(R.id.signact_ok);

		_signature = (SignatureView)dialog.findViewById(R.id.signact_signature);
		dialog.setCancelable(false);
		dialog.show();

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				_signature.clear();
			}
		});

		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (_signature.isClear()) {
					Toast.makeText(PencatatanActivity.this,
							"Silahkan tanda tangan!",
							Toast.LENGTH_SHORT).show();
				} else {
					try {
						// Saving also refreshes the preview through decodeFileSignature; a
						// NullPointerException from it gives a toast instead of closing the
						// screen.
						renameImageSignature(_signature);
					} catch (NullPointerException e) {
						e.printStackTrace();
						Toast.makeText(PencatatanActivity.this,
								"Sorry! Failed to rename image file",
								Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
					Toast.makeText(PencatatanActivity.this,
							"Gambar tersimpan",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * fileUri is assigned before launching so the result handler knows where the camera app wrote
	 * the picture.
	 */
	private void captureImage(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(1);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Creating file uri to store image
	 */
	public Uri getOutputMediaFileUri(int type) {
		return Uri.fromFile(getOutputMediaFile(type));
	}

	/**
	 * returning image
	 */
	private static File getOutputMediaFile(int type) {
		// External sdcard location
		File mediaStorageDir = getAlbumDir();

		// Create a media file name

		if (type == 1) {
			// Only type 1 creates a file; createTempFile gives it a unique name, creates it empty,
			// and on failure this returns null.
			File mediaFile = null;
			try{
				mediaFile = File.createTempFile(
						"POLARIS_PENCATATAN_",  /* prefix */
						".JPG",         /* suffix */
						mediaStorageDir      /* directory */
				);
			}catch (Exception e){
				e.printStackTrace();
			}
			return mediaFile;
		} else {
			return null;
		}

	}

	/**
	 * Writes the signature into the album folder under a name from utils.imagenamesignature() plus
	 * ".JPG", registers it with the media scanner, and reloads it through decodeFileSignature for
	 * the preview and for sending.
	 */
	private void renameImageSignature(SignatureView mBitmap){
		try {

			// Null when external storage is not mounted; folder.getPath() then throws, and the
			// handler below shows a toast.
			File folder = getAlbumDir();

			String timestamp = "";
			int i = number_signature;
			timestamp = utils.imagenamesignature();
			i++;
			number_signature = i;
			String s=timestamp+".JPG";
			String path = folder.getPath();

			mBitmap.exportFile(path, s);
			String fileNameBitmap = path+File.separator+s;
			UpdateGallery(fileNameBitmap);
			decodeFileSignature(fileNameBitmap);
		} catch (NullPointerException e) {
			e.printStackTrace();
			Toast.makeText(PencatatanActivity.this,
					"Sorry! Failed to decode image",
					Toast.LENGTH_SHORT).show();
		}catch (OutOfMemoryError e){
			Toast.makeText(PencatatanActivity.this,
					"Out Of MemoryError, Silahkan hapus data terlebih dahulu dan coba lagi.",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Broadcasts a media-scanner request for the given absolute path so gallery apps pick up the
	 * new file.
	 */
	private void UpdateGallery(String filename)//filename---> whole path of the file
	{
		Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
		Uri uri = Uri.fromFile(new File(filename));
		mediaScanIntent.setData(uri);
		sendBroadcast(mediaScanIntent);

	}

	private void decodeFileSignature(String pathAlamat){
		// decode image size
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled and no pixels are loaded;
		// an unreadable file gives -1 for both, so the loop stops at scale 1.
		BitmapFactory.decodeFile(pathAlamat, o);

		// Find the correct scale value. It should be the power of 2.
		final int REQUIRED_SIZE = 512;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves until both sides are under 512. For example 1080x720 becomes 540x360 at scale 2,
		// then 270x180 at scale 4, so the bitmap decodes at a quarter size.
		while (true) {
			if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE)
				break;
			width_tmp /= 2;
			height_tmp /= 2;
			scale *= 2;
		}

		// decode with inSampleSize
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap bitmap = BitmapFactory.decodeFile(pathAlamat, o2);
		File file = new File(pathAlamat);
		String name = file.getName();
		// Setting the name here is what lets checkMandatory accept the signature.
		file_name_signature = name;
		signature_bitmap = bitmap;
		signatureLabel.setVisibility(View.GONE);
		signature_preview.setVisibility(View.VISIBLE);
		backgroundSignatureLL.setBackgroundResource(R.drawable.background_pencatatan_white);
		signature_preview.setImageBitmap(bitmap);
	}

	/**
	 * Returns DCIM/POLARIS on external storage and creates it when absent; returns null when the
	 * storage is not mounted.
	 */
	private static File getAlbumDir() {
		File storageDir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			storageDir = new File(Environment.getExternalStorageDirectory(), "/DCIM/POLARIS");
		}
		if (storageDir != null && !storageDir.exists()) {
			storageDir.mkdirs();
		}
		return storageDir;
	}

	/**
	 * Stores each fix, shows it as "lat, long", and stops updates once the latitude text is longer
	 * than 5 characters. For example "-6.21" (5 chars) keeps listening while "-6.214" (6 chars)
	 * stops. Any exception, such as a null loc, is only printed.
	 */
	private void updateLocation(Location loc){
		try {
			location = loc;
			Log.d("location", "set "+loc.getLatitude() + " & " + loc.getLongitude());
			latitude = loc.getLatitude();
			longitude = loc.getLongitude();
			String lati = String.valueOf(latitude);
			String longi = String.valueOf(longitude);
			longlatET.setText(lati+", "+longi);

			String locateS = String.valueOf(loc.getLatitude());
			if(locateS.length() > 5){
				locationService.stopLocationUpdates();
			}

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Collects each check row's disposisi_id into a JSON array string such as ["12","15"]. An
	 * empty table hides the list and send button and returns "", as does a null result.
	 */
	private String createJsonCheckReceived(){
		// Getting Disposisi
		//Array String
		ArrayList<String> list = new ArrayList<>();
		list.clear();

		dbTableCheckReceived 	= new TableCheckReceivedAdapter(context);
		List<TableCheckReceived> menuCheckReceivedList = new ArrayList<TableCheckReceived>();
		menuCheckReceivedList 	= dbTableCheckReceived.getAllData(context);
		if(menuCheckReceivedList != null){
			if(menuCheckReceivedList.size() > 0){
				for (int i = 0; i < menuCheckReceivedList.size(); i++) {
					String disposisi_id = menuCheckReceivedList.get(i).getDisposisi_id();
					list.add(disposisi_id);
				}

				return new JSONArray(list).toString();
			}else{
				disposisiRV.setVisibility(View.GONE);
				kirimBTN.setVisibility(View.GONE);
				return "";
			}
		}else{
			return "";
		}
	}

	/**
	 * Checks name, note, coordinates, photo and signature in that order; the first missing one is
	 * shown in a snackbar and all present starts the upload.
	 */
	private void checkMandatory(){
		if(namaPenerimaET.length() >= 1 && !namaPenerimaET.equals("") && namaPenerimaET != null) {
			if(catatanET.length() >= 1 && !catatanET.equals("") && catatanET != null) {
				if(longlatET.length() >= 1 && !longlatET.equals("") && longlatET != null) {
					if(file_name_foto.length() >= 1 && !file_name_foto.equals("") && file_name_foto != null) {
						if(file_name_signature.length() >= 1 && !file_name_signature.equals("") && file_name_signature != null) {
							new postKirimDisposisi().execute();
						}else{
							snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_signature);
						}
					}else{
						snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_foto);
					}
				}else{
					snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_longlat);
				}
			}else{
				snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_catatan);
			}
		}else{
			snackBarUtils.snackbarSimple(mainPencatatanLL, R.string.empty_nama_penerima);
		}
	}

	/**
	 * _status and _message are written in doInBackground and read in onPostExecute; both start
	 * empty, so any failure before the response is parsed falls through to the save-to-outbox
	 * offer.
	 */
	private class postKirimDisposisi extends AsyncTask<String, String, String> {
		private String _status = "", _message = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Creates a fresh Utils before the background work uses it for encoding.
			utils = new Utils();
			sweetAlert.showProgressDialog(context, "Loading . . .");
		}

		@Override
		protected String doInBackground(final String... args) {

			try {
				String urlMenu = "";
				String response = "";

				//Param
				String nama_user = "";
				String catatan = catatanET.getText().toString();
				String image_base64 = " ";
				String signature_base_64 = " ";
				String file_name_image = "";
				String file_name_signature = "";
				nama_user = namaPenerimaET.getText().toString();

				TableLoginAdapter dbAdapter = new TableLoginAdapter(context);
				List<TableLogin> loginList = new ArrayList<TableLogin>();
				loginList = dbAdapter.getAllData(context);
				// The first login row supplies the user id; with no login row no request is made
				// and the statuses stay empty.
				if (loginList.size() > 0) {
					String id_user = loginList.get(0).getId_user();

					if(size_check > 0){
						urlMenu = ConnectionManager.CM_URL_KIRIM_PENCATATAN_KURIR;
					}else{
						urlMenu = ConnectionManager.CM_URL_KIRIM_PENCATATAN_KURIR_TANPA_DISPOSISI;
					}
					
					Log.e("url", urlMenu);

					file_name_image = file_name_foto;
					image_base64 = utils.encodeToBase64(foto_bitmap, Bitmap.CompressFormat.JPEG, 100);
					// The local variable of the same name hides the field, so the field is read
					// through the outer instance.
					file_name_signature = PencatatanActivity.this.file_name_signature;
					signature_base_64 = utils.encodeToBase64(signature_bitmap, Bitmap.CompressFormat.JPEG, 100);

					// createJsonCheckReceived is evaluated here on the background thread and
					// supplies the list of disposisi ids for the request.
					response = ConnectionManager.requestKirimPencatatanKurir(urlMenu, id_user,
							nama_user, String.valueOf(latitude), String.valueOf(longitude), catatan,
							file_name_image, image_base64, file_name_signature, signature_base_64,
							createJsonCheckReceived());

					Log.i(utils.TAG("KirimDisposisi"), "response = " + response);
					JSONObject jObject = new JSONObject(response.toString());

					if (jObject != null) {
						_status = jObject.getString("isSuccess");
						_message = jObject.getString("message");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The result is unused; onPostExecute works only from _status and _message.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Dismisses the progress dialog shown in onPreExecute before showing any result
			// dialog.
			if (sweetAlert.progressdialog.isShowing()) {
				sweetAlert.progressdialog.dismiss();
			}

			// Only an isSuccess value of "1" (case-insensitive) counts as success; confirming
			// clears the check table and returns to MainActivity.
			if(_status.equalsIgnoreCase("1")) {
				sweetAlert.SweetKonfirmasi(context, "Kirim Pencatatan").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();

						dbTableCheckReceived 	= new TableCheckReceivedAdapter(context);
						dbTableCheckReceived.deleteAllData(context);

						Intent in = new Intent(context, MainActivity.class);
						startActivity(in);
						finish();
					}
				}).show();
			}else if(_message != null && !"".equals(_message)){

				sweetAlert
						.SweetSimpanError(context, "Gagal Kirim", "Apakah anda ingin simpan ke outbox")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dialog) {
								sweetAlert.SweetSimpanLanjutan(dialog, context, "Berhasil Simpan", "Silahkan cek outbox")
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {

												// saveOutbox must run before deleteCheck because it
												// reads the check rows that deleteCheck removes.
												saveOutbox();
												deleteCheck();

												sweetAlertDialog.dismissWithAnimation();

												Intent intent = new Intent(context,MainActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
							}
						})
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dialog) {
								dialog.dismissWithAnimation();
							}
						})
						.show();
			}else{
				sweetAlert
						.SweetSimpanError(context, "Gagal Kirim", "Apakah anda ingin simpan ke outbox")
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dialog) {
								sweetAlert.SweetSimpanLanjutan(dialog, context, "Berhasil Simpan", "Silahkan cek outbox")
										.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
											@Override
											public void onClick(SweetAlertDialog sweetAlertDialog) {

												// Same order as the other branch: save from the
												// check rows first, then empty the check table.
												saveOutbox();
												deleteCheck();

												sweetAlertDialog.dismissWithAnimation();

												Intent intent = new Intent(context,MainActivity.class);
												startActivity(intent);
												finish();
											}
										}).show();
							}
						})
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog dialog) {
								dialog.dismissWithAnimation();
							}
						})
						.show();
			}
		}
	}

	/**
	 * For each check row, existing outbox rows with the same disposisi_id are looked up. Any
	 * match updates them in place; no match inserts a new row. A null lookup result
	 * saves nothing for that row. Photo, signature, note, name and coordinates come from the
	 * current screen state.
	 */
	private void saveOutbox(){
		dbTableCheckReceived 	= new TableCheckReceivedAdapter(context);
		List<TableCheckReceived> menuCheckReceivedList = new ArrayList<TableCheckReceived>();
		menuCheckReceivedList 	= dbTableCheckReceived.getAllData(context);
		if(menuCheckReceivedList != null){
			if(menuCheckReceivedList.size() > 0){
				for(int i = 0;i<menuCheckReceivedList.size();i++){
					TableCheckReceived dataDisposisi = menuCheckReceivedList.get(i);

					dbOutboxAdapter = new TableOutboxReceivedAdapter(context);
					List<TableOutboxReceived> menuOutboxList = new ArrayList<TableOutboxReceived>();
					// Looked up by the disposisi_id column, so at most one outbox entry per
					// disposisi is kept or updated.
					menuOutboxList 	= dbOutboxAdapter.getDatabyCondition(context, "disposisi_id", dataDisposisi.getDisposisi_id());
					if(menuOutboxList != null){
						if(menuOutboxList.size() > 0){
							dbOutboxAdapter = new TableOutboxReceivedAdapter(context);
							// The update is keyed by the same disposisi_id column and value used
							// in the lookup above.
							dbOutboxAdapter.updateAllData(context, new TableOutboxReceived(),
									dataDisposisi.getUser_id_kasbag(),
									dataDisposisi.getStatus_received(),
									file_name_signature,
									utils.encodeToBase64(signature_bitmap, Bitmap.CompressFormat.JPEG, 100),
									file_name_foto, utils.encodeToBase64(foto_bitmap, Bitmap.CompressFormat.JPEG, 100),
									catatanET.getText().toString(), namaPenerimaET.getText().toString(),
									"", String.valueOf(latitude), String.valueOf(longitude),
									dataDisposisi.getCreated(),
									"disposisi_id", dataDisposisi.getDisposisi_id());
						}else{
							dbOutboxAdapter = new TableOutboxReceivedAdapter(context);
							dbOutboxAdapter.insertData(new TableOutboxReceived(), dataDisposisi.getReceived_id(),
									dataDisposisi.getDisposisi_id(), dataDisposisi.getDisposisi_number(),
									dataDisposisi.getDisposisi_unit(), dataDisposisi.getDisposisi_unit_name(),
									dataDisposisi.getDisposisi_to(), dataDisposisi.getDisposisi_date(),
									dataDisposisi.getDisposisi_perihal(), dataDisposisi.getDisposisi_status(),
									dataDisposisi.getUser_id_kasbag(), dataDisposisi.getStatus_received(),
									file_name_signature,
									utils.encodeToBase64(signature_bitmap, Bitmap.CompressFormat.JPEG, 100),
									file_name_foto, utils.encodeToBase64(foto_bitmap, Bitmap.CompressFormat.JPEG, 100),
									catatanET.getText().toString(), namaPenerimaET.getText().toString(),
									"", String.valueOf(latitude), String.valueOf(longitude),
									dataDisposisi.getCreated(), "", "0");
						}
					}
				}
			}
		}
	}

	/**
	 * Empties the check table; it runs only after the outbox has been written from it.
	 */
	private void deleteCheck(){
		dbTableCheckReceived 	= new TableCheckReceivedAdapter(context);
		dbTableCheckReceived.deleteAllData(context);
	}

}
