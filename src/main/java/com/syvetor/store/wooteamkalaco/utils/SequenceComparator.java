/*
 * Sorts SequenceInterface objects by ascending sequence; sequences 3 and 7 compare as -4, so 3
 * comes first.
 */
package com.syvetor.store.wooteamkalaco.utils;

import java.util.Comparator;

public class SequenceComparator implements Comparator<SequenceInterface> {

    @Override
    public int compare(SequenceInterface o1, SequenceInterface o2) {
        return o1.getSequence() - o2.getSequence();
    }
}
