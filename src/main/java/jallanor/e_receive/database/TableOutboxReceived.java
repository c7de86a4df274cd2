/*
 * Maps a row of the outbox_receivedtbl table for ORMLite, one column per annotated field with the
 * field's own name. Besides the generated new_id key, every column is a String: ids, dates,
 * coordinates and status values are stored as given. signature and foto each have a second column,
 * suffixed Base64, that is held separately. Callers set values through the accessor pairs, and a
 * DAO persists the fields directly; the constants name the columns for queries and depend on
 * matching the field names.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No constructor is declared, so ORMLite can create instances through the implicit public
 * no-argument constructor when it reads rows.
 */
@DatabaseTable(tableName = TableOutboxReceived.TABLE_NAME)
public class TableOutboxReceived {

    /**
     * The constants are listed in a different order from the fields. Order does not matter; what
     * matters is that a constant used in a query equals the name of an annotated field.
     */
    public static final String TABLE_NAME = "outbox_receivedtbl";
    public static final String fNEW_ID = "new_id";
    public static final String fRECEIVED_ID = "received_id";
    public static final String fDISPOSISI_ID = "disposisi_id";
    public static final String fDISPOSISI_NUMBER = "disposisi_number";
    public static final String fDISPOSISI_UNIT = "disposisi_unit";
    public static final String fDISPOSISI_UNIT_NAME = "disposisi_unit_name";
    public static final String fDISPOSISI_TO = "disposisi_to";
    public static final String fDISPOSISI_DATE = "disposisi_date";
    public static final String fDISPOSISI_PERIHAL = "disposisi_perihal";
    public static final String fDISPOSISI_STATUS = "disposisi_status";
    public static final String fUSER_ID_KASBAG = "user_id_kasbag";
    public static final String fUSER_ID_KURIR = "user_id_kurir";
    public static final String fSTATUS_RECEIVED = "status_received";
    public static final String fSIGNATURE = "signature";
    public static final String fSIGNATUREBASE64 = "signatureBase64";
    public static final String fFOTO = "foto";
    public static final String fFOTOBASE64 = "fotoBase64";
    public static final String fCATATAN = "catatan";
    public static final String fNAMA_PENERIMA = "nama_penerima";
    public static final String fLAT_RECEIVED = "lat_received";
    public static final String fLONG_RECEIVED = "long_received";
    public static final String fCREATED = "created";
    public static final String fRECEIVED_DATE = "received_date";
    public static final String fTYPE = "type";
    public static final String fTUJUAN = "tujuan";

    /**
     * generatedId lets the database assign this key on insert, and ORMLite writes it back into the
     * object, so it reads 0 before the first save.
     */
    @DatabaseField(generatedId = true)
    private int new_id;
    @DatabaseField
    private String received_id;
    /**
     * disposisi_id and disposisi_number are plain strings with no foreign key, so nothing ties
     * this row to a row in another table.
     */
    @DatabaseField
    private String disposisi_id;
    @DatabaseField
    private String disposisi_number;
    @DatabaseField
    private String disposisi_unit;
    @DatabaseField
    private String disposisi_unit_name;
    @DatabaseField
    private String disposisi_to;
    @DatabaseField
    private String disposisi_date;
    @DatabaseField
    private String disposisi_perihal;
    @DatabaseField
    private String disposisi_status;
    @DatabaseField
    private String user_id_kasbag;
    @DatabaseField
    private String status_received;
    /**
     * signature and signatureBase64 are separate columns, as are foto and fotoBase64. Setting one
     * of a pair leaves the other unchanged, so a caller that needs both must set both.
     */
    @DatabaseField
    private String signature;
    @DatabaseField
    private String foto;
    @DatabaseField
    private String catatan;
    @DatabaseField
    private String nama_penerima;
    /**
     * Coordinates are stored as strings, so no numeric range or precision is applied, and any
     * text, including null, is saved as given.
     */
    @DatabaseField
    private String lat_received;
    @DatabaseField
    private String long_received;
    @DatabaseField
    private String created;
    @DatabaseField
    private String received_date;
    /**
     * type is text here, so values are compared as strings in queries.
     */
    @DatabaseField
    private String type;
    @DatabaseField
    private String signatureBase64;
    @DatabaseField
    private String fotoBase64;
    @DatabaseField
    private String tujuan;

    /**
     * ORMLite reads and writes the annotated fields directly, not through these accessors, so
     * logic added to a getter or setter does not run when rows are loaded or saved.
     */
    public int getNew_id() {
        return new_id;
    }

    /**
     * ORMLite's update and delete by id select the row by this value, so changing it on a loaded
     * object redirects those calls to another row.
     */
    public void setNew_id(int new_id) {
        this.new_id = new_id;
    }

    public String getReceived_id() {
        return received_id;
    }

    public void setReceived_id(String received_id) {
        this.received_id = received_id;
    }

    public String getDisposisi_id() {
        return disposisi_id;
    }

    public void setDisposisi_id(String disposisi_id) {
        this.disposisi_id = disposisi_id;
    }

    public String getDisposisi_number() {
        return disposisi_number;
    }

    public void setDisposisi_number(String disposisi_number) {
        this.disposisi_number = disposisi_number;
    }

    public String getDisposisi_unit() {
        return disposisi_unit;
    }

    public void setDisposisi_unit(String disposisi_unit) {
        this.disposisi_unit = disposisi_unit;
    }

    public String getDisposisi_to() {
        return disposisi_to;
    }

    public void setDisposisi_to(String disposisi_to) {
        this.disposisi_to = disposisi_to;
    }

    public String getDisposisi_date() {
        return disposisi_date;
    }

    public void setDisposisi_date(String disposisi_date) {
        this.disposisi_date = disposisi_date;
    }

    public String getDisposisi_perihal() {
        return disposisi_perihal;
    }

    public void setDisposisi_perihal(String disposisi_perihal) {
        this.disposisi_perihal = disposisi_perihal;
    }

    public String getDisposisi_status() {
        return disposisi_status;
    }

    public void setDisposisi_status(String disposisi_status) {
        this.disposisi_status = disposisi_status;
    }

    public String getUser_id_kasbag() {
        return user_id_kasbag;
    }

    public void setUser_id_kasbag(String user_id_kasbag) {
        this.user_id_kasbag = user_id_kasbag;
    }

    public String getStatus_received() {
        return status_received;
    }

    public void setStatus_received(String status_received) {
        this.status_received = status_received;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public String getNama_penerima() {
        return nama_penerima;
    }

    public void setNama_penerima(String nama_penerima) {
        this.nama_penerima = nama_penerima;
    }

    public String getLat_received() {
        return lat_received;
    }

    public void setLat_received(String lat_received) {
        this.lat_received = lat_received;
    }

    public String getLong_received() {
        return long_received;
    }

    public void setLong_received(String long_received) {
        this.long_received = long_received;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getReceived_date() {
        return received_date;
    }

    public void setReceived_date(String received_date) {
        this.received_date = received_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The accessors for disposisi_unit_name, the Base64 columns and tujuan come after the rest but
     * behave the same way: each copies its field unchanged.
     */
    public String getDisposisi_unit_name() {
        return disposisi_unit_name;
    }

    public void setDisposisi_unit_name(String disposisi_unit_name) {
        this.disposisi_unit_name = disposisi_unit_name;
    }

    public String getSignatureBase64() {
        return signatureBase64;
    }

    public void setSignatureBase64(String signatureBase64) {
        this.signatureBase64 = signatureBase64;
    }

    public String getFotoBase64() {
        return fotoBase64;
    }

    public void setFotoBase64(String fotoBase64) {
        this.fotoBase64 = fotoBase64;
    }

    public String getTujuan() {
        return tujuan;
    }

    /**
     * No accessor validates input; empty, null or duplicate values pass straight to the field.
     */
    public void setTujuan(String tujuan) {
        this.tujuan = tujuan;
    }
}
