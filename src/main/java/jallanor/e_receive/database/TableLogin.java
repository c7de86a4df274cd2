/*
 * Maps a row of the logintbl table for ORMLite, one column per annotated field named after that
 * field. new_id is assigned by the database on insert, and type is the only other non-String
 * column, stored as an integer. The constants spell the column names for queries and must be kept
 * equal to the field names by hand. The accessors copy values in and out with no checks.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constructor is declared, so Java supplies the public no-argument one that ORMLite needs to
 * build objects for the rows it reads.
 */
@DatabaseTable(tableName = TableLogin.TABLE_NAME)
public class TableLogin {

    public static final String TABLE_NAME = "logintbl";
    public static final String fNEW_ID = "new_id"; //new_id incs
    public static final String fIDUSER = "id_user"; //id user
    public static final String fNAMA_LENGKAP = "nama_lengkap"; //nama lengkap
    public static final String fPIN = "pin"; //pin
    public static final String fNIP = "nip"; //nip
    public static final String fEMAIL = "email"; //email
    public static final String fFLAG_AKTIF = "flag_aktif"; //flag_aktif
    public static final String fCREATED = "created"; //created
    public static final String fLAST_LOGIN = "last_login"; //last_login
    public static final String fFOTO = "foto"; //foto
    public static final String fTGL_LAHIR = "tgl_lahir"; //tgl lahir
    public static final String fJABATAN_ID = "jabatan_id"; //jabatan id
    public static final String fTYPE = "type"; //type
    public static final String fUSER_GENDER = "user_gender"; //gender

    /**
     * The database assigns this key on create, and ORMLite copies it back into the object.
     */
    @DatabaseField(generatedId = true)
    private int new_id;
    @DatabaseField
    private String id_user;
    @DatabaseField
    private String nama_lengkap;
    /**
     * pin is stored as an ordinary text column exactly as set; nothing in this class transforms
     * it.
     */
    @DatabaseField
    private String pin;
    @DatabaseField
    private String email;
    @DatabaseField
    private String nip;
    /**
     * flag_aktif is a String, not a boolean, so its meaning rests on whatever text callers store.
     */
    @DatabaseField
    private String flag_aktif;
    @DatabaseField
    private String created;
    @DatabaseField
    private String last_login;
    @DatabaseField
    private String foto;
    @DatabaseField
    private String tgl_lahir;
    @DatabaseField
    private String jabatan_id;
    /**
     * type is a primitive int, so it can never be null: an object that never calls setType stores
     * 0.
     */
    @DatabaseField
    private int type;
    @DatabaseField
    private String user_gender;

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

    /**
     * last_login is never updated by this class; it changes only when setLast_login is called
     * before a save.
     */
    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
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

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted; no range is enforced.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getUser_gender() {
        return user_gender;
    }

    public void setUser_gender(String user_gender) {
        this.user_gender = user_gender;
    }
}
