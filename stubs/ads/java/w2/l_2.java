// Stand-in for the full-screen ad callback of a second ad SDK, kept under the short name the
// app's code calls (the SDK is not built here; its ads never fill, so nothing calls this).
package w2;

public abstract class l_2 {

    public void b() {
    }

    public void c(a_2 error) {
    }

    public void e() {
    }
}
