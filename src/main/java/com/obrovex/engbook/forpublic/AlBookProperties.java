/*
 * Mutable record of one opened book, held in public fields: file facts, edit and encoding
 * capabilities, table of contents, images and bibliographic metadata. The constructor and clear()
 * give every field the same defaults, so one instance can be reset and filled again for another
 * book. Lists and strings start null rather than empty, and isTextFormat is the only flag that
 * starts true.
 */
package com.obrovex.engbook.forpublic;

import com.obrovex.engbook.util.AlOneSeries;

import java.util.ArrayList;

public class AlBookProperties {
    public String formatIdent;

    public long filesize;
    public int textsize;
    public byte []coverImageData;
    public String crc;
    public String description;
    public boolean supportChangeCP;
    public boolean supportEdit;
    public boolean supportSource;
    public int internalImageSizes;
    public ArrayList<AlOneContent> content;
    public ArrayList<AlOneImage> imageList;
    public String openedProp;

    public boolean isTextFormat;
    public String mimeType;
    public String favorPath;

    public String title;
    public ArrayList<String> authors;
    public ArrayList<AlOneSeries> series;
    public ArrayList<String> genres;
    public String lang;
    public String year;
    public String annotation;
    public String fullPath0;
    public int isArchiveScanResult0;

    /**
     * Since authors, series, genres, content and imageList begin null, code that reads them must
     * check for null before iterating.
     */
    public AlBookProperties() {
        title = null;
        authors = null;
        series = null;
        genres = null;
        lang = null;
        year = null;
        annotation = null;
        imageList = null;
        internalImageSizes = 0;
        content = null;
        isTextFormat = true;
        supportSource = false;
        supportEdit = false;
        supportChangeCP = false;
        openedProp = null;
        mimeType = null;
        textsize = 0;
        filesize = 0;
        coverImageData = null;
        fullPath0 = null;
        favorPath = null;
        crc = null;
        description = null;
        isArchiveScanResult0 = 0;
        formatIdent = null;
    }

    /**
     * Puts each field back to the value the constructor gives it, so a reused instance keeps
     * nothing from the book it held before.
     */
    public void clear() {
        formatIdent = null;
        content = null;
        filesize = 0;
        textsize = 0;
        isTextFormat = true;
        title = null;
        authors = null;
        genres = null;
        series = null;
        coverImageData = null;
        crc = null;
        lang = null;
        year = null;
        internalImageSizes = 0;
        description = null;
        supportChangeCP = false;
        supportEdit = false;
        supportSource = false;
        imageList = null;
        openedProp = null;
        mimeType = null;
        annotation = null;
        favorPath = null;
        isArchiveScanResult0 = 0;
        fullPath0 = null;
    }
}
