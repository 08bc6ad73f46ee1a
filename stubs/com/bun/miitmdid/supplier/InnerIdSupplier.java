// Stand-in for the MSA OAID SDK's InnerIdSupplier (com.bun.miitmdid.supplier, not served): the interface the
// in-tree supplier implements.
package com.bun.miitmdid.supplier;

import com.bun.miitmdid.utils.SupplierListener;

public interface InnerIdSupplier {
    void a(SupplierListener listener);

    boolean b();

    String getAAID();

    String getOAID();

    String getUDID();

    String getVAID();

    boolean isSupported();

    void shutDown();
}
