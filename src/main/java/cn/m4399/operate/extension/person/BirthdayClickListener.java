/*
 * Opens a date picker when the birthday field is tapped. The picker starts on the stored birthday,
 * or on today when none is stored, and the chosen date comes back through BirthdayDateSetListener.
 */
package cn.m4399.operate.extension.person;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.EditText;

class BirthdayClickListener implements View.OnClickListener {
    final VipInfoDialog dialog;
    final EditText dateField;

    BirthdayClickListener(VipInfoDialog dialog, EditText dateField) {
        this.dialog = dialog;
        this.dateField = dateField;
    }

    @Override
    public void onClick(View v) {
        int[] birthdayParts = dialog.vipInfo.getBirthdayParts();
        // Returns without showing a picker when there is no owner activity, because the picker is
        // created on that activity.
        if (dialog.getOwnerActivity() == null) return;
        new DatePickerDialog(dialog.getOwnerActivity(),
            new BirthdayDateSetListener(this),
            birthdayParts[0], birthdayParts[1], birthdayParts[2])
            .show();
    }
}
