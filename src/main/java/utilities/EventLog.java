/*
 * Appends timestamped event entries to a record store and dumps them as one string, and reads the
 * first entry of the MIDlet's registration store.
 */
package utilities;

import java.util.Calendar;

import javax.microedition.rms.RecordEnumeration;

import midlet.AzaanMIDlet;

public class EventLog  extends RecordStoreHelper{

    public EventLog(String storeName) {
        super(storeName);
    }

    public void log(String mode){
        Calendar cal = DateUtil.getCalendar();
        // Each entry is the current time in milliseconds, a colon and the mode, for example
        // "1000:start".
        addRecord( cal.getTime().getTime() + ":"+mode );
    }

    public String toString(){
        StringBuffer buffer = new StringBuffer();
        try {
            RecordEnumeration enumeration = enumerateRecords();
            while (enumeration.hasNextElement()) {
                // Every record, the last one included, is followed by '|', as in
                // "1000:start|2000:stop|"; on an error, whatever was gathered so far is still
                // returned.
                buffer.append( (new String(enumeration.nextRecord())) + "|" );
            }
            enumeration.destroy();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    public static String getPrefixTag() {
        StringBuffer buf = new StringBuffer();
        buf.append('P'); buf.append('=');
        return buf.toString();
    }

    public static String readFirstRecord() {
        String s = "";
        try {
            // Returns "" when the registration store holds no records or the read fails.
            RecordEnumeration enumeration = AzaanMIDlet.getInstance().registrationStore.enumerateRecords();
            if (enumeration.hasNextElement()) {
                s = new String(enumeration.nextRecord());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
