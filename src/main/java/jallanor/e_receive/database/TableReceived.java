/*
 * Maps one row of the receivedtbl table to a Java object through ORMLite annotations, so a DAO can
 * create, query, update and delete rows of this shape. ORMLite reads and writes the annotated
 * private fields directly by reflection, and since no @DatabaseField here sets columnName, each
 * column takes its field's name. The public f-constants repeat those names as plain strings for
 * use in query builders and raw SQL, so renaming a field changes the column while its constant
 * keeps the old name. Apart from the generated integer key, every column is a String with no other
 * annotation option set.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableReceived.TABLE_NAME)
public class TableReceived {

    public static final String TABLE_NAME = "receivedtbl";

    /**
     * The f-constants are listed in a different order from the fields below, which does not matter
     * because ORMLite matches columns by name, not by position.
     */
    public static final String fNEW_ID = "new_id";
    public static final String fRECEIVED_ID = "received_id";
    public static final String fDISPOSISI_ID = "disposisi_id";
    public static final String fDISPOSISI_NUMBER = "disposisi_number";
    public static final String fDISPOSISI_UNIT = "disposisi_unit";
    public static final String fDISPOSISI_UNIT_NAME = "disposisi_unit_name";
    public static final String fDISPOSISI_TO = "disposisi_to";
    public static final String fDISPOSISI_NAME_TO = "disposisi_name_to";
    public static final String fDISPOSISI_DATE = "disposisi_date";
    public static final String fDISPOSISI_PERIHAL = "disposisi_perihal";
    public static final String fDISPOSISI_STATUS = "disposisi_status";
    public static final String fSIGNATURE = "signature";
    public static final String fFOTO = "foto";
    public static final String fCATATAN = "catatan";
    public static final String fNAMA_PENERIMA = "nama_penerima";
    public static final String fLAT_RECEIVED = "lat_received";
    public static final String fLONG_RECEIVED = "long_received";
    public static final String fSTATUS_RECEIVED = "status_received";
    public static final String fCREATED = "created";
    public static final String fMODIFIED = "modified";
    public static final String fUSER_ID_KASBAG = "user_id_kasbag";
    public static final String fUSER_ID_KURIR = "user_id_kurir";
    public static final String fRECEIVED_DATE = "received_date";

    /**
     * On create, ORMLite lets the database assign this integer and writes the assigned value back
     * into the object passed in; update, delete and refresh by object all find the row through
     * this value.
     */
    @DatabaseField(generatedId = true)
    private int new_id;

    /**
     * received_id is a separate String column with no unique constraint or index, so two rows can
     * carry the same value and a lookup by it may return several rows.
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

    @DatabaseField
    private String disposisi_name_to;

    /**
     * Dates are held as Strings, so the database compares and sorts them as text; ordering by date
     * matches time order only if every writer uses one fixed-width format with the largest unit
     * first.
     */
    @DatabaseField
    private String disposisi_date;

    @DatabaseField
    private String disposisi_perihal;

    @DatabaseField
    private String disposisi_status;

    @DatabaseField
    private String signature;

    @DatabaseField
    private String foto;

    @DatabaseField
    private String catatan;

    @DatabaseField
    private String nama_penerima;

    @DatabaseField
    private String user_id_kasbag;

    @DatabaseField
    private String user_id_kurir;

    /**
     * Coordinates are kept as text, not numbers, so they must be parsed before any arithmetic, and
     * a reader has to cope with a null or unparsable value.
     */
    @DatabaseField
    private String lat_received;

    @DatabaseField
    private String long_received;

    @DatabaseField
    private String status_received;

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
     * Setting this by hand changes which row a later DAO update or delete of this object touches.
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

    public String getUser_id_kurir() {
        return user_id_kurir;
    }

    public void setUser_id_kurir(String user_id_kurir) {
        this.user_id_kurir = user_id_kurir;
    }

    public String getDisposisi_name_to() {
        return disposisi_name_to;
    }

    /**
     * Like every setter here, this changes only the in-memory object; the stored row keeps its old
     * value until the object is passed back to a DAO update.
     */
    public void setDisposisi_name_to(String disposisi_name_to) {
        this.disposisi_name_to = disposisi_name_to;
    }
}
