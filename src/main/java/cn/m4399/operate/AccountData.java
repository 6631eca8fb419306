package cn.m4399.operate;

/**
 * One account that a one-key login channel offers for negotiation; choosing it completes the login.
 */
public class AccountData {
    private final String nickname;
    private final String avatarUrl;
    private final String result;

    /**
     * Values are kept as given; none is checked for null.
     */
    public AccountData(String nickname, String avatarUrl, String result) {
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.result = result;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * What the channel hands back to finish the login with this account.
     */
    public String getResult() {
        return result;
    }

    /**
     * Hands this account to SdkManager to finish the login.
     */
    public void login() {
        SdkManager.getInstance().negotiateAccount(this);
    }
}
