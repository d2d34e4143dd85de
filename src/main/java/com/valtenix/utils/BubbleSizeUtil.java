package com.valtenix.utils;

public class BubbleSizeUtil {

    /**
     * Maps slider values to flags; only the exact values 0, 50 and 100 are recognised, and any
     * other value keeps the defaults size 2 and transparency 4.
     */
    public static BubbleFlag translateBubbleFlag(int sizeValue, int traValue) {
        BubbleFlag flag = new BubbleFlag();
        int sizeFlag = 2;
        switch (sizeValue) {
            case 0:
                sizeFlag = 1;
                break;
            case 50:
                break;
            case 100:
                sizeFlag = 3;
                break;
        }

        int traFlag = 4;
        switch (traValue) {
            case 0:
                // 0 keeps traFlag 4; note that 6 is never produced.
                break;
            case 50:
                traFlag = 5;
                break;
            case 100:
                traFlag = 7;
                break;
        }

        flag.sizeFlag = sizeFlag;
        flag.traFlag = traFlag;

        return flag;
    }

    public static class BubbleFlag {
        public int sizeFlag;
        public int traFlag;
    }
}
