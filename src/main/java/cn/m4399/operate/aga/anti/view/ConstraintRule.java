package cn.m4399.operate.aga.anti.view;

import android.text.Editable;

/**
 * One rule on the text a ConstraintEditText takes: a non-empty error tip rejects the insertion.
 */
public abstract class ConstraintRule {
    /**
     * Whether the rule looks at this insertion; every insertion by default.
     */
    public boolean applies(Editable src, int dstStart, String srcAddedStr) {
        return true;
    }

    /**
     * Only a non-empty tip rejects; return an empty one to accept.
     */
    public abstract String errorTip(Editable src, int dstStart, String srcAddedStr);
}
