/*
 * Three-valued flag with integer codes 0, 1 and 2.
 */
package ad.overlay;

public enum TriState {

    UNSPECIFIED(0),

    FALSE(1),

    TRUE(2);

    public final int code;

    TriState(int code) {
        this.code = code;
    }
}
