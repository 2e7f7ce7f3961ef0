// Stand-in for the GDT ad SDK (com.qq.e): loads answer with an ad made from the request, shown ads play through their callbacks on the main thread; no real ads.
package com.qq.e.ads.nativ;

/** The stand-in lays its views out by their own parameters and reads no size. */
public class ADSize {
    public ADSize(int width, int height) {
    }
}
