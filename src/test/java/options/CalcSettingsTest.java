/*
 * Round-trips CalcSettings through its twelve comma-separated fields. The second field prints with
 * eight decimals, and a flag reads true regardless of letter case, while any other word reads
 * false.
 */
package options;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CalcSettingsTest {

    @Test
    public void settingsComeBackFromTheirStringAndABadFlagReadsFalse() {
        String saved = "7,2.00000000,1,2,false,true,false,true,false,true,false,true";
        assertEquals(saved, new CalcSettings(saved).toString());
        assertEquals("0,1.00000000,0,3,true,false,true,true,true,true,true,true", new CalcSettings().toString());
        // "TRUE" and "True" read as true, "yes" and "no" as false, and "1.0" prints as 1.00000000.
        CalcSettings read = new CalcSettings("0,1.0,0,3,TRUE,yes,True,true,true,true,true,no");
        assertEquals("0,1.00000000,0,3,true,false,true,true,true,true,true,false", read.toString());
    }
}
