// Stand-in for the scan plugin's camera-permission helper; no permission is asked here.
package unnamed;

public class i11 {
    /** Where the permission results are registered; the plugin slot implements it. */
    public interface b {
    }
}
