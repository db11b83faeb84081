package app.listeners;

import android.content.DialogInterface;

/**
 * Which button was pressed is ignored; only the code fixed at construction decides.
 */
public final class DialogDismissListener implements DialogInterface.OnClickListener {
   public final int code;

   public DialogDismissListener(int code) {
      this.code = code;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // Codes 0 to 28 leave the dialog open; any other code dismisses it
      if (this.code < 0 || this.code > 28) {
         dialog.dismiss();
      }
   }
}
