// Stand-in for a class of the MSA device-id SDK, compile only: nothing in the app calls it.
package com.bun.miitmdid.c.j.b;

public class c {
}
