/*
 * Dialog listener whose click does nothing, whatever the action.
 */
package app.listeners;

import android.content.DialogInterface;

/** Dialog button listener that does nothing. */
public final class EmptyDialogHandler implements DialogInterface.OnClickListener {
    /**
     * Stored but never read by onClick.
     */
    public final int action;

    public EmptyDialogHandler(int action) {
        this.action = action;
    }

    private final void ignoreClick(DialogInterface dialog, int which) {}

    private final void ignoreOtherClick(DialogInterface dialog, int which) {}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
