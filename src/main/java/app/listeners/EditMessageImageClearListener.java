/*
 * Resets one image attachment slot of EditMessageActivity on click. The clear button's view gets
 * the dummy-photo drawable back, the indicator is hidden, the view is made clickable again, and
 * the activity's matching path field is emptied. The listener writes that shared activity state
 * directly and never reads it back.
 */
package app.listeners;

import android.view.View;
import android.widget.ImageView;

import kr.lorletec.cbsmsfree.EditMessageActivity;
import kr.lorletec.cbsmsfree.R;

/**
 * [EditMessageImageClearListener] EditMessageActivity의 첨부 이미지 영역을 초기화하는 리스너
 *
 * kind 0 : 이미지3 영역 초기화
 * kind 1 : 이미지1 영역 초기화
 * 그 외 : 이미지2 영역 초기화
 */
public final class EditMessageImageClearListener implements View.OnClickListener {
    public final int kind;
    public final ImageView clearButton;
    public final ImageView indicator;
    /**
     * Holds the activity whose public image path fields are overwritten on each click. The
     * listener never reads them.
     */
    public final EditMessageActivity activity;

    public EditMessageImageClearListener(EditMessageActivity editMessageActivity, ImageView clearBtn, ImageView indicatorImg, int type) {
        kind = type;
        this.activity = editMessageActivity;
        this.clearButton = clearBtn;
        this.indicator = indicatorImg;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // All three branches run the same three view updates and differ only in which path field
        // they write. A change to the reset steps has to be made in every case.
        switch (this.kind) {
            case 0:
                this.clearButton.setImageResource(R.drawable.img_dummy_photo);
                this.indicator.setVisibility(View.GONE);
                this.clearButton.setClickable(true);
                // The path becomes the empty string, not null, so code that reads the field sees
                // an empty value after a clear.
                activity.image3Path = "";
                return;
            case 1:
                this.clearButton.setImageResource(R.drawable.img_dummy_photo);
                this.indicator.setVisibility(View.GONE);
                this.clearButton.setClickable(true);
                activity.image1Path = "";
                return;
            default:
                this.clearButton.setImageResource(R.drawable.img_dummy_photo);
                this.indicator.setVisibility(View.GONE);
                this.clearButton.setClickable(true);
                activity.image2Path = "";
                return;
        }
    }
}
