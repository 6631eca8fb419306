/*
 * Wraps the two notice requests: fetchNotice asks for the current notice for the signed-in user
 * and game and parses it into NoticeInfo, while closeNotice reports a notice id on its own
 * background thread and ignores the reply. Both read the user state from SessionManager and the
 * game key from OperateCenter, so a user session must exist before either is called.
 */
package cn.m4399.operate.account.notice;

import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.ResultConsumer;
import cn.m4399.operate.support.network.RequestBuilder;
import cn.m4399.operate.support.network.ResponseParser;
import cn.m4399.operate.SessionManager;

import org.json.JSONObject;

class NoticeApi {

    private static final String NOTICE_URL = "https://api.example/openapiv2/complaint-notice.html";

    private static final String CLOSE_NOTICE_URL = "https://api.example/openapiv2/complaint-closeNotice.html";

    static class NoticeInfo implements ResponseParser {

        String title;

        String content;

        int id;

        @Override
        public boolean isSuccess(int status, JSONObject result) {
            // A response is accepted only when its code is 200 and it has a non-null result entry;
            // the status argument is not consulted.
            return result.optInt("code") == 200
                    && !result.isNull("result");
        }

        @Override
        public void parse(JSONObject result) {
            // The opt getters never throw: a missing id becomes 0 and a missing title or content
            // becomes an empty string.
            id = result.optInt("id");
            title = result.optString("title");
            content = result.optString("content");
        }
    }

    /**
     * Reports the closed notice to the server in the background.
     */
    static void closeNotice(final int id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestBuilder.create().url(CLOSE_NOTICE_URL)
                        .param("state", SessionManager.getInstance().getUser().state)
                        .param("gamekey", OperateCenter.getInstance().getConfig().getGameKey())
                        .param("nid", String.valueOf(id))
                        .execute();
            }
        }).start();
    }

    /**
     * Get notice from API.
     *
     * @param callback {@link  ResultConsumer}
     */
    static void fetchNotice(ResultConsumer<NoticeInfo> callback) {
        RequestBuilder.create().url(NOTICE_URL)
                .param("state", SessionManager.getInstance().getUser().state)
                .param("gamekey", OperateCenter.getInstance().getConfig().getGameKey())
                .execute(NoticeInfo.class, callback);
    }
}
