package com.obrovex.engbook.level1

// little-endian reads of the compound file structures (AlFilesMSCFB)

fun ByteArray.ubyte(pos: Int): Int = this[pos].toInt() and 0xff

fun ByteArray.uword(pos: Int): Int = ubyte(pos) or (ubyte(pos + 1) shl 8)

fun ByteArray.dword(pos: Int): Int = uword(pos) or (uword(pos + 2) shl 16)
