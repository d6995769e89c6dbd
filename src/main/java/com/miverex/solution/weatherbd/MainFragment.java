/*
 * Shows current weather for the fixed city "Dhaka". onCreateView binds the views of
 * fragment_current, looks up the city's id in MainActivity.listOfCities, builds a metric URL
 * through CurrentWeatherURL and queues one JSON GET through AppController. When the response
 * arrives, the listener reads the "main", "wind", "sys" and "weather" objects in that order and
 * writes each value into its view as it goes. The view fields are shared with the listener, so
 * they are bound before the request is sent. getResourceID maps the icon code to a drawable id.
 */
package com.miverex.solution.weatherbd;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment extends Fragment {

    String url=null;
    CurrentWeatherURL currentWeatherURL;

    TextView currentTemperatureTV,pressureTV;
    private TextView weatherConditionTV,minTemperatureTV,maxTemperatureTV, humidityTV, windSpeedTV, windAngleTV, sunriseTimeTV, sunsetTimeTV;
    private ImageView imageWeatherCondition;


    /**
     * Each creation of the view sends a fresh request. The layout's default texts show until the
     * response arrives.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(
                R.layout.fragment_current, container, false);

        currentTemperatureTV=(TextView)view.findViewById(R.id.currentTemperatureTV);
        weatherConditionTV=(TextView)view.findViewById(R.id.weatherConditionTV);
        pressureTV=(TextView)view.findViewById(R.id.pressureTV);
        minTemperatureTV=(TextView)view.findViewById(R.id.minTemperatureTV);
        maxTemperatureTV=(TextView)view.findViewById(R.id.maxTemperatureTV);
        humidityTV=(TextView)view.findViewById(R.id.humidityTV);
        windSpeedTV=(TextView)view.findViewById(R.id.windSpeedTV);
        windAngleTV=(TextView)view.findViewById(R.id.windAngleTV);
        sunriseTimeTV=(TextView)view.findViewById(R.id.sunriseTimeTV);
        sunsetTimeTV=(TextView)view.findViewById(R.id.sunsetTimeTV);
        imageWeatherCondition = (ImageView) view.findViewById(R.id.imageWeatherCondition);



        // The city is fixed, so the Toast branch runs only if MainActivity.listOfCities has no
        // "Dhaka" key.
        String city = "Dhaka";

        if(MainActivity.listOfCities.containsKey(city)==true){
            String cityId = MainActivity.listOfCities.get(city);
            currentWeatherURL = new CurrentWeatherURL(cityId,"metric");
            getCurrentWeatherInfo(currentWeatherURL.getUrl());
        }
        else{
            Toast.makeText(getActivity(), "Not Found! Search again please.", Toast.LENGTH_LONG).show();
        }

        return view;
    }

    public void getCurrentWeatherInfo(String url){

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing key or wrongly typed value throws JSONException and stops parsing at
                // that point. Views set earlier keep their new text, and later ones keep their old
                // text. For example, a response without "wind" updates temperature, pressure,
                // humidity and min/max, but not wind, sun times, description or icon.
                try {
                    //getting city name......
                    String cityName=response.getString("name");

                    //getting main weather data.....
                    JSONObject currentObject = response.getJSONObject("main");
                    //getting temperature......
                    String currentTemperature = currentObject.getString("temp");

                    double temperatureInCelsius = Double.parseDouble(currentTemperature);
                    // Keeps one decimal by flooring, not rounding: 27.86 gives 278.6, floored to
                    // 278, then 27.8. For negatives floor goes downward: -3.14 gives -31.4,
                    // floored to -32, then -3.2.
                    double flooredTemperature = (Math.floor(temperatureInCelsius * 10) / 10);
                    String currentTempInCelsius = String.valueOf(flooredTemperature);
                    //displaying the temperature in degree Celsius......
                    currentTemperatureTV.setText(currentTempInCelsius + "\u00BA" + "C");

                    //getting pressure.....
                    int pressure = currentObject.getInt("pressure");
                    //displaying pressure.....
                    pressureTV.setText("Pressure: " + String.valueOf(pressure) + "hPa");

                    //getting humidity.....
                    int humidity = currentObject.getInt("humidity");
                    //displaying humidity.....
                    humidityTV.setText("Humidity: " + String.valueOf(humidity) + "%");

                    //getting minimum temperature......
                    int minimumTemperature = currentObject.getInt("temp_min");
                    // getInt truncates a fractional value toward zero, so a minimum of 27.9 shows
                    // as 27, while the current temperature keeps one decimal.
                    minTemperatureTV.setText("Min Temp: " + String.valueOf(minimumTemperature) + "\u00BA" + "C");

                    //getting maximum temperature......
                    int maximumTemperature = currentObject.getInt("temp_max");
                    maxTemperatureTV.setText("Max Temp: " + String.valueOf(maximumTemperature) + "\u00BA" + "C");

                    //getting wind data......
                    JSONObject windObject = response.getJSONObject("wind");

                    //getting wind speed...
                    int windSpeed = windObject.getInt("speed");
                    // Speed is truncated by getInt in the same way, so 3.6 shows as 3.
                    windSpeedTV.setText("Wind Speed: " + String.valueOf(windSpeed) + "km/h");

                    //getting wind angle...
                    int windAngle = windObject.getInt("deg");
                    windAngleTV.setText("Wind Angle: " + String.valueOf(windAngle) + "\u00BA");

                    //getting time data......
                    JSONObject systemObject = response.getJSONObject("sys");

                    //getting country name......
                    String countryName = systemObject.getString("country");

                    //getting sunrise time.....
                    long sunriseUnixTime = systemObject.getLong("sunrise");
                    Date date = new Date(sunriseUnixTime * 1000L); // *1000 is to convert seconds to milliseconds
                    // No Locale is passed, so the AM/PM marker follows the device's default
                    // locale.
                    SimpleDateFormat sdf = new SimpleDateFormat("h:mm a"); // the format of your date
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+6")); // give a timezone reference for formatting
                    // Example: a sunrise value of 0 seconds is 00:00 UTC, which this formatter
                    // renders as "6:00 AM" in GMT+6.
                    String formattedDate = sdf.format(date);
                    //changing the textview value to display the sunrise time......
                    sunriseTimeTV.setText("Sunrise Time: "+formattedDate);

                    //getting sunset time.....
                    long sunsetUnixTime = systemObject.getLong("sunset");
                    Date sunsetdate = new Date(sunsetUnixTime * 1000L); // *1000 is to convert seconds to milliseconds
                    // Uses the same pattern and zone as the sunrise formatter, so both times are
                    // shown with one offset.
                    SimpleDateFormat sunsetsdf = new SimpleDateFormat("h:mm a"); // the format of your date
                    sunsetsdf.setTimeZone(TimeZone.getTimeZone("GMT+6"));// give a timezone reference for formatting
                    String formattedSunsetDate = sunsetsdf.format(sunsetdate);
                    //changing the textview value to display the sunset time....
                    sunsetTimeTV.setText("Sunset Time: "+formattedSunsetDate);

                    JSONArray weatherArray = response.getJSONArray("weather");
                    // getJSONObject(0) throws JSONException on an empty array, which ends parsing
                    // before the description and icon are set. Entries after the first are
                    // ignored.
                    JSONObject weatherObject = weatherArray.getJSONObject(0);

                    //getting weather condition....
                    String climate = weatherObject.getString("main");

                    //setting weather description……
                    String weatherDescription = weatherObject.getString("description");
                    weatherConditionTV.setText(weatherDescription);

                    //assigning or changing the image corresponding to the weather.......
                    String weatherIcon = weatherObject.getString("icon");
                    // The icon code such as "10d" must have a drawable named "image_10d", or an
                    // uncaught IllegalArgumentException follows. The image view's context still
                    // holds when the user has left the screen and the fragment is detached.
                    String selectImage = "image_".concat(weatherIcon);
                    imageWeatherCondition. setImageResource(getResourceID(selectImage, "drawable", imageWeatherCondition.getContext()));

                } catch (JSONException e) {
                    // The trace goes only to the log; the user sees no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request leaves every view with the text it already had.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {

                }

            }
        });
        // Queues the request and returns at once. The listener runs later, after onCreateView has
        // returned the view.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Looks up a resource id by name in the app's own package through Resources.getIdentifier,
     * which returns 0 when nothing matches. That 0 becomes an IllegalArgumentException instead of
     * reaching setImageResource. For example, "image_10d" with type "drawable" yields that
     * drawable's id if the app has one.
     */
    protected static int getResourceID(final String resName, final String resType, final Context ctx)
    {
        final int ResourceID =
                ctx.getResources().getIdentifier(resName, resType,
                        ctx.getApplicationInfo().packageName);
        if (ResourceID == 0)
        {
            throw new IllegalArgumentException
                    (
                            "No resource string found with name " + resName
                    );
        }
        else
        {
            return ResourceID;
        }
    }
}
