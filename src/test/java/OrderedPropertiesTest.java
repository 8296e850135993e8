/*
 * Saves an OrderedProperties through FileUtils and loads it back. It checks that keys keep the
 * order they were put in and that the backslash and colon in a value survive escaping.
 */
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class OrderedPropertiesTest {

    @Test
    public void savesAndLoadsTheKeysInTheOrderTheyWerePut() throws Exception {
        OrderedProperties properties = new OrderedProperties();
        for (String key : new String[] {"JAVA_HOME", "TUTORIAL_HOME", "DOWNLOAD_HOME", "BROWSER_COMMAND"}) {
            properties.setProperty(key, "x");
        }
        // Removing the key and putting it again moves TUTORIAL_HOME to the end.
        properties.remove("TUTORIAL_HOME");
        properties.setProperty("TUTORIAL_HOME", "C:\\tutorial");
        File file = File.createTempFile("ordered", ".properties", new File("").getAbsoluteFile());

        FileUtils.saveProperties(file.getPath(), properties);

        List<String> lines = Files.readAllLines(file.toPath());
        // The first saved line is skipped; C:\tutorial is written as C\:\\tutorial, with the colon
        // and the backslash escaped.
        assertEquals(Arrays.asList("JAVA_HOME=x", "DOWNLOAD_HOME=x", "BROWSER_COMMAND=x",
                "TUTORIAL_HOME=C\\:\\\\tutorial"), lines.subList(1, lines.size()));
        OrderedProperties loaded = FileUtils.loadProperties(file.getPath());
        assertEquals(Arrays.asList("JAVA_HOME", "DOWNLOAD_HOME", "BROWSER_COMMAND", "TUTORIAL_HOME"),
                Collections.list(loaded.propertyNames()));
        assertEquals("C:\\tutorial", loaded.getProperty("TUTORIAL_HOME"));
    }
}
