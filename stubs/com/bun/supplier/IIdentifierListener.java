// Stand-in for the device-id (OAID) service the SDK calls (not part of this project):
// receives the answer of MdidSdkHelper.InitSdk.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
