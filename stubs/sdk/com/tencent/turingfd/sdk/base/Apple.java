// Stand-in for a type of the Turing SDK (com.tencent.turingfd), compile only: Apricot alone uses it.
package com.tencent.turingfd.sdk.base;

public class Apple implements Factory<Apricot> {
}
