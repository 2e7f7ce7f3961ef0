// Stand-in for the MSA device-id SDK (com.bun.supplier), compile only: nothing in the app calls it.
package com.bun.supplier;

public interface SupplierListener {
}
