package com.lc.sky.util;

import com.lc.sky.R;

/**
 * The picture of a bank by its brand id, the ids CardAdapter tells apart.
 */
public class BankIconUtil {
    public static int getBankIcon(int bankBrandId) {
        switch (bankBrandId) {
            case 101:
                return R.drawable.ic_cardbg_boc;
            case 102:
                return R.drawable.ic_cardbg_ccb;
            case 103:
                return R.drawable.ic_cardbg_icbc;
            case 104:
                return R.drawable.ic_cardbg_abc;
            case 105:
                return R.drawable.ic_cardbg_comm;
            case 106:
                return R.drawable.ic_cardbg_psbc;
            default:
                return R.drawable.play_treasure;
        }
    }
}
