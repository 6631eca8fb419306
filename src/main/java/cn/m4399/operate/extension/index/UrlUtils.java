package cn.m4399.operate.extension.index;

/**
 * Adds a "key=value" query to a URL.
 */
public class UrlUtils {

  public static String appendQuery(String url, String query) {
    // A "?" anywhere in the URL means a query is already there. For example, "a?x=1" with "y=2"
    // gives "a?x=1&y=2". The query is added as given, with no encoding.
    return url + (url.contains("?") ? "&" : "?") + query;
  }
}
