package kr.lorletec.cbsmsfree;

import app.listeners.ViewClickHandler;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Dialog-styled privacy-policy screen, the twin of activity_before_main_002_s; its only control is
 * the close icon, handled by ViewClickHandler code 12.
 */
public class activity_before_main_002_p extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity__before_main_002_dialog_p);

        ImageView closeIcon = (ImageView) findViewById(R.id.iv_close);
        closeIcon.setOnClickListener(new ViewClickHandler(12, this));
    }
}
