package com.miverex.solution.weatherbd;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;

/**
 * The launcher screen: a city field, the Search and Forecast buttons, and the container that shows
 * MainFragment at start, then the fragment that the last button put there.
 */
public class MainActivity extends Activity {

    // City name -> the weather service's city id, for Bangladesh's division cities.
    public static HashMap<String, String> listOfCities = new HashMap<>();

    static {
        listOfCities.put("Dhaka", "1185241");
        listOfCities.put("Chittagong", "1205733");
        listOfCities.put("Khulna", "1336135");
        listOfCities.put("Rajshahi", "1185128");
        listOfCities.put("Sylhet", "1185099");
        listOfCities.put("Barisal", "1336137");
        listOfCities.put("Rangpur", "1185188");
    }

    // The city last searched, which Forecast shows.
    String city = "Dhaka";
    EditText cityET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cityET = (EditText) findViewById(R.id.cityET);

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                city = cityET.getText().toString().trim();
                showCityFragment(new CurrentCityFragment());
            }
        });
        findViewById(R.id.forecastButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCityFragment(new ForecastFragment());
            }
        });

        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.container, new MainFragment()).commit();
        }
    }

    private void showCityFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putString("city", city);
        fragment.setArguments(bundle);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
