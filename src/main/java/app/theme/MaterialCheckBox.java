/*
 * A checkbox that can tint its button with colors from the current theme.
 * setUseMaterialThemeColors(true) builds the tint list once from three theme colors and caches it
 * in materialTintList. onAttachedToWindow applies it again if the flag is set but no button tint
 * is present.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.color.MaterialColors;

import kr.lorletec.cbsmsfree.R;

public final class MaterialCheckBox extends AppCompatCheckBox {

    /**
     * Row i pairs with tints[i], and a negated attribute means that state must be absent.
     * ColorStateList uses the first matching row, and the four rows cover every enabled and
     * checked combination.
     */
    public static final int[][] STATE_TINTS = {
            {android.R.attr.state_enabled, android.R.attr.state_checked},
            {android.R.attr.state_enabled, -android.R.attr.state_checked},
            {-android.R.attr.state_enabled, android.R.attr.state_checked},
            {-android.R.attr.state_enabled, -android.R.attr.state_checked},
    };

    /**
     * Built on first use and then reused; later theme color changes do not rebuild it.
     */
    public ColorStateList materialTintList;

    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            // Turning the flag off removes the tint but keeps the cached list for later use.
            setButtonTintList(null);
        }
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (materialTintList == null) {

            int[] tints =
                    new int[STATE_TINTS.length];

            int colorControlActivated =
                    MaterialColors.getColor(this, R.attr.colorControlActivated);

            int colorSurface =
                    MaterialColors.getColor(this, R.attr.colorSurface);

            int colorOnSurface =
                    MaterialColors.getColor(this, R.attr.colorOnSurface);

            // Enabled and checked shows colorControlActivated at full opacity over colorSurface.
            // Enabled and unchecked blends colorOnSurface at 0.54, and both disabled states use
            // 0.38, so a disabled box looks the same checked or unchecked.
            tints[0] =
                    MaterialColors.layer(
                            colorSurface,
                            colorControlActivated,
                            1f);

            tints[1] =
                    MaterialColors.layer(
                            colorSurface,
                            colorOnSurface,
                            0.54f);

            tints[2] =
                    MaterialColors.layer(
                            colorSurface,
                            colorOnSurface,
                            0.38f);

            tints[3] =
                    MaterialColors.layer(
                            colorSurface,
                            colorOnSurface,
                            0.38f);

            materialTintList = new ColorStateList(STATE_TINTS, tints);
        }

        return materialTintList;
    }
}
