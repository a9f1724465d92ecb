package com.huawei.vassistant.voiceui.mainui.view.template.baidu;

import static org.junit.Assert.assertEquals;

import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.huawei.vassistant.voiceui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job: an encyclopedia card's basic-info row names its field in FourCharTextView, one child per
 * Chinese character.
 */
@RunWith(RobolectricTestRunner.class)
public class FourCharTextViewTest {
    @Test
    public void aNewTextReplacesTheCharactersOfTheOldOne() {
        FourCharTextView view = new FourCharTextView(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.VaTheme), null);

        view.setText("身高");
        view.setText("出生日期");

        assertEquals(4, view.getChildCount());
        assertEquals("出", ((TextView) view.getChildAt(0)).getText().toString());
    }
}
