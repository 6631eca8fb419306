/*
 * Inflates a two-button panel and routes paste and cancel taps to the one EditorListener given
 * through setEditor.
 */
package cn.m4399.operate.recharge.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.m4399.operate.ResUtils;

public class RecordEditorView extends LinearLayout {
    public RecordEditorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResUtils.layout("m4399_rec_sec_record_editor"), this);
    }

    public void setEditor(EditorListener listener) {
        Button pasteBtn = (Button) findViewById(ResUtils.id("btn_paste"));
        // A null listener leaves both buttons without handlers, so taps do nothing. Calling
        // setEditor again replaces both handlers.
        if (pasteBtn != null && listener != null) {
            pasteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPaste();
                }
            });
        }
        Button cancelBtn = (Button) findViewById(ResUtils.id("btn_cancel"));
        if (cancelBtn != null && listener != null) {
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCancel();
                }
            });
        }
    }

    /**
     * The view never closes itself; the implementer decides what each action does and must dismiss
     * whatever holds the view.
     */
    public interface EditorListener {
        void onPaste();

        void onCancel();
    }
}
