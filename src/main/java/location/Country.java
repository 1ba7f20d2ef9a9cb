package location;

import java.util.Vector;

import utilities.AppConfig;
import utilities.Tokenizer;

/**
 * Component: Location
 * <p>
 * Description: Just what the name says
 * 
 */

public class Country {

    // this is the country code
    public String countryCode;
    public String gmt;
    /**
     * Index into CONTINENTS as read from the data file. It is not range-checked here.
     */
    public int continentIndex; // asia - europe, etc

    // make an array of the continents, this is what makes it all clean

    public static final String[] CONTINENTS = new String[] {
            "Asia",
            "Europe",
            "North America",
            "South America",
            "Australia",
            "Africa",
            "Antartica",
            "Other"};

            /** constructor */
            public Country (String line) {

                // decompose line into pieces
                Tokenizer tokenizer = new Tokenizer (line,'|');
                // now we have the tokens
                this.countryCode = tokenizer.nextToken();
                // Lines are "code|GMT|index".
                this.gmt = tokenizer.nextToken();
                // A non-numeric index throws NumberFormatException out of the constructor.
                this.continentIndex = Integer.parseInt(tokenizer.nextToken());
            }

    /** retrieve the string that tells us about this */
    public String toString () {

        // Comma-separated, unlike the '|' format the constructor parses.
        return this.countryCode + "," + this.gmt + "," + this.continentIndex;
    }

    /** tells you the GMT offset of the country */
    public static String gmtOf (String countryCode) {

        // read in the file
        Vector lines = AppConfig.readResourceLines("/location/country_data.txt");
        // go through the lines
        for (int x = 0; x < lines.size(); x++) {

            // The resource file is read again on every call and scanned in order, and the first
            // matching code wins.
            String line = (String)lines.elementAt(x);
            // change the line to a regular country object
            Country country = new Country (line);
            // check if the countries are the same
            if (country.countryCode.equals(countryCode)) {
                // your work here is done
                return country.gmt;
            }
        }
        // An unknown code or an empty file yields the text "error", not null.
        return "error";
    }

} // end class
