/*
 * Parses an H.265 sequence parameter set in syntax order. It first removes emulation prevention
 * bytes, then reads fixed-width and Exp-Golomb fields, keeping profile, tier, level, cropped size,
 * crop offsets and pixel aspect ratio. Each field that is not kept is still skipped at its exact
 * width, since one miscounted bit shifts every later field.
 */
package unnamed;

/** NAL unit helpers: the Annex B start code and an H.265 sequence parameter set parser. */
public final class NalUnitParser {
    /**
     * The four-byte 00 00 00 01 prefix that comes before a NAL unit in an Annex B byte stream.
     */
    public static final byte[] START_CODE = {0, 0, 0, 1};

    /** Sample aspect ratios of aspect_ratio_idc 1 to 16 (H.265 Table E.1), width and height. */
    private static final int[][] ASPECT_RATIOS = {
            {1, 1}, {12, 11}, {10, 11}, {16, 11}, {40, 33}, {24, 11}, {20, 11}, {32, 11},
            {80, 33}, {18, 11}, {15, 11}, {64, 33}, {160, 99}, {4, 3}, {3, 2}, {2, 1}
    };

    private NalUnitParser() {
    }

    public static final class SpsInfo {
        public int profileSpace;
        public boolean tierFlag;
        public int profileIdc;
        public int profileCompatibilityFlags;
        public int[] constraintBytes = new int[6];
        public int levelIdc;
        /** Size after the conformance window crop. */
        public int width;
        public int height;
        /** Conformance window offsets, in luma samples. */
        public int cropLeft;
        public int cropRight;
        public int cropTop;
        public float pixelWidthHeightRatio = 1f;
    }

    /** Parses the SPS NAL unit in data[offset, limit), its 2-byte NAL header included. */
    public static SpsInfo parseSps(byte[] data, int offset, int limit) {
        // offset + 2 skips the NAL header; unescaping first keeps the inserted 0x03 bytes from
        // shifting fields.
        BitReader bits = new BitReader(unescape(data, offset + 2, limit));
        SpsInfo sps = new SpsInfo();
        bits.skip(4); // sps_video_parameter_set_id
        int maxSubLayersMinus1 = bits.read(3);
        bits.skip(1); // sps_temporal_id_nesting_flag
        sps.profileSpace = bits.read(2);
        sps.tierFlag = bits.read(1) == 1;
        sps.profileIdc = bits.read(5);
        sps.profileCompatibilityFlags = bits.read(32);
        for (int i = 0; i < 6; i++) {
            sps.constraintBytes[i] = bits.read(8);
        }
        sps.levelIdc = bits.read(8);
        int subLayerProfiles = 0;
        int subLayerLevels = 0;
        // Only the counts of present sub-layer profiles and levels matter, since they just set how
        // many bits to skip.
        for (int i = 0; i < maxSubLayersMinus1; i++) {
            subLayerProfiles += bits.read(1);
            subLayerLevels += bits.read(1);
        }
        // Reserved 2-bit fields pad the flag pairs out to eight: maxSubLayersMinus1 = 1 skips 2 *
        // 7 = 14 bits. With no sub-layers, both the pairs and the padding are absent.
        if (maxSubLayersMinus1 > 0) {
            bits.skip(2 * (8 - maxSubLayersMinus1));
        }
        // Each sub-layer profile takes 88 bits and each level takes 8, so two profiles and one
        // level skip 184 bits.
        bits.skip(88 * subLayerProfiles + 8 * subLayerLevels);
        bits.readUe(); // sps_seq_parameter_set_id
        int chromaFormatIdc = bits.readUe();
        if (chromaFormatIdc == 3) {
            bits.skip(1); // separate_colour_plane_flag
        }
        int width = bits.readUe();
        int height = bits.readUe();
        if (bits.read(1) == 1) { // conformance_window_flag
            int subWidth = chromaFormatIdc == 1 || chromaFormatIdc == 2 ? 2 : 1;
            int subHeight = chromaFormatIdc == 1 ? 2 : 1;
            sps.cropLeft = subWidth * bits.readUe();
            sps.cropRight = subWidth * bits.readUe();
            sps.cropTop = subHeight * bits.readUe();
            int cropBottom = subHeight * bits.readUe();
            width -= sps.cropLeft + sps.cropRight;
            height -= sps.cropTop + cropBottom;
        }
        sps.width = width;
        sps.height = height;
        bits.readUe(); // bit_depth_luma_minus8
        bits.readUe(); // bit_depth_chroma_minus8
        int log2MaxPicOrderCntLsb = bits.readUe() + 4;
        boolean orderingInfoForAll = bits.read(1) == 1;
        // With the flag set, each sub-layer from 0 to maxSubLayersMinus1 has an entry; otherwise
        // only the highest one does.
        for (int i = orderingInfoForAll ? 0 : maxSubLayersMinus1; i <= maxSubLayersMinus1; i++) {
            bits.readUe(); // sps_max_dec_pic_buffering_minus1
            bits.readUe(); // sps_max_num_reorder_pics
            bits.readUe(); // sps_max_latency_increase_plus1
        }
        for (int i = 0; i < 6; i++) {
            bits.readUe(); // coding and transform block sizes, transform hierarchy depths
        }
        // && reads the data-present flag only when scaling lists are enabled, because the syntax
        // carries that flag only then.
        if (bits.read(1) == 1 && bits.read(1) == 1) { // scaling_list_enabled, sps_scaling_list_data_present
            skipScalingListData(bits);
        }
        bits.skip(2); // amp_enabled_flag, sample_adaptive_offset_enabled_flag
        // The PCM fields are two 4-bit sample bit depths, two size codes and the loop filter flag.
        if (bits.read(1) == 1) { // pcm_enabled_flag
            bits.skip(8);
            bits.readUe();
            bits.readUe();
            bits.skip(1);
        }
        skipShortTermRefPicSets(bits);
        // Each entry holds a POC lsb of log2MaxPicOrderCntLsb bits plus a used flag, so 2 entries
        // at width 8 skip 18 bits.
        if (bits.read(1) == 1) { // long_term_ref_pics_present_flag
            int count = bits.readUe();
            bits.skip(count * (log2MaxPicOrderCntLsb + 1));
        }
        bits.skip(2); // sps_temporal_mvp_enabled_flag, strong_intra_smoothing_enabled_flag
        // Both flags must be set. Index 255 carries an explicit 16-bit width and height, and
        // indices 1 to 16 look up the table, so 14 gives 4:3, about 1.333.
        if (bits.read(1) == 1 && bits.read(1) == 1) { // vui_parameters_present, aspect_ratio_info_present
            int aspectRatioIdc = bits.read(8);
            if (aspectRatioIdc == 255) {
                int sarWidth = bits.read(16);
                int sarHeight = bits.read(16);
                if (sarWidth != 0 && sarHeight != 0) {
                    sps.pixelWidthHeightRatio = (float) sarWidth / sarHeight;
                }
            } else if (aspectRatioIdc > 0 && aspectRatioIdc <= ASPECT_RATIOS.length) {
                int[] ratio = ASPECT_RATIOS[aspectRatioIdc - 1];
                sps.pixelWidthHeightRatio = (float) ratio[0] / ratio[1];
            }
        }
        return sps;
    }

    /**
     * Reads each scaling list only to move past it; size 3 has only matrices 0 and 3, because
     * matrixId steps by 3 there.
     */
    private static void skipScalingListData(BitReader bits) {
        for (int sizeId = 0; sizeId < 4; sizeId++) {
            for (int matrixId = 0; matrixId < 6; matrixId += sizeId == 3 ? 3 : 1) {
                if (bits.read(1) == 0) { // scaling_list_pred_mode_flag
                    bits.readUe(); // scaling_list_pred_matrix_id_delta
                } else {
                    // Size 0 lists have 16 coefficients and larger sizes have 64. Signed deltas
                    // use codes of the same length as unsigned ones, so readUe skips them exactly.
                    int coefficients = Math.min(64, 1 << (4 + (sizeId << 1)));
                    if (sizeId > 1) {
                        bits.readUe(); // scaling_list_dc_coef_minus8
                    }
                    for (int i = 0; i < coefficients; i++) {
                        bits.readUe(); // scaling_list_delta_coef
                    }
                }
            }
        }
    }

    /**
     * In an SPS a predicted set refers to the set just before it, so only that set's entry count
     * is carried forward.
     */
    private static void skipShortTermRefPicSets(BitReader bits) {
        int count = bits.readUe();
        int previousDeltaPocs = 0;
        for (int index = 0; index < count; index++) {
            boolean predicted = index != 0 && bits.read(1) == 1; // inter_ref_pic_set_prediction_flag
            if (predicted) {
                bits.skip(1); // delta_rps_sign
                bits.readUe(); // abs_delta_rps_minus1
                int deltaPocs = 0;
                // Reads the previous count plus one entries, so a previous count of 2 reads 3.
                // Entries with either flag set make up the new count.
                for (int j = 0; j <= previousDeltaPocs; j++) {
                    boolean usedByCurrPic = bits.read(1) == 1;
                    boolean useDelta = usedByCurrPic || bits.read(1) == 1;
                    if (useDelta) {
                        deltaPocs++;
                    }
                }
                previousDeltaPocs = deltaPocs;
            } else {
                int negativePics = bits.readUe();
                int positivePics = bits.readUe();
                previousDeltaPocs = negativePics + positivePics;
                for (int j = 0; j < previousDeltaPocs; j++) {
                    bits.readUe(); // delta_poc_minus1
                    bits.skip(1); // used_by_curr_pic_flag
                }
            }
        }
    }

    /** Copies data[offset, limit) without its emulation prevention bytes (0x03 after 0x0000). */
    private static byte[] unescape(byte[] data, int offset, int limit) {
        byte[] out = new byte[limit - offset];
        int length = 0;
        int zeros = 0;
        for (int i = offset; i < limit; i++) {
            byte b = data[i];
            // A 0x03 after two zeros is dropped and the zero run is reset, so 00 00 03 01 becomes
            // 00 00 01.
            if (zeros >= 2 && b == 3) {
                zeros = 0;
                continue;
            }
            zeros = b == 0 ? zeros + 1 : 0;
            out[length++] = b;
        }
        return java.util.Arrays.copyOf(out, length);
    }

    /** Reads bits most significant first; reading past the end throws ArrayIndexOutOfBoundsException. */
    private static final class BitReader {
        private final byte[] data;
        private int bitPosition;

        BitReader(byte[] data) {
            this.data = data;
        }

        void skip(int count) {
            bitPosition += count;
        }

        int read(int count) {
            int value = 0;
            for (int i = 0; i < count; i++) {
                // Takes byte bitPosition / 8, bit 7 - bitPosition % 8, so bits come most
                // significant first: position 10 is byte 1 shifted right by 5.
                int bit = (data[bitPosition >> 3] >> (7 - (bitPosition & 7))) & 1;
                value = (value << 1) | bit;
                bitPosition++;
            }
            return value;
        }

        /** An unsigned Exp-Golomb code. */
        int readUe() {
            // Counts n zeros up to the first 1, then adds n more bits to 2^n - 1. So 1 reads as 0,
            // 010 as 1 and 00111 as 6.
            int leadingZeros = 0;
            while (read(1) == 0) {
                leadingZeros++;
            }
            return (1 << leadingZeros) - 1 + (leadingZeros > 0 ? read(leadingZeros) : 0);
        }
    }
}
