/*
 * Maps one row of the check_receivedtbl table through ORMLite. Each row holds an auto-numbered
 * key, the disposisi_* details, the receipt data (status, signature, foto, catatan, nama_penerima
 * and coordinates) and the created, received and modified dates, all stored as text. The public
 * string constants give column names for building queries. Each constant named after a field
 * matches that field's column, because a field without a columnName uses its field name as the
 * column name. ORMLite builds instances through the implicit no-argument constructor and fills
 * their fields directly, while app code reads and writes them through the getters and setters.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from TABLE_NAME, so the mapping and any queries share one string.
 */
@DatabaseTable(tableName = TableCheckReceived.TABLE_NAME)
public class TableCheckReceived {

    public static final String TABLE_NAME = "check_receivedtbl";

    /**
     * Column names for query builders; for example, a where-clause on fDISPOSISI_ID compares
     * against the disposisi_id column.
     */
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
    /**
     * status_received is free text, and this class enforces no set of allowed values.
     */
    public static final String fSTATUS_RECEIVED = "status_received";
    public static final String fSIGNATURE = "signature";
    public static final String fFOTO = "foto";
    public static final String fCATATAN = "catatan";
    public static final String fNAMA_PENERIMA = "nama_penerima";
    public static final String fLAT_RECEIVED = "lat_received";
    public static final String fLONG_RECEIVED = "long_received";
    public static final String fCREATED =  "created";
    public static final String fRECEIVED_DATE = "received_date";
    public static final String fMODIFIED = "modified";
    public static final String fUSER_ID_KURIR = "user_id_kurir";

    /**
     * ORMLite assigns this key on create. An object not yet saved holds the int default 0, and
     * update and delete find the row by this value.
     */
    @DatabaseField(generatedId = true)
    private int new_id;
    /**
     * Every other column is a String with ORMLite's default settings, so it may be null and an
     * unset field is stored as NULL.
     */
    @DatabaseField
    private String received_id;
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
    /**
     * Dates are kept as text, so ordering by this column uses character order. That matches time
     * order only when every value has the same fixed-width layout.
     */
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
    @DatabaseField
    private String signature;
    @DatabaseField
    private String foto;
    @DatabaseField
    private String catatan;
    @DatabaseField
    private String nama_penerima;
    /**
     * Coordinates are text as well, so any distance or range check must parse them first. Compared
     * as strings, "-6.1" comes before "-6.5", even though -6.5 is the smaller number.
     */
    @DatabaseField
    private String lat_received;
    @DatabaseField
    private String long_received;
    @DatabaseField
    private String created;
    @DatabaseField
    private String received_date;
    @DatabaseField
    private String modified;

    public int getNew_id() {
        return new_id;
    }

    /**
     * Changing the key on a saved object makes a later update or delete act on the row with the
     * new value.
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

    /**
     * Stores whatever string the caller passes, and this class applies no encoding or size check
     * to foto or signature.
     */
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

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getDisposisi_unit_name() {
        return disposisi_unit_name;
    }

    public void setDisposisi_unit_name(String disposisi_unit_name) {
        this.disposisi_unit_name = disposisi_unit_name;
    }
}
