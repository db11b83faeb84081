/*
 * Gives dialog buttons a no-op listener; the code only distinguishes call sites, and AlertDialog
 * dismisses itself after a press.
 */
package app.listeners;

import android.content.DialogInterface;

public final class PlaceholderDialogListener implements DialogInterface.OnClickListener {
   public final int code;

   public PlaceholderDialogListener(int code) {
      this.code = code;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // No code does anything on click
   }
}
