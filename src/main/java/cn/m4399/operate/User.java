/*
 * Serializable account record. name, nick and state are final; the other fields are non-final but
 * assigned only in the constructors. getUid depends on SessionManager: it returns the account uid
 * only while a session exists and is logged in, and otherwise the guest uid. getRawUid always
 * returns the stored uid.
 */
package cn.m4399.operate;

import java.io.Serializable;

/**
 * 获取用户信息
 */
public final class User implements
        Serializable {
    private final String guestUid;
    private final String name;
    private final String nick;
    private final String state;
    private String uid;
    private boolean activated;
    private int phoneBound;
    private boolean idCheckedReal;
    private int vipState;
    private int idCardState;
    private boolean idCardEditable;

    /**
     * The empty constructor leaves uid null, flags false and states 0, so getUid returns null when
     * logged in and an empty string otherwise.
     */
    public User() {
        guestUid = "";
        name = "";
        nick = "";
        state = "";
    }

    public User(String guestUid, String uid, String userName, String nickName,
                String avatarUrl, boolean activated, int phoneBound, int vipState, boolean checkIdcard,
                int idCardState, boolean idCardCanEdit) {
        this.guestUid = guestUid;
        this.uid = uid;
        name = userName;
        nick = nickName;
        // state stores the avatarUrl argument, which getState returns.
        state = avatarUrl;
        this.activated = activated;
        this.phoneBound = phoneBound;
        idCheckedReal = checkIdcard;
        this.vipState = vipState;
        this.idCardState = idCardState;
        this.idCardEditable = idCardCanEdit;
    }

    protected String getRawUid() {
        return uid;
    }

    /**
     * @return 获取实名状态
     */
    public int getIdCardState() {
        return idCardState;
    }

    /**
     * 获取用户名
     *
     * @return 用户名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取昵称
     *
     * @return 昵称
     */
    public String getNick() {
        return nick;
    }

    /**
     * 是否绑定手机
     *
     * @return 手机绑定状态
     */
    public int getPhoneBound() {
        return phoneBound;
    }

    /**
     * 获取扩展信息
     *
     * @return 扩展信息
     */
    public String getState() {
        return state;
    }

    /**
     * 获取uid
     *
     * @return uid or guestUid
     */
    public String getUid() {
        // getSession is called twice; the null check keeps loggedIn from being read on a missing
        // session.
        if (SessionManager.getInstance().getSession() != null && SessionManager.getInstance().getSession().loggedIn) {
            return uid;
        }

        return guestUid;
    }

    /**
     * 是否VIP
     *
     * @return VIP 状态
     */
    public int getVipState() {
        return vipState;
    }

    /**
     * 是否激活
     *
     * @return 是否激活
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * 实名信息是否可编辑
     */
    public boolean isIdCardEditable() {
        return idCardEditable;
    }

    /**
     * 是否实名制
     *
     * @return 是否实名制
     */
    public boolean isIdCheckedReal() {
        return idCheckedReal;
    }

    @Override
    public String toString() {
        // Uses getUid, so the printed id changes with the login state of the current session.
        return "User: [" + getUid() + "," + name + ", " + nick + ", " + state
                + "]";
    }
}
