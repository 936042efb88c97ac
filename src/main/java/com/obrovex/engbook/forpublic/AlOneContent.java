/*
 * One table-of-contents entry: a title cleaned of soft hyphens, a text position, a type code and a
 * parent link. Entries are built through the two add factories, which overwrite the parentNum
 * default set by the constructor.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

public class AlOneContent implements Serializable {
    /**
     * Reused by every removeSw call; each call empties it before appending.
     */
    private static StringBuilder sb = new StringBuilder();

    // strips soft hyphens; returns the input unchanged if nothing remains
    private static String removeSw(String in) {
        sb.setLength(0);
        for (int i = 0; i < in.length(); i++)
            if (in.charAt(i) != '\u00ad')
                sb.append(in.charAt(i));

        return sb.length() > 0 ? sb.toString() : in;
    }

    public int parentNum;
    public int pageNum;
    public String name;
    public int positionS;
    public int iType;
    public boolean isBookmark;

    public AlOneContent() {
        pageNum = 1;
        parentNum = 0;
    }

    @Override
    public String toString() {
        // For example, iType 2, name "Intro", position 150 and parent -1 give "2/Intro/150/-1".
        return String.valueOf(iType) + "/" + name + "/" + positionS + "/" + parentNum;
    }

    /**
     * Sets parentNum to -1, whereas the constructor's default is 0.
     */
    public static AlOneContent add(String name, int pos, int iType) {
        AlOneContent result = new AlOneContent();
        result.name = removeSw(name);
        result.positionS = pos;
        result.iType = iType;
        result.parentNum = -1;

        return result;
    }

    /**
     * Same as the three-argument form, except that the parent number is stored as given.
     */
    public static AlOneContent add(String name, int pos, int iType, int par) {
        AlOneContent result = new AlOneContent();
        result.name = removeSw(name);
        result.positionS = pos;
        result.iType = iType;
        result.parentNum = par;

        return result;
    }
}
