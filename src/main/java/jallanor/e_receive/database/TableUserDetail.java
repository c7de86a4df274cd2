/*
 * Holds one row of user_detailtbl as an ORMLite entity: each field marked @DatabaseField becomes a
 * column of the same name. DatabaseManager creates the table from this class and hands out its Dao
 * keyed by Integer. Rows are filled and read through the getters and setters, which only copy
 * values in and out. Every column except new_id and type is text, so numbers such as lat and longt
 * and dates such as created are stored as strings, exactly as they are set.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Maps to user_detailtbl: the one user whose detail screen is open.
 */
@DatabaseTable(tableName = TableUserDetail.TABLE_NAME)
public class TableUserDetail {

    /**
     * The annotation above reads this constant, so the two cannot drift apart. Renaming the table
     * changes the schema, and DatabaseManager only rebuilds its tables when the database version
     * is raised.
     */
    public static final String TABLE_NAME = "user_detailtbl";

    /**
     * Primary key assigned by SQLite on insert, which is why the Dao is typed with Integer; a new
     * object holds 0 here until it is created through the Dao.
     */
    @DatabaseField(generatedId = true)
    private int new_id;
    /**
     * Kept as text in its own column, apart from new_id; nothing here makes it unique, so several
     * rows may hold the same value.
     */
    @DatabaseField
    private String id_user;
    @DatabaseField
    private String nama_lengkap;
    @DatabaseField
    private String user_gender;
    @DatabaseField
    private String pin;
    @DatabaseField
    private String email;
    @DatabaseField
    private String nip;
    @DatabaseField
    private String imei;
    @DatabaseField
    private String flag_aktif;
    @DatabaseField
    private String created;
    @DatabaseField
    private String last_login;
    /**
     * lat and longt are stored in whatever text form the caller sets; no parsing happens here.
     */
    @DatabaseField
    private String lat;
    @DatabaseField
    private String longt;
    @DatabaseField
    private String foto;
    @DatabaseField
    private String tgl_lahir;
    @DatabaseField
    private String jabatan_id;
    @DatabaseField
    private String jabatan_name;
    /**
     * A plain int column, so a row saved without calling setType stores 0.
     */
    @DatabaseField
    private int type;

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

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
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

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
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

    public String getJabatan_name() {
        return jabatan_name;
    }

    public void setJabatan_name(String jabatan_name) {
        this.jabatan_name = jabatan_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
