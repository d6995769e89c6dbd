/*
 * Robolectric tests that build MainActivity, point weather.api.url at a local WeatherStub server,
 * press its buttons and read back the texts and icon the fragments show. Each step uses
 * Launcher.settle to wait until the stub has answered a running total of requests counted from the
 * test's start, and then lets the main looper deliver the answers. These totals check which
 * requests were sent: the start screen accounts for one, each Search or Forecast for a known city
 * adds one, and an unknown city adds none. stop shuts the server after every test.
 */
package com.miverex.solution.weatherbd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Launcher;
import stubs.WeatherStub;

/** Drives MainActivity as a user does, against the weather service stand-in and stubs/weather.csv. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    WeatherStub stub;
    Activity activity;

    private void start() throws Exception {
        stub = new WeatherStub();
        // This is set before the activity is built because the first request goes out while the
        // activity starts; the stub gets a new port in every test.
        System.setProperty("weather.api.url", stub.getUrl());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One answer: the current weather that the start screen asks for.
        Launcher.settle(Launcher.answered(stub, 1));
    }

    @After
    public void stop() {
        stub.stop();
        // Only the data file property is cleared; the next start overwrites weather.api.url.
        System.clearProperty("weather.stub.data");
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String icon() {
        // The shadow records the resource id the drawable was loaded from, and its entry name,
        // such as image_50d, is the icon code with a prefix.
        int id = shadowOf(((ImageView) activity.findViewById(R.id.imageWeatherCondition)).getDrawable()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(id);
    }

    /** Types the city and presses Search, then waits until the service has answered this many requests. */
    private void search(String city, int answers) throws Exception {
        ((EditText) activity.findViewById(R.id.cityET)).setText(city);
        activity.findViewById(R.id.searchButton).performClick();
        Launcher.settle(Launcher.answered(stub, answers));
    }

    private ListView forecast(int answers) throws Exception {
        activity.findViewById(R.id.forecastButton).performClick();
        Launcher.settle(Launcher.answered(stub, answers));
        return (ListView) activity.findViewById(android.R.id.list);
    }

    // Dhaka's row is 302.11 K, 28.96 in Celsius, floored to one decimal.
    @Test
    public void startShowsDhakasCurrentWeather() throws Exception {
        start();
        assertEquals("28.9\u00BAC", text(R.id.currentTemperatureTV));
        assertEquals("haze", text(R.id.weatherConditionTV));
        assertEquals("Pressure: 1012hPa", text(R.id.pressureTV));
        assertEquals("Humidity: 62%", text(R.id.humidityTV));
        assertEquals("Min Temp: 27\u00BAC", text(R.id.minTemperatureTV));
        assertEquals("Sunrise Time: 6:35 AM", text(R.id.sunriseTimeTV));
        assertEquals("image_50d", icon());
    }

    @Test
    public void refusedAnswerLeavesTheLayoutDefaults() throws Exception {
        File empty = File.createTempFile("weather", ".csv");
        // A file with only a header line leaves the stub with no rows, so Dhaka's request gets a
        // 404 and every view keeps its layout text.
        Files.write(empty.toPath(), Arrays.asList("kind,id,name"));
        System.setProperty("weather.stub.data", empty.getPath());
        start();
        assertEquals("--", text(R.id.currentTemperatureTV));
        assertNull(((ImageView) activity.findViewById(R.id.imageWeatherCondition)).getDrawable());
    }

    @Test
    public void iconCodeWithoutDrawableIsRefused() throws Exception {
        start();
        // No drawable is named image_99x, so the lookup throws instead of returning an id.
        assertThrows(IllegalArgumentException.class, () -> MainFragment.getResourceID("image_99x", "drawable", activity));
    }

    // Sylhet's row is 296.37 K, 23.22 in Celsius.
    @Test
    public void searchShowsTheTypedCity() throws Exception {
        start();
        // MainActivity trims the spaces before the lookup; the 2 is the start's answer plus this
        // one.
        search(" Sylhet ", 2);
        assertEquals("23.2\u00BAC", text(R.id.currentTemperatureTV));
        assertEquals("moderate rain", text(R.id.weatherConditionTV));
        assertEquals("6:29 AM", text(R.id.sunriseTimeTV));
        assertEquals("image_10d", icon());
    }

    @Test
    public void unknownCitySendsNoRequest() throws Exception {
        start();
        // Atlantis is not in listOfCities, so the total stays at 1 and settle's wait ends at once.
        search("Atlantis", 1);
        assertEquals("--", text(R.id.currentTemperatureTV));
        // Forecast reuses the last searched name, Atlantis, so it sends nothing either.
        forecast(1);
        assertEquals(1, stub.getRequests());
    }

    // Dhaka's second forecast row.
    @Test
    public void forecastListsDatesAndShowsTheEntryTapped() throws Exception {
        start();
        ListView list = forecast(2);
        // Dhaka, the default city, has three forecast rows in the data.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("2026-12-17 06:00:00", list.getAdapter().getItem(1));
        // Position 1 picks forecastList entry 1; the view argument can be null because
        // onListItemClick does not read it.
        list.performItemClick(null, 1, 1);
        // The condition is already true, so only the twenty trailing idle rounds run, which is
        // enough to commit DayFragment's swap.
        Launcher.settle(() -> true);
        assertEquals("few clouds", text(R.id.weatherConditionTV));
        assertEquals("Pressure: 1011hPa", text(R.id.pressureTV));
        assertEquals("Max Temp:29.4\u00BAC", text(R.id.maxTemperatureTV));
        assertEquals("Min Temp:27.2\u00BAC", text(R.id.minTemperatureTV));
        assertEquals("Humidity: 55%", text(R.id.humidityTV));
        assertEquals("Wind Speed: 3.4km/h", text(R.id.windSpeedTV));
        assertEquals("Wind Angel: 280\u00BA", text(R.id.windAngleTV));
        assertEquals("image_02d", icon());
    }

    /** Presses the button and swaps the screen at once, before any answer is delivered. */
    private void pressNow(int button) {
        activity.findViewById(button).performClick();
        // Runs the committed replace now, so the new fragment is created and sends its request
        // before the next press.
        activity.getFragmentManager().executePendingTransactions();
    }

    // Each screen is left before its answer arrives, so that the answer comes to a fragment that is
    // gone. Volley delivers the answers on the main thread, which runs them only after the start.
    @Test
    public void leavingAScreenBeforeItsAnswerKeepsTheAppRunning() throws Exception {
        stub = new WeatherStub();
        System.setProperty("weather.api.url", stub.getUrl());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        pressNow(R.id.forecastButton);
        ((EditText) activity.findViewById(R.id.cityET)).setText("Sylhet");
        pressNow(R.id.searchButton);
        pressNow(R.id.forecastButton);
        controller.start().resume().visible();
        // Four answers: MainFragment's request, Dhaka's forecast, Sylhet's current weather and
        // Sylhet's forecast.
        Launcher.settle(Launcher.answered(stub, 4));
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // Only the last ForecastFragment is still added, and the earlier answers return early at
        // their isAdded checks, so this row is from Sylhet's forecast.
        assertEquals("2026-12-17 03:00:00", list.getAdapter().getItem(0));
    }

    @Test
    public void forecastFollowsTheLastSearchedCity() throws Exception {
        start();
        search("Khulna", 2);
        // Three answers: the start, Khulna's current weather and Khulna's forecast.
        ListView list = forecast(3);
        // Khulna has two forecast rows where Dhaka has three, which shows the list follows the
        // search.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2026-12-17 03:00:00", list.getAdapter().getItem(0));
    }
}
