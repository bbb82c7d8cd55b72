/*
 * Downloads the menu tree of rubriques, up to three levels deep through nested "sousMenu" arrays,
 * and writes every node to RubriqueDao as it is read. It then gathers the optional app-wide
 * sections of the same response (pages, social media, live streams, service icons) into one
 * Setting for SettingDao. The static readObject maps one JSON entry to a Rubrique and accepts
 * either of two key spellings for id, parent and title. getNotif reads per-rubrique counters from
 * a separate endpoint and stores nothing.
 */
package RestAPI;

import android.content.Context;
import android.util.Log;

import dao.RubriqueDao;
import dao.SettingDao;

import java.util.ArrayList;

import models.MatinPremiere;
import models.Notif;
import models.Page;
import models.Rubrique;
import models.ServicesIcons;
import models.Setting;
import models.SocialMedia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utils.ConnectivityUtil;

public class RubriqueCallAPI {

    /**
     * Both DAOs are created from the constructor's Context. Rows are only inserted here, never
     * deleted first.
     */
    RubriqueDao rubriqueDao;
    SettingDao settingDao;

    public RubriqueCallAPI(Context context) {
        rubriqueDao = new RubriqueDao(context);
        settingDao = new SettingDao(context);

    }

    public ArrayList<Rubrique> getRubriques(String url, boolean lite) {
        ArrayList<Rubrique> rubriques = new ArrayList<>();
        String response = ConnectivityUtil.getRequest(url);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            boolean status = jsonResponse.getBoolean("status");
            if (status == true) {
                JSONArray jsonArray = jsonResponse.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // readObject always returns an object, possibly only partly filled, so the
                    // null checks below never drop an entry.
                    Rubrique rubrique = readObject(jsonObject);
                    // has() is also true for a JSON null, so a null "sousMenu", as a leaf entry
                    // may send, is skipped like an absent one.
                    if (jsonObject.has("sousMenu") && !jsonObject.isNull("sousMenu")) {
                        // The second level is read in full before the top-level entry is inserted.
                        // As a result, children reach the DAO before their parent.
                        ArrayList<Rubrique> sousMenu = new ArrayList<>();
                        JSONArray subJsonArray = jsonObject.getJSONArray("sousMenu");

                        for (int i1 = 0; i1 < subJsonArray.length(); i1++) {
                            JSONObject jsonObject1 = subJsonArray.getJSONObject(i1);
                            Rubrique rubrique1 = readObject(jsonObject1);
                            if (jsonObject1.has("sousMenu") && !jsonObject1.isNull("sousMenu")) {
                                ArrayList<Rubrique> sousMenu1 = new ArrayList<>();
                                JSONArray subJsonArray1 = jsonObject1.getJSONArray("sousMenu");
                                for (int i2 = 0; i2 < subJsonArray1.length(); i2++) {
                                    JSONObject jsonObjectChild = subJsonArray1.getJSONObject(i2);
                                    Rubrique rubriqueChild = readObject(jsonObjectChild);
                                    if (rubriqueChild != null) {
                                        sousMenu1.add(rubriqueChild);
                                        // Third-level entries are inserted as they are read and
                                        // carry no further nesting. Any deeper "sousMenu" is
                                        // ignored.
                                        rubriqueDao.insert(rubriqueChild);
                                    }
                                }
                                rubrique1.setSousMenu(sousMenu1);
                            }
                            if (rubrique != null) {
                                sousMenu.add(rubrique1);
                                rubriqueDao.insert(rubrique1);
                            }
                        }

                        // The top-level entry gets its sub-menu only when one was present. Without
                        // one, its sousMenu field keeps whatever the model holds by default.
                        rubrique.setSousMenu(sousMenu);

                    }
                    if (rubrique != null) {
                        rubriques.add(rubrique);
                        // The returned list holds only top-level entries, while the DAO receives
                        // every level.
                        rubriqueDao.insert(rubrique);
                    }

                }

                // One Setting is inserted per successful call even when all four sections are
                // absent. In that case it carries no pages, media, streams or icons.
                Setting setting = new Setting();
                // The "pages" array is optional. Each page it holds must still have all five
                // fields, or the exception skips the settingDao insert that follows.
                if (jsonResponse.has("pages") && !jsonResponse.isNull("pages")) {
                    ArrayList<Page> pages = new ArrayList<>();
                    JSONArray pageJsonArray = jsonResponse.getJSONArray("pages");
                    for (int i = 0; i < pageJsonArray.length(); i++) {
                        JSONObject page = pageJsonArray.getJSONObject(i);
                        Page pageItem = new Page();
                        pageItem.setId(page.getInt("idSource"));
                        pageItem.setLibelle(page.getString("libelle"));
                        pageItem.setTitre(page.getString("titre"));
                        pageItem.setContent(page.getString("content"));
                        pageItem.setOrder(page.getInt("menuorder"));
                        pages.add(pageItem);
                    }
                    setting.setPages(pages);
                }
                if (jsonResponse.has("socialmedia") && !jsonResponse.isNull("socialmedia")) {
                    ArrayList<SocialMedia> socialMedias = new ArrayList<>();
                    JSONArray jsonArraySocialMedia = jsonResponse.getJSONArray("socialmedia");
                    for (int i = 0; i < jsonArraySocialMedia.length(); i++) {
                        JSONObject objectSocialMedia = jsonArraySocialMedia.getJSONObject(i);
                        SocialMedia socialMedia = new SocialMedia();
                        socialMedia.setTitre(objectSocialMedia.getString("titre"));
                        socialMedia.setIcon(objectSocialMedia.getString("icon"));
                        socialMedia.setLien(objectSocialMedia.getString("lien"));
                        socialMedias.add(socialMedia);


                    }
                    setting.setSocialMedias(socialMedias);
                }

                // The server key is spelled "matinpermiere" here. Each entry fills only id, text,
                // icon and flux, unlike the richer radio version of MatinPremiere.
                if (jsonResponse.has("matinpermiere") && !jsonResponse.isNull("matinpermiere")) {
                    ArrayList<MatinPremiere> matinPremieres = new ArrayList<>();
                    JSONArray jsonArrayMatins = jsonResponse.getJSONArray("matinpermiere");

                    for (int i = 0; i < jsonArrayMatins.length(); i++) {
                        JSONObject jsonObjectMatin = jsonArrayMatins.getJSONObject(i);
                        MatinPremiere matinPremiere = new MatinPremiere();
                        matinPremiere.setId(jsonObjectMatin.getInt("idSource"));
                        matinPremiere.setText(jsonObjectMatin.getString("text"));
                        matinPremiere.setIcon(jsonObjectMatin.getString("icon"));
                        matinPremiere.setFlux(jsonObjectMatin.getString("flux_son"));
                        matinPremieres.add(matinPremiere);
                    }
                    setting.setMatinPremieres(matinPremieres);

                }
                // "icons_services" is a single object rather than an array. All seven keys are
                // required once it is present.
                if (jsonResponse.has("icons_services") && !jsonResponse.isNull("icons_services")) {

                    JSONObject jsonObjectService = jsonResponse.getJSONObject("icons_services");

                    ServicesIcons servicesIcons = new ServicesIcons();
                    servicesIcons.setIcon_bourse(jsonObjectService.getString("icon_bourse"));
                    servicesIcons.setIcon_cinema(jsonObjectService.getString("icon_cinema"));
                    servicesIcons.setIcon_meteo(jsonObjectService.getString("icon_meteo"));
                    servicesIcons.setIcon_pharmacie(jsonObjectService.getString("icon_pharmacie"));
                    servicesIcons.setIcon_priere(jsonObjectService.getString("icon_priere"));
                    servicesIcons.setIcon_programme_tv(jsonObjectService.getString("icon_programme_tv"));
                    servicesIcons.setQr_code(jsonObjectService.getString("qr_code"));

                    Log.e("ServicesIcons",""+servicesIcons);
                    setting.setServicesIcons(servicesIcons);
                }
                // Any JSONException before this point skips the Setting insert. Rubriques already
                // inserted stay stored and are still returned.
                settingDao.insert(setting);


            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rubriques;
    }

    /**
     * Reads one rubrique entry from either of two JSON shapes. The first key of each pair wins.
     * For example, {"idRubrique":5,"libelle":"Sport"} gives idRub 5 and libelle "Sport" and leaves
     * every other field untouched.
     */
    public static Rubrique readObject(JSONObject jsonObject) {
        Rubrique rubrique = null;
        try {
            // Created before any read, so an exception (such as getInt on a JSON null, which has()
            // still reports as present) returns the fields filled so far rather than null.
            rubrique = new Rubrique();

            if (jsonObject.has("idSource")) {
                rubrique.setIdRub(jsonObject.getInt("idSource"));
            } else if (jsonObject.has("idRubrique")) {
                rubrique.setIdRub(jsonObject.getInt("idRubrique"));
            }

            if (jsonObject.has("parent")) {
                rubrique.setId_parent(jsonObject.getInt("parent"));
            } else if (jsonObject.has("idParent")) {
                rubrique.setId_parent(jsonObject.getInt("idParent"));
            }

            if (jsonObject.has("titre")) {
                rubrique.setLibelle(jsonObject.getString("titre"));
            } else if (jsonObject.has("libelle")) {
                rubrique.setLibelle(jsonObject.getString("libelle"));
            }

            if (jsonObject.has("rub_couleur")) {
                rubrique.setCouleur(jsonObject.getString("rub_couleur"));
            }
            if (jsonObject.has("rub_icon")) {
                rubrique.setIcon(jsonObject.getString("rub_icon"));
            }
            if (jsonObject.has("m_top_ordre")) {
                rubrique.setOrderTop(jsonObject.getInt("m_top_ordre"));
            }
            if (jsonObject.has("m_side_ordre")) {
                rubrique.setOrderSide(jsonObject.getInt("m_side_ordre"));
            }
            // optInt yields 0 for a non-numeric "m_side" or "m_top" instead of throwing, whereas
            // the order fields use getInt and do throw.
            if (jsonObject.has("m_side")) {
                rubrique.setIsSide(jsonObject.optInt("m_side"));
            }
            if (jsonObject.has("m_top")) {
                rubrique.setIsTop(jsonObject.optInt("m_top"));
            }

            if (jsonObject.has("type")) {
                rubrique.setType(jsonObject.getString("type"));
            }

            if (jsonObject.has("is_comment")) {
                rubrique.setIsComment(jsonObject.getInt("is_comment"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rubrique;
    }

    /**
     * Maps each data entry to a Notif holding a rubrique id, its "compteur" count and a label. A
     * parse failure returns the notifs read before it.
     */
    public ArrayList<Notif> getNotif(String url) {
        ArrayList<Notif> list = new ArrayList<>();

        String response = ConnectivityUtil.getRequest(url);
        try {
            JSONObject jsonResponse = new JSONObject(response);
            boolean status = jsonResponse.getBoolean("status");

            if (status == true) {
                JSONArray jsonArray = jsonResponse.getJSONArray("data");

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    Notif compteur = new Notif();
                    compteur.setId(jsonObject.getInt("idRubrique"));
                    compteur.setCount(jsonObject.getInt("compteur"));
                    compteur.setLibelle(jsonObject.getString("libelle"));
                    list.add(compteur);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
