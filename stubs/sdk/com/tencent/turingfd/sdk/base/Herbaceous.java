// Stand-in for a type of the Turing SDK (com.tencent.turingfd), compile only: Apricot alone uses it.
package com.tencent.turingfd.sdk.base;

import java.util.List;

public class Herbaceous {
    public int duration;
    public long startTime;
    public List<Hickory> points;
}
