// Stand-in for me.yokeyword.fragmentation.ISupportFragment (Fragmentation library): the back-press hook.
package me.yokeyword.fragmentation;

/**
 * Only the back hook, while the library's interface declares many more methods.
 */
public interface ISupportFragment {
    /** Back press; true when consumed. */
    boolean onBackPressedSupport();
}
