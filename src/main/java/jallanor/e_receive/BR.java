package jallanor.e_receive;

/**
 * A utility class to reference all the bind-able variables in your app, i.e. the BR.java class.
 */
public class BR {
    /**
     * Id 0 stands for all bindable properties at once.
     */
    public static final int _all = 0;
}
