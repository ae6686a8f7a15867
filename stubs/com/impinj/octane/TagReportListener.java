// Octane SDK stand-in: takes the tags that the reader reports.
package com.impinj.octane;

public interface TagReportListener {
    void onTagReported(ImpinjReader reader, TagReport report);
}
