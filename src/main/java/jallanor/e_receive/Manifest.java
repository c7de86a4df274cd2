/*
 * Holds the app's custom permission name as a compile-time string constant under
 * Manifest.permission.
 */
package jallanor.e_receive;

public final class Manifest {
  public Manifest() {
  }

  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "jallanor.e_receive.permission.C2D_MESSAGE";
  }
}
