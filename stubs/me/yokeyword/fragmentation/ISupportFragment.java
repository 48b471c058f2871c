// Stand-in for me.yokeyword.fragmentation.ISupportFragment (Fragmentation library).
package me.yokeyword.fragmentation;

public interface ISupportFragment extends d {
}
