/*
 * Maps a row of the inboxtbl table for ORMLite. Each annotated field is a column of the same name,
 * new_id is filled in by the database on insert, and the remaining columns are strings held
 * exactly as set. The constants give the column names for queries and must match the field names,
 * since no columnName is given on the annotations.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TableInbox.TABLE_NAME)
public class TableInbox {

    public static final String TABLE_NAME = "inboxtbl";
    public static final String fNEW_ID = "new_id"; //new_id incs
    public static final String fID_INBOX = "id_inbox"; //id inbox
    public static final String fNIP = "nip"; //nip
    public static final String fEMAIL = "email"; //email
    public static final String fPERIHAL = "perihal"; //perihal
    public static final String fCREATED = "created"; //created
    public static final String fSTATUS = "status"; //status
    public static final String fMODIFIED = "modified"; //modified
    public static final String fNAMA = "nama"; //nama

    /**
     * The database assigns this key on create and ORMLite copies it back into the object, so it
     * stays 0 before the first save.
     */
    @DatabaseField(generatedId = true)
    private int new_id;
    @DatabaseField
    private String id_inbox;
    @DatabaseField
    private String nip;
    @DatabaseField
    private String email;
    @DatabaseField
    private String perihal;
    /**
     * created and modified are plain strings. Nothing here sets or updates them, so they change
     * only when a caller uses the setter.
     */
    @DatabaseField
    private String created;
    @DatabaseField
    private String status;
    @DatabaseField
    private String modified;
    @DatabaseField
    private String nama;

    public int getNew_id() {
        return new_id;
    }

    public void setNew_id(int new_id) {
        this.new_id = new_id;
    }

    public String getId_inbox() {
        return id_inbox;
    }

    public void setId_inbox(String id_inbox) {
        this.id_inbox = id_inbox;
    }

    public String getNip() {
        return nip;
    }

    public void setNip(String nip) {
        this.nip = nip;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPerihal() {
        return perihal;
    }

    public void setPerihal(String perihal) {
        this.perihal = perihal;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores any string, null included, without checking it against a set of values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
