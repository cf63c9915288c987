package com.zalsano.pilotsfriend.model;

import android.util.Log;

import com.zalsano.pilotsfriend.AppConstants;

/**
 * Holds an altimeter value and a Celsius temperature. Temperature is stored only in Celsius, and
 * the Fahrenheit accessors convert on every call.
 */
public class AltitudeModel implements AppConstants {
	/* ** Air Data Section ** */

	// Temperatures
	public static double STD_TEMP_SEA_LVL = 288.15; // K
	public static double STD_LAPSE_RATE = 0.0065;// K/m
	public static double KELVIN_FACTOR = 273.15; // Add to Celsius do change to
													// Kelvin
	// Pressures
	public static double STD_PRESSURE = 29.92126; // in Hg
	// Densities
	public static double AIR_DENSITY = 1.225; // kg/cu.m
	// Conversions
	protected static double in_per_mb = 0.029529980164712324;
	protected static double m_per_ft = 0.3048;
	protected static double mb_per_in = 33.86389;
	protected static double ft_per_m = 3.28084;

	private double altimeter = 29.92;

	private double tempC;

	private double minAltimeter;

	private double maxAltimeter;

	private double minTempC;

	private double maxTempC;

	public AltitudeModel() {
	}

	public AltitudeModel(double altitude, double tempC) {
		this.altimeter = altitude;
		this.tempC = tempC;
	}

	public double getAltimeter() {
		return altimeter;
	}

	public void setAltimeter(double altitude) {
		this.altimeter = altitude;
	}

	public double getTempC() {
		return tempC;
	}

	public void setTempC(double tempC) {
		this.tempC = tempC;
	}

	/**
	 * Fahrenheit = Celsius * 9/5 + 32
	 * 
	 * @return the temperature in Fahrenheit
	 */
	public double getTempF() {
		// getTempC() * 9 is a double before the division, so 9 / 5 never truncates to 1. For
		// example, 15 C gives 59 F.
		return ((getTempC() * 9 / 5) + 32);
	}

	/**
	 * Celsius = (Fahrenheit - 32) * 5/9
	 * 
	 * @param tempF
	 *            the temperature in Fahrenheit
	 */
	public void setTempF(double tempF) {
		// tempF - 32 is already a double, so 5 / 9 does not collapse to integer zero. For example,
		// 59 F gives 15 C.
		setTempC(((tempF - 32) * 5 / 9));
	}

	public String getTempString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Temperature: ");
		buffer.append(getTempC());
		buffer.append(DEGREE_SIGN);
		buffer.append("C");
		return buffer.toString();
	}

	public String getAltimeterString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Indicated Altitude: ");
		buffer.append(getAltimeter());
		buffer.append(" ft");
		return buffer.toString();
	}

	public String getDensityAltitudeString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Density Altitude: ");
		buffer.append(getDensityAlt());
		buffer.append(" ft");
		return buffer.toString();
	}

	/**
	 * Kelvin = Celsius + 273.15
	 * 
	 * @param celsiusTemp
	 * @return
	 */
	public static double getKelvin(double celsiusTemp) {
		return (celsiusTemp + KELVIN_FACTOR);
	}

	/**
	 * Celsius = Kelvin - 273.15
	 * 
	 * @param kelvinTemp
	 * @return
	 */
	public static double getCelsius(double kelvinTemp) {
		return (kelvinTemp - KELVIN_FACTOR);
	}

	/**
	 * Calculate the standard temperature given the pressure altitude in
	 * meters.
	 * 
	 * @param altM
	 *            is the pressure altitude in meters
	 * @return the standard air temperature in C
	 */
	public static double getStandardTemp(double altM) {
		// For example, 1000 m gives 288.15 - 6.5 = 281.65 K, which is 8.5 C.
		return (getCelsius(STD_TEMP_SEA_LVL - (STD_LAPSE_RATE * altM)));
	}

	/**
	 * Calculates the pressure altitude from the given value.
	 * 
	 * <pre>
	 * pAlt = pressure altitude
	 * pAltCorr = the correction value for pressure altitude
	 * </pre>
	 */
	public static double getPressureAlt(double indAlt) {
		// An input of exactly 29.92126 makes the power 1, so the correction is 0 and the input
		// comes back unchanged.
		double pAltCorr = (145442.2 * (1 - (Math.pow((indAlt / STD_PRESSURE), 0.190261))));
		double pAlt = indAlt + pAltCorr;
		return pAlt;
	}

	/**
	 * Density altitude is pressure altitude corrected for non-standard
	 * temperature. Uses the current altimeter and temperature of the model.
	 * 
	 * @param altFt
	 * @param tempC
	 * @return
	 */
	public double getDensityAlt(double altFt, double tempC) {
		// Converts to Rankine, so 59 F gives 518.67.
		double tr = (getTempF() + 459.67); // Absolute temperature (temperature + 459.67°)
		double pressHg = getAltimeter();
		// The result reads only the model's altimeter and temperature; altFt and tempC appear only
		// in the log line. With 29.92 and 59 F the ratio is about 0.99947, which gives roughly 18
		// ft.
		double da = (145442.16 * (1 - Math
				.pow(((17.326 * pressHg) / tr), 0.235)));
		Log.d(AltitudeModel.class.getName(), "getDensityAlt() altFt=" + altFt
				+ " tempC=" + tempC + " tr=" + tr + " pressHg=" + pressHg);
		// Rounds to whole feet.
		return roundNum(da, 0);
	}

	/**
	 * Returns the standard temperature in Celsius for the current temperature
	 * value.
	 * 
	 * @return
	 */
	public double getStandardTemp() {
		return getStandardTemp(getTempC());
	}

	/**
	 * Returns the pressure altitude for the current altimeter.
	 * 
	 * @return
	 */
	public double getPressureAlt() {
		return getPressureAlt(getAltimeter());
	}

	/**
	 * Density altitude is pressure altitude corrected for current temperature.
	 * 
	 * @return
	 */
	public double getDensityAlt() {
		return getDensityAlt(getAltimeter(), getTempC());
	}

	/**
	 * This method will check the given value to see if it is valid. Then if it
	 * is not valid, it will log a message.
	 * 
	 * @param value
	 * @param message
	 * @return
	 */
	protected boolean validateInput(double value, String message) {
		// Only NaN and the infinities fail and get logged; any finite value passes, including
		// negatives and zero.
		boolean isValid = false;
		// Validate measure
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			Log.e(AltitudeModel.class.getName(), message);
		} else {
			isValid = true;
		}
		return isValid;
	}

	/**
	 * Rounds number taken in by the function and returns the rounded value.
	 * Prevents long decimal places from emerging, depending on how many places
	 * are 'allowed'.
	 * 
	 * example: roundNum(2.3651,3) returns 2.365 <br>
	 * example: roundNum(2.3629,3) returns 2.363
	 * 
	 * @param Num
	 * @param Places
	 * @return
	 */
	public double roundNum(double Num, double Places) {
		// Any Places of zero or less rounds to a whole number.
		if (Places > 0.0) {
			// Counts the digits after the point in Double.toString and rounds only when there are
			// more than Places. For example, 2.3651 has 4 digits, which is more than 3, so it
			// becomes 2.365.
			if (Double.toString(Num).length()
					- Double.toString(Num).lastIndexOf('.') > Places + 1) {
				double Rounder = Math.pow(10, Places);
				Num = (Math.round(Num * Rounder)) / Rounder;
			}
		} else {
			Num = Math.round(Num);
		}
		return Num;
	}

	/**
	 * Get vapor pressure using the simple calculation method.
	 * 
	 * e_w∼=6.1078 10^((7.5 ∗ T_c)/(237.3+T_c)) mb
	 * 
	 * @param tc
	 * @return
	 */
	public double vaporPressure(double tc) {
		// At 0 C this returns exactly 6.1078 mb. A tc of -237.3 makes the denominator zero.
		return (6.1078 * Math.pow(10, (7.5 * tc) / (237.3 + tc)));
	}

	/**
	 * Calculate the Vapor Pressure of water.
	 * 
	 * @param tc
	 * @return
	 */
	public double calcVaporPressure_gg(double tc) {
		double tk = tc + KELVIN_FACTOR;
		double k1 = 23.832241;
		// Base-10 logarithm taken as the ratio of natural logs.
		double k2 = -5.02808 * (Math.log(tk) / Math.log(10));
		double k3 = -1.3816e-07 * Math.pow(10, 11.334
				- (0.0303998 * tk));
		double k4 = 0.0081328
				* Math.pow(10, 3.49149 - (1302.8844 / tk));
		double k5 = -2949.076 / tk;
		double es = Math.pow(10, (k1 + k2 + k3 + k4 + k5));
		return es;
	}

	/**
	 * Calculate the Vapor Pressures using Wobus method, a polynomial fit of
	 * the saturation vapor pressure.
	 * 
	 * @param t
	 * @return
	 */
	public double calcVaporPressure_wobus(double t) {
		double eso = 6.1078;
		double c0 = .99999683;
		double c1 = -.90826951e-2;
		double c2 = .78736169e-4;
		double c3 = -.61117958e-6;
		double c4 = .43884187e-8;
		double c5 = -.29883885e-10;
		double c6 = .21874425e-12;
		double c7 = -.17892321e-14;
		double c8 = .11112018e-16;
		double c9 = -.30994571e-19;
		// Horner form of the ninth-degree polynomial, raised to the -8 power. At t = 0 the
		// polynomial is c0, so the result is about 6.10795.
		double es = eso
				* Math.pow(
						(c0
								+ t
								* (c1 + t
										* (c2 + t
												* (c3 + t
														* (c4 + t
																* (c5 + t
																		* (c6
																				+ t
																				* (c7 + t
																						* (c8 + t
																								* c9))))))))),
						-8);
		return es;
	}

	/**
	 * Calculate the calcAbsPress of air, in millibars.
	 * 
	 * @param pressure
	 * @param altitude
	 * @return
	 */
	public double calcAbsPress(double pressure, double altitude) {
		double k1 = 0.190284;
		double k2 = 8.4288 * Math.pow(10, -5);
		double p1 = Math.pow(pressure, k1);
		double p2 = altitude * k2;
		// At altitude 0, p1 raised to 1/k1 returns the pressure, so the result is the pressure
		// plus 0.3.
		double p3 = 0.3 + Math.pow((p1 - p2), (1 / k1));
		return p3;
	}

	/**
	 * Calculate the Dynamometer correction, assuming a normally aspirated
	 * engine.
	 * 
	 * @param temp
	 * @param abspress
	 * @param vapress
	 * @return
	 */
	public double calcDynoCorrection(double temp, double abspress,
			double vapress) {
		// abspress and vapress must share the unit of 29.235; equal values divide by zero. A dry
		// pressure of 29.235 at 25 C gives p1 = p2 = 1 and a correction of 1.0.
		double p1 = 29.235 / (abspress - vapress);
		double p2 = Math.pow(((273 + temp) / 298), 0.5);
		double p3 = 1.18 * (p1 * p2) - 0.18;
		return p3;
	}

	/**
	 * Calculate the density of air using the Ideal Gas Law.
	 * 
	 * @param abspressmb
	 * @param e
	 * @param tc
	 * @return
	 */
	public double calcDensity(double abspressmb, double e, double tc) {
		double Rv = 461.4964;
		double Rd = 287.0531;
		double tk = tc + KELVIN_FACTOR;
		// Converts mb to Pa. The dry-air partial pressure is the total minus the vapor pressure.
		double pv = e * 100;
		double pd = (abspressmb - e) * 100;
		double d = (pv / (Rv * tk)) + (pd / (Rd * tk));
		return d;
	}

	/**
	 * Calculate the altitude from the given air density.
	 * 
	 * @param d
	 * @return
	 */
	public double calcAltitude(double d) {
		double g = 9.80665;
		double Po = 101325;
		double To = 288.15;
		double L = 6.5;
		double R = 8.31432;
		double M = 28.9644;

		// Converts kg/m^3 to g/m^3 to match M in g/mol. A density of 1.225 makes the log argument
		// about 1, so h is about 0 m.
		double D = d * 1000;

		double p2 = L * R / (g * M - L * R) * Math.log((R * To * D) / (M * Po));
		// L is per km, so To / L is in km and the factor 1000 turns it into metres.
		double h = -(To / L) * (Math.exp(p2) - 1) * 1000;
		return h;
	}

	/**
	 * Calculate conversion from Geopotential Height to real Height.
	 * 
	 * @param h
	 * @return
	 */
	public double calcZ(double h) {
		double r = 6356000.0;
		// r is in metres, and h equal to r divides by zero. For example, h = 6356 m gives z of
		// about 6362.4 m.
		return ((r * h) / (r - h));
	}

	/**
	 * Calculate the conversion from real Height to Geopotential Height.
	 * 
	 * @param z
	 * @return
	 */
	public double calcH(double z) {
		double r = 6356000.0;
		// Exact inverse of calcZ: calcH(calcZ(h)) returns h.
		return ((r * z) / (r + z));
	}

	/**
	 * Calculate the pressure from the altimeter setting and the height.
	 * 
	 * @param As
	 * @param h
	 * @return
	 */
	public double calcAs2Press(double As, double h) {
		double k1 = 0.190263;
		double k2 = 8.417286e-05;
		// At h = 0 this returns As. If the inner difference goes negative, Math.pow returns NaN.
		double p = Math.pow((Math.pow(As, k1) - (k2 * h)), (1 / k1));
		return p;
	}

	/**
	 * Calculate Virtual Temperature.
	 * 
	 * @param tc
	 * @param abspressmb
	 * @param emb
	 * @return
	 */
	public double calcVirtualTemp(double tc, double abspressmb, double emb) {
		// With no vapor (emb = 0) this is plain Kelvin. emb and abspressmb only need a shared
		// unit.
		double p1 = (KELVIN_FACTOR + tc) / (1.0 - (0.378210 * emb / abspressmb));
		return p1;
	}

	/**
	 * Calculate the Density Altitude.
	 * 
	 * @param vtk
	 * @param abspressmb
	 * @return
	 */
	public double calcDensityAlt(double vtk, double abspressmb) {
		// 1013.25 mb at 288.15 K gives a ratio of about 0.9995, which is roughly 17 ft.
		double p1 = Math.pow((0.2842401 * abspressmb / vtk), 0.235);
		double p2 = 145366.0 * (1 - p1);
		return p2;
	}

	public double getMinAltimeter() {
		return minAltimeter;
	}

	public void setMinAltimeter(double minAltimeter) {
		this.minAltimeter = minAltimeter;
	}

	public double getMaxAltimeter() {
		return maxAltimeter;
	}

	public void setMaxAltimeter(double maxAltimeter) {
		this.maxAltimeter = maxAltimeter;
	}

	public double getMinTempC() {
		return minTempC;
	}

	public void setMinTempC(double minTempC) {
		this.minTempC = minTempC;
	}

	public double getMaxTempC() {
		return maxTempC;
	}

	public void setMaxTempC(double maxTempC) {
		this.maxTempC = maxTempC;
	}

}
