/*
 * Builds the main screen from the menus held in the application-wide Global: one button per
 * top-menu rubrique, the side-menu list, a sub-menu list refilled when a parent is tapped, and a
 * two-column grid of fixed service shortcuts. Every tap on a rubrique ends in openRubrique, which
 * hands the chosen rubrique to RubriqueActivity through that activity's static field. Each
 * onResume rereads the stored unread counts through NotifDao and sums them onto the side menu.
 * Opening a leaf rubrique deletes its stored counter. Launch extras and the static urlMdp can open
 * an article or the password screen on top of the home feed.
 */
package com.zalnodex.lematinapp;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import adapters.RecycleMenuAdapter;
import adapters.SousMenuAdapter;

import dao.NotifDao;
import dao.SettingDao;

import fragments.HomeFragment;

import java.util.ArrayList;

import models.Notif;
import models.Rubrique;
import models.ServicesIcons;
import models.Setting;

import utils.Global;

/**
 * Main screen: the home feed, the top menu, and the side drawer with the rubriques, the
 * sub-rubriques of the tapped one with their unread counts, and the service shortcuts.
 */
public class MainActivity extends AppCompatActivity implements RecycleMenuAdapter.OnCardClickListner {

    /**
     * A password-reset link (host and path) given to the splash, opened in MdpActivity once.
     */
    public static String urlMdp;

    Global global;
    DrawerLayout drawerLayout;
    LinearLayout topMenu;
    RecyclerView recyclerSideMenu, recyclerSousMenu, recyclerServices;
    TextView txtSousMenu;
    RecycleMenuAdapter menuAdapter;
    SousMenuAdapter sousMenuAdapter;
    /**
     * Shared by reference with sousMenuAdapter; OnCardClicked refills it in place, so the adapter
     * sees the new rows without being rebuilt.
     */
    ArrayList<Rubrique> sousMenu = new ArrayList<>();
    /**
     * Filled once by addServices and shown in the services grid.
     */
    ArrayList<Rubrique> services = new ArrayList<>();
    HomeFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The application object must be a Global; any other Application class makes this cast
        // throw ClassCastException.
        global = (Global) getApplicationContext();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        topMenu = (LinearLayout) findViewById(R.id.topMenu);
        recyclerSideMenu = (RecyclerView) findViewById(R.id.recyclerSideMenu);
        recyclerSousMenu = (RecyclerView) findViewById(R.id.recyclerSousMenu);
        recyclerServices = (RecyclerView) findViewById(R.id.recyclerServices);
        txtSousMenu = (TextView) findViewById(R.id.txtSousMenu);

        ((ImageButton) findViewById(R.id.btnMenu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        ((ImageButton) findViewById(R.id.btnSearch)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SearchActivity.class));
            }
        });
        ((Button) findViewById(R.id.btnFavoris)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No rubrique: RubriqueActivity shows the favourites.
                RubriqueActivity.rubrique = null;
                startActivity(new Intent(MainActivity.this, RubriqueActivity.class));
            }
        });
        ((Button) findViewById(R.id.btnRadio)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, RadioActivity.class));
            }
        });
        ((Button) findViewById(R.id.btnEmatin)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, EmatinLoginActivity.class));
            }
        });
        ((Button) findViewById(R.id.btnSettings)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, ConfigurationActivity.class));
            }
        });

        // One button per top-menu rubrique, inflated without attaching so it can be set up before
        // addView; the final loop variable gives each listener its own rubrique.
        for (final Rubrique item : global.topMenu) {
            Button button = (Button) getLayoutInflater().inflate(R.layout.item_top_menu, topMenu, false);
            button.setText(item.getLibelle());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openRubrique(item);
                }
            });
            topMenu.addView(button);
        }

        menuAdapter = new RecycleMenuAdapter(this, global.sideMenu);
        menuAdapter.setOnCardClickListner(this);
        recyclerSideMenu.setLayoutManager(new LinearLayoutManager(this));
        recyclerSideMenu.setAdapter(menuAdapter);

        sousMenuAdapter = new SousMenuAdapter(this, sousMenu, this);
        recyclerSousMenu.setLayoutManager(new LinearLayoutManager(this));
        recyclerSousMenu.setAdapter(sousMenuAdapter);

        // Fills services before the grid's adapter is created over the same list.
        addServices();
        // Two columns, so the eight service entries take four rows.
        recyclerServices.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerServices.setAdapter(new SousMenuAdapter(this, services, this));

        // Kept in a field so onDestroy can stop its running tasks.
        homeFragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content, homeFragment).commit();

        // An article asked for by a push message or a link opens over the home feed.
        int postId = getIntent().getIntExtra("postId", -1);
        // A missing extra reads as -1, so only a positive id opens SinglePostActivity; the year
        // extra is passed on as is, and is null when absent.
        if (postId > 0) {
            Intent intent = new Intent(this, SinglePostActivity.class);
            intent.putExtra("postId", postId);
            intent.putExtra("article_annee", getIntent().getStringExtra("article_annee"));
            startActivity(intent);
        }
        // Cleared before MdpActivity starts, so a later creation of this screen does not open the
        // link again.
        if (urlMdp != null) {
            MdpActivity.url = urlMdp;
            urlMdp = null;
            startActivity(new Intent(this, MdpActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so stored counts that changed elsewhere show up;
        // menuAdapter already exists because onCreate runs first.
        showNotifs();
    }

    @Override
    protected void onDestroy() {
        // Stops the home feed's tasks before the activity is torn down; homeFragment is always set
        // in onCreate.
        homeFragment.stopRunningTasks();
        super.onDestroy();
    }

    /**
     * Service shortcuts: the id tells SousMenuAdapter which screen to open, id_parent holds the
     * bundled icon and couleur the server's icon.
     */
    private void addServices() {
        Setting setting = new SettingDao(this).getSetting();
        ServicesIcons icons = setting == null ? null : setting.getServicesIcons();
        addService(-1, "Météo", R.mipmap.ic_jr, icons == null ? null : icons.getIcon_meteo());
        addService(-2, "Prière", R.mipmap.ic_hourglass, icons == null ? null : icons.getIcon_priere());
        addService(-3, "Pharmacies", R.mipmap.ic_garde, icons == null ? null : icons.getIcon_pharmacie());
        addService(-4, "Programme TV", R.mipmap.icon_matin_tv, icons == null ? null : icons.getIcon_programme_tv());
        addService(-5, "Cinéma", R.mipmap.ic_culture, icons == null ? null : icons.getIcon_cinema());
        addService(-6, "Bourse", R.mipmap.ic_bourse_green, icons == null ? null : icons.getIcon_bourse());
        addService(-7, "QR code", R.mipmap.ic_checkin, icons == null ? null : icons.getQr_code());
        // The web link entry: SousMenuAdapter shows it like a rubrique, without an icon.
        addService(-11, "Gouvernement", 0, null);
    }

    /**
     * Here id_parent carries a drawable resource id (0 for none) and couleur an icon URL or null;
     * with no stored Setting or no ServicesIcons, every URL is null.
     */
    private void addService(int id, String libelle, int icon, String iconUrl) {
        Rubrique service = new Rubrique();
        service.setIdRub(id);
        service.setLibelle(libelle);
        service.setId_parent(icon);
        service.setCouleur(iconUrl);
        services.add(service);
    }

    /**
     * Puts the stored unread counts on the rubriques of the side menu; a parent shows its own
     * count plus its sub-rubriques' counts.
     */
    private void showNotifs() {
        // Example: parent 5 has a counter of 2, its children 7 and 8 have 1 and 3, and child 9 has
        // none; the children get 1, 3 and 0, and the parent gets 2+1+3+0 = 6.
        ArrayList<Notif> notifs = new NotifDao(this).getNotifs();
        for (Rubrique parent : global.sideMenu) {
            int total = countOf(notifs, parent.getIdRub());
            if (parent.getSousMenu() != null) {
                for (Rubrique child : parent.getSousMenu()) {
                    child.setNotif(countOf(notifs, child.getIdRub()));
                    total += child.getNotif();
                }
            }
            parent.setNotif(total);
        }
        // Both adapters are refreshed because the open sub-menu list holds the same child Rubrique
        // objects that were just updated.
        menuAdapter.notifyDataSetChanged();
        sousMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the count of the first Notif whose id matches, or 0 when none
     * matches or the list is empty.
     */
    private int countOf(ArrayList<Notif> notifs, int idRub) {
        for (Notif notif : notifs) {
            if (notif.getId() == idRub) return notif.getCount();
        }
        return 0;
    }

    /**
     * A sub-rubrique was opened: its parent's badge loses that sub-rubrique's count.
     */
    public void updateNotif(int idParent, int count) {
        // Subtracts from each side-menu entry with that id and clamps at 0; for example, a badge
        // of 4 minus 6 shows 0 rather than -2.
        for (Rubrique parent : global.sideMenu) {
            if (parent.getIdRub() == idParent) {
                parent.setNotif(Math.max(0, parent.getNotif() - count));
            }
        }
        menuAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnCardClicked(View view, int position) {
        // position indexes global.sideMenu, the same list menuAdapter was built on.
        Rubrique item = global.sideMenu.get(position);
        menuAdapter.setSelectedItem(position);
        // A parent with children keeps the drawer open and shows its sub-menu under its title; a
        // null or empty sub-menu counts as a leaf.
        if (item.getSousMenu() != null && item.getSousMenu().size() > 0) {
            sousMenu.clear();
            sousMenu.addAll(item.getSousMenu());
            sousMenuAdapter.notifyDataSetChanged();
            txtSousMenu.setText(item.getLibelle());
            txtSousMenu.setVisibility(View.VISIBLE);
            recyclerSousMenu.setVisibility(View.VISIBLE);
        } else {
            // For a leaf the drawer closes; if the leaf still has an unread count and is not yet
            // seen, it is marked seen and its stored counter is deleted, so the next showNotifs
            // gives it 0.
            drawerLayout.closeDrawer(GravityCompat.START);
            if (!item.isSeen() && item.getNotif() > 0) {
                item.setSeen(true);
                new NotifDao(this).deleteById(item.getIdRub());
                menuAdapter.notifyDataSetChanged();
            }
            openRubrique(item);
        }
    }

    /**
     * Home (-1) is this screen; any other rubrique, "Dernière heure" (-2) included, opens in
     * RubriqueActivity.
     */
    private void openRubrique(Rubrique item) {
        // -1 is ignored because the home feed is already this screen.
        if (item.getIdRub() == -1) return;
        // The rubrique travels through RubriqueActivity's static field rather than the intent, so
        // it must be set before startActivity.
        RubriqueActivity.rubrique = item;
        startActivity(new Intent(this, RubriqueActivity.class));
    }

    /**
     * The QR code shortcut (-7): asks for the camera, and once it is granted opens the scanner.
     */
    public void launchActivity() {
        // Without camera permission this only asks for it; the scanner then starts from
        // onRequestPermissionsResult once the user grants it.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 0);
        } else {
            startActivity(new Intent(this, ScannerActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is cancelled, or a denial leaves the screen
        // as it is; a grant calls launchActivity again, which now passes the check.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
