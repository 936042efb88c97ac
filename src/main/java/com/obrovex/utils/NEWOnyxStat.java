package com.obrovex.utils;

import com.obrovex.book.TBook;
import com.obrovex.mainApp;

/**
 * Passes reading time to the device's reading statistics: opening a book makes its record, each
 * page turn and each close adds the time read since the last event.
 */
public class NEWOnyxStat {

    public void inform(TBook.BOOKTIME_EVENT event, long delta) {
        switch (event) {
            case open:
                OnyxStatisticsModelUtils.updateEndPoint(mainApp.main_context, mainApp.book.bookInfo.fileReal, 0);
                break;
            case pageTurn:
            case close2:
                if (delta > 0)
                    OnyxStatisticsModelUtils.updateEndPoint(mainApp.main_context, mainApp.book.bookInfo.fileReal, delta);
                break;
            default:
                break;
        }
    }
}
