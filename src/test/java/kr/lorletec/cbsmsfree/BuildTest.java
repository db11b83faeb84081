package kr.lorletec.cbsmsfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.res.ColorStateList;
import android.view.ContextThemeWrapper;

import org.robolectric.RuntimeEnvironment;

import app.theme.MaterialCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void resourceIdsKeepTheNumbersTheCodeWrites() {
        assertEquals(0x7f0c003d, R.layout.activity_main);
        assertEquals(0x7f0c0087, R.layout.item_list2);
        assertEquals(0x7f0700a4, R.drawable.ico_check1);
        assertEquals(0x7f09016f, R.id.iv_check001);
        assertEquals(0x7f09032b, R.id.tvsubsribe);
        assertEquals(2130903249, com.google.android.material.R.attr.colorControlActivated);
    }

    @Test
    public void checkBoxTintFollowsTheThemeColours() {
        ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        MaterialCheckBox box = new MaterialCheckBox(ctx, null, android.R.attr.checkboxStyle);
        box.setUseMaterialThemeColors(true);
        ColorStateList tint = box.getButtonTintList();
        int checked = tint.getColorForState(new int[] {android.R.attr.state_enabled, android.R.attr.state_checked}, 0);
        int unchecked = tint.getColorForState(new int[] {android.R.attr.state_enabled}, 0);
        assertEquals(ctx.getColor(R.color.colorAccent), checked);
        assertNotEquals(checked, unchecked);
    }
}
