/*
 * An ad failure: a message text plus a numeric error code.
 */
package ads.mediation.core;

public class AdError2 {
    public String message;
    public int code;

    public AdError2(String message, int code) {
        this.message = message;
        this.code = code;
    }
}
