// Stand-in for the ad error of a second ad SDK, kept under the short name the app's code calls
// (the SDK is not built here; its ads never fill).
package w2;

public class a_2 {
}
