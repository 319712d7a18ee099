/*
 * Keeps the single shared Preferences object in memory and moves it to and from an XML file under
 * the user's home folder. savePreferences stamps a hash over X, Y and drawerOpened into the
 * object, then writes it. loadPreferences reads the file and recomputes the same hash, ending the
 * program when the two differ. If loading fails, PREFERENCES keeps its field defaults.
 */
package brivora;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

public class GlobalData
{
    public static Preferences PREFERENCES = new Preferences();

    public static final File SaveFolder = new File(System.getProperty("user.home") + "\\CPU_WIDGET");

    public static void savePreferences()
    {
        try {
            // The folder must exist before writing, or marshalling the file inside it fails.
            SaveFolder.mkdirs();

            String data = "";
            // With X=10.0, Y=20.0 and drawerOpened=false, this gives "10.0__20.0__false". Other
            // fields are not covered by the hash.
            data += PREFERENCES.X + "__" + PREFERENCES.Y + "__" + PREFERENCES.drawerOpened;
            String code = DataHasher.makeSHA1Hash(data);
            // Set before marshalling so the hash is written into the same file.
            PREFERENCES.IntegrityHash = code;

            JAXBContext jaxbContext = JAXBContext.newInstance(Preferences.class);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            jaxbMarshaller.marshal(PREFERENCES, new File(SaveFolder.getAbsolutePath() + "\\preferences.xml"));
        } catch (JAXBException e)
        {
            e.printStackTrace();
            Dialogs.showError("Error", "Could not save preferences", e.getMessage(), true);
        }
    }

    public static void loadPreferences()
    {
        try
        {
            File file = new File(SaveFolder.getAbsolutePath() + "\\preferences.xml");
            JAXBContext jaxbContext = JAXBContext.newInstance(Preferences.class);

            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
            // The assignment only happens on success, so a failed read leaves the earlier object
            // in place.
            PREFERENCES = (Preferences) jaxbUnmarshaller.unmarshal(file);

            String data = "";
            data += PREFERENCES.X + "__" + PREFERENCES.Y + "__" + PREFERENCES.drawerOpened;

            String code = DataHasher.makeSHA1Hash(data);

            if (!code.equals(PREFERENCES.IntegrityHash))
            {
                Dialogs.showError("Error", "Bad hash value.", "The integrity hash value is not correct.", true);
                // Rewrites the file with a hash recomputed from the loaded values before exiting.
                savePreferences();
                System.exit(0);
            }
        } catch (JAXBException | IllegalArgumentException e) // a missing file, as on the first start
        {
            e.printStackTrace();
        }
    }
}
