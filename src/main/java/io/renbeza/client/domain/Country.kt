package io.renbeza.client.domain

import io.renbeza.client.capitalize
import io.renbeza.client.languageOrNull
import java.util.Currency
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Each constant gives alpha-2, alpha-3 and numeric codes, a primary language, extra languages and
 * an optional parent alpha-2 code. `independent` is true exactly when there is no parent, unless
 * it is passed explicitly; Antarctica has no parent yet is marked not independent.
 */
enum class Country(
    val alpha2: String,
    val alpha3: String,
    val numeric: Int,
    language: String? = null,
    languages: Array<String> = emptyArray(),
    private val parentCode: String? = null,
    val independent: Boolean = parentCode == null,
) {


    /** Afghanistan, Islamic Republic of AF AFG 004 ps */
    Afghanistan("AF", "AFG", 4, "ps"),

    /** Aland Islands AX ALA 248 sv FI */
    AlandIslands("AX", "ALA", 248, "sv", parentCode = "FI"),

    /** Albania AL ALB 008 sq */
    Albania("AL", "ALB", 8, "sq"),

    /** Algeria DZ DZA 012 ar */
    Algeria("DZ", "DZA", 12, "ar"),

    /** American Samoa AS ASM 016 en sm US */
    AmericanSamoa("AS", "ASM", 16, "en", arrayOf("sm"), "US"),

    /** Andorra AD AND 020 ca */
    Andorra("AD", "AND", 20, "ca"),

    /** Angola AO AGO 024 pt */
    Angola("AO", "AGO", 24, "pt"),

    /** Anguilla AI AIA 660 en GB */
    Anguilla("AI", "AIA", 660, "en", parentCode = "GB"),

    /** Antarctica AQ ATA 010 */
    Antarctica("AQ", "ATA", 10, independent = false),

    /** Antigua and Barbuda AG ATG 028 en */
    AntiguaAndBarbuda("AG", "ATG", 28, "en"),

    /** Argentina AR ARG 032 es */
    Argentina("AR", "ARG", 32, "es"),

    /** Armenia AM ARM 051 hy */
    Armenia("AM", "ARM", 51, "hy"),

    /** Aruba AW ABW 533 nl NL */
    Aruba("AW", "ABW", 533, "nl", parentCode = "NL"),

    /** Australia AU AUS 036 en */
    Australia("AU", "AUS", 36, "en"),

    /** Austria AT AUT 040 de */
    Austria("AT", "AUT", 40, "de"),

    /** Azerbaijan AZ AZE 031 az */
    Azerbaijan("AZ", "AZE", 31, "az"),

    /** Bahamas BS BHS 044 en */
    Bahamas("BS", "BHS", 44, "en"),

    /** Bahrain BH BHR 048 ar en */
    Bahrain("BH", "BHR", 48, "ar", arrayOf("en")),

    /** Bangladesh BD BGD 050 bn */
    Bangladesh("BD", "BGD", 50, "bn"),

    /** Barbados BB BRB 052 en */
    Barbados("BB", "BRB", 52, "en"),

    /** Belarus BY BLR 112 be ru */
    Belarus("BY", "BLR", 112, "be", arrayOf("ru")),

    /** Belgium BE BEL 056 nl fr */
    Belgium("BE", "BEL", 56, "nl", arrayOf("fr")),

    /** Belize BZ BLZ 084 en */
    Belize("BZ", "BLZ", 84, "en"),

    /** Benin BJ BEN 204 fr */
    Benin("BJ", "BEN", 204, "fr"),

    /** Bermuda BM BMU 060 en GB */
    Bermuda("BM", "BMU", 60, "en", parentCode = "GB"),

    /** Bhutan BT BTN 064 dz */
    Bhutan("BT", "BTN", 64, "dz"),

    /** Bolivia, Plurinational State of BO BOL 068 es */
    Bolivia("BO", "BOL", 68, "es"),

    /** Bonaire BQ BES 535 nl NL */
    Bonaire("BQ", "BES", 535, "nl", parentCode = "NL"),

    /** Bosnia and Herzegovina BA BIH 070 sr */
    BosniaAndHerzegovina("BA", "BIH", 70, "sr"),

    /** Botswana BW BWA 072 en */
    Botswana("BW", "BWA", 72, "en"),

    /** Bouvet Island BV BVT 074 no NO */
    BouvetIsland("BV", "BVT", 74, "no", parentCode = "NO"),

    /** Brazil BR BRA 076 pt */
    Brazil("BR", "BRA", 76, "pt"),

    /** British Indian Ocean Territory IO IOT 086 en GB */
    BritishIndianOceanTerritory("IO", "IOT", 86, "en", parentCode = "GB"),

    /** Brunei Darussalam BN BRN 096 ms */
    Brunei("BN", "BRN", 96, "ms"),

    /** Bulgaria BG BGR 100 bg */
    Bulgaria("BG", "BGR", 100, "bg"),

    /** Burkina Faso BF BFA 854 fr */
    BurkinaFaso("BF", "BFA", 854, "fr"),

    /** Burundi BI BDI 108 rn fr */
    Burundi("BI", "BDI", 108, "rn", arrayOf("fr")),

    /** Cabo Verde CV CPV 132 pt */
    CaboVerde("CV", "CPV", 132, "pt"),

    /** Cambodia KH KHM 116 km */
    Cambodia("KH", "KHM", 116, "km"),

    /** Cameroon CM CMR 120 fr en */
    Cameroon("CM", "CMR", 120, "fr", arrayOf("en")),

    /** Canada CA CAN 124 en fr */
    Canada("CA", "CAN", 124, "en", arrayOf("fr")),

    /** Cayman Islands KY CYM 136 en GB */
    CaymanIslands("KY", "CYM", 136, "en", parentCode = "GB"),

    /** Central African Republic CF CAF 140 fr sg */
    CentralAfricanRepublic("CF", "CAF", 140, "fr", arrayOf("sg")),

    /** Chad TD TCD 148 ar fr */
    Chad("TD", "TCD", 148, "ar", arrayOf("fr")),

    /** Chile CL CHL 152 es */
    Chile("CL", "CHL", 152, "es"),

    /** China CN CHN 156 zh */
    China("CN", "CHN", 156, "zh"),

    /** Christmas Island CX CXR 162 en AU */
    ChristmasIsland("CX", "CXR", 162, "en", parentCode = "AU"),

    /** Cocos (Keeling) Islands CC CCK 166 en AU */
    CocosIslands("CC", "CCK", 166, "en", parentCode = "AU"),

    /** Colombia CO COL 170 es */
    Colombia("CO", "COL", 170, "es"),

    /** Comoros KM COM 174 fr ar */
    Comoros("KM", "COM", 174, "fr", arrayOf("ar")),

    /** Congo CG COG 178 fr */
    Congo("CG", "COG", 178, "fr"),

    /** Cook Islands CK COK 184 en NZ */
    CookIslands("CK", "COK", 184, "en", parentCode = "NZ"),

    /** Costa Rica CR CRI 188 es */
    CostaRica("CR", "CRI", 188, "es"),

    /** Croatia HR HRV 191 hr */
    Croatia("HR", "HRV", 191, "hr"),

    /** Cuba CU CUB 192 es */
    Cuba("CU", "CUB", 192, "es"),

    /** Curacao CW CUW 531 nl en NL */
    Curacao("CW", "CUW", 531, "nl", arrayOf("en"), "NL"),

    /** Cyprus CY CYP 196 el */
    Cyprus("CY", "CYP", 196, "el"),

    /** Czechia CZ CZE 203 cs */
    Czechia("CZ", "CZE", 203, "cs"),

    /** Democratic Republic of the Congo CD COD 180 fr */
    DemocraticRepublicOfCongo("CD", "COD", 180, "fr"),

    /** Denmark DK DNK 208 da */
    Denmark("DK", "DNK", 208, "da"),

    /** Djibouti DJ DJI 262 ar fr */
    Djibouti("DJ", "DJI", 262, "ar", arrayOf("fr")),

    /** Dominica DM DMA 212 en */
    Dominica("DM", "DMA", 212, "en"),

    /** Dominican Republic DO DOM 214 es */
    DominicanRepublic("DO", "DOM", 214, "es"),

    /** Ecuador EC ECU 218 es */
    Ecuador("EC", "ECU", 218, "es"),

    /** Egypt EG EGY 818 ar */
    Egypt("EG", "EGY", 818, "ar"),

    /** El Salvador SV SLV 222 es */
    ElSalvador("SV", "SLV", 222, "es"),

    /** Equatorial Guinea GQ GNQ 226 es fr pt */
    EquatorialGuinea("GQ", "GNQ", 226, "es", arrayOf("fr", "pt")),

    /** Eritrea ER ERI 232 */
    Eritrea("ER", "ERI", 232),

    /** Estonia EE EST 233 et */
    Estonia("EE", "EST", 233, "et"),

    /** Eswatini SZ SWZ 748 ss en */
    Eswatini("SZ", "SWZ", 748, "ss", arrayOf("en")),

    /** Ethiopia ET ETH 231 aa am om so */
    Ethiopia("ET", "ETH", 231, "aa", arrayOf("am", "om", "so")),

    /** Falkland Islands (Malvinas) FK FLK 238 en GB */
    FalklandIslands("FK", "FLK", 238, "en", parentCode = "GB"),

    /** Faroe Islands FO FRO 234 fo da DK */
    FaroeIslands("FO", "FRO", 234, "fo", arrayOf("da"), "DK"),

    /** Fiji FJ FJI 242 fj en */
    Fiji("FJ", "FJI", 242, "fj", arrayOf("en")),

    /** Finland FI FIN 246 fi */
    Finland("FI", "FIN", 246, "fi"),

    /** France FR FRA 250 fr */
    France("FR", "FRA", 250, "fr"),

    /** French Guiana GF GUF 254 fr FR */
    FrenchGuiana("GF", "GUF", 254, "fr", parentCode = "FR"),

    /** French Polynesia PF PYF 258 fr FR */
    FrenchPolynesia("PF", "PYF", 258, "fr", parentCode = "FR"),

    /** French Southern Territories TF ATF 260 fr FR */
    FrenchSouthernTerritories("TF", "ATF", 260, "fr", parentCode = "FR"),

    /** Gabon GA GAB 266 fr */
    Gabon("GA", "GAB", 266, "fr"),

    /** Gambia GM GMB 270 en */
    Gambia("GM", "GMB", 270, "en"),

    /** Georgia GE GEO 268 ka */
    Georgia("GE", "GEO", 268, "ka"),

    /** Germany DE DEU 276 de */
    Germany("DE", "DEU", 276, "de"),

    /** Ghana GH GHA 288 en */
    Ghana("GH", "GHA", 288, "en"),

    /** Gibraltar GI GIB 292 en GB */
    Gibraltar("GI", "GIB", 292, "en", parentCode = "GB"),

    /** Greece GR GRC 300 el */
    Greece("GR", "GRC", 300, "el"),

    /** Greenland GL GRL 304 kl da DK */
    Greenland("GL", "GRL", 304, "kl", arrayOf("da"), "DK"),

    /** Grenada GD GRD 308 en */
    Grenada("GD", "GRD", 308, "en"),

    /** Guadeloupe GP GLP 312 fr FR */
    Guadeloupe("GP", "GLP", 312, "fr", parentCode = "FR"),

    /** Guam GU GUM 316 en ch US */
    Guam("GU", "GUM", 316, "en", arrayOf("ch"), "US"),

    /** Guatemala GT GTM 320 es */
    Guatemala("GT", "GTM", 320, "es"),

    /** Guernsey GG GGY 831 en GB */
    Guernsey("GG", "GGY", 831, "en", parentCode = "GB"),

    /** Guinea GN GIN 324 fr */
    Guinea("GN", "GIN", 324, "fr"),

    /** Guinea-Bissau GW GNB 624 pt */
    GuineaBissau("GW", "GNB", 624, "pt"),

    /** Guyana GY GUY 328 en */
    Guyana("GY", "GUY", 328, "en"),

    /** Haiti HT HTI 332 fr */
    Haiti("HT", "HTI", 332, "fr"),

    /** Heard Island and McDonald Islands HM HMD 334 en AU */
    HeardIslandAndMcDonaldIslands("HM", "HMD", 334, "en", parentCode = "AU"),

    /** Holy See VA VAT 336 */
    HolySee("VA", "VAT", 336),

    /** Honduras HN HND 340 es */
    Honduras("HN", "HND", 340, "es"),

    /** Hong Kong HK HKG 344 zh en CN */
    HongKong("HK", "HKG", 344, "zh", arrayOf("en"), "CN"),

    /** Hungary HU HUN 348 hu */
    Hungary("HU", "HUN", 348, "hu"),

    /** Iceland IS ISL 352 is */
    Iceland("IS", "ISL", 352, "is"),

    /** India IN IND 356 hi en */
    India("IN", "IND", 356, "hi", arrayOf("en")),

    /** Indonesia ID IDN 360 in */
    Indonesia("ID", "IDN", 360, "in"),

    /** Iran, Islamic Republic of IR IRN 364 fa */
    Iran("IR", "IRN", 364, "fa"),

    /** Iraq IQ IRQ 368 ar ku */
    Iraq("IQ", "IRQ", 368, "ar", arrayOf("ku")),

    /** Ireland IE IRL 372 en ga */
    Ireland("IE", "IRL", 372, "en", arrayOf("ga")),

    /** Isle of Man IM IMN 833 en GB */
    IsleOfMan("IM", "IMN", 833, "en", parentCode = "GB"),

    /** Israel IL ISR 376 iw */
    Israel("IL", "ISR", 376, "iw"),

    /** Italy IT ITA 380 it */
    Italy("IT", "ITA", 380, "it"),

    /** Côte d'Ivoire CI CIV 384 fr */
    IvoryCoast("CI", "CIV", 384, "fr"),

    /** Jamaica JM JAM 388 en */
    Jamaica("JM", "JAM", 388, "en"),

    /** Japan JP JPN 392 ja */
    Japan("JP", "JPN", 392, "ja"),

    /** Jersey JE JEY 832 en GB */
    Jersey("JE", "JEY", 832, "en", parentCode = "GB"),

    /** Jordan JO JOR 400 ar */
    Jordan("JO", "JOR", 400, "ar"),

    /** Kazakhstan KZ KAZ 398 kk ru */
    Kazakhstan("KZ", "KAZ", 398, "kk", arrayOf("ru")),

    /** Kenya KE KEN 404 en sw */
    Kenya("KE", "KEN", 404, "en", arrayOf("sw")),

    /** Kiribati KI KIR 296 en */
    Kiribati("KI", "KIR", 296, "en"),

    /** Korea, Republic of KR KOR 410 ko */
    Korea("KR", "KOR", 410, "ko"),

    /** Kuwait KW KWT 414 ar */
    Kuwait("KW", "KWT", 414, "ar"),

    /** Kyrgyzstan KG KGZ 417 ky ru */
    Kyrgyzstan("KG", "KGZ", 417, "ky", arrayOf("ru")),

    /** Lao People's Democratic Republic LA LAO 418 lo */
    Laos("LA", "LAO", 418, "lo"),

    /** Latvia LV LVA 428 lv */
    Latvia("LV", "LVA", 428, "lv"),

    /** Lebanon LB LBN 422 ar */
    Lebanon("LB", "LBN", 422, "ar"),

    /** Lesotho LS LSO 426 st en */
    Lesotho("LS", "LSO", 426, "st", arrayOf("en")),

    /** Liberia LR LBR 430 en */
    Liberia("LR", "LBR", 430, "en"),

    /** Libya LY LBY 434 ar */
    Libya("LY", "LBY", 434, "ar"),

    /** Liechtenstein LI LIE 438 de */
    Liechtenstein("LI", "LIE", 438, "de"),

    /** Lithuania LT LTU 440 lt */
    Lithuania("LT", "LTU", 440, "lt"),

    /** Luxembourg LU LUX 442 de fr */
    Luxembourg("LU", "LUX", 442, "de", arrayOf("fr")),

    /** Macao MO MAC 446 zh pt CN */
    Macao("MO", "MAC", 446, "zh", arrayOf("pt"), "CN"),

    /** Madagascar MG MDG 450 mg fr */
    Madagascar("MG", "MDG", 450, "mg", arrayOf("fr")),

    /** Malawi MW MWI 454 en */
    Malawi("MW", "MWI", 454, "en"),

    /** Malaysia MY MYS 458 ms */
    Malaysia("MY", "MYS", 458, "ms"),

    /** Maldives MV MDV 462 dv */
    Maldives("MV", "MDV", 462, "dv"),

    /** Mali ML MLI 466 fr */
    Mali("ML", "MLI", 466, "fr"),

    /** Malta MT MLT 470 mt en */
    Malta("MT", "MLT", 470, "mt", arrayOf("en")),

    /** Marshall Islands MH MHL 584 en */
    MarshallIslands("MH", "MHL", 584, "en"),

    /** Martinique MQ MTQ 474 fr FR */
    Martinique("MQ", "MTQ", 474, "fr", parentCode = "FR"),

    /** Mauritania MR MRT 478 ar */
    Mauritania("MR", "MRT", 478, "ar"),

    /** Mauritius MU MUS 480 */
    Mauritius("MU", "MUS", 480),

    /** Mayotte YT MYT 175 fr FR */
    Mayotte("YT", "MYT", 175, "fr", parentCode = "FR"),

    /** Mexico MX MEX 484 es */
    Mexico("MX", "MEX", 484, "es"),

    /** Micronesia, Federated States of FM FSM 583 en */
    Micronesia("FM", "FSM", 583, "en"),

    /** Moldova, Republic of MD MDA 498 ro */
    Moldova("MD", "MDA", 498, "ro"),

    /** Monaco MC MCO 492 fr */
    Monaco("MC", "MCO", 492, "fr"),

    /** Mongolia MN MNG 496 mn */
    Mongolia("MN", "MNG", 496, "mn"),

    /** Montenegro ME MNE 499 sr */
    Montenegro("ME", "MNE", 499, "sr"),

    /** Montserrat MS MSR 500 en GB */
    Montserrat("MS", "MSR", 500, "en", parentCode = "GB"),

    /** Morocco MA MAR 504 ar */
    Morocco("MA", "MAR", 504, "ar"),

    /** Mozambique MZ MOZ 508 pt */
    Mozambique("MZ", "MOZ", 508, "pt"),

    /** Myanmar MM MMR 104 my */
    Myanmar("MM", "MMR", 104, "my"),

    /** Namibia NA NAM 516 en */
    Namibia("NA", "NAM", 516, "en"),

    /** Nauru NR NRU 520 na en */
    Nauru("NR", "NRU", 520, "na", arrayOf("en")),

    /** Nepal NP NPL 524 ne */
    Nepal("NP", "NPL", 524, "ne"),

    /** Netherlands NL NLD 528 nl */
    Netherlands("NL", "NLD", 528, "nl"),

    /** New Caledonia NC NCL 540 fr FR */
    NewCaledonia("NC", "NCL", 540, "fr", parentCode = "FR"),

    /** New Zealand NZ NZL 554 en */
    NewZealand("NZ", "NZL", 554, "en"),

    /** Nicaragua NI NIC 558 es */
    Nicaragua("NI", "NIC", 558, "es"),

    /** Niger NE NER 562 fr */
    Niger("NE", "NER", 562, "fr"),

    /** Nigeria NG NGA 566 en */
    Nigeria("NG", "NGA", 566, "en"),

    /** Niue NU NIU 570 en NZ */
    Niue("NU", "NIU", 570, "en", parentCode = "NZ"),

    /** Norfolk Island NF NFK 574 en AU */
    NorfolkIsland("NF", "NFK", 574, "en", parentCode = "AU"),

    /** Northern Mariana Islands MP MNP 580 en ch US */
    NorthernMarianaIslands("MP", "MNP", 580, "en", arrayOf("ch"), "US"),

    /** Korea, Democratic People's Republic of KP PRK 408 ko */
    NorthKorea("KP", "PRK", 408, "ko"),

    /** North Macedonia MK MKD 807 mk */
    NorthMacedonia("MK", "MKD", 807, "mk"),

    /** Norway NO NOR 578 no nb nn */
    Norway("NO", "NOR", 578, "no", arrayOf("nb", "nn")),

    /** Oman OM OMN 512 ar */
    Oman("OM", "OMN", 512, "ar"),

    /** Pakistan PK PAK 586 ur en */
    Pakistan("PK", "PAK", 586, "ur", arrayOf("en")),

    /** Palau PW PLW 585 en ja */
    Palau("PW", "PLW", 585, "en", arrayOf("ja")),

    /** Palestine, State of PS PSE 275 ar */
    Palestine("PS", "PSE", 275, "ar"),

    /** Panama PA PAN 591 es */
    Panama("PA", "PAN", 591, "es"),

    /** Papua New Guinea PG PNG 598 en ho */
    PapuaNewGuinea("PG", "PNG", 598, "en", arrayOf("ho")),

    /** Paraguay PY PRY 600 es */
    Paraguay("PY", "PRY", 600, "es"),

    /** Peru PE PER 604 es */
    Peru("PE", "PER", 604, "es"),

    /** Philippines PH PHL 608 en */
    Philippines("PH", "PHL", 608, "en"),

    /** Pitcairn PN PCN 612 en GB */
    Pitcairn("PN", "PCN", 612, "en", parentCode = "GB"),

    /** Poland PL POL 616 pl */
    Poland("PL", "POL", 616, "pl"),

    /** Portugal PT PRT 620 pt */
    Portugal("PT", "PRT", 620, "pt"),

    /** Puerto Rico PR PRI 630 es en US */
    PuertoRico("PR", "PRI", 630, "es", arrayOf("en"), "US"),

    /** Qatar QA QAT 634 ar */
    Qatar("QA", "QAT", 634, "ar"),

    /** Réunion RE REU 638 fr FR */
    Reunion("RE", "REU", 638, "fr", parentCode = "FR"),

    /** Romania RO ROU 642 ro */
    Romania("RO", "ROU", 642, "ro"),

    /** Russian Federation RU RUS 643 ru */
    Russia("RU", "RUS", 643, "ru"),

    /** Rwanda RW RWA 646 rw fr en sw */
    Rwanda("RW", "RWA", 646, "rw", arrayOf("fr", "en", "sw")),

    /** Saint Barthelemy BL BLM 652 fr FR */
    SaintBarthelemy("BL", "BLM", 652, "fr", parentCode = "FR"),

    /** Saint Helena, Ascension and Tristan da Cunha SH SHN 654 en GB */
    SaintHelena("SH", "SHN", 654, "en", parentCode = "GB"),

    /** Saint Kitts and Nevis KN KNA 659 en */
    SaintKittsAndNevis("KN", "KNA", 659, "en"),

    /** Saint Lucia LC LCA 662 en */
    SaintLucia("LC", "LCA", 662, "en"),

    /** Saint Martin (French part) MF MAF 663 fr FR */
    SaintMartin("MF", "MAF", 663, "fr", parentCode = "FR"),

    /** Saint Pierre and Miquelon PM SPM 666 fr FR */
    SaintPierreAndMiquelon("PM", "SPM", 666, "fr", parentCode = "FR"),

    /** Saint Vincent and the Grenadines VC VCT 670 en */
    SaintVincentAndTheGrenadines("VC", "VCT", 670, "en"),

    /** Samoa WS WSM 882 sm en */
    Samoa("WS", "WSM", 882, "sm", arrayOf("en")),

    /** San Marino SM SMR 674 it */
    SanMarino("SM", "SMR", 674, "it"),

    /** Sao Tome and Principe ST STP 678 pt */
    SaoTomeAndPrincipe("ST", "STP", 678, "pt"),

    /** Saudi Arabia SA SAU 682 ar */
    SaudiArabia("SA", "SAU", 682, "ar"),

    /** Senegal SN SEN 686 fr */
    Senegal("SN", "SEN", 686, "fr"),

    /** Serbia RS SRB 688 sr */
    Serbia("RS", "SRB", 688, "sr"),

    /** Seychelles SC SYC 690 en fr */
    Seychelles("SC", "SYC", 690, "en", arrayOf("fr")),

    /** Sierra Leone SL SLE 694 en */
    SierraLeone("SL", "SLE", 694, "en"),

    /** Singapore SG SGP 702 zh en */
    Singapore("SG", "SGP", 702, "zh", arrayOf("en")),

    /** Sint Maarten (Dutch part) SX SXM 534 en nl NL */
    SintMaarten("SX", "SXM", 534, "en", arrayOf("nl"), "NL"),

    /** Slovakia SK SVK 703 sk */
    Slovakia("SK", "SVK", 703, "sk"),

    /** Slovenia SI SVN 705 sl */
    Slovenia("SI", "SVN", 705, "sl"),

    /** Solomon Islands SB SLB 090 en */
    SolomonIslands("SB", "SLB", 90, "en"),

    /** Somalia SO SOM 706 so ar */
    Somalia("SO", "SOM", 706, "so", arrayOf("ar")),

    /** South Africa ZA ZAF 710 en af */
    SouthAfrica("ZA", "ZAF", 710, "en", arrayOf("af")),

    /** South Georgia and the South Sandwich Islands GS SGS 239 en GB */
    SouthGeorgiaAndTheSouthSandwichIslands("GS", "SGS", 239, "en", parentCode = "GB"),

    /** South Sudan SS SSD 728 ar en */
    SouthSudan("SS", "SSD", 728, "ar", arrayOf("en")),

    /** Spain ES ESP 724 es */
    Spain("ES", "ESP", 724, "es"),

    /** Sri Lanka LK LKA 144 si ta */
    SriLanka("LK", "LKA", 144, "si", arrayOf("ta")),

    /** Sudan SD SDN 729 ar en */
    Sudan("SD", "SDN", 729, "ar", arrayOf("en")),

    /** Suriname SR SUR 740 nl */
    Suriname("SR", "SUR", 740, "nl"),

    /** Svalbard and Jan Mayen SJ SJM 744 no NO */
    Svalbard("SJ", "SJM", 744, "no", parentCode = "NO"),

    /** Sweden SE SWE 752 sv */
    Sweden("SE", "SWE", 752, "sv"),

    /** Switzerland CH CHE 756 de fr it */
    Switzerland("CH", "CHE", 756, "de", arrayOf("fr", "it")),

    /** Syrian Arab Republic SY SYR 760 ar */
    SyrianArabRepublic("SY", "SYR", 760, "ar"),

    /** Taiwan, Province of China TW TWN 158 zh en */
    Taiwan("TW", "TWN", 158, "zh", arrayOf("en")),

    /** Tajikistan TJ TJK 762 tg ru */
    Tajikistan("TJ", "TJK", 762, "tg", arrayOf("ru")),

    /** Tanzania, United Republic of TZ TZA 834 sw en */
    Tanzania("TZ", "TZA", 834, "sw", arrayOf("en")),

    /** Thailand TH THA 764 th */
    Thailand("TH", "THA", 764, "th"),

    /** Timor-Leste TL TLS 626 pt */
    TimorLeste("TL", "TLS", 626, "pt"),

    /** Togo TG TGO 768 fr */
    Togo("TG", "TGO", 768, "fr"),

    /** Tokelau TK TKL 772 en NZ */
    Tokelau("TK", "TKL", 772, "en", parentCode = "NZ"),

    /** Tonga TO TON 776 to en */
    Tonga("TO", "TON", 776, "to", arrayOf("en")),

    /** Trinidad and Tobago TT TTO 780 en */
    TrinidadAndTobago("TT", "TTO", 780, "en"),

    /** Tunisia TN TUN 788 ar */
    Tunisia("TN", "TUN", 788, "ar"),

    /** Turkey TR TUR 792 tr */
    Turkey("TR", "TUR", 792, "tr"),

    /** Turkmenistan TM TKM 795 tk */
    Turkmenistan("TM", "TKM", 795, "tk"),

    /** Turks and Caicos Islands TC TCA 796 en GB */
    TurksAndCaicosIslands("TC", "TCA", 796, "en", parentCode = "GB"),

    /** Tuvalu TV TUV 798 en */
    Tuvalu("TV", "TUV", 798, "en"),

    /** Uganda UG UGA 800 en sw */
    Uganda("UG", "UGA", 800, "en", arrayOf("sw")),

    /** Ukraine UA UKR 804 uk */
    Ukraine("UA", "UKR", 804, "uk"),

    /** United Arab Emirates AE ARE 784 ar */
    UnitedArabEmirates("AE", "ARE", 784, "ar"),

    /** United Kingdom GB GBR 826 en */
    UnitedKingdom("GB", "GBR", 826, "en"),

    /** United States Minor Outlying Islands UM UMI 581 en US */
    UnitedStatesMinorOutlyingIslands("UM", "UMI", 581, "en", parentCode = "US"),

    /** United States of America US USA 840 en es */
    UnitedStatesOfAmerica("US", "USA", 840, "en", arrayOf("es")),

    /** Uruguay UY URY 858 es */
    Uruguay("UY", "URY", 858, "es"),

    /** Uzbekistan UZ UZB 860 uz */
    Uzbekistan("UZ", "UZB", 860, "uz"),

    /** Vanuatu VU VUT 548 bi en fr */
    Vanuatu("VU", "VUT", 548, "bi", arrayOf("en", "fr")),

    /** Venezuela, Bolivarian Republic of VE VEN 862 es */
    Venezuela("VE", "VEN", 862, "es"),

    /** Viet Nam VN VNM 704 vi */
    Vietnam("VN", "VNM", 704, "vi"),

    /** Virgin Islands, British VG VGB 092 en GB */
    VirginIslandsGB("VG", "VGB", 92, "en", parentCode = "GB"),

    /** Virgin Islands, U.S. VI VIR 850 en US */
    VirginIslandsUS("VI", "VIR", 850, "en", parentCode = "US"),

    /** Wallis and Futuna WF WLF 876 fr FR */
    WallisAndFutuna("WF", "WLF", 876, "fr", parentCode = "FR"),

    /** Western Sahara EH ESH 732 */
    WesternSahara("EH", "ESH", 732),

    /** Yemen YE YEM 887 ar */
    Yemen("YE", "YEM", 887, "ar"),

    /** Zambia ZM ZMB 894 en */
    Zambia("ZM", "ZMB", 894, "en"),

    /** Zimbabwe ZW ZWE 716 en */
    Zimbabwe("ZW", "ZWE", 716, "en"),


    /**
     * This ends the constant list. Order matters: `values()` drives every lookup below and the
     * order of tags from `languageTags`.
     */
    ;

    // insertion order keeps the primary language first; no languages at all gives the empty language only
    val language: Set<String> = if (language == null && languages.isEmpty()) setOf("")
    else LinkedHashSet(listOfNotNull(language) + languages)

    /**
     * The parent is resolved lazily so no constant touches another during enum initialisation.
     * `of(parentCode)` throws if a parent code matches no constant. PUBLICATION means no locking, so
     * concurrent first reads may each run the lookup, all with the same result.
     */
    val country: Country? by lazy(LazyThreadSafetyMode.PUBLICATION) { if (parentCode == null) null else of(parentCode) }

    /**
     * This uses this country's currency, so it throws IllegalStateException wherever `currency()`
     * does.
     */
    fun amountOf(value: Long) = Amount(value, currency())

    /**
     * The argument is lowercased before the check, so "EN" matches "en". The stored codes are
     * lowercase literals, and a country with no languages holds only "".
     */
    infix operator fun contains(language: String) = this.language.contains(language.lowercase())

    /**
     * The currency is taken from the default locale, e.g. en_GB for UnitedKingdom. If `Currencies`
     * yields null, this throws with the locale text as message; for Antarctica that locale has an
     * empty language.
     */
    fun currency(): Currency =
        Currencies.get(locale()) ?: throw IllegalStateException(locale().toString())

    /**
     * This shows the name in the other country's primary locale, e.g. Germany in France's fr_FR.
     */
    fun forDisplayCountry(country: Country)
        = forDisplayCountry(country.locale())

    /**
     * The name is localised into `locale` and capitalised by that locale's rules, since some
     * languages give names in lower case.
     */
    fun forDisplayCountry(locale: Locale): String
        = locale().getDisplayCountry(locale).capitalize(locale)

    /**
     * This shows the currency name in the primary locale of `country`.
     */
    fun forDisplayCurrency(country: Country)
        = forDisplayCurrency(country.locale())

    /**
     * It fails like `currency()` when no currency resolves for this country.
     */
    fun forDisplayCurrency(locale: Locale): String
        = currency().getDisplayName(locale).capitalize(locale)

    /**
     * This shows the symbol as written in the primary locale of `country`.
     */
    fun forDisplayCurrencySymbol(country: Country)
        = forDisplayCurrencySymbol(country.locale())

    /**
     * The symbol depends on the viewing locale, so the same currency may render as a code in one
     * locale and a sign in another.
     */
    fun forDisplayCurrencySymbol(locale: Locale): String
        = currency().getSymbol(locale)

    /**
     * This shows each of this country's languages named in `country`'s primary locale.
     */
    fun forDisplayLanguage(country: Country)
        = forDisplayLanguage(country.locale())

    fun forDisplayLanguage(locale: Locale): Map<String, String> {
        // Keys are this country's language codes in declaration order, primary first. Each value
        // is that language named in `locale`, e.g. Belgium seen from en gives nl -> "Dutch", fr ->
        // "French". A country with no languages yields a single key "".
        return language.associateWith { locale(it).getDisplayLanguage(locale).capitalize(locale) }
    }

    /**
     * Only the language subtag of the tag is kept and paired with this country, e.g. "fr-CA" on
     * Belgium gives fr_BE. A tag with no language part gives a locale with an empty language.
     */
    fun language(languageTag: String): Locale
        = locale(Locale.forLanguageTag(languageTag).language)

    /**
     * The default is the primary language, e.g. Canada gives en_CA. A country with no languages
     * gives a locale with an empty language and this country's code.
     */
    @JvmOverloads
    fun locale(language: String? = this.language.firstOrNull()): Locale
        = Locale(language ?: "", alpha2)

    /**
     * The alpha-2 code is the text form, so string templates and logs show e.g. "US".
     */
    override fun toString() = alpha2

    companion object Countries {

        /**
         * PUBLICATION lets concurrent first callers each build the map; the first published one
         * wins. All builds are equal, since they come from the same constants.
         */
        private val alpha2Lookup: Map<String, Country> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            Country.values().associateBy { it.alpha2 }
        }

        /**
         * Alpha-3 codes are kept apart from alpha-2 codes; `get(String)` chooses by length first.
         */
        private val alpha3Lookup: Map<String, Country> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            Country.values().associateBy { it.alpha3 }
        }

        // countries grouped under their parent country, independent ones under themselves
        private val countryLookup: HashMap<Country, List<Country>> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            // The key is the parent, or the country itself when it has no parent. The parent's own
            // group therefore holds it and its territories, e.g. France together with Guadeloupe,
            // Reunion and the rest. Antarctica, with no parent, forms its own group.
            HashMap(Country.values().groupBy { it.country ?: it })
        }

        private val numericLookup: Map<Int, Country> by lazy(LazyThreadSafetyMode.PUBLICATION) {
            Country.values().associateBy { it.numeric }
        }

        /**
         * This resolves `code` through `of`, so unknown input throws IllegalArgumentException. A
         * territory returns its parent's whole group, e.g. "GP" gives the same list as "FR".
         */
        @JvmStatic
        infix fun countries(code: Any): List<Country> {
            val resolved = of(code)
            return countryLookup[resolved.country ?: resolved] ?: listOf(resolved)
        }

        /**
         * This is null when the JVM default locale has no country, or one this enum lacks.
         */
        @JvmStatic
        fun defaultCountry(): Country?
            = get(Locale.getDefault())

        /**
         * The device default wins; `code` is only resolved, and may throw, when there is no
         * default.
         */
        @JvmStatic
        infix fun defaultCountry(code: Any): Country
            = defaultCountry() ?: of(code)

        /**
         * The numeric codes are three digits, so anything outside 0..999 is rejected before the
         * lookup, e.g. 840 gives UnitedStatesOfAmerica and 1840 gives null.
         */
        @JvmStatic
        infix fun get(code: Int): Country?
            = if (code in 0..999) numericLookup[code] else null

        /**
         * `default` is returned only when `code` resolves to nothing.
         */
        @JvmStatic
        fun get(code: Any, default: Country): Country? = get(code) { default }

        /**
         * Text of digits goes to the numeric lookup, e.g. "840"; other text goes to the alpha
         * lookup, e.g. "us" or "USA". Locales use their country field. Unsupported types give
         * null. `default` is invoked only after all of these yield null.
         */
        @JvmStatic
        operator fun get(code: Any, default: DefaultCountry? = null): Country? = when (code) {
            is Country -> code
            is CharSequence -> if (code.digitsOnly()) code.toString().toIntOrNull()?.let { get(it) }
            else get(code.toString())
            is Number -> get(code.toInt())
            is Locale -> get(code.country, default)
            else -> null
        } ?: default?.invoke()

        /**
         * Only lengths 2 and 3 are looked up. The alpha-2 map is tried first; a 3-letter string
         * can only hit the alpha-3 map.
         */
        @JvmStatic
        infix fun get(alpha: String): Country? {
            val code = alpha.length
            if (code !in 2..3) return null
            // Locale.US is used so uppercasing does not follow the default locale; under Turkish
            // rules "i" would not become "I".
            val alphaOf = alpha.uppercase(Locale.US)
            return alpha2Lookup[alphaOf] ?: alpha3Lookup[alphaOf]
        }

        @JvmStatic
        infix fun languageTags(language: String): List<String> {
            // e.g. en -> [en-AS, en-AI, ..., en]
            val locale = Locale(language)
            // The result is empty when no language can be derived from the input; nothing is
            // cached in that case.
            val key = locale.languageOrNull() ?: return listOf()
            // Results are cached per language key. Concurrent misses may each build the list; the
            // last write stays, and all builds are equal. An empty result is cached too.
            return languageTagsByLanguage[key] ?: buildList<String> {
                Country.values()
                    .filter { key in it }
                    .forEach { this += it.locale(key).toLanguageTag() }
                // plus the bare language tag when any country speaks it
                if (isNotEmpty()) this += locale.toLanguageTag()
            }.also { languageTagsByLanguage[key] = it }
        }

        /**
         * Unknown or out-of-range numbers throw IllegalArgumentException with the message
         * "!<code>".
         */
        @JvmStatic
        infix fun of(code: Int): Country
            = requireNotNull(get(code)) { "!$code" }

        /**
         * This fails with the same "!<code>" message for any input `get` cannot resolve.
         */
        @JvmStatic
        infix fun of(code: Any): Country
            = of(code) { throw IllegalArgumentException("!$code") }

        /**
         * `default` replaces only an unresolved code; it never overrides a valid one.
         */
        @JvmStatic
        fun of(code: Any, default: Country): Country
            = of(code) { default }

        /**
         * When `default` is null or itself returns null, this throws IllegalArgumentException
         * instead of returning null.
         */
        @JvmStatic
        fun of(code: Any, default: DefaultCountry?): Country
            = requireNotNull(get(code, default)) { "!$code" }

        /**
         * Input must be 2 or 3 letters in any case; anything else throws IllegalArgumentException.
         */
        @JvmStatic
        infix fun of(alpha: String): Country
            = requireNotNull(get(alpha)) { "!$alpha" }

        /**
         * These are all countries whose default-locale currency equals `currency`, in declaration
         * order, e.g. EUR gives many, including territories. The list is cached even when empty.
         * If `currency()` throws for any country, the scan throws as well.
         */
        @JvmStatic
        infix fun of(currency: Currency): List<Country>
            = countriesByCurrency[currency]
            ?: Country.values().filter { it.currency() == currency }.also { countriesByCurrency[currency] = it }

        /**
         * These caches fill on demand and are never cleared. Their size is bounded by the distinct
         * currencies and languages queried.
         */
        private val countriesByCurrency: ConcurrentHashMap<Currency, List<Country>> = ConcurrentHashMap()
        private val languageTagsByLanguage: ConcurrentHashMap<String, List<String>> = ConcurrentHashMap()

    }

}
