package app.meter;

import java.util.Date;

/**
 * One fare as the taxi meter reports it: amount, fare and toll, distance in metres, start and end
 * time, and the time stood still in seconds.
 */
public class MeterRecord {
    public int amount;
    public int fare;
    public int tollFare;
    public int distance;
    public long startMillis;
    public long endMillis;
    public int stopDuration;

    public int getAmount() {
        return amount;
    }

    public int getFare() {
        return fare;
    }

    public int getTollFare() {
        return tollFare;
    }

    public int getDistance() {
        return distance;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public Date getStartTime() {
        return new Date(startMillis);
    }

    public Date getEndTime() {
        return new Date(endMillis);
    }

    public int getStopDuration() {
        return stopDuration;
    }
}
