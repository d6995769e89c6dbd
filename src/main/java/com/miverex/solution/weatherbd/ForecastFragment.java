/*
 * Turns a city name into a forecast request and then into a list of dates the user can tap.
 * onCreate looks the name up in MainActivity.listOfCities and, only on a match, sends a metric
 * forecast request through the shared AppController queue. The answer fills forecastList and a
 * list of date strings in the same order, so list row n is forecastList entry n. A tap packs that
 * entry's values into a Bundle and swaps DayFragment into the same container.
 */
package com.miverex.solution.weatherbd;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the forecast entries of the city named by the "city" argument by date, and shows the
 * entry tapped in DayFragment. A key not in MainActivity.listOfCities sends no request.
 */
public class ForecastFragment extends ListFragment {

    ArrayList<ForecastData> forecastList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be set before the fragment is created, as MainActivity does; a
        // missing key gives null, and containsKey(null) is false, so no request is sent.
        String city = getArguments().getString("city");

        // The lookup is exact and case-sensitive, so "dhaka" misses; MainActivity trims the typed
        // text but keeps its case.
        if(MainActivity.listOfCities.containsKey(city)){
            CurrentWeatherURL currentWeatherURL = new CurrentWeatherURL(MainActivity.listOfCities.get(city), "metric");
            getForecastInfo(currentWeatherURL.getForecastUrl());
        }
    }

    public void getForecastInfo(String url){
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The user has left the list before the answer came: there is nothing to fill.
                if (!isAdded()) {
                    return;
                }
                try {
                    JSONObject cityObject = response.getJSONObject("city");
                    JSONArray list = response.getJSONArray("list");
                    ArrayList<String> dates = new ArrayList<>();
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject entry = list.getJSONObject(i);
                        JSONObject mainObject = entry.getJSONObject("main");
                        // Only the first condition in each entry's weather array is kept.
                        JSONObject weatherObject = entry.getJSONArray("weather").getJSONObject(0);
                        JSONObject windObject = entry.getJSONObject("wind");
                        // Android's org.json getString returns numbers as their text, so a
                        // pressure of 1011 becomes "1011".
                        ForecastData forecastData = new ForecastData(cityObject.getString("country"),
                                cityObject.getString("name"), entry.getString("dt_txt"),
                                weatherObject.getString("description"), weatherObject.getString("icon"),
                                mainObject.getString("pressure"), mainObject.getString("temp_max"),
                                mainObject.getString("temp_min"), mainObject.getString("humidity"),
                                windObject.getString("speed"), windObject.getString("deg"));
                        forecastList.add(forecastData);
                        // Both lists grow in the same step, which keeps their indexes aligned; the
                        // row text is dt_txt unchanged.
                        dates.add(forecastData.getDate());
                    }
                    // getActivity() is non-null here only because of the isAdded check; the rows
                    // are the date strings.
                    setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, dates));
                } catch (JSONException e) {
                    // A missing key stops the whole parse, so no adapter is set, while the entries
                    // read before it stay in forecastList.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A failed request ends here, including the 404 the service sends for an unknown id,
            // and the list is left without an adapter.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes forecastList directly and relies on the row order set in onResponse.
        ForecastData forecastData = forecastList.get(position);
        // DayFragment reads these eight values in this order.
        ArrayList<String> dataList = new ArrayList<>(Arrays.asList(forecastData.getDescription(),
                forecastData.getPressure(), forecastData.getMax(), forecastData.getMin(),
                forecastData.getHumidity(), forecastData.getWindSpeed(), forecastData.getWindAngle(),
                forecastData.getIcon()));
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("data", dataList);
        DayFragment dayFragment = new DayFragment();
        dayFragment.setArguments(bundle);
        // With no addToBackStack, Back does not return to this list; commit carries out the swap
        // later on the main thread.
        getFragmentManager().beginTransaction().replace(R.id.container, dayFragment).commit();
    }
}
