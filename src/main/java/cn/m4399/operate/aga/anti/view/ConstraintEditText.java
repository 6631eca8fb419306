/*
 * Text field that checks each insertion against a set of ConstraintRule objects and rejects it
 * with a toast. Rules are installed with setConstraints. When onCreateInputConnection finds a
 * non-empty set, it wraps the input connection so keyboard commits pass through checkConstraints.
 * Pastes from the context menu are checked the same way. The length limit is only stored here, for
 * rules to read through getConstraintLength.
 */
package cn.m4399.operate.aga.anti.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;
import android.widget.TextView;

import cn.m4399.operate.OperateSdk;
import cn.m4399.operate.ToastUtils;

public class ConstraintEditText extends EditText implements TextView.OnEditorActionListener {
    /**
     * Checked in array order; null means every insertion is accepted.
     */
    private ConstraintRule[] constraints;
    /**
     * Stored only; the subclass rules read it and treat zero or less as no limit.
     */
    private int constraintLength;

    public ConstraintEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ConstraintEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view is its own editor-action listener; onEditorAction returns false, so the default
        // action handling still runs.
        setOnEditorActionListener(this);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // The set is read when the connection is created, so rules set after an input method
        // connects only affect the next connection; subclasses install theirs just before calling
        // this.
        if (constraints != null && constraints.length > 0) {
            // Passing true as mutable lets the wrapper's target be replaced later through
            // setTarget.
            return new ConstraintInputConnection(connection, true);
        } else {
            return connection;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return false;
    }

    /**
     * Returns false at the first rule that applies and gives a non-empty tip, after toasting that
     * tip. A rule that applies but returns null or an empty tip lets the text through. Rules
     * receive the live Editable and the selection start as the insertion point.
     */
    private boolean checkConstraints(CharSequence text) {
        if (constraints == null) {
            return true;
        }
        Editable source = getText();
        int dstStart = getSelectionStart();
        for (ConstraintRule rule : constraints) {
            if (rule.applies(source, dstStart, text.toString())) {
                String tip = rule.errorTip(source, dstStart, text.toString());
                if (!TextUtils.isEmpty(tip)) {
                    ToastUtils.show(tip);
                    return false;
                }
            }
        }
        return true;
    }

    public int getConstraintLength() {
        return constraintLength;
    }

    private String getCopied() {
        // The clipboard is read through the SDK's app context. The result is null when the service
        // is missing, nothing was copied, or the first item carries no text.
        ClipboardManager manager = (ClipboardManager) OperateSdk.getAppContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null && manager.getPrimaryClip() != null) {
            CharSequence copied = manager.getPrimaryClip().getItemAt(0).getText();
            return copied == null ? null : copied.toString();
        } else {
            return null;
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            String clipboard = getCopied();
            // Returning true marks the paste as handled, so the superclass never inserts rejected
            // text; an empty or non-text clipboard falls through to the normal paste.
            if (!TextUtils.isEmpty(clipboard) && !checkConstraints(clipboard)) {
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }

    public void setConstraintLength(int constraintLength) {
        this.constraintLength = constraintLength;
    }

    public void setConstraints(ConstraintRule... constraints) {
        this.constraints = constraints;
    }

    private class ConstraintInputConnection extends InputConnectionWrapper
            implements InputConnection {
        ConstraintInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean commitText(CharSequence text, int newCursorPosition) {
            // Returning false without calling through drops the text, so the commit leaves the
            // field unchanged.
            if (!checkConstraints(text)) {
                return false;
            } else {
                return super.commitText(text, newCursorPosition);
            }
        }

    }
}
