/*
 * Turns the anti-addiction heartbeat's "result" object into public fields. isSuccess accepts a
 * body only when it holds a "result" object, and parse then fills the fields through small static
 * helpers, one for each kind of section. A section that is absent leaves its field null: dialog,
 * dialog2, banner, recDialog and action. Popups always go into extras, keyed by popup id.
 */
package cn.m4399.operate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import cn.m4399.operate.support.network.ResponseParser;

/**
 * The anti-addiction heartbeat's answer ("result"): the token and interval (seconds) for the next
 * heartbeat, and what to show: "dialog", a real-name dialog ("rec_dialog"), a "banner", a
 * countdown ("action": "stages" in seconds with their "bubbles", "action_code" seconds left) that
 * ends in "dialog2", and the "popups" that buttons open by popup_id, each with a "type" of
 * dialog, banner, tip or auth.
 */
public class Operation implements ResponseParser {
    /**
     * Empty string when the answer has no token, because optString defaults to "".
     */
    public String token;
    /**
     * Zero when absent or not numeric, since optInt defaults to 0.
     */
    public int interval;
    public ResponseInfo dialog;
    public ResponseInfo dialog2;
    public Action action;
    public int actionCode;
    /**
     * Popup id to parsed popup; each value is a BannerInfo, TipInfo, RecDialogConfig or
     * ResponseInfo, chosen by the popup's "type".
     */
    public Map<String, Object> extras = new HashMap<>();
    public BannerInfo banner;
    public RecDialogConfig recDialog;

    /**
     * Stages keep the array's order; bubbles are keyed by the stage number that the JSON key
     * spells.
     */
    public static class Action {
        public List<Integer> stages = new ArrayList<>();
        public Map<Integer, BannerInfo> bubbles = new HashMap<>();
    }

    @Override
    public boolean isSuccess(int code, JSONObject body) {
        // The HTTP code plays no part; the answer counts only when "result" is a JSON object.
        return body.optJSONObject("result") != null;
    }

    @Override
    public void parse(JSONObject result) {
        token = result.optString("token");
        interval = result.optInt("interval");
        dialog = dialog(result.optJSONObject("dialog"));
        dialog2 = dialog(result.optJSONObject("dialog2"));
        banner = banner(result.optJSONObject("banner"));
        recDialog = auth(result.optJSONObject("rec_dialog"));
        actionCode = result.optInt("action_code");
        JSONObject stages = result.optJSONObject("action");
        if (stages != null) {
            action = new Action();
            JSONArray list = stages.optJSONArray("stages");
            // A missing "stages" array leaves the list empty, and an entry that is not a number is
            // added as 0.
            for (int i = 0; list != null && i < list.length(); i++) {
                action.stages.add(list.optInt(i));
            }
            JSONObject bubbles = stages.optJSONObject("bubbles");
            // With no "bubbles" object the iterator is null and the loop adds nothing.
            for (Iterator<String> it = bubbles == null ? null : bubbles.keys(); it != null && it.hasNext(); ) {
                String stage = it.next();
                // Each key must be a decimal number: "30" files its bubble under stage 30, while a
                // key like "a" makes Integer.valueOf throw NumberFormatException.
                action.bubbles.put(Integer.valueOf(stage), banner(bubbles.optJSONObject(stage)));
            }
        }
        JSONObject popups = result.optJSONObject("popups");
        for (Iterator<String> it = popups == null ? null : popups.keys(); it != null && it.hasNext(); ) {
            String id = it.next();
            JSONObject popup = popups.optJSONObject(id);
            String type = popup.optString("type");
            // For example {"p1":{"type":"tip"}} stores a TipInfo under "p1"; a missing or unknown
            // type falls through to a dialog.
            extras.put(id, "banner".equals(type) ? banner(popup) : "tip".equals(type) ? tip(popup)
                    : "auth".equals(type) ? auth(popup) : dialog(popup));
        }
    }

    private static ResponseInfo dialog(JSONObject json) {
        if (json == null) {
            return null;
        }
        ResponseInfo info = new ResponseInfo();
        info.title = json.optString("title");
        info.subTitle = json.optString("sub_title");
        info.buttons = buttons(json.optJSONArray("buttons"));
        info.link = link(json.optJSONObject("link"));
        // Only the exact value 1 turns these flags on; 0, 2 or a missing key leave them false.
        info.autoAction = json.optInt("auto_action") == 1;
        info.firstInstallOnly = json.optInt("only_first") == 1;
        return info;
    }

    private static BannerInfo banner(JSONObject json) {
        if (json == null) {
            return null;
        }
        BannerInfo info = new BannerInfo();
        info.content = json.optString("content");
        info.link = link(json.optJSONObject("link"));
        info.timerSeconds = json.optInt("timer_seconds");
        info.timerText = json.optString("timer_text");
        // A ButtonInfo is attached even when the banner has no "button" object; parse then
        // receives whatever optJSONObject returned, which may be null.
        info.button = new ButtonInfo();
        info.button.parse(json.optJSONObject("button"));
        return info;
    }

    /**
     * There is no null check here, unlike the other helpers; it is reached only from the popup
     * loop.
     */
    private static TipInfo tip(JSONObject json) {
        TipInfo info = new TipInfo();
        info.title = json.optString("title");
        info.destroyText = json.optString("destroy_text");
        info.tip = json.optString("tip");
        info.buttons = buttons(json.optJSONArray("buttons"));
        return info;
    }

    private static RecDialogConfig auth(JSONObject json) {
        if (json == null) {
            return null;
        }
        RecDialogConfig config = new RecDialogConfig();
        config.parse(json);
        return config;
    }

    /**
     * Never returns null: a missing "link" gives an unparsed LinkInfo.
     */
    private static LinkInfo link(JSONObject json) {
        LinkInfo link = new LinkInfo();
        if (json != null) {
            link.parse(json);
        }
        return link;
    }

    private static ButtonInfo[] buttons(JSONArray list) {
        // A null list gives a zero-length array, so the loop is skipped.
        ButtonInfo[] buttons = new ButtonInfo[list == null ? 0 : list.length()];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new ButtonInfo();
            buttons[i].parse(list.optJSONObject(i));
        }
        return buttons;
    }
}
