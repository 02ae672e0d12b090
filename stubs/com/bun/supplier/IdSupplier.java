// Stand-in for the device-id (OAID) service the SDK calls (not part of this project):
// gives the device's identifiers.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
