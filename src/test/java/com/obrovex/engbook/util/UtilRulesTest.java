/*
 * Unit checks for small helpers: string-to-number parsing with its -1 result on bad or empty
 * input, the dark-colour test, alphabetic sort keys, and how AlStyleStack copies the paragraph
 * onto a pushed level and pops by tag.
 */
package com.obrovex.engbook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrovex.engbook.unicode.AlUnicode;

import org.junit.Test;

public class UtilRulesTest {

	@Test
	public void numbersColoursAndSortKeys() {
		assertEquals(12345L, f0.h(new StringBuilder("12345"), 10));
		assertEquals(-1L, InternalFunc.str2long(new StringBuilder("12a"), 10));
		assertEquals(-1L, InternalFunc.str2long(new StringBuilder(), 10));
		assertTrue(InternalFunc.isDarkColor(0xff202020));
		assertFalse(i0.a(0xffe0e0e0));
		// Digit runs compare by value here, since a plain string compare would put "vol 10" first
		// because '1' sorts before '2'.
		assertTrue(AlUnicode.getStringForAlphabeticSort1("vol 2").compareTo(AlUnicode.getStringForAlphabeticSort1("vol 10")) < 0);
	}

	@Test
	public void popClosesTheNearestLevelOfItsTag() {
		AlStyleStack s = new AlStyleStack();
		s.push(1, null);
		s.buffer[s.position].paragraph = 2;
		s.push(7, null);
		s.push(9, "x");
		assertEquals(2, s.buffer[s.position].paragraph);
		s.pop(7);
		// pop(7) removes the level pushed with tag 7 and the one above it, and an unknown tag such
		// as 5 then leaves the stack as it is.
		assertEquals(1, s.position);
		s.pop(5);
		assertEquals(1, s.position);
	}
}
