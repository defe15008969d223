// Stand-in for XRecyclerView's ProgressStyle: indicator style numbers (this stand-in draws one plain indicator for all).
package com.jcodecraeer.xrecyclerview;

public class ProgressStyle {
    public static final int BallSpinFadeLoader = 22;
    public static final int Pacman = 23;
}
