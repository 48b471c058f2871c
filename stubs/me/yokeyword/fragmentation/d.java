// Stand-in for Fragmentation's ISupportFragment under its obfuscated name `d`: the back-press hook.
package me.yokeyword.fragmentation;

public interface d {
    /** Back press; true when consumed. */
    boolean eN();
}
