package com.huawei.vassistant.platform.ui.interaction.api.template;

import static org.junit.Assert.assertFalse;

import com.huawei.hiassistant.platform.base.bean.UiConversationCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Setting cards: a card that came without template data or attributes is not a setting card.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewHolderUtilTest {
    @Test
    public void cardWithoutTemplateIsNotSettingCard() {
        assertFalse(ViewHolderUtil.isSettingCard(new UiConversationCard()));
    }
}
