/*
 * Base fragment giving subclasses final shortcuts to the SessionManager singleton and its current
 * user.
 */
package cn.m4399.operate.component;

import cn.m4399.operate.SessionManager;
import cn.m4399.operate.UserInfo;
import cn.m4399.operate.support.app.AbsFragment;

abstract public class OperateFragment extends AbsFragment {

    protected final SessionManager session() {
        return SessionManager.get();
    }

    protected final UserInfo user() {
        return session().user();
    }
}
