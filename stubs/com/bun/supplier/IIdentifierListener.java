// Stand-in for the MSA identifier SDK's IIdentifierListener.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
