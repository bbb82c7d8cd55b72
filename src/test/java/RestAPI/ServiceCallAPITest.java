/*
 * Tests how the weather, prayer-time and market parsers handle answers the server refuses. The
 * static getMeteo and getPriere return null, or a Meteo with no forecast, for refused requests.
 * BourseCallAPI stores today's market answer in ServiceDao, and a later refused request returns
 * null without overwriting that entry.
 */
package RestAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

import dao.ServiceDao;

import java.text.SimpleDateFormat;
import java.util.Date;

import models.BourseResponse;
import models.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Api;
import utils.Config;

/** The services' parsers on the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallAPITest {

    @Test
    public void refusalsGiveNoTimesAndNoForecast() throws Exception {
        // The local server must be running before any parser makes a request.
        Api.start();
        // Oujda has no weather: status false leaves a Meteo with no forecast day.
        assertTrue(MeteoCallAPI.getMeteo(Config.URL_METEO + "idville=7").getForecastday().isEmpty());
        // A city without a temperature now gives no Meteo at all.
        assertNull(MeteoCallAPI.getMeteo(Config.URL_METEO + "idville=6"));
        // An unknown city id (99) and a date that is not a date ("demain") both give no prayer
        // times.
        assertNull(PriereCallAPI.getPriere(Config.URL_PRIERE + "idville=99&date=2025-3-5"));
        assertNull(PriereCallAPI.getPriere(Config.URL_PRIERE + "idville=1&date=demain"));
    }

    @Test
    public void aRefusedMarketAnswerKeepsTodaysStoredOne() throws Exception {
        Api.start();
        Context context = RuntimeEnvironment.getApplication();
        BourseCallAPI api = new BourseCallAPI(context);
        // The first call stores today's market answer, and this call's result is not checked.
        api.getBourse(Config.URL_BOURSE);
        assertNull(api.getBourse(Config.URL_BOURSE + "/hier"));
        // The stored entry is keyed by Service.bourse plus today's date as ddMMyyyy (for example
        // 05032025), and it still holds the 6 markets from the first answer.
        Service stored = new ServiceDao(context).getService(Service.bourse, new SimpleDateFormat("ddMMyyyy").format(new Date()));
        assertEquals(6, new Gson().fromJson(stored.getValue(), BourseResponse.class).getBourses().size());
    }
}
