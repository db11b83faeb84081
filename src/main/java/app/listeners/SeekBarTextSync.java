package app.listeners;

import android.widget.EditText;
import android.widget.SeekBar;

/** Mirrors the send-interval SeekBar's progress into its text field. */
public final class SeekBarTextSync implements SeekBar.OnSeekBarChangeListener {

    public final EditText text;

    public SeekBarTextSync(EditText text) {
        this.text = text;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        text.setText(String.valueOf(progress));
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
