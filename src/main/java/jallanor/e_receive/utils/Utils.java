/*
 * Gathers stateless helpers plus one process-wide counter that keeps generated image names apart.
 * The image helpers can be chained. First getCorrectBitmap fixes the orientation, then
 * getResizedBitmapLessThan500KB shrinks the bitmap with sizeOf as its current size, and finally
 * encodeToBase64 turns it into text for upload. Device and permission checks go through
 * ContextCompat, and setDateField fills a TextView from a DatePickerDialog callback.
 */
package jallanor.e_receive.utils;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers shared by the screens: log tags, image names and processing, hashing, device id,
 * fonts, generated user ids and the birth date picker.
 */
public class Utils {

    private static final String FONT_ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
    /**
     * 500 × 1024 = 512000 bytes, the limit used both for file sizes and for the resize estimate.
     */
    private static final long MAX_IMAGE_BYTES = 500 * 1024;
    private static final AtomicInteger imageCounter = new AtomicInteger();

    public static String TAG(String name) {
        return "e_receive." + name;
    }

    /**
     * A base name, without extension, that no other call in this process returns.
     */
    private static String uniqueName(String prefix) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The counter is shared by every thread, and it makes two names from the same second
        // differ: prefix, then yyyyMMdd_HHmmss, then _1, _2 and so on. It starts again at 1 when
        // the process restarts.
        return prefix + time + "_" + imageCounter.incrementAndGet();
    }

    public static String imagename() {
        return uniqueName("IMG_");
    }

    public static String imagenameKurir() {
        return uniqueName("KURIR_");
    }

    public static String imagenameKasbag() {
        return uniqueName("KASBAG_");
    }

    public static String imagenamesignature() {
        return uniqueName("SIGN_");
    }

    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, out);
        // Base64.DEFAULT breaks its output into lines with newline characters; post URL-encodes
        // those like any other character.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Turns the bitmap upright as the EXIF orientation of the file at path says.
     */
    public static Bitmap getCorrectBitmap(Bitmap bitmap, String path) {
        int degrees = 0;
        try {
            // A missing or unreadable file ends up in the catch and leaves degrees at 0; flipped
            // and transposed orientations also leave it at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degrees = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degrees = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degrees = 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public boolean hasPermissions(Context context, String... permissions) {
        // Every permission must be granted, so a single refusal returns false; an empty list gives
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String getIMEI(Context context) {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String imei = telephony.getDeviceId();
                if (imei != null) {
                    return imei;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "0" is the answer when the permission is missing, when there is no device id, or when
        // reading it throws.
        return "0";
    }

    /**
     * Lower-case hex md5 of the text, 32 characters.
     */
    public String convert_md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 digits, and
            // signum 1 keeps the value positive. Any failure, including null text, becomes an
            // IllegalStateException.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The Roboto typeface from the app's font assets; the default typeface when it can't be read.
     */
    public Typeface setFontTypeRoboto(Context context, String style) {
        try {
            return Typeface.createFromAsset(context.getAssets(), FONT_ROBOTO_REGULAR);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }

    public String generatedRandomIdKurir() {
        // nextInt(9000) gives 0 to 8999, so the suffix runs from 1000 to 9999 and always has four
        // digits; nothing here stops two calls from returning the same id.
        return "kurir" + (1000 + new Random().nextInt(9000));
    }

    public String generatedRandomIdKasbag() {
        return "kasbag" + (1000 + new Random().nextInt(9000));
    }

    public boolean isImageFileSizeGreaterThan500KB(File file) {
        // The test is strictly greater, so a file of exactly 512000 bytes counts as not too big.
        return file.length() > MAX_IMAGE_BYTES;
    }

    public int sizeOf(Bitmap bitmap) {
        // getByteCount is the bitmap's pixel memory, not its compressed file size; for example,
        // 1000×1000 at 4 bytes per pixel gives 4000000.
        return bitmap.getByteCount();
    }

    /**
     * Scales the bitmap so that its longer side is at most maxSize and its pixel data is under
     * 500 KB.
     */
    public Bitmap getResizedBitmapLessThan500KB(Bitmap image, int maxSize, int currentSize) {
        int width = image.getWidth();
        int height = image.getHeight();
        // The first step caps the longer side at maxSize and never enlarges: 2000×1000 with
        // maxSize 1000 gives a scale of 0.5.
        float scale = Math.min(1f, (float) maxSize / Math.max(width, height));
        // Bytes grow with area, that is with the scale squared. With currentSize 8000000, 8000000
        // × 0.25 = 2000000 is over the limit, so the scale becomes sqrt(512000/8000000) ≈ 0.253,
        // giving 506×253.
        if (currentSize * scale * scale > MAX_IMAGE_BYTES) {
            scale = (float) Math.sqrt((double) MAX_IMAGE_BYTES / currentSize);
        }
        // Math.max(1, …) keeps a tiny scale from asking for a zero width or height, which
        // createScaledBitmap rejects.
        return Bitmap.createScaledBitmap(image, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true);
    }

    /**
     * Opens a date picker and writes the chosen birth date as d/M/yyyy into the TextView; a date
     * less than 18 years back is refused with a snackbar on view.
     */
    public void setDateField(Context context, final TextView textView, final View view) {
        // The field is cleared first, so a refused or cancelled choice leaves it empty.
        textView.setText("");
        Calendar now = Calendar.getInstance();
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                Calendar selectedDate = new GregorianCalendar(year, monthOfYear, dayOfMonth);
                Calendar minus18 = new GregorianCalendar();
                minus18.add(GregorianCalendar.YEAR, -18);
                // minus18 carries the current time of day while selectedDate is at midnight, so a
                // birth date exactly 18 years back counts as old enough, and one a day later is
                // refused.
                if (minus18.before(selectedDate)) {
                    new SnackBarUtils().snackbarSimple(view, "Minimum usia diatas 18 tahun");
                } else {
                    // monthOfYear counts from 0, hence the + 1; there is no zero padding, so the
                    // fifth of March reads 5/3/ followed by the year.
                    textView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                }
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }
}
