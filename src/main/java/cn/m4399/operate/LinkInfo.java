package cn.m4399.operate;

import org.json.JSONObject;

/**
 * A link the server gives with a dialog: the page's title and its URL; the anti-addiction
 * dialogs' links also carry the text shown and the game-box forum post they open.
 */
public class LinkInfo {
    public String url;
    public String title;
    public String text;
    public int postId;
    public int forumId;

    /**
     * link must not be null; missing keys give "" for texts and 0 for ids.
     */
    public void parse(JSONObject link) {
        url = link.optString("url");
        title = link.optString("title");
        text = link.optString("text");
        postId = link.optInt("post_id");
        forumId = link.optInt("forum_id");
    }
}
