/*
 * Defines fixed protocol code constants as instances of Code, a ProtocolValue subclass that only
 * this class can construct. Each constant is built from a short and a flag: when the flag is true
 * the short is passed to the ProtocolValue constructor, and when it is false 0 is passed instead.
 * The table therefore splits into constants that carry their written number, such as CODE_608 with
 * 608, and constants that all carry 0, such as CODE_80, CODE_128 and CODE_8.
 */
package com.ixnotec.protocol.codes;

import com.ixnotec.protocol.core.message.field.types.ProtocolValue;

/**
 * Serves only as a holder for Code and has no members of its own.
 */
public final class CodeTable {
    
    /**
     * The private constructor means no code outside CodeTable can create further Code values
     * beyond the constants listed here.
     */
    public static final class Code extends ProtocolValue {
        private Code(short s, boolean valid) {
            // The conditional chooses the value passed on: new Code((short) 5, true) passes 5,
            // while new Code((short) 85, false) passes 0.
            super(valid? s : (short) 0);
        }

        /**
         * Constants flagged false here and below (80 to 87, 8, 98, 99, 112, 128 to 135, 144, 145)
         * all pass 0, so their written number survives only in the name.
         */
        public static final Code CODE_80 = new Code((short) 80, false);
        public static final Code CODE_81 = new Code((short) 81, false);
        public static final Code CODE_82 = new Code((short) 82, false);
        public static final Code CODE_83 = new Code((short) 83, false);
        public static final Code CODE_84 = new Code((short) 84, false);
        public static final Code CODE_85 = new Code((short) 85, false);
        public static final Code CODE_86 = new Code((short) 86, false);
        public static final Code CODE_87 = new Code((short) 87, false);
        public static final Code CODE_8 = new Code((short) 8, false);
        /**
         * Flagged true, so the value passed on equals the number in the name, here 608.
         */
        public static final Code CODE_608 = new Code((short) 608, true);
        public static final Code CODE_609 = new Code((short) 609, true);
        public static final Code CODE_610 = new Code((short) 610, true);
        public static final Code CODE_611 = new Code((short) 611, true);
        public static final Code CODE_612 = new Code((short) 612, true);
        public static final Code CODE_613 = new Code((short) 613, true);
        public static final Code CODE_614 = new Code((short) 614, true);
        public static final Code CODE_615 = new Code((short) 615, true);
        public static final Code CODE_616 = new Code((short) 616, true);
        public static final Code CODE_617 = new Code((short) 617, true);
        public static final Code CODE_618 = new Code((short) 618, true);
        public static final Code CODE_619 = new Code((short) 619, true);
        public static final Code CODE_620 = new Code((short) 620, true);
        public static final Code CODE_621 = new Code((short) 621, true);
        public static final Code CODE_622 = new Code((short) 622, true);
        public static final Code CODE_656 = new Code((short) 656, true);
        public static final Code CODE_657 = new Code((short) 657, true);
        public static final Code CODE_128 = new Code((short) 128, false);
        public static final Code CODE_129 = new Code((short) 129, false);
        public static final Code CODE_130 = new Code((short) 130, false);
        public static final Code CODE_131 = new Code((short) 131, false);
        public static final Code CODE_132 = new Code((short) 132, false);
        public static final Code CODE_133 = new Code((short) 133, false);
        public static final Code CODE_134 = new Code((short) 134, false);
        public static final Code CODE_135 = new Code((short) 135, false);
        public static final Code CODE_98 = new Code((short) 98, false);
        public static final Code CODE_99 = new Code((short) 99, false);
        public static final Code CODE_112 = new Code((short) 112, false);
        public static final Code CODE_144 = new Code((short) 144, false);
        public static final Code CODE_145 = new Code((short) 145, false);
        public static final Code CODE_262 = new Code((short) 262, true);
        public static final Code CODE_278 = new Code((short) 278, true);
        public static final Code CODE_360 = new Code((short) 360, true);
        /**
         * 1034 and 1122 fall well within the short range, which ends at 32767, so the casts keep
         * every number unchanged.
         */
        public static final Code CODE_1034 = new Code((short) 1034, true);
        public static final Code CODE_1122 = new Code((short) 1122, true);
        public static final Code CODE_2 = new Code((short) 2, true);
        public static final Code CODE_4 = new Code((short) 4, true);
        public static final Code CODE_5 = new Code((short) 5, true);
        public static final Code CODE_6 = new Code((short) 6, true);
        public static final Code CODE_7 = new Code((short) 7, true);
    }

}
