package com.obrovex.engbook.level2;

import com.obrovex.engbook.forpublic.AlIntHolder;
import com.obrovex.engbook.unicode.AlUnicode;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class AlPartition implements Externalizable {
    public final ArrayList<AlOneParagraph> par0;
    public int size;

    public AlPartition() {
        size = 0;
        par0 = new ArrayList<>(512);
    }

    private int searchParagraphIndexByStart(int s1, int e1, int pos) {
        // binary search
        int middle = s1 + e1;
        middle = middle >> 1;
        AlOneParagraph o = par0.get(middle);

        if (o.start > pos)
            return searchParagraphIndexByStart(s1, middle, pos);
            else
                if (o.start + o.length <= pos)
                    return searchParagraphIndexByStart(middle, e1, pos);
                    else
                        return middle;
    }

    private AlOneParagraph searchParagraphBySourcePos(int s1, int e1, int pos) {
        int middle = s1 + e1;
        middle = middle >> 1;
        AlOneParagraph o = par0.get(middle);

        if (o.positionS >= pos)
            if (middle == 0)
                return o;
                else
                if (par0.get(middle - 1).positionS < pos)
                    if (par0.get(middle - 1).positionE > pos)
                        return par0.get(middle - 1);
                    else
                        return o;
                else
                    if (middle == e1)
                        return o;
                    else
                        return searchParagraphBySourcePos(s1, middle, pos);
            else
                if (middle == s1)
                    return o;
                    else
                    return searchParagraphBySourcePos(middle, e1, pos);
    }
    private int searchParagraphStartBySourcePos(int s1, int e1, int pos) {
        int middle = s1 + e1;
        middle = middle >> 1;
        AlOneParagraph o = par0.get(middle);

        if (o.positionS >= pos)
            if (middle == 0)
                return o.start;
            else
                if (par0.get(middle - 1).positionS < pos)
                    if (par0.get(middle - 1).positionE > pos)
                        return par0.get(middle - 1).start;
                    else
                        return o.start;
                else
                    if (middle == e1)
                        return o.start;
                    else
                        return searchParagraphStartBySourcePos(s1, middle, pos);
            else
                if (middle == s1)
                    return o.start;
                else
                    return searchParagraphStartBySourcePos(middle, e1, pos);
    }

    public void addRealParagraph(AlOneParagraph tmp) {
        par0.add(tmp);
    }
    public void clearAll() {
        par0.clear();
    }

    public int findParagraphByPos(int p) {
        if (p >= size)
            p = size - 1;
        if (p < 0)
            p = 0;

        return searchParagraphIndexByStart(0, par0.size(), p);
    }

    public AlOneParagraph findParagraphBySourcePos(int p) {
        return searchParagraphBySourcePos(0, getParCount(), p);
    }
    public int findParagraphPositionBySourcePos(int p) {
        return searchParagraphStartBySourcePos(0, getParCount(), p);
    }

    public int fixLastPosition(int start) {
        int par = par0.size() - 1;
        if (par0.get(par).start < start) {
            boolean alpha = false;

            for (int i = par0.get(par).length - 1; i > 0; --i) {
                if (par0.get(par).ptext[i] == 0)
                    continue;

                if (par0.get(par).ptext[i] == '\u0001' ||
                    par0.get(par).ptext[i] == '\u0002' ||
                    par0.get(par).ptext[i] == '\n' ||
                    par0.get(par).ptext[i] == '\u000e')
                    return Math.min(par0.get(par).start + i, start);

                if (par0.get(par).ptext[i] == ' ') {
                    if (alpha)
                        return Math.min(par0.get(par).start + i, start);
                } else {
                    char c = par0.get(par).ptext[i];
                    if (AlUnicode.isChineze(c) && !AlUnicode.isChinezeSpecial(c))
                        return Math.min(par0.get(par).start + i, start);

                    alpha = true;
                }
            }
            start = par0.get(par).start;
        }

        return start;
    }

    public AlOneParagraph getPar(AlIntHolder index) {
        if (index.value >= 0 && index.value < par0.size())
            return par0.get(index.value);
        else
            return par0.get(0);
    }

    public int getParCount() {
        return par0.size();
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        size = in.readInt();
        int paragraphssize = in.readInt();
        par0.clear();
        par0.ensureCapacity(paragraphssize);
        for (int i = 0; i < paragraphssize; ++i) {
            AlOneParagraph onePar = new AlOneParagraph();
            onePar.readExternal(in);
            par0.add(onePar);
        }
    }

    public void removeCover() {
        if (size <= 0)
            return;

        if (par0.size() < 2)
            return;

        if (par0.get(0).length != 3 ||
                par0.get(0).ptext[1] != '*')
            return;

        par0.get(1).start = 0;


        char[] buffer2 = new char[par0.get(1).length + 3];
        System.arraycopy(par0.get(1).ptext, 0, buffer2, 0, par0.get(1).length);
        par0.get(1).ptext = buffer2;
        long[] style2 = new long[buffer2.length];
        System.arraycopy(par0.get(1).pstyle, 0, style2, 0, par0.get(1).length);
        par0.get(1).pstyle = style2;
        par0.get(1).ptext[par0.get(1).length++] = 0;
        par0.get(1).ptext[par0.get(1).length++] = 0;
        par0.get(1).ptext[par0.get(1).length++] = 0;


        par0.remove(0);
    }

    @Override
    public void writeExternal(ObjectOutput oos) throws IOException {
        oos.writeInt(size);
        int sz = par0.size();
        oos.writeInt(sz);
        for (int i = 0; i < sz; ++i) {
            par0.get(i).writeExternal(oos);
        }
    }

}
