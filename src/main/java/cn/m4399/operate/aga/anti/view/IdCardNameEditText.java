/*
 * Name field whose single rule caps the display width of the text rather than its character count.
 * Wide characters count two units and others count one, and the ceiling is twice the constraint
 * length. The rule is rebuilt and installed each time an input connection is created, just before
 * the base class decides whether to wrap it.
 */
package cn.m4399.operate.aga.anti.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import cn.m4399.operate.ResUtils;

/**
 * Constrains the display width of the name while typing or pasting.
 */
public class IdCardNameEditText extends ConstraintEditText {
    private static final String CHINESE_CHAR_REGEX = "[\u0391-\uffe5]";

    public IdCardNameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IdCardNameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * Adds 2 for each char in the range U+0391 to U+FFE5 and 1 for any other, one char at a time;
     * for example 张三ab gives 2+2+1+1 = 6.
     */
    private static int countWidth(String s) {
        int len = 0;
        for (int i = 0; i < s.length(); ++i) {
            String word = s.substring(i, i + 1);
            // Assume the width of a Chinese char is 2 times of a English or number
            // in the chosen font.
            len += word.matches(CHINESE_CHAR_REGEX) ? 2 : 1;
        }
        return len;
    }

    private ConstraintRule[] createConstraints() {
        return new ConstraintRule[]{
                new ConstraintRule() {
                    @Override
                    public String errorTip(Editable src, int dstStart, String srcAddedStr) {
                        // Compares the whole current text plus the insertion with the ceiling.
                        // With a length of 4 the ceiling is 8, so 张三 (4) plus 李四王 (6) gives 10; it
                        // is rejected with a tip built from 4 and 8.
                        if (getConstraintLength() > 0 && countWidth(src.toString())
                                + countWidth(srcAddedStr) > (getConstraintLength() * 2)) {
                            return ResUtils.string(ResUtils.stringId("m4399_ope_bind_id_real_name_max"),
                                    new Object[]{"" + getConstraintLength(), "" + (getConstraintLength() * 2)});
                        }
                        // An empty tip tells checkConstraints to accept the insertion.
                        return "";
                    }
                }
        };
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Installing the rule first makes the base class see a non-empty set and wrap the
        // connection.
        setConstraints(createConstraints());
        return super.onCreateInputConnection(outAttrs);
    }
}
