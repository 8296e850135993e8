/*
 * Resolves, once when the class loads, the directories and platform settings the rest of the
 * program reads as static fields. Each home directory is taken from a JVM system property if one
 * is set, otherwise from a properties file picked by the jar on the class path, otherwise left
 * empty. Static initializers run from top to bottom, so each block may only read fields set above
 * it. The home directories feed the version, docs and bin fields, the J2EE version picks the
 * tutorial layout, os.name picks the shell settings, and the icon is loaded last, from the jar or
 * from the images directory.
 */
import java.awt.Image;
import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

// Application paths.

//-----------------------------------------------------------------------------
// AppPaths
//-----------------------------------------------------------------------------

public final class AppPaths {
    
    /**
     * The whole class path string; its suffix picks the properties file, and a single entry ending
     * in ".jar" marks a launch from a jar when the icon is loaded.
     */
    public static final String classPath = System.getProperty("java.class.path");
    /**
     * Searched by findLibraryPathEntry to locate the Windows system root.
     */
    public static final String libraryPath = System.getProperty("java.library.path");
    
    static {
        String tmpDir = System.getProperty("java.io.tmpdir");
        String cfProp = System.getProperty("sun.java2d.noddraw");
        String javaRuntimeHome = System.getProperty("java.home");
        String lineSep = System.getProperty("line.separator");
    }
    
    /**
     * Matched by prefix to pick the default browser command and the shell settings block.
     */
    public static final String osName = System.getProperty("os.name");
    
    /**
     * Base for the images directory and both properties file paths; its length is also cut from
     * the icon path to form the jar entry name.
     */
    public static final String userDir = System.getProperty("user.dir");
    public static final String userHome = System.getProperty("user.home");
    
    static {
        String userName = System.getProperty("user.name");
        String projectDir =
            userDir + File.separatorChar + "src";
        String srcDir =
            userDir + File.separatorChar + "src";
    }
    
    /**
     * Resolved against the working directory, not the class path, so it depends on where the
     * program is started.
     */
    public static final String imagesDir =
        userDir + File.separatorChar + "images";
    
    static {
        String soundsDir =
            userDir + File.separatorChar + "sounds";
        String classesDir =
            userDir + File.separatorChar + "classes";
        String compilersDir =
            userDir + File.separatorChar + "classes";
        String docsDir =
            userDir + File.separatorChar + "docs";
        String jbuilderDir =
            userDir + File.separatorChar + "project";
    }
    
    /**
     * These two paths are only read by the props initializer just below.
     */
    private static String javaToolsPropertiesPath = userDir + File.separatorChar + "JavaTools.properties";
    private static String j2eeToolsPropertiesPath = userDir + File.separatorChar + "J2EETools.properties";
    
    /**
     * Shared fallback source for every *_HOME lookup and the browser command; it is declared above
     * them so it is assigned before those blocks read it.
     */
    private static final OrderedProperties props;
    static {
        // Only the class path suffix counts, e.g. "lib/JavaTools.jar" loads JavaTools.properties;
        // any other class path gets an empty OrderedProperties, so props always has an object and
        // the later getProperty calls do not fail on null.
        if (classPath.endsWith("JavaTools.jar"))
            props = FileUtils.loadProperties(javaToolsPropertiesPath);
        else if (classPath.endsWith("J2EETools.jar"))
            props = FileUtils.loadProperties(j2eeToolsPropertiesPath);
        else
            props = new OrderedProperties();
    }
    
    /**
     * Never null: it is "" when neither the system property nor the properties file supplies a
     * value.
     */
    public static final String javaHome;
    static {
        String home = System.getProperty("JAVA_HOME");
        // A missing property, an empty string and the unexpanded "%JAVA_HOME%" placeholder all
        // count as unset and fall back to the properties file.
        if (home == null || home.equals("") || home.equals("%JAVA_HOME%")) {
            home = props.getProperty("JAVA_HOME");
            if (home == null)
                home = "";
        }
        else {
            // Only a system property value is normalized; e.g. with userHome "/home/u", "~/jdk"
            // becomes "/home/u/jdk" because substring(1) keeps the separator, and any other value
            // is made absolute against user.dir. A value from the properties file is used as
            // written.
            if (home.startsWith("~" + File.separator))
                home = userHome + home.substring(1);
            else
                home = new File(home).getAbsolutePath();
        }
        javaHome = home;
    }
    
    /**
     * Not final: these stay "" unless the block below finds a non-empty javaHome.
     */
    public static String javaVersion = "";
    public static String javaDocsDir = "";
    public static String javaApiDir = "";
    
    static {
        
        if (javaHome.equals("")) {
            javaVersion = "";
            javaDocsDir = "";
            javaApiDir = "";
        }
        else {
            // The version string comes from FileUtils.jdkVersion; the comparison below treats it
            // as text, not as a number.
            javaVersion = FileUtils.jdkVersion(javaHome);
            // E.g. javaHome "/opt/jdk" gives javaDocsDir "/opt/jdk/docs" and javaApiDir
            // "/opt/jdk/docs/api".
            javaDocsDir = javaHome + File.separatorChar + "docs";
            javaApiDir = javaDocsDir + File.separatorChar + "api";
            String javaApiIndex = javaApiDir + File.separatorChar + "index.html";
            String javaToolsIndex;
            if (javaVersion.compareTo("1.5.0") < 0)
                javaToolsIndex = javaDocsDir + File.separatorChar + "tooldocs" + File.separatorChar + "tools.html";
            else
                javaToolsIndex = javaDocsDir + File.separatorChar + "tooldocs" + File.separatorChar + "index.html";
            String javaReleaseNotes =
                    javaDocsDir + File.separatorChar + "relnotes" + File.separatorChar + "features.html";
            String javaBinDir = javaHome + File.separatorChar + "bin";
            String javaSrcDir = javaHome + File.separatorChar + "src";
        }
        
    }
    
    /**
     * Resolved from J2EE_HOME the same way javaHome is resolved from JAVA_HOME, and also never
     * null.
     */
    public static final String j2eeHome;
    static {
        String home = System.getProperty("J2EE_HOME");
        if (home == null || home.equals("") || home.equals("%J2EE_HOME%")) {
            home = props.getProperty("J2EE_HOME");
            if (home == null)
                home = "";
        }
        else {
            if (home.startsWith("~" + File.separator))
                home = userHome + home.substring(1);
            else
                home = new File(home).getAbsolutePath();
        }
        j2eeHome = home;
    }
    
    /**
     * Filled by the J2EE block and the tutorial block below; any field a branch does not set keeps
     * its "".
     */
    public static String j2eeVersion = "";
    public static String j2eeDocDir =  "";
    public static String j2eeApiDir =  "";
    public static String j2eeBinDir =  "";
    public static String j2eeTutorialDir =  "";
    public static String j2eeExamplesDir =  "";
    public static String j2eeTutorialSourceDir = "";
    
    static {
        
        // The tutorial fields are not cleared here; they keep their "" initial values.
        if (j2eeHome.equals("")) {
            j2eeVersion = "";
            j2eeBinDir = "";
            j2eeDocDir = "";
            j2eeApiDir = "";
        }
        else {
            // The version is matched exactly against three known strings; any other value leaves
            // the doc, api and bin directories as "".
            j2eeVersion = FileUtils.jdkVersion(j2eeHome);
            // Releases 1.3.1 and 1.4 Beta keep their docs under "doc", while 1.4 FCS keeps them
            // under "docs".
            if (j2eeVersion.equals("1.3.1")) {
                j2eeDocDir = j2eeHome + File.separatorChar + "doc";
                j2eeApiDir = j2eeDocDir + File.separatorChar + "api";
                String j2eeApiIndex = j2eeApiDir + File.separatorChar + "index.html";
                String j2eeConfigGuide =
                        j2eeDocDir + File.separatorChar + "release" + File.separatorChar + "ConfigGuide.html";
                String j2eeToolsGuide =
                        j2eeDocDir + File.separatorChar + "release" + File.separatorChar + "ToolsOnly.html";
                j2eeBinDir = j2eeHome + File.separatorChar + "bin";
            }
            else if (j2eeVersion.equals("1.4 Beta")) {
                j2eeDocDir = j2eeHome + File.separatorChar + "doc";
                j2eeApiDir = j2eeDocDir + File.separatorChar + "api";
                String j2eeApiIndex = j2eeApiDir + File.separatorChar + "index.html";
                String j2eeReleaseNotes =
                        j2eeDocDir + File.separatorChar + "release" + File.separatorChar + "Tools.html";
                j2eeBinDir = j2eeHome + File.separatorChar + "bin";
            }
            else if (j2eeVersion.equals("1.4 FCS")) {
                j2eeDocDir = j2eeHome + File.separatorChar + "docs";
                j2eeApiDir = j2eeDocDir + File.separatorChar + "api";
                String j2eeApiIndex = j2eeApiDir + File.separatorChar + "index.html";
                String j2eeUtilRef =
                        j2eeDocDir + File.separatorChar + "UtilityReference.pdf";
                j2eeBinDir = j2eeHome + File.separatorChar + "bin";
                String j2eeServerOpt =
                        j2eeHome + File.separatorChar + "pointbase" + File.separatorChar + "tools" + File.separatorChar + "serveroption";
            }
        }
        
    }
    
    /**
     * Resolved from ANT_HOME the same way as the other homes.
     */
    public static final String antHome;
    static {
        String home = System.getProperty("ANT_HOME");
        if (home == null || home.equals("") || home.equals("%ANT_HOME%")) {
            home = props.getProperty("ANT_HOME");
            if (home == null)
                home = "";
        }
        else {
            if (home.startsWith("~" + File.separator))
                home = userHome + home.substring(1);
            else
                home = new File(home).getAbsolutePath();
        }
        antHome = home;
    }
    
    static {
        
        if (!antHome.equals("")) {
            String antVersion = FileUtils.jdkVersion(antHome);
            String antBinDir = antHome + File.separatorChar + "bin";
            if (!antHome.equals(j2eeHome)) {
                String antManual =
                        antHome + File.separatorChar + "docs" + File.separatorChar + "manual" + File.separatorChar + "index.html";
            }
        }
        
    }
    
    /**
     * Resolved from TUTORIAL_HOME the same way as the other homes.
     */
    public static final String tutorialHome;
    static {
        String home = System.getProperty("TUTORIAL_HOME");
        if (home == null || home.equals("") || home.equals("%TUTORIAL_HOME%")) {
            home = props.getProperty("TUTORIAL_HOME");
            if (home == null)
                home = "";
        }
        else {
            if (home.startsWith("~" + File.separator))
                home = userHome + home.substring(1);
            else
                home = new File(home).getAbsolutePath();
        }
        tutorialHome = home;
    }
    
    /**
     * The tutorial block reads j2eeVersion, so it must stay below the J2EE block.
     */
    public static String tutorialJavaDir =  "";
    
    static {
        
        // With no tutorial home, every tutorial directory is blanked, whatever J2EE version was
        // found.
        if (tutorialHome.equals("")) {
            tutorialJavaDir = "";
            j2eeTutorialDir = "";
            j2eeExamplesDir = "";
            j2eeTutorialSourceDir = "";
        }
        else {
            tutorialJavaDir = tutorialHome + File.separatorChar + "java";
            String tutorialJavaIndex = tutorialJavaDir + File.separatorChar + "reallybigindex.html";
            // The layout depends on the J2EE version: 1.3.1 uses tutorialHome/j2ee with an
            // examples directory; 1.4 Beta has no examples directory but takes its source from the
            // J2EE install; 1.4 FCS uses tutorialHome/j2ee1.4; any other version leaves all three
            // empty.
            if (j2eeVersion.equals("1.3.1")) {
                j2eeTutorialDir = tutorialHome + File.separatorChar + "j2ee";
                String j2eeTutorialTOC = j2eeTutorialDir + File.separatorChar + "doc" + File.separatorChar + "J2eeTutorialTOC.html";
                j2eeExamplesDir = j2eeTutorialDir + File.separatorChar + "examples";
                String j2eeExamplesSrc = j2eeExamplesDir + File.separatorChar + "src";
                j2eeTutorialSourceDir = "";
            }
            else if (j2eeVersion.equals("1.4 Beta")) {
                j2eeTutorialDir = tutorialHome + File.separatorChar + "j2ee";
                String j2eeTutorialTOC = j2eeTutorialDir + File.separatorChar + "doc" + File.separatorChar + "J2eeTutorialTOC.html";
                j2eeExamplesDir = "";
                // For 1.4 Beta this path is built under j2eeHome, not under tutorialHome.
                j2eeTutorialSourceDir = j2eeHome + File.separatorChar + "doc" + File.separatorChar + "tutorial";
                String j2eeAddendumTOC = j2eeTutorialSourceDir + File.separatorChar + "doc" + File.separatorChar + "J2EEAddendumTOC.html";
                String j2eeExamplesSrc = j2eeTutorialSourceDir + File.separatorChar + "examples";
            }
            else if (j2eeVersion.equals("1.4 FCS")) {
                j2eeTutorialDir = tutorialHome + File.separatorChar + "j2ee1.4";
                String j2eeTutorialTOC = j2eeTutorialDir + File.separatorChar + "doc" + File.separatorChar + "index.html";
                j2eeExamplesDir = j2eeTutorialDir + File.separatorChar + "examples";
                j2eeTutorialSourceDir = "";
            }
            else {
                j2eeTutorialDir = "";
                j2eeExamplesDir = "";
                j2eeTutorialSourceDir = "";
            }
        }
        
    }
    
    /**
     * Resolved like the other homes, but without the "" fallback.
     */
    public static final String downloadHome;
    static {
        String home = System.getProperty("DOWNLOAD_HOME");
        if (home == null || home.equals("") || home.equals("%DOWNLOAD_HOME%")) {
            // There is no "" default here, so downloadHome may end up null.
            home = props.getProperty("DOWNLOAD_HOME");
        }
        else {
            if (home.startsWith("~" + File.separator))
                home = userHome + home.substring(1);
            else
                home = new File(home).getAbsolutePath();
        }
        downloadHome = home;
    }
    
    static {
        String user = System.getProperty("AS_ADMIN_USER");
        if (user == null || user.equals("") || user.equals("%AS_ADMIN_USER%"))
            user = props.getProperty("AS_ADMIN_USER");
    }
    
    static {
        String password = System.getProperty("AS_ADMIN_PASSWORD");
        if (password == null || password.equals("") || password.equals("%AS_ADMIN_PASSWORD%"))
            password = props.getProperty("AS_ADMIN_PASSWORD");
    }
    
    static {
        String group = System.getProperty("AS_ADMIN_GROUP");
        if (group == null || group.equals("") || group.equals("%AS_ADMIN_GROUP%"))
            group = props.getProperty("AS_ADMIN_GROUP");
    }
    
    static {
        String host = System.getProperty("AS_ADMIN_HOST");
        if (host == null || host.equals("") || host.equals("%AS_ADMIN_HOST%"))
            host = props.getProperty("AS_ADMIN_HOST");
    }
    
    /**
     * The order is system property, then properties file, then a built-in command chosen by
     * whether os.name starts with "Windows". A value from the properties file is used even if it
     * is empty.
     */
    public static final String browserCommand;
    static {
        String command = System.getProperty("BROWSER_COMMAND");
        if (command == null || command.equals("") || command.equals("%BROWSER_COMMAND%"))
            command = props.getProperty("BROWSER_COMMAND");
        if (command == null)
            if (osName.startsWith("Windows"))
                command = "explorer";
            else
                command = "firefox";
        browserCommand = command;
    }
    
    /**
     * Set by the block below according to the os.name prefix.
     */
    public static String systemRoot;
    public static String systemDrive;
    public static char driveLetter;
    public static String shellPrefix;
    /**
     * Final, so each branch below must assign it exactly once.
     */
    public static final String executableSuffix;
    
    static {
        
        // Only these exact prefixes are Windows here; an os.name such as "Windows 10" matches none
        // of them and takes the last branch, with empty values.
        if (osName.startsWith("Windows 95") || osName.startsWith("Windows 98") || osName.startsWith("Windows Me")) {
            systemRoot = findLibraryPathEntry("WINDOWS");
            String systemDir = systemRoot + File.separatorChar + "COMMAND";
            String systemTempDir = systemRoot + File.separatorChar + "TEMP";
            // charAt(0) below needs systemDrive to be non-empty, or class loading fails with
            // StringIndexOutOfBoundsException.
            systemDrive = FileUtils.driveLetter(systemRoot);
            driveLetter = systemDrive.charAt(0);
            // Prepended to command lines so they run through the system command interpreter, which
            // exits after running them (/c).
            shellPrefix = "command /e:4096 /c ";
            executableSuffix = ".exe";
        }
        else if (osName.startsWith("Windows NT")) {
            systemRoot = findLibraryPathEntry("WINNT");
            String systemDir = systemRoot + File.separatorChar + "system32";
            String systemTempDir = systemRoot + File.separatorChar + "TEMP";
            systemDrive = FileUtils.driveLetter(systemRoot);
            driveLetter = systemDrive.charAt(0);
            shellPrefix = "cmd /c ";
            executableSuffix = ".exe";
        }
        else if (osName.startsWith("Windows 2000") || osName.startsWith("Windows XP")) {
            systemRoot = findLibraryPathEntry("WINDOWS");
            String systemDir = systemRoot + File.separatorChar + "system32";
            String systemTempDir = systemRoot + File.separatorChar + "TEMP";
            systemDrive = FileUtils.driveLetter(systemRoot);
            driveLetter = systemDrive.charAt(0);
            shellPrefix = "cmd /c ";
            executableSuffix = ".exe";
        }
        else {
            // On non-Windows systems no shell prefix or executable suffix is used, and driveLetter
            // is the NUL character.
            systemRoot = "";
            systemDrive = "";
            driveLetter = '\0';
            shellPrefix = "";
            executableSuffix = "";
        }
        
    }
    
    /**
     * Returns the first library path entry that ends with the separator plus the name, or "" if
     * none does. E.g. name "WINNT" with "C:\WINNT\system32;C:\WINNT" skips the first entry and
     * returns "C:\WINNT". The match is case-sensitive, and the loop stops once an entry is found.
     */
    private static String findLibraryPathEntry(String name) {
        String entryPath = "";
        StringTokenizer tok = new StringTokenizer(libraryPath, File.pathSeparator);
        while (tok.hasMoreTokens() && entryPath.equals("")) {
            String entry = tok.nextToken();
            if (entry.endsWith(File.separatorChar + name))
                entryPath = entry;
        }
        return entryPath;
    }
    
    /**
     * Built from the raw GIF bytes, so it can be read the same way whether the program runs from a
     * jar or from directories.
     */
    public static final Image fieldBirdIcon;
    static {
        
        String hostName = "";
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException ex) {
            hostName = "";
        }
        
        String iconPath = imagesDir + File.separatorChar + "utilities" + File.separatorChar + "FieldBird.gif";
        byte[] fieldBirdBytes = null;
        // Application running from .jar file.
        if (classPath.indexOf(File.pathSeparatorChar) < 0 && classPath.endsWith(".jar")) {
            // A relative jar name is resolved against user.dir, e.g. "JavaTools.jar" with user.dir
            // "/work" becomes "/work/JavaTools.jar".
            String jarName =
                    new File(classPath).isAbsolute() ?
                        classPath :
                        userDir + File.separatorChar + classPath;
            // The entry is named from the jar's root, without the user.dir in front of it.
            fieldBirdBytes = FileUtils.readZipEntry(jarName, iconPath.substring(userDir.length() + 1));
        }
        // Application running from .class directory.
        else {
            // The icon is read straight from the images directory on disk.
            fieldBirdBytes = FileUtils.readFileBytes(iconPath);
        }
        fieldBirdIcon = new ImageIcon(fieldBirdBytes).getImage();
    }
    
} // AppPaths
