package com.huawei.vassistant.voiceui.mainui.view.template.termlist;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.vassistant.voiceui.mainui.view.template.character.beans.Term;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A null element in "items" is skipped; the other terms are still parsed.
 */
@RunWith(RobolectricTestRunner.class)
public class TermListParserTest {
    @Test
    public void nullItemIsSkipped() {
        JsonObject json = JsonParser.parseString("{'items':[null,{'text':'a'}]}").getAsJsonObject();

        List<Term> terms = TermListParser.parseTerms(json);

        assertEquals(1, terms.size());
    }
}
