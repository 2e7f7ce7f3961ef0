// Stand-in for a type of the Turing SDK (com.tencent.turingfd), compile only: Apricot alone uses it.
package com.tencent.turingfd.sdk.base;

public class Hickory {
    public int actionType;
    public float x;
    public float y;
    public float pressure;
    public float radius;
}
