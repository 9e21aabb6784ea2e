/*
 * Supplies a resource bundle holding a single entry, keyed by description, whose text describes
 * collecting UNIX file permissions, the command used and the default parameters.
 * ListResourceBundle reads the pairs returned by getContents to answer key lookups.
 */
package unix.any;

import java.util.ListResourceBundle;

public class FilePermsV2Messages extends ListResourceBundle {

    private static final String COPYRIGHT =
        "Acme Confidential OCO Source Materials 5724-F82 " +
        "(C) Copyright Acme Corp. 2003, 2004 "   +
        "The source code for this program is not published or otherwise divested " +
        "of its trade secrets, irrespective of what has been deposited with" +
        " the U.S. Copyright Office.";

    public static final String CLASS_NAME = "unix.any.FilePermsV2Messages";
    /**
     * The value doubles as the bundle key, so getString of this constant returns the description
     * text.
     */
    public static final String description = "description";
    
    /**
     * Returns the static array itself, so callers should not modify it.
     */
    public Object[][] getContents() {
        return contents_;
    }

    /**
     * Each row is a key then its value; keys must be unique within the bundle.
     */
    private static final Object[][] contents_ = {
       {description,
        "Description: Collects the UNIX file permissions for a specified list of files and directories on local and remote file systems.\n" +
        "Command: /bin/ls\n" +
        "Default Parameters:\n" +
        "Parameter Name:\n" +
        "PERM Default Value: null\n" +
        "OWNER Default Value: null\n" +
        "GROUP Default Value: null\n" +
        "SCAN_LOCAL Default Value: 1 (true)\n" +
        "SCAN_REMOTE Default Value: 1 (true)" }

    };
}
