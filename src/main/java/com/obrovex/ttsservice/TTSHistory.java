package com.obrovex.ttsservice;

/** One spoken fragment, kept so that reading can step back and loop. */
public class TTSHistory {
    public int start;
    public int stop;
    public int viewPoint;
    public String text;
}
