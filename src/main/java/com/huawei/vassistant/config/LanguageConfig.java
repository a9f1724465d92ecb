/*
 * Builds a fixed list of eleven language names, each rendered by java.util.Locale in that same
 * language and given an uppercase first letter.
 */
package com.huawei.vassistant.config;

import androidx.annotation.NonNull;

import java.util.Locale;

public class LanguageConfig {

    @NonNull
    public static String[] getLanguageList() {
        // Entry order is fixed; for example fr shown in Locale.FRANCE gives français, which
        // becomes Français, while the English entries carry the region in parentheses.
        return new String[] {
                toUpperCaseFirstOne(Locale.forLanguageTag("en-US").getDisplayName(Locale.ENGLISH)),
                toUpperCaseFirstOne(Locale.forLanguageTag("en-GB").getDisplayName(Locale.ENGLISH)),
                toUpperCaseFirstOne(Locale.forLanguageTag("en-AU").getDisplayName(Locale.ENGLISH)),
                toUpperCaseFirstOne(Locale.forLanguageTag("fr").getDisplayName(Locale.FRANCE)),
                toUpperCaseFirstOne(Locale.forLanguageTag("de").getDisplayName(Locale.GERMANY)),
                toUpperCaseFirstOne(Locale.forLanguageTag("it").getDisplayName(Locale.ITALY)),
                toUpperCaseFirstOne(Locale.forLanguageTag("es-ES").getDisplayName(new Locale("es", "ES"))),
                toUpperCaseFirstOne(Locale.forLanguageTag("es-MX").getDisplayName(new Locale("es", "MX"))),
                toUpperCaseFirstOne(Locale.forLanguageTag("pt-PT").getDisplayName(new Locale("pt", "PT"))),
                toUpperCaseFirstOne(Locale.forLanguageTag("pt-BR").getDisplayName(new Locale("pt", "BR"))),
                toUpperCaseFirstOne(Locale.forLanguageTag("ru").getDisplayName(new Locale("ru")))
        };
    }

    private static String toUpperCaseFirstOne(String str){
        String res = "";
        // Requires a non-empty string since charAt(0) is read; strings already starting uppercase
        // are returned as is, otherwise only the first char is uppercased.
        if (Character.isUpperCase(str.charAt(0))){
            res = str;
        } else {
            res += (Character.toUpperCase(str.charAt(0)) + str.substring(1));
        }
        return res;
    }
}
