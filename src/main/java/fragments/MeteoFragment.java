/*
 * Shows one day of a weather forecast: the static meteo holds the forecast and pos picks the day
 * from its forecast list. onCreateView fills in the day name, temperature and conditions and loads
 * the icon, or returns the bare layout when meteo or that day is null.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.lematinapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import models.Meteo;

public class MeteoFragment extends Fragment {





    TextView txtDay, txtTemp,txtSituation;
    ImageView icMeteo;
    /**
     * Static, so every MeteoFragment reads the same forecast; it must be set before the view is
     * created.
     */
    public static Meteo meteo;
    /**
     * Used directly as an index into getForecastday(), before the null check on the entry.
     */
    public int pos;





    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_meteo, container, false);

        txtDay = (TextView) view.findViewById(R.id.txtDay);
        txtTemp = (TextView) view.findViewById(R.id.txtTmp);
        txtSituation = (TextView) view.findViewById(R.id.txtSituation);
        icMeteo = (ImageView) view.findViewById(R.id.imgMeteo);
        Log.e("jdoe",""+pos);
        Log.e("Meteo from frag ===>",""+meteo);

        if(meteo == null)
            return view;
        if(meteo.getForecastday().get(pos) == null)
            return view;
        Meteo forecastDay = meteo.getForecastday().get(pos) ;
        txtDay.setText(forecastDay.getDay());
        // Trims, strips any °C and appends it once, so " 21°C " and "21" both show as 21°C.
        txtTemp.setText(forecastDay.getTemp().trim().replace("°C", "")+"°C");
        txtSituation.setText(forecastDay.getSituation());

        // The icon is requested after a one-second delay and kept in neither memory nor disk
        // cache.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)  // default
                .delayBeforeLoading(1000)
                .cacheInMemory(false) // default
                .cacheOnDisk(false).build();
        ImageLoader.getInstance().displayImage(forecastDay.getIcon(),icMeteo,options);
        return view;
    }
}
