package com.miverex.solution.weatherbd;

/**
 * Builds the weather service's addresses for one city. The base address and the key are read
 * from the system properties weather.api.url and weather.api.key; no key ships.
 */
public class CurrentWeatherURL {

    private String cityId, units;

    public CurrentWeatherURL(String cityId, String units) {
        this.cityId = cityId;
        this.units = units;
    }

    public String getUrl() {
        return address("weather");
    }

    public String getForecastUrl() {
        return address("forecast");
    }

    private String address(String kind) {
        return System.getProperty("weather.api.url", "https://api.openweathermap.org/data/2.5/")
                + kind + "?id=" + cityId + "&units=" + units
                + "&appid=" + System.getProperty("weather.api.key", "");
    }
}
