package com.obrovex.prefs;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Search history: the strings searched for in this session, newest last.
 */
public class TFindStr implements Serializable {
    public List<String> str = new ArrayList<>();
}
