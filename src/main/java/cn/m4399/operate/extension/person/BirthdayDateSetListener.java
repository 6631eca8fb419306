/*
 * Receives the date chosen in the birthday picker, stores it in the dialog's model and writes the
 * model's formatted text back into the field that opened the picker.
 */
package cn.m4399.operate.extension.person;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
    final BirthdayClickListener listener;

    BirthdayDateSetListener(BirthdayClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker reports a zero-based month, and setBirthday adds one when it formats the
        // text.
        listener.dialog.vipInfo.setBirthday(year, month, dayOfMonth);
        listener.dateField.setText(listener.dialog.vipInfo.birthday);
    }
}
