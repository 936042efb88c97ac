/*
 * Describes one partition of a book, with its file name and number, position fields and paragraph
 * list, and stores it through Externalizable. readExternal reads the fields in exactly the order
 * writeExternal writes them, then a count followed by that many paragraphs, so the two methods
 * must change together.
 */
package com.obrovex.engbook.level2;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

public class AlOnePartition implements Externalizable {
    public int start_pos;
    public int start_size;
    public int start_par;
    public int fileNum;
    public int length;
    public String fileName;
    public boolean complete;
    public ArrayList<AlOneParagraph> par0;

    /**
     * Externalizable needs this public no-argument constructor; start_par stays -1 and complete
     * stays false until a caller sets them.
     */
    public AlOnePartition() {
        complete = false;
        fileName = null;
        start_par = -1;
        par0 = new ArrayList<>(256);
    }

    @Override
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        complete = in.readBoolean();
        fileName = (String) in.readObject();
        fileNum = in.readInt();
        start_pos  = in.readInt();
        start_size = in.readInt();
        start_par = in.readInt();
        length = in.readInt();
        // Paragraphs carry no type information, only a count prefix, and each one fills itself
        // through its own readExternal.
        int sz = in.readInt();
        par0 = new ArrayList<>(sz);
        for (int i = 0; i < sz; ++i) {
            AlOneParagraph o = new AlOneParagraph();
            o.readExternal(in);
            par0.add(o);
        }
    }

    @Override
    public String toString() {
        // Prints start_size, not start_pos: start_size 4096 and length 256 give
        // 0x00001000-0x00000100 followed by the file name.
        return String.format("0x%08x-0x%08x %s",start_size, length, fileName);
    }

    @Override
    public void writeExternal(ObjectOutput oos) throws IOException {
        oos.writeBoolean(complete);
        oos.writeObject(fileName);
        oos.writeInt(fileNum);
        oos.writeInt(start_pos);
        oos.writeInt(start_size);
        oos.writeInt(start_par);
        oos.writeInt(length);
        int sz = par0.size();
        oos.writeInt(sz);
        for (int i = 0; i < sz; ++i) {
            par0.get(i).writeExternal(oos);
        }
    }
}
