// Stand-in for the ad error of a second ad SDK, kept under the short name the app's code calls
// (the SDK is not built here; its ads never fill).
package w2;

public class a_2 {

    private final int code;
    private final String message;

    public a_2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
