/*
 * Packs a list of bookmark records into one text string of hex numbers and length-prefixed
 * strings, and reads values back from such a string. encodeAll writes a 16-digit date header,
 * which is the largest dateEdit in the list, then the magic, the record count and each record in a
 * fixed field order. decodeDate and decodeAll read that header through the read helpers. Those
 * helpers move the offset held in the field a of the object passed to them. encodeAll and the
 * helpers share one static buffer.
 */
package com.obrovex.utils.SyncAll;

import com.obrovex.engbook.forpublic.h;
import com.obrovex.viscomp.dialogs.bookmarks.AlOneBookmarkItem;

import java.math.BigInteger;
import java.util.ArrayList;

public class AlBookmarkPortable {

    /**
     * Written as eight hex digits after the 16-digit date header, followed by an eight-digit
     * record count.
     */
    private static final int MAGIC = 0x00001812;

    public long id;
    public int tp;
    public int marker;
    public int markerStart;
    public int markerEnd;
    public int bookPos;
    public int bookSize;
    public long dateAdd;
    public long dateEdit;
    public String text;

    public boolean deleted = false;

    public String filename = null;
    public String cardpath = null;
    public String crc = null;
    public String authors = null;
    public long shiftpos;
    public long shiftstart;
    public long shiftstop;

    public String textpos = null;
    public String textstart = null;
    public String textstop = null;

    public long dt;

    public AlBookmarkPortable () {
        super();
    }

    public static AlOneBookmarkItem decode(String st, int offset) {
        return null;
    }

    /**
     * Each user calls setLength(0) before filling it, so its content lasts only until the next
     * encode or read call.
     */
    private static StringBuilder buffer = new StringBuilder();

    public static ArrayList<AlBookmarkPortable> decodeAll(String st, int positionMinus) {
        ArrayList<AlBookmarkPortable> result = null;

        // When the leading date is not later than positionMinus, the method returns null right
        // after reading it.
        if (st != null && st.length() >= 33) {
            h dec = new h(0);

            if (readLong(st, dec) <= positionMinus)
                return result;

            // skip the magic
            readInt(st, dec);
        }

        return null;
    }

    public static String encode(AlOneBookmarkItem item) {
        return "123";
    }

    /**
     * Reads eight hex digits at pos.a and advances past them. Long.parseLong then a cast lets
     * "ffffffff" give -1. Bad digits print a trace and give 0, and too few characters give 0
     * without advancing.
     */
    private static int readInt(String st, h pos) {
        buffer.setLength(0);

        if (pos.a + 8 <= st.length()) {
            for (int i = 0; i < 8; i++) {
                buffer.append(st.charAt(pos.a + i));
            }

            pos.a += 8;

            int result = 0;
            try {
                result = (int) Long.parseLong(buffer.toString(), 16);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        return 0;
    }

    /**
     * BigInteger is used because Long.parseLong rejects 16-digit values above the signed range.
     * "ffffffffffffffff" becomes -1 through longValue.
     */
    private static long readLong(String st, h pos) {
        buffer.setLength(0);

        if (pos.a + 16 <= st.length()) {
            for (int i = 0; i < 16; i++) {
                buffer.append(st.charAt(pos.a + i));
            }

            pos.a += 16;

            long result = 0;
            try {
                result = new BigInteger(buffer.toString(), 16).longValue();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        return 0;
    }

    /**
     * Any character but '0' reads as true. At the end of the text it returns false without
     * advancing.
     */
    private static boolean readBool(String st, h pos) {
        if (pos.a + 1 <= st.length()) {
            boolean result = (st.charAt(pos.a) != '0');

            pos.a += 1;

            return result;
        }

        return false;
    }

    /**
     * The eight-digit length prefix is consumed even when the body is rejected. A length of zero
     * or less, or one running past the end, returns "" with pos.a just past the prefix.
     */
    private static String readString(String st, h pos) {
        int len = readInt(st, pos);
        if (len > 0 && pos.a + len <= st.length()) {
            buffer.setLength(0);

            for (int i = 0; i < len; i++) {
                buffer.append(st.charAt(pos.a + i));
            }

            pos.a += len;

            return buffer.toString();
	    }
        return "";
    }

    public static String encodeAll(ArrayList<AlBookmarkPortable> bl) {
        if (bl == null || bl.size() < 1)
            return "";

        long maxDateEdit = 0;

        buffer.setLength(0);
        // Negative ints print as their two's-complement digits, so -1 becomes "ffffffff". Lengths
        // count UTF-16 chars, which matches how readString reads them back.
        buffer.append(String.format("%08x%08x", MAGIC, bl.size()));

        for (int i = 0; i < bl.size(); i++) {
            AlBookmarkPortable b = bl.get(i);

            if (maxDateEdit < b.dateEdit)
                maxDateEdit = b.dateEdit;

            buffer.append(String.format("%016x%08x%08x%08x%08x%08x%08x%016x%016x%01x%08x%s%08x%s%08x%s%08x%s%016x%016x%016x%08x%s%08x%s%08x%s",
                    b.id,
                    b.tp,
                    b.marker,
                    b.markerStart,
                    b.markerEnd,
                    b.bookPos,
                    b.bookSize,
                    b.dateAdd,
                    b.dateEdit,
                    (b.deleted ? 1 : 0),
                    b.text != null ? b.text.length() : 0,
                    b.text != null ? b.text : "",
                    b.filename != null ? b.filename.length() : 0,
                    b.filename != null ? b.filename : "",
                    b.cardpath != null ? b.cardpath.length() : 0,
                    b.cardpath != null ? b.cardpath : "",
                    b.crc != null ? b.crc.length() : 0,
                    b.crc!= null ? b.crc : "",
                    b.shiftpos,
                    b.shiftstart,
                    b.shiftstop,
                    b.textpos != null ? b.textpos.length() : 0,
                    b.textpos != null ? b.textpos : "",
                    b.textstart != null ? b.textstart.length() : 0,
                    b.textstart != null ? b.textstart : "",
                    b.textstop != null ? b.textstop.length() : 0,
                    b.textstop != null ? b.textstop : ""
            ));
        }

        // Inserted at the front only after the loop, because the largest dateEdit is known only
        // once every record has been seen.
        buffer.insert(0, String.format("%016x", maxDateEdit));

        return buffer.toString();
    }

    /**
     * Returns the leading 16-digit date header, or 0 for null or for text shorter than 33
     * characters.
     */
    public static long decodeDate(String st) {
        if (st != null && st.length() >= 33) {
            h dec = new h(0);

            return readLong(st, dec);
        }
        return 0;
    }
}
