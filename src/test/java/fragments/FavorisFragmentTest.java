package fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnodex.lematinapp.MainActivity;
import com.zalnodex.lematinapp.R;
import com.zalnodex.lematinapp.RubriqueActivity;

import java.time.Duration;
import java.util.Arrays;

import dao.FavoritDao;

import models.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Api;

/** The favourites screen, opened from the drawer, lists the articles stored as favourites. */
@RunWith(RobolectricTestRunner.class)
public class FavorisFragmentTest {

    @Test
    public void listsTheStoredFavourites() throws Exception {
        MainActivity main = Api.startApp();
        HomeFragment home = HomeFragmentTest.content(main);
        Api.waitFor(() -> home.arts.containsKey("1007"));
        // As the article screen does with the article shown.
        Article article = home.arts.get("1007").get(0);
        new FavoritDao(main).insert(article);

        main.findViewById(R.id.btnFavoris).performClick();
        FavorisFragment favoris = HomeFragmentTest.content(Api.next(RubriqueActivity.class));
        assertEquals(Arrays.asList("Sommet international sur le climat (1)"), HomeFragmentTest.titles(favoris.recyclerView));
        // All of them come at once: nothing is left to load, nor after a pull to refresh.
        assertTrue(favoris.hasLoadedAllItems());
        favoris.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("Sommet international sur le climat (1)"), HomeFragmentTest.titles(favoris.recyclerView));
        assertTrue(favoris.hasLoadedAllItems());
    }
}
