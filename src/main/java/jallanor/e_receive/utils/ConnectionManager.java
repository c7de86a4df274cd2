/*
 * Gives each server endpoint as a constant, and one static method per kind of request that names
 * its form fields and passes them in order to the private post helper. The caller picks the
 * endpoint by passing one of the constants as url, so a method such as requestLogout serves the
 * admin, kasbag and kurir addresses alike. post builds the urlencoded body, sends it and reads the
 * whole answer into a string, whatever the HTTP status. Each call blocks until the answer is read,
 * so on Android it must run off the main thread, where network use throws
 * NetworkOnMainThreadException.
 */
package jallanor.e_receive.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The backend's addresses and calls. Every address is built from one base URL, the system
 * property e_receive.server (by default the backend on this machine). Each request is an HTTP
 * POST of its arguments as form fields and returns the response body.
 */
public class ConnectionManager {

    /**
     * The property is read once, when the class loads; setting it later changes nothing. The value
     * must end with '/', because each path below is appended with no separator, and a base without
     * the slash would fuse with the first path segment.
     */
    public static final String CM_URL_BASE = System.getProperty("e_receive.server", "http://localhost:8765/");

    /**
     * Every endpoint constant is fixed at class load from CM_URL_BASE.
     */
    public static final String CM_URL_LOGIN_USER = CM_URL_BASE + "login/user";
    public static final String CM_URL_LOGIN_KURIR = CM_URL_BASE + "login/kurir";
    public static final String CM_URL_LOGOUT_ADMIN = CM_URL_BASE + "logout/admin";
    public static final String CM_URL_LOGOUT_KASBAG = CM_URL_BASE + "logout/kasbag";
    public static final String CM_URL_LOGOUT_KURIR = CM_URL_BASE + "logout/kurir";
    public static final String CM_URL_FORGET_PASSWORD = CM_URL_BASE + "forget_password";
    public static final String CM_URL_UBAH_PIN_ADMIN = CM_URL_BASE + "ubah_pin/admin";
    public static final String CM_URL_UBAH_PIN_KASBAG = CM_URL_BASE + "ubah_pin/kasbag";
    public static final String CM_URL_UBAH_PIN_KURIR = CM_URL_BASE + "ubah_pin/kurir";
    public static final String CM_URL_USER = CM_URL_BASE + "admin/user";
    public static final String CM_URL_INBOX = CM_URL_BASE + "admin/inbox";
    public static final String CM_URL_KURIR = CM_URL_BASE + "admin/kurir";
    public static final String CM_URL_KASBAG = CM_URL_BASE + "admin/kasbag";
    public static final String CM_URL_JABATAN_INFO = CM_URL_BASE + "admin/jabatan";
    public static final String CM_URL_ID_USER_KURIR = CM_URL_BASE + "admin/id_user/kurir";
    public static final String CM_URL_ID_USER_KASBAG = CM_URL_BASE + "admin/id_user/kasbag";
    public static final String CM_URL_TAMBAH_KURIR = CM_URL_BASE + "admin/tambah/kurir";
    public static final String CM_URL_TAMBAH_KASBAG = CM_URL_BASE + "admin/tambah/kasbag";
    public static final String CM_URL_EDIT_KURIR = CM_URL_BASE + "admin/edit/kurir";
    public static final String CM_URL_EDIT_KASBAG = CM_URL_BASE + "admin/edit/kasbag";
    public static final String CM_URL_AKTIF_KURIR = CM_URL_BASE + "admin/aktif/kurir";
    public static final String CM_URL_AKTIF_KASBAG = CM_URL_BASE + "admin/aktif/kasbag";
    public static final String CM_URL_DELETE_KURIR = CM_URL_BASE + "admin/delete/kurir";
    public static final String CM_URL_DELETE_KASBAG = CM_URL_BASE + "admin/delete/kasbag";
    public static final String CM_URL_DELETE_INBOX = CM_URL_BASE + "admin/inbox/delete";
    public static final String CM_URL_UBAH_PIN_INBOX = CM_URL_BASE + "admin/inbox/ubah_pin";
    public static final String CM_URL_DISPOSISI_KASBAG = CM_URL_BASE + "kasbag/disposisi";
    public static final String CM_URL_KASBAG_KURIR = CM_URL_BASE + "kasbag/kurir";
    public static final String CM_URL_KIRIM_DISPOSISI_KURIR = CM_URL_BASE + "kasbag/kirim";
    public static final String CM_URL_RIWAYAT_DISPOSISI_KASBAG = CM_URL_BASE + "kasbag/riwayat";
    public static final String CM_URL_DISPOSISI_KURIR = CM_URL_BASE + "kurir/disposisi";
    public static final String CM_URL_KIRIM_PENCATATAN_KURIR = CM_URL_BASE + "kurir/pencatatan";
    public static final String CM_URL_KIRIM_PENCATATAN_KURIR_TANPA_DISPOSISI = CM_URL_BASE + "kurir/pencatatan_tanpa_disposisi";
    public static final String CM_URL_POLARIS_NUMBER = CM_URL_BASE + "kurir/number";
    public static final String CM_URL_TAMBAH_PENCATATAN_KURIR = CM_URL_BASE + "kurir/tambah_pencatatan";
    public static final String CM_URL_KIRIM_OUTBOX = CM_URL_BASE + "kurir/outbox";
    public static final String CM_URL_RIWAYAT_DISPOSISI_KURIR = CM_URL_BASE + "kurir/riwayat";

    /**
     * These bases end with '/', so a stored file name can be appended directly to form that file's
     * address.
     */
    public static final String CM_URL_FOTO_ADMIN = CM_URL_BASE + "files/foto/admin/";
    public static final String CM_URL_FOTO_KASBAG = CM_URL_BASE + "files/foto/kasbag/";
    public static final String CM_URL_FOTO_KURIR = CM_URL_BASE + "files/foto/kurir/";
    public static final String CM_URL_FOTO_PENCATATAN = CM_URL_BASE + "files/foto/pencatatan/";
    public static final String CM_URL_SIGNATURE = CM_URL_BASE + "files/signature/";

    /**
     * POSTs the name/value pairs as an urlencoded form and returns the body of the answer.
     */
    private static String post(String url, String... form) throws Exception {
        // form alternates name, value, name, value. An odd count throws
        // ArrayIndexOutOfBoundsException at form[i + 1], and no arguments give an empty body.
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            if (body.length() > 0) {
                body.append('&');
            }
            // Only the values are URL-encoded; the names go in as written, and a null value is
            // sent as empty. Example: ("nip", "12 3", "pin", null) gives nip=12+3&pin=, since
            // URLEncoder turns a space into '+'.
            body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 15 s and each read may wait up to 30 s; past either limit
            // a SocketTimeoutException reaches the caller.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestMethod("POST");
            // This must come before getOutputStream, which otherwise throws ProtocolException.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            // The body must be fully written before getResponseCode, which completes the request
            // and waits for the answer.
            out.close();
            // For status 400 and above the error stream is read instead, so a rejected request
            // returns the server's body rather than throwing. getErrorStream can return null,
            // which the loop below treats as an empty answer.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads 8 KB at a time until read returns -1 at the end of the stream.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8, whatever charset the response declares.
            return answer.toString("UTF-8");
        } finally {
            // This runs on success and on every exception, so the connection is released either
            // way.
            connection.disconnect();
        }
    }

    /**
     * Sends nip, pin and imei, for example to CM_URL_LOGIN_USER.
     */
    public static String requestLogin(String url, String nip, String pin, String imei) throws Exception {
        return post(url, "nip", nip, "pin", pin, "imei", imei);
    }

    /**
     * The same fields as requestLogin plus the position; the longt argument travels under the
     * field name long.
     */
    public static String requestLoginKurir(String url, String nip, String pin, String imei, String lat, String longt) throws Exception {
        return post(url, "nip", nip, "pin", pin, "imei", imei, "lat", lat, "long", longt);
    }

    /**
     * Sends a single id_user field; the url decides which address receives it, such as
     * CM_URL_LOGOUT_ADMIN or CM_URL_LOGOUT_KURIR.
     */
    public static String requestLogout(String url, String id_user) throws Exception {
        return post(url, "id_user", id_user);
    }

    public static String requestForgetPassword(String url, String nip, String nama, String email, String perihal) throws Exception {
        return post(url, "nip", nip, "nama", nama, "email", email, "perihal", perihal);
    }

    /**
     * The pins go out exactly as passed; any hashing, such as Utils.convert_md5, is up to the
     * caller. The url picks the address, such as CM_URL_UBAH_PIN_ADMIN.
     */
    public static String requestUbahPin(String url, String nip, String new_pin, String old_pin) throws Exception {
        return post(url, "nip", nip, "new_pin", new_pin, "old_pin", old_pin);
    }

    /**
     * requestUser, requestInbox, requestKurir and requestKasbag all send the same single id_user
     * field; only the url passed in differs.
     */
    public static String requestUser(String url, String id_user) throws Exception {
        return post(url, "id_user", id_user);
    }

    public static String requestInbox(String url, String id_user) throws Exception {
        return post(url, "id_user", id_user);
    }

    public static String requestKurir(String url, String id_user) throws Exception {
        return post(url, "id_user", id_user);
    }

    public static String requestKasbag(String url, String id_user) throws Exception {
        return post(url, "id_user", id_user);
    }

    /**
     * Sends no fields, so post writes an empty body; requestIdUser and requestNumberKurir do the
     * same.
     */
    public static String requestJabatan(String url) throws Exception {
        return post(url);
    }

    public static String requestIdUser(String url) throws Exception {
        return post(url);
    }

    /**
     * The position argument goes out as jabatan_id and phone goes out as telp; any null argument
     * becomes an empty field.
     */
    public static String requestTambahKurir(String url, String nip, String nama, String position, String imei, String email,
                                            String phone, String foto, String foto_base64, String pin, String gender,
                                            String tgl_lahir) throws Exception {
        return post(url, "nip", nip, "nama", nama, "jabatan_id", position, "imei", imei, "email", email, "telp", phone,
                "foto", foto, "foto_base64", foto_base64, "pin", pin, "user_gender", gender, "tgl_lahir", tgl_lahir);
    }

    /**
     * Uses the same field names as requestTambahKurir; only the parameter order differs, with
     * id_jabatan second.
     */
    public static String requestTambahKasbag(String url, String nip, String id_jabatan, String nama, String imei, String email,
                                             String telp, String foto, String foto_base64, String pin, String gender,
                                             String tgl_lahir) throws Exception {
        return post(url, "nip", nip, "jabatan_id", id_jabatan, "nama", nama, "imei", imei, "email", email, "telp", telp,
                "foto", foto, "foto_base64", foto_base64, "pin", pin, "user_gender", gender, "tgl_lahir", tgl_lahir);
    }

    /**
     * Unlike the add requests this sends no telp field, and it sends check_image as one more
     * field.
     */
    public static String requestEdit(String url, String nip, String nama, String id_jabatan, String imei, String email,
                                     String foto, String foto_base64, String pin, String gender, String tgl_lahir,
                                     String check_image) throws Exception {
        return post(url, "nip", nip, "nama", nama, "jabatan_id", id_jabatan, "imei", imei, "email", email, "foto", foto,
                "foto_base64", foto_base64, "pin", pin, "user_gender", gender, "tgl_lahir", tgl_lahir,
                "check_image", check_image);
    }

    /**
     * flag_aktif is sent as the caller's string, next to nip and id_user.
     */
    public static String requestAktif(String url, String nip, String id_user, String flag_aktif) throws Exception {
        return post(url, "nip", nip, "id_user", id_user, "flag_aktif", flag_aktif);
    }

    public static String requestDelete(String url, String nip, String id_user) throws Exception {
        return post(url, "nip", nip, "id_user", id_user);
    }

    public static String requestDeleteInbox(String url, String id_inbox) throws Exception {
        return post(url, "id_inbox", id_inbox);
    }

    public static String requestUbahPinInbox(String url, String nip, String id_inbox, String pin) throws Exception {
        return post(url, "nip", nip, "id_inbox", id_inbox, "pin", pin);
    }

    public static String requestDisposisiKasbag(String url, String jabatan_id) throws Exception {
        return post(url, "jabatan_id", jabatan_id);
    }

    public static String requestUserKasbagKurir(String url, String id_user, String jabatan_id) throws Exception {
        return post(url, "id_user", id_user, "jabatan_id", jabatan_id);
    }

    /**
     * disposisi is sent as a single text field; any structure inside it is the caller's to build.
     */
    public static String requestKirimKurirDisposisi(String url, String id_user_kurir, String disposisi) throws Exception {
        return post(url, "id_user_kurir", id_user_kurir, "disposisi", disposisi);
    }

    public static String requestDisposisiKurir(String url, String id_user, String jabatan_id) throws Exception {
        return post(url, "id_user", id_user, "jabatan_id", jabatan_id);
    }

    /**
     * lat and longt go out as lat and long. The photo and the signature each travel as a name
     * field plus a matching _base64 field.
     */
    public static String requestKirimPencatatanKurir(String url, String id_user, String nama_penerima, String lat, String longt,
                                                     String catatan, String foto, String foto_base64, String signature,
                                                     String signature_base64, String disposisi) throws Exception {
        return post(url, "id_user", id_user, "nama_penerima", nama_penerima, "lat", lat, "long", longt, "catatan", catatan,
                "foto", foto, "foto_base64", foto_base64, "signature", signature, "signature_base64", signature_base64,
                "disposisi", disposisi);
    }

    public static String requestNumberKurir(String url) throws Exception {
        return post(url);
    }

    /**
     * Like requestKirimPencatatanKurir but without disposisi, and adding no_surat, tujuan and
     * jabatan_id.
     */
    public static String requestTambahPencatatanKurir(String url, String id_user, String no_surat, String nama_penerima,
                                                      String tujuan, String jabatan_id, String lat, String longt,
                                                      String catatan, String foto, String foto_base64, String signature,
                                                      String signature_base64) throws Exception {
        return post(url, "id_user", id_user, "no_surat", no_surat, "nama_penerima", nama_penerima, "tujuan", tujuan,
                "jabatan_id", jabatan_id, "lat", lat, "long", longt, "catatan", catatan, "foto", foto,
                "foto_base64", foto_base64, "signature", signature, "signature_base64", signature_base64);
    }

    /**
     * outbox is a single field holding whatever text the caller has assembled.
     */
    public static String requestOutbox(String url, String id_user, String outbox) throws Exception {
        return post(url, "id_user", id_user, "outbox", outbox);
    }

    /**
     * Sends jabatan_id and id_user, while requestRiwayatKasbag sends jabatan_id alone.
     */
    public static String requestRiwayatKurir(String url, String jabatan_id, String id_user) throws Exception {
        return post(url, "jabatan_id", jabatan_id, "id_user", id_user);
    }

    public static String requestRiwayatKasbag(String url, String jabatan_id) throws Exception {
        return post(url, "jabatan_id", jabatan_id);
    }
}
