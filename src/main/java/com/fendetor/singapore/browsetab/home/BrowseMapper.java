/*
 * Turns a BrowseInfo into a list of Banner objects. Its six fields are first decoded through
 * StringUtil: the first becomes a flag, the other five become lists read in parallel by index,
 * giving each banner its id, URL, description, title and a comments map. When the flag is not
 * "true" the result is an empty list, and a null BrowseInfo yields null rather than an empty list.
 */
package com.fendetor.singapore.browsetab.home;

import com.google.common.base.Splitter;
import com.fendetor.singapore.Module;
import com.fendetor.singapore.browsetab.Banner;
import com.fendetor.singapore.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrowseMapper {

    public static List<Banner> transform(final BrowseInfo browseInfo){
        List<Banner> banners = null;


        if (browseInfo != null){

            String bP1 = StringUtil.splittingPattern(browseInfo.getP1());
            String bP2 = StringUtil.splittingArrayPattern(browseInfo.getP2());
            String bP3 = StringUtil.splittingArrayPattern(browseInfo.getP3());
            String bP4 = StringUtil.splittingArrayPattern(browseInfo.getP4());
            String bP5 = StringUtil.splittingArrayPattern(browseInfo.getP5());
            String bP6 = StringUtil.splittingArrayPattern(browseInfo.getP6());
            banners = new ArrayList<>();
            if (bP1.equalsIgnoreCase("true")){
                List<String> bAnd = StringUtil.extractData(bP2);
                List<String> bIos = StringUtil.extractData(bP3);
                List<String> bWp = StringUtil.extractData(bP4);
                List<String> bPr = StringUtil.extractData(bP5);
                List<String> bDx = StringUtil.extractData(bP6);
                // The id list sets the count; each of the other four lists must hold at least as
                // many entries, or get(i) throws IndexOutOfBoundsException.
                for (int i = 0; i < bAnd.size(); i++) {
                    Banner banner = new Banner();
                    if (!Module.checkEmptyNullNone(bAnd.get(i)))
                        banner.setId(bAnd.get(i));

                    if(!Module.checkEmptyNullNone(bIos.get(i))){
                        if (i == 2){
                            banner.setUrl(bIos.get(i));
                        } else {
                            banner.setUrl(bIos.get(i));
                        }
                    }
                    if (!Module.checkEmptyNullNone(bPr.get(i))) {
                        banner.setTitle(bPr.get(i));
                    }

                    if (!Module.checkEmptyNullNone(bWp.get(i))) {
                        banner.setDescription(bWp.get(i));
                    }

                    // Each entry holds four "key##value" pairs separated by ';'
                    if (!Module.checkEmptyNullNone(bDx.get(i))) {
                        // Splitter keeps empty pieces and the code reads pieces 0 to 3, so fewer
                        // than four pieces throws; a trailing ';' adds an extra empty piece.
                        List<String> strings = Splitter.on(";").splitToList(bDx.get(i));
                        // Each pass rebuilds the same map from pieces 0 to 3 and replaces the
                        // previous one, so a banner ends with one map however many pieces there
                        // are.
                        for (int ii=0; ii < strings.size(); ii++){
                            Map<String, String> map = new HashMap<>();
                            String[] idComponents = split(strings.get(0));
                            // String.split drops trailing empty strings, so a pair written as
                            // "key##" gives a one-element array and index 1 throws.
                            map.put(idComponents[0], idComponents[1]);
                            String[] typeComponents = split(strings.get(1));
                            map.put(typeComponents[0], typeComponents[1]);
                            System.out.println("Details " + strings.get(2));
                            String[] displaylabelComponents = split(strings.get(2));
                            // Example: "displaylabel##" splits to ["displaylabel"], so the label
                            // is stored as "none" instead of reading a missing second element.
                            if (strings.get(2).endsWith("##"))
                                map.put(displaylabelComponents[0], "none");
                            else
                                map.put(displaylabelComponents[0], displaylabelComponents[1]);
                            String[] deeplinkComponents = split(strings.get(3));
                            map.put(deeplinkComponents[0], deeplinkComponents[1]);
                            banner.setComments(map);
                        }
                    }
                    banners.add(banner);
                }

            } else {
                banners.addAll(Collections.<Banner>emptyList());
            }
        }
        return banners;
    }

    private static String[] split(String text) {
        // Example: "type##promo" gives ["type", "promo"], the key and value the caller stores in
        // the map.
        return text == null ? null : text.split("##");
    }
}
