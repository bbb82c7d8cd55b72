package RestAPI;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import dao.RubriqueDao;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import testsupport.Api;
import utils.Config;

@RunWith(RobolectricTestRunner.class)
public class RubriqueCallAPITest {
    @Test
    public void menus() throws Exception {
        Api.start();
        Context context = RuntimeEnvironment.getApplication();
        new RubriqueCallAPI(context).getRubriques(Config.URL_SIDE_MENU, false);
        assertEquals(8, new RubriqueDao(context).getSideMenu().size());
    }
}
