/*
 * Fixed table of known audio devices with one constant per model. Each constant supplies its model
 * ID, device type, product name, product ID, protocol type, shape type and noise-control value by
 * overriding the abstract getters. ProductHelper walks values() in declaration order, picks the
 * first constant whose model ID equals the given string ignoring case, and reads one getter from
 * it. Lookups therefore go by model ID, not by constant name, and where two constants share a
 * model ID the earlier one answers every lookup. The -1 and "" returned by some constants are the
 * same values ProductHelper returns for an unknown model, so callers of the helper cannot tell the
 * two cases apart.
 */
package com.huawei.hiaudiodevicekit.utils.product;

public enum Product {

    /**
     * This is the only constant with protocol type 0; every other constant returns 1 or -1. Its
     * noise-control value is 2.
     */
    SHARK {
        @Override
        public int getNoiseCtrlModes() {
            return 2;
        }

        @Override
        public String getModelId() {
            return "000027";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "FreeBuds 3";
        }

        @Override
        public String getProductId() {
            return "004O";
        }

        @Override
        public int getProtocolType() {
            return 0;
        }

        @Override
        public String getShapeType() {
            return "16641";
        }
    },
    /**
     * Its model ID contains a letter, so the case-insensitive match in ProductHelper.findProduct
     * accepts both "00003C" and "00003c". It reports three noise-control modes and protocol type
     * 1.
     */
    MERMAID {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "00003C";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HUAWEI FreeBuds Pro";
        }

        @Override
        public String getProductId() {
            return "ZA07";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16643";
        }
    },
    /**
     * Shares noise-control value 3 and protocol type 1 with MERMAID; only the model ID, product
     * name, product ID and shape type tell the two apart.
     */
    ROC {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "00003B";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "FreeBuds Studio";
        }

        @Override
        public String getProductId() {
            return "ZA06";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "13568";
        }
    },
    /**
     * Shares shape type 16646 with HEROE, so ProductHelper.getShapeType returns the same string
     * for both model IDs. Its noise-control value is 2.
     */
    HERO {
        @Override
        public int getNoiseCtrlModes() {
            return 2;
        }

        @Override
        public String getModelId() {
            return "000129";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "FreeBuds 4";
        }

        @Override
        public String getProductId() {
            return "ZA09";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16646";
        }
    },
    /**
     * This is the first of two constants with model ID 000038. Because lookup returns the first
     * match in declaration order, this constant answers for that ID; moving it below
     * WALRUS_HONOR_OVERSEA would change ProductHelper.getProductId("000038") from ZB02 to ZB04.
     */
    WALRUS_HONOR {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "000038";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HONOR FlyPods 3";
        }

        @Override
        public String getProductId() {
            return "ZB02";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "16642";
        }
    },
    /**
     * Repeats the model ID of WALRUS_HONOR and differs from it only in product name and product
     * ID. A model-ID lookup stops at WALRUS_HONOR first, so these values are read only through
     * this constant directly.
     */
    WALRUS_HONOR_OVERSEA {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "000038";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HONOR Magic Earbuds";
        }

        @Override
        public String getProductId() {
            return "ZB04";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "16642";
        }
    },
    /**
     * All four WALRUS constants return -1 for both noise-control value and protocol type and share
     * shape type 16642. This one and the next share model ID 000039, and lookups for that ID
     * return this constant because it is declared first.
     */
    WALRUS_HUAWEI_3I {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "000039";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HUAWEI FreeBuds 3i";
        }

        @Override
        public String getProductId() {
            return "ZA02";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "16642";
        }
    },
    /**
     * Has the same model ID and product name as WALRUS_HUAWEI_3I, which precedes it, so
     * ProductHelper lookups by model ID resolve to WALRUS_HUAWEI_3I.
     */
    WALRUS_HUAWEI_3E {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "000039";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HUAWEI FreeBuds 3i";
        }

        @Override
        public String getProductId() {
            return "ZA0*undefine*";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "16642";
        }
    },
    /**
     * Shares shape type 15616 with RHEIN. NILE has noise-control value 3 and protocol type 1,
     * where RHEIN has -1 for both.
     */
    NILE {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "000117";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HUAWEI FreeLace Pro";
        }

        @Override
        public String getProductId() {
            return "ZA04";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "15616";
        }
    },
    /**
     * Its model ID is distinct, so declaration order does not affect its lookup. It shares shape
     * type 16644 with OTTER, ORANGE and ORANGE_UPGRADE.
     */
    OTTER_HONOR {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "000125";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HONOR Otter";
        }

        @Override
        public String getProductId() {
            return "ZB05";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16644";
        }
    },
    /**
     * Matches OTTER_HONOR in noise-control value, device type, protocol type and shape type; only
     * the model ID, product name and product ID differ.
     */
    OTTER {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "000124";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HUAWEI FreeBuds 4i";
        }

        @Override
        public String getProductId() {
            return "ZA08";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16644";
        }
    },
    /**
     * This is the first constant with an empty product name; from here to the end of the table,
     * most constants return "" from getProductName.
     */
    HEROE {
        @Override
        public int getNoiseCtrlModes() {
            return 2;
        }

        @Override
        public String getModelId() {
            return "000135";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAA4";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16646";
        }
    },
    /**
     * Returns -1 for noise-control value and protocol type, so ProductHelper.getNoiseCtrlModes and
     * getProtocolType give the same -1 for this known model as for an unknown one.
     * ProductHelper.isSupportDevice still returns true for it.
     */
    PUFFER {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "00012B";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "HUAWEI FreeBuds SE";
        }

        @Override
        public String getProductId() {
            return "ZAA1";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "16649";
        }
    },
    /**
     * Device type 084 is returned only by FIJI and FIJILITE; every other constant returns 082.
     */
    FIJI {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "000122";
        }

        @Override
        public String getDeviceType() {
            return "084";
        }

        @Override
        public String getProductName() {
            return "EYEWEAR II";
        }

        @Override
        public String getProductId() {
            return "ZC02";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "5888";
        }
    },
    /**
     * Matches FIJI in device type, noise-control value, protocol type and shape type. It differs
     * in model ID and product ID, and its product name is empty.
     */
    FIJILITE {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "000139";
        }

        @Override
        public String getDeviceType() {
            return "084";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZCA0";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "5888";
        }
    },
    /**
     * Has an empty product name and -1 for noise-control value and protocol type, yet
     * ProductHelper.getShapeType still returns 15616 for its model ID.
     */
    RHEIN {
        @Override
        public int getNoiseCtrlModes() {
            return -1;
        }

        @Override
        public String getModelId() {
            return "00012F";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAA2";
        }

        @Override
        public int getProtocolType() {
            return -1;
        }

        @Override
        public String getShapeType() {
            return "15616";
        }
    },
    /**
     * Pairs noise-control value 2 with protocol type 1. ProductHelper.getNoiseCtrlModes returns 2
     * whether the model is passed as 00012A or 00012a.
     */
    COOPER {
        @Override
        public int getNoiseCtrlModes() {
            return 2;
        }

        @Override
        public String getModelId() {
            return "00012A";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAA0";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16647";
        }
    },
    /**
     * This is the only constant with an empty shape type, so ProductHelper.getShapeType returns ""
     * for its known model ID, exactly as it does for an unknown one.
     */
    SAGA {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "000137";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAAA";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "";
        }
    },
    /**
     * Shares shape type 16643, noise-control value 3 and protocol type 1 with MERMAID and
     * NEMO_STANDARD.
     */
    NEMO {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "00013F";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAA6";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16643";
        }
    },
    /**
     * Returns the same values as NEMO apart from model ID and product ID.
     */
    NEMO_STANDARD {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "000131";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAA7";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16643";
        }
    },
    /**
     * ORANGE_UPGRADE below returns the same values as this constant except for model ID and
     * product ID.
     */
    ORANGE {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "00013D";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAA9";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16644";
        }
    },
    /**
     * This is the only constant with shape type 16650. Its noise-control value is 2 and its
     * protocol type is 1.
     */
    HONEY {
        @Override
        public int getNoiseCtrlModes() {
            return 2;
        }

        @Override
        public String getModelId() {
            return "000141";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAAB";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16650";
        }
    },
    /**
     * This is the last constant, so the semicolon ending the list follows its body. Its model ID
     * is distinct, so lookup order does not affect it.
     */
    ORANGE_UPGRADE {
        @Override
        public int getNoiseCtrlModes() {
            return 3;
        }

        @Override
        public String getModelId() {
            return "000145";
        }

        @Override
        public String getDeviceType() {
            return "082";
        }

        @Override
        public String getProductName() {
            return "";
        }

        @Override
        public String getProductId() {
            return "ZAAD";
        }

        @Override
        public int getProtocolType() {
            return 1;
        }

        @Override
        public String getShapeType() {
            return "16644";
        }
    };

    /**
     * 当前设备支持的降噪模式
     *
     * @return level value
     */
    public abstract int getNoiseCtrlModes();

    /**
     * ProductHelper.findProduct compares this key ignoring case. Two pairs of constants share a
     * value, and the earlier constant of each pair wins.
     */
    public abstract String getModelId();

    /**
     * Kept as a three-character string (082 or 084 in this table) rather than a number, so the
     * leading zero survives.
     */
    public abstract String getDeviceType();

    /**
     * May be empty: several constants return "", and WALRUS_HUAWEI_3I and WALRUS_HUAWEI_3E return
     * the same name.
     */
    public abstract String getProductName();

    /**
     * HiPlayDevice.getProductId returns this value, through ProductHelper.getProductId, when its
     * model matches.
     */
    public abstract String getProductId();

    /**
     * One of 0, 1 or -1 in this table; -1 is also what ProductHelper.getProtocolType returns for
     * an unknown model.
     */
    public abstract int getProtocolType();

    public abstract String getShapeType();

    /**
     * No constant overrides this, so every constant reports true, and
     * ProductHelper.isSupportDevice amounts to checking that the model ID appears in the table.
     */
    public boolean isSupportDevice() {
        return true;
    }
}
