package com.ixnotec.parser;

import static org.junit.Assert.assertEquals;

import com.ixnotec.dragon.toolkit.vocon.VoconResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The call assistant's offline result (NuanceSpeechRecognizerImp reads it through
 * AudioParser.getParsedResult): each tag keeps its own id and confidence, -1 when its words carry
 * none, and begins when its first word begins.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioParserTest {
    private static final String DIAL = "{'_startRule':'grammar#Dial','_conf':'7500','_items':["
        + "{'_type':'terminal','_orthography':'call'},"
        + "{'_type':'tag','_name':'g#Special_Num','_items':["
        + "{'_type':'terminal','_orthography':'home','_userID.lo32':3,'_conf':6500,'_beginTimeMs':300}]},"
        + "{'_type':'tag','_name':'g#contacts','_items':["
        + "{'_type':'terminal','_orthography':'John','_beginTimeMs':800},"
        + "{'_type':'terminal','_orthography':'Smith','_beginTimeMs':1100}]}]}";

    @Test
    public void eachTagKeepsItsOwnIdConfidenceAndBeginTime() throws Exception {
        JSONObject raw = new JSONObject("{'_hypotheses':[" + DIAL + "]}");
        List<IParsedResult> results = AudioParser.getParsedResult(new VoconResult(VoconResult.ResultType.NBEST, raw));

        assertEquals(1, results.size());
        ParsedResult result = (ParsedResult) results.get(0);
        assertEquals("call home John Smith", result.getUttString());
        assertEquals(3, result.getTagIdValue("Special_Num"));
        assertEquals(6500, result.getTagConf("Special_Num"));
        assertEquals("John Smith", result.getTagTextValue("contacts"));
        assertEquals(-1, result.getTagIdValue("contacts"));
        assertEquals(-1, result.getTagConf("contacts"));
        assertEquals(800, result.getTagBeginTime("contacts"));
    }
}
