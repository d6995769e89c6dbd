package com.miverex.solution.weatherbd;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 * Shows current weather for the city named by the "city" argument. Views are filled later, when
 * the Volley response arrives, not during onCreateView.
 */
public class CurrentCityFragment extends Fragment {

    String city=null;
    CurrentWeatherURL currentWeatherURL;

    TextView currentTemperatureTV,pressureTV;
    private TextView weatherConditionTV,minTemperatureTV,maxTemperatureTV, humidityTV, windSpeedTV, windAngleTV, sunriseTimeTV, sunsetTimeTV;
    private ImageView imageWeatherCondition;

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

        // The arguments must carry "city". A key not in MainActivity.listOfCities sends no request,
        // and the views keep their layout defaults.
        city = getArguments().getString("city");

        if(MainActivity.listOfCities.containsKey(city)==true){
            String cityId = MainActivity.listOfCities.get(city);
            currentWeatherURL = new CurrentWeatherURL(cityId,"metric");
            getCurrentWeatherInfo(currentWeatherURL.getUrl());
        }

        return view;
    }

    public void getCurrentWeatherInfo(String url){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    //getting city name......
                    String cityName=response.getString("name");

                    //getting main weather data.....
                    JSONObject currentObject = response.getJSONObject("main");
                    //getting temperature......
                    String currentTemperature = currentObject.getString("temp");

                    // A non-numeric "temp" throws NumberFormatException, which the JSONException
                    // handler below does not catch.
                    double temperatureInCelsius = Double.parseDouble(currentTemperature);
                    // Truncates downward to one decimal, for example 27.86 gives floor(278.6)/10 =
                    // 27.8. Negative values move away from zero: -3.14 gives floor(-31.4)/10 =
                    // -3.2.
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
                    // getInt drops the fraction of a decimal value, so 27.9 is shown as 27. The
                    // same applies to max, wind speed and angle.
                    minTemperatureTV.setText("Min Temp: " + String.valueOf(minimumTemperature) + "\u00BA" + "C");

                    //getting maximum temperature......
                    int maximumTemperature = currentObject.getInt("temp_max");
                    maxTemperatureTV.setText("Max Temp: " + String.valueOf(maximumTemperature) + "\u00BA" + "C");

                    //getting wind data......
                    JSONObject windObject = response.getJSONObject("wind");

                    //getting wind speed...
                    int windSpeed = windObject.getInt("speed");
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
                    // Multiplying by a long literal keeps the seconds-to-milliseconds product in
                    // long arithmetic.
                    Date date = new Date(sunriseUnixTime * 1000L); // *1000 is to convert seconds to milliseconds
                    SimpleDateFormat sdf = new SimpleDateFormat("h:mm a"); // the format of your date
                    // Times are always shown in the fixed GMT+6 zone, whatever the device or city
                    // zone. Epoch second 0 would show as "6:00 AM". The AM/PM text follows the
                    // default locale.
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT+6")); // give a timezone reference for formatting
                    String formattedDate = sdf.format(date);
                    //changing the textview value to display the sunrise time......
                    sunriseTimeTV.setText(formattedDate);

                    //getting sunset time.....
                    long sunsetUnixTime = systemObject.getLong("sunset");
                    Date sunsetdate = new Date(sunsetUnixTime * 1000L); // *1000 is to convert seconds to milliseconds
                    SimpleDateFormat sunsetsdf = new SimpleDateFormat("h:mm a"); // the format of your date
                    sunsetsdf.setTimeZone(TimeZone.getTimeZone("GMT+6"));
                    String formattedSunsetDate = sunsetsdf.format(sunsetdate);
                    //changing the textview value to display the sunset time....
                    sunsetTimeTV.setText(formattedSunsetDate);

                    // Only the first entry is used. An empty array throws JSONException, after the
                    // earlier views have already been updated.
                    JSONArray weatherArray = response.getJSONArray("weather");
                    JSONObject weatherObject = weatherArray.getJSONObject(0);



                    //getting weather condition....
                    String climate = weatherObject.getString("main");

                    //setting weather description……
                    String weatherDescription = weatherObject.getString("description");
                    weatherConditionTV.setText(weatherDescription);

                    //assigning or changing the image corresponding to the weather.......
                    String weatherIcon = weatherObject.getString("icon");
                    // An icon code such as "10d" becomes "image_10d", and a drawable with exactly
                    // that name must exist. Otherwise getResourceID throws
                    // IllegalArgumentException, which is not caught here. The lookup uses the
                    // image view's context, which still holds when the user has left the screen
                    // before the response arrives.
                    String selectImage = "image_".concat(weatherIcon);
                    imageWeatherCondition. setImageResource(getResourceID(selectImage, "drawable", imageWeatherCondition.getContext()));


                } catch (JSONException e) {
                    // A missing or mistyped key stops parsing at that field. Views set before it
                    // keep their new values, and the rest keep their old ones.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Failed requests leave every view unchanged, and nothing is shown to the user.
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error instanceof NoConnectionError) {

                }
            }
        });

        // The request runs on the shared Volley queue. Volley delivers both listeners on the main
        // thread, which makes the setText calls above valid.
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }
    /**
     * Resolves a resource by name within the app package. getIdentifier returns 0 when nothing
     * matches, and this turns that into an exception rather than passing 0 on to setImageResource.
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
