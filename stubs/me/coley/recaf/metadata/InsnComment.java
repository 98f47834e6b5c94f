// Stand-in for Recaf's InsnComment annotation (decompiler residue, not served by any registry): only the member this plug-in uses.
package me.coley.recaf.metadata;

public @interface InsnComment {

    String At_0() default "";
}
