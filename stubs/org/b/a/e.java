// Stand-in for the obfuscated nullability annotation org.b.a.e (org.jetbrains.annotations.Nullable renamed by the
// app's obfuscator): marks a value that may be null.
package org.b.a;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface e {
}
