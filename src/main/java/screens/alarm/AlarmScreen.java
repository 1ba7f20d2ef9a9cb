/*
 * Draws an analogue clock on the left half of a black canvas, with the location at the top, the
 * date and time to the right, the past and next prayer below, and raises prayer alarms. The
 * constructor works out all geometry once from the canvas size, then builds today's and tomorrow's
 * prayer calculators on the midlet. refreshClock checks for a new day and a due prayer before
 * asking for a repaint, and paint redraws everything from the current time. The painting flag, set
 * only while paint runs, makes refreshClock skip its work, and updatingAlarm keeps showAlarm from
 * being entered twice.
 */
package screens.alarm;

import calculator.AlarmNames;
import calculator.FixedDecimal;
import calculator.FixedMath;
import calculator.PrayerTimes;

import java.util.Calendar;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import location.Location;
import location.LocationList;

import midlet.AzaanMIDlet;

import screens.CalculationMethodPair;
import screens.MainMenuScreen;

import utilities.AppConfig;
import utilities.DateUtil;

public class AlarmScreen extends Canvas implements CommandListener {
	/**
	 * The clock's diameter is this fraction of the canvas's shorter side; on a 240x320 canvas the
	 * radius is 240*0.55/2 = 66.
	 */
	public static final FixedDecimal clockRatio = new FixedDecimal("0.55");
	/**
	 * Multiplier on the radius for the hour markers' outer ends; 1 puts them on the rim.
	 */
	public static final FixedDecimal unitValue = new FixedDecimal("1");
	/**
	 * Hand lengths as fractions of the radius: with radius 66 the second, minute and hour hands
	 * are about 59, 56 and 40 pixels.
	 */
	public static final FixedDecimal secondHandScale = new FixedDecimal("0.9");
	public static final FixedDecimal minuteHandScale = new FixedDecimal("0.85");
	public static final FixedDecimal hourHandScale = new FixedDecimal("0.6");

	/** boundingBox=(width,height) */
	private CalculationMethodPair canvasSize, clockBounds, clockCenter;
	/**
	 * radius is half the clock diameter and shortSide the smaller of width and height, both in
	 * pixels.
	 */
	private FixedDecimal radius, shortSide;

	/**
	 * Outer end of each hour tick, on the rim, paired by index with its inner end; index 0 is 12
	 * o'clock and the indexes run clockwise.
	 */
	private CalculationMethodPair[] hourMarkers;
	private CalculationMethodPair[] hourMarkerEnds;
	/**
	 * Label text per marker index, with "12" at index 0 so each label matches the marker at the
	 * same index.
	 */
	private String[] hourLabels;

	/** pi/2 rad, the quarter turn from 3 o'clock back to 12 */
	private FixedDecimal quarterTurn = FixedMath.divide(FixedMath.getPi(),
			FixedMath.two);

	/**
	 * Radians per second for the second hand, pi/30, so 60 seconds make a full turn.
	 */
	private FixedDecimal secondAngleScale = FixedMath.divide(FixedMath.getPi(),
			new FixedDecimal("30"));
	/**
	 * Radians per second elapsed in the hour, pi/1800, so 3600 seconds turn the minute hand once.
	 */
	private FixedDecimal minuteAngleScale = FixedMath.divide(secondAngleScale,
			FixedMath.sixty);

	/**
	 * Radians per second elapsed in twelve hours, pi/21600; 43200 seconds give 2*pi.
	 */
	private FixedDecimal hourAngleScale = FixedMath.divide(minuteAngleScale,
			FixedMath.twelve);

	private FixedDecimal secondHandLength, minuteHandLength, hourHandLength;

	/**
	 * True only while paint runs; refreshClock returns early when it is set.
	 */
	boolean painting = false;

	public static Command menuCommand = new Command("Menu", Command.OK, 1);
	public static Command exitCommand = new Command("Exit", Command.STOP, 2);

	/**
	 * Time sampled by drawHands at the start of each paint.
	 */
	private Calendar currentTime;

	private AzaanMIDlet midlet;

	/**
	 * Keeps refreshClock from entering showAlarm again while a call is still running.
	 */
	boolean updatingAlarm = false;

	/**
	 * Day the prayer calculators were built for; refreshClock compares its day of month with the
	 * current one.
	 */
	Calendar today;

	public AlarmScreen() {

		midlet = AzaanMIDlet.getInstance();

		addCommand(menuCommand);
		addCommand(exitCommand);
		setCommandListener(this);

		// Worked example used below: a 240x320 canvas.
		FixedDecimal height = new FixedDecimal(new Integer(getHeight()));
		FixedDecimal width = new FixedDecimal(new Integer(getWidth()));

		canvasSize = new CalculationMethodPair(width, height);

		if (canvasSize.first.isLessThan(canvasSize.second))
			shortSide = canvasSize.first;
		else
			shortSide = canvasSize.second;

		// radius = shortSide * 0.275, so 240 * 0.275 = 66.
		radius = FixedMath.multiply(shortSide, FixedMath.divide(clockRatio,
				FixedMath.two));

		// Top-left corner of a square of side 2*radius centred on the canvas: ((240-132)/2,
		// (320-132)/2) = (54, 94).
		clockBounds = new CalculationMethodPair(FixedMath.divide(FixedMath
				.subtract(width, FixedMath.multiply(radius, FixedMath.two)),
				FixedMath.two), FixedMath.divide(FixedMath.subtract(height,
				FixedMath.multiply(radius, FixedMath.two)), FixedMath.two));

		// The centre sits a quarter of the width across and, since clockBounds.second + radius =
		// height/2, half the height down: (60, 160) for 240x320.
		clockCenter = new CalculationMethodPair(FixedMath.add(FixedMath.zero,
				new FixedDecimal(new Integer(getWidth() / 4))),
				FixedMath.subtract(FixedMath.add(clockBounds.second, radius),
						FixedMath.zero));

		secondHandLength = FixedMath.multiply(secondHandScale, radius);
		minuteHandLength = FixedMath.multiply(minuteHandScale, radius);
		hourHandLength = FixedMath.multiply(hourHandScale, radius);

		// Must come after clockCenter is set, because the markers are placed around it.
		buildHourMarkers(FixedMath.multiply(radius, unitValue));

		// Sets today and the midlet's calculators, which refreshClock and drawTimes read, so it
		// has to run before the first refresh or paint.
		initPrayerTimes();

	}

	public void refreshClock() {

		// Skips the whole refresh, alarm check included, while a paint is in progress.
		if (painting)
			return;
		
		// Nothing is done while another screen, such as a shown alarm alert, is current.
		if (midlet.display.getCurrent()!=this)
			return;

		// Only the day of month is compared, which catches a change between consecutive days, e.g.
		// from 31 to 1.
		if (this.today.get(Calendar.DAY_OF_MONTH) != DateUtil.getCalendar().get(
				(Calendar.DAY_OF_MONTH))) {
			midlet.updateTimes();
		}

		// -1 means no prayer is currently due
		int id = midlet.calculatorToday.getCurrentPrayer();
		// While a prayer stays due, each call reaches showAlarm again until the alert replaces
		// this canvas and the display check above returns early.
		if (id != -1)
			if (!updatingAlarm) {
				updatingAlarm = true;
				showAlarm(id);
				updatingAlarm = false;
			}

		// repaint only queues a request; paint runs later on the UI thread.
		this.repaint();

	}

	/**
	 * i is a 1-based prayer id, so alarms is indexed i-1. The alert stays until it is
	 * dismissed, and the display then returns to the previous screen.
	 */
	public void showAlarm(int i) {
		// Nothing is shown for a disabled alarm.
		if (midlet.settings.alarms[i - 1] == true) {
			// The alarm name serves as both the help-text key and the alert title.
			String info = AppConfig
					.lookupHelpText(AlarmNames.getAlarmName(i));
			Alert a = new Alert(AlarmNames.getAlarmName(i), info, null,
					AlertType.ALARM);
			a.setTimeout(Alert.FOREVER);
			midlet.display.setCurrent(a);
		}
	}

	private void initPrayerTimes() {
		// Tomorrow is today's date plus one day; its calculator gives the next morning's prayer in
		// drawTimes.
		Calendar today = DateUtil.getCalendar();
		this.today = today;
		Calendar other = DateUtil.addOneDay(today.getTime());
		midlet.calculatorToday = new PrayerTimes(today);
		midlet.calculatorOther = new PrayerTimes(other);

	}

	/**
	 * Places twelve ticks around clockCenter, each running from length out from the centre inward
	 * to 75% of length at 12, 3, 6 and 9 and to 90% elsewhere. The angle i*pi/6 - pi/2 puts index
	 * 0 straight up because screen y grows downward; i = 3 gives angle 0, the point (cx+length,
	 * cy).
	 */
	private void buildHourMarkers(FixedDecimal length) {
		hourMarkers = new CalculationMethodPair[12];
		hourMarkerEnds = new CalculationMethodPair[12];
		hourLabels = new String[12];
		// pi/6 radians, the 30 degrees between adjacent hours.
		FixedDecimal arcLength = FixedMath.divide(FixedMath.getPi(),
				new FixedDecimal("6"));

		// fill array with string labels to draw
		hourLabels[0] = "12";
		for (int i = 1; i < hourMarkers.length; i++)
			hourLabels[i] = Integer.toString(i);

		for (int i = 0; i < hourMarkers.length; i++) {
			FixedDecimal pos = new FixedDecimal(new Integer(i));

			FixedDecimal x = FixedMath
					.add(FixedMath.multiply(FixedMath.cos(FixedMath.subtract(
							FixedMath.multiply(pos, arcLength), quarterTurn)),
							length), clockCenter.first);

			FixedDecimal y = FixedMath.add(FixedMath.multiply(FixedMath
					.sin(FixedMath.subtract(
							FixedMath.multiply(pos, arcLength), quarterTurn)),
					length), clockCenter.second);
			hourMarkers[i] = new CalculationMethodPair(x, y);
			FixedDecimal scale;
			// Quarter-hour ticks are longer: with radius 66 about 16 pixels against about 7.
			if (i % 3 == 0) {
				scale = new FixedDecimal("0.75");
			} else {
				scale = new FixedDecimal("0.9");
			}
			// The inner end scales the vector from the centre to (x, y) by scale, then adds the
			// centre back.
			hourMarkerEnds[i] = new CalculationMethodPair(FixedMath.add(
					FixedMath.multiply(FixedMath.subtract(x, clockCenter.first),
							scale), clockCenter.first), FixedMath.add(FixedMath
					.multiply(FixedMath.subtract(y, clockCenter.second), scale),
					clockCenter.second));

		}

	}

	/**
	 * Clears to black, then draws the hands before the text; the painting flag brackets the work
	 * for refreshClock.
	 */
	protected void paint(Graphics g) {
		painting = true;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		drawHands(g);
		drawTimes(g);
		painting = false;

	}

	private void drawTimes(Graphics g) {
		Location l = LocationList.getInstance().getLocation(
				midlet.settings.getLocationIndex());

		// yDiff is the gap above the clock, (height - 2*radius)/2: 94 for a 320-high canvas with
		// radius 66.
		FixedDecimal yDiff = FixedMath.divide(FixedMath.subtract(
				new FixedDecimal(new Integer(getHeight())),
				FixedMath.add(radius, radius)), FixedMath.two);

		// The city's baseline is at a third of the gap and the country's just over twice that: 31
		// and 65 in the example.
		int cityY = FixedMath.divide(yDiff, FixedMath.three).toInt();
		int countryY = cityY * 2 + 3;
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		g.drawString(l.town, getWidth() / 2, cityY, Graphics.BASELINE
				| Graphics.HCENTER);
		g.drawString(l.country, getWidth() / 2, countryY, Graphics.BASELINE
				| Graphics.HCENTER);

		// Display Date and Time
		int clockX = (getWidth() / 4) * 3;
		// Date and time are centred at three quarters of the width, opposite the clock at one
		// quarter; the date's baseline is level with the clock centre and the time's 10 pixels
		// lower.
		int clockY = clockCenter.second.toInt();
		Calendar gcal = Calendar.getInstance();
		// The last argument is the negation of the twelve-hour setting.
		String time = DateUtil.formatTimeWithSeconds(gcal.get(Calendar.HOUR_OF_DAY),
				gcal.get(Calendar.MINUTE), gcal.get(Calendar.SECOND),
				!this.midlet.settings.twelveHourClock);

		g.drawString(DateUtil.formatDayMonth(gcal.getTime()), clockX, clockY,
				Graphics.BASELINE | Graphics.HCENTER);
        g.drawString(time, clockX, clockY+10,
				Graphics.BASELINE | Graphics.HCENTER);
		
		// The past prayer's baseline is yDiff + yDiff/1.8 + 2*radius, below the clock: about 94 +
		// 52 + 132 = 278 in the example, drawn 3 pixels higher.
		int previousPrayerY = FixedMath.add(
				FixedMath.add(yDiff, FixedMath.divide(yDiff, new FixedDecimal(
						"1.8"))),
				FixedMath.add(radius, radius)).toInt();

		g.setColor(255, 255, 255);
		g.drawString(midlet.calculatorToday.getPastPrayer(), getWidth() / 2,
				previousPrayerY - 3, Graphics.BASELINE | Graphics.HCENTER);

		// The next prayer uses yDiff/1.1 instead, about 94 + 85 + 132 = 311 less 2, so it sits
		// under the past prayer.
		int nextPrayerY = FixedMath
				.add(
						FixedMath
								.add(
										yDiff,
										FixedMath
												.divide(
														yDiff,
														new FixedDecimal(
																"1.1"))),
						FixedMath.add(radius, radius)).toInt() - 2;

		g.setColor(255, 255, 255);
		// When today's calculator returns an empty next prayer, the line shows entry 1 of
		// tomorrow's calculator, labelled as tomorrow's Fajr.
		if (midlet.calculatorToday.getNextPrayer().equals(""))
			g.drawString("Fajr(Tom)="
					+ midlet.calculatorOther.formatTime(1),
					getWidth() / 2, nextPrayerY, Graphics.BASELINE
							| Graphics.HCENTER);
		else
			g.drawString(midlet.calculatorToday.getNextPrayer(), getWidth() / 2,
					nextPrayerY, Graphics.BASELINE | Graphics.HCENTER);

	}

	/**
	 * Each tip is centre + length*(cos a, sin a) with a = t*scale - pi/2, where t is the seconds
	 * elapsed in that hand's cycle. At 3:00:00 the hour hand has t = 10800 and a = 10800*pi/21600
	 * - pi/2 = 0, so it points right.
	 */
	private void drawHands(Graphics g) {
		currentTime = DateUtil.getCalendar();
		FixedDecimal seconds = new FixedDecimal(new Integer(currentTime
				.get(Calendar.SECOND)));
		FixedDecimal minutes = new FixedDecimal(new Integer(currentTime
				.get(Calendar.MINUTE)));
		// HOUR already runs 0 to 11, and the modulo keeps it there.
		FixedDecimal hours = new FixedDecimal(new Integer(currentTime
				.get(Calendar.HOUR) % 12));

		// Minutes and hours are converted to seconds so each hand also moves with the smaller
		// units: minutesA = minutes*60, hoursA = hours*3600.
		FixedDecimal minutesA = FixedMath.multiply(minutes, FixedMath.sixty);
		FixedDecimal hoursA = FixedMath.multiply(FixedMath.multiply(hours,
				FixedMath.sixty), FixedMath.sixty);
		g.setColor(64, 64, 64);

		g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));

		// draw hour markers

		for (int i = 0; i < hourMarkers.length; i++) {
			g.drawLine(hourMarkers[i].first.toInt(),
					hourMarkers[i].second.toInt(),
					hourMarkerEnds[i].first.toInt(),
					hourMarkerEnds[i].second.toInt());
		}

		// hour hand
		g.setColor(255, 0, 0);
		FixedDecimal hourHandEndPoint1X = FixedMath.add(
				FixedMath.multiply(
						FixedMath.cos(FixedMath.subtract(FixedMath.multiply(
								FixedMath.add(FixedMath.add(hoursA,minutesA),seconds), hourAngleScale),
								quarterTurn)), hourHandLength),
				clockCenter.first);
		FixedDecimal hourHandEndPoint1Y = FixedMath.add(
				FixedMath.multiply(
						FixedMath.sin(FixedMath.subtract(FixedMath.multiply(
								FixedMath.add(FixedMath.add(hoursA,minutesA),seconds), hourAngleScale),
								quarterTurn)), hourHandLength),
				clockCenter.second);
		// Tail offsets are a tenth of the tip's offset from the centre, with x and y swapped;
		// integer division truncates toward zero.
		int tailHourY = (hourHandEndPoint1Y.toInt() - clockCenter.second.toInt()) / 10;
		int tailHourX = (hourHandEndPoint1X.toInt() - clockCenter.first.toInt()) / 10;
		
		// The two edge lines start at the centre shifted by minus and plus (dy/10, dx/10): for a
		// tip 40 pixels right, dx = 40 and dy = 0, so they start at (cx, cy-4) and (cx, cy+4),
		// forming a narrow wedge around the centre line.
		g.drawLine(clockCenter.first.toInt()-tailHourY, clockCenter.second.toInt()
				-tailHourX, hourHandEndPoint1X.toInt(), hourHandEndPoint1Y
				.toInt());
		g.drawLine(clockCenter.first.toInt()+tailHourY, clockCenter.second.toInt()
				+tailHourX, hourHandEndPoint1X.toInt(), hourHandEndPoint1Y
				.toInt());

		g.drawLine(clockCenter.first.toInt(), clockCenter.second.toInt(),
				hourHandEndPoint1X.toInt(), hourHandEndPoint1Y.toInt());

		// minute hand
		g.setColor(0, 255, 0);
		// The angle uses seconds elapsed in the hour; at 15 minutes 30 seconds t = 930, putting
		// the hand pi/60 past 3 o'clock.
		FixedDecimal minuteHandEndPoint1X = FixedMath.add(
				FixedMath.multiply(FixedMath.cos(FixedMath.subtract(FixedMath
						.multiply(FixedMath.add(minutesA, seconds), minuteAngleScale),
						quarterTurn)), minuteHandLength), clockCenter.first);

		FixedDecimal minuteHandEndPoint1Y = FixedMath.add(FixedMath.multiply(
				FixedMath.sin(FixedMath.subtract(FixedMath.multiply(FixedMath
						.add(minutesA, seconds), minuteAngleScale), quarterTurn)),
				minuteHandLength), clockCenter.second);

		// Same wedge as the hour hand but narrower, with offsets of a fifteenth.
		int tailMinuteY = (minuteHandEndPoint1Y.toInt() - clockCenter.second.toInt()) / 15;
		int tailMinuteX = (minuteHandEndPoint1X.toInt() - clockCenter.first.toInt()) / 15;
		
		g.drawLine(clockCenter.first.toInt()-tailMinuteY, clockCenter.second.toInt()
				-tailMinuteX, minuteHandEndPoint1X.toInt(), minuteHandEndPoint1Y
				.toInt());
		g.drawLine(clockCenter.first.toInt()+tailMinuteY, clockCenter.second.toInt()
				+tailMinuteX, minuteHandEndPoint1X.toInt(), minuteHandEndPoint1Y
				.toInt());

		g.drawLine(clockCenter.first.toInt(), clockCenter.second.toInt(),
				minuteHandEndPoint1X.toInt(), minuteHandEndPoint1Y.toInt());

		// second hand
		g.setColor(0, 0, 255);
		// A single line that steps pi/30 per whole second.
		FixedDecimal secondHandEndPoint1X = FixedMath.add(FixedMath.multiply(
				FixedMath.cos(FixedMath.subtract(FixedMath.multiply(seconds,
						secondAngleScale), quarterTurn)), secondHandLength),
				clockCenter.first);
		FixedDecimal secondHandEndPoint1Y = FixedMath.add(FixedMath.multiply(
				FixedMath.sin(FixedMath.subtract(FixedMath.multiply(seconds,
						secondAngleScale), quarterTurn)), secondHandLength),
				clockCenter.second);

		g.drawLine(clockCenter.first.toInt(), clockCenter.second.toInt(),
				secondHandEndPoint1X.toInt(), secondHandEndPoint1Y.toInt());

	}

	/**
	 * Exit runs the midlet's own cleanup through destroyApp before notifyDestroyed, since the
	 * platform does not call destroyApp once a midlet reports itself destroyed.
	 */
	public void commandAction(Command c, Displayable d) {
		if (c == exitCommand) {

			midlet.destroyApp(false);
			midlet.notifyDestroyed();
		}

		else if (c == this.menuCommand) {
			// The new menu screen is not kept by this class.
			new MainMenuScreen("Menu");
		}

	}
}
