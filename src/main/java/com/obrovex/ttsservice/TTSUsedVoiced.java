/*
 * Builds a sorted list of text-to-speech voices. Callers run beforeScan to create the static
 * per-locale counter, then addVoiceToArray for each voice, then afterScan. afterScan drops the
 * counter and sorts the list by locale display name and then by index. addVoiceToArray depends on
 * beforeScan having run, because the map is null outside a scan.
 */
package com.obrovex.ttsservice;

import android.os.Build;
import android.speech.tts.Voice;

import androidx.annotation.RequiresApi;

import com.obrovex.mainApp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;

public class TTSUsedVoiced implements Serializable {
    public String officialName = null;
    public String congifName = null;
    public String addonName = null;
    /**
     * 1-based position of this voice among those with the same officialName, in the order they
     * were added. It is -1 until set.
     */
    public int index = -1;

    public boolean online = false;

    /**
     * Maps each locale display name to the highest index given out so far in the current scan.
     */
    private static HashMap officialNameCounts;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static public boolean addVoiceToArray(ArrayList<TTSUsedVoiced> targetArray, Voice voice) {
        boolean inserted = false;
        TTSUsedVoiced item = new TTSUsedVoiced();

        item.online = voice.isNetworkConnectionRequired();

        if (!mainApp.pref.options.ttsDisableOnlineVoives || !item.online) {
            inserted = true;
            item.officialName = voice.getLocale().getDisplayName();
            item.congifName = voice.getName();
            if (item.officialName != null && item.congifName != null) {

                Integer n = (Integer) officialNameCounts.get(item.officialName);
                if (n != null) {
                    item.index = n + 1;
                } else {
                    item.index = 1;
                }
                officialNameCounts.put(item.officialName, item.index);
                item.addonName = item.congifName;

                targetArray.add(item);
            }
        }

        return inserted;
    }

    /**
     * The counter is cleared before sorting. Lists with zero or one entry are left as they are.
     */
    static public void afterScan(ArrayList<TTSUsedVoiced> targetArray) {
        officialNameCounts = null;
        if (targetArray.size() > 1) {
            Collections.sort(targetArray, new Comparator<TTSUsedVoiced>() {
                public int compare(TTSUsedVoiced o1, TTSUsedVoiced o2) {
                    if (!o1.officialName.contentEquals(o2.officialName)) {
                        // Display names are compared with String.compareTo, so ordering is by
                        // character code and is case-sensitive.
                        return o1.officialName.compareTo(o2.officialName);
                    }
                    return Integer.compare(o1.index, o2.index);

                }
            });
        }
    }

    static public void beforeScan() {
        officialNameCounts = new HashMap<>();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    static public Voice getVoice(Set<Voice> source, String voiceName) {
        for (Voice el: source) {
            if (voiceName.contentEquals(el.getName())) {
                return el;
            }
        }
        return null;
    }
}
