/*
 * Holds one id and name pair built in a single constructor call. It carries no ORMLite
 * annotations, so ORMLite does not map it to a table through this class, and the constants only
 * repeat the field names.
 */
package jallanor.e_receive.database;

public class TableJabatan {
    public static final String fNEW_ID = "new_id";
    public static final String fJABATAN_ID = "jabatan_id";
    public static final String fJABATAN_NAME = "jabatan_name";

    private int new_id;
    private String jabatan_id;
    private String jabatan_name;

    /**
     * This is the sole constructor, so every instance is given all three values up front; there is
     * no no-argument form.
     */
    public TableJabatan(int new_id, String jabatan_id, String jabatan_name){
        this.new_id = new_id;
        this.jabatan_id = jabatan_id;
        this.jabatan_name = jabatan_name;
    }

    public int getNew_id() {
        return new_id;
    }

    public void setNew_id(int new_id) {
        this.new_id = new_id;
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
}
