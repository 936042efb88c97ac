/*
 * Holds an INI file in memory as a list of raw lines, with section headers written as "[name]" and
 * entries as "key=value". The constructor reads the file as UTF-16LE and drops a leading
 * byte-order mark. Each lookup scans the list in order, and a section's body runs up to the next
 * header line. Write and delete calls change only the list and set needSave. UpdateAuto or
 * UpdateFile then rewrites the whole file.
 */
package com.obrovex.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class TMemIniFile extends ArrayList {
    /**
     * Target file that UpdateFile rewrites.
     */
    private File userFileName;
    
    /**
     * If the file is missing or cannot be read, the list ends up empty. An IOException partway
     * through keeps the lines read so far.
     */
    public TMemIniFile(String fileName) {
	super();
	
	this.clear();
	
	BufferedReader br = null;
	
	File fIni = new File(fileName);
	
	userFileName = fIni;
	
	boolean fExists = fIni.exists();
	
	try {
	    if (fExists) {
		br = new BufferedReader(new InputStreamReader(new FileInputStream(fIni),"UTF-16LE"));
		String c = br.readLine();
		if (c != null) {
		    // The mark is removed only when the line has more than one character; a line that is
		    // just the mark is kept.
		    if (c.length() > 1 && c.charAt(0) == 0xfeff) {
			c = c.substring(1);
		    }
		    add(c);
		    while ((c = br.readLine()) != null)
			add(c);
		}
	    } else
		br = new BufferedReader(new FileReader(fIni));
	    br.close();
	} catch (IOException e) {
	    if (br != null) try { br.close(); } catch (IOException e2) {}
	}
    }
    
    /**
     * Index of the first line equal to "[section]", or -1. The match is exact, so case and spaces
     * count.
     */
    private int SectionPosition(String section) {
	int i;
	for (i = 0; i < this.size(); i++)
	    if (this.get(i).toString().equals("[" + section + "]"))
		return i;
	
	return -1;
    }
    
    private int ValuePosition(String section, String key) {
	int i;
	
	i = SectionPosition(section);

	int fveq = key.length();

	while (++i < this.size()) {
	    String c = this.get(i).toString();
	    if (c.startsWith(key + "="))
		return i;

	    if (c.startsWith("[") && c.endsWith("]"))
		return -1;
	}
	
	return -1;
    }
    
    /**
     * Replaces an existing entry in place. A new key goes right after its header, so it becomes
     * the first entry. A missing section is appended with its entry at the end of the list.
     */
    private void addToList(String section, String key, String value) {
	int id;
	
	if (SectionExist(section)) {
	    if (ValueExist(section, key)) {
		id = ValuePosition(section, key);
		this.remove(id);
		this.add(id, value);
	    } else
		this.add(SectionPosition(section) + 1, value);
	} else {
	    this.add("[" + section + "]");
	    this.add(value);
	}
    }
    
    /**
     * Index 0 is never deleted, because an entry inside a section always comes after its header.
     */
    public void DeleteKey(String section, String key) {
	if (ValuePosition(section, key) > 0) {
	    this.remove(ValuePosition(section, key));
	    
	    needSave = true;
	}
    }
    
    /**
     * Removes body lines until the next header, then the header itself. The i-- and i++ keep the
     * index on the line that moved into the freed slot.
     */
    public void EraseSection(String section) {
	int i = SectionPosition(section) + 1;
	
	if (SectionPosition(section) > -1) {
	    while (i < this.size()) {
		String c = this.get(i).toString();
		
		if (c.startsWith("[") && c.endsWith("]")) {
		    break;
		} else {
		    this.remove(i);
		    i--;
		}
		i++;
	    }
	    this.remove(SectionPosition(section));
	    
	    needSave = true;
	}
    }
    
    /**
     * The value is the text after "key=". Only exactly "1" reads as true, so "true" reads as
     * false. def is returned only when the key is not found.
     */
    public boolean ReadBool(String section, String key, boolean def) {
	if (ValuePosition(section, key) > 0) {
	    try {
		    String tmp = this.get(ValuePosition(section, key)).toString().
			    substring(key.length() + 1, (this.get(ValuePosition(section, key)).toString()).length());
		    if (tmp != null) {
			    if ("1".contentEquals(tmp))
				    return true;
			    else
				    return false;
		    }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	return def;
    }
    
    /**
     * Text that does not parse, for example "w=abc", prints a stack trace and returns def.
     */
    public Float ReadFloat(String section, String key, Float def) {
	if (ValuePosition(section, key) > 0) {
	    try {
		def = Float.valueOf(this.get(ValuePosition(section, key)).toString().
			substring(key.length() + 1, (this.get(ValuePosition(section, key)).toString()).length()));
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	return def;
    }
    
    /**
     * Parse failures return def, as in ReadFloat.
     */
    public int ReadInteger(String section, String key, int def) {
	if (ValuePosition(section, key) > 0) {
	    try {
		def = Integer.parseInt(this.get(ValuePosition(section, key)).toString().
			substring(key.length() + 1, (this.get(ValuePosition(section, key)).toString()).length()));
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	return def;
    }
    
    /**
     * Returns the key part of each body line, in order.
     */
    public ArrayList ReadSection(String section) {
	ArrayList list = new ArrayList();
	int i = SectionPosition(section) + 1;
	
	if (SectionPosition(section) > -1) {
	    while (i < this.size()) {
		String c = this.get(i).toString();
		
		if (c.startsWith("[") && c.endsWith("]"))
		    break;
		
		// A line without '=' is skipped.
		if (c.indexOf("=") >= 0)
		    list.add(c.substring(0, c.indexOf("=")));
		
		i++;
	    }
	}
	
	return list;
    }
    
    public ArrayList ReadSectionValues(String section) {
	ArrayList list = new ArrayList();
	int i = SectionPosition(section) + 1;
	
	if (SectionPosition(section) > -1) {
	    while (i < this.size()) {
		// The whole line is tested, so a "[b]" header ends the loop. A line without '=' gives
		// indexOf -1 and +1 gives 0, so it is added whole.
		String c = this.get(i).toString();
		
		if (c.startsWith("[") && c.endsWith("]"))
		    break;
		
		list.add(c.substring(c.indexOf("=") + 1, c.length()));
		
		i++;
	    }
	}
	
	return list;
    }
    
	/**
	 * Returns the name of every header in file order; a repeated header appears twice.
	 */
	public ArrayList ReadSections() {
		ArrayList list = new ArrayList();
		int i = 0;

		while(i < this.size()){
			String c = this.get(i).toString();
		    if (c.startsWith("[") && c.endsWith("]"))
		        list.add(c.substring(1, c.length() - 1));

		    i++;
		}

		return list;
	}
    
    /**
     * An entry written as "k=" returns an empty string, not def.
     */
    public String ReadString(String section, String key, String def) {
	if (ValuePosition(section, key) > 0) {
	    try {
		def = this.get(ValuePosition(section, key)).toString().
			substring(key.length() + 1, (this.get(ValuePosition(section, key)).toString()).length());
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	return def;
    }
    
    public boolean SectionExist(String section) {
	int i = 0;
	boolean match = false;
	
	while (i < this.size()) {
	    if (this.get(i).toString().equals("[" + section + "]")) {
		match = true;
		break;
	    }
	    i++;
	}
	
	return match;
    }
    
    /**
     * Rewrites only if a write or delete has happened since loading. Otherwise it returns true
     * without touching the file.
     */
    public boolean UpdateAuto() {
	if (needSave)
	    return UpdateFile();
	else
	    return true;
    }
    
    public boolean UpdateFile() {
	BufferedWriter fWriter = null;
	
	try {
	    fWriter = new BufferedWriter(new OutputStreamWriter(
		    new FileOutputStream(userFileName, false),"UTF-16LE"));
	    // Writes the byte-order mark that the constructor strips on the next load.
	    fWriter.write(0xFeFF);
	    int i = 0;
	    while(i < this.size()){

            String curString = this.get(i).toString();

            if (curString == null) break;

		    fWriter.write(curString);
		    fWriter.newLine();

		    i++;
	    }

	    fWriter.close();

	    return true;
	} catch (IOException e) {
	    if (fWriter != null) try { fWriter.close(); } catch (IOException e2) {}
	    return false;
	}
    }
    
    /**
     * Uses the same scan as ValuePosition, so it is also true for a key above the first header
     * when the section is missing.
     */
    public boolean ValueExist(String section, String key) {
	int i;
	
	i = SectionPosition(section);
	
	int fveq = key.length();
	
	while (++i < this.size()) {
	    String c = this.get(i).toString();
	    
	    if (c.startsWith(key + "="))
		return true;
	    
	    if (c.startsWith("[") && c.endsWith("]"))
		return false;
	}
	
	return false;
    }
    
    /**
     * Stores '1' or '0', the values ReadBool reads back.
     */
    public void WriteBool(String section, String key, boolean value) {
	addToList(section, key, key + "=" + (value? '1' : '0'));
	
	needSave = true;
    }
    
    public void WriteFloat(String section, String key, float value) {
	addToList(section, key, key + "=" + Float.toString(value));
	
	needSave = true;
    }
    
    public void WriteInteger(String section, String key, int value) {
	addToList(section, key, key + "=" + Integer.toString(value));
	
	needSave = true;
    }
    
    public void WriteString(String section, String key, String value) {
	addToList(section, key, key + "=" + value);
	
	needSave = true;
    }
    
    private boolean needSave = false;
}
