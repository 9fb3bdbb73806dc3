// Stand-in for the media servers: the CDN's DASH streams (/media/<content pid>.mpd, as long as the
// catalogue says, Widevine-protected in the manifest), the pre-roll MP4 and the Widevine licence
// server. The video is made here: fragmented MP4 of one 320x176 H.264 track, one frame a second, whose
// frames are placeholders (the device side that would decode them is a stand-in too).
package standin

import java.io.ByteArrayOutputStream
import java.util.Base64

class Streams(private val catalogue: Catalogue, private val accounts: Accounts) {

    fun route(call: StandInServer.Call): StandInServer.Reply? {
        val path = call.path
        val stream = Regex("^/media/([^/]+)\\.mpd$").find(path)?.groupValues?.get(1)
        val segment = Regex("^/media/([^/]+)/(\\d+)\\.m4s$").find(path)?.groupValues
        return when {
            stream != null -> catalogue.items[stream]?.let { StandInServer.Reply(200, manifest(seconds(stream)).toByteArray(), "application/dash+xml") }
            path.matches(Regex("^/media/[^/]+/init\\.mp4$")) -> StandInServer.Reply(200, init(), "video/mp4")
            segment != null -> StandInServer.Reply(200, fragment(segment[2].toInt() + 1, segment[2].toLong() * SEGMENT_SECONDS, SEGMENT_SECONDS), "video/mp4")
            // Any known playbackToken query value gets the same fixed bytes and the request body
            // is ignored, whereas a real Widevine licence server answers a licence request with a
            // signed licence message.
            path == "/media/licence" && call.method == "POST" ->
                if (call.query["playbackToken"] in accounts.playbackTokens) StandInServer.Reply(200, "LICENCE".toByteArray(), "application/octet-stream")
                else StandInServer.Reply(403, mapOf("errorCode" to "INVALID_TOKEN"))
            path.startsWith("/MMEDIAS/") && path.endsWith(".mp4") -> StandInServer.Reply(200, init() + fragment(1, 0, PRE_ROLL_SECONDS), "video/mp4")
            else -> null
        }
    }

    private fun seconds(pid: String) = (catalogue.items[pid]?.get("duration") as? Number)?.toInt() ?: 60

    private fun manifest(seconds: Int) = """<?xml version="1.0" encoding="UTF-8"?>
<MPD xmlns="urn:mpeg:dash:schema:mpd:2011" xmlns:cenc="urn:mpeg:cenc:2013" type="static" mediaPresentationDuration="PT${seconds}S" minBufferTime="PT2S" profiles="urn:mpeg:dash:profile:isoff-live:2011">
 <Period id="0" start="PT0S">
  <AdaptationSet mimeType="video/mp4" contentType="video">
   <ContentProtection schemeIdUri="urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed"><cenc:pssh>${Base64.getEncoder().encodeToString(pssh())}</cenc:pssh></ContentProtection>
   <SegmentTemplate timescale="1000" duration="${SEGMENT_SECONDS * 1000}" startNumber="0" initialization="${'$'}RepresentationID${'$'}/init.mp4" media="${'$'}RepresentationID${'$'}/${'$'}Number${'$'}.m4s"/>
   <Representation id="v" codecs="avc1.42C00D" width="320" height="176" frameRate="1" bandwidth="2000"/>
  </AdaptationSet>
 </Period>
</MPD>"""

    /**
     * The Widevine header carries four fixed bytes as its data, not the protobuf key-id data that
     * a real Widevine PSSH holds.
     */
    private fun pssh() = full("pssh", 0, 0, WIDEVINE + int(4) + "TEST".toByteArray())

    /** ftyp and moov: one video track, fragments follow (mvex). */
    private fun init(): ByteArray {
        val identity = int(0x10000) + int(0) + int(0) + int(0) + int(0x10000) + int(0) + int(0) + int(0) + int(0x40000000)
        val avcC = box("avcC", byteArrayOf(1, 66, 0xC0.toByte(), 13, 0xFF.toByte(), 0xE1.toByte()) + short(SPS.size) + SPS + byteArrayOf(1) + short(PPS.size) + PPS)
        val avc1 = box("avc1", ByteArray(6) + short(1) + ByteArray(16) + short(320) + short(176) + int(0x480000) + int(0x480000) +
            int(0) + short(1) + ByteArray(32) + short(0x18) + short(0xFFFF) + avcC)
        val table = { name: String, extra: Int -> full(name, 0, 0, ByteArray(4 * extra) + int(0)) }
        val stbl = box("stbl", full("stsd", 0, 0, int(1) + avc1) + table("stts", 0) + table("stsc", 0) + full("stsz", 0, 0, int(0) + int(0)) + table("stco", 0))
        val minf = box("minf", full("vmhd", 0, 1, ByteArray(8)) + box("dinf", full("dref", 0, 0, int(1) + full("url ", 0, 1, ByteArray(0)))) + stbl)
        val mdia = box("mdia", full("mdhd", 0, 0, int(0) + int(0) + int(TIMESCALE) + int(0) + short(0x55C4) + short(0)) +
            full("hdlr", 0, 0, int(0) + "vide".toByteArray() + ByteArray(12) + byteArrayOf(0)) + minf)
        val tkhd = full("tkhd", 0, 7, int(0) + int(0) + int(1) + int(0) + int(0) + ByteArray(8) + short(0) + short(0) + short(0) + short(0) + identity + int(320 shl 16) + int(176 shl 16))
        val mvhd = full("mvhd", 0, 0, int(0) + int(0) + int(TIMESCALE) + int(0) + int(0x10000) + short(0x100) + ByteArray(10) + identity + ByteArray(24) + int(2))
        val mvex = box("mvex", full("trex", 0, 0, int(1) + int(1) + int(0) + int(0) + int(0)))
        return box("ftyp", "iso6".toByteArray() + int(0) + "iso6dash".toByteArray()) + box("moov", mvhd + box("trak", tkhd + mdia) + mvex)
    }

    /** moof and mdat: [seconds] frames from [startSecond], the first a key frame. */
    private fun fragment(sequence: Int, startSecond: Long, seconds: Int): ByteArray {
        val frame = int(FRAME.size) + FRAME
        val samples = (0 until seconds).fold(ByteArray(0)) { all, i -> all + int(TIMESCALE) + int(frame.size) + int(if (i == 0) 0x02000000 else 0x01010000) }
        val traf = { offset: Int -> box("traf", full("tfhd", 0, 0x020000, int(1)) + full("tfdt", 1, 0, long(startSecond * TIMESCALE)) +
            full("trun", 0, 0x701, int(seconds) + int(offset) + samples)) }
        val moofSize = box("moof", full("mfhd", 0, 0, int(sequence)) + traf(0)).size
        val moof = box("moof", full("mfhd", 0, 0, int(sequence)) + traf(moofSize + 8))
        return moof + box("mdat", (0 until seconds).fold(ByteArray(0)) { all, _ -> all + frame })
    }

    private fun box(type: String, body: ByteArray) = int(8 + body.size) + type.toByteArray() + body
    private fun full(type: String, version: Int, flags: Int, body: ByteArray) = box(type, int((version shl 24) or flags) + body)
    private fun int(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())
    private fun short(v: Int) = byteArrayOf((v ushr 8).toByte(), v.toByte())
    private fun long(v: Long) = int((v ushr 32).toInt()) + int(v.toInt())

    companion object {
        const val SEGMENT_SECONDS = 10
        const val PRE_ROLL_SECONDS = 8
        private const val TIMESCALE = 1000
        private val WIDEVINE = java.util.UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed")
            .let { java.nio.ByteBuffer.allocate(16).putLong(it.mostSignificantBits).putLong(it.leastSignificantBits).array() }
        /** Baseline profile, level 1.3, 320x176 (20x11 macroblocks), no VUI. */
        private val SPS = ByteArrayOutputStream().apply {
            var bits = "01100111" + "01000010" + "11000000" + "00001101"
            val ue = { v: Int -> Integer.toBinaryString(v + 1).let { "0".repeat(it.length - 1) + it } }
            bits += ue(0) + ue(0) + ue(2) + ue(1) + "0" + ue(19) + ue(10) + "1" + "1" + "0" + "0" + "1"
            bits += "0".repeat((8 - bits.length % 8) % 8)
            bits.chunked(8).forEach { write(Integer.parseInt(it, 2)) }
        }.toByteArray()
        private val PPS = byteArrayOf(0x68, 0xCE.toByte(), 0x3C, 0x80.toByte())
        /** A placeholder IDR slice. */
        private val FRAME = byteArrayOf(0x65, 0x88.toByte(), 0x84.toByte(), 0x00, 0x10)
    }
}
