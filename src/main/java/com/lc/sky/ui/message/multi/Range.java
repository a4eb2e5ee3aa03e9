/*
 * Pairs a start and end integer with an optional text label; start and end cannot change once set.
 */
package com.lc.sky.ui.message.multi;

public class Range {
    private final int start;
    private final int end;
    /**
     * Set only by the three-argument constructor, so it stays null when the two-argument form is
     * used.
     */
    private String label;



    public Range(final int start, final int end) {
        this.start = start;
        this.end = end;
    }

    public Range(final int start, final int end, final String label) {
        this.start = start;
        this.end = end;
        this.label = label;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }



    /**
     * Returns null for a range built without a label.
     */
    public String getLabel() {
        return label;
    }
}
