/*
 * Writes string, integer and boolean values into two sections and saves them with UpdateAuto. A
 * second TMemIniFile on the same path then reads them back from the file. It also checks that key
 * lookup matches whole names within one section, and that DeleteKey removes a key.
 */
package com.obrovex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TMemIniFileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void valuesWrittenAreReadBackAfterReload() throws Exception {
        String name = new File(tmp.getRoot(), "a.ini").getPath();
        TMemIniFile ini = new TMemIniFile(name);
        ini.WriteString("Main", "font", "Serif");
        ini.WriteInteger("Main", "size", 22);
        ini.WriteBool("Other", "night", true);
        // Writing size again replaces 22, so 24 is what comes back after the reload.
        ini.WriteInteger("Main", "size", 24);
        // Saves the values to the file that the second instance then loads.
        assertTrue(ini.UpdateAuto());

        TMemIniFile again = new TMemIniFile(name);
        assertEquals("Serif", again.ReadString("Main", "font", ""));
        assertEquals(24, again.ReadInteger("Main", "size", 0));
        assertTrue(again.ReadBool("Other", "night", false));
        // "size" must not match a longer key, nor a key of another section
        assertFalse(again.ValueExist("Main", "siz"));
        assertFalse(again.ValueExist("Other", "font"));
        // The deletion is checked on the same instance, without another reload.
        again.DeleteKey("Main", "font");
        assertFalse(again.ValueExist("Main", "font"));
    }
}
