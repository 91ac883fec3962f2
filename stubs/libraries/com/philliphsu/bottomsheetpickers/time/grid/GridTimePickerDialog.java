// Stand-in for bottomsheetpickers' GridTimePickerDialog: the time picker the app creates; it is
// the BottomSheetTimePickerDialog set up with the listener and the initial time.
package com.philliphsu.bottomsheetpickers.time.grid;

import com.philliphsu.bottomsheetpickers.time.BottomSheetTimePickerDialog;

public class GridTimePickerDialog extends BottomSheetTimePickerDialog {

    public static GridTimePickerDialog newInstance(OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourMode) {
        GridTimePickerDialog dialog = new GridTimePickerDialog();
        dialog.listener = listener;
        dialog.hourOfDay = hourOfDay;
        dialog.minute = minute;
        dialog.is24HourMode = is24HourMode;
        return dialog;
    }
}
