/*
 * Maps one row of user_kurirtbl to an object for ORMLite, which reads and fills the private fields
 * by reflection and names each column after its field, since no columnName is given. The layout
 * matches the other user table except for two extra text columns, lat and longt. The f-constants
 * restate the column names for queries and must track the field names by hand. Besides the
 * generated integer new_id, all sixteen columns are Strings with no constraint set.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableUserKurir.TABLE_NAME)
public class TableUserKurir {

    public static final String TABLE_NAME = "user_kurirtbl";


    public static final String fIDUSER = "id_user";
    public static final String fNIP = "nip";
    public static final String fNAMA_LENGKAP = "nama_lengkap";
    public static final String fTGL_LAHIR = "tgl_lahir";
    public static final String fUSER_GENDER = "user_gender";
    public static final String fEMAIL = "email";
    public static final String fFLAG_AKTIF = "flag_aktif";
    public static final String fCREATED = "created";
    public static final String fFOTO = "foto";
    public static final String fPIN = "pin";
    public static final String fIMEI = "imei";
    public static final String fLAT = "lat";
    /**
     * The constant is named fLONG but its value is longt, matching the field below; queries must
     * use the constant or the name longt, because no column called long exists.
     */
    public static final String fLONG = "longt";
    public static final String fLAST_LOGIN = "last_login";
    public static final String fJABATAN_ID = "jabatan_id";
    public static final String fJABATAN_NAME = "jabatan_name";

    /**
     * This generated integer is the row key ORMLite uses for update and delete; id_user is a
     * separate String with no unique constraint, so inserting the same user twice gives two rows.
     */
    @DatabaseField(generatedId = true)
    private int new_id;

    @DatabaseField
    private String id_user;

    @DatabaseField
    private String nip;

    @DatabaseField
    private String nama_lengkap;

    @DatabaseField
    private String tgl_lahir;

    @DatabaseField
    private String user_gender;

    @DatabaseField
    private String email;

    @DatabaseField
    private String flag_aktif;

    @DatabaseField
    private String created;

    /**
     * Latitude and longitude are stored as text, so they must be parsed before any distance or map
     * arithmetic, and a null or unparsable value has to be handled by the reader.
     */
    @DatabaseField
    private String lat;

    @DatabaseField
    private String longt;

    @DatabaseField
    private String foto;

    @DatabaseField
    private String pin;

    @DatabaseField
    private String imei;

    /**
     * Held as a String, so comparing or sorting last_login in SQL is a text comparison and follows
     * time order only if all writers use one consistent, largest-unit-first format.
     */
    @DatabaseField
    private String last_login;

    @DatabaseField
    private String jabatan_id;

    @DatabaseField
    private String jabatan_name;

    public int getNew_id() {
        return new_id;
    }

    public void setNew_id(int new_id) {
        this.new_id = new_id;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public String getNama_lengkap() {
        return nama_lengkap;
    }

    public void setNama_lengkap(String nama_lengkap) {
        this.nama_lengkap = nama_lengkap;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getFlag_aktif() {
        return flag_aktif;
    }

    public void setFlag_aktif(String flag_aktif) {
        this.flag_aktif = flag_aktif;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongt() {
        return longt;
    }

    public void setLongt(String longt) {
        this.longt = longt;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getTgl_lahir() {
        return tgl_lahir;
    }

    public void setTgl_lahir(String tgl_lahir) {
        this.tgl_lahir = tgl_lahir;
    }

    public String getJabatan_id() {
        return jabatan_id;
    }

    public void setJabatan_id(String jabatan_id) {
        this.jabatan_id = jabatan_id;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getJabatan_name() {
        return jabatan_name;
    }

    /**
     * Like every setter here, this changes only the in-memory object; the stored row keeps its old
     * value until the object is passed back to a DAO update.
     */
    public void setJabatan_name(String jabatan_name) {
        this.jabatan_name = jabatan_name;
    }
}
