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
  public String city;
  public String country ;
  public String region;
  /**
   * Kept as text, so LocationList sorts latitudes by string comparison.
   */
  public String latitude;
  public String displayName;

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
  public Location(String city, String country, String region, String latitude , String displayName) {
    this.displayName= displayName;
    this.latitude = latitude;
    this.city = city;
    this.country = country;
    this.region = region;
  }

  /** Constructor */
  public Location(String line, String displayName, String region) {

    // Expects "city,country,latitude". The id field is not set here and stays 0 until a list
    // assigns one.
    Tokenizer tokenizer = new Tokenizer(line, ',');
    // now we have the tokens
    String id = "-1";
    this.region = region;
    this.displayName= displayName;
    city = tokenizer.nextToken();
    country = tokenizer.nextToken();
    latitude = tokenizer.nextToken();
  }

  /**
   * Constructor
   *
   * @param line String
   * @param builtIn boolean
   */
  public Location(String line, boolean builtIn) {

    // Built-in lines start at city, while user lines start with an id. After that the order is
    // city, country, region, latitude, display name.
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
    city = tokenizer.nextToken();
    country = tokenizer.nextToken();
    region = tokenizer.nextToken();
    latitude = tokenizer.nextToken();
    displayName = tokenizer.nextToken();
  }

  /** return the string that represents this location */
  public String toString() {

    // Same field order that the (line, false) constructor reads back from storage.
    return id + ","+city + "," + country + "," + region + "," + latitude + "," + displayName ;
  }
}
