/*
 * Process-wide entry point that forwards reader events (open, page change, pause, resume, finish,
 * close) to one statistics manager. The manager is picked on the first event. StatisticsManagerV1,
 * which broadcasts each event, is used when ProviderUtils reports intent-based statistics support.
 * Otherwise StatisticsManagerObsolete writes open and page-change rows to a content provider. The
 * manager holds the open-book state, so every event of a reading session must go through the
 * single instance from getInstance.
 */
package com.vallezo.android.sdk.mc.reader.statistics.help;

import android.content.Context;
import android.provider.Settings;

import com.vallezo.android.sdk.mc.reader.statistics.help.manager.BaseStatisticsManager;
import com.vallezo.android.sdk.mc.reader.statistics.help.manager.StatisticsManagerObsolete;
import com.vallezo.android.sdk.mc.reader.statistics.help.manager.StatisticsManagerV1;
import com.vallezo.android.sdk.mc.reader.statistics.util.ProviderUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.StringUtils;

import java.util.List;

/**
 * <P>
 * <B>Description:</B><BR>
 * StatisticsHelper Helper class
 */

public class StatisticsHelper {

    private static StatisticsHelper instance;

    private BaseStatisticsManager manager;

    private StatisticsHelper() {
    }

    /**
     * The choice is made once and cached; later calls reuse it whatever context they pass.
     */
    private BaseStatisticsManager getManager(Context context) {
        if (manager != null) {
            return manager;
        }
        if (ProviderUtils.isSupportUseIntentStatistics(context)) {
            manager = new StatisticsManagerV1();
        } else {
            manager = new StatisticsManagerObsolete();
        }
        return manager;
    }

    public static synchronized StatisticsHelper getInstance() {
        if (instance == null) {
            instance = new StatisticsHelper();
        }
        return instance;
    }

    /**
     * A missing or empty setting means enabled. Any other value enables statistics only if it
     * parses as true ignoring case, so "false" or "1" disable them. The event methods below
     * forward without consulting this.
     */
    public boolean isEnableStatistics(Context context) {
        String status = Settings.Global.getString(context.getContentResolver(),
                "library_enable_statistics_preference_key");
        if (StringUtils.isNullOrEmpty(status)) {
            return true;
        }
        return Boolean.parseBoolean(status);
    }

    public void onDocumentClosedEvent(Context context, int pageIndex, int pageCount) {
        getManager(context).onDocumentClosedEvent(context, pageIndex, pageCount);
    }

    public void onDocumentFinishedEvent(Context context){
        getManager(context).onDocumentFinishedEvent(context);
    }

    public void onDocumentOpenedEvent(Context context, String path, String title, List<String> authors, String fileName, int currentPageIndex) {
        getManager(context).onDocumentOpenedEvent(context, path, title, authors, fileName, currentPageIndex);
    }

    public void onPageChangedEvent(Context context, int pageIndex) {
        getManager(context).onPageChangedEvent(context, pageIndex);
    }

    public void onReaderPauseEvent(Context context) {
        getManager(context).onReaderPauseEvent(context);
    }

    public void onReaderResumeEvent(Context context){
        getManager(context).onReaderResumeEvent(context);
    }
}
