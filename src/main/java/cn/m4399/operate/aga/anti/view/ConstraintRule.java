package cn.m4399.operate.aga.anti.view;

import android.text.Editable;

/**
 * One rule of a ConstraintEditText: for text about to go in at dstStart, a non-empty tip rejects
 * it and is shown to the user.
 */
public abstract class ConstraintRule {

    public boolean applies(Editable src, int dstStart, String srcAddedStr) {
        return true;
    }

    public abstract String errorTip(Editable src, int dstStart, String srcAddedStr);
}
