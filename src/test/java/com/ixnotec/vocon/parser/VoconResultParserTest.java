package com.ixnotec.vocon.parser;

import static org.junit.Assert.assertEquals;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The local recognizer's n-best result: each hypothesis becomes a parsed result with its rule,
 * confidence, tags and utterance; phone-number digits are joined without spaces; a malformed
 * hypothesis ends parsing and keeps the ones before it.
 */
@RunWith(RobolectricTestRunner.class)
public class VoconResultParserTest {
    private static final String GOOD = "{'_startRule':'grammar#call','_conf':'7500','_items':["
        + "{'_type':'tag','_name':'g#CONTACT','_conf':6000,'_items':["
        + "{'_type':'terminal','_orthography':'John','_userID.lo32':42},"
        + "{'_type':'terminal','_orthography':'Smith'}]},"
        + "{'_type':'tag','_name':'g#PHONENUMBER_TAG','_items':["
        + "{'_type':'terminal','_orthography':'5'},{'_type':'terminal','_orthography':'5'},"
        + "{'_type':'terminal','_orthography':'1'}]}]}";

    @Test
    public void parsesEachHypothesisUntilAMalformedOne() throws Exception {
        JSONObject raw = new JSONObject("{'_hypotheses':[" + GOOD + ",{'_startRule':'norule','_conf':'1','_items':[]}]}");
        List<IParsedResult> results = VoconResultParser.parseResults(new VoconResult(VoconResult.ResultType.NBEST, raw));

        assertEquals(1, results.size());
        IParsedResult result = results.get(0);
        assertEquals("call", result.getRuleName());
        assertEquals(7500, result.getConfidence());
        assertEquals("John Smith", result.getTagTextValue("CONTACT"));
        assertEquals(42, result.getTagIdValue("CONTACT"));
        assertEquals(6000, result.getTagConf("CONTACT"));
        assertEquals("551", result.getTagTextValue("PHONENUMBER_TAG"));
        assertEquals("John Smith 551", result.getUttString());
    }
}
