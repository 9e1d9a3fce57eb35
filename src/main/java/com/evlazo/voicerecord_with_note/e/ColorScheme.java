/*
 * Bundles four color strings for one theme (primary, light, background and accent), and getThemes
 * builds the fixed list of nine such schemes.
 */
package com.evlazo.voicerecord_with_note.e;

import java.util.ArrayList;
import java.util.List;

public class ColorScheme {
    /**
     * These fields are package-private, so classes in this package can read or change them
     * directly instead of going through the getters.
     */
    String primary, light, background, accent;

    /**
     * All four arguments are Strings in the same order as the fields, so swapping two arguments
     * compiles and silently swaps those colors.
     */
    public ColorScheme(String primary, String light, String background,String accent) {
        this.primary = primary;
        this.light = light;
        this.background = background;
        this.accent=accent;
    }

    public String getPrimary() {
        return primary;
    }

    public String getLight() {
        return light;
    }

    public String getBackground() {
        return background;
    }

    public String getAccent() {
        return accent;
    }

    /**
     * Builds a new list on every call, so changes one caller makes reach no other caller; a
     * scheme's index is its position in the add order below.
     */
    public static List<ColorScheme> getThemes(){
        List<ColorScheme> schemeList = new ArrayList<>();
        schemeList.add(new ColorScheme("#E54345", "#F67580", "#FFE7E9","#F67580"));
        schemeList.add(new ColorScheme("#FFA200", "#FFA854", "#FFEBD7","#FFA854"));
        schemeList.add(new ColorScheme("#FFE000", "#F5DA66", "#FFF8BB","#ECD200"));
        schemeList.add(new ColorScheme("#6FC230", "#96D468", "#E6F8DB","#96D468"));
        schemeList.add(new ColorScheme("#0070CF", "#84A5FF", "#E8E8FF","#84A5FF"));
        schemeList.add(new ColorScheme("#7B35BD", "#B487DE", "#F0E0FF","#B487DE"));
        schemeList.add(new ColorScheme("#000000", "#333333", "#CCCCCC","#333333"));
        schemeList.add(new ColorScheme("#888888", "#CCCCCC", "#EEEEEE","#CCCCCC"));
        schemeList.add(new ColorScheme("#FFFFFF", "#F0F0F0", "#FFFFFF","#F0F0F0"));
        return schemeList;
    }
}
