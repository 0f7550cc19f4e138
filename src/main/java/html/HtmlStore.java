/*
 * Keeps one static field that each save call overwrites.
 */
package html;

/**
 * Keeps the last page HTML handed over by the WebView bridge.
 */
public class HtmlStore {

    static String lastHtml;

    public static void save(String html) {
        lastHtml = html;
    }
}
