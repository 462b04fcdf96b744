/*
 * Holds integer error-code constants and two NameRegistry lookups for describing codes.
 * failureLookup is built from Failures, TransactionFailures and ConfigFailures and serves
 * describeCode, while detailLookup is built from this object itself and serves describeDetail.
 * describeDetail first checks the code for the value 800 and may answer without any lookup, so its
 * result depends on the order of those checks. Both registries are created once, in the object's
 * init.
 */
package io.renbeza.client.meta.dispatch

import io.renbeza.client.Failures
import io.renbeza.client.config.ConfigFailures
import io.renbeza.client.meta.util.NameRegistry
import io.renbeza.client.transaction.TransactionFailures

/**
 * Error codes known at the client side, with lookup of their names.
 */
object ErrorCodes {

    /**
     * The negative codes form their own group, with gaps between them.
     */
    const val CODE_MINUS_1 = -1
    const val CODE_MINUS_2 = -2
    const val CODE_MINUS_3 = -3
    const val CODE_MINUS_5 = -5
    const val CODE_MINUS_10 = -10
    const val CODE_MINUS_11 = -11
    const val CODE_MINUS_12 = -12

    /**
     * The positive values below are sparse, so a new constant has to use a value that is not
     * already declared here.
     */
    const val CODE_1 = 1
    const val CODE_2 = 2
    const val CODE_10 = 10
    const val CODE_11 = 11
    const val CODE_12 = 12
    const val CODE_13 = 13
    const val CODE_14 = 14
    const val CODE_15 = 15
    const val CODE_20 = 20
    const val CODE_21 = 21
    const val CODE_22 = 22
    const val CODE_23 = 23
    const val CODE_24 = 24
    const val CODE_25 = 25
    const val CODE_30 = 30
    const val CODE_31 = 31
    const val CODE_40 = 40
    const val CODE_50 = 50
    const val CODE_55 = 55
    const val CODE_56 = 56
    const val CODE_57 = 57
    const val CODE_58 = 58
    const val CODE_60 = 60
    const val CODE_61 = 61
    const val CODE_62 = 62
    const val CODE_65 = 65
    const val CODE_66 = 66
    const val CODE_69 = 69
    const val CODE_70 = 70
    const val CODE_71 = 71
    const val CODE_72 = 72
    const val CODE_73 = 73
    const val CODE_74 = 74
    const val CODE_75 = 75
    const val CODE_76 = 76
    const val CODE_77 = 77
    const val CODE_78 = 78
    const val CODE_80 = 80
    const val CODE_90 = 90
    const val CODE_91 = 91
    const val CODE_92 = 92
    const val CODE_95 = 95
    const val CODE_96 = 96
    const val CODE_97 = 97
    const val CODE_98 = 98
    const val CODE_100 = 100
    const val CODE_101 = 101
    const val CODE_102 = 102
    const val CODE_103 = 103
    const val CODE_105 = 105
    const val CODE_108 = 108
    const val CODE_110 = 110
    const val CODE_111 = 111
    const val CODE_112 = 112
    const val CODE_113 = 113
    const val CODE_114 = 114
    const val CODE_115 = 115
    const val CODE_120 = 120
    const val CODE_121 = 121
    const val CODE_122 = 122
    const val CODE_123 = 123
    const val CODE_124 = 124
    const val CODE_125 = 125
    const val CODE_126 = 126
    const val CODE_127 = 127
    const val CODE_128 = 128
    const val CODE_130 = 130
    const val CODE_131 = 131

    /**
     * The grouping blank lines have no effect on the values; each constant stands alone.
     */
    const val CODE_150 = 150
    const val CODE_151 = 151
    const val CODE_152 = 152
    const val CODE_153 = 153
    const val CODE_160 = 160
    const val CODE_165 = 165
    const val CODE_166 = 166
    const val CODE_167 = 167
    const val CODE_168 = 168
    const val CODE_169 = 169
    const val CODE_170 = 170
    const val CODE_175 = 175
    const val CODE_180 = 180
    const val CODE_190 = 190
    const val CODE_191 = 191
    const val CODE_192 = 192
    const val CODE_193 = 193
    const val CODE_194 = 194
    const val CODE_195 = 195
    const val CODE_199 = 199
    const val CODE_200 = 200
    const val CODE_201 = 201
    const val CODE_210 = 210
    const val CODE_211 = 211
    const val CODE_220 = 220
    const val CODE_221 = 221
    const val CODE_240 = 240
    const val CODE_250 = 250
    const val CODE_251 = 251
    const val CODE_280 = 280

    const val CODE_300 = 300
    const val CODE_310 = 310
    const val CODE_320 = 320
    const val CODE_330 = 330

    const val CODE_400 = 400
    const val CODE_410 = 410
    const val CODE_420 = 420
    const val CODE_430 = 430

    const val CODE_950 = 950
    const val CODE_951 = 951
    const val CODE_990 = 990
    const val CODE_991 = 991
    const val CODE_992 = 992
    const val CODE_993 = 993

    const val CODE_1000 = 1000
    const val CODE_1001 = 1001
    const val CODE_1002 = 1002
    const val CODE_1003 = 1003
    const val CODE_1004 = 1004
    const val CODE_1005 = 1005
    const val CODE_1006 = 1006
    const val CODE_1007 = 1007
    const val CODE_1008 = 1008
    const val CODE_1009 = 1009
    const val CODE_1010 = 1010
    const val CODE_1013 = 1013
    const val CODE_1016 = 1016
    const val CODE_1017 = 1017
    const val CODE_1020 = 1020
    const val CODE_1021 = 1021
    const val CODE_1022 = 1022
    const val CODE_1023 = 1023
    const val CODE_1024 = 1024
    const val CODE_1025 = 1025
    const val CODE_1030 = 1030
    const val CODE_1035 = 1035
    const val CODE_1040 = 1040
    const val CODE_1041 = 1041
    const val CODE_1042 = 1042
    const val CODE_1043 = 1043
    const val CODE_1044 = 1044
    const val CODE_1045 = 1045
    const val CODE_1046 = 1046
    const val CODE_1047 = 1047
    const val CODE_1050 = 1050
    const val CODE_1060 = 1060
    const val CODE_1061 = 1061
    const val CODE_1062 = 1062
    const val CODE_1063 = 1063
    const val CODE_1070 = 1070
    const val CODE_1071 = 1071
    const val CODE_1080 = 1080
    const val CODE_1081 = 1081
    const val CODE_1090 = 1090
    const val CODE_1100 = 1100
    const val CODE_1110 = 1110
    const val CODE_1120 = 1120
    const val CODE_1130 = 1130
    const val CODE_1150 = 1150
    const val CODE_1151 = 1151
    const val CODE_1160 = 1160
    const val CODE_1200 = 1200
    const val CODE_1210 = 1210
    const val CODE_1215 = 1215
    const val CODE_1220 = 1220
    const val CODE_1230 = 1230
    const val CODE_2000 = 2000

    const val CODE_3000 = 3000
    const val CODE_5000 = 5000
    const val CODE_5001 = 5001

    const val CODE_5010 = 5010
    const val CODE_5011 = 5011
    const val CODE_5020 = 5020
    const val CODE_5030 = 5030
    const val CODE_5040 = 5040

    /**
     * Built from three separate failure holders; describeCode reads only this registry.
     */
    @JvmField
    val failureLookup: NameRegistry<Int>

    /**
     * Built from this object, so any constant added to it is part of what describeDetail's lookup
     * is given.
     */
    @JvmField
    val detailLookup: NameRegistry<Int>

    /**
     * Int::class.javaObjectType is the boxed java.lang.Integer class, not the primitive int. The
     * const vals are compile-time constants, so they already hold their values when this init
     * passes ErrorCodes to its own registry.
     */
    init {
        failureLookup = NameRegistry(Int::class.javaObjectType, Failures, TransactionFailures, ConfigFailures)
        detailLookup = NameRegistry(Int::class.javaObjectType, ErrorCodes)
    }

    /**
     * For code 800, a non-negative detailed code is returned as is, and a missing one gives `null`.
     */
    fun describeDetail(code: Int?, detailedCode: Int?, qualify: Boolean = false): String? {
        // Examples: code 800 with detailedCode 42 returns "42". Code 800 with a null detailedCode
        // returns null. Code 800 with -5 falls through to the registry lookup, as does every code
        // other than 800 whatever its detailedCode.
        if (code == 800) {
            if (detailedCode == null) {
                return null
            }
            if (detailedCode >= 0) {
                return detailedCode.toString()
            }
        }
        // qualify is passed on unchanged, and so is a null detailedCode when code is not 800.
        return detailLookup.describe(detailedCode, qualify)
    }

    /**
     * Returns the name of the given error type.
     *
     * @param code the error type
     * @return the name of the given error type
     */
    fun describeCode(code: Int?, qualify: Boolean): String? {
        // A null code is passed straight to the registry, which decides the result.
        return failureLookup.describe(code, qualify)
    }

}
