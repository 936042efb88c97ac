package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.level1.AlFiles;
import com.obrovex.engbook.util.AlPreferenceOptions;

public class AlScanSimple extends AlFormat {
    public AlScanSimple() {
        super();
    }

    protected void parser(int startParse, int finishParse) {
//nothing
    }

    protected void doTextChar(char a, boolean isSpecialChar) {
//nothing
    }

    /**
     * Returns true for a recognized extension and false otherwise. ext is compared with its dot
     * and in lower case. An author placeholder is added only when the author list is empty.
     */
    public boolean isNeedSimpleBookType(String ext) {
        if (bookTitle==null) {
            int afp = aFiles.fileName.lastIndexOf('/');
            int dot = aFiles.fileName.lastIndexOf('.');

            if (afp!=-1) {
                // The dot must come after the last slash. For example, "/books/My.Novel.pdf" gives
                // "My.Novel", but "/a.b/file" gives "file". A name with no '/' leaves bookTitle
                // null.
                if ((dot != -1) && (dot > afp)) {
                    bookTitle=aFiles.fileName.substring(afp + 1, dot);
                } else {
                    bookTitle=aFiles.fileName.substring(afp + 1);
                }

            }
        }



        if (".pdf".contentEquals(ext)) {
            if (bookAuthors.size() == 0)
                bookAuthors.add("PDF");
            isTextFormat = false;
            return true;
        }

        if (".djvu".contentEquals(ext)) {
            if (bookAuthors.size() == 0)
                bookAuthors.add("DJVU");
            isTextFormat = false;
            return true;
        }

        if (
                ".acbf".contentEquals(ext)
                        ||
                        ".cbr".contentEquals(ext)
                        ||
                        ".cbz".contentEquals(ext)) {
            if (bookAuthors.size() == 0)
                bookAuthors.add("Comics");
            isTextFormat = false;
            return true;
        }

        if (
                ".txt".contentEquals(ext)
                        ||
                        ".chm".contentEquals(ext)
                        ||
                        ".md".contentEquals(ext)
                        ||
                        ".rst".contentEquals(ext)) {
            if (bookAuthors.size() == 0)
                bookAuthors.add("TEXT");
            isTextFormat = true;
            return true;
        }

        if (
                ".htm".contentEquals(ext)
                        ||
                        ".html".contentEquals(ext)
                        ||
                        ".xhtml".contentEquals(ext)
                        ||
                        ".shtml".contentEquals(ext)
                        ||
                        ".mht".contentEquals(ext)
                        ||
                        ".mhtml".contentEquals(ext)
                ) {
            if (bookAuthors.size() == 0)
                bookAuthors.add("HTML");
            isTextFormat = true;
            return true;
        }

        if (
                ".doc".contentEquals(ext)
                        ||
                        ".docx".contentEquals(ext)
                        ||
                        ".rtf".contentEquals(ext)
                        ||
                        ".odt".contentEquals(ext)) {
            if (bookAuthors.size() == 0)
                bookAuthors.add("OFFICE");
            isTextFormat = true;
            return true;
        }

        // An unknown extension gets the "*" author, still counts as text, and returns false.
        if (bookAuthors.size() == 0)
            bookAuthors.add("*");
        isTextFormat = true;
        return false;
    }

    public void initState(AlBookOptions bookOptions, AlFiles alFiles, AlPreferenceOptions appOptions) {
        initStateForScan(bookOptions, alFiles);

        supportSource = false;
        supportEdit = false;

        // For example, "/x/Book.Fb2" gives the ident "FB2" and the ext ".fb2". A name with no dot,
        // or one ending in a dot, keeps the ident "*" and passes the whole name as ext, so it
        // falls through to the unknown case.
        String ext = alFiles.fileName;
        ident = "*";
        if (ext != null) {
            int dot = ext.lastIndexOf('.');
            if ((dot != -1) && (dot != ext.length() - 1)) {
                ident = ext.substring(dot + 1).toUpperCase();
                ext = ext.substring(dot).toLowerCase();
            }
        }

        // The return value is ignored here; only the fields it sets are used.
        isNeedSimpleBookType(ext);

        if (isTextFormat)
            mimeType="text/*";
        else
            mimeType="image/*";
    }

}
