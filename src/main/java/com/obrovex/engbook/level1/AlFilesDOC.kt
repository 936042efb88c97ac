package com.obrovex.engbook.level1

import java.io.IOException
import java.nio.charset.Charset
import kotlin.math.min

/**
 * A Word 97-2003 document (.doc): the text of its main document, gathered by the piece table of
 * the table stream (8-bit and 16-bit pieces of the WordDocument stream), is the active file,
 * as UTF-16LE with a BOM; paragraph, cell and line ends become '\n', field codes are left out.
 */
class AlFilesDOC : AlFilesMSCFB() {

    override fun initState(fileName: String?, parent: AlFiles?, list: ArrayList<AlFileZipEntry>?): Int {
        super.initState(fileName, parent, list)
        ident = "doc"
        usefileName = false
        val data = try {
            parseAsMSCFB()
            text()
        } catch (e: Exception) {
            return -1
        }
        activeData = data
        size = data.size.toLong()
        return 0
    }

    override fun getBuffer(pos: Long, buf: ByteArray, count: Int): Int = copyActiveData(pos, buf, count)

    private fun text(): ByteArray {
        val word = stream("WordDocument")
        if (word == Int.MAX_VALUE)
            throw IOException()
        val fib = ByteArray(1024).read(word)
        // not a Word 97 file, or an encrypted one
        if (fib.uword(0) != 0xA5EC || fib.uword(10) and 0x0100 != 0)
            throw IOException()
        val table = stream(if (fib.uword(10) and 0x0200 != 0) "1Table" else "0Table")
        if (table == Int.MAX_VALUE)
            throw IOException()
        val lw = 34 + fib.uword(32) * 2
        val ccpText = fib.dword(lw + 2 + 12)
        val fcLcb = lw + 2 + fib.uword(lw) * 4 + 2
        val fcClx = fib.dword(fcLcb + 33 * 8)
        val lcbClx = fib.dword(fcLcb + 33 * 8 + 4)
        val clx = ByteArray(lcbClx).read(table + fcClx)
        var p = 0
        // Prc: property changes of the pieces, then the Pcdt with the piece table
        while (p < lcbClx && clx.ubyte(p) == 1)
            p += 3 + clx.uword(p + 1)
        if (p + 5 > lcbClx || clx.ubyte(p) != 2)
            throw IOException()
        val n = (clx.dword(p + 1) - 4) / 12
        val sb = StringBuilder()
        for (i in 0 until n) {
            val cp0 = clx.dword(p + 5 + i * 4)
            val cp1 = min(clx.dword(p + 9 + i * 4), ccpText)
            if (cp1 <= cp0)
                continue
            val fc = clx.dword(p + 5 + (n + 1) * 4 + i * 8 + 2)
            if (fc and 0x40000000 != 0)
                sb.append(String(ByteArray(cp1 - cp0).read(word + (fc and 0x3FFFFFFF) / 2), Charset.forName("windows-1252")))
            else
                sb.append(String(ByteArray((cp1 - cp0) * 2).read(word + fc), Charsets.UTF_16LE))
        }
        val out = StringBuilder("\uFEFF")
        // per open field: true while in its code (0x13 code 0x14 result 0x15)
        val fields = ArrayList<Boolean>()
        for (c in sb) {
            when (c) {
                '\u0013' -> fields.add(true)
                '\u0014' -> if (fields.isNotEmpty()) fields[fields.size - 1] = false
                '\u0015' -> if (fields.isNotEmpty()) fields.removeAt(fields.size - 1)
                else -> if (true !in fields)
                    out.append(if (c == '\r' || c == '\u0007' || c == '\u000b' || c == '\u000c') '\n' else c)
            }
        }
        return out.toString().toByteArray(Charsets.UTF_16LE)
    }
}
