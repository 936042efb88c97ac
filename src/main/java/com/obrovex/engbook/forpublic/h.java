package com.obrovex.engbook.forpublic;

/** Mutable int box (the same as AlIntHolder, under the name the sync code uses). */
public class h {
	public int a;

	public h(int a) {
		this.a = a;
	}
}
