// Stand-in for a type of the Turing SDK (com.tencent.turingfd), compile only: Apricot alone uses it.
package com.tencent.turingfd.sdk.base;

import java.util.ArrayList;
import java.util.List;

public class Berry {
    public static final List<Betelnut> touchListeners = new ArrayList<>();
    public static final List<Avocado> clickListeners = new ArrayList<>();
}
