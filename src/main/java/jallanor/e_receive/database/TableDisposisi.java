/*
 * Maps a row of the disposisitbl table for ORMLite, so a DAO built for this class can create, read
 * and update its rows. Each annotated field becomes a column named after the field, and the
 * f-prefixed constants spell those same names for use in query builders. Apart from the generated
 * integer key, every column is a String with no parsing, so dates, statuses and ids are kept
 * exactly as the caller sets them. The getter and setter pairs only copy values in and out;
 * nothing is checked or derived.
 */
package jallanor.e_receive.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The table name comes from the TABLE_NAME constant, so the name ORMLite creates and queries and
 * any code that refers to TABLE_NAME share one spelling.
 */
@DatabaseTable(tableName = TableDisposisi.TABLE_NAME)
public class TableDisposisi {
    /**
     * Changing this value points the class at a different table; rows already stored under the old
     * name are not moved.
     */
    public static final String TABLE_NAME = "disposisitbl";
    public static final String fNEW_ID = "new_id";
    public static final String fDISPOSISI_ID = "disposisi_id";
    public static final String fUSER_GROUP = "user_group";
    public static final String fDISPOSISI_ROLE = "disposisi_role";
    public static final String fDISPOSISI_NUMBER = "disposisi_number";
    public static final String fDISPOSISI_FROM = "disposisi_from";
    public static final String fDISPOSISI_DATE = "disposisi_date";
    public static final String fDISPOSISI_INPUT_BY = "disposisi_input_by";
    public static final String fDISPOSISI_INPUT_DATE = "disposisi_input_date";
    public static final String fDISPOSISI_PRESIDEN_NOTE = "disposisi_presiden_note";
    public static final String fDISPOSISI_SESNEG_NOTE = "disposisi_sesneg_note";
    public static final String fDISPOSISI_DEPUTI_NOTE = "disposisi_deputi_note";
    public static final String fDISPOSISI_STATUS = "disposisi_status";
    public static final String fDISPOSISI_ORDER = "disposisi_order";
    public static final String fDISPOSISI_REFERENCE = "disposisi_reference";
    public static final String fDISPOSISI_REFERENCE_TEXT = "disposisi_reference_text";
    public static final String fLETTER_ID = "letter_id";
    public static final String fLETTER_REFERENCE_TEXT = "letter_reference_text";
    public static final String fLETTER_FROM = "letter_from";
    public static final String fLETTER_FROM_ADDRESS = "letter_from_address";
    public static final String fLETTER_TO = "letter_to";
    public static final String fLETTER_NUMBER = "letter_number";
    public static final String fLETTER_DATE = "letter_date";
    public static final String fLETTER_PERIHAL = "letter_perihal";
    public static final String fLETTER_LAMPIRAN = "letter_lampiran";
    public static final String fDISPOSISI_LAMPIRAN = "disposisi_lampiran";
    public static final String fDISPOSISI_UDK = "disposisi_udk";
    public static final String fPERIHAL = "perihal";
    public static final String fLEMARI_ID = "lemari_id";
    public static final String fRAK_ID = "rak_id";
    public static final String fDERAJAT_PENYAMPAIAN_ID = "derajat_penyampaian_id";
    public static final String fDISPOSISI_NOTE = "disposisi_note";
    public static final String fDISPOSISI_SIFAT = "disposisi_sifat";
    public static final String fNOTA_DINAS_REFERENCE_TEXT = "nota_dinas_reference_text";
    public static final String fNOTA_DINAS_ID = "nota_dinas_id";
    public static final String fMIGRASI = "migrasi";
    public static final String fUSER_ID = "user_id";

    /**
     * generatedId makes the database assign this key on insert, and ORMLite writes the assigned
     * value back into the field after a create. A new object therefore reads 0 here until it has
     * been stored.
     */
    @DatabaseField(generatedId = true)
    private int new_id;
    /**
     * Stored as text next to the generated key. No unique or index option is set, so the table
     * accepts several rows with the same disposisi_id.
     */
    @DatabaseField
    private String disposisi_id;
    @DatabaseField
    private String user_group;
    @DatabaseField
    private String disposisi_role;
    @DatabaseField
    private String disposisi_number;
    @DatabaseField
    private String disposisi_from;
    /**
     * This and the other date columns are plain strings, so whatever format the caller passes is
     * stored unchanged, and any comparison on them in the database is a text comparison.
     */
    @DatabaseField
    private String disposisi_date;
    @DatabaseField
    private String disposisi_input_by;
    @DatabaseField
    private String disposisi_input_date;
    /**
     * Each note column is independent and nullable by ORMLite's default, so a row may carry any
     * mix of them, with null stored for those never set.
     */
    @DatabaseField
    private String disposisi_presiden_note;
    @DatabaseField
    private String disposisi_sesneg_note;
    @DatabaseField
    private String disposisi_deputi_note;
    @DatabaseField
    private String disposisi_status;
    @DatabaseField
    private String disposisi_order;
    @DatabaseField
    private String disposisi_reference;
    @DatabaseField
    private String disposisi_reference_text;
    /**
     * The letter columns are plain strings rather than ORMLite foreign fields, so this row keeps
     * its own copy of the letter details and nothing links or refreshes them from another table.
     */
    @DatabaseField
    private String letter_id;
    @DatabaseField
    private String letter_reference_text;
    @DatabaseField
    private String letter_from;
    @DatabaseField
    private String letter_from_address;
    @DatabaseField
    private String letter_to;
    @DatabaseField
    private String letter_number;
    @DatabaseField
    private String letter_date;
    /**
     * letter_lampiran and disposisi_lampiran are two separate text columns; setting one never
     * fills the other.
     */
    @DatabaseField
    private String letter_lampiran;
    @DatabaseField
    private String disposisi_lampiran;
    @DatabaseField
    private String disposisi_udk;
    @DatabaseField
    private String perihal;
    /**
     * lemari_id and rak_id are kept as text ids without any link to another table.
     */
    @DatabaseField
    private String lemari_id;
    @DatabaseField
    private String rak_id;
    @DatabaseField
    private String derajat_penyampaian_id;
    @DatabaseField
    private String nota_dinas_reference_text;
    /**
     * ORMLite fills and reads the annotated fields directly rather than through these accessors,
     * so code put in a getter or setter is not run when rows are loaded or saved.
     */
    public int getNew_id() {
        return new_id;
    }

    /**
     * ORMLite's update and delete by id pick the row by this value, so changing it on a loaded
     * object makes those calls act on a different row.
     */
    public void setNew_id(int new_id) {
        this.new_id = new_id;
    }

    public String getDisposisi_id() {
        return disposisi_id;
    }

    /**
     * No setter makes any check: null, empty or duplicate values are stored as given.
     */
    public void setDisposisi_id(String disposisi_id) {
        this.disposisi_id = disposisi_id;
    }

    public String getUser_group() {
        return user_group;
    }

    public void setUser_group(String user_group) {
        this.user_group = user_group;
    }

    public String getDisposisi_role() {
        return disposisi_role;
    }

    public void setDisposisi_role(String disposisi_role) {
        this.disposisi_role = disposisi_role;
    }

    public String getDisposisi_number() {
        return disposisi_number;
    }

    public void setDisposisi_number(String disposisi_number) {
        this.disposisi_number = disposisi_number;
    }

    public String getDisposisi_from() {
        return disposisi_from;
    }

    public void setDisposisi_from(String disposisi_from) {
        this.disposisi_from = disposisi_from;
    }

    public String getDisposisi_date() {
        return disposisi_date;
    }

    public void setDisposisi_date(String disposisi_date) {
        this.disposisi_date = disposisi_date;
    }

    public String getDisposisi_input_by() {
        return disposisi_input_by;
    }

    public void setDisposisi_input_by(String disposisi_input_by) {
        this.disposisi_input_by = disposisi_input_by;
    }

    public String getDisposisi_input_date() {
        return disposisi_input_date;
    }

    public void setDisposisi_input_date(String disposisi_input_date) {
        this.disposisi_input_date = disposisi_input_date;
    }

    public String getDisposisi_presiden_note() {
        return disposisi_presiden_note;
    }

    public void setDisposisi_presiden_note(String disposisi_presiden_note) {
        this.disposisi_presiden_note = disposisi_presiden_note;
    }

    public String getDisposisi_sesneg_note() {
        return disposisi_sesneg_note;
    }

    public void setDisposisi_sesneg_note(String disposisi_sesneg_note) {
        this.disposisi_sesneg_note = disposisi_sesneg_note;
    }

    public String getDisposisi_deputi_note() {
        return disposisi_deputi_note;
    }

    public void setDisposisi_deputi_note(String disposisi_deputi_note) {
        this.disposisi_deputi_note = disposisi_deputi_note;
    }

    public String getDisposisi_status() {
        return disposisi_status;
    }

    public void setDisposisi_status(String disposisi_status) {
        this.disposisi_status = disposisi_status;
    }

    public String getDisposisi_order() {
        return disposisi_order;
    }

    public void setDisposisi_order(String disposisi_order) {
        this.disposisi_order = disposisi_order;
    }

    public String getDisposisi_reference() {
        return disposisi_reference;
    }

    public void setDisposisi_reference(String disposisi_reference) {
        this.disposisi_reference = disposisi_reference;
    }

    public String getDisposisi_reference_text() {
        return disposisi_reference_text;
    }

    public void setDisposisi_reference_text(String disposisi_reference_text) {
        this.disposisi_reference_text = disposisi_reference_text;
    }

    public String getLetter_id() {
        return letter_id;
    }

    public void setLetter_id(String letter_id) {
        this.letter_id = letter_id;
    }

    public String getLetter_reference_text() {
        return letter_reference_text;
    }

    public void setLetter_reference_text(String letter_reference_text) {
        this.letter_reference_text = letter_reference_text;
    }

    public String getLetter_from() {
        return letter_from;
    }

    public void setLetter_from(String letter_from) {
        this.letter_from = letter_from;
    }

    public String getLetter_from_address() {
        return letter_from_address;
    }

    public void setLetter_from_address(String letter_from_address) {
        this.letter_from_address = letter_from_address;
    }

    public String getLetter_to() {
        return letter_to;
    }

    public void setLetter_to(String letter_to) {
        this.letter_to = letter_to;
    }

    public String getLetter_number() {
        return letter_number;
    }

    public void setLetter_number(String letter_number) {
        this.letter_number = letter_number;
    }

    public String getLetter_date() {
        return letter_date;
    }

    public void setLetter_date(String letter_date) {
        this.letter_date = letter_date;
    }

    public String getLetter_lampiran() {
        return letter_lampiran;
    }

    public void setLetter_lampiran(String letter_lampiran) {
        this.letter_lampiran = letter_lampiran;
    }

    public String getDisposisi_lampiran() {
        return disposisi_lampiran;
    }

    public void setDisposisi_lampiran(String disposisi_lampiran) {
        this.disposisi_lampiran = disposisi_lampiran;
    }

    public String getDisposisi_udk() {
        return disposisi_udk;
    }

    public void setDisposisi_udk(String disposisi_udk) {
        this.disposisi_udk = disposisi_udk;
    }

    public String getPerihal() {
        return perihal;
    }

    public void setPerihal(String perihal) {
        this.perihal = perihal;
    }

    public String getLemari_id() {
        return lemari_id;
    }

    public void setLemari_id(String lemari_id) {
        this.lemari_id = lemari_id;
    }

    public String getRak_id() {
        return rak_id;
    }

    public void setRak_id(String rak_id) {
        this.rak_id = rak_id;
    }

    public String getDerajat_penyampaian_id() {
        return derajat_penyampaian_id;
    }

    public void setDerajat_penyampaian_id(String derajat_penyampaian_id) {
        this.derajat_penyampaian_id = derajat_penyampaian_id;
    }

    public String getNota_dinas_reference_text() {
        return nota_dinas_reference_text;
    }

    /**
     * Last of the accessor pairs. Each pair matches one annotated field, and a field added without
     * a pair is still persisted, because ORMLite reads the field itself.
     */
    public void setNota_dinas_reference_text(String nota_dinas_reference_text) {
        this.nota_dinas_reference_text = nota_dinas_reference_text;
    }
}
