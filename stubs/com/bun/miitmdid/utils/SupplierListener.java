// Stand-in for the MSA OAID SDK's SupplierListener (com.bun.miitmdid.utils, not served): told when ids are ready.
package com.bun.miitmdid.utils;

public interface SupplierListener {
}
