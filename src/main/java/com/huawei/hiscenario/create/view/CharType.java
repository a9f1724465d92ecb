/*
 * Sorts characters into types and records, for each type, which types it may follow. getType tests
 * the constants in declaration order and returns the first whose isThisType matches; NULL matches
 * everything and is last. Each constant owns one bit, makeAffinity ORs bits into a mask, and
 * follows(other) checks the other type's bit against this type's mask. Masks are built on first
 * use and cached per constant, so follows can be called in any order after class loading.
 */
package com.huawei.hiscenario.create.view;

/**
 * Character types and the types each of them may follow.
 */
enum CharType {
    /**
     * 0123456789
     */
    DIGIT(0) {
        @Override
        public boolean isThisType(char ch) {
            return (ch >= '0' && ch <= '9');
        }

        @Override
        public int getAffinityImpl() {
            // Mask for DIGIT is 1|2|16|32|128|4 = 183, so a digit follows digits, letters, both
            // English braces, English punctuation and a Chinese left brace.
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION, CH_LEFT_BRACE);
        }
    },

    /**
     * a-z; A-Z
     */
    LETTER(1) {
        @Override
        public boolean isThisType(char ch) {
            return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION, CH_LEFT_BRACE);
        }
    },

    /**
     * （
     * ‘
     * “
     */
    CH_LEFT_BRACE(2) {
        @Override
        public boolean isThisType(char ch) {
            return ch == '\uff08' || ch == '\u2018' || ch == '\u201c';
        }

        @Override
        public int getAffinityImpl() {
            // An empty mask makes follows return false for every type; it is still cached because
            // 0 differs from the sentinel.
            return 0;
        }
    },

    /**
     * ）
     * ’
     * ”
     */
    CH_RIGHT_BRACE(3) {
        @Override
        public boolean isThisType(char ch) {
            return ch == '\uff09' || ch == '\u2019' || ch == '\u201d';
        }

        @Override
        public int getAffinityImpl() {
            // Including NULL lets a closing brace follow any character that matched no specific
            // type.
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, CH_RIGHT_BRACE, CharType.NULL);
        }
    },

    /**
     * (
     */
    EN_LEFT_BRACE(4) {
        @Override
        public boolean isThisType(char ch) {
            return ch == '(';
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION, CH_PUNCTUATION,
                CH_LEFT_BRACE);
        }
    },

    /**
     * )
     */
    EN_RIGHT_BRACE(5) {
        @Override
        public boolean isThisType(char ch) {
            return ch == ')';
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, CH_RIGHT_BRACE, CharType.NULL);
        }
    },

    /**
     * -
     */
    EN_STRIKE_THROUGH(6) {
        @Override
        public boolean isThisType(char ch) {
            // No constant lists EN_STRIKE_THROUGH in its mask, so follows(EN_STRIKE_THROUGH) is
            // false for every type.
            return ch == '-';
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE);
        }
    },

    /**
     * :
     * %
     * .
     */
    EN_PUNCTUATION(7) {
        @Override
        public boolean isThisType(char ch) {
            return (ch == ':' || ch == '%' || ch == '.');
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, EN_SPACE, CharType.NULL);
        }
    },

    /**
     * ，
     * 。
     * ：
     */
    CH_PUNCTUATION(8) {
        @Override
        public boolean isThisType(char ch) {
            return ch == '\uff0c' || ch == '\u3002' || ch == '\uff1a';
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, EN_SPACE, CharType.NULL);
        }
    },

    /**
     * ,
     */
    EN_COMMA(9) {
        @Override
        public boolean isThisType(char ch) {
            // EN_COMMA is also absent from every mask, so no type follows a comma.
            return ch == ',';
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, EN_SPACE, CharType.NULL);
        }
    },

    /**
     * ' '
     */
    EN_SPACE(10) {
        @Override
        public boolean isThisType(char ch) {
            return ch == ' ';
        }

        @Override
        public int getAffinityImpl() {
            // A space is the only type whose mask includes UG_LETTERS and CN_LETTERS besides those
            // types themselves.
            return makeAffinity(DIGIT, LETTER, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_LEFT_BRACE, UG_LETTERS, CN_LETTERS, CharType.NULL);
        }
    },

    /**
     * U+0600-U+06FF, U+0750-U+077F, U+FB50-U+FDFF, U+FE70-U+FEFF
     */
    UG_LETTERS(11) {
        // Stored as double, and the char is widened in each comparison; every bound is exact in
        // double, so the ranges are inclusive at both ends.
        private static final double VALUE_0600 = 0x0600;

        private static final double VALUE_06FF = 0x06FF;

        private static final double VALUE_0750 = 0x0750;

        private static final double VALUE_077F = 0x077F;

        private static final double VALUE_FB50 = 0xFB50;

        private static final double VALUE_FDFF = 0xFDFF;

        private static final double VALUE_FE70 = 0xFE70;

        private static final double VALUE_FEFF = 0xFEFF;

        @Override
        public boolean isThisType(char ch) {
            if (ch >= VALUE_0600 && ch <= VALUE_06FF) {
                return true;
            } else if (ch >= VALUE_0750 && ch <= VALUE_077F) {
                return true;
            } else if (ch >= VALUE_FB50 && ch <= VALUE_FDFF) {
                return true;
            } else {
                return ch >= VALUE_FE70 && ch <= VALUE_FEFF;
            }
        }

        @Override
        public int getAffinityImpl() {
            // The mask contains neither LETTER nor EN_SPACE, so UG_LETTERS.follows(LETTER) and
            // UG_LETTERS.follows(EN_SPACE) are false.
            return makeAffinity(UG_LETTERS, DIGIT, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_RIGHT_BRACE, NULL);
        }
    },

    /**
     * U+0F00-U+0FFF
     */
    CN_LETTERS(12) {
        private static final double VALUE_0F00 = 0x0F00;

        private static final double VALUE_0FFF = 0x0FFF;

        @Override
        public boolean isThisType(char ch) {
            return ch >= VALUE_0F00 && ch <= VALUE_0FFF;
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(CN_LETTERS, EN_LEFT_BRACE, EN_RIGHT_BRACE, EN_PUNCTUATION,
                CH_PUNCTUATION, CH_RIGHT_BRACE, NULL);
        }
    },

    /**
     * Fallback type, matches any character
     */
    NULL(30) {
        // Matches every character, so it must stay the last constant; any constant declared after
        // it could never be returned by getType.
        @Override
        public boolean isThisType(char ch) {
            return true;
        }

        @Override
        public int getAffinityImpl() {
            return makeAffinity(EN_LEFT_BRACE, CH_LEFT_BRACE);
        }
    };

    /**
     * MIN_VALUE has only bit 31 set, and no constant uses a bit above 30, so no real mask can
     * equal this sentinel.
     */
    private static final int AFFINITY_NOT_READY = Integer.MIN_VALUE;
    private final int mAffinityBit;

    private int mAffinity = AFFINITY_NOT_READY;

    CharType(int affinityBit) {
        // The bit index must be 0 to 30 and unique; 31 would make the bit equal the sentinel, and
        // a repeated index would make two types indistinguishable in follows.
        mAffinityBit = 1 << affinityBit;
    }

    /**
     * Computed lazily because constant bodies name constants declared after them, which are not
     * yet created while earlier constructors run; threads racing on the first call at worst
     * compute the same value twice.
     */
    private int getAffinity() {
        if (mAffinity == AFFINITY_NOT_READY) {
            mAffinity = getAffinityImpl();
        }
        return mAffinity;
    }

    /**
     * This method uses to judge which type does the character belong to.
     *
     * @param ch input character to be judged
     *
     * @return character type
     */
    public static CharType getType(char ch) {
        // The first match wins, so the order of the constants decides which type a character gets
        // when more than one isThisType would accept it.
        for (CharType type : CharType.values()) {
            if (type.isThisType(ch)) {
                return type;
            }
        }
        return CharType.NULL;
    }

    /**
     * Bits are ORed, so listing a type twice is harmless; e.g. DIGIT and LETTER give 1 | 2 = 3.
     */
    private static int makeAffinity(CharType... affinities) {
        int result = 0;
        for (CharType type : affinities) {
            result |= type.mAffinityBit;
        }
        return result;
    }

    /**
     * This method uses to judge whether this character type follow another type.
     *
     * @param type character type to be check
     *
     * @return true if follows, false if not follow.
     */
    public boolean follows(CharType type) {
        int affinity = getAffinity();
        // Not symmetric: DIGIT.follows(CH_LEFT_BRACE) tests bit 4 against 183 and is true, while
        // CH_LEFT_BRACE.follows(DIGIT) tests bit 1 against 0 and is false.
        return (type.mAffinityBit & affinity) != 0;
    }

    /**
     * The interface uses to judge is this character belong of a specified type
     *
     * @param ch character to be checked
     *
     * @return True if it belongs to this type, otherwise false
     */
    public abstract boolean isThisType(char ch);

    /**
     * A certain type follow other type similarly. For example, '0' (a digit) and
     * '9' (another digit) follow each other, so getAffinityImpl() method of DIGIT type
     * need to return all the affinities include itself.
     *
     * @return All the affinity type
     */
    public abstract int getAffinityImpl();
}
