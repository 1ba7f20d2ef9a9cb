/*
 * Wraps one named MIDP record store. It opens or creates the store on construction, adds string
 * records, enumerates them, and can wipe the store by deleting and recreating it. closeStore
 * deletes the store when it holds no records. Several failures are printed and turned into default
 * values rather than thrown.
 */
package utilities;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public class RecordStoreHelper {
    private RecordStore store = null;

    String storeName;

    public RecordStoreHelper(String storeName) {
        this.storeName = storeName;
        try {
            // The true argument creates the store when it does not exist yet.
            store = RecordStore.openRecordStore(storeName, true);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }

    public void deleteAndReopen() throws RecordStoreNotOpenException,
                                         RecordStoreException {
        store.closeRecordStore();
        try {
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            System.out.println("Could not delete the record store. don't worry, probably first time");
            return;
        } finally {
            // The finally block runs even after the return in the catch, so the store is reopened,
            // and recreated empty, whether or not the delete worked.
            store = RecordStore.openRecordStore(storeName, true);
        }
    }

    public void closeStore() throws RecordStoreNotOpenException,
                                     RecordStoreException {
        int numOfRecords = 0;
        boolean notOpen = false;
        try {
            numOfRecords = store.getNumRecords();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
            notOpen = true;
        }
        if (!notOpen) {
            // An empty store is deleted instead of left behind, while a store that is not open is
            // left alone.
            if (numOfRecords == 0) {
                store.closeRecordStore();
                RecordStore.deleteRecordStore(storeName);
            } else {
                store.closeRecordStore();
            }
        }
    }

    public synchronized int addRecord(String value) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);

        try {
            dos.writeUTF(value);
        } catch (IOException e) {
            e.printStackTrace();
        }

        byte[] b = bos.toByteArray();
        int id = 0;
        try {
            // skip the two-byte length prefix written by writeUTF
            id = store.addRecord(b, 2, b.length - 2);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
        // Returns the new record id, or 0 if the store refused the record.
        return id;
    }

    public synchronized RecordEnumeration enumerateRecords() throws RecordStoreNotOpenException {
        // With no filter, no comparator and no live updates, every record is returned, in the
        // order the platform chooses.
        return store.enumerateRecords(null, null, false);
    }

    public int getVersion() {
        // Stays -1 when the version cannot be read.
        int ver = -1;
        try {
            ver = store.getVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    public int getEntryCount() {
        // Stays -1 when the number of records cannot be read.
        int count = -1;
        try {
            count = store.getNumRecords();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

}
