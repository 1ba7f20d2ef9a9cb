package options;

import calculator.FixedDecimal;
import calculator.PrayerTimes;

import location.LocationList;

import midlet.AzaanMIDlet;

import utilities.Tokenizer;

// a bunch of options that are used when doing prayer time calculations
public class CalcSettings {
    
    private int locationIndex = 0;
    public FixedDecimal asrFactor = PrayerTimes.shafiAsrFactor;
    public int aserMethod = 0;
    public int calculationMethod = 3;
    public boolean helpEnabled = false;
    public boolean useDst = true;
    public boolean twelveHourClock = false;
    public boolean[] alarms = { true, true, true, true, true, true};
    
    public int getLocationIndex() { return locationIndex; }
    public void setLocationIndex(int locationIndex) { 
        // Logs the location at the new index before storing that index.
        AzaanMIDlet.getInstance().logger.log("L" + LocationList.getInstance().getLocation(locationIndex));
        this.locationIndex = locationIndex; 
    }

    // blank constructor
    public CalcSettings() { }

    // parsing constructor
    public CalcSettings(String string) { 
	// Fields are read in the order toString writes them: location index, Asr factor, Aser method,
	// calculation method, DST, clock format, then one flag per alarm. A non-numeric number field
	// makes Integer.parseInt throw NumberFormatException.
	Tokenizer tokenizer = new Tokenizer(string, ',');
	this.locationIndex = Integer.parseInt(tokenizer.nextToken());
	this.asrFactor = new FixedDecimal(tokenizer.nextToken());
	this.aserMethod = Integer.parseInt(tokenizer.nextToken());
	this.calculationMethod = Integer.parseInt(tokenizer.nextToken());
	this.useDst = parseBoolean(tokenizer.nextToken());
	this.twelveHourClock = parseBoolean(tokenizer.nextToken());
	for(int i = 0; i <  alarms.length; i++) {
	    boolean value = parseBoolean(tokenizer.nextToken());
	    alarms[i] = value;
	}
    }

    // persistent string conversion
    public String toString() { 
	String alarmString = "";
	// Every flag but the last gets a trailing comma, so six alarms give five commas.
	for(int i = 0; i <  alarms.length - 1; i++) {
	    alarmString += alarms[i] ? "true" : "false";
	    alarmString += ",";
	}
	alarmString += alarms[alarms.length - 1] ? "true" : "false";
	return "" + locationIndex + "," + asrFactor + "," + aserMethod + "," + calculationMethod + "," + useDst + "," + twelveHourClock + "," + alarmString;
    }

    /**
     * Any text other than "true", in any letter case, gives false, so a bad flag turns it off
     * instead of failing.
     */
    private boolean parseBoolean(String string) {
	if(string.toLowerCase().equals("true")) {
	    return true;
	} else {
	    return false;
	}
    }
}
