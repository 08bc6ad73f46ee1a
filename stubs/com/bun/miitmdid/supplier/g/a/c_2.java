// Stand-in for the MSA OAID SDK's obfuscated id observer (com.bun.miitmdid.supplier.g.a.c_2, not served), only held
// as a field type by the in-tree b_2.
package com.bun.miitmdid.supplier.g.a;

public class c_2 {
}
