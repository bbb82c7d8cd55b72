package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnodex.lematinapp.SearchActivityTest;

import java.util.List;

import models.Article;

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

        // All 98 articles, the last page holding 18, down to the oldest; nothing is asked past it.
        List<Article> posts = SearchActivityTest.posts(latest);
        Api.scrollToEnd(latest.recyclerView, posts::size, 98);
        assertEquals("Le groupe publie son rapport annuel", posts.get(97).getTitre());
        assertTrue(latest.hasLoadedAllItems());
    }
}
