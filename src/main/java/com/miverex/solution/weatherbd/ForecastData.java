/*
 * Holds one forecast entry as plain strings. Every value is fixed at construction and read back
 * through getters; nothing is parsed or converted here.
 */
package com.miverex.solution.weatherbd;

public class ForecastData {

    /**
     * Values are kept as text exactly as given, for example pressure "1012" rather than a number,
     * so callers add units and formatting themselves.
     */
    private String date, description, icon, pressure, max, min, humidity, windSpeed,windAngle,country,cityName;

    /**
     * Leaves country and cityName null, so getCountry and getCityName return null for objects
     * built this way.
     */
    public ForecastData(String date, String description, String icon, String pressure, String max,  String min, String humidity, String windSpeed,String windAngle) {
        this.date = date;
        this.description = description;
        this.icon = icon;
        this.pressure = pressure;
        this.max = max;
        this.min = min;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.windAngle = windAngle;
    }

    /**
     * Same as the nine-argument form, but also sets country and cityName, which come first in the
     * parameter list, ahead of date.
     */
    public ForecastData(String country, String cityName, String date, String description, String icon, String pressure, String max, String min, String humidity, String windSpeed,String windAngle) {
        this.country=country;
        this.cityName=cityName;
        this.date = date;
        this.description = description;
        this.icon = icon;
        this.pressure = pressure;
        this.max = max;
        this.min = min;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.windAngle = windAngle;
    }

    public String getCountry() {
        return country;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getPressure() {
        return pressure;
    }

    public String getMax() {
        return max;
    }

    public String getMin() {
        return min;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getIcon() {
        return icon;
    }

    public String getWindAngle() {
        return windAngle;
    }
}
