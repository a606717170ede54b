/*
 * Maps a short language code to a Locale with one fixed region per code, and falls back to the JVM
 * default locale for any code the table lacks. Each case joins language and region with an
 * underscore and passes that single string to the one-argument Locale constructor. That
 * constructor stores the whole string, lowercased, as the language field. The two lines after the
 * switch then split that field at the underscore and build a real language-plus-country Locale
 * from the two halves. Nothing is cached or shared between calls, and each listed code yields a
 * newly built Locale.
 */
package valbelio.bible;

import java.util.Locale;

/**
 * The class offers only a static method, so callers use the class name and never need an instance.
 */
public class LanguageLocales {
    /**
     * The code must be non-null, because a switch on a null String throws NullPointerException
     * before any case is compared. Matching uses exact, case-sensitive string equality, so "EN", "
     * en", "en-US" or an empty string miss every case and end in the default branch.
     */
    public static Locale forLanguageCode(String languageCode) {
        // Every branch, the default included, assigns this before breaking out, so it is always
        // set when the split below reads it.
        Locale locale;
        // String cases are resolved through hashCode and equals, not by testing each case in
        // order.
        switch (languageCode) {
            case "af":
                // Worked trace: the one-argument constructor lowercases its argument, so
                // getLanguage() later returns "af_za". The split yields ["af", "za"], and the
                // two-argument constructor uppercases the country, which ends with language "af"
                // and country "ZA".
                locale = new Locale("af_ZA");
                break;
            case "agq":
                // Three-letter language parts take the same path: "agq_CM" becomes ["agq", "cm"],
                // then language "agq" with country "CM".
                locale = new Locale("agq_CM");
                break;
            case "ak":
                locale = new Locale("ak_GH");
                break;
            case "am":
                locale = new Locale("am_ET");
                break;
            case "ar":
                // The region attached to each language is fixed by this table, so number, date and
                // currency formatting built from the result follows that one region; "ar" always
                // yields country "AE".
                locale = new Locale("ar_AE");
                break;
            case "as":
                locale = new Locale("as_IN");
                break;
            case "asa":
                locale = new Locale("asa_TZ");
                break;
            case "az":
                locale = new Locale("az_AZ");
                break;
            case "bas":
                locale = new Locale("bas_CM");
                break;
            case "be":
                locale = new Locale("be_BY");
                break;
            case "bem":
                locale = new Locale("bem_ZM");
                break;
            case "bez":
                locale = new Locale("bez_TZ");
                break;
            case "bg":
                locale = new Locale("bg_BG");
                break;
            case "bm":
                locale = new Locale("bm_ML");
                break;
            case "bn":
                locale = new Locale("bn_BD");
                break;
            case "bo":
                locale = new Locale("bo_CN");
                break;
            case "br":
                locale = new Locale("br_FR");
                break;
            case "brx":
                locale = new Locale("brx_IN");
                break;
            case "bs":
                locale = new Locale("bs_BA");
                break;
            case "ca":
                locale = new Locale("ca_ES");
                break;
            case "cgg":
                locale = new Locale("cgg_UG");
                break;
            case "chr":
                locale = new Locale("chr_US");
                break;
            case "cs":
                locale = new Locale("cs_CZ");
                break;
            case "cy":
                locale = new Locale("cy_GB");
                break;
            case "da":
                locale = new Locale("da_DK");
                break;
            case "dav":
                locale = new Locale("dav_KE");
                break;
            case "de":
                // For example, "de" stores language "de_de", splits into ["de", "de"] and returns
                // language "de" with country "DE".
                locale = new Locale("de_DE");
                break;
            case "dje":
                locale = new Locale("dje_NE");
                break;
            case "dsb":
                locale = new Locale("dsb_DE");
                break;
            case "dua":
                locale = new Locale("dua_CM");
                break;
            case "dyo":
                locale = new Locale("dyo_SN");
                break;
            case "dz":
                locale = new Locale("dz_BT");
                break;
            case "ebu":
                locale = new Locale("ebu_KE");
                break;
            case "ee":
                locale = new Locale("ee_GH");
                break;
            case "el":
                locale = new Locale("el_GR");
                break;
            case "en":
                // Changing a region string here changes what every caller passing that code
                // receives; "en" currently resolves to language "en" with country "US".
                locale = new Locale("en_US");
                break;
            case "es":
                locale = new Locale("es_ES");
                break;
            case "et":
                locale = new Locale("et_EE");
                break;
            case "eu":
                locale = new Locale("eu_ES");
                break;
            case "ewo":
                locale = new Locale("ewo_CM");
                break;
            case "fa":
                // Language and region letters need not match: "fa" is rebuilt as language "fa"
                // with country "AF", exactly as the string reads.
                locale = new Locale("fa_AF");
                break;
            case "ff":
                locale = new Locale("ff_CM");
                break;
            case "fi":
                locale = new Locale("fi_FI");
                break;
            case "fil":
                locale = new Locale("fil_PH");
                break;
            case "fo":
                locale = new Locale("fo_FO");
                break;
            case "fr":
                locale = new Locale("fr_FR");
                break;
            case "fur":
                locale = new Locale("fur_IT");
                break;
            case "fy":
                locale = new Locale("fy_NL");
                break;
            case "ga":
                locale = new Locale("ga_IE");
                break;
            case "gd":
                locale = new Locale("gd_GB");
                break;
            case "gl":
                locale = new Locale("gl_ES");
                break;
            case "gsw":
                locale = new Locale("gsw_CH");
                break;
            case "gu":
                locale = new Locale("gu_IN");
                break;
            case "guz":
                locale = new Locale("guz_KE");
                break;
            case "gv":
                locale = new Locale("gv_IM");
                break;
            case "ha":
                locale = new Locale("ha_NG");
                break;
            case "haw":
                locale = new Locale("haw_US");
                break;
            case "iw":
                // Keys are compared literally, so only "iw" reaches this case; the table has no
                // "he" case, and "he" falls through to the default locale.
                locale = new Locale("iw_IL");
                break;
            case "hi":
                locale = new Locale("hi_IN");
                break;
            case "hr":
                locale = new Locale("hr_HR");
                break;
            case "hsb":
                locale = new Locale("hsb_DE");
                break;
            case "hu":
                locale = new Locale("hu_HU");
                break;
            case "hy":
                locale = new Locale("hy_AM");
                break;
            case "in":
                // Both "in" and "id" are listed, so either spelling gets region "ID" instead of
                // the default.
                locale = new Locale("in_ID");
                break;
            case "id":
                locale = new Locale("id_ID");
                break;
            case "ig":
                locale = new Locale("ig_NG");
                break;
            case "ii":
                locale = new Locale("ii_CN");
                break;
            case "is":
                locale = new Locale("is_IS");
                break;
            case "it":
                locale = new Locale("it_IT");
                break;
            case "ja":
                locale = new Locale("ja_JP");
                break;
            case "jgo":
                locale = new Locale("jgo_CM");
                break;
            case "jmc":
                locale = new Locale("jmc_TZ");
                break;
            case "ka":
                locale = new Locale("ka_GE");
                break;
            case "kab":
                locale = new Locale("kab_DZ");
                break;
            case "kam":
                locale = new Locale("kam_KE");
                break;
            case "kde":
                locale = new Locale("kde_TZ");
                break;
            case "kea":
                locale = new Locale("kea_CV");
                break;
            case "khq":
                locale = new Locale("khq_ML");
                break;
            case "ki":
                locale = new Locale("ki_KE");
                break;
            case "kk":
                locale = new Locale("kk_KZ");
                break;
            case "kkj":
                locale = new Locale("kkj_CM");
                break;
            case "kl":
                locale = new Locale("kl_GL");
                break;
            case "kln":
                locale = new Locale("kln_KE");
                break;
            case "km":
                locale = new Locale("km_KH");
                break;
            case "kn":
                locale = new Locale("kn_IN");
                break;
            case "ko":
                locale = new Locale("ko_KR");
                break;
            case "kok":
                locale = new Locale("kok_IN");
                break;
            case "ks":
                locale = new Locale("ks_IN");
                break;
            case "ksb":
                locale = new Locale("ksb_TZ");
                break;
            case "ksf":
                locale = new Locale("ksf_CM");
                break;
            case "ksh":
                locale = new Locale("ksh_DE");
                break;
            case "kw":
                locale = new Locale("kw_GB");
                break;
            case "ky":
                locale = new Locale("ky_KG");
                break;
            case "lag":
                locale = new Locale("lag_TZ");
                break;
            case "lb":
                locale = new Locale("lb_LU");
                break;
            case "lg":
                locale = new Locale("lg_UG");
                break;
            case "lkt":
                locale = new Locale("lkt_US");
                break;
            case "ln":
                // "ln" is rebuilt as language "ln" with country "AO"; the country comes only from
                // the text after the underscore.
                locale = new Locale("ln_AO");
                break;
            case "lo":
                locale = new Locale("lo_LA");
                break;
            case "lt":
                locale = new Locale("lt_LT");
                break;
            case "lu":
                locale = new Locale("lu_CD");
                break;
            case "luo":
                locale = new Locale("luo_KE");
                break;
            case "luy":
                locale = new Locale("luy_KE");
                break;
            case "lv":
                locale = new Locale("lv_LV");
                break;
            case "mas":
                locale = new Locale("mas_TZ");
                break;
            case "mer":
                locale = new Locale("mer_KE");
                break;
            case "mfe":
                locale = new Locale("mfe_MU");
                break;
            case "mg":
                locale = new Locale("mg_MG");
                break;
            case "mgh":
                locale = new Locale("mgh_MZ");
                break;
            case "mgo":
                locale = new Locale("mgo_CM");
                break;
            case "mk":
                locale = new Locale("mk_MK");
                break;
            case "ml":
                locale = new Locale("ml_IN");
                break;
            case "mn":
                locale = new Locale("mn_MN");
                break;
            case "mr":
                locale = new Locale("mr_IN");
                break;
            case "ms":
                locale = new Locale("ms_MY");
                break;
            case "mt":
                locale = new Locale("mt_MT");
                break;
            case "mua":
                locale = new Locale("mua_CM");
                break;
            case "my":
                locale = new Locale("my_MM");
                break;
            case "naq":
                locale = new Locale("naq_NA");
                break;
            case "nb":
                // "nb" and "nn" both carry region "NO", and they stay distinct through their
                // language halves after the split.
                locale = new Locale("nb_NO");
                break;
            case "nd":
                locale = new Locale("nd_ZW");
                break;
            case "ne":
                locale = new Locale("ne_NP");
                break;
            case "nl":
                locale = new Locale("nl_NL");
                break;
            case "nmg":
                locale = new Locale("nmg_CM");
                break;
            case "nn":
                locale = new Locale("nn_NO");
                break;
            case "nnh":
                locale = new Locale("nnh_CM");
                break;
            case "nus":
                locale = new Locale("nus_SD");
                break;
            case "nyn":
                locale = new Locale("nyn_UG");
                break;
            case "om":
                locale = new Locale("om_ET");
                break;
            case "or":
                locale = new Locale("or_IN");
                break;
            case "os":
                locale = new Locale("os_GE");
                break;
            case "pa":
                locale = new Locale("pa_PK");
                break;
            case "pl":
                locale = new Locale("pl_PL");
                break;
            case "ps":
                locale = new Locale("ps_AF");
                break;
            case "pt":
                // "pt" resolves to country "BR". A caller wanting another Portuguese region cannot
                // get it here, because a key such as "pt_PT" matches no case and yields the
                // default.
                locale = new Locale("pt_BR");
                break;
            case "qu":
                locale = new Locale("qu_BO");
                break;
            case "rm":
                locale = new Locale("rm_CH");
                break;
            case "rn":
                locale = new Locale("rn_BI");
                break;
            case "ro":
                locale = new Locale("ro_RO");
                break;
            case "rof":
                locale = new Locale("rof_TZ");
                break;
            case "ru":
                locale = new Locale("ru_RU");
                break;
            case "rw":
                locale = new Locale("rw_RW");
                break;
            case "rwk":
                locale = new Locale("rwk_TZ");
                break;
            case "sah":
                locale = new Locale("sah_RU");
                break;
            case "saq":
                locale = new Locale("saq_KE");
                break;
            case "sbp":
                locale = new Locale("sbp_TZ");
                break;
            case "se":
                // "se" also maps to "NO", alongside "nb" and "nn", so the country half alone does
                // not identify the language.
                locale = new Locale("se_NO");
                break;
            case "seh":
                locale = new Locale("seh_MZ");
                break;
            case "ses":
                locale = new Locale("ses_ML");
                break;
            case "sg":
                locale = new Locale("sg_CF");
                break;
            case "shi":
                locale = new Locale("shi_MA");
                break;
            case "si":
                locale = new Locale("si_LK");
                break;
            case "sk":
                locale = new Locale("sk_SK");
                break;
            case "sl":
                locale = new Locale("sl_SI");
                break;
            case "smn":
                locale = new Locale("smn_FI");
                break;
            case "sn":
                locale = new Locale("sn_ZW");
                break;
            case "so":
                locale = new Locale("so_SO");
                break;
            case "sq":
                locale = new Locale("sq_AL");
                break;
            case "sr":
                // Only language and country are set: the two-argument constructor used after the
                // switch takes no script or variant, so no tabled code ever gets one.
                locale = new Locale("sr_RS");
                break;
            case "sv":
                locale = new Locale("sv_SE");
                break;
            case "sw":
                locale = new Locale("sw_KE");
                break;
            case "ta":
                locale = new Locale("ta_IN");
                break;
            case "te":
                locale = new Locale("te_IN");
                break;
            case "teo":
                locale = new Locale("teo_UG");
                break;
            case "th":
                locale = new Locale("th_TH");
                break;
            case "ti":
                locale = new Locale("ti_ET");
                break;
            case "to":
                locale = new Locale("to_TO");
                break;
            case "tr":
                locale = new Locale("tr_TR");
                break;
            case "twq":
                locale = new Locale("twq_NE");
                break;
            case "tzm":
                locale = new Locale("tzm_MA");
                break;
            case "ug":
                locale = new Locale("ug_CN");
                break;
            case "uk":
                locale = new Locale("uk_UA");
                break;
            case "ur":
                locale = new Locale("ur_PK");
                break;
            case "uz":
                // "uz" yields country "AF". As with every entry, no other region for the language
                // can be reached through this method.
                locale = new Locale("uz_AF");
                break;
            case "vai":
                locale = new Locale("vai_LR");
                break;
            case "vi":
                locale = new Locale("vi_VN");
                break;
            case "vun":
                locale = new Locale("vun_TZ");
                break;
            case "wae":
                locale = new Locale("wae_CH");
                break;
            case "xog":
                locale = new Locale("xog_UG");
                break;
            case "yav":
                locale = new Locale("yav_CM");
                break;
            case "ji":
                // This region part is digits rather than letters, but the split still finds one
                // underscore and two parts. It is therefore rebuilt like the others, with "001" as
                // the country. The table has no "yi" case, so that string reaches the default.
                locale = new Locale("ji_001");
                break;
            case "yo":
                locale = new Locale("yo_NG");
                break;
            case "zgh":
                locale = new Locale("zgh_MA");
                break;
            case "zh":
                // "zh" maps to country "CN"; other forms such as "zh_TW" or "zh-Hant" match no key
                // and return the default.
                locale = new Locale("zh_CN");
                break;
            case "zu":
                locale = new Locale("zu_ZA");
                break;
            default:
                // Unlisted codes return the JVM default, which can differ by device and changes
                // after Locale.setDefault, so results for unknown input are not fixed by this
                // table.
                locale = Locale.getDefault();
                break;
        }
        // Every table entry leaves exactly one underscore inside the language field, so the split
        // gives two parts. A default locale whose language has no underscore gives one part.
        String[] parts = locale.getLanguage().split("_");
        // Exactly two parts are rebuilt into language plus uppercased country. Any other count,
        // such as the single part of a plain default language, returns the locale unchanged,
        // including its country, script and variant.
        return parts.length == 2 ? new Locale(parts[0], parts[1]) : locale;
    }
}
