package location;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;

import utilities.AppConfig;
import utilities.AppException;
import utilities.RecordStoreHelper;

/**
 * Provides the list of locations for use by anyone
 */
public class LocationList {

    /**
     * Keyed by the id as a decimal string, e.g. "3".
     */
    private Hashtable locations;
    private RecordStoreHelper storage;
    /**
     * Ids follow load order: built-ins first, then stored user locations. Ids read from storage
     * are replaced by this sequence.
     */
    private int nextId = 0;


    private static LocationList  instance = null;
    /** makes it a singleton */
    public static synchronized LocationList getInstance () {
        if (instance == null)
        { // no
            // create it
            instance = new LocationList ();
        }
        return instance;
   }

   /** Constructor */
  private LocationList() {

        this.locations = new Hashtable();
        this.loadLocations();
  }

    public Location getLocation(int locationId) {

        // get the location with this id
        Location location = (Location)this.locations.get(Integer.toString(locationId));
        if (location == null) {
            // return the first one
            System.out.print("LocationList.retrieveLocation: LocationID " + locationId + " does not have a location against it");
            // Unknown ids fall back to id 0, the first built-in. The result is null when no
            // location has id 0.
            location = (Location)this.locations.get(Integer.toString(0));
      }
      return location;
   }

   /** Load the built in and the user locations */
   private void loadLocations() {

        // read in the file
        Vector lines = AppConfig.readResourceLines("/location/location_data.txt");
        for (int x = 0; x < lines.size(); x++) {
            Location location = new Location ((String)lines.elementAt(x), true);
            this.addBuiltIn (location);
        }

        // A record that cannot be parsed is skipped; any other failure stops reading user records
        // but keeps the built-ins and the records already added.
        try {

            // add the user locations
            this.storage = new RecordStoreHelper("myLocations");
            RecordEnumeration enumeration = this.storage.enumerateRecords();
            while (enumeration.hasNextElement()) {
                String record = new String (enumeration.nextRecord());
                try {
                    // add each one and get then in strings
                    Location location = new Location (record, false);
                    this.addUserLocation(location);
                } catch (Exception exception) {
                    // skipped, the next records still load
                }
            }
            enumeration.destroy();
        } catch (Exception exception) {
            // ignored, the built in locations are still available
        }
    }

    /** call this to add a built in location, ids are given in sequence */
    public void addBuiltIn (Location location) {

        location.builtIn = true;
        location.id = this.nextId;
        this.locations.put (Integer.toString(location.id), location);
        this.nextId++;
    }

    /** call this to add a user location */
    public void addUserLocation (Location location) {

        // Shares the id sequence with built-ins, so a new user location gets the id after every
        // loaded one.
        location.builtIn = false;
        location.id = this.nextId;
        this.locations.put (Integer.toString(location.id),location);
        this.nextId++;
    }

    /**
     * closes the data store
     */
    public void closeStore () {

        try {
            // storage is null if opening failed during load, and the catch covers that as well.
            this.storage.closeStore ();
        } catch (Exception e) {
            // we have to catch this one, just to keep compiler happy
        }

    }


    /** When you quit the app this is what is called */
    public void saveLocations () {

        try {

            // tell the storage engine to delete and reopen
            this.storage.deleteAndReopen();
            // now enumerate the locations we have one by one
            Enumeration enumeration = this.elements();
            while (enumeration.hasMoreElements()) {
                Location location = (Location)enumeration.nextElement();
                // if it is not a built in location then save that
                if (!location.builtIn) {
                    this.storage.addRecord(location.toString());
                }
            }

        } catch (Exception exception) {
            // ignored, the store is closed below
        } finally {
            // Closes the store whether or not every record was written.
            this.closeStore();
        }
    }

    /** return the enumeration, you won't see the keys, that is the way you do it */
    public Enumeration sortedLocations(boolean sortByTown) {

        String currentValue = "";
        String referenceRecord = "";
        // since we want to be able to insert records anywhere, take it out in a vector
        Vector vector = new Vector();
        // get the locations from the enumeration
        Enumeration enumerators = this.elements();
        while (enumerators.hasMoreElements()) {
            vector.addElement(enumerators.nextElement());
        }

        // now do a bubble sort
        for (int x = 0; x < vector.size(); x++) {
            for (int y = x; y < vector.size(); y++) {
                // get the new reference record ie y
                if (sortByTown) {
                    currentValue = ((Location)vector.elementAt(x)).town;
                    referenceRecord = ((Location)vector.elementAt(y)).town;
                } else {
                    currentValue = ((Location)vector.elementAt(x)).country;
                    referenceRecord = ((Location)vector.elementAt(y)).country;
                }
                if (currentValue.compareTo(referenceRecord) > 0) {
                    // exchange
                    Location tempRecord = (Location)vector.elementAt(x);
                    vector.setElementAt(vector.elementAt(y),x);
                    vector.setElementAt(tempRecord,y);
                }
            }
        }
        // Sorting works on a copy of the references, so the hashtable is not reordered.
        return vector.elements();
    }

    /** checks if the location being added is a duplicate or not */
    public void checkDuplicate (Location testLocation) throws AppException {

        // get the elements
        Enumeration locationList = this.elements();
        // Compares against built-ins too, and GMT is not compared. Throws on the first match
        // and returns normally when nothing matches.
        while (locationList.hasMoreElements()) {
            Location location = (Location)locationList.nextElement();
            // check if the towns, countries, longitudes and latitudes match
            if (location.town.equals(testLocation.town) &&
                location.country.equals(testLocation.country) &&
                location.longitude.equals(testLocation.longitude) &&
                location.latitude.equals(testLocation.latitude)){
                // that means what went before was a duplicate
                throw new AppException("Duplicate Location");
            }
        } // end while loop

    }

    /** return the elements in the list*/
    public Enumeration elements () {

        // Hashtable order, not id order.
        return this.locations.elements();
    }
}
