/*
 * Contract for objects with a settable integer sequence, which SequenceComparator orders.
 */
package com.syvetor.store.wooteamkalaco.utils;

public interface SequenceInterface {

    void setSequence(int sequence);


    int getSequence();

}
