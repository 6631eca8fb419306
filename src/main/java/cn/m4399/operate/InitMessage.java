package cn.m4399.operate;

/**
 * The toast that tells the player the SDK has started: the game's name and the SDK's version.
 */
class InitMessage {
    void show() {
        // The format takes the game's name first, then the SDK's version.
        ToastUtils.show(ResUtils.getFormattedStringById(ResUtils.getStringId("m4399_ope_init_kickoff_fmt"),
                SessionManager.getInstance().getGameInfo().name, SessionManager.VERSION));
    }
}
