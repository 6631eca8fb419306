package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A link the server gives with a dialog: the page's title and its URL.
 */
public class LinkInfo {
    public String url;
    public String title;

    public void parse(JSONObject link) {
        url = link.optString("url");
        title = link.optString("title");
    }
}
