// Stand-in for the MSA identifier SDK's IdSupplier (a device service not served by any registry here).
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
