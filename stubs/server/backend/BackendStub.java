/*
 * Stand-in for the e_receive backend, which is not part of this project: a small HTTP server that
 * answers every call utils.ConnectionManager makes (form-encoded POSTs answered with JSON) and
 * serves the stored photos and signatures by GET. It starts from stubs/server/seed.json and keeps
 * its changes in memory while it runs; images go to a temporary folder.
 *
 * Start: BackendStub.start(port), or main() with the port as its argument (default 8765).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendStub {

    static final int ADMIN = 0, ASSIGNER = 1, CARAKA = 2;

    private final HttpServer server;
    private final File files;
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> jabatan = new ArrayList<>();
    private final List<JSONObject> disposisi = new ArrayList<>();
    private final List<JSONObject> inbox = new ArrayList<>();
    private int nextId = 1000;

    /** Thrown by a handler to refuse a call; its message goes back to the app. */
    static class Refused extends Exception {
        Refused(String message) {
            super(message);
        }
    }

    private BackendStub(int port, File seed) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        addAll(jabatan, data.getJSONArray("jabatan"));
        addAll(users, data.getJSONArray("users"));
        JSONArray letters = data.getJSONArray("disposisi");
        for (int i = 0; i < letters.length(); i++) {
            JSONObject d = letters.getJSONObject(i);
            d.put("received_id", d.getString("disposisi_id"));
            d.put("status_received", "0");
            d.put("created", d.getString("disposisi_date"));
            disposisi.add(d);
        }
        files = Files.createTempDirectory("e_receive_files").toFile();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on localhost:port from the seed file in stubs/server. */
    public static BackendStub start(int port) throws IOException, JSONException {
        return new BackendStub(port, new File(System.getProperty("e_receive.seed", "stubs/server/seed.json")));
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("e_receive backend stand-in on http://localhost:" + (args.length > 0 ? args[0] : "8765") + "/");
    }

    private static void addAll(List<JSONObject> list, JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.startsWith("/files/")) {
                File file = new File(files, path.substring("/files/".length()));
                boolean found = file.isFile() && file.getCanonicalPath().startsWith(files.getCanonicalPath());
                send(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0], "image/jpeg");
                return;
            }
            Map<String, String> form = parseForm(exchange.getRequestBody());
            JSONObject answer = new JSONObject();
            String message;
            synchronized (this) {
                message = answer(path, form, answer);
            }
            answer.put("isSuccess", "1").put("message", message);
            send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Refused refused) {
            send(exchange, 200, refusal(refused.getMessage()), "application/json");
        } catch (Exception e) {
            send(exchange, 200, refusal("Permintaan tidak dapat diproses: " + e.getMessage()), "application/json");
        }
    }

    private static byte[] refusal(String message) {
        return ("{\"isSuccess\":\"0\",\"message\":" + JSONObject.quote(message) + "}").getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        in.transferTo(bytes);
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    /** Carries out one call, fills the answer's data and returns its message. */
    private String answer(String path, Map<String, String> f, JSONObject out) throws Exception {
        switch (path) {
            case "/login/user":
                return login(f, out, false);
            case "/login/kurir":
                return login(f, out, true);
            case "/logout/admin":
            case "/logout/kasbag":
            case "/logout/kurir":
                userById(f.get("id_user"));
                return "Berhasil logout";
            case "/forget_password":
                return forgetPassword(f);
            case "/ubah_pin/admin":
            case "/ubah_pin/kasbag":
            case "/ubah_pin/kurir": {
                JSONObject user = userByNip(f.get("nip"));
                if (!user.getString("pin").equals(md5(f.get("old_pin")))) {
                    throw new Refused("PIN lama salah");
                }
                requirePin(f.get("new_pin"));
                user.put("pin", md5(f.get("new_pin")));
                return "PIN berhasil diubah";
            }
            case "/admin/user":
                userById(f.get("id_user"));
                out.put("data_kasbag", userList(ASSIGNER, false)).put("data_kurir", userList(CARAKA, false));
                return "Data pengguna";
            case "/admin/kasbag":
                userById(f.get("id_user"));
                out.put("data_kasbag", userList(ASSIGNER, false));
                return "Data Assigner";
            case "/admin/kurir":
                userById(f.get("id_user"));
                out.put("data_kurir", userList(CARAKA, false));
                return "Data Caraka";
            case "/admin/inbox":
                userById(f.get("id_user"));
                out.put("data_inbox", copyOf(inbox));
                return "Data inbox";
            case "/admin/jabatan":
                out.put("data_jabatan", copyOf(jabatan));
                return "Data jabatan";
            case "/admin/id_user/kurir":
                out.put("id_user", freeNip("kurir"));
                return "Username baru";
            case "/admin/id_user/kasbag":
                out.put("id_user", freeNip("kasbag"));
                return "Username baru";
            case "/admin/tambah/kurir":
                return addUser(f, CARAKA);
            case "/admin/tambah/kasbag":
                return addUser(f, ASSIGNER);
            case "/admin/edit/kurir":
            case "/admin/edit/kasbag":
                return editUser(f);
            case "/admin/aktif/kurir":
            case "/admin/aktif/kasbag": {
                JSONObject user = userByNip(f.get("nip"));
                String flag = f.get("flag_aktif");
                if (!"0".equals(flag) && !"1".equals(flag)) {
                    throw new Refused("Status aktif tidak dikenal");
                }
                user.put("flag_aktif", flag);
                return "1".equals(flag) ? "Pengguna diaktifkan" : "Pengguna dinonaktifkan";
            }
            case "/admin/delete/kurir":
            case "/admin/delete/kasbag":
                users.remove(userByNip(f.get("nip")));
                return "Pengguna dihapus";
            case "/admin/inbox/delete":
                inbox.remove(inboxRow(f.get("id_inbox")));
                return "Inbox dihapus";
            case "/admin/inbox/ubah_pin": {
                JSONObject row = inboxRow(f.get("id_inbox"));
                JSONObject user = userByNip(f.get("nip"));
                requirePin(f.get("pin"));
                user.put("pin", md5(f.get("pin")));
                row.put("status_inbox", "1");
                return "PIN pengguna diubah";
            }
            case "/kasbag/disposisi":
                out.put("data", letters(f.get("jabatan_id"), null, false, "0", "1", "2"));
                return "Data disposisi";
            case "/kasbag/kurir":
                userById(f.get("id_user"));
                out.put("data", userList(CARAKA, true));
                return "Data Caraka";
            case "/kasbag/kirim":
                return sendToCaraka(f);
            case "/kasbag/riwayat":
                out.put("data", letters(f.get("jabatan_id"), null, true, "1", "2"));
                return "Riwayat disposisi";
            case "/kurir/disposisi":
                userById(f.get("id_user"));
                out.put("data", letters(null, f.get("id_user"), false, "1", "2"));
                return "Data disposisi";
            case "/kurir/riwayat":
                userById(f.get("id_user"));
                out.put("data", letters(null, f.get("id_user"), true, "1", "2"));
                return "Riwayat disposisi";
            case "/kurir/pencatatan":
            case "/kurir/pencatatan_tanpa_disposisi":
                return record(f);
            case "/kurir/number":
                out.put("no_surat", newNumber());
                return "Nomor surat baru";
            case "/kurir/tambah_pencatatan":
                return newLetter(f);
            case "/kurir/outbox":
                return outbox(f);
            default:
                throw new Refused("Alamat tidak dikenal: " + path);
        }
    }

    private String login(Map<String, String> f, JSONObject out, boolean caraka) throws Exception {
        JSONObject user = findUser("nip", f.get("nip"));
        if (user == null || !user.getString("pin").equals(md5(f.get("pin")))) {
            throw new Refused("Username atau PIN salah");
        }
        int type = user.getInt("type");
        if (caraka != (type == CARAKA)) {
            throw new Refused(caraka ? "Pengguna ini bukan Caraka" : "Caraka masuk dengan pilihan Caraka");
        }
        if (!"1".equals(user.getString("flag_aktif"))) {
            throw new Refused("Pengguna tidak aktif");
        }
        user.put("last_login", now());
        if (caraka) {
            user.put("lat", f.get("lat")).put("long", f.get("long"));
        }
        out.put("type", type).put("data", userElement(user).put("type", type));
        return "Login berhasil";
    }

    private String forgetPassword(Map<String, String> f) throws Exception {
        userByNip(f.get("nip"));
        for (String field : new String[]{"nama", "email", "perihal"}) {
            if (blank(f.get(field))) {
                throw new Refused("Data " + field + " kosong");
            }
        }
        JSONObject row = new JSONObject().put("id_inbox", String.valueOf(nextId++)).put("nip", f.get("nip"))
                .put("nama", f.get("nama")).put("email", f.get("email")).put("perihal", f.get("perihal"))
                .put("created", now()).put("status_inbox", "0");
        inbox.add(row);
        return "Permintaan terkirim ke admin";
    }

    private String addUser(Map<String, String> f, int type) throws Exception {
        String nip = f.get("nip");
        if (blank(nip) || findUser("nip", nip) != null) {
            throw new Refused("Username sudah dipakai");
        }
        jabatanName(f.get("jabatan_id"));
        requirePin(f.get("pin"));
        JSONObject user = new JSONObject().put("id", String.valueOf(nextId++)).put("nip", nip).put("type", type)
                .put("pin", md5(f.get("pin"))).put("flag_aktif", "1").put("created", now()).put("last_login", "")
                .put("lat", "").put("long", "").put("foto", "");
        for (String field : new String[]{"nama", "jabatan_id", "imei", "email", "telp", "user_gender", "tgl_lahir"}) {
            user.put(field, f.containsKey(field) ? f.get(field) : "");
        }
        storePhoto(user, f, type);
        users.add(user);
        return type == CARAKA ? "Caraka ditambahkan" : "Assigner ditambahkan";
    }

    private String editUser(Map<String, String> f) throws Exception {
        JSONObject user = userByNip(f.get("nip"));
        jabatanName(f.get("jabatan_id"));
        for (String field : new String[]{"nama", "jabatan_id", "imei", "email", "user_gender", "tgl_lahir"}) {
            user.put(field, f.get(field));
        }
        // The form shows the stored hash; anything else in the field is a new PIN.
        String pin = f.get("pin");
        if (!user.getString("pin").equals(pin)) {
            requirePin(pin);
            user.put("pin", md5(pin));
        }
        if ("1".equals(f.get("check_image"))) {
            storePhoto(user, f, user.getInt("type"));
        }
        return "Data pengguna diubah";
    }

    private void storePhoto(JSONObject user, Map<String, String> f, int type) throws Exception {
        String name = f.get("foto");
        if (!blank(name) && !blank(f.get("foto_base64"))) {
            saveImage("foto/" + (type == CARAKA ? "kurir" : type == ASSIGNER ? "kasbag" : "admin"), name, f.get("foto_base64"));
            user.put("foto", name);
        }
    }

    private String sendToCaraka(Map<String, String> f) throws Exception {
        JSONObject caraka = userById(f.get("id_user_kurir"));
        if (caraka.getInt("type") != CARAKA || !"1".equals(caraka.getString("flag_aktif"))) {
            throw new Refused("Caraka tidak dikenal");
        }
        List<JSONObject> chosen = lettersById(f.get("disposisi"));
        for (JSONObject d : chosen) {
            if (!"0".equals(d.getString("status_received"))) {
                throw new Refused("Disposisi " + d.getString("disposisi_number") + " sudah dikirim");
            }
        }
        for (JSONObject d : chosen) {
            d.put("status_received", "1").put("user_id_kurir", caraka.getString("id")).put("created", now());
        }
        return chosen.size() + " disposisi dikirim ke " + caraka.getString("nama");
    }

    /** A delivery: each listed disposisi of this Caraka becomes delivered; with none, a new record. */
    private String record(Map<String, String> f) throws Exception {
        JSONObject caraka = userById(f.get("id_user"));
        requireDelivery(f);
        List<JSONObject> chosen = lettersById(f.get("disposisi"));
        if (chosen.isEmpty()) {
            JSONObject letter = newRecord(caraka, newNumber(), "", caraka.getString("jabatan_id"));
            deliver(letter, f);
            disposisi.add(letter);
            return "Pencatatan tersimpan";
        }
        for (JSONObject d : chosen) {
            if (!caraka.getString("id").equals(d.optString("user_id_kurir")) || !"1".equals(d.getString("status_received"))) {
                throw new Refused("Disposisi " + d.getString("disposisi_number") + " bukan tugas Caraka ini");
            }
        }
        for (JSONObject d : chosen) {
            deliver(d, f);
        }
        return chosen.size() + " disposisi tercatat";
    }

    private String newLetter(Map<String, String> f) throws Exception {
        JSONObject caraka = userById(f.get("id_user"));
        String number = f.get("no_surat");
        if (blank(number)) {
            throw new Refused("Nomor surat kosong");
        }
        for (JSONObject d : disposisi) {
            if (d.getString("disposisi_number").equals(number)) {
                throw new Refused("Nomor surat sudah dipakai");
            }
        }
        if (blank(f.get("tujuan"))) {
            throw new Refused("Tujuan kosong");
        }
        requireDelivery(f);
        JSONObject letter = newRecord(caraka, number, f.get("tujuan"), blank(f.get("jabatan_id")) ? caraka.getString("jabatan_id") : f.get("jabatan_id"));
        deliver(letter, f);
        disposisi.add(letter);
        return "Surat " + number + " tercatat";
    }

    private String outbox(Map<String, String> f) throws Exception {
        JSONArray rows = new JSONArray(f.get("outbox"));
        int done = 0;
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            Map<String, String> call = new HashMap<>();
            call.put("id_user", f.get("id_user"));
            call.put("nama_penerima", row.optString("nama_penerima"));
            call.put("catatan", row.optString("catatan"));
            call.put("lat", row.optString("lat_received"));
            call.put("long", row.optString("long_received"));
            call.put("foto", row.optString("foto"));
            call.put("foto_base64", row.optString("fotoBase64"));
            call.put("signature", row.optString("signature"));
            call.put("signature_base64", row.optString("signatureBase64"));
            if ("1".equals(row.optString("type"))) {
                call.put("no_surat", row.optString("disposisi_number"));
                call.put("tujuan", row.optString("tujuan"));
                call.put("jabatan_id", row.optString("disposisi_to"));
                newLetter(call);
            } else {
                call.put("disposisi", new JSONArray().put(row.optString("disposisi_id")).toString());
                record(call);
            }
            done++;
        }
        return done + " data outbox terkirim";
    }

    private void requireDelivery(Map<String, String> f) throws Refused {
        for (String field : new String[]{"nama_penerima", "foto", "foto_base64", "signature", "signature_base64"}) {
            if (blank(f.get(field))) {
                throw new Refused("Data " + field + " kosong");
            }
        }
    }

    private JSONObject newRecord(JSONObject caraka, String number, String tujuan, String jabatanId) throws Exception {
        String id = String.valueOf(nextId++);
        return new JSONObject().put("received_id", id).put("disposisi_id", id).put("disposisi_number", number)
                .put("disposisi_unit", caraka.getString("jabatan_id")).put("disposisi_to", jabatanId)
                .put("disposisi_date", now()).put("disposisi_status", "1").put("disposisi_perihal", tujuan)
                .put("tujuan", tujuan).put("type_received", "1").put("user_id_kurir", caraka.getString("id"))
                .put("created", now());
    }

    private void deliver(JSONObject d, Map<String, String> f) throws Exception {
        saveImage("foto/pencatatan", f.get("foto"), f.get("foto_base64"));
        saveImage("signature", f.get("signature"), f.get("signature_base64"));
        d.put("status_received", "2").put("nama_penerima", f.get("nama_penerima")).put("catatan", f.get("catatan"))
                .put("lat_received", f.get("lat")).put("long_received", f.get("long")).put("foto", f.get("foto"))
                .put("signature", f.get("signature")).put("received_date", now());
    }

    /** Disposisi of a jabatan (to) or of a Caraka, with one of the statuses, oldest first. */
    private JSONArray letters(String jabatanId, String carakaId, boolean history, String... statuses) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject d : disposisi) {
            if ((jabatanId != null && !jabatanId.equals(d.getString("disposisi_to")))
                    || (carakaId != null && !carakaId.equals(d.optString("user_id_kurir")))
                    || !List.of(statuses).contains(d.getString("status_received"))) {
                continue;
            }
            JSONObject row = new JSONObject();
            for (String key : new String[]{"received_id", "disposisi_id", "disposisi_unit", "disposisi_to", "disposisi_number",
                    "disposisi_date", "disposisi_status", "disposisi_perihal", "status_received"}) {
                row.put(key, d.getString(key));
            }
            row.put("disposisi_unit_name", jabatanName(d.getString("disposisi_unit")));
            row.put("disposisi_name_to", jabatanName(d.getString("disposisi_to")));
            JSONObject assigner = findAssigner(d.getString("disposisi_to"));
            row.put("user_id_kasbag", assigner == null ? "" : assigner.getString("id"));
            if (history) {
                for (String key : new String[]{"type_received", "signature", "foto", "catatan", "nama_penerima", "tujuan",
                        "lat_received", "long_received", "created", "received_date", "user_id_kurir"}) {
                    row.put(key, d.optString(key));
                }
                if (row.getString("type_received").isEmpty()) {
                    row.put("type_received", "0");
                }
                JSONObject caraka = findUser("id", d.optString("user_id_kurir"));
                row.put("user_name_kurir", caraka == null ? "" : caraka.getString("nama"));
            }
            rows.put(row);
        }
        return rows;
    }

    private List<JSONObject> lettersById(String json) throws Exception {
        List<JSONObject> chosen = new ArrayList<>();
        JSONArray ids = blank(json) ? new JSONArray() : new JSONArray(json);
        for (int i = 0; i < ids.length(); i++) {
            JSONObject found = null;
            for (JSONObject d : disposisi) {
                if (d.getString("disposisi_id").equals(ids.getString(i))) {
                    found = d;
                }
            }
            if (found == null) {
                throw new Refused("Disposisi " + ids.getString(i) + " tidak ditemukan");
            }
            chosen.add(found);
        }
        return chosen;
    }

    private JSONObject findAssigner(String jabatanId) throws JSONException {
        for (JSONObject user : users) {
            if (user.getInt("type") == ASSIGNER && user.getString("jabatan_id").equals(jabatanId)) {
                return user;
            }
        }
        return null;
    }

    /** A copy of the rows, so that the answer does not change with the state after the call. */
    private static JSONArray copyOf(List<JSONObject> rows) throws JSONException {
        return new JSONArray(rows.toString());
    }

    private JSONArray userList(int type, boolean activeOnly) throws JSONException, Refused {
        JSONArray rows = new JSONArray();
        for (JSONObject user : users) {
            if (user.getInt("type") == type && (!activeOnly || "1".equals(user.getString("flag_aktif")))) {
                rows.put(userElement(user));
            }
        }
        return rows;
    }

    private JSONObject userElement(JSONObject user) throws JSONException, Refused {
        JSONObject row = new JSONObject();
        for (String key : new String[]{"id", "nama", "user_gender", "pin", "email", "nip", "imei", "flag_aktif", "created",
                "last_login", "tgl_lahir", "jabatan_id", "foto"}) {
            row.put(key, user.getString(key));
        }
        row.put("jabatan_name", jabatanName(user.getString("jabatan_id")));
        row.put("lat_kurir", user.getString("lat")).put("long_kurir", user.getString("long"));
        return row;
    }

    private String jabatanName(String id) throws JSONException, Refused {
        for (JSONObject row : jabatan) {
            if (row.getString("id").equals(id)) {
                return row.getString("nama");
            }
        }
        throw new Refused("Jabatan tidak dikenal");
    }

    private JSONObject findUser(String key, String value) throws JSONException {
        for (JSONObject user : users) {
            if (user.getString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private JSONObject userByNip(String nip) throws JSONException, Refused {
        JSONObject user = findUser("nip", nip);
        if (user == null) {
            throw new Refused("Username tidak ditemukan");
        }
        return user;
    }

    private JSONObject userById(String id) throws JSONException, Refused {
        JSONObject user = findUser("id", id);
        if (user == null) {
            throw new Refused("Pengguna tidak ditemukan");
        }
        return user;
    }

    private JSONObject inboxRow(String id) throws JSONException, Refused {
        for (JSONObject row : inbox) {
            if (row.getString("id_inbox").equals(id)) {
                return row;
            }
        }
        throw new Refused("Inbox tidak ditemukan");
    }

    private String freeNip(String prefix) throws JSONException {
        for (int n = 1; ; n++) {
            if (findUser("nip", prefix + n) == null) {
                return prefix + n;
            }
        }
    }

    private String newNumber() throws JSONException {
        String year = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
        return String.format(Locale.US, "POL/%s/%04d", year, nextId++);
    }

    private void saveImage(String folder, String name, String base64) throws Exception {
        if (blank(name) || name.contains("/") || name.contains("..")) {
            throw new Refused("Nama berkas tidak sah");
        }
        File dir = new File(files, folder);
        dir.mkdirs();
        Files.write(new File(dir, name).toPath(), Base64.getMimeDecoder().decode(base64.trim()));
    }

    private static void requirePin(String pin) throws Refused {
        if (blank(pin)) {
            throw new Refused("PIN kosong");
        }
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
