// Stand-in for the MSA OAID SDK's obfuscated id store (com.bun.miitmdid.supplier.g.a.a_2, not served), only held as a
// field type by the in-tree b_2.
package com.bun.miitmdid.supplier.g.a;

public class a_2 {
}
