/*
 * Keeps an INI-style settings file in memory as ordered sections of string key/value pairs, loaded
 * from UTF-16LE text when the object is built. Typed Read methods look keys up and fall back to a
 * caller default, and typed Write methods store text forms only when the value changes, raising a
 * dirty flag. UpdateFile rewrites the whole file from memory, but only when that flag is set. All
 * lookups and writes share one cached current-section pointer, which every method re-points when a
 * call names another section.
 */
package com.obrovex.utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class TMemIniFile2 {

    private static final String TAG = "REALINI";

    /**
     * Set by any Write call that actually changes a value; UpdateFile clears it only after a
     * successful write.
     */
    private boolean needSave = false;
    /**
     * Cursor shared by parsing, reads and writes; actualMap may be null when actualSection names a
     * section that does not exist.
     */
    private String actualSection = null;
    private LinkedHashMap<String, String> actualMap = null;
    /**
     * Insertion-ordered, so UpdateFile writes sections and keys back in the order they were first
     * loaded or added.
     */
    private final LinkedHashMap<String, LinkedHashMap<String, String>> secMap = new LinkedHashMap<>();
    private final String iniName;



    /**
     * A missing, unreadable or directory path leaves the object empty, and later writes can still
     * create the file through UpdateFile.
     */
    public TMemIniFile2 (String name) {
        iniName = name;
        File file = new File(iniName);
        if (file.exists() && !file.isDirectory() && file.canRead()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-16LE"))) {
                String line = reader.readLine();
                if (line != null) {
                    // Only the first line may carry a leading byte-order mark, which is dropped
                    // before parsing; a line holding just the mark is parsed untouched.
                    add(((line.length() > 1) && (line.charAt(0) == '\uFEFF')) ? line.substring(1).trim() : line.trim());
                    while (true) {
                        line = reader.readLine();
                        if (line == null)
                            break;

                        add(line.trim());
                    }
                }

            } catch (IOException e) {
            }
        }
    }

    /**
     * Parses one trimmed line, either switching the section cursor or storing a key in the current
     * section.
     */
    private void add(String str) {
        int len = str.length();

        if (len > 1 && str.charAt(0) == '[' && str.charAt(len-1) == ']') {
            // "[]" has length 2 and is ignored, so keys after it still go to the previous section;
            // a repeated header reopens and merges into the existing map.
            if (len > 2) {
                actualSection = str.substring(1, len - 1);
                actualMap = secMap.get(actualSection);

                if (actualMap == null) {
                    actualMap = new LinkedHashMap<>();
                    secMap.put(actualSection, actualMap);
                }
            }
        } else {
            int pos = str.indexOf('=');

            // Lines without '=', lines starting with '=', and keys before any section header are
            // dropped. Text around '=' is not trimmed, so "a = b" stores key "a " with value " b",
            // and a later duplicate key overwrites the earlier one.
            if (pos > 0 && actualMap != null) {
                if (pos == len - 1)
                    actualMap.put(str.substring(0, pos), "");
                else
                    actualMap.put(str.substring(0, pos), str.substring(pos + 1));
            }
        }
    }


    private void log(String what) {
        log(what, false);
    }
    
    public boolean ReadBool(String section, String key, boolean defValue) {
        if (section == null || key == null) {
            return defValue;
        }

        // Re-points the shared cursor only when the section differs, so repeated reads from one
        // section skip the outer map lookup.
        if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
            actualSection = section;
            actualMap = secMap.get(actualSection);
        }

        if (actualMap != null) {
            String tmp = actualMap.get(key);
            if (tmp != null) {
                // Only the exact text "1" is true; "0", "true" or any other stored text returns
                // false, not the default.
                return "1".contentEquals(tmp);
            }
        }

        return defValue;

    }

    public float ReadFloat(String section, String key, float defValue) {
        if (section == null || key == null) {
            return defValue;
        }

        if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
            actualSection = section;
            actualMap = secMap.get(actualSection);
        }

        if (actualMap != null) {
            String tmp = actualMap.get(key);
            if (tmp != null) {
                try {
                    // Unparsable text prints a stack trace and falls through to the default.
                    return Float.valueOf(tmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return defValue;
    }

    public int ReadInteger(String section, String key, int defValue) {
        if (section == null || key == null) {
            return defValue;
        }

        if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
            actualSection = section;
            actualMap = secMap.get(actualSection);
        }

        if (actualMap != null) {
            String tmp = actualMap.get(key);
            if (tmp != null) {
                try {
                    return Integer.parseInt(tmp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return defValue;
    }

    public String ReadString(String section, String key, String defValue) {
        if (section == null || key == null) {
            return defValue;
        }

        // A null default becomes "", so a present section never yields null for a missing key.
        if (defValue == null) {
            defValue = "";
        }

        if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
            actualSection = section;
            actualMap = secMap.get(actualSection);
        }

        if (actualMap != null) {
            String tmp = actualMap.get(key);
            if (tmp != null) {
                return tmp;
            } else {
                return defValue;
            }
        }

        return defValue;

    }

    /**
     * Returns true without touching the file when nothing changed since the last successful save.
     */
    public boolean UpdateFile() {
        if (!needSave) {
            needSave = false;
            return true;
        }

        log("saved " + iniName, true);

        File file = new File(iniName);
        try (BufferedWriter fileWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), "UTF-16LE"))) {

            // Written as a character through the UTF-16LE writer, it becomes the byte-order mark
            // that the constructor strips on load.
            fileWriter.write('\uFEFF');

            for (String sec : secMap.keySet()) {
                fileWriter.write(String.format("[%s]", sec));
                fileWriter.newLine();
                LinkedHashMap<String, String> map = secMap.get(sec);
                if (map != null) {
                    for (HashMap.Entry<String, String> entry : map.entrySet()) {
                        fileWriter.write(String.format("%s=%s", entry.getKey(), entry.getValue()));
                        fileWriter.newLine();
                    }
                }
            }
        } catch (IOException e) {
            // needSave stays true here, so a later call tries the whole write again.
            return false;
        }

        needSave = false;

        return true;
    }

    public void WriteString(String section, String key, String value) {
        // The sentinel default only serves to compare against, so a missing key normally counts as
        // changed and gets written.
        String oldValue = ReadString(section, key, "meaningless meaning");
        
        if (value == null)
            value = "";
        
        if (!oldValue.contentEquals(value)) {
            // Unlike the read path, this creates and registers a missing section before storing
            // the key.
            if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
                actualSection = section;
                actualMap = secMap.get(actualSection);
                if (actualMap == null) {
                    actualMap = new LinkedHashMap<String, String>();
                    secMap.put(actualSection, actualMap);
                }
            }

            actualMap.put(key, value);
            needSave = true;
        }
    }
    
    public void WriteBool(String section, String key, boolean value) {
        // Passing the opposite of value as default makes a missing key read as different, so it is
        // always written as "1" or "0".
        boolean oldValue = ReadBool(section, key, !value);
        
        if (oldValue != value) {
            if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
                actualSection = section;
                actualMap = secMap.get(actualSection);
                if (actualMap == null) {
                    actualMap = new LinkedHashMap<String, String>();
                    secMap.put(actualSection, actualMap);
                }
            }
            actualMap.put(key, value ? "1" : "0");
            needSave = true;
        }
    }

    public void WriteFloat(String section, String key, float value) {
        // the default differs from value, so a missing key is always written
        float oldValue = ReadFloat(section, key, (value == 0.0f ? -1234.568e6f : -value));
        if (oldValue != value) {
            if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
                actualSection = section;
                actualMap = secMap.get(actualSection);
                if (actualMap == null) {
                    actualMap = new LinkedHashMap<String, String>();
                    secMap.put(actualSection, actualMap);
                }
            }
            actualMap.put(key, Float.toString(value));
            needSave = true;
        }
    }

    public void WriteInteger(String section, String key, int value) {
        // the default differs from value, so a missing key is always written
        int oldValue = ReadInteger(section, key, (value == 0 ? 0xFFFF : ~value));
        if (oldValue != value) {
            if (actualMap == null || actualSection == null || !actualSection.contentEquals(section)) {
                actualSection = section;
                actualMap = secMap.get(actualSection);
                if (actualMap == null) {
                    actualMap = new LinkedHashMap<String, String>();
                    secMap.put(actualSection, actualMap);
                }
            }
            actualMap.put(key, Integer.toString(value));
            needSave = true;
        }
    }

    private void log(String what, boolean withoutOut) {
        MainLog.logMessage(TAG, what, withoutOut);
    }
}
