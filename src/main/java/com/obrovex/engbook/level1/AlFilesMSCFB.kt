/*
 * Presents a compound file's streams as one logical address space laid over a parent file, and
 * reads that space in batches. parseAsMSCFB first reads the header through the starting identity
 * mapping. It then loads the FAT, DIFAT, mini FAT and directory sectors through queued reads,
 * whose handler keeps following sector chains as more of the FAT arrives. Finally it replaces the
 * chunk list with one run per contiguous sector span of each stream. Afterwards stream gives a
 * stream's logical start, and lazyRead splits any logical range into Read entries that doRead
 * sorts by file position and fetches from parent.
 */
package com.obrovex.engbook.level1

import java.io.IOException
import kotlin.math.min

abstract class AlFilesMSCFB : AlFiles() {
    /**
     * One run of the mapping: logical offsets from logicalPos up to the next chunk's logicalPos
     * sit at the same distance from basePos in the parent file.
     */
    private class Chunk(
        val logicalPos: Int,
        val basePos: Int
    )

    /**
     * Kept sorted by logicalPos and ending in the Int.MAX_VALUE sentinel, so lazyRead can read
     * chunks[i + 1]; the starting identity mapping makes logical offsets equal file offsets until
     * parseAsMSCFB rebuilds the list.
     */
    private val chunks = mutableListOf(
        Chunk(0, 0),
        Chunk(Int.MAX_VALUE, Int.MAX_VALUE)
    )
    /**
     * Pending reads, filled by lazyRead and drained by doRead; a handler may append to it while
     * doRead runs.
     */
    protected var queue: MutableList<Read> = mutableListOf()
    /**
     * filePos is an offset in the parent file, pos the offset in buf to fill with len bytes, and
     * tag a caller-chosen value that handlers use to tell reads apart.
     */
    protected class Read(
        val filePos: Int,
        val buf: ByteArray,
        val pos: Int,
        val len: Int,
        val tag: Int
    )
    /**
     * Maps a path such as storage/stream to the logical offset where that stream begins;
     * parseAsMSCFB fills it.
     */
    private val dir = mutableMapOf<String, Int>()

    /**
     * Returns Int.MAX_VALUE for a name not in the directory.
     */
    protected fun stream(name: String) = dir[name] ?: Int.MAX_VALUE

    /**
     * Fetches the queued reads in ascending file position and calls handler after each one. Reads
     * the handler adds are merged into the sorted queue, and those that land before the current
     * index are picked up by another pass of the outer loop. A short read from parent throws
     * IOException.
     */
    protected fun doRead(handler: (Read) -> Unit = {}) {
        if (queue.size > 1)
            queue.sortBy { it.filePos }

        while (queue.isNotEmpty()) {
            var i = 0
            while (i < queue.size) {
                val r = queue[i]
                if (parent!!.getByteBuffer(r.filePos, r.buf, r.pos, r.len) != r.len)
                    throw IOException()
                val s = queue.size
                handler(r)
                // the handler queued more reads: re-sort and find the current one again
                if (queue.size != s) {
                    if (queue.size > 1)
                        queue.sortBy { it.filePos }

                    i = queue.binarySearchBy(r.filePos) { it.filePos }
                }
                // Removing instead of advancing i moves the next read into slot i.
                queue.removeAt(i)
            }
        }
    }

    /**
     * Fills this array from the logical address at once; doRead also flushes any reads queued
     * earlier.
     */
    protected fun ByteArray.read(
        addr: Int,
        len: Int = size,
    ): ByteArray {
        lazyRead(addr, 0, len)
        doRead()
        return this
    }

    /**
     * Queues reads for len bytes at logical address addr into this array starting at pos, one Read
     * per chunk the range crosses, without touching the file.
     */
    protected fun ByteArray.lazyRead(
        addr: Int,
        pos: Int = 0,
        len: Int = size,
        tag: Int = 0,
    ) {
        var addr = addr
        var pos = pos
        var len = len
        var i = chunks.binarySearchBy(addr) { it.logicalPos }
        if (i < 0)
            // A miss gives -(insertion point) - 1, so this yields the chunk that starts before
            // addr: for chunks at 0, 4096 and the sentinel, addr 5000 gives -3 and then 1.
            i = - i - 2
        while (len > 0) {
            val offset = addr - chunks[i].logicalPos
            val base = chunks[i].basePos + offset
            // Bytes left in this chunk past addr; min caps the piece so the rest of the range goes
            // to the next chunk.
            val chunkLen = chunks[i + 1].logicalPos - chunks[i].logicalPos - offset
            val toRead = min(chunkLen, len)
            queue.add(Read(base, this, pos, toRead, tag))
            addr += toRead
            pos += toRead
            len -= toRead
            i++
        }
    }

    /**
     * Checks the header, loads the allocation tables and directory, then walks the directory tree
     * to build chunks and dir; an inconsistent value throws IOException.
     */
    protected fun parseAsMSCFB() {
        class Entry(val index: Int, val path: String)

        val buf = ByteArray(512).read(0)
        val sign1 = buf.dword(0)
        val sign2 = buf.dword(4)
        // compound file header signature
        if (sign1 != 0xE011CFD0.toInt() || sign2 != 0xE11AB1A1.toInt())
            throw IOException()
        if (buf.uword(28) != 0xFFFE)
            throw IOException()
        val sectorShift = buf.uword(30)
        val miniSectorShift = buf.uword(32)
        // Sectors must be 128 bytes through 32 KiB, and mini sectors smaller than sectors.
        if (sectorShift < 7 || sectorShift > 15 || miniSectorShift > 15 || miniSectorShift >= sectorShift)
            throw IOException()
        val sectorSize = 1 shl sectorShift
        val miniSectorSize = 1 shl miniSectorShift
        val sectorEntries = sectorSize / 4
        val maxSectors = Int.MAX_VALUE / sectorSize
        // The FAT and mini FAT sector counts must be small enough that count times sector size
        // stays within Int.
        if (buf.dword(44) !in 0..maxSectors || buf.dword(64) !in 0..maxSectors)
            throw IOException()

        // Sectors follow the 512-byte header: with 512-byte sectors, sector 3 starts at 512 + 1536
        // = 2048.
        fun sectorPos(sector: Int): Int {
            if (sector < 0 || sector >= (Int.MAX_VALUE - 512) / sectorSize)
                throw IOException()
            return 512 + sectorSize * sector
        }

        // Reads entry index of a table of four-byte entries, throwing for a null table or an index
        // outside it.
        fun tableEntry(table: ByteArray?, index: Int): Int {
            if (table == null || index < 0 || index >= table.size / 4)
                throw IOException()
            return table.dword(index * 4)
        }

        // This is an entry count, not a sector count: 2 FAT sectors of 512 bytes give 256 entries
        // and a 1024-byte table.
        var fatSize = buf.dword(44) * sectorEntries
        var dirPos = buf.dword(48)
        val miniThreshold = buf.dword(56)
        if (miniThreshold < sectorSize)
            throw IOException()
        var miniFatPos = buf.dword(60)
        var miniFatSize = buf.dword(64) * sectorEntries
        var difatPos = buf.dword(68)
        if (miniFatPos >= 0 && miniFatSize == 0)
            throw IOException()

        // Each unloaded entry reads as four 0xEE bytes, a negative dword, so chain walks stop
        // there until the real sector arrives.
        val fat = ByteArray(fatSize * 4) { 0xEE.toByte() }
        // the header holds the first 109 FAT sector locations
        var i = 0
        while (i < 109 && i * sectorEntries < fatSize) {
            fat.lazyRead(sectorPos(buf.dword(76 + i * 4)), sectorSize * i, sectorSize)
            i++
        }

        // Tag 1 marks DIFAT sectors, whose handler queues further FAT sectors.
        val difat =
            if (difatPos >= 0)
                ByteArray(sectorSize).apply {
                    lazyRead(sectorPos(difatPos), len = sectorSize, tag = 1)
                }
            else
                null

        // Only the first sector of the mini FAT and directory chains is queued here; the tag 0
        // handler follows the rest.
        var miniFat =
            if (miniFatPos >= 0)
                ByteArray(miniFatSize * 4).apply {
                    lazyRead(sectorPos(miniFatPos), len = sectorSize, tag = 2)
                }
            else
                null

        val dir = mutableListOf<ByteArray>()

        if (dirPos >= 0)
            dir.add(ByteArray(sectorSize).apply {
                lazyRead(sectorPos(dirPos), len = sectorSize, tag = 3)
            })

        // Index of the next DIFAT-listed FAT sector past the 109 in the header, and byte offset of
        // the next mini FAT sector in miniFat.
        var difatOffset = 0
        var miniFatOffset = 0
        doRead {
            // Runs after each FAT sector arrives; a walk halts at an entry that is still negative
            // and resumes after a later FAT read.
            if (it.tag == 0) {
                // follow the mini FAT and directory chains as far as the loaded FAT allows
                while (miniFatPos >= 0 && miniFatOffset + sectorSize < miniFat!!.size && tableEntry(fat, miniFatPos) >= 0) {
                    miniFatPos = tableEntry(fat, miniFatPos)
                    miniFatOffset += sectorSize
                    miniFat!!.lazyRead(sectorPos(miniFatPos), miniFatOffset, sectorSize, 2)
                }
                while (dirPos >= 0 && dir.size < fatSize && tableEntry(fat, dirPos) >= 0) {
                    dirPos = tableEntry(fat, dirPos)
                    dir.add(ByteArray(sectorSize).apply {
                        lazyRead(sectorPos(dirPos), len = sectorSize, tag = 2)
                    })
                }
            } else if (it.tag == 1) {
                // Each DIFAT sector lists sectorEntries - 1 FAT sectors, and j is the FAT sector's
                // index, so with 128-entry sectors the first DIFAT sector fills FAT sectors 109 to
                // 235.
                for (i in 0 until sectorEntries - 1) {
                    val j = 109 + i + difatOffset
                    if (j * sectorEntries >= fatSize)
                        break
                    fat.lazyRead(sectorPos(difat!!.dword(i * 4)), sectorSize * j, sectorSize)
                }
                // the last DIFAT entry points to the next DIFAT sector
                difatPos = difat!!.dword(sectorSize - 4)
                if (difatPos >= 0 && (109 + difatOffset + sectorEntries - 1) * sectorEntries < fatSize) {
                    // The buffer is reused for the next DIFAT sector; refilling keeps its entries
                    // negative until that read arrives.
                    difat.fill(0xEE.toByte())
                    difatOffset += sectorEntries - 1
                    difat.lazyRead(sectorPos(difatPos), len = sectorSize, tag = 1)
                }
            }
        }
        if (dir.isEmpty())
            throw IOException()
        chunks.clear()
        // Directory entries are 128 bytes, so a 512-byte sector holds four.
        val dirEntries = sectorSize / 128
        // Entry 0 is the root: offset 116 holds the first sector of the chain that stores mini
        // sectors, and offset 76 holds its child entry.
        val rootStart = dir[0].dword(116)
        val rootStream = dir[0].dword(76)
        // Depth-first walk over sibling and child links; seen stops cycles and repeat visits.
        val stack = mutableListOf<Entry>()
        val seen = BooleanArray(dir.size * dirEntries)
        var streampos = 0

        // streampos grows by whole sectors or mini sectors, not by a stream's declared size;
        // passing Int.MAX_VALUE throws.
        fun advance(len: Long) {
            if (streampos + len >= Int.MAX_VALUE)
                throw IOException()
            streampos += len.toInt()
        }

        if (rootStream >= 0)
            stack.add(Entry(rootStream, ""))
        while (stack.size > 0) {
            val e = stack.removeAt(stack.size - 1)
            if (e.index >= seen.size)
                throw IOException()
            if (seen[e.index])
                continue
            seen[e.index] = true
            val k = dir[e.index / dirEntries]
            val entry = e.index % dirEntries * 128

            val leftSib = k.dword(entry + 68)
            if (leftSib >= 0)
                stack.add(Entry(leftSib, e.path))

            val rightSib = k.dword(entry + 72)
            if (rightSib >= 0)
                stack.add(Entry(rightSib, e.path))

            // Type 1 entries add a path prefix and type 2 entries are streams; other types only
            // pass on their siblings.
            when (k.ubyte(entry + 66)) {
                1 -> {
                    val child = k.dword(entry + 76)
                    // The length field counts bytes including a terminator: 10 for a
                    // four-character name, giving 10 / 2 - 1 = 4, capped at 31.
                    val nameLen = min(k.uword(entry + 64) / 2 - 1, 31)
                    var name = ""
                    for (i in 0 until nameLen)
                        name += k.uword(entry + i * 2).toChar()
                    if (child >= 0)
                        stack.add(Entry(child, e.path + name + "/"))
                }
                2 -> {
                    val size = k.dword(entry + 120)
                    if (size != 0) {
                        var sector = k.dword(entry + 116)
                        val nameLen = min(k.uword(entry + 64) / 2 - 1, 31)
                        var name = ""
                        var i = 0
                        while (i < nameLen) {
                            name += k.uword(entry + i * 2).toChar()
                            ++i
                        }
                        // Streams are laid end to end in the logical space in the order the walk
                        // reaches them.
                        this.dir[e.path + name] = streampos
                        var steps = 0
                        // Streams at or above the threshold live in regular sectors chained by the
                        // FAT.
                        if (size >= miniThreshold) {
                            while (true) {
                                var next = tableEntry(fat, sector)
                                val begin = sector
                                // Merges physically consecutive sectors: chain 5, 6, 7, 12 gives a
                                // three-sector chunk at 5 and a one-sector chunk at 12.
                                while (next == sector + 1)
                                    next = tableEntry(fat, ++sector)
                                chunks.add(Chunk(streampos, sectorPos(begin)))
                                advance((sector - begin + 1).toLong() * sectorSize)
                                if (next < 0)
                                    break
                                // Bounding steps by the table size stops a cyclic chain.
                                if (++steps >= fatSize)
                                    throw IOException()
                                sector = next
                            }
                        } else while (true) {
                            // locate the mini sector inside the root entry's sector chain
                            val perSector = sectorSize / miniSectorSize
                            var next = tableEntry(miniFat, sector)
                            var rootSector = rootStart
                            var offset = sector
                            // Walks the root chain one FAT hop per perSector mini sectors: with
                            // 512-byte sectors and 64-byte mini sectors, mini sector 19 takes two
                            // hops and sits at offset 3.
                            while (offset >= perSector) {
                                rootSector = tableEntry(fat, rootSector)
                                offset -= perSector
                            }
                            var inSector = offset
                            var curRoot = rootSector
                            var end = sector
                            // extend the run while mini sectors stay contiguous in the file
                            while (next == end + 1) {
                                inSector++
                                if (inSector >= perSector) {
                                    val nextRoot = tableEntry(fat, curRoot)
                                    // A run only continues into the next root sector when that
                                    // sector directly follows in the file.
                                    if (nextRoot != curRoot + 1)
                                        break
                                    curRoot = nextRoot
                                    inSector = 0
                                }
                                next = tableEntry(miniFat, ++end)
                            }
                            // The run starts offset mini sectors into the root sector, for example
                            // sectorPos(rootSector) + 192 in the case above.
                            chunks.add(Chunk(streampos, sectorPos(rootSector) + miniSectorSize * offset))
                            advance((end - sector + 1).toLong() * miniSectorSize)
                            if (next < 0)
                                break
                            if (++steps >= miniFatSize)
                                throw IOException()
                            sector = next
                        }
                    }
                }
            }
        }
        // Restores the sentinel that lazyRead relies on; sorting keeps its binary search valid.
        chunks.add(Chunk(Int.MAX_VALUE, Int.MAX_VALUE))
        if (chunks.size > 1)
            chunks.sortBy { it.logicalPos }
    }
}
