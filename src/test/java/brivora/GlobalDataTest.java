/*
 * Saves the shared GlobalData.PREFERENCES to the preferences file and loads it back, checking the
 * saved integrity hash on the way, and checks that loading with no file leaves the object in use
 * untouched.
 */
package brivora;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class GlobalDataTest
{
    static final File FILE = new File(GlobalData.SaveFolder.getAbsolutePath() + "\\preferences.xml");

    @Test
    void preferencesAreSavedWithTheirHashAndReadBack() throws Exception
    {
        GlobalData.PREFERENCES = new Preferences();
        GlobalData.PREFERENCES.X = 10;
        GlobalData.PREFERENCES.Y = 20;
        GlobalData.PREFERENCES.drawerOpened = true;
        // cpuTreshold is not part of the hashed text, yet it must still survive the round trip.
        GlobalData.PREFERENCES.cpuTreshold = 40;
        GlobalData.savePreferences();

        // SHA-1 of "10.0__20.0__true"
        assertTrue(Files.readString(FILE.toPath())
                .contains("<IntegrityHash>0e81be8c9ca8017abcda30e70f78f6cdf985ab03</IntegrityHash>"));

        // A fresh object comes first, so the values asserted below can only come from the file.
        GlobalData.PREFERENCES = new Preferences();
        GlobalData.loadPreferences();
        assertEquals(10, GlobalData.PREFERENCES.X);
        assertEquals(20, GlobalData.PREFERENCES.Y);
        assertTrue(GlobalData.PREFERENCES.drawerOpened);
        assertEquals(40, GlobalData.PREFERENCES.cpuTreshold);
    }

    @Test
    void aMissingFileKeepsThePreferencesInUse()
    {
        // Deleting the file leaves loadPreferences nothing to read.
        FILE.delete();
        Preferences inUse = new Preferences();
        GlobalData.PREFERENCES = inUse;
        GlobalData.loadPreferences();
        assertSame(inUse, GlobalData.PREFERENCES);
    }
}
