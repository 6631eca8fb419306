/*
 * Fills the game's init config from a response: isSuccess decides whether the body counts as a
 * result, then parse reads the data object into flat fields and the nested GameInfo, Settings and
 * GameBox holders. The raw data is also kept whole in config. Fields start at empty or zero
 * defaults, and a missing game, game_info or game_box section leaves its fields as they were.
 */
package cn.m4399.operate;

import org.json.JSONObject;

import cn.m4399.operate.support.network.ResponseParser;

/**
 * The init config that the server gives for a game key: the game, its start-up behaviour
 * (GameInfo), the settings and the pay config.
 */
public class GameConfig implements ResponseParser {
    public int id;
    public int gameId;
    public boolean hasForum;
    public String circleId = "";
    public String forumsId = "";
    public String downloadUrl = "";
    public GameInfo gameInfo = new GameInfo();
    public Settings settings = new Settings();
    public JSONObject config = new JSONObject();

    @Override
    public boolean isSuccess(int code, JSONObject body) {
        // Needs code 200 and a "result" object; body must be non-null, as it is read directly.
        return code == 200 && body.optJSONObject("result") != null;
    }

    @Override
    public void parse(JSONObject data) {
        // Keeping the whole object lets callers read keys that no field below maps.
        config = data;
        JSONObject game = data.optJSONObject("game");
        if (game != null) {
            // id and gameId come from separate keys, "id" and "game_id".
            id = game.optInt("id");
            gameId = game.optInt("game_id");
            hasForum = game.optBoolean("has_forum");
            // optString gives "" for an absent key, so a present game object with no circle_id
            // still sets an empty string.
            circleId = game.optString("circle_id");
            forumsId = game.optString("forums_id");
            downloadUrl = game.optString("download_url");
        }
        gameInfo.parse(data.optJSONObject("game_info"));
        settings.parse(data.optJSONObject("settings"));
        // The user-centre fields sit at the top level of data, not under a section.
        parseUserCenter(data);
    }

    /**
     * What the SDK does at start: upgrade check, notice page, login prompt.
     */
    public static class GameInfo {
        public String name = "";
        public boolean upgradeOnInit;
        public boolean showNotice;
        public String noticeUrl = "";
        public String noticeTitle = "";
        public String noticeMessage = "";
        public boolean loginOnInit;
        public int forumId;
        public String gameUnion = "";
        public String hotline = ""; // the pay pages' customer hotline

        /**
         * A null section returns at once, keeping the defaults or the values from an earlier
         * parse.
         */
        void parse(JSONObject json) {
            if (json == null) {
                return;
            }
            name = json.optString("name");
            upgradeOnInit = json.optBoolean("upgrade_on_init");
            showNotice = json.optBoolean("show_notice");
            noticeUrl = json.optString("notice_url");
            noticeTitle = json.optString("notice_title");
            noticeMessage = json.optString("notice_message");
            loginOnInit = json.optBoolean("login_on_init");
            forumId = json.optInt("forum_id");
            gameUnion = json.optString("game_union");
            hotline = json.optString("hotline"); // rech
        }
    }

    // The user centre's and the game box's part of the config
    public String customerServiceUrl = "";
    public String couponConfig = "";
    public int pingFluentMax;
    public int pingNormalMax;
    public GameBox gameBox = new GameBox();

    private void parseUserCenter(JSONObject data) {
        customerServiceUrl = data.optString("customer_service_url");
        // couponConfig holds the "coupon_url" value.
        couponConfig = data.optString("coupon_url");
        pingFluentMax = data.optInt("ping_fluent_max");
        pingNormalMax = data.optInt("ping_normal_max");
        JSONObject box = data.optJSONObject("game_box");
        // Without game_box the GameBox keeps what it already held.
        if (box != null) {
            gameBox.circleName = box.optString("circle_name");
            gameBox.circleTarget = box.optString("circle_target");
            gameBox.strategyName = box.optString("strategy_name");
            gameBox.strategyTarget = box.optString("strategy_target");
            gameBox.giftEntry = box.optString("gift_entry");
            gameBox.giftTarget = box.optString("gift_target");
        }
    }

    /**
     * The game-box items offered when the user quits: a name or entry page and the game-box action.
     */
    public static class GameBox {
        public String circleName = "";
        public String circleTarget = "";
        public String strategyName = "";
        public String strategyTarget = "";
        public String giftEntry = "";
        public String giftTarget = "";
    }
}
