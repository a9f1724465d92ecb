/*
 * Holds five fixed hex strings, each tied by name to one server role (content, SDK, report data,
 * kit config and ACD). As interface fields they are implicitly public, static and final, so any
 * class can read them by name or inherit them by implementing the interface.
 */
package com.huawei.openalliance.ad.constant;

public interface AuthConstants {

    public static final String CONTENT_SERVER_SIG = "9b8542d32b5869c3480d0e487589cba7b80166375d7a3eb35a2680a8e6a0bc020278da44ebc14da0e1423ae17bdc915ac43b5a6119d99bad008b2c9b6f2a29a72b685ec1905b70ad";

    public static final String SDK_SERVER_SIG = "deae6a4ffac364f4434646c93781d8e62cee264756d4cdd8ae0eaca74f53df13abbab5cff5fc9219d6f6c870c6bbe620fc4e41a2c297c63f83c652309ba10324efec34ec0343e659";

    public static final String PPS_SDK_REPORT_DATA_SERVER_SIG = "ace83e6c18f53f3d0a96109a67943b3a9464ea9aa8b4cda2c832c2c451b6d9b95ea7976741d6f8f15e9099bc5a76e1fba4516f3237a89de1510d46ac2350ba56febdc1b5fa9b1b69";

    public static final String PPS_KIT_CONFIG_SERVER_SIG = "8c9cb95fa1e9b60b0e49de327be09cfb7734599215ba60ac0f8b5ef35279cd432f6408b395f27afc5124e86b01a64e9405d0fb86f9dfcf36367a39d0aee4fc94251c6d5ff5383c04";

    public static final String ACD_SERVER_SIG = "4ef089ee1499dddcc1d0d7a12645ada8cb6b95c21f967d06bb8974df47807af6a934b710fa3eb57208ec336cd99e98cdf3031e194fa07021e18e9fd88bd338333a012912299bf4d3";

}
