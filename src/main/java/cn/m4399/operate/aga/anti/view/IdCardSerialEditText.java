/*
 * ID-number field with one rule that limits the plain character count to the constraint length.
 * The rule is installed again whenever an input connection is created, so the base class wraps the
 * connection.
 */
package cn.m4399.operate.aga.anti.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cn.m4399.operate.ResUtils;

public class IdCardSerialEditText extends ConstraintEditText {
    public IdCardSerialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdCardSerialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_NULL);
    }

    private ConstraintRule[] createConstraints() {
        return new ConstraintRule[]{
                new ConstraintRule() {
                    @Override
                    public String errorTip(Editable src, int dstStart, String srcAddedStr) {
                        // Counts chars, not widths. With a limit of 18 and 17 chars present,
                        // committing "X" makes 18 and passes, while "12" makes 19 and is rejected
                        // with a tip naming 18. A limit of zero or less disables the check.
                        if (getConstraintLength() > 0
                                && src.length() + srcAddedStr.length() > getConstraintLength()) {
                            return ResUtils.string(ResUtils.stringId("m4399_ope_bind_id_card_max"),
                                    new Object[]{"" + getConstraintLength()});
                        }
                        return "";
                    }
                }
        };
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Setting the rule before calling the superclass makes it wrap the returned connection.
        setConstraints(createConstraints());
        return super.onCreateInputConnection(outAttrs);
    }
}
