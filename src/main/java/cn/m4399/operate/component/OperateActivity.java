package cn.m4399.operate.component;

import cn.m4399.operate.support.app.AbsActivity;

/**
 * The SDK's host activity for its full-screen pages.
 */
public class OperateActivity extends AbsActivity {
}
