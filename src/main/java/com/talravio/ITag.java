/*
 * Callback contract for handling each tag report delivered by an Impinj reader.
 */
package com.talravio;

import com.impinj.octane.ImpinjReader;
import com.impinj.octane.TagReport;

interface ITag {
    void Reported(ImpinjReader reader, TagReport report);
}
