package utils;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import models.Rubrique;

/**
 * The application: the menus that the splash loads for the main screen, the article screens'
 * night mode (1 = night) and the image loader every list uses.
 */
public class Global extends Application {

    public ArrayList<Rubrique> topMenu = new ArrayList<>();
    public ArrayList<Rubrique> sideMenu = new ArrayList<>();
    public int modeNight = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options)
                .build());
    }
}
