// Stand-in for a type of the Turing SDK (com.tencent.turingfd), compile only: Apricot alone uses it.
package com.tencent.turingfd.sdk.base;

import android.view.View;

public interface Avocado {
    void onViewClick(String name, View view);
}
