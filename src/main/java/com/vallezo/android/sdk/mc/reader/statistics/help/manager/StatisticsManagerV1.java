/*
 * Statistics manager that tracks one open book at a time and reports each reader event as a
 * StatisticsEntity broadcast in JSON with action onyx.action.action_push_statistics.
 * onDocumentOpenedEvent fills the session fields and looks up the book's uuid as docId and the
 * file's md5. A non-blank docId marks the book as open until onDocumentClosedEvent clears it.
 * Page, finish and close events need an open book and throw IllegalStateException otherwise.
 * Durations run on SystemClock.elapsedRealtime from the last open, page change or resume, and are
 * capped at ten minutes.
 */
package com.vallezo.android.sdk.mc.reader.statistics.help.manager;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.vallezo.android.sdk.mc.reader.data.OnyxLibraryManager;
import com.vallezo.android.sdk.mc.reader.data.StatisticsEntity;
import com.vallezo.android.sdk.mc.reader.statistics.util.BroadcastHelper;
import com.vallezo.android.sdk.mc.reader.statistics.util.FileUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.JSONUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.MathUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.StringUtils;
import com.vallezo.android.sdk.mc.reader.statistics.util.UUIDUtils;

import java.util.Date;
import java.util.List;

public class StatisticsManagerV1 extends BaseStatisticsManager {
    /**
     * Non-blank while a book is open; it is the only open-state flag.
     */
    protected String docId;
    protected String md5;
    protected String sessionId;
    protected String path;
    protected String title;
    protected String fileName;
    protected List<String> authors;

    /**
     * Page the reader was on before the latest page change.
     */
    protected int lastPageIndex;
    protected int currentPageIndex;

    /**
     * Elapsed-realtime mark in milliseconds from which getDuration measures; it stays 0 until the
     * first open, page change or resume.
     */
    protected long lastTimestamp = 0;

    protected boolean isBookOpened() {
        return StringUtils.isNotBlank(docId);
    }

    protected void checkBookOpenState() {
        if (!isBookOpened()) {
            throw new IllegalStateException("The book is not opened, please open it first");
        }
    }

    /**
     * Every entity gets the session's md5, sessionId and docId, the current date, action add and
     * its own random uuid.
     */
    private StatisticsEntity createEntity(int type) {
        StatisticsEntity entity =
                StatisticsEntity.create(
                        md5,
                        sessionId,
                        docId,
                        type,
                        new Date(),
                        "add");

        entity.setUuid(UUIDUtils.randomUUID());
        return entity;
    }

    @Override
    public void onDocumentFinishedEvent(Context context) {
        checkBookOpenState();
        // Finishing does not clear docId, so the book stays open until a close event.
        StatisticsEntity entity = createEntity(6)
                .setMd5(md5)
                .setDocId(docId)
                .setComment("")
                .setScore(100)
                .setPath(path)
                .setTitle(title)
                .setName(fileName)
                .setAuthor(authors);
        sendStatistics(context, entity);
    }

    @Override
    public void onDocumentClosedEvent(Context context, int pageIndex, int pageCount) {
        checkBookOpenState();
        currentPageIndex = pageIndex;
        // Progress counts pages from 1: pageIndex 9 with pageCount 20 gives (9 + 1) / 20 = 0.5.
        StatisticsEntity entity = createEntity(5)
                .setCurrPage(pageIndex)
                .setReadingProgress(((float) (pageIndex + 1)) / pageCount)
                .setDurationTime(getDuration());
        sendStatistics(context, entity);
        // Clearing docId ends the session, so the next open is accepted.
        docId = null;
    }

    @Override
    public void onDocumentOpenedEvent(Context context, String filePath, String docTitle,
                                         List<String> authors, String fileName, int currentPageIndex) {
        if (isBookOpened()) {
            throw new IllegalStateException("the book already opened");
        }
        this.path = filePath;
        this.title = docTitle;
        this.fileName = fileName;
        this.authors = authors;
        this.currentPageIndex = currentPageIndex;
        this.sessionId = UUIDUtils.randomUUID();
        // Errors from the lookup, the hashing or the report are printed, not thrown. If docId was
        // not set, later page, finish and close events throw.
        try {
            docId = OnyxLibraryManager
                    .getInstance()
                    .findBookByPath(context, filePath)
                    .getUuid();
            // md5 is computed before notifyDocumentOpen because subclasses read this field there.
            md5 = FileUtils.computeFileOrDirectoryMD5(filePath);
            notifyDocumentOpen(context, filePath, docTitle, authors, fileName);
            updateLastTimestamp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void notifyDocumentOpen(Context context, String filePath, String docTitle,
                                      List<String> authors, String fileName) {
        StatisticsEntity entity = createEntity(0)
                .setTitle(docTitle)
                .setName(fileName)
                .setPath(filePath)
                .setAuthor(authors);
        sendStatistics(context, entity);
    }

    @Override
    public void onPageChangedEvent(Context context, int pageIndex) {
        checkBookOpenState();
        // The old current page becomes the last page before the new one is stored; moving from
        // page 3 to 4 reports lastPage 3 and currPage 4.
        lastPageIndex = currentPageIndex;
        currentPageIndex = pageIndex;
        notifyPageChange(context, pageIndex);
        // The timestamp resets after notifying, so the reported duration is the time spent on the
        // page being left.
        updateLastTimestamp();
    }

    protected void notifyPageChange(Context context, int pageIndex) {
        StatisticsEntity entity = createEntity(1)
                .setLastPage(lastPageIndex)
                .setCurrPage(pageIndex)
                .setDurationTime(getDuration());
        sendStatistics(context, entity);
    }

    @Override
    public void onReaderPauseEvent(Context context) {
        // There is no open-state check here; the page row uses whatever page and session fields
        // are currently held.
        StatisticsEntity entity = createEntity(1)
                .setLastPage(lastPageIndex)
                .setCurrPage(currentPageIndex)
                .setDurationTime(getDuration());
        sendStatistics(context, entity);

        // Built without createEntity, so it carries none of this manager's md5, sessionId, docId
        // or uuid.
        StatisticsEntity readeEntity = new StatisticsEntity().setType(10);
        sendStatistics(context, readeEntity);
    }

    @Override
    public void onReaderResumeEvent(Context context) {
        StatisticsEntity entity = new StatisticsEntity().setType(9);
        sendStatistics(context, entity);
        // Resetting the timestamp keeps the time spent paused out of the next page duration.
        updateLastTimestamp();
    }

    protected void updateLastTimestamp() {
        lastTimestamp = SystemClock.elapsedRealtime();
    }

    protected long getDuration() {
        // For example, 12 minutes since the last mark gives 720000 ms, which is clamped to 600000.
        // While lastTimestamp is still 0, the difference is the whole time since boot.
        long duration = SystemClock.elapsedRealtime() - lastTimestamp;
        // Clamp duration to max 10 minutes
        return MathUtils.clamp(duration, 0L, 10 * 60 * 1000L).longValue();
    }

    private void sendStatistics(Context context, StatisticsEntity entity) {
        // The entity goes out as JSON in the args_statistics_data extra, and BroadcastHelper does
        // the sending.
        Intent intent = new Intent("onyx.action.action_push_statistics");
        intent.putExtra("args_statistics_data", JSONUtils.toJson(entity));
        BroadcastHelper.sendBroadcast(context, intent);
    }
}
