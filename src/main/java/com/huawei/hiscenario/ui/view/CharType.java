/*
 * Classifies a char into a fixed set of categories and tells whether one category may follow
 * another. getType tests the categories in declaration order and returns the first whose
 * isThisType matches, with NULL matching everything as the fallback. Each constant owns one bit,
 * and its affinity is the OR of the bits of the types allowed before it. follows checks the
 * previous type's bit against that mask.
 */
package com.huawei.hiscenario.ui.view;

import com.huawei.hiscenario.AffinityType;

public enum CharType implements AffinityType {
    DIGIT(0) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION, CH_LEFT_BRACE);
        }

        @Override
        public boolean isThisType(char c) {
            return '0' <= c && c <= '9';
        }
    },
    LETTER(1) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION, CH_LEFT_BRACE);
        }

        @Override
        public boolean isThisType(char c) {
            return ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z');
        }
    },
    CH_LEFT_BRACE(2) {
        @Override
        public int getAffinityImpl() {
            // An empty affinity means CH_LEFT_BRACE.follows returns false for every previous type.
            return 0;
        }

        @Override
        public boolean isThisType(char c) {
            return c == '（' || c == '‘' || c == '“';
        }
    },
    CH_RIGHT_BRACE(3) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, CH_RIGHT_BRACE, NULL);
        }

        @Override
        public boolean isThisType(char c) {
            return c == '）' || c == '’' || c == '”';
        }
    },
    EN_LEFT_BRACE(4) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE);
        }

        @Override
        public boolean isThisType(char c) {
            return c == '(';
        }
    },
    EN_RIGHT_BRACE(5) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, CH_RIGHT_BRACE, NULL);
        }

        @Override
        public boolean isThisType(char c) {
            return c == ')';
        }
    },
    EN_STRIKE_THROUGH(6) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE,
                EN_PUNCTUATION, CH_PUNCTUATION, CH_LEFT_BRACE);
        }

        @Override
        public boolean isThisType(char c) {
            return c == '-';
        }
    },
    EN_PUNCTUATION(7) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, EN_SPACE, NULL);
        }

        @Override
        public boolean isThisType(char c) {
            return c == ':' || c == '%' || c == '.';
        }
    },
    CH_PUNCTUATION(8) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, EN_SPACE, NULL);
        }

        @Override
        public boolean isThisType(char c) {
            return c == '，' || c == '。' || c == '：';
        }
    },
    EN_COMMA(9) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, EN_SPACE, NULL);
        }

        @Override
        public boolean isThisType(char c) {
            return c == ',';
        }
    },
    EN_SPACE(10) {
        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, UG_LETTERS, CN_LETTERS, NULL);
        }

        @Override
        public boolean isThisType(char c) {
            return c == ' ';
        }
    },
    UG_LETTERS(11) {
        // isThisType checks four inclusive code-unit ranges given by these constants; the char
        // widens to double for each comparison.
        public static final double VALUE_0600 = 1536;
        public static final double VALUE_06FF = 1791;
        public static final double VALUE_FE70 = 65136;
        public static final double VALUE_FEFF = 65279;
        public static final double VALUE_0750 = 1872;
        public static final double VALUE_077F = 1919;
        public static final double VALUE_FB50 = 64336;
        public static final double VALUE_FDFF = 65023;

        @Override
        public int getAffinityImpl() {
            return makeAffinity(UG_LETTERS, DIGIT, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION, CH_PUNCTUATION,
                CH_RIGHT_BRACE, NULL);
        }

        @Override
        public boolean isThisType(char c) {
            return (c >= VALUE_0600 && c <= VALUE_06FF)
                || (c >= VALUE_0750 && c <= VALUE_077F)
                || (c >= VALUE_FB50 && c <= VALUE_FDFF)
                || (c >= VALUE_FE70 && c <= VALUE_FEFF);
        }

    },
    CN_LETTERS(12) {
        public static final double VALUE_0FFF = 4095;
        public static final double VALUE_0F00 = 3840;

        @Override
        public int getAffinityImpl() {
            return makeAffinity(CN_LETTERS, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION, CH_PUNCTUATION,
                CH_RIGHT_BRACE, NULL);
        }
        @Override
        public boolean isThisType(char c) {
            return (c >= VALUE_0F00 && c <= VALUE_0FFF);
        }
    },
    NULL(30) {
        @Override
        public int getAffinityImpl() {
            // NULL.follows is true only when the previous type is EN_LEFT_BRACE or CH_LEFT_BRACE.
            return makeAffinity(EN_LEFT_BRACE, CH_LEFT_BRACE);
        }

        @Override
        public boolean isThisType(char c) {
            // Matching every char makes NULL the catch-all. It must stay the last constant, or
            // getType would return it before the specific types are tried.
            return true;
        }
    };
    /**
     * No real affinity can equal Integer.MIN_VALUE, because the highest bit used is 1 << 30 and
     * bit 31 is never set.
     */
    public static final int AFFINITY_NOT_READY = Integer.MIN_VALUE;
    public final int mAffinityBit;
    public int mAffinity = AFFINITY_NOT_READY;

    /**
     * oneBitPos picks the bit: DIGIT gets 1 << 0 = 1, EN_SPACE gets 1 << 10 = 1024, and NULL gets
     * 1 << 30.
     */
    CharType(int oneBitPos) {
        mAffinityBit = 1 << oneBitPos;
    }

    /**
     * The affinity is built lazily on first use because the constant bodies name constants
     * declared later. Building it in the constructor would read those later constants while they
     * are still null and throw a NullPointerException.
     */
    private int getAffinity() {
        if (mAffinity == AFFINITY_NOT_READY) {
            mAffinity = getAffinityImpl();
        }
        return mAffinity;
    }

    public static CharType getType(char c) {
        for (CharType type : values()) {
            if (type.isThisType(c)) {
                return type;
            }
        }
        return NULL;
    }

    /**
     * With no arguments the result is 0. Example: makeAffinity(DIGIT, LETTER) = 1 | 2 = 3;
     * repeating a type sets the same bit again and changes nothing.
     */
    public static int makeAffinity(CharType... type) {
        int affinity = 0;
        for (CharType charType : type) {
            affinity |= charType.mAffinityBit;
        }
        return affinity;
    }

    /**
     * Tells whether this type may come after prevType. Example: LETTER.follows(DIGIT) tests
     * DIGIT's bit 1 against LETTER's mask, which includes it, so the result is true.
     * DIGIT.follows(EN_SPACE) is false because DIGIT's mask lacks bit 1024.
     */
    public boolean follows(CharType prevType) {
        int affinity = getAffinity();
        return (prevType.mAffinityBit & affinity) != 0;
    }
}
