/*
 * Holds the server base address and a field separator, and reads text either from a string or from
 * resources bundled with the MIDlet. Resource reads go byte by byte, turning each byte into one
 * char and cutting lines at '\n'. lookupHelpText scans a table of key|message lines and returns at
 * the first matching key.
 */
package utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import midlet.AzaanMIDlet;

/** Static settings of the app and helpers for reading text resources. */

public abstract class AppConfig {
    /**
     * Read once, when the class is first loaded, from the MIDlet's pathToURL application property.
     */
    public static String baseUrl =  AzaanMIDlet.getInstance().getAppProperty("pathToURL");
    public static char SEPARATOR = '|';

    public static Vector splitLines(String text){
        // The two extra newlines make sure the loop meets an empty line and stops, but it also
        // stops at any blank line inside the text, so later lines are dropped; for "a\nb" the
        // lines are "a" and "b".
        String text2 = text  +"\n\n";
        int i = 0;
        Vector lines = new Vector();
        while (true){
            int j = text2.indexOf("\n",i+1);
            String line = text2.substring(i,j).trim();
            if (line.equals("")) break;

            lines.addElement(line);
            // The next line begins at the newline just found, and trim removes that leading
            // newline from the next substring.
            i = text2.indexOf('\n',i+1);
        };
        return lines;
    }

       public static Vector readResourceLines(String resourceName){
       Vector lines = new Vector();
       StringBuffer buffer = new StringBuffer();
       InputStream is = null;
        try {
            is = AzaanMIDlet.getInstance().getClass().getResourceAsStream(resourceName);
			byte[] b = new byte[1];

            while(is.read(b) != -1)
            {
				char c = (char)b[0];

                if (c == '\n'){
                   String line = buffer.toString().trim();
                   lines.addElement(line);
                   buffer.setLength(0);
                }
                else{
                   buffer.append(c);
                }
            }
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        is = null;
        return lines;
    }

    public static String lookupHelpText(String errorText){
        StringBuffer buffer = new StringBuffer();
        InputStream is = null;
        try {
            is = AzaanMIDlet.getInstance().getClass().getResourceAsStream("/midlet/help_data.txt");
			byte[] b = new byte[1];

            while(is.read(b) != -1)
            {
				char c = (char)b[0];

                if (c == '\n'){
                   String line = buffer.toString().trim();

                    // Each line is key|message, and only the first two tokens are used.
                    utilities.Tokenizer st = new utilities.Tokenizer(line, '|');
                    String errorKey = st.nextToken();
                    String errorString = st.nextToken();

                   if (errorText.equals(errorKey)){
                       is.close();
                       return errorString;
                   }
                   else {
                      buffer.setLength(0);
                   }
                }
                else{
                   buffer.append(c);
                }
            }
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        is = null;
        return "";
    }

}
