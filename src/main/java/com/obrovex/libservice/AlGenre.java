/*
 * Maps FB2 genre codes to library category bits and turns a bit mask back into display text. The
 * static block builds ganreList, one entry per category with bit 1L << i and the string id
 * NAMES[i], and codeMap from CODES, where each code gets the bit of its key's index in KEYS, so
 * NAMES and KEYS must list the categories in the same order. getSimpleGanre gives one code's bit,
 * which a caller can OR into a book's mask. Both getAllBookGanre forms walk ganreList in bit order
 * to render a mask as a comma-separated list of localized names.
 */
package com.obrovex.libservice;

import com.obrovex.alreaderext.R;
import com.obrovex.mainApp;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Library genre categories: each FB2 genre code maps to one category, and each category is one bit
 * of books.ganresform (bits 0..59; the scanner marks unknown codes with bit 62).
 */
public class AlGenre {

    /**
     * One category: value is its single bit in the genre mask, name the string resource id of its
     * display name.
     */
    public static class GenreOne {
        public long value;
        public int name;

        GenreOne(long value, int name) {
            this.value = value;
            this.name = name;
        }
    }

    /**
     * Display names indexed by bit: entry i names the category whose bit is 1L << i, so inserting
     * an entry here without the same insertion in KEYS shifts every later bit and changes what
     * masks built before now mean.
     */
    private static final int[] NAMES = {
        R.string.library_category_accidental_travel, R.string.library_category_adventure,
        R.string.library_category_alternative, R.string.library_category_animals,
        R.string.library_category_antique, R.string.library_category_art,
        R.string.library_category_biography, R.string.library_category_biology,
        R.string.library_category_chemistry, R.string.library_category_child,
        R.string.library_category_city, R.string.library_category_classic,
        R.string.library_category_cooking, R.string.library_category_culture,
        R.string.library_category_cyberpunk, R.string.library_category_detective,
        R.string.library_category_diy, R.string.library_category_documental,
        R.string.library_category_economy, R.string.library_category_education,
        R.string.library_category_encyclopedias, R.string.library_category_erotic,
        R.string.library_category_fanfic, R.string.library_category_fantasy,
        R.string.library_category_fiction, R.string.library_category_folklore,
        R.string.library_category_geography, R.string.library_category_history,
        R.string.library_category_home, R.string.library_category_horror,
        R.string.library_category_humor, R.string.library_category_law,
        R.string.library_category_linguist, R.string.library_category_litrpg,
        R.string.library_category_love, R.string.library_category_math,
        R.string.library_category_medicine, R.string.library_category_military,
        R.string.library_category_other, R.string.library_category_periodic,
        R.string.library_category_philosophy, R.string.library_category_physics,
        R.string.library_category_poetry, R.string.library_category_political,
        R.string.library_category_postapocalyptic, R.string.library_category_programming,
        R.string.library_category_prose, R.string.library_category_psychology,
        R.string.library_category_reference, R.string.library_category_religion,
        R.string.library_category_romantic, R.string.library_category_science,
        R.string.library_category_shortstory, R.string.library_category_social,
        R.string.library_category_space, R.string.library_category_sport,
        R.string.library_category_tech, R.string.library_category_teens,
        R.string.library_category_thriller, R.string.library_category_western
    };

    // category keys in the order of NAMES: the key's index is its bit
    private static final String[] KEYS = {
        "accidental_travel", "adventure", "alternative", "animals", "antique", "art", "biography", "biology",
        "chemistry", "child", "city", "classic", "cooking", "culture", "cyberpunk", "detective", "diy",
        "documental", "economy", "education", "encyclopedias", "erotic", "fanfic", "fantasy", "fiction",
        "folklore", "geography", "history", "home", "horror", "humor", "law", "linguist", "litrpg", "love",
        "math", "medicine", "military", "other", "periodic", "philosophy", "physics", "poetry", "political",
        "postapocalyptic", "programming", "prose", "psychology", "reference", "religion", "romantic",
        "science", "shortstory", "social", "space", "sport", "tech", "teens", "thriller", "western"
    };

    // FB2 genre code = category key
    private static final String[] CODES = {
        "sf_history=alternative", "sf_action=fiction", "sf_epic=fantasy", "sf_heroic=fantasy",
        "sf_detective=detective", "sf_cyberpunk=cyberpunk", "sf_space=space", "sf_social=social",
        "sf_horror=horror", "sf_humor=humor", "sf_fantasy=fantasy", "sf=fiction", "sf_postapocalyptic=postapocalyptic",
        "sf_fantasy_city=city", "sf_litrpg=litrpg", "litrpg=litrpg", "popadancy=accidental_travel",
        "sf_stimpank=fiction", "fairy_fantasy=fantasy", "sf_mystic=fantasy", "sf_etc=fiction", "hronoopera=alternative",
        "det_classic=detective", "det_police=detective", "det_action=detective", "det_irony=detective",
        "det_history=detective", "det_espionage=detective", "det_crime=detective", "det_political=detective",
        "det_maniac=detective", "det_hard=detective", "detective=detective", "thriller=thriller",
        "prose_classic=classic", "prose_history=prose", "prose_contemporary=prose", "prose_counter=prose",
        "prose_rus_classic=classic", "prose_su_classics=classic", "prose_military=military", "prose=prose",
        "literature_short=shortstory", "short_story=shortstory", "aphorisms=shortstory", "essay=prose",
        "love_contemporary=love", "love_history=love", "love_detective=love", "love_short=love", "love_erotica=erotic",
        "love_sf=love", "love_fantasy=love", "love=love", "romance=romantic", "erotica=erotic",
        "adv_western=western", "adv_history=adventure", "adv_indian=adventure", "adv_maritime=adventure",
        "adv_geo=adventure", "adv_animal=animals", "adventure=adventure",
        "child_tale=child", "child_verse=child", "child_prose=child", "child_sf=child", "child_det=child",
        "child_adv=child", "child_education=child", "children=child", "child_folklore=child", "teens=teens",
        "ya=teens", "prose_teens=teens",
        "poetry=poetry", "dramaturgy=poetry", "humor_verse=poetry", "poetry_classic=poetry",
        "antique_ant=antique", "antique_european=antique", "antique_russian=antique", "antique_east=antique",
        "antique_myths=antique", "antique=antique",
        "sci_history=history", "sci_psychology=psychology", "sci_culture=culture", "sci_religion=religion",
        "sci_philosophy=philosophy", "sci_politics=political", "sci_business=economy", "sci_juris=law",
        "sci_linguistic=linguist", "sci_medicine=medicine", "sci_phys=physics", "sci_math=math",
        "sci_chem=chemistry", "sci_biology=biology", "sci_tech=tech", "sci_geo=geography", "sci_economy=economy",
        "sci_state=political", "sci_social_studies=social", "sci_zoo=animals", "sci_ecology=biology",
        "sci_cosmos=space", "sci_pedagogy=education", "sci_textbook=education", "science=science",
        "military_history=military", "military_weapon=military", "military_special=military", "military=military",
        "comp_www=programming", "comp_programming=programming", "comp_hard=tech", "comp_soft=programming",
        "comp_db=programming", "comp_osnet=programming", "computers=programming",
        "ref_encyc=encyclopedias", "ref_dict=reference", "ref_ref=reference", "ref_guide=reference", "reference=reference",
        "nonf_biography=biography", "nonf_publicism=documental", "nonf_criticism=culture", "design=art",
        "nonfiction=documental", "nonf_military=military", "travel_notes=geography",
        "religion_rel=religion", "religion_esoterics=religion", "religion_self=psychology", "religion=religion",
        "religion_christianity=religion", "religion_orthodoxy=religion", "religion_catholicism=religion",
        "humor_anecdote=humor", "humor_prose=humor", "humor=humor",
        "home_cooking=cooking", "home_pets=animals", "home_crafts=diy", "home_entertain=home", "home_health=medicine",
        "home_garden=home", "home_diy=diy", "home_sport=sport", "home_sex=home", "home=home",
        "art_criticism=art", "art_world_culture=culture", "cine=art", "music=art", "visual_arts=art", "theatre=art",
        "architecture_book=art", "painting=art",
        "folklore=folklore", "folk_songs=folklore", "folk_tale=folklore", "epic=folklore", "proverbs=folklore",
        "periodic=periodic", "magazines=periodic", "fanfiction=fanfic", "fanfic=fanfic",
        "economics=economy", "banking=economy", "marketing=economy", "management=economy", "job_hunting=economy",
        "psy_personal=psychology", "psy_social=psychology", "psy_generic=psychology",
        "sport=sport", "other=other", "network_literature=other"
    };

    /**
     * Categories in bit order 0..59, one entry per name, so both getAllBookGanre forms list names
     * in that order.
     */
    public static final ArrayList<GenreOne> ganreList = new ArrayList<>();
    /**
     * Lower-case FB2 code to its one-bit mask; several codes share a bit, e.g. sf_epic, sf_heroic
     * and sf_fantasy all give the fantasy bit 1L << 23.
     */
    private static final HashMap<String, Long> codeMap = new HashMap<>();

    static {
        // Entry i gets bit 1L << i; with 60 names the highest bit used is 59, below the sign bit
        // of the long.
        for (int i = 0; i < NAMES.length; i++)
            ganreList.add(new GenreOne(1L << i, NAMES[i]));
        // Temporary key-to-index table so each code's key resolves to its bit in one lookup
        // instead of a scan of KEYS.
        HashMap<String, Integer> keys = new HashMap<>();
        for (int i = 0; i < KEYS.length; i++)
            keys.put(KEYS[i], i);
        // A code listed twice would keep only its last category, since put replaces the earlier
        // value.
        for (String c : CODES) {
            // p is the first '='; the text after it must be one of KEYS for keys.get to yield an
            // index.
            int p = c.indexOf('=');
            // Example: "sf_epic=fantasy" splits into "sf_epic" and "fantasy", index 23, so codeMap
            // gets sf_epic -> 1L << 23.
            codeMap.put(c.substring(0, p), 1L << keys.get(c.substring(p + 1)));
        }
    }

    /**
     * The category bit of one FB2 genre code, 0 when the code is unknown.
     */
    public static long getSimpleGanre(String code) {
        // A null code counts as unknown and adds no bit.
        if (code == null)
            return 0;
        // Surrounding spaces and case are ignored: " SF_Epic " looks up "sf_epic" and gives 1L <<
        // 23; a miss returns 0, so ORing the result into a mask then adds nothing.
        Long v = codeMap.get(code.trim().toLowerCase());
        // The result is either 0 or a value with exactly one bit set, since every stored value is
        // 1L << index.
        return v == null ? 0 : v;
    }

    /**
     * The names of the categories set in mask, separated by ", ".
     */
    public static String getAllBookGanre(long mask) {
        StringBuilder sb = new StringBuilder();
        // Walks the categories in bit order, so the output order is fixed by bit, not by how the
        // mask was built; bits with no entry, such as 62, are skipped, and a mask with no known
        // bit gives an empty string.
        for (GenreOne g : ganreList) {
            if ((mask & g.value) != 0) {
                // The separator goes before each name but the first: a mask with bits 15 and 23
                // gives the detective name, ", ", then the fantasy name.
                if (sb.length() > 0)
                    sb.append(", ");
                // Each name is looked up in mainApp.globalRes by its string id on every call,
                // nothing is cached here.
                sb.append(mainApp.globalRes.getString(g.name));
            }
        }
        return sb.toString();
    }

    /**
     * The filter text of a genre set: each name marked '+' when the books must have it, '-' when
     * they must not.
     */
    public static String getAllBookGanre(long mask, boolean include) {
        // Same walk and separator as the one-argument form, but every name gets the same sign,
        // because include applies to the whole mask.
        StringBuilder sb = new StringBuilder();
        for (GenreOne g : ganreList) {
            if ((mask & g.value) != 0) {
                if (sb.length() > 0)
                    sb.append(", ");
                // Example: bits 1 and 23 with include false give "-" plus the adventure name, ",
                // ", then "-" plus the fantasy name.
                sb.append(include ? '+' : '-').append(mainApp.globalRes.getString(g.name));
            }
        }
        return sb.toString();
    }
}
