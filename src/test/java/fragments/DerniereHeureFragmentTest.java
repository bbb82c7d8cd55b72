package fragments;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Api;

/** "Dernière heure", opened from the top menu: the latest articles of every rubrique. */
@RunWith(RobolectricTestRunner.class)
public class DerniereHeureFragmentTest {

    @Test
    public void showsTheLatestArticles() throws Exception {
        Api.start();
        DerniereHeureFragment latest = HomeFragmentTest.openFromTopMenu(Api.startApp(), "Dernière heure");
        Api.waitFor(() -> latest.recyclerView.getAdapter().getItemCount() > 0);

        List<String> titles = HomeFragmentTest.titles(latest.recyclerView);
        assertEquals(20, titles.size());
        assertEquals("Le Parlement adopte la loi de finances (1)", titles.get(0));
        assertEquals("Reportage vidéo au cœur de la médina (2)", titles.get(19));
    }
}
