/*
 * Shows one day's weather from values the caller hands in, without fetching anything. onCreateView
 * binds the views of fragment_day, reads a string list stored under "data" in the arguments, and
 * writes its first eight entries into the labels and the icon. getResourceID turns the icon code
 * into a drawable id.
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

import java.util.ArrayList;

public class DayFragment extends Fragment {

    CurrentWeatherURL currentWeatherURL;
    TextView currentTemperatureTV,pressureTV;

    private TextView weatherConditionTV,minTemperatureTV,maxTemperatureTV, humidityTV, windSpeedTV, windAngleTV, sunriseTimeTV, sunsetTimeTV;
    private ImageView imageWeatherCondition;

    ArrayList<String> dataList;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(
                R.layout.fragment_day, container, false);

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

        dataList = new ArrayList<>();

        // Positions are fixed: 0 description, 1 pressure, 2 max, 3 min, 4 humidity, 5 wind speed,
        // 6 wind angle, 7 icon code. A list shorter than eight entries throws
        // IndexOutOfBoundsException. Missing arguments or a missing "data" key fail with
        // NullPointerException.
        dataList = getArguments().getStringArrayList("data");
        weatherConditionTV.setText(dataList.get(0));
        pressureTV.setText("Pressure: " + dataList.get(1)+"hPa");
        maxTemperatureTV.setText("Max Temp:" + dataList.get(2)+"\u00BA" + "C");
        minTemperatureTV.setText("Min Temp:" + dataList.get(3)+"\u00BA" + "C");
        humidityTV.setText("Humidity: " + dataList.get(4)+"%");
        windSpeedTV.setText("Wind Speed: " + dataList.get(5)+"km/h");
        windAngleTV.setText("Wind Angel: " + dataList.get(6)+"\u00BA");

        //assigning or changing the image corresponding to the weather.......
        String weatherIcon = dataList.get(7);
        String selectImage = "image_".concat(weatherIcon);
        // getActivity() is attached here because this runs inside onCreateView. An icon code with
        // no matching "image_" drawable throws IllegalArgumentException, and the view is never
        // returned.
        imageWeatherCondition. setImageResource(getResourceID(selectImage, "drawable", getActivity()));

        return view;
    }

    /**
     * Resolves the name in the app's own package and turns getIdentifier's 0 for an unknown name
     * into an exception.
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
