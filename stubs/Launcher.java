/*
 * The start: stands in for the phone. It runs the weather service stand-in on a free port of
 * 127.0.0.1, points weather.api.url at it, launches MainActivity under Robolectric and delivers the
 * user's input: -Dcity=NAME types NAME and presses Search; -Dforecast=N presses Forecast and taps
 * row N (from 1) of the list. After each step it prints what the screen shows and saves it as a PNG
 * under target/screens/. Run it with: mvn test -Dtest=Launcher
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miverex.solution.weatherbd.MainActivity;
import com.miverex.solution.weatherbd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        WeatherStub stub = new WeatherStub();
        System.setProperty("weather.api.url", stub.getUrl());
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(answered(stub, 1));
        show(activity, "start");

        String city = System.getProperty("city");
        if (city != null) {
            int before = stub.getRequests();
            ((EditText) activity.findViewById(R.id.cityET)).setText(city);
            activity.findViewById(R.id.searchButton).performClick();
            settle(answered(stub, MainActivity.listOfCities.containsKey(city.trim()) ? before + 1 : before));
            show(activity, "city");
        }

        String forecast = System.getProperty("forecast");
        if (forecast != null) {
            int before = stub.getRequests();
            activity.findViewById(R.id.forecastButton).performClick();
            String last = city == null ? "Dhaka" : city.trim();
            settle(answered(stub, MainActivity.listOfCities.containsKey(last) ? before + 1 : before));
            show(activity, "forecast");
            ListView list = (ListView) activity.findViewById(android.R.id.list);
            int row = Integer.parseInt(forecast) - 1;
            if (row < 0 || row >= list.getCount()) {
                System.out.println("The list has no row " + forecast);
            } else {
                list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
                settle(() -> true);
                show(activity, "day");
            }
        }
        stub.stop();
    }

    /** True once the stand-in has answered this many requests. */
    public static BooleanSupplier answered(WeatherStub stub, int requests) {
        return () -> stub.getRequests() >= requests;
    }

    /**
     * Runs the main thread's work, in a bounded loop, until ready holds; then a short while more,
     * so that Volley's answer is delivered.
     */
    public static void settle(BooleanSupplier ready) throws InterruptedException {
        for (int i = 0; i < 200 && !ready.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** Prints each TextView's text and the icon's drawable, and saves the screen as a PNG. */
    static void show(Activity activity, String step) throws Exception {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        System.out.println("== " + step);
        print(activity, screen);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + step + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }

    private static void print(Activity activity, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        } else if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            System.out.println("[" + activity.getResources().getResourceEntryName(id) + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(activity, ((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
