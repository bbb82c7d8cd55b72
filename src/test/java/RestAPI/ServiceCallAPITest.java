package RestAPI;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Api;
import utils.Config;

/** The services' parsers on the server's refusals. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallAPITest {

    @Test
    public void refusalsGiveNoTimesAndNoForecast() throws Exception {
        Api.start();
        // Oujda has no weather: status false leaves a Meteo with no forecast day.
        assertTrue(MeteoCallAPI.getMeteo(Config.URL_METEO + "idville=7").getForecastday().isEmpty());
        // A city without a temperature now gives no Meteo at all.
        assertNull(MeteoCallAPI.getMeteo(Config.URL_METEO + "idville=6"));
        assertNull(PriereCallAPI.getPriere(Config.URL_PRIERE + "idville=99&date=2025-3-5"));
        assertNull(PriereCallAPI.getPriere(Config.URL_PRIERE + "idville=1&date=demain"));
    }
}
