package location;

import utilities.Tokenizer;

/**
 * Component: Location
 * <p>
 * Description: This class represents a location, this is much more than long
 * and latitude though
 * 
 */
public class Location
{

  /** the location identifier */
  public int id;
  public String longitude;
  public String latitude ;
  public String gmt;
  /**
   * LocationList sorts the towns by string comparison.
   */
  public String town;
  public String country;

  /**
   * Set by LocationList. Built-in entries are never written back when saving.
   */
  public boolean builtIn;

  /** used to return the identifier */
  public int getId() {
      return id;
  }

  /**
   * Simple constructor
   */
  public Location(String longitude, String latitude, String gmt, String town , String country) {
    this.country= country;
    this.town = town;
    this.longitude = longitude;
    this.latitude = latitude;
    this.gmt = gmt;
  }

  /** Constructor */
  public Location(String line, String country, String gmt) {

    // Expects "longitude,latitude,town". The id field is not set here and stays 0 until a list
    // assigns one.
    Tokenizer tokenizer = new Tokenizer(line, ',');
    // now we have the tokens
    this.gmt = gmt;
    this.country= country;
    longitude = tokenizer.nextToken();
    latitude = tokenizer.nextToken();
    town = tokenizer.nextToken();
  }

  /**
   * Constructor
   *
   * @param line String
   * @param builtIn boolean
   */
  public Location(String line, boolean builtIn) {

    // Built-in lines start at longitude, while user lines start with an id. After that the order
    // is longitude, latitude, GMT, town, country.
    Tokenizer tokenizer = new Tokenizer(line, ',');
    // now we have the tokens
    String id = "";
    if (builtIn)
    {
      id = "-1";
    }
    else
    {
      id = tokenizer.nextToken();
    }
    // A non-numeric id becomes -1 instead of failing the whole line.
    try
    {
      this.id = Integer.parseInt(id);
    }
    catch (NumberFormatException exception)
    {
      // better make this simple
      this.id = -1;
    }
    longitude = tokenizer.nextToken();
    latitude = tokenizer.nextToken();
    gmt = tokenizer.nextToken();
    town = tokenizer.nextToken();
    country = tokenizer.nextToken();
  }

  /** return the string that represents this location */
  public String toString() {

    // Same field order that the (line, false) constructor reads back from storage.
    return id + ","+longitude + "," + latitude + "," + gmt + "," + town + "," + country ;
  }
}
