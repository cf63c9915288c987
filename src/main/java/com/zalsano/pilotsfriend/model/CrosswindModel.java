package com.zalsano.pilotsfriend.model;

/**
 * This is the model class the stores data for the Crosswind page.
 */
public class CrosswindModel {

    /**
     * Upper clamp used by setWindSpeed.
     */
    public static double MAX_WIND_SPEED = 60D;

    private double windSpeed;

    private double windDir;

    private double runwayHeading;

    public CrosswindModel() {
        // Do nothing
    }

    /**
     * Assigns fields directly, so no clamping or heading normalization happens here.
     */
    public CrosswindModel(double windSpeed, double windDir, double runwayHeading) {
        this.windSpeed = windSpeed;
        this.windDir = windDir;
        this.runwayHeading = runwayHeading;
    }

    /**
     * @return the windSpeed
     */
    public double getWindSpeed() {
        return windSpeed;
    }

    /**
     * @param windSpeed the windSpeed to set
     */
    public void setWindSpeed(double windSpeed) {
        // Validate the wind speed entered to prevent unreasonable data
        if (windSpeed > MAX_WIND_SPEED) {
            // For example, 75 is stored as 60 and -5 as 0.
            this.windSpeed = MAX_WIND_SPEED;
        } else if (windSpeed < 0D) {
            this.windSpeed = 0D;
        } else {
            this.windSpeed = windSpeed;
        }
    }

    public void incrementWindSpeed() {
        setWindSpeed(getWindSpeed() + 1D);
    }

    public void decrementWindSpeed() {
        setWindSpeed(getWindSpeed() - 1D);
    }

    /**
     * @return the windDir
     */
    public double getWindDir() {
        return windDir;
    }

    /**
     * @param windDir the windDir to set
     */
    public void setWindDir(double windDir) {
        // Cap wind direction to < 361 degrees.
        double dir = Math.round(windDir % 360D);
        // North is stored as 360, never 0, so stepping 360 + 1 gives 1 and 1 - 1 gives 360.
        dir = (dir == 0) ? 360D : dir;
        this.windDir = dir;
    }

    public void incrementWindDir() {
        setWindDir(getWindDir() + 1D);
    }

    public void decrementWindDir() {
        setWindDir(getWindDir() - 1D);
    }

    /**
     * @return the runwayHeading
     */
    public double getRunwayHeading() {
        return runwayHeading;
    }

    /**
     * @param runwayHeading the runwayHeading to set
     */
    public void setRunwayHeading(double runwayHeading) {
        // Cap runway heading to < 361 degrees.
        double hdg = Math.round(runwayHeading % 360D);
        // Only accept runway headings in increments of 10 degrees. Halves round up: 274 becomes
        // 270 and 275 becomes 280.
        hdg = Math.round(hdg / 10D) * 10D;
        // 0 becomes 360 after rounding to tens, so 1 to 4 become 360 too.
        hdg = (hdg == 0) ? 360D : hdg;
        this.runwayHeading = hdg;
    }

    public void incrementRunwayHeading() {
        // Steps by 10 to stay on the tens grid; 360 + 10 wraps to 10.
        setRunwayHeading(getRunwayHeading() + 10D);
    }

    public void decrementRunwayHeading() {
        setRunwayHeading(getRunwayHeading() - 10D);
    }

    /**
     * 270 gives 27 and 360 gives 36.
     */
    public int getRunwayNumber() {
        // RunwayNumber is Integer representation of left 2 digits of runway heading.
        return (int) (getRunwayHeading() / 10D);
    }

    public double getRelativeAngle() {
        // The result lies in [0, 360). For example, wind 10 on runway 350 gives -340 + 360 = 20.
        double ang = getWindDir() - getRunwayHeading();
        if (ang < 0D) {
            ang += 360D;
        }
        return ang;
    }

    public void setRelativeAngle(double angle) {
        // Goes through setWindDir so the sum wraps. For example, 350 + 30 gives 20.
        setWindDir(getRunwayHeading() + angle);
    }

    public double getHeadwindComponent() {
        double windRad = Math.toRadians(getWindDir());
        double rwRad = Math.toRadians(getRunwayHeading());
        // Rounded to whole units, and a negative value means a tailwind. For example, 20 at 60
        // degrees gives 10.
        double hw = Math.round(getWindSpeed() * Math.cos(windRad - rwRad));
        return hw;
    }

    public int getHeadwindDirection() {
        return (getHeadwindComponent() < 0D) ? -1 : 1;
    }

    /**
     * The cross wind component is windSpeed x sin X<br>
     * where windSpeed is the true speed of the wind and X is the compass angle
     * between the wind direction and the runway heading.
     */
    public double getCrosswindComponent() {
        double windRad = Math.toRadians(getWindDir());
        double rwRad = Math.toRadians(getRunwayHeading());
        // A positive value means wind from the right of the runway heading. For example, wind 090
        // on runway 360 gives sin of -270 degrees, which is +1.
        double cw = Math.round(getWindSpeed() * Math.sin(windRad - rwRad));
        return cw;
    }

    public int getCrosswindDirection() {
        return (getCrosswindComponent() < 0D) ? -1 : 1;
    }

    public boolean isRight() {
        // Zero counts as right, just as a zero headwind counts as headwind.
        return getCrosswindComponent() >= 0;
    }

    public boolean isLeft() {
        return !isRight();
    }

    public boolean isHeadwind() {
        return getHeadwindComponent() >= 0;
    }

    public boolean isTailwind() {
        return !isHeadwind();
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getSimpleName());
        buffer.append("(");
        buffer.append("windSpeed: ");
        buffer.append(getWindSpeed());
        buffer.append(" windDir: ");
        buffer.append(getWindDir());
        buffer.append(" runwayHeading: ");
        buffer.append(getRunwayHeading());
        buffer.append(" relativeAngle: ");
        buffer.append(getRelativeAngle());
        buffer.append(") ");
        return buffer.toString();
    }
}
