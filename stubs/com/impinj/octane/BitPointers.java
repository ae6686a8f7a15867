// Octane SDK stand-in: bit offsets into a memory bank.
package com.impinj.octane;

public class BitPointers {
    /** Where the EPC starts in the EPC bank, after the CRC and PC words. */
    public static final short Epc = 32;
}
