/*
 * Computes one day's prayer and sun times, in local clock hours as FixedDecimal, for the location,
 * method and Asr factor chosen in the app settings, and reports which of them are past, next or
 * current. calculate converts the inputs to radians and hours, and computeTimes packs them into a
 * twelve-slot array. computePrayerTimes gets sunrise, transit, sunset and the sun's declination
 * from computeSolarParams, then derives each slot from hour-angle formulas. At high latitudes it
 * switches to a fallback latitude or to night fractions from computeNightFractions. Results live
 * in prayerTimes, so calculate or the Calendar constructor must run before the status and
 * formatting methods read them.
 */
package calculator;

import java.util.Calendar;

import dst.DstSchedule;
import location.Location;
import location.LocationList;
import midlet.AzaanMIDlet;
import utilities.DateUtil;

public class PrayerTimes extends FixedMath {
  private static final FixedDecimal pi = getPi();
  /**
   * Pi over 180 radians per degree; hoursPerRadian is 12 over pi because the hour angle turns
   * through pi radians in 12 hours, so pi/4 is 3 hours.
   */
  private static final FixedDecimal radiansPerDegree = divide(pi, halfCircle);
  private static final FixedDecimal hoursPerRadian = divide(twelve, pi);

  private static final FixedDecimal earthRadiusKm = new FixedDecimal("6378.14");
  /**
   * About a minute, in hours, by which the times are moved.
   */
  private static final FixedDecimal safetyMargin = new FixedDecimal("0.016383");
  /**
   * Fallback latitude, slot 9 of the parameter array; wherever it is used, its sign is taken from
   * the real latitude's hemisphere.
   */
  private static final FixedDecimal fortyFiveRadians = toRadians(new FixedDecimal("45"));
  /**
   * Slot 11: prayerTimes[9] is the morning time when the sun stands this many radians above the
   * horizon.
   */
  private static final FixedDecimal fourPointTwoRadians = toRadians(new FixedDecimal("4.2"));

  /**
   * Slot 10: hours added to sunset for slot 6 when the method's Isha angle is zero.
   */
  private static final FixedDecimal oneAndHalf = new FixedDecimal("1.5");
  /**
   * Heights in metres for slots 3 and 4; a nonzero height adds a horizon-dip correction in
   * computePrayerTimes.
   */
  private static final FixedDecimal sunsetHeight = zero;
  private static final FixedDecimal sunriseHeight = zero;
  /**
   * Shadow factor in slot 8: the Asr altitude a satisfies cot a = factor + tan|declination -
   * latitude|, so 2 gives a lower altitude and a later slot 4 than 1.
   */
  public static final FixedDecimal hanfiAsrFactor = two;
  public static final FixedDecimal shafiAsrFactor = one;

  /**
   * Slots 1 to 9 hold hours from local midnight, filled by computePrayerTimes and moved together
   * by shiftTimes. Slot 1 uses the Fajr angle, 2 is sunrise, 3 the transit, 4 Asr, 5 sunset and 6
   * the Isha angle. Slots 7 and 8 are further Fajr and Isha values, and 9 is the 4.2-degree
   * morning time.
   */
  private FixedDecimal[] prayerTimes = new FixedDecimal[10];
  /**
   * julianDay subtracts this and adds J2000, a net half day: the 2451544.5 that JulianDate gives
   * for 2000-01-01 becomes 2451545.
   */
  private static FixedDecimal julianEpoch = new FixedDecimal("2451544.5");

  /**
   * Slots the status methods scan, in this order.
   */
  int[] prayerIds = {1, 2, 3, 4, 5, 6};

  /**
   * Results of getPrayerStatus; the public methods test only CURRENT, PAST and NEXT.
   */
  private static int STATUS_CURRENT = 0;
  private static int STATUS_PAST = -1;
  private static int STATUS_NEXT = 1;
  private static int STATUS_FUTURE = 2;


/**
 * Leaves every slot null, so calculate must run before the status or formatting methods.
 */
public PrayerTimes() {

  }

  public PrayerTimes(Calendar date)  {
    Location location = LocationList.getInstance().getLocation(AzaanMIDlet.getInstance().settings.getLocationIndex());
    // Passes the location's longitude, latitude and GMT strings. One hour is added when the DST
    // schedule allows it on this date.
    calculate(
      date,
      location.longitude,
      location.latitude,
      location.gmt,
      AzaanMIDlet.getInstance().settings.calculationMethod,
      AzaanMIDlet.getInstance().settings.asrFactor,
      DstSchedule.getInstance().isAllowedAt(
        LocationList.getInstance().getLocation(AzaanMIDlet.getInstance().settings.getLocationIndex()).country,
        date
      )
    );
  }

/**
 * Longitude, latitude and both method angles go in as radians and the GMT offset as hours; a
 * methodIndex outside the table throws inside the try and is caught below.
 */
public void calculate(Calendar date, String longitudeStr, String latitudeStr, String gmtStr, int methodIndex, FixedDecimal asrFactor, boolean observesDaylightSavingTime) {
    int result = -1;
    try {
      CalcMethod method = CalcMethodTable.getInstance().getMethod( methodIndex );
      FixedDecimal[] allParameters = new FixedDecimal[6];
      allParameters[0] = toRadians( new FixedDecimal( longitudeStr ) );
      allParameters[1] = toRadians( new FixedDecimal( latitudeStr ) );
      allParameters[2] = new FixedDecimal( gmtStr );
      allParameters[3] = toRadians( method.fajrAngle );
      allParameters[4] = toRadians( method.ishaAngle   );
      allParameters[5] = asrFactor;

      result = computeTimes(date.get( Calendar.YEAR ), date.get( Calendar.MONTH ) + 1, date.get( Calendar.DAY_OF_MONTH ), allParameters );
      // The DST hour is added before the result check, so it also applies when computeTimes
      // returned 0 after its Asr fallback.
      if (observesDaylightSavingTime) { shiftTimes(1); }

      // Any exception here or earlier ends in the catch. prayerTimes keeps whatever slots were
      // written before the failure, and a failed first call leaves them null.
      if (result == 0) {
        throw new Exception("Problem calculating prayer times");
      }
    } catch (Exception e) {
      // calculation failures are ignored
    }
  }

  public void shiftTimes(int hours) {
    // Adds the hours to slots 1 through 9; with -1, a transit of 12.2 becomes 11.2.
    FixedDecimal shiftHours = new FixedDecimal(new Integer(hours));
    for (int i=1; i<prayerTimes.length; i++) {
      prayerTimes[i] = add( prayerTimes[i], shiftHours );
    }
  }

  private static FixedDecimal julianDay(int year, int month, int day) {
    Calendar date = DateUtil.getCalendar();
    date.set(java.util.Calendar.YEAR, year);
    // Month goes back to Calendar's zero-based form; toJulianDay reads only year, month and day.
    date.set(java.util.Calendar.MONTH, month - 1);
    date.set(java.util.Calendar.DATE, day);
    // For 2000-01-01, toJulianDay gives 2451544.5, and subtracting julianEpoch and adding J2000
    // gives 2451545.
    return add( subtract(new JulianDate( date ).toJulianDay(), julianEpoch), JulianDate.J2000);
  }

  private int computeTimes(int year, int month, int day, FixedDecimal[] parameters) {
    // Slot layout read by computePrayerTimes: 0 safety margin in hours, 1 longitude and 2 latitude
    // in radians, 3 and 4 heights in metres, 5 GMT offset in hours, 6 Fajr and 7 Isha angles in
    // radians, 8 Asr factor, 9 fallback latitude, 10 Isha delay in hours, 11 altitude for slot 9.
    FixedDecimal[] timeValues = new FixedDecimal[12];

    timeValues[0]  = safetyMargin;
    timeValues[1]  = parameters[0];
    timeValues[2]  = parameters[1];
    timeValues[3]  = sunsetHeight;
    timeValues[4]  = sunriseHeight;
    timeValues[5]  = parameters[2];
    timeValues[6]  = parameters[3];
    timeValues[7]  = parameters[4];
    timeValues[8]  = parameters[5];
    timeValues[9]  = fortyFiveRadians;
    timeValues[10] = oneAndHalf;
    timeValues[11] = fourPointTwoRadians;

    return computePrayerTimes(year, month, day, timeValues);
  }

  /**
   * Quadrant fix for atan(y / x), giving a result in [0, 2pi). A zero x returns pi/2 instead of
   * dividing by zero. A negative x adds pi: x -1 with y 1 gives -pi/4 + pi = 3pi/4.
   */
  private static FixedDecimal quadrantAtan(FixedDecimal x, FixedDecimal y) {
    FixedDecimal result;

    if ( x.isEqualTo( zero )) {
      result = multiply( half, pi );
    } else {
      result = atan( divide( y, x ) );
    }

    // A positive x with a negative y adds a full turn: x 1, y -1 gives -pi/4 + 2pi = 7pi/4.
    if ( x.isGreaterThan( zero ) && y.isLessThan( zero )) {
      result = add( multiply( two, pi ), result );
    }

    if ( x.isLessThan( zero )) {
      result = add( pi, result );
    }

    return result;
  }

  /**
   * Converts ecliptic longitude and latitude in radians to declination and right ascension,
   * written to slot 0 of each output array.
   */
  private static void computeSolarCoords(FixedDecimal eclipticLongitude, FixedDecimal eclipticLatitude,
        FixedDecimal[] rightAscensions, FixedDecimal[] declinations) {
    // A fixed obliquity of 23.441884 degrees converted to radians, separate from the
    // date-dependent obliquity that computeSolarParams uses for the equation of time.
    FixedDecimal obliquity = multiply(new FixedDecimal("23.441884"), new FixedDecimal("0.017453292"));

    declinations[0] =
        asin(add(multiply(sin(eclipticLatitude), cos(obliquity)),
                 multiply(multiply(cos(eclipticLatitude), sin(obliquity)), sin(eclipticLongitude))));

    // The sine side of the right-ascension angle, sin lambda cos eps minus tan beta sin eps, with
    // cos lambda as the other side.
    FixedDecimal y =
       subtract(multiply(sin(eclipticLongitude), cos(obliquity)),
                      multiply(tan(eclipticLatitude), sin(obliquity)));

    rightAscensions[0] = quadrantAtan(cos(eclipticLongitude), y);
  }

/**
 * Newton iteration for E - e sin E = M, starting from E = M, with the derivative 1 - e cos E.
 */
private static FixedDecimal solveKepler(FixedDecimal meanAnomaly, FixedDecimal eccentricity) {
    // A raw value of 1, so the loop runs until the residual is no larger than one raw step.
    FixedDecimal smallestStep = new FixedDecimal( 1L );
    // Starting the residual at one makes the body run at least once: with eccentricity 0 the first
    // residual is 0, E stays M, and the loop ends.
    FixedDecimal residual = one;
    FixedDecimal eccentricAnomaly = meanAnomaly;

    // Newton iteration until the correction is within the smallest fixed-point step
    while (abs( residual ).isGreaterThan( smallestStep )) {
      // the residual E - e sin E - M of the current guess
      residual = subtract( subtract( eccentricAnomaly, multiply( eccentricity, sin( eccentricAnomaly ))), meanAnomaly );
      // The stop test sees the residual from before this update, so the returned E has had one
      // correction beyond the last tested residual.
      eccentricAnomaly = subtract( eccentricAnomaly, divide( residual, subtract( one, multiply( eccentricity, cos( eccentricAnomaly )))));
    }

    return eccentricAnomaly;
  }

  /**
   * Results go to slot 0 of sunrise, sunTransit, sunset, rightAscensions and declination.
   * polarNight[0] is reset to 0 and set to 16 when the sun does not reach the horizon altitude.
   * Returns the shifted Julian day.
   */
  private static FixedDecimal computeSolarParams(int year, int month, int day, FixedDecimal longitude, FixedDecimal latitude, FixedDecimal gmtDiff,
                                                 FixedDecimal[] sunrise, FixedDecimal[] sunTransit, FixedDecimal[] sunset,
                                                 FixedDecimal[] rightAscensions, FixedDecimal[] declination, int[] polarNight) {
    // Cleared first because computePrayerTimes reuses one flag array across its two calls.
    polarNight[0] = 0;

    FixedDecimal julianDay = julianDay(year, month, day);
    FixedDecimal timezone = divide( gmtDiff, twentyFour );
    // Julian centuries from J2000 with gmtDiff/24 added. Both callers pass the negated GMT offset,
    // so at GMT+3 on 2000-01-01 the numerator is -0.125.
    FixedDecimal centuries = divide( subtract( add( julianDay, timezone ), JulianDate.J2000), new FixedDecimal("36525.0") );

    FixedDecimal meanLongitude = add( add( new FixedDecimal( "279.6966778"), multiply( new FixedDecimal( "36000.76892"), centuries )),
                                         multiply( centuries, multiply( new FixedDecimal( "0.0003025"), centuries )));
    // Reduces the mean longitude into 0..360 degrees: with centuries 0.1 it is about 3879.77, and
    // ten subtractions leave about 279.77.
    while ( meanLongitude.isGreaterThan( fullCircle )) {
      meanLongitude = subtract( meanLongitude, fullCircle );
    }
    while ( meanLongitude.isLessThan( zero )) {
      meanLongitude = add( meanLongitude, fullCircle );
    }

    FixedDecimal meanLongitudeRadians = divide( multiply( meanLongitude, pi ), halfCircle );

    // Mean anomaly in degrees, brought into the same range by the next two loops.
    FixedDecimal anomaly = subtract( subtract( add( new FixedDecimal( "358.47583" ), multiply( new FixedDecimal("35999.04975"), centuries )),
                             multiply( new FixedDecimal("0.00015"), square( centuries ))),
          multiply( multiply( multiply( new FixedDecimal("0.0000033"), centuries ), centuries ), centuries ));

    while ( anomaly.isGreaterThan( fullCircle )) {
      anomaly = subtract( anomaly, fullCircle );
    }

    while ( anomaly.isLessThan( zero )) {
      anomaly = add( anomaly, fullCircle );
    }

    FixedDecimal meanAnomalyRadians = divide( multiply( anomaly, pi ), halfCircle );

    FixedDecimal eccentricity =
          subtract( subtract( new FixedDecimal( "0.01675104" ), multiply( new FixedDecimal( "0.0000418" ), centuries )),
                    multiply( new FixedDecimal( "0.000000126" ), square( centuries )));

    FixedDecimal obliquity = add( subtract( subtract( new FixedDecimal( "23.452294" ), multiply( new FixedDecimal( "0.0130125" ), centuries )),
                                       multiply( new FixedDecimal( "0.00000164" ), square( centuries ))),
                                  multiply( multiply( multiply( new FixedDecimal( "0.000000503" ), centuries ), centuries ), centuries ));
    // Degrees to radians, times pi over 180.
    obliquity = multiply( obliquity, pi );
    obliquity = divide( obliquity, halfCircle );

    // tan squared of half the obliquity, the y term of the equation of time.
    FixedDecimal tanSquared = square( tan( multiply( half, obliquity )));
    // Equation of time in radians: y sin 2L - 2e sin M + 4ey sin M cos 2L - y squared/2 sin 4L -
    // 5/4 e squared sin 2M, with L the mean longitude and M the mean anomaly.
    FixedDecimal equationOfTime =
          subtract( subtract( add( subtract( multiply( tanSquared, sin( multiply( two, meanLongitudeRadians ))),
                                     multiply( multiply( two, eccentricity ), sin( meanAnomalyRadians ))),
                              multiply( multiply( multiply( multiply( four, eccentricity ), tanSquared ), sin( meanAnomalyRadians ) ),
                                        cos( multiply( two, meanLongitudeRadians ) ))),
                      multiply( multiply( half, square( tanSquared )), sin( multiply( four, meanLongitudeRadians )))),
               multiply( multiply( multiply( new FixedDecimal("5"), quarter ), square( eccentricity )), sin( multiply( two, meanAnomalyRadians ))));

    // Times 180 over 15 pi turns radians into hours, since 180/pi degrees pass at 15 degrees per
    // hour: 0.01 radians gives about 0.038 hours.
    equationOfTime = multiply( equationOfTime, halfCircle );
    equationOfTime = divide( equationOfTime, multiply( new FixedDecimal("15"), pi ) );

    // The eccentric anomaly E from Kepler's equation gives the true anomaly v through tan(v/2) =
    // sqrt((1+e)/(1-e)) tan(E/2).
    FixedDecimal eccentricAnomaly = solveKepler( meanAnomalyRadians, eccentricity );
    FixedDecimal halfAngleTangent = multiply( sqrt( divide( add( one, eccentricity ), subtract( one, eccentricity ))),
                                              tan( multiply( half, eccentricAnomaly )));
    // Ecliptic longitude is the mean longitude plus v - M, with ecliptic latitude zero.
    computeSolarCoords( subtract( add( meanLongitudeRadians, multiply( two, atan( halfAngleTangent ))), meanAnomalyRadians ), zero,
                        rightAscensions, declination );

    // With GMT and longitude passed negated, transit is 12 - EoT + GMT - longitude times 12/pi. At
    // longitude +pi/4 and GMT+3 the two 3-hour terms cancel, leaving 12 - EoT.
    FixedDecimal transitTime = add( subtract( subtract( twelve, equationOfTime ), gmtDiff ), multiply( longitude, divide( twelve, pi )));
    sunTransit[0] = transitTime;

    FixedDecimal hourAngle;

    // Cosine of the hour angle at an altitude of -0.833333 degrees, from cos H = (sin h - sin dec
    // sin lat)/(cos dec cos lat).
    hourAngle = divide( subtract( sin( multiply( new FixedDecimal("-0.833333"), radiansPerDegree ) ), multiply( sin( declination[0] ), sin( latitude ))),
                        multiply( cos( declination[0] ), cos( latitude )));

    // Above one the sun does not reach that altitude; clamping to one makes H zero, so sunrise,
    // transit and sunset coincide.
    if ( hourAngle.isGreaterThan( one )) {
      polarNight[0] = 16;
      hourAngle = one;
    }
    // Below minus one, the sun stays above it all day: minus one makes a 24-hour day, which
    // computePrayerTimes replaces by the fallback latitude.
    if ( hourAngle.isLessThan( minusOne )) {
      hourAngle = minusOne;
    }

    // acos in radians times 12/pi gives hours: cos H = 0 gives 6 hours, so sunrise is transit - 6
    // and sunset transit + 6.
    hourAngle = acos( hourAngle );
    hourAngle = multiply( hourAngle, twelve );
    hourAngle = divide( hourAngle, pi );
    sunrise[0] = subtract( transitTime, hourAngle );
    sunset[0]  = add( transitTime, hourAngle );

    return julianDay;
  }

  private int computePrayerTimes(int year, int month, int day, FixedDecimal[] parameters) {
    // Stays 1 unless the Asr hour angle is out of range, when it becomes 0.
    int returnValue = 1;
    int fallback = 0;
    // Single-slot arrays act as out-parameters for computeSolarParams and computeNightFractions.
    int[] polarNight = new int[1];
    FixedDecimal[] rightAscension = new FixedDecimal[1];
    FixedDecimal[] declination = new FixedDecimal[1];
    FixedDecimal[] sunrise = new FixedDecimal[1];
    FixedDecimal[] sunTransit = new FixedDecimal[1];
    FixedDecimal[] sunset = new FixedDecimal[1];
    FixedDecimal adjustedLatitude = zero;
    FixedDecimal[] ishaFraction = new FixedDecimal[1];
    FixedDecimal[] fajrFraction = new FixedDecimal[1];
    FixedDecimal[] solsticeIshaFraction = new FixedDecimal[1];
    FixedDecimal[] solsticeFajrFraction = new FixedDecimal[1];

    // Longitude and GMT offset are passed negated, the sign convention of computeSolarParams's
    // transit formula.
    computeSolarParams(
       year,
       month,
       day,
       negate( parameters[1] ),
       parameters[2],
       negate( parameters[5] ),
       sunrise,
       sunTransit,
       sunset,
       rightAscension,
       declination,
       polarNight
                      );

    // m0 and m1 are sin dec sin lat and cos dec cos lat, the terms of every hour-angle formula
    // below; m2 is the transit, and m3 and m4 the sunset and sunrise dip corrections in hours.
    FixedDecimal m0 = multiply( sin( declination[0] ), sin( parameters[2] ));
    FixedDecimal m1 = multiply( cos( declination[0] ), cos( parameters[2] ));
    FixedDecimal m2 = sunTransit[0];
    FixedDecimal m3 = zero;
    FixedDecimal m4 = zero;

    // Runs only without the polar flag, with absolute latitude below 0.79 radians, and with a
    // nonzero height in slot 3 or 4.
    if (( polarNight[0] == 0 ) &&
      abs( parameters[2]).isLessThan( new FixedDecimal( "0.79" )) &&
      (( parameters[4].isNotEqualTo( zero )) || ( parameters[3].isNotEqualTo( zero )))
       ) {
        // For a height h in metres the dip is pi/2 - asin(R/(R+h)), with R the Earth radius in
        // metres. m3 and m4 are the hour-angle differences in hours between the -0.83333 degree
        // altitude and that altitude plus the dip.
        FixedDecimal p0 =
              acos( divide( subtract( sin( multiply( new FixedDecimal("-0.83333"), radiansPerDegree )), m0 ), m1 ));
        FixedDecimal p1 = earthRadiusKm;
        p1 = multiply( p1, new FixedDecimal("1000") );
        FixedDecimal p2 = add( p1, parameters[3] );
        p2 = divide( p1, p2 );
        p2 = asin( p2 );
        p2 = subtract( multiply( half, pi ), p2 );
        FixedDecimal p3 = add( multiply( new FixedDecimal("-0.83333"), radiansPerDegree ), p2 );
        p3 = sin( p3 );
        p3 = subtract( p3, m0 );
        p3 = divide( p3, m1 );
        p3 = acos( p3 );
        p3 = subtract( p0, p3 );
        m3 = multiply( p3, hoursPerRadian );
        p2 = earthRadiusKm;
        p2 = multiply( p2, new FixedDecimal("1000") );
        FixedDecimal p4 = add( p2, parameters[4] );
        p4 = divide( p2, p4 );
        p4 = asin( p4 );
        p4 = subtract( multiply( half, pi ), p4 );
        FixedDecimal p5 = add( multiply( new FixedDecimal("-0.83333"), radiansPerDegree ), p4 );
        p5 = sin( p5 );
        p5 = subtract( p5, m0 );
        p5 = divide( p5, m1 );
        p5 = acos( p5 );
        p5 = subtract( p0, p5 );
        m4 = multiply( p5, hoursPerRadian );
    }
    // without a normal sunrise and sunset, recalculate at a fixed fallback latitude
    if (( polarNight[0] != 0 ) ||
        !abs( subtract( sunset[0], sunrise[0] )).isGreaterThan( one ) ||
        !abs( subtract( sunset[0], sunrise[0] )).isLessThan( new FixedDecimal("23") )) {
       // The fallback runs when the flag is set, or when the absolute day length is not strictly
       // between 1 and 23 hours, so a 23.5-hour day falls back. fallback tells
       // the slot-4 formula which latitude to use.
       fallback = 1;
       // The fallback latitude takes the sign of the real latitude, so a southern site uses minus
       // 45 degrees.
       if ( parameters[2].isLessThan( zero )) {
          adjustedLatitude = negate( abs( parameters[9] ) );
       } else {
          adjustedLatitude = abs( parameters[9] );
       }
       computeSolarParams(
         year,
         month,
         day,
         negate( parameters[1] ),
         adjustedLatitude,
         negate( parameters[5] ),
         sunrise,
         sunTransit,
         sunset,
         rightAscension,
         declination,
         polarNight
                         );
       // Transit and both hour-angle terms come from the fallback run, which also overwrote
       // sunrise and sunset.
       m2 = sunTransit[0];
       m0 = multiply( sin( declination[0] ), sin( adjustedLatitude ));
       m1 = multiply( cos( declination[0] ), cos( adjustedLatitude ));
    }
    // Sunrise and sunset take the dip corrections; transit and sunset also get the slot-0 safety
    // margin.
    prayerTimes[2] = subtract( sunrise[0], m4 );
    prayerTimes[3] = add( m2, parameters[0] );
    prayerTimes[5] = add( add( sunset[0], m3 ), parameters[0] );

    FixedDecimal m5;
    if ( fallback != 0 ) {
        // With factor 1 and declination equal to latitude, the tangent is 0, cot a is 1 and a is
        // pi/4.
        m5 = add( parameters[8], tan ( abs( subtract( declination[0], adjustedLatitude ))));
    } else {
        m5 = add( parameters[8], tan( abs( subtract( declination[0], parameters[2] ))));
    }
    FixedDecimal p6 = one;
    m5 = atan( divide( p6, m5 ));
    p6 = subtract( sin( m5 ), m0 );
    p6 = divide( p6, m1 );
    // When the sun does not reach the Asr altitude, 3.5 hours after transit is used and the result
    // code turns 0.
    if ( abs( p6 ).isGreaterThan( one )) {
        m5 = new FixedDecimal("3.5");
        returnValue = 0;
    } else {
        m5 = acos( p6 );
        m5 = multiply( m5, hoursPerRadian );
    }
    prayerTimes[4] = add( add( m2, m5 ), parameters[0] );

    // Cosine of the hour angle with the sun at minus the Fajr angle.
    FixedDecimal fajrCos = divide( subtract( sin( negate( parameters[6] )), m0 ), m1 );
    // Below this absolute-latitude limit the plain hour angle is used, and slot 7 copies slot 1.
    if ( abs( parameters[2] ).isLessThan( new FixedDecimal("0.83776"))) {
      prayerTimes[1] = add( subtract( m2, add( multiply( acos( fajrCos ), hoursPerRadian ), m4 )), parameters[0] );
      prayerTimes[7] = prayerTimes[1];
    } else {
      if ( parameters[2].isLessThan( zero )) {
        // Night fractions on the solstice of the site's hemisphere: December 21 for a southern
        // latitude, June 21 otherwise.
        computeNightFractions( year, 12, 21, parameters, solsticeIshaFraction, solsticeFajrFraction );
      } else {
        computeNightFractions( year, 6, 21, parameters, solsticeIshaFraction, solsticeFajrFraction );
      }
      // Beyond 0.45 plus 1.3369 times the Fajr angle in radians, slot 1 is sunrise minus the
      // solstice Fajr fraction of the night: sunrise 4 and sunset 20 give an 8-hour night, and a
      // fraction of 0.2 puts slot 1 at 2.4.
      if ( abs( fajrCos ).isGreaterThan( add( new FixedDecimal("0.45"),
                                 multiply( new FixedDecimal("1.3369"), parameters[6] )))) {
        FixedDecimal nightLength = subtract( twentyFour, subtract( sunset[0], sunrise[0] ));
        prayerTimes[1] = subtract( sunrise[0], multiply( nightLength, solsticeFajrFraction[0] ));
      } else {
        prayerTimes[1] = add( subtract( m2, add( multiply( acos( fajrCos ), hoursPerRadian ), m4 )), parameters[0] );
      }
      prayerTimes[7] = prayerTimes[1];
      // Slot 7 switches to the same date's night fraction once the absolute cosine exceeds one.
      if ( abs( fajrCos ).isGreaterThan( one )) {
        computeNightFractions( year, month, day, parameters, ishaFraction, fajrFraction );
        FixedDecimal nightLength = subtract( twentyFour, subtract( sunset[0], sunrise[0] ));
        prayerTimes[7] = subtract( sunrise[0], multiply( nightLength, fajrFraction[0] ));
      } else {
        prayerTimes[7] = subtract( m2, add( add( multiply( acos( fajrCos ), hoursPerRadian ), m4 ), parameters[0] ));
      }
    }

    // With a zero Isha angle, slot 6 is instead a fixed 1.5 hours after slot 5.
    if ( parameters[7].isNotEqualTo( zero )) {
       FixedDecimal ishaCos = divide( subtract( sin( negate( parameters[7] )), m0 ), m1 );
       if ( abs( parameters[2] ).isLessThan( new FixedDecimal("0.83776"))) {
          prayerTimes[6] = add( m2, add( add( multiply( acos( ishaCos ), hoursPerRadian ), m3 ), parameters[0] ));
          prayerTimes[8] = prayerTimes[6];
       } else {
          // solsticeIshaFraction was filled in the Fajr block, which applies the same latitude
          // test, so it is set whenever this branch reads it.
          if ( abs( ishaCos ).isGreaterThan( add( new FixedDecimal("0.45"),
                                             multiply( new FixedDecimal("1.3369"), parameters[6] )))) {
             FixedDecimal nightLength = subtract( twentyFour, subtract( sunset[0], sunrise[0] ));
             prayerTimes[6] = add( sunset[0], multiply( nightLength, solsticeIshaFraction[0] ));
          } else {
             prayerTimes[6] = add( m2, add( add( multiply( acos( ishaCos ), hoursPerRadian ), m3 ), parameters[0] ));
          }
          // Slot 8 switches to the same date's night fraction once the absolute cosine exceeds one.
          if ( abs( ishaCos ).isGreaterThan( one )) {
             computeNightFractions( year, month, day, parameters, ishaFraction, fajrFraction );
             FixedDecimal nightLength = subtract( twentyFour, subtract( sunset[0], sunrise[0] ));
             prayerTimes[8] = add( sunset[0], multiply( nightLength, ishaFraction[0] ));
          } else {
             prayerTimes[8] = add( m2, add( add( multiply( acos( ishaCos ), hoursPerRadian ), m3 ), parameters[0] ));
          }
       }
    } else {
          // Slot 5 already holds sunset plus margin, so sunset at 18.2 puts slot 6 at 19.7.
          prayerTimes[6] = add( prayerTimes[5], parameters[10] );
          prayerTimes[8] = prayerTimes[6];
    }

    // p13 is the cosine of the hour angle with the sun 4.2 degrees above the horizon; slot 9 falls
    // that many hours before transit, less m4 and the margin. polarNight here holds the last
    // computeSolarParams run, the fallback one when that ran.
    FixedDecimal p13 = divide( subtract( sin( parameters[11] ), m0 ), m1 );
    // With an absolute latitude of 1.134 or more and the flag set, slot 9 is a quarter hour (15
    // minutes) after slot 2.
    if ( !abs( parameters[2] ).isLessThan( new FixedDecimal("1.134")) &&
         ( polarNight[0] != 0 )) {
       prayerTimes[9] = add( prayerTimes[2], quarter );
    } else {
       prayerTimes[9] = subtract( m2, add( add( multiply( acos( p13 ), hoursPerRadian ), m4 ), parameters[0] ));
    }
  return returnValue;
}

/**
 * Computes the Isha and Fajr offsets as fractions of the night at the fallback latitude.
 */
private static void computeNightFractions(int year, int month, int day, FixedDecimal[] parameters,
                                          FixedDecimal[] ishaFraction, FixedDecimal[] fajrFraction) {
    int[] polarNight = new int[1];
    FixedDecimal[] rightAscension = new FixedDecimal[1];
    FixedDecimal[] declination = new FixedDecimal[1];
    FixedDecimal[] sunrise = new FixedDecimal[1];
    FixedDecimal[] sunTransit = new FixedDecimal[1];
    FixedDecimal[] sunset = new FixedDecimal[1];
    FixedDecimal offset = zero;
    FixedDecimal latitude;
    // The same plus or minus 45-degree fallback latitude as computePrayerTimes, signed by
    // hemisphere.
    if ( parameters[2].isLessThan( zero )) {
      latitude = negate( abs( parameters[9] ) );
    } else {
      latitude = abs( parameters[9] );
    }
    computeSolarParams( year, month, day, negate( parameters[1] ), latitude, negate( parameters[5] ),
                        sunrise, sunTransit, sunset, rightAscension, declination, polarNight );
    FixedDecimal sinProduct = multiply( sin( declination[0] ), sin( latitude ));
    FixedDecimal cosProduct = multiply( cos( declination[0] ), cos( latitude ));
    // Night is 24 minus the day length: sunrise 5 and sunset 19 give 10 hours.
    FixedDecimal nightLength = subtract( twentyFour, subtract( sunset[0], sunrise[0] ));
    FixedDecimal fajrHours = multiply( acos( divide( subtract( sin( negate( parameters[6] )), sinProduct ), cosProduct )), hoursPerRadian );
    FixedDecimal fajrTime = subtract( subtract( sunTransit[0], fajrHours ), parameters[0] );
    FixedDecimal ishaTime;
    if ( parameters[7].isNotEqualTo( zero )) {
      FixedDecimal ishaHours = multiply( acos( divide( subtract( sin( negate( parameters[7] )), sinProduct ), cosProduct )), hoursPerRadian );
      ishaTime = add( add( sunTransit[0], ishaHours ), parameters[0] );
    } else {
      // With a zero Isha angle, Isha is 1.5 hours after sunset, without the margin.
      ishaTime = add( sunset[0], parameters[10] );
    }
    // Fractions of that night: Isha at 20.5 gives (20.5 - 19)/10 = 0.15, and Fajr at 3 gives (5 -
    // 3)/10 = 0.2.
    ishaFraction[0] = divide( subtract( ishaTime, sunset[0] ), nightLength );
    fajrFraction[0] = divide( subtract( sunrise[0], fajrTime ), nightLength );
}

/**
 * Compares a slot's hour and minute, as DateUtil extracts them, with the calendar from
 * DateUtil.getCalendar(). For a slot at 13:30, a time of 13:10 gives NEXT, 13:30:00 gives CURRENT
 * and 13:30:05 gives PAST.
 */
private int getPrayerStatus( int currentPrayer ) {

    Calendar cal = DateUtil.getCalendar();
    int secs = cal.get(Calendar.SECOND);
    int mins = cal.get(Calendar.MINUTE);
    int hours = cal.get(Calendar.HOUR_OF_DAY);
    // rightNow is zero, so a match counts as CURRENT only during second 0 of the minute.
    int rightNow = 0;

    int prayerMinutes = DateUtil.parseCalcMinutes( prayerTimes[currentPrayer] );
    int prayerHours   = DateUtil.parseCalcInt( prayerTimes[currentPrayer] );

    // the prayer at index 2 counts as current half an hour before its calculated time
    if( currentPrayer == 2 ) {
      int earlyMinutes = DateUtil.parseCalcMinutes( subtract( prayerTimes[currentPrayer], half ) );

      if( DateUtil.parseCalcInt( subtract( prayerTimes[currentPrayer], half ) ) == hours && earlyMinutes == mins && rightNow == secs )
        return STATUS_CURRENT;
    }

    // Slot 2 is left out here, so at its own minute it falls through to PAST.
    if( prayerHours == hours && prayerMinutes == mins && rightNow == secs && currentPrayer != 2 )
      return STATUS_CURRENT;
    else if( prayerHours > hours )
      return STATUS_NEXT;
    else if( prayerHours == hours && prayerMinutes > mins )
      return STATUS_NEXT;
    else if( prayerHours < hours )
      return STATUS_PAST;
    else if( prayerHours == hours && prayerMinutes <= mins )
      return STATUS_PAST;

    return STATUS_FUTURE;

  }

  public String getPastPrayer() {
    // Walks slots 6 down to 1 and returns the first PAST one as name = time, or an empty string.
    // At 14:00, with slot 3 at 12:10 and slots 4 to 6 later, slot 3 is returned.
    for( int i = prayerIds.length - 1; i >= 0; i-- ) {
      if(getPrayerStatus( prayerIds[i] ) == STATUS_PAST)
        return new StringBuffer().append(AlarmNames.getName(prayerIds[i])).append(" = ").append(formatTime( prayerIds[i] )).toString();
    }

    return "";
  }

  public String getNextPrayer() {
    // Walks slots 1 up to 6 and returns the first NEXT one, or an empty string; in the same
    // example, with slots 1 to 3 earlier, slot 4.
    for( int i = 0; i < prayerIds.length; i++ ) {
      if(getPrayerStatus( prayerIds[i] ) == STATUS_NEXT)
        return new StringBuffer().append(AlarmNames.getName(prayerIds[i])).append(" = ").append(formatTime( prayerIds[i] )).toString();
    }

    return "";
  }

  public int getCurrentPrayer() {
    // Returns the first CURRENT slot number after printing its name, or -1 when none matches.
    for( int i = 0; i < prayerIds.length; i++ ) {
      if(getPrayerStatus( prayerIds[i] ) == STATUS_CURRENT) {
        System.out.println(new StringBuffer().append("NOW=").append(AlarmNames.getName(prayerIds[i])).toString());
        return prayerIds[i];
      }
    }

    return -1;
  }

  public String formatTime( int currentPrayer ) {
    // The third argument is the negated twelveHourClock setting.
    return DateUtil.formatTimeShort( DateUtil.parseCalcInt( prayerTimes[currentPrayer] ),
      DateUtil.parseCalcMinutes( prayerTimes[currentPrayer] ),
      !AzaanMIDlet.getInstance().settings.twelveHourClock
      );
  }

}
