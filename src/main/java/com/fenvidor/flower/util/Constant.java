package com.fenvidor.flower.util;

public class Constant {
    // Sound codes; BaseActivity maps each to its SoundPool id.
    public static final int CLICK = 0;
    public static final int CORRECT = 1;
    public static final int WRONG = 2;
    public static final int LEVEL_UP = 3;
    public static final int OPEN_BOX = 4;
    public static final int OPEN_POP2 = 5;
    public static final int TIP = 6;

    // Screen width in pixels, set by HelpAnimationDialogFragment; each help page is this wide.
    public static int Screen_Width;
}
