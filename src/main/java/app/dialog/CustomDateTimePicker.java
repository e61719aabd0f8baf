/*
 * Builds and owns a title-less dialog with a date picker, a time picker, a checkbox and a header,
 * all inflated from one layout. createDialog must run first, because it sets created and fills the
 * view fields; until then every other method does nothing or returns null. OK is handled by the
 * caller's listener, and this class does not dismiss the dialog on OK, so the caller closes it
 * with dismissDialog.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.velvavel.R;

public class CustomDateTimePicker {
   public Dialog dialog;
   public DatePicker datePicker;
   public TimePicker timePicker;
   public CheckBox confirmCheckBox;
   public TextView headerText;


   /**
    * Guard flag that stays true once createDialog has run; a second createDialog call replaces the
    * dialog and all view fields.
    */
   public boolean created = false;

   public void dismissDialog(){
      if(created) dialog.dismiss();
   }

   public DatePicker getDatePicker(){
      if(created) return datePicker;
      else return null;
   }

   public TimePicker getTimePicker(){
      if(created) return timePicker;
      else return null;
   }

   public void hideConfirmCheckBox(){
      if(created) confirmCheckBox.setVisibility(View.GONE);
   }

   @SuppressWarnings("deprecation")
   public Dialog createDialog(Context context, View.OnClickListener onConfirmClick){
      created = true;
      dialog = new Dialog(context);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.custom_date_time_picker);
      datePicker = (DatePicker) dialog.findViewById(R.id.datePickerCustom);
      timePicker = (TimePicker) dialog.findViewById(R.id.timePickerCustom);
      confirmCheckBox = (CheckBox) dialog.findViewById(R.id.confrmAppChkbox);
      headerText = (TextView) dialog.findViewById(R.id.txtHeader);


     Button okBtn = (Button) dialog.findViewById(R.id.btnOKCustomDatePicker);
      Button cancelBtn = (Button) dialog.findViewById(R.id.btnCancelCustomDatePicker);

      okBtn.setOnClickListener(onConfirmClick);
      // The dialog field is read at click time, so this closes whichever dialog is current.
      cancelBtn.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            dialog.dismiss();
         }
      });

      return dialog;
   }

  @SuppressWarnings("deprecation")
   public void showDialog(){
      if(created) dialog.show();
   }
}
