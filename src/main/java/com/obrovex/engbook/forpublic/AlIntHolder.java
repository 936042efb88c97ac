/*
 * Mutable serializable holder for one int; toString prints its decimal value.
 */
package com.obrovex.engbook.forpublic;

import java.io.Serializable;

public class AlIntHolder implements Serializable {
	public int value;

	public AlIntHolder(int val)
	{
		this.value = val;
	}
	@Override
	public String toString() {
		return Integer.toString(value);
	}
}
