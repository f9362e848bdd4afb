/*
 * Three-valued setting with codes 0 for unspecified, 1 false and 2 true.
 */
package ad.overlay;

public enum TriStateSetting {

    UNSPECIFIED(0),

    FALSE(1),

    TRUE(2);

    public final int code;

    TriStateSetting(int code) {
        this.code = code;
    }
}
